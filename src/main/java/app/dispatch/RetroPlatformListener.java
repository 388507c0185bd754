package app.dispatch;

import android.app.Dialog;
import android.content.Intent;

import com.lanvefen.MainActivity;
import com.mega.flix.NativeGameActivity;

import kotlin.Unit;

/**
 * A platform button of the games settings dialog (0 SNES, 1 PS1, 2 Neo Geo): the dialog closes and
 * the emulator opens that platform's control set-up.
 */
public final class RetroPlatformListener implements ActionCallback {
    private static final String[] PLATFORMS = {"snes", "ps1", "neogeo"};

    public final Dialog dialog;
    public final MainActivity activity;
    public final int variant;

    public RetroPlatformListener(Dialog dialog, MainActivity activity, int variant) {
        this.dialog = dialog;
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object value) {
        dialog.dismiss();
        Intent intent = new Intent(activity, NativeGameActivity.class);
        intent.putExtra("local_rom_platform", PLATFORMS[variant]);
        intent.putExtra("configure_controls", true);
        activity.startActivity(intent);
        return Unit.INSTANCE;
    }
}
