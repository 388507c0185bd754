package com.lanvefen;

import android.app.Activity;

/** The app's integrity check: it runs only under its own package name. */
public final class SecurityUtils {
    public static final SecurityUtils INSTANCE = new SecurityUtils();

    /** The package name the app is published under. */
    public static final String PACKAGE_NAME = "com.lanvefen";

    private SecurityUtils() {
    }

    /** True when the running app's package name is the app's own; a copy under another name fails. */
    public boolean checkIntegrity(Activity activity) {
        return PACKAGE_NAME.equals(activity.getPackageName());
    }
}
