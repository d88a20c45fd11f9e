/*
 * Stand-in for the Unity engine: com.unity3d.player.UnityPlayerActivity, the game's activity.
 * A plain Activity.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, unlike Unity's activity, which hosts the game's player view.
 */
public class UnityPlayerActivity extends Activity {
}
