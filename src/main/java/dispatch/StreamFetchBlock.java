/*
 * Builds each content tab's lists from ChannelCache's static movie, series and category lists,
 * stores them on the activity's fields and loaded flags, then schedules the binding on the UI
 * thread. Every call first drops adult categories and sorts newest first through newestMovies and
 * newestSeries, then one switch branch derives that tab's lists with firstWithBackdrop, seriesIn
 * and the id-to-name maps. It returns Unit and never suspends, so ReloadTabBlock's default branch
 * can run it for several variants in a row inside one withContext block. The loaded flag is set
 * before the UI post, so a tab opened later binds straight from the stored fields.
 */
package dispatch;

import com.lanvefen.Category;
import com.lanvefen.MainActivity;
import com.lanvefen.R;
import com.lanvefen.SeriesStream;
import com.lanvefen.VodStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dispatch.CategoryFilter;
import app.dispatch.ChannelCache;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Picks one tab's content from the channel cache, off the main thread: 0 explore, 1 movies,
 * 2 series, 3 anime, 4 kids, 5 highlights. Adult categories are always left out. The tab's loaded
 * flag is then set, and on the main thread the tab's loading overlay is hidden and its cards are
 * bound, when that tab is the one shown (other tabs bind when they are opened).
 */
public final class StreamFetchBlock implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    /**
     * Chooses the switch branch; default covers 5 and any other value.
     */
    public final int variant;

    public StreamFetchBlock(MainActivity activity, Object completion, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Both lists are rebuilt on each call, even though variants 0, 1, 4 and default read only
        // movies and 2 and 3 read only series.
        List<VodStream> movies = newestMovies();
        List<SeriesStream> series = newestSeries();
        // tab and bind are read by the lambda posted at the end, so each branch assigns both
        // exactly once to keep them effectively final.
        int tab;
        Runnable bind;
        switch (variant) {
            case 0: {
                // The copy keeps the shuffle off the newest-first list; min lets a cache with 2
                // movies give subList(0, 2), and new ArrayList detaches the result from the
                // shuffled list.
                ArrayList<VodStream> shuffled = new ArrayList<>(movies);
                Collections.shuffle(shuffled);
                activity.exploreMovies = new ArrayList<>(shuffled.subList(0, Math.min(3, shuffled.size())));
                activity.exploreLoaded = true;
                tab = R.id.tab_explore;
                bind = activity::bindExploreCards;
                break;
            }
            case 1: {
                List<VodStream> banners = firstWithBackdrop(movies, 10);
                activity.movieBanners = banners;
                ArrayList<VodStream> cinema = new ArrayList<>();
                // Movies hold only a category id, so names are looked up through this map; an id
                // with no category gets null here.
                Map<String, String> names = names(ChannelCache.vodCategories);
                for (VodStream movie : movies) {
                    if (CategoryFilter.containsIgnoreCase(names.get(movie.getCategoryId()), "cinema")) {
                        cinema.add(movie);
                    }
                }
                // Without a cinema category the newest movies not on the banner fill the cards.
                if (cinema.size() < 2) {
                    for (VodStream movie : movies) {
                        if (!banners.contains(movie) && !cinema.contains(movie)) {
                            cinema.add(movie);
                        }
                    }
                }
                // With fewer than two candidates the missing card fields stay null.
                activity.cinema1Movie = cinema.size() > 0 ? cinema.get(0) : null;
                activity.cinema2Movie = cinema.size() > 1 ? cinema.get(1) : null;
                activity.moviesLoaded = true;
                tab = R.id.tab_movies;
                bind = activity::bindMovieBanners;
                break;
            }
            case 2: {
                // Integer.MAX_VALUE takes every series with a backdrop, or every series when none
                // has one.
                ArrayList withBackdrop = new ArrayList<>(firstWithBackdrop(series, Integer.MAX_VALUE));
                activity.seriesBanners = MainActivity.selectFeaturedSeries(activity, withBackdrop, series);
                activity.novelas = seriesIn(series, "novela");
                activity.globoplaySeries = seriesIn(series, "globoplay");
                // The fallbacks are the newest and second newest series; with one series both are
                // the same, with none both are null.
                activity.novelaFallback = series.size() > 0 ? series.get(0) : null;
                activity.globoplayFallback = series.size() > 1 ? series.get(1) : activity.novelaFallback;
                activity.seriesLoaded = true;
                tab = R.id.tab_series;
                bind = activity::bindSeriesBanners;
                break;
            }
            case 3: {
                List<SeriesStream> anime = seriesIn(series, "anime");
                activity.animeSeries = anime;
                // Anime banners come from the anime subset only, at most 5.
                activity.animeBanners = firstWithBackdrop(anime, 5);
                activity.animeLoaded = true;
                tab = R.id.tab_anime;
                bind = activity::showAnimeBanners;
                break;
            }
            case 4: {
                ArrayList<VodStream> kids = new ArrayList<>();
                Map<String, String> names = names(ChannelCache.vodCategories);
                List keywords = (List) CategoryFilter.fallbackKeywords.getValue();
                for (VodStream movie : movies) {
                    // A movie counts as kids content when its category name matches any of
                    // CategoryFilter's fallback keywords.
                    if (CategoryFilter.matchesAny(names.get(movie.getCategoryId()), keywords)) {
                        kids.add(movie);
                    }
                }
                activity.kidsMovies = kids;
                activity.kidsLoaded = true;
                tab = R.id.tab_kids_container;
                bind = activity::bindKidsCards;
                break;
            }
            default:
                // Highlights are the 20 newest movies, or all when fewer.
                activity.highlights = new ArrayList<>(movies.subList(0, Math.min(20, movies.size())));
                activity.highlightsLoaded = true;
                tab = R.id.tab_highlights;
                bind = activity::rotateHighlights;
                break;
        }
        // The check runs when the post executes, not when it is made: if the user switched tabs
        // meanwhile, nothing is bound now and the loaded flag lets TabClickListener bind on the
        // next visit.
        activity.runOnUiThread(() -> {
            if (activity.selectedTab == tab && !activity.isDestroyed()) {
                activity.hideTabLoading();
                bind.run();
            }
        });
        return Unit.INSTANCE;
    }

    /** The cached movies outside adult categories, newest first. */
    private static List<VodStream> newestMovies() {
        Map<String, String> names = names(ChannelCache.vodCategories);
        ArrayList<VodStream> movies = new ArrayList<>();
        for (VodStream movie : ChannelCache.vodStreams) {
            if (!CategoryFilter.isAdultCategory(names.get(movie.getCategoryId()))) {
                movies.add(movie);
            }
        }
        // SortComparator.number turns a missing or non-numeric added value into negative infinity,
        // so added values "20", "5" and null order as 20, 5, null.
        movies.sort((a, b) -> Double.compare(SortComparator.number(b.getAdded()), SortComparator.number(a.getAdded())));
        return movies;
    }

    /** The cached series outside adult categories, newest first. */
    private static List<SeriesStream> newestSeries() {
        ArrayList<SeriesStream> series = new ArrayList<>();
        for (SeriesStream stream : ChannelCache.seriesStreams) {
            // Series carry their own category name, so no id map is needed here.
            if (!CategoryFilter.isAdultCategory(stream.getCategoryName())) {
                series.add(stream);
            }
        }
        // Variant 8 orders by last modified, largest first, with missing values last.
        series.sort(new SortComparator(8));
        return series;
    }

    /** Up to max items that have a backdrop, in order; when none has one, the first max items. */
    private static <T> List<T> firstWithBackdrop(List<T> items, int max) {
        ArrayList<T> result = new ArrayList<>();
        for (T item : items) {
            // Anything that is not a VodStream is cast to SeriesStream, so only lists of those two
            // types may be passed.
            List<String> backdrop = item instanceof VodStream ? ((VodStream) item).getBackdropPath() : ((SeriesStream) item).getBackdropPath();
            // The loop keeps scanning but stops adding at max: with max 10 and 15 items having
            // backdrops, the first 10 are kept.
            if (result.size() < max && backdrop != null && !backdrop.isEmpty()) {
                result.add(item);
            }
        }
        // With max 5 and three items none of which has a backdrop, all three are returned as a
        // copy.
        return result.isEmpty() ? new ArrayList<>(items.subList(0, Math.min(max, items.size()))) : result;
    }

    private static List<SeriesStream> seriesIn(List<SeriesStream> series, String word) {
        ArrayList<SeriesStream> result = new ArrayList<>();
        for (SeriesStream stream : series) {
            if (CategoryFilter.containsIgnoreCase(stream.getCategoryName(), word)) {
                result.add(stream);
            }
        }
        return result;
    }

    private static Map<String, String> names(List<Category> categories) {
        HashMap<String, String> names = new HashMap<>();
        for (Category category : categories) {
            // When two categories share an id, the later one's name replaces the earlier.
            names.put(category.getCategoryId(), category.getCategoryName());
        }
        return names;
    }
}
