package com.android.sns.sdk.plugs.remote;

import com.android.sns.sdk.entry.SDKResponseEntry;
import com.android.sns.sdk.plugin.ctrl.PluginBaseCtrl;
import com.android.sns.sdk.plugs.ad.ctrl.BaseAdPlacement;

/**
 * The ad plugin's controller, as AdvertPluginCtrl drives it.
 */
public interface IPluginAdvertCtrl extends PluginBaseCtrl {

    /**
     * Gives the plugin the SDK response it works from.
     */
    void initAdvertPluginCtrl(SDKResponseEntry response);

    /**
     * Looks up the placement for an ad id.
     */
    BaseAdPlacement getPlacementById(String adId);

    /**
     * Text naming the plugin.
     */
    String getPluginInfo();

    /**
     * An empty id closes every banner.
     */
    void closeBannerView(String adId);

    void clickPosterView(String adId);

    /**
     * An empty id closes every poster.
     */
    void closePosterView(String adId);
}
