/*
 * Robolectric tests cover the retro games tab. They check the five-column grid of games from the
 * panel data and the platform filters. They also check ROM download after the all-files storage
 * permission is granted, launch of NativeGameActivity, deletion, the games settings dialog and
 * online rooms. Each test saves the panel data through Issue6Test first and writes it back
 * afterwards, so setPanel edits stay within one test. Grid rows are read by laying the
 * RecyclerView out at a fixed size and collecting its text.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mega.flix.NativeGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Issue 8: retro games: list, filters, download, play, delete, settings, online rooms. */
public class Issue8Test extends AppTestBase {
    /**
     * Panel data as it was before the test; restorePanel writes it back.
     */
    private String savedPanel;

    @Before
    public void setUp() throws Exception {
        savedPanel = Issue6Test.panelData();
        // a device has its shared storage; the storage permission is held unless a test denies it
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void restorePanel() throws Exception {
        Issue6Test.setPanelData(savedPanel);
    }

    /** Changes one entry of the panel stand-in's data (restored after the test). */
    private static void setPanel(String key, String json) throws Exception {
        // Replaces one top-level key with parsed JSON. Gson's lenient parsing accepts the
        // single-quoted JSON the tests pass.
        JsonObject panel = JsonParser.parseString(Issue6Test.panelData()).getAsJsonObject();
        panel.add(key, JsonParser.parseString(json));
        Issue6Test.setPanelData(panel.toString());
    }

    private static void denyStorage(Activity activity) {
        // Setting the all-files-access app op to MODE_DEFAULT leaves the app without that access,
        // so the next game or room click must ask for it.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_DEFAULT);
    }

    /** The permission screen was opened; the user grants the permission and comes back. */
    private static void grantStorage(Activity activity) {
        // Precondition: the app has already started the all-files access settings screen for
        // result. The permission is granted before the result is delivered, so the app finds it
        // held when the result arrives.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    private static String rows(View list) {
        // A RecyclerView creates its children only when measured and laid out. A 1280 by 4000 area
        // leaves room for all rows before their text is collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 4000);
        return allText(list);
    }

    private MainActivity openRetro() {
        MainActivity main = startMain();
        // The retro tab appears only once the panel enables it, and games load asynchronously
        // after the click; the spinner going away signals the end of loading.
        waitFor(() -> main.findViewById(R.id.tab_retro).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tab_retro).performClick();
        waitFor(() -> main.pbRetroLoading.getVisibility() == View.GONE);
        return main;
    }

    private static View tile(MainActivity main, int index) {
        // Laying the grid out first makes the child at index exist.
        rows(main.rvRetroGames);
        return main.rvRetroGames.getChildAt(index);
    }

    /**
     * Resolves the ROM name under retro_roms in the files directory; an empty name gives the
     * folder itself.
     */
    private static File rom(Activity activity, String name) {
        return new File(activity.getFilesDir(), "retro_roms/" + name);
    }

    @Test
    public void retroTabListsThePanelsGamesInFiveColumns() {
        MainActivity main = startMain();
        waitFor(() -> main.findViewById(R.id.tab_retro).getVisibility() == View.VISIBLE);
        assertTrue(prefs("XTREAM_PREFS").getBoolean("RETRO_ENABLED", false));
        main.findViewById(R.id.tab_retro).performClick();
        // The spinner is showing right after the click, and both panel calls have been made by the
        // time the list fills.
        assertTrue(main.pbRetroLoading.isShown());
        waitFor(() -> main.pbRetroLoading.getVisibility() == View.GONE);
        assertTrue(panelCalled("get_app_config") && panelCalled("u_get_retro_games"));
        assertEquals(5, ((GridLayoutManager) main.rvRetroGames.getLayoutManager()).getSpanCount());
        // Each tile shows the game name, then its platform in upper case.
        assertEquals("Super Aventura\nSNES\nCorrida Radical\nPS1\nLuta de Rua\nNEOGEO\n", rows(main.rvRetroGames));
    }

    @Test
    public void retroTabStaysHiddenWhenThePanelDisablesIt() throws Exception {
        // A device entry with retro_enabled false overrides the stored true flag: the pref is
        // rewritten to false and the tab stays hidden.
        setPanel("device", "{'active':false,'retro_enabled':false}");
        prefs("XTREAM_PREFS").edit().putBoolean("RETRO_ENABLED", true).apply();
        MainActivity main = startMain();
        waitFor(() -> !prefs("XTREAM_PREFS").getBoolean("RETRO_ENABLED", true));
        assertEquals(View.GONE, main.findViewById(R.id.tab_retro).getVisibility());
    }

    @Test
    public void filtersKeepTheirPlatformAndMarkTheButton() throws Exception {
        // The NEOGEO filter matches both "Neo_Geo" and "neo-geo" and shows each category
        // upper-cased as written. PS1 has no game, so the empty text shows until All brings back
        // all three games.
        setPanel("retro_games", "[{'nome':'A','categoria':'SNES','rom_name':'a','ext':'smc'},"
                + "{'nome':'B','categoria':'Neo_Geo','rom_name':'b','ext':'zip'},{'nome':'C','categoria':'neo-geo','rom_name':'c','ext':'zip'}]");
        MainActivity main = openRetro();
        main.btnRetroFilterSnes.performClick();
        assertEquals("A\nSNES\n", rows(main.rvRetroGames));
        assertTrue(main.btnRetroFilterSnes.isSelected() && !main.btnRetroFilterAll.isSelected());

        main.btnRetroFilterNeogeo.performClick();
        assertEquals("B\nNEO_GEO\nC\nNEO-GEO\n", rows(main.rvRetroGames));
        assertTrue(main.btnRetroFilterNeogeo.isSelected() && !main.btnRetroFilterSnes.isSelected());

        main.btnRetroFilterPs1.performClick();
        assertEquals("Nenhum jogo encontrado", text(main, R.id.tv_retro_empty));
        assertTrue(main.tvRetroEmpty.isShown());

        main.btnRetroFilterAll.performClick();
        assertEquals(3, main.rvRetroGames.getAdapter().getItemCount());
        assertFalse(main.tvRetroEmpty.isShown());
    }

    @Test
    public void aGameAsksForStorageThenDownloadsAndOpensInTheEmulator() {
        MainActivity main = openRetro();
        denyStorage(main);
        // While storage is denied, the click opens no new dialog; granting storage lets the
        // download go on.
        Dialog before = ShadowDialog.getLatestDialog();
        tile(main, 0).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        grantStorage(main);

        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = allText(progress.getWindow().getDecorView());
        // The progress dialog names the game, reaches 100% and closes. The file is saved with
        // spaces turned into underscores, here Super_Aventura.smc, 2048 bytes long.
        assertTrue(shown, shown.startsWith("Baixando Super Aventura...\n"));
        waitFor(() -> !progress.isShowing());
        assertTrue(findText(progress.getWindow().getDecorView(), "100%") != null);
        assertTrue(stubs.received(stubs.panelUrl() + "roms/super_aventura.smc"));
        File file = rom(main, "Super_Aventura.smc");
        assertEquals(2048, file.length());

        // The game then opens in NativeGameActivity, with the file path, the lower-case platform
        // and the title as extras.
        Intent game = nextStarted();
        assertEquals(NativeGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), game.getStringExtra("local_rom_file"));
        assertEquals("snes", game.getStringExtra("local_rom_platform"));
        assertEquals("Super Aventura", game.getStringExtra("local_rom_title"));
        assertTrue(allText(start(NativeGameActivity.class, game).getWindow().getDecorView()).contains("Jogo: Super Aventura"));
    }

