package dispatch;

import android.view.View;

/** The click of a card that shows nothing: it does nothing. */
public final class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(int variant) {
    }

    @Override
    public void onClick(View view) {
    }
}
