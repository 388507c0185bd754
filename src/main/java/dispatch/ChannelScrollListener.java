package dispatch;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvefen.MainActivity;

/** Channel logos load only while the channel list is at rest, not while it scrolls. */
public final class ChannelScrollListener extends RecyclerView.OnScrollListener {
    public final MainActivity activity;

    public ChannelScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (activity.isDestroyed()) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(activity).resumeRequests();
        } else {
            Glide.with(activity).pauseRequests();
        }
    }
}
