package com.example.game;

import android.app.Application;

import com.android.sns.sdk.base.SnsApplicationCtrl;

/**
 * The game's application: it hands itself to the SDK's application entry.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any activity is created, so the lifecycle callback sees the game
        // activity.
        SnsApplicationCtrl.getInstance().init(this);
    }
}
