// Stand-in for the Xiaomi ad mediation SDK: a feed ad's material, which the app renders itself.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {

    private final String posId;

    /**
     * The material's values are built from the position ID; the images point at a host that never
     * resolves (".invalid").
     */
    public MMFeedAd(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "Ad " + posId;
    }

    public String getDescription() {
        return "Description of ad " + posId;
    }

    public String getCTAText() {
        return "Open " + posId;
    }

    public MMAdImage getIcon() {
        return new MMAdImage("https://ad.invalid/" + posId + "/icon.png");
    }

    public List<MMAdImage> getImageList() {
        List<MMAdImage> images = new ArrayList<>();
        images.add(new MMAdImage("https://ad.invalid/" + posId + "/image.png"));
        return images;
    }

    /**
     * The stand-in's ads are image ads (type 1); type 5 would be a video ad.
     */
    public int getPatternType() {
        return 1;
    }

    public View getVideoView(Context context) {
        TextView video = new TextView(context);
        video.setText("Ad video");
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.BLACK);
        video.setGravity(Gravity.CENTER);
        return video;
    }

    /**
     * Tapping any click or creative view is a click; the ad is reported shown once root is
     * attached to a window.
     */
    public void registerView(Context context, ViewGroup root, View media, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams params,
                             final FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(MMFeedAd.this);
            }
        };
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(click);
            }
        }
        root.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(MMFeedAd.this);
            }
        });
    }

    public interface FeedAdInteractionListener {

        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);
    }

    public interface FeedAdVideoListener {

        void onVideoCompleted(MMFeedAd ad);
    }
}
