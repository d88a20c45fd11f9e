package com.android.sns.sdk.base;

import com.android.sns.sdk.GameHost;
import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.msg.MessageDispatch;
import com.android.sns.sdk.plugin.ctrl.AdvertPluginCtrl;
import com.android.sns.sdk.plugin.ctrl.PluginRegistry;
import com.android.sns.sdk.task.SDKTaskManager;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void gameStartBindsPluginsAndHandsOnTheConfiguration() throws Exception {
        UnityPlayerActivity game = GameHost.startGame();
        // Start-up installs the SDK's crash handler as the process default.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(game, SnsApplicationCtrl.getInstance().getGameActivity());
        // The configuration's entry for 193 must be an advert entry, and the ad plug-in must have
        // built a placement for it.
        assertTrue(GlobalEntryHolder.getInstance().getResponseCache().getMessageEntry("193") instanceof AdvertEntry);
        AdvertPluginCtrl ad = (AdvertPluginCtrl) PluginRegistry.getPluginCtrl(PluginRegistry.advertPluginRemote);
        assertNotNull("ad plug-in built the configured placement", ad.getPlacement("193"));
        boolean loginInit = false;
        // MiCommplatform records each call as text. An "init " record shows that the login plug-in
        // started it.
        for (String record : MiCommplatform.getInstance().getRecords()) {
            loginInit |= record.startsWith("init ");
        }
        assertTrue("login plug-in inited the game center", loginInit);
    }

    @Test
    public void uncaughtExceptionIsReportedThenHandedOnToTheHandlerBefore() throws Exception {
        final List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before startGame, so the SDK's handler takes this one as the handler it hands
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
        try {
            GameHost.startGame();
            RuntimeException crash = new RuntimeException("crash");
            // Called directly on the test thread rather than through a real crash, so the test
            // keeps running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // Handed on exactly once, with the same throwable.
            assertEquals(Collections.singletonList(crash), handedOn);
            assertEquals("crash", GameHost.takeReport("UCE", 5000).get("value"));
        } finally {
            // Restored so later tests see the default they had before.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void messageRefusedForWantOfConfigurationFetchesIt() throws Exception {
        GameHost.startGame();
        GlobalEntryHolder.getInstance().cacheResponse(null);
        // the fetch waits behind the worker pool's ten threads until the answer is taken
        final CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 10; i++) {
            SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        hold.await();
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        }
        try {
            // With no configuration cached, the message is refused with "" and a fetch is queued
            // behind the blocked pool.
            assertEquals("", MessageDispatch.getInstance().sendMessage("193"));
        } finally {
            // Released in finally so the pool threads end even when the assertion fails.
            hold.countDown();
        }
        for (int i = 0; i < 200 && !GlobalEntryHolder.getInstance().isSdkInitDone(); i++) {
            GameHost.run(50);
        }
        assertTrue(GlobalEntryHolder.getInstance().isSdkInitDone());
        // Once the configuration is fetched again, 193 gets its normal answer.
        assertEquals("1,0,0", MessageDispatch.getInstance().sendMessage("193"));
    }
}
