/*
 * Stand-in for the Xiaomi game-center SDK's init callback (com.xiaomi.gamecenter.sdk.OnInitProcessListener).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnInitProcessListener {

    /**
     * 0 when the game center is ready.
     */
    void finishInitProcess(int code);
}
