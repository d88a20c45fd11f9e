/*
 * Stand-in for the Unity engine: com.unity3d.player.UnityPlayer. Only UnitySendMessage, which
 * prints each message the SDK sends to the game.
 */
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String object, String method, String msg) {
        // Prints only, unlike Unity, which calls the method on that game object.
        System.out.println("UnitySendMessage " + object + "." + method + "(" + msg + ")");
    }
}
