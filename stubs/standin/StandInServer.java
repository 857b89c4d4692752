/*
 * Stand-in for the app's own server, which cannot be had here: a small HTTP server on 127.0.0.1 that
 * answers the endpoints the app's jobs call, with real behaviour over its own in-memory data, seeded
 * from standin/seed.json. Every answer is HTTP 200 with {"status", "message", "data"}, as the app reads it.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {

    /** Answers one endpoint: returns the answer's data, or throws {@link Refusal}. */
    public interface Route {
        JsonElement answer(Call call);
    }

    /** An answer with a status other than 200, and its message. */
    public static final class Refusal extends RuntimeException {
        final int status;
        final JsonElement data;

        public Refusal(int status, String message) {
            this(status, message, new JsonObject());
        }

        /** A refusal whose data has the shape the endpoint's answer model reads (a list, say). */
        public Refusal(int status, String message, JsonElement data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    /** A file as the answer (an export, a sample), sent as an attachment instead of the JSON envelope. */
    public static final class FileAnswer extends RuntimeException {
        final String name;
        final byte[] bytes;

        public FileAnswer(String name, byte[] bytes) {
            super(name);
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** One request: its form fields or query, JSON body, uploaded files, and the manager its token names. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public JsonObject body;
        /** The answer's message on success. */
        public String message = "Success";
        private final StandInServer server;

        Call(StandInServer server, String path) {
            this.server = server;
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null && body != null && body.has(name) && !body.get(name).isJsonNull()) {
                value = body.get(name).isJsonPrimitive() ? body.get(name).getAsString() : body.get(name).toString();
            }
            return value;
        }

        public String required(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw new Refusal(100, "Parameter missing: " + name);
            }
            return value;
        }

        /** The manager account whose access token the request carries; status 101 when none has it. */
        public JsonObject manager() {
            String token = param("access_token");
            if (token != null && token.startsWith("Bearer ")) {
                token = token.substring(7);
            }
            for (JsonElement each : server.data().getAsJsonArray("managers")) {
                JsonObject account = each.getAsJsonObject();
                if (token != null && token.equals(account.getAsJsonObject("data").get("app_access_token").getAsString())) {
                    return account;
                }
            }
            throw new Refusal(101, "Session expired. Please log in again.");
        }
    }

    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();
    /** The last call to each path, for tests that check a parameter the server does not store. */
    public final Map<String, Call> lastCalls = new java.util.concurrent.ConcurrentHashMap<>();
    private int nextId = 1000;

    private StandInServer(int port) throws IOException {
        try (InputStream seed = StandInServer.class.getResourceAsStream("/standin/seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Accounts.register(this);
        Chat.register(this);
        Tasks.register(this);
        TaskEdits.register(this);
        Agents.register(this);
        Customers.register(this);
        Merchants.register(this);
        Consignments.register(this);
        Settings.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The server's data, as tests and routes see it. */
    public JsonObject data() {
        return data;
    }

    /** Adds the top-level entries of another data file beside this class (e.g. "seed-tasks.json"). */
    public void seed(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name)) {
            JsonObject more = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : more.entrySet()) {
                data.add(entry.getKey(), entry.getValue());
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    public synchronized int newId() {
        return ++nextId;
    }

    public void route(String path, Route route) {
        routes.put(path.startsWith("/") ? path : "/" + path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/chat/files/") || path.startsWith("/ref/")) {
            byte[] file;
            synchronized (this) {
                file = path.startsWith("/ref/") ? Merchants.refFile(this, path) : Chat.file(this, path);
            }
            exchange.getResponseHeaders().add("Content-Type", java.net.URLConnection.guessContentTypeFromName(path) != null
                    ? java.net.URLConnection.guessContentTypeFromName(path) : "application/octet-stream");
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (file != null) {
                    out.write(file);
                }
            }
            return;
        }
        Call call = new Call(this, path);
        JsonObject answer = new JsonObject();
        try {
            read(exchange, call);
            lastCalls.put(path, call);
            Route route = routes.get(path);
            if (route == null) {
                throw new Refusal(404, "No such endpoint: " + path);
            }
            JsonElement result;
            synchronized (this) {
                result = route.answer(call);
            }
            answer.addProperty("status", 200);
            answer.addProperty("message", call.message);
            answer.add("data", result == null ? JsonNull.INSTANCE : result);
        } catch (Refusal refusal) {
            answer.addProperty("status", refusal.status);
            answer.addProperty("message", refusal.getMessage());
            answer.add("data", refusal.data);
        } catch (FileAnswer file) {
            exchange.getResponseHeaders().add("Content-Type", "text/csv");
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + file.name + "\"");
            exchange.sendResponseHeaders(200, file.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file.bytes);
            }
            return;
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void read(HttpExchange exchange, Call call) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, call.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            call.body = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                call.files.put(name.group(1), bytes);
            } else {
                call.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The first element of an array whose field has the value, or null. */
    public static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement each : array) {
            JsonObject item = each.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }
}
