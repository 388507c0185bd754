package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

/** Holds the content server (DNS) in use, kept in the "CURRENT_DNS" preference. */
public final class DnsManager {
    public final SharedPreferences prefs;
    public String currentDns;

    public DnsManager(Context context) {
        prefs = context.getSharedPreferences("DNS_PREFS", Context.MODE_PRIVATE);
        currentDns = prefs.getString("CURRENT_DNS", null);
    }

    public void setCurrentDns(String dns) {
        currentDns = dns;
        prefs.edit().putString("CURRENT_DNS", dns).apply();
    }
}
