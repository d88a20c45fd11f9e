package com.android.sns.sdk.base;

import com.android.sns.sdk.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class TriggerLimiterTest {

    @Test
    public void storedCountIsComparedWithTheLimit() throws Exception {
        GameHost.startGame();
        // The count is kept in storage under "tl", so the second limiter below sees it.
        TriggerLimiter limiter = new TriggerLimiter("tl");
        limiter.setLimit(2);
        assertTrue(limiter.isUnderLimit());
        // Each reloadCount here raises the count by one: 0, then 1, then 2, and 2 is not under the
        // limit 2.
        limiter.reloadCount();
        assertTrue(limiter.isUnderLimit());
        limiter.reloadCount();
        assertFalse(limiter.isUnderLimit());
        assertFalse(limiter.isUnderLimitFor("tl"));

        TriggerLimiter again = new TriggerLimiter("tl");
        again.setLimit(3);
        assertTrue("the count is kept in storage: 2 < 3", again.isUnderLimit());
        // A limit set for a key is counted apart from the limiter's own count.
        again.setLimitForKey(1, "reward");
        assertTrue(again.isUnderLimitFor("reward"));
        again.increaseTriggerCount("reward");
        assertFalse(again.isUnderLimitFor("reward"));
    }
}
