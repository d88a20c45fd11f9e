/*
 * Wraps a payment plugin created by reflection, held as a single instance. loadRemoteCtrl must run
 * first. initPluginApplication then registers PaymentMsgReceiver with MessageDispatch, and
 * initPluginActivity attaches paymentListener to the plugin. A PaymentMsg starts a payment of type
 * 1 using its message ID as the goods id, and COMPENSATE_ORDER requests compensation for one order
 * or for all. Each plugin result is reported as a PayResult event; success also goes to Unity, and
 * cancel or failure shows a toast.
 */
package com.android.sns.sdk.plugin.ctrl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import com.android.sns.sdk.base.SnsApplicationCtrl;
import com.android.sns.sdk.constant.Constants;
import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.msg.ICommunicateIDMessage;
import com.android.sns.sdk.msg.IMessageReceiver;
import com.android.sns.sdk.msg.MessageDelivery;
import com.android.sns.sdk.msg.MessageDispatch;
import com.android.sns.sdk.msg.MessageTranslator;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugs.remote.IPaymentPluginEventListener;
import com.android.sns.sdk.plugs.remote.IPluginPayCtrl;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;
import com.android.sns.sdk.ref.ReflectHelper;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;

public class PaymentPlugCtrl implements PluginBaseCtrl {

    private IPluginPayCtrl payCtrl;
    private final PaymentMsgReceiver msgReceiver;
    /**
     * PayResult values take the form goodsId_1 on success, goodsId_2 on cancel and goodsId_0_msg
     * on failure; goods "gem10" succeeding reports "gem10_1". Only success forwards the goods id
     * to Unity and to reflectPaySuccess.
     */
    private IPaymentPluginEventListener paymentListener = new IPaymentPluginEventListener() {
        @Override
        public void onPaySuccess(String goodsId) {
            SDKLog.i("PaymentPlugsCtrl", "支付成功");

            MessageDispatch.getInstance().sendSimpleMessageToUnity(goodsId);
            ProgressReport.reportCustomEvent(SnsApplicationCtrl.getInstance().getApplicationContext(), "PayResult", goodsId + "_1");

            reflectPaySuccess(goodsId);
        }

        @Override
        public void onPayCancel(String goodsId) {
            SDKLog.i("PaymentPlugsCtrl", "支付取消");
            showToast("支付取消");

            ProgressReport.reportCustomEvent(SnsApplicationCtrl.getInstance().getApplicationContext(), "PayResult", goodsId + "_2");
        }

        @Override
        public void onPayFailed(String goodsId, String msg) {
            SDKLog.e("PaymentPlugsCtrl", goodsId + " 支付失败 " + msg);
            showToast(msg);

            ProgressReport.reportCustomEvent(SnsApplicationCtrl.getInstance().getApplicationContext(), "PayResult", goodsId + "_0_" + msg);
        }
    };

    /**
     * Runs once from PaymentHolder's initializer, while PaymentHolder.instance still reads null.
     * Any later call throws.
     */
    private PaymentPlugCtrl() {
        if (PaymentHolder.instance != null) {
            throw new RuntimeException("class not allow new instance");
        }

        this.msgReceiver = new PaymentMsgReceiver();
    }

