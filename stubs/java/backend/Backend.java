package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Backend stand-in (not the shop's real server, which can't be had here): a small working replacement
 * written from the app's own calls and models. It listens with TLS on 127.0.0.1:443; the app's hosts reach
 * it through the hosts file stubs/hosts (-Djdk.net.hosts.file). State is kept in memory, seeded from the
 * plain data file stubs/seed.json, and changes with the calls. Answers use the envelopes the app parses:
 * {code,msg,data} and {code,msg,total,rows}; code 200 is success, 401 an unknown token, msg is readable text.
 * SMS codes are kept here and printed instead of sent; uploads are stored and served back by URL; images
 * are plain placeholder PNGs. The handlers of each area are in the *Api classes beside this one.
 */
public final class Backend {

    public static final String FILES = "https://shop.example/prod-api/file/";
    public static final String IMAGES = "https://shop.example/img/";

    private static Backend running;

    private final HttpsServer server;
    private final List<Route> routes = new ArrayList<>();
    /** Tables of the seed file and those the calls fill, each a list of JSON rows with an "id". */
    final Map<String, JSONArray> tables = new HashMap<>();
    JSONObject seed;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();
    private int nextId;

    /** Starts the stand-in once per class loader, then resets its state to the seed. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            running = new Backend();
        }
        running.reset();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static Backend get() {
        return running;
    }

    private Backend() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stub-tls.p12")) {
            store.load(in, "changeit".toCharArray());
        }
        // Robolectric puts Conscrypt first among the providers: the server keeps to the JDK's own, and one
        // engine is made now so that SunJSSE initialises before Conscrypt is installed
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(store, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", this::serve);
        on("GET", "/img/(\\w+)\\.png", r -> r.raw("image/png", png(r.group(1))));
        on("GET", "/prod-api/file/([\\w.-]+)", r -> r.raw("application/octet-stream", files.get(r.group(1))));
        on("POST", "/prod-api/file/uploads?", this::upload);
        AccountApi.register(this);
        WalletApi.register(this);
        ShopApi.register(this);
        OrderApi.register(this);
        BrowseApi.register(this);
        server.start();
    }

    /** Drops every change: the state is the seed file's again. */
    public synchronized void reset() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        tables.clear();
        nextId = 1000;
        for (String key : seed.keySet()) {
            if (seed.get(key) instanceof JSONArray) {
                tables.put(key, seed.getJSONArray(key));
            }
        }
        tokens.clear();
        smsCodes.clear();
        files.clear();
    }

    /** The SMS code last sent to the phone, as a phone would show it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A token for the member, as a password login would issue it (for a start with a stored login). */
    public synchronized String login(String phone, String password) {
        JSONObject member = find("members", m -> m.getString("phone").equals(phone) && m.getString("password").equals(password));
        if (member == null) {
            throw new IllegalArgumentException("no member " + phone + " with that password");
        }
        return issueToken(member);
    }

    public synchronized JSONArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JSONArray());
    }

    public synchronized JSONObject find(String table, Predicate<JSONObject> match) {
        for (Object row : table(table)) {
            if (match.test((JSONObject) row)) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    public synchronized List<JSONObject> select(String table, Predicate<JSONObject> match) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : table(table)) {
            if (match.test((JSONObject) row)) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }

    public synchronized JSONObject insert(String table, JSONObject row) {
        row.put("id", nextId++);
        table(table).add(row);
        return row;
    }

    synchronized String sendCode(String kind, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsCodes.put(kind + ":" + phone, code);
        System.out.println("[backend] SMS " + kind + " code for " + phone + ": " + code);
        return code;
    }

    /** True once when the code is the one sent to the phone for that kind of request. */
    synchronized boolean useCode(String kind, String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(kind + ":" + phone))) {
            return false;
        }
        smsCodes.remove(kind + ":" + phone);
        return true;
    }

    synchronized String issueToken(JSONObject member) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, member.getIntValue("id"));
        return token;
    }

    // ---- routing ----

    public interface Handler {
        String handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;
        final boolean member;

        Route(String method, String path, Handler handler, boolean member) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
            this.member = member;
        }
    }

    /** A route anyone may call. */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler, false));
    }

    /** A route for a logged-in member: without a known token it answers code 401. */
    public void member(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler, true));
    }

    private void serve(HttpExchange ex) throws IOException {
        Request r = new Request(this, ex);
        String answer;
        try {
            answer = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail(500, "服务器内部错误");
        }
        byte[] body = r.rawBody != null ? r.rawBody : answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", r.rawType != null ? r.rawType : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private String dispatch(Request r) throws Exception {
        for (Route route : routes) {
            Matcher m = route.path.matcher(r.path);
            if (route.method.equals(r.method) && m.matches()) {
                r.matcher = m;
                synchronized (this) {
                    if (route.member && r.member() == null) {
                        return fail(401, "登录状态已过期,请重新登录");
                    }
                    return route.handler.handle(r);
                }
            }
        }
        r.status = 404;
        return fail(404, "没有这个接口: " + r.method + " " + r.path);
    }

    // ---- envelopes ----

    public static String ok(Object data) {
        return ok("操作成功", data);
    }

    public static String ok(String msg, Object data) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("code", 200);
        o.put("msg", msg);
        o.put("data", data);
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    public static String fail(int code, String msg) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("code", code);
        o.put("msg", msg);
        return o.toJSONString();
    }

    /** One page of rows ({code,msg,total,rows}) as the query's pageNum and pageSize ask. */
    public static String rows(Request r, List<?> all) {
        int size = r.queryInt("pageSize", all.size() == 0 ? 10 : all.size());
        int num = r.queryInt("pageNum", 1);
        int from = Math.min(all.size(), Math.max(0, (num - 1) * size));
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("code", 200);
        o.put("msg", "查询成功");
        o.put("total", all.size());
        o.put("rows", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    // ---- files and images ----

    private String upload(Request r) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> part : r.multipart().entrySet()) {
            String name = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "-" + part.getKey();
            files.put(name, part.getValue());
            urls.add(FILES + name);
        }
        if (urls.isEmpty()) {
            return fail(500, "没有上传的文件");
        }
        if (r.path.endsWith("uploads")) {
            JSONArray data = new JSONArray();
            for (String url : urls) {
                data.add(new JSONObject().fluentPut("url", url));
            }
            return ok("上传成功", data);
        }
        return ok("上传成功", new JSONObject().fluentPut("url", urls.get(0)));
    }

    /** A 64x64 PNG of one solid colour, the colour picked from the name. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        int w = 64;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0, i = 0; y < w; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
