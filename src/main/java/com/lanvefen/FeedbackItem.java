/*
 * Holds one answered problem report, pairing the title and problem the user sent with the panel's
 * reply.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** A problem report the panel has answered (action get_resolved_feedbacks). */
public final class FeedbackItem {
    @SerializedName("content_title")
    private String contentTitle;
    @SerializedName("problem")
    private String problem;
    @SerializedName("reply")
    private String reply;

    public String getContentTitle() {
        return contentTitle;
    }

    public String getProblem() {
        return problem;
    }

    public String getReply() {
        return reply;
    }
}
