// Stand-in for the Xiaomi ad mediation SDK: the splash, which shows itself once loaded.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {

    /**
     * How long the stand-in's splash stays before it is dismissed.
     */
    private static final long SHOW_TIME_MS = 3000;

    private final Activity activity;
    private final String posId;

    public MMAdSplash(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void onCreate() {
    }

    /**
     * On the main thread, for a non-empty position ID, puts an "Ad" view into the request's
     * splash container and reports it shown; tapping it is a click, and it is dismissed after
     * SHOW_TIME_MS. An empty position ID gives an error.
     */
    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.length() == 0) {
                    listener.onError(new MMAdError(-1, "empty position id", ""));
                    return;
                }
                final ViewGroup container = config.getSplashContainer();
                final TextView ad = new TextView(activity);
                ad.setText("Ad");
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(106, 27, 154));
                ad.setGravity(Gravity.CENTER);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        listener.onAdDismissed();
                    }
                }, SHOW_TIME_MS);
            }
        });
    }

    public interface SplashAdInteractionListener {

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdSkip();
    }
}
