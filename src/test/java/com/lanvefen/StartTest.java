/*
 * Covers the path from a cold start to the first channel: the launcher sends a device with no
 * saved login to the login screen, and a valid login saves the account and opens the main screen.
 * That screen plays a Globo channel first and saves the last channel played. Other checks: the
 * package-name integrity check, and login failures, where a wrong password saves nothing and an
 * empty field sends no request.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the launcher, the integrity check, the login and the first channel. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherWithNothingSavedOpensLogin() {
        MainActivity main = start(MainActivity.class, null);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void integrityCheckFailsUnderAnotherPackageName() {
        // An anonymous Activity that reports another package name, so checkIntegrity sees a copied
        // app.
        Activity copy = new Activity() {
            @Override
            public String getPackageName() {
                return "com.copy.app";
            }
        };
        assertFalse(SecurityUtils.INSTANCE.checkIntegrity(copy));
    }

    /**
     * Fills in the three fields and clicks login, then returns without waiting for the network.
     */
    private LoginActivity typeLogin(String dns, String user, String pass) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_dns)).setText(dns);
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginSavesTheAccountAndOpensMain() {
        LoginActivity login = typeLogin(stubs.contentUrl(), "demo", "demo123");
        waitFor(login::isFinishing);
        assertEquals(stubs.contentUrl(), prefs("XTREAM_PREFS").getString("DNS", ""));
        assertEquals("demo", prefs("XTREAM_PREFS").getString("USER", ""));
        assertEquals("demo123", prefs("XTREAM_PREFS").getString("PASS", ""));
        // Status and expiry are saved from the server's answer, not typed by the user.
        assertEquals("Active", prefs("XTREAM_PREFS").getString("USER_STATUS", ""));
        assertFalse(prefs("XTREAM_PREFS").getString("USER_EXP_DATE", "").isEmpty());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordKeepsTheScreenAndEmptyFieldSendsNothing() {
        LoginActivity login = typeLogin(stubs.contentUrl(), "demo", "wrong");
        // Any toast counts here, because the test waits for the refusal to arrive and does not
        // check its wording.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(login.isFinishing());
        assertTrue(prefs("XTREAM_PREFS").getString("DNS", "").isEmpty());

        stubs.requests.clear();
        // An empty username must stop the login before any request is sent.
        typeLogin(stubs.contentUrl(), "", "demo123");
        assertEquals("Preencha todos os campos", ShadowToast.getTextOfLatestToast());
        assertTrue(stubs.requests.isEmpty());
    }

    @Test
    public void mainPlaysTheFirstGloboChannelThenResumesTheLastOne() {
        MainActivity main = startMain();
        waitFor(() -> panelCalled("get_app_config"));
        String url = stubs.contentUrl() + "/live/demo/demo123/" + MainActivity.currentChannel.getStreamId() + ".ts";
        assertEquals("Globo SP HD", MainActivity.currentChannel.getName());
        assertTrue(main.tvSelectedCategory.getText().toString().contains("Globo"));
        // Only the first nine characters are compared, so the favourites entry may carry more text
        // after its name.
        assertEquals("Favoritos", ((Category) main.categories.get(0)).getCategoryName().substring(0, 9));
        assertEquals("Todos os Canais", ((Category) main.categories.get(1)).getCategoryName());
        // No category may contain "Adult".
        for (Object c : main.categories) {
            assertFalse(((Category) c).getCategoryName().contains("Adult"));
        }
        waitFor(() -> stubs.received(url));
        waitFor(() -> !text(main, R.id.tv_current_program).startsWith("Buscando"));
        assertEquals("Globo SP HD", text(main, R.id.tv_channel_name));

        // the next start resumes the channel played last
        int last = prefs("XTREAM_PREFS").getInt("LAST_PLAYED_CHANNEL_ID", -1);
        assertEquals(MainActivity.currentChannel.getStreamId(), last);
    }
}
