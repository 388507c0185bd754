package dispatch;

import android.view.View;

/** Variant 2: the focus change of a league filter row. */
public final class FilterFocusListener implements View.OnFocusChangeListener {
    public final LeagueFilterListener listener;

    public FilterFocusListener(LeagueFilterListener listener, int variant) {
        this.listener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        listener.onFocusChanged(hasFocus);
    }
}
