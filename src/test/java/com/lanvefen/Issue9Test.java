/*
 * Runs the main screen, its dialogs, the block screen and the reminder receivers against the stub
 * server and checks what the user sees for the subscription cases: banner, expiry notice, device
 * status, restriction, suspension and reminders. Each test writes the "XTREAM_PREFS" values or
 * stub panel answers it needs, starts or resumes an activity, and waits until the expected text,
 * request, dialog or notification appears. State that lives beyond one test, such as the stub data
 * and static flags, is set back after each test.
 */
package com.lanvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.dispatch.ChannelCache;
import app.dispatch.MainActionDispatcher;

/** Issue 9: renewal banner, expiry notice, device status, restriction, block and reminders. */
public class Issue9Test extends AppTestBase {
    /**
     * Seconds in one day, because expiry values are Unix seconds and not milliseconds.
     */
    private static final long DAY = 86400L;
    /**
     * Two days and one hour from now. The notice test expects "Faltam 3 dias" for it, so a part of
     * a day counts as a whole day.
     */
    private final String expiry = now(2 * DAY + 3600);

    /**
     * Static state such as ChannelCache.suspended would otherwise carry into later tests, so it is
     * reset here together with the stub data.
     */
    @After
    public void restoreData() throws Exception {
        stubs.reload();
        ChannelCache.suspended = false;
    }

    /**
     * Returns the current Unix time in seconds, shifted by the offset, as a string in the form the
     * app saves expiry dates.
     */
    private static String now(long plusSeconds) {
        return String.valueOf(System.currentTimeMillis() / 1000L + plusSeconds);
    }

