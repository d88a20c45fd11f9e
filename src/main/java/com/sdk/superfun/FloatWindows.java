/*
 * Keeps one draggable floating image button, with an optional close image, in a window of its own,
 * all through static state shared by the whole process. onCreate saves the context, click
 * listener, asset name and close flag, then builds the window via floatWindowsInit. Closing
 * empties the frame and detaches it from the window; showing again rebuilds it from scratch.
 * Deferred steps go through mHandler messages: retrying a show, delaying a close while
 * Parms.launchPause is set, hiding the tip, and restoring the image's click listener after a
 * touch. onTouch moves the window and holds back the image's click listener after each release.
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

public class FloatWindows implements View.OnClickListener, View.OnTouchListener{

	private static final int SHOW_AD = 0;
	private static final int SET_FLOATWINDOWIMG_LISTENNER = 1;
	private static final int SHOW_FLOAT_WINDOW = 4;
    private static final int SHOW_JILI_AD_WINDOW=7;
     private static Context mContext=null;
	private static final int SHOW_FLOAT_WINDOW_TIP=8;
	private static final int HIDE_FLOAT_WINDOW_TIP=9;

	private static final int CLOSE_FLOAT_WINDOW=10;
	private static final int RESHOW_FLOAT_WINDOW=11;

	
	private static final String TAG="floatWindows";
	private static String FLOAT_WINDOWS_IMG="qq_group.png";
	private static final String FLOAT_WINDOWS_CLOSE_IMG="close.png";

	/**
	 * Cleared when the close image is clicked; while false, showFloatWindows does nothing, and
	 * within this class only a SHOW_FLOAT_WINDOW message sets it back.
	 */
	public static boolean canShowFloat = true;

	private static WindowManager  float_window =null;
	private static WindowManager.LayoutParams float_params = null ;

	private static FrameLayout float_frameLayout = null ;
	public  static ImageView floatWindowsImg = null;
	private static ImageView floatWindowsTipImg = null;

	
	/**
	 * The instance that listens to touches on both images and to clicks on the close image, so its
	 * oldTime field carries the press time between touch events.
	 */
	private static FloatWindows floatWindows= null;

	public static boolean  mNeed_close_btn=true;

	public static View.OnClickListener mFloat_click_listener=null;
	private static float x=0, y=0;

    long oldTime=System.currentTimeMillis();

	/**
	 * Created at class initialization with no Looper argument, so it binds to the initializing
	 * thread's Looper and every action below runs there.
	 */
	private static Handler mHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){

				case SHOW_AD:

					break;
            	case SET_FLOATWINDOWIMG_LISTENNER:
					floatWindowsImg.setOnClickListener(mFloat_click_listener);
					break;
				case SHOW_FLOAT_WINDOW:
						canShowFloat = true;
					    showFloatWindows();
					break;
				case SHOW_JILI_AD_WINDOW:
						postShowAd();
					break;
				case SHOW_FLOAT_WINDOW_TIP:
					showFloatWindowTip();
					break;
				case HIDE_FLOAT_WINDOW_TIP:
					hideFloatWindowTip();
					break;
				case CLOSE_FLOAT_WINDOW:
						closeFloatWindows();
					break;
				case RESHOW_FLOAT_WINDOW:
						floatWindowsInit(mNeed_close_btn);
					break;
            }
        }
    };
	
	
	public static void show_log(String TAG,String info){
		 Log.d("coins", TAG + info);  
		
		
	}

	public static void onCreate(Context context, boolean need_close_btn,View.OnClickListener float_on_click,String imgName) {
		mContext=context;
		FLOAT_WINDOWS_IMG=imgName;
		floatWindows = new FloatWindows();
		   mFloat_click_listener=float_on_click;
		   mNeed_close_btn=need_close_btn;
		   initAd(mNeed_close_btn);
	}

	
	private static void initAd(boolean need_close_btn) {
		floatWindowsInit(need_close_btn);//悬浮球初始化
	}
	
	

	public static  void postShowAd(){
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessage(SHOW_AD);
    }


	/**
	 * Builds a fresh frame and params on each call, so a dragged position resets to the left edge,
	 * vertically centred.
	 */
	public static void floatWindowsInit(boolean need_close_btn){

		if( float_window != null) {
			try {
			float_window.removeViewImmediate(float_frameLayout);
			}catch (Exception e){
				
			}
		}
		float_window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		float_params = new WindowManager.LayoutParams();

			float_params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			float_params.format = PixelFormat.TRANSPARENT;
			float_params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			float_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			float_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

		 float_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL ;// init location
			

			float_frameLayout = new FrameLayout(mContext);

			float_window.addView(float_frameLayout,float_params);

			floatWindowsImg = ViewUtils.getImageView(mContext
				,FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_IMG)
				,38
				,38
				,Gravity.BOTTOM|Gravity.LEFT
				,new int[]{0,0,0,0}
				,null);
			// Ids 17 and 19 are what onClick switches on; only 19, the close image, has a case.
			floatWindowsImg.setId(17);
			
		floatWindowsImg.setOnClickListener(mFloat_click_listener);
		// The image keeps the outside click listener while this instance watches its touches for
		// dragging.
		floatWindowsImg.setOnTouchListener(floatWindows);
		float_frameLayout.addView(floatWindowsImg);
		if(need_close_btn) {
			ImageView close_btn = ViewUtils.getImageView(mContext
				,FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_CLOSE_IMG)
				,15
				,15
				,Gravity.TOP|Gravity.CENTER_HORIZONTAL
				,new int[]{0,0,0,0}
				,null);
				close_btn.setId(19);
			close_btn.setOnClickListener(floatWindows);
			// Touches on the close image drag the whole frame too, since onTouch moves
			// float_frameLayout whichever view the event came from.
			close_btn.setOnTouchListener(floatWindows);
			float_frameLayout.addView(close_btn);
		}
	}

	public static void hideFloatWindowTip(){
		if(floatWindowsTipImg==null){
			show_log(TAG, "悬浮球提示图片没有初始化.....");
			return;
		}

			show_log(TAG, "悬浮球提示图片被隐藏.....");
		floatWindowsTipImg.setVisibility(View.GONE);
	}

	public  static void showFloatWindowTip(){
		if(floatWindowsTipImg==null){
			show_log(TAG, "悬浮球提示图片没有初始化.....");
			return;
		}

			show_log(TAG, "悬浮球提示图片显示中.....");
		floatWindowsTipImg.setVisibility(View.VISIBLE);

			// Each show restarts the 3000 ms countdown, replacing any pending hide.
			mHandler.removeMessages(HIDE_FLOAT_WINDOW_TIP);
			mHandler.sendEmptyMessageDelayed(HIDE_FLOAT_WINDOW_TIP, 3000);
	}


	public static void closeFloatWindows(){
		if (float_frameLayout != null) {

			// While Parms.launchPause is set, the close is retried every 2000 ms until it clears.
			if(Parms.launchPause){
				post_close_float_windows(2000);
				return;
			}

			if (float_frameLayout.getVisibility() == View.GONE) {
				show_log(TAG, "悬浮球已经关闭了,不需要重复关闭....");
			} else {
				// This detaches the frame from the window. The window comes back through
				// showFloatWindows or post_show_float_windows, whose re-init ignores the failed
				// removal.
				float_frameLayout.removeAllViews();
				  float_frameLayout.setVisibility(View.GONE);
				  float_window.removeViewImmediate(float_frameLayout);
				show_log(TAG, "悬浮球关闭了....");
				
				
			}
		}
	}
	
	


	public static  void closeFloatWindowsWithLog(String reason){
		show_log(TAG,"悬浮球关闭原因 ; "+reason);
		closeFloatWindows();
	}
	
	
	/**
	 * Removing first leaves at most one close pending; the overload below does the same with a
	 * delay.
	 */
	public static  void post_close_float_windows(){
		show_log(TAG,"call post_close_float_windows");
		mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
		mHandler.sendEmptyMessage(CLOSE_FLOAT_WINDOW);
	}
	
	
	public static void post_close_float_windows(long time){
		show_log(TAG,"call post_close_float_windows");
		mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
		mHandler.sendEmptyMessageDelayed(CLOSE_FLOAT_WINDOW,time);
	}

	
	
	/**
	 * Rebuilds through floatWindowsInit without checking canShowFloat, unlike showFloatWindows.
	 */
	public static  void post_show_float_windows(){
		show_log(TAG,"call post_show_float_windows");
		mHandler.removeMessages(RESHOW_FLOAT_WINDOW);
		mHandler.sendEmptyMessage(RESHOW_FLOAT_WINDOW);
	}
	

	public static  void showFloatWindows() {
		if (!canShowFloat) {
			show_log(TAG, "悬浮球还不能展示....");
			return;
		}
		if (float_frameLayout == null) {
			show_log(TAG, "悬浮球 尚未初始化完毕稍候再试....");
			mHandler.removeMessages(SHOW_FLOAT_WINDOW);
			mHandler.sendEmptyMessageDelayed(SHOW_FLOAT_WINDOW, 3000);
			return;
		}
		if (float_frameLayout.getVisibility() == View.VISIBLE) {
			show_log(TAG, "悬浮球正在显示中不需要重复显示....");
			return;
		}else{
			// A closed layout is detached and emptied, so the window is built again.
			floatWindowsInit(mNeed_close_btn);

		}
	}

	
	/**
	 * Detaches like closeFloatWindows but without the Parms.launchPause deferral; a frame already
	 * GONE is left alone so it is not removed twice.
	 */
	public static void floatWindowsImg_Click(){
		show_log(TAG, "call floatWindows.floatWindowsImg_Click");
		if (float_frameLayout != null) {
			if (float_frameLayout.getVisibility() == View.GONE) {
				show_log(TAG, "悬浮球已经关闭了,不需要重复关闭....");
				return;
			}
			float_frameLayout.removeAllViews();
			float_frameLayout.setVisibility(View.GONE);
			float_window.removeViewImmediate(float_frameLayout);
		}
	}

	@Override
	public void onClick(View v) {// 控件点击事件
		int id = v.getId();
		switch(id){
		case 19:
				closeFloatWindows();
				// Set after closing, so even a deferred close leaves later showFloatWindows calls
				// blocked.
				canShowFloat=false;
			break;
		}
	}

		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						x = event.getRawX();
						y = event.getRawY();
				         oldTime=System.currentTimeMillis();
		
						break;
			case MotionEvent.ACTION_MOVE:

				// 拖动悬浮球，更新其在屏幕中的位置
				float_params.x = (int) (float_params.x+ ( event.getRawX() - x ));
				// Raw coordinates are screen-based, so the finger's movement since the last event
				// is added to the window offset: with params.x at 0, a down at rawX 100 and a move
				// to 130 give x 30, and 130 becomes the new reference.
				float_params.y = (int) (float_params.y+ ( event.getRawY() - y ));
				float_window.updateViewLayout(float_frameLayout, float_params);
				x = event.getRawX();
				y = event.getRawY();


				break;

				case MotionEvent.ACTION_UP:
						// The image's listener is removed on every release; a press under 140 ms
						// gets it back through an immediate message, a longer press or drag only
						// after 500 ms, so a 300 ms drag leaves the image without a listener until
						// 500 ms after release.
						floatWindowsImg.setOnClickListener(null);
					if( System.currentTimeMillis() - oldTime< 140){  //  判断为按钮点击
						    mHandler.sendEmptyMessage(SET_FLOATWINDOWIMG_LISTENNER);
					}else {
						mHandler.sendEmptyMessageDelayed(SET_FLOATWINDOWIMG_LISTENNER,500);
					}
					x = 0;
					y = 0;
					break;
			}
			// Returning false in every case lets the view still handle each event itself.
			return false;

		}

	/**
	 * Drops the pending messages and takes the window away at once, whatever Parms.launchPause
	 * says.
	 */
	public  static void onDestroy(Context context){
       // Clearing the queue first stops a pending close, reshow or show retry from acting on the
       // removed window.
       mHandler.removeCallbacksAndMessages(null);
       floatWindowsImg_Click();
    }

	public  static void onPause(Context context){

	}

	public  static void onResume(Context context){

	}

}
