/*
 * Holds the panel's get_app_config answer as read by Gson, which fills each field from the JSON
 * key of the same name. That is why the fields keep snake_case names.
 */
package com.lanvefen;

/** The panel's app configuration and branding (action get_app_config). */
public final class ConfigResponse {
    /**
     * Each string stays null when the panel omits its key.
     */
    private String app_name;
    private String app_logo;
    private String app_background;
    private String support_whatsapp;
    private String football_api_key;
    private String football_source;
    private String mobile_download_url;
    private String notification_message;

    public String getApp_name() {
        return app_name;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public String getApp_background() {
        return app_background;
    }

    public String getSupport_whatsapp() {
        return support_whatsapp;
    }

    public String getFootball_api_key() {
        return football_api_key;
    }

    public String getFootball_source() {
        return football_source;
    }

    public String getMobile_download_url() {
        return mobile_download_url;
    }

    public String getNotification_message() {
        return notification_message;
    }

    /** The panel's suspension of the app: true shows the block screen (BlockedActivity). */
    private boolean suspended;
    private String suspension_message;

    /**
     * A missing "suspended" key leaves the primitive at false, so the app counts as not suspended.
     */
    public boolean getSuspended() {
        return suspended;
    }

    public String getSuspension_message() {
        return suspension_message;
    }
}
