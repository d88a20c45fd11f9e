package com.android.sns.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers; each closes the streams it is given.
 */
public class StreamUtil {

    private static final String TAG = "StreamUtil";

    /**
     * Reads the stream as UTF-8 text.
     */
    public static String inputStreamToString(InputStream in) {
        return inputStreamToString(in, "UTF-8");
    }

    /**
     * Reads the stream as text in the charset; null when it can't be read.
     */
    public static String inputStreamToString(InputStream in, String charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
            // Also returns null for an unknown charset name, since UnsupportedEncodingException is
            // an IOException.
            return out.toString(charset);
        } catch (IOException e) {
            SDKLog.e(TAG, "read stream failed " + e.getMessage());
            return null;
        } finally {
            // in is closed on success too. out needs no close because it is only in memory.
            close(in);
        }
    }

    /**
     * Writes the stream into the file, replacing its content.
     */
    public static void saveStreamToFile(InputStream in, File file) throws IOException {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so its old content is replaced, not
            // appended to.
            out = new FileOutputStream(file);
            copy(in, out);
        } finally {
            // Errors from closing in are swallowed, but an error from closing out still
            // propagates.
            close(in);
            if (out != null) {
                out.close();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
        }
    }
}
