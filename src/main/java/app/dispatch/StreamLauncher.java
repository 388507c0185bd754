package app.dispatch;

import android.view.View;

import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;
import com.lanvefen.R;

/**
 * Plays a live channel in the main screen's player (playChannel also records it in the history).
 * Variant 0 comes from outside the live tab (an intent, a sports channel), so it first brings the
 * live tab back on screen; variant 1 is a click in the live tab's channel list.
 */
public final class StreamLauncher {
    public final MainActivity activity;
    public final LiveStream stream;
    public final int variant;

    public StreamLauncher(MainActivity activity, LiveStream stream, int variant) {
        this.activity = activity;
        this.stream = stream;
        this.variant = variant;
    }

    public final void launch() {
        switch (variant) {
            case 0:
                if (activity.selectedTab != R.id.tab_live || activity.tvLayout.getVisibility() != View.VISIBLE) {
                    activity.selectedTab = R.id.tab_live;
                    View tabLive = activity.findViewById(R.id.tab_live);
                    if (tabLive != null) {
                        activity.selectCategoryView(tabLive);
                    }
                    activity.hideMainGridsAndCancelTimers();
                    activity.tvLayout.setVisibility(View.VISIBLE);
                }
                activity.playChannel(stream, false);
                break;
            default:
                activity.playChannel(stream, false);
                break;
        }
    }
}
