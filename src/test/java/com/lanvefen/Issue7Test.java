/*
 * Robolectric tests drive the main screen's top-bar buttons and the settings screen from start to
 * finish. They click views, read the latest dialog, toast or started intent, and check prefs and
 * the requests the stubs server from AppTestBase has seen. Panel config edits made through
 * panelConfig are remembered in changed and written back after each test, and the cached
 * ChannelCache fields and the VPN running flag are reset. The VPN test swaps in ShadowVpnBuilder
 * so a service can establish an interface and its builder calls can be compared as strings. QR
 * codes are checked by decoding the shown bitmap with ZXing.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dispatch.ActivityUtils;
import app.dispatch.AppServices;
import app.dispatch.ChannelCache;
import app.dispatch.MainActionDispatcher;
import dispatch.ChannelListAdapter;

/** Issue 7: the top bar (search, history, messages, profile, VPN/DNS, support) and the settings screen. */
public class Issue7Test extends AppTestBase {

    /**
     * Holds the value each panel config key had before the test changed it, keyed by name. Only
     * the first value per key is kept, so restorePanel returns the config to its pre-test state
     * even when a key was changed twice.
     */
    private final Map<String, String> changed = new HashMap<>();

    /**
     * Clears the cached notification, support number and app name so values from an earlier test
     * cannot satisfy a waitFor here. VpnService.prepare is made to return a non-null intent, which
     * means consent is still needed; tests that want consent already granted override this with
     * null.
     */
    @Before
    public void resetPanelState() {
        ChannelCache.notificationMessage = null;
        ChannelCache.supportWhatsapp = null;
        ChannelCache.appName = null;
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
    }

