package com.android.sns.sdk.plugs.remote;

/**
 * Hears how a channel login ended: code 0 is success, and uid is the channel account then.
 */
public interface ILoginResultListener {

    void onLoginResult(int code, String uid);
}
