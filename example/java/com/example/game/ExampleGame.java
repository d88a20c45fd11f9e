package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.msg.MessageDispatch;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, under Robolectric: the game application starts the SDK, the Unity activity
 * stand-in is the game activity, and a few game messages go through MessageDispatch. What the SDK
 * sends back to the game is printed by the UnityPlayer stand-in ("UnitySendMessage ...").
 * Run it with example/run.sh, which starts the back-end stand-in first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Polls in rounds of 50 ms plus a 50 ms sleep, so at most 200 rounds and about 20 s, and
        // stops as soon as the configuration is cached. The messages below are sent even when
        // start-up has not finished, which is why the result is printed.
        for (int i = 0; i < 200 && !GlobalEntryHolder.getInstance().isSdkInitDone(); i++) {
            run(50);
        }
        System.out.println("SDK start-up done: " + GlobalEntryHolder.getInstance().isSdkInitDone());
        send("110");            // bottom banner
        send("193");            // interstitial
        send("201");            // reward video
        send("119", "193");     // GET_AND_RE: the state of placement 193
        send("109");            // VISIBLE_GAME_AGE_GRADE_ICON: answered at once
        send("0");              // payment 0 (the Xiaomi stand-in answers unpaid)
        send("500");            // CHANNEL_LOGIN: opens the login page
        send("112");            // FIRST_SPLASH: opens the splash page
    }

    /**
     * Each message is followed by 3 s of looper and worker time, so the SDK's answers and any page
     * it opens appear before the next message.
     */
    private static void send(String msgId, String... extras) throws Exception {
        String result = MessageDispatch.getInstance().sendMessage(msgId, extras);
        System.out.println("game -> SDK " + msgId + " answered \"" + result + "\"");
        run(3000);
    }

    /**
     * Lets the main looper and the SDK's worker threads run for about that many milliseconds, and
     * opens the activities the SDK starts, as Android would.
     */
    @SuppressWarnings("unchecked")
    private static void run(long millis) throws Exception {
        // Runs in 50 ms steps, so run(3000) is 60 rounds.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Robolectric only records started activities. Building the class with the same intent
            // hands its extras to onCreate. At most one started activity is opened per step.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                System.out.println("SDK opens " + started.getComponent().getClassName());
                Robolectric.buildActivity((Class<Activity>) Class.forName(started.getComponent().getClassName()), started).setup();
            }
            // Gives the worker threads real time, which idleFor's simulated clock does not.
            Thread.sleep(50);
        }
    }
}
