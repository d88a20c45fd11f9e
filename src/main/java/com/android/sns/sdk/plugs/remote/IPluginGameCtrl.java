package com.android.sns.sdk.plugs.remote;

import android.app.Activity;
import android.content.Intent;

import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.plugin.ctrl.PluginBaseCtrl;

/**
 * The login and channel plugin's controller, as LoginPlugCtrl drives it.
 */
public interface IPluginGameCtrl extends PluginBaseCtrl {

    void showMoreRecommend(Activity activity);

    void toGameCenter(Activity activity);

    void toChannelAppStore(Activity activity);

    /**
     * The listener may be null.
     */
    void channelLogin(Activity activity, ILoginResultListener listener);

    /**
     * Forwarded from the activity's onActivityResult. The Xiaomi controller only logs it, because
     * its login answers through its own listener.
     */
    void channelLoginActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The Xiaomi controller only logs this call.
     */
    void initLoginPluginCtrl(ConfigEntry config);

    /**
     * Returns false when the channel has no exit of its own, so the SDK shows its exit dialog.
     */
    boolean channelExit(Activity activity);

    void channelComment(Activity activity);

    /**
     * Receives initDone and channelExit from the Xiaomi controller. Events that arrive while no
     * listener is set are dropped.
     */
    void setGamePluginEventListener(IGamePluginEventListener listener);

    String getPluginInfo();
}
