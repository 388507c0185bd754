package dispatch;

import android.view.View;

/** The click of a card that shows nothing: it does nothing. */
public final class EmptyClickListener implements View.OnClickListener {
    public final int variant;

    public EmptyClickListener(int variant) {
        this.variant = variant;
    }

    @Override
    public void onClick(View view) {
    }
}
