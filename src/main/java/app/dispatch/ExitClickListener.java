package app.dispatch;

import android.app.Activity;
import android.view.View;

/** Variant 0: the block screen's exit button closes the app (every activity of its task). */
public final class ExitClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int variant;

    public ExitClickListener(Activity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public void onClick(View view) {
        activity.finishAffinity();
    }
}
