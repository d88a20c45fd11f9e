package com.android.sns.sdk.plugs.remote;

import com.android.sns.sdk.plugs.ad.ctrl.BaseAdPlacement;

/**
 * Also hears of each placement that is shown alone (an interstitial), so the one shown before it
 * can be closed.
 */
public interface IAdAloneExposureEventListener extends IAdPluginEventListener {

    void onAlonePlacementExposure(String newerAdId, BaseAdPlacement newerPlacement);
}
