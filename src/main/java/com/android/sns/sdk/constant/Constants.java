package com.android.sns.sdk.constant;

/**
 * DECOMPOSE is not final, so readers see its run-time value rather than a compiled-in copy.
 */
public final class Constants {

    /**
     * Set when the game takes payment results through SNSGameApi; this channel does not.
     */
    public static boolean DECOMPOSE = false;
}
