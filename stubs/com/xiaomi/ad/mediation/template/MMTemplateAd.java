// Stand-in for the Xiaomi ad mediation SDK: a loaded template ad, shown as a plain "Ad" box.
package com.xiaomi.ad.mediation.template;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {

    private final MMAdConfig config;
    private View adView;

    public MMTemplateAd(MMAdConfig config) {
        this.config = config;
    }

    /**
     * Puts the box into the request's template container and reports it shown. Tapping "Ad" is a
     * click; tapping "X" removes the box and reports it dismissed.
     */
    public void showAd(final TemplateAdInteractionListener listener) {
        ViewGroup container = config.getTemplateContainer();
        LinearLayout box = new LinearLayout(container.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.rgb(0, 121, 107));
        TextView close = new TextView(container.getContext());
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.END);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                listener.onAdDismissed();
            }
        });
        TextView ad = new TextView(container.getContext());
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        box.addView(close);
        box.addView(ad);
        destroy();
        adView = box;
        container.addView(adView);
        listener.onAdShow();
    }

    public void destroy() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    public interface TemplateAdInteractionListener {

        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
