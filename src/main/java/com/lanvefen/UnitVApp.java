package com.lanvefen;

import android.app.Application;

import app.dispatch.AppServices;
import app.dispatch.DnsManager;

/** The application: keeps itself in instance and gives the shared services their DNS holder. */
public final class UnitVApp extends Application {
    public static UnitVApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppServices.getInstance().dnsManager = new DnsManager(this);
    }
}
