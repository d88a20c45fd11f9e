/*
 * Shows a draggable floating ball as its own app window over the current screen. onCreate stores
 * the context, image asset name, click listener and close-button choice in static fields, then
 * builds the window at once. All state is static, so one ball exists per process and each rebuild
 * replaces the previous window. Touches move the window by finger deltas and hold back the click
 * listener after longer presses. Closing, rebuilding and restoring the listener go through a
 * Handler so they can be delayed, and a frame whose visibility is GONE counts as closed.
 */
package com.sdk.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.superfun.FileUtils;

/**
 * 悬浮球窗口
 */

public class ReviewFloatWindow implements View.OnClickListener, View.OnTouchListener {

    /**
     * Must be set by onCreate before the window is built or rebuilt, since floatWindowsInit reads
     * it for the window service, the views and the asset streams.
     */
    private static Context mContext;

    /**
     * The one listener instance given to both images for touch events, so they share the drag
     * coordinates below.
     */
    private static ReviewFloatWindow floatWindows;
    private static FrameLayout float_frameLayout;
    private static WindowManager float_window;
    private static WindowManager.LayoutParams float_params;

    private static final int SHOW_AD = 0;//显示广告
    private static final int SET_FLOATWINDOWIMG_LISTENNER = 1;//重置悬浮球点击监听
    private static final int SHOW_FLOAT_WINDOW = 4;//显示悬浮球
    private static final int SHOW_JILI_AD_WINDOW = 7;//显示激励广告
    private static final int SHOW_FLOAT_WINDOW_TIP = 8;//显示悬浮球提示图片
    private static final int HIDE_FLOAT_WINDOW_TIP = 9;//隐藏悬浮球提示图片
    private static final int CLOSE_FLOAT_WINDOW = 10;//关闭悬浮球
    private static final int RESHOW_FLOAT_WINDOW = 11;//重新初始化悬浮球


    /**
     * Last raw screen position seen during a gesture; each move adds the difference from this
     * point to the window offset.
     */
    private static float x, y;
    private static ImageView floatWindowsImg;
    private static View.OnClickListener mFloat_click_listener;
    private static String FLOAT_WINDOWS_IMG = "qq_group.png";
    private static final String FLOAT_WINDOWS_CLOSE_IMG = "close.png";

    /**
     * Kept so showFloatWindows and RESHOW_FLOAT_WINDOW rebuild with the same close-button choice
     * that was passed to onCreate.
     */
    private static boolean mNeed_close_btn = true;

    private static boolean canShowFloat = true;

    private static ImageView floatWindowsTipImg;

    private static final String TAG = "floatWindows";

