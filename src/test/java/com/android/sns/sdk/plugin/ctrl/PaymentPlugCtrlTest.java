package com.android.sns.sdk.plugin.ctrl;

import com.android.sns.sdk.GameHost;
import com.android.sns.sdk.msg.MessageDispatch;
import com.android.sns.sdk.plugs.pay.ErrorCode;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Payment through the Xiaomi game-center stand-in (unpaid unless a test sets its answer).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPlugCtrlTest {

    @After
    public void restoreUnpaid() {
        // The pay answer is static, so each test ends unpaid for the next.
        MiCommplatform.setPayResultForTest(MiCommplatform.PAY_UNPAID);
    }

    @Test
    public void paymentPaysThroughGameCenter() throws Exception {
        GameHost.startGame();
        int mark = mark();
        pay("0");
        assertTrue(since(mark).get(0).startsWith("pay com.example.game.gem100 x1 order "));
        // An unpaid answer gives a failure toast and the report "0_0_" followed by code|message.
        assertFailed("0", MiCommplatform.PAY_UNPAID + "|购买失败.");

        mark = mark();
        PrintStream out = System.out;
        ByteArrayOutputStream game = new ByteArrayOutputStream();
        // Game output is captured only around this payment, and the finally clause restores stdout
        // even when the payment throws.
        System.setOut(new PrintStream(game, true, "UTF-8"));
        try {
            MiCommplatform.setPayResultForTest(0);
            pay("1");
        } finally {
            System.setOut(out);
        }
        List<String> asked = since(mark);
        // Pulls out the generated order id so the delivery record can be matched with the same
        // order.
        String order = asked.get(0).replaceFirst("^pay com.example.game.gem500 x1 order (\\S+) -> 0$", "$1");
        assertEquals(Arrays.asList("pay com.example.game.gem500 x1 order " + order + " -> 0",
                "report order " + order + " delivery=true 发货成功"), asked);
        assertTrue(game.toString("UTF-8").contains("UnitySendMessage SnsSDK.OnSdkMessage(1)"));
        assertEquals("1_1", GameHost.takeReport("PayResult", 5000).get("value"));
    }

    @Test
    public void resultCodesGiveSuccessCancelNoCallbackOrFailure() throws Exception {
        GameHost.startGame();
        MiCommplatform.setPayResultForTest(-18004);
        pay("2");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // Cancel (-18004) shows a toast and reports "payment_2".
        assertEquals("2_2", GameHost.takeReport("PayResult", 5000).get("value"));

        int mark = mark();
        MiCommplatform.setPayResultForTest(-18006);
        pay("3");
        // -18006 asks the game center once and shows the cancel toast, but sends no PayResult.
        assertEquals(1, since(mark).size());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        MiCommplatform.setPayResultForTest(-18005);
        pay("0");
        // the first PayResult after -18006 is this failure: -18006 reported nothing
        assertFailed("0", "-18005|购买失败.");
    }

    @Test
    public void paymentWithoutProductCodeFailsWithoutGameCenter() throws Exception {
        GameHost.startGame();
        int mark = mark();
        MiCommplatform.setPayResultForTest(0);
        pay("4");
        // Without a product code the game center is never asked.
        assertEquals(Collections.emptyList(), since(mark));
        assertFailed("4", ErrorCode.ERROR_PAYMENT.getCode() + "|" + ErrorCode.ERROR_PAYMENT.getMsg());
    }

    private static void pay(String payment) throws Exception {
        MessageDispatch.getInstance().sendMessage(payment);
        GameHost.run(200);
    }

    private static void assertFailed(String payment, String message) throws Exception {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // The value is the payment id, "_0_", then code|message; for example "0_0_-18005|…".
        assertEquals(payment + "_0_" + message, GameHost.takeReport("PayResult", 5000).get("value"));
    }

    private static int mark() {
        return MiCommplatform.getInstance().getRecords().size();
    }

    private static List<String> since(int mark) {
        List<String> records = MiCommplatform.getInstance().getRecords();
        return records.subList(mark, records.size());
    }
}
