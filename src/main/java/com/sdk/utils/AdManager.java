/*
 * Sits between game code and the two channel objects passed to onCreate, one for ads and one for
 * payment. Ad display requests are forwarded to the ad object and are dropped when none is set. Ad
 * event callbacks log their value, and click and reward events are passed on to RewardUtils.
 * Dialog, exit and pay requests are posted to mHandler, so they run on its thread. The payment
 * object handles exit when present; otherwise a local exit dialog is shown.
 */
package com.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.sdk.ads.ICommonMethod;

public class AdManager {

	private static final String TAG = "AdManager";


	/**
	 * What codes read by mHandler below.
	 */
	private static final int APP_EXIT = 0;
	private static final int DO_PAY = 1;
	private static final int VIDEO_DIALOG = 2;
	private static final int GET_GEM = 3;
	private static final int GET_MONEY = 4;
	private static final int APP_EXIT_DIALOG = 5;
	private static final int SHOW_SHOP = 6;
	private static final int SHOW_DIY_DIALOG = 7;

	/**
	 * Public and read when the custom dialog is built on the handler thread.
	 */
	public static Context mContext;
	/**
	 * Receives on_app_exit and do_pay; when it is null, exit falls back to the local dialog and
	 * payments are dropped.
	 */
	public static ICommonMethod channel_pay_api;
	private static ICommonMethod channel_ad_api;

	/**
	 * Sets only the context and keeps any channel objects set earlier.
	 */
	public static void onCreate(Context cx){
		mContext = cx;
	}

	// 回调接口
	public static void onCreate(Context cx,ICommonMethod ad,ICommonMethod pay){
		mContext = cx;
		// A null argument leaves the earlier object in place, so a later call can set one channel
		// without clearing the other.
		if(ad!=null)channel_ad_api = ad;
		if(pay!=null)channel_pay_api = pay;
	}

	// 视频广告获取了奖励
	// arg1:礼包ID
	public static void onVideoAdReward(int arg1){
		MainUtils.show_log(TAG, "onVideoAdReward : " + arg1);
		// Uses the two-argument giveReward with true, while interstitial clicks use the
		// one-argument form.
		RewardUtils.giveReward(arg1,true);
	}

	// 视频广告 奖励失败
	// arg1:礼包ID
	public static void onVideoAdRewardFailed(int arg1){
		MainUtils.show_log(TAG, "onVideoAdRewardFailed : " + arg1);
		RewardUtils.rewardFailed(arg1);
	}

	// 视频广告展示
	public static void onVideoAdShow(int value){
		// Values 0, 1 and 2 are logged with different labels; any other value logs nothing.
		switch(value){
		case 1:
			MainUtils.show_log(TAG, "onVideoAdShow 1111 : " + value);
			break;
		case 2:
			MainUtils.show_log(TAG, "onVideoAdShow 2222 : " + value);
			break;
		case 0:
			MainUtils.show_log(TAG, "onVideoAdShow 0000 : " + value);
			break;
		}
	}

	// 视频广告关闭回调
	public static void onVideoAdClose(int value){
		switch(value){
		case 1:
			MainUtils.show_log(TAG, "onVideoAdClose 1111 : " + value);
			break;
		case 2:
			MainUtils.show_log(TAG, "onVideoAdClose 2222 : " + value);
			break;
		case 0:
			MainUtils.show_log(TAG, "onVideoAdClose 0000 : " + value);
			break;
		}
	}

	// 视频广告点击回调
	public static void onVideoAdClick(int value){
		switch(value){
		case 1:
			MainUtils.show_log(TAG, "onVideoAdClick 1111 : " + value);
			break;
		case 2:
			MainUtils.show_log(TAG, "onVideoAdClick 2222 : " + value);
			break;
		case 0:
			MainUtils.show_log(TAG, "onVideoAdClick 0000 : " + value);
			break;
		}
	}

	// 插屏广告点击回调
	public static void onInterAdClick(int value){
		switch(value){
		case 1:
			MainUtils.show_log(TAG, "onInterAdClick 1111 : " + value);
			break;
		case 2:
			MainUtils.show_log(TAG, "onInterAdClick 2222 : " + value);
			break;
		case 0:
			MainUtils.show_log(TAG, "onInterAdClick 0000 : " + value);
			break;
		}

		// Runs for every value, including ones the switch above does not log.
		RewardUtils.giveReward(value);
	}

