package dispatch;

import android.view.View;

import com.lanvefen.MainActivity;

/**
 * Moving focus onto a tab selects it once focus has rested there for 400 ms, so the content below
 * always belongs to the focused tab. Moving on earlier cancels the pending selection.
 */
public final class TabFocusListener implements View.OnFocusChangeListener {
    public final TabFocusState pending;
    public final MainActivity activity;

    public TabFocusListener(TabFocusState pending, int variant, MainActivity activity) {
        this.pending = pending;
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Runnable task = pending.value;
        if (task != null) {
            activity.handler.removeCallbacks(task);
        }
        pending.value = null;
        if (hasFocus && view.getId() != activity.selectedTab) {
            Runnable select = () -> {
                pending.value = null;
                if (view.hasFocus() && view.getId() != activity.selectedTab) {
                    view.performClick();
                }
            };
            pending.value = select;
            activity.handler.postDelayed(select, 400L);
        }
    }
}
