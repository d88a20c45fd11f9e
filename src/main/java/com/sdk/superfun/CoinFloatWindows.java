/*
 * Puts a floating image button, with an optional small close image above it, into a window of its
 * own through the WindowManager, then shows, hides or rebuilds that window. onCreate stores the
 * context, click listener, image asset name, gravity and vertical offset, then calls
 * floatWindowsInit, which builds the window. showFloatWindows and closeFloatWindows only toggle
 * the frame's visibility and leave it attached. Deferred work runs through mHandler, whose message
 * codes map onto these methods. onCreate must run first, since floatWindowsInit reads mContext.
 */
package com.sdk.superfun;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.utils.MainUtils;

public class CoinFloatWindows implements View.OnClickListener{
	private final int SHOW_AD = 0;
	private final int SET_FLOATWINDOWIMG_LISTENNER = 1;
	private final int SHOW_FLOAT_WINDOW = 4;
    private final int SHOW_JILI_AD_WINDOW=7;
     private Context mContext=null;
	private final int SHOW_FLOAT_WINDOW_TIP=8;
	private final int HIDE_FLOAT_WINDOW_TIP=9;

	private final int CLOSE_FLOAT_WINDOW=10;
	private final int RESHOW_FLOAT_WINDOW=11;
	


	private final String TAG="floatWindows";
	private String FLOAT_WINDOWS_IMG="qq_group.png";
	private final String FLOAT_WINDOWS_CLOSE_IMG="close.png";

	private boolean canShowFloat = true;
	
	private WindowManager  float_window =null;
	private WindowManager.LayoutParams float_params = null;

	private FrameLayout float_frameLayout = null ;
	private ImageView floatWindowsImg = null;
	private ImageView floatWindowsTipImg = null;


	private CoinFloatWindows floatWindows= null;

	private boolean mNeed_close_btn=true;

	private boolean canMove=false;
	private View.OnClickListener mFloat_click_listener=null;
	private float x=0, y=0,paddingY=0;
	private int location =0;



	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * every queued action below runs on that thread; SHOW_AD has no action.
	 */
	private Handler mHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

				case SHOW_AD:

					break;
            	case SET_FLOATWINDOWIMG_LISTENNER:
					floatWindowsImg.setOnClickListener(mFloat_click_listener);
					break;
				// Reached from the 3000 ms retry in showFloatWindows; canShowFloat is set again
				// before the call so the retry is not blocked.
				case SHOW_FLOAT_WINDOW:
					canShowFloat = true;
					showFloatWindows();
					break;
				case SHOW_JILI_AD_WINDOW:
					postShowAd();
					break;
				case CLOSE_FLOAT_WINDOW:
						closeFloatWindows();
					break;
				case RESHOW_FLOAT_WINDOW:
						floatWindowsInit(mNeed_close_btn,location);
					break;
            }
        }
    };

	long oldTime=System.currentTimeMillis();



	public void onCreate(Context context, boolean need_close_btn,int location,View.OnClickListener float_on_click,String imgName,int paddingY) {
		mContext=context;
		this.FLOAT_WINDOWS_IMG=imgName;
		// This second instance, not this one, becomes the close image's click listener.
		floatWindows = new CoinFloatWindows();
		   mFloat_click_listener=float_on_click;
		   mNeed_close_btn=need_close_btn;
			this.location=location;
			this.paddingY=paddingY;
			   floatWindowsInit(mNeed_close_btn,this.location);
	}


	public void postShowAd(){
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessage(SHOW_AD);
    }


	public  void floatWindowsInit(boolean need_close_btn,int location){
		// An earlier frame is removed first so repeated calls do not stack frames; any exception
		// from that removal is swallowed.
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

			// Gravity comes from the location argument rather than the field.
			float_params.gravity =location;// init location

			if(paddingY!=0){
				// Only a non-zero paddingY changes y; the value goes through ViewUtils.dip2px
				// before use.
				float_params.y= com.sdk.utils.ViewUtils.dip2px(mContext,paddingY);// 位置Y偏移
			}
			
			// A vertical margin of 0.1f shifts the window by a tenth of the screen height on top
			// of y.
			float_params.verticalMargin=0.1f;


		float_frameLayout = new FrameLayout(mContext);

		float_window.addView(float_frameLayout,float_params);

		floatWindowsImg = com.sdk.utils.ViewUtils.getImageView(mContext
				,com.sdk.superfun.FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_IMG)
				,50
				,50
				,Gravity.BOTTOM|Gravity.LEFT
				,new int[]{0,0,0,0}
				,null);
			
		floatWindowsImg.setOnClickListener(mFloat_click_listener);
		float_frameLayout.addView(floatWindowsImg);

		if(need_close_btn) {
			ImageView close_btn = com.sdk.utils.ViewUtils.getImageView(mContext
				,com.sdk.superfun.FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_CLOSE_IMG)
				,15
				,15
				,Gravity.TOP|Gravity.CENTER_HORIZONTAL
				,new int[]{0,0,0,0}
				,null);
			close_btn.setOnClickListener(floatWindows);
			float_frameLayout.addView(close_btn);
		}
	}



	public  void showFloatWindows() {
		if (!canShowFloat) {
			MainUtils.show_log(TAG, "悬浮球还不能展示....");
			return;
		}
		// Before floatWindowsInit has run, one retry is queued 3000 ms later; removeMessages first
		// keeps at most one retry pending.
		if (float_frameLayout == null) {
			MainUtils.show_log(TAG, "悬浮球 尚未初始化完毕稍候再试....");
			mHandler.removeMessages(SHOW_FLOAT_WINDOW);
			mHandler.sendEmptyMessageDelayed(SHOW_FLOAT_WINDOW, 3000);
			return;
		}
		// Showing only makes the frame visible again; it stays attached to the window while
		// hidden.
		if (float_frameLayout.getVisibility() == View.VISIBLE) {
			MainUtils.show_log(TAG, "悬浮球正在显示中不需要重复显示....");
			return;
		}else{
			MainUtils.show_log(TAG, "显示悬浮框....");
			float_frameLayout.setVisibility(View.VISIBLE);

		}
	}


	public  void closeFloatWindows(){
			if (float_frameLayout == null) {
				return;
			}
			// Closing sets GONE without detaching, so a later showFloatWindows can bring the same
			// frame back.
			if (float_frameLayout.getVisibility() == View.GONE) {
				MainUtils.show_log(TAG, "悬浮球已经关闭了,不需要重复关闭....");
			} else {
				MainUtils.show_log(TAG, "悬浮球关闭了....");
				float_frameLayout.setVisibility(View.GONE);
			}
	}


    @Override
    public void onClick(View v) {
		switch (v.getId()){
			default:
				break;
		}
    }


	/**
	 * Clears pending messages and removes the window added in floatWindowsInit.
	 */
	public  void onDestroy(Context context){
       // Emptying the queue first keeps a pending retry or rebuild from adding a window after this
       // one is taken away; a non-null getParent() marks a frame still attached.
       mHandler.removeCallbacksAndMessages(null);
       if(float_frameLayout!=null && float_frameLayout.getParent()!=null){
           float_window.removeViewImmediate(float_frameLayout);
       }
    }

	public  static void onPause(Context context){

	}

	public  static void onResume(Context context){

	}

	

}
