/*
 * Callback that saves a server reply into SharedPreferences and then hands follow-up work to the
 * activity's UI thread. Mode 0 treats the argument as a MacResponse, and any other mode treats it
 * as a LoginResponse. A null reply, or a login reply without user info, changes nothing and
 * schedules nothing.
 */
package app.dispatch;

import android.content.SharedPreferences;

import com.lanvefen.LoginResponse;
import com.lanvefen.MacResponse;
import com.lanvefen.MainActivity;

import dispatch.MainRunnable;
import kotlin.Unit;

public final class SettingsSaver implements ActionCallback {

    public final int mode;
    public final SharedPreferences preferences;
    public final MainActivity activity;

    public SettingsSaver(SharedPreferences sharedPreferences, MainActivity mainActivity, int i) {
        this.mode = i;
        this.preferences = sharedPreferences;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        SharedPreferences sharedPreferences = this.preferences;
        MainActivity mainActivity = this.activity;
        int i = this.mode;
        String str = "";
        switch (i) {
            case 0:
                MacResponse macResponse = (MacResponse) obj;
                if (macResponse != null) {
                    SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                    editorEdit.putBoolean("RETRO_ENABLED", macResponse.getRetroEnabled());
                    String renew_url = macResponse.getRenew_url();
                    // A null renew URL or pix key becomes an empty string, and present values are
                    // trimmed before the check below.
                    if (renew_url == null || (renew_url = StringTrimmer.trim(renew_url).toString()) == null) {
                        renew_url = "";
                    }
                    String pix_key = macResponse.getPix_key();
                    if (pix_key == null || (pix_key = StringTrimmer.trim(pix_key).toString()) == null) {
                        pix_key = "";
                    }
                    // Payment fields are written only when a renew URL or pix key is non-empty;
                    // otherwise the saved RENEW_URL, PIX_KEY, PIX_TYPE and BILLING_VALUE keep
                    // their old values. RETRO_ENABLED is written either way.
                    if (renew_url.length() > 0 || pix_key.length() > 0) {
                        editorEdit.putString("RENEW_URL", renew_url);
                        editorEdit.putString("PIX_KEY", pix_key);
                        String pix_type = macResponse.getPix_type();
                        if (pix_type == null || (pix_type = StringTrimmer.trim(pix_type).toString()) == null) {
                            pix_type = "";
                        }
                        editorEdit.putString("PIX_TYPE", pix_type);
                        String billing_value = macResponse.getBilling_value();
                        // str starts empty, so a null billing value is saved as an empty string.
                        if (billing_value != null && (str = StringTrimmer.trim(billing_value).toString()) == null) {
                            str = "";
                        }
                        editorEdit.putString("BILLING_VALUE", str);
                    }
                    // The edits are applied before the MacResultTask is queued on the UI thread.
                    editorEdit.apply();
                    mainActivity.runOnUiThread(new MacResultTask(mainActivity, macResponse, 1));
                }
                break;
            default:
                LoginResponse loginResponse = (LoginResponse) obj;
                if ((loginResponse != null ? loginResponse.getUserInfo() : null) != null) {
                    // The status saved earlier is read first, with Active as the fallback.
                    String string = sharedPreferences.getString("USER_STATUS", "Active");
                    if (string == null) {
                        string = "Active";
                    }
                    boolean z = true;
                    // A stored blocked, inactive or expired status, in English or Portuguese and
                    // in any letter case, is kept. Any other stored status is replaced by the
                    // server's, which falls back to Active when null. For example, a stored
                    // "expirado" survives a server status of "Active".
                    if (!string.equalsIgnoreCase("Blocked") && !string.equalsIgnoreCase("Bloqueado") && !string.equalsIgnoreCase("Inactive") && !string.equalsIgnoreCase("Inativo") && !string.equalsIgnoreCase("Expired") && !string.equalsIgnoreCase("Expirado")) {
                        z = false;
                    }
                    SharedPreferences.Editor editorEdit2 = sharedPreferences.edit();
                    if (!z) {
                        String status = loginResponse.getUserInfo().getStatus();
                        if (status == null) {
                            status = "Active";
                        }
                        editorEdit2.putString("USER_STATUS", status);
                    }
                    // The expiry date is always written, as an empty string when the server sends
                    // none.
                    String expDate = loginResponse.getUserInfo().getExpDate();
                    if (expDate == null) {
                        expDate = "";
                    }
                    editorEdit2.putString("USER_EXP_DATE", expDate);
                    editorEdit2.apply();
                    mainActivity.runOnUiThread(new MainRunnable(mainActivity, 8));
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
