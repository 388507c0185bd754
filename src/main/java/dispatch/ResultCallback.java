package dispatch;

import com.lanvefen.FixturesResponse;

import app.dispatch.ActionCallback;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a Retrofit answer to an ActionCallback; a failed call or an error status gives null.
 * variant 23: the fixtures list inside api-football's answer; 25: Boolean.TRUE for an accepted
 * post; any other (24, and the repository's calls): the parsed body itself.
 */
public final class ResultCallback<T> implements Callback<T> {
    public final ActionCallback callback;
    public final int variant;

    public ResultCallback(ActionCallback callback, int variant) {
        this.callback = callback;
        this.variant = variant;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.isSuccessful() ? response.body() : null;
        Object result;
        switch (variant) {
            case 23:
                result = body != null ? ((FixturesResponse) body).getResponse() : null;
                break;
            case 25:
                if (body != null) {
                    ((ResponseBody) body).close();
                }
                result = response.isSuccessful() ? Boolean.TRUE : null;
                break;
            default:
                result = body;
                break;
        }
        callback.invoke(result);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        callback.invoke(null);
    }
}
