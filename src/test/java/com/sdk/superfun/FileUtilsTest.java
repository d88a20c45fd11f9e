package com.sdk.superfun;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void assetIsCopiedToAFileAndToastAndDialogsShow() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        File copy = new File(game.getFilesDir(), "icon.png");
        // Copies the asset to the given path and returns true. The copy must match the asset byte
        // for byte.
        assertTrue(FileUtils.copyFilesFassets(game, "qq_group.png", copy.getPath()));
        ByteArrayOutputStream asset = new ByteArrayOutputStream();
        InputStream in = game.getAssets().open("qq_group.png");
        for (int b; (b = in.read()) != -1; ) asset.write(b);
        assertArrayEquals(asset.toByteArray(), Files.readAllBytes(copy.toPath()));
        // A missing asset gives false.
        assertFalse(FileUtils.copyFilesFassets(game, "missing.png", new File(game.getFilesDir(), "m").getPath()));

        ViewUtils.onCreate(game);
        ViewUtils.post_show_toast("superfun");
        // Both ViewUtils classes are set up, and each posts its own toast.
        com.sdk.utils.ViewUtils.onCreate(game);
        com.sdk.utils.ViewUtils.post_show_toast("utils");
        // The toasts are posted, so they show only once the main looper runs. The later one is the
        // latest.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("utils", ShadowToast.getTextOfLatestToast());

        ViewUtils.show_dialog("提示", "info", new String[]{"ok"});
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // show_progress_dialog returns the dialog it shows.
        assertSame(ViewUtils.show_progress_dialog(game, "loading"), ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void zipHeaderGivesTheUncompressedSizeAndAStreamSavesToAFileOrSaysItFailed() throws Exception {
        byte[] data = new byte[300];
        CRC32 crc = new CRC32();
        crc.update(data);
        ZipEntry entry = new ZipEntry("game.save");
        // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
        // throws. The local header then carries the size of 300.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(entry);
        out.write(data);
        out.close();
        assertEquals(300, FileUtils.getZipFileUncompressSize(new ByteArrayInputStream(zip.toByteArray())));

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        File saved = new File(game.getFilesDir(), "game.zip");
        assertTrue(FileUtils.save_input_stream_2_file(new ByteArrayInputStream(zip.toByteArray()), saved.getPath()));
        assertArrayEquals(zip.toByteArray(), Files.readAllBytes(saved.toPath()));
        final boolean[] closed = new boolean[1];
        // Only records the close, so the test can see that the stream was closed.
        InputStream in = new ByteArrayInputStream(data) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // A directory path cannot be written as a file, so saving fails. The input stream is still
        // closed.
        assertFalse(FileUtils.save_input_stream_2_file(in, game.getFilesDir().getPath()));
        assertTrue(closed[0]);
    }

    @Test
    public void imageStreamIsClosedPixelsRoundAndTheDialogIsBuiltOnTheActivityThatOpensIt() throws Exception {
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] closed = new boolean[2];
        // Each ViewUtils must read a drawable from the stream and then close it.
        assertNotNull(ViewUtils.getImageView(game, icon(game, closed, 0), 38, 38, Gravity.CENTER, new int[4], null).getDrawable());
        assertNotNull(com.sdk.utils.ViewUtils.getImageView(game, icon(game, closed, 1), 38, 38, Gravity.CENTER, new int[4], null).getDrawable());
        assertArrayEquals(new boolean[]{true, true}, closed);
        // At Robolectric's default density of 1.0, 76 px is 76 dip.
        assertEquals(76, ViewUtils.px2dip(game, 76));
        assertEquals(76, com.sdk.utils.ViewUtils.px2dip(game, 76));

        // onCreate gets a different activity, so the dialog's context shows that show_diy_dialog
        // builds on the activity passed to it.
        ViewUtils.onCreate(before);
        ViewUtils.show_diy_dialog(game, "dialog_bg.png", "dialog_close.png");
        // A dialog's context wraps the activity, so getBaseContext() unwraps it.
        assertSame(game, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        com.sdk.utils.ViewUtils.onCreate(before);
        com.sdk.utils.ViewUtils.show_diy_dialog(game, "dialog_bg.png", "dialog_close.png");
        assertSame(game, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    /** The icon asset, noting in closed[index] when it is closed. */
    private static InputStream icon(Activity game, final boolean[] closed, final int index) throws IOException {
        return new FilterInputStream(game.getAssets().open("qq_group.png")) {
            @Override
            public void close() throws IOException {
                // Flagged before super.close(), so the flag is set even if that close throws.
                closed[index] = true;
                super.close();
            }
        };
    }
}
