/*
 * Searches the in-memory catalogue on every text change. Before matching, it collects the adult
 * category ids so their items can be skipped. It then appends matches from the live, movie and
 * series lists in that order. results and the adapter are filled in step, so a clicked row's
 * position picks the same item in results. The static open method turns any of these items into an
 * Intent for the matching screen, and other activities reuse it.
 */
package com.lanvefen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dispatch.BaseActivity;
import app.dispatch.CategoryFilter;
import app.dispatch.ChannelCache;
import app.dispatch.TextNormalizer;

/**
 * Searches the loaded catalogue (ChannelCache) by name: a channel plays in MainActivity, a movie
 * or series opens its details.
 */
public final class SearchActivity extends BaseActivity {
    /**
     * Holds the items behind the list rows, in the same order as the adapter's strings. The click
     * handler relies on one position indexing both.
     */
    private final List<Object> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvEmpty;
    /**
     * Holds the category ids whose items are hidden. It is rebuilt at the start of every search
     * and stays empty when the adult setting is on.
     */
    private final Set<String> adultIds = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        tvEmpty = findViewById(R.id.tv_empty);
        ListView list = findViewById(R.id.lv_results);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(this, results.get(position)));
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs a full search, so every keystroke rescans all three catalogue
                // lists.
                search(s.toString());
            }
        });
    }

    private void search(String text) {
        String query = TextNormalizer.normalize(text);
        // Both lists are cleared together so their indexes stay aligned.
        results.clear();
        adapter.clear();
        // Like the lists, the adult categories stay out unless the setting shows them
        adultIds.clear();
        if (!getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE).getBoolean("SHOW_ADULT_CHANNELS", false)) {
            // Ids from live, movie and series categories all go into one set. An adult id found in
            // one kind therefore hides items of any kind that carry the same id.
            for (List<Category> categories : Arrays.asList(ChannelCache.liveCategories, ChannelCache.vodCategories, ChannelCache.seriesCategories)) {
                for (Category category : categories) {
                    if (CategoryFilter.isAdultCategory(category.getCategoryName())) {
                        adultIds.add(category.getCategoryId());
                    }
                }
            }
        }
        // An empty normalized query lists nothing rather than the whole catalogue.
        if (!query.isEmpty()) {
            for (LiveStream stream : ChannelCache.liveStreams) {
                add(stream, "Canal", stream.getName(), stream.getCategoryId(), query);
            }
            for (VodStream stream : ChannelCache.vodStreams) {
                add(stream, "Filme", stream.getName(), stream.getCategoryId(), query);
            }
            for (SeriesStream stream : ChannelCache.seriesStreams) {
                add(stream, "Série", stream.getName(), stream.getCategoryId(), query);
            }
        }
        // 0 and 8 are View.VISIBLE and View.GONE. The empty label shows only when a non-empty
        // query finds no match; an empty query keeps it hidden.
        tvEmpty.setVisibility(!query.isEmpty() && results.isEmpty() ? 0 : 8);
    }

    private void add(Object item, String kind, String name, String categoryId, String query) {
        // Both the name and the query go through TextNormalizer.normalize, so the substring test
        // compares them in the same form.
        if (TextNormalizer.normalize(name).contains(query) && !adultIds.contains(categoryId)) {
            results.add(item);
            adapter.add(kind + ": " + name);
        }
    }

    /** Opens a channel (in MainActivity), a movie or a series the way the main screen does. */
    static void open(BaseActivity activity, Object item) {
        Intent intent;
        if (item instanceof LiveStream) {
            intent = new Intent(activity, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and finishes the
            // activities above it. The intent goes to that instance instead of a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("PLAY_CHANNEL_ID", ((LiveStream) item).getStreamId());
        } else if (item instanceof VodStream) {
            VodStream stream = (VodStream) item;
            intent = new Intent(activity, MovieDetailsActivity.class);
            intent.putExtra("STREAM_ID", stream.getStreamId());
            intent.putExtra("MOVIE_NAME", stream.getName());
            intent.putExtra("STREAM_ICON", stream.getStreamIcon());
            intent.putExtra("CONTAINER", stream.getContainerExtension());
            intent.putExtra("CATEGORY_ID", stream.getCategoryId());
        } else {
            // Any item that is neither a LiveStream nor a VodStream is cast to SeriesStream, so
            // callers pass only these three types.
            SeriesStream stream = (SeriesStream) item;
            intent = new Intent(activity, SeriesDetailsActivity.class);
            intent.putExtra("SERIES_ID", stream.getSeriesId());
            intent.putExtra("SERIES_NAME", stream.getName());
            intent.putExtra("SERIES_COVER", stream.getCover());
            intent.putExtra("CATEGORY_ID", stream.getCategoryId());
        }
        activity.startActivity(intent);
    }
}
