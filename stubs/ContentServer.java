package apps.skoutapp.skoutbox.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's content server, which does not come with the code: plain HTTP on this
 * machine, GET only, answering from a catalogue JSON file by filtering and sorting it.
 * Paths: categories, livestreams, media (?type=, ?q=, ?sort=views), playlist, bookmarks, user.
 */
public class ContentServer {

    private final JSONObject catalog;
    private final HttpServer server;

    public ContentServer(File catalogFile, int port) throws IOException, JSONException {
        catalog = new JSONObject(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = null;
        try {
            body = answer(exchange.getRequestURI().getPath().substring(1), query(exchange.getRequestURI().getRawQuery()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> query) throws JSONException {
        switch (path) {
            case "categories":
            case "livestreams":
                return catalog.getJSONArray(path).toString();
            case "user":
                return new JSONObject().put("user", catalog.getJSONObject("user")).toString();
            case "playlist":
            case "bookmarks": {
                JSONArray ids = catalog.getJSONArray(path);
                List<JSONObject> found = new ArrayList<>();
                for (int i = 0; i < ids.length(); i++)
                    for (JSONObject media : media())
                        if (media.getLong("id") == ids.getLong(i))
                            found.add(media);
                return new JSONArray(found).toString();
            }
            case "media": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject media : media()) {
                    String title = media.getString("title").toLowerCase(Locale.ROOT);
                    boolean matches = !query.containsKey("type") || media.getString("type").equals(query.get("type"));
                    for (String word : query.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("\\s+"))
                        matches &= title.contains(word);
                    if (matches)
                        found.add(media);
                }
                if ("views".equals(query.get("sort")))
                    found.sort((a, b) -> Long.compare(b.optLong("views_count"), a.optLong("views_count")));
                return new JSONArray(found).toString();
            }
            default:
                return null;
        }
    }

    private List<JSONObject> media() throws JSONException {
        JSONArray all = catalog.getJSONArray("media");
        List<JSONObject> media = new ArrayList<>();
        for (int i = 0; i < all.length(); i++)
            media.add(all.getJSONObject(i));
        return media;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        return query;
    }
}
