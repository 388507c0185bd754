/*
 * Lists movies from the channel cache for the category id in the intent. One pass over the
 * categories collects the adult ids and the ids whose name contains "2026", and for "0" it also
 * collects the non-adult categories as items. A second pass filters the movies. The "2026" and
 * "recent" lists exclude adult categories and are sorted newest first by added, and "recent" keeps
 * at most 50. items holds Category or VodStream objects parallel to the adapter rows. A category
 * opens this screen again for its id, and a movie goes to SearchActivity.open.
 */
package com.lanvefen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dispatch.BaseActivity;
import app.dispatch.CategoryFilter;
import app.dispatch.ChannelCache;
import dispatch.SortComparator;

/**
 * The movies of CATEGORY_ID under the title CATEGORY_NAME. "0" lists the movie categories to
 * choose from, "2026" the movies of that year (by their name or category's name) and "recent"
 * the newest ones; those lists leave the adult categories out (the explore card opens the adult
 * one by its id, behind the PIN). A movie opens its details.
 */
public final class MovieCategoryActivity extends BaseActivity {
    /**
     * Mixed Category and VodStream objects; index i matches adapter row i and the click position.
     */
    public final List<Object> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_category);
        ((TextView) findViewById(R.id.tv_category_title)).setText(getIntent().getStringExtra("CATEGORY_NAME"));
        String categoryId = getIntent().getStringExtra("CATEGORY_ID");
        Set<String> adultIds = new HashSet<>();
        Set<String> yearIds = new HashSet<>();
        for (Category category : ChannelCache.vodCategories) {
            if (CategoryFilter.isAdultCategory(category.getCategoryName())) {
                adultIds.add(category.getCategoryId());
            } else if ("0".equals(categoryId)) {
                items.add(category);
            }
            // This test also runs for adult categories; their movies are still excluded later
            // through adultIds.
            if (CategoryFilter.containsIgnoreCase(category.getCategoryName(), "2026")) {
                yearIds.add(category.getCategoryId());
            }
        }
        boolean year = "2026".equals(categoryId);
        boolean recent = "recent".equals(categoryId);
        List<VodStream> movies = new ArrayList<>();
        for (VodStream movie : ChannelCache.vodStreams) {
            boolean listed;
            if (year || recent) {
                // For "recent", every movie outside the adult categories is kept. For "2026", a
                // movie is kept if its category is a year category or its own name contains
                // "2026".
                listed = !adultIds.contains(movie.getCategoryId())
                        && (recent || yearIds.contains(movie.getCategoryId()) || CategoryFilter.containsIgnoreCase(movie.getName(), "2026"));
            } else {
                // Any other id needs an exact string match, so a movie with a null category id is
                // never listed.
                listed = movie.getCategoryId() != null && movie.getCategoryId().equals(categoryId);
            }
            if (listed) {
                movies.add(movie);
            }
        }
        if (year || recent) {
            // b is compared before a, so the larger added value comes first and the newest movies
            // lead.
            movies.sort((a, b) -> Double.compare(SortComparator.number(b.getAdded()), SortComparator.number(a.getAdded())));
        }
        // After the sort, the first 50 are the 50 newest; with fewer movies all of them are kept.
        items.addAll(recent ? movies.subList(0, Math.min(50, movies.size())) : movies);
        PosterAdapter adapter = new PosterAdapter(position -> {
            open(items.get((Integer) position));
            return null;
        });
        for (Object item : items) {
            if (item instanceof Category) {
                // A null cover makes category rows text-only.
                adapter.add(((Category) item).getCategoryName(), null);
            } else {
                String icon = ((VodStream) item).getStreamIcon();
                // An empty cover string still shows the placeholder image.
                adapter.add(((VodStream) item).getName(), icon != null ? icon : "");
            }
        }
        RecyclerView list = findViewById(R.id.rv_items);
        // Three columns for the category list, six for posters.
        list.setLayoutManager(new GridLayoutManager(this, "0".equals(categoryId) ? 3 : 6));
        list.setAdapter(adapter);
    }

    private void open(Object item) {
        if (item instanceof Category) {
            // The new screen gets the category's own id, so it takes the exact-match branch.
            Intent intent = new Intent(this, MovieCategoryActivity.class);
            intent.putExtra("CATEGORY_ID", ((Category) item).getCategoryId());
            intent.putExtra("CATEGORY_NAME", ((Category) item).getCategoryName());
            startActivity(intent);
        } else {
            SearchActivity.open(this, item);
        }
    }
}
