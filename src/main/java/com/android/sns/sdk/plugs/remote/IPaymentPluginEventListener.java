package com.android.sns.sdk.plugs.remote;

/**
 * Results the payment plugin sends back to the SDK.
 */
public interface IPaymentPluginEventListener {

    void onPaySuccess(String goodsId);

    void onPayCancel(String goodsId);

    void onPayFailed(String goodsId, String msg);
}
