package com.android.sns.sdk.entry;

/**
 * A configured entry that a game message ID names.
 */
public interface IBaseMessageEntry {

    /**
     * What the game is told of the entry when it sends the message.
     */
    String callbackInfo();
}
