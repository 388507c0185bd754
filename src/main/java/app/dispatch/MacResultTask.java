package app.dispatch;

import android.view.View;

import com.lanvefen.MacResponse;
import com.lanvefen.MainActivity;
import com.lanvefen.R;

/** Variant 1: the device status has been stored; the retro tab shows only while the panel enables it. */
public final class MacResultTask implements Runnable {
    public final MainActivity activity;
    public final MacResponse response;
    public final int variant;

    public MacResultTask(MainActivity activity, MacResponse response, int variant) {
        this.activity = activity;
        this.response = response;
        this.variant = variant;
    }

    @Override
    public void run() {
        View tabRetro = activity.findViewById(R.id.tab_retro);
        if (tabRetro != null) {
            tabRetro.setVisibility(response.getRetroEnabled() ? View.VISIBLE : View.GONE);
        }
    }
}
