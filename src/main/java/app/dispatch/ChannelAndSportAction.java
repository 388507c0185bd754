package app.dispatch;

import android.app.Dialog;

import com.lanvefen.LiveStream;
import com.lanvefen.MainActivity;

import kotlin.Unit;

/** Variant 2: a channel chosen in a match's channel dialog: the dialog closes and the channel plays in the live tab. */
public final class ChannelAndSportAction implements ActionCallback {
    public final Dialog dialog;
    public final int variant;
    public final MainActivity activity;

    public ChannelAndSportAction(Dialog dialog, int variant, MainActivity activity) {
        this.dialog = dialog;
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object value) {
        dialog.dismiss();
        new StreamLauncher(activity, (LiveStream) value, 0).launch();
        return Unit.INSTANCE;
    }
}
