// Stand-in for the app's own server (the v2/<file>.php?act=<name> API of common.net.ApiService), which can't be
// had here: an in-process HTTP server on 127.0.0.1 that keeps its state in memory for one run, seeded from
// seed.json beside it, and answers in the envelope of bean.base.BaseResponse: {"status":1,"text":"","data":...}.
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiStandIn {

    /** The system property that RequestHelper reads for its base URL. */
    public static final String BASE_PROPERTY = "zy.api.base";
    /** The port to listen on; 0 or absent takes a free one. */
    public static final String PORT_PROPERTY = "zy.standin.port";

    /** One endpoint: gives the envelope's data, or throws {@link Failure}. */
    public interface Handler {
        Object handle(Call call);
    }

    /** A refused call: the envelope's failure status and the message the app shows. */
    public static final class Failure extends RuntimeException {
        final int status;

        public Failure(String text) {
            this(0, text);
        }

        public Failure(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    /** One request: its form, query and multipart fields, its uploaded files and its token. */
    public final class Call {
        public final String file;
        public final String act;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<String> uploads = new ArrayList<>();
        final String token;

        Call(String file, String act, String token) {
            this.file = file;
            this.act = act;
            this.token = token;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String get(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public double getDouble(String name) {
            try {
                return Double.parseDouble(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The value of a field that must not be empty. */
        public String require(String name, String message) {
            String v = get(name).trim();
            if (v.isEmpty()) throw new Failure(message);
            return v;
        }

        /** The account of the token the call carries; a call without a valid one is refused. */
        public JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw new Failure(-1, "请先登录");
            return u;
        }

        public JsonObject userOrNull() {
            return token == null || token.isEmpty() ? null : state.sessions.get(token);
        }
    }

    private static ApiStandIn instance;

    public final State state = new State();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private String base;

    private ApiStandIn() {
        AccountApi.register(this);
        PublicApi.register(this);
        UserApi.register(this);
        OrderApi.register(this);
    }

    /** Starts the stand-in once per JVM and points the app's base URL setting at it. */
    public static synchronized ApiStandIn start() {
        if (instance == null) {
            instance = new ApiStandIn();
            instance.listen(Integer.getInteger(PORT_PROPERTY, 0));
        }
        return instance;
    }

    /** Runs the stand-in alone: {@code java -cp ... standin.ApiStandIn} (port from zy.standin.port, 8089 by default). */
    public static void main(String[] args) {
        if (System.getProperty(PORT_PROPERTY) == null) System.setProperty(PORT_PROPERTY, "8089");
        System.out.println("API stand-in listening at " + start().base);
    }

    /** Sets the endpoint's handler and gives the one it replaces. */
    public Handler on(String file, String act, Handler handler) {
        return handlers.put(file + "." + act, handler);
    }

    public String baseUrl() {
        return base;
    }

    /** Keeps an uploaded file and gives the URL it is served at. */
    String keepFile(byte[] bytes, String name) {
        String path = "upload/" + (files.size() + 1) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
        files.put(path, bytes);
        return base + path;
    }

    private void listen(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(BASE_PROPERTY, base);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            if (files.containsKey(path)) {
                send(exchange, "image/jpeg", files.get(path));
                return;
            }
            if (path.startsWith("img/")) {
                send(exchange, "image/png", placeholder(path));
                return;
            }
            JsonObject envelope = new JsonObject();
            String file = path.replaceFirst("^v2/", "").replaceFirst("\\.php$", "");
            Call call = new Call(file, "", exchange.getRequestHeaders().getFirst("user_token"));
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            Call full = new Call(file, call.params.getOrDefault("act", ""), call.token);
            full.params.putAll(call.params);
            readBody(exchange, full);
            Handler handler = handlers.get(file + "." + full.act);
            try {
                if (handler == null) throw new Failure("unknown call " + file + "." + full.act);
                Object data;
                synchronized (state) {
                    data = handler.handle(full);
                }
                envelope.addProperty("status", 1);
                envelope.addProperty("text", "");
                envelope.add("data", data instanceof JsonElement ? (JsonElement) data
                        : data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
            } catch (Failure f) {
                envelope.addProperty("status", f.status);
                envelope.addProperty("text", f.getMessage());
            }
            send(exchange, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), 500);
        }
    }

    /** The seed's pictures: a plain placeholder, one solid colour per name. */
    private static byte[] placeholder(String path) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(java.awt.Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.95f));
        g.fillRect(0, 0, 240, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, type, body, 200);
    }

    private static void send(HttpExchange exchange, String type, byte[] body, int code) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void readBody(HttpExchange exchange, Call call) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = header(headers, "name");
                String fileName = header(headers, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    call.uploads.add(keepFile(bytes, fileName));
                } else if (name != null) {
                    String value = new String(bytes, StandardCharsets.UTF_8);
                    // Retrofit's Gson converter sends a plain String part as a JSON string.
                    if (headers.contains("application/json") && value.startsWith("\"")) {
                        value = JsonParser.parseString(value).getAsString();
                    }
                    call.params.put(name, value);
                }
            }
        } else if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseReader(new InputStreamReader(
                    new java.io.ByteArrayInputStream(body), StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    call.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }
    }

    private static String header(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- small JSON helpers shared by the endpoint groups ----

    /** {"k1": v1, "k2": v2, ...} from alternating keys and values. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = kv[i].toString();
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    /** A page of a list: {"lists": [...], "paging": {"next": n}} for the page the app asks for. */
    public static JsonObject page(Call call, List<? extends JsonElement> all) {
        int size = call.getInt("pagesize", call.getInt("page_size", 10));
        int page = Math.max(1, call.getInt("page", 1));
        JsonArray lists = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) lists.add(all.get(i));
        return obj("lists", lists, "paging", obj("next", page * size < all.size() ? page + 1 : 0));
    }

    /** Formats money as the server does: two decimals. */
    public static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }
}
