package dispatch;

import android.widget.Toast;

import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;

/**
 * Plays a stream again after a failure. Variant 1 retries the same stream; variant 0 moves to an
 * alternative stream of the same channel and says so. Both keep the failover state, which only a
 * fresh selection resets.
 */
public final class PlayChannelRunnable implements Runnable {
    public final MainActivity activity;
    public final LiveStream stream;
    public final int variant;

    public PlayChannelRunnable(MainActivity activity, LiveStream stream, int variant) {
        this.activity = activity;
        this.stream = stream;
        this.variant = variant;
    }

    @Override
    public void run() {
        if (variant == 0) {
            Toast.makeText(activity, "Tentando fonte alternativa: " + stream.getName(), Toast.LENGTH_SHORT).show();
        }
        activity.playChannel(stream, true);
    }
}
