/*
 * Holds one episode from get_series_info as read by Gson. Its id and container extension form the
 * last path part of the episode's playback URL.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** One episode of get_series_info; it plays at <dns>/series/<user>/<pass>/<id>.<container_extension>. */
public final class Episode {
    /**
     * The id stays a string because it is used as-is in the URL.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("episode_num")
    private int episodeNum;
    @SerializedName("title")
    private String title;
    @SerializedName("container_extension")
    private String containerExtension;

    public String getId() {
        return id;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public String getTitle() {
        return title;
    }

    public String getContainerExtension() {
        return containerExtension;
    }
}
