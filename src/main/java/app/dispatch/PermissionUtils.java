package app.dispatch;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Two checks: the account restriction (a stored USER_STATUS that blocks playback) and the storage
 * permission the retro games need (all-files access from Android 11, write access before).
 */
public final class PermissionUtils {
    /** Request code of the storage permission request; BaseActivity hands its answer back here. */
    public static final int STORAGE_REQUEST = 2001;

    private static ActionCallback pendingStorageStep;
    /** Kept here because SharedPreferences holds its listeners only weakly. */
    private static SharedPreferences.OnSharedPreferenceChangeListener restrictionListener;
    private static SharedPreferences watchedPrefs;

    private PermissionUtils() {
    }

    public static int colorOf(Context context, int colorRes) {
        return context.getColor(colorRes);
    }

    // Account restriction

    /** True when the stored account status is blocked, inactive or expired (English or Portuguese, any case). */
    public static boolean isRestricted(Context context) {
        return restrictionMessage(context) != null;
    }

    /** The text shown in place of the video for the stored status, or null when playback is allowed. */
    public static String restrictionMessage(Context context) {
        String status = context.getSharedPreferences("XTREAM_PREFS", 0).getString("USER_STATUS", "Active");
        if (status == null) {
            return null;
        }
        if (status.equalsIgnoreCase("Blocked") || status.equalsIgnoreCase("Bloqueado")) {
            return "Sua conta est\u00e1 bloqueada. Entre em contato com o suporte.";
        }
        if (status.equalsIgnoreCase("Inactive") || status.equalsIgnoreCase("Inativo")) {
            return "Sua conta est\u00e1 inativa. Entre em contato com o suporte.";
        }
        if (status.equalsIgnoreCase("Expired") || status.equalsIgnoreCase("Expirado")) {
            return "Sua assinatura expirou. Renove para continuar assistindo.";
        }
        return null;
    }

    /**
     * Registers the listener on XTREAM_PREFS, so a later change of the stored status reaches it; it
     * replaces the listener registered before.
     */
    public static synchronized void watchRestriction(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (watchedPrefs != null && restrictionListener != null) {
            watchedPrefs.unregisterOnSharedPreferenceChangeListener(restrictionListener);
        }
        watchedPrefs = context.getSharedPreferences("XTREAM_PREFS", 0);
        restrictionListener = listener;
        watchedPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    // Storage permission

    public static boolean needsPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            return !Environment.isExternalStorageManager();
        }
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the storage permission; once it is granted, the step runs (see onPermissionResult).
     * From Android 11 that is the system's all-files access screen for this app.
     */
    public static void requestPermission(Activity activity, ActionCallback step) {
        pendingStorageStep = step;
        if (Build.VERSION.SDK_INT >= 30) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivityForResult(intent, STORAGE_REQUEST);
            } catch (ActivityNotFoundException e) {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), STORAGE_REQUEST);
            }
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        }
    }

    /** The answer to a request: the waiting step runs when the permission is now held. */
    public static void onPermissionResult(Activity activity, int requestCode) {
        if (requestCode != STORAGE_REQUEST) {
            return;
        }
        ActionCallback step = pendingStorageStep;
        pendingStorageStep = null;
        if (step == null) {
            return;
        }
        if (needsPermission(activity)) {
            Toast.makeText(activity, "Permiss\u00e3o de armazenamento necess\u00e1ria.", Toast.LENGTH_SHORT).show();
        } else {
            step.invoke();
        }
    }
}
