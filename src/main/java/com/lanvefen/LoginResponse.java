package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/** The content server's answer to player_api.php?username=&password= (no action). */
public final class LoginResponse {
    @SerializedName("user_info")
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
