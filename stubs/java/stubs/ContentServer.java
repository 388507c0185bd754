// Stand-in, not part of the app: the Xtream-style content server the user logs in to. It answers
// player_api.php (login, categories, streams by category, movie and series info, short EPG) and
// serves a live MPEG-TS at /live and small bodies at /movie and /series, all from stubs/data/content.json.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Answers Xtream-style player_api.php calls and stream URLs from the shared JSON data and request
 * log in StubServers. Unlike a real Xtream server, a successful login answers only user_info, with
 * status, exp_date and auth, and carries no server_info block.
 */
final class ContentServer implements HttpHandler {

    private final StubServers stubs;
    private final String base;

    ContentServer(StubServers stubs, String base) {
        this.stubs = stubs;
        this.base = base;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = stubs.log(ex, base);
            String path = StubServers.path(ex);
            if (path.equals("/player_api.php")) {
                playerApi(ex, params);
            } else if (!StubServers.serveImage(ex, path)) {
                stream(ex, path);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject data() {
        return stubs.content;
    }

    private boolean loggedIn(String user, String pass) {
        JsonObject account = stubs.account();
        return account.get("username").getAsString().equals(user) && account.get("password").getAsString().equals(pass);
    }

    private void playerApi(HttpExchange ex, Map<String, String> p) throws IOException {
        if (!loggedIn(p.get("username"), p.get("password"))) {
            // Xtream's answer to a failed login, whatever the action
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("auth", 0);
            JsonObject failed = new JsonObject();
            failed.add("user_info", userInfo);
            StubServers.sendJson(ex, failed);
            return;
        }
        String action = p.getOrDefault("action", "");
        String category = p.get("category_id");
        switch (action) {
            case "":
                StubServers.sendJson(ex, login());
                return;
            case "get_live_categories":
                StubServers.sendJson(ex, data().get("live_categories"));
                return;
            case "get_vod_categories":
                StubServers.sendJson(ex, data().get("vod_categories"));
                return;
            case "get_series_categories":
                StubServers.sendJson(ex, data().get("series_categories"));
                return;
            case "get_live_streams":
                StubServers.sendJson(ex, list("live_streams", category));
                return;
            case "get_vod_streams":
                StubServers.sendJson(ex, list("vod_streams", category));
                return;
            case "get_series":
                StubServers.sendJson(ex, list("series", category));
                return;
            case "get_vod_info":
                StubServers.sendJson(ex, vodInfo(find("vod_streams", "stream_id", p.get("vod_id"))));
                return;
            case "get_series_info":
                StubServers.sendJson(ex, seriesInfo(find("series", "series_id", p.get("series_id"))));
                return;
            case "get_short_epg":
                StubServers.sendJson(ex, shortEpg(p.get("stream_id")));
                return;
            default:
                StubServers.sendJson(ex, new JsonArray());
        }
    }

    private JsonObject login() {
        JsonObject account = stubs.account();
        JsonObject userInfo = new JsonObject();
        for (String field : new String[]{"status", "exp_date"}) {
            userInfo.add(field, account.get(field));
        }
        userInfo.addProperty("auth", 1);
        JsonObject answer = new JsonObject();
        answer.add("user_info", userInfo);
        return answer;
    }

    /** The items of one list, only those of the category when one is given. */
    private JsonArray list(String key, String category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data().getAsJsonArray(key)) {
            if (category == null || category.isEmpty() || e.getAsJsonObject().get("category_id").getAsString().equals(category)) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonObject find(String key, String idField, String id) {
        for (JsonElement e : data().getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(idField).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A real Xtream get_vod_info answer also carries a movie_data object. This one gives only
     * info, with name, movie_image and plot copied from the stream entry, or an empty object for
     * an unknown id.
     */
    private JsonObject vodInfo(JsonObject vod) {
        JsonObject answer = new JsonObject();
        if (vod == null) {
            return answer;
        }
        JsonObject info = new JsonObject();
        info.add("name", vod.get("name"));
        info.add("movie_image", vod.get("stream_icon"));
        info.add("plot", vod.get("plot"));
        answer.add("info", info);
        return answer;
    }

    /** Seasons and episodes come from the series' "seasons" list of episode counts. */
    private JsonObject seriesInfo(JsonObject series) {
        JsonObject answer = new JsonObject();
        if (series == null) {
            return answer;
        }
        JsonObject episodes = new JsonObject();
        JsonArray counts = series.getAsJsonArray("seasons");
        for (int s = 1; s <= counts.size(); s++) {
            int count = counts.get(s - 1).getAsInt();
            JsonArray list = new JsonArray();
            for (int e = 1; e <= count; e++) {
                JsonObject episode = new JsonObject();
                episode.addProperty("id", String.valueOf(episodeId(series, s, e)));
                episode.addProperty("episode_num", e);
                episode.addProperty("title", series.get("name").getAsString() + " - T" + s + "E" + e);
                episode.add("container_extension", series.get("container_extension"));
                list.add(episode);
            }
            episodes.add(String.valueOf(s), list);
        }
        answer.add("info", series);
        answer.add("episodes", episodes);
        return answer;
    }

    private static int episodeId(JsonObject series, int season, int episode) {
        return series.get("series_id").getAsInt() * 100 + season * 10 + episode;
    }

    /** Programme titles of one channel, an hour each, the first begun half an hour ago; titles base64. */
    private JsonObject shortEpg(String streamId) {
        JsonArray listings = new JsonArray();
        JsonArray programmes = data().getAsJsonObject("epg").getAsJsonArray(String.valueOf(streamId));
        if (programmes != null) {
            long start = (System.currentTimeMillis() / 60000L - 30L) * 60000L;
            for (JsonElement programme : programmes) {
                long end = start + 3600000L;
                JsonObject item = new JsonObject();
                item.addProperty("title", base64(programme.getAsString()));
                item.addProperty("start_timestamp", String.valueOf(start / 1000L));
                item.addProperty("stop_timestamp", String.valueOf(end / 1000L));
                listings.add(item);
                start = end;
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("epg_listings", listings);
        return answer;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** /live|movie|series/<user>/<pass>/<id>.<ext>: a small body for a known id of the right kind. */
    private void stream(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length != 5 || parts[4].indexOf('.') < 0) {
            StubServers.notFound(ex);
            return;
        }
        if (!loggedIn(parts[2], parts[3])) {
            StubServers.send(ex, 401, "text/plain", "invalid credentials".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String id = parts[4].substring(0, parts[4].indexOf('.'));
        boolean known;
        switch (parts[1]) {
            case "live":
                // Besides an unknown id, a live id listed in downStreams also gets 404 here, so a
                // test can make one channel fail while the rest still play.
                known = find("live_streams", "stream_id", id) != null && !stubs.downStreams.contains(Integer.valueOf(id));
                break;
            case "movie":
                known = find("vod_streams", "stream_id", id) != null;
                break;
            case "series":
                known = isEpisode(id);
                break;
            default:
                known = false;
        }
        if (!known) {
            StubServers.notFound(ex);
            return;
        }
        if (parts[1].equals("live")) {
            // A real channel carries audio and video. This body is an MPEG-TS with only an ID3
            // metadata track, so a player opens it without decoding any media.
            liveStream(ex);
        } else {
            // Movie and episode files are a short text naming the path, sent as video/mp4. No real
            // media file is served, so playback of them cannot start in a real decoder.
            StubServers.send(ex, 200, "video/mp4", ("stand-in media " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean isEpisode(String id) {
        for (JsonElement e : data().getAsJsonArray("series")) {
            JsonObject series = e.getAsJsonObject();
            JsonArray counts = series.getAsJsonArray("seasons");
            for (int s = 1; s <= counts.size(); s++) {
                for (int n = 1; n <= counts.get(s - 1).getAsInt(); n++) {
                    if (String.valueOf(episodeId(series, s, n)).equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A live MPEG-TS channel: PAT, PMT and one ID3 timed-metadata track (a track the player reads
     * without a codec), one empty tag a second. The first 30 s come at once, then one tag a second
     * until the player hangs up: like a live channel, it never ends.
     */
    private static void liveStream(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "video/mp2t");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(packet(0, 0, section(0x00, new int[] {0, 1, 0xE1, 0x00})));
            out.write(packet(0x100, 0, section(0x02, new int[] {0xE1, 0x01, 0xF0, 0, 0x15, 0xE1, 0x01, 0xF0, 0})));
            for (int second = 0; ; second++) {
                long pts = second * 90000L;
                int[] pes = {0, 0, 1, 0xBD, 0, 18, 0x84, 0x80, 5, (int) (0x21 | ((pts >> 29) & 0x0E)), (int) (pts >> 22),
                        (int) ((pts >> 14) | 1), (int) (pts >> 7), (int) ((pts << 1) | 1), 'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0};
                out.write(packet(0x101, second, pes));
                if (second >= 30) {
                    out.flush();
                    Thread.sleep(1000);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the player hung up, or the stand-in stops
        }
    }

    /** A PSI section with its pointer field, header and MPEG-2 CRC-32, for table id 0 (PAT) or 2 (PMT). */
    private static int[] section(int tableId, int[] body) {
        int[] s = new int[body.length + 13];
        int length = body.length + 9;
        int[] head = {0, tableId, 0xB0 | (length >> 8), length & 0xFF, 0, 1, 0xC1, 0, 0};
        System.arraycopy(head, 0, s, 0, head.length);
        System.arraycopy(body, 0, s, head.length, body.length);
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < s.length - 4; i++) {
            crc ^= (s[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            s[s.length - 4 + i] = crc >>> (24 - 8 * i);
        }
        return s;
    }

    /** One 188-byte packet starting a payload unit on the pid, filled up with 0xFF. */
    private static byte[] packet(int pid, int counter, int[] payload) {
        byte[] p = new byte[188];
        java.util.Arrays.fill(p, (byte) 0xFF);
        p[0] = 0x47;
        p[1] = (byte) (0x40 | (pid >> 8));
        p[2] = (byte) pid;
        p[3] = (byte) (0x10 | (counter & 0x0F));
        for (int i = 0; i < payload.length; i++) {
            p[4 + i] = (byte) payload[i];
        }
        return p;
    }
}
