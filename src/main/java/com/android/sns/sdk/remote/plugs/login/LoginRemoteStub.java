package com.android.sns.sdk.remote.plugs.login;

import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;

/**
 * Entry of the login plugin, created by class name (GlobalConstants.LOGIN_PLUGIN_REMOTE).
 */
public class LoginRemoteStub implements IRemoteCtrlStub {

    @Override
    public Object stub() {
        // Each stub returns the one MiGameCtrl instance, so several stubs never make a second
        // controller.
        return MiGameCtrl.getInstance();
    }
}
