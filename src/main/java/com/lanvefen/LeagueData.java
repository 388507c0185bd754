/*
 * Holds a league's id, name and logo as read by Gson from the JSON keys id, name and logo; each
 * stays null when its key is absent.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** The league of a FixtureItem. */
public final class LeagueData {
    @SerializedName("id")
    private Long id;
    @SerializedName("name")
    private String name;
    @SerializedName("logo")
    private String logo;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
