package com.android.sns.sdk.strategy;

/**
 * The task a FrequencyStrategy runs when it is allowed to.
 */
public interface StrategyTask {

    /**
     * The task reports through the callback, giving the key to record.
     */
    void execute(ResultCallback callback);

    void cancel();

    interface ResultCallback {
        /**
         * @param key the trigger key to record; empty records under the strategy key
         */
        void onResult(String key);
    }
}
