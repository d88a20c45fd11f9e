package com.android.sns.sdk.util;

import android.content.Context;

import com.android.sns.sdk.base.SnsApplicationCtrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * The SDK settings file. It is read from &lt;filesDir&gt;/sns_sdk.properties, which is first
 * copied from the asset of that name when absent, and it is read again on each call, so a
 * setting can be changed by writing that file.
 */
public class PropertiesUtils {

    private static final String TAG = "PropertiesUtils";
    private static final String FILE_NAME = "sns_sdk.properties";

    private final Properties properties;
    /**
     * Prefix put before each key, "" for the whole file.
     */
    private final String prefix;

    private PropertiesUtils(Properties properties, String prefix) {
        this.properties = properties;
        this.prefix = prefix;
    }

    /**
     * The whole settings file, or null when it can't be read.
     */
    public static PropertiesUtils getConfigProperty() {
        return getConfigProperty(SnsApplicationCtrl.getInstance().getApplicationContext());
    }

    /**
     * Package-private, so callers in this package can pass their own context.
     */
    static PropertiesUtils getConfigProperty(Context context) {
        return load(context, "");
    }

    /**
     * The settings under "name.", read by the key without that prefix ("mi.id" as "id"), or
     * null when the file can't be read.
     */
    public static PropertiesUtils getPropertiesOrCreate(String name) {
        return load(SnsApplicationCtrl.getInstance().getApplicationContext(), name + ".");
    }

    public String getProperty(String key) {
        // A missing key gives null.
        return properties.getProperty(prefix + key);
    }

    private static PropertiesUtils load(Context context, String prefix) {
        if (context == null) {
            SDKLog.e(TAG, "no context, settings not read");
            return null;
        }
        // Once this copy exists it is used instead of the asset, so later asset changes are not
        // picked up.
        File file = new File(context.getFilesDir(), FILE_NAME);
        try {
            if (!file.exists()) {
                // If the asset is missing, open throws and the method returns null.
                StreamUtil.saveStreamToFile(context.getAssets().open(FILE_NAME), file);
            }
            Properties properties = new Properties();
            // The file is read as UTF-8 rather than with the ISO-8859-1 of
            // Properties.load(InputStream), so non-Latin values are kept.
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                properties.load(reader);
            } finally {
                // Closing in finally releases the file even when load throws.
                reader.close();
            }
            return new PropertiesUtils(properties, prefix);
        } catch (IOException e) {
            SDKLog.e(TAG, "read settings failed " + e.getMessage());
            return null;
        }
    }
}
