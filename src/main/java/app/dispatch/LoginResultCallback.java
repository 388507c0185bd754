package app.dispatch;

import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvefen.LoginResponse;
import com.lanvefen.MacResponse;
import com.lanvefen.MainActivity;
import com.lanvefen.UserInfo;

import dispatch.TabFilterBinder;
import kotlin.Unit;

/**
 * Variant 2: the football tab's status filter buttons (all, live, finished); onSelected marks the
 * chosen one. Variant 3: the answer of the content server's login made after the panel reported
 * the device active (its DNS, user and password, or the saved ones): a valid login is saved as
 * the session and renews the stored status and expiry date.
 */
public final class LoginResultCallback implements ActionCallback {
    public final int variant;
    public final TextView btnAll;
    public final TextView btnLive;
    public final TextView btnFinished;
    public final MainActivity activity;
    public final String previousExpDate;
    public final SharedPreferences prefs;
    public final MacResponse response;

    public LoginResultCallback(TextView btnAll, TextView btnLive, TextView btnFinished, MainActivity activity, int variant) {
        this.variant = variant;
        this.btnAll = btnAll;
        this.btnLive = btnLive;
        this.btnFinished = btnFinished;
        this.activity = activity;
        this.previousExpDate = null;
        this.prefs = null;
        this.response = null;
    }

    public LoginResultCallback(String previousExpDate, MainActivity activity, SharedPreferences prefs, MacResponse response, int variant) {
        this.variant = variant;
        this.previousExpDate = previousExpDate;
        this.activity = activity;
        this.prefs = prefs;
        this.response = response;
        this.btnAll = null;
        this.btnLive = null;
        this.btnFinished = null;
    }

    /** Variant 2: the clicked filter button becomes the selected one. */
    public final void onSelected(TextView button) {
        btnAll.setSelected(button == btnAll);
        btnLive.setSelected(button == btnLive);
        btnFinished.setSelected(button == btnFinished);
        TabFilterBinder.refresh(activity);
    }

    /** Variant 3: the login's LoginResponse, null on failure. */
    @Override
    public Object invoke(Object value) {
        LoginResponse login = (LoginResponse) value;
        MainActivity activity = this.activity;
        UserInfo info = login != null ? login.getUserInfo() : null;
        if (info == null || info.getAuth() != 1) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "N\u00e3o foi poss\u00edvel validar a assinatura.", 1).show());
            return Unit.INSTANCE;
        }
        // The same choice as the login request: the panel's value when it gave one, else the saved one
        String dns = response.getDns() != null && !StringTrimmer.isBlank(response.getDns()) ? response.getDns() : activity.dns;
        String user = response.getUsername() != null && !StringTrimmer.isBlank(response.getUsername()) ? response.getUsername() : activity.username;
        String pass = response.getPassword() != null && !StringTrimmer.isBlank(response.getPassword()) ? response.getPassword() : activity.password;
        String status = info.getStatus() != null ? info.getStatus() : "Active";
        String expDate = info.getExpDate() != null ? info.getExpDate() : "";
        prefs.edit().putString("DNS", dns).putString("USER", user).putString("PASS", pass)
                .putString("USER_STATUS", status).putString("USER_EXP_DATE", expDate).apply();
        boolean renewed = !expDate.equals(previousExpDate);
        activity.runOnUiThread(() -> {
            activity.dns = dns;
            activity.username = user;
            activity.password = pass;
            activity.updateRenewalBanner();
            Toast.makeText(activity, renewed ? "Assinatura renovada com sucesso!" : "Assinatura ativa.", 1).show();
        });
        return Unit.INSTANCE;
    }
}
