package app.dispatch;

import android.view.View;

import com.lanvefen.ConfigResponse;
import com.lanvefen.MainActivity;

/**
 * Main-thread work of the main screen. Variant 8: the app config asked when the retro tab opens
 * has arrived (its settings are already in ChannelCache), so the message badge follows it.
 * Variant 9: the tab loading overlay appears with its message (posted with a delay and kept in
 * tabLoadingTask, so hideTabLoading can cancel it).
 */
public final class ConfigResponseHandler implements Runnable {
    public final MainActivity activity;
    public final int variant;
    public final String message;

    public ConfigResponseHandler(ConfigResponse response, int variant, MainActivity activity) {
        this(activity, variant, null);
    }

    public ConfigResponseHandler(MainActivity activity, int variant, String message) {
        this.activity = activity;
        this.variant = variant;
        this.message = message;
    }

    @Override
    public void run() {
        switch (variant) {
            case 8:
                activity.updateNotificationBadge();
                break;
            case 9:
            default:
                activity.tvTabLoadingMessage.setText(message);
                activity.tabLoadingOverlay.setVisibility(View.VISIBLE);
                break;
        }
    }
}
