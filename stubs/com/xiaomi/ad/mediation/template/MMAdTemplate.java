// Stand-in for the Xiaomi ad mediation SDK: the template (SDK-rendered native) loader.
package com.xiaomi.ad.mediation.template;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdTemplate {

    private final String posId;

    public MMAdTemplate(Activity activity, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    /**
     * Delivers one ad on the main thread for a non-empty position ID, otherwise a load error.
     */
    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.length() == 0) {
                    listener.onTemplateAdLoadError(new MMAdError(-1, "empty position id", ""));
                    return;
                }
                List<MMTemplateAd> ads = new ArrayList<>();
                ads.add(new MMTemplateAd(config));
                listener.onTemplateAdLoaded(ads);
            }
        });
    }

    public interface TemplateAdListener {

        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }
}
