/*
 * Fills one poster grid from the cached catalogue in one of two modes, chosen by the CATEGORY_ID
 * extra. "0" lists series categories in three columns; any other id lists that category's series
 * in six columns. items keeps the object behind each adapter entry in the same order, so a click
 * position picks the category or series to open. A category click reopens this activity for that
 * category and passes IS_ANIME on. A series click goes through SearchActivity.open.
 */
package com.lanvefen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.BaseActivity;
import app.dispatch.CategoryFilter;
import app.dispatch.ChannelCache;

/**
 * The series of CATEGORY_ID under the title CATEGORY_NAME. "0" lists the series categories to
 * choose from, without the adult ones; with IS_ANIME only the anime categories. A series opens
 * its details.
 */
public final class SeriesCategoryActivity extends BaseActivity {
    /**
     * Holds Category objects in category mode and SeriesStream objects otherwise. It runs parallel
     * to the adapter's entries.
     */
    public final List<Object> items = new ArrayList<>();
    public boolean isAnime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_category);
        ((TextView) findViewById(R.id.tv_category_title)).setText(getIntent().getStringExtra("CATEGORY_NAME"));
        String categoryId = getIntent().getStringExtra("CATEGORY_ID");
        isAnime = getIntent().getBooleanExtra("IS_ANIME", false);
        PosterAdapter adapter = new PosterAdapter(position -> {
            open(items.get((Integer) position));
            return null;
        });
        if ("0".equals(categoryId)) {
            for (Category category : ChannelCache.seriesCategories) {
                String name = category.getCategoryName();
                // Adult categories are skipped here whatever the adult setting is. With isAnime,
                // only names that contain "anime" in any letter case are kept.
                if (!CategoryFilter.isAdultCategory(name) && (!isAnime || CategoryFilter.containsIgnoreCase(name, "anime"))) {
                    items.add(category);
                    adapter.add(name, null);
                }
            }
        } else {
            for (SeriesStream series : ChannelCache.seriesStreams) {
                // Series without a category id are skipped, and a null CATEGORY_ID extra matches
                // nothing.
                if (series.getCategoryId() != null && series.getCategoryId().equals(categoryId)) {
                    items.add(series);
                    // A missing cover is passed to the adapter as an empty string rather than
                    // null.
                    adapter.add(series.getName(), series.getCover() != null ? series.getCover() : "");
                }
            }
        }
        RecyclerView list = findViewById(R.id.rv_items);
        list.setLayoutManager(new GridLayoutManager(this, "0".equals(categoryId) ? 3 : 6));
        list.setAdapter(adapter);
    }

    private void open(Object item) {
        if (item instanceof Category) {
            Intent intent = new Intent(this, SeriesCategoryActivity.class);
            intent.putExtra("CATEGORY_ID", ((Category) item).getCategoryId());
            intent.putExtra("CATEGORY_NAME", ((Category) item).getCategoryName());
            // The anime flag is carried into the next screen, where it only affects the
            // category-listing mode.
            intent.putExtra("IS_ANIME", isAnime);
            startActivity(intent);
        } else {
            SearchActivity.open(this, item);
        }
    }
}
