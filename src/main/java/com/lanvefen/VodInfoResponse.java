/*
 * Gson fills info from the "info" key, so info is null when the answer has none.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** player_api.php action=get_vod_info&vod_id=: the movie's details. */
public final class VodInfoResponse {
    @SerializedName("info")
    private MediaInfo info;

    public MediaInfo getInfo() {
        return info;
    }
}
