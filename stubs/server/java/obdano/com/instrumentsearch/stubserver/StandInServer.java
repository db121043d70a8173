/*
 * Stand-in for the app's backend server, which cannot be had here.
 *
 * This is our own code, written only from the calls the app makes (model/CommonRequest.kt and the
 * Response*Model classes it returns). It loads invented seed data from the class path resource
 * "/stubserver/seed.json" and keeps all state (users, tokens, SMS codes, favourites, orders,
 * messages, feedback, sold counts) in memory; nothing is persisted.
 *
 * Every JSON reply is the envelope of ResponseBaseModel: code (0 = success), codeMsg, errMsg and a
 * data object shaped like the data of the call's return model. Refusals are HTTP 200 with code 1
 * and a Chinese message in errMsg and codeMsg. Unknown paths get HTTP 404.
 */
package obdano.com.instrumentsearch.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves the app's HTTP calls on a loopback HttpServer with four daemon threads: serve normalises
 * the path, waits on any latch set by hold, merges query then form parameters (a name's first
 * value wins), then runs the registered endpoint through call, which wraps its data or Refusal in
 * the envelope, or else falls back to cached placeholder PNGs and HTML built from the seed.
 * Endpoints and static lookups all run holding the one lock object, so the shared maps, lists and
 * sequence counter see one thread at a time. port and baseUrl need start first; stop permits a
 * later start.
 */
