package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The My tab's endpoints: platform contacts, announcements (area filter, keyword, cursor paging)
 * with their H5 pages, feedback (complaint, kept per account), the area QQ groups, and the
 * business H5 pages under /gwebsite/h5/yewu/. Data from /seed/my.json. (Ads are NoticeRoutes'.)
 */
public final class MyRoutes implements Routes {
    static final int BAD_PARAM = 40001;
    static final int NOT_FOUND = 40401;
    private static final long HOUR = 3600_000L;

    static final Comparator<JsonObject> ORDER = Comparator
            .comparingLong((JsonObject n) -> -n.get("publish_time").getAsLong())
            .thenComparing(n -> -Long.parseLong(n.get("id").getAsString()));

    /** Kept for the JVM; guard with synchronized (state). */
    public static final class State {
        JsonObject contact;
        JsonArray qqs;
        JsonObject yewu;
        /** Newest first. */
        public final List<JsonObject> announcements = new ArrayList<>();
        /** Feedback as received: account, contents, phone, iat. */
        public final List<JsonObject> complaints = new ArrayList<>();
    }

    @Override
    public void register(Router r, Db db) {
        r.add("GET", "api:platservicescontact", q -> {
            State s = state(db);
            return Reply.json(200, s.contact.deepCopy());
        });
        r.add("GET", "api:announcements", q -> announcements(q, state(db)));
        r.add("GET", "api:h5/announcements/{id}", q -> announcementPage(q, state(db)));
        r.add("POST", "api:complaint", q -> complaint(q, db, state(db)));
        r.add("GET", "api:admin_area/qqs", q -> qqs(q, state(db)));
        r.add("GET", "web:h5/yewu/{page}", q -> yewuPage(q, state(db)));
    }

    public static State state(Db db) {
        return db.area("my", MyRoutes::load);
    }

    private static State load() {
        State s = new State();
        JsonObject seed = Db.seed("my").getAsJsonObject();
        s.contact = seed.getAsJsonObject("contact");
        s.qqs = seed.getAsJsonArray("qqs");
        s.yewu = seed.getAsJsonObject("yewu");
        long now = System.currentTimeMillis() / 60_000L * 60_000L;
        for (JsonElement e : seed.getAsJsonArray("announcements")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("publish_time", now - o.remove("hoursAgo").getAsLong() * HOUR);
            s.announcements.add(o);
        }
        s.announcements.sort(ORDER);
        return s;
    }

    /**
     * Announcements for every area plus those of admin_area_id when sent, whose title contains
     * keyword; one page after the announcement whose id is offset ("" = from the start).
     */
    private static Reply announcements(Req q, State s) {
        String area = q.query("admin_area_id");
        if (area != null && !area.isEmpty() && !area.matches("\\d+")) throw new HttpError(400, BAD_PARAM, "admin_area_id 无效");
        String keyword = q.query("keyword") == null ? "" : q.query("keyword").trim();
        int limit = 20;
        String l = q.query("limit");
        if (l != null && !l.isEmpty()) {
            if (!l.matches("\\d+") || Integer.parseInt(l) < 1 || Integer.parseInt(l) > 100) throw new HttpError(400, BAD_PARAM, "limit 无效");
            limit = Integer.parseInt(l);
        }
        String offset = q.query("offset") == null ? "" : q.query("offset").trim();
        synchronized (s) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject n : s.announcements) {
                String own = MsgRoutes.str(n, "adminAreaId");
                if (!own.isEmpty() && !own.equals(area)) continue;
                if (!keyword.isEmpty() && !MsgRoutes.str(n, "title").contains(keyword)) continue;
                all.add(n);
            }
            int start = 0;
            if (!offset.isEmpty()) {
                start = -1;
                for (int i = 0; i < all.size(); i++) if (MsgRoutes.str(all.get(i), "id").equals(offset)) start = i + 1;
                if (start < 0) throw new HttpError(400, BAD_PARAM, "offset 无效");
            }
            JsonArray out = new JsonArray();
            String last = offset;
            for (int i = start; i < all.size() && out.size() < limit; i++) {
                JsonObject n = all.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", MsgRoutes.str(n, "id"));
                o.addProperty("title", MsgRoutes.str(n, "title"));
                o.addProperty("publish_time", n.get("publish_time").getAsLong());
                o.addProperty("url", "http://" + q.header("Host") + Router.API + "h5/announcements/" + MsgRoutes.str(n, "id"));
                out.add(o);
                last = MsgRoutes.str(n, "id");
            }
            return Reply.json(200, out).header("x-latest-offset", last);
        }
    }

    private static Reply announcementPage(Req q, State s) {
        synchronized (s) {
            for (JsonObject n : s.announcements) {
                if (MsgRoutes.str(n, "id").equals(q.param("id"))) {
                    return page(MsgRoutes.str(n, "title"), "<p id=\"content\">" + MsgRoutes.esc(MsgRoutes.str(n, "content")) + "</p>");
                }
            }
        }
        throw new HttpError(404, NOT_FOUND, "通知不存在");
    }

    /** Stores a suggestion {contents, phone} of the logged-in account; contents must not be empty. */
    private static Reply complaint(Req q, Db db, State s) {
        Db.Account a = q.requireUser();
        JsonObject body;
        try {
            body = q.json();
        } catch (RuntimeException e) {
            throw new HttpError(400, BAD_PARAM, "请求体不是 JSON 对象");
        }
        String contents = MsgRoutes.str(body, "contents").trim();
        if (contents.isEmpty()) throw new HttpError(400, BAD_PARAM, "请输入建议内容");
        JsonObject c = new JsonObject();
        c.addProperty("id", db.nextId());
        c.addProperty("account", a.account);
        c.addProperty("contents", contents);
        c.addProperty("phone", MsgRoutes.str(body, "phone"));
        c.addProperty("iat", System.currentTimeMillis());
        synchronized (s) {
            s.complaints.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsString());
        return Reply.json(200, o);
    }

    /** {code: 0, qqs: [...]} for a numeric org_id (0 = every area); otherwise code 1 and err_msg. */
    private static Reply qqs(Req q, State s) {
        String org = q.query("org_id");
        JsonObject o = new JsonObject();
        if (org == null || !org.matches("\\d+")) {
            o.addProperty("code", 1);
            o.add("qqs", new JsonArray());
            o.addProperty("err_msg", "org_id 无效");
        } else {
            o.addProperty("code", 0);
            o.add("qqs", s.qqs.deepCopy());
            o.addProperty("err_msg", "");
        }
        return Reply.json(200, o);
    }

    private static Reply yewuPage(Req q, State s) {
        JsonObject p = s.yewu.getAsJsonObject(q.param("page"));
        if (p == null) throw new HttpError(404, NOT_FOUND, "页面不存在");
        return page(MsgRoutes.str(p, "title"), "<p id=\"content\">" + MsgRoutes.esc(MsgRoutes.str(p, "text")) + "</p>");
    }

    private static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + MsgRoutes.esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;padding:12px;color:#333}</style></head><body><h3 id=\"title\">"
                + MsgRoutes.esc(title) + "</h3>" + body + "</body></html>");
    }
}
