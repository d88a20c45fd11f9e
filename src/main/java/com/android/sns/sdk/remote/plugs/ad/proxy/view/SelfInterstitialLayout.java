/*
 * Renders a native feed ad as a full interstitial in one of two looks, chosen by which drawables
 * the host app ships. If three named drawables all resolve, it uses a game-styled layout with top
 * and bottom backgrounds; otherwise it uses a plain layout with a randomly picked background.
 * bindViewAction registers the content layout for clicks and the call-to-action text for
 * downloads, puts a video, the first image or the icon into the media frame, then fills in the
 * texts and backgrounds. addCloseBtnFrame moves the shared close button into the top bar, so
 * bg_top must already be bound when it is called.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sns.sdk.annotation.BindView;
import com.android.sns.sdk.util.ResIdentify;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.ScreenUtil;
import com.android.sns.sdk.util.StringUtil;
import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelfInterstitialLayout extends BaseNativeAdLayout {

    @BindView(id = "bg_frame_layout")
    private RelativeLayout backgroundLayout;

    @BindView(id = "native_video_view")
    private LinearLayout clickLayout;

    @BindView(id = "ad_view")
    private FrameLayout adView;

    @BindView(id = "ad_btn_text")
    private TextView btn_text;

    @BindView(id = "ad_content_text")
    private TextView desc;

    @BindView(id = "ad_title_text")
    private TextView title;

    @BindView(id = "ad_btn")
    private ImageView button;

    @BindView(id = "ad_flag")
    private ImageButton flag;

    @BindView(id = "ad_media")
    private ImageView adMedia;

    @BindView(id = "gif_iv")
    private ImageView gif;

    @BindView(id = "background_top")
    private RelativeLayout bg_top;

    @BindView(id = "background_bottom")
    private RelativeLayout bg_bottom;

    @BindView(id = "get_now_frame_layout")
    private FrameLayout animatorLayout;
    /**
     * Drawable names for the plain look; setBackground picks one of them by an index from 0 to 2.
     */
    private final String[] bgList = {"new_native_bk_blue", "new_native_bk_yellow", "new_native_bk_zi"};

    public SelfInterstitialLayout(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    String getLayoutName() {
        // The choice is made on every call from the drawables present, so getLayoutName and
        // setBackground pick the same look as long as the resource set stays the same.
        return isUseGameSimulateForm() ? "native_advance_cad_new_layout2" : "native_advance_cad_new_layout5";
    }

    public void addCloseBtnFrame() {
        // The button is detached from any previous parent first, because a view can have only one
        // parent and addView throws if it already has one.
        removeFromParent(mCloseBtnLayout);
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // 2 dp is converted to pixels for the screen density and applied on the left, top and
        // right, while the bottom margin stays 0.
        int margin = ScreenUtil.dip2px(mActivity.getApplicationContext(), 2.0f);
        closeBtnParams.setMargins(margin, margin, margin, 0);
        bg_top.addView(mCloseBtnLayout, closeBtnParams);
        mCloseBtnLayout.showBtnView("close_btn_new");
    }

    @Override
    public View bindViewAction(Activity mActivity) {
        this.mActivity = mActivity;
        List<View> clickTag = new ArrayList<>();
        clickTag.add(clickLayout);
        List<View> downloadTag = new ArrayList<>();
        downloadTag.add(btn_text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The whole content layout is the click target, while only the call-to-action text view
        // triggers a download.
        material.registerView(mActivity, clickLayout, adView, clickTag, downloadTag, params, mediaListener, mediaListener);

        // pattern type 5 is a video ad
        if (material.getPatternType() == 5) {
            View videoView = material.getVideoView(mActivity);
            adView.removeView(adMedia);
            adView.addView(videoView, params);
        } else if (material.getImageList() != null && material.getImageList().size() > 0) {
            if (adMedia != null) {
                Glide.with(mActivity).load(material.getImageList().get(0).getUrl()).into(adMedia);
            }
        } else if (material.getIcon() != null && StringUtil.isNotEmptyString(material.getIcon().getUrl())) {
            if (adMedia != null) {
                Glide.with(mActivity).load(material.getIcon().getUrl()).into(adMedia);
            }
        } else {
            // With no video, image or icon, the media frame keeps its layout content and only a
            // debug line is logged.
            SDKLog.i("sdkdebug", "没有可显示的内容...");
        }
        setTitle();
        setDesc();
        setBtnText();
        setBackground();
        return clickLayout;
    }

    private boolean isUseGameSimulateForm() {
        // A missing drawable comes back as 0, as the != 0 checks rely on. All three must exist for
        // the game-styled look.
        int background_bottom = ResIdentify.getDrawableIdentify(mActivity, "native_background_bottom");
        int native_background_top = ResIdentify.getDrawableIdentify(mActivity, "native_background_top");
        int ad_btn = ResIdentify.getDrawableIdentify(mActivity, "ad_btn");
        return background_bottom != 0 && native_background_top != 0 && ad_btn != 0;
    }

    private void setBackground() {
        if (isUseGameSimulateForm()) {
            adView.setBackgroundResource(ResIdentify.getDrawableIdentify(mActivity, "background_ad"));
            bg_top.setBackgroundResource(ResIdentify.getDrawableIdentify(mActivity, "native_background_top"));
            if (bg_bottom != null) {
                bg_bottom.setBackgroundResource(ResIdentify.getDrawableIdentify(mActivity, "native_background_bottom"));
            }
            // The button drawable is loaded through Glide, which accepts a resource id as its
            // source.
            Glide.with(mActivity).load(ResIdentify.getDrawableIdentify(mActivity, "ad_btn")).into(button);
        } else {
            // nextInt(100) gives 0 to 99, and % 3 maps that to 0 to 2, always a valid bgList
            // index; for example 47 % 3 = 2 picks the third name. Seeding with the current time
            // makes the pick vary from call to call.
            int index = (new Random(System.currentTimeMillis())).nextInt(100) % 3;
            gif.setImageResource(ResIdentify.getDrawableIdentify(mActivity, bgList[index]));
        }
    }

    /**
     * Pulses the frame from full size down to 90% and back over 2 seconds on both axes together,
     * repeating indefinitely.
     */
    private void layoutRightAnimation(FrameLayout frameLayout) {
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(frameLayout, "scaleX", 1.0f, 0.9f, 1.0f);   //设置按钮水平缩放
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(frameLayout, "scaleY", 1.0f, 0.9f, 1.0f); //设置按钮竖直缩放
        scaleX.setDuration(2000);
        scaleY.setDuration(2000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.play(scaleX).with(scaleY);  //两个动画同时开始

        animatorSet.start();


    }

    private void setTitle() {
        // Also guards against a null view or a null material. If the title is empty, the text view
        // keeps its layout text and gets no marquee.
        if(title != null && material != null && StringUtil.isNotEmptyString(material.getTitle())) {
            title.setText(material.getTitle());
            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setMarqueeRepeatLimit(-1);
            title.setFocusable(true);
        }
    }

    private void setDesc() {
        if(StringUtil.isNotEmptyString(material.getDescription())) {
            desc.setText(material.getDescription());
        } else {
            // An empty description falls back to a string resource looked up by name, so this text
            // view is always given something to scroll.
            desc.setText(ResIdentify.getStringIdentify(mActivity, "ad_content"));
        }
        desc.setSelected(true);
        desc.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        desc.setMarqueeRepeatLimit(-1);
        desc.setFocusable(true);

    }

    private void setBtnText() {
        // Without call-to-action text, the button text keeps its layout default.
        if(material !=null && StringUtil.isNotEmptyString(material.getCTAText())) {
            btn_text.setText(material.getCTAText());
        }
    }
}
