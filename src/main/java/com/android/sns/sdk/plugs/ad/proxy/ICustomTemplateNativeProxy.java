package com.android.sns.sdk.plugs.ad.proxy;

import android.app.Activity;
import android.view.View;

/**
 * Marks a channel adapter of template native ads (rendered by the channel SDK).
 */
public interface ICustomTemplateNativeProxy {

    /**
     * The view to show the ad in, made from layoutId; null when the channel SDK renders into the
     * container itself.
     */
    View inflateView(Activity activity, int layoutId);
}
