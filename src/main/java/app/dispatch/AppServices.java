package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvefen.LiveStream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The app's shared services: the repository (one HTTP client for both servers), the session store, the DNS holder and the favourites. */
public final class AppServices {
    private static AppServices instance;

    private final TextNormalizer repository;
    private final ChannelCache sessionStore = new ChannelCache();
    /** Set by UnitVApp when the app starts. */
    public DnsManager dnsManager;

    private AppServices() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        repository = new TextNormalizer(client, TextNormalizer.panelUrl());
    }

    public static synchronized AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
        }
        return instance;
    }

    public TextNormalizer repository() {
        return repository;
    }

    public TextNormalizer panelRepository() {
        return repository;
    }

    public ChannelCache getSessionStore() {
        return sessionStore;
    }

    /** Favourite channel ids, kept in FAVORITES_PREFS under "FAVORITE_IDS". */
    private static Set<String> favoriteIds(Context context) {
        return new HashSet<>(context.getSharedPreferences("FAVORITES_PREFS", Context.MODE_PRIVATE).getStringSet("FAVORITE_IDS", new HashSet<>()));
    }

    /** The favourite channels among channels, in their order. */
    public static ArrayList favoritesOf(Context context, List channels) {
        Set<String> ids = favoriteIds(context);
        ArrayList<LiveStream> result = new ArrayList<>();
        for (Object o : channels) {
            LiveStream stream = (LiveStream) o;
            if (ids.contains(String.valueOf(stream.getStreamId()))) {
                result.add(stream);
            }
        }
        return result;
    }

    public static boolean isFavorite(Context context, int streamId) {
        return favoriteIds(context).contains(String.valueOf(streamId));
    }

    /** Adds or removes a favourite channel; returns true when it is now a favourite. */
    public static boolean toggleFavorite(Context context, int streamId) {
        Set<String> ids = favoriteIds(context);
        String id = String.valueOf(streamId);
        boolean added = ids.add(id);
        if (!added) {
            ids.remove(id);
        }
        SharedPreferences prefs = context.getSharedPreferences("FAVORITES_PREFS", Context.MODE_PRIVATE);
        prefs.edit().putStringSet("FAVORITE_IDS", ids).apply();
        return added;
    }
}
