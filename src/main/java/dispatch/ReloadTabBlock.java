package dispatch;

import android.widget.Toast;

import com.lanvefen.MainActivity;
import com.lanvefen.R;

import app.dispatch.ChannelCache;
import app.dispatch.MainActionDispatcher;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The main screen's loading jobs. 0 to 5 fetch one tab's content (movies, series, anime, kids,
 * highlights, explore); 6 finishes a reload on the live, football or another tab (the live tab fetches its lists again); 8 loads the
 * channel cache on start and then the live screen; 15 is the reload button: the cache is loaded
 * again and the current tab rebuilt; 16 prepares every tab's content once the live screen is up.
 * None suspends itself: a suspending fetch's COROUTINE_SUSPENDED is passed straight up.
 */
public final class ReloadTabBlock implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final int variant;

    public ReloadTabBlock(MainActivity activity, Object completion, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        Continuation c = (Continuation) continuation;
        Object result;
        switch (variant) {
            case 0:
                result = MainActivity.fetchMovieStreams(activity, c);
                break;
            case 1:
                result = MainActivity.fetchSeriesStreams(activity, c);
                break;
            case 2:
                result = MainActivity.fetchAnimeStreams(activity, c);
                break;
            case 3:
                result = MainActivity.fetchKidsStreams(activity, c);
                break;
            case 4:
                result = MainActivity.fetchHighlightStreams(activity, c);
                break;
            case 5:
                result = MainActivity.fetchCategoryStreams(activity, c);
                break;
            case 6:
                if (activity.selectedTab == R.id.tab_live) {
                    // The live tab's own refresh: its categories (MainActionDispatcher 6, adult ones
                    // left out as the setting says) and its channels (7) from the content server.
                    activity.repository.fetchCategories(activity.dns, activity.username, activity.password, "get_live_categories",
                            list -> list == null ? Unit.INSTANCE : new MainActionDispatcher(activity, 6).invoke(list));
                    activity.repository.fetchLiveStreams(activity.dns, activity.username, activity.password,
                            list -> list == null ? Unit.INSTANCE : new MainActionDispatcher(activity, 7).invoke(list));
                }
                activity.runOnUiThread(() -> {
                    activity.hideTabLoading();
                    if (activity.selectedTab == R.id.tab_football) {
                        activity.loadFootballFixtures();
                    }
                });
                return Unit.INSTANCE;
            case 8:
                ChannelCache.load(activity.repository, activity.dns, activity.username, activity.password, loaded -> {
                    activity.runOnUiThread(() -> {
                        if (activity.isDestroyed()) {
                            return;
                        }
                        if (Boolean.TRUE.equals(loaded)) {
                            activity.loadLiveContent();
                        } else {
                            Toast.makeText(activity, "N\u00e3o foi poss\u00edvel carregar os canais.", Toast.LENGTH_LONG).show();
                        }
                    });
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            case 15:
                ChannelCache.load(activity.repository, activity.dns, activity.username, activity.password, loaded -> {
                    activity.runOnUiThread(() -> {
                        activity.reloading = false;
                        activity.findViewById(R.id.iv_reload).setEnabled(true);
                        activity.hideTabLoading();
                        if (Boolean.TRUE.equals(loaded)) {
                            MainActivity.reloadCurrentTab(activity);
                        } else {
                            Toast.makeText(activity, "N\u00e3o foi poss\u00edvel atualizar a biblioteca.", Toast.LENGTH_LONG).show();
                        }
                    });
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            default:
                // The tabs then open without waiting; each tab's fetch runs here in turn, with the
                // same cache conditions as its own fetch function.
                return BuildersKt.withContext(Dispatchers.getIO(), (Function2<Object, Object, Object>) (s, inner) -> {
                    if (ChannelCache.isLoaded) {
                        for (int i = 0; i <= 5; i++) {
                            if ((i == 0 || i == 5) && ChannelCache.seriesStreams.isEmpty()) {
                                continue;
                            }
                            new StreamFetchBlock(activity, null, i).invoke(s, inner);
                        }
                    }
                    return Unit.INSTANCE;
                }, c);
        }
        // A fetch that did not run (cache not loaded yet) must still take the loading overlay
        // away.
        if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
            activity.runOnUiThread(activity::hideTabLoading);
        }
        return result;
    }
}
