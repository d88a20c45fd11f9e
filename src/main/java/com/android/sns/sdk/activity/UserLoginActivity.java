package com.android.sns.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.sns.sdk.plugin.ctrl.LoginPlugCtrl;
import com.android.sns.sdk.plugin.ctrl.PluginLoginCallback;
import com.android.sns.sdk.plugin.ctrl.PluginRegistry;
import com.android.sns.sdk.plugs.remote.ILoginResultListener;
import com.android.sns.sdk.util.SDKLog;

/**
 * 渠道登陆页: a translucent page that waits for the login plugin's init-done signal (replayed by
 * LoginPlugCtrl when it came before the page), then logs in and finishes when the login answers.
 */
public class UserLoginActivity extends Activity implements PluginLoginCallback.LoginStateListener {

    private static final String TAG = "UserLoginActivity";

    private LoginPlugCtrl loginCtrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the registry holds a LoginPlugCtrl under this name; any other type throws
        // ClassCastException.
        loginCtrl = (LoginPlugCtrl) PluginRegistry.getPluginCtrl(PluginRegistry.loginPluginRemote);
        // loginCtrl is set before registering, because a signal that came earlier is replayed to
        // this listener.
        loginCtrl.setLoginStateListener(this);
    }

    @Override
    public void onInitDone(boolean blockGame) {
        SDKLog.i(TAG, "login plugin init done, block game " + blockGame);
        loginCtrl.login(this, new ILoginResultListener() {
            @Override
            public void onLoginResult(int code, String uid) {
                SDKLog.i(TAG, "login result " + code + " uid " + uid);
                // Finishes on any result code, success or not.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on results of activities the login plugin started from this page.
        loginCtrl.loginActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Drops this page as the listener, so a later init-done signal is kept for the next page.
     */
    @Override
    protected void onDestroy() {
        loginCtrl.setLoginStateListener(null);
        super.onDestroy();
    }
}
