package dispatch;

import android.view.View;

/** The retro filter buttons grow slightly while focused. */
public final class RetroFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.1F : 1.0F;
        view.animate().scaleX(scale).scaleY(scale).setDuration(150L).start();
    }
}
