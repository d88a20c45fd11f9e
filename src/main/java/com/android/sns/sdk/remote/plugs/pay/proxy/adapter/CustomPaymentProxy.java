/*
 * Sends purchases through the MiCommplatform SDK on behalf of the shared payment plugin interface.
 * initCustomApplication must run before pay, because translateChannelPayment reads the "payinfo"
 * asset through the stored context, and a null context throws out of pay uncaught. pay turns a
 * numeric payment index into a product code from that asset, builds a MiBuyInfo with a fresh
 * random order id and starts miUniPay. The SDK's result code then picks which callback fires on
 * the single listener stored by setPaymentPluginEventListener, and a successful order is first
 * reported back to the SDK as delivered. The listener may be null, and every callback is skipped
 * in that case.
 */
package com.android.sns.sdk.remote.plugs.pay.proxy.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.sns.sdk.encrypt.Base64Util;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.plugs.pay.ErrorCode;
import com.android.sns.sdk.plugs.pay.proxy.ICustomPaymentProxy;
import com.android.sns.sdk.plugs.remote.IPaymentPluginEventListener;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StreamUtil;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 小米支付
 */
public class CustomPaymentProxy implements ICustomPaymentProxy {

    private final String TAG = "CustomPaymentProxy";
    private Context mContext;
    private IPaymentPluginEventListener payListener;
    private ConfigEntry mConfig;

    /**
     * The holder class is loaded on the first getInstance call, which builds the one instance
     * then.
     */
    private static class ProxyHolder {
        private static volatile CustomPaymentProxy holder = new CustomPaymentProxy();
    }

    private CustomPaymentProxy() {
        // While the holder is being built its field is still null, so this check passes once; any
        // later construction, for example by reflection, throws.
        if (ProxyHolder.holder != null)
            throw new RuntimeException("class not allow new instance");
    }

    public static CustomPaymentProxy getInstance() {
        return ProxyHolder.holder;
    }

    @Override
    public void initCustomApplication(Application application) {
        mContext = application.getApplicationContext();
        SDKLog.d(TAG, "init pay custom with application...");
    }

    @Override
    public void initCustomActivity(Activity activity) {

    }

    @Override
    public void compensateOrder(Activity activity, String orderNo) {

    }

    @Override
    public void compensateAllOrder(Activity activity) {

    }

    @Override
    public void pay(Activity activity, final String payment, int count) {
        SDKLog.i(TAG, "小米支付 " + payment);
        String payType = translateChannelPayment(payment);
        if (StringUtil.isNotEmptyString(payType)) {
            // 生成自己订单号
            final String cpOrderID = UUID.randomUUID().toString();
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            miBuyInfo.setCpOrderId(cpOrderID);
            miBuyInfo.setProductCode(payType);
            miBuyInfo.setCount(count);
            // The listener is invoked by the SDK later; payment and cpOrderID are captured so the
            // callbacks can report them.
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {

                    switch (code) {

                        case 0:
                            //购买成功
                            notifyChannel(cpOrderID);
                            if (payListener != null)
                                payListener.onPaySuccess(payment);
                            break;
                        case -18004:
                            //用户取消购买
                            if (payListener != null)
                                payListener.onPayCancel(payment);
                            break;
                        case -18006:
                            // 此状态不回调
                            break;
                        // Any code other than 0, -18004 and -18006 lands here, and the raw code is
                        // formatted into the failure message.
                        case -18003:
                        default:
                            //购买失败
                            if (payListener != null)
                                payListener.onPayFailed(payment, StringUtil.formatErrorCode(code, "购买失败."));
                            break;
                    }
                }
            });
        } else {
            // Reached when translation returned null, meaning the asset was missing, unreadable,
            // or had no entry for this index.
            if (payListener != null)
                payListener.onPayFailed(payment, StringUtil.formatErrorCode(ErrorCode.ERROR_PAYMENT.getCode(),
                        ErrorCode.ERROR_PAYMENT.getMsg()));
        }

    }


    /**
     * Reports the order as delivered, with a fixed success message, keyed by the same order id
     * that was sent in the purchase.
     */
    private void notifyChannel(String cpOrderID) {
        MiReportOrder order = new MiReportOrder();
        order.setCpOrderId(cpOrderID);
        order.setDelivery(true);
        order.setErrMsg("发货成功");
        MiCommplatform.getInstance().miReportOrder(order);
    }

    @Override
    public void setPaymentPluginEventListener(IPaymentPluginEventListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Reads the asset as UTF-8 text, Base64-decodes it and treats the result as a comma-separated
     * list indexed by the payment number. Example: decoded "a,b,c" and payment "1" gives "b";
     * payment "3" is past the end and gives null. A list without any comma, a non-numeric payment
     * or a read error also yields null.
     */
    private String translateChannelPayment(String payment) {

        try {
            InputStream config = mContext.getResources().getAssets().open("payinfo");
            String payInfo = StreamUtil.inputStreamToString(config, "UTF-8");
            payInfo = Base64Util.decode(payInfo);
            if (StringUtil.isNotEmptyString(payInfo)) {
                if (payInfo.contains(",")) {
                    String[] paymentInfo = payInfo.split(",");
                    if (paymentInfo != null && paymentInfo.length > 0) {
                        Integer goodId = Integer.valueOf(payment);
                        if (goodId < paymentInfo.length) {
                            SDKLog.i(TAG, payment + " 转化为计费点 " + paymentInfo[goodId]);
                            return paymentInfo[goodId];
                        }
                    }
                }
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {

        }
        return null;
    }
}