    /** Android's VPN system service, which Robolectric lacks (its builder needs libcore): the interface is a file. */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        static final List<String> config = new ArrayList<>();
        /**
         * Robolectric injects the real builder here so each shadowed method can return it and keep
         * call chaining working.
         */
        @RealObject
        VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefix) {
            config.add(address + "/" + prefix);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            config.add("dns " + address);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefix) {
            return addAddress("route " + address, prefix);
        }

        @Implementation
        protected VpnService.Builder setBlocking(boolean blocking) {
            config.add("blocking " + blocking);
            return builder;
        }

        /**
         * Opens a fresh temporary file read-write and returns its descriptor, so establish yields
         * a usable descriptor without a real tun device.
         */
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    /** Sets a field of the panel stand-in's app config (its JSON lives in another class loader). */
    private void panelConfig(String key, String value) throws Exception {
        // Walks the panel data by reflection: the public field panel on stubs, then its "config"
        // member read with getAsJsonObject.
        Object panel = stubs.getClass().getField("panel").get(stubs);
        Object config = panel.getClass().getMethod("getAsJsonObject", String.class).invoke(panel, "config");
        Object old = config.getClass().getMethod("get", String.class).invoke(config, key);
        // The key must already exist in config, since old is dereferenced here. putIfAbsent keeps
        // the value from the first change, so a second change to the same key does not overwrite
        // the saved original.
        changed.putIfAbsent(key, (String) old.getClass().getMethod("getAsString").invoke(old));
        config.getClass().getMethod("addProperty", String.class, String.class).invoke(config, key, value);
    }

    @After
    public void restorePanel() throws Exception {
        // Iterates over a copy because panelConfig writes to changed. Each key is already present,
        // so putIfAbsent leaves the recorded values alone while they are written back.
        for (Map.Entry<String, String> e : new HashMap<>(changed).entrySet()) {
            panelConfig(e.getKey(), e.getValue());
        }
        // The static running flag is cleared so a later test does not start with the VPN reported
        // as running.
        DnsVpnService.isRunning = false;
    }

    /**
     * Callers assume a dialog has been shown; otherwise getLatestDialog returns null and this call
     * throws.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String dialogText(int id) {
        return ((TextView) dialogView().findViewById(id)).getText().toString();
    }

    /**
     * Reads the ImageView's bitmap pixels, hands them to ZXing as an RGB luminance source and
     * returns the decoded QR text. The drawable must be a BitmapDrawable, and decode throws if no
     * code is found.
     */
    private static String qr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Clicks a button that starts an activity, then launches the activity from the intent it
     * fired, through the base class, so the test can drive it.
     */
    private <T extends Activity> T follow(View button, Class<T> type) {
        button.performClick();
        return start(type, nextStarted());
    }

    /** The rows a ListView's adapter holds, one a line. */
    private static String rows(Activity activity, int listId) {
        // Uses each adapter item's toString through getItemAtPosition, so no rendering is needed;
        // an empty list gives "".
        ListView list = activity.findViewById(listId);
        String out = "";
        for (int i = 0; i < list.getCount(); i++) {
            out += list.getItemAtPosition(i) + "\n";
        }
        return out;
    }

    /** The view under root showing exactly this text. */
    private static View find(View root, String text) {
        // Searches depth-first in pre-order: a TextView whose whole text matches is returned
        // before any later view is checked. The first match in child order wins, and null means no
        // view matched.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The loop condition also checks for a ViewGroup, so leaf views are never cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the PIN into the latest PIN dialog and confirms it. */
    private static void pin(String digits) {
        // Puts one character into each of the four PIN boxes, so digits needs at least four
        // characters; "1234" fills the boxes with "1", "2", "3" and "4".
        int[] ids = {R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) dialogView().findViewById(ids[i])).setText(digits.substring(i, i + 1));
        }
        // Confirm is clicked only after all four boxes are filled, because it reads them.
        dialogView().findViewById(R.id.btn_confirm).performClick();
    }

    /** The main screen once the panel's resolved reports have been told (and closed). */
    private MainActivity main() {
        // startMain shows a dialog once loading finishes. Waiting for it and dismissing it keeps
        // it from covering the dialogs the tests open next.
        MainActivity main = startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        return main;
    }

    /**
     * Clicks the row at position with a null view and id 0, then returns the intent that click
     * started, which is null if nothing was started.
     */
    private static Intent choose(Activity activity, int listId, int position) {
        ((ListView) activity.findViewById(listId)).performItemClick(null, position, 0);
        return nextStarted();
    }

    @Test
    public void searchListsMatchesAndOpensThem() {
        // Typing into the search field updates the results without pressing a button, so the rows
        // are read right after each setText.
        MainActivity main = startMain();
        SearchActivity search = follow(main.findViewById(R.id.iv_search), SearchActivity.class);
        EditText field = search.findViewById(R.id.et_search);
        field.setText("SBT");
        assertEquals("Canal: SBT HD\n", rows(search, R.id.lv_results));
        ((ActivityController<?>) controllers.get(0)).newIntent(choose(search, R.id.lv_results, 0));
        // The chosen channel's intent is delivered to the first started activity as a new intent.
        // Playback is confirmed by the stubs server receiving the request for stream 103.
        waitFor(() -> stubs.received(stubs.contentUrl() + "/live/demo/demo123/103.ts"));

        // Movies open with STREAM_ID and series with SERIES_ID. The query "adult" finds nothing,
        // so the empty view is shown.
        field.setText("estrela");
        assertEquals(1001, choose(search, R.id.lv_results, 0).getIntExtra("STREAM_ID", 0));
        field.setText("sertao");
        assertEquals(3001, choose(search, R.id.lv_results, 0).getIntExtra("SERIES_ID", 0));
        field.setText("adult");
        assertEquals("", rows(search, R.id.lv_results));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void historyListsNewestFirstAndOpensEachAgain() {
        // Builds the history oldest first: a movie played from its details screen, then the first
        // episode of series 3003, then the main screen, which adds the live channel.
        saveLogin();
        Context context = RuntimeEnvironment.getApplication();
        start(MovieDetailsActivity.class, new Intent(context, MovieDetailsActivity.class).putExtra("STREAM_ID", 1001)
                .putExtra("MOVIE_NAME", "Estrela Cadente").putExtra("CONTAINER", "mp4")).findViewById(R.id.btn_play).performClick();
        SeriesDetailsActivity series = start(SeriesDetailsActivity.class,
                new Intent(context, SeriesDetailsActivity.class).putExtra("SERIES_ID", 3003).putExtra("SERIES_NAME", "Sinal Perdido"));
        // Episodes load asynchronously, so playback waits until at least one is shown.
        waitFor(() -> !series.shownEpisodes.isEmpty());
        series.playEpisode(series.shownEpisodes.get(0));
        MainActivity main = main();
        HistoryActivity history = follow(main.findViewById(R.id.iv_history), HistoryActivity.class);
        // the live channel (101, or its alternative 102 once the health check moved on) is newest
        String rows = rows(history, R.id.lv_history);
        // The regex allows the live channel row one or more times, followed by the episode and
        // then the movie, so the newest entry is at the top.
        assertTrue(rows, rows.matches("(Canal: Globo SP HD\n)+Episódio: Sinal Perdido - Sinal Perdido - T1E1\nFilme: Estrela Cadente\n"));
        // With newest first, the last row is the movie and the row above it is the episode.
        int last = ((ListView) history.findViewById(R.id.lv_history)).getCount() - 1;
        int channel = choose(history, R.id.lv_history, 0).getIntExtra("PLAY_CHANNEL_ID", 0);
        assertTrue(channel == 101 || channel == 102);
        assertEquals(1001, choose(history, R.id.lv_history, last).getIntExtra("STREAM_ID", 0));
        // Requests are cleared so the wait below can only be satisfied by replaying the episode,
        // not by its first play.
        stubs.requests.clear();
        choose(history, R.id.lv_history, last - 1);
        String episode = series.shownEpisodes.get(0).getId();
        waitFor(() -> stubs.received(stubs.contentUrl() + "/series/demo/demo123/" + episode + ".mp4"));
        // The episode replays inside the history screen, whose player view becomes visible.
        assertEquals(View.VISIBLE, history.findViewById(R.id.player_view).getVisibility());
    }

    @Test
    public void resolvedReportsThenTheMessageButtonShowTheirTextsAndTheBadge() {
        MainActivity main = startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The first dialog on the main screen lists the resolved reports with the panel's answer.
        // The badge then appears because a notification message is configured.
        assertTrue(allText(dialogView()).contains("Seus relatos foram resolvidos:\n\n• Estrela Cadente: Sem áudio\nResposta: Corrigido, obrigado!"));
        waitFor(() -> main.notificationBadge.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_messages).performClick();
        Spanned message = (Spanned) ((TextView) dialogView().findViewById(R.id.tv_dialog_message)).getText();
        assertEquals("Bem-vindo! Manutenção programada domingo às 3h.", message.toString());
        // Only the span over the first three characters is checked, and it must be bold.
        assertEquals(Typeface.BOLD, message.getSpans(0, 3, StyleSpan.class)[0].getStyle());
    }

    @Test
    public void noMessageSaysSoAndHidesTheBadge() throws Exception {
        // A message of a single space is treated as no message, so the badge stays hidden.
        panelConfig("notification_message", " ");
        MainActivity main = main();
        // Waiting for the app name shows the config has loaded before the badge is judged.
        waitFor(() -> "TV Demo".equals(text(main, R.id.tv_app_name_top)));
        assertEquals(View.GONE, main.notificationBadge.getVisibility());
        // The badge is forced visible so the test can show that tapping the button hides it again,
        // alongside the "no message" toast.
        main.notificationBadge.setVisibility(View.VISIBLE);
        main.findViewById(R.id.btn_messages).performClick();
        assertEquals("Nenhuma mensagem nova", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.notificationBadge.getVisibility());
    }

    @Test
    public void profileShowsTheAccountItsExpiryLineAndTheMobileLoginQr() throws Exception {
        MainActivity main = main();
        // Account info arrives asynchronously, and the expiry checks need USER_EXP_DATE stored
        // first.
        waitFor(() -> !prefs("XTREAM_PREFS").getString("USER_EXP_DATE", "").isEmpty());
        main.findViewById(R.id.iv_profile).performClick();
        assertEquals("demo", dialogText(R.id.tv_profile_user));
        assertEquals(ActivityUtils.getMacAddress(main), dialogText(R.id.tv_profile_mac));
        assertTrue(dialogText(R.id.tv_profile_expiry).matches("\\d\\d/\\d\\d/20\\d\\d"));
        // The renew button is hidden while the account is active with a date.
        assertEquals(View.GONE, dialogView().findViewById(R.id.btn_renew_profile).getVisibility());
        // Each reopening of the profile reads the prefs again, so editing them between clicks
        // selects the expiry line. A date shows as dd/dd/20dd, status Expired shows "Plano
        // expirado", and Active with no date shows "Plano ativo".
        prefs("XTREAM_PREFS").edit().putString("USER_STATUS", "Expired").apply();
        main.findViewById(R.id.iv_profile).performClick();
        assertEquals("Plano expirado", dialogText(R.id.tv_profile_expiry));
        prefs("XTREAM_PREFS").edit().putString("USER_STATUS", "Active").putString("USER_EXP_DATE", "").apply();
        main.findViewById(R.id.iv_profile).performClick();
        assertEquals("Plano ativo", dialogText(R.id.tv_profile_expiry));

        dialogView().findViewById(R.id.btn_log_on_mobile).performClick();
        // The mobile download link is the panel URL plus downloads/app-mobile.apk. The QR appends,
        // after a # fragment, the content server URL encoded in UTF-8, then the user and password,
        // ending in "&user=demo&pass=demo123".
        String link = stubs.panelUrl() + "downloads/app-mobile.apk";
        assertEquals(link, dialogText(R.id.tv_mobile_download_url));
        assertEquals(link + "#dns=" + URLEncoder.encode(stubs.contentUrl(), "UTF-8") + "&user=demo&pass=demo123",
                qr(dialogView().findViewById(R.id.iv_mobile_qr)));
    }

    @Test
    public void logoutClearsTheSessionAndOpensLoginInANewTask() {
        MainActivity main = main();
        // Favorites and DNS prefs are filled first so their emptiness afterwards proves logout
        // cleared them. History already has entries from main().
        prefs("FAVORITES_PREFS").edit().putStringSet("FAVORITE_IDS", Collections.singleton("101")).apply();
        prefs("DNS_PREFS").edit().putString("CURRENT_DNS", stubs.contentUrl()).apply();
        assertFalse(prefs("APP_HISTORY_PREFS").getAll().isEmpty());
        main.findViewById(R.id.iv_profile).performClick();
        dialogView().findViewById(R.id.btn_logout).performClick();
        Intent login = nextStarted();
        assertEquals(new ComponentName(main, LoginActivity.class), login.getComponent());
        // The check is exact equality, so no flag other than NEW_TASK and CLEAR_TASK may be set on
        // the login intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(main.isFinishing());
        // Besides the prefs, logout resets the channel cache's loaded flag and the DNS manager's
        // current server.
        assertFalse(ChannelCache.isLoaded);
        assertNull(AppServices.getInstance().dnsManager.currentDns);
        for (String name : new String[]{"XTREAM_PREFS", "FAVORITES_PREFS", "APP_HISTORY_PREFS", "DNS_PREFS"}) {
            assertTrue(name, prefs(name).getAll().isEmpty());
        }
    }

    /**
     * Each call reopens the VPN dialog and returns the parent of the label's TextView, which is
     * the clickable row.
     */
    private View vpnRow(MainActivity main, String label) {
        main.findViewById(R.id.iv_vpn).performClick();
        return (View) find(dialogView(), label).getParent();
    }

    private static boolean marked(View row) {
        // The row's first child is a dot whose GradientDrawable color shows the current choice.
        // The tests treat the color 0xFFEF4444 as marked.
        GradientDrawable dot = (GradientDrawable) ((ViewGroup) row).getChildAt(0).getBackground();
        return dot.getColor().getDefaultColor() == 0xFFEF4444;
    }

    @Test
    @Config(shadows = ShadowVpnBuilder.class)
    public void vpnAsksConsentThenRunsTheChosenDnsAndStops() {
        MainActivity main = main();
        // With no DNS chosen yet, the "Desativado" row is the marked one.
        assertTrue(marked(vpnRow(main, "Desativado")));
        vpnRow(main, "Google DNS (8.8.8.8)").performClick();
        // Choosing a server first asks for VPN consent through an activity started for result with
        // request code 1001. Cancelling shows a toast and starts no service.
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, consent.requestCode);
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Permissão de VPN recusada pelo usuário.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.getApplication()).getNextStartedService());

        vpnRow(main, "Google DNS (8.8.8.8)").performClick();
        // Accepting consent starts the service with ACTION_START and saves the chosen server in
        // VPN_PREFS.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent start = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(DnsVpnService.ACTION_START, start.getAction());
        assertEquals("8.8.8.8", prefs("VPN_PREFS").getString("SELECTED_DNS", ""));
        // Robolectric only records startService, so the service is built and started by hand;
        // startCommand runs onStartCommand with start id 1.
        ServiceController<DnsVpnService> service = Robolectric.buildService(DnsVpnService.class, start).create().startCommand(0, 1);
        assertTrue(DnsVpnService.isRunning);
        assertEquals(Arrays.asList("10.53.0.2/32", "dns 8.8.8.8", "route 8.8.8.8/32", "blocking true"), ShadowVpnBuilder.config);
        controllers.get(0).pause().resume(); // the icon follows on the next refresh
        ImageView icon = main.findViewById(R.id.iv_vpn);
        // While the VPN runs, the icon names the server and has full alpha 255; after the stop it
        // drops to 128.
        assertEquals("VPN Ativa: 8.8.8.8", icon.getContentDescription());
        assertEquals(255, icon.getImageAlpha());
        assertTrue(marked(vpnRow(main, "Google DNS (8.8.8.8)")));

        ((View) find(dialogView(), "Desativado").getParent()).performClick();
        // Clicking "Desativado" in the still-open dialog sends the service a stop request. The
        // same controller handles it with start id 2, which clears isRunning and saves "disabled".
        service.withIntent(shadowOf(main.getApplication()).getNextStartedService()).startCommand(0, 2);
        assertFalse(DnsVpnService.isRunning);
        controllers.get(0).pause().resume();
        assertEquals(128, icon.getImageAlpha());
        assertEquals("disabled", prefs("VPN_PREFS").getString("SELECTED_DNS", ""));
    }

    @Test
    public void savedDnsRestartsOnlyWhenConsentExists() {
        prefs("VPN_PREFS").edit().putString("SELECTED_DNS", "1.1.1.1").apply();
        startMain();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // A null result from prepare means consent exists, so the second MainActivity start
        // restarts the saved server.
        ShadowVpnService.setPrepareResult(null);
        MainActivity main = start(MainActivity.class, null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("1.1.1.1", start.getStringExtra(DnsVpnService.EXTRA_DNS_SERVER));
        // with consent, a choice starts at once
        vpnRow(main, "Google DNS (8.8.8.8)").performClick();
        assertEquals("Conectando ao DNS...", ShadowToast.getTextOfLatestToast());
        start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("8.8.8.8", start.getStringExtra(DnsVpnService.EXTRA_DNS_SERVER));
    }

    @Test
    public void supportShowsTheWhatsAppNumberAndItsQr() throws Exception {
        MainActivity main = main();
        // The support number arrives with the config, so the dialog is opened only once the number
        // is cached.
        waitFor(() -> ChannelCache.supportWhatsapp != null);
        main.findViewById(R.id.iv_support).performClick();
        assertEquals("WhatsApp: +55 11 98765-4321", dialogText(R.id.tv_support_whatsapp));
        // The QR link is wa.me followed by the number's digits only, with "+", spaces and "-"
        // removed.
        assertEquals("https://wa.me/5511987654321", qr(dialogView().findViewById(R.id.iv_support_qr)));
    }

    @Test
    public void supportWithoutNumberSaysNotConfigured() throws Exception {
        // An empty number shows "Não configurado" and Android's alert icon in place of a QR.
        panelConfig("support_whatsapp", "");
        MainActivity main = main();
        main.findViewById(R.id.iv_support).performClick();
        assertEquals("WhatsApp: Não configurado", dialogText(R.id.tv_support_whatsapp));
        ImageView image = dialogView().findViewById(R.id.iv_support_qr);
        assertEquals(android.R.drawable.ic_dialog_alert, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static List<Integer> listed(MainActivity main) {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter's channels field directly and casts each item to LiveStream.
        for (Object o : ((ChannelListAdapter) main.rvChannels.getAdapter()).channels) {
            ids.add(((LiveStream) o).getStreamId());
        }
        return ids;
    }

    @Test
    public void settingsShowAdultChannelsBehindThePinAndGroupDuplicates() {
        MainActivity main = main();
        // Loads category 1 into the channel list through MainActionDispatcher.
        new MainActionDispatcher(main, 5).invoke(main.categories.get(1));
        // Before the settings change, channel 102 is listed and 401 is not.
        assertEquals(Arrays.asList(101, 102, 103, 201, 202, 203, 301), listed(main));
        SettingsActivity settings = follow(main.findViewById(R.id.iv_settings), SettingsActivity.class);
        android.widget.Switch adult = settings.findViewById(R.id.sw_show_adult);
        // Turning the adult switch on asks for the PIN. A wrong PIN shows a toast, leaves the
        // switch off and empties the boxes; the default 0000 turns it on.
        adult.performClick();
        pin("1234");
        assertEquals("Senha incorreta", ShadowToast.getTextOfLatestToast());
        assertFalse(adult.isChecked());
        assertEquals("", dialogText(R.id.pin_1));
        pin("0000");
        assertTrue(adult.isChecked());
        settings.findViewById(R.id.sw_group_duplicates).performClick();
        // Pause and resume make the main screen pick up the new settings. Relisting then includes
        // 401 and, with duplicate grouping on, no longer shows 102.
        controllers.get(0).pause().resume();
        new MainActionDispatcher(main, 5).invoke(main.categories.get(1));
        assertEquals(Arrays.asList(101, 103, 201, 202, 203, 301, 401), listed(main));
    }

    /** Change PIN: the current PIN, then the new one saved. */
    private static void changePin(SettingsActivity settings, String current, String next) {
        // The current PIN goes through the PIN dialog. The new PIN is typed into the first child
        // of the following AlertDialog's custom view.
        settings.findViewById(R.id.btn_change_pin).performClick();
        pin(current);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(next);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive click posted, so the caller sees the
        // toast and the saved PIN.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newPinMustHaveFourDigitsAndThenGuardsTheSwitch() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        // A two-digit PIN like "12" is refused with a toast, and the stored PIN stays 0000. It is
        // read with 0000 as the default because nothing may have been written yet.
        changePin(settings, "0000", "12");
        assertEquals("A senha deve ter 4 dígitos", ShadowToast.getTextOfLatestToast());
        assertEquals("0000", prefs("APP_PREFS").getString("ADULT_PASS", "0000"));
        changePin(settings, "0000", "4321");
        assertEquals("4321", prefs("APP_PREFS").getString("ADULT_PASS", ""));
        // After the change the old PIN is refused, and 4321 turns adult channels on, stored as
        // SHOW_ADULT_CHANNELS in XTREAM_PREFS.
        settings.findViewById(R.id.sw_show_adult).performClick();
        pin("0000");
        assertEquals("Senha incorreta", ShadowToast.getTextOfLatestToast());
        pin("4321");
        assertTrue(prefs("XTREAM_PREFS").getBoolean("SHOW_ADULT_CHANNELS", false));
    }

    @Test
    public void accountCheckShowsThePanelsRefusal() {
        saveLogin();
        SettingsActivity settings = start(SettingsActivity.class, null);
        // With a saved login, the account check needs a confirmation in a dialog. The panel's
        // refusal then arrives as a toast, so the test waits for it.
        settings.findViewById(R.id.btn_check_account).performClick();
        find(dialogView(), "Verificar conta").performClick();
        waitFor(() -> "Dispositivo não ativado. Fale com seu revendedor.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
