package com.android.sns.sdk.entry;

import org.json.JSONObject;

import java.util.List;

/**
 * One configured ad placement (an "ADList" item), named by the message ID that shows it.
 */
public class AdvertEntry implements IBaseMessageEntry {

    private final String id;
    private final boolean adEnable;
    private final int timeInterval;
    private final int totalClickTime;
    private final List<ChannelEntry> channelList;

    public AdvertEntry(JSONObject object) {
        // Missing keys give "" for the ID and 0 for the numbers, so an entry without "TI" has no
        // interval.
        id = object.optString("ID");
        // Only exactly 1 enables the placement.
        adEnable = object.optInt("AD") == 1;
        timeInterval = object.optInt("TI");
        totalClickTime = object.optInt("TCT");
        channelList = PreLoadEntry.readChannels(object.optJSONArray("IDS"), id);
    }

    public String getID() {
        return id;
    }

    /**
     * Seconds that must pass between two requests of this placement ("TI").
     */
    public int getTimeInterval() {
        return timeInterval;
    }

    public int getTotalClickTime() {
        return totalClickTime;
    }

    /**
     * The channel positions, tried in this order.
     */
    public List<ChannelEntry> getChannelList() {
        return channelList;
    }

    /**
     * "enabled,interval,clicks", in the form of the other callback triples.
     */
    @Override
    public String callbackInfo() {
        // Example: enabled, TI 30 and TCT 5 give "1,30,5".
        return (adEnable ? 1 : 0) + "," + timeInterval + "," + totalClickTime;
    }
}
