package dispatch;

import android.view.View;

import com.lanvefen.MainActivity;
import com.lanvefen.VodStream;

/**
 * A movie card or banner (variants 0 to 5: movie banner, highlight, kids, explore and the two
 * cinema cards): each opens the movie's details.
 */
public final class StreamClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final VodStream stream;

    public StreamClickListener(MainActivity activity, VodStream stream, int variant) {
        this.activity = activity;
        this.stream = stream;
    }

    @Override
    public void onClick(View view) {
        activity.openMovieDetails(stream);
    }
}
