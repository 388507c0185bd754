package com.lanvefen;

import com.google.gson.annotations.SerializedName;

/**
 * The panel's device status and billing data (action authenticate): whether the device is active,
 * the account it is bound to, the renewal and Pix payment data, and the retro flag.
 */
public final class MacResponse {
    private boolean active;
    private String message;
    private String dns;
    private String username;
    private String password;
    private String renew_url;
    private String pix_key;
    private String pix_type;
    private String billing_value;
    @SerializedName("retro_enabled")
    private boolean retroEnabled;

    public boolean getActive() {
        return active;
    }

    public String getMessage() {
        return message;
    }

    public String getDns() {
        return dns;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getRenew_url() {
        return renew_url;
    }

    public String getPix_key() {
        return pix_key;
    }

    public String getPix_type() {
        return pix_type;
    }

    public String getBilling_value() {
        return billing_value;
    }

    public boolean getRetroEnabled() {
        return retroEnabled;
    }
}
