/*
 * Renders a native feed ad as a full-screen splash whose whole root is the click area, with no
 * download targets. bindViewAction loads the first image into adImage and, for a video ad, swaps
 * that image for the video view. The base countdown reports through the listener returned by
 * getCountDownListener, and when it finishes the layout asks layoutCloseListener to close.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sns.sdk.annotation.BindView;
import com.android.sns.sdk.plugs.ad.view.MarqueeView;
import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class SelfSplashFullscreenLayout extends BaseNativeAdLayout {

    @BindView(id = "sns_splash_adview")
    private FrameLayout adview;

    @BindView(id = "sns_splash_bg")
    private RelativeLayout root;

    @BindView(id = "sns_rainbow_bg")
    private MarqueeView rainbow;

    @BindView(id = "sns_splash_title")
    private TextView title;

    @BindView(id = "sns_splash_desc")
    private TextView desc;

    @BindView(id = "sns_close_container")
    private FrameLayout close_container;

    @BindView(id = "ad_image")
    private ImageView adImage;
    private int count;

    public SelfSplashFullscreenLayout(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    public View bindViewAction(Activity mActivity) {
        this.mActivity = mActivity;
        List<View> clickTag = new ArrayList<>();
        clickTag.add(root);
        // Left empty, so nothing on this splash is registered as a download target.
        ArrayList<View> downloadTag = new ArrayList<>();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        material.registerView(mActivity, root, adview, clickTag, downloadTag, params, mediaListener, mediaListener);
        // The image is loaded even for video, where the image view is removed right after. With no
        // images, nothing is shown and no empty-image callback fires.
        if (material.getImageList() != null && material.getImageList().size() > 0) {
            if (adImage != null) {
                Glide.with(mActivity).load(material.getImageList().get(0).getUrl()).into(adImage);
            }
        }

        // pattern type 5 is a video ad
        if(material.getPatternType() == 5) {
            View videoView = material.getVideoView(mActivity);
            adview.removeView(adImage);
            adview.addView(videoView, params);
        }
        return root;
    }

    @Override
    public void startCountDownIfNeed(int timeMillis){
        // Whole seconds, truncated, so 3500 ms gives 3. The value is set before the base class
        // starts counting.
        count = timeMillis/1000;
        super.startCountDownIfNeed(timeMillis);
    }

    @Override
    protected BaseNativeAdLayout.CountDownListener getCountDownListener() {
        return listener;
    }

    @Override
    String getLayoutName() {
        return "native_splash_fullscreen";
    }


    /**
     * Ticks do nothing here. Only the finish matters: it resets count and closes through the
     * listener when one is set.
     */
    private CountDownListener listener = new CountDownListener() {
        @Override
        public void onTick() {
        }

        @Override
        public void onFinish() {
            count = 0;
            if (layoutCloseListener != null) {
                layoutCloseListener.onViewCtrlClose();
            }
        }
    };

}
