/*
 * Keeps the history as one Gson JSON array under a single preferences key. add reads the whole
 * list through list, edits it in memory and writes it all back, so each add parses and rewrites
 * every entry. list never returns null: a missing or unreadable value reads as an empty list,
 * which the next add overwrites.
 */
package dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvefen.HistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewing history in APP_HISTORY_PREFS, newest first: live channels, movies and episodes.
 * Opening something again moves it to the top; the oldest entries beyond 100 are dropped.
 */
public final class HistoryStore {
    private static final String KEY = "HISTORY";
    private static final int MAX_ITEMS = 100;

    private HistoryStore() {
    }

    public static void add(Context context, HistoryItem item) {
        List<HistoryItem> items = list(context);
        // An entry matches on id and kind together, so a movie and an episode sharing an id stay
        // apart.
        items.removeIf(old -> old.getId() == item.getId() && old.getKind() == item.getKind());
        items.add(0, item);
        // With 100 stored, adding a new entry gives 101, so one removal from the end drops the
        // oldest.
        while (items.size() > MAX_ITEMS) {
            items.remove(items.size() - 1);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs(context).edit().putString(KEY, new Gson().toJson(items)).apply();
    }

    public static List<HistoryItem> list(Context context) {
        String json = prefs(context).getString(KEY, null);
        List<HistoryItem> items = null;
        if (json != null) {
            try {
                items = new Gson().fromJson(json, new TypeToken<ArrayList<HistoryItem>>() {
                }.getType());
            } catch (RuntimeException e) {
                // Malformed JSON reads as no history rather than failing the caller.
                items = null;
            }
        }
        // A new mutable list is returned so that add can insert into it.
        return items != null ? items : new ArrayList<>();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("APP_HISTORY_PREFS", Context.MODE_PRIVATE);
    }
}
