/*
 * Puts a draggable floating icon, with an optional small close button, on screen as an application
 * window through WindowManager. All state is static, so the process holds one overlay at a time.
 * onCreate stores the context, icon asset, click listener and close-button flag, then builds the
 * window at once. Later show and close requests run either directly or through mHandler messages,
 * which retry or delay them. Closing empties the layout, marks it GONE and detaches it, and
 * showing builds it again with floatWindowsInit. The touch listener moves the window and holds
 * back the icon's click listener after a long press or drag.
 */
package com.sdk.superfun;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.utils.Parms;

/**
 * 
 * 此类为悬浮球
 *
 */
public class YSXYWindows implements View.OnClickListener, View.OnTouchListener {

	private static final String TAG = "floatWindows";

	/**
	 * What codes read by mHandler; this one puts the icon's click listener back after a touch
	 * ends.
	 */
	private static final int SET_FLOATWINDOWIMG_LISTENNER  = 1;

	private static final int SHOW_AD = 0;
	private static final int SHOW_FLOAT_WINDOW = 4;
	private static final int SHOW_JILI_AD_WINDOW = 7;
	private static final int SHOW_FLOAT_WINDOW_TIP = 8;
	private static final int HIDE_FLOAT_WINDOW_TIP = 9;
	private static final int CLOSE_FLOAT_WINDOW = 10;
	private static final int RESHOW_FLOAT_WINDOW  = 11;

	// 全局上下文
	private static Context mContext;

	/**
	 * Replaced by a new view on every floatWindowsInit, so a reference kept from before a rebuild
	 * points to a detached view.
	 */
	public static ImageView floatWindowsImg;
	private static ImageView floatWindowsTipImg;
	private static WindowManager float_window;
	private static WindowManager.LayoutParams float_params;
	private static FrameLayout float_frameLayout;

	/**
	 * Asset file name for the icon, overwritten by onCreate before the first build.
	 */
	private static String FLOAT_WINDOWS_IMG = "qq_group.png"; 
	private static final String FLOAT_WINDOWS_CLOSE_IMG = "close.png";

	/**
	 * The single instance, used only as the click and touch listener for both images; every other
	 * member is static.
	 */
	private static YSXYWindows floatWindows;

	public static View.OnClickListener mFloat_click_listener;

	/**
	 * Cleared by a click on the close button; only a SHOW_FLOAT_WINDOW message sets it back to
	 * true.
	 */
	public static boolean canShowFloat = true;
	
	/**
	 * Kept so that every rebuild from showFloatWindows or RESHOW_FLOAT_WINDOW has the same layout
	 * as the first one.
	 */
	public static boolean mNeed_close_btn = true;
	/**
	 * Time of the last ACTION_DOWN, compared at ACTION_UP to tell a tap from a press.
	 */
	long oldTime = System.currentTimeMillis();
	

	public static void show_log(String log_title, String msg){
		Log.d("coins", log_title + msg);
	}

	/**
	 * Must run before any other call, since floatWindowsInit reads mContext. floatWindows is
	 * created before the build so that the listeners attached there are not null.
	 */
	public static void onCreate(Context context,boolean need_close_btn,View.OnClickListener float_click_listener,String sclect_icon_name){
		mContext = context;
		FLOAT_WINDOWS_IMG  = sclect_icon_name;
		floatWindows = new YSXYWindows();
		mFloat_click_listener = float_click_listener;
		mNeed_close_btn       = need_close_btn;
		initAd(need_close_btn);
	}

	public static void onDestroy(Context context){
		// Drops pending retries, closes and rebuilds so none of them run after destroy, and takes
		// the window away at once, whatever Parms.launchPause says.
		mHandler.removeCallbacksAndMessages(null);
		floatWindowsImg_Click();
	}

	public static void onPause(Context context){

	}

	public static void onResume(Context context){

	}

	// 初始化广告
	private static void initAd(boolean need_close_btn){
		floatWindowsInit(need_close_btn);
	}


	public  static void postShowAd(){
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessage(SHOW_AD);
	}


	/**
	 * Last raw touch position, updated on each move so that each drag step is relative; set back
	 * to 0 on release.
	 */
	private static float x = 0;
	private static float y = 0;

