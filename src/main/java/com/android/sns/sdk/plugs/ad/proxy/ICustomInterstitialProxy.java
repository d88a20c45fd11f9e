package com.android.sns.sdk.plugs.ad.proxy;

/**
 * Marks a channel adapter of interstitial ads.
 */
public interface ICustomInterstitialProxy {
}
