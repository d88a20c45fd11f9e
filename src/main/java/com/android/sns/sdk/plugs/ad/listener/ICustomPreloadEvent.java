package com.android.sns.sdk.plugs.ad.listener;

import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;

/**
 * Result of a preload request, heard by AdPreloadManager.
 */
public interface ICustomPreloadEvent {

    void onAdPreloadDone(CustomAdAdapter adapter, String reason, String msg);

    /**
     * @param msg "code|message"; AdPreloadManager splits it on "|"
     */
    void onAdPreloadFailed(CustomAdAdapter adapter, ErrorCode code, String msg);
}
