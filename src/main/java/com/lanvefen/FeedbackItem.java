package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** A problem report the panel has answered (action get_resolved_feedbacks). */
public final class FeedbackItem {
    @SerializedName("id")
    private int id;
    @SerializedName("content_title")
    private String contentTitle;
    @SerializedName("problem")
    private String problem;
    @SerializedName("type")
    private String type;
    @SerializedName("reply")
    private String reply;

    public int getId() {
        return id;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getProblem() {
        return problem;
    }

    public String getType() {
        return type;
    }

    public String getReply() {
        return reply;
    }
}
