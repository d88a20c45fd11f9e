package com.sdk.utils;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardUtilsTest {

    private static final String GIVEN = "执行了给奖励的方法";
    private static final String FAILED_1 = "用户取消奖励机会 : 11111111111111111";
    private static final String FAILED_2 = "用户取消奖励机会 : 22222222222222222";

    /**
     * launchPause is static. Clearing it keeps later tests from staying paused.
     */
    @After
    public void resume() {
        Parms.launchPause = false;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** How many times RewardUtils logged this line. */
    private static int logged(String line) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RewardUtils_xyz")) {
            if (item.msg.equals(line)) n++;
        }
        return n;
    }

    @Test
    public void failedRewardWaitsWhileLaunchPaused() {
        RewardUtils.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        Parms.launchPause = true;
        RewardUtils.rewardFailed(2, "没有奖励");
        // The toast shows at once even while paused; only the logged line waits.
        assertEquals("没有奖励", ShadowToast.getTextOfLatestToast());
        idleFor(5000);
        // 5 s paused logs nothing. Within 500 ms of clearing the flag the line is logged, and it
        // is not repeated after another 5 s.
        assertEquals(0, logged(FAILED_2));
        Parms.launchPause = false;
        idleFor(500);
        assertEquals(1, logged(FAILED_2));
        idleFor(5000);
        assertEquals(1, logged(FAILED_2));
    }

    @Test
    public void latestRewardWithinTheDelayWins() {
        // Rewards come 300 ms apart. At 300 ms after the second nothing is given, and by 500 ms it
        // is given once, so each reward restarts the delay and only the last one pays.
        AdManager.onVideoAdReward(1);
        idleFor(300);
        AdManager.onVideoAdReward(2);
        idleFor(300);
        assertEquals(0, logged(GIVEN));
        idleFor(200);
        assertEquals(1, logged(GIVEN));
        idleFor(1000);
        assertEquals(1, logged(GIVEN));

        // Two failures 300 ms apart while paused log only the second one after the pause ends.
        Parms.launchPause = true;
        AdManager.onVideoAdRewardFailed(1);
        idleFor(300);
        AdManager.onVideoAdRewardFailed(2);
        Parms.launchPause = false;
        idleFor(500);
        assertEquals(0, logged(FAILED_1));
        assertEquals(1, logged(FAILED_2));
    }
}
