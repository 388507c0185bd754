package com.lanvefen;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** player_api.php action=get_short_epg: the next programmes of one channel. */
public final class EpgResponse {
    @SerializedName("epg_listings")
    private List<EpgListing> epgListings;

    public List<EpgListing> getEpgListings() {
        return epgListings;
    }
}
