package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanvefen.ConfigResponse;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import dispatch.ResultCallback;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's repository and Retrofit API factory, plus the text helpers used to match channel and
 * team names. Every call is enqueued; its result goes to the ActionCallback, null on failure.
 */
public final class TextNormalizer {
    public static final String DEFAULT_PANEL_URL = "https://backend.example/";

    /** The API factory (this same object). */
    public final TextNormalizer factory;
    /** The panel's base URL. */
    public final String baseUrl;
    public final OkHttpClient httpClient;
    private final GsonConverterFactory converter = GsonConverterFactory.create(new Gson());
    private final Map<String, PlayerApi> apis = new HashMap<>();

    public TextNormalizer(OkHttpClient httpClient, String baseUrl) {
        this.httpClient = httpClient;
        this.baseUrl = baseUrl;
        this.factory = this;
    }

    /** The panel's base URL: the system property lanvefen.panel.url, else https://backend.example/. */
    public static String panelUrl() {
        String url = System.getProperty("lanvefen.panel.url");
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_PANEL_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** The API of the server at url (a DNS or the panel); one instance per URL. */
    public synchronized PlayerApi createApi(String url) {
        String base = url.endsWith("/") ? url : url + "/";
        PlayerApi api = apis.get(base);
        if (api == null) {
            // Answers reach the main thread, as Retrofit delivers them on Android
            api = new Retrofit.Builder().baseUrl(base).client(httpClient).addConverterFactory(converter)
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r)).build().create(PlayerApi.class);
            apis.put(base, api);
        }
        return api;
    }

    public PlayerApi defaultApi() {
        return createApi(baseUrl);
    }

    // Content server (dns is the server the user logged in to)

    /** Delivers a LoginResponse. */
    public void login(String dns, String username, String password, ActionCallback callback) {
        createApi(dns).login(username, password).enqueue(new ResultCallback(callback, 0));
    }

    /** action: get_live_categories, get_vod_categories or get_series_categories; delivers a List of Category. */
    public void fetchCategories(String dns, String username, String password, String action, ActionCallback callback) {
        createApi(dns).getCategories(username, password, action).enqueue(new ResultCallback(callback, 0));
    }

    /** Delivers a List of LiveStream. */
    public void fetchLiveStreams(String dns, String username, String password, ActionCallback callback) {
        createApi(dns).getLiveStreams(username, password, "get_live_streams").enqueue(new ResultCallback(callback, 0));
    }

    /** Delivers a List of VodStream. */
    public void fetchVodStreams(String dns, String username, String password, ActionCallback callback) {
        createApi(dns).getVodStreams(username, password, "get_vod_streams").enqueue(new ResultCallback(callback, 0));
    }

    /** Delivers a List of SeriesStream. */
    public void fetchSeries(String dns, String username, String password, ActionCallback callback) {
        createApi(dns).getSeries(username, password, "get_series").enqueue(new ResultCallback(callback, 0));
    }

    /** Delivers a VodInfoResponse. */
    public void fetchVodInfo(String dns, String username, String password, int vodId, ActionCallback callback) {
        createApi(dns).getVodInfo(username, password, "get_vod_info", vodId).enqueue(new ResultCallback(callback, 0));
    }

    /** Delivers a SeriesInfoResponse. */
    public void fetchSeriesInfo(String dns, String username, String password, int seriesId, ActionCallback callback) {
        createApi(dns).getSeriesInfo(username, password, "get_series_info", seriesId).enqueue(new ResultCallback(callback, 0));
    }

    /** The channel's short EPG; delivers an EpgResponse. */
    public void fetchProgramme(String dns, String username, String password, int streamId, ActionCallback callback) {
        createApi(dns).getShortEpg(username, password, "get_short_epg", streamId).enqueue(new ResultCallback(callback, 0));
    }

    // Panel

    /**
     * Delivers a ConfigResponse. The support, football, download and notification settings it
     * carries are kept in ChannelCache first.
     */
    public void fetchAppConfig(Integer resellerCode, String packageName, String deviceId, ActionCallback callback) {
        defaultApi().getAppConfig("get_app_config", resellerCode, packageName, deviceId)
                .enqueue(new ResultCallback(new ConfigStoring(callback), 0));
    }

    /** The device's status and billing data, or with a code the login by code; delivers a MacResponse. */
    public void fetchDeviceInfo(Integer mode, String deviceId, String code, ActionCallback callback) {
        defaultApi().authenticate("authenticate", mode, deviceId, code).enqueue(new ResultCallback(callback, 0));
    }

    /** Sends a problem report; delivers Boolean.TRUE once the panel has accepted it. */
    public void reportProblem(String deviceId, int contentId, String contentTitle, String problem, String type, ActionCallback callback) {
        defaultApi().reportProblem("report_problem", deviceId, contentId, contentTitle, problem, type).enqueue(new ResultCallback(callback, 25));
    }

    /** Delivers a List of FixtureItem. */
    public void fetchCfcFixtures(String apiKey, ActionCallback callback) {
        defaultApi().getCfcFixtures(apiKey).enqueue(new ResultCallback(callback, 0));
    }

    /** Keeps the config's settings in ChannelCache, then hands the response on. */
    static final class ConfigStoring implements ActionCallback {
        final ActionCallback next;

        ConfigStoring(ActionCallback next) {
            this.next = next;
        }

        @Override
        public Object invoke(Object value) {
            if (value != null) {
                ChannelCache.applyConfig((ConfigResponse) value);
            }
            return next.invoke(value);
        }
    }

    // Text helpers

    /** Lower case (Locale.ROOT) without accents, trimmed: "São Paulo " gives "sao paulo". */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return decomposed.toLowerCase(Locale.ROOT).trim();
    }

    /**
     * A normalized channel name without quality tags and without anything but letters and digits:
     * "espn 2 fhd" gives "espn2".
     */
    public static String simplify(String text) {
        String s = normalize(text).replaceAll("\\b(fhd|uhd|hd|sd|4k|h265|hevc)\\b", " ");
        return s.replaceAll("[^a-z0-9]", "");
    }

    /** A normalized name with punctuation turned into single spaces: "Atlético-MG" gives "atletico mg". */
    public static String normalizeName(String text) {
        return normalize(text).replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** Decodes the base64 text the EPG sends; text that is not base64 comes back unchanged. */
    public static String decodeBase64(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