    /**
     * The zone is fixed so the expected date does not depend on the test machine's default zone.
     * The input is in seconds, so it is multiplied by 1000 for Date.
     */
    private static String date(String unix) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return format.format(new Date(Long.parseLong(unix) * 1000L));
    }

    /**
     * Reads every ARGB pixel of the shown bitmap and decodes it as a QR code. ZXing throws if no
     * code is found, which fails the test.
     */
    private static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The banner after the user comes back to the screen with this status and expiry saved. */
    private String bannerAfterResume(MainActivity main, String status, String expDate) {
        // The newest controller is the activity under test. Pausing and resuming it makes the
        // screen read the saved values again.
        prefs("XTREAM_PREFS").edit().putString("USER_STATUS", status).putString("USER_EXP_DATE", expDate).apply();
        ActivityController<?> controller = controllers.get(controllers.size() - 1);
        controller.pause().resume();
        View banner = main.findViewById(R.id.layout_renew_warning_top);
        // Returns "hidden", or the colour and the text. The colour comes from the background
        // drawable's resource id, because this is the only thing that tells red from green.
        if (banner.getVisibility() != View.VISIBLE) {
            return "hidden";
        }
        boolean red = shadowOf(banner.getBackground()).getCreatedFromResId() == R.drawable.bg_dialog_btn_red;
        return (red ? "red " : "green ") + text(main, R.id.tv_renew_warning_top);
    }

    @Test
    public void renewalBannerFollowsTheExpiryAndOpensTheLiveScreen() {
        MainActivity main = startMain();
        // Waits until start-up has saved its own expiry before the test writes its own values.
        waitFor(() -> !prefs("XTREAM_PREFS").getString("USER_EXP_DATE", "").isEmpty());
        String later = now(10 * DAY);
        String soon = now(2 * DAY);
        // Ten days left gives green, two days gives red with the date, a past date or the
        // "EXPIRED" status gives the expired text, and an empty date hides the banner.
        assertEquals("green Assinatura ativa at\u00e9 " + date(later) + "! Clique para renovar", bannerAfterResume(main, "Active", later));
        assertEquals("red Assinatura expira em: " + date(soon) + "! Clique para renovar.", bannerAfterResume(main, "Active", soon));
        assertEquals("red Assinatura expirada! Clique aqui para renovar.", bannerAfterResume(main, "Active", now(-100)));
        assertEquals("red Assinatura expirada! Clique aqui para renovar.", bannerAfterResume(main, "EXPIRED", later));
        assertEquals("hidden", bannerAfterResume(main, "Active", ""));

        // Puts the banner back into a visible state, so that it can be clicked from the main grid.
        bannerAfterResume(main, "Active", soon);
        main.showMainGrid();
        assertEquals(View.GONE, main.tvLayout.getVisibility());
        // Clicking the banner must open the live screen and set playback to start.
        main.findViewById(R.id.layout_renew_warning_top).performClick();
        assertEquals(View.VISIBLE, main.tvLayout.getVisibility());
        assertTrue(MainActivity.sharedPlayer.getPlayWhenReady());
    }

    /** The expiry notice shown last (the resolved-reports message may show beside it). */
    private static Dialog notice() {
        // Takes the last matching dialog, because older notices stay in the shown list. Returns
        // null when no notice was shown.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tv_expiry_message) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private MainActivity startNearExpiry(String renewUrl, String pixKey) {
        // Clears the static flag that allows only one notice per process, so that this start shows
        // it again.
        MainActivity.expiryChecked = false;
        prefs("XTREAM_PREFS").edit().putString("USER_EXP_DATE", expiry).putString("RENEW_URL", renewUrl)
                .putString("PIX_KEY", pixKey).putString("PIX_TYPE", "email").putString("BILLING_VALUE", "29.90").apply();
        // The panel returns the same renewal URL, so a new check does not overwrite it.
        stubs.setPanel("device.renew_url", "\"" + renewUrl + "\"");
        return startMain();
    }

    @Test
    public void expiryNoticeWithRenewalUrlRechecksTheDeviceStatus() throws Exception {
        String url = stubs.panelUrl() + "renew";
        startNearExpiry(url, "");
        Dialog notice = notice();
        assertTrue(notice.isShowing());
        assertEquals("Sua assinatura expira em: " + date(expiry) + " (Faltam 3 dias)", text(notice.findViewById(R.id.tv_expiry_message)));
        // With a renewal URL, the QR code holds the URL itself.
        assertEquals(url, decodeQr(notice.findViewById(R.id.iv_expiry_qr)));
        notice.findViewById(R.id.btn_expiry_open).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());

        // the check asks the panel again; its refusal brings the notice with the panel's message
        stubs.setPanel("device.pix_type", "\" cpf \"");
        // Cleared so that panelCalled sees only requests made by the check.
        stubs.requests.clear();
        notice.findViewById(R.id.btn_expiry_check).performClick();
        assertFalse(notice.isShowing());
        // The check closes the old notice, so the test waits until notice() returns a different
        // dialog.
        waitFor(() -> notice() != notice);
        Dialog refusal = notice();
        assertTrue(panelCalled("authenticate"));
        assertEquals("Dispositivo n\u00e3o ativado. Fale com seu revendedor.", text(refusal.findViewById(R.id.tv_expiry_message)));
        // The panel answered " cpf " with spaces, and the saved type is trimmed.
        assertEquals("cpf", prefs("XTREAM_PREFS").getString("PIX_TYPE", ""));
        assertEquals(url, prefs("XTREAM_PREFS").getString("RENEW_URL", ""));

        // no answer from the panel
        stubs.setPanel("device", null);
        // Clicking the check on the refusal dialog, with no panel answer, must end in the error
        // toast.
        refusal.findViewById(R.id.btn_expiry_check).performClick();
        waitFor(() -> ShadowToast.showedToast("N\u00e3o foi poss\u00edvel obter o status da assinatura."));
    }

    @Test
    public void expiryNoticeWithPixKeyShowsThePixPayload() throws Exception {
        startNearExpiry("", "pagamentos@example.com");
        Dialog notice = notice();
        // With no renewal URL, the open button is hidden and the Pix data is shown instead.
        assertEquals(View.GONE, notice.findViewById(R.id.btn_expiry_open).getVisibility());
        String instructions = text(notice.findViewById(R.id.tv_expiry_instructions));
        // The key type "email" saved by startNearExpiry is shown as the label "(E-mail)".
        assertTrue(instructions, instructions.startsWith("Para renovar, fa\u00e7a um Pix no valor de R$ 29.90 para a chave:\npagamentos@example.com (E-mail)"));
        String payload = decodeQr(notice.findViewById(R.id.iv_expiry_qr));
        assertTrue(payload, payload.startsWith("000201"));
        // The payload must contain the saved key and the billing value 29.90.
        assertTrue(payload, payload.contains("0014br.gov.bcb.pix0122pagamentos@example.com"));
        assertTrue(payload, payload.contains("5303986540529.905802BR"));
        // The last four characters are the checksum. The part before them must end with the marker
        // that comes before it.
        String body = payload.substring(0, payload.length() - 4);
        assertTrue(body.endsWith("6304"));
        // CRC16-CCITT-FALSE of all that comes before it
        int crc = 0xFFFF;
        for (byte b : body.getBytes("UTF-8")) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            }
        }
        assertEquals(String.format("%04X", crc), payload.substring(payload.length() - 4));

        // with a message and no URL the check only says the payment notice was sent
        stubs.requests.clear();
        notice.findViewById(R.id.btn_expiry_check).performClick();
        assertEquals("Aviso de pagamento enviado! Aguarde a libera\u00e7\u00e3o do seu revendedor.", ShadowToast.getTextOfLatestToast());
        // Without a URL, the check only shows the toast and never asks the panel.
        assertFalse(panelCalled("authenticate"));

        // once per process: the next start shows no notice
        int shown = ShadowDialog.getShownDialogs().size();
        prefs("XTREAM_PREFS").edit().putString("USER_EXP_DATE", now(2 * DAY)).apply();
        start(MainActivity.class, null);
        // The resolved-feedbacks request shows that the new start has gone far enough to have
        // shown a notice.
        waitFor(() -> panelCalled("get_resolved_feedbacks"));
        assertTrue(ShadowDialog.getShownDialogs().stream().skip(shown).noneMatch(d -> d.findViewById(R.id.tv_expiry_message) != null));
    }

    @Test
    public void activeDeviceStatusRenewsTheAccount() {
        MainActivity main = startMain();
        // Waits for start-up to save an expiry, so that the expired values written next are not
        // replaced afterwards.
        waitFor(() -> !prefs("XTREAM_PREFS").getString("USER_EXP_DATE", "").isEmpty());
        // active: the saved account logs in again and its status is stored
        prefs("XTREAM_PREFS").edit().putString("USER_STATUS", "Expired").putString("USER_EXP_DATE", "1").apply();
        // The username is blank, so the account already saved ("demo") is the one that logs in
        // again.
        MacResponse active = new com.google.gson.Gson().fromJson("{\"active\":true,\"username\":\" \"}", MacResponse.class);
        new MainActionDispatcher(main, 11).invoke(active);
        waitFor(() -> ShadowToast.showedToast("Assinatura renovada com sucesso!"));
        assertEquals("Active", prefs("XTREAM_PREFS").getString("USER_STATUS", ""));
        assertEquals("demo", prefs("XTREAM_PREFS").getString("USER", ""));
        // The placeholder expiry "1" must be replaced by the new login's value.
        assertFalse(prefs("XTREAM_PREFS").getString("USER_EXP_DATE", "1").equals("1"));
    }

    @Test
    public void restrictedStatusStopsPlaybackUntilItChangesBack() {
        saveLogin();
        // A status that is not "Active" is saved before the start, so the player opens in the
        // blocked state.
        prefs("XTREAM_PREFS").edit().putString("USER_STATUS", "Inativo").apply();
        MainActivity main = start(MainActivity.class, null);
        View blocked = main.findViewById(R.id.tv_player_blocked_message);
        waitFor(() -> blocked.getVisibility() == View.VISIBLE);
        assertEquals("Sua conta est\u00e1 inativa. Entre em contato com o suporte.", text(main, R.id.tv_player_blocked_message));
        // The channel name stays on screen, but no channel is set as current and nothing plays.
        assertEquals("Globo SP HD", text(main, R.id.tv_channel_name));
        assertNull(MainActivity.currentChannel);
        assertFalse(MainActivity.sharedPlayer.isPlaying());

        // The status is changed while the screen runs. The screen must notice the change by itself
        // and start the same channel.
        prefs("XTREAM_PREFS").edit().putString("USER_STATUS", "Active").apply();
        waitFor(() -> MainActivity.currentChannel != null);
        assertEquals("Globo SP HD", MainActivity.currentChannel.getName());
        assertEquals(View.GONE, blocked.getVisibility());
        // Stream addresses have the form <content>/live/<user>/<pass>/<streamId>.ts, with the
        // saved demo login.
        String url = stubs.contentUrl() + "/live/demo/demo123/" + MainActivity.currentChannel.getStreamId() + ".ts";
        waitFor(() -> stubs.received(url));
    }

    @Test
    public void suspendedAppShowsTheBlockScreenUntilLifted() {
        stubs.setSuspended(true);
        saveLogin();
        MainActivity main = start(MainActivity.class, null);
        // Under suspension, the main screen finishes and hands its message to the block screen as
        // EXTRA_MESSAGE.
        waitFor(main::isFinishing);
        Intent blockedIntent = nextStarted();
        assertEquals(BlockedActivity.class.getName(), blockedIntent.getComponent().getClassName());
        assertEquals("Aplicativo suspenso pelo administrador.", blockedIntent.getStringExtra("EXTRA_MESSAGE"));

        BlockedActivity blocked = start(BlockedActivity.class, blockedIntent);
        assertEquals("Aplicativo suspenso pelo administrador.", text(blocked, R.id.tv_blocked_message));
        // Back must not leave the block screen.
        blocked.onBackPressed();
        assertFalse(blocked.isFinishing());
        // The block screen keeps asking for the app config. After the suspension is lifted, moving
        // the main looper 30 seconds ahead lets the next poll see the change.
        waitFor(() -> panelCalled("get_app_config"));
        stubs.requests.clear();
        stubs.setSuspended(false);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor(blocked::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // An intent with no message shows the default text, and the exit button finishes the
        // screen.
        BlockedActivity plain = start(BlockedActivity.class, new Intent());
        assertEquals("Este aplicativo foi suspenso pelo administrador mestre.", text(plain, R.id.tv_blocked_message));
        plain.findViewById(R.id.btn_exit_app).performClick();
        assertTrue(plain.isFinishing());
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void reminderNotificationPlaysItsChannelAndBootReArmsTheReminders() {
        Context app = RuntimeEnvironment.getApplication();
        // The start is five minutes ahead, which is why the text says about 5 minutes.
        long start = System.currentTimeMillis() + 300000L;
        Intent remind = new Intent("com.lanvefen.action.SCHEDULE_REMINDER").setPackage(app.getPackageName())
                .putExtra("schedule_stream_id", 202).putExtra("schedule_channel_name", "Premiere FC")
                .putExtra("schedule_program_title", "").putExtra("schedule_start_timestamp", start)
                .putExtra("schedule_is_match", false);
        // The intent names this package, so the app's own receiver gets the reminder. Idling the
        // main looper lets the receiver run.
        app.sendBroadcast(remind);
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("unitv_match_reminders"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Programa prestes a comecar", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Partida agendada", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The asserted title and text are those of a scheduled match, although the extras set
        // is_match to false and leave the title empty.
        assertEquals("Partida agendada\nComeca em aproximadamente 5 minutos em Premiere FC.",
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // a reminder for another program at the same start keeps its own notification and tap
        app.sendBroadcast(new Intent(remind).putExtra("schedule_stream_id", 201).putExtra("schedule_program_title", "Outro"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(manager).getAllNotifications().size());

        // the tap reaches the running main screen, which plays that channel
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        startMain();
        controllers.get(controllers.size() - 1).newIntent(tap);
        waitFor(() -> MainActivity.currentChannel.getStreamId() == 202);
        waitFor(() -> stubs.received(stubs.contentUrl() + "/live/demo/demo123/202.ts"));

        // after a reboot the kept reminders are armed again, five minutes before each start; past ones go
        long future = System.currentTimeMillis() + 3600000L;
        prefs("SCHEDULE_REMINDERS").edit()
                .putString("a", "{\"stream_id\":202,\"channel_name\":\"Premiere FC\",\"program_title\":\"Final\",\"start\":" + future + "}")
                .putString("b", "{\"stream_id\":201,\"start\":" + (future - 7200000L) + "}")
                .putString("c", "{\"stream_id\":201,\"program_title\":\"Outro\",\"start\":" + future + "}").apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only the two future reminders are armed. The 202 alarm is chosen by its stream id extra.
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getIntExtra("schedule_stream_id", 0) == 202).findFirst().get();
        // The trigger time is the start minus 300000 ms, which is five minutes.
        assertEquals(future - 300000L, alarm.getTriggerAtMs());
        Intent armed = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("Final", armed.getStringExtra("schedule_program_title"));
        assertEquals(202, armed.getIntExtra("schedule_stream_id", 0));
        assertFalse(prefs("SCHEDULE_REMINDERS").contains("b"));
    }
}