	// 插屏广告展示
	public static void onInterAdShow(int value){
		switch(value){
		case 1:
			MainUtils.show_log(TAG, "onInterAdShow 1111 : " + value);
			break;
		case 2:
			MainUtils.show_log(TAG, "onInterAdShow 2222 : " + value);
			break;
		case 0:
			MainUtils.show_log(TAG, "onInterAdShow 0000 : " + value);
			break;
		}
	}

	// 插屏广告关闭
	public static void onInterAdClose(int value){
		switch(value){
		case 1:
			MainUtils.show_log(TAG, "onInterAdClose 1111 : " + value);
			break;
		case 2:
			MainUtils.show_log(TAG, "onInterAdClose 2222 : " + value);
			break;
		case 0:
			MainUtils.show_log(TAG, "onInterAdClose 0000 : " + value);
			break;
		}			
	}

	// banner广告关闭
	public static void onBannerAdClose(int value){
		switch(value){
		case 1:
			MainUtils.show_log(TAG, "onBannerAdClose 1111 : " + value);
			break;
		case 2:
			MainUtils.show_log(TAG, "onBannerAdClose 2222 : " + value);
			break;
		case 0:
			MainUtils.show_log(TAG, "onBannerAdClose 0000 : " + value);
			break;
		}
	}

	// banner广告 展示回调
	public static void onBannerAdShow(int value){
		switch(value){
		case 1:
			MainUtils.show_log(TAG, "onBannerAdShow 1111 : " + value);
			break;
		case 2:
			MainUtils.show_log(TAG, "onBannerAdShow 2222 : " + value);
			break;
		case 0:
			MainUtils.show_log(TAG, "onBannerAdShow 0000 : " + value);
			break;
		}
	}

	// banner广告 点击回调
	public static void onBannerAdClick(int value){
		switch(value){
		case 1:
			MainUtils.show_log(TAG, "onBannerAdClick 1111 : " + value);
			break;
		case 2:
			MainUtils.show_log(TAG, "onBannerAdClick 2222 : " + value);
			break;
		case 0:
			MainUtils.show_log(TAG, "onBannerAdClick 0000 : " + value);
			break;
		}
	}

	public static void post_show_diy_dialog(){
		mHandler.sendEmptyMessage(SHOW_DIY_DIALOG);
	}

	// 开屏广告点击回调
	public static void onSplashAdClick(int value){
		// Logs under the onBannerAdClick label, as the splash show callback does, so splash and
		// banner events share log text.
		switch(value){
		case 1:
			MainUtils.show_log(TAG, "onBannerAdClick 1111 : " + value);
			break;
		case 2:
			MainUtils.show_log(TAG, "onBannerAdClick 2222 : " + value);
			break;
		case 0:
			MainUtils.show_log(TAG, "onBannerAdClick 0000 : " + value);
			break;
		}
	}

	// 开屏广告展示
	public static void onSplashAdShow(int value){
		switch(value){
		case 1:
			MainUtils.show_log(TAG, "onBannerAdClick 1111 : " + value);
			break;
		case 2:
			MainUtils.show_log(TAG, "onBannerAdClick 2222 : " + value);
			break;
		case 0:
			MainUtils.show_log(TAG, "onBannerAdClick 0000 : " + value);
			break;
		}
	}

	public static void post_show_shop(){
		MainUtils.show_log(TAG, "post_show_shop");
		// Not de-duplicated, unlike the dialog posts, so each call queues another SHOW_SHOP a
		// second later.
		mHandler.sendEmptyMessageDelayed(SHOW_SHOP, 1000);
	}

	public static void post_show_video(int which_channel_to_show, long sec) {
		MainUtils.show_log(TAG, "post_show_video");
		// The delay is passed through unchanged; any waiting is done by the channel object.
		if(channel_ad_api!=null)channel_ad_api.post_show_video(which_channel_to_show,sec);
	}

	public static void post_show_inter(int which_channel_to_show, long sec) {
		MainUtils.show_log(TAG, "post_show_inter" + "==" + which_channel_to_show);
		if(channel_ad_api!=null)channel_ad_api.post_show_inter(which_channel_to_show,sec);
	}

	public static void post_show_banner(int which_channel_to_show, long sec) {
		MainUtils.show_log(TAG, "post_show_banner");
		if(channel_ad_api!=null)channel_ad_api.post_show_banner(which_channel_to_show,sec);
	}

