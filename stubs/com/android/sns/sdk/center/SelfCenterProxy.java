/*
 * Stand-in for the SDK maker's account centre (GlobalConstants.SELF_CENTER_PROXY,
 * com.android.sns.sdk.center.SelfCenterProxy), a sign-in service that is not rebuilt: it only
 * shows the user agreement and the privacy policy it is given.
 */
package com.android.sns.sdk.center;

import android.app.Activity;
import android.app.AlertDialog;

public class SelfCenterProxy {

    public static void login(final Activity activity, final String protoText, final String privacyText) {
        System.out.println("[SelfCenterProxy stand-in] login for " + activity.getPackageName());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("用户协议与隐私政策")
                        .setMessage(protoText + "\n\n" + privacyText)
                        .setPositiveButton("同意", null)
                        .show();
            }
        });
    }
}
