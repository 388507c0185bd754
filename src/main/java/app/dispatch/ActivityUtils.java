package app.dispatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/** Helpers shared by the activities: the device's identity. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * The device's id: Settings.Secure.ANDROID_ID, or, when the platform has none, an id made once
     * and kept in DEVICE_PREFS so that it stays the same.
     */
    @SuppressLint("HardwareIds")
    public static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.trim().isEmpty()) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("DEVICE_PREFS", 0);
        String stored = prefs.getString("DEVICE_ID", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("DEVICE_ID", stored).apply();
        }
        return stored;
    }

    /**
     * The MAC address of the wired or Wi-Fi interface as "AA:BB:CC:DD:EE:FF"; where Android hides
     * it (no interface, or the fixed 02:00:00:00:00:00), the device's id.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                if (!"eth0".equalsIgnoreCase(name) && !"wlan0".equalsIgnoreCase(name)) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                String text = sb.toString();
                if (!text.equals("02:00:00:00:00:00")) {
                    return text;
                }
            }
        } catch (Exception e) {
            // no readable interface: the device id below
        }
        return deviceId(context);
    }
}
