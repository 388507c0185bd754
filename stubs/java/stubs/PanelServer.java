// Stand-in, not part of the app: the app's own panel server. api.php answers the app config, the
// device status / login by code (a licence server: this stand-in always refuses, "active":false),
// resolved feedbacks, retro games and stores posted problem reports; sports-imperio.php answers the
// football fixtures; /roms/ serves small ROM files. Data: stubs/data/panel.json.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

final class PanelServer implements HttpHandler {

    private final StubServers stubs;
    private final String base;
    /** The devices already told of the resolved reports: the panel tells each device once. */
    private final Set<String> told = ConcurrentHashMap.newKeySet();

    PanelServer(StubServers stubs, String base) {
        this.stubs = stubs;
        this.base = base;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = stubs.log(ex, base);
            String path = StubServers.path(ex);
            if (path.equals("/api.php")) {
                api(ex, params);
            } else if (path.equals("/sports-imperio.php")) {
                StubServers.sendJson(ex, fixtures());
            } else if (path.startsWith("/roms/")) {
                rom(ex, path);
            } else if (!StubServers.serveImage(ex, path)) {
                StubServers.notFound(ex);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject data() {
        return stubs.panel;
    }

    private void api(HttpExchange ex, Map<String, String> p) throws IOException {
        String action = p.getOrDefault("action", "");
        switch (action) {
            case "get_app_config":
                StubServers.sendJson(ex, data().get("config"));
                return;
            case "authenticate": {
                // Licence server: the device is never active, whatever the data or the code say.
                // The billing data and message still come back, as the app stores them.
                JsonObject status = data().getAsJsonObject("device").deepCopy();
                status.addProperty("active", false);
                StubServers.sendJson(ex, status);
                return;
            }
            case "get_resolved_feedbacks":
                StubServers.sendJson(ex, told.add(p.getOrDefault("device_id", "")) ? data().get("resolved_feedbacks") : new JsonArray());
                return;
            case "u_get_retro_games": {
                String platform = p.get("categoria");
                JsonArray games = new JsonArray();
                for (JsonElement e : data().getAsJsonArray("retro_games")) {
                    if (platform == null || e.getAsJsonObject().get("categoria").getAsString().equalsIgnoreCase(platform)) {
                        games.add(e);
                    }
                }
                StubServers.sendJson(ex, games);
                return;
            }
            case "report_problem": {
                stubs.reports.add(p);
                JsonObject ok = new JsonObject();
                ok.addProperty("success", true);
                StubServers.sendJson(ex, ok);
                return;
            }
            default:
                StubServers.send(ex, 400, "application/json", "{\"success\":false}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The data's fixtures, each kick-off placed "kickoff_in_minutes" from now (São Paulo time). */
    private JsonArray fixtures() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        long now = System.currentTimeMillis() / 60000L * 60000L;
        JsonArray out = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("fixtures")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            long kickoff = now + item.remove("kickoff_in_minutes").getAsLong() * 60000L;
            JsonObject fixture = item.getAsJsonObject("fixture");
            fixture.addProperty("date", format.format(new Date(kickoff)));
            fixture.addProperty("timestamp", kickoff / 1000L);
            out.add(item);
        }
        return out;
    }

    /** /roms/<file>: a small generated file for a file that a retro game's url names. */
    private void rom(HttpExchange ex, String path) throws IOException {
        for (JsonElement e : data().getAsJsonArray("retro_games")) {
            if (e.getAsJsonObject().get("url").getAsString().equals(base + path)) {
                byte[] body = new byte[2048];
                byte[] name = ("stand-in ROM " + path).getBytes(StandardCharsets.UTF_8);
                System.arraycopy(name, 0, body, 0, name.length);
                StubServers.send(ex, 200, "application/octet-stream", body);
                return;
            }
        }
        StubServers.notFound(ex);
    }
}
