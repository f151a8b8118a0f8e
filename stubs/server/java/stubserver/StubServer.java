// Stand-in for the servers the app talks to (the url_sso, url, newBaoXiuUrl and aliyunPushUrl
// bases of Constant), which can't be had here. It keeps its state in memory, seeded from
// stubs/server/seed/*.json, and computes every answer from that state and the request.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** The port the string resources name (src/main/res/values). */
    public static final int PORT = 18080;

    public static final String BASE = "http://localhost:" + PORT;

    /** All seed files merged: each top-level key of each file. Handlers change it in place. */
    public final JsonObject db = new JsonObject();

    /** Tokens handed out at login: token -> [userGuid, issue time in ms]. */
    public final Map<String, Object[]> tokens = new HashMap<>();

    /** A token older than this answers code 412 (expired). */
    public long tokenLifeMillis = 24 * 3600 * 1000L;

    /** Uploaded files by name, served back at BASE/files/<name>. */
    public final Map<String, byte[]> files = new HashMap<>();

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private int nextId = 1000;

    public StubServer(int port, File seedDir) throws IOException {
        File[] seeds = seedDir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds != null) {
            java.util.Arrays.sort(seeds);
            for (File f : seeds) {
                JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    // arrays of the same name in several files (one file per area) are joined
                    if (db.get(e.getKey()) instanceof JsonArray && e.getValue().isJsonArray()) {
                        db.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    } else {
                        db.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        on("GET", "/files/{name}", r -> {
            // an image service's size suffix ("name.jpg@270w_...") gives the stored file itself
            String name = r.path("name").split("@")[0];
            byte[] data = files.get(name);
            if (data == null && name.startsWith("seed-")) data = placeholder(); // a seeded picture
            if (data == null) throw new Fail(404, 404, "no such file");
            return new Reply(200, data, name.endsWith(".png") ? "image/png" : "image/jpeg");
        });
        new SsoApi(this);
        new RepairApi(this);
        new DispatchApi(this);
        new PatrolApi(this);
        new BillApi(this);
        new WebApi(this);
        new LegacyPatrolApi(this);
        new LegacyApi(this);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on PORT with the seed beside the sources; stops with the process. */
    public static void main(String[] args) throws IOException {
        File seed = new File(args.length > 0 ? args[0] : "stubs/server/seed");
        new StubServer(PORT, seed);
        System.out.println("stand-in server on " + BASE + " (seed " + seed + ")");
    }

    public void stop() {
        http.stop(0);
    }

    /** A request handler; it returns the reply or throws a Fail. */
    public interface Handler {
        Reply handle(Request r) throws Exception;
    }

    /** Registers a handler; "{name}" in the pattern matches one path segment. */
    public void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    public synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    /** Keeps an uploaded file and gives the URL it is served at. */
    public synchronized String store(byte[] data, String fileName) {
        String ext = fileName != null && fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String name = "f" + (nextId++) + ext;
        files.put(name, data);
        return BASE + "/files/" + name;
    }

    /** The picture of the seed's pictures (files named "seed-..."): a plain grey square. */
    private static byte[] placeholder() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(java.awt.Color.GRAY);
        g.fillRect(0, 0, 16, 16);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The time now as the servers write it. */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }

    /** The record belongs to the user (its "userGuid"). */
    public static boolean mine(JsonObject o, JsonObject user) {
        return o != null && str(user, "userGuid").equals(str(o, "userGuid"));
    }

    /** {"task": the stored repair order without its server-only "_" fields}. */
    public static Reply task(JsonObject t) {
        JsonObject copy = t.deepCopy();
        for (String key : t.keySet()) {
            if (key.startsWith("_")) copy.remove(key);
        }
        return Reply.ok(obj("task", copy));
    }

    /** Hands out a new token for the user. */
    public synchronized String login(JsonObject user) {
        String token = "t" + Long.toHexString(Double.doubleToLongBits(Math.random())) + (nextId++);
        tokens.put(token, new Object[]{str(user, "userGuid"), System.currentTimeMillis()});
        return token;
    }

    /** Makes every token given so far expired (as after a long pause). */
    public synchronized void expireTokens() {
        for (Object[] t : tokens.values()) {
            t[1] = 0L;
        }
    }

    /** The element of db's array `table` whose `key` equals `value`, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : array(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonArray array(String table) {
        JsonArray a = db.getAsJsonArray(table);
        if (a == null) {
            a = new JsonArray();
            db.add(table, a);
        }
        return a;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            String k = (String) keysAndValues[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request(this, ex);
            reply = null;
            for (Route route : routes) {
                Matcher m = route.regex.matcher(r.path);
                if (route.method.equals(ex.getRequestMethod()) && m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        r.pathParams.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                    }
                    synchronized (this) {
                        reply = route.handler.handle(r);
                    }
                    break;
                }
            }
            if (reply == null) throw new Fail(404, 404, "no route for " + ex.getRequestMethod() + " " + r.path);
        } catch (Fail f) {
            reply = new Reply(f.status, obj("code", f.code, "message", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, obj("code", 500, "message", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static class Route {
        final String method;
        final Pattern regex;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(pattern.substring(last)));
            this.regex = Pattern.compile(re.toString());
        }
    }

    /** An answer other than 200: HTTP status and the body {"code":…,"message":…}. */
    public static class Fail extends Exception {
        final int status;
        final int code;

        public Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static class Reply {
        final int status;
        final byte[] body;
        final String type;

        public Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        public Reply(int status, JsonElement json) {
            this(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        }

        public static Reply ok(JsonElement json) {
            return new Reply(200, json);
        }

        /** A success of the legacy url family: the payload with response_code "0000". */
        public static Reply legacy(JsonObject payload) {
            JsonObject o = payload == null ? new JsonObject() : payload;
            o.addProperty("response_code", "0000");
            return new Reply(200, o);
        }

        /** A refusal of the legacy url family: HTTP 200, another response_code and the message. */
        public static Reply legacyFail(String message) {
            return new Reply(200, obj("response_code", "1001", "response_msg", message));
        }
    }

    /** One file part of a multipart body. */
    public static class Part {
        public final String fileName;
        public final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    public static class Request {
        final StubServer server;
        public final String path;
        public final Map<String, String> pathParams = new HashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, Part> parts = new HashMap<>();
        public final String text;
        private final HttpExchange ex;

        Request(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.ex = ex;
            this.path = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                }
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
                text = "";
            } else {
                text = new String(body, StandardCharsets.UTF_8);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }

        /** Splits a multipart/form-data body; text fields go to the query map. */
        private void parseMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : all.split("--" + Pattern.quote(boundary))) {
                int head = chunk.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = chunk.substring(0, head);
                String content = chunk.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) {
                    parts.put(name.group(1), new Part(file.group(1), data));
                } else {
                    query.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
        }

        public String path(String name) {
            return pathParams.get(name);
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The body as JSON (lenient: the app sends some keys unquoted); an empty body gives {}. */
        public JsonObject json() {
            if (text.trim().isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The user of the X-Token header; a missing or unknown token fails with 401, an old one with 412. */
        public JsonObject user() throws Fail {
            String token = header("X-Token");
            Object[] t = token == null ? null : server.tokens.get(token);
            if (t == null) throw new Fail(401, 401, "未登录");
            if (System.currentTimeMillis() - (Long) t[1] > server.tokenLifeMillis) {
                throw new Fail(401, 412, "token已过期");
            }
            return server.find("users", "userGuid", (String) t[0]);
        }
    }
}
