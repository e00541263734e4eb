// Stand-in for the app's watch-face server (it cannot be had here): a small working replacement that
// answers the app's form POSTs and serves the preview images and .bin files beside it.
package watchfaces.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Every API call is a form POST to /api with an "oper" field; every reply is a JSON object with
 * "error". The faces, the face groups and the comments come from data.json beside this file and
 * live in memory while the server runs. GET /png/, /gif/ and /bin/ serve the files folder.
 */
public class StandInServer {
    /** The names this server gives the download and vote opers (the aggd1 and aggr1 resources). */
    public static final String REGISTER_DOWNLOAD = "registraDownload";
    public static final String REGISTER_VOTE = "registraVoto";

    private final Path folder;
    private final JsonArray faces;
    private final JsonArray groups;
    private final JsonArray comments;
    private HttpServer http;

    public StandInServer(Path folder) throws IOException {
        this.folder = folder;
        JsonObject data = JsonParser.parseString(Files.readString(folder.resolve("data.json"))).getAsJsonObject();
        faces = data.getAsJsonArray("watchfaces");
        groups = data.getAsJsonArray("groups");
        comments = data.getAsJsonArray("comments");
    }

    /** The server of this checkout, with its data fresh from the file. */
    public static StandInServer fromCheckout() throws IOException {
        return new StandInServer(Path.of("stubs", "server", "files"));
    }

    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api", this::api);
        http.createContext("/", this::file);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The face with this id, as the server holds it now, or null. */
    public synchronized JsonObject face(String id) {
        for (JsonElement face : faces) {
            if (face.getAsJsonObject().get("id").getAsString().equals(id)) {
                return face.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonArray comments() {
        return comments.deepCopy();
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject reply;
        try {
            reply = answer(form);
        } catch (RuntimeException e) {
            reply = new JsonObject();
        }
        if (!reply.has("error")) {
            reply.addProperty("error", true);
        }
        send(exchange, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    synchronized JsonObject answer(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        String oper = form.getOrDefault("oper", "");
        switch (oper) {
            case "leggiTutteConTagsGTS":
            case "leggiSolo50GTS": {
                String country = need(form, "id");
                JsonArray list = new JsonArray();
                for (JsonElement face : faces) {
                    if ((country.equals("AL") || face.getAsJsonObject().get("naz").getAsString().equals(country))
                            && (oper.equals("leggiTutteConTagsGTS") || list.size() < 50)) {
                        list.add(face.deepCopy());
                    }
                }
                reply.add("watchfaces", list);
                break;
            }
            case "leggiSingolaWFConTagsGTS": {
                JsonArray list = new JsonArray();
                JsonObject face = face(need(form, "id"));
                if (face != null) {
                    list.add(face.deepCopy());
                }
                reply.add("watchfaces", list);
                break;
            }
            case "getNomiFileBinAmazFit":
                reply.add("watchfaces", groups.deepCopy());
                break;
            case "getCommentiGTS": {
                String id = need(form, "id_watchface");
                JsonArray list = new JsonArray();
                for (JsonElement comment : comments) {
                    if (comment.getAsJsonObject().get("id_watchface").getAsString().equals(id)) {
                        list.add(comment.deepCopy());
                    }
                }
                reply.add("commenti", list);
                break;
            }
            case "invioTagGTS": {
                JsonObject face = existing(need(form, "id_watchface"));
                Set<String> tags = new LinkedHashSet<>();
                for (String source : new String[]{face.get("tags").getAsString(), need(form, "tags")}) {
                    for (String tag : source.split("_\\|_")) {
                        if (!tag.trim().isEmpty()) {
                            tags.add(tag.trim());
                        }
                    }
                }
                face.addProperty("tags", String.join("_|_", tags));
                break;
            }
            case "invioCommentoNuovaGestioneGTS": {
                JsonObject face = existing(need(form, "id_watchface"));
                JsonObject comment = new JsonObject();
                int id = 1;
                for (JsonElement other : comments) {
                    id = Math.max(id, other.getAsJsonObject().get("id_messaggio").getAsInt() + 1);
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                comment.addProperty("id_messaggio", id);
                comment.addProperty("id_watchface", face.get("id").getAsString());
                comment.addProperty("commento", need(form, "commento"));
                comment.addProperty("id_commento_padre", Integer.parseInt(need(form, "id_commento_padre")));
                comment.addProperty("data_ins", now);
                comments.add(comment);
                face.addProperty("duc", now);
                break;
            }
            case REGISTER_DOWNLOAD: {
                JsonObject face = existing(need(form, "id"));
                face.addProperty("dow", face.get("dow").getAsInt() + 1);
                break;
            }
            case REGISTER_VOTE: {
                JsonObject face = existing(need(form, "id"));
                int rating = (int) Float.parseFloat(need(form, "rating"));
                int previous = (int) Float.parseFloat(need(form, "voto_preced"));
                if (previous == 0) {
                    face.addProperty("cra", face.get("cra").getAsInt() + 1);
                }
                face.addProperty("sra", face.get("sra").getAsInt() - previous + rating);
                break;
            }
            default:
                return reply;
        }
        reply.addProperty("error", false);
        return reply;
    }

    private static String need(Map<String, String> form, String field) {
        String value = form.get(field);
        if (value == null) {
            throw new IllegalArgumentException("missing " + field);
        }
        return value;
    }

    private JsonObject existing(String id) {
        JsonObject face = face(id);
        if (face == null) {
            throw new IllegalArgumentException("no face " + id);
        }
        return face;
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = folder.resolve(path.substring(1)).normalize();
        if (!path.matches("/(png|gif|bin)/[^/]+") || !file.startsWith(folder) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, path.startsWith("/bin/") ? "application/octet-stream" : "image/" + path.substring(1, 4), Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
