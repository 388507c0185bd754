package app.dispatch;

import android.app.Dialog;
import android.view.View;

/**
 * The close or cancel button of a dialog. The variant number names the dialog (1 profile, 2
 * message, 3 VPN/DNS, 4 games settings, 5 mobile login, 8 sports channels, 9 exit and filters,
 * 10 parental PIN, 11 support); each one dismisses its dialog.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int variant;

    public DialogDismissListener(Dialog dialog, int variant) {
        this.dialog = dialog;
        this.variant = variant;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
