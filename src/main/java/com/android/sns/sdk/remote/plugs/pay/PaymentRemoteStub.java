package com.android.sns.sdk.remote.plugs.pay;

import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;

/**
 * Entry of the payment plugin, created by class name (GlobalConstants.PAYMENT_PLUGIN_REMOTE).
 */
public class PaymentRemoteStub implements IRemoteCtrlStub {

    @Override
    public Object stub() {
        // Each stub returns the one MiPayCtrl instance, so several stubs never make a second
        // controller.
        return MiPayCtrl.getInstance();
    }
}
