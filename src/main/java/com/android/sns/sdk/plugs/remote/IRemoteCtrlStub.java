package com.android.sns.sdk.plugs.remote;

/**
 * Entry class of a remote plugin. It is created by class name with its no-argument constructor,
 * and stub() hands back the plugin's controller.
 */
public interface IRemoteCtrlStub {

    /**
     * Returns Object, so the caller must cast it to the controller interface it expects, such as
     * IPluginPayCtrl.
     */
    Object stub();
}
