package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** One programme of the short EPG. The title comes base64-encoded, times in Unix seconds. */
public final class EpgListing {
    @SerializedName("title")
    private String title;
    @SerializedName("start_timestamp")
    private long startTimestamp;
    @SerializedName("stop_timestamp")
    private long stopTimestamp;

    public String getTitle() {
        return title;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getStopTimestamp() {
        return stopTimestamp;
    }
}
