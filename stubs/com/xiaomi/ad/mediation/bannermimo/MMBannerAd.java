// Stand-in for the Xiaomi ad mediation SDK: a loaded banner, shown as a plain "Ad" strip.
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMBannerAd {

    private final MMAdConfig config;
    private View adView;

    public MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    /**
     * Puts the strip into the request's banner container and reports it shown. Tapping "Ad" is a
     * click; tapping "X" removes the strip and reports it dismissed.
     */
    public void show(final AdBannerActionListener listener) {
        ViewGroup container = config.getBannerContainer();
        LinearLayout strip = new LinearLayout(container.getContext());
        strip.setBackgroundColor(Color.rgb(255, 224, 130));
        TextView ad = new TextView(container.getContext());
        ad.setText("Ad");
        ad.setTextColor(Color.BLACK);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        TextView close = new TextView(container.getContext());
        close.setText("X");
        close.setTextColor(Color.BLACK);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                listener.onAdDismissed();
            }
        });
        strip.addView(ad, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        strip.addView(close);
        destroy();
        adView = strip;
        container.addView(adView);
        listener.onAdShow();
    }

    public void destroy() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    public interface AdBannerActionListener {

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String msg);
    }
}
