/*
 * Base for rate-limited actions: initialize loads the enabled flag, interval, limit and chance
 * from subclass hooks, and tryShow checks them before running the subclass's StrategyTask. Trigger
 * counts live in SharedPreferences under the initialize key plus a per-call name, so limits last
 * across restarts; a subclass may clear them in onInitialized. The task reports completion through
 * resultListener, which adds one to the stored count. After a run, a cooldown of intervalSeconds
 * blocks repeats unless a timer loop is active; scheduleLoop and scheduleLoopWithKey repeat
 * tryShow on a Timer thread until cancelLoop. initialize must be called first, since key and
 * callback are set only there.
 */
package com.android.sns.sdk.strategy;

import com.android.sns.sdk.base.SnsApplicationCtrl;
import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.entry.StrategyEntry;
import com.android.sns.sdk.task.SDKTaskManager;
import com.android.sns.sdk.task.callback.MessageCallback;
import com.android.sns.sdk.util.FrequencyUtil;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.SharedPreferenceUtil;
import com.android.sns.sdk.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class FrequencyStrategy {

    protected final String className = getClass().getSimpleName();

    private String key;

    private boolean enabled;

    private int intervalSeconds;

    /**
     * With the default 0, isUnderLimit is false, so nothing runs until a positive limit is loaded.
     */
    private int limit = 0;

    /**
     * Refreshed by every readTriggerTimes call; recordTrigger adds one to the value most recently
     * read.
     */
    private int triggerCount = 0;

    /**
     * Set by startCooldown and cleared when the posted message reaches taskListener.
     */
    private boolean inCooldown;
    private StrategyTask callback;
    private TimerTask timerTask;
    private int chance = 100;
    /**
     * While true, startCooldown is skipped because the timer period already spaces the runs.
     */
    private boolean looping = false;

    private boolean initialized = false;

    /**
     * A single Timer per instance; cancelLoop cancels only the task, so the timer thread stays
     * usable for the next scheduleLoop.
     */
    private Timer timer = new Timer();

    protected FrequencyStrategy() {
    }

    /**
     * callback is created before onInitialized runs, and the hook runs last so a subclass sees the
     * loaded settings.
     */
    public void initialize(ConfigEntry config, AdvertEntry entry, StrategyEntry strategy, String spName) {
        key = spName;
        callback = createCallback();
        enabled = isEnabled(config, entry, strategy);
        intervalSeconds = getInterval(config, entry, strategy);
        limit = getLimit(config, entry, strategy);
        chance = getChance(config, entry, strategy);
        initialized = true;
        onInitialized();
    }

    public boolean isInitialized() {
        return initialized;
    }

    protected abstract boolean isEnabled(ConfigEntry config, AdvertEntry entry, StrategyEntry strategy);

    protected abstract int getInterval(ConfigEntry config, AdvertEntry entry, StrategyEntry strategy);

    protected abstract void onInitialized();

    protected abstract int getLimit(ConfigEntry config, AdvertEntry entry, StrategyEntry strategy);

    protected abstract StrategyTask createCallback();

    protected int getChance(ConfigEntry config, AdvertEntry entry, StrategyEntry strategy) {
        return 100;
    }

    private void startCooldown() {
        // Example: intervalSeconds 30 posts a message keyed by this object's hash with a 30000 ms
        // delay; until it is handled, canShow returns false.
        if (!looping && intervalSeconds > 0) {
            inCooldown = true;
            SDKTaskManager.getInstance().postMessage(this.hashCode(), taskListener, intervalSeconds * 1000);
        }
    }

    /**
     * Example: delay 12000 and interval 30 try at 12 s, then every 30 s. With an interval of 0 or
     * less, one try happens at once on the caller's thread and the delay is unused.
     */
    public void scheduleLoop(long delayMillis) {
        if (intervalSeconds > 0) {
            looping = true;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    tryShowDefault();
                }
            };
            timer.schedule(timerTask, delayMillis, intervalSeconds * 1000);
        } else {
            tryShowDefault();
        }
    }

    public void scheduleLoopWithKey(long delayMillis, String key) {
        if (intervalSeconds > 0) {
            looping = true;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    SDKLog.i("mikoto", "策略 loop ...");
                    tryShow(key);
                }
            };
            timer.schedule(timerTask, delayMillis, intervalSeconds * 1000);
        } else {
            tryShow(key);
        }
    }

    public void cancelLoop() {
        looping = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void tryShowDefault() {
        tryShow(key);
    }

    /**
     * Adds the cooldown and the FrequencyUtil.getChance draw to the checks in isAllowed.
     */
    public boolean canShow(String spName) {
        return enabled && !inCooldown && isUnderLimit(spName) && FrequencyUtil.getChance(chance);
    }

    public boolean isAllowed(String spName) {
        return enabled && isUnderLimit(spName);
    }

    /**
     * Disabled or over the limit leads to cancel; allowed but cooling down, or losing the chance
     * draw, does nothing at all, and the next loop tick tries again.
     */
    public void tryShow(String spName) {
        if (isAllowed(spName)) {
            if (canShow(spName)) {
                startCooldown();
                callback.execute(resultListener);
            }
        } else {
            callback.cancel();
        }
    }

    public boolean isUnderLimit(String spName) {
        SDKLog.i("mikoto", "上限 " + limit + "  " + readTriggerTimes(spName));
        // Example: limit 3 with a stored count of 3 returns false, so a fourth run is blocked.
        return limit > readTriggerTimes(spName);
    }

    private int readTriggerTimes(String spName) {
        // Reads the entry named spName from the preference file named key, with 0 when absent.
        triggerCount = SharedPreferenceUtil.getTriggerTimes(SnsApplicationCtrl.getInstance().getApplicationContext(), key, spName, 0);
        return triggerCount;
    }

    private StrategyTask.ResultCallback resultListener = new StrategyTask.ResultCallback() {
        @Override
        public void onResult(String key) {
            recordTrigger(key);
        }
    };

    private MessageCallback taskListener = new MessageCallback() {
        @Override
        public void handle() {
            inCooldown = false;
        }
    };

    /**
     * An empty name falls back to key as the entry name, so the count lands where tryShowDefault
     * reads it.
     */
    private void recordTrigger(String spName) {
        triggerCount++;
        if (StringUtil.isNotEmptyString(spName)) {
            SharedPreferenceUtil.saveTriggerTimes(SnsApplicationCtrl.getInstance().getApplicationContext(), key, spName, triggerCount);
        } else {
            SharedPreferenceUtil.saveTriggerTimes(SnsApplicationCtrl.getInstance().getApplicationContext(), key, key, triggerCount);
        }
    }
}
