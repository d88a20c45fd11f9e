/*
 * Adds two things to the native ad base: a pulsing scale animation, built once per layout for
 * subclasses to start on a button, and a helper that shows the close button.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

public abstract class BaseNativeBannerLayout extends BaseNativeAdLayout {
    // 按钮缩放动画
    ScaleAnimation mAnimation;

    BaseNativeBannerLayout(Activity mActivity, MMFeedAd material) {
        super(mActivity, material);
        createAnimation();
    }

    private void createAnimation() {
        // Scales both axes from 0.8 to 1.0 around the view's centre. With 500 ms per pass and
        // reverse repeat, one grow plus one shrink takes 1 s, and the cycle repeats until the
        // animation is cleared.
        mAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(500);
        mAnimation.setFillAfter(true);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void addCloseBtnFrame() {
        // setCloseBtnLayout must have been called first; otherwise mCloseBtnLayout is null here.
        mCloseBtnLayout.showBtnView("mi_btn_close");
    }

}
