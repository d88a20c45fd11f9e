package com.android.sns.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.sns.sdk.base.SnsApplicationCtrl;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.server.BackendServer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host for the tests, as the example does: the back-end stand-in serves example/backend
 * on a free port of this machine that the settings file names, the application hands itself to
 * the SDK and the Unity activity stand-in is the game activity. The SDK's singletons live for the whole run, so each
 * test starts the game again.
 */
public final class GameHost {

    private static BackendServer backend;
    private static int port;

    private GameHost() {
    }

    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            // Port 0 lets the system pick a free port. The socket is closed so the back end can
            // bind that port.
            ServerSocket socket = new ServerSocket(0);
            port = socket.getLocalPort();
            socket.close();
            // Started once and shared by every test in the run, because backend is static.
            backend = BackendServer.start(new File("example/backend"), port);
        }
        return backend;
    }

    /**
     * Sets one key in the SDK's settings (the copy in filesDir that PropertiesUtils reads), with
     * the server pointing at the back-end stand-in.
     */
    public static void setting(String key, String value) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sns_sdk.properties");
        Properties settings = new Properties();
        // The first call starts from the asset, as PropertiesUtils does, so the other settings
        // keep their values.
        InputStream in = file.exists() ? new FileInputStream(file) : RuntimeEnvironment.getApplication().getAssets().open("sns_sdk.properties");
        settings.load(in);
        in.close();
        // Written on every call, so no test can leave server pointing elsewhere.
        settings.setProperty("server", "http://127.0.0.1:" + port);
        settings.setProperty(key, value);
        OutputStream out = new FileOutputStream(file);
        settings.store(out, null);
        out.close();
    }

    /**
     * Starts the SDK and the game activity, and waits until the configuration is fetched.
     */
    public static UnityPlayerActivity startGame() throws Exception {
        backend();
        setting("server", "http://127.0.0.1:" + port);
        // Clearing the cached response makes this start fetch the configuration again instead of
        // reusing an earlier test's.
        GlobalEntryHolder.getInstance().cacheResponse(null);
        SnsApplicationCtrl.getInstance().init(RuntimeEnvironment.getApplication());
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Waits at most 200 × 50 ms, about 10 s. If init never finishes, the test fails later
        // rather than here.
        for (int i = 0; i < 200 && !GlobalEntryHolder.getInstance().isSdkInitDone(); i++) {
            run(50);
        }
        // A further 100 ms lets the callbacks posted after init run.
        run(100);
        return game;
    }

    /**
     * Lets the main looper and the SDK's worker threads run for about that many milliseconds, and
     * opens the activities the SDK starts, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 20) {
            // Moves the main looper's clock on by 20 ms and runs whatever falls due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Robolectric only records the activities that are started, so they are built here as
            // the system would build them.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                Class<Activity> type = (Class<Activity>) Class.forName(started.getComponent().getClassName());
                Robolectric.buildActivity(type, started).setup();
            }
            // A real sleep gives the worker threads and the back end time to run, which idleFor
            // does not do.
            Thread.sleep(20);
        }
    }

    /**
     * The next report the back end receives with this event, skipping the others; null after
     * about timeoutMs.
     */
    public static Map<String, String> takeReport(String event, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            run(20);
            // Reports of other events are taken and thrown away, so a test that needs two events
            // must take them in the order they arrive.
            Map<String, String> report = backend().takeReport(50);
            if (report != null && event.equals(report.get("event"))) {
                return report;
            }
        }
        return null;
    }
}
