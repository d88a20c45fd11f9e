package com.sdk.superfun;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void assetIsCopiedToAFileAndToastAndDialogsShow() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        File copy = new File(game.getFilesDir(), "icon.png");
        assertTrue(FileUtils.copyFilesFassets(game, "qq_group.png", copy.getPath()));
        ByteArrayOutputStream asset = new ByteArrayOutputStream();
        InputStream in = game.getAssets().open("qq_group.png");
        for (int b; (b = in.read()) != -1; ) asset.write(b);
        assertArrayEquals(asset.toByteArray(), Files.readAllBytes(copy.toPath()));
        assertFalse(FileUtils.copyFilesFassets(game, "missing.png", new File(game.getFilesDir(), "m").getPath()));

        ViewUtils.onCreate(game);
        ViewUtils.post_show_toast("superfun");
        com.sdk.utils.ViewUtils.onCreate(game);
        com.sdk.utils.ViewUtils.post_show_toast("utils");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("utils", ShadowToast.getTextOfLatestToast());

        ViewUtils.show_dialog("提示", "info", new String[]{"ok"});
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertSame(ViewUtils.show_progress_dialog(game, "loading"), ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
