/*
 * Carries one movie entry from the catalogue JSON, each field filled by Gson from its
 * SerializedName key and read-only after that. The search screen passes the id, name, icon,
 * container extension and category id on to the movie details screen.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A movie (player_api.php get_vod_streams). */
public final class VodStream {
    /**
     * A missing stream_id key leaves this at 0.
     */
    @SerializedName("stream_id")
    private int streamId;
    @SerializedName("name")
    private String name;
    @SerializedName("stream_icon")
    private String streamIcon;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("container_extension")
    private String containerExtension;
    @SerializedName("backdrop_path")
    private List<String> backdropPath;
    @SerializedName("added")
    private String added;

    public int getStreamId() {
        return streamId;
    }

    public String getName() {
        return name;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * The search screen sends this extension as CONTAINER to the movie details screen.
     */
    public String getContainerExtension() {
        return containerExtension;
    }

    public List<String> getBackdropPath() {
        return backdropPath;
    }

    public String getAdded() {
        return added;
    }
}
