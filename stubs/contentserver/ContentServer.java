/*
 * Stand-in for the app's content server, which can't be had here. It serves cat_list, get_latest
 * and get_jokes from stubs/jokes.json, newest first and PAGE_SIZE rows a page, and the images in
 * stubs/images/ that the rows name, on a free loopback port.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ContentServer {

    public static final int PAGE_SIZE = 10;
    private static final String TAG = "JOKES_APP";
    private static final Path DIR = Paths.get("stubs");

    private final JsonObject data;
    private final HttpServer server;

    public ContentServer() throws IOException {
        data = JsonParser.parseString(Files.readString(DIR.resolve("jokes.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api.php", this::api);
        server.createContext("/images/", this::image);
        server.start();
    }

    public String url() {
        return base() + "api.php";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private String imageUrl(JsonObject item, String key) {
        String name = item.get(key).getAsString();
        return name.isEmpty() ? "" : base() + "images/" + name;
    }

    private void api(HttpExchange exchange) throws IOException {
        JsonObject request;
        try {
            String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8), encoded = "";
            for (String pair : form.split("&")) {
                if (pair.startsWith("data=")) {
                    encoded = URLDecoder.decode(pair.substring(5), UTF_8);
                }
            }
            request = JsonParser.parseString(new String(Base64.getDecoder().decode(encoded), UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "data is not Base64 of a JSON object");
            return;
        }
        String method = request.has("method_name") ? request.get("method_name").getAsString() : "";
        int page = request.has("page") ? request.get("page").getAsInt() : 1;
        JsonObject reply = new JsonObject();
        if (method.equals("cat_list")) {
            JsonArray rows = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("categories")) {
                JsonObject category = element.getAsJsonObject(), row = new JsonObject();
                row.add("cid", category.get("cid"));
                row.add("category_name", category.get("category_name"));
                row.addProperty("category_image", imageUrl(category, "image"));
                row.addProperty("category_image_thumb", imageUrl(category, "image"));
                rows.add(row);
            }
            reply.add(TAG, rows);
        } else if (method.equals("get_latest")) {
            reply.add(TAG, jokes(null, page));
        } else if (method.equals("get_jokes") && request.has("cat_id")) {
            String catId = request.get("cat_id").getAsString();
            for (JsonElement element : data.getAsJsonArray("categories")) {
                if (element.getAsJsonObject().get("cid").getAsString().equals(catId)) {
                    reply.addProperty("banner_img", imageUrl(element.getAsJsonObject(), "banner"));
                    reply.addProperty("banner_thum_img", imageUrl(element.getAsJsonObject(), "banner"));
                }
            }
            if (!reply.has("banner_img")) {
                send(exchange, 404, "text/plain", "no category " + catId);
                return;
            }
            reply.add(TAG, jokes(catId, page));
        } else {
            send(exchange, 400, "text/plain", "unknown method_name " + method);
            return;
        }
        send(exchange, 200, "application/json", reply.toString());
    }

    /** The jokes of one category (all of them for null), newest first, one page of them. */
    private JsonArray jokes(String catId, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("jokes")) {
            JsonObject joke = element.getAsJsonObject();
            if (catId == null || joke.get("cat_id").getAsString().equals(catId)) {
                all.add(joke);
            }
        }
        all.sort(Comparator.comparingInt((JsonObject joke) -> joke.get("jokes_id").getAsInt()).reversed());
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            JsonObject joke = all.get(i), row = new JsonObject();
            row.add("jokes_id", joke.get("jokes_id"));
            row.add("jokes_tagline", joke.get("jokes_tagline"));
            row.add("jokes", joke.get("jokes"));
            row.addProperty("icon_img", imageUrl(joke, "icon"));
            row.addProperty("icon_thum_img", imageUrl(joke, "icon"));
            rows.add(row);
        }
        return rows;
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no image");
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
