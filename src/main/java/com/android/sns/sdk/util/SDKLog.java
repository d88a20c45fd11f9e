package com.android.sns.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.sns.sdk.base.SnsApplicationCtrl;

/**
 * SDK 日志, over android.util.Log.
 */
public class SDKLog {

    private static final String TAG = "SDKLog";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * Logs the message, and also shows it as a Toast on the main thread when the setting
     * "debug" is "true".
     */
    public static void debugToast(final String msg) {
        d(TAG, msg);
        // Final so the posted Runnable can still use it after this method returns.
        final Context context = SnsApplicationCtrl.getInstance().getApplicationContext();
        // The settings are read on every call, so "debug" can be switched on while the app runs.
        PropertiesUtils config = PropertiesUtils.getConfigProperty(context);
        if (config != null && "true".equals(config.getProperty("debug"))) {
            // A Toast needs a Looper thread, and posting to the main looper lets this be called
            // from any thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
