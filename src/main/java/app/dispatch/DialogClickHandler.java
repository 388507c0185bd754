/*
 * Click listener shared by many dialogs, where caseId picks the action and the four Object fields
 * hold that action's inputs, cast back to concrete types inside onClick. Each constructor fills
 * the fields in its own order, so the constructor must match the case: the generic one feeds case
 * 0, the RadioGroup one cases 6 and 8, the List one cases 5, 9 and the default, the dialog-first
 * Object one cases 1 and 4, and the String one cases 2 and 10. Actions include validating a login
 * code, filtering football matches, checking a PIN, reporting a problem, switching a DNS VPN,
 * deleting a downloaded ROM and refreshing account data. Most branches close the dialog on success
 * and leave it open with a toast on bad input.
 */
package app.dispatch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvefen.DnsVpnService;
import com.lanvefen.LoginActivity;
import com.lanvefen.MainActivity;
import com.lanvefen.MovieDetailsActivity;
import com.lanvefen.RetroGame;
import com.lanvefen.SeriesDetailsActivity;
import com.lanvefen.SettingsActivity;
import com.lanvefen.TvPlayerActivity;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import dispatch.MainRunnable;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DialogClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value without its own case, such as 7, runs the default
     * branch, the PIN check for the player screen.
     */
    public final int caseId;
    /**
     * Untyped slots whose meaning depends on caseId; pairing a constructor with the wrong caseId
     * fails with ClassCastException only when the click happens.
     */
    public final Object ref1, value, dialog, ref2;

    /**
     * Always builds a case 3 handler: the selected filter string, the selector callback and the
     * button view to report as chosen.
     */
    public DialogClickHandler(MainActivity activity, String selected, LoginResultCallback selector, TextView view) {
        this.caseId = 3;
        this.ref1 = activity;
        this.value = selected;
        this.dialog = selector;
        this.ref2 = view;
    }

    /**
     * Used by the problem-report dialogs, cases 6 and 8: the group holding the choices and the
     * view searched for the checked button.
     */
    public DialogClickHandler(RadioGroup group, View view, BaseActivity activity, AlertDialog dialog, int caseId) {
        this.caseId = caseId;
        this.ref1 = group;
        this.ref2 = view;
        this.value = activity;
        this.dialog = dialog;
    }

    /**
     * Case 0 expects ref1 to be the code EditText, dialog the AlertDialog, ref2 the LoginActivity
     * and value the code string.
     */
    public DialogClickHandler(Object ref1, Object dialog, Object ref2, Object value, int caseId) {
        this.caseId = caseId;
        this.ref1 = ref1;
        this.dialog = dialog;
        this.ref2 = ref2;
        this.value = value;
    }

    /**
     * PIN dialogs, cases 5, 9 and the default: the list holds the digit EditTexts in order, and
     * value is run when the PIN matches.
     */
    public DialogClickHandler(List list, BaseActivity activity, AlertDialog dialog, ActionCallback callback, int caseId) {
        this.caseId = caseId;
        this.ref1 = list;
        this.ref2 = activity;
        this.dialog = dialog;
        this.value = callback;
    }

    /**
     * Cases 1 and 4: for case 1, first is the DNS option Triple and second the activity that
     * starts or stops the VPN; for case 4, first is a Context and second the RetroGame.
     */
    public DialogClickHandler(AlertDialog dialog, Object first, Object second, MainActivity activity, int caseId) {
        this.caseId = caseId;
        this.dialog = dialog;
        this.ref1 = first;
        this.ref2 = second;
        this.value = activity;
    }

    /**
     * Cases 2 and 10: url goes to value and message to ref1, and together they decide between a
     * payment notice toast and a refresh.
     */
    public DialogClickHandler(AlertDialog dialog, String url, String message, BaseActivity activity, int caseId) {
        this.caseId = caseId;
        this.dialog = dialog;
        this.value = url;
        this.ref1 = message;
        this.ref2 = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                EditText inputCode = (EditText) this.ref1;
                AlertDialog alertDialog = (AlertDialog) this.dialog;
                LoginActivity loginActivity = (LoginActivity) this.ref2;
                String code = (String) this.value;
                // The typed code is trimmed first, so input of only spaces counts as empty and
                // gets the invalid-code toast without closing the dialog.
                String trim = StringTrimmer.trim(inputCode.getText().toString()).toString();
                if (trim.length() > 0) {
                    alertDialog.dismiss();
                    loginActivity.isLoading = true;
                    // progress and tvLoadingInfo are late-initialized views; reaching them before
                    // they are set throws instead of returning null.
                    View view2 = loginActivity.progress;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    view2.setVisibility(View.VISIBLE);
                    TextView textView = loginActivity.tvLoadingInfo;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvLoadingInfo");
                        throw null;
                    }
                    textView.setText("Validando código...");
                    // Both the stored code and the trimmed input go to the device lookup, and
                    // CodeCallback also receives the trimmed input.
                    loginActivity.api.fetchDeviceInfo(1, code, trim, new CodeCallback(loginActivity, 1, trim));
                }
                else {
                    Toast.makeText((Context) loginActivity, (CharSequence) "Código inválido", 0).show();
                    return;
                }
                break;
            case 3:
                MainActivity activity1 = (MainActivity) this.ref1;
                String url1 = (String) this.value;
                LoginResultCallback dialog = (LoginResultCallback) this.dialog;
                TextView button = (TextView) this.ref2;
                // The filter is stored on the activity first and the list is filtered afterwards;
                // then the selector gets the pressed button.
                activity1.footballFilter = url1;
                activity1.filterFootballMatches();
                dialog.onSelected(button);
                break;
            case 5:
                List values = (List) this.ref1;
                Context context = (MainActivity) this.ref2;
                AlertDialog dialog2 = (AlertDialog) this.dialog;
                ActionCallback callback = (ActionCallback) this.value;
                // Each digit field is turned into text by the ValueFactory and joined with no
                // separator and no length limit, so fields holding 1, 2, 3 and 4 give "1234". That
                // string is compared with the saved ADULT_PASS value, or with the default when
                // none is saved.
                String joined = CollectionsKt.joinToString(values, "", "", "", -1, "...", new ValueFactory(1));
                SharedPreferences sharedPreferences = context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
                if (joined.equals(sharedPreferences.getString("ADULT_PASS", "0000"))) {
                    dialog2.dismiss();
                    callback.invoke();
                }
                else {
                    Toast.makeText(context, "Senha incorreta", Toast.LENGTH_SHORT).show();
                    // A wrong PIN clears every field and moves focus back to the first one; the
                    // list must not be empty, or get(0) throws.
                    Iterator it = values.iterator();
                    while (it.hasNext()) {
                        ((EditText) it.next()).getText().clear();
                    }
                    ((EditText) values.get(0)).requestFocus();
                }

                break;
            case 6:
                RadioGroup radioGroup = (RadioGroup) this.ref1;
                View view3 = (View) this.ref2;
                MovieDetailsActivity ctx = (MovieDetailsActivity) this.value;
                AlertDialog alertDialog2 = (AlertDialog) this.dialog;
                // -1 means no radio button is checked, which leads to the select-a-problem toast
                // and leaves the dialog open.
                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId != -1) {
                    // The checked button is found through the dialog view by its id, and its label
                    // is sent as the problem text.
                    String obj = ((RadioButton) view3.findViewById(checkedRadioButtonId)).getText().toString();
                    int movieId = ctx.movieId;
                    TextView tvTitle = ctx.tvTitle;
                    if (tvTitle != null) {
                        String movieTitle = tvTitle.getText().toString();
                        String movieDeviceId = ActivityUtils.deviceId(ctx);
                        // The category "filmes" keeps movie reports apart from the "series"
                        // reports of case 8; the dialog closes only after the request is issued.
                        ctx.api.reportProblem(movieDeviceId, movieId, movieTitle, obj, "filmes", new ViewActionListener(ctx, 3));
                        alertDialog2.dismiss();
                        break;
                    }
                    else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                        throw null;
                    }
                }
                Toast.makeText(ctx, "Por favor, selecione um problema", Toast.LENGTH_SHORT).show();
                break;
            case 9:
                List values2 = (List) this.ref1;
                Context activity2 = (SettingsActivity) this.ref2;
                AlertDialog alertDialog3 = (AlertDialog) this.dialog;
                ActionCallback callback2 = (ActionCallback) this.value;
                // Same PIN check as case 5, for the settings screen, with a different ValueFactory
                // variant turning each field into text.
                String joined2 = CollectionsKt.joinToString(values2, "", "", "", -1, "...", new ValueFactory(14));
                SharedPreferences sharedPreferences2 = activity2.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
                if (joined2.equals(sharedPreferences2.getString("ADULT_PASS", "0000"))) {
                    alertDialog3.dismiss();
                    callback2.invoke();
                }
                else {
                    Toast.makeText(activity2, "Senha incorreta", Toast.LENGTH_SHORT).show();
                    Iterator it2 = values2.iterator();
                    while (it2.hasNext()) {
                        ((EditText) it2.next()).getText().clear();
                    }
                    ((EditText) values2.get(0)).requestFocus();
                }

                break;
            case 10:
                AlertDialog alertDialog4 = (AlertDialog) this.dialog;
                String url2 = (String) this.value;
                SettingsActivity settingsActivity = (SettingsActivity) this.ref2;
                alertDialog4.dismiss();
                // An empty url with a non-empty message means a payment notice was sent, so only a
                // long toast shows; any other pair fetches device info again for this device id.
                if (url2.length() == 0 && ((String) this.ref1) != null && ((String) this.ref1).length() != 0) {
                    Toast.makeText((Context) settingsActivity, (CharSequence) "Aviso de pagamento enviado! Aguarde a liberação do seu revendedor.", 1).show();
                    return;
                }
                String deviceId = ActivityUtils.deviceId(settingsActivity);
                settingsActivity.api.fetchDeviceInfo(null, deviceId, null, new ViewActionListener(settingsActivity, 5));
                return;
            case 1:
                AlertDialog alertDialog5 = (AlertDialog) this.dialog;
                Triple option = (Triple) this.ref1;
                MainActivity activity3 = (MainActivity) this.ref2;
                MainActivity mainActivity = (MainActivity) this.value;
                // The dialog closes first; the second item of the option Triple carries the DNS
                // choice, and the other items are not used here.
                alertDialog5.dismiss();
                String dns = (String) option.getSecond();

                // Its DNS value must be a non-null String. The literal "disabled" is the off
                // choice rather than a DNS address.
                if (dns.equals("disabled")) {
                    Intent intent2 = new Intent((Context) activity3, DnsVpnService.class);
                    // Stopping goes through the service's STOP action; then the disabled choice is
                    // saved under SELECTED_DNS, and a MainRunnable runs 300 ms later on the
                    // activity handler.
                    intent2.setAction("com.lanvefen.vpn.STOP");
                    activity3.startService(intent2);
                    activity3.getSharedPreferences("VPN_PREFS", Context.MODE_PRIVATE).edit().putString("SELECTED_DNS", "disabled").apply();
                    activity3.handler.postDelayed(new MainRunnable(activity3, 3), 300);
                    Toast.makeText(mainActivity, "VPN Desativada", Toast.LENGTH_SHORT).show();

                }
                else {
                    // The DNS is recorded on the activity before consent is requested.
                    // VpnService.prepare returns an Intent when the user has not yet allowed this
                    // app's VPN, and that Intent is launched with request code 1001. A null return
                    // means consent is already given, so the VPN starts at once.
                    activity3.pendingVpnDns = dns;
                    Intent intent3 = VpnService.prepare((Context) mainActivity);

                    if (intent3 != null) {
                        activity3.startActivityForResult(intent3, 1001);
                    }
                    else {
                        activity3.startVpn(dns);
                        Toast.makeText(mainActivity, "Conectando ao DNS...", Toast.LENGTH_SHORT).show();
                    }

                }
                return;
            case 2:
                AlertDialog alertDialog6 = (AlertDialog) this.dialog;
                String url3 = (String) this.value;
                String msg1 = (String) this.ref1;
                MainActivity activity4 = (MainActivity) this.ref2;
                alertDialog6.dismiss();
                // Same url and message rule as case 10, except that the fallback reloads the
                // message list.
                if (url3.length() == 0 && msg1 != null && msg1.length() != 0) {
                    Toast.makeText((Context) activity4, (CharSequence) "Aviso de pagamento enviado! Aguarde a liberação do seu revendedor.", 1).show();

                }
                else activity4.loadMessages();
                return;
            case 4:
                AlertDialog alertDialog7 = (AlertDialog) this.dialog;
                Context ctx1 = (Context) this.ref1;
                RetroGame game = (RetroGame) this.ref2;
                MainActivity mainActivity2 = (MainActivity) this.value;
                alertDialog7.dismiss();
                // The ROM path is filesDir/retro_roms/, then the ROM name with each character
                // other than a letter, digit, dot or hyphen replaced by an underscore, then a dot
                // and the extension. For example, "Mega Man: 2" becomes "Mega_Man__2".
                File file = new File(ctx1.getFilesDir(), "retro_roms");
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9.-]");
                String romName = game.getRomName();
                // getClass only dereferences the pattern and has no other effect here.
                pattern.getClass();
                String replaceAll = pattern.matcher(romName).replaceAll("_");
                File file2 = new File(file, replaceAll + "." + game.getExt());
                // A missing file and a failed delete each get their own toast, and the list
                // refresh below runs in all three outcomes.
                if (file2.exists()) {
                    if (file2.delete()) {
                        Toast.makeText(ctx1, game.getNome() + " excluído com sucesso!", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(ctx1, "Erro ao excluir arquivo.", Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    Toast.makeText(ctx1, "O jogo não está baixado.", Toast.LENGTH_SHORT).show();
                }
                // The adapter is refreshed only when present, so its items reflect the file
                // change.
                RetroGameList r = mainActivity2.retroAdapter;
                if (r != null) {
                    r.notifyDataSetChanged();
                    break;
                }
                break;
            case 8:
                RadioGroup radioGroup2 = (RadioGroup) this.ref1;
                View view4 = (View) this.ref2;
                SeriesDetailsActivity activity5 = (SeriesDetailsActivity) this.value;
                AlertDialog alertDialog8 = (AlertDialog) this.dialog;
                // Mirrors case 6 for series, but it returns after the toast and uses SeriesAction
                // as the reply listener.
                int checkedRadioButtonId2 = radioGroup2.getCheckedRadioButtonId();
                if (checkedRadioButtonId2 != -1) {
                    String obj2 = ((RadioButton) view4.findViewById(checkedRadioButtonId2)).getText().toString();
                    int seriesId = activity5.seriesId;
                    TextView tvTitle2 = activity5.tvTitle;
                    if (tvTitle2 != null) {
                        String seriesTitle = tvTitle2.getText().toString();
                        activity5.api.reportProblem(ActivityUtils.deviceId(activity5), seriesId, seriesTitle, obj2, "series", new SeriesAction(activity5, 2));
                        alertDialog8.dismiss();
                    }
                    else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                        throw null;
                    }
                }
                else {
                    Toast.makeText(activity5, "Por favor, selecione um problema", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                // Any caseId without its own branch lands here: the PIN check for the player
                // screen.
                List data = (List) this.ref1;
                Context ctx2 = (TvPlayerActivity) this.ref2;
                AlertDialog alertDialog9 = (AlertDialog) this.dialog;
                ActionCallback callback3 = (ActionCallback) this.value;
                String t = CollectionsKt.joinToString(data, "", "", "", -1, "...", new ValueFactory(17));
                SharedPreferences sharedPreferences3 = ctx2.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
                if (t.equals(sharedPreferences3.getString("ADULT_PASS", "0000"))) {
                    alertDialog9.dismiss();
                    callback3.invoke();
                }
                else {
                    Toast.makeText(ctx2, "Senha incorreta", Toast.LENGTH_SHORT).show();
                    Iterator it3 = data.iterator();
                    while (it3.hasNext()) {
                        ((EditText) it3.next()).getText().clear();
                    }
                    ((EditText) data.get(0)).requestFocus();
                }
        }
    }
}