	// 悬浮窗
	public static void floatWindowsInit(boolean need_close_btn) {

		// Detaches any earlier layout so repeated builds do not stack overlays. The exception is
		// ignored because a closed layout is already detached and WindowManager throws for that.
		if (float_window != null) {
			try {
				float_window.removeViewImmediate(float_frameLayout);
			} catch (Exception e) {
			}
		}

		float_window = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		float_params = new WindowManager.LayoutParams();
		float_params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		float_params.format = PixelFormat.TRANSLUCENT;
		float_params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		float_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside this small window
		// reach the app beneath it.
		float_params.flags =  
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |  
				WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |  
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; 


		// With right gravity, params.x counts inward from the right edge and params.y is an offset
		// from the vertical center, both starting at 0.
		float_params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

		float_frameLayout = new FrameLayout(mContext);
		float_window.addView(float_frameLayout, float_params);

		int[] margins = new int[4];
		margins[0] = 0;
		margins[1] = 0;
		margins[2] = 0;
		margins[3] = 0;

		// 悬浮窗图片
		floatWindowsImg = ViewUtils.getImageView(mContext,
				FileUtils.getAssetsFileInputStream(mContext,
						FLOAT_WINDOWS_IMG),
				30, 30, Gravity.LEFT 
				| Gravity.BOTTOM, margins, null);
		// onClick checks id 19 for the close button; the 30x30 icon sits bottom-left and the 15x15
		// close image sits top-center in the same frame.
		floatWindowsImg.setId(17);
		// Taps go to the caller's listener, and drags go to floatWindows.onTouch.
		floatWindowsImg.setOnClickListener(mFloat_click_listener);
		floatWindowsImg.setOnTouchListener(floatWindows);
		float_frameLayout.addView(floatWindowsImg);
		if(need_close_btn){
			ImageView floatWindowsCloseImg = ViewUtils.getImageView(mContext,
					FileUtils.getAssetsFileInputStream(mContext,
							FLOAT_WINDOWS_CLOSE_IMG),
					15, 15, Gravity.CENTER_HORIZONTAL 
					| Gravity.TOP, margins, null);
			floatWindowsCloseImg.setId(19);
			floatWindowsCloseImg.setOnClickListener(floatWindows);
			floatWindowsCloseImg.setOnTouchListener(floatWindows);
			float_frameLayout.addView(floatWindowsCloseImg);
		}

	}

