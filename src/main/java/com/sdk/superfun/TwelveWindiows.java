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
 * Float windows of the ads page.
 * 浮窗广告页;
 */
public class TwelveWindiows implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Every field here is static, so the class holds one float window at a time, and each onCreate
	 * or floatWindowsInit call replaces the previous one.
	 */
	private static final String TAG = "floatWindows";
	private static final String FLOAT_WINDOWS_CLOSE_IMG = "close.png";
	private static String FLOAT_WINDOWS_IMG = "qq_group.png";
	private static FrameLayout float_frameLayout;
	private static Context mContext;
	private static WindowManager float_window;
	private static WindowManager.LayoutParams float_params;
	private static float x = 0;
	private static float y = 0;
	private static TwelveWindiows floatWindows;
	private static int location = 0;
	private static ImageView floatWindowsTipImg;
	public static boolean canShowFloat = true;
	public static void show_log(String TAG,String mlog){
		Log.d("coins", TAG+mlog);
	}

	/**
	 * This must run first, since every other method uses mContext. It also adds the window at
	 * once.
	 */
	public static void onCreate(Context context,boolean need_close_btn,int position,View.OnClickListener floatWindows_click_listener,
			String float_windows_img){
		mContext = context;
		FLOAT_WINDOWS_IMG = float_windows_img;
		floatWindows = new TwelveWindiows();
		mFloat_click_listener = floatWindows_click_listener;
		mNeed_close_btn = need_close_btn;
		location = position;
		initAd(need_close_btn);
	}

	/**
	 * Initialization of AD page.
	 * 广告页初始化;
	 */
	private static void initAd(boolean need_close_btn){
		floatWindowsInit(need_close_btn);
	}


	private static final int SHOW_AD = 0;
	private static final int SET_FLOATWINDOWIMG_LISTENNER = 1;
	private static final int SHOW_FLOAT_WINDOW = 4;
	private static final int CLOSE_FLOAT_WINDOW = 10;
	private static final int RESHOW_FLOAT_WINDOW = 11;
	private static final int SHOW_FLOAT_WINDOW_TIP = 8;
	private static final int HIDE_FLOAT_WINDOW_TIP = 9;
	private static final int SHOW_JILI_AD_WINDOW = 7;

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * that thread must have one, and every case runs there.
	 */
	private static Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_FLOATWINDOWIMG_LISTENNER:
				floatWindowsImg.setOnClickListener(mFloat_click_listener);
				break;
			case SHOW_FLOAT_WINDOW:
				canShowFloat = true;
				showFloatWindows();
				break;
				case RESHOW_FLOAT_WINDOW:
					floatWindowsInit(mNeed_close_btn);
					break;
				case SHOW_JILI_AD_WINDOW:
					TwelveWindiows.postShowAd();
					break;
			case HIDE_FLOAT_WINDOW_TIP:
				hideFloatWindowTip();
				break;
			case SHOW_FLOAT_WINDOW_TIP:
				showFloatWindowTip();
				break;
			case CLOSE_FLOAT_WINDOW:
				closeFloatWindows();
				break;
			}
		};
	};

	public static void postShowAd(){
		// Removing before sending leaves at most one pending message of each kind.
		mHandler.removeMessages(SHOW_AD);
		mHandler.sendEmptyMessage(SHOW_AD);
	}


	public static boolean mNeed_close_btn =true;

	public static void floatWindowsInit(boolean need_close_btn){
		// An earlier layout is detached before a new one is built. The exception is swallowed
		// because closeFloatWindows may already have removed it.
		if(float_window!=null){
			try{
				float_window.removeViewImmediate(float_frameLayout);
			}catch(Exception e){}
		
		}
		float_window = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		float_params = new WindowManager.LayoutParams(); 
		float_params.type = WindowManager.LayoutParams.TYPE_APPLICATION;   //set the window type
		float_params.format = PixelFormat.TRANSPARENT; 
		float_params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		float_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		float_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE   //key events go to the windows below (按键进入到此窗口下面的窗口)
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL //touches outside the float window go to the windows below, other windows are not blocked (非悬浮窗区域可以响应其他窗口的事件)
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// The caller's position value is used as-is as the window gravity.
		float_params.gravity = location;
		float_frameLayout = new FrameLayout(mContext);
		float_window.addView(float_frameLayout,float_params);
		floatWindowsImg = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_IMG),38, 38, Gravity.BOTTOM|Gravity.LEFT, new int[]{0,0,0,0}, null);
		floatWindowsImg.setId(17);
		floatWindowsImg.setOnClickListener(mFloat_click_listener);
		floatWindowsImg.setOnTouchListener(floatWindows);
		float_frameLayout.addView(floatWindowsImg);
		if(need_close_btn){
			ImageView float_close_btn = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_CLOSE_IMG), 15, 15, Gravity.TOP|Gravity.CENTER_HORIZONTAL, new int[]{0,0,0,0}, null);
			float_close_btn.setId(19);
			float_close_btn.setOnClickListener(floatWindows);
			float_close_btn.setOnTouchListener(floatWindows);
			float_frameLayout.addView(float_close_btn);
		}
	}

	/**
	 * hide the float windows tip image.
	 * 隐藏浮窗提示图片;
	 */
	public static void hideFloatWindowTip(){
		if(floatWindowsTipImg==null){
			show_log(TAG,"悬浮球提示图片没有初始化.....");
			return;
		}
		show_log(TAG,"悬浮球提示图片被隐藏.....");
		floatWindowsTipImg.setVisibility(View.GONE);
	}
	
	/**
	 * show the float windows tip image 3 secend.
	 * 显示浮窗提示图片3秒，timer后隐藏;
	 */
	public static void showFloatWindowTip(){
		if(floatWindowsTipImg==null){
			show_log(TAG,"悬浮球提示图片没有初始化.....");
			return;
		}
		show_log(TAG,"悬浮球提示图片显示中.....");
		floatWindowsTipImg.setVisibility(View.VISIBLE);
		// Cancelling the earlier hide makes the 3000 ms count from the latest show.
		mHandler.removeMessages(HIDE_FLOAT_WINDOW_TIP);
		mHandler.sendEmptyMessageDelayed(HIDE_FLOAT_WINDOW_TIP,3000);
	}

	/**
	 * close the float windows.
	 * 关闭浮窗;
	 */
	public static void closeFloatWindows(){
		if(float_frameLayout!=null){
			// While Parms.launchPause is set, closing is deferred and retried every 2000 ms until
			// it clears.
			if(Parms.launchPause){
				post_close_float_windows(2000);
			}else{
			// GONE marks a window already removed, so a second close never reaches
			// removeViewImmediate again.
			if(float_frameLayout.getVisibility()==View.GONE){
				show_log(TAG,"悬浮球已经关闭了,不需要重复关闭....");
				return;
			}
			// The views are cleared and hidden before removal, and this GONE state is what later
			// calls test.
			float_frameLayout.removeAllViews();
			float_frameLayout.setVisibility(View.GONE);
			float_window.removeViewImmediate(float_frameLayout);
				show_log(TAG, "悬浮球关闭了....");
			}
		}
	}

	public static void closeFloatWindowsWithLog(String reason){
		show_log(TAG, "悬浮球关闭原因 ; "+reason);
		closeFloatWindows();
	}

	/**
	 * post message to close float windows . by Android OS . it isn't release at once.
	 * 消息，关闭浮窗;
	 */
	public static void post_close_float_windows(){
		show_log(TAG,"call post_close_float_windows");
		mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
		mHandler.sendEmptyMessage(CLOSE_FLOAT_WINDOW);
	}

	public static void post_close_float_windows(long time){
		show_log(TAG,"call post_close_float_windows");
		mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
		mHandler.sendEmptyMessageDelayed(CLOSE_FLOAT_WINDOW,time);
	}

	public static void post_show_float_windows(){
		show_log(TAG,"call post_show_float_windows");
		mHandler.removeMessages(RESHOW_FLOAT_WINDOW);
		mHandler.sendEmptyMessage(RESHOW_FLOAT_WINDOW);
	}

	public static void showFloatWindows(){
		// After the close button sets canShowFloat to false, direct calls are refused. Only a
		// SHOW_FLOAT_WINDOW message sets it back to true first.
		if(!canShowFloat){
			show_log(TAG,"悬浮球还不能展示....");
			return;
		}
		// If the layout is not built yet, showing is retried every 3000 ms. Dropping earlier
		// retries keeps only one pending.
		if(float_frameLayout==null){
			show_log(TAG,"悬浮球 尚未初始化完毕稍候再试....");
			mHandler.removeMessages(SHOW_FLOAT_WINDOW);
			mHandler.sendEmptyMessageDelayed(SHOW_FLOAT_WINDOW,3000);
			return;
		}else{
			if(float_frameLayout.getVisibility()==View.VISIBLE){
				show_log(TAG,"悬浮球正在显示中不需要重复显示....");
				return;
			}
			// A closed layout is detached and emptied, so the window is built again.
			floatWindowsInit(mNeed_close_btn);
		}
	}

	long oldTime = System.currentTimeMillis();

	@Override
	public void onClick(View v) {
		// Only the close button (id 19) uses this listener. The image (id 17) uses
		// mFloat_click_listener.
		if(v.getId()==19){
			closeFloatWindows();
            canShowFloat = false;
        }
	}

	public static View.OnClickListener mFloat_click_listener;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getRawX();   
			y = event.getRawY();
			oldTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			// The window moves by the change in raw screen position since the last event, and x
			// and y then hold that new position. The offsets are measured from the edge chosen by
			// the gravity set from location, so they count the other way from a right or bottom edge.
			float_params.x += ((location&Gravity.HORIZONTAL_GRAVITY_MASK)==Gravity.RIGHT ? -1 : 1)*(event.getRawX()-x);
			float_params.y += ((location&Gravity.VERTICAL_GRAVITY_MASK)==Gravity.BOTTOM ? -1 : 1)*(event.getRawY()-y);
			float_window.updateViewLayout(float_frameLayout, float_params);
			x = event.getRawX();
			y = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// a short tap restores the click listener at once, a drag only after a delay
			floatWindowsImg.setOnClickListener(null);
			// Because onTouch returns false, the view still handles this ACTION_UP and performs
			// its click after it. A tap shorter than 140 ms since ACTION_DOWN queues the restore
			// message ahead of that click, so the click fires. A drag leaves the listener null for
			// 500 ms, so the click that follows is dropped.
			if(System.currentTimeMillis()-oldTime<140){
				mHandler.sendEmptyMessage(SET_FLOATWINDOWIMG_LISTENNER);
			}else{
				mHandler.sendEmptyMessageDelayed(SET_FLOATWINDOWIMG_LISTENNER,500);
			}
			x = 0;
			y = 0;
			break;
		default:
			break;
		}
		// Returning false keeps the event going to the view's own handling, which is where clicks
		// come from.
		return false;
	}

	public static ImageView floatWindowsImg;
	
	/**
	 * Click the float windows .
	 * 点击浮窗;
	 */
	public static void floatWindowsImg_Click(){
		show_log(TAG,"call floatWindows.floatWindowsImg_Click");
		if(float_frameLayout!=null){
			if(float_frameLayout.getVisibility()==View.GONE){
				show_log(TAG,"悬浮球已经关闭了,不需要重复关闭....");
				return;
			}
			float_frameLayout.removeAllViews();
			float_frameLayout.setVisibility(View.GONE);
			float_window.removeViewImmediate(float_frameLayout);
		}
	}

	/**
	 * destory the resource;
	 * @param context
	 */
	public static void onDestroy(Context context) {
		// This drops all pending messages, including delayed close, show and tip-hide retries, and
		// takes the window away at once, whatever Parms.launchPause says.
		mHandler.removeCallbacksAndMessages(null);
		floatWindowsImg_Click();
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

}
