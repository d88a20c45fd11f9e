package com.android.sns.sdk.plugs.remote;

import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * Ad events of one placement. showPosition is 1 for a banner and 3 for an interstitial.
 */
public interface IAdPluginEventListener {

    void onLoaded(String adId);

    void onLoadFailed(String adId, ErrorCode errorCode);

    void onExposure(String adId, int showPosition);

    void onClicked(String adId);

    void onClosed(String adId, int showPosition);

    void onReward(String adId);
}
