/*
 * Tests the live TV tab of MainActivity and the full-screen TvPlayerActivity: choosing categories,
 * playing channels, adult PINs, favourites, retries of down streams, loading speed, the renewal
 * banner, D-pad navigation, the exit dialog and reloads. Helpers lay out RecyclerView rows so that
 * tests can click them, find showing dialogs by a view they hold, type PINs into the four PIN
 * fields and move the looper clock on in steps. Playback is checked through the static shared
 * player and the live stream URLs the content server received.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.dispatch.ChannelCache;
import dispatch.ChannelListAdapter;
import dispatch.HistoryStore;
import dispatch.MediaKind;

/** Issue 4: live TV. */
public class Issue4Test extends AppTestBase {
    /**
     * The four PIN fields in typing order; typePin puts one character into each.
     */
    private static final int[] PINS = {R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4};

    private static String liveUrl(int id) {
        // For example, id 103 gives contentUrl() + "/live/demo/demo123/103.ts", matching the saved
        // login.
        return stubs.contentUrl() + "/live/demo/demo123/" + id + ".ts";
    }

    private static String playing() {
        // The URI of the item loaded in the shared player, to compare with liveUrl.
        return MainActivity.sharedPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** The row at this position, laid out. */
    private static View row(RecyclerView list, int position) {
        // The list is not laid out by itself here, so it is scrolled, measured and laid out at 800
        // by 4000 pixels before its holder is looked up. The value 1 << 30 is MeasureSpec.EXACTLY.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, 1 << 30), View.MeasureSpec.makeMeasureSpec(4000, 1 << 30));
        list.layout(0, 0, 800, 4000);
        // Throws NullPointerException if the position has no holder, for example -1 when a stream
        // id is not shown.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<Integer> shownIds(MainActivity main) {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter's channels list directly, in the order shown.
        for (Object o : ((ChannelListAdapter) main.rvChannels.getAdapter()).channels) {
            ids.add(((LiveStream) o).getStreamId());
        }
        return ids;
    }

    private static View channelRow(MainActivity main, int streamId) {
        // streamId must be in the shown list; otherwise indexOf gives -1 and row fails.
        return row(main.rvChannels, shownIds(main).indexOf(streamId));
    }

    /** Opens the category list with its button and clicks the category of that name. */
    private static void chooseCategory(MainActivity main, String name) {
        // The button toggles the list, so it is clicked only when the list is hidden.
        if (main.rvCategories.getVisibility() != View.VISIBLE) {
            main.findViewById(R.id.btn_select_category).performClick();
        }
        for (int i = 0; i < main.categories.size(); i++) {
            if (((Category) main.categories.get(i)).getCategoryName().equals(name)) {
                row(main.rvCategories, i).performClick();
                return;
            }
        }
        // Fails the test when no category has that name.
        throw new AssertionError("no category " + name);
    }

    /** The shown dialog holding this view, or null. */
    private static Dialog shown(int viewId) {
        // getShownDialogs also returns dialogs that have since been dismissed, so isShowing
        // filters those out; the first match is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Types the PIN into the PIN dialog and confirms it. */
    private static Dialog typePin(String pin) {
        Dialog dialog = shown(R.id.pin_1);
        // pin needs at least four characters; the characters after the fourth are ignored.
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(PINS[i])).setText(pin.substring(i, i + 1));
        }
        dialog.findViewById(R.id.btn_confirm).performClick();
        return dialog;
    }

    /** Moves the clock (player, timers) on in small steps, for at most ms or until the condition holds. */
    private static boolean passTime(long ms, BooleanSupplier until) throws InterruptedException {
        // Steps of 250 ms of looper time, each followed by a 20 ms real sleep so that server
        // threads can answer; ms 40000 allows at most 160 steps. A false result means the
        // condition never held.
        for (long t = 0; t < ms && !until.getAsBoolean(); t += 250) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return until.getAsBoolean();
    }

