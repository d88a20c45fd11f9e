/*
 * Stand-in for the Xiaomi game-center SDK's exit-page callback (com.xiaomi.gamecenter.sdk.OnExitListener).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListener {

    /**
     * The player chose to leave the game.
     */
    int EXIT = 0;
    /**
     * The player chose to stay.
     */
    int STAY = -1;

    void onExit(int code);
}
