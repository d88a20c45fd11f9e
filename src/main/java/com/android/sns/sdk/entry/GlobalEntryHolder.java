package com.android.sns.sdk.entry;

import com.android.sns.sdk.util.PropertiesUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps in memory what the SDK has fetched: the configuration, the protocol texts and the age
 * rating.
 */
public final class GlobalEntryHolder {

    private static class HolderInstance {
        private static volatile GlobalEntryHolder instance = new GlobalEntryHolder();
    }

    /**
     * Volatile, so a configuration cached on a worker thread is seen by the threads that poll
     * isSdkInitDone.
     */
    private volatile SDKResponseEntry responseCache;
    private volatile AgeAppropriateEntry ageAppropriate;
    private final ConcurrentHashMap<String, String> laws = new ConcurrentHashMap<>();

    private GlobalEntryHolder() {
        if (HolderInstance.instance != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    public static GlobalEntryHolder getInstance() {
        return HolderInstance.instance;
    }

    public SDKResponseEntry getResponseCache() {
        return responseCache;
    }

    public void cacheResponse(SDKResponseEntry response) {
        // Null would make isSdkInitDone false again; SnsSdkController only caches non-null
        // answers.
        this.responseCache = response;
    }

    /**
     * The SDK's start-up is done once its configuration is cached.
     */
    public boolean isSdkInitDone() {
        return responseCache != null;
    }

    /**
     * 1 for a direct-delivery package, which logs in through the account centre ("third_login" in
     * the settings file).
     */
    public int useThirdLogin() {
        PropertiesUtils config = PropertiesUtils.getConfigProperty();
        // Only the exact text "1" counts; a missing settings file or key gives 0.
        return config != null && "1".equals(config.getProperty("third_login")) ? 1 : 0;
    }

    public ArrayList<String> getKeywordList() {
        // Null until the configuration is cached.
        return responseCache != null ? responseCache.getKeywordList() : null;
    }

    public void cacheLaw(String protocolName, String text) {
        // A later text for the same name replaces the earlier one. ConcurrentHashMap throws on a
        // null name or text.
        laws.put(protocolName, text);
    }


    public void cacheAgeAppropriate(AgeAppropriateEntry entry) {
        this.ageAppropriate = entry;
    }


    /**
     * The protocol's version in the cached configuration, or 0 without one.
     */
    public int getLastProtoVersion(String protocolName) {
        // Gives 0 both before the configuration arrives and when it lacks the key.
        if (responseCache != null && responseCache.getGlobalConfig() != null) {
            return responseCache.getGlobalConfig().getProtoVersion(protocolName);
        }
        return 0;
    }
}
