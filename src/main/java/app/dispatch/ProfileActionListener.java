package app.dispatch;

import android.app.Dialog;
import android.view.View;

import com.lanvefen.MainActivity;

/**
 * The profile dialog's buttons. Variant 0, logout: the dialog closes and the session ends
 * (MainActionDispatcher 1). Variant 1, renew: the dialog closes and the device status is asked
 * again, which brings the payment notice when the subscription is not active.
 */
public final class ProfileActionListener implements View.OnClickListener {
    public final Dialog dialog;
    public final MainActivity activity;
    public final int variant;

    public ProfileActionListener(Dialog dialog, MainActivity activity, int variant) {
        this.dialog = dialog;
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        switch (variant) {
            case 0:
                new MainActionDispatcher(activity, 1).invoke(Boolean.TRUE);
                break;
            default:
                activity.loadMessages();
                break;
        }
    }
}
