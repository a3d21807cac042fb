package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a handler answers: status, content type, body bytes and extra headers. */
public final class Reply {
    static final Gson GSON = new Gson();

    final int code;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(int code, Object value) {
        JsonElement tree = value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
        return new Reply(code, "application/json;charset=utf-8", GSON.toJson(tree).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(int code, String text) {
        return new Reply(code, "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, data);
    }

    public static Reply error(int code, Integer res, String msg) {
        JsonObject o = new JsonObject();
        if (res != null) o.addProperty("res", res);
        o.addProperty("msg", msg);
        return json(code, o);
    }

    public Reply header(String k, String v) {
        headers.put(k, v);
        return this;
    }
}
