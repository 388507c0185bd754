/*
 * Builds a six-column poster grid of children's content from the channel cache. First come movies
 * whose category name is not adult and matches any of CategoryFilter's fallback keywords, then the
 * kids series. items holds each movie or series in the same order as the adapter rows, so a click
 * position picks the object handed to SearchActivity.open.
 */
package com.lanvefen;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dispatch.BaseActivity;
import app.dispatch.CategoryFilter;
import app.dispatch.ChannelCache;

/**
 * The kids content: the movies of the children's categories (the kids tab's rule) and then the
 * kids series list (MainActivity.buildKidsSeriesList). An item opens its details.
 */
public final class KidsCategoryActivity extends BaseActivity {
    /**
     * Parallel to the adapter rows: index i here is row i there.
     */
    public final List<Object> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_category);
        ((TextView) findViewById(R.id.tv_category_title)).setText("Infantil");
        // The callback receives the position as an Object, hence the Integer cast.
        PosterAdapter adapter = new PosterAdapter(position -> {
            SearchActivity.open(this, items.get((Integer) position));
            return null;
        });
        // Maps category id to name so each movie's category name can be tested; a repeated id
        // keeps the last name.
        Map<String, String> names = new HashMap<>();
        for (Category category : ChannelCache.vodCategories) {
            names.put(category.getCategoryId(), category.getCategoryName());
        }
        List keywords = (List) CategoryFilter.fallbackKeywords.getValue();
        for (VodStream movie : ChannelCache.vodStreams) {
            String name = names.get(movie.getCategoryId());
            if (!CategoryFilter.isAdultCategory(name) && CategoryFilter.matchesAny(name, keywords)) {
                items.add(movie);
                // A null icon becomes "", so the row shows the placeholder cover instead of
                // turning into a text-only row.
                adapter.add(movie.getName(), movie.getStreamIcon() != null ? movie.getStreamIcon() : "");
            }
        }
        // The list reads only the channel cache; no MainActivity instance is needed.
        for (Object o : MainActivity.buildKidsSeriesList(null)) {
            // The cast expects every element of the kids series list to be a SeriesStream.
            SeriesStream series = (SeriesStream) o;
            items.add(series);
            adapter.add(series.getName(), series.getCover() != null ? series.getCover() : "");
        }
        RecyclerView list = findViewById(R.id.rv_items);
        list.setLayoutManager(new GridLayoutManager(this, 6));
        list.setAdapter(adapter);
    }
}
