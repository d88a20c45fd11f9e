package com.android.sns.sdk.remote.plugs.pay;

import android.app.Activity;
import android.app.Application;

import com.android.sns.sdk.plugs.pay.proxy.ICustomPaymentProxy;
import com.android.sns.sdk.plugs.remote.IPaymentPluginEventListener;
import com.android.sns.sdk.plugs.remote.IPluginPayCtrl;
import com.android.sns.sdk.remote.plugs.pay.proxy.adapter.CustomPaymentProxy;
import com.android.sns.sdk.util.SDKLog;

/**
 * 小米支付插件: hands every call on to the Xiaomi payment proxy.
 */
public final class MiPayCtrl implements IPluginPayCtrl {

    private static final String TAG = "MiPayCtrl";
    private static final String PLUGIN_INFO = "mi pay plugin 1.0";

    /**
     * Fetched once when this controller is built, and used for every call.
     */
    private final ICustomPaymentProxy paymentProxy = CustomPaymentProxy.getInstance();

    private static class PayCtrlHolder {
        private static volatile MiPayCtrl instance = new MiPayCtrl();
    }

    private MiPayCtrl() {
        // Blocks a second instance. The first construction passes while the holder's field is
        // still null.
        if (PayCtrlHolder.instance != null)
            throw new RuntimeException("class not allow new instance");
    }

    public static MiPayCtrl getInstance() {
        return PayCtrlHolder.instance;
    }

    @Override
    public void initPluginApplication(Application application) {
        // The proxy's application init runs before its activity init only if the host calls the
        // hooks in that order.
        SDKLog.d(TAG, "init mi pay plugin with application...");
        paymentProxy.initCustomApplication(application);
    }

    @Override
    public void initPluginActivity(Activity activity) {
        paymentProxy.initCustomActivity(activity);
    }

    /**
     * A guid of "ALL" compensates every order; any other value names one order.
     */
    @Override
    public void compensate(Activity activity, String guid) {
        SDKLog.i(TAG, "补单 " + guid);
        // An exact, case-sensitive match. A null guid goes to compensateOrder as a single order.
        if ("ALL".equals(guid)) {
            paymentProxy.compensateAllOrder(activity);
        } else {
            paymentProxy.compensateOrder(activity, guid);
        }
    }

    @Override
    public void pay(Activity activity, String goodsId, int type) {
        paymentProxy.pay(activity, goodsId, type);
    }

    @Override
    public void setPaymentEventListener(IPaymentPluginEventListener listener) {
        paymentProxy.setPaymentPluginEventListener(listener);
    }

    @Override
    public String getPluginInfo() {
        return PLUGIN_INFO;
    }
}
