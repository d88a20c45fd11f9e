/*
 * Renders a native feed ad as a splash with a skip countdown. bindViewAction registers the root
 * for clicks and the logo text for downloads. It then either swaps the image views for the video
 * view, or loads the first image into each image view present, and otherwise reports an empty
 * image to layoutCloseListener. startCountDownIfNeed shows the timer text and seeds count, and the
 * base countdown calls the listener's onTick, which decrements count and redraws the text.
 * onFinish, or a tap on the timer, closes through layoutCloseListener.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sns.sdk.annotation.BindView;
import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class SelfSplashLayout extends BaseNativeAdLayout {
    @BindView(id = "splash_container_root")
    private FrameLayout root;

    @BindView(id = "ll_content")
    private ImageView adImage;

    /**
     * The second and third image views are treated as optional, hence their null checks below.
     */
    @BindView(id = "ll_content2")
    private ImageView adImage2;

    @BindView(id = "ll_content3")
    private ImageView adImage3;

    @BindView(id = "timer_ad")
    private TextView timerTxt;

    @BindView(id = "adlogo")
    private TextView logoTxt;
    private int count;

    public SelfSplashLayout(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    public View bindViewAction(Activity mActivity) {
        this.mActivity = mActivity;
        List<View> clickTag = new ArrayList<>();
        clickTag.add(root);
        List<View> downloadTag = new ArrayList<>();
        downloadTag.add(logoTxt);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // adImage is the media view passed to registration, even though it is taken out of root
        // again for video.
        material.registerView(mActivity, root, adImage, clickTag, downloadTag, params, mediaListener, mediaListener);

        // pattern type 5 is a video ad
        if (material.getPatternType() == 5) {
            View videoView = material.getVideoView(mActivity);
            // Every image view is taken out of root so that the video view alone fills it.
            root.removeView(adImage);
            if (adImage2 != null) {
                root.removeView(adImage2);
            }
            if (adImage3 != null) {
                root.removeView(adImage3);
            }
            root.addView(videoView, params);
        } else if (material.getImageList() != null && material.getImageList().size() > 0) {

            if (adImage != null) {
                // Each image view that is present shows the same first image URL.
                Glide.with(mActivity).load(material.getImageList().get(0).getUrl()).into(adImage);
            }
            if (adImage2 != null) {
                Glide.with(mActivity).load(material.getImageList().get(0).getUrl()).into(adImage2);
            }
            if (adImage3 != null) {
                Glide.with(mActivity).load(material.getImageList().get(0).getUrl()).into(adImage3);
            }
        } else {
            // With no video and no images, the splash stays empty and the listener decides what
            // happens next.
            if (layoutCloseListener != null) {
                layoutCloseListener.onViewRenderEmptyImage();
            }
        }
        timerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is stopped only when a listener is present; with none, tapping the
                // timer does nothing.
                if (layoutCloseListener != null) {
                    layoutCloseListener.onViewCtrlClose();
                    stopCountDownIfNeed();
                }
            }
        });
        return root;
    }

    @Override
    public void startCountDownIfNeed(int timeMillis){
        // Seconds are truncated from the milliseconds, so 5000 gives 5 and the label first shows
        // 5. The text is set before the base countdown starts, so it appears at once.
        count = timeMillis/1000;
        timerTxt.setVisibility(View.VISIBLE);
        timerTxt.setText("跳过"+ count +"s");
        super.startCountDownIfNeed(timeMillis);
    }

    @Override
    protected CountDownListener getCountDownListener() {
        return listener;
    }

    @Override
    String getLayoutName() {
        return "native_splash";
    }


    private CountDownListener listener = new CountDownListener() {
            @Override
            public void onTick() {
                // count changes on the calling thread, and only the text update is posted to the
                // UI thread, so onTick may run off the main thread.
                count--;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerTxt.setText("跳过" + count + "s");
                    }
                });
            }

            @Override
            public void onFinish() {
                // count is reset to 0 without being shown, and the layout closes through the
                // listener if one is set.
                count = 0;
                if (layoutCloseListener != null) {
                    layoutCloseListener.onViewCtrlClose();
                }
            }
        };

}
