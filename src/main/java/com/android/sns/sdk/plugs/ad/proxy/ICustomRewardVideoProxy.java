package com.android.sns.sdk.plugs.ad.proxy;

/**
 * Marks a channel adapter of reward video ads.
 */
public interface ICustomRewardVideoProxy {
}
