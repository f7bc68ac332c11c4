package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

/** One call to the backend stand-in (see Backend): its path, query, JSON body and caller. */
public final class Request {

    final Backend backend;
    public final String method;
    public final String path;
    public final Map<String, String> query = new HashMap<>();
    private final byte[] bytes;
    private final String contentType;
    private final String token;
    Matcher matcher;
    int status = 200;
    byte[] rawBody;
    String rawType;

    Request(Backend backend, HttpExchange ex) throws IOException {
        this.backend = backend;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(Backend.decode(pair.substring(0, eq)), Backend.decode(pair.substring(eq + 1)));
                }
            }
        }
        bytes = ex.getRequestBody().readAllBytes();
        contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
    }

    /** A group of the route's path pattern. */
    public String group(int i) {
        return matcher.group(i);
    }

    public int groupInt(int i) {
        return Integer.parseInt(matcher.group(i));
    }

    public int queryInt(String name, int def) {
        String v = query.get(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    /** The JSON body (an empty object when there is none). */
    public JSONObject body() {
        String s = new String(bytes, StandardCharsets.UTF_8).trim();
        return s.startsWith("{") ? JSON.parseObject(s) : new JSONObject();
    }

    /** The member the bearer token belongs to, or null. */
    public JSONObject member() {
        Integer id = backend.tokens.get(token);
        return id == null ? null : backend.find("members", m -> m.getIntValue("id") == id);
    }

    public int memberId() {
        return member().getIntValue("id");
    }

    /** Answers with bytes of the given type instead of a JSON envelope (404 when there are none). */
    String raw(String type, byte[] body) {
        if (body == null) {
            status = 404;
            return Backend.fail(404, "文件不存在");
        }
        rawType = type;
        rawBody = body;
        return "";
    }

    /** The file parts of a multipart/form-data body, by file name. */
    Map<String, byte[]> multipart() {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(bytes, boundary, 0);
        while (start >= 0) {
            int headEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(bytes, boundary, start + boundary.length);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(bytes, start, headEnd - start, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String name = head.substring(fn + 10, head.indexOf('"', fn + 10)).replaceAll("[^\\w.]", "_");
                byte[] data = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(bytes, headEnd + 4, data, 0, data.length);
                parts.put(parts.size() + "-" + name, data);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
