package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** One team of a fixture. */
public final class TeamInfo {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
