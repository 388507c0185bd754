/*
 * Robolectric tests of MainActivity's football tab. Fixtures from the panel server fill
 * footballAdapter, the filter buttons and league chips narrow its items, and tapping a match opens
 * a dialog that lists channels for it. Choosing a channel switches to the live tab and plays that
 * channel. Before each test the panel server's public panel field is saved as JSON, and after each
 * test it is put back, so fixture changes made with setFixtures stay within one test. offered()
 * calls MainActionDispatcher directly so that the channel-matching rules can be tested with
 * hand-written fixtures.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.dispatch.ChannelCache;
import app.dispatch.MainActionDispatcher;
import stubs.StubServers;

/** Issue 6: football fixtures, filters, leagues and a match's channels. */
public class Issue6Test extends AppTestBase {
    /**
     * Panel data as JSON text, captured before each test and written back after it.
     */
    private String savedPanel;

    @Before
    public void savePanel() throws Exception {
        savedPanel = panelData();
    }

    @After
    public void restorePanel() throws Exception {
        setPanelData(savedPanel);
    }

    /** The panel stand-in's data as JSON (its Gson lives outside Robolectric's class loader). */
    static String panelData() throws Exception {
        return StubServers.class.getField("panel").get(stubs).toString();
    }

    static void setPanelData(String json) throws Exception {
        // Parses with the JsonParser loaded by StubServers' class loader, so the resulting tree
        // has the field's own type. A tree built by this class's Gson would not be accepted by
        // Field.set.
        Object tree = Class.forName("com.google.gson.JsonParser", true, StubServers.class.getClassLoader())
                .getMethod("parseString", String.class).invoke(null, json);
        StubServers.class.getField("panel").set(stubs, tree);
    }

    /** The panel stand-in's fixtures become these, after the data's own ones when keep is set. */
    private static void setFixtures(boolean keep, String json) throws Exception {
        // Reads the current data, then either appends to its fixtures array (keep) or starts from
        // an empty one, and writes the whole panel back.
        JsonObject panel = JsonParser.parseString(panelData()).getAsJsonObject();
        JsonArray fixtures = keep ? panel.getAsJsonArray("fixtures") : new JsonArray();
        fixtures.addAll(JsonParser.parseString(json).getAsJsonArray());
        panel.add("fixtures", fixtures);
        setPanelData(panel.toString());
    }

