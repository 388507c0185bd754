package dispatch;

import android.net.TrafficStats;
import android.os.Process;
import android.view.View;

import com.lanvefen.MainActivity;
import com.lanvefen.SeriesStream;
import com.lanvefen.VodStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The main screen's timed tasks, one per variant:
 * 0, 1 and 4 rotate the anime, movie and series banners every 6 s; 2 moves the highlight cards on
 * by five every 8 s; 3 is the clock, refreshing the time-dependent top bar (VPN icon, renewal
 * banner) every minute; 5 puts focus on the first channel once the list is laid out; 6 shows the
 * download speed every 2 s while a channel loads; 8 refreshes the renewal banner after the login
 * answer stored the account status.
 */
public final class MainRunnable implements Runnable {
    public final MainActivity activity;
    public final int variant;

    public MainRunnable(MainActivity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public void run() {
        switch (variant) {
            case 0: {
                List items = activity.animeBannerItems;
                if (items.isEmpty()) {
                    return;
                }
                int index = (activity.animeBannerIndex + 1) % items.size();
                activity.animeBannerIndex = index;
                activity.bindAnimeBanner((SeriesStream) items.get(index));
                activity.handler.postDelayed(this, 6000L);
                return;
            }
            case 1: {
                List items = activity.movieBannerItems;
                if (items.isEmpty()) {
                    return;
                }
                int index = (activity.movieBannerIndex + 1) % items.size();
                activity.movieBannerIndex = index;
                activity.bindMovieBanner((VodStream) items.get(index), index);
                activity.handler.postDelayed(this, 6000L);
                return;
            }
            case 2: {
                List items = activity.highlights;
                if (items.isEmpty()) {
                    return;
                }
                // Example: 12 highlights at index 5 show items 5 to 9, then 10, 11, 0, 1, 2.
                int size = items.size();
                int start = activity.highlightsIndex % size;
                ArrayList shown = new ArrayList<>();
                for (int i = 0; i < Math.min(5, size); i++) {
                    shown.add(items.get((start + i) % size));
                }
                activity.bindHighlightCards(shown);
                activity.highlightsIndex = size <= 5 ? 0 : (start + 5) % size;
                activity.handler.postDelayed(this, 8000L);
                return;
            }
            case 3:
                activity.updateVpnIcon();
                activity.updateRenewalBanner();
                // Only the activity's own clock keeps ticking; onPause removes it.
                if (this == activity.clockTask) {
                    activity.handler.postDelayed(this, 60000L);
                }
                return;
            case 4: {
                List items = activity.seriesBannerItems;
                if (items.isEmpty()) {
                    return;
                }
                int index = (activity.seriesBannerIndex + 1) % items.size();
                activity.seriesBannerIndex = index;
                activity.bindSeriesBanner((SeriesStream) items.get(index), index);
                activity.handler.postDelayed(this, 6000L);
                return;
            }
            case 5:
                if (!activity.focusLocked && activity.rvChannels.getVisibility() == 0) {
                    View first = activity.rvChannels.getChildAt(0);
                    if (first != null) {
                        first.requestFocus();
                    } else {
                        activity.rvChannels.requestFocus();
                    }
                }
                return;
            case 6: {
                // Same byte source as the baseline taken in onCreate: this app's count, or the
                // device's when per-app counts are unsupported (-1).
                long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
                if (rxBytes == -1L) {
                    rxBytes = TrafficStats.getTotalRxBytes();
                }
                long now = System.currentTimeMillis();
                long elapsed = now - activity.lastRxTime;
                if (elapsed > 0L && rxBytes >= activity.lastRxBytes) {
                    long bytesPerSecond = (rxBytes - activity.lastRxBytes) * 1000L / elapsed;
                    activity.tvLoadingSpeed.setText(bytesPerSecond >= 1048576L
                            ? String.format(Locale.US, "%.1f MB/s", bytesPerSecond / 1048576.0)
                            : (bytesPerSecond / 1024L) + " KB/s");
                }
                activity.lastRxBytes = rxBytes;
                activity.lastRxTime = now;
                activity.handler.postDelayed(this, 2000L);
                return;
            }
            default:
                activity.updateRenewalBanner();
        }
    }
}
