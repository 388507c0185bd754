package com.lanvefen;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A live channel (player_api.php get_live_streams). */
public final class LiveStream {
    @SerializedName("stream_id")
    private int streamId;
    @SerializedName("name")
    private String name;
    @SerializedName("stream_icon")
    private String streamIcon;
    @SerializedName("category_id")
    private String categoryId;
    /** Other streams of the same channel, filled in by the app; never part of the JSON. */
    private transient List<LiveStream> alternativeStreams;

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

    public List<LiveStream> getAlternativeStreams() {
        return alternativeStreams;
    }

    public void setAlternativeStreams(List<LiveStream> alternativeStreams) {
        this.alternativeStreams = alternativeStreams;
    }
}
