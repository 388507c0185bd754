package dispatch;

import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;

/** A click on the channel that is already playing: opens it full screen. */
public final class ChannelPlayListener {
    public final MainActivity activity;

    public ChannelPlayListener(MainActivity activity, int variant) {
        this.activity = activity;
    }

    public void onPlayingChannelClicked(LiveStream stream) {
        activity.openFullPlayer(stream);
    }
}
