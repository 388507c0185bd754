package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** One programme of the short EPG. Title and description come base64-encoded, times in Unix seconds. */
public final class EpgListing {
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("start_timestamp")
    private long startTimestamp;
    @SerializedName("stop_timestamp")
    private long stopTimestamp;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getStopTimestamp() {
        return stopTimestamp;
    }
}
