package com.android.sns.sdk.plugs.remote;

import com.android.sns.sdk.plugin.ctrl.PluginBaseCtrl;

/**
 * The analyse plugin's controller, as AnalysePluginCtrl drives it.
 */
public interface IPluginAnalyseCtrl extends PluginBaseCtrl {

    /**
     * Text naming the plugin.
     */
    String getPluginInfo();
}
