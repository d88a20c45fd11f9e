/*
 * Renders a native feed ad as a banner. bindViewAction hands one container to the material's
 * registerView as the only click and the only download target, then fills the icon, title,
 * description and animated button from the material. mActivity is set at the start of
 * bindViewAction because the fill steps that follow resolve drawables and load images through it.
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

public class SelfBannerLayout7 extends BaseNativeBannerLayout {
    @BindView(id = "view_ad_container")
    private FrameLayout view_ad_container;

    @BindView(id = "view_ad_image")
    private ImageView ad_image;

    @BindView(id = "view_icon")
    private ImageView icon;

    @BindView(id = "view_title")
    private TextView title;

    @BindView(id = "view_desc")
    private TextView desc;

    @BindView(id = "ad_logo")
    private ImageView logo;

    @BindView(id = "ad_logo2")
    private ImageView logo2;

    @BindView(id = "fake_close_btn")
    private ImageView fake_close;

    @BindView(id = "click_btn_text")
    private Button click_btn;

    @BindView(id = "fake_next_image")
    private ImageView fake_next_img;

    public SelfBannerLayout7(Activity activity, MMFeedAd ad) {
        super(activity, ad);
    }

    @Override
    public View bindViewAction(Activity mActivity) {
        // Stored before anything else because setImage and setBtnText use mActivity for Glide and
        // for resource lookups by name.
        this.mActivity = mActivity;
        // The next-arrow image gets its drawable resolved by name but is hidden at once, so it
        // takes no space in the banner.
        fake_next_img.setBackgroundResource(ResIdentify.getDrawableIdentify(mActivity, "fake_next"));
        fake_next_img.setVisibility(View.GONE);
        // The same container is the sole entry in both the click list and the download list, so a
        // tap anywhere on the banner counts for either action.
        List<View> clickTag = new ArrayList<>();
        clickTag.add(view_ad_container);
        List<View> downloadTag = new ArrayList<>();
        downloadTag.add(view_ad_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Registration runs before any text or image is filled in, and the container is passed in
        // both view slots as well as in both lists.
        material.registerView(mActivity, view_ad_container, view_ad_container, clickTag, downloadTag, params, mediaListener, mediaListener);
        setImage();
        setTitle();
        setDesc();
        setBtnText();

        return view_ad_container;
    }

    private void setTitle() {
        // With no title the text view keeps whatever the layout set. With a title it scrolls as an
        // endless marquee (repeat limit -1), which also needs the selected state and focusability.
        if(StringUtil.isNotEmptyString(material.getTitle())) {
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
        }
        // Unlike the title, the marquee setup runs even when the description is empty, so any text
        // the layout already holds still scrolls.
        desc.setSelected(true);
        desc.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        desc.setMarqueeRepeatLimit(-1);
        desc.setFocusable(true);
    }

    private void setBtnText() {
        // The button shows a gift drawable instead of call-to-action text, and it starts the
        // shared mAnimation each time this runs.
        click_btn.setBackgroundResource(ResIdentify.getDrawableIdentify(mActivity, "mi_ic_gift"));
        click_btn.startAnimation(mAnimation);
    }

    private void setImage() {
        // The icon URL is preferred, and the first entry of the image list is the fallback, loaded
        // into the same small icon view. If neither has a non-empty URL, the icon view is left as
        // laid out.
        if (material.getIcon() != null && StringUtil.isNotEmptyString(material.getIcon().getUrl())) {
            Glide.with(mActivity).load(material.getIcon().getUrl()).into(icon);
        } else if (material.getImageList() != null && material.getImageList().size() > 0
                && material.getImageList().get(0) != null && StringUtil.isNotEmptyString(material.getImageList().get(0).getUrl())) {
            Glide.with(mActivity).load(material.getImageList().get(0).getUrl()).into(icon);
        }
    }

    @Override
    String getLayoutName() {
        return "native_banner_new_6";
    }
}
