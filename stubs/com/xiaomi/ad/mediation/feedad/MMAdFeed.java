// Stand-in for the Xiaomi ad mediation SDK: the feed (self-rendered native) ad loader.
package com.xiaomi.ad.mediation.feedad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {

    private final String posId;

    public MMAdFeed(Activity activity, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    /**
     * Delivers one feed ad on the main thread for a non-empty position ID, otherwise a load error.
     */
    public void load(MMAdConfig config, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.length() == 0) {
                    listener.onFeedAdLoadError(new MMAdError(-1, "empty position id", ""));
                    return;
                }
                List<MMFeedAd> ads = new ArrayList<>();
                ads.add(new MMFeedAd(posId));
                listener.onFeedAdLoaded(ads);
            }
        });
    }

    public interface FeedAdListener {

        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }
}
