/*
 * Counts how often an action has fired and compares that count with a limit. The count is kept in
 * shared preferences under the triggerKey given at construction plus a per-call key. One limit
 * serves all keys; it starts at 0, so every check is false until setLimit or setLimitForKey runs.
 */
package com.android.sns.sdk.base;

import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.SharedPreferenceUtil;

/**
 * 触发次数限制
 * PS:此工具类不建议使用，如果对频繁读取本地触发次数有其他解决方案的话，建议使用其他方案
 *
 */
@Deprecated
public class TriggerLimiter {

    /**
     * 触发次数
     */
    private volatile int triggerCount = 0;

    /**
     * 触发次数限制
     */
    private volatile int limit = 0;

    /**
     * 当前触发限制工具类的key
     */
    private final String triggerKey;

    public TriggerLimiter(String triggerKey) {
        this.triggerKey = triggerKey;
    }

    /**
     * 设置触发次数限制
     *
     * @param limit 触发次数上限
     */
    public synchronized void setLimit(int limit) {
        setLimitForKey(limit, triggerKey);
    }

    /**
     * 使用默认key增加触发次数
     */
    public synchronized void reloadCount() {
        // Increments the count stored with triggerKey used as both keys, the same pair setLimit
        // reads.
        increaseTriggerCount(triggerKey);
    }

    /**
     * 当外界调用此工具时，可能用户和具体的奖励相关的，此时就不是简简单单的单一key值了，需要指定特定的key值
     */
    public synchronized void setLimitForKey(int limit, String key) {
        this.limit = limit;
        // Loads the stored count as the snapshot isUnderLimit uses; increaseTriggerCount on this
        // instance refreshes it.
        triggerCount = SharedPreferenceUtil.getTriggerTimes(SnsApplicationCtrl.getInstance().getApplicationContext(), triggerKey, key, 0);
    }

    /**
     * 增加当前的触发次数
     */
    public synchronized void increaseTriggerCount(String key) {
        // Reads the stored value first so the increment builds on the persisted count: a stored 2
        // becomes 3 in both storage and triggerCount.
        triggerCount = SharedPreferenceUtil.getTriggerTimes(SnsApplicationCtrl.getInstance().getApplicationContext(), triggerKey, key, 0);
        SDKLog.i("limit", "次数增加 " + triggerCount);
        triggerCount++;
        SharedPreferenceUtil.saveTriggerTimes(SnsApplicationCtrl.getInstance().getApplicationContext(), triggerKey, key, triggerCount);
    }

    /**
     * 和限制次数比较，当前次数是否未超出限制
     */
    public synchronized boolean isUnderLimit() {
        return this.triggerCount < this.limit;
    }

    /**
     * 和限制次数比较，当前次数是否超出限制，调用时，也必须保证key和setLimitForKey相同
     */
    public synchronized boolean isUnderLimitFor(String key) {
        // Rereads storage instead of the snapshot; with a limit of 3, a stored 2 returns true and
        // a stored 3 returns false.
        int localTimes = SharedPreferenceUtil.getTriggerTimes(SnsApplicationCtrl.getInstance().getApplicationContext(), triggerKey, key, 0);
        SDKLog.i("limit",   localTimes + " 共 " + limit);
        return localTimes < this.limit;
    }
}
