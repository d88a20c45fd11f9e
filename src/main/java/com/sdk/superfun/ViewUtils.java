/*
 * Builds Android views, dialogs and layout params in code, taking sizes and margins in dip and
 * turning them into pixels through dip2px. All helpers share the static mContext, which onCreate
 * sets and most other methods overwrite with their own context argument, so any method that reads
 * mContext without taking a context uses whichever one was stored last. For each view, a null
 * object argument gives FrameLayout params and a non-null one gives LinearLayout params. A gravity
 * of 888 leaves the gravity unset. Toasts are posted through a Handler so they can be requested
 * from another thread.
 */
package com.sdk.superfun;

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

import java.io.IOException;
import java.io.InputStream;

public class ViewUtils {
    /**
     * Shared by every helper; getFrameLayoutParams and both show_dialog overloads read it without
     * taking a context, so a context must be stored before they run.
     */
    public static Context mContext;
    private static final String TAG = "ViewUtils";
    private static final int SHOW_TOAST = 0;

    public static void onCreate(Context context){
        mContext = context;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class, and
     * toasts posted from any thread are shown on that thread.
     */
    private static Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_TOAST:
                    Toast.makeText(mContext, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The handler casts msg.obj to CharSequence, so only text may be put in a SHOW_TOAST message.
     */
    public static void post_show_toast(String tip){
        Message msg = mHandler.obtainMessage();
        msg.what = SHOW_TOAST;
        msg.obj = tip;
        mHandler.sendMessage(msg);
    }

    /**
     * lable and listener are parallel arrays: entry 0 becomes the positive button and entry 1 the
     * negative one, and any further entries are ignored. A null or short listener array, or any
     * failure while building or showing, is swallowed by the catch, and then no dialog appears.
     */
    public static void show_dialog(String title,String info, String[] lable,
                                   DialogInterface.OnClickListener[] listener){
        try{
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle(title);
            dialog.setMessage(info);
            dialog.setCancelable(false);
            if(lable.length>0){
                dialog.setPositiveButton(lable[0], listener[0]);
            }
            if(lable.length>1){
                dialog.setNegativeButton(lable[1], listener[1]);
            }
            dialog.create().show();
        }catch(Exception e){}
    }

    /**
     * Returns null when the dialog cannot be built or shown, so callers must check before
     * dismissing it.
     */
    public static ProgressDialog show_progress_dialog(Context context,String info){
        try{
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(info);
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        }catch(Exception e){}

        return null;
    }


    /**
     * Both listeners from get_dialog_btn_listener are null, so the buttons do nothing but dismiss
     * the dialog.
     */
    public static void show_dialog(String title,String info, String[] lable){
        DialogInterface.OnClickListener[] listener = get_dialog_btn_listener();
        show_dialog(title, info, lable, listener);
    }

    public static void show_diy_dialog(Context context,String dialog_img,String close_img){
        // Like the other helpers, the argument replaces the stored context, so the dialog is
        // built on the activity that opens it.
        mContext = context;
        // The dialog is shown first, then its content is replaced by the frame layout, and last
        // its window is stretched to match the parent in both directions.
        AlertDialog builder = new AlertDialog.Builder(mContext).create();
        Window window = builder.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        builder.show();
        // Width and height of -1 are not above 0, so they reach the params unchanged as
        // MATCH_PARENT. The new int[4] gives zero margins.
        ImageView imgView = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext, dialog_img), -1, -1, Gravity.CENTER, new int[4], null);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The close button is 100 by 50 dip, with a 10 dip bottom margin that lifts it off the
        // bottom edge.
        ImageView close_btn =  ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext, close_img), 100,50, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, new int[]{0,0,0,10}, null);
        close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                builder.dismiss();
            }
        });
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.addView(imgView);
        frameLayout.addView(close_btn);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        builder.setContentView(frameLayout,params);
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Both entries are left null.
     */
    public static DialogInterface.OnClickListener[] get_dialog_btn_listener(){
        DialogInterface.OnClickListener[] listener = new DialogInterface.OnClickListener[2];
        return listener;
    }

    /**
     * Returns the shorter side, so the result does not change with orientation: a 1080 by 1920
     * display gives 1080 either way.
     */
    public static int getPhoneWidth(Context context){
        mContext = context;
        WindowManager wmManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wmManager.getDefaultDisplay().getWidth();
        int height = wmManager.getDefaultDisplay().getHeight();
        if(height<width) return height;
        else
            return width;
    }

    /**
     * Returns the longer side, which is 1920 for the same display whichever way it is held.
     */
    public static int getPhoneHeight(Context context){
        mContext = context;
        WindowManager wmManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wmManager.getDefaultDisplay().getWidth();
        int height = wmManager.getDefaultDisplay().getHeight();
        if(height<width) return width;
        else
            return height;
    }

    public static TextView getTextView(Context context,String text,int textColor,int textSize,int gravity){
        mContext = context;
        // Uses zero margins and WRAP_CONTENT for both sizes (-2 is not above 0, so it is not
        // converted). Because the object argument is the non-null 1, the view gets LinearLayout
        // params.
        return getTextView(mContext,text,textColor,textSize,gravity,new int[4],1,FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A width or height above 0 is taken as dip, and any other value, such as WRAP_CONTENT, passes
     * through as is. A textColor of -1 keeps the default color, and since opaque white also packs
     * to -1, it keeps the default too. dimensionDip is converted in place, so an array that is
     * passed twice is scaled twice.
     */
    public static TextView getTextView(Context context,String text,int textColor,int textSize,int gravity,int[] dimensionDip,Object object,int width,int height){
        mContext = context;
        dimensionDip = dimentionDip2Pix(mContext, dimensionDip);
        TextView textView = new TextView(mContext);
        textView.setText(text);
        if(textColor!=-1) textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setGravity(gravity);
        if(width>0) width = dip2px(mContext, width);
        if(height>0)height = dip2px(mContext, height);
        if(object==null){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.setMargins(dimensionDip[0], dimensionDip[1], dimensionDip[2], dimensionDip[3]);
            textView.setLayoutParams(layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
            layoutParams.setMargins(dimensionDip[0], dimensionDip[1], dimensionDip[2], dimensionDip[3]);
            textView.setLayoutParams(layoutParams);
        }
        return textView;
    }

    /**
     * Follows the same sizing, color and params rules as the long getTextView, applied to a
     * Button.
     */
    public static Button getButtonView(Context context,String text,int textColor,int textSize,int gravity,int[] dimensionDip,Object object,int width,int height){
        mContext = context;
        dimensionDip = dimentionDip2Pix(mContext, dimensionDip);
        Button btn = new Button(mContext);
        btn.setText(text);
        if(textColor!=-1) btn.setTextColor(textColor);
        btn.setTextSize(textSize);
        btn.setGravity(gravity);
        if(width>0) width = dip2px(mContext, width);
        if(height>0)height = dip2px(mContext, height);
        if(object==null){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.setMargins(dimensionDip[0], dimensionDip[1], dimensionDip[2], dimensionDip[3]);
            btn.setLayoutParams(layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
            layoutParams.setMargins(dimensionDip[0], dimensionDip[1], dimensionDip[2], dimensionDip[3]);
            btn.setLayoutParams(layoutParams);
        }
        return btn;
    }

    /**
     * The stream is decoded and then closed by getImageDrawable, so the caller must not reuse it.
     */
    public static ImageView getImageView(Context context,InputStream imageInputStream,int width,int height,int gravity,int[] dimensionDip,Object object){
        mContext = context;
        return getImageView(mContext, getImageDrawable(imageInputStream), width, height, gravity, dimensionDip, object);
    }

    /**
     * Rounds half up for positive values: 38 dip at density 2.75 gives 104.5 + 0.5 = 105 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px: 105 px at density 2.75 gives 38.18 + 0.5, which truncates to 38 dip.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Converts through the stored mContext, so an earlier call must have set it.
     */
    public static FrameLayout.LayoutParams getFrameLayoutParams(int width,int height,int gravity,int[] dimensionDip){
        if(width>0) width = dip2px(mContext, width);
        if(height>0)height = dip2px(mContext, height);
        dimensionDip = dimentionDip2Pix(mContext, dimensionDip);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
        // 888 means: leave the gravity unset
        if(gravity!=888)
            layoutParams.gravity = gravity;
        layoutParams.setMargins(dimensionDip[0], dimensionDip[1], dimensionDip[2], dimensionDip[3]);
        return layoutParams;
    }

    /**
     * A null drawable leaves the view without an image, and a background color of 0 makes the
     * view's background transparent. The margin array needs at least four entries, in left, top,
     * right, bottom order.
     */
    public static ImageView getImageView(Context context,Drawable drawable,int width,int height,int gravity,int[] dimensionDip,Object object){
        mContext = context;
        ImageView imageView = new ImageView(mContext);
        dimensionDip = dimentionDip2Pix(mContext, dimensionDip);
        if(drawable!=null) imageView.setImageDrawable(drawable);
        if(width>0) width = dip2px(mContext, width);
        if(height>0)height = dip2px(mContext, height);
        if(object==null){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
            if(gravity!=888)
                layoutParams.gravity = gravity;
            layoutParams.setMargins(dimensionDip[0], dimensionDip[1], dimensionDip[2], dimensionDip[3]);
            imageView.setBackgroundColor(0);
            imageView.setLayoutParams(layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
            if(gravity!=888)
                layoutParams.gravity = gravity;
            layoutParams.setMargins(dimensionDip[0], dimensionDip[1], dimensionDip[2], dimensionDip[3]);
            imageView.setBackgroundColor(0);
            imageView.setLayoutParams(layoutParams);
        }
        return imageView;
    }

    public static Drawable getImageDrawable(InputStream imageInputStream){
        // This returns null when the stream cannot be decoded, and getImageView then leaves the
        // view without an image. The stream is read to its end and closed here.
        Drawable drawable = Drawable.createFromStream(imageInputStream, null);
        try {
            if(imageInputStream!=null) imageInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * content_color is applied as the background color after the layout params are set. The sizes,
     * gravity and margins follow the same rules as the other builders.
     */
    public static FrameLayout getFrameLayout(Context context,int width,int height,int gravity,int[] dimension,int content_color,Object object){
        mContext = context;
        dimension = dimentionDip2Pix(mContext, dimension);
        FrameLayout frameLayout = new FrameLayout(mContext);
        if(width>0) width = dip2px(mContext, width);
        if(height>0)height = dip2px(mContext, height);
        if(object==null){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
            if(gravity!=888) layoutParams.gravity = gravity;
            layoutParams.setMargins(dimension[0], dimension[1], dimension[2], dimension[3]);
            frameLayout.setLayoutParams(layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
            if(gravity!=888) layoutParams.gravity = gravity;
            layoutParams.setMargins(dimension[0], dimension[1], dimension[2], dimension[3]);
            frameLayout.setLayoutParams(layoutParams);
        }
        frameLayout.setBackgroundColor(content_color);
        return frameLayout;
    }

    /**
     * Overwrites each entry of the caller's array with its pixel value and returns that same
     * array. An empty array stays empty, but the callers then fail when they read indices 0 to 3.
     */
    private static int[] dimentionDip2Pix(Context context,int[] dimension){
        mContext = context;
        for(int i = 0;i<dimension.length;i++){
            dimension[i] = dip2px(mContext, dimension[i]);
        }
        return dimension;
    }
}
