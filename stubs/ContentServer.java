/*
 * Reads the whole catalogue once, serves it on the loopback address, and answers each path from
 * it. A JSONException, or an unknown path, gives a 404 whose body is the text "null". Playlist and
 * bookmark ids are resolved in list order, and a repeated id is returned once for each time it
 * appears.
 */
package apps.skoutapp.skoutbox.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
            query.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath().substring(1), query);
        } catch (JSONException e) {
            body = null;
        }
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String answer(String path, Map<String, String> query) throws JSONException {
        JSONArray media = catalog.getJSONArray("media");
        List<JSONObject> found = new ArrayList<>();
        switch (path) {
            case "categories":
            case "livestreams":
                return catalog.getJSONArray(path).toString();
            case "user":
                return new JSONObject().put("user", catalog.getJSONObject("user")).toString();
            case "playlist":
            case "bookmarks":
                JSONArray ids = catalog.getJSONArray(path);
                for (int i = 0; i < ids.length(); i++)
                    for (int j = 0; j < media.length(); j++)
                        if (media.getJSONObject(j).getLong("id") == ids.getLong(i))
                            found.add(media.getJSONObject(j));
                return new JSONArray(found).toString();
            case "media":
                for (int j = 0; j < media.length(); j++) {
                    JSONObject item = media.getJSONObject(j);
                    boolean matches = item.getString("type").equals(query.getOrDefault("type", item.getString("type")));
                    for (String word : query.getOrDefault("q", "").toLowerCase().split(" "))
                        matches &= item.getString("title").toLowerCase().contains(word);
                    if (matches)
                        found.add(item);
                }
                if ("views".equals(query.get("sort")))
                    found.sort((a, b) -> Long.compare(b.optLong("views_count"), a.optLong("views_count")));
                return new JSONArray(found).toString();
            default:
                return null;
        }
    }
}
