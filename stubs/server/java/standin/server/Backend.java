package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the app's backend server (not the real service): a small in-memory HTTP server on
 * 127.0.0.1 that every http:// address of the app reaches through the JVM proxy settings.
 * REST calls ({@code /zhsq/<path>?request=<DES(JSON)>}) are routed on the path after /zhsq/ to the
 * calls that the area classes ({@link UserApi}, ...) register; the reply is the DES-encoded envelope
 * {@code {"code":"00","msg":..,"data":..,"totalPages":N}}. Other paths serve plain files
 * (/files/NAME from standin/files/, or files put at run time). Data lives in {@link Store},
 * seeded from standin/*.json; verification codes go to the {@link Sms} outbox.
 */
public final class Backend {

    /** The DES keys the app's code uses (DES takes the first 8 bytes of each). */
    public static final String KEY = "YOUR_DES_KEY";
    public static final String KEY_PLACEHOLDER = "DES_KEY_PLACEHOLDER";
    public static final String KEY_FORUM = "831AEC15F5F7FD5254B2BC041B48CC1F";

    /** The areas; each registers its calls and seeds its tables. */
    private static Area[] areas() {
        return new Area[]{new UserApi(), new AccountApi(), new StartApi(), new PropertyApi(), new PropertyScreensApi(),
                new MessageApi(), new PassCheckApi(), new TabsApi(), new ShopApi(), new DoorApi(), new MineApi(), new OldAppApi(), new SmartHomeApi(),
                new LeftoversApi(), new CommunityApi(), new AppointApi()};
    }

    /** One area of calls. */
    public interface Area {
        void register(Backend backend);
    }

    /** One REST call. */
    public interface Call {
        Reply handle(Req req);
    }

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, com.sun.net.httpserver.HttpHandler> prefixes = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private final Sms sms = new Sms();
    private final Gson gson = new Gson();

    private static final class Route {
        final String key, replyKey;
        final Call call;

        Route(String key, String replyKey, Call call) {
            this.key = key;
            this.replyKey = replyKey;
            this.call = call;
        }
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        reset();
        // started from a daemon thread, so that its dispatcher thread is a daemon and never holds the JVM
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server once per JVM (class loader) and points the http(s) proxy at it. */
    public static synchronized Backend startAndProxy() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        String port = String.valueOf(instance.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return instance;
    }

    public static Backend get() {
        return startAndProxy();
    }

