/*
 * Stand-in for the app's back ends and Google's geocoding API: neither can be reached here, so this
 * small HTTP server (JDK com.sun.net.httpserver, on localhost, port 8765 as in res/values/strings.xml)
 * answers the app's requests from the plain data files in stubs/server/data/:
 *   GET /config[?lat=&lng=]           configuration (config.json; with lat/lng a tile for the nearest store)
 *   GET /stores?lat=&lng=             stores within radius_miles (stores.json), nearest first, distance in miles
 *   GET /geocode/json?address=&key=   the address matched against places.json (one, several, partial, none)
 *   GET /pictures?page=N              a page of pictures (pictures.json)
 *   GET /messages/<id>/body           a message body (message.html), basic credentials required
 *   GET /img/<name>.png               a solid PNG (size and colour from images.json)
 *   GET /pages/<name>                 an HTML page (pages.json; store-<id>.html from stores.json)
 *   GET|HEAD /video/<name>            a video, a redirect or a page (video.json)
 *   GET /resolver/payoff?id=          the scanner's payoff page for a payload id
 *   GET /resolver/report?token=       takes the scanner's action report
 * The data directory is the system property "standin.data", else <project.dir>/stubs/server/data.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {

    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final File dataDir;
    private HttpServer http;
    private ExecutorService executor;
    private String base;

    private StandInServer() {
        String dir = System.getProperty("standin.data");
        dataDir = dir != null ? new File(dir)
                : new File(System.getProperty("project.dir", "."), "stubs/server/data");
    }

    /** Starts a server listening on localhost:port and returns it. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.base = "http://localhost:" + server.http.getAddress().getPort();
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StandInServer server = start(port);
        System.out.println("Stand-in server on " + server.base + "/ (data: " + server.dataDir + ")");
        Thread.currentThread().join(); // runs until killed
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(ex, 405, "text/plain", "method not allowed");
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/config")) {
                config(ex, q);
            } else if (path.equals("/stores")) {
                stores(ex, q);
            } else if (path.equals("/geocode/json")) {
                geocode(ex, q);
            } else if (path.equals("/pictures")) {
                pictures(ex, q);
            } else if (path.matches("/messages/[A-Za-z0-9_.-]+/body")) {
                message(ex, path.split("/")[2]);
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                image(ex, path.substring(5, path.length() - 4));
            } else if (path.startsWith("/pages/")) {
                page(ex, path.substring(7));
            } else if (path.startsWith("/video/")) {
                video(ex, path.substring(7));
            } else if (path.equals("/resolver/payoff")) {
                payoff(ex, q);
            } else if (path.equals("/resolver/report")) {
                report(ex, q);
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (IllegalArgumentException e) {
            send(ex, 400, "application/json", error(e.getMessage()));
        } catch (Exception e) {
            send(ex, 500, "application/json", error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---- /config

    private void config(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject config = read("config.json").getAsJsonObject();
        if (q.containsKey("lat") || q.containsKey("lng")) {
            List<JsonObject> near = storesNear(number(q, "lat"), number(q, "lng"));
            if (!near.isEmpty()) {
                JsonObject store = near.get(0);
                JsonObject tile = new JsonObject();
                tile.addProperty("image", base + "/img/tile-store.png");
                tile.addProperty("title", store.get("store_name").getAsString());
                tile.addProperty("link", base + "/pages/store-" + store.get("store_id").getAsString() + ".html");
                config.getAsJsonArray("tiles").add(tile);
            }
        }
        send(ex, 200, "application/json", config.toString());
    }

    // ---- /stores

    private void stores(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject store : storesNear(number(q, "lat"), number(q, "lng"))) {
            list.add(store);
        }
        JsonObject result = new JsonObject();
        result.add("taldedex_locations", list);
        send(ex, 200, "application/json", result.toString());
    }

    /** The stores within radius_miles of the point, each with its distance, nearest first. */
    private List<JsonObject> storesNear(double lat, double lng) throws IOException {
        JsonObject data = read("stores.json").getAsJsonObject();
        double radius = data.get("radius_miles").getAsDouble();
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject();
            double d = distanceMiles(lat, lng, store.get("lat").getAsDouble(), store.get("lng").getAsDouble());
            if (d <= radius) {
                store.addProperty("distance", Math.round(d * 100) / 100.0);
                near.add(store);
            }
        }
        near.sort(Comparator.comparingDouble(s -> s.get("distance").getAsDouble()));
        return near;
    }

    /** Haversine great-circle distance. */
    static double distanceMiles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }

    // ---- /geocode/json

    /**
     * A place matches when the address names its city (all the city's words) or its zip. It is a full
     * match when every word of the address belongs to the place (city, state, state name, zip,
     * country), else a partial match. Full matches are answered if any, else partial ones
     * (partial_match true), else ZERO_RESULTS.
     */
    private void geocode(HttpExchange ex, Map<String, String> q) throws IOException {
        // The key parameter is never read, so a request with any key or none is answered; Google's
        // geocoding API answers a missing or invalid key with status REQUEST_DENIED.
        String address = q.get("address");
        if (address == null || address.trim().isEmpty()) {
            JsonObject result = new JsonObject();
            result.add("results", new JsonArray());
            result.addProperty("status", "INVALID_REQUEST");
            send(ex, 400, "application/json", result.toString());
            return;
        }
        Set<String> words = words(address);
        JsonArray full = new JsonArray();
        JsonArray partial = new JsonArray();
        for (JsonElement e : read("places.json").getAsJsonArray()) {
            JsonObject place = e.getAsJsonObject();
            String city = place.get("city").getAsString();
            String state = place.get("state").getAsString();
            String zip = place.get("zip").getAsString();
            // A place is found only through its city words or its zip, unlike Google's geocoder,
            // which also resolves streets and landmarks; an address with neither, such as a bare
            // street address, gives ZERO_RESULTS here.
            if (!words.containsAll(words(city)) && !words.contains(zip)) {
                continue;
            }
            Set<String> known = words(city + " " + state + " " + place.get("state_name").getAsString()
                    + " " + zip + " usa us");
            boolean isPartial = !known.containsAll(words);

            JsonObject location = new JsonObject();
            location.add("lat", place.get("lat"));
            location.add("lng", place.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            // Each result carries only formatted_address, geometry.location and, for partial
            // matches, partial_match; Google's results also hold address_components, place_id,
            // types and more geometry fields.
            result.addProperty("formatted_address", city + ", " + state + " " + zip + ", USA");
            result.add("geometry", geometry);
            if (isPartial) {
                result.addProperty("partial_match", true);
                partial.add(result);
            } else {
                full.add(result);
            }
        }
        JsonArray results = full.size() > 0 ? full : partial;
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        send(ex, 200, "application/json", answer.toString());
    }

    private static Set<String> words(String s) {
        Set<String> words = new HashSet<>(Arrays.asList(s.toLowerCase().split("[^a-z0-9]+")));
        words.remove("");
        return words;
    }

    // ---- /pictures

    private void pictures(HttpExchange ex, Map<String, String> q) throws IOException {
        int page;
        try {
            page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("page must be a number");
        }
        if (page < 1) {
            throw new IllegalArgumentException("page starts at 1");
        }
        JsonObject data = read("pictures.json").getAsJsonObject();
        int size = data.get("page_size").getAsInt();
        JsonArray all = data.getAsJsonArray("pictures");
        JsonArray pictures = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, all.size()); i++) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", base + "/img/" + all.get(i).getAsString() + ".png");
            JsonObject images = new JsonObject();
            images.add("thumbnail", thumbnail);
            JsonObject picture = new JsonObject();
            picture.add("images", images);
            pictures.add(picture);
        }
        JsonObject result = new JsonObject();
        result.add("pictures", pictures);
        result.addProperty("page", page);
        result.addProperty("total_pages", (all.size() + size - 1) / size);
        send(ex, 200, "application/json", result.toString());
    }

    // ---- /messages/<id>/body

    private void message(HttpExchange ex, String id) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] credentials = null;
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()),
                        StandardCharsets.UTF_8).split(":", 2);
            } catch (IllegalArgumentException e) {
                credentials = null;
            }
        }
        if (credentials == null || credentials.length != 2 || credentials[0].isEmpty() || credentials[1].isEmpty()) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"messages\"");
            send(ex, 401, "text/plain", "credentials required");
            return;
        }
        String body = new String(Files.readAllBytes(new File(dataDir, "message.html").toPath()),
                StandardCharsets.UTF_8);
        send(ex, 200, "text/html; charset=utf-8", body.replace("{id}", id));
    }

    // ---- /img/<name>.png

    private void image(HttpExchange ex, String name) throws IOException {
        JsonElement spec = read("images.json").getAsJsonObject().get(name);
        if (spec == null) {
            send(ex, 404, "text/plain", "no image " + name);
            return;
        }
        JsonArray a = spec.getAsJsonArray();
        send(ex, 200, "image/png", png(a.get(0).getAsInt(), a.get(1).getAsInt(),
                Integer.parseInt(a.get(2).getAsString(), 16)));
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0); // no filter
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(header);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- /pages/<name>

    private void page(HttpExchange ex, String name) throws IOException {
        String title = null;
        String body = null;
        JsonElement page = read("pages.json").getAsJsonObject().get(name);
        if (page != null) {
            title = page.getAsJsonObject().get("title").getAsString();
            body = page.getAsJsonObject().get("body").getAsString();
        } else if (name.matches("store-.+\\.html")) {
            String id = name.substring(6, name.length() - 5);
            for (JsonElement e : read("stores.json").getAsJsonObject().getAsJsonArray("stores")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("store_id").getAsString().equals(id)) {
                    title = s.get("store_name").getAsString();
                    body = "<p>" + s.get("address_line_1").getAsString() + " " + s.get("address_line_2").getAsString()
                            + "<br>" + s.get("city").getAsString() + ", " + s.get("state").getAsString() + " "
                            + s.get("zip").getAsString() + "<br>" + s.get("phone").getAsString() + "</p>";
                }
            }
        }
        if (title == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><head><title>Not found</title></head><body>Not found</body></html>");
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
    }

    // ---- /resolver

    private void payoff(HttpExchange ex, Map<String, String> q) throws IOException {
        String id = q.get("id");
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("id is required");
        }
        String html = id.replace("&", "&amp;").replace("<", "&lt;");
        send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + html + "</title></head><body><h1>"
                + html + "</h1><p>The content behind this code.</p></body></html>");
    }

    private void report(HttpExchange ex, Map<String, String> q) throws IOException {
        String token = q.get("token");
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("token is required");
        }
        System.out.println("Stand-in server: action reported: " + token);
        send(ex, 200, "text/plain", "reported " + token);
    }

    // ---- /video/<name>

    private void video(HttpExchange ex, String name) throws IOException {
        JsonElement e = read("video.json").getAsJsonObject().get(name);
        if (e == null) {
            send(ex, 404, "text/plain", "no video " + name);
            return;
        }
        JsonObject v = e.getAsJsonObject();
        if (v.has("location")) {
            ex.getResponseHeaders().set("Location", base + v.get("location").getAsString());
            send(ex, v.get("status").getAsInt(), "text/plain", "moved");
        } else {
            // The clip's bytes are not shipped: the type is what the app probes.
            send(ex, 200, v.get("type").getAsString(), "");
        }
    }

    // ---- helpers

    private JsonElement read(String file) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, file).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        if (raw == null || raw.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> q = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                throw new IllegalArgumentException("bad query: " + raw);
            }
        }
        return q;
    }

    private static double number(Map<String, String> q, String name) {
        try {
            return Double.parseDouble(q.get(name).replace(',', '.'));
        } catch (NullPointerException | NumberFormatException e) {
            throw new IllegalArgumentException(name + " must be a number");
        }
    }

    private static String error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return new Gson().toJson(o);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
