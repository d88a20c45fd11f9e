/*
 * Application-level and activity-level init hooks shared by every plugin controller.
 */
package com.android.sns.sdk.plugin.ctrl;

import android.app.Activity;
import android.app.Application;

public interface PluginBaseCtrl {

    void initPluginApplication(Application application);

    void initPluginActivity(Activity activity);
}
