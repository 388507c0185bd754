package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvefen.Category;
import com.lanvefen.ConfigResponse;
import com.lanvefen.LiveStream;
import com.lanvefen.SeriesStream;
import com.lanvefen.UnitVApp;
import com.lanvefen.VodStream;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The content loaded from the content server and the panel's settings, shared by every screen.
 * An instance is the session store: clearing it forgets the loaded content (logout).
 */
public final class ChannelCache {
    public static volatile boolean isLoaded;
    public static volatile List<Category> liveCategories = Collections.emptyList();
    public static volatile List<LiveStream> liveStreams = Collections.emptyList();
    public static volatile List<Category> vodCategories = Collections.emptyList();
    public static volatile List<VodStream> vodStreams = Collections.emptyList();
    public static volatile List<Category> seriesCategories = Collections.emptyList();
    public static volatile List<SeriesStream> seriesStreams = Collections.emptyList();

    public static volatile String appName;
    public static volatile String appLogo;
    public static volatile String appBackground;
    public static volatile String supportWhatsapp;
    public static volatile String footballApiKey;
    public static volatile String footballSource;
    public static volatile String mobileDownloadUrl;
    public static volatile String notificationMessage;
    /** The last app config's suspension flag and message (BlockedActivity). */
    public static volatile boolean suspended;
    public static volatile String suspensionMessage;

    /**
     * Fetches the six lists (categories and streams of live, movies and series) at once. When all
     * have answered, and the live streams came, the cache holds them and isLoaded is true; done
     * then receives Boolean.TRUE. Otherwise the cache is left as it was and done receives FALSE.
     */
    public static void load(TextNormalizer repo, String dns, String username, String password, ActionCallback done) {
        final Object[] results = new Object[6];
        final AtomicInteger pending = new AtomicInteger(6);
        repo.fetchCategories(dns, username, password, "get_live_categories", new Slot(results, 0, pending, done));
        repo.fetchLiveStreams(dns, username, password, new Slot(results, 1, pending, done));
        repo.fetchCategories(dns, username, password, "get_vod_categories", new Slot(results, 2, pending, done));
        repo.fetchVodStreams(dns, username, password, new Slot(results, 3, pending, done));
        repo.fetchCategories(dns, username, password, "get_series_categories", new Slot(results, 4, pending, done));
        repo.fetchSeries(dns, username, password, new Slot(results, 5, pending, done));
    }

    /** Receives one of the six lists; the last one to arrive stores them all. */
    static final class Slot implements ActionCallback {
        final Object[] results;
        final int index;
        final AtomicInteger pending;
        final ActionCallback done;

        Slot(Object[] results, int index, AtomicInteger pending, ActionCallback done) {
            this.results = results;
            this.index = index;
            this.pending = pending;
            this.done = done;
        }

        @Override
        public Object invoke(Object value) {
            synchronized (results) {
                results[index] = value;
            }
            if (pending.decrementAndGet() == 0) {
                return done.invoke(store(results));
            }
            return null;
        }
    }

    static Boolean store(Object[] results) {
        synchronized (results) {
            if (results[1] == null) {
                return Boolean.FALSE;
            }
            liveCategories = listOf(results[0]);
            liveStreams = listOf(results[1]);
            vodCategories = listOf(results[2]);
            vodStreams = listOf(results[3]);
            List<Category> categories = listOf(results[4]);
            List<SeriesStream> series = listOf(results[5]);
            // The series list carries no category name; it is taken from the series categories.
            Map<String, String> names = new HashMap<>();
            for (Category category : categories) {
                names.put(category.getCategoryId(), category.getCategoryName());
            }
            for (SeriesStream stream : series) {
                if (stream.getCategoryName() == null) {
                    stream.setCategoryName(names.get(stream.getCategoryId()));
                }
            }
            seriesCategories = categories;
            seriesStreams = series;
            isLoaded = true;
            return Boolean.TRUE;
        }
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> listOf(Object value) {
        return value == null ? Collections.<T>emptyList() : Collections.unmodifiableList((List<T>) value);
    }

    /** Keeps the panel settings of an app config; the support number is also saved for the next start. */
    static void applyConfig(ConfigResponse config) {
        String whatsapp = config.getSupport_whatsapp();
        if (whatsapp != null && !whatsapp.trim().isEmpty()) {
            supportWhatsapp = whatsapp;
            UnitVApp app = UnitVApp.instance;
            if (app != null) {
                SharedPreferences prefs = app.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
                prefs.edit().putString("SUPPORT_WHATSAPP", whatsapp).apply();
            }
        }
        footballApiKey = config.getFootball_api_key();
        footballSource = config.getFootball_source();
        mobileDownloadUrl = config.getMobile_download_url();
        notificationMessage = config.getNotification_message();
        suspended = config.getSuspended();
        suspensionMessage = config.getSuspension_message();
    }

    /** Forgets the loaded content, so the next login loads its own. */
    public void clear(Context context) {
        isLoaded = false;
        liveCategories = Collections.emptyList();
        liveStreams = Collections.emptyList();
        vodCategories = Collections.emptyList();
        vodStreams = Collections.emptyList();
        seriesCategories = Collections.emptyList();
        seriesStreams = Collections.emptyList();
    }
}
