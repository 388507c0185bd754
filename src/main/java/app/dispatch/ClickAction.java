package app.dispatch;

import android.view.View;

/** A menu entry's click (variant 0): runs the entry's action. */
public final class ClickAction implements View.OnClickListener {
    public final ActionCallback action;
    public final int variant;

    public ClickAction(ActionCallback action, int variant) {
        this.action = action;
        this.variant = variant;
    }

    @Override
    public void onClick(View view) {
        action.invoke();
    }
}
