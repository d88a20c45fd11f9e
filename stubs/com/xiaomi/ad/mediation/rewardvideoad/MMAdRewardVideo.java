// Stand-in for the Xiaomi ad mediation SDK: the reward video loader.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {

    private final String posId;

    public MMAdRewardVideo(Activity activity, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    /**
     * Delivers one video on the main thread for a non-empty position ID, otherwise a load error.
     */
    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.length() == 0) {
                    listener.onRewardVideoAdLoadError(new MMAdError(-1, "empty position id", ""));
                    return;
                }
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
            }
        });
    }

    public interface RewardVideoAdListener {

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