	/**
	 * Only logs when no tip image has been set.
	 */
	public static void hideFloatWindowTip() {
		if (floatWindowsTipImg == null) {
			show_log(TAG,"悬浮球提示图片没有初始化.....");
		} else {
			show_log(TAG,"悬浮球提示图片被隐藏.....");
			floatWindowsTipImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Removing a pending hide first means each call restarts the full 3-second display.
	 */
	public static void showFloatWindowTip() {
		if (floatWindowsTipImg == null) {
			show_log(TAG,"悬浮球提示图片没有初始化.....");
		} else {
			show_log(TAG,"悬浮球提示图片显示中.....");
			floatWindowsTipImg.setVisibility(View.VISIBLE);
			mHandler.removeMessages(HIDE_FLOAT_WINDOW_TIP);
			mHandler.sendEmptyMessageDelayed(HIDE_FLOAT_WINDOW_TIP, 3000);
		}
	}

	/**
	 * While Parms.launchPause is true, the close is retried every 2 s through CLOSE_FLOAT_WINDOW
	 * until it can run. The GONE check keeps a second close from calling removeViewImmediate on a
	 * detached view.
	 */
	public static void closeFloatWindows() {

		if(float_frameLayout!=null){
			if(Parms.launchPause){
				post_close_float_windows(2000);
			}else{
				if (float_frameLayout.getVisibility() == View.GONE) {
					show_log(TAG,"悬浮球已经关闭了,不需要重复关闭....");
					return;
				}
				float_frameLayout.removeAllViews();
				float_frameLayout.setVisibility(View.GONE);
				float_window.removeViewImmediate(float_frameLayout);
				show_log(TAG,"悬浮球关闭了....");
			}
		}
	}
	
	public static void closeFloatWindowsWithLog(String log_msg) {
		show_log(TAG,"悬浮球关闭原因 ; " + log_msg);
		closeFloatWindows();
	}

	/**
	 * Removing first keeps at most one pending close, so the latest request wins.
	 */
	public static void post_close_float_windows(){
		show_log(TAG,"call post_close_float_windows");
		mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
		mHandler.sendEmptyMessage(CLOSE_FLOAT_WINDOW);
	}

	public static void post_close_float_windows(long sec){
		show_log(TAG,"call post_close_float_windows");
		mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
		mHandler.sendEmptyMessageDelayed(CLOSE_FLOAT_WINDOW, sec);
	}

	/**
	 * Rebuilds through floatWindowsInit without the canShowFloat or visibility checks that
	 * showFloatWindows applies.
	 */
	public static void post_show_float_windows(){
		show_log(TAG,"call post_show_float_windows");
		mHandler.removeMessages(RESHOW_FLOAT_WINDOW);
		mHandler.sendEmptyMessage(RESHOW_FLOAT_WINDOW);
	}

	/**
	 * If the window is not built yet, this retries after 3 s by a SHOW_FLOAT_WINDOW message, and
	 * that message also forces canShowFloat back to true.
	 */
	public static void showFloatWindows() {
		if(!canShowFloat){
			show_log(TAG,"悬浮球还不能展示....");
			return; 
		}
		if (float_frameLayout == null) {
			show_log(TAG,"悬浮球 尚未初始化完毕稍候再试....");
			mHandler.removeMessages(SHOW_FLOAT_WINDOW);
			mHandler.sendEmptyMessageDelayed(SHOW_FLOAT_WINDOW, 3000);
		} else {
			if (float_frameLayout.getVisibility() == View.VISIBLE) {
				show_log(TAG,"悬浮球正在显示中不需要重复显示....");
				return;
			}
			// A closed layout is detached and emptied, so the window is built again.
			floatWindowsInit(mNeed_close_btn);
		}
	}

	/**
	 * Performs the same teardown as closeFloatWindows, but without the Parms.launchPause delay or
	 * a reason in the log.
	 */
	public static void floatWindowsImg_Click() {
		show_log(TAG,"call floatWindows.floatWindowsImg_Click");
		if (float_frameLayout != null) {
			if (float_frameLayout.getVisibility() == View.GONE) {
				show_log(TAG,"悬浮球已经关闭了,不需要重复关闭....");
				return;
			}
			float_frameLayout.removeAllViews();
			float_frameLayout.setVisibility(View.GONE);
			float_window.removeViewImmediate(float_frameLayout);
		}
	}

	@Override
	public void onClick(View view) {
		switch ( view.getId() ){
		case 19:
			closeFloatWindows();
			canShowFloat = false;
			break;
		}
	}

	/**
	 * Created when the class loads, so it is bound to the looper of that thread; all delayed
	 * retries and closes run there.
	 */
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_FLOATWINDOWIMG_LISTENNER:
				floatWindowsImg.setOnClickListener(mFloat_click_listener);
				break;
			case SHOW_AD:
				break; 
			case SHOW_FLOAT_WINDOW:
				canShowFloat = true;
				showFloatWindows();
				break;
			case SHOW_FLOAT_WINDOW_TIP:
				showFloatWindowTip();
				break;
			case CLOSE_FLOAT_WINDOW:
				closeFloatWindows();
				break;
			case HIDE_FLOAT_WINDOW_TIP:
				hideFloatWindowTip();	
				break;
			case RESHOW_FLOAT_WINDOW :
				floatWindowsInit(mNeed_close_btn);
				break;
			case SHOW_JILI_AD_WINDOW:
				postShowAd();
				break;
			}
		};
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch ( event.getAction() ){
		case MotionEvent.ACTION_DOWN:
			x = event.getRawX();
			y = event.getRawY();

			oldTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			float nowX,nowY,tranX,tranY;
			nowX = event.getRawX();
			nowY = event.getRawY();
			// Deltas are taken from the previous event, not from ACTION_DOWN, since x and y move
			// forward each time. Example: raw y 500 then 520 adds 20 to float_params.y. With the
			// right gravity x counts from the right edge, so a move to the right lowers it.
			tranX = nowX - x;
			tranY = nowY - y;
			// The int fields take the float delta truncated, so movements below one pixel per
			// event are dropped.
			float_params.x -= tranX;
			float_params.y += tranY;
			float_window.updateViewLayout(float_frameLayout, float_params);
			x = nowX;
			y = nowY;

			break;
		case MotionEvent.ACTION_UP:
			// The listener is removed before the view handles the release. After a tap under 140
			// ms, an immediate message restores it and the click still fires. After a longer press
			// or drag, it returns only after 500 ms, so the release does not count as a click.
			floatWindowsImg.setOnClickListener(null);
			if(System.currentTimeMillis()-oldTime < 140){
				mHandler.sendEmptyMessage(SET_FLOATWINDOWIMG_LISTENNER);
			}else{
				mHandler.sendEmptyMessageDelayed(SET_FLOATWINDOWIMG_LISTENNER,500);
			}
			x = 0;
			y = 0;
			break;
		}
		// The touch is not consumed, so the view's own click handling still sees every event.
		return false;
	}




}
