/*
 * Shows a movie's details at once from the intent extras, then refines them when fetchVodInfo
 * answers. Play builds the stream address with streamUrl and plays it with play, recording the
 * movie in the history only on success. The static helpers are shared: HistoryActivity uses
 * streamUrl, play and closePlayer with its own player view. The player view's visibility marks an
 * open player; play creates the player on first use, closePlayer stops and hides it, and onDestroy
 * releases it.
 */
package com.lanvefen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;

import app.dispatch.AppServices;
import app.dispatch.BaseActivity;
import app.dispatch.DialogClickHandler;
import app.dispatch.PermissionUtils;
import app.dispatch.TextNormalizer;
import dispatch.HistoryStore;
import dispatch.MediaKind;

/**
 * A movie's details (the content server's VOD info for STREAM_ID) with Play, which plays
 * <dns>/movie/<user>/<pass>/<id>.<CONTAINER> full screen here and records it in the history,
 * and "report a problem" (DialogClickHandler case 6). Back closes the player first.
 */
public final class MovieDetailsActivity extends BaseActivity {
    public final TextNormalizer api = AppServices.getInstance().repository();
    /**
     * 0 when the STREAM_ID extra is missing.
     */
    public int movieId;
    /**
     * Starts from the intent and is replaced by a non-empty fetched cover, so history records the
     * better image.
     */
    public String cover;
    public TextView tvTitle;
    public PlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);
        movieId = getIntent().getIntExtra("STREAM_ID", 0);
        tvTitle = findViewById(R.id.tv_title);
        playerView = findViewById(R.id.player_view);
        cover = getIntent().getStringExtra("STREAM_ICON");
        // Intent values show first; with a null plot the plot view is left unchanged.
        showInfo(this, getIntent().getStringExtra("MOVIE_NAME"), cover, null);
        String container = getIntent().getStringExtra("CONTAINER");
        String categoryId = getIntent().getStringExtra("CATEGORY_ID");
        findViewById(R.id.btn_play).setOnClickListener(v -> {
            if (play(this, playerView, streamUrl(this, "movie", movieId, container))) {
                // The title is read from the view at click time, so it is the fetched name once
                // that has arrived.
                HistoryStore.add(this, new HistoryItem(movieId, tvTitle.getText().toString(), cover,
                        MediaKind.MOVIE, System.currentTimeMillis(), container, categoryId));
            }
        });
        // 6 is the movie report case of DialogClickHandler.
        findViewById(R.id.btn_report).setOnClickListener(v -> showReportDialog(this, 6));
        SharedPreferences prefs = getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE);
        // The credentials saved at login; each defaults to "" when absent.
        api.fetchVodInfo(prefs.getString("DNS", ""), prefs.getString("USER", ""), prefs.getString("PASS", ""), movieId, value -> {
            VodInfoResponse response = (VodInfoResponse) value;
            // When the answer or its info is null, the values shown from the intent stay.
            if (response != null && response.getInfo() != null) {
                runOnUiThread(() -> {
                    MediaInfo info = response.getInfo();
                    // An empty fetched cover keeps the earlier one, matching showInfo, which also
                    // skips empty values.
                    if (info.getCover() != null && !info.getCover().isEmpty()) {
                        cover = info.getCover();
                    }
                    showInfo(this, info.getName(), info.getCover(), info.getPlot());
                });
            }
            return null;
        });
    }

    /** Shows a name, cover and plot in tv_title, iv_cover and tv_plot; null or empty values leave the view as it is. */
    static void showInfo(BaseActivity activity, String name, String cover, String plot) {
        if (name != null && !name.isEmpty()) {
            ((TextView) activity.findViewById(R.id.tv_title)).setText(name);
        }
        if (plot != null && !plot.isEmpty()) {
            ((TextView) activity.findViewById(R.id.tv_plot)).setText(plot);
        }
        if (cover != null && !cover.isEmpty()) {
            ImageView view = activity.findViewById(R.id.iv_cover);
            // The placeholder shows while Glide loads the image.
            Glide.with(activity).load(cover).placeholder(R.drawable.bg_placehoder).centerCrop().into(view);
        }
    }

    /** <dns>/<kind>/<user>/<pass>/<id>.<extension>, with the credentials saved at login. */
    static String streamUrl(Context context, String kind, Object id, String extension) {
        SharedPreferences prefs = context.getSharedPreferences("XTREAM_PREFS", Context.MODE_PRIVATE);
        // For example, kind "movie", id 7 and extension "mkv" give DNS + "/movie/" + user + "/" +
        // pass + "/7.mkv".
        return prefs.getString("DNS", "") + "/" + kind + "/" + prefs.getString("USER", "") + "/"
                + prefs.getString("PASS", "") + "/" + id + "." + extension;
    }

    /**
     * Plays url in the view, shown full screen; the view keeps its player. An account whose status
     * restricts playback gets the restriction message instead, and false.
     */
    static boolean play(BaseActivity activity, PlayerView view, String url) {
        // A non-null message means the account's status blocks playback.
        String restriction = PermissionUtils.restrictionMessage(activity);
        if (restriction != null) {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, restriction, 1).show();
            return false;
        }
        Player player = view.getPlayer();
        // The first call creates the player and attaches it to the view. Later calls reuse it, so
        // each screen's view holds at most one player for onDestroy to release.
        if (player == null) {
            player = new ExoPlayer.Builder(activity).build();
            view.setPlayer(player);
        }
        // setMediaItem replaces whatever was playing; prepare loads it, and playback starts once
        // ready.
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
        view.setVisibility(View.VISIBLE);
        view.requestFocus();
        return true;
    }

    /** Stops and hides the player when it is shown; true then. */
    static boolean closePlayer(PlayerView view) {
        // Visibility serves as the open flag; play makes the view visible only after attaching a
        // player, so getPlayer is non-null here.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // stop keeps the player for the next play; it is released only in onDestroy.
        view.getPlayer().stop();
        view.setVisibility(View.GONE);
        return true;
    }

    /** The problem report dialog; its send button is DialogClickHandler's caseId (6 movies, 8 series). */
    static void showReportDialog(BaseActivity activity, int caseId) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_report_problem, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        RadioGroup group = view.findViewById(R.id.rg_report_problem);
        // The handler reads the chosen option from the radio group and dismisses the dialog
        // according to caseId.
        view.findViewById(R.id.btn_report_send).setOnClickListener(new DialogClickHandler(group, view, activity, dialog, caseId));
        view.findViewById(R.id.btn_report_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (!closePlayer(playerView)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when Play never succeeded, because the player is created only by play.
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
    }
}
