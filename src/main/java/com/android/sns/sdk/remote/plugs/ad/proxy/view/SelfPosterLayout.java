/*
 * Renders a native feed ad as a poster card whose extra parts appear only once the host sets later
 * conditions. The bottom bar shows after setViewLocParams gets a size of at least 200 by 100, and
 * the rainbow background and poster backdrop show after setViewExtraExposureParams gets full
 * opacity. bindViewAction registers the root for clicks and the install text for downloads, and
 * loads the first image or else the icon. If there is neither, it reports an empty image to
 * layoutCloseListener. The close button only forwards to that listener.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sns.sdk.annotation.BindView;
import com.android.sns.sdk.plugs.ad.view.MarqueeView;
import com.android.sns.sdk.util.ResIdentify;
import com.android.sns.sdk.util.StringUtil;
import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class SelfPosterLayout extends BaseNativeAdLayout {

    @BindView(id = "background")
    private MarqueeView rainbowBg;

    @BindView(id = "native_ad_title")
    private TextView title;

    @BindView(id = "native_ad_desc")
    private TextView desc;

    @BindView(id = "native_ad_install_btn")
    private TextView installBtn;

    @BindView(id = "ad_flag")
    private ImageView flag;

    @BindView(id = "native_close")
    private ImageButton close;

    @BindView(id = "ad_bottom_layout")
    private RelativeLayout bottomLayout;

    @BindView(id = "ad_media")
    private ImageView adImage;

    @BindView(id = "ad_view")
    private FrameLayout adLayout;

    @BindView(id = "native_video_view")
    private FrameLayout root;

    public SelfPosterLayout(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    public View bindViewAction(Activity mActivity) {
        this.mActivity = mActivity;
        // Hidden until setViewLocParams reports enough room.
        bottomLayout.setVisibility(View.GONE);
        List<View> clickTag = new ArrayList<>();
        clickTag.add(root);
        List<View> downloadTag = new ArrayList<>();
        downloadTag.add(installBtn);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The media goes into adImage inside adLayout, and adLayout, not the root, is what this
        // method returns as the ad's view.
        material.registerView(mActivity, adLayout, adImage, clickTag, downloadTag, params, mediaListener, mediaListener);

        if (material.getImageList() != null && material.getImageList().size() > 0) {
            if (adImage != null) {
                Glide.with(mActivity).load(material.getImageList().get(0).getUrl()).into(adImage);
            }
        } else if (material.getIcon() != null && StringUtil.isNotEmptyString(material.getIcon().getUrl())) {
            if (adImage != null) {
                Glide.with(mActivity).load(material.getIcon().getUrl()).into(adImage);
            }
        } else {
            // With no image at all, the rainbow is hidden and adLayout is made invisible while
            // still keeping its space. The listener is then told, so it can act on the empty
            // render.
            rainbowBg.setVisibility(View.GONE);
            adLayout.setVisibility(View.INVISIBLE);
            if (layoutCloseListener != null) {
                layoutCloseListener.onViewRenderEmptyImage();
            }
        }

        // Unlike the other fill steps, the title and description are set without any emptiness
        // check.
        title.setText(material.getTitle());
        desc.setText(material.getDescription());
        // The button label is always a fixed string resource looked up by name, never the ad's
        // call-to-action text.
        installBtn.setText(ResIdentify.getStringIdentify(mActivity.getApplicationContext(), "ad_btn_detail"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutCloseListener != null) {
                    layoutCloseListener.onViewCtrlClose();
                }
            }
        });
        return adLayout;
    }

    @Override
    String getLayoutName() {

        return "native_free_ad";
    }

    @Override
    public void setViewExtraExposureParams(boolean showRatio, float viewAlpha) {
        super.setViewExtraExposureParams(showRatio, viewAlpha);
        if (adImage != null) {
            // The alpha is applied to the ad image only; the rest of the card keeps its own
            // opacity.
            adImage.setAlpha(viewAlpha);
        }
        // Exact comparison: only a value of exactly 1.0 turns on the rainbow and the backdrop, and
        // nothing here turns them off again for a lower value.
        if (viewAlpha == 1.0) {
            rainbowBg.setVisibility(View.VISIBLE);
            adLayout.setBackgroundResource(ResIdentify.getDrawableIdentify(mActivity.getApplicationContext(), "mi_poster_bg"));
        }
    }

    @Override
    public void setViewLocParams(int wid, int hei) {
        super.setViewLocParams(wid, hei);

        // Both bounds are inclusive, so 200 by 100 shows the bar and 199 by 300 does not. A later,
        // smaller size does not hide the bar again.
        if (wid >= 200 && hei >= 100) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }


}
