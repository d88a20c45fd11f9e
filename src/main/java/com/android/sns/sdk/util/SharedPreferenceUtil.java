package com.android.sns.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences helpers. spName is the preferences file; an empty name means the SDK's
 * default file.
 */
public class SharedPreferenceUtil {

    private static final String DEFAULT_SP_NAME = "sns_sdk_sp";

    private static SharedPreferences getSp(Context context, String spName) {
        // Both null and "" fall back to the default file.
        return context.getSharedPreferences(StringUtil.isNotEmptyString(spName) ? spName : DEFAULT_SP_NAME,
                Context.MODE_PRIVATE);
    }

    public static int getTriggerTimes(Context context, String spName, String key, int def) {
        return getSp(context, spName).getInt(key, def);
    }

    public static void saveTriggerTimes(Context context, String spName, String key, int times) {
        getSp(context, spName).edit().putInt(key, times).apply();
    }

    public static void clear(Context context, String spName) {
        getSp(context, spName).edit().clear().apply();
    }

    /**
     * The stored set, or null when there is none. Do not change the returned set.
     */
    public static Set<String> getStringSetValue(Context context, String spName, String key) {
        return getSp(context, spName).getStringSet(key, null);
    }

    /**
     * Stores a new set made of the stored one plus value.
     */
    public static void appendStringSetValue(Context context, String spName, String key, String value) {
        SharedPreferences sp = getSp(context, spName);
        Set<String> stored = sp.getStringSet(key, null);
        // A new set is built because putting back the same instance that getStringSet returned may
        // not be saved, since the editor can see no change.
        Set<String> set = stored != null ? new HashSet<>(stored) : new HashSet<String>();
        // A value that is already present leaves the set as it was, but the set is still written.
        set.add(value);
        // apply writes to disk in the background, and a read right after it in this process
        // already sees the new set.
        sp.edit().putStringSet(key, set).apply();
    }

    public static void saveIntValue(Context context, String spName, String key, int value) {
        getSp(context, spName).edit().putInt(key, value).apply();
    }

    public static int getIntValue(Context context, String spName, String key, int def) {
        return getSp(context, spName).getInt(key, def);
    }

    public static void saveBooleanValue(Context context, String spName, String key, boolean value) {
        getSp(context, spName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String spName, String key) {
        // An absent key reads as false.
        return getSp(context, spName).getBoolean(key, false);
    }
}