    @Test
    public void aDownloadedGameOpensDirectlyAndAFailedOneSaysSo() throws Exception {
        // The game's url points to a path the server lacks, so the download fails: a toast is
        // shown, no file is kept and no activity starts.
        setPanel("retro_games", "[{'nome':'Super Aventura','categoria':'snes','rom_name':'Super Aventura','ext':'smc','url':'"
                + stubs.panelUrl() + "gone/missing.smc'}]");
        MainActivity main = openRetro();
        tile(main, 0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertTrue(ShadowToast.showedToast("Falha ao baixar Super Aventura."));
        assertFalse(rom(main, "Super_Aventura.smc").exists());
        assertNull(nextStarted());

        // An existing file, even one byte long, is opened directly: there is no new progress
        // dialog and no request for the url.
        rom(main, "").mkdirs();
        Files.write(rom(main, "Super_Aventura.smc").toPath(), new byte[]{1});
        stubs.requests.clear();
        tile(main, 0).performClick();
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertEquals(rom(main, "Super_Aventura.smc").getAbsolutePath(), nextStarted().getStringExtra("local_rom_file"));
        assertFalse(stubs.received(stubs.panelUrl() + "gone/missing.smc"));
    }

    /** Long click on the game, then "Excluir" in the dialog it offers. */
    private static void delete(MainActivity main, int index) {
        // A long click offers a confirmation naming the game, and clicking "Excluir" closes it.
        tile(main, index).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(allText(dialog.getWindow().getDecorView()).contains("Excluir o jogo baixado \"Super Aventura\"?"));
        findText(dialog.getWindow().getDecorView(), "Excluir").performClick();
        assertFalse(dialog.isShowing());
    }

    private static View findText(View view, String text) {
        // Returns the first TextView in depth-first pre-order whose whole text equals text, or
        // null if none matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deletingAGameSaysWhatHappenedAndRefreshesTheList() throws IOException {
        MainActivity main = openRetro();
        File file = rom(main, "Super_Aventura.smc");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        // The adapter is refreshed so the tile picks up the file written directly to disk and
        // marks the game "Baixado".
        main.rvRetroGames.getAdapter().notifyDataSetChanged();
        assertTrue(rows(main.rvRetroGames).startsWith("Super Aventura\nSNES \u2022 Baixado\n"));

        delete(main, 0);
        assertEquals("Super Aventura exclu\u00eddo com sucesso!", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        assertTrue(rows(main.rvRetroGames).startsWith("Super Aventura\nSNES\n"));

        // A second delete finds no file and says so.
        delete(main, 0);
        assertEquals("O jogo n\u00e3o est\u00e1 baixado.", ShadowToast.getTextOfLatestToast());

        // a file that cannot be removed
        new File(file, "x").mkdirs();
        // The path is now a non-empty directory, so the delete fails and the error toast appears.
        delete(main, 0);
        assertEquals("Erro ao excluir arquivo.", ShadowToast.getTextOfLatestToast());
    }

    /** The games settings dialog and its entry with this title. */
    private static View settingsEntry(MainActivity main, String title) {
        // Each call reopens the settings dialog, checks its heading and returns the view with the
        // given title.
        main.btnRetroConfigControls.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(allText(dialog.getWindow().getDecorView()).startsWith("Configura\u00e7\u00f5es da \u00c1rea Games\n"));
        return findText(dialog.getWindow().getDecorView(), title);
    }

    @Test
    public void gamesSettingsSetUpControlsClearSavesAndDeleteGames() throws IOException {
        MainActivity main = openRetro();
        String[][] platforms = {{"Super Nintendo (SNES)", "snes"}, {"PlayStation 1 (PS1)", "ps1"}, {"Neo Geo", "neogeo"}};
        for (String[] platform : platforms) {
            // Each platform entry closes the dialog and opens NativeGameActivity in control setup
            // mode for that platform.
            settingsEntry(main, platform[0]).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Intent setup = nextStarted();
            assertEquals(NativeGameActivity.class.getName(), setup.getComponent().getClassName());
            assertEquals(platform[1], setup.getStringExtra("local_rom_platform"));
            assertTrue(setup.getBooleanExtra("configure_controls", false));
        }

        File game = rom(main, "a.smc");
        File save = new File(main.getFilesDir(), "saves/a.srm");
        File cache = new File(main.getCacheDir(), "emu/a.tmp");
        for (File f : new File[]{game, save, cache}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1});
        }
        // Clearing cache and saves removes the files under saves and under the cache's emu folder,
        // but keeps downloaded ROMs.
        settingsEntry(main, "Limpar Cache e Saves").performClick();
        assertEquals("Cache e saves limpos com sucesso!", ShadowToast.getTextOfLatestToast());
        assertTrue(game.exists());
        assertFalse(save.exists() || cache.exists());

        // Deleting all games reports the number removed, here 1. When none are left, a different
        // message says there is nothing to delete.
        settingsEntry(main, "Excluir Todos os Jogos Baixados").performClick();
        assertEquals("1 jogo(s) exclu\u00eddo(s) com sucesso!", ShadowToast.getTextOfLatestToast());
        assertFalse(game.exists());
        settingsEntry(main, "Excluir Todos os Jogos Baixados").performClick();
        assertEquals("Nenhum jogo baixado para excluir.", ShadowToast.getTextOfLatestToast());

        settingsEntry(main, "Fechar").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlineRoomsAskForStorageThenOpen() {
        MainActivity main = openRetro();
        denyStorage(main);
        // Online rooms need storage too. After the grant, the rooms screen opens and, since the
        // panel offers no rooms, shows the empty message.
        main.btnRetroOnlineRooms.performClick();
        grantStorage(main);
        Intent rooms = nextStarted();
        assertEquals(OnlineRoomsActivity.class.getName(), rooms.getComponent().getClassName());
        String shown = allText(start(OnlineRoomsActivity.class, rooms).getWindow().getDecorView());
        assertTrue(shown, shown.contains("Nenhuma sala dispon\u00edvel no momento."));
    }
}
