package app.dispatch;

import android.app.Activity;
import android.widget.Toast;

import com.lanvefen.MacResponse;

import kotlin.Unit;

/**
 * Panel answers shown on a screen. Variant 3: a movie's problem report (Boolean.TRUE once the
 * panel accepted it). Variant 5: the settings screen's account check (the device status, null
 * when the panel did not answer).
 */
public final class ViewActionListener implements ActionCallback {
    public final Activity activity;
    public final int variant;

    public ViewActionListener(Activity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object value) {
        String text;
        switch (variant) {
            case 3:
                text = reportAnswer(value);
                break;
            default:
                MacResponse response = (MacResponse) value;
                if (response == null) {
                    text = "N\u00e3o foi poss\u00edvel verificar a conta.";
                } else if (response.getActive()) {
                    text = "Conta ativa.";
                } else {
                    text = response.getMessage() != null ? response.getMessage() : "Sua assinatura est\u00e1 expirada.";
                }
                break;
        }
        activity.runOnUiThread(() -> Toast.makeText(activity, text, 1).show());
        return Unit.INSTANCE;
    }

    /** The toast for a problem report's answer. */
    static String reportAnswer(Object value) {
        return Boolean.TRUE.equals(value) ? "Problema reportado com sucesso! Obrigado."
                : "N\u00e3o foi poss\u00edvel enviar o relato. Tente novamente.";
    }
}
