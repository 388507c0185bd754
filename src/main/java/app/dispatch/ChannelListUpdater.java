/*
 * Both variants write into MainActivity's fields and views, so run must be posted to the main
 * thread. Variant 0 always hides the football spinner first. On failure it stores an empty list
 * and an error text. On success it stores the fixtures, then builds the league filters, then
 * filters the matches, in that order. Variant 1 turns the resolved reports into one text and shows
 * it in a full-screen dialog.
 */
package app.dispatch;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvefen.FeedbackItem;
import com.lanvefen.MainActivity;
import com.lanvefen.R;

import java.util.Collections;
import java.util.List;
import kotlin.text.StringsKt;

/**
 * Main-thread step with a list the panel answered. Variant 0: the day's football fixtures (null
 * when the request failed) fill the football tab, its league filters and its match list. Variant
 * 1: the user's problem reports the panel marked resolved are shown in the message dialog.
 */
public final class ChannelListUpdater implements Runnable {
    public final MainActivity activity;
    public final List items;
    public final int variant;

    public ChannelListUpdater(MainActivity activity, List items, int variant) {
        this.activity = activity;
        this.items = items;
        this.variant = variant;
    }

    @Override
    public void run() {
        switch (variant) {
            case 0:
                activity.pbFootballLoading.setVisibility(View.GONE);
                // The failure path stores an empty list so that no stale matches remain. The
                // adapter may still be null if the match list was never built.
                if (items == null) {
                    activity.fixtures = Collections.emptyList();
                    activity.tvFootballEmpty.setText("N\u00e3o foi poss\u00edvel carregar os jogos.");
                    activity.tvFootballEmpty.setVisibility(View.VISIBLE);
                    ChannelAdapter adapter = activity.footballAdapter;
                    if (adapter != null) {
                        adapter.items = activity.fixtures;
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
                activity.fixtures = items;
                activity.buildLeagueFilters(items);
                activity.filterFootballMatches();
                break;
            case 1:
            // Any variant other than 0 lands here and needs items to be a non-null list of
            // FeedbackItem.
            default:
                StringBuilder text = new StringBuilder("Seus relatos foram resolvidos:");
                for (Object o : items) {
                    FeedbackItem item = (FeedbackItem) o;
                    // Each report starts a bullet after a blank line. The title prefix is added
                    // only when the title is present and the reply line only when the reply is not
                    // blank, so title "A", problem "B" and a blank reply give "• A: B".
                    text.append("\n\n\u2022 ");
                    if (item.getContentTitle() != null) {
                        text.append(item.getContentTitle()).append(": ");
                    }
                    text.append(item.getProblem() != null ? item.getProblem() : "");
                    if (item.getReply() != null && !StringsKt.isBlank(item.getReply())) {
                        text.append("\nResposta: ").append(item.getReply());
                    }
                }
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_message, null);
                AlertDialog dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                        .setView(view)
                        .create();
                ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(text.toString());
                Button close = (Button) view.findViewById(R.id.btn_dialog_close);
                close.setOnClickListener(new DialogDismissListener(dialog, 2));
                dialog.show();
                // Focus is requested after show, so the close button is focused as soon as the
                // dialog appears.
                close.requestFocus();
                break;
        }
    }
}
