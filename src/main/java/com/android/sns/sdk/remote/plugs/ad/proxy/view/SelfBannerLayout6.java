/*
 * Banner rendering of an MMFeedAd from native_banner_new_6 with an icon, a title and a
 * description. An animated arrow takes the place of the call-to-action button. bindViewAction
 * registers the container with the ad object, then fills the image and text, plays a GIF in the
 * arrow view and hides the button. No pulse animation is started. An empty title or description
 * leaves the layout's own text.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sns.sdk.annotation.BindView;
import com.android.sns.sdk.util.ResIdentify;
import com.android.sns.sdk.util.StringUtil;
import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class SelfBannerLayout6 extends BaseNativeBannerLayout {
    @BindView(id = "view_ad_container")
    private FrameLayout view_ad_container;//广告容器

    @BindView(id = "view_title")
    private TextView title;//广告标题

    @BindView(id = "view_icon")
    private ImageView icon;//广告左图

    @BindView(id = "view_desc")
    private TextView desc;//广告描述

    @BindView(id = "ad_logo")
    private ImageView logo;//logo

    @BindView(id = "ad_logo2")
    private ImageView logo2;//hot logo

    @BindView(id = "fake_close_btn")
    private ImageView fake_close;//关闭按钮

    @BindView(id = "fake_next_image")
    private ImageView fake_next_img;//下一步箭头

    @BindView(id = "click_btn_text")
    private Button click_btn;//点击按钮

    @BindView(id = "view_ad_image")
    private ImageView ad_image;//广告图片

    public SelfBannerLayout6(Activity mActivity, MMFeedAd material){
        super(mActivity, material);
    }

    @Override
    public View bindViewAction(Activity mActivity) {
        // Replaces the construction-time activity; Glide and the resource lookups below use the
        // activity passed here.
        this.mActivity = mActivity;
        List<View> list = new ArrayList<>();
        list.add(view_ad_container);
        List<View> list1 = new ArrayList<>();
        list1.add(view_ad_container);
        // The container is the registered view and the only entry in both lists, with
        // mediaListener in both listener slots. The listener must be set before this call.
        material.registerView(mActivity, view_ad_container, view_ad_container, list, list1,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
                mediaListener, mediaListener);
        setImage();
        setTitle();
        setDesc();
        setBtnText();
        return view_ad_container;
    }

    private void setTitle() {
        if(StringUtil.isNotEmptyString(material.getTitle())){
            title.setText(material.getTitle());
            // Marquee text scrolls only while selected; -1 means unlimited repeats. None of this
            // is applied when the title is empty.
            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setMarqueeRepeatLimit(-1);
            title.setFocusable(true);
        }
    }
    private void setDesc(){
        if(StringUtil.isNotEmptyString(material.getDescription())){
            desc.setText(material.getDescription());
        }
        // The description scrolls whether or not the ad supplied text.
        desc.setSelected(true);
        desc.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        desc.setMarqueeRepeatLimit(-1);
        desc.setFocusable(true);
    }

    private void setBtnText(){
        // bindViewById yields null when the id is not found, so the arrow is optional in this
        // layout, unlike the button below.
        if (fake_next_img != null){
            // asGif decodes the drawable named mi_banner_next as an animated GIF and plays it in
            // the arrow view.
            Glide.with(mActivity).asGif().load(ResIdentify.getDrawableIdentify(mActivity, "mi_banner_next")).into(fake_next_img);
        }
        // GONE removes the button from layout space entirely, so the arrow takes its place. The
        // button is still dereferenced here, so the layout must contain click_btn_text.
        click_btn.setVisibility(View.GONE);
    }
    private void setImage(){
        // Uses the icon URL first, then the first image-list entry with a non-empty URL; otherwise
        // the icon is left as inflated.
        if(material.getIcon()!=null && StringUtil.isNotEmptyString(material.getIcon().getUrl())){
            Glide.with(mActivity).load(material.getIcon().getUrl()).into(icon);
        } else if(material.getImageList()!=null &&
                material.getImageList().size()>0 &&
                material.getImageList().get(0)!=null &&
                StringUtil.isNotEmptyString(material.getImageList().get(0).getUrl())){
            Glide.with(mActivity).load(material.getImageList().get(0).getUrl()).into(icon);
        }
    }

    @Override
    String getLayoutName() {
        return "native_banner_new_6";
    }
}
