/*
 * Shows the viewing history as a text list and reopens an entry by its kind. The list is reloaded
 * from HistoryStore on every resume, and labels are built in the same order as items, so a clicked
 * position indexes straight into items. Episodes replay in this screen's own player through
 * MovieDetailsActivity's static helpers and are recorded again. Live channels return to
 * MainActivity with PLAY_CHANNEL_ID, and movies open MovieDetailsActivity with the extras it
 * reads. Back first closes an open player, and onDestroy releases it.
 */
package com.lanvefen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.BaseActivity;
import dispatch.HistoryStore;
import dispatch.MediaKind;

/**
 * The viewing history (HistoryStore), newest first. A channel plays again in MainActivity, a
 * movie opens its details, an episode plays again here.
 */
public final class HistoryActivity extends BaseActivity {
    /**
     * Replaced on each resume; the click listener reads it, so it must stay parallel to the
     * adapter's labels.
     */
    private List<HistoryItem> items = new ArrayList<>();
    private PlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        playerView = findViewById(R.id.player_view);
        ((ListView) findViewById(R.id.lv_history)).setOnItemClickListener((parent, view, position, id) -> open(items.get(position)));
    }

    @Override
    public void onResume() {
        super.onResume();
        items = HistoryStore.list(this);
        List<String> labels = new ArrayList<>();
        for (HistoryItem item : items) {
            // Any kind other than LIVE or MOVIE is labelled as an episode.
            String kind = item.getKind() == MediaKind.LIVE ? "Canal" : item.getKind() == MediaKind.MOVIE ? "Filme" : "Episódio";
            labels.add(kind + ": " + item.getName());
        }
        ((ListView) findViewById(R.id.lv_history)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        ((TextView) findViewById(R.id.tv_empty)).setVisibility(items.isEmpty() ? 0 : 8);
    }

    private void open(HistoryItem item) {
        if (item.getKind() == MediaKind.EPISODE) {
            // For example, id 42 with extension "mp4" gives <dns>/series/<user>/<pass>/42.mp4.
            String url = MovieDetailsActivity.streamUrl(this, "series", item.getId(), item.getContainerExtension());
            // History is written only when play started playback; a restricted account gets false
            // and no entry. The new entry carries the current time instead of the old timestamp.
            if (MovieDetailsActivity.play(this, playerView, url)) {
                HistoryStore.add(this, new HistoryItem(item.getId(), item.getName(), item.getIcon(), MediaKind.EPISODE,
                        System.currentTimeMillis(), item.getContainerExtension(), item.getCategoryId()));
            }
            return;
        }
        Intent intent;
        if (item.getKind() == MediaKind.LIVE) {
            intent = new Intent(this, MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward with the
            // screens above it removed, instead of a new copy being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("PLAY_CHANNEL_ID", item.getId());
        } else {
            intent = new Intent(this, MovieDetailsActivity.class);
            intent.putExtra("STREAM_ID", item.getId());
            intent.putExtra("MOVIE_NAME", item.getName());
            intent.putExtra("STREAM_ICON", item.getIcon());
            intent.putExtra("CONTAINER", item.getContainerExtension());
            intent.putExtra("CATEGORY_ID", item.getCategoryId());
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (!MovieDetailsActivity.closePlayer(playerView)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player exists only after an episode has played, because play creates it on first
        // use.
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
    }
}
