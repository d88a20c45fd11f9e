// Stand-in for the Xiaomi ad mediation SDK: the SDK's entry point (initialisation only).
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    /**
     * Answers on the main thread: onSuccess for a non-empty app ID, otherwise onFailed(-1).
     */
    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId != null && appId.length() > 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(-1);
                }
            }
        });
    }
}
