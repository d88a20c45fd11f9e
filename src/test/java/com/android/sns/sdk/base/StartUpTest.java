package com.android.sns.sdk.base;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.sns.sdk.GameHost;
import com.android.sns.sdk.activity.UserLoginActivity;
import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.msg.MessageDispatch;
import com.android.sns.sdk.plugin.ctrl.AdvertPluginCtrl;
import com.android.sns.sdk.plugin.ctrl.PluginRegistry;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void gameStartBindsPluginsAndHandsOnTheConfiguration() throws Exception {
        UnityPlayerActivity game = GameHost.startGame();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(game, SnsApplicationCtrl.getInstance().getGameActivity());
        assertTrue(GlobalEntryHolder.getInstance().getResponseCache().getMessageEntry("193") instanceof AdvertEntry);
        AdvertPluginCtrl ad = (AdvertPluginCtrl) PluginRegistry.getPluginCtrl(PluginRegistry.advertPluginRemote);
        assertNotNull("ad plug-in built the configured placement", ad.getPlacement("193"));
        boolean loginInit = false;
        for (String record : MiCommplatform.getInstance().getRecords()) {
            loginInit |= record.startsWith("init ");
        }
        assertTrue("login plug-in inited the game center", loginInit);
    }

    @Test
    public void messageRefusedForWantOfConfigurationFetchesIt() throws Exception {
        GameHost.startGame();
        GlobalEntryHolder.getInstance().cacheResponse(null);
        assertEquals("", MessageDispatch.getInstance().sendMessage("193"));
        for (int i = 0; i < 200 && !GlobalEntryHolder.getInstance().isSdkInitDone(); i++) {
            GameHost.run(50);
        }
        assertTrue(GlobalEntryHolder.getInstance().isSdkInitDone());
        assertEquals("1,0,0", MessageDispatch.getInstance().sendMessage("193"));
    }

    /** The shipped channel (9999) opens the login page on "500"; the 233 channel (9592) skips it. */
    @Test
    public void channelSettingDecidesTheChannelLogin() throws Exception {
        GameHost.startGame();
        assertEquals(UserLoginActivity.class.getName(), loginPageOn500());
        GameHost.setting("channel", "9592");
        assertNull(loginPageOn500());
    }

    private static String loginPageOn500() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
        MessageDispatch.getInstance().sendMessage("500");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }
}
