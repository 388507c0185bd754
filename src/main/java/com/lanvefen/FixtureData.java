package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** The fixture part of a FixtureItem: Unix timestamp and status. */
public final class FixtureData {
    @SerializedName("timestamp")
    private Long timestamp;
    @SerializedName("status")
    private StatusData status;

    public Long getTimestamp() {
        return timestamp;
    }

    public StatusData getStatus() {
        return status;
    }
}
