package com.android.sns.sdk.strategy;

import com.android.sns.sdk.GameHost;
import com.android.sns.sdk.base.SnsSdkController;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.util.TimerUtil;
import com.android.sns.server.BackendServer;
import com.opos.mobad.activity.VideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import static com.android.sns.sdk.plugin.ctrl.AdvertPluginCtrlTest.report;
import static com.android.sns.sdk.plugin.ctrl.AdvertPluginCtrlTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The cover-video strategy, on a configuration from a second back-end stand-in (its reports go there).
 */
@RunWith(RobolectricTestRunner.class)
public class CoverVideoStrategyHandleTest {

    /**
     * A fresh folder per test, so the edited configuration never touches the example files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void coverVideoShowsOnItsIntervalWhileAVideoActivityIsInFrontUpToItsLimit() throws Exception {
        start();
        // the example's configuration with a cover video every 1 s (BACTV) and at most 2 (BACNLV)
        File dir = folder.newFolder();
        for (File f : new File("example/backend").listFiles()) {
            String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            // The replacements match the example's exact text. If that text changes, the interval
            // stays 30 and the wait loop below ends without reaching 1.
            text = text.replace("\"BACTV\": \"30\"", "\"BACTV\": \"1\"").replace("\"BACNLV\": \"3\"", "\"BACNLV\": \"2\"");
            Files.write(new File(dir, f.getName()).toPath(), text.getBytes("UTF-8"));
        }
        // Port 0 gets a free port from the system. The socket is closed so the back end can bind
        // that port.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        BackendServer backend = BackendServer.start(dir, port);
        try {
            // Set before ensureConfig() so the configuration is fetched from this server.
            GameHost.setting("server", "http://127.0.0.1:" + port);
            SnsSdkController.getInstance().ensureConfig();
            // Waits at most 200 rounds of GameHost.run(50) for the edited interval to arrive.
            for (int i = 0; i < 200 && GlobalEntryHolder.getInstance().getResponseCache().getGlobalConfig().getVideoCoverInterval() != 1; i++) {
                GameHost.run(50);
            }
            assertEquals(1, GlobalEntryHolder.getInstance().getResponseCache().getGlobalConfig().getVideoCoverInterval());
            // Even with a 1 s interval, nothing is shown while no VideoActivity is in front.
            assertNull(report(backend, "ad_show", "194_", 1500));

            ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class).setup();
            // The limit is 2, so two shows arrive and a third does not within 3 s.
            assertNotNull(report(backend, "ad_show", "194_", 5000));
            assertNotNull(report(backend, "ad_show", "194_", 5000));
            assertNull(report(backend, "ad_show", "194_", 3000));
            video.pause().stop().destroy();

            // a later start the same day keeps the day's count
            TimerUtil.checkNewDay(RuntimeEnvironment.getApplication());
            CoverVideoStrategyHandle.getInstance().activateStrategy();
            video = Robolectric.buildActivity(VideoActivity.class).setup();
            assertNull(report(backend, "ad_show", "194_", 3000));
            video.pause().stop().destroy();
        } finally {
            // In finally, so a failed assertion still frees the port.
            backend.stop();
        }
    }
}
