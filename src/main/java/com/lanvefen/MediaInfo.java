package com.lanvefen;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The "info" object of get_vod_info, get_series_info and of an episode. */
public final class MediaInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("plot")
    private String plot;
    @SerializedName("cast")
    private String cast;
    @SerializedName("director")
    private String director;
    @SerializedName("genre")
    private String genre;
    @SerializedName(value = "releasedate", alternate = {"releaseDate"})
    private String releaseDate;
    @SerializedName("rating")
    private String rating;
    @SerializedName("duration")
    private String duration;
    @SerializedName(value = "cover", alternate = {"movie_image"})
    private String cover;
    @SerializedName("backdrop_path")
    private List<String> backdropPath;

    public String getName() {
        return name;
    }

    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getRating() {
        return rating;
    }

    public String getDuration() {
        return duration;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getBackdropPath() {
        return backdropPath;
    }
}
