package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** player_api.php action=get_vod_info&vod_id=: the movie's details and its stream data. */
public final class VodInfoResponse {
    @SerializedName("info")
    private MediaInfo info;
    @SerializedName("movie_data")
    private VodStream movieData;

    public MediaInfo getInfo() {
        return info;
    }

    public VodStream getMovieData() {
        return movieData;
    }
}
