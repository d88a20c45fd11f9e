package com.android.sns.sdk.plugin.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.android.sns.sdk.GameHost;
import com.android.sns.sdk.activity.SplashProxyActivity;
import com.android.sns.sdk.msg.MessageDispatch;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.remote.IAdPluginEventListener;
import com.android.sns.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's ad messages, from the example's start: each configured kind shows through its
 * adapter, its events reach the listeners, the game and the back end, and the control messages
 * act on the placements they name.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertPluginCtrlTest {

    /**
     * Shared by every caller of report(): reports drained from the back end but not yet matched
     * wait here, so one that arrives before a test asks for it is not lost. start() empties it.
     */
    private static final List<Map<String, String>> received = new ArrayList<>();
    /**
     * Kept so each test can put System.out back, because the game's messages to the engine are
     * read from what it prints.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream toGame = new ByteArrayOutputStream();
    /**
     * Copy-on-write so the list can be read and compared while listener callbacks add to it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final IAdPluginEventListener listener = new IAdPluginEventListener() {
        // Loads are not recorded, so the expected sequence in the events test holds only
        // exposures, clicks, closes and rewards.
        public void onLoaded(String id) {
        }

        public void onLoadFailed(String id, ErrorCode code) {
            heard.add("fail " + id);
        }

        public void onExposure(String id, int position) {
            heard.add("show " + id + " " + position);
        }

        public void onClicked(String id) {
            heard.add("click " + id);
        }

        public void onClosed(String id, int position) {
            heard.add("close " + id + " " + position);
        }

        public void onReward(String id) {
            heard.add("reward " + id);
        }
    };

    /**
     * Starts the game and forgets the reports sent so far.
     */
    public static Activity start() throws Exception {
        Activity game = GameHost.startGame();
        // Drains with a zero wait until nothing is left, so a test sees only the reports its own
        // messages cause.
        while (GameHost.backend().takeReport(0) != null) {
        }
        received.clear();
        return game;
    }

    /**
     * The first report from that back end with this event and a value starting with prefix,
     * waiting at most about ms; null if none came.
     */
    public static Map<String, String> report(BackendServer backend, String event, String prefix, long ms) throws Exception {
        // Each pass drains the back end into received and then scans it. GameHost.run(20) between
        // passes lets the game move on, and the deadline is wall-clock time.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; GameHost.run(20)) {
            for (Map<String, String> r; (r = backend.takeReport(0)) != null; ) {
                received.add(r);
            }
            for (Map<String, String> r : received) {
                // String.valueOf turns a missing value into "null", so a report without one is
                // skipped rather than throwing.
                if (event.equals(r.get("event")) && String.valueOf(r.get("value")).startsWith(prefix)) {
                    // Removing and then returning at once keeps the for-each from going on over a
                    // modified list.
                    received.remove(r);
                    return r;
                }
            }
        }
        return null;
    }

    @Before
    public void captureGame() {
        // Everything the game prints goes to toGame, where heardByGame looks for it.
        System.setOut(new PrintStream(toGame, true));
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    @Test
    public void eachConfiguredKindShowsThroughItsAdapter() throws Exception {
        start();
        // banners 101 and 112, interstitial 113, video interstitial 103, reward video 105,
        // template 110, native interstitial 107 and poster 108
        for (String id : "110 111 193 120 201 121 107 401".split(" ")) {
            shows(id);
        }
        // the native banner five times: its layouts take turns (default, 0, 3, 6, 7); a request
        // within 1 s of the last would be refused as too soon
        for (int i = 0; i < 5; i++) {
            GameHost.run(1000);
            shows("301");
        }
        // splash 104, native splash 109 and full-screen native splash 111 show in the proxy activity
        for (String id : "112 113 114".split(" ")) {
            MessageDispatch.getInstance().sendMessage(id);
            // Splash kinds start the proxy activity instead of adding a view, so the started
            // intent is checked and not the content view.
            assertEquals(SplashProxyActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
            assertNotNull(id, report(GameHost.backend(), "ad_show", id + "_", 10000));
        }
    }

    @Test
    public void adEventsReachTheListenersTheGameAndTheReports() throws Exception {
        Activity game = start();
        for (String id : "193 105 201".split(" ")) {
            AdvertPluginCtrl.getInstance().getPlacement(id).addAdEventListener(listener);
        }
        shows("110");
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner is the last child of the content view, just added by shows("110").
        View banner = content.getChildAt(content.getChildCount() - 1);
        // an interstitial's exposure hides the banner; a second one closes and recycles the first
        shows("193");
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        shows("105");
        // Gives the first interstitial's close time to run before it is checked.
        GameHost.run(100);
        assertFalse(first.isShowing());

        Dialog second = ShadowDialog.getLatestDialog();
        ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0).performClick();
        second.dismiss();
        assertEvent("ad_click", "105,click");
        assertEvent("ad_close", "105,close");
        assertEquals(View.VISIBLE, banner.getVisibility());

        // closing the reward video (the stand-in's dialog) completes it and gives the reward
        shows("201");
        ShadowDialog.getLatestDialog().dismiss();
        assertNotNull(report(GameHost.backend(), "ad_video_complete", "201_", 10000));
        assertEvent("ad_reward", "201,reward");
        assertEvent("ad_close", "201,close");
        // Only 193, 105 and 201 carry the listener, so banner 110's show is absent from this list.
        assertEquals(Arrays.asList("show 193 3", "show 105 3", "click 105", "close 105 3", "show 201 3", "reward 201",
                "close 201 3"), heard);
    }

    @Test
    public void bannerAndPosterMessagesActOnTheNamedPlacementOrAll() throws Exception {
        Activity game = start();
        ViewGroup content = game.findViewById(android.R.id.content);
        // showsView takes the last child, so each view must be captured right after its own show.
        View bottom = showsView(content, "110");
        View top = showsView(content, "111");
        View poster = showsView(content, "401");

        send("117", "401");
        assertEvent("ad_click", "401,click");
        // 115 with an id removes only that banner; with an empty extra it removes every banner
        // left.
        send("115", "110");
        assertNull(bottom.getParent());
        assertNotNull(top.getParent());
        send("115", "");
        assertNull(top.getParent());
        send("118", "401");
        assertNull(poster.getParent());

        // A request within 1 s of the last is refused, so the wait comes before showing again.
        GameHost.run(1000);
        poster = showsView(content, "401");
        bottom = showsView(content, "110");
        // 116 with an empty extra removes the poster but leaves the banner.
        send("116", "");
        assertNull(poster.getParent());
        assertNotNull(bottom.getParent());
    }

    @Test
    public void getAndReAnswersWithThePlacementStateOrTheDefault() throws Exception {
        start();
        shows("193");
        // Cleared so the match below can only come from the answer to 119.
        toGame.reset();
        send("119", "193");
        // A shown placement answers state 1. The text stops before the act value, which is not
        // checked here.
        assertTrue(heardByGame("ThreadGetState({\"id\":\"193\",\"state\":\"1\",\"timeInterval\":\"0\",\"totalClickTime\":0,\"act\":\""));
        send("119", "999");
        // An unknown id gets the default answer: state 0, interval 30, act 60.
        assertTrue(heardByGame("ThreadGetState({\"id\":\"999\",\"state\":\"0\",\"timeInterval\":\"30\",\"totalClickTime\":0,\"act\":\"60\"})"));
    }

    private void send(String id, String extra) throws Exception {
        MessageDispatch.getInstance().sendMessage(id, extra);
        // 100 ms lets the message's effects run before the test checks them.
        GameHost.run(100);
    }

    private void shows(String id) throws Exception {
        // Cleared first so the show line must come from this message.
        toGame.reset();
        MessageDispatch.getInstance().sendMessage(id);
        assertNotNull(id, report(GameHost.backend(), "ad_show", id + "_", 10000));
        assertTrue(id, heardByGame("OnAdEvent(" + id + ",show)"));
    }

    private View showsView(ViewGroup content, String id) throws Exception {
        shows(id);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private void assertEvent(String event, String answer) throws Exception {
        // The back end's value starts with the id and "_", while the game line reads "id,event".
        assertNotNull(event, report(GameHost.backend(), event, answer.split(",")[0] + "_", 10000));
        assertTrue(answer, heardByGame("SnsSDK.OnAdEvent(" + answer + ")"));
    }

    private boolean heardByGame(String text) throws Exception {
        // Up to 250 × 20 ms, about 5 s of game time. The check is repeated after the loop so the
        // result reflects the last output.
        for (int i = 0; i < 250 && !toGame.toString("UTF-8").contains(text); i++) {
            GameHost.run(20);
        }
        return toGame.toString("UTF-8").contains(text);
    }
}
