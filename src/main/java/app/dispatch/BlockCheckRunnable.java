package app.dispatch;

import android.content.Intent;

import com.lanvefen.BlockedActivity;
import com.lanvefen.ConfigResponse;
import com.lanvefen.MainActivity;

import kotlin.Unit;

/**
 * Variant 3: while the block screen is shown, asks the panel's app config again every 30 s; once
 * the config no longer marks the app suspended, the main screen reopens and the block screen
 * closes.
 */
public final class BlockCheckRunnable implements Runnable, ActionCallback {
    /** Time between two questions to the panel. */
    public static final long INTERVAL_MS = 30000L;

    public final BlockedActivity activity;
    public final int variant;

    public BlockCheckRunnable(BlockedActivity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public void run() {
        BlockedActivity activity = this.activity;
        if (activity.handler == null || activity.isFinishing()) {
            return;
        }
        AppServices.getInstance().repository().fetchAppConfig(null, activity.getPackageName(), ActivityUtils.deviceId(activity), this);
        activity.handler.postDelayed(this, INTERVAL_MS);
    }

    /** The panel's answer; null (no answer) keeps the block. */
    @Override
    public Object invoke(Object value) {
        ConfigResponse config = (ConfigResponse) value;
        if (config != null && !config.getSuspended()) {
            activity.runOnUiThread(() -> {
                if (activity.handler == null || activity.isFinishing()) {
                    return;
                }
                activity.handler.removeCallbacks(this);
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            });
        }
        return Unit.INSTANCE;
    }
}
