package com.android.sns.sdk.strategy;

import android.os.Looper;

import com.android.sns.sdk.GameHost;
import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.entry.StrategyEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrequencyStrategyTest {

    @Before
    public void start() throws Exception {
        GameHost.startGame();
    }

    @Test
    public void limitCountsRecordedTriggersThenCancels() {
        // With interval 0, limit 2 and chance 100, three tries run twice and the third is
        // cancelled.
        Counting s = new Counting(true, 0, 2, 100);
        assertEquals(2, s.tryAndCount(3));
        assertEquals(1, s.cancelled);
        // Disabled, or a limit of 0, cancels on the first try and never runs.
        for (Counting refused : new Counting[]{new Counting(false, 0, 2, 100), new Counting(true, 0, 0, 100)}) {
            assertEquals(0, refused.tryAndCount(1));
            assertEquals(1, refused.cancelled);
        }
    }

    @Test
    public void cooldownHoldsBackUntilTheIntervalPasses() {
        // The interval is checked against the main looper clock. The second immediate try neither
        // runs nor cancels.
        Counting s = new Counting(true, 5, 10, 100);
        s.tryShowDefault();
        s.tryShowDefault();
        assertEquals(1, s.executed);
        assertEquals(0, s.cancelled);
        // Advancing the looper 5 s lets the interval pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        s.tryShowDefault();
        assertEquals(2, s.executed);
    }

    @Test
    public void chanceOfNothingNeverRuns() {
        // Chance 0 skips every try without cancelling, unlike a refusal by enable flag or limit.
        Counting never = new Counting(true, 0, 10, 0);
        assertEquals(0, never.tryAndCount(20));
        assertEquals(0, never.cancelled);
        // Limit 100 with chance 100 lets all 20 tries run.
        assertEquals(20, new Counting(true, 0, 100, 100).tryAndCount(20));
    }

    /** Runs when allowed and records one trigger under its own key per run. */
    private static class Counting extends FrequencyStrategy implements StrategyTask {
        /**
         * Static counter, so each instance gets its own key ("freq0", "freq1", ...) and no
         * instance sees another's recorded triggers.
         */
        private static int made;
        private final boolean enabled;
        private final int interval;
        private final int limit;
        private final int chance;
        int executed;
        int cancelled;

        Counting(boolean enabled, int interval, int limit, int chance) {
            this.enabled = enabled;
            this.interval = interval;
            this.limit = limit;
            this.chance = chance;
            // The overrides ignore the entries, so nulls are enough here.
            initialize(null, null, null, "freq" + made++);
        }

        int tryAndCount(int tries) {
            for (int i = 0; i < tries; i++) {
                tryShowDefault();
            }
            return executed;
        }

        @Override
        public void execute(ResultCallback callback) {
            executed++;
            callback.onResult("");
        }

        @Override
        public void cancel() {
            cancelled++;
        }

        @Override
        protected boolean isEnabled(ConfigEntry c, AdvertEntry e, StrategyEntry s) {
            return enabled;
        }

        @Override
        protected int getInterval(ConfigEntry c, AdvertEntry e, StrategyEntry s) {
            return interval;
        }

        @Override
        protected int getLimit(ConfigEntry c, AdvertEntry e, StrategyEntry s) {
            return limit;
        }

        @Override
        protected int getChance(ConfigEntry c, AdvertEntry e, StrategyEntry s) {
            return chance;
        }

        @Override
        protected StrategyTask createCallback() {
            // The strategy is its own task, so executed and cancelled see every outcome.
            return this;
        }

        @Override
        protected void onInitialized() {
        }
    }
}