    /** Forgets all changes: seeds the store again, empties the SMS outbox, re-registers the calls. */
    public synchronized void reset() {
        routes.clear();
        files.clear();
        prefixes.clear();
        store.clear();
        sms.clear();
        for (Area area : areas()) {
            area.register(this);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public Sms sms() {
        return sms;
    }

    public Gson gson() {
        return gson;
    }

    /** Registers a REST call whose request and reply use the key "YOUR_DES_KEY". */
    public void rest(String path, Call call) {
        rest(path, KEY, KEY, call);
    }

    /** Registers a REST call: path after /zhsq/, the key its request is encoded with, the key its reply is decoded with. */
    public void rest(String path, String key, String replyKey, Call call) {
        routes.put(path, new Route(key, replyKey, call));
    }

    /** Registers a REST call whose request is "YOUR_DES_KEY" text or plain JSON and whose reply is plain JSON. */
    public void restPlain(String path, Call call) {
        routes.put(path, new Route(KEY, null, call));
    }

    /** Hands every request whose path starts with prefix to handler (a server with another protocol). */
    public void prefix(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        prefixes.put(prefix, handler);
    }

    /** Serves bytes at a path (any host), e.g. an uploaded file. */
    public void putFile(String path, byte[] body) {
        files.put(path, body);
    }

    /** Loads one seed file (standin/NAME, a JSON object of tables) into the store. */
    public void seed(String name) {
        try (InputStream in = Backend.class.getResourceAsStream("/standin/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing seed standin/" + name);
            }
            store.load(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            for (Map.Entry<String, com.sun.net.httpserver.HttpHandler> p : prefixes.entrySet()) {
                if (path.startsWith(p.getKey())) {
                    synchronized (store) {
                        p.getValue().handle(ex);
                    }
                    return;
                }
            }
            if (path.startsWith("/zhsq/")) {
                Route route = routes.get(path.substring("/zhsq/".length()));
                if (route != null) {
                    String[] used = {route.key};
                    String json = gson.toJson(answer(route, ex.getRequestURI().getRawQuery(), used).env);
                    // a screen that encodes a call with another of the app's keys decodes the reply with it too
                    String replyKey = route.replyKey == null || used[0].equals(route.key) ? route.replyKey : used[0];
                    String body = replyKey == null ? json : des(true, replyKey, json);
                    send(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else {
                byte[] file = files.get(path);
                if (file == null && path.startsWith("/files/")) {
                    file = resource("/standin/files/" + path.substring("/files/".length()));
                }
                if (file != null) {
                    send(ex, 200, type(path), file);
                    return;
                }
            }
            send(ex, 404, "text/plain", ("no such address: " + path).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Reply answer(Route route, String rawQuery, String[] used) {
        String value = param(rawQuery, "request");
        JsonObject params;
        try {
            String json = value == null || value.isEmpty() ? "{}"
                    : value.startsWith("{") || value.startsWith("[") || value.equals("null") ? value // noDES: plain
                    : decode(route.key, value.replace(' ', '+'), used);
            JsonElement e = JsonParser.parseString(json);
            params = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return Reply.fail("99", "请求无法解析");
        }
        try {
            synchronized (store) {
                return route.call.handle(new Req(params));
            }
        } catch (RuntimeException e) {
            return Reply.fail("99", "服务器错误: " + e);
        }
    }

    /** The request text decoded with the call's key, else with another key of the app's (the one that worked goes in used[0]). */
    private static String decode(String key, String text, String[] used) {
        for (String k : new String[]{key, KEY, KEY_PLACEHOLDER, KEY_FORUM}) {
            try {
                String json = des(false, k, text);
                JsonParser.parseString(json);
                used[0] = k;
                return json;
            } catch (RuntimeException e) {
                // not this key
            }
        }
        throw new IllegalArgumentException("not DES text of the app's keys");
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: each call goes through the proxy settings of its moment
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** DES/ECB/PKCS5Padding with the key's first 8 bytes, Base64 text: the app's protocol encoding. */
    public static String des(boolean encode, String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(encode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return encode ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                    : new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not DES text of this key", e);
        }
    }

    // ------------------------------------------------------------------ request and reply

    /** The decoded request of one call. */
    public static final class Req {
        public final JsonObject params;

        Req(JsonObject params) {
            this.params = params;
        }

        /** A parameter as text, "" when absent or null. */
        public String s(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int num(String name, int dflt) {
            try {
                return Integer.parseInt(s(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    /** The reply envelope. */
    public static final class Reply {
        final JsonObject env = new JsonObject();

        private Reply(String code, String msg) {
            env.addProperty("code", code);
            env.addProperty("msg", msg);
        }

        public static Reply ok() {
            return new Reply("00", "成功");
        }

        /** Success with a message and no data. */
        public static Reply done(String msg) {
            return new Reply("00", msg);
        }

        public static Reply ok(JsonElement data) {
            Reply r = ok();
            r.env.add("data", data);
            return r;
        }

        public static Reply fail(String code, String msg) {
            return new Reply(code, msg);
        }

        /** One page of rows (pageNo from 1; pageSize blank or below 1 = all) with totalPages. */
        public static Reply page(List<JsonObject> rows, Req req) {
            int size = req.num("pageSize", -1);
            int no = Math.max(1, req.num("pageNo", 1));
            int from = size < 1 ? 0 : Math.min(rows.size(), (no - 1) * size);
            int to = size < 1 ? rows.size() : Math.min(rows.size(), from + size);
            JsonArray data = new JsonArray();
            for (JsonObject row : rows.subList(from, to)) {
                data.add(row.deepCopy());
            }
            Reply r = ok(data);
            r.env.addProperty("totalPages", rows.isEmpty() ? 0 : size < 1 ? 1 : (rows.size() + size - 1) / size);
            return r;
        }

        /** Adds a field beside code and msg (e.g. "count"). */
        public Reply with(String name, Object value) {
            env.add(name, value instanceof JsonElement ? (JsonElement) value : new Gson().toJsonTree(value));
            return this;
        }
    }
}