    /**
     * The fields are filled before building because floatWindowsInit reads the context, image
     * name, instance and listener from them; Img_name is opened as an asset file, and calling this
     * again rebuilds the window with the new values.
     */
    public static void onCreate(Context context, boolean need_close_btn, View.OnClickListener floatClickListener, String Img_name) {
        mContext = context;
        FLOAT_WINDOWS_IMG = Img_name;
        floatWindows = new ReviewFloatWindow();
        mFloat_click_listener = floatClickListener;
        mNeed_close_btn = need_close_btn;

        initAd(need_close_btn);
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onDestroy(Context context) {
        // Drops every pending message, including the 2 s close retry and the 3 s show retry, and
        // takes the window away at once, whatever Parms.launchPause says.
        mHandler.removeCallbacksAndMessages(null);
        floatWindowsImg_Click();
    }

    private static void initAd(boolean need_close_btn) {
        floatWindowsInit(need_close_btn);
    }

    /**
     * Created when the class loads and tied to the looper of that thread, so every queued step
     * below runs there; removeMessages calls elsewhere keep at most one pending message of a kind.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLOSE_FLOAT_WINDOW:
                    closeFloatWindows();

                    break;

                case SET_FLOATWINDOWIMG_LISTENNER:
                    //设置悬浮球监听
                    floatWindowsImg.setOnClickListener(mFloat_click_listener);
                    break;

                case SHOW_JILI_AD_WINDOW:
                    //激励广告
                    postShowAd();
                    break;

                case SHOW_FLOAT_WINDOW:
                    //强制允许显示,然后显示悬浮球
                    canShowFloat = true;
                    showFloatWindows();
                    break;

                case SHOW_FLOAT_WINDOW_TIP:
                    //提示悬浮球点击
                    showFloatWindowTip();
                    break;

                case HIDE_FLOAT_WINDOW_TIP:
                    //隐藏提示
                    hideFloatWindowTip();
                    break;


                // Builds a fresh window even if one is showing, because floatWindowsInit first
                // detaches the previous frame.
                case RESHOW_FLOAT_WINDOW:
                    floatWindowsInit(mNeed_close_btn);

                    break;

            }

        }
    };

    public static void postShowAd() {
        //激励广告
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessage(SHOW_AD);//显示广告
    }




    /**
     * Time of the last ACTION_DOWN, used on ACTION_UP to tell a tap from a press or drag.
     */
    long oldTime = System.currentTimeMillis();

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = motionEvent.getRawX();
                y = motionEvent.getRawY();

                oldTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:

                // Moves the whole window, not just the touched image; a finger going from rawX 100
                // to rawX 130 adds 30 to params.x.
                float_params.x += motionEvent.getRawX() - x;
                float_params.y += motionEvent.getRawY() - y;
                float_window.updateViewLayout(float_frameLayout, float_params);
                x = motionEvent.getRawX();
                y = motionEvent.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // The listener is removed before the view handles the release, so a press held 140
                // ms or longer, such as a drag, does not fire the click; a shorter tap gets the
                // listener back through an immediate message, a longer press after 500 ms.
                floatWindowsImg.setOnClickListener(null);//先移除点击监听,稍后再恢复

                if (System.currentTimeMillis() - oldTime < 140) {
                    mHandler.sendEmptyMessage(SET_FLOATWINDOWIMG_LISTENNER);
                } else {
                    mHandler.sendEmptyMessageDelayed(SET_FLOATWINDOWIMG_LISTENNER, 500);
                }
                x = 0.0f;
                y = 0.0f;
                break;
        }
        // Returning false lets the view's own touch handling run afterwards, and that handling is
        // what fires the click.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    /**
     * Any frame built earlier is removed before the new one is made, and a failed removal is
     * ignored, e.g. when a close has already detached that frame.
     */
    public static void floatWindowsInit(boolean show_btn) {

        if (float_window != null) {
            try {
                float_window.removeViewImmediate(float_frameLayout);
            } catch (Exception e) {
            }
        }

        float_window = (WindowManager) mContext.getSystemService(
                Context.WINDOW_SERVICE);
        float_params = new WindowManager.LayoutParams();
        float_params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        float_params.format = PixelFormat.TRANSPARENT;
        float_params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        float_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so key input and touches outside the ball still go to
        // the windows behind it.
        float_params.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        float_params.gravity = Gravity.LEFT | Gravity.CENTER;
        // Sits 2 dp from the left edge, with a vertical margin of 10% of the screen height.
        float_params.x = ViewUtils.dip2px(mContext, 2);
        float_params.verticalMargin = 0.1f;

        float_frameLayout = new FrameLayout(mContext);

        // Only the frame is a window; the images are added to it as children afterwards.
        float_window.addView(float_frameLayout, float_params);

        floatWindowsImg = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_IMG), 40, 40, Gravity.BOTTOM | Gravity.LEFT, new int[4], null);
        floatWindowsImg.setOnClickListener(mFloat_click_listener);
        floatWindowsImg.setOnTouchListener(floatWindows);
        float_frameLayout.addView(floatWindowsImg);

        // The small close image also uses this class as its touch listener, so dragging it moves
        // the window too.
        if (show_btn) {
            ImageView closeImg = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext, FLOAT_WINDOWS_CLOSE_IMG), 15, 15, Gravity.TOP | Gravity.CENTER_HORIZONTAL, new int[4], null);
            closeImg.setOnClickListener(floatWindows);
            closeImg.setOnTouchListener(floatWindows);
            float_frameLayout.addView(closeImg);

        }
    }


    private static void hideFloatWindowTip() {
        if (floatWindowsTipImg == null) {
            MainUtils.show_log(TAG, "悬浮球提示图片没有初始化.....");
            return;
        }
        MainUtils.show_log(TAG, "悬浮球提示图片被隐藏.....");
        floatWindowsTipImg.setVisibility(View.GONE);
    }

    /**
     * Each call restarts a 3 s hide timer: shown at 0 s and again at 2 s, the tip hides at 5 s.
     */
    private static void showFloatWindowTip() {
        if (floatWindowsTipImg == null) {
            MainUtils.show_log(TAG, "悬浮球提示图片没有初始化.....");
            return;
        }
        MainUtils.show_log(TAG, "悬浮球提示图片显示中.....");

        floatWindowsTipImg.setVisibility(View.VISIBLE);

        mHandler.removeMessages(HIDE_FLOAT_WINDOW_TIP);//移除已有的隐藏消息
        mHandler.sendEmptyMessageDelayed(HIDE_FLOAT_WINDOW_TIP, 3000);
    }

    /**
     * 关闭悬浮球
     */
    public static void closeFloatWindows() {
        // A null frame means floatWindowsInit has not run, so there is nothing to close.
        if (float_frameLayout == null) {
            return;
        }

        // While Parms.launchPause is true the close is put off and retried every 2 s, replacing
        // any pending close, until the flag is false.
        if (Parms.launchPause) {
            post_close_float_windows(2000);
            return;
        }


        if (float_frameLayout.getVisibility() == View.GONE) {
            MainUtils.show_log(TAG, "悬浮球已经关闭了,不需要重复关闭....");
            return;
        }
        // GONE marks the frame as closed, so later close calls return early and showFloatWindows
        // rebuilds it.
        float_frameLayout.removeAllViews();
        float_frameLayout.setVisibility(View.GONE);

        float_window.removeViewImmediate(float_frameLayout);

        MainUtils.show_log(TAG, "悬浮球关闭了....");

    }

    /**
     * 关闭悬浮球
     */
    public static void closeFloatWindowsWithLog(String log) {
        MainUtils.show_log(TAG, "悬浮球关闭原因 ; " + log);
        closeFloatWindows();

    }



    /**
     * Drops any pending close, including a delayed one, and queues one to run at once.
     */
    public static void post_close_float_windows() {
        MainUtils.show_log(TAG, "call post_close_float_windows");
        mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
        mHandler.sendEmptyMessage(CLOSE_FLOAT_WINDOW);
    }

    /**
     * A later call replaces the earlier delay instead of adding a second close: 2000 ms followed
     * by 500 ms closes once, after 500 ms.
     */
    public static void post_close_float_windows(long delayMillis) {
        MainUtils.show_log(TAG, "call post_close_float_windows");
        //延时关闭
        mHandler.removeMessages(CLOSE_FLOAT_WINDOW);
        mHandler.sendEmptyMessageDelayed(CLOSE_FLOAT_WINDOW, delayMillis);
    }

    public static void post_show_float_windows() {
        MainUtils.show_log(TAG, "call post_show_float_windows");
        mHandler.removeMessages(RESHOW_FLOAT_WINDOW);
        mHandler.sendEmptyMessage(RESHOW_FLOAT_WINDOW);
    }


    public static void showFloatWindows() {
        if (!canShowFloat) {
            MainUtils.show_log(TAG, "悬浮球还不能展示....");
            return;
        }

        // Before the first build the call is retried after 3 s, replacing any pending retry, and
        // that retry also sets canShowFloat to true.
        if (float_frameLayout == null) {
            MainUtils.show_log(TAG, "悬浮球 尚未初始化完毕稍候再试....");
            mHandler.removeMessages(SHOW_FLOAT_WINDOW);
            mHandler.sendEmptyMessageDelayed(SHOW_FLOAT_WINDOW, 3000);
            return;
        }

        if (float_frameLayout.getVisibility() == View.VISIBLE) {
            MainUtils.show_log(TAG, "悬浮球正在显示中不需要重复显示....");
            return;
        }
        // A closed frame is detached and emptied, so the window is built again.
        floatWindowsInit(mNeed_close_btn);

    }

    /**
     * The same teardown as closeFloatWindows but without the launchPause check, so the window goes
     * away at once.
     */
    public static void floatWindowsImg_Click() {
        MainUtils.show_log(TAG, "call floatWindows.floatWindowsImg_Click");
        if (float_frameLayout == null) {
            return;
        }
        if (float_frameLayout.getVisibility() == View.GONE) {
            MainUtils.show_log(TAG, "悬浮球已经关闭了,不需要重复关闭....");
            return;
        }
        float_frameLayout.removeAllViews();
        float_frameLayout.setVisibility(View.GONE);
        float_window.removeViewImmediate(float_frameLayout);

    }

}
