/*
 * Binds two switches to the XTREAM_PREFS store and offers PIN and account dialogs. The adult
 * switch flips only after the parental PIN dialog's callback runs, which also saves the new value.
 * The grouping switch saves on every change. Changing the PIN first asks for the current PIN, then
 * stores a new four-digit PIN in APP_PREFS. The static showPinDialog builds the four-field PIN
 * dialog used here and by other screens, and DialogClickHandler does the check selected by caseId.
 */
package com.lanvefen;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import app.dispatch.ActionCallback;
import app.dispatch.ActivityUtils;
import app.dispatch.AppServices;
import app.dispatch.BaseActivity;
import app.dispatch.DialogClickHandler;
import app.dispatch.TextNormalizer;
import dispatch.PinTextWatcher;

/**
 * Settings: adult channels (behind the parental PIN), grouping of duplicate channels, the parental
 * PIN itself, and the account check against the panel (its answer: ViewActionListener 5).
 */
public final class SettingsActivity extends BaseActivity {
    public final TextNormalizer api = AppServices.getInstance().repository();
    private SharedPreferences prefs;
    private Switch swShowAdult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        prefs = getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE);
        swShowAdult = findViewById(R.id.sw_show_adult);
        swShowAdult.setChecked(prefs.getBoolean("SHOW_ADULT_CHANNELS", false));
        // setChecked does not fire a click listener, so the revert and the later restore below do
        // not reopen the dialog.
        swShowAdult.setOnClickListener(v -> {
            boolean wanted = swShowAdult.isChecked();
            // The switch changes only once the PIN is right.
            swShowAdult.setChecked(!wanted);
            // Cancel only dismisses the PIN dialog. The reverted value then stays and nothing is
            // saved.
            showPinDialog(this, 9, false, x -> {
                swShowAdult.setChecked(wanted);
                prefs.edit().putBoolean("SHOW_ADULT_CHANNELS", wanted).apply();
                return null;
            });
        });
        Switch swGroup = findViewById(R.id.sw_group_duplicates);
        swGroup.setChecked(prefs.getBoolean("GROUP_DUPLICATES", false));
        // Each change is saved at once, with no PIN asked.
        swGroup.setOnCheckedChangeListener((b, checked) -> prefs.edit().putBoolean("GROUP_DUPLICATES", checked).apply());
        // The current PIN is checked with the same case as the adult switch, and only then does
        // the new-PIN dialog open.
        findViewById(R.id.btn_change_pin).setOnClickListener(v -> showPinDialog(this, 9, false, x -> {
            showNewPinDialog();
            return null;
        }));
        findViewById(R.id.btn_check_account).setOnClickListener(v -> showAccountDialog());
    }

    /**
     * The parental PIN dialog (layout_parental_control); the DialogClickHandler of caseId checks
     * the PIN and calls callback. Cancel closes it, and the activity too when finishOnCancel.
     */
    public static AlertDialog showPinDialog(BaseActivity activity, int caseId, boolean finishOnCancel, ActionCallback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_parental_control, null);
        // Being non-cancelable, the dialog ignores back and outside touches, so the cancel button
        // is the shown way out.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        List<EditText> pins = Arrays.asList((EditText) view.findViewById(R.id.pin_1), (EditText) view.findViewById(R.id.pin_2),
                (EditText) view.findViewById(R.id.pin_3), (EditText) view.findViewById(R.id.pin_4));
        for (int i = 0; i < pins.size(); i++) {
            // Each watcher gets its field's index along with all four fields.
            pins.get(i).addTextChangedListener(new PinTextWatcher(i, 0, pins));
        }
        view.findViewById(R.id.btn_confirm).setOnClickListener(new DialogClickHandler(pins, activity, dialog, callback, caseId));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (finishOnCancel) {
                activity.finish();
            }
        });
        dialog.show();
        return dialog;
    }

    private void showNewPinDialog() {
        EditText input = new EditText(this);
        input.setHint("Nova senha (4 dígitos)");
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Alterar senha").setView(input).create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Salvar", (d, w) -> {
            String pin = input.getText().toString().trim();
            // Accepts exactly four digits after trimming: "1234" passes, while "123" or "12a4"
            // shows the toast and saves nothing. The dialog still closes, as AlertDialog buttons
            // do.
            if (!pin.matches("[0-9]{4}")) {
                Toast.makeText(this, "A senha deve ter 4 dígitos", Toast.LENGTH_SHORT).show();
                return;
            }
            // The PIN is kept in APP_PREFS, a different store from the XTREAM_PREFS used for the
            // other settings.
            getSharedPreferences("APP_PREFS", MODE_PRIVATE).edit().putString("ADULT_PASS", pin).apply();
            Toast.makeText(this, "Senha alterada", Toast.LENGTH_SHORT).show();
        });
        dialog.show();
    }

    private void showAccountDialog() {
        TextView info = new TextView(this);
        info.setText("Status: " + prefs.getString("USER_STATUS", "") + "\nDispositivo: " + ActivityUtils.deviceId(this));
        Button check = new Button(this);
        check.setText("Verificar conta");
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, e.g. 32 px at density 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(info);
        box.addView(check);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Conta").setView(box).create();
        // The renew URL is read once, when the dialog opens, and is empty if none was stored.
        check.setOnClickListener(new DialogClickHandler(dialog, prefs.getString("RENEW_URL", ""), null, this, 10));
        dialog.show();
    }
}
