package com.android.sns.sdk.plugs.ad.listener;

import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * What an adapter tells the placement that drives it, through CustomAdAdapter's callbackXxx
 * helpers.
 */
public interface ICustomBaseEvent {

    void onAdRequestDone();

    /**
     * @param msg "code|message", as StringUtil.formatErrorCode builds it
     */
    void onAdRequestFailed(ErrorCode code, String msg);

    void onAdShown();

    void onAdClick();

    void onAdClose();

    void onAdReward();

    void onVideoPlayComplete();

    /**
     * @param progress how far the video had played; 0 for a skip
     */
    void onVideoPlayCancel(long progress);
}
