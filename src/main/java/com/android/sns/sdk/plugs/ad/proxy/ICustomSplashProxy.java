package com.android.sns.sdk.plugs.ad.proxy;

/**
 * Marks a channel adapter of splash ads.
 */
public interface ICustomSplashProxy {
}
