package com.android.sns.sdk.plugin.ctrl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.android.sns.sdk.GameHost;
import com.android.sns.sdk.activity.UserLoginActivity;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.entry.SDKResponseEntry;
import com.android.sns.sdk.msg.MessageDispatch;
import com.android.sns.sdk.util.PropertiesUtils;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Channel login, exit and the channel pages, from the game's messages to the Xiaomi
 * game-center stand-in (what it was asked is in its records).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPlugCtrlTest {

    @Test
    public void channelLoginOpensLoginPageWhichLogsIn() throws Exception {
        GameHost.startGame();
        dropOldReports();
        int mark = mark();
        // The login message answers the game synchronously with an empty string.
        assertEquals("", send("500"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), page.getComponent().getClassName());
        // No login yet: it happens only after the page has had time to run.
        assertEquals(0, logins(mark));
        GameHost.run(300);
        assertEquals(1, logins(mark));
        assertNotNull(GameHost.takeReport("游戏发送500", 5000));
    }

    @Test
    public void channelsNamedByLoginPlugCtrlTakeTheirOwnLoginPaths() throws Exception {
        GameHost.startGame();
        File proto = new File(RuntimeEnvironment.getApplication().getFilesDir(), "proto/proto");
        // Up to 100 × 50 ms for this file to exist before the channel settings are changed.
        for (int i = 0; i < 100 && !proto.exists(); i++) {
            GameHost.run(50);
        }
        // channel, third_login, plug-in logins at once, logins once pages open, self login shown
        assertLoginPath("9592", "0", 0, 0, false);
        assertLoginPath("9605", "0", 0, 0, false);
        assertLoginPath("9600", "0", 1, 1, false);
        assertLoginPath("9606", "0", 1, 1, false);
        // third_login 1 on the same channel adds the self-login dialog, while the login counts
        // stay the same.
        assertLoginPath("9606", "1", 1, 1, true);
        assertLoginPath("9489", "1", 0, 1, true);
    }

    @Test
    public void exitGameShowsExitAdThenChannelExitPageWhoseExitEndsTheApp() throws Exception {
        UnityPlayerActivity game = GameHost.startGame();
        dropOldReports();
        // 1007 is sent first, or the exit message would be ignored (see the next test). The mark
        // follows it so that only the exit's records count.
        send("1007");
        int mark = mark();
        send("106");
        assertEquals(Arrays.asList("exit page for " + game.getPackageName()), since(mark));
        assertNotNull(report("ad_show", "108_"));
        // The positive button of the channel exit page kills the process and finishes the game.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitIsIgnoredAfterNormalSceneAndLeavesOnlyOnConfirmation() throws Exception {
        UnityPlayerActivity game = GameHost.startGame();
        // After 1008, the exit message below records nothing and opens no dialog.
        send("1008");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        int mark = mark();
        send("106");
        GameHost.run(300);
        assertEquals(Collections.emptyList(), since(mark));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        send("1007");
        send("106");
        // One record: the channel exit page.
        assertEquals(1, since(mark).size());
        click(DialogInterface.BUTTON_NEGATIVE);

        // With mi.exit false, exit uses the game's own dialog instead of the channel page.
        GameHost.setting("mi.exit", "false");
        send("106");
        assertEquals("退出游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(game.isFinishing());

        send("106");
        click(DialogInterface.BUTTON_POSITIVE);
        // Still one record: the own dialog asks nothing of the game center, yet its confirmation
        // kills the process.
        assertEquals(1, since(mark).size());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void gameCenterPagesReachThePlugin() throws Exception {
        String pkg = GameHost.startGame().getPackageName();
        int mark = mark();
        for (String id : new String[]{"100", "102", "103", "104"}) {
            send(id);
        }
        assertEquals(Arrays.asList("open more games for " + pkg, "open game center for " + pkg,
                "open app store page of " + pkg, "open comment page of " + pkg), since(mark));
    }

    @Test
    public void callbackResultsComeBackToTheGame() throws Exception {
        GameHost.startGame();
        assertEquals("1,0,0", send("109"));
        assertEquals("", send("100"));
        GameHost.setting("channel", "9606");
        // The same message answers differently by channel, sg and third_login.
        assertEquals("1,0,0", send("100"));
        GameHost.setting("sg", "true");
        assertEquals("0,0,0", send("100"));
        GameHost.setting("sg", "false");
        GameHost.setting("third_login", "1");
        assertEquals("0,0,0", send("100"));
    }

    @Test
    public void messagesBeforeStartUpIsDoneAreDropped() throws Exception {
        GameHost.startGame();
        // a message without configuration fetches it again: let that fetch fail
        GameHost.setting("server", PropertiesUtils.getConfigProperty().getProperty("server") + "/absent");
        SDKResponseEntry config = GlobalEntryHolder.getInstance().getResponseCache();
        GlobalEntryHolder.getInstance().cacheResponse(null);
        try {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            int mark = mark();
            for (String id : new String[]{"100", "102", "103", "106"}) {
                send(id);
                GameHost.run(100);
            }
            assertFalse(GlobalEntryHolder.getInstance().isSdkInitDone());
            assertEquals(Collections.emptyList(), since(mark));
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Restored because the holder is a singleton that later tests in this process rely on.
            GlobalEntryHolder.getInstance().cacheResponse(config);
        }
    }

    @Test
    public void initDoneIsReplayedToEveryLoginPageOpenedAfterIt() throws Exception {
        GameHost.startGame();
        int mark = mark();
        // The first page is destroyed and a second is opened; each gets its own login, hence 2.
        Robolectric.buildActivity(UserLoginActivity.class).setup().destroy();
        Robolectric.buildActivity(UserLoginActivity.class).setup();
        GameHost.run(100);
        assertEquals(2, logins(mark));
    }

    private static void assertLoginPath(String channel, String thirdLogin, int direct, int all, boolean self) throws Exception {
        GameHost.setting("channel", channel);
        GameHost.setting("third_login", thirdLogin);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        int mark = mark();
        send("500");
        assertEquals(channel, direct, logins(mark));
        GameHost.run(300);
        // These channels open no login page.
        assertNull(channel, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(channel, all, logins(mark));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A new latest dialog means the self-login agreement was shown.
        assertEquals(channel, self, dialog != before);
        if (self) {
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith("User agreement (example)"));
        }
    }

    private static String send(String msgId) {
        return MessageDispatch.getInstance().sendMessage(msgId);
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles the main looper so the click's handlers run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int mark() {
        // The record count now. since() returns everything recorded after it.
        return MiCommplatform.getInstance().getRecords().size();
    }

    private static List<String> since(int mark) {
        List<String> records = MiCommplatform.getInstance().getRecords();
        // subList is a view on the live records, so callers read it straight away.
        return records.subList(mark, records.size());
    }

    private static int logins(int mark) {
        int n = 0;
        for (String line : since(mark)) {
            n += line.startsWith("login ") ? 1 : 0;
        }
        return n;
    }

    /**
     * Drops the reports that earlier tests left with the back end.
     */
    private static void dropOldReports() throws Exception {
        // Each take waits up to 300 ms. The loop stops at the first wait that brings nothing.
        while (GameHost.backend().takeReport(300) != null) {
        }
    }

    /**
     * The next report of this event whose value starts with the prefix, null after 5 s.
     */
    private static Map<String, String> report(String event, String prefix) throws Exception {
        Map<String, String> report;
        do {
            report = GameHost.takeReport(event, 5000);
        } while (report != null && !report.get("value").startsWith(prefix));
        return report;
    }
}
