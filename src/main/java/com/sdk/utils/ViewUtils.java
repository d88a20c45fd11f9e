/*
 * Builds Android dialogs, toasts and views in code, sizing them in dip and converting to pixels
 * through dip2px with the display density. Nearly every public helper stores its Context argument
 * in the shared static mContext, and show_dialog, the toast handler and getFrameLayoutParams read
 * that stored value, so onCreate or another helper must run before them. Size, margin and gravity
 * arguments pass through one path: positive sizes become pixels, the margin array is converted in
 * place by dimentionDip2Pix, the gravity 888 leaves gravity unset, and a null LayoutFlag picks
 * FrameLayout params over LinearLayout params.
 */
package com.sdk.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.superfun.FileUtils;

import java.io.IOException;
import java.io.InputStream;

public class ViewUtils {
    /**
     * Shared by every helper and overwritten by most of them, so it always holds the Context
     * passed most recently.
     */
    public static Context mContext;

    private final static String TAG = "ViewUtils";
    private final static int SHOW_TOAST = 0;
    public static void onCreate(Context context)
    {
        mContext = context;
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that first initialises this class,
     * so toasts show on that thread whichever thread posts them.
     */
    private static Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case SHOW_TOAST:
                {
                    // Uses the stored mContext as it is when the message is handled, not when it
                    // was posted.
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    };

    /**
     * Callable from any thread; the text is carried in msg.obj and shown by the handler as a short
     * toast.
     */
    public static void post_show_toast(String toast_hint)
    {
        Message msg = mHandler.obtainMessage();
        msg.what = SHOW_TOAST;
        msg.obj = toast_hint;
        mHandler.sendMessage(msg);
    }
    /**
     * Button texts and listeners pair up by index: {"OK"} adds one positive button with
     * listener[0], and {"OK","Cancel"} also adds a negative button with listener[1]. Extra entries
     * are ignored. A listener array shorter than the text array, or a null array, throws, and the
     * error is logged rather than thrown.
     */
    public static void show_dialog(String title, String message, String[] button_diy_string, DialogInterface.OnClickListener[] listener)
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(title);
            builder.setMessage(message);
            // Back and outside taps do not close the dialog, so only its buttons can.
            builder.setCancelable(false);
            if(button_diy_string.length > 0)
            {
                builder.setPositiveButton(button_diy_string[0], listener[0]);
            }
            if(button_diy_string.length > 1)
            {
                builder.setNegativeButton(button_diy_string[1], listener[1]);
            }
            AlertDialog myDialog = builder.create();
            myDialog.show();
        }
        catch (Exception e)
        {
            MainUtils.showExceptionLog(TAG, e);
        }
    }

    /**
     * The caller owns the returned dialog and must dismiss it, and must check for null, which is
     * returned when building or showing fails.
     */
    public static ProgressDialog show_progress_dialog(Context context, String message) {
        try {
            ProgressDialog progress_dialog = new ProgressDialog(context);
            progress_dialog.setMessage(message);
            progress_dialog.setCancelable(false);
            progress_dialog.show();
            return progress_dialog;
        } catch (Exception e) {
            MainUtils.showExceptionLog(TAG, e);
            return null;
        }
    }

    public static void show_dialog(String title, String message, String[] button_diy_string)
    {
        // Both listeners are null, so each button just closes the dialog.
        DialogInterface.OnClickListener[] listener = get_dialog_btn_listener();
        ViewUtils.show_dialog(title, message, button_diy_string, listener);
    }

    public static void show_diy_dialog(Context context, String top_image_name, String bottom_image_name) {
        // Like the other helpers, the argument replaces the stored context, so the dialog is built
        // on the activity that opens it.
        mContext = context;
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // An AlertDialog sets its own content when it is first shown, so the dialog is shown
        // before setContentView; otherwise the custom layout would be replaced.
        dialog.show();

        InputStream stream = FileUtils.getAssetsFileInputStream(mContext, top_image_name);
        int[] demensions = new int[4];
        // Width and height of -1 are not positive, so they reach the layout params unchanged as
        // MATCH_PARENT and the top image fills the frame.
        ImageView hint_pic = (ImageView)ViewUtils.getImageView(mContext, stream, -1, -1, Gravity.CENTER, demensions, null);
        hint_pic.setScaleType(ImageView.ScaleType.FIT_XY);
        stream = FileUtils.getAssetsFileInputStream(mContext, bottom_image_name);
        // Only the bottom margin is set; at density 2.0 the 10 dip becomes 20 px, and the 100 by
        // 50 dip button becomes 200 by 100 px.
        demensions = new int[] {0, 0, 0, 10};
        int width = 100;
        int heigh = 50;
        ImageView go_btn = (ImageView)ViewUtils.getImageView(mContext, stream, width, heigh, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, demensions, null);
        go_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.addView(hint_pic);
        frameLayout.addView(go_btn);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        dialog.setContentView(frameLayout, layoutParams);
        // Runs after the content is set so the window spreads to the whole screen rather than the
        // default dialog width.
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns the shorter side of the display, so a 1920 by 1080 screen gives 1080 in either
     * orientation.
     */
    public static int getPhoneWidth(Context context)
    {
        mContext = context;
        int phone_width;
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if(height < width)
        {
            phone_width = height;
        }else{
            phone_width = width;
        }
        return phone_width;
    }
    /**
     * Returns the longer side, so the same 1920 by 1080 screen gives 1920 in either orientation.
     */
    public static int getPhoneHeight(Context context)
    {
        mContext = context;
        int phone_height;
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if(height < width)
        {
            phone_height = width;
        }else{
            phone_height = height;
        }
        return phone_height;
    }
    /*Create a wrap-content text view with linear layout params*/
    public static TextView getTextView(Context context, String text, int text_color, int text_size, int gravity)
    {
        mContext = context;
        int[] demintions = new int[4];
        // The LayoutFlag 1 only needs to be non-null to pick LinearLayout params; WRAP_CONTENT is
        // negative, so it is not converted to pixels.
        return getTextView(mContext, text, text_color, text_size, gravity, demintions, 1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * demantion must have at least four entries (left, top, right, bottom in dip) and is converted
     * in place, so the caller's array holds pixels afterwards and must not be reused.
     */
    public static TextView getTextView(Context context, String text, int text_color, int text_size, int gravity, int[] demantion,
                                                Object LayoutFlag, int width, int height)
    {
        mContext = context;
        demantion = ViewUtils.dimentionDip2Pix(mContext, demantion);
        TextView textView = new TextView(mContext);
        textView.setText(text);
        // A colour of -1 keeps the default text colour; opaque white has the same int value, so it
        // cannot be set here.
        if(text_color != -1) {
            textView.setTextColor(text_color);
        }
        // The single-argument setTextSize reads text_size as scaled pixels, not dip.
        textView.setTextSize(text_size);
        textView.setGravity(gravity);
        // Only positive sizes are converted; 0, MATCH_PARENT (-1) and WRAP_CONTENT (-2) are passed
        // through unchanged.
        if(width > 0)
        {
            width = ViewUtils.dip2px(mContext, width);
        }
        if(height > 0)
        {
            height = ViewUtils.dip2px(mContext, height);
        }
        // The LayoutFlag value is never inspected; null gives params for a FrameLayout parent, any
        // other object gives params for a LinearLayout parent.
        if(LayoutFlag == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.setMargins(demantion[0], demantion[1], demantion[2], demantion[3]);
            textView.setLayoutParams(layoutParams);
        }else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(demantion[0], demantion[1], demantion[2], demantion[3]);
            textView.setLayoutParams(layoutParams);
        }
        return textView;
    }
    /**
     * Works like the long getTextView: -1 keeps the default colour, positive sizes are converted,
     * and the margin array is overwritten with pixel values.
     */
    public static Button getButtonView(Context context, String text, int text_color, int text_size, int gravity, int[] demantion,
                                       Object LayoutFlag, int width, int height)
    {
        mContext = context;
        demantion = ViewUtils.dimentionDip2Pix(mContext, demantion);
        Button button_view = new Button(mContext);
        button_view.setText(text);
        if(text_color != -1) {
            button_view.setTextColor(text_color);
        }
        button_view.setTextSize(text_size);
        button_view.setGravity(gravity);
        if(width > 0)
        {
            width = ViewUtils.dip2px(mContext, width);
        }
        if(height > 0)
        {
            height = ViewUtils.dip2px(mContext, height);
        }
        if(LayoutFlag == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.setMargins(demantion[0], demantion[1], demantion[2], demantion[3]);
            button_view.setLayoutParams(layoutParams);
        }else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(demantion[0], demantion[1], demantion[2], demantion[3]);
            button_view.setLayoutParams(layoutParams);
        }
        return button_view;
    }

    /*Create an ImageView from an image stream*/
    public static ImageView getImageView(Context context, InputStream stream, int width, int height, int gravity, int[] demantion,
                                         Object LayoutFlag)
    {
        // The stream is decoded and closed by getImageDrawable; if decoding gives null, the view
        // is returned without an image.
        mContext = context;
        return getImageView(mContext, getImageDrawable(stream), width, height, gravity, demantion, LayoutFlag);
    }
    /**
     * Adding 0.5 before the int cast rounds positive results: 7 dip at density 1.5 gives 10.5 +
     * 0.5 = 11 px.
     */
    public static int  dip2px(Context context, float  dpValue){
        final float scale=context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }
    /**
     * The reverse conversion with the same rounding: 100 px at density 3.0 gives 33.3 + 0.5, which
     * truncates to 33 dip.
     */
    public static int  px2dip(Context context, float  pxValue){
        final float scale=context.getResources().getDisplayMetrics().density;
        return (int)(pxValue/scale+0.5f);
    }

    /**
     * Takes no Context and converts with the stored mContext, so a helper that stores a Context
     * must run first.
     */
    public static FrameLayout.LayoutParams getFrameLayoutParams(int width, int height, int gravity, int[] demantion)
    {
        if(width > 0) {
            width = ViewUtils.dip2px(mContext, width);
        }
        if(height > 0) {
            height = ViewUtils.dip2px(mContext, height);
        }
        demantion = dimentionDip2Pix(mContext, demantion);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // 888 is the value for leaving gravity unset, keeping the default from the params
        // constructor.
        if(gravity != 888) {
            layoutParams.gravity = gravity;
        }
        layoutParams.setMargins(demantion[0], demantion[1], demantion[2], demantion[3]);
        return layoutParams;
    }

    /**
     * Sizes, margins and gravity follow the same rules as getFrameLayoutParams; a null drawable
     * leaves the view without an image.
     */
    public static ImageView getImageView(Context context, Drawable drawable, int width, int height, int gravity, int demantion[],
                                         Object LayoutFlag)
    {
        mContext = context;
        ImageView image_view = new ImageView(mContext);
        demantion = ViewUtils.dimentionDip2Pix(mContext, demantion);
        if(drawable != null) {
            image_view.setImageDrawable(drawable);
        }
        if(width > 0)
        {
            width = ViewUtils.dip2px(mContext, width);
        }
        if(height > 0)
        {
            height = ViewUtils.dip2px(mContext, height);
        }
        if(LayoutFlag == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            if(gravity != 888) {
                layoutParams.gravity = gravity;
            }
            layoutParams.setMargins(demantion[0], demantion[1], demantion[2], demantion[3]);
            // The transparent background lets the parent show around and through the image.
            image_view.setBackgroundColor(Color.TRANSPARENT);
            image_view.setLayoutParams(layoutParams);
        }else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            if(gravity != 888) {
                layoutParams.gravity = gravity;
            }
            layoutParams.setMargins(demantion[0], demantion[1], demantion[2], demantion[3]);
            image_view.setBackgroundColor(Color.TRANSPARENT);
            image_view.setLayoutParams(layoutParams);
        }
        return image_view;
    }

    /**
     * Returns null when the stream cannot be decoded; getImageView then leaves the view without an
     * image. The stream is read to its end and closed here.
     */
    public static Drawable getImageDrawable(InputStream stream)
    {
        Drawable drawable = Drawable.createFromStream(stream, null);
        try {
            if(stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            MainUtils.showExceptionLog(TAG, e);
        }
        return drawable;
    }
    /**
     * color becomes the layout's background, so Color.TRANSPARENT gives a frame that is not drawn.
     */
    public static FrameLayout getFrameLayout(Context context, int width, int height, int gravity, int demantion[], int color,
                                             Object LayoutFlag)
    {
        mContext = context;
        demantion = ViewUtils.dimentionDip2Pix(mContext, demantion);
        FrameLayout frameLayout = new FrameLayout(mContext);
        if(width > 0)
        {
            width = ViewUtils.dip2px(mContext, width);
        }
        if(height > 0)
        {
            height = ViewUtils.dip2px(mContext, height);
        }
        if(LayoutFlag == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            if(gravity != 888) {
                layoutParams.gravity = gravity;
            }
            layoutParams.setMargins(demantion[0], demantion[1], demantion[2], demantion[3]);
            frameLayout.setLayoutParams(layoutParams);
        }else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            if(gravity != 888) {
                layoutParams.gravity = gravity;
            }
            layoutParams.setMargins(demantion[0], demantion[1], demantion[2], demantion[3]);
            frameLayout.setLayoutParams(layoutParams);
        }
        frameLayout.setBackgroundColor(color);
        return frameLayout;
    }

    /**
     * Converts each entry in place and returns the same array, so callers see their array
     * overwritten; the helpers that use it then read indexes 0 to 3, so shorter arrays fail there.
     */
    private static int[] dimentionDip2Pix(Context context, int[] demantion)
    {
        mContext = context;
        for(int i = 0; i < demantion.length; i++)
        {
            demantion[i] = ViewUtils.dip2px(mContext, demantion[i]);
        }
        return demantion;
    }

    /**
     * Two null listeners, one for each button that show_dialog can add; a null listener leaves the
     * button closing the dialog with no other action.
     */
    public static DialogInterface.OnClickListener[] get_dialog_btn_listener(){
        return new DialogInterface.OnClickListener[]{null, null};
    }
}
