/*
 * Carries one series entry from the catalogue JSON, each field filled by Gson from its
 * SerializedName key. Only categoryName has a setter, so it is the one field that can change after
 * deserialization. Missing keys leave the string and list fields null and seriesId at 0.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A series (player_api.php get_series). */
public final class SeriesStream {
    /**
     * This id is passed on as SERIES_ID when the details screen opens.
     */
    @SerializedName("series_id")
    private int seriesId;
    @SerializedName("name")
    private String name;
    @SerializedName("cover")
    private String cover;
    @SerializedName("category_id")
    private String categoryId;
    /** Sent by some servers; otherwise ChannelCache fills it from the series categories. */
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("backdrop_path")
    private List<String> backdropPath;
    @SerializedName("rating")
    private String rating;
    @SerializedName("last_modified")
    private String lastModified;

    public int getSeriesId() {
        return seriesId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Category ids are compared as strings when filtering lists and checking adult categories.
     */
    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<String> getBackdropPath() {
        return backdropPath;
    }

    public String getRating() {
        return rating;
    }

    public String getLastModified() {
        return lastModified;
    }
}
