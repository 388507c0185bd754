package dispatch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvefen.MainActivity;
import com.lanvefen.R;

/** Runs after the list has scrolled to the current channel: focuses that row on the live tab. */
public final class ScrollToChannelRunnable implements Runnable {
    public final MainActivity activity;
    public final FilterState position;

    public ScrollToChannelRunnable(MainActivity activity, FilterState position, int variant) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        RecyclerView.LayoutManager layoutManager = activity.rvChannels.getLayoutManager();
        View row = layoutManager != null ? layoutManager.findViewByPosition(position.value) : null;
        if (row != null && activity.selectedTab == R.id.tab_live && !activity.focusLocked) {
            row.requestFocus();
        }
    }
}