	public static void post_hide_banner_invisible(int which_channel_to_show,
			long sec) {
		MainUtils.show_log(TAG, "post_hide_banner");
		if(channel_ad_api!=null)channel_ad_api.post_hide_banner_invisible(which_channel_to_show,sec);
	}

	public static void on_app_exit() {
		MainUtils.show_log(TAG, "on_app_exit");
		mHandler.sendEmptyMessage(APP_EXIT);
	}

	public static void post_show_exit_dialog(){
		// Removing first keeps at most one pending exit dialog, however often this is called.
		mHandler.removeMessages(APP_EXIT_DIALOG);
		mHandler.sendEmptyMessage(APP_EXIT_DIALOG);
	}
	public static void show_exit_dialog(){	    	

		// Button labels and listeners are passed as parallel arrays.
		ViewUtils.show_dialog("提示", "你确定要退出游戏吗?",
				new String[]{"退出", "点错了"},
				new DialogInterface.OnClickListener[]{
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			},
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			}
		});
	}


	/**
	 * Shared slot for the argument of the dialog posts, since their messages carry none. For
	 * example, post_show_get_gem_dialog(3) then post_show_get_money_dialog(5) before the handler
	 * runs leaves 5 for both dialogs.
	 */
	public static int video_ad_type = -1;
	public static void post_show_get_gem_dialog(int ad_type){
		video_ad_type = ad_type;
		mHandler.removeMessages(GET_GEM);
		mHandler.sendEmptyMessage(GET_GEM);
	}

	// 领取钻石的提示框
	public static void show_get_gem_dialog(int ad_type){			
		video_ad_type = ad_type;
		// One label is passed with two listeners.
		ViewUtils.show_dialog(
				"提示:",
				"点击\"获取\"增加100钻石",
				new String[]{"获取"},
				new DialogInterface.OnClickListener[]{
						new DialogInterface.OnClickListener() {									

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						},
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						}
				});
	}

	public static void post_show_get_money_dialog(int ad_type){
		video_ad_type = ad_type;
		mHandler.removeMessages(GET_MONEY);
		mHandler.sendEmptyMessage(GET_MONEY);
	}

	// 领取金钱的提示框
	public static void show_get_money_dialog(int ad_type){
		video_ad_type = ad_type;
		ViewUtils.show_dialog("提示:", "点击\"获取\"增加500金钱", new String[]{"获取"},
				new DialogInterface.OnClickListener[]{
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			},
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {		
				}
			}
		});
	}

	public static void post_show_video_dialog(int ad_type){
		video_ad_type = ad_type;
		mHandler.removeMessages(VIDEO_DIALOG);
		mHandler.sendEmptyMessage(VIDEO_DIALOG);
	}

	public static void show_video_dialog(){
		ViewUtils.show_dialog("视频广告", "是否观看视频获取?",
				new String[]{"确定", "点错了"},
				new DialogInterface.OnClickListener[]{
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			},
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			}
		});
	}

	/**
	 * Bound to the looper of the thread that loads the class, so dialogs and payment calls run on
	 * that thread.
	 */
	@SuppressLint("HandlerLeak") private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APP_EXIT:
				// The payment channel takes over exit handling when present; otherwise the local
				// exit dialog is shown.
				if(channel_pay_api!=null)channel_pay_api.on_app_exit();
				else
					show_exit_dialog();
				break;
			case DO_PAY:
				// The order string comes from msg.obj as set by do_pay.
				if(channel_pay_api!=null)channel_pay_api.do_pay((String)msg.obj);
				break;
			case VIDEO_DIALOG:
				show_video_dialog();
				break;
			case GET_GEM:
				show_get_gem_dialog(video_ad_type);
				break;
			case GET_MONEY:	
				show_get_money_dialog(video_ad_type);
				break;
			case APP_EXIT_DIALOG:
				show_exit_dialog();
				break;
			case SHOW_SHOP:
				break;
			case SHOW_DIY_DIALOG:
				ViewUtils.show_diy_dialog(mContext,"dialog_bg.png","dialog_close.png");
				break;
			}
		};
	};

	public static void do_pay(String pay) {
		MainUtils.show_log(TAG, "do_pay");
		// Each call queues its own message, with no de-duplication, so two quick calls reach the
		// payment channel twice.
		Message message = mHandler.obtainMessage();
		message.what = DO_PAY;
		message.obj  = pay;
		mHandler.sendMessage(message);
	}



}
