/*
 * Banner rendering of an MMFeedAd showing only an icon, a title and a description, inflated from
 * native_banner_new_default. bindViewAction registers the ad container with the ad object, fills
 * the bound views in order (image, title, description) and returns the container for the caller to
 * attach. An empty title or description is replaced by a string resource.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class DefaultBannerLayout extends BaseNativeBannerLayout {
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

    public DefaultBannerLayout(Activity mActivity, MMFeedAd material) {
        super(mActivity, material);
    }

    @Override
    public View bindViewAction(Activity mActivity) {
        // Replaces the activity given at construction, so Glide and the resource lookups below use
        // the activity passed to this call.
        this.mActivity = mActivity;
        List<View> list = new ArrayList<>();
        list.add(view_ad_container);
        List<View> list1 = new ArrayList<>();
        list1.add(view_ad_container);
        // The container fills every view slot and is the only entry in both lists, and
        // mediaListener fills both listener slots. setMediaListener must therefore be called
        // before this method.
        material.registerView(mActivity, view_ad_container, view_ad_container, list, list1,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
                mediaListener, mediaListener);
        setImage();
        setTitle();
        setDesc();
        return view_ad_container;
    }

    private void setTitle() {
        if(StringUtil.isNotEmptyString(material.getTitle())){
            title.setText(material.getTitle());
            // A marquee TextView scrolls only while selected; a repeat limit of -1 makes it scroll
            // without end.
            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setMarqueeRepeatLimit(-1);
            title.setFocusable(true);
        }else{
            // The fallback comes from the string resource named ad_title, and the marquee setup is
            // skipped for it.
            title.setText(ResIdentify.getStringIdentify(mActivity,"ad_title"));
        }
    }
    private void setDesc(){
        if(StringUtil.isNotEmptyString(material.getDescription())){
            desc.setText(material.getDescription());
        }else{
            desc.setText(ResIdentify.getStringIdentify(mActivity,"ad_content"));
        }
        // The description gets scrolling in both branches, whether it shows the ad's text or the
        // ad_content fallback.
        desc.setSelected(true);
        desc.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        desc.setMarqueeRepeatLimit(-1);
        desc.setFocusable(true);

    }
    private void setImage(){
        // Uses the icon URL first, then the first entry of the image list. Each null or size check
        // guards the chained call after it. When neither source has a non-empty URL, the icon
        // keeps whatever the layout defines.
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
        return "native_banner_new_default";
    }
}
