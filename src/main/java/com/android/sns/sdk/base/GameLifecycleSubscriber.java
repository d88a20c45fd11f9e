package com.android.sns.sdk.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle events handed on by SnsApplicationCtrl. Every hook does nothing here;
 * subscribers override the ones they need.
 */
public abstract class GameLifecycleSubscriber {

    /**
     * The hooks are protected; SnsApplicationCtrl calls them from the same package.
     */
    protected void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
    }

    protected void onActivityStopped(Activity activity) {
    }

    protected void onActivityDestroyed(Activity activity) {
    }
}
