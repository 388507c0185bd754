/*
 * Builds each row of the football tab in code rather than from a layout file. onCreateViewHolder
 * makes a vertical LinearLayout holding a bold title and a smaller detail line, with sizes scaled
 * by screen density. onBindViewHolder fills the row according to variant and sets the click to
 * hand that row's item to onClick. Callers such as ChannelListUpdater replace items directly and
 * then call notifyDataSetChanged.
 */
package app.dispatch;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvefen.FixtureItem;
import com.lanvefen.GoalsData;
import com.lanvefen.LeagueData;
import com.lanvefen.LiveStream;
import com.lanvefen.R;
import com.lanvefen.StatusData;
import com.lanvefen.TeamInfo;
import com.lanvefen.TeamsData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A list of the football tab. Variant 0: the day's matches (FixtureItem rows: teams, score,
 * status or kick-off time, league). Variant 9: the channels that may show a match (LiveStream
 * rows). A click hands the row's item to the click action.
 */
public final class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Row> {
    /**
     * Public and mutable, and a null list counts as empty. The variant alone picks the row type,
     * so every item must be a FixtureItem for variant 0 and a LiveStream otherwise, or the cast in
     * onBindViewHolder throws ClassCastException.
     */
    public List items;
    public final ActionCallback onClick;
    public final int variant;

    public ChannelAdapter(List items, ActionCallback onClick, int variant) {
        this.items = items;
        this.onClick = onClick;
        this.variant = variant;
    }

    public static final class Row extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        Row(LinearLayout view, TextView title, TextView detail) {
            super(view);
            this.title = title;
            this.detail = detail;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        // Density turns dp into pixels: at density 2.0 the 12 dp side padding becomes 24 px and
        // the 6 dp bottom margin becomes 12 px.
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, (int) (6 * density));
        row.setLayoutParams(params);
        int pad = (int) (12 * density);
        row.setPadding(pad, (int) (10 * density), pad, (int) (10 * density));
        row.setBackgroundResource(R.drawable.bg_item_selector);
        // The row itself takes focus and clicks, and the TextViews inside it do not.
        row.setFocusable(true);
        row.setClickable(true);
        TextView title = new TextView(parent.getContext());
        title.setTextColor(-1);
        // Match rows use a larger title than channel rows.
        title.setTextSize(variant == 0 ? 18f : 16f);
        title.setTypeface(null, Typeface.BOLD);
        row.addView(title);
        TextView detail = new TextView(parent.getContext());
        detail.setTextColor(-4342339);
        detail.setTextSize(14f);
        row.addView(detail);
        return new Row(row, title, detail);
    }

    @Override
    public void onBindViewHolder(Row holder, int position) {
        Object item = items.get(position);
        if (variant == 0) {
            FixtureItem fixture = (FixtureItem) item;
            TeamsData teams = fixture.getTeams();
            TeamInfo home = teams != null ? teams.getHome() : null;
            TeamInfo away = teams != null ? teams.getAway() : null;
            // Missing teams or names fall back to fixed placeholder names, so the title is never
            // built from null.
            String homeName = home != null && home.getName() != null ? home.getName() : "Time Casa";
            String awayName = away != null && away.getName() != null ? away.getName() : "Time Fora";
            GoalsData goals = fixture.getGoals();
            // The score appears only when both goal counts are present. Home 2 and away 1 gives
            // "Home  2 x 1  Away"; otherwise the row shows "Home x Away".
            if (goals != null && goals.getHome() != null && goals.getAway() != null) {
                holder.title.setText(homeName + "  " + goals.getHome() + " x " + goals.getAway() + "  " + awayName);
            } else {
                holder.title.setText(homeName + " x " + awayName);
            }
            LeagueData league = fixture.getLeague();
            String leagueName = league != null && league.getName() != null ? league.getName() : "Futebol";
            holder.detail.setText(statusText(fixture) + " \u2022 " + leagueName);
        } else {
            LiveStream stream = (LiveStream) item;
            holder.title.setText(stream.getName());
            // Hiding the detail line never has to be undone, because one adapter has a single
            // variant and its recycled rows never show a fixture.
            holder.detail.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so a recycled row passes its current item
        // rather than the one it first showed.
        holder.itemView.setOnClickListener(v -> onClick.invoke(item));
    }

    /** The match's status ("Ao vivo 35'", "Encerrado") or, before it starts, its kick-off time. */
    private static String statusText(FixtureItem fixture) {
        StatusData status = fixture.getFixture() != null ? fixture.getFixture().getStatus() : null;
        // With no status the code is "", which falls through to the default branch.
        String code = status != null && status.getShort() != null ? status.getShort() : "";
        switch (code) {
            case "1H":
            case "2H":
            case "HT":
            case "ET":
            case "P":
            case "BT":
            case "Live":
                // Status is non-null here, because a non-empty code comes only from a non-null
                // status.
                Integer elapsed = status.getElapsed();
                return elapsed != null ? "Ao vivo " + elapsed + "'" : "Ao vivo";
            case "FT":
            case "AET":
            case "PEN":
            case "Finished":
                return "Encerrado";
            default:
                // The timestamp is in seconds and is multiplied by 1000 for Date, so 3600 becomes
                // 3600000 ms. It is shown as HH:mm in America/Sao_Paulo whatever the device's time
                // zone.
                Long timestamp = fixture.getFixture() != null ? fixture.getFixture().getTimestamp() : null;
                if (timestamp != null && timestamp > 0) {
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    format.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
                    return format.format(new Date(timestamp * 1000L));
                }
                // With no usable timestamp, an empty code gives "A definir" and an unknown code is
                // shown as it is.
                return code.isEmpty() ? "A definir" : code;
        }
    }
}
