package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Msg tab's endpoints: the push messages of the logged-in account (lists by info_type with
 * cursor paging, unread counts, marking read), the purchase-counsel push settings (kept per
 * account) and the H5 pages the messages link to. Messages come from /seed/msg.json, unread at
 * first; times there are hours before the server's start.
 */
public final class MsgRoutes implements Routes {
    static final int BAD_PARAM = 40001;
    static final int NOT_FOUND = 40401;
    private static final long HOUR = 3600_000L;

    public static final List<String> TYPES = Arrays.asList("Comm", "Contract", "Bidding", "Enquiry", "Goods", "Fee", "Advisor");
    /** The 15 flags of push-conf, all booleans. */
    public static final List<String> CONF_KEYS = Arrays.asList("my_question_new_answer", "follow_unit_new_question",
            "follow_unit_new_answer", "follow_question_new_answer", "follow_catalog_new_question",
            "follow_catalog_notebook", "follow_catalog_pc", "follow_catalog_printer", "follow_catalog_scanner",
            "follow_catalog_projector", "follow_catalog_mfp", "follow_catalog_fax", "follow_catalog_shredder",
            "follow_catalog_ac", "follow_catalog_other");

    /** Newest first (timestamp desc, then id desc): the order of the lists and of the cursor. */
    static final Comparator<JsonObject> ORDER = Comparator
            .comparingLong((JsonObject m) -> -m.get("timestamp").getAsLong())
            .thenComparing(m -> -Long.parseLong(m.get("id").getAsString()));

    /** Kept for the JVM; guard with synchronized (state). */
    public static final class State {
        /** Messages per account name, newest first. url and goods img keep their "api:" form. */
        public final Map<String, List<JsonObject>> messages = new HashMap<>();
        /** push-conf per account name, once read or changed. */
        public final Map<String, JsonObject> pushConf = new HashMap<>();
        JsonObject confDefault;
    }

    @Override
    public void register(Router r, Db db) {
        r.add("GET", "api:user/push_msgs", q -> list(q, db));
        r.add("GET", "api:user/push_msgs/unreadCount", q -> unreadCount(q, db));
        r.add("PUT", "api:user/push_msgs/markRead", q -> markAll(q, db));
        r.add("PUT", "api:user/push_msgs/{msgId}/markRead", q -> markOne(q, db));
        r.add("GET", "api:push-conf", q -> {
            Db.Account a = q.requireUser();
            State s = state(db);
            synchronized (s) {
                return Reply.json(200, conf(s, a).deepCopy());
            }
        });
        r.add("PUT", "api:push-conf", q -> changeConf(q, db));
        r.add("GET", "api:h5/sysmsg-app/contents/{id}", q -> businessPage(q, db, "Comm", q.param("id")));
        r.add("GET", "api:h5/inOder/viewOder/{orders_id}", q -> businessPage(q, db, "Contract", q.param("orders_id")));
        r.add("GET", "api:h5/biddingNotice/{notice_id}", q -> businessPage(q, db, "Bidding", q.param("notice_id")));
        r.add("GET", "api:h5/inNotice/{noticeId}", q -> businessPage(q, db, "Enquiry", q.param("noticeId")));
        r.add("GET", "api:h5/push_msgs/{msgId}", q -> messagePage(q, db));
    }

    public static State state(Db db) {
        return db.area("msg", () -> load(db));
    }