    /** The football tab once its fixtures have loaded. */
    private MainActivity openFootball() {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_football).performClick();
        // Loading counts as done once the progress bar is GONE, whether the fetch succeeded or
        // failed.
        waitFor(() -> main.pbFootballLoading.getVisibility() == View.GONE);
        return main;
    }

    /** Lays the list out and returns what its rows show. */
    private static String rows(View list) {
        // A RecyclerView creates rows only when it is measured and laid out. The fixed 1280x4000
        // size gives room for every row, so allText sees all of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 4000);
        return allText(list);
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void footballTabLoadsTheDaysFixtures() {
        MainActivity main = startMain();
        click(main, R.id.tab_football);
        // The progress bar shows while the fetch runs, and the fetch goes to sports-imperio.php
        // under the panel URL.
        assertTrue(main.pbFootballLoading.isShown());
        waitFor(() -> main.pbFootballLoading.getVisibility() == View.GONE);
        assertTrue(stubs.received(stubs.panelUrl() + "sports-imperio.php"));
        String shown = rows(main.rvFootballMatches);
        // A live match row shows the score between the teams and then the minute and league, while
        // a match not yet started shows only "home x away". The default data holds four fixtures.
        assertTrue(shown, shown.startsWith("Flamengo  1 x 0  Palmeiras\nAo vivo 35' \u2022 Brasileir\u00e3o S\u00e9rie A\n"));
        assertTrue(shown, shown.contains("Corinthians  0 x 1  Santos\nEncerrado"));
        assertTrue(shown, shown.contains("Sevilla x Betis\n"));
        assertEquals(4, main.rvFootballMatches.getAdapter().getItemCount());
        assertFalse(main.tvFootballEmpty.isShown());
    }

    @Test
    public void noFixturesOrAFailedRequestShowTheEmptyMessage() throws Exception {
        // An empty fixture array shows the same message that a filter with no match shows.
        setFixtures(false, "[]");
        MainActivity main = openFootball();
        assertEquals("Nenhuma partida correspondente ao filtro.", text(main, R.id.tv_football_empty));
        assertTrue(main.tvFootballEmpty.isShown());

        setPanelData(savedPanel);
        String panel = System.getProperty("lanvefen.panel.url");
        // Points the panel URL at a missing path so that the next fetch fails. The finally block
        // restores the URL even if an assertion fails.
        System.setProperty("lanvefen.panel.url", panel + "missing/");
        try {
            click(main, R.id.tab_football);
            assertTrue(main.pbFootballLoading.isShown());
            waitFor(() -> main.pbFootballLoading.getVisibility() == View.GONE);
        } finally {
            System.setProperty("lanvefen.panel.url", panel);
        }
        // A failed request shows its own message and leaves the adapter empty.
        assertEquals("N\u00e3o foi poss\u00edvel carregar os jogos.", text(main, R.id.tv_football_empty));
        assertTrue(main.tvFootballEmpty.isShown());
        assertEquals(0, main.rvFootballMatches.getAdapter().getItemCount());
    }

    /**
     * Home team names of the adapter's current items, joined by spaces, in list order.
     */
    private static String homeTeams(MainActivity main) {
        StringBuilder out = new StringBuilder();
        for (Object o : main.footballAdapter.items) {
            out.append(((FixtureItem) o).getTeams().getHome().getName()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void filtersKeepLiveOrFinishedMatchesAndMarkTheButton() throws Exception {
        // Adds four fixtures that test the status rules: A has short "NS" but long "LIVE", B has
        // short "PEN", C has long "finished" in lower case, and D has no status at all.
        setFixtures(true, "[{'kickoff_in_minutes':0,'fixture':{'status':{'short':'NS','long':'LIVE'}},'teams':{'home':{'name':'A'}}},"
                + "{'kickoff_in_minutes':0,'fixture':{'status':{'short':'PEN'}},'teams':{'home':{'name':'B'}}},"
                + "{'kickoff_in_minutes':0,'fixture':{'status':{'long':'finished'}},'teams':{'home':{'name':'C'}}},"
                + "{'kickoff_in_minutes':0,'fixture':{},'teams':{'home':{'name':'D'}}}]");
        MainActivity main = openFootball();
        Button live = main.findViewById(R.id.btn_filter_live);
        Button finished = main.findViewById(R.id.btn_filter_finished);

        // The live filter keeps Flamengo, Real Madrid and A. The finished filter keeps
        // Corinthians, B and C. D appears in neither.
        live.performClick();
        assertEquals("Flamengo Real Madrid A", homeTeams(main));
        assertTrue(live.isSelected());
        assertFalse(main.findViewById(R.id.btn_filter_all).isSelected());
        // The selected filter button takes the first text colour and the unselected one the
        // second, and the pair swaps when the other filter is chosen.
        assertEquals(-1, live.getCurrentTextColor());
        assertEquals(-4342339, finished.getCurrentTextColor());

        finished.performClick();
        assertEquals("Corinthians B C", homeTeams(main));
        assertTrue(finished.isSelected() && !live.isSelected());
        assertEquals(-1, finished.getCurrentTextColor());
        assertEquals(-4342339, live.getCurrentTextColor());

        click(main, R.id.btn_filter_all);
        // "All" shows every fixture: the four defaults plus the four added.
        assertEquals(8, main.footballAdapter.getItemCount());
        assertFalse(main.tvFootballEmpty.isShown());

        // With only a not-started fixture left, clicking the tab again fetches anew, and the live
        // filter leaves nothing, which brings back the empty message.
        setFixtures(false, "[{'kickoff_in_minutes':0,'fixture':{'status':{'short':'NS'}}}]");
        click(main, R.id.tab_football);
        waitFor(() -> main.pbFootballLoading.getVisibility() == View.GONE);
        live.performClick();
        assertEquals(0, main.footballAdapter.getItemCount());
        assertEquals("Nenhuma partida correspondente ao filtro.", text(main, R.id.tv_football_empty));
        assertTrue(main.tvFootballEmpty.isShown());
    }

    @Test
    public void aLeagueKeepsOnlyItsMatchesAndClearsTheButtons() throws Exception {
        // The added fixture's league has a name but no id or logo.
        setFixtures(true, "[{'kickoff_in_minutes':0,'fixture':{},'league':{'name':'Copa Regional'},'teams':{'home':{'name':'E'}}}]");
        MainActivity main = openFootball();
        ViewGroup leagues = main.findViewById(R.id.container_football_leagues);
        assertEquals("Brasileir\u00e3o S\u00e9rie A\nCopa Regional\nLa Liga\n", allText(leagues));
        // A league without a logo gets the placeholder drawable.
        ImageView logo = (ImageView) ((ViewGroup) leagues.getChildAt(1)).getChildAt(0);
        assertEquals(R.drawable.bg_placehoder, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // Tapping La Liga keeps its two matches, selects only that chip and deselects all three
        // filter buttons.
        leagues.getChildAt(2).performClick();
        assertEquals("Real Madrid Sevilla", homeTeams(main));
        assertTrue(leagues.getChildAt(2).isSelected() && !leagues.getChildAt(0).isSelected());
        for (int id : new int[]{R.id.btn_filter_all, R.id.btn_filter_live, R.id.btn_filter_finished}) {
            assertFalse(main.findViewById(id).isSelected());
        }
        // a league without id is keyed by its name
        leagues.getChildAt(1).performClick();
        assertEquals("E", homeTeams(main));
    }

    @Test
    public void aMatchListsItsChannelsAndPlaysTheChosenOne() {
        MainActivity main = openFootball();
        // Lays the list out so that row 0 exists as a child view to click.
        rows(main.rvFootballMatches);
        main.rvFootballMatches.getChildAt(0).performClick();
        // The first dialog is closed with its close button. Tapping the match again opens a new
        // one with the title, league and channel list.
        Dialog closed = ShadowDialog.getLatestDialog();
        closed.findViewById(R.id.btn_close_sports_dialog).performClick();
        assertFalse(closed.isShowing());

        main.rvFootballMatches.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Flamengo vs Palmeiras", ((TextView) dialog.findViewById(R.id.tv_dialog_match_title)).getText().toString());
        assertEquals("Campeonato: Brasileir\u00e3o S\u00e9rie A", ((TextView) dialog.findViewById(R.id.tv_dialog_match_subtitle)).getText().toString());
        View channels = dialog.findViewById(R.id.rv_sports_channels);
        assertEquals("Premiere FC\nSporTV\n", rows(channels));

        ((ViewGroup) channels).getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(R.id.tab_live, main.selectedTab);
        waitFor(() -> stubs.received(stubs.contentUrl() + "/live/demo/demo123/203.ts"));
        assertEquals("SporTV", MainActivity.currentChannel.getName());
    }

    private static FixtureItem fixture(String json) {
        return new Gson().fromJson(json, FixtureItem.class);
    }

    /** The channels a match's dialog offers, or its no-channels message. */
    private static String offered(MainActivity main, String json) {
        // Runs the match action on a parsed fixture without going through the list, then reads the
        // newest dialog.
        new MainActionDispatcher(main, 2).invoke(fixture(json));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View none = dialog.findViewById(R.id.tv_no_sports_channels);
        String out = none.getVisibility() == View.VISIBLE ? ((TextView) none).getText().toString()
                : rows(dialog.findViewById(R.id.rv_sports_channels));
        // Dismisses the dialog so that the next call reads a new latest dialog.
        dialog.dismiss();
        return out;
    }

    @Test
    public void channelsComeFromTheFixtureThenTheTeamsThenTheSportsList() {
        MainActivity main = startMain();
        // a numbered channel name needs the same number
        assertEquals("CNN Brasil\n", offered(main, "{'img_canal_url':'Premiere 2','teams':{'home':{'name':'CNN'}}}"));
        // Blank parts of the comma-separated list are skipped, and "Premiere" matches "Premiere
        // FC".
        assertEquals("Premiere FC\n", offered(main, "{'img_canal_url':' , Premiere','teams':{'home':{'name':'CNN'}}}"));
        // Neither the fixture's channel nor the team matches, so the dialog offers the three
        // channels of the sports list.
        assertEquals("ESPN HD\nPremiere FC\nSporTV\n", offered(main, "{'img_canal_url':'Canal X','teams':{'home':{'name':'Zeta'}}}"));

        // With only the first live stream left, an empty fixture finds no channel. The dialog
        // falls back to default team names and the league "Futebol".
        ChannelCache.liveStreams = Collections.singletonList(ChannelCache.liveStreams.get(0));
        assertEquals("Nenhum canal encontrado para esta partida", offered(main, "{}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Time Casa vs Time Fora", ((TextView) dialog.findViewById(R.id.tv_dialog_match_title)).getText().toString());
        assertEquals("Campeonato: Futebol", ((TextView) dialog.findViewById(R.id.tv_dialog_match_subtitle)).getText().toString());
    }
}
