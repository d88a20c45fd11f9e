/*
 * Stand-in for the Xiaomi game-center SDK's payment callback (com.xiaomi.gamecenter.sdk.OnPayProcessListener).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    /**
     * 0 is paid, -18004 cancelled, -18006 already in progress, anything else failed.
     */
    void finishPayProcess(int code);
}
