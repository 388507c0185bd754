package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** The account part of a LoginResponse: auth is 1 for valid credentials, exp_date is Unix seconds. */
public final class UserInfo {
    @SerializedName("auth")
    private int auth;
    @SerializedName("status")
    private String status;
    @SerializedName("exp_date")
    private String expDate;

    public int getAuth() {
        return auth;
    }

    public String getStatus() {
        return status;
    }

    public String getExpDate() {
        return expDate;
    }
}
