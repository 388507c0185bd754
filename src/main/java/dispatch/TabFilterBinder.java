package dispatch;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvefen.MainActivity;
import com.lanvefen.R;

import app.dispatch.DialogClickHandler;
import app.dispatch.LoginResultCallback;

/**
 * Binds the football filter buttons: a click stores the button's filter value and refreshes the
 * list (DialogClickHandler case 3), whose selector restyles the buttons; focus changes restyle
 * the live and finished buttons too.
 */
public final class TabFilterBinder implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final LoginResultCallback selector;

    public TabFilterBinder(MainActivity activity, LoginResultCallback selector) {
        this.activity = activity;
        this.selector = selector;
    }

    public void bind(TextView button, String filterValue) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(new DialogClickHandler(activity, filterValue, selector, button));
        button.setOnFocusChangeListener(this);
        refresh(activity);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        refresh(activity);
    }

    /** Styles the live and finished buttons from the current filter ("live" is 1, "finished" 2). */
    public static void refresh(MainActivity activity) {
        View live = activity.findViewById(R.id.btn_filter_live);
        View finished = activity.findViewById(R.id.btn_filter_finished);
        if (live instanceof Button && finished instanceof Button) {
            FilterState selected = new FilterState();
            selected.value = "live".equals(activity.footballFilter) ? 1 : "finished".equals(activity.footballFilter) ? 2 : 0;
            MainActivity.updateFilterButtons((Button) live, selected, (Button) finished, activity.getResources().getDisplayMetrics().density);
        }
    }
}