    /** Focuses the view and presses the key; Robolectric's activity reports the focus it is given. */
    private static boolean key(MainActivity main, View focused, int keyCode) {
        focused.requestFocus();
        shadowOf(main).setCurrentFocus(focused);
        // Only ACTION_DOWN is sent; the result tells whether the activity handled the key.
        return main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void choosingACategoryListsItsChannelsAndAnAdultOneAsksItsPinOnce() {
        // Adult channels are shown, and the adult PIN stored in APP_PREFS is 4321.
        prefs("XTREAM_PREFS").edit().putBoolean("SHOW_ADULT_CHANNELS", true).apply();
        prefs("APP_PREFS").edit().putString("ADULT_PASS", "4321").apply();
        MainActivity main = startMain();
        chooseCategory(main, "Esportes");
        assertEquals("Esportes", main.tvSelectedCategory.getText().toString());
        assertEquals(Arrays.asList(201, 202, 203), shownIds(main));
        // the playing channel isn't listed here: its first channel gets the focus once laid out
        shadowOf(Looper.getMainLooper()).idle();
        // The first row of the new list holds the focus.
        assertTrue(main.rvChannels.findViewHolderForAdapterPosition(0).itemView.isFocused());
        chooseCategory(main, "Adultos");
        // A wrong PIN keeps the dialog open, clears all four fields, focuses the first one and
        // leaves the Esportes channels listed.
        Dialog dialog = typePin("0000");
        assertEquals("Senha incorreta", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        for (int id : PINS) {
            assertEquals("", ((EditText) dialog.findViewById(id)).getText().toString());
        }
        assertTrue(dialog.findViewById(R.id.pin_1).isFocused());
        assertEquals(Arrays.asList(201, 202, 203), shownIds(main));

        // The right PIN opens Adultos with its one channel, 401.
        typePin("4321");
        assertFalse(dialog.isShowing());
        assertEquals("Adultos", main.tvSelectedCategory.getText().toString());
        assertEquals(Arrays.asList(401), shownIds(main));
        chooseCategory(main, "Esportes");
        // Going back to Adultos in the same activity does not ask for the PIN again.
        chooseCategory(main, "Adultos");
        assertNull(shown(R.id.pin_1));
        assertEquals(Arrays.asList(401), shownIds(main));
    }

    @Test
    public void clickingAChannelPlaysItRedrawsBothRowsAndRecordsItAndAnAdultOneAsksThePin() {
        prefs("XTREAM_PREFS").edit().putBoolean("SHOW_ADULT_CHANNELS", true).apply();
        MainActivity main = startMain();
        // With no stored last channel, the first channel, 101, plays.
        assertEquals(101, MainActivity.currentChannel.getStreamId());
        channelRow(main, 103).performClick();
        waitFor(() -> stubs.received(liveUrl(103)));
        assertEquals(103, MainActivity.currentChannel.getStreamId());
        RecyclerView list = main.rvChannels;
        // -1 is 0xFFFFFFFF, white: the old row is redrawn white and the new one in accent_orange.
        assertEquals(-1, ((ChannelListAdapter.Holder) list.getChildViewHolder(channelRow(main, 101))).name.getCurrentTextColor());
        assertEquals(main.getColor(R.color.accent_orange),
                ((ChannelListAdapter.Holder) list.getChildViewHolder(channelRow(main, 103))).name.getCurrentTextColor());
        // Entry 0 of the history must be the clicked channel, recorded as LIVE.
        HistoryItem last = HistoryStore.list(main).get(0);
        assertEquals(103, last.getId());
        assertEquals(MediaKind.LIVE, last.getKind());

        chooseCategory(main, "Todos os Canais");
        // A click on adult channel 401 does not switch channels until a PIN is confirmed. With no
        // ADULT_PASS stored in this test, 0000 is accepted.
        channelRow(main, 401).performClick();
        assertEquals(103, MainActivity.currentChannel.getStreamId());
        typePin("0000");
        waitFor(() -> stubs.received(liveUrl(401)));
        assertEquals(401, MainActivity.currentChannel.getStreamId());
    }

    @Test
    public void longClickTogglesAFavouriteAndFavoritosListsExactlyThem() {
        MainActivity main = startMain();
        channelRow(main, 103).performLongClick();
        // Favourite ids are stored as strings in FAVORITES_PREFS.
        assertEquals(Collections.singleton("103"), prefs("FAVORITES_PREFS").getStringSet("FAVORITE_IDS", null));
        // Category 0 is the favourites entry.
        chooseCategory(main, ((Category) main.categories.get(0)).getCategoryName());
        assertEquals(Arrays.asList(103), shownIds(main));
        channelRow(main, 103).performLongClick();
        assertTrue(prefs("FAVORITES_PREFS").getStringSet("FAVORITE_IDS", null).isEmpty());
        // Removing the last favourite empties the favourites list on screen as well.
        assertTrue(shownIds(main).isEmpty());
    }

    @Test
    public void aDownChannelIsRetriedOnceThenItsTwinPlaysAndIsKept() throws Exception {
        // The server treats stream 101 as down.
        stubs.downStreams.add(101);
        MainActivity main = startMain();
        // After 5 s of looper time, the first retry is running on the same channel: retryStage is
        // 1 and the channel is still 101.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(101, MainActivity.currentChannel.getStreamId());
        assertEquals(1, main.retryStage);
        // the retried stream's player error moves on to the channel of the same name
        assertTrue(passTime(40000, () -> MainActivity.currentChannel.getStreamId() == 102));
        // The toast names the alternative channel that took over.
        assertEquals("Tentando fonte alternativa: Globo SP HD", ShadowToast.getTextOfLatestToast());
        waitFor(() -> stubs.received(liveUrl(102)));
        // With the requests cleared and 12 more seconds passed, 102 keeps playing and 101 is not
        // requested again.
        stubs.requests.clear();
        passTime(12000, () -> false);
        assertTrue(MainActivity.sharedPlayer.isPlaying());
        assertEquals(102, MainActivity.currentChannel.getStreamId());
        assertFalse(stubs.received(liveUrl(101)));
    }

    @Test
    public void aRetryAfterTheScreenIsLeftKeepsThePause() {
        stubs.downStreams.add(101);
        MainActivity main = startMain();
        // The activity is paused before the retry fires, and the retry must leave playWhenReady
        // false.
        controllers.get(0).pause();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, main.retryStage);
        assertFalse(MainActivity.sharedPlayer.getPlayWhenReady());
    }

    @Test
    public void aStartOrRestartResumingAnAdultChannelAsksThePin() {
        saveLogin();
        // 401 is in an adult category, so each fresh MainActivity asks for the PIN before anything
        // plays.
        prefs("XTREAM_PREFS").edit().putInt("LAST_PLAYED_CHANNEL_ID", 401).apply();
        for (int run = 0; run < 2; run++) {
            start(MainActivity.class, null);
            waitFor(() -> shown(R.id.pin_1) != null);
            assertNull(MainActivity.currentChannel);
            typePin("0000");
            waitFor(() -> MainActivity.currentChannel != null && MainActivity.currentChannel.getStreamId() == 401);
            // Removed from controllers so the next run's activity is at index 0 and is not torn
            // down a second time in stopActivities.
            controllers.remove(0).pause().stop().destroy();
        }
    }

    @Test
    public void whenEveryGroupedTwinFailsTheUserIsTold() throws Exception {
        // With GROUP_DUPLICATES set, 101 and 102 share a name and are shown as one row, so the
        // list is 101 and 103.
        prefs("XTREAM_PREFS").edit().putBoolean("GROUP_DUPLICATES", true).apply();
        stubs.downStreams.addAll(Arrays.asList(101, 102));
        MainActivity main = startMain();
        assertEquals(Arrays.asList(101, 103), shownIds(main));
        // With both twins down, once 102 has also been tried the user sees the unavailable toast
        // and the loading indicator is hidden.
        assertTrue(passTime(40000, () -> "Canal indispon\u00edvel no momento. Tente outro canal.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(stubs.received(liveUrl(102)));
        assertEquals(View.GONE, main.playerLoading.getVisibility());
    }

    @Test
    public void loadingSpeedTicksEveryTwoSecondsAndTheClockOnlyWhileShown() throws InterruptedException {
        ShadowTrafficStats.setTotalRxBytes(0);
        MainActivity main = startMain();
        // Received bytes go from 0 to 3 MiB (3 * 1048576) before the first 2-second tick, so the
        // speed is non-zero. With no new bytes, the next tick shows 0 KB/s.
        ShadowTrafficStats.setTotalRxBytes(3 * 1048576);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        String speed = main.tvLoadingSpeed.getText().toString();
        assertTrue(speed, speed.endsWith("/s") && !speed.startsWith("0 "));
        Thread.sleep(5); // the task times itself with the wall clock, which the looper's clock doesn't move
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("0 KB/s", main.tvLoadingSpeed.getText().toString());

        // the clock refreshes the renewal banner every minute while the screen is shown
        waitFor(() -> !prefs("XTREAM_PREFS").getString("USER_EXP_DATE", "").isEmpty());
        // The status changes every minute: Expired, then Active while paused, then Expired after
        // resume. The banner still reads expired after the paused minute, so the clock did not
        // refresh it while the screen was hidden.
        String[] statuses = {"Expired", "Active", "Expired"};
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                controllers.get(0).pause();
            } else if (i == 2) {
                controllers.get(0).resume();
            }
            prefs("XTREAM_PREFS").edit().putString("USER_STATUS", statuses[i]).apply();
            ShadowLooper.idleMainLooper(60000, TimeUnit.MILLISECONDS);
            assertTrue(text(main, R.id.tv_renew_warning_top).startsWith("Assinatura expirada"));
        }
    }

    @Test
    public void categoryButtonAndDpadKeysToggleTheListAndMoveTheFocus() {
        MainActivity main = startMain();
        View button = main.findViewById(R.id.btn_select_category);
        button.performClick();
        assertEquals(View.VISIBLE, main.rvCategories.getVisibility());
        assertEquals(View.GONE, main.rvChannels.getVisibility());
        button.performClick();
        assertEquals(View.GONE, main.rvCategories.getVisibility());

        // LEFT on a channel row opens the categories, and RIGHT from them closes the list. BACK
        // with the list open closes it without the exit dialog.
        assertTrue(key(main, channelRow(main, 102), KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.VISIBLE, main.rvCategories.getVisibility());
        assertTrue(key(main, main.rvCategories, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.GONE, main.rvCategories.getVisibility());
        button.performClick();
        assertTrue(key(main, main.rvCategories, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, main.rvCategories.getVisibility());
        assertNull(shown(R.id.tv_exit_message));

        View tab = main.findViewById(R.id.tab_live);
        // UP on the first row moves the focus to the Live tab, and DOWN from the tab moves it back
        // into the list. DOWN on the last row is consumed and the focus stays there.
        assertTrue(key(main, channelRow(main, 101), KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(tab.isFocused());
        assertTrue(key(main, tab, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(main.rvChannels.hasFocus());
        View last = channelRow(main, 103);
        assertTrue(key(main, last, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(last.isFocused());
    }

    @Test
    public void playerClickOpensTheSharedPlayerFullScreenAndBackKeepsItPlaying() {
        MainActivity main = startMain();
        main.findViewById(R.id.player_container).performClick();
        // Clicking the player starts TvPlayerActivity with the current channel's id and name.
        Intent intent = nextStarted();
        assertEquals(TvPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("STREAM_ID", -1));
        assertEquals("Globo SP HD", intent.getStringExtra("CHANNEL_NAME"));
        controllers.get(0).pause();
        // Pausing MainActivity for the full screen leaves the shared player playing.
        assertTrue(MainActivity.sharedPlayer.getPlayWhenReady());
        ActivityController<TvPlayerActivity> full = Robolectric.buildActivity(TvPlayerActivity.class, intent).setup();
        // The full screen attaches the same static player instead of creating one.
        assertSame(MainActivity.sharedPlayer, full.get().playerView.getPlayer());
        assertEquals(liveUrl(101), playing());
        assertEquals("Globo SP HD", text(full.get(), R.id.tv_channel_name));

        full.get().onBackPressed();
        assertTrue(full.get().isFinishing());
        full.pause().stop().destroy();
        controllers.get(0).resume();
        // After back and resume, the main screen takes the shared player back and keeps it
        // playing.
        assertSame(MainActivity.sharedPlayer, main.playerView.getPlayer());
        assertTrue(MainActivity.sharedPlayer.getPlayWhenReady());

        // a channel of an adult category asks the PIN there first
        TvPlayerActivity adult = start(TvPlayerActivity.class, new Intent().putExtra("STREAM_ID", 401));
        assertEquals(liveUrl(101), playing());
        assertFalse(typePin("0000").isShowing());
        assertEquals(liveUrl(401), playing());
        assertSame(MainActivity.sharedPlayer, adult.playerView.getPlayer());
    }

    @Test
    public void playChannelIdIntentPlaysItAndAnAdultOneAsksThePin() {
        MainActivity main = startMain();
        ActivityController<?> controller = controllers.get(0);
        // newIntent delivers PLAY_CHANNEL_ID to the running MainActivity.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("PLAY_CHANNEL_ID", 203));
        waitFor(() -> stubs.received(liveUrl(203)));
        assertEquals(203, MainActivity.currentChannel.getStreamId());

        controller.newIntent(new Intent(main, MainActivity.class).putExtra("PLAY_CHANNEL_ID", 401));
        // Adult channel 401 waits for the PIN, so 203 is still current.
        assertEquals(203, MainActivity.currentChannel.getStreamId());
        typePin("0000");
        waitFor(() -> stubs.received(liveUrl(401)));
    }

    @Test
    public void backAsksBeforeLeavingWithCancelFocused() {
        MainActivity main = startMain();
        // The exit message names the app from the panel config, so the test waits for it first.
        waitFor(() -> "TV Demo".equals(ChannelCache.appName));
        // A full BACK press, down then up, opens the exit dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = shown(R.id.tv_exit_message);
        assertEquals("Deseja realmente sair do TV Demo?", ((TextView) dialog.findViewById(R.id.tv_exit_message)).getText().toString());
        // Idling runs pending main-looper work before the focus check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.findViewById(R.id.btn_exit_cancel).isFocused());
        dialog.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // onBackPressed opens the same dialog, and confirming finishes the activity.
        main.onBackPressed();
        shown(R.id.tv_exit_message).findViewById(R.id.btn_exit_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void reloadShowsItsMessageOnceAndKeepsTheChosenCategory() {
        MainActivity main = startMain();
        chooseCategory(main, "Esportes");
        stubs.requests.clear();
        View reload = main.findViewById(R.id.iv_reload);
        reload.performClick();
        // While reloading, the overlay shows its message and the button is disabled, so the second
        // click below must not start another reload.
        assertEquals("Atualizando biblioteca...", main.tvTabLoadingMessage.getText().toString());
        assertEquals(View.VISIBLE, main.tabLoadingOverlay.getVisibility());
        assertFalse(reload.isEnabled());
        reload.performClick();
        waitFor(reload::isEnabled);
        // the live tab's own refresh lists its categories again without the adult one
        waitFor(() -> main.categories.stream().noneMatch(c -> ((Category) c).getCategoryName().contains("Adult")));
        // one reload: the cache's load and the live tab's refresh, not a second reload's
        assertEquals(2, stubs.requests.stream().filter(r -> "get_live_streams".equals(r.params.get("action"))).count());
        // When the reload has ended, the overlay is hidden and Esportes is still chosen with its
        // three channels.
        assertEquals(View.GONE, main.tabLoadingOverlay.getVisibility());
        assertEquals("Esportes", main.tvSelectedCategory.getText().toString());
        assertEquals(Arrays.asList(201, 202, 203), shownIds(main));
    }

    @Test
    public void reloadOnAnotherTabKeepsTheAdultCategoriesHidden() {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_movies).performClick();
        main.findViewById(R.id.iv_reload).performClick();
        waitFor(() -> main.findViewById(R.id.iv_reload).isEnabled());
        // The reload is started from the movies tab, and the live category list must still leave
        // out the adult category.
        assertTrue(main.categories.stream().noneMatch(c -> ((Category) c).getCategoryName().contains("Adult")));
    }

    @Test
    public void reloadFallsBackToAllChannelsWhenTheChosenCategoryIsGone() throws Exception {
        MainActivity main = startMain();
        chooseCategory(main, "Not\u00edcias");
        // the stand-in's JSON lives in the runner's class loader: edited through reflection
        Object content = stubs.getClass().getField("content").get(stubs);
        Object categories = content.getClass().getMethod("getAsJsonArray", String.class).invoke(content, "live_categories");
        Object saved = categories.getClass().getMethod("deepCopy").invoke(categories);
        try {
            // Removes the server's live category at index 2, the one chosen above, then reloads.
            categories.getClass().getMethod("remove", int.class).invoke(categories, 2);
            main.findViewById(R.id.iv_reload).performClick();
            waitFor(() -> main.findViewById(R.id.iv_reload).isEnabled());
        } finally {
            // Puts the saved copy back under live_categories even if the reload fails.
            // getSuperclass supplies the parameter type of the add lookup.
            content.getClass().getMethod("add", String.class, saved.getClass().getSuperclass()).invoke(content, "live_categories", saved);
        }
        assertEquals("Todos os Canais", main.tvSelectedCategory.getText().toString());
        assertEquals(Arrays.asList(101, 102, 103, 201, 202, 203, 301), shownIds(main));
    }
}
