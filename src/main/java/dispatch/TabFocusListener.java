package dispatch;

import android.view.View;

import com.lanvefen.MainActivity;

import kotlin.jvm.internal.Ref;

/**
 * Moving focus onto a tab selects it once focus has rested there for 400 ms, so the content below
 * always belongs to the focused tab. Moving on earlier cancels the pending selection.
 */
public final class TabFocusListener implements View.OnFocusChangeListener {
    public final Ref.ObjectRef<Runnable> pending;
    public final MainActivity activity;

    public TabFocusListener(Ref.ObjectRef<Runnable> pending, int variant, MainActivity activity) {
        this.pending = pending;
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Runnable task = pending.element;
        if (task != null) {
            activity.handler.removeCallbacks(task);
        }
        pending.element = null;
        if (hasFocus && view.getId() != activity.selectedTab) {
            Runnable select = () -> {
                pending.element = null;
                if (view.hasFocus() && view.getId() != activity.selectedTab) {
                    view.performClick();
                }
            };
            pending.element = select;
            activity.handler.postDelayed(select, 400L);
        }
    }
}
