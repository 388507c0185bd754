package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/**
 * One football match, in the api-football fixture shape. img_canal_url is a comma-separated list
 * of the names of the channels that show the match (sports-imperio.php).
 */
public final class FixtureItem {
    @SerializedName("fixture")
    private FixtureData fixture;
    @SerializedName("league")
    private LeagueData league;
    @SerializedName("teams")
    private TeamsData teams;
    @SerializedName("goals")
    private GoalsData goals;
    @SerializedName("img_canal_url")
    private String imgCanalUrl;

    public FixtureData getFixture() {
        return fixture;
    }

    public LeagueData getLeague() {
        return league;
    }

    public TeamsData getTeams() {
        return teams;
    }

    public GoalsData getGoals() {
        return goals;
    }

    public String getImgCanalUrl() {
        return imgCanalUrl;
    }
}
