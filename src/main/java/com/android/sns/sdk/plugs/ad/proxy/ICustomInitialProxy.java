package com.android.sns.sdk.plugs.ad.proxy;

import android.app.Application;
import android.content.Context;

/**
 * Starts and stops a channel's ad SDK.
 */
public interface ICustomInitialProxy {

    void initCustomApplication(Application application);

    void initCustomSDK(Context context);

    void exitCustomSDK(Context context);
}
