package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** The score of a fixture; null before kick-off. */
public final class GoalsData {
    @SerializedName("home")
    private Integer home;
    @SerializedName("away")
    private Integer away;

    public Integer getHome() {
        return home;
    }

    public Integer getAway() {
        return away;
    }
}
