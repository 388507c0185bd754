package app.dispatch;

import android.view.View;
import android.widget.Toast;

import com.lanvefen.LoginActivity;
import com.lanvefen.MacResponse;

import kotlin.Unit;

/**
 * Variant 1: the panel's answer to a login by code. An active answer carries the account (DNS,
 * user, password), which logs in as a typed login does (saved, then the main screen); any other
 * answer stops the loading and shows the panel's message.
 */
public final class CodeCallback implements ActionCallback {
    public final LoginActivity activity;
    public final int variant;

    public CodeCallback(LoginActivity activity, int variant, String code) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object value) {
        MacResponse response = (MacResponse) value;
        activity.runOnUiThread(() -> handle(response));
        return Unit.INSTANCE;
    }

    private void handle(MacResponse response) {
        LoginActivity activity = this.activity;
        if (response != null && response.getActive()) {
            String dns = response.getDns();
            String user = response.getUsername();
            String pass = response.getPassword();
            if (dns != null && !StringTrimmer.isBlank(dns) && user != null && !StringTrimmer.isBlank(user)
                    && pass != null && !StringTrimmer.isBlank(pass)) {
                activity.login(StringTrimmer.trim(dns).toString(), StringTrimmer.trim(user).toString(), StringTrimmer.trim(pass).toString());
                return;
            }
        }
        String message;
        if (response == null) {
            message = "Falha ao conectar ao servidor";
        } else if (response.getActive()) {
            message = "C\u00f3digo sem dados de acesso.";
        } else {
            message = response.getMessage() != null && !StringTrimmer.isBlank(response.getMessage())
                    ? response.getMessage() : "C\u00f3digo inv\u00e1lido ou expirado.";
        }
        activity.isLoading = false;
        activity.progress.setVisibility(View.GONE);
        activity.tvLoadingInfo.setText(message);
        Toast.makeText(activity, message, 1).show();
    }
}
