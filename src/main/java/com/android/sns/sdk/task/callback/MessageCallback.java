/*
 * Callback that SDKTaskManager runs on the main thread for a posted message.
 */
package com.android.sns.sdk.task.callback;

public interface MessageCallback {
    void handle();
}
