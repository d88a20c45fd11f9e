package com.android.sns.sdk.plugs.ad.proxy;

/**
 * Marks a channel adapter of banner ads.
 */
public interface ICustomBannerProxy {
}
