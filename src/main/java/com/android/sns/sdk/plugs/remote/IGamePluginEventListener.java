package com.android.sns.sdk.plugs.remote;

/**
 * Events the login plugin sends back to the SDK.
 */
public interface IGamePluginEventListener {

    void initDone(boolean blockGame);

    void channelExit();
}
