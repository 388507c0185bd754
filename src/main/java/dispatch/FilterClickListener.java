package dispatch;

import android.view.View;

/** Variant 2: the click of a league filter row. */
public final class FilterClickListener implements View.OnClickListener {
    public final LeagueFilterListener listener;

    public FilterClickListener(LeagueFilterListener listener, int variant) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.select();
    }
}
