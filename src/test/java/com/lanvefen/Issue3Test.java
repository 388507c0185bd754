/*
 * Tests login by code, and what MainActivity takes from the panel's app config and device status
 * and from the content server's account and live data. Each test drives an activity through
 * AppTestBase and sometimes edits the panel data with setPanel. It then waits for the outcome in
 * toasts, views and the XTREAM_PREFS preferences. restoreData reloads the server data after every
 * test so those edits don't carry over. first finds a view of a given type in a view tree, and
 * loaded tells an image loaded from a URL from the bundled drawable.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dispatch.ChannelCache;
import app.dispatch.CodeCallback;

/** Issue 3 c and d: login by code, and what the main screen takes from the panel and the content server. */
public class Issue3Test extends AppTestBase {
    @After
    public void restoreData() throws Exception {
        // setPanel edits stay on the shared servers, so the data is reloaded after each test.
        stubs.reload();
    }

    /**
     * Depth first, checking a parent before its children, so the view itself is returned if it
     * matches. Returns null when nothing under view has the type.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loginByCodeRefusedByThePanel() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.btn_login_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View box = dialog.getWindow().getDecorView();
        // With the code field still empty, the click is refused locally: a toast, the dialog stays
        // open and the panel's authenticate action is never called.
        first(box, Button.class).performClick();
        assertEquals("C\u00f3digo inv\u00e1lido", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(panelCalled("authenticate"));

        // The surrounding spaces are trimmed before sending, because the panel request must carry
        // the code ABC123.
        first(box, EditText.class).setText(" ABC123 ");
        first(box, Button.class).performClick();
        // A non-empty code closes the dialog at once, before the panel answers.
        assertFalse(dialog.isShowing());
        String refusal = "Dispositivo n\u00e3o ativado. Fale com seu revendedor.";
        waitFor(() -> ShadowToast.showedToast(refusal));
        assertTrue(stubs.requests.stream().anyMatch(r -> "ABC123".equals(r.params.get("code"))));
        // After the panel refuses, the same message is on the loading label, loading has ended,
        // the activity stays open and no DNS has been saved.
        assertEquals(refusal, text(login, R.id.tv_loading_info));
        assertFalse(login.isLoading);
        assertFalse(login.isFinishing());
        assertTrue(prefs("XTREAM_PREFS").getString("DNS", "").isEmpty());
    }

    @Test
    public void acceptedCodeLogsInWithItsAccount() {
        LoginActivity login = start(LoginActivity.class, null);
        Gson gson = new Gson();
        // an active answer without account data: said so, nothing saved
        new CodeCallback(login, 1, "C1").invoke(gson.fromJson("{\"active\":true}", MacResponse.class));
        waitFor(() -> ShadowToast.showedToast("C\u00f3digo sem dados de acesso."));

        // The dns value is padded with spaces, and the DNS assertion below expects it to be saved
        // trimmed.
        String answer = "{\"active\":true,\"dns\":\" " + stubs.contentUrl() + " \",\"username\":\"demo\",\"password\":\"demo123\"}";
        new CodeCallback(login, 1, "C1").invoke(gson.fromJson(answer, MacResponse.class));
        // Success finishes LoginActivity and starts MainActivity, which nextStarted checks below.
        waitFor(login::isFinishing);
        assertEquals(stubs.contentUrl(), prefs("XTREAM_PREFS").getString("DNS", ""));
        assertEquals("demo", prefs("XTREAM_PREFS").getString("USER", ""));
        assertEquals("demo123", prefs("XTREAM_PREFS").getString("PASS", ""));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static boolean loaded(ImageView view, int bundled) {
        // True once an image is set whose recorded resource id differs from the bundled one. A
        // drawable that Glide loaded from a URL was not created from that resource.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() != bundled;
    }

    @Test
    public void brandingFromTheConfigElseTheBuiltInOne() {
        MainActivity main = startMain();
        waitFor(() -> "TV Demo".equals(text(main, R.id.tv_app_name_top)));
        // ChannelCache.appLogo holds the full logo URL under the panel's address.
        assertEquals(stubs.panelUrl() + "img/logo.png", ChannelCache.appLogo);
        // Glide's images from the config's URLs (they may come from its cache)
        ImageView logo = main.findViewById(R.id.iv_logo_top);
        ImageView background = main.findViewById(R.id.main_bg);
        waitFor(() -> loaded(logo, R.drawable.uni_logo) && loaded(background, R.drawable.bg_main));

        // Sets an empty app name and null logo and background. A second MainActivity must then
        // fall back to "UniTv Pro" and the bundled uni_logo and bg_main drawables.
        stubs.setPanel("config.app_name", "\"\"");
        stubs.setPanel("config.app_logo", null);
        stubs.setPanel("config.app_background", null);
        // Cleared so that panelCalled sees only the second activity's config request.
        stubs.requests.clear();
        MainActivity plain = start(MainActivity.class, null);
        // Waiting for get_app_config first makes sure the default name comes from the new config,
        // not from the state before it.
        waitFor(() -> panelCalled("get_app_config"));
        waitFor(() -> "UniTv Pro".equals(text(plain, R.id.tv_app_name_top)));
        assertNull(ChannelCache.appLogo);
        assertEquals(R.drawable.uni_logo, shadowOf(((ImageView) plain.findViewById(R.id.iv_logo_top)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bg_main, shadowOf(((ImageView) plain.findViewById(R.id.main_bg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deviceStatusStoresBillingAndTogglesTheRetroTab() {
        MainActivity main = startMain();
        // The retro tab becomes visible once the device status has arrived, and by then the
        // billing fields are stored in XTREAM_PREFS.
        waitFor(() -> main.findViewById(R.id.tab_retro).getVisibility() == View.VISIBLE);
        assertEquals(stubs.panelUrl() + "renew", prefs("XTREAM_PREFS").getString("RENEW_URL", ""));
        assertEquals("pagamentos@example.com", prefs("XTREAM_PREFS").getString("PIX_KEY", ""));
        assertEquals("email", prefs("XTREAM_PREFS").getString("PIX_TYPE", ""));
        assertEquals("29.90", prefs("XTREAM_PREFS").getString("BILLING_VALUE", ""));

        // no renewal URL and no Pix key: the billing fields stay; retro off hides the tab
        stubs.setPanel("device.retro_enabled", "false");
        stubs.setPanel("device.renew_url", "\"\"");
        stubs.setPanel("device.pix_key", null);
        stubs.setPanel("device.billing_value", "\"9.90\"");
        // The second MainActivity reads the edited device status. PIX_KEY and BILLING_VALUE keep
        // their earlier values even though billing_value is now 9.90.
        MainActivity again = start(MainActivity.class, null);
        waitFor(() -> again.findViewById(R.id.tab_retro).getVisibility() == View.GONE);
        // The default is true, so false shows that the flag was written.
        assertFalse(prefs("XTREAM_PREFS").getBoolean("RETRO_ENABLED", true));
        assertEquals("pagamentos@example.com", prefs("XTREAM_PREFS").getString("PIX_KEY", ""));
        assertEquals("29.90", prefs("XTREAM_PREFS").getString("BILLING_VALUE", ""));
    }

    @Test
    public void accountStatusFromTheLoginUnlessRestricted() {
        startMain();
        // USER_EXP_DATE is written from the server's account data after startup, and it is kept
        // here to compare after the restart.
        waitFor(() -> !prefs("XTREAM_PREFS").getString("USER_EXP_DATE", "").isEmpty());
        String expDate = prefs("XTREAM_PREFS").getString("USER_EXP_DATE", "");
        assertEquals("Active", prefs("XTREAM_PREFS").getString("USER_STATUS", ""));

        // a stored restriction sticks whatever the server says; the date follows the server
        prefs("XTREAM_PREFS").edit().putString("USER_STATUS", "Bloqueado").putString("USER_EXP_DATE", "1").apply();
        start(MainActivity.class, null);
        // Once the server's date has replaced the stored "1", the account answer has been applied,
        // yet USER_STATUS is still Bloqueado.
        waitFor(() -> expDate.equals(prefs("XTREAM_PREFS").getString("USER_EXP_DATE", "")));
        assertEquals("Bloqueado", prefs("XTREAM_PREFS").getString("USER_STATUS", ""));
    }

    @Test
    public void liveTabListsTheServerCategoriesAndResumesTheLastChannel() {
        // With 202 stored as the last channel, the live tab should open that channel's category,
        // Esportes, and play it.
        prefs("XTREAM_PREFS").edit().putInt("LAST_PLAYED_CHANNEL_ID", 202).apply();
        MainActivity main = startMain();
        StringBuilder names = new StringBuilder();
        // main.categories holds, in order, the favourites entry, the all-channels entry and then
        // the server's categories. No adult category appears in this list.
        for (Object c : main.categories) {
            names.append(((Category) c).getCategoryName()).append('|');
        }
        assertEquals("Favoritos \u2b50\u0090|Todos os Canais|Globo e Abertos|Esportes|Not\u00edcias|", names.toString());
        assertEquals(202, MainActivity.currentChannel.getStreamId());
        assertEquals("Esportes", main.tvSelectedCategory.getText().toString());
        // The stream is requested under the content server with the saved user and password, as
        // .../live/demo/demo123/202.ts.
        waitFor(() -> stubs.received(stubs.contentUrl() + "/live/demo/demo123/202.ts"));
        assertEquals("Premiere FC", text(main, R.id.tv_channel_name));
    }
}
