package app.dispatch;

import android.app.Activity;
import android.widget.Toast;

import kotlin.Unit;

/** Variant 2: the answer to a series' problem report (Boolean.TRUE once the panel accepted it). */
public final class SeriesAction implements ActionCallback {
    public final Activity activity;
    public final int variant;

    public SeriesAction(Activity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object value) {
        String text = ViewActionListener.reportAnswer(value);
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show());
        return Unit.INSTANCE;
    }
}
