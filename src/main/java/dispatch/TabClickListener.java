/*
 * Routes a tab click by comparing the clicked view by identity against the nine tab views given at
 * construction; a view matching none still updates selectedTab and focusLocked, hides the main
 * grids and pauses the player, but shows nothing. Content tabs either bind from the fields
 * StreamFetchBlock filled or launch a ReloadTabBlock in the activity's coroutine scope.
 * focusLocked stays true for the synchronous part of the click, which ScrollToChannelRunnable
 * reads to skip its focus request.
 */
package dispatch;

import android.view.View;

import com.lanvefen.MainActivity;

import androidx.media3.exoplayer.ExoPlayer;

import app.dispatch.CoroutineScopes;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The tab bar. A click marks the tab, shows its grid alone (the live tab starts the player) and
 * binds its content; a tab whose content is not loaded yet fetches it (ReloadTabBlock), with the
 * loading overlay if that takes over 320 ms. Focus stays on the tab meanwhile.
 */
public final class TabClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final View tabFootball;
    public final View tabRetro;
    public final View tabMovies;
    public final View tabSeries;
    public final View tabHighlights;
    public final View tabKids;
    public final View tabAnime;
    public final View tabExplore;
    public final View tabLive;

    public TabClickListener(MainActivity activity, View tabFootball, View tabRetro, View tabMovies, View tabSeries, View tabHighlights,
            View tabKids, View tabAnime, View tabExplore, View tabLive) {
        this.activity = activity;
        this.tabFootball = tabFootball;
        this.tabRetro = tabRetro;
        this.tabMovies = tabMovies;
        this.tabSeries = tabSeries;
        this.tabHighlights = tabHighlights;
        this.tabKids = tabKids;
        this.tabAnime = tabAnime;
        this.tabExplore = tabExplore;
        this.tabLive = tabLive;
    }

    @Override
    public void onClick(View view) {
        // selectedTab is set first because the posted UI callbacks of StreamFetchBlock and
        // ReloadTabBlock and TabFocusListener compare against it.
        activity.selectedTab = view.getId();
        activity.selectCategoryView(view);
        activity.focusLocked = true;
        // Clears any overlay left by the previous tab's pending load before this tab may show its
        // own.
        activity.hideTabLoading();
        if (view == tabLive) {
            activity.startPlayer();
        } else if (view == tabHighlights || view == tabExplore) {
            // Highlights and explore share the main grid and leave the shared player untouched.
            activity.showMainGrid();
            if (view == tabHighlights) {
                load(activity.highlightsLoaded, activity::rotateHighlights, "Carregando destaques...", 4);
            } else {
                load(activity.exploreLoaded, activity::bindExploreCards, "Carregando...", 5);
            }
        } else {
            activity.hideMainGridsAndCancelTimers();
            ExoPlayer player = MainActivity.sharedPlayer;
            if (player != null) {
                // The shared player is only paused, not released.
                player.setPlayWhenReady(false);
            }
            if (view == tabFootball) {
                activity.footballGrid.setVisibility(View.VISIBLE);
                activity.loadFootballFixtures();
            } else if (view == tabRetro) {
                if (activity.retroGrid != null) {
                    activity.retroGrid.setVisibility(View.VISIBLE);
                }
                // RetroGamesCallback sets an empty list on a failed call, so after a failure the
                // next click fetches again.
                if (activity.retroGames.isEmpty()) {
                    activity.loadRetroGames();
                } else {
                    activity.filterRetroGames();
                }
            } else if (view == tabMovies) {
                activity.moviesGrid.setVisibility(View.VISIBLE);
                load(activity.moviesLoaded, activity::bindMovieBanners, "Carregando filmes...", 0);
            } else if (view == tabSeries) {
                activity.seriesGrid.setVisibility(View.VISIBLE);
                load(activity.seriesLoaded, activity::bindSeriesBanners, "Carregando s\u00e9ries...", 1);
            } else if (view == tabAnime) {
                activity.animeGrid.setVisibility(View.VISIBLE);
                load(activity.animeLoaded, activity::showAnimeBanners, "Carregando animes...", 2);
            } else if (view == tabKids) {
                activity.kidsGrid.setVisibility(View.VISIBLE);
                load(activity.kidsLoaded, activity::bindKidsCards, "Carregando infantil...", 3);
            }
        }
        // Launched fetches complete later, after this reset, so they see focusLocked false.
        activity.focusLocked = false;
    }

    /** Binds loaded content at once; otherwise fetches it, and the fetch binds it. */
    private void load(boolean loaded, Runnable bind, String message, int fetchVariant) {
        // The flag is read at click time; a fetch finishing afterwards binds through its own
        // posted callback.
        if (loaded) {
            bind.run();
            return;
        }
        activity.showTabLoading(message);
        // The variant numbers follow ReloadTabBlock's order (0 movies to 5 explore), not
        // StreamFetchBlock's, where 0 is explore.
        BuildersKt.launch(CoroutineScopes.scopeOf(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReloadTabBlock(activity, null, fetchVariant));
    }
}
