package dispatch;

import android.view.View;

import com.lanvefen.MainActivity;
import com.lanvefen.SeriesStream;

/**
 * A series card or banner (variants 0 to 3: series banner, anime banner, novelas and globoplay
 * cards): each opens the series' details.
 */
public final class SeriesClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final SeriesStream stream;

    public SeriesClickListener(MainActivity activity, SeriesStream stream, int variant) {
        this.activity = activity;
        this.stream = stream;
    }

    @Override
    public void onClick(View view) {
        activity.openSeriesDetails(stream);
    }
}
