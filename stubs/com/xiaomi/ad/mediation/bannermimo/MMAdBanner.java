// Stand-in for the Xiaomi ad mediation SDK: the banner loader.
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdBanner {

    private final String posId;

    public MMAdBanner(Activity activity, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    /**
     * Delivers one banner on the main thread for a non-empty position ID, otherwise a load error.
     */
    public void load(final MMAdConfig config, final BannerAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.length() == 0) {
                    listener.onBannerAdLoadError(new MMAdError(-1, "empty position id", ""));
                    return;
                }
                List<MMBannerAd> ads = new ArrayList<>();
                ads.add(new MMBannerAd(config));
                listener.onBannerAdLoaded(ads);
            }
        });
    }

    public interface BannerAdListener {

        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }
}
