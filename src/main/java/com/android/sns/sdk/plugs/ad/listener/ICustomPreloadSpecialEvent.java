package com.android.sns.sdk.plugs.ad.listener;

import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;

/**
 * Value class of a preloaded ad from a bidding channel.
 */
public interface ICustomPreloadSpecialEvent {

    /**
     * @param code CUSTOM_HIGH_ECPM, CUSTOM_LOW_ECPM or CUSTOM_NORMAL_ECPM
     */
    void onAdPreloadSpecial(CustomAdAdapter adapter, ErrorCode code, String reason, String msg);
}
