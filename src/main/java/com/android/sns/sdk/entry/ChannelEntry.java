package com.android.sns.sdk.entry;

import org.json.JSONObject;

/**
 * One channel position of a placement (an "IDS" item).
 */
public class ChannelEntry {

    private final String channelPosID;
    private final int channelNewAp;
    private final String snsPlacementID;

    /**
     * @param placementID the ID of the placement or preload entry that lists this channel
     */
    public ChannelEntry(JSONObject object, String placementID) {
        channelPosID = object.optString("ID");
        // A missing "APN" gives 0.
        channelNewAp = object.optInt("APN");
        // Copied from the listing entry, so all channels of one entry share it.
        snsPlacementID = placementID;
    }

    /**
     * The channel's ad position ID, handed to the channel SDK.
     */
    public String getChannelPosID() {
        return channelPosID;
    }

    /**
     * The AP code ("APN") that says which kind of ad the position serves.
     */
    public int getChannelNewAp() {
        return channelNewAp;
    }

    /**
     * The form the position is used in, which is the kind its AP code names.
     */
    public int getChannelUseForm() {
        // Reads the same field as getChannelNewAp.
        return channelNewAp;
    }

    public String getSNSPlacementID() {
        return snsPlacementID;
    }
}
