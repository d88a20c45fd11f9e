package com.android.sns.sdk.plugs.ad.proxy;

/**
 * An adapter whose channel bids: its ad has a price.
 */
public interface ICustomBiddingProxy {

    int getECPM();
}
