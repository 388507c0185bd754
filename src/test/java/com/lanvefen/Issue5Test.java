/*
 * Robolectric tests that drive MainActivity's content tabs, their rotating banners, the category
 * screens and the movie and series details screens through real view clicks, then check what is
 * shown and which activity each click starts. The helpers turn those results into short strings.
 * opened() and listed() make the text that each assertion compares, later() moves the main looper
 * clock so timed behaviour can be checked to the millisecond, and mainWithTabsLoaded() gives each
 * tab test a screen whose six tabs have already fetched. Tests that replace ChannelCache lists
 * before a screen reads them call loadCache() first so those lists exist.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.dispatch.AppServices;
import app.dispatch.ChannelCache;
import dispatch.HistoryStore;
import dispatch.MediaKind;

/** Issue 5: the movies, series, kids, anime, highlights and explore tabs, category screens and details. */
public class Issue5Test extends AppTestBase {

    /**
     * Blocks until all six tabs report loaded, so a later tab click shows data already fetched
     * instead of starting a fetch of its own.
     */
    private MainActivity mainWithTabsLoaded() {
        MainActivity main = startMain();
        waitFor(() -> main.moviesLoaded && main.seriesLoaded && main.animeLoaded && main.kidsLoaded
                && main.highlightsLoaded && main.exploreLoaded);
        return main;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Runs every main-looper task that falls due within ms milliseconds of fake time. This is how
     * the tests reach the 6 s banner step or the 320 ms overlay delay without real waiting.
     */
    private static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The extras of the next started activity, as "Class CATEGORY_ID CATEGORY_NAME [anime]". */
    private static String opened() {
        Intent intent = nextStarted();
        String anime = intent.getBooleanExtra("IS_ANIME", false) ? " anime" : "";
        // substring(13) cuts the "com.lanvefen." prefix. For example, MovieCategoryActivity with
        // CATEGORY_ID 10 and CATEGORY_NAME "Lançamentos 2026" gives "MovieCategoryActivity 10
        // Lançamentos 2026", with " anime" added only when IS_ANIME is true.
        return intent.getComponent().getClassName().substring(13) + " "
                + intent.getStringExtra("CATEGORY_ID") + " " + intent.getStringExtra("CATEGORY_NAME") + anime;
    }

    /**
     * The highlighted indicator is the dot whose layout width exceeds 10. If no dot is that wide,
     * including when the row is empty, the result is -1.
     */
    private static int activeDot(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).getLayoutParams().width > 10) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Saves the login, then fills ChannelCache from the content server with the demo credentials
     * and waits for isLoaded. A test can then read or replace the cache lists before any activity
     * starts.
     */
    private void loadCache() {
        saveLogin();
        ChannelCache.load(AppServices.getInstance().repository(), stubs.contentUrl(), "demo", "demo123", v -> null);
        waitFor(() -> ChannelCache.isLoaded);
    }

