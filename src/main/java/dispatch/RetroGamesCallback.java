package dispatch;

import android.view.View;

import com.lanvefen.MainActivity;
import com.lanvefen.RetroGame;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * variant 19: the retro games of the panel become the activity's retroGames, and the retro list
 * is shown through the current filter; a failed call shows an empty list.
 */
public final class RetroGamesCallback implements Callback<List<RetroGame>> {
    public final MainActivity activity;

    public RetroGamesCallback(MainActivity activity, int variant) {
        this.activity = activity;
    }

    private void show(List<RetroGame> games) {
        activity.runOnUiThread(() -> {
            activity.retroGames = games != null ? games : Collections.emptyList();
            activity.pbRetroLoading.setVisibility(View.GONE);
            activity.filterRetroGames();
        });
    }

    @Override
    public void onResponse(Call<List<RetroGame>> call, Response<List<RetroGame>> response) {
        show(response.isSuccessful() ? response.body() : null);
    }

    @Override
    public void onFailure(Call<List<RetroGame>> call, Throwable t) {
        show(null);
    }
}