    /**
     * Posts to the UI thread so it can be called from any thread. It is skipped when there is no
     * game activity or the activity is finishing.
     */
    private void showToast(final String msg) {
        final Activity activity = SnsApplicationCtrl.getInstance().getGameActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * @param goodsId 商品id
     */
    private void reflectPaySuccess(String goodsId) {
        SDKLog.w("PaymentPlugsCtrl", "反射调用支付成功, " + goodsId);
        if (Constants.DECOMPOSE) {
            Object obj = ReflectHelper.Static.getFieldObject("com.android.sns.sdk.decompose.SNSGameApi", "LISTENER");
            ReflectHelper.invokeDeclaredMethod(obj, "onPaySuccess", new Class[]{String.class}, goodsId);
        }
    }

    static PaymentPlugCtrl getInstance() {
        return PaymentHolder.instance;
    }

    @Override
    public void initPluginApplication(Application application) {
        if (payCtrl != null) {
            payCtrl.initPluginApplication(application);
            MessageDispatch.getInstance().registerReceiver(msgReceiver);
        }
    }

    /**
     * The listener is attached here rather than in loadRemoteCtrl, so plugin results are delivered
     * only after this runs with a loaded plugin.
     */
    @Override
    public void initPluginActivity(Activity activity) {
        if (payCtrl != null) {
            payCtrl.initPluginActivity(activity);
            setPaymentListener(paymentListener);
        }
    }

    /**
     * guid is either one order id taken from the message, or "ALL".
     */
    private void compensateOrder(Activity activity, String guid) {
        if (payCtrl != null) {
            payCtrl.compensate(activity, guid);
        }
    }

    /**
     * 支付
     *
     * @param goodId 商品id
     * @param type   支付方式
     */
    private void pay(Activity activity, String goodId, int type) {
        // type is forwarded unchanged; the receiver always passes 1.
        if (payCtrl != null) {
            payCtrl.pay(activity, goodId, type);
        }
    }

    /**
     * 注册支付事件
     */
    private void setPaymentListener(IPaymentPluginEventListener payListener) {
        if (payCtrl != null) {
            payCtrl.setPaymentEventListener(payListener);
        }
    }

    /**
     * 动态加载支付插件
     */
    void loadRemoteCtrl() {
        // Locking on this means concurrent callers create at most one stub. A null stub, or a
        // stub() result that is not an IPluginPayCtrl, leaves payCtrl null and every method inert.
        synchronized (this) {
            if (null != payCtrl) {
                return;
            }

            IRemoteCtrlStub loadRemoteCtrlStub = ReflectHelper.createInstanceByName(GlobalConstants.PAYMENT_PLUGIN_REMOTE,
                    new Class[0], new Object[0]);
            if (null != loadRemoteCtrlStub) {
                Object loadStub = loadRemoteCtrlStub.stub();
                if (loadStub instanceof IPluginPayCtrl)
                    payCtrl = (IPluginPayCtrl) loadStub;
            } else {
                SDKLog.d("PaymentPlugsCtrl", "stub is null");
            }

            if (payCtrl != null) {
                SDKLog.d("PaymentPlugsCtrl", "bind remote ctrl ver : " + payCtrl.getPluginInfo() + " ref : " + payCtrl.toString());
            }
        }
    }

    /**
     * Accepts any PaymentMsg instance plus the definite COMPENSATE_ORDER message; everything else
     * is rejected and disbanded.
     */
    private class PaymentMsgReceiver implements IMessageReceiver {

        @Override
        public boolean canHandleMessage(ICommunicateIDMessage message) {
            if (message == null)
                return false;
            if (message instanceof MessageTranslator.PaymentMsg) {
                return true;
            }

            String msgId = message.getMessageID();
            if (MessageTranslator.isDefiniteMsg(msgId)) {
                MessageTranslator.DefiniteMsg msg = MessageTranslator.getDefiniteMsg(msgId);
                switch (msg) {
                    case COMPENSATE_ORDER:

                        return true;
                }
            }

            return false;
        }

        @Override
        public void receiveMsg(MessageDelivery message) {
            if (message == null || message.getMessage() == null)
                return;

            if (canHandleMessage(message.getMessage())) {
                // For a PaymentMsg, the message ID itself is the goods id passed to pay.
                String payCode = message.getMessage().getMessageID();
                SDKLog.e("PaymentPlugsCtrl", "收到 " + (message.getMessage() instanceof MessageTranslator.PaymentMsg));
                if (message.getMessage() instanceof MessageTranslator.PaymentMsg) {
                    pay(SnsApplicationCtrl.getInstance().getGameActivity(), payCode, 1);
                } else {
                    MessageTranslator.DefiniteMsg msg = MessageTranslator.getDefiniteMsg(payCode);
                    switch (msg) {
                        case COMPENSATE_ORDER:
                            // A non-empty GameMSG1 extra names a single order. A missing bundle or
                            // an empty value falls back to "ALL".
                            Bundle bundle = message.getMessage().getBundleExtra();
                            if (bundle != null && StringUtil.isNotEmptyString(bundle.getString("GameMSG1"))) {
                                String guid = bundle.getString("GameMSG1");
                                compensateOrder(SnsApplicationCtrl.getInstance().getGameActivity(), guid);
                            } else {
                                compensateOrder(SnsApplicationCtrl.getInstance().getGameActivity(), "ALL");
                            }
                            break;
                    }
                }
            } else {
                message.disband();
            }
        }

        @Override
        public String[] callbackArrayResult(ICommunicateIDMessage message) {
            return null;
        }

        /**
         * This receiver answers every query with an empty string.
         */
        @Override
        public String callbackResult(ICommunicateIDMessage message) {
            return "";
        }

    }

    /**
     * The instance is built once, under the class-initialization lock, on first access from
     * getInstance.
     */
    private static class PaymentHolder {
        private volatile static PaymentPlugCtrl instance = new PaymentPlugCtrl();
    }
}
