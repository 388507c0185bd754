/*
 * Shows one series. The intent's name and cover appear at once; then the series info is fetched
 * with the stored DNS, user and pass. The answer replaces that text and builds the season list,
 * sorted by number, with the first season's episodes shown. Tapping a season swaps shownEpisodes,
 * which the episode click handler indexes. An episode plays through MovieDetailsActivity helpers
 * and, when playback starts, becomes a history entry.
 */
package com.lanvefen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.dispatch.AppServices;
import app.dispatch.BaseActivity;
import app.dispatch.TextNormalizer;
import dispatch.HistoryStore;
import dispatch.MediaKind;
import kotlin.text.StringsKt;

/**
 * A series' details, seasons and episodes (the content server's series info for SERIES_ID). An
 * episode plays <dns>/series/<user>/<pass>/<episode id>.<extension> full screen here and is
 * recorded in the history; "report a problem" is DialogClickHandler case 8. Back closes the
 * player first.
 */
public final class SeriesDetailsActivity extends BaseActivity {
    public final TextNormalizer api = AppServices.getInstance().repository();
    public int seriesId;
    public TextView tvTitle;
    public PlayerView playerView;
    public final List<String> seasons = new ArrayList<>();
    /**
     * Maps each season key to its episodes. It stays the empty map when the answer carries no
     * episodes, and then no seasons are listed.
     */
    public Map<String, List<Episode>> episodes = Collections.emptyMap();
    /**
     * Holds the episodes of the season on screen. Episode clicks index into it, so it must change
     * together with the episode adapter.
     */
    public List<Episode> shownEpisodes = Collections.emptyList();
    public PosterAdapter seasonAdapter;
    public PosterAdapter episodeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_details);
        seriesId = getIntent().getIntExtra("SERIES_ID", 0);
        tvTitle = findViewById(R.id.tv_title);
        playerView = findViewById(R.id.player_view);
        MovieDetailsActivity.showInfo(this, getIntent().getStringExtra("SERIES_NAME"), getIntent().getStringExtra("SERIES_COVER"), null);
        findViewById(R.id.btn_report).setOnClickListener(v -> MovieDetailsActivity.showReportDialog(this, 8));
        seasonAdapter = new PosterAdapter(position -> {
            showSeason((Integer) position);
            return null;
        });
        episodeAdapter = new PosterAdapter(position -> {
            playEpisode(shownEpisodes.get((Integer) position));
            return null;
        });
        RecyclerView rvSeasons = findViewById(R.id.rv_seasons);
        rvSeasons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSeasons.setAdapter(seasonAdapter);
        RecyclerView rvEpisodes = findViewById(R.id.rv_episodes);
        rvEpisodes.setLayoutManager(new LinearLayoutManager(this));
        rvEpisodes.setAdapter(episodeAdapter);
        SharedPreferences prefs = getSharedPreferences("XTREAM_PREFS", MODE_PRIVATE);
        // The UI update is posted with runOnUiThread. A null answer leaves only the name and cover
        // from the intent on screen.
        api.fetchSeriesInfo(prefs.getString("DNS", ""), prefs.getString("USER", ""), prefs.getString("PASS", ""), seriesId, value -> {
            if (value != null) {
                runOnUiThread(() -> showSeries((SeriesInfoResponse) value));
            }
            return null;
        });
    }

    public void showSeries(SeriesInfoResponse response) {
        MediaInfo info = response.getInfo();
        if (info != null) {
            MovieDetailsActivity.showInfo(this, info.getName(), info.getCover(), info.getPlot());
        }
        if (response.getEpisodes() != null) {
            episodes = response.getEpisodes();
        }
        seasons.addAll(episodes.keySet());
        // Sorts season keys by numeric value, not as text: "10", "2", "1" become 1, 2, 10. Keys
        // that do not parse count as 0 and come first.
        seasons.sort((a, b) -> Integer.compare(number(a), number(b)));
        for (String season : seasons) {
            seasonAdapter.add("Temporada " + season, null);
        }
        seasonAdapter.notifyDataSetChanged();
        // With no seasons nothing is selected, so the episode list stays empty.
        if (!seasons.isEmpty()) {
            showSeason(0);
        }
    }

    public void showSeason(int index) {
        shownEpisodes = episodes.get(seasons.get(index));
        episodeAdapter.clear();
        for (Episode episode : shownEpisodes) {
            // Each row reads as the episode number, a dot and the title, e.g. "3. Pilot".
            episodeAdapter.add(episode.getEpisodeNum() + ". " + episode.getTitle(), null);
        }
        episodeAdapter.notifyDataSetChanged();
    }

    public void playEpisode(Episode episode) {
        String url = MovieDetailsActivity.streamUrl(this, "series", episode.getId(), episode.getContainerExtension());
        // History is written only when play reports that playback started.
        if (MovieDetailsActivity.play(this, playerView, url)) {
            String cover = getIntent().getStringExtra("SERIES_COVER");
            // The history id is the episode id parsed as a number, 0 if it does not parse. The
            // title joins the shown series title and the episode title, e.g. "Show - Pilot".
            HistoryStore.add(this, new HistoryItem(number(episode.getId()), tvTitle.getText() + " - " + episode.getTitle(), cover,
                    MediaKind.EPISODE, System.currentTimeMillis(), episode.getContainerExtension(), getIntent().getStringExtra("CATEGORY_ID")));
        }
    }

    /**
     * Parses the trimmed text as an int. Null, blank or non-numeric text gives 0: " 12 " gives 12
     * and "S1" gives 0.
     */
    private static int number(String text) {
        Integer value = text != null ? StringsKt.toIntOrNull(text.trim()) : null;
        return value != null ? value : 0;
    }

    @Override
    public void onBackPressed() {
        // When closePlayer returns false, back leaves the screen. Otherwise this back press only
        // closes the player.
        if (!MovieDetailsActivity.closePlayer(playerView)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player attached to this screen's view, if one was ever set.
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
    }
}
