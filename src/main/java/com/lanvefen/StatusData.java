package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** A fixture's status: short code ("NS", "1H", "HT", "FT", ...), long text and elapsed minutes. */
public final class StatusData {
    @SerializedName("short")
    private String shortStatus;
    @SerializedName("long")
    private String longStatus;
    @SerializedName("elapsed")
    private Integer elapsed;

    public String getShort() {
        return shortStatus;
    }

    public String getLong() {
        return longStatus;
    }

    public Integer getElapsed() {
        return elapsed;
    }
}
