/*
 * Maps a plugin jar name, compared ignoring case, to its controller instance. It loads or binds
 * the remote plugin first so the returned controller is ready for initPluginApplication. Unknown
 * names give null.
 */
package com.android.sns.sdk.plugin.ctrl;

import com.android.sns.sdk.constant.GlobalConstants;

public class PluginRegistry {

    public static final String advertPluginRemote = GlobalConstants.ADVERT_PLUGIN_REMOTE;
    public static final String loginPluginRemote = GlobalConstants.LOGIN_PLUGIN_REMOTE;
    public static final String paymentPluginRemote = GlobalConstants.PAYMENT_PLUGIN_REMOTE;
    public static final String analysePluginRemote = GlobalConstants.ANALYSE_PLUGIN_REMOTE;

    /**
     * Each call repeats the load or bind step. For login and payment this returns early once the
     * plugin is loaded, and a name equal to LOGIN_PLUGIN_REMOTE in any letter case gives
     * LoginPlugCtrl.
     */
    public static final <T extends PluginBaseCtrl> PluginBaseCtrl getPluginCtrl(String jarName) {
        if (advertPluginRemote.equalsIgnoreCase(jarName)) {
            AdvertPluginCtrl.getInstance().bindRemoteCtrl();
            return AdvertPluginCtrl.getInstance();
        } else if (loginPluginRemote.equalsIgnoreCase(jarName)) {
            LoginPlugCtrl.getInstance().loadRemoteCtrl();
            return LoginPlugCtrl.getInstance();
        } else if (paymentPluginRemote.equalsIgnoreCase(jarName)) {
            PaymentPlugCtrl.getInstance().loadRemoteCtrl();
            return PaymentPlugCtrl.getInstance();
        } else if (analysePluginRemote.equalsIgnoreCase(jarName)) {
            AnalysePluginCtrl.getInstance().bindRemoteCtrl();
            return AnalysePluginCtrl.getInstance();
        }

        return null;
    }
}
