package dispatch;

import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.lanvefen.MainActivity;

/**
 * The shared player's listener: the loading view shows while the player buffers, and a playback
 * error takes the same failover path as the 5 s health check.
 */
public final class PlayerListener implements Player.Listener {
    public final MainActivity activity;

    public PlayerListener(MainActivity activity, int variant) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        activity.playerLoading.setVisibility(state == Player.STATE_BUFFERING ? 0 : 8);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        activity.playerLoading.setVisibility(View.GONE);
        activity.switchToNextAlternative(true);
    }
}
