// Stand-in for the app's remote API server, used by the tests and the start only.
package com.dorvaza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the app's form-posted API methods from data.json, and serves the PNGs in images/, on a
 * free loopback port. Started closed, it answers every method with status -1.
 */
public class ApiServer {

    /** Entries per page of every list method. */
    public static final int PAGE_SIZE = 4;

    private final HttpServer server;
    private final boolean closed;
    private final JSONObject data;
    private final String base;
    private final Map<String, String> categoryNames = new HashMap<>();

    private ApiServer(boolean closed) throws IOException, JSONException {
        this.closed = closed;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        data = new JSONObject(new String(resource("data.json"), StandardCharsets.UTF_8));
        for (JSONObject c : records("categories")) {
            categoryNames.put(c.getString("cid"), c.getString("category_name"));
        }
        server.createContext("/images/", this::serveImage);
        server.createContext("/", this::serveApi);
        server.start();
    }

    /** Starts a server on a free port; when closed, every method is refused. */
    public static ApiServer start(boolean closed) {
        try {
            return new ApiServer(closed);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot start the API stand-in", e);
        }
    }

    /** The address the app posts its forms to. */
    public String url() {
        return base + "/api.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void serveApi(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object answer = closed ? status("-1", "Unauthorised access: this app is not registered") : answer(form);
            send(ex, 200, "application/json; charset=utf-8", new JSONObject().put("HD_WALLPAPER", answer));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void serveImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/images/".length());
        byte[] png = resource("images/" + name);
        send(ex, png == null ? 404 : 200, png == null ? "text/plain" : "image/png", png == null ? "not found" : png);
    }

    private Object answer(Map<String, String> f) throws JSONException {
        String type = f.get("type");
        String text = f.get("search_text").toLowerCase(Locale.ROOT);
        List<JSONObject> walls = wallpapers(type, false);
        List<JSONObject> gifs = records("gifs", "gif_image");
        String method = f.get("method_name");
        String key = method.endsWith("most_viewed") ? "total_views" : method.endsWith("most_rated") ? "rate_avg" : "id";
        switch (method) {
            case "get_home":
                return new JSONObject()
                        .put("featured_wallpaper", new JSONArray(sort(wallpapers(type, true), "id")))
                        .put("latest_wallpaper", new JSONArray(sort(walls, "id")))
                        .put("popular_wallpaper", new JSONArray(sort(wallpapers(type, false), "total_views")))
                        .put("wallpaper_category", new JSONArray(categories(type)))
                        .put("wallpaper_colors", data.getJSONArray("colors"));
            case "get_category":
                return page(categories(type), f);
            case "get_latest":
            case "get_wallpaper_most_viewed":
            case "get_wallpaper_most_rated":
                return page(sort(walls, key), f);
            case "get_wallpaper":
                walls.removeIf(w -> !w.optString("cid").equals(f.get("cat_id")));
                return page(sort(walls, "id"), f);
            case "get_search":
                walls.removeIf(w -> !has(w, "wall_tags", text) && !has(w, "category_name", text));
                return page(sort(walls, "id"), f);
            case "get_latest_gif":
            case "get_gif_wallpaper_most_viewed":
            case "get_gif_wallpaper_most_rated":
                return page(sort(gifs, key), f);
            case "get_check_favorite":
                // The favourite GIFs among the comma-separated ids.
                String ids = "," + f.get("ids").replace(" ", "") + ",";
                gifs.removeIf(item -> !ids.contains("," + item.optString("id") + ","));
                return page(sort(gifs, "id"), f);
            case "get_search_gif":
                gifs.removeIf(g -> !has(g, "gif_tags", text));
                return page(sort(gifs, "id"), f);
            default:
                return status("0", "unknown method");
        }
    }

    /** Wallpapers of the given type as the app reads them. */
    private List<JSONObject> wallpapers(String type, boolean featuredOnly) throws JSONException {
        List<JSONObject> list = records("wallpapers", "wallpaper_image", "wallpaper_image_thumb");
        list.removeIf(w -> !type.equals(w.optString("wallpaper_type"))
                || (featuredOnly && !w.optBoolean("featured")));
        for (JSONObject w : list) {
            w.remove("featured");
            w.put("category_name", categoryNames.getOrDefault(w.getString("cid"), ""));
        }
        return list;
    }

    /** All categories, counting the wallpapers of the given type in each. */
    private List<JSONObject> categories(String type) throws JSONException {
        List<JSONObject> walls = wallpapers(type, false);
        List<JSONObject> list = records("categories", "category_image", "category_image_thumb");
        for (JSONObject c : list) {
            long count = walls.stream().filter(w -> w.optString("cid").equals(c.optString("cid"))).count();
            c.put("category_total_wall", String.valueOf(count));
        }
        return list;
    }

    /** Copies of the data file's records of a kind, their image file name turned into URLs under the given keys. */
    private List<JSONObject> records(String kind, String... imageKeys) throws JSONException {
        JSONArray all = data.getJSONArray(kind);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject record = new JSONObject(all.getJSONObject(i).toString());
            Object image = record.remove("image");
            for (String key : imageKeys) {
                record.put(key, base + "/images/" + image);
            }
            list.add(record);
        }
        return list;
    }

    /** Sorts by the numeric field, highest first; ties go to the higher id. */
    private static List<JSONObject> sort(List<JSONObject> list, String key) {
        Comparator<JSONObject> byKey = Comparator.comparingDouble(o -> Double.parseDouble(o.optString(key, "0")));
        list.sort(byKey.thenComparingDouble(o -> Double.parseDouble(o.optString("id", "0"))).reversed());
        return list;
    }

    private static boolean has(JSONObject item, String key, String lowerText) {
        return item.optString(key).toLowerCase(Locale.ROOT).contains(lowerText);
    }

    /** One page of the matches, each carrying the total as "num", then the status entry. */
    private static JSONArray page(List<JSONObject> items, Map<String, String> f) throws JSONException {
        // Page 0 (the app's request for all categories) is the first page.
        int page = Math.max(1, Integer.parseInt(f.get("page")));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            out.put(items.get(i).put("num", String.valueOf(items.size())));
        }
        return out.put(new JSONObject().put("success", "1").put("MSG", "ok"));
    }

    private static JSONArray status(String success, String message) throws JSONException {
        return new JSONArray().put(new JSONObject().put("success", success).put("MSG", message));
    }

    /** Parses a urlencoded form. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** Sends the bytes, or the text of any other body, in full. */
    private static void send(HttpExchange ex, int code, String contentType, Object answer) throws IOException {
        byte[] body = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
