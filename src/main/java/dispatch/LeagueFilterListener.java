package dispatch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvefen.MainActivity;

/**
 * One league row of the football filters. Choosing it keeps only that league's fixtures, marks the
 * row as the selection and clears the all, live and finished buttons.
 */
public final class LeagueFilterListener {
    public final MainActivity activity;
    public final String leagueKey;
    public final TextView btnAll;
    public final TextView btnLive;
    public final TextView btnFinished;
    public final LinearLayout container;
    public final LinearLayout row;

    public LeagueFilterListener(MainActivity activity, String leagueKey, TextView btnAll, TextView btnLive, TextView btnFinished,
            LinearLayout container, LinearLayout row) {
        this.activity = activity;
        this.leagueKey = leagueKey;
        this.btnAll = btnAll;
        this.btnLive = btnLive;
        this.btnFinished = btnFinished;
        this.container = container;
        this.row = row;
    }

    public void select() {
        activity.footballFilter = leagueKey;
        activity.filterFootballMatches();
        for (TextView button : new TextView[]{btnAll, btnLive, btnFinished}) {
            if (button != null) {
                button.setSelected(false);
            }
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setSelected(child == row);
        }
        TabFilterBinder.refresh(activity);
    }

    /** The focused row grows slightly. */
    public void onFocusChanged(boolean hasFocus) {
        float scale = hasFocus ? 1.03F : 1.0F;
        row.setScaleX(scale);
        row.setScaleY(scale);
    }
}
