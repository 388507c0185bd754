/*
 * Works as the callback of a short EPG fetch and may run off the UI thread. It takes the listing
 * whose window contains the current moment, builds both strings, and posts them to the UI thread.
 */
package dispatch;

import android.widget.TextView;

import com.lanvefen.EpgListing;
import com.lanvefen.EpgResponse;
import com.lanvefen.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dispatch.ActionCallback;
import app.dispatch.TextNormalizer;

/**
 * variant 2: shows the programme on air from a channel's short EPG, its title on the first view
 * and "HH:mm - HH:mm" on the second. Without one on air, the first view says so and the second
 * is cleared.
 */
public final class ProgrammeCallback implements ActionCallback {
    public final MainActivity activity;
    public final TextView titleView;
    public final TextView timeView;

    public ProgrammeCallback(MainActivity activity, TextView titleView, TextView timeView, int variant) {
        this.activity = activity;
        this.titleView = titleView;
        this.timeView = timeView;
    }

    @Override
    public Object invoke(Object value) {
        EpgListing current = null;
        // A null value from a failed fetch, or null listings, leads to the unavailable text.
        List<EpgListing> listings = value != null ? ((EpgResponse) value).getEpgListings() : null;
        if (listings != null) {
            // Listing timestamps are Unix seconds, so the clock's milliseconds are divided by 1000
            // before comparing.
            long now = System.currentTimeMillis() / 1000L;
            for (EpgListing listing : listings) {
                // The start is inclusive and the stop exclusive, so a listing ending exactly now
                // is not current. The first match in list order wins.
                if (listing.getStartTimestamp() <= now && now < listing.getStopTimestamp()) {
                    current = listing;
                    break;
                }
            }
        }
        final String title;
        final String time;
        if (current != null) {
            // Times follow the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            title = TextNormalizer.decodeBase64(current.getTitle());
            time = format.format(new Date(current.getStartTimestamp() * 1000L)) + " - " + format.format(new Date(current.getStopTimestamp() * 1000L));
        } else {
            title = "Programa\u00e7\u00e3o indispon\u00edvel";
            time = "";
        }
        // Views may only be changed on the UI thread. The final locals carry both strings into the
        // lambda.
        activity.runOnUiThread(() -> {
            titleView.setText(title);
            timeView.setText(time);
        });
        return null;
    }
}
