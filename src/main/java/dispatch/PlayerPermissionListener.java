package dispatch;

import android.content.SharedPreferences;

import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;

/**
 * Watches the stored account status for the stream last asked to play: when it changes, the same
 * stream is asked to play again, so playChannel blocks it or plays it by the new status.
 */
public final class PlayerPermissionListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MainActivity activity;
    public final LiveStream stream;
    public final boolean isRetry;

    public PlayerPermissionListener(MainActivity activity, LiveStream stream, boolean isRetry) {
        this.activity = activity;
        this.stream = stream;
        this.isRetry = isRetry;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("USER_STATUS".equals(key)) {
            activity.runOnUiThread(() -> activity.playChannel(stream, isRetry));
        }
    }
}