public class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String NOT_LOGGED_IN = "请先登录";
    private static final Pattern IMG = Pattern.compile("/oss/img/([^/]+)\\.png");
    private static final Pattern LOBBY = Pattern.compile("/oss/page/lobby3d/([^/]+)\\.html");
    private static final Pattern BIGTXT = Pattern.compile("/bigtxt/([^/]+)/([^/]+)");

    /** A refusal: answered with HTTP 200, code 1 and this message. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    /** One request: normalised path, merged query and form parameters, Host header. */
    static final class Req {
        final String path;
        final Map<String, String> params;
        final String host;

        Req(String path, Map<String, String> params, String host) {
            this.path = path;
            this.params = params;
            this.host = host;
        }

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A JSON endpoint returning the data part of the envelope (may be null). */
    interface Endpoint {
        JsonElement handle(Req r);
    }

    static final class User {
        final String userId;
        final String phone;
        String identity = "";
        int msgNotifyIs = 1;
        final List<JsonObject> messages = new ArrayList<JsonObject>();
        final List<JsonObject> favours = new ArrayList<JsonObject>(); // oldest first
        final List<JsonObject> orders = new ArrayList<JsonObject>();  // oldest first
        final List<JsonObject> feedback = new ArrayList<JsonObject>();

        User(String userId, String phone) {
            this.userId = userId;
            this.phone = phone;
        }
    }

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final String serviceTel;
    private final List<JsonObject> companies = new ArrayList<JsonObject>();
    private final List<JsonObject> products = new ArrayList<JsonObject>();
    private final List<JsonObject> commodities = new ArrayList<JsonObject>();
    private final List<JsonObject> hotWords = new ArrayList<JsonObject>();
    private final List<JsonObject> seedMessages = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> companyById = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> productById = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> commodityById = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> articleById = new HashMap<String, JsonObject>();
    private final JsonObject bigtxt;
    private final JsonObject pages;
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, User> usersByPhone = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private final Map<String, byte[]> pngCache = new HashMap<String, byte[]>();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<String, CountDownLatch>();
    private long sequence = 0;

    private HttpServer server;
    private ExecutorService executor;

    /** Loads the seed data from the class path. */
    public StandInServer() {
        InputStream in = StandInServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed /stubserver/seed.json not on the class path");
        }
        JsonObject seed;
        try {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            seed = new JsonParser().parse(reader).getAsJsonObject();
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed", e);
        }
        serviceTel = str(seed, "serviceTel");
        index(seed.getAsJsonArray("companies"), companies, companyById, "coId");
        index(seed.getAsJsonArray("products"), products, productById, "guochanyiliaoqixieId");
        index(seed.getAsJsonArray("commodities"), commodities, commodityById, "commodityId");
        index(seed.getAsJsonArray("hotWords"), hotWords, null, null);
        index(seed.getAsJsonArray("messages"), seedMessages, null, null);
        index(seed.getAsJsonArray("articles"), new ArrayList<JsonObject>(), articleById, "id");
        bigtxt = seed.getAsJsonObject("bigtxt");
        pages = seed.getAsJsonObject("pages");
        registerEndpoints();
    }

    private static void index(JsonArray array, List<JsonObject> list, Map<String, JsonObject> byId, String idField) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            list.add(o);
            if (byId != null) {
                byId.put(str(o, idField), o);
            }
        }
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts listening on 127.0.0.1 at the given port; 0 picks a free port. */
    public void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public int port() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /**
     * Holds every request to the path (such as "/publicinfo") until the returned latch counts
     * down, so that its reply arrives late.
     */
    public CountDownLatch hold(String path) {
        CountDownLatch gate = new CountDownLatch(1);
        held.put(path, gate);
        return gate;
    }

    /** The last SMS code issued for the phone, or null when none was issued. */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            return smsCodes.get(phone);
        }
    }

    /** The feedback texts the user with this phone has sent, oldest first (none for an unknown phone). */
    public List<String> feedbackOf(String phone) {
        synchronized (lock) {
            List<String> texts = new ArrayList<String>();
            User user = usersByPhone.get(phone);
            for (JsonObject f : user == null ? new ArrayList<JsonObject>() : user.feedback) {
                texts.add(str(f, "content"));
            }
            return texts;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = new StandInServer();
        s.start(port);
        System.out.println("Stand-in server listening at " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (!method.equals("GET") && !method.equals("POST")) {
                send(ex, 405, "text/plain; charset=UTF-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = requestPath(ex.getRequestURI());
            CountDownLatch gate = held.get(path);
            if (gate != null) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (method.equals("POST") && type != null
                    && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Req req = new Req(path, params, host);

            Endpoint endpoint = endpoints.get(path);
            if (endpoint != null) {
                sendJson(ex, call(endpoint, req));
                return;
            }
            byte[] page;
            synchronized (lock) {
                page = staticContent(req);
            }
            if (page == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".png")) {
                send(ex, 200, "image/png", page);
            } else {
                send(ex, 200, "text/html; charset=UTF-8", page);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "internal error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(Endpoint endpoint, Req req) {
        JsonObject envelope = new JsonObject();
        try {
            JsonElement data;
            synchronized (lock) {
                data = endpoint.handle(req);
            }
            envelope.addProperty("code", 0);
            envelope.addProperty("codeMsg", "成功");
            envelope.addProperty("errMsg", "");
            if (data != null) {
                envelope.add("data", data);
            }
        } catch (Refusal refusal) {
            envelope.addProperty("code", 1);
            envelope.addProperty("codeMsg", refusal.getMessage());
            envelope.addProperty("errMsg", refusal.getMessage());
        }
        return envelope;
    }

    /**
     * The decoded request path with repeated slashes collapsed. A target such as "//oss/img/a.png"
     * parses as a network-path reference (authority "oss"), so the raw text is used in that case.
     */
    private static String requestPath(URI uri) {
        String raw;
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            raw = uri.getRawSchemeSpecificPart();
            int q = raw.indexOf('?');
            if (q >= 0) {
                raw = raw.substring(0, q);
            }
        } else {
            raw = uri.getRawPath();
        }
        if (raw == null || raw.isEmpty()) {
            return "/";
        }
        return decode(raw.replace("+", "%2B")).replaceAll("/{2,}", "/");
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!into.containsKey(name)) {
                into.put(name, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ------------------------------------------------------------------ static content

    private byte[] staticContent(Req r) {
        Matcher m = IMG.matcher(r.path);
        if (m.matches()) {
            byte[] png = pngCache.get(m.group(1));
            if (png == null) {
                png = placeholderPng(m.group(1));
                pngCache.put(m.group(1), png);
            }
            return png;
        }
        if (r.path.equals("/oss/page/userprotocol.html")) {
            return html("用户协议", str(pages, "userprotocol"));
        }
        m = LOBBY.matcher(r.path);
        if (m.matches()) {
            JsonObject co = companyById.get(m.group(1));
            if (co == null || str(co, "lobby3D").isEmpty()) {
                return null;
            }
            String body = "<h2>" + escape(str(co, "name")) + " · 3D展厅</h2>"
                    + "<p>" + escape(str(co, "intro")) + "</p>"
                    + "<p>地址：" + escape(str(co, "address")) + "</p>"
                    + "<p>本企业在库产品 " + productsOf(str(co, "coId")).size() + " 个。</p>";
            return html(str(co, "name"), body);
        }
        if (r.path.equals("/zaylt/user/articleDetail.html")) {
            JsonObject article = articleById.get(r.get("id"));
            if (article == null) {
                return null;
            }
            return html(str(article, "title"), "<h2>" + escape(str(article, "title")) + "</h2>" + str(article, "html"));
        }
        m = BIGTXT.matcher(r.path);
        if (m.matches()) {
            JsonElement fragment = bigtxt.get(m.group(1));
            if (!m.group(1).equals(m.group(2)) || fragment == null) {
                return null;
            }
            return fragment.getAsString().getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private static byte[] html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body>" + body + "</body></html>";
        return page.getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 120x120 solid-colour PNG whose colour is derived from the name. */
    static byte[] placeholderPng(String name) {
        int h = name.hashCode() * 0x9E3779B1;
        int red = 60 + ((h >>> 24) & 0xFF) % 170;
        int green = 60 + ((h >>> 12) & 0xFF) % 170;
        int blue = 60 + (h & 0xFF) % 170;
        int size = 120;
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) red;
                raw[i++] = (byte) green;
                raw[i++] = (byte) blue;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ------------------------------------------------------------------ endpoints

    private void registerEndpoints() {
        endpoints.put("/sendsmsvcode", new Endpoint() {
            public JsonElement handle(Req r) {
                String phone = requirePhone(r);
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return null;
            }
        });
        endpoints.put("/client/phonevlogin", new Endpoint() {
            public JsonElement handle(Req r) {
                String phone = requirePhone(r);
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(r.get("smsvcode"))) {
                    throw new Refusal("验证码错误");
                }
                User user = usersByPhone.get(phone);
                if (user == null) {
                    user = new User("u" + nextSeq(), phone);
                    for (JsonObject seedMsg : seedMessages) {
                        JsonObject msg = seedMsg.deepCopy();
                        msg.addProperty("userId", user.userId);
                        msg.addProperty("lookIs", 0);
                        user.messages.add(msg);
                    }
                    usersByPhone.put(phone, user);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                usersByToken.put(token, user);
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                return data;
            }
        });
        endpoints.put("/client/loginrefresh", new Endpoint() {
            public JsonElement handle(Req r) {
                User user = user(r);
                int unread = 0;
                for (JsonObject msg : user.messages) {
                    if (integer(msg, "lookIs") == 0) {
                        unread++;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("token", r.get("token"));
                data.addProperty("phone", user.phone);
                data.addProperty("identity", user.identity);
                data.addProperty("newMsgCount", unread);
                data.addProperty("msgNotifyIs", user.msgNotifyIs);
                data.addProperty("serviceTel", serviceTel);
                data.addProperty("nickname", user.phone.substring(0, 3) + "****" + user.phone.substring(7));
                data.addProperty("headimg", "");
                data.addProperty("email", "");
                return data;
            }
        });
        endpoints.put("/client/setidentity", new Endpoint() {
            public JsonElement handle(Req r) {
                User user = user(r);
                String identity = r.get("identity");
                if (!identity.matches("[1-4]")) {
                    throw new Refusal("请选择正确的身份");
                }
                user.identity = identity;
                return null;
            }
        });
        endpoints.put("/publicinfo", new Endpoint() {
            public JsonElement handle(Req r) {
                JsonObject data = new JsonObject();
                data.addProperty("productCount", String.valueOf(products.size()));
                data.addProperty("coCount", String.valueOf(companies.size()));
                data.addProperty("serviceTel", serviceTel);
                return data;
            }
        });
        endpoints.put("/client/searchkeys", new Endpoint() {
            public JsonElement handle(Req r) {
                // Public list: shown before login too.
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (JsonObject w : hotWords) {
                    items.add(w.deepCopy());
                }
                return page(items, r, Math.max(1, items.size()), false);
            }
        });
        endpoints.put("/client/guochanyiliaoqixies", new Endpoint() {
            public JsonElement handle(Req r) {
                // Public list: shown before login too.
                return productList(r);
            }
        });
        endpoints.put("/client/guochanyiliaoqixieinfo", new Endpoint() {
            public JsonElement handle(Req r) {
                User user = user(r);
                JsonObject p = product(r.get("guochanyiliaoqixieId"));
                return productDetail(p, user);
            }
        });
        endpoints.put("/client/productfavor", new Endpoint() {
            public JsonElement handle(Req r) {
                User user = user(r);
                JsonObject p = product(r.get("productId"));
                if (favourOf(user, str(p, "guochanyiliaoqixieId")) == null) {
                    JsonObject favour = new JsonObject();
                    favour.addProperty("favorId", "f" + nextSeq());
                    favour.addProperty("productId", str(p, "guochanyiliaoqixieId"));
                    favour.addProperty("type", 1);
                    favour.addProperty("addTime", System.currentTimeMillis());
                    user.favours.add(favour);
                }
                return null;
            }
        });
        endpoints.put("/client/productunfavor", new Endpoint() {
            public JsonElement handle(Req r) {
                User user = user(r);
                JsonObject p = product(r.get("productId"));
                JsonObject favour = favourOf(user, str(p, "guochanyiliaoqixieId"));
                if (favour != null) {
                    user.favours.remove(favour);
                }
                return null;
            }
        });
        endpoints.put("/client/favors", new Endpoint() {
            public JsonElement handle(Req r) {
                User user = user(r);
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (int i = user.favours.size() - 1; i >= 0; i--) {
                    JsonObject f = user.favours.get(i);
                    JsonObject p = productById.get(str(f, "productId"));
                    JsonObject product = new JsonObject();
                    product.addProperty("productId", str(p, "guochanyiliaoqixieId"));
                    product.addProperty("name", str(p, "chanpinmingcheng"));
                    product.addProperty("cover", cover(p));
                    product.addProperty("wantAgentIs", integer(p, "wantAgentIs"));
                    JsonObject item = new JsonObject();
                    item.addProperty("favorId", str(f, "favorId"));
                    item.add("product", product);
                    item.addProperty("type", integer(f, "type"));
                    item.addProperty("addTime", f.get("addTime").getAsLong());
                    items.add(item);
                }
                return page(items, r, 10, true);
            }
        });
        endpoints.put("/client/cos", new Endpoint() {
            public JsonElement handle(Req r) {
                // Public list: shown before login too.
                String kw = r.get("kw").toLowerCase(Locale.ROOT);
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (JsonObject co : companies) {
                    if (!kw.isEmpty() && !str(co, "name").toLowerCase(Locale.ROOT).contains(kw)) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    for (String f : new String[]{"coId", "name", "area1", "area2", "site", "tel", "email", "address", "license"}) {
                        item.addProperty(f, str(co, f));
                    }
                    item.addProperty("vipIs", integer(co, "vipIs"));
                    item.addProperty("orderNo", integer(co, "orderNo"));
                    item.addProperty("alterTime", co.get("alterTime").getAsLong());
                    items.add(item);
                }
                return page(items, r, 10, false);
            }
        });
        endpoints.put("/client/coinfo", new Endpoint() {
            public JsonElement handle(Req r) {
                user(r);
                JsonObject co = companyById.get(r.get("coId"));
                if (co == null) {
                    throw new Refusal("企业不存在");
                }
                JsonObject data = co.deepCopy();
                data.addProperty("orderNo", String.valueOf(integer(co, "orderNo")));
                String lobby = str(co, "lobby3D");
                if (lobby.startsWith("/")) {
                    // The app opens this URL in a web view as is, so it must be absolute.
                    data.addProperty("lobby3D", origin(r) + lobby);
                }
                return data;
            }
        });
        endpoints.put("/client/commodityList", new Endpoint() {
            public JsonElement handle(Req r) {
                // Public list: shown before login too.
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (JsonObject c : commodities) {
                    JsonObject item = new JsonObject();
                    for (String f : new String[]{"commodityId", "name", "cover", "stock", "price",
                            "originalPrice", "soldCount", "pingtaibutiejia", "addTime"}) {
                        item.add(f, c.get(f));
                    }
                    items.add(item);
                }
                final String sorts = r.get("sorts");
                final boolean desc = r.get("orders").equalsIgnoreCase("desc");
                if (sorts.equals("price") || sorts.equals("soldCount")) {
                    Collections.sort(items, new Comparator<JsonObject>() {
                        public int compare(JsonObject a, JsonObject b) {
                            int c = Double.compare(a.get(sorts).getAsDouble(), b.get(sorts).getAsDouble());
                            return desc ? -c : c;
                        }
                    });
                }
                return page(items, r, 10, false);
            }
        });
        endpoints.put("/client/commodityInfo", new Endpoint() {
            public JsonElement handle(Req r) {
                user(r);
                return commodity(r.get("commodityId")).deepCopy();
            }
        });
        endpoints.put("/client/commodityOrder", new Endpoint() {
            public JsonElement handle(Req r) {
                User user = user(r);
                JsonObject c = commodity(r.get("commodityId"));
                if (r.get("ordererName").isEmpty()) {
                    throw new Refusal("请填写联系人姓名");
                }
                if (r.get("ordererTel").isEmpty()) {
                    throw new Refusal("请填写联系电话");
                }
                int count = r.getInt("count", 0);
                if (count < 1) {
                    throw new Refusal("预订数量至少为1件");
                }
                int left = integer(c, "stock");
                if (count > left) {
                    throw new Refusal(left <= 0 ? "该器械已售罄" : "库存不足，仅剩" + left + "件");
                }
                c.addProperty("soldCount", integer(c, "soldCount") + count);
                c.addProperty("stock", left - count);
                double price = c.get("price").getAsDouble();
                JsonObject order = new JsonObject();
                order.addProperty("commodityOrderId", "o" + nextSeq());
                order.addProperty("commodityId", str(c, "commodityId"));
                order.addProperty("commodityName", str(c, "name"));
                order.addProperty("commodityPrice", price);
                order.addProperty("cargoCount", count);
                order.addProperty("priceAmount",
                        new BigDecimal(Double.toString(price)).multiply(BigDecimal.valueOf(count)).doubleValue());
                order.addProperty("userPhone", user.phone);
                order.addProperty("ordererName", r.get("ordererName"));
                order.addProperty("ordererTel", r.get("ordererTel"));
                order.addProperty("remark", r.get("remark"));
                order.addProperty("status", 0);
                order.addProperty("addTime", System.currentTimeMillis());
                user.orders.add(order);
                JsonObject data = new JsonObject();
                data.addProperty("commodityOrderId", str(order, "commodityOrderId"));
                return data;
            }
        });
        endpoints.put("/client/myCommodityOrderList", new Endpoint() {
            public JsonElement handle(Req r) {
                User user = user(r);
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (int i = user.orders.size() - 1; i >= 0; i--) {
                    items.add(user.orders.get(i).deepCopy());
                }
                return page(items, r, 10, false);
            }
        });
        endpoints.put("/client/feedbackadd", new Endpoint() {
            public JsonElement handle(Req r) {
                User user = user(r);
                String content = r.get("content");
                if (content.isEmpty()) {
                    throw new Refusal("反馈内容不能为空");
                }
                if (content.length() > 1000) {
                    throw new Refusal("反馈内容不能超过1000字");
                }
                JsonObject feedback = new JsonObject();
                feedback.addProperty("content", content);
                feedback.addProperty("addTime", System.currentTimeMillis());
                user.feedback.add(feedback);
                System.out.println("Feedback from " + user.phone + ": " + content);
                return null;
            }
        });
        endpoints.put("/client/msgs", new Endpoint() {
            public JsonElement handle(Req r) {
                User user = user(r);
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (JsonObject msg : user.messages) {
                    JsonObject item = msg.deepCopy();
                    JsonObject p = productById.get(str(msg, "productId"));
                    item.addProperty("productName", p == null ? "" : str(p, "chanpinmingcheng"));
                    items.add(item);
                }
                Collections.sort(items, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong());
                    }
                });
                return page(items, r, 10, false);
            }
        });
        endpoints.put("/client/msginfo", new Endpoint() {
            public JsonElement handle(Req r) {
                User user = user(r);
                for (JsonObject msg : user.messages) {
                    if (str(msg, "msgId").equals(r.get("msgId"))) {
                        msg.addProperty("lookIs", 1);
                        return null;
                    }
                }
                throw new Refusal("消息不存在");
            }
        });
        endpoints.put("/client/closemsgnotify", new Endpoint() {
            public JsonElement handle(Req r) {
                user(r).msgNotifyIs = 0;
                return null;
            }
        });
        endpoints.put("/client/openmsgnotify", new Endpoint() {
            public JsonElement handle(Req r) {
                user(r).msgNotifyIs = 1;
                return null;
            }
        });
    }

    // ------------------------------------------------------------------ helpers

    private User user(Req r) {
        User user = usersByToken.get(r.get("token"));
        if (user == null) {
            throw new Refusal(NOT_LOGGED_IN);
        }
        return user;
    }

    private static String requirePhone(Req r) {
        String phone = r.get("phone");
        if (phone.isEmpty()) {
            throw new Refusal("请输入手机号");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("手机号格式不正确");
        }
        return phone;
    }

    private long nextSeq() {
        return ++sequence;
    }

    private JsonObject product(String id) {
        JsonObject p = productById.get(id);
        if (p == null) {
            throw new Refusal("产品不存在");
        }
        return p;
    }

    private JsonObject commodity(String id) {
        JsonObject c = commodityById.get(id);
        if (c == null) {
            throw new Refusal("器械不存在");
        }
        return c;
    }

    private static JsonObject favourOf(User user, String productId) {
        for (JsonObject f : user.favours) {
            if (str(f, "productId").equals(productId)) {
                return f;
            }
        }
        return null;
    }

    private List<JsonObject> productsOf(String coId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : products) {
            if (str(p, "zhucerenCoId").equals(coId)) {
                list.add(p);
            }
        }
        return list;
    }

    private static String cover(JsonObject p) {
        String cover = str(p, "cover");
        if (cover.isEmpty() && !str(p, "pics").isEmpty()) {
            cover = str(p, "pics").split(",")[0];
        }
        return cover;
    }

    /** Home list (homeShow=1, sorted by homeOrderNo), keyword search, or one registrant's products. */
    private JsonObject productList(Req r) {
        boolean homeOnly = r.get("homeShow").equals("1");
        String coId = r.get("zhucerenCoId");
        String kw = r.get("kw").toLowerCase(Locale.ROOT);
        List<JsonObject> matches = new ArrayList<JsonObject>();
        for (JsonObject p : products) {
            if (homeOnly && integer(p, "homeShow") != 1) {
                continue;
            }
            if (!coId.isEmpty() && !str(p, "zhucerenCoId").equals(coId)) {
                continue;
            }
            if (!matches(p, kw)) {
                continue;
            }
            matches.add(p);
        }
        final String sorts = r.get("sorts");
        final boolean desc = r.get("orders").equalsIgnoreCase("desc");
        if (sorts.equals("homeOrderNo") || sorts.equals("alterTime")) {
            Collections.sort(matches, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    int c = Long.compare(a.get(sorts).getAsLong(), b.get(sorts).getAsLong());
                    return desc ? -c : c;
                }
            });
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject p : matches) {
            JsonObject item = new JsonObject();
            for (String f : new String[]{"guochanyiliaoqixieId", "chanpinmingcheng", "chanpinbiaozhun", "intro",
                    "pics", "zhucerenmingcheng", "zhucezhengbianhao", "zhucerenCoId"}) {
                item.addProperty(f, str(p, f));
            }
            item.addProperty("cover", cover(p));
            item.addProperty("wantAgentIs", integer(p, "wantAgentIs"));
            JsonObject registrant = companyById.get(str(p, "zhucerenCoId"));
            item.addProperty("zhucerenCoVipIs", registrant == null ? 0 : integer(registrant, "vipIs"));
            item.addProperty("alterTime", p.get("alterTime").getAsLong());
            items.add(item);
        }
        return page(items, r, 10, false);
    }

    /** The keyword search: an empty keyword, or one found in the name, registrant or registration number. */
    private static boolean matches(JsonObject p, String kw) {
        return kw.isEmpty()
                || str(p, "chanpinmingcheng").toLowerCase(Locale.ROOT).contains(kw)
                || str(p, "zhucerenmingcheng").toLowerCase(Locale.ROOT).contains(kw)
                || str(p, "zhucezhengbianhao").toLowerCase(Locale.ROOT).contains(kw);
    }

    private JsonObject productDetail(JsonObject p, User user) {
        JsonObject data = p.deepCopy();
        data.remove("homeShow");
        data.remove("homeOrderNo");
        // Related products: those the keyword search with this product's name finds.
        String name = str(p, "chanpinmingcheng").trim().toLowerCase(Locale.ROOT);
        int related = 0;
        for (JsonObject other : products) {
            if (matches(other, name)) {
                related++;
            }
        }
        data.addProperty("relatedCount", related);
        data.addProperty("cover", cover(p));
        data.addProperty("favorIs", favourOf(user, str(p, "guochanyiliaoqixieId")) == null ? 0 : 1);
        for (String role : new String[]{"zhuceren", "dailiren", "shengchan"}) {
            JsonObject co = companyById.get(str(p, role + "CoId"));
            data.addProperty(role + "CoId", co == null ? "" : str(co, "coId"));
            data.addProperty(role + "CoName", co == null ? "" : str(co, "name"));
            data.addProperty(role + "CoTel", co == null ? "" : str(co, "tel"));
            int vip = co == null ? 0 : integer(co, "vipIs");
            if (role.equals("dailiren")) {
                // The model keeps the agent's VIP flag as a String.
                if (co != null) {
                    data.addProperty("dailirenCoVipIs", String.valueOf(vip));
                }
            } else {
                data.addProperty(role + "CoVipIs", vip);
            }
        }
        return data;
    }

    /** The paged list shape shared by the list models: orders, pn, ps, sorts, sum.totalItemCount, items. */
    private static JsonObject page(List<JsonObject> all, Req r, int defaultSize, boolean pagingAsStrings) {
        int pn = Math.max(1, r.getInt("pn", 1));
        int ps = r.getInt("ps", defaultSize);
        if (ps < 1) {
            ps = defaultSize;
        }
        ps = Math.min(ps, 200);
        long from = (long) (pn - 1) * ps;
        JsonArray items = new JsonArray();
        for (long i = from; i < all.size() && i < from + ps; i++) {
            items.add(all.get((int) i));
        }
        JsonObject sum = new JsonObject();
        sum.addProperty("totalItemCount", all.size());
        JsonObject data = new JsonObject();
        data.addProperty("sorts", r.get("sorts"));
        data.addProperty("orders", r.get("orders"));
        if (pagingAsStrings) {
            data.addProperty("pn", String.valueOf(pn));
            data.addProperty("ps", String.valueOf(ps));
        } else {
            data.addProperty("pn", pn);
            data.addProperty("ps", ps);
        }
        data.add("sum", sum);
        data.add("items", items);
        return data;
    }

    private static String origin(Req r) {
        return "http://" + (r.host == null || r.host.isEmpty() ? "127.0.0.1" : r.host);
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int integer(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
