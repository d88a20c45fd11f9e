/*
 * Passes the four remote plugin names from GlobalConstants to one registered callback when
 * loadPlugins runs. The instance comes from a holder class, and setCallback returns it so the
 * calls chain as getInstance().setCallback(cb).loadPlugins().
 */
package com.android.sns.sdk.plugin.ctrl;

import com.android.sns.sdk.constant.GlobalConstants;

/**
 * 本类专门用于加载各种插件
 *
 */
public final class PluginInitializer {


    /**
     * 插件初始化
     *
     */
    public interface PluginCallback {
        void onPluginsReady(String ... plugNames);
    }

    private PluginInitializer() {
        // Any construction after the holder's instance exists is rejected.
        if (PluginInitializerHolder.instance != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    private PluginCallback callback;

    public static PluginInitializer getInstance() {
        return PluginInitializerHolder.instance;
    }

    public PluginInitializer setCallback(PluginCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 插件加载，将各插件名称回调给调用方
     */
    public void loadPlugins() {
        // Without a callback the call does nothing; each setCallback replaces the previous
        // callback.
        if (callback != null) {
            callback.onPluginsReady(GlobalConstants.ADVERT_PLUGIN_REMOTE,
                    GlobalConstants.LOGIN_PLUGIN_REMOTE,
                    GlobalConstants.PAYMENT_PLUGIN_REMOTE,
                    GlobalConstants.ANALYSE_PLUGIN_REMOTE);
        }
    }



    private static class PluginInitializerHolder {
        private static volatile PluginInitializer instance = new PluginInitializer();
    }
}
