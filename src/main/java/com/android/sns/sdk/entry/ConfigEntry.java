package com.android.sns.sdk.entry;

import org.json.JSONObject;

/**
 * The global settings (the "CONF" object).
 */
public class ConfigEntry {

    private final JSONObject conf;

    public ConfigEntry(JSONObject conf) {
        // A null object becomes empty, so every getter returns 0 or false instead of throwing.
        this.conf = conf != null ? conf : new JSONObject();
    }

    /**
     * Seconds to wait before the login page opens ("LDT").
     */
    public int getChannelLoginDelay() {
        return conf.optInt("LDT");
    }

    public boolean isVideoCoverEnable() {
        return conf.optInt("ISBACV") == 1;
    }

    /**
     * Seconds between cover-video attempts ("BACTV").
     */
    public int getVideoCoverInterval() {
        return conf.optInt("BACTV");
    }

    /**
     * Cover videos allowed a day ("BACNLV").
     */
    public int getVideoCoverLimit() {
        return conf.optInt("BACNLV");
    }

    /**
     * The server's version of a protocol text: "PRIVACYV" for "privacy", "PROTOV" for "proto".
     */
    public int getProtoVersion(String protocolName) {
        // A missing key gives 0, the same as getLastProtoVersion without a configuration.
        return conf.optInt(protocolName.toUpperCase() + "V");
    }
}
