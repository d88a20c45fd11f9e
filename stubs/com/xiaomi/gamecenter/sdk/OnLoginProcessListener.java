/*
 * Stand-in for the Xiaomi game-center SDK's login callback (com.xiaomi.gamecenter.sdk.OnLoginProcessListener).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnLoginProcessListener {

    /**
     * code 0 is a signed-in player, whose account is uid.
     */
    void finishLoginProcess(int code, String uid);
}
