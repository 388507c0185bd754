package dispatch;

import com.lanvefen.FixtureItem;

import java.util.List;

import app.dispatch.ActionCallback;
import app.dispatch.TextNormalizer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the fixtures of a panel football page to the callback, null on failure. variant 1 is the
 * football_scraper.php page, 2 the sports-imperio.php page; both answer a list of fixtures.
 */
public final class FootballCallback implements Callback<List<FixtureItem>> {
    public final ActionCallback callback;

    public FootballCallback(TextNormalizer repository, ActionCallback callback, int variant) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<List<FixtureItem>> call, Response<List<FixtureItem>> response) {
        callback.invoke(response.isSuccessful() ? response.body() : null);
    }

    @Override
    public void onFailure(Call<List<FixtureItem>> call, Throwable t) {
        callback.invoke(null);
    }
}
