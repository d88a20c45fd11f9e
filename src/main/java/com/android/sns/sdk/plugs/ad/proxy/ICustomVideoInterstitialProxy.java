package com.android.sns.sdk.plugs.ad.proxy;

/**
 * Marks a channel adapter of full-screen video interstitial ads.
 */
public interface ICustomVideoInterstitialProxy {
}
