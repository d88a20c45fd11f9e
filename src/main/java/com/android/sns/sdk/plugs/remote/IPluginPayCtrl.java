package com.android.sns.sdk.plugs.remote;

import android.app.Activity;

import com.android.sns.sdk.plugin.ctrl.PluginBaseCtrl;

/**
 * The payment plugin's controller, as PaymentPlugCtrl drives it.
 */
public interface IPluginPayCtrl extends PluginBaseCtrl {

    /**
     * A guid of "ALL" compensates every order.
     */
    void compensate(Activity activity, String guid);

    /**
     * The Xiaomi controller passes type unchanged to its payment proxy.
     */
    void pay(Activity activity, String goodsId, int type);

    /**
     * Receives the payment results.
     */
    void setPaymentEventListener(IPaymentPluginEventListener listener);

    String getPluginInfo();
}
