/*
 * Lets a screen receive the login plugin's init-done result.
 */
package com.android.sns.sdk.plugin.ctrl;

public interface PluginLoginCallback {

    void setLoginStateListener(LoginStateListener listener);

    interface LoginStateListener {

        /**
         * result carries the plugin's blockGame flag.
         */
        void onInitDone(boolean result);
    }
}