    /**
     * Checks that the intent targets the expected class before starting it, so a click that opens
     * the wrong screen fails here instead of going on.
     */
    private <T extends Activity> T startFrom(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * Text of every row in the list, one newline-terminated line per text, as the assertions
     * expect.
     */
    private static String listed(Activity activity, int listId) {
        return allText(activity.findViewById(listId));
    }

    /**
     * The position must already be bound to a view. findViewHolderForAdapterPosition gives null
     * for rows that are not laid out.
     */
    private static void clickItem(Activity activity, int listId, int position) {
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void tabShowsItsGridFetchesOncePerLoadedFlagOverlayAfter320ms() {
        MainActivity main = mainWithTabsLoaded();
        click(main, R.id.tab_series);
        assertTrue(main.findViewById(R.id.tab_series).isSelected());
        assertEquals(View.VISIBLE, main.seriesGrid.getVisibility());
        assertEquals(View.GONE, main.moviesGrid.getVisibility());
        // All tabs were loaded beforehand, so switching to series schedules no loading task.
        assertNull(main.tabLoadingTask);
        // Keeps this reference so the test can prove that the reload replaces the banner list with
        // a new one.
        List<?> banners = main.seriesBanners;

        // the reload clears every loaded flag; only the tab shown fetches again
        click(main, R.id.iv_reload);
        // Waits for the reload to end and for the shown series tab to fetch again. The movies flag
        // stays false because that tab is hidden.
        waitFor(() -> !main.reloading && main.seriesLoaded);
        assertNotSame(banners, main.seriesBanners);
        assertFalse(main.moviesLoaded);

        // a tab not loaded fetches; the overlay shows once that takes over 320 ms and goes at its end
        CountDownLatch gate = new CountDownLatch(1);
        // Swaps the movie list for a copy whose iterator waits on the gate for up to 10 s. A
        // movies fetch that walks the cache therefore stalls until countDown, which keeps it
        // running past the 320 ms overlay delay.
        ChannelCache.vodStreams = new ArrayList<VodStream>(ChannelCache.vodStreams) {
            @Override
            public Iterator<VodStream> iterator() {
                try {
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                return super.iterator();
            }
        };
        click(main, R.id.tab_movies);
        // At 319 ms the overlay is still hidden. One more millisecond reaches 320 ms and shows it
        // with the movies message.
        later(319);
        assertEquals(View.GONE, main.tabLoadingOverlay.getVisibility());
        later(1);
        assertEquals(View.VISIBLE, main.tabLoadingOverlay.getVisibility());
        assertEquals("Carregando filmes...", main.tvTabLoadingMessage.getText().toString());
        // Releasing the gate lets the fetch finish. The overlay must then hide and the first movie
        // banner must appear.
        gate.countDown();
        waitFor(() -> main.moviesLoaded && main.tabLoadingOverlay.getVisibility() == View.GONE);
        assertEquals("O \u00daLTIMO VOO", text(main, R.id.tv_banner_title));
    }

    @Test
    public void moviesBannerRotatesWhileShownButtonsOpenCategories() {
        MainActivity main = mainWithTabsLoaded();
        click(main, R.id.tab_movies);
        assertEquals("O \u00daLTIMO VOO", text(main, R.id.tv_banner_title));
        assertEquals(0, activeDot(main.bannerDots));
        assertEquals("Fuga na Serra", text(main, R.id.tv_cinema1_title));
        assertEquals("Pequenos Her\u00f3is", text(main, R.id.tv_cinema2_title));
        // One 6000 ms step moves the banner from the first movie to the second and moves the
        // active dot from 0 to 1.
        later(6000);
        assertEquals("ESTRELA CADENTE", text(main, R.id.tv_banner_title));
        assertEquals(1, activeDot(main.bannerDots));

        // While the activity is paused, 12000 ms (two steps) pass without a change. After resume,
        // a single 6000 ms step shows the third title.
        controllers.get(0).pause();
        later(12000);
        assertEquals("ESTRELA CADENTE", text(main, R.id.tv_banner_title));
        controllers.get(0).resume();
        later(6000);
        assertEquals("A TURMA DO BOSQUE", text(main, R.id.tv_banner_title));

        // The banner card opens the movie it currently shows, stream 1004 at this point.
        click(main, R.id.card_banner);
        assertEquals(1004, nextStarted().getIntExtra("STREAM_ID", 0));
        click(main, R.id.btn_genre);
        assertEquals("MovieCategoryActivity 0 Categorias", opened());
        click(main, R.id.btn_2026);
        assertEquals("MovieCategoryActivity 10 Lan\u00e7amentos 2026", opened());
        click(main, R.id.btn_cinema);
        assertEquals("MovieCategoryActivity 2026 2026", opened());
        click(main, R.id.btn_all);
        assertEquals("MovieCategoryActivity recent Recem adicionados", opened());

        // another tab stops the rotation
        click(main, R.id.tab_series);
        later(12000);
        assertEquals("A TURMA DO BOSQUE", text(main, R.id.tv_banner_title));
    }

    @Test
    public void seriesBannerRotatesButtonsMatchACategoryOrFallback() {
        MainActivity main = mainWithTabsLoaded();
        click(main, R.id.tab_series);
        assertEquals("AMOR NO SERT\u00c3O", text(main, R.id.tv_series_banner_title));
        assertEquals("Amor no Sert\u00e3o", text(main, R.id.tv_series_novelas_title));
        assertEquals("Cidade Partida", text(main, R.id.tv_series_globoplay_title));
        // The series banner has its own 6 s rotation and its own dots, so the second item
        // highlights dot 1.
        later(6000);
        assertEquals("PATRULHA MIRIM", text(main, R.id.tv_series_banner_title));
        assertEquals(1, activeDot(main.seriesBannerDots));

        click(main, R.id.btn_series_genre);
        assertEquals("SeriesCategoryActivity 0 Categorias", opened());
        click(main, R.id.btn_series_national);
        assertEquals("SeriesCategoryActivity 20 Novelas", opened());
        click(main, R.id.btn_series_air);
        assertEquals("SeriesCategoryActivity 22 Netflix", opened());
        click(main, R.id.btn_series_top);
        assertEquals("SeriesCategoryActivity 23 Doramas", opened());

        // without a matching category, "0" (all) under the button's own name
        List<Category> categories = new ArrayList<>(ChannelCache.seriesCategories);
        // Filters a copy and then assigns it, so the cache gets a list with no category matching
        // the button's name.
        categories.removeIf(c -> c.getCategoryName().equals("Netflix"));
        ChannelCache.seriesCategories = categories;
        click(main, R.id.btn_series_air);
        assertEquals("SeriesCategoryActivity 0 Netflix", opened());
    }

    @Test
    public void kidsCardsFillCategoryCardListsKidsContent() {
        MainActivity main = mainWithTabsLoaded();
        click(main, R.id.tab_kids_container);
        assertEquals("Pequenos Her\u00f3is", text(main, R.id.tv_kids_main_title));
        assertEquals("A Turma do Bosque", text(main, R.id.tv_kids_small2_title));

        click(main, R.id.card_kids_category);
        // The kids category card must open KidsCategoryActivity, which lists only kids items.
        KidsCategoryActivity kids = startFrom(KidsCategoryActivity.class, nextStarted());
        String shown = listed(kids, R.id.rv_items);
        // The list starts with these two titles, includes a series title and leaves out the adult
        // movie.
        assertTrue(shown, shown.startsWith("A Turma do Bosque\nPequenos Her\u00f3is\n"));
        assertTrue(shown, shown.contains("Patrulha Mirim"));
        assertFalse(shown, shown.contains("Noite Adulta"));
        // Row 1 is "Pequenos Heróis", whose stream id is 1005.
        clickItem(kids, R.id.rv_items, 1);
        assertEquals(1005, nextStarted().getIntExtra("STREAM_ID", 0));
    }

    @Test
    public void animeBannerCardsAndButtons() {
        MainActivity main = mainWithTabsLoaded();
        click(main, R.id.tab_anime);
        assertEquals("MECHA ZERO", text(main, R.id.tv_anime_banner_title));
        String card1 = text(main, R.id.tv_anime1_title);
        // The first anime card may hold either of two titles, so both are accepted.
        assertTrue(card1, card1.equals("Mecha Zero") || card1.equals("Guerreiros do Vento"));
        // The fifth anime card is left blank.
        assertEquals("", text(main, R.id.tv_anime5_title));
        later(6000);
        assertEquals("GUERREIROS DO VENTO", text(main, R.id.tv_anime_banner_title));

        // Each anime button opens the series category screen with IS_ANIME set, which shows as the
        // trailing " anime" in opened().
        click(main, R.id.btn_anime_all);
        assertEquals("SeriesCategoryActivity 0 Todos anime", opened());
        click(main, R.id.btn_anime_dubbed);
        assertEquals("SeriesCategoryActivity 24 Animes Dublados anime", opened());
        click(main, R.id.btn_anime_subbed);
        assertEquals("SeriesCategoryActivity 25 Animes Legendados anime", opened());
        click(main, R.id.btn_anime_genre);
        assertEquals("SeriesCategoryActivity 0 Categorias anime", opened());
    }

    @Test
    public void highlightsRotateByFiveEvery8s() {
        loadCache();
        List<VodStream> movies = new ArrayList<>(ChannelCache.vodStreams);
        // Adds two movies in category 11 with "added" values "1" and "2". In the first window of
        // five they do not appear.
        for (int i = 1; i <= 2; i++) {
            movies.add(new Gson().fromJson("{\"stream_id\":" + (1100 + i) + ",\"name\":\"Extra " + i
                    + "\",\"category_id\":\"11\",\"added\":\"" + i + "\"}", VodStream.class));
        }
        ChannelCache.vodStreams = movies;
        MainActivity main = mainWithTabsLoaded();
        click(main, R.id.tab_highlights);
        assertEquals("O \u00daltimo Voo", text(main, R.id.tv_title1));
        assertEquals("Fuga na Serra", text(main, R.id.tv_title5));
        // After 8000 ms the window moves five places. The list holds seven entries, so the window
        // shows Extra 2 and Extra 1 and then wraps back to the first highlight.
        later(8000);
        assertEquals("Extra 2", text(main, R.id.tv_title1));
        assertEquals("Extra 1", text(main, R.id.tv_title2));
        assertEquals("O \u00daltimo Voo", text(main, R.id.tv_title3));
        // card1 now holds Extra 2, so it opens stream 1102.
        click(main, R.id.card1);
        assertEquals(1102, nextStarted().getIntExtra("STREAM_ID", 0));
        // No entry in the highlights list is the adult movie.
        for (Object movie : main.highlights) {
            assertFalse(((VodStream) movie).getName().equals("Noite Adulta"));
        }
    }

    @Test
    public void exploreMoviesSeriesCardAdultCardBehindPin() {
        MainActivity main = mainWithTabsLoaded();
        click(main, R.id.tab_explore);
        assertEquals(View.VISIBLE, main.mainGrid.getVisibility());
        // The first three explore cards hold movies. Each must be non-empty and must not be the
        // adult title.
        for (int id : new int[]{R.id.tv_title1, R.id.tv_title2, R.id.tv_title3}) {
            assertFalse(text(main, id).isEmpty() || text(main, id).equals("Noite Adulta"));
        }
        assertEquals("S\u00e9ries", text(main, R.id.tv_title4));
        assertEquals("Adultos", text(main, R.id.tv_title5));
        click(main, R.id.card4);
        assertEquals("SeriesCategoryActivity 0 Categorias", opened());

        // The adult card starts nothing directly and opens a PIN dialog instead.
        click(main, R.id.card5);
        assertNull(nextStarted());
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        // Enters "0" in each of the four PIN fields. Confirming then opens the adult movie
        // category 13.
        for (int id : new int[]{R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4}) {
            ((EditText) pin.findViewById(id)).setText("0");
        }
        pin.findViewById(R.id.btn_confirm).performClick();
        assertEquals("MovieCategoryActivity 13 Adultos", opened());
    }

    @Test
    public void categoryScreensListChoicesCategoryYearNewest() {
        loadCache();
        // CATEGORY_ID "0" makes the screen list categories instead of items. Tapping one starts
        // the same activity for that category.
        Intent intent = new Intent().putExtra("CATEGORY_ID", "0").putExtra("CATEGORY_NAME", "Categorias");
        MovieCategoryActivity choices = start(MovieCategoryActivity.class, intent);
        assertEquals("Categorias", text(choices, R.id.tv_category_title));
        assertEquals("Lan\u00e7amentos 2026\nCinema\nInfantil\n", listed(choices, R.id.rv_items));
        // Row 1 is "Cinema", which holds a single movie with stream id 1003.
        clickItem(choices, R.id.rv_items, 1);
        MovieCategoryActivity category = startFrom(MovieCategoryActivity.class, nextStarted());
        assertEquals("Cinema", text(category, R.id.tv_category_title));
        assertEquals("Fuga na Serra\n", listed(category, R.id.rv_items));
        clickItem(category, R.id.rv_items, 0);
        assertEquals(1003, nextStarted().getIntExtra("STREAM_ID", 0));

        // The intent is reused with other ids. "2026" lists the releases of that year, and
        // "recent" lists all five non-adult movies in the asserted order.
        intent.putExtra("CATEGORY_ID", "2026");
        assertEquals("O \u00daltimo Voo\nEstrela Cadente\n", listed(start(MovieCategoryActivity.class, intent), R.id.rv_items));
        intent.putExtra("CATEGORY_ID", "recent");
        assertEquals("O \u00daltimo Voo\nEstrela Cadente\nPequenos Her\u00f3is\nA Turma do Bosque\nFuga na Serra\n",
                listed(start(MovieCategoryActivity.class, intent), R.id.rv_items));

        // With IS_ANIME set, the "0" choice list holds only the two anime categories. Row 0,
        // "Animes Dublados", lists one series with id 3005.
        intent = new Intent().putExtra("CATEGORY_ID", "0").putExtra("CATEGORY_NAME", "Todos").putExtra("IS_ANIME", true);
        SeriesCategoryActivity anime = start(SeriesCategoryActivity.class, intent);
        assertEquals("Animes Dublados\nAnimes Legendados\n", listed(anime, R.id.rv_items));
        clickItem(anime, R.id.rv_items, 0);
        SeriesCategoryActivity dubbed = startFrom(SeriesCategoryActivity.class, nextStarted());
        assertEquals("Animes Dublados", text(dubbed, R.id.tv_category_title));
        assertEquals("Guerreiros do Vento\n", listed(dubbed, R.id.rv_items));
        clickItem(dubbed, R.id.rv_items, 0);
        assertEquals(3005, nextStarted().getIntExtra("SERIES_ID", 0));
    }

    /**
     * True when the history store has an entry with this id and kind. The name must also match
     * unless name is null.
     */
    private static boolean watched(Activity activity, int id, MediaKind kind, String name) {
        return HistoryStore.list(activity).stream().anyMatch(h -> h.getId() == id && h.getKind() == kind
                && (name == null || name.equals(h.getName())));
    }

    /** Sends the open report dialog: nothing chosen is refused and the dialog stays; a choice is sent. */
    private static String report(Activity activity) {
        click(activity, R.id.btn_report);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_report_send).performClick();
        // Sending with no option chosen gives this toast and leaves the dialog open.
        assertEquals("Por favor, selecione um problema", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        RadioGroup group = dialog.findViewById(R.id.rg_report_problem);
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        dialog.findViewById(R.id.btn_report_send).performClick();
        assertFalse(dialog.isShowing());
        // The success toast can come after the click returns, so the test waits for it. Then
        // exactly one report must have reached the server.
        waitFor(() -> "Problema reportado com sucesso! Obrigado.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stubs.reports.size());
        Map<String, String> r = stubs.reports.get(0);
        assertFalse(r.get("device_id").isEmpty());
        // Packs id, title, problem and type into one string so each details test can check the
        // report with a single assertion.
        return r.get("content_id") + " " + r.get("content_title") + " " + r.get("problem") + " " + r.get("type");
    }

    @Test
    public void movieDetailsInfoPlayHistoryReport() {
        MainActivity main = mainWithTabsLoaded();
        click(main, R.id.tab_movies);
        click(main, R.id.card_cinema1);
        MovieDetailsActivity details = startFrom(MovieDetailsActivity.class, nextStarted());
        // The plot comes from the details fetch, so the test waits until it shows before checking
        // the title.
        waitFor(() -> text(details, R.id.tv_plot).equals("Dois irm\u00e3os fogem pela serra."));
        assertEquals("Fuga na Serra", text(details, R.id.tv_title));

        // an account whose status restricts playback gets the message and nothing plays
        prefs("XTREAM_PREFS").edit().putString("USER_STATUS", "Expired").apply();
        click(details, R.id.btn_play);
        assertEquals("Sua assinatura expirou. Renove para continuar assistindo.", ShadowToast.getTextOfLatestToast());
        assertFalse(watched(details, 1003, MediaKind.MOVIE, null));
        // Once the status is active, play requests the movie's .mkv URL from the content server
        // and records a MOVIE history entry.
        prefs("XTREAM_PREFS").edit().putString("USER_STATUS", "Active").apply();
        click(details, R.id.btn_play);
        waitFor(() -> stubs.received(stubs.contentUrl() + "/movie/demo/demo123/1003.mkv"));
        assertTrue(watched(details, 1003, MediaKind.MOVIE, "Fuga na Serra"));

        assertEquals("1003 Fuga na Serra N\u00e3o reproduz filmes", report(details));
    }

    @Test
    public void seriesDetailsSeasonsEpisodesPlayReport() {
        MainActivity main = mainWithTabsLoaded();
        click(main, R.id.tab_series);
        click(main, R.id.card_series_novelas);
        SeriesDetailsActivity details = startFrom(SeriesDetailsActivity.class, nextStarted());
        // Waits for both seasons to load. The first season's two episodes are listed at first.
        waitFor(() -> details.seasons.size() == 2);
        assertEquals("Temporada 1\nTemporada 2\n", listed(details, R.id.rv_seasons));
        assertEquals("1. Amor no Sert\u00e3o - T1E1\n2. Amor no Sert\u00e3o - T1E2\n", listed(details, R.id.rv_episodes));
        // Choosing the second season replaces the episode list with its single episode.
        clickItem(details, R.id.rv_seasons, 1);
        waitFor(() -> true);
        assertEquals("1. Amor no Sert\u00e3o - T2E1\n", listed(details, R.id.rv_episodes));

        clickItem(details, R.id.rv_episodes, 0);
        // Playing the episode requests its .mp4 URL. The history entry is stored under the episode
        // id and named "series - episode title".
        waitFor(() -> stubs.received(stubs.contentUrl() + "/series/demo/demo123/300121.mp4"));
        assertTrue(watched(details, 300121, MediaKind.EPISODE, "Amor no Sert\u00e3o - Amor no Sert\u00e3o - T2E1"));

        assertEquals("3001 Amor no Sert\u00e3o N\u00e3o reproduz series", report(details));
    }
}
