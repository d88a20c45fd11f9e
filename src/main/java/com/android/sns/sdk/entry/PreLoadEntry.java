package com.android.sns.sdk.entry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A preload entry (a "pre" item): "97" for normal ads, "98" for videos.
 */
public class PreLoadEntry {

    private final String id;
    private final boolean preLoadEnable;
    private final int repeatInterval;
    private final List<ChannelEntry> channelList;

    public PreLoadEntry(JSONObject object) {
        id = object.optString("ID");
        preLoadEnable = object.optInt("AD") == 1;
        // "TI" here is the preload round interval, not the request interval it is in AdvertEntry.
        repeatInterval = object.optInt("TI");
        channelList = readChannels(object.optJSONArray("IDS"), id);
    }

    /**
     * Package-private and shared with AdvertEntry, so both read "IDS" the same way.
     */
    static List<ChannelEntry> readChannels(JSONArray array, String placementID) {
        List<ChannelEntry> channels = new ArrayList<>();
        // A null array, meaning no "IDS", gives an empty list. Items that are not objects are
        // skipped, and the order is kept.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject channel = array.optJSONObject(i);
            if (channel != null) {
                channels.add(new ChannelEntry(channel, placementID));
            }
        }
        return channels;
    }

    public String getID() {
        return id;
    }

    public List<ChannelEntry> getChannelList() {
        return channelList;
    }

    public boolean isPreLoadEnable() {
        return preLoadEnable;
    }

    /**
     * Seconds between preload rounds; 0 means the default.
     */
    public int getRepeatInterval() {
        return repeatInterval;
    }
}
