package com.lanvefen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.lang.ref.Reference;

import app.dispatch.BaseActivity;
import app.dispatch.CategoryFilter;
import app.dispatch.ChannelCache;

/**
 * The full-screen player: MainActivity's shared player in this screen's own PlayerView, playing
 * the channel of STREAM_ID. A channel of an adult category asks the parental PIN first
 * (DialogClickHandler's default branch). Back gives the player back to MainActivity.
 */
public final class TvPlayerActivity extends BaseActivity {
    public PlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_player);
        playerView = findViewById(R.id.player_view);
        int streamId = getIntent().getIntExtra("STREAM_ID", -1);
        ((TextView) findViewById(R.id.tv_channel_name)).setText(getIntent().getStringExtra("CHANNEL_NAME"));
        if (isAdultChannel(streamId)) {
            SettingsActivity.showPinDialog(this, 11, true, x -> {
                play(streamId);
                return null;
            });
        } else {
            play(streamId);
        }
    }

    private static boolean isAdultChannel(int streamId) {
        for (LiveStream stream : ChannelCache.liveStreams) {
            if (stream.getStreamId() == streamId) {
                for (Category category : ChannelCache.liveCategories) {
                    if (category.getCategoryId() != null && category.getCategoryId().equals(stream.getCategoryId())) {
                        return CategoryFilter.isAdultCategory(category.getCategoryName());
                    }
                }
            }
        }
        return false;
    }

    private void play(int streamId) {
        ExoPlayer player = MainActivity.sharedPlayer;
        if (player == null || streamId == -1) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE);
        String url = prefs.getString("DNS", "") + "/live/" + prefs.getString("USER", "") + "/"
                + prefs.getString("PASS", "") + "/" + streamId + ".ts";
        MediaItem current = player.getCurrentMediaItem();
        // The channel already playing goes on without a new start.
        if (current == null || current.localConfiguration == null || !url.equals(current.localConfiguration.uri.toString())) {
            player.setMediaItem(MediaItem.fromUri(url));
            player.prepare();
        }
        player.setPlayWhenReady(true);
        Reference ref = MainActivity.activityRef;
        Object main = ref != null ? ref.get() : null;
        PlayerView mainView = main instanceof MainActivity ? ((MainActivity) main).playerView : null;
        // Moves the video from MainActivity's view to this one; MainActivity's onResume takes it back.
        PlayerView.switchTargetView(player, mainView, playerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            playerView.setPlayer(null);
        }
    }
}
