// Stand-in, not part of the app: runs the two outside servers the app talks to, the content
// server (Xtream-style player_api.php and stream files, ContentServer) and the app's panel server
// (config, device status, reports, football, retro games, PanelServer), on 127.0.0.1, from the
// JSON files in stubs/data. It logs every request and keeps every posted report for tests.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServers {

    /** One request as a stand-in received it: url is the server's base + path (+ "?" + query). */
    public static final class Request {
        public final String method;
        public final String url;
        public final Map<String, String> params;

        Request(String method, String url, Map<String, String> params) {
            this.method = method;
            this.url = url;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + url + (method.equals("POST") ? " " + params : "");
        }
    }

    static final Gson GSON = new Gson();

    /** Every request both servers received, in order. */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    /** Every problem report posted to the panel (api.php action=report_problem): its form fields. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    /** Live stream ids whose stream answers 404, so tests can make a channel fail. */
    public final Set<Integer> downStreams = Collections.synchronizedSet(new HashSet<>());
    /** stubs/data/content.json with the account, catalogue and EPG (editable by tests). */
    public JsonObject content;
    /** stubs/data/panel.json with config, device status, fixtures and retro games (editable). */
    public JsonObject panel;

    private HttpServer contentServer;
    private HttpServer panelServer;
    private ExecutorService executor;
    private String contentUrl;
    private String panelUrl;

    /** Both servers on free ports of 127.0.0.1. */
    public static StubServers start() throws IOException {
        return start(0, 0);
    }

    /** Port 0 picks a free port. The data folder is the system property stubs.data, else stubs/data. */
    public static StubServers start(int contentPort, int panelPort) throws IOException {
        StubServers stubs = new StubServers();
        stubs.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        stubs.contentServer = HttpServer.create(new InetSocketAddress("127.0.0.1", contentPort), 0);
        stubs.panelServer = HttpServer.create(new InetSocketAddress("127.0.0.1", panelPort), 0);
        stubs.contentUrl = "http://127.0.0.1:" + stubs.contentServer.getAddress().getPort();
        stubs.panelUrl = "http://127.0.0.1:" + stubs.panelServer.getAddress().getPort() + "/";
        stubs.reload();
        stubs.contentServer.createContext("/", new ContentServer(stubs, stubs.contentUrl));
        stubs.panelServer.createContext("/", new PanelServer(stubs, stubs.panelUrl.substring(0, stubs.panelUrl.length() - 1)));
        stubs.contentServer.setExecutor(stubs.executor);
        stubs.panelServer.setExecutor(stubs.executor);
        stubs.contentServer.start();
        stubs.panelServer.start();
        return stubs;
    }

    /** The content server's address as typed at login (the "DNS"), without a trailing slash. */
    public String contentUrl() {
        return contentUrl;
    }

    /** The panel's base URL, with a trailing slash, in place of https://backend.example/. */
    public String panelUrl() {
        return panelUrl;
    }

    public void stop() {
        contentServer.stop(0);
        panelServer.stop(0);
        executor.shutdownNow();
    }

    /** True when a request's url, with or without its query, equals the given url. */
    public boolean received(String url) {
        synchronized (requests) {
            for (Request r : requests) {
                if (r.url.equals(url) || r.url.split("\\?", 2)[0].equals(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The account answered for the data's username and password. */
    public JsonObject account() {
        return content.getAsJsonObject("account");
    }

    /** Reads both data files again, dropping the edits made since. */
    public void reload() throws IOException {
        Path dir = Paths.get(System.getProperty("stubs.data", "stubs/data"));
        content = load(dir.resolve("content.json"));
        panel = load(dir.resolve("panel.json"));
        // The account stays valid: its expiry is always some days after the start; without a
        // number of days it has no expiry date
        JsonObject account = content.getAsJsonObject("account");
        if (account.has("expires_in_days")) {
            long days = account.get("expires_in_days").getAsLong();
            account.addProperty("exp_date", String.valueOf(System.currentTimeMillis() / 1000L + days * 86400L));
        }
    }

    /**
     * Sets one value of the panel data, for tests whose class loader cannot share Gson's types:
     * path "device.retro_enabled", value as JSON text; null removes it.
     */
    public void setPanel(String path, String json) {
        String[] keys = path.split("\\.");
        JsonObject parent = panel;
        for (int i = 0; i < keys.length - 1; i++) {
            parent = parent.getAsJsonObject(keys[i]);
        }
        if (json == null) {
            parent.remove(keys[keys.length - 1]);
        } else {
            parent.add(keys[keys.length - 1], JsonParser.parseString(json));
        }
    }

    /** Flips the panel's suspension flag that the app config carries. */
    public void setSuspended(boolean suspended) {
        panel.getAsJsonObject("config").addProperty("suspended", suspended);
    }

    private JsonObject load(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        // Image and file URLs in the data point back at the stand-ins themselves
        text = text.replace("${content}", contentUrl).replace("${panel}", panelUrl.substring(0, panelUrl.length() - 1));
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Logs the request and returns its query and form fields. */
    Map<String, String> log(HttpExchange ex, String base) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        parseForm(query, params);
        if (ex.getRequestMethod().equals("POST")) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        requests.add(new Request(ex.getRequestMethod(), base + path(ex) + (query == null ? "" : "?" + query), params));
        return params;
    }

    static String path(HttpExchange ex) {
        return ex.getRequestURI().getPath();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void sendJson(HttpExchange ex, Object json) throws IOException {
        String text = json instanceof JsonElement ? json.toString() : GSON.toJson(json);
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A small solid-colour PNG for /img/<name>.png; the colour comes from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x202020;
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Serves /img/<name>.png; false for any other path. */
    static boolean serveImage(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path.substring(5)));
            return true;
        }
        return false;
    }

    /** Starts both stand-ins and runs until killed. Args: [contentPort [panelPort]], default free ports. */
    public static void main(String[] args) throws Exception {
        StubServers stubs = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        JsonObject account = stubs.account();
        System.out.println("content server (login DNS): " + stubs.contentUrl()
                + "  user " + account.get("username").getAsString() + " / " + account.get("password").getAsString());
        System.out.println("panel server (panel base URL): " + stubs.panelUrl());
        Thread.currentThread().join();
    }
}
