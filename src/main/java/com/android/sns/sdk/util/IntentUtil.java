package com.android.sns.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.sns.sdk.activity.SplashProxyActivity;

public class IntentUtil {

    private static final String TAG = "IntentUtil";

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_MSG_ID = "msg_id";

    public static void startActivity(Activity activity, Class<? extends Activity> cls) {
        // With no activity, the start is skipped and only a warning is logged.
        if (activity == null) {
            SDKLog.w(TAG, "no activity to start " + cls.getName());
            return;
        }
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * Starts SplashProxyActivity, which shows the splash placement of msgId. The extra bundle,
     * if any, is added to the intent's extras.
     */
    public static void startProxyActivity(Activity activity, String from, String msgId, Bundle extra) {
        if (activity == null) {
            SDKLog.w(TAG, "no activity to start the splash proxy for " + msgId);
            return;
        }
        Intent intent = new Intent(activity, SplashProxyActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        // Added after "from" and "msg_id", so an extra bundle holding either key replaces those
        // values.
        if (extra != null) {
            intent.putExtras(extra);
        }
        activity.startActivity(intent);
    }
}
