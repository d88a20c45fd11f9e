package com.android.sns.sdk.plugs.pay.proxy;

import android.app.Activity;
import android.app.Application;

import com.android.sns.sdk.plugs.remote.IPaymentPluginEventListener;

/**
 * A channel's payment, as the payment plugin drives it.
 */
public interface ICustomPaymentProxy {

    void initCustomApplication(Application application);

    void initCustomActivity(Activity activity);

    /**
     * Delivers the one order whose number is given, if the channel still owes it.
     */
    void compensateOrder(Activity activity, String orderNo);

    /**
     * Delivers every order the channel still owes.
     */
    void compensateAllOrder(Activity activity);

    /**
     * payment is the SDK's payment ID; the result goes to the listener set by
     * setPaymentPluginEventListener.
     */
    void pay(Activity activity, String payment, int count);

    void setPaymentPluginEventListener(IPaymentPluginEventListener payListener);
}
