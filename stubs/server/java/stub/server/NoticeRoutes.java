package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The Notice tab's endpoints: enabled areas, the notice lists with their filters and cursor
 * paging, banner ads, share data and the notice/ad H5 pages. Data comes from /seed/notices.json;
 * times in the seed are hours relative to the server's start, so bid phases stay current.
 */
public final class NoticeRoutes implements Routes {
    static final int BAD_PARAM = 40001;
    static final int NOT_FOUND = 40401;
    private static final long HOUR = 3600_000L;

    /** The seeded data, kept for the JVM. */
    static final class State {
        final List<JsonObject> areas = new ArrayList<>();
        final List<JsonObject> ads = new ArrayList<>();
        /** Newest first (iat desc, then id desc): the order of the lists and of the cursor. */
        final List<JsonObject> notices = new ArrayList<>();
    }

    static final Comparator<JsonObject> ORDER = Comparator
            .comparingLong((JsonObject n) -> -n.get("iat").getAsLong())
            .thenComparing(n -> -Long.parseLong(n.get("id").getAsString()));

    @Override
    public void register(Router r, Db db) {
        r.add("GET", "api:admin_area/enable", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : state(db).areas) out.add(a.deepCopy());
            return Reply.json(200, out);
        });
        r.add("GET", "api:notices", q -> notices(q, state(db)));
        r.add("GET", "api:notices/{noticeId}/share", q -> share(q, state(db)));
        r.add("GET", "api:h5/notices/{noticeId}", q -> noticePage(q, db, state(db)));
        r.add("GET", "api:h5/notices/{noticeId}/attachment", q -> {
            JsonObject n = notice(state(db), q.param("noticeId"));
            byte[] text = ("招标文件：" + n.get("title").getAsString() + "\n").getBytes(StandardCharsets.UTF_8);
            return Reply.bytes("application/octet-stream", text)
                    .header("Content-Disposition", "attachment; filename=\"notice-" + q.param("noticeId") + ".txt\"");
        });
        r.add("GET", "api:ad", q -> ads(q, state(db)));
        r.add("GET", "api:ad/{adId}/img", q -> Reply.bytes("image/png", adImage(ad(state(db), q.param("adId")))));
        r.add("GET", "api:h5/ads/{adId}", q -> adPage(q, db, ad(state(db), q.param("adId"))));
    }

    static State state(Db db) {
        return db.area("notices", NoticeRoutes::load);
    }

    private static State load() {
        State s = new State();
        JsonObject seed = Db.seed("notices").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("areas")) s.areas.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("ads")) s.ads.add(e.getAsJsonObject());
        long now = System.currentTimeMillis() / 60_000L * 60_000L;
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("iat", now - n.remove("iatHoursAgo").getAsLong() * HOUR);
            moveHours(n, "bidBeginInHours", "bidBeginTime", now);
            moveHours(n, "bidEndInHours", "bidEndTime", now);
            moveHours(n, "openBidInHours", "openBidTime", now);
            for (JsonObject a : s.areas) {
                if (a.get("id").getAsString().equals(n.get("district").getAsString())) {
                    n.addProperty("districtName", a.get("name").getAsString());
                }
            }
            s.notices.add(n);
        }
        s.notices.sort(ORDER);
        return s;
    }

    private static void moveHours(JsonObject n, String from, String to, long now) {
        if (n.has(from)) n.addProperty(to, now + n.remove(from).getAsLong() * HOUR);
    }

    // ---- notices -------------------------------------------------------------------------

    /**
     * One page of the notices that pass every filter sent (an absent or "" filter passes all;
     * iatOrigin, always "" from the app, filters nothing). offset is the id of the last notice of
     * the previous page, answered in x-latest-offset.
     */
    private static Reply notices(Req q, State s) {
        int limit = 10;
        String l = q.query("limit");
        if (!empty(l)) {
            try {
                limit = Integer.parseInt(l);
            } catch (NumberFormatException e) {
                limit = -1;
            }
            if (limit < 1 || limit > 100) throw new HttpError(400, BAD_PARAM, "limit 应为 1 到 100");
        }
        Set<String> types = csv(q, "types", true);
        Set<String> ways = csv(q, "projectPurchaseWay", true);
        Set<String> states = csv(q, "states", true);
        Set<String> zones = csv(q, "zones", false);
        String keyword = lower(q.query("keyword"));
        String buyer = lower(q.query("buyer"));
        String agent = lower(q.query("agent"));
        String directory = q.query("directoryCode") == null ? "" : q.query("directoryCode").trim();
        Long from = day(q, "iatFrom", false);
        Long to = day(q, "iatTo", true);
        String offset = q.query("offset") == null ? "" : q.query("offset");

        JsonArray page = new JsonArray();
        String last = offset;
        synchronized (s) {
            JsonObject cursor = null;
            if (!offset.isEmpty()) {
                for (JsonObject n : s.notices) if (n.get("id").getAsString().equals(offset)) cursor = n;
                if (cursor == null) throw new HttpError(400, BAD_PARAM, "offset 无效");
            }
            for (JsonObject n : s.notices) {
                if (page.size() >= limit) break;
                if (cursor != null && ORDER.compare(n, cursor) <= 0) continue;
                if (!types.isEmpty() && !types.contains(n.get("noticeType").getAsString())) continue;
                if (!ways.isEmpty() && !ways.contains(n.get("projectPurchaseWay").getAsString())) continue;
                if (!states.isEmpty() && !states.contains(n.get("state").getAsString())) continue;
                if (!zones.isEmpty() && !zones.contains(n.get("district").getAsString())) continue;
                if (!keyword.isEmpty() && !lower(n.get("title").getAsString()).contains(keyword)) continue;
                if (!buyer.isEmpty() && !lower(n.get("buyerName").getAsString()).contains(buyer)) continue;
                if (!agent.isEmpty() && !lower(n.get("agentName").getAsString()).contains(agent)) continue;
                if (!directory.isEmpty() && !n.get("projectDirectoryCode").getAsString().startsWith(directory)) continue;
                long iat = n.get("iat").getAsLong();
                if (from != null && iat < from) continue;
                if (to != null && iat >= to) continue;
                JsonObject out = n.deepCopy();
                out.addProperty("url", pageUrl(q, n));
                page.add(out);
                last = n.get("id").getAsString();
            }
        }
        return Reply.json(200, page).header("x-latest-offset", last);
    }

    /** A comma list of codes; numeric ones must be whole numbers. Absent or "" = no filter. */
    private static Set<String> csv(Req q, String name, boolean numeric) {
        Set<String> out = new HashSet<>();
        String v = q.query(name);
        if (v == null) return out;
        for (String p : v.split(",")) {
            p = p.trim();
            if (p.isEmpty()) continue;
            if (numeric && !p.matches("\\d+")) throw new HttpError(400, BAD_PARAM, name + " 无效：" + p);
            out.add(p);
        }
        return out;
    }

    /**
     * "yyyy-MM-dd" (whole day) or "yyyy-MM-dd HH:mm" as epoch ms: the start of the day for a
     * lower bound, the end (exclusive) for an upper bound; null when absent or "".
     */
    private static Long day(Req q, String name, boolean upper) {
        String v = q.query(name);
        if (empty(v)) return null;
        ZoneId zone = ZoneId.systemDefault();
        try {
            if (v.trim().length() > 10) {
                LocalDateTime t = LocalDateTime.parse(v.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                return t.atZone(zone).toInstant().toEpochMilli() + (upper ? 60_000L : 0);
            }
            LocalDate d = LocalDate.parse(v.trim());
            return (upper ? d.plusDays(1) : d).atStartOfDay(zone).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new HttpError(400, BAD_PARAM, name + " 应为 yyyy-MM-dd");
        }
    }

    // ---- share and pages -----------------------------------------------------------------

    private static Reply share(Req q, State s) {
        JsonObject n = notice(s, q.param("noticeId"));
        String src = q.query("src");
        if (empty(src)) throw new HttpError(400, BAD_PARAM, "缺少 src");
        if (!src.equals(str(n, "src"))) throw new HttpError(404, NOT_FOUND, "公告不存在");
        JsonObject out = new JsonObject();
        out.addProperty("title", str(n, "title"));
        out.addProperty("subtitle", str(n, "buyerName") + " · " + str(n, "districtName") + " · 发布于 "
                + DateTimeFormatter.ofPattern("yyyy-MM-dd").format(LocalDateTime.ofInstant(
                java.time.Instant.ofEpochMilli(n.get("iat").getAsLong()), ZoneId.systemDefault())));
        out.addProperty("url", pageUrl(q, n));
        return Reply.json(200, out);
    }

    private static Reply noticePage(Req q, Db db, State s) {
        JsonObject n;
        synchronized (s) {
            n = notice(s, q.param("noticeId"));
            n.addProperty("viewCount", n.get("viewCount").getAsInt() + 1);
            n = n.deepCopy();
        }
        StringBuilder b = new StringBuilder();
        row(b, "采购人", str(n, "buyerName"));
        row(b, "代理机构", str(n, "agentName"));
        row(b, "区域", str(n, "districtName"));
        row(b, "品目", str(n, "projectDirectoryName"));
        row(b, "预算金额", empty(str(n, "projectBudget")) ? "" : "￥" + str(n, "projectBudget"));
        row(b, "包数量", str(n, "packageNum"));
        row(b, "发布时间", time(n, "iat"));
        row(b, "投标开始", time(n, "bidBeginTime"));
        row(b, "投标截止", time(n, "bidEndTime"));
        row(b, "开标时间", time(n, "openBidTime"));
        row(b, "围观次数", str(n, "viewCount"));
        String body = "<table>" + b + "</table>"
                + "<p><a id=\"attachment\" href=\"" + esc(pageUrl(q, n)) + "/attachment\">下载招标文件</a></p>"
                + "<p id=\"viewer\">" + esc(viewer(q, db)) + "</p>";
        return page(str(n, "title"), body);
    }

    private static Reply adPage(Req q, Db db, JsonObject ad) {
        return page(str(ad, "title"), "<p>" + esc(str(ad, "title")) + "</p><p id=\"viewer\">" + esc(viewer(q, db)) + "</p>");
    }

    /** Who reads the page: the account of the token= parameter, a share reader, or a guest. */
    private static String viewer(Req q, Db db) {
        if ("true".equals(q.query("forShare"))) return "分享阅读";
        Db.Session session = db.session(q.query("token"));
        return session == null ? "游客" : "已登录：" + session.account.account;
    }

    private static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;padding:12px;color:#333}td{padding:4px 8px 4px 0;vertical-align:top}"
                + "td:first-child{color:#666;white-space:nowrap}</style></head><body><h3 id=\"title\">" + esc(title) + "</h3>"
                + body
                + "<script>if(window.android&&window.android.setWebTitle){window.android.setWebTitle(document.title);}</script>"
                + "</body></html>");
    }

    private static void row(StringBuilder b, String k, String v) {
        if (!empty(v)) b.append("<tr><td>").append(esc(k)).append("</td><td>").append(esc(v)).append("</td></tr>");
    }

    private static String time(JsonObject n, String key) {
        if (!n.has(key)) return "";
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(LocalDateTime.ofInstant(
                java.time.Instant.ofEpochMilli(n.get(key).getAsLong()), ZoneId.systemDefault()));
    }

    // ---- ads -----------------------------------------------------------------------------

    /**
     * Ads of one location: those for every area, plus those of admin_area_id when it is sent.
     */
    private static Reply ads(Req q, State s) {
        String location = q.query("ad_location_no");
        if (empty(location) || !location.matches("\\d+")) throw new HttpError(400, BAD_PARAM, "ad_location_no 无效");
        String area = q.query("admin_area_id");
        if (area != null && !area.matches("\\d+")) throw new HttpError(400, BAD_PARAM, "admin_area_id 无效");
        JsonArray out = new JsonArray();
        for (JsonObject ad : s.ads) {
            if (!location.equals(ad.get("location").getAsString())) continue;
            String adArea = str(ad, "adminAreaId");
            if (!adArea.isEmpty() && !adArea.equals(area)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(ad, "id"));
            o.addProperty("no", str(ad, "no"));
            o.addProperty("img", host(q) + Router.API + "ad/" + str(ad, "id") + "/img");
            String url = str(ad, "url");
            o.addProperty("url", url.startsWith("h5:") ? host(q) + Router.API + "h5/" + url.substring(3) : url);
            out.add(o);
        }
        return Reply.json(200, out);
    }

    private static byte[] adImage(JsonObject ad) throws IOException {
        BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(str(ad, "color")));
        g.fillRect(0, 0, 640, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers -------------------------------------------------------------------------

    private static JsonObject notice(State s, String id) {
        for (JsonObject n : s.notices) if (n.get("id").getAsString().equals(id)) return n;
        throw new HttpError(404, NOT_FOUND, "公告不存在");
    }

    private static JsonObject ad(State s, String id) {
        for (JsonObject a : s.ads) if (a.get("id").getAsString().equals(id)) return a;
        throw new HttpError(404, NOT_FOUND, "广告不存在");
    }

    /** The notice's H5 page on this server, named by the Host the app called. */
    static String pageUrl(Req q, JsonObject n) {
        return host(q) + Router.API + "h5/notices/" + n.get("id").getAsString();
    }

    private static String host(Req q) {
        return "http://" + q.header("Host");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
