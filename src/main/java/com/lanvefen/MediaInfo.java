/*
 * Gson maps name, plot and cover. cover also accepts the movie_image key, so both answer shapes
 * fill the same field, and absent keys stay null.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** The "info" object of get_vod_info and get_series_info. */
public final class MediaInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("plot")
    private String plot;
    @SerializedName(value = "cover", alternate = {"movie_image"})
    private String cover;

    public String getName() {
        return name;
    }

    public String getPlot() {
        return plot;
    }

    public String getCover() {
        return cover;
    }
}
