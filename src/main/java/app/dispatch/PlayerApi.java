/*
 * Each method only builds a Retrofit Call, which sends nothing until the caller executes or
 * enqueues it. Relative paths resolve against the base URL of whichever Retrofit instance created
 * the service, so the content server and panel methods work only through instances built with
 * their own base URL. @Url and absolute paths bypass that base. Primitive int parameters are
 * always sent, while Integer and String ones drop out when null.
 */
package app.dispatch;

import com.lanvefen.Category;
import com.lanvefen.ConfigResponse;
import com.lanvefen.EpgResponse;
import com.lanvefen.FeedbackItem;
import com.lanvefen.FixtureItem;
import com.lanvefen.FixturesResponse;
import com.lanvefen.LiveStream;
import com.lanvefen.LoginResponse;
import com.lanvefen.MacResponse;
import com.lanvefen.RetroGame;
import com.lanvefen.SeriesInfoResponse;
import com.lanvefen.SeriesStream;
import com.lanvefen.VodInfoResponse;
import com.lanvefen.VodStream;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The HTTP calls of the app, for both servers: the content server's player_api.php (base URL: the
 * DNS the user logged in with) and the panel's api.php and football pages (base URL: the panel
 * setting, see TextNormalizer.panelUrl). A null query value leaves the parameter out.
 */
public interface PlayerApi {

    // Content server

    @GET("player_api.php")
    Call<LoginResponse> login(@Query("username") String username, @Query("password") String password);

    /** action: get_live_categories, get_vod_categories or get_series_categories. */
    @GET("player_api.php")
    Call<List<Category>> getCategories(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    /**
     * The same endpoint as getCategories: the action string picks what the server returns, and the
     * element type declared here must match what that action answers.
     */
    @GET("player_api.php")
    Call<List<LiveStream>> getLiveStreams(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    @GET("player_api.php")
    Call<List<VodStream>> getVodStreams(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    @GET("player_api.php")
    Call<List<SeriesStream>> getSeries(@Query("username") String username, @Query("password") String password, @Query("action") String action);

    /**
     * vodId is a primitive int, so vod_id is always in the query, even when it is 0.
     */
    @GET("player_api.php")
    Call<VodInfoResponse> getVodInfo(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("vod_id") int vodId);

    /**
     * Like getVodInfo, but series_id identifies a series and is likewise never left out.
     */
    @GET("player_api.php")
    Call<SeriesInfoResponse> getSeriesInfo(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("series_id") int seriesId);

    /**
     * stream_id is the LiveStream's id, and a primitive, so it is always sent.
     */
    @GET("player_api.php")
    Call<EpgResponse> getShortEpg(@Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("stream_id") int streamId);

    // Panel

    @GET("api.php")
    Call<ConfigResponse> getAppConfig(@Query("action") String action, @Query("reseller_code") Integer resellerCode, @Query("package_name") String packageName, @Query("device_id") String deviceId);

    /** The device's status and billing data; with a code it is the login by code. */
    @GET("api.php")
    Call<MacResponse> authenticate(@Query("action") String action, @Query("mode") Integer mode, @Query("device_id") String deviceId, @Query("code") String code);

    /**
     * Takes only the device id: which feedbacks count as resolved is decided by the panel.
     */
    @GET("api.php")
    Call<List<FeedbackItem>> getResolvedFeedbacks(@Query("action") String action, @Query("device_id") String deviceId);

    /**
     * categoria narrows the list to one platform; passing null leaves it out of the query.
     */
    @GET("api.php")
    Call<List<RetroGame>> getRetroGames(@Query("action") String action, @Query("device_id") String deviceId, @Query("categoria") String categoria);

    @FormUrlEncoded
    @POST("api.php")
    Call<ResponseBody> reportProblem(@Field("action") String action, @Field("device_id") String deviceId, @Field("content_id") int contentId, @Field("content_title") String contentTitle, @Field("problem") String problem, @Field("type") String type);

    /**
     * The whole address comes from the caller, so this call does not use the base URL's host.
     */
    @GET
    Call<List<FixtureItem>> getImperioGames(@Url String url);

    /**
     * Like getImperioGames, the caller supplies the full address at each call.
     */
    @GET
    Call<List<FixtureItem>> getFutebolNaTvFixtures(@Url String url);

    /**
     * A relative path, so it goes to the panel instance's base URL; the key travels as a query
     * parameter.
     */
    @GET("football_cfc.php")
    Call<List<FixtureItem>> getCfcFixtures(@Query("api_key") String apiKey);

    /**
     * The absolute URL in the annotation overrides any base URL, and the key goes as a request
     * header instead.
     */
    @GET("https://v3.football.api-sports.io/fixtures")
    Call<FixturesResponse> getFixtures(@Header("x-apisports-key") String apiKey, @Query("date") String date, @Query("timezone") String timezone);
}