    private static State load(Db db) {
        State s = new State();
        JsonObject seed = Db.seed("msg").getAsJsonObject();
        s.confDefault = seed.getAsJsonObject("push_conf_default");
        long now = System.currentTimeMillis() / 60_000L * 60_000L;
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject t = e.getAsJsonObject();
            int repeat = t.has("repeat") ? t.get("repeat").getAsInt() : 0;
            for (int n = 1; n <= Math.max(repeat, 1); n++) {
                JsonObject m = new JsonObject();
                m.addProperty("id", db.nextId());
                m.addProperty("info_type", str(t, "info_type"));
                m.addProperty("business_id", fill(str(t, "business_id"), repeat > 0 ? n : 0));
                m.addProperty("title", fill(str(t, "title"), repeat > 0 ? n : 0));
                m.addProperty("content", fill(str(t, "content"), repeat > 0 ? n : 0));
                m.addProperty("read", false);
                long hours = t.get("hoursAgo").getAsLong() + (n - 1) * (t.has("hoursStep") ? t.get("hoursStep").getAsLong() : 0);
                m.addProperty("timestamp", now - hours * HOUR);
                m.addProperty("url", str(t, "url"));
                if (t.has("extend")) {
                    JsonObject x = t.getAsJsonObject("extend").deepCopy();
                    if (x.has("iatHoursAgo")) x.addProperty("iat", String.valueOf(now - x.remove("iatHoursAgo").getAsLong() * HOUR));
                    m.add("extend", x);
                }
                s.messages.computeIfAbsent(str(t, "account"), k -> new ArrayList<>()).add(m);
            }
        }
        for (List<JsonObject> list : s.messages.values()) list.sort(ORDER);
        return s;
    }

    private static String fill(String text, int n) {
        return n == 0 ? text : text.replace("{n:02}", String.format("%02d", n)).replace("{n}", String.valueOf(n));
    }

    // ---- messages ------------------------------------------------------------------------

    private static List<JsonObject> messages(State s, Db.Account a) {
        return s.messages.computeIfAbsent(a.account, k -> new ArrayList<>());
    }

    private static String infoType(Req q) {
        String type = q.query("info_type");
        if (type == null || type.isEmpty()) return null;
        if (!TYPES.contains(type)) throw new HttpError(400, BAD_PARAM, "info_type 无效");
        return type;
    }

    /**
     * One page of the account's messages of info_type, newest first, after the message whose id
     * is offset ("" = from the start). x-latest-offset is the last id sent (the same offset when
     * nothing follows).
     */
    private static Reply list(Req q, Db db) {
        Db.Account a = q.requireUser();
        String type = infoType(q);
        int limit = limit(q, 10);
        String offset = q.query("offset") == null ? "" : q.query("offset").trim();
        State s = state(db);
        synchronized (s) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject m : messages(s, a)) if (type == null || type.equals(str(m, "info_type"))) all.add(m);
            int start = 0;
            if (!offset.isEmpty()) {
                start = -1;
                for (int i = 0; i < all.size(); i++) if (str(all.get(i), "id").equals(offset)) start = i + 1;
                if (start < 0) throw new HttpError(400, BAD_PARAM, "offset 无效");
            }
            JsonArray out = new JsonArray();
            String last = offset;
            for (int i = start; i < all.size() && out.size() < limit; i++) {
                out.add(render(q, all.get(i)));
                last = str(all.get(i), "id");
            }
            return Reply.json(200, out).header("x-latest-offset", last);
        }
    }

    private static Reply unreadCount(Req q, Db db) {
        Db.Account a = q.requireUser();
        String type = infoType(q);
        State s = state(db);
        synchronized (s) {
            int count = 0;
            for (JsonObject m : messages(s, a)) {
                if ((type == null || type.equals(str(m, "info_type"))) && !m.get("read").getAsBoolean()) count++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", count);
            return Reply.json(200, o);
        }
    }

    /** Marks every message read, or those of {"info_type": X} when the body names one. */
    private static Reply markAll(Req q, Db db) {
        Db.Account a = q.requireUser();
        String type = null;
        if (!q.body().trim().isEmpty()) {
            JsonObject body;
            try {
                body = q.json();
            } catch (RuntimeException e) {
                throw new HttpError(400, BAD_PARAM, "请求体不是 JSON 对象");
            }
            type = str(body, "info_type");
            if (type.isEmpty()) type = null;
            else if (!TYPES.contains(type)) throw new HttpError(400, BAD_PARAM, "info_type 无效");
        }
        State s = state(db);
        synchronized (s) {
            int count = 0;
            for (JsonObject m : messages(s, a)) {
                if ((type == null || type.equals(str(m, "info_type"))) && !m.get("read").getAsBoolean()) {
                    m.addProperty("read", true);
                    count++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", count);
            return Reply.json(200, o);
        }
    }

    private static Reply markOne(Req q, Db db) {
        Db.Account a = q.requireUser();
        State s = state(db);
        synchronized (s) {
            for (JsonObject m : messages(s, a)) {
                if (str(m, "id").equals(q.param("msgId"))) {
                    m.addProperty("read", true);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(m, "id"));
                    o.addProperty("read", true);
                    return Reply.json(200, o);
                }
            }
        }
        throw new HttpError(404, NOT_FOUND, "消息不存在");
    }

    /** The message as the app gets it: "api:" links turned into URLs on the host it called. */
    private static JsonObject render(Req q, JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("url", link(q, fill(m, str(m, "url"))));
        if (o.has("extend") && o.getAsJsonObject("extend").has("providerGoodsInfo")) {
            JsonObject g = o.getAsJsonObject("extend").getAsJsonObject("providerGoodsInfo");
            g.addProperty("img", link(q, str(g, "img")));
        }
        return o;
    }

    private static String fill(JsonObject m, String url) {
        return url.replace("{id}", str(m, "id")).replace("{business_id}", str(m, "business_id"));
    }

    private static String link(Req q, String url) {
        return url.startsWith("api:") ? "http://" + q.header("Host") + Router.API + url.substring(4) : url;
    }

    // ---- push settings -------------------------------------------------------------------

    private static JsonObject conf(State s, Db.Account a) {
        return s.pushConf.computeIfAbsent(a.account, k -> s.confDefault.deepCopy());
    }

    /** Replaces the account's settings: the body must carry all 15 flags as booleans. */
    private static Reply changeConf(Req q, Db db) {
        Db.Account a = q.requireUser();
        JsonObject body;
        try {
            body = q.json();
        } catch (RuntimeException e) {
            throw new HttpError(400, BAD_PARAM, "请求体不是 JSON 对象");
        }
        JsonObject next = new JsonObject();
        for (String key : CONF_KEYS) {
            JsonElement v = body.get(key);
            if (v == null || !v.isJsonPrimitive() || !v.getAsJsonPrimitive().isBoolean()) {
                throw new HttpError(400, BAD_PARAM, key + " 应为 true 或 false");
            }
            next.addProperty(key, v.getAsBoolean());
        }
        State s = state(db);
        synchronized (s) {
            s.pushConf.put(a.account, next);
            return Reply.json(200, next.deepCopy());
        }
    }

    // ---- H5 pages ------------------------------------------------------------------------

    /** The page of a system content, contract, bidding or enquiry: the message(s) about it. */
    private static Reply businessPage(Req q, Db db, String type, String businessId) {
        State s = state(db);
        synchronized (s) {
            for (List<JsonObject> list : s.messages.values()) {
                for (JsonObject m : list) {
                    if (type.equals(str(m, "info_type")) && businessId.equals(str(m, "business_id"))) {
                        return page(q, db, m);
                    }
                }
            }
        }
        throw new HttpError(404, NOT_FOUND, "页面不存在");
    }

    private static Reply messagePage(Req q, Db db) {
        State s = state(db);
        synchronized (s) {
            for (List<JsonObject> list : s.messages.values()) {
                for (JsonObject m : list) if (str(m, "id").equals(q.param("msgId"))) return page(q, db, m);
            }
        }
        throw new HttpError(404, NOT_FOUND, "页面不存在");
    }

    private static Reply page(Req q, Db db, JsonObject m) {
        Db.Session session = db.session(q.query("token"));
        StringBuilder b = new StringBuilder();
        b.append("<p class=\"meta\">").append(esc(time(m.get("timestamp").getAsLong()))).append(" · ")
                .append(session == null ? "游客" : "已登录：" + esc(session.account.account)).append("</p>");
        b.append("<p id=\"content\">").append(esc(str(m, "content"))).append("</p>");
        if (m.has("extend") && m.getAsJsonObject("extend").has("providerGoodsInfo")) {
            JsonObject g = m.getAsJsonObject("extend").getAsJsonObject("providerGoodsInfo");
            b.append("<p>").append(esc(str(g, "name"))).append(" ¥").append(esc(str(g, "price"))).append("</p>")
                    .append("<img src=\"").append(esc(link(q, str(g, "img")))).append("\">");
        }
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(str(m, "title")) + "</title>"
                + "<style>body{font-family:sans-serif;padding:12px;color:#333}.meta{color:#999;font-size:12px}"
                + "img{max-width:60%}</style></head><body><h3 id=\"title\">" + esc(str(m, "title")) + "</h3>" + b + "</body></html>");
    }

    // ---- helpers -------------------------------------------------------------------------

    private static int limit(Req q, int dflt) {
        String v = q.query("limit");
        if (v == null || v.isEmpty()) return dflt;
        if (!v.matches("\\d+") || Integer.parseInt(v) < 1 || Integer.parseInt(v) > 100) {
            throw new HttpError(400, BAD_PARAM, "limit 无效");
        }
        return Integer.parseInt(v);
    }

    private static String time(long ms) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
