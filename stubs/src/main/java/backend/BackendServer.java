/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server (the JDK's own)
 * that keeps its state in memory, seeded from backend/seed.json, and does the real work of each
 * call the app makes. Routes are registered by AppRoutes, UserCenterRoutes and NewsRoutes. Every answer is
 * {"code", "msg", "data"}; a call that needs a login and has no valid "token" header gets 501.
 * Links and images it hands out are absolute (its base URL in front); it serves the image paths
 * (/logo/..., /news/img/...) as plain PNG placeholders made by code.
 *
 * Run: java -cp ... backend.BackendServer [port]   (port 0 or none = a free port; prints the URL)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class BackendServer {

    public interface Route {
        JsonObject handle(Request request) throws Exception;
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final JsonObject body;
        public final String token;

        Request(String method, String path, Map<String, String> query, JsonObject body, String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.token = token;
        }

        /** A query parameter, else a top-level field of the JSON body, else null. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        AppRoutes.register(this);
        UserCenterRoutes.register(this);
        NewsRoutes.register(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The seed data, changed in place by the routes. */
    public JsonObject data() {
        return data;
    }

    /** Puts this server's base URL in front of each comma-separated "/..." path of the fields. */
    public void absolute(JsonObject item, String... fields) {
        for (String field : fields) {
            if (item.has(field)) {
                item.addProperty(field, Arrays.stream(item.get(field).getAsString().split(",", -1))
                        .map(path -> path.startsWith("/") ? baseUrl() + path : path).collect(Collectors.joining(",")));
            }
        }
    }

    /** A placeholder for an image path it hands out: a small PNG, one solid disc in a colour of the path's own. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillOval(15, 0, 90, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts a session for the member and returns its token. */
    public String newToken(String memberCode) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, memberCode);
        return token;
    }

    /** The member code of the request's token, or null when the token is missing or ended. */
    public String memberOf(Request request) {
        return request.token == null ? null : tokens.get(request.token);
    }

    public void endToken(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    public static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    public static JsonObject ok(JsonElement data) {
        return reply(200, "success", data);
    }

    public static JsonObject needLogin() {
        return reply(501, "please log in again", null);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        JsonObject answer;
        int status = 200;
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/logo/") || path.startsWith("/news/img/")) {
            send(exchange, 200, "image/png", image(path));
            return;
        }
        try {
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                answer = reply(404, "no such call: " + path, null);
            } else {
                answer = route.handle(new Request(exchange.getRequestMethod(), path,
                        parseQuery(exchange.getRequestURI().getRawQuery()), readBody(exchange),
                        exchange.getRequestHeaders().getFirst("token")));
            }
        } catch (Exception e) {
            status = 500;
            answer = reply(500, String.valueOf(e), null);
        }
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        JsonObject form = new JsonObject();
        parseQuery(text).forEach(form::addProperty);
        return form;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
