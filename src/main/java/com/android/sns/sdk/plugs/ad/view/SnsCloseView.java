package com.android.sns.sdk.plugs.ad.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.sns.sdk.util.ResIdentify;
import com.android.sns.sdk.util.ScreenUtil;

/**
 * Frame holding an ad's close button at its top right. It stays hidden until showBtnView.
 */
public class SnsCloseView extends FrameLayout {

    private final ImageView closeBtn;

    public SnsCloseView(Context context) {
        super(context);
        closeBtn = new ImageView(context);
        int size = ScreenUtil.dip2px(context, 24);
        addView(closeBtn, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        setVisibility(GONE);
    }

    /**
     * Shows the button with the drawable of that name.
     */
    public void showBtnView(String drawableName) {
        closeBtn.setImageResource(ResIdentify.getDrawableIdentify(getContext(), drawableName));
        setVisibility(VISIBLE);
    }

    /**
     * A tap on the button calls this listener, which closes the ad.
     */
    public void setCloseListener(View.OnClickListener listener) {
        closeBtn.setOnClickListener(listener);
    }
}
