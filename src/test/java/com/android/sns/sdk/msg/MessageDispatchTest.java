package com.android.sns.sdk.msg;

import android.os.Bundle;

import com.android.sns.sdk.GameHost;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatchTest {

    @Test
    public void gameMessagesReachTheirReceiversAndAnswerTheGame() throws Exception {
        GameHost.startGame();
        // Records made before this test's messages are skipped, so a pay record from start-up
        // cannot pass the check.
        int records = MiCommplatform.getInstance().getRecords().size();
        PrintStream out = System.out;
        // In tests, the UnitySendMessage calls are printed to System.out, so it is swapped for a
        // buffer and restored in finally.
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            assertEquals("1,0,0", MessageDispatch.getInstance().sendMessage("193"));
            // Gives the ad flow time to show and send its event back to the game.
            GameHost.run(2000);
            MessageDispatch.getInstance().sendMessage("0");
            GameHost.run(1000);
            MessageDispatch.getInstance().sendSimpleMessageToUnity("hello");
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString().contains("UnitySendMessage SnsSDK.OnAdEvent(193,show)"));
        assertTrue(seen.toString().contains("UnitySendMessage SnsSDK.OnSdkMessage(hello)"));
        List<String> all = MiCommplatform.getInstance().getRecords();
        boolean paid = false;
        for (String record : all.subList(records, all.size())) {
            paid |= record.startsWith("pay ");
        }
        assertTrue("payment 0 reached the payment plug-in", paid);
    }

    @Test
    public void idsTranslateByTheWrittenRules() {
        // Each row holds a class name and then the ids expected to translate to it. "abc" shows
        // that an id which is not a number falls to NormalMsg.
        String[][] kinds = {
                {"PaymentMsg", "0", "96"},
                {"VideoMsg", "200", "299"},
                {"FloatIconMsg", "300", "399"},
                {"PosterMsg", "400", "499"},
                {"NormalMsg", "97", "98", "105", "193", "500", "1007", "1008", "1000", "abc"}};
        for (String[] kind : kinds) {
            for (int i = 1; i < kind.length; i++) {
                ICommunicateIDMessage msg = MessageTranslator.translate(kind[i], new Bundle());
                assertEquals(kind[i], kind[0], msg.getClass().getSimpleName());
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void receiversDisbandWhatTheyCannotHandle() throws Exception {
        GameHost.startGame();
        // receivers is private, so it is read by reflection, and renaming the field breaks this
        // test.
        Field field = MessageDispatch.class.getDeclaredField("receivers");
        field.setAccessible(true);
        List<IMessageReceiver> receivers = (List<IMessageReceiver>) field.get(MessageDispatch.getInstance());
        assertTrue("ad, login and payment receivers", receivers.size() >= 3);
        for (IMessageReceiver receiver : receivers) {
            final boolean[] disbanded = {false};
            // 999 lies outside every range listed above. Each receiver must refuse it but still
            // disband the delivery.
            ICommunicateIDMessage unknown = MessageTranslator.translate("999", new Bundle());
            assertFalse(receiver.canHandleMessage(unknown));
            receiver.receiveMsg(new MessageDelivery(unknown) {
                @Override
                public void disband() {
                    disbanded[0] = true;
                }
            });
            assertTrue(receiver.getClass().getName(), disbanded[0]);
        }
    }
}
