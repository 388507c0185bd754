package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** The fixture part of a FixtureItem: id, ISO date, Unix timestamp and status. */
public final class FixtureData {
    @SerializedName("id")
    private Long id;
    @SerializedName("date")
    private String date;
    @SerializedName("timestamp")
    private Long timestamp;
    @SerializedName("status")
    private StatusData status;

    public Long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public StatusData getStatus() {
        return status;
    }
}
