/*
 * The URL is handed to the system as an ACTION_VIEW intent, and whichever app handles it opens the
 * page.
 */
package dispatch;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.lanvefen.MainActivity;

/** Opens the payment page on the TV itself. */
public final class PixOpenListener implements View.OnClickListener {
    public final String url;
    public final MainActivity activity;

    public PixOpenListener(String url, MainActivity activity, int variant) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(activity, "N\u00e3o foi poss\u00edvel abrir o link de pagamento.", Toast.LENGTH_LONG).show();
        }
    }
}
