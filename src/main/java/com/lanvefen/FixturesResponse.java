package com.lanvefen;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** api-football's /fixtures answer: the fixtures are in "response". */
public final class FixturesResponse {
    @SerializedName("response")
    private List<FixtureItem> response;

    public List<FixtureItem> getResponse() {
        return response;
    }
}
