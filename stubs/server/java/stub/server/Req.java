package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request as the handlers see it. */
public final class Req {
    private final HttpExchange ex;
    private final Db db;
    private final byte[] body;
    private final Map<String, String> query = new HashMap<>();
    Map<String, String> params = new HashMap<>();
    private List<Upload> files;

    Req(HttpExchange ex, Db db) throws java.io.IOException {
        this.ex = ex;
        this.db = db;
        this.body = ex.getRequestBody().readAllBytes();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                query.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public String method() {
        return ex.getRequestMethod();
    }

    public String path() {
        return ex.getRequestURI().getPath();
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public JsonObject json() {
        return JsonParser.parseString(body()).getAsJsonObject();
    }

    public JsonArray jsonArray() {
        return JsonParser.parseString(body()).getAsJsonArray();
    }

    /** The parts of a multipart/form-data body. */
    public synchronized List<Upload> files() {
        if (files != null) return files;
        files = new ArrayList<>();
        String type = header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return files;
        byte[] sep = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headEnd + 4);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2); // drop the CRLF before the boundary
            files.add(new Upload(headValue(head, "name"), headValue(head, "filename"), headerLine(head, "content-type"), data));
            pos = next;
        }
        return files;
    }

    private static String headValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String headerLine(String head, String name) {
        for (String line : head.split("\r\n")) {
            int i = line.indexOf(':');
            if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase(name)) return line.substring(i + 1).trim();
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The raw Authorization value (the app sends the bare access token). */
    public String token() {
        return header("Authorization");
    }

    /** The live session of the Authorization token, or null. */
    public Db.Session session() {
        return db.session(token());
    }

    /** The account of a live Authorization token, or null. */
    public Db.Account user() {
        Db.Session s = session();
        return s == null ? null : s.account;
    }

    public Db.Account requireUser() {
        Db.Account a = user();
        if (a == null) throw new HttpError(401, "Unauthorized");
        return a;
    }
}
