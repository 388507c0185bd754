package dispatch;

import android.content.DialogInterface;
import android.view.View;

import com.lanvefen.MainActivity;

/** The exit dialog's confirm button: closes the dialog and every activity of the app. */
public final class ExitConfirmListener implements View.OnClickListener {
    public final DialogInterface dialog;
    public final MainActivity activity;

    public ExitConfirmListener(DialogInterface dialog, MainActivity activity, int variant) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finishAffinity();
    }
}
