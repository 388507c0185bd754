package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** The home and away teams of a FixtureItem. */
public final class TeamsData {
    @SerializedName("home")
    private TeamInfo home;
    @SerializedName("away")
    private TeamInfo away;

    public TeamInfo getHome() {
        return home;
    }

    public TeamInfo getAway() {
        return away;
    }
}
