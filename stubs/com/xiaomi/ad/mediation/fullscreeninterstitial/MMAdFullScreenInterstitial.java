// Stand-in for the Xiaomi ad mediation SDK: the full-screen interstitial loader.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {

    private final String posId;

    public MMAdFullScreenInterstitial(Activity activity, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    /**
     * Delivers one ad on the main thread for a non-empty position ID, otherwise a load error.
     */
    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.length() == 0) {
                    listener.onFullScreenInterstitialAdLoadError(new MMAdError(-1, "empty position id", ""));
                    return;
                }
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
            }
        });
    }

    public interface FullScreenInterstitialAdListener {

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
