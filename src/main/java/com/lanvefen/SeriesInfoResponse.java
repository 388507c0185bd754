package com.lanvefen;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/** player_api.php action=get_series_info&series_id=: details and the episodes keyed by season number. */
public final class SeriesInfoResponse {
    @SerializedName("info")
    private MediaInfo info;
    @SerializedName("episodes")
    private Map<String, List<Episode>> episodes;

    public MediaInfo getInfo() {
        return info;
    }

    public Map<String, List<Episode>> getEpisodes() {
        return episodes;
    }
}
