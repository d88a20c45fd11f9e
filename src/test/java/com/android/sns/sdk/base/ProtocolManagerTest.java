package com.android.sns.sdk.base;

import android.content.Context;

import com.android.sns.sdk.GameHost;
import com.android.sns.sdk.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProtocolManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startUpSavesProtocolsAndAgeRating() throws Exception {
        GameHost.startGame();
        awaitSaved("privacy");
        awaitSaved("proto");
        assertTrue(read("privacy").startsWith("Privacy policy (example)"));
        assertTrue(read("proto").startsWith("User agreement (example)"));
        // The age-rating file comes after the protocols, so it is waited for on its own, for up to
        // about 10 s.
        for (int i = 0; i < 200 && !new File(context.getFilesDir(), "proto/appropriate").exists(); i++) {
            GameHost.run(50);
        }
        // The age 12 and this text come from the example back end's answer.
        assertEquals(12, SharedPreferenceUtil.getIntValue(context, "imp", "age", -1));
        assertTrue(read("appropriate").contains("aged 12 and over"));
    }

    /** The configuration's PRIVACYV and PROTOV are 1. */
    @Test
    public void onlyAnOlderSavedVersionIsFetchedAgain() throws Exception {
        GameHost.startGame();
        awaitSaved("privacy");
        awaitSaved("proto");
        write("privacy", "old");
        write("proto", "kept");
        // A saved version of 0 is below the configured 1, so privacy is stale while proto stays at
        // version 1.
        SharedPreferenceUtil.saveIntValue(context, "imp", "privacy_lsv", 0);
        assertFalse(ProtocolManager.isProtocolCached(context, "privacy"));
        assertTrue(ProtocolManager.isProtocolCached(context, "proto"));

        // Only privacy is expected to be fetched again. The "kept" text in proto shows whether it
        // was left alone.
        ProtocolManager.ensureProtocols(context);
        for (int i = 0; i < 200 && read("privacy").equals("old"); i++) {
            GameHost.run(50);
        }
        // Gives any fetch of proto time to finish, so the "kept" check below means something.
        GameHost.run(1000);
        assertTrue(read("privacy").startsWith("Privacy policy (example)"));
        assertEquals(1, SharedPreferenceUtil.getIntValue(context, "imp", "privacy_lsv", -1));
        assertEquals("kept", read("proto"));
    }

    /** Waits until the start-up's download of the protocol is saved with its version. */
    private void awaitSaved(String name) throws Exception {
        // The default -1 keeps an absent version apart from version 0.
        for (int i = 0; i < 200 && SharedPreferenceUtil.getIntValue(context, "imp", name + "_lsv", -1) != 1; i++) {
            GameHost.run(50);
        }
        assertTrue(name, ProtocolManager.isProtocolCached(context, name));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(context.getFilesDir(), "proto/" + name).toPath()), "UTF-8");
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(context.getFilesDir(), "proto/" + name).toPath(), text.getBytes("UTF-8"));
    }
}
