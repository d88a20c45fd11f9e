package com.android.sns.sdk.plugs.remote;

/**
 * Optional OAA plugin, loaded by OAAProxyLoader when a channel ships one.
 */
public interface IOAAProxy {
}
