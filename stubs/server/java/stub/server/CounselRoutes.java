/*
 * Serves the consult endpoints from in-memory data that is built once per Db by load, from the
 * counsel seed, and then reused through db.area; seeded hoursAgo values become absolute times
 * counted back from the start time, rounded down to the minute. Questions, consults, contents and
 * problems are kept newest first by ORDER, and most handlers lock the shared State while they read
 * it or append answers and consults. The question, content and goods lists page by a cursor: the
 * offset is the id of the last item already sent, and the x-latest-offset header returns the id to
 * pass next, while consults page by page and pageSize. The question and content pages are HTML
 * with every inserted value escaped, and the goods images are drawn as PNGs from each item's
 * color.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The Counsel tab's endpoints: purchase-consult questions per catalog and their answers (with the
 * catalog's parameters, goods and brands for the answer wizard), policy consultations (on the
 * second base URL), regulation and news contents, the FAQ and the question/content H5 pages.
 * Data comes from /seed/counsel.json; its times are hours before the server's start.
 */
public final class CounselRoutes implements Routes {
    static final int BAD_PARAM = 40001;
    static final int NOT_FOUND = 40401;
    private static final long HOUR = 3600_000L;
    private static final Pattern IMG = Pattern.compile("<img\\s+src=\"([^\"]*)\"\\s*/?>");

    /** The seeded and stored data, kept for the JVM. Lists are newest first. */
    static final class State {
        /** catalog code -> name, in tab order. */
        final Map<String, String> catalogs = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> params = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> brands = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> goods = new LinkedHashMap<>();
        final List<JsonObject> questions = new ArrayList<>();
        final List<JsonObject> consults = new ArrayList<>();
        final List<JsonObject> contents = new ArrayList<>();
        final List<JsonObject> problems = new ArrayList<>();
    }

    /** Newest first (iat desc, then id desc): the order of the lists and of the cursor. */
    static final Comparator<JsonObject> ORDER = Comparator
            .comparingLong((JsonObject n) -> -n.get("iat").getAsLong())
            .thenComparing(n -> -Long.parseLong(n.get("id").getAsString()));

    @Override
    public void register(Router r, Db db) {
        r.add("GET", "api:questions", q -> questions(q, state(db)));
        r.add("POST", "api:questions/{questionId}/answers", q -> answer(q, db, state(db)));
        r.add("GET", "api:h5/consult-app/question/{qid}", q -> questionPage(q, db, state(db)));
        r.add("GET", "api:catalogs/{catalog}/params", q -> Reply.json(200, copy(catalog(state(db).params, q))));
        r.add("GET", "api:catalogs/{catalog}/brands", q -> Reply.json(200, copy(catalog(state(db).brands, q))));
        r.add("GET", "api:catalogs/{catalog}/goods", q -> goods(q, state(db)));
        r.add("GET", "api:catalogs/{catalog}/goods/{goodsId}/img", q -> goodsImage(q, state(db)));
        r.add("GET", "web:policyconsult/front", q -> consults(q, state(db)));
        r.add("POST", "web:policyconsult", q -> createConsult(q, db, state(db)));
        r.add("POST", "api:policyconsult", q -> createConsult(q, db, state(db)));
        r.add("GET", "api:contents", q -> contents(q, state(db)));
        r.add("GET", "api:h5/contents/{contentId}", q -> contentPage(q, db, state(db)));
        r.add("GET", "api:problems", q -> problems(q, state(db)));
    }

    static State state(Db db) {
        return db.area("counsel", CounselRoutes::load);
    }

    private static State load() {
        State s = new State();
        JsonObject seed = Db.seed("counsel").getAsJsonObject();
        long now = System.currentTimeMillis() / 60_000L * 60_000L;
        for (JsonElement e : seed.getAsJsonArray("catalogs")) {
            JsonObject c = e.getAsJsonObject();
            String code = c.get("code").getAsString();
            s.catalogs.put(code, c.get("name").getAsString());
            s.params.put(code, list(seed.getAsJsonObject("params"), code));
            s.brands.put(code, list(seed.getAsJsonObject("brands"), code));
            s.goods.put(code, list(seed.getAsJsonObject("goods"), code));
        }
        for (String key : new String[]{"questions", "consults", "contents", "problems"}) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("iat", now - o.remove("hoursAgo").getAsLong() * HOUR);
                if (o.has("replyHoursAgo")) o.addProperty("replyTime", now - o.remove("replyHoursAgo").getAsLong() * HOUR);
                if (key.equals("questions")) o.add("answers", new JsonArray());
                (key.equals("questions") ? s.questions : key.equals("consults") ? s.consults
                        : key.equals("contents") ? s.contents : s.problems).add(o);
            }
        }
        s.questions.sort(ORDER);
        s.consults.sort(ORDER);
        s.contents.sort(ORDER);
        s.problems.sort(ORDER);
        return s;
    }

    private static List<JsonObject> list(JsonObject byCatalog, String code) {
        List<JsonObject> out = new ArrayList<>();
        if (byCatalog.has(code)) for (JsonElement e : byCatalog.getAsJsonArray(code)) out.add(e.getAsJsonObject());
        return out;
    }

    // ---- questions and answers -----------------------------------------------------------

    /** Questions of one catalog, newest first, filtered by keyword (title or content). */
    private static Reply questions(Req q, State s) {
        String catalog = q.query("catalog");
        if (empty(catalog)) throw new HttpError(400, BAD_PARAM, "缺少 catalog");
        if (!s.catalogs.containsKey(catalog)) throw new HttpError(404, NOT_FOUND, "目录不存在");
        String keyword = lower(q.query("keyword"));
        if (keyword.length() > 30) throw new HttpError(400, BAD_PARAM, "关键字不能超过30字");
        int limit = limit(q, 10);
        synchronized (s) {
            return page(q, s.questions, limit, n -> catalog.equals(str(n, "catalog"))
                    && (keyword.isEmpty() || lower(str(n, "title") + str(n, "content")).contains(keyword)), n -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(n, "id"));
                o.addProperty("title", str(n, "title"));
                o.addProperty("catalog", catalog);
                o.addProperty("answer_count", n.getAsJsonArray("answers").size());
                o.addProperty("iat", n.get("iat").getAsLong());
                o.addProperty("url", questionUrl(q, n));
                return o;
            });
        }
    }

    /**
     * Stores an answer: the text (with one {@code <img src>} per uploaded photo, kept as the
     * answer's photos), the recommended goods and the configuration parameters.
     */
    private static Reply answer(Req q, Db db, State s) {
        Db.Account user = q.requireUser();
        String anonymous = q.query("anonymous");
        if (!"true".equals(anonymous) && !"false".equals(anonymous)) throw new HttpError(400, BAD_PARAM, "anonymous 应为 true 或 false");
        JsonObject body;
        try {
            body = q.json();
        } catch (RuntimeException e) {
            throw new HttpError(400, BAD_PARAM, "请求体不是 JSON 对象");
        }
        synchronized (s) {
            JsonObject question = question(s, q.param("questionId"));
            String catalog = str(question, "catalog");
            String content = str(body, "content");
            List<String> photos = new ArrayList<>();
            Matcher m = IMG.matcher(content);
            while (m.find()) photos.add(m.group(1));
            String text = IMG.matcher(content).replaceAll("").trim();
            if (text.isEmpty() && photos.isEmpty()) throw new HttpError(400, BAD_PARAM, "回答内容不能为空");
            for (String photo : photos) {
                if (!photo.startsWith("http://") && !photo.startsWith("https://")) throw new HttpError(400, BAD_PARAM, "图片地址无效");
            }
            JsonArray goods = new JsonArray();
            if (body.has("goods")) {
                for (JsonElement e : array(body, "goods")) {
                    JsonObject g = e.getAsJsonObject();
                    JsonObject item = goodsItem(s, catalog, str(g, "id"));
                    if (item == null) throw new HttpError(400, BAD_PARAM, "商品不存在：" + str(g, "id"));
                    BigDecimal price = decimal(str(g, "price"), "推荐价格");
                    if (price.compareTo(new BigDecimal(str(item, "price"))) > 0) throw new HttpError(400, BAD_PARAM, "推荐价格不能高于市场价格");
                    JsonObject out = new JsonObject();
                    out.addProperty("id", str(item, "id"));
                    out.addProperty("name", str(item, "name"));
                    out.addProperty("price", price.toPlainString());
                    out.addProperty("pub_price", g.has("pub_price") && g.get("pub_price").getAsBoolean());
                    goods.add(out);
                }
            }
            JsonArray params = new JsonArray();
            if (body.has("params")) {
                for (JsonElement e : array(body, "params")) {
                    JsonObject p = e.getAsJsonObject();
                    if (empty(str(p, "id"))) throw new HttpError(400, BAD_PARAM, "参数缺少 id");
                    if ("price".equals(str(p, "id")) && !empty(str(p, "value"))) decimal(str(p, "value"), "参考价格");
                    params.add(p.deepCopy());
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", db.nextId());
            a.addProperty("accountId", user.id);
            a.addProperty("unitName", "true".equals(anonymous) ? "匿名" : user.orgName);
            a.addProperty("anonymous", "true".equals(anonymous));
            a.addProperty("content", text);
            JsonArray photoArray = new JsonArray();
            for (String p : photos) photoArray.add(p);
            a.add("photos", photoArray);
            a.add("goods", goods);
            a.add("params", params);
            a.addProperty("iat", System.currentTimeMillis());
            question.getAsJsonArray("answers").add(a);
            JsonObject out = new JsonObject();
            out.addProperty("id", str(a, "id"));
            return Reply.json(200, out);
        }
    }

    private static Reply questionPage(Req q, Db db, State s) {
        JsonObject n;
        synchronized (s) {
            n = question(s, q.param("qid")).deepCopy();
        }
        StringBuilder b = new StringBuilder();
        b.append("<p class=\"meta\">").append(esc(s.catalogs.get(str(n, "catalog")))).append(" · ")
                .append(esc(str(n, "org"))).append(" · ").append(esc(time(n.get("iat").getAsLong()))).append("</p>");
        b.append("<p id=\"content\">").append(esc(str(n, "content"))).append("</p>");
        JsonArray answers = n.getAsJsonArray("answers");
        b.append("<h4>").append(answers.size()).append(" 个回答</h4>");
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            b.append("<div class=\"answer\"><p class=\"meta\">").append(esc(str(a, "unitName"))).append(" · ")
                    .append(esc(time(a.get("iat").getAsLong()))).append("</p>");
            StringBuilder rows = new StringBuilder();
            boolean pubPrice = true; // pub_price false keeps the step-2 price off the page
            for (JsonElement p : a.getAsJsonArray("params")) {
                if (str(p.getAsJsonObject(), "id").equals("pub_price")) pubPrice = !"false".equals(str(p.getAsJsonObject(), "value"));
            }
            for (JsonElement p : a.getAsJsonArray("params")) {
                JsonObject po = p.getAsJsonObject();
                String id = str(po, "id");
                if (id.equals("dir_id") || id.equals("pub_price") || (id.equals("price") && !pubPrice)) continue;
                row(rows, str(po, "name"), str(po, "value"));
            }
            for (JsonElement g : a.getAsJsonArray("goods")) {
                JsonObject go = g.getAsJsonObject();
                row(rows, "推荐商品", str(go, "name") + (go.get("pub_price").getAsBoolean() ? " ￥" + str(go, "price") : ""));
            }
            if (rows.length() > 0) b.append("<table>").append(rows).append("</table>");
            b.append("<p>").append(esc(str(a, "content"))).append("</p>");
            for (JsonElement p : a.getAsJsonArray("photos")) b.append("<img src=\"").append(esc(p.getAsString())).append("\">");
            b.append("</div>");
        }
        b.append("<p id=\"viewer\">").append(esc(viewer(q, db))).append("</p>");
        return page(str(n, "title"), b.toString());
    }

    // ---- catalogs: parameters, brands, goods ---------------------------------------------

    private static List<JsonObject> catalog(Map<String, List<JsonObject>> byCatalog, Req q) {
        List<JsonObject> list = byCatalog.get(q.param("catalog"));
        if (list == null) throw new HttpError(404, NOT_FOUND, "目录不存在");
        return list;
    }

    /** Goods of a catalog in seed order, filtered by brand id and name, paged by goods id. */
    private static Reply goods(Req q, State s) {
        List<JsonObject> all = catalog(s.goods, q);
        String brand = q.query("brand") == null ? "" : q.query("brand").trim();
        String name = lower(q.query("name"));
        int limit = limit(q, 10);
        String offset = q.query("offset") == null ? "" : q.query("offset");
        int start = 0;
        if (!offset.isEmpty()) {
            start = -1;
            for (int i = 0; i < all.size(); i++) if (str(all.get(i), "id").equals(offset)) start = i + 1;
            if (start < 0) throw new HttpError(400, BAD_PARAM, "offset 无效");
        }
        JsonArray page = new JsonArray();
        String last = offset;
        for (int i = start; i < all.size() && page.size() < limit; i++) {
            JsonObject g = all.get(i);
            if (!brand.isEmpty() && !brand.equals(str(g, "brand_id"))) continue;
            if (!name.isEmpty() && !lower(str(g, "name")).contains(name)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(g, "id"));
            o.addProperty("name", str(g, "name"));
            o.addProperty("price", str(g, "price"));
            o.addProperty("brand_id", str(g, "brand_id"));
            o.addProperty("img_url", "catalogs/" + q.param("catalog") + "/goods/" + str(g, "id") + "/img");
            page.add(o);
            last = str(g, "id");
        }
        return Reply.json(200, page).header("x-latest-offset", last);
    }

    private static Reply goodsImage(Req q, State s) throws IOException {
        JsonObject g = goodsItem(s, q.param("catalog"), q.param("goodsId"));
        if (g == null) throw new HttpError(404, NOT_FOUND, "商品不存在");
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D gr = img.createGraphics();
        gr.setColor(Color.WHITE);
        gr.fillRect(0, 0, 200, 200);
        gr.setColor(Color.decode(str(g, "color")));
        gr.fillRoundRect(30, 30, 140, 140, 24, 24);
        gr.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    private static JsonObject goodsItem(State s, String catalog, String id) {
        List<JsonObject> list = s.goods.get(catalog);
        if (list != null) for (JsonObject g : list) if (str(g, "id").equals(id)) return g;
        return null;
    }

    // ---- policy consultations (second base URL) -----------------------------------------

    /** Page-based list, newest first, filtered by consultTitle: {data, total, page, pageSize}. */
    private static Reply consults(Req q, State s) {
        int page = number(q, "page", 1);
        int pageSize = number(q, "pageSize", 10);
        if (page < 1) throw new HttpError(400, BAD_PARAM, "page 应不小于 1");
        if (pageSize < 1 || pageSize > 100) throw new HttpError(400, BAD_PARAM, "pageSize 应为 1 到 100");
        String title = lower(q.query("consultTitle"));
        JsonArray data = new JsonArray();
        int total = 0;
        synchronized (s) {
            for (JsonObject c : s.consults) {
                if (!title.isEmpty() && !lower(str(c, "consultTitle")).contains(title)) continue;
                if (total >= (page - 1) * pageSize && data.size() < pageSize) data.add(consultOut(c));
                total++;
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("total", total);
        out.addProperty("page", page);
        out.addProperty("pageSize", pageSize);
        return Reply.json(200, out);
    }

    private static JsonObject consultOut(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("consultTitle", str(c, "consultTitle"));
        o.addProperty("consultContent", str(c, "consultContent"));
        o.addProperty("areaId", str(c, "areaId"));
        o.addProperty("createTime", c.get("iat").getAsLong());
        boolean replied = c.has("replyTime");
        o.addProperty("replyState", replied ? 1 : 0);
        if (replied) {
            o.addProperty("replyTime", c.get("replyTime").getAsLong());
            o.addProperty("replyContent", str(c, "replyContent"));
        }
        return o;
    }

    /** A new policy question of the logged-in user: {consultTitle, consultContent[, areaId]}. */
    private static Reply createConsult(Req q, Db db, State s) {
        Db.Account user = q.requireUser();
        JsonObject body;
        try {
            body = q.json();
        } catch (RuntimeException e) {
            throw new HttpError(400, BAD_PARAM, "请求体不是 JSON 对象");
        }
        String title = str(body, "consultTitle").trim();
        String content = str(body, "consultContent").trim();
        if (title.isEmpty()) throw new HttpError(400, BAD_PARAM, "请输入咨询标题");
        if (content.isEmpty()) throw new HttpError(400, BAD_PARAM, "请输入咨询内容");
        if (title.length() > 100) throw new HttpError(400, BAD_PARAM, "咨询标题不能超过100字");
        JsonObject c = new JsonObject();
        c.addProperty("id", db.nextId());
        c.addProperty("consultTitle", title);
        c.addProperty("consultContent", content);
        c.addProperty("areaId", empty(str(body, "areaId")) ? (user.adminAreaId == null ? "" : user.adminAreaId) : str(body, "areaId"));
        c.addProperty("accountId", user.id);
        c.addProperty("iat", System.currentTimeMillis());
        synchronized (s) {
            s.consults.add(c);
            s.consults.sort(ORDER);
        }
        return Reply.json(200, consultOut(c));
    }

    // ---- contents (regulations, news) -----------------------------------------------------

    /** programCode 1 = regulations, 2 = news; filtered by zones (area id) and keyword (title). */
    private static Reply contents(Req q, State s) {
        String program = q.query("programCode");
        if (!"1".equals(program) && !"2".equals(program)) throw new HttpError(400, BAD_PARAM, "programCode 应为 1 或 2");
        String zones = q.query("zones") == null ? "" : q.query("zones").trim();
        if (!zones.isEmpty() && !zones.matches("\\d+(,\\d+)*")) throw new HttpError(400, BAD_PARAM, "zones 无效");
        List<String> zoneList = zones.isEmpty() ? new ArrayList<>() : java.util.Arrays.asList(zones.split(","));
        String keyword = lower(q.query("keyword"));
        int limit = limit(q, 20);
        synchronized (s) {
            return page(q, s.contents, limit, c -> program.equals(str(c, "programCode"))
                    && (zoneList.isEmpty() || zoneList.contains(str(c, "zone")))
                    && (keyword.isEmpty() || lower(str(c, "title")).contains(keyword)), c -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(c, "id"));
                o.addProperty("title", str(c, "title"));
                o.addProperty("zone", str(c, "zone"));
                o.addProperty("iat", c.get("iat").getAsLong());
                o.addProperty("h5Url", host(q) + Router.API + "h5/contents/" + str(c, "id"));
                return o;
            });
        }
    }

    private static Reply contentPage(Req q, Db db, State s) {
        JsonObject c = null;
        synchronized (s) {
            for (JsonObject o : s.contents) if (str(o, "id").equals(q.param("contentId"))) c = o.deepCopy();
        }
        if (c == null) throw new HttpError(404, NOT_FOUND, "内容不存在");
        String body = "<p class=\"meta\">" + esc(time(c.get("iat").getAsLong())) + "</p>"
                + "<p id=\"content\">" + esc(str(c, "body")) + "</p>"
                + "<p id=\"viewer\">" + esc(viewer(q, db)) + "</p>";
        return page(str(c, "title"), body);
    }

    // ---- FAQ ------------------------------------------------------------------------------

    /** latest=true: the 10 newest; latest=false: all whose question or answer holds problemkey. */
    private static Reply problems(Req q, State s) {
        String latest = q.query("latest");
        if (!"true".equals(latest) && !"false".equals(latest)) throw new HttpError(400, BAD_PARAM, "latest 应为 true 或 false");
        String key = lower(q.query("problemkey"));
        JsonArray out = new JsonArray();
        synchronized (s) {
            for (JsonObject p : s.problems) {
                if ("true".equals(latest) && out.size() >= 10) break;
                if (!key.isEmpty() && !lower(str(p, "question") + str(p, "answer")).contains(key)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", str(p, "id"));
                o.addProperty("question", str(p, "question"));
                o.addProperty("answer", str(p, "answer"));
                out.add(o);
            }
        }
        return Reply.json(200, out);
    }

    // ---- helpers -------------------------------------------------------------------------

    /**
     * One page of a newest-first list after the item whose id is the offset ("" = from the
     * start); the header x-latest-offset names the last item sent (the offset itself when none).
     */
    private static Reply page(Req q, List<JsonObject> all, int limit, java.util.function.Predicate<JsonObject> keep,
                              java.util.function.Function<JsonObject, JsonObject> out) {
        String offset = q.query("offset") == null ? "" : q.query("offset");
        JsonObject cursor = null;
        if (!offset.isEmpty()) {
            for (JsonObject n : all) if (str(n, "id").equals(offset)) cursor = n;
            if (cursor == null) throw new HttpError(400, BAD_PARAM, "offset 无效");
        }
        JsonArray page = new JsonArray();
        String last = offset;
        for (JsonObject n : all) {
            if (page.size() >= limit) break;
            if (cursor != null && ORDER.compare(n, cursor) <= 0) continue;
            if (!keep.test(n)) continue;
            page.add(out.apply(n));
            last = str(n, "id");
        }
        return Reply.json(200, page).header("x-latest-offset", last);
    }

    private static int limit(Req q, int dflt) {
        int limit = number(q, "limit", dflt);
        if (limit < 1 || limit > 100) throw new HttpError(400, BAD_PARAM, "limit 应为 1 到 100");
        return limit;
    }

    private static int number(Req q, String name, int dflt) {
        String v = q.query(name);
        if (empty(v)) return dflt;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, BAD_PARAM, name + " 应为整数");
        }
    }

    private static BigDecimal decimal(String v, String what) {
        if (v == null || !v.trim().matches("\\d+(\\.\\d{0,2})?")) throw new HttpError(400, BAD_PARAM, what + "无效");
        return new BigDecimal(v.trim());
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.get(key).isJsonArray()) throw new HttpError(400, BAD_PARAM, key + " 应为数组");
        return o.getAsJsonArray(key);
    }

    private static JsonObject question(State s, String id) {
        for (JsonObject n : s.questions) if (str(n, "id").equals(id)) return n;
        throw new HttpError(404, NOT_FOUND, "问题不存在");
    }

    private static JsonArray copy(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }

    /** The question's H5 page on this server, named by the Host the app called. */
    static String questionUrl(Req q, JsonObject n) {
        return host(q) + Router.API + "h5/consult-app/question/" + str(n, "id");
    }

    private static String host(Req q) {
        return "http://" + q.header("Host");
    }

    /** Who reads the page: the account of the token= parameter, or a guest. */
    private static String viewer(Req q, Db db) {
        Db.Session session = db.session(q.query("token"));
        return session == null ? "游客" : "已登录：" + session.account.account;
    }

    private static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;padding:12px;color:#333}.meta{color:#999;font-size:12px}"
                + ".answer{border-top:1px solid #e5e5e5;padding:8px 0}img{max-width:45%;margin:4px}"
                + "td{padding:4px 8px 4px 0;vertical-align:top}td:first-child{color:#666;white-space:nowrap}</style>"
                + "</head><body><h3 id=\"title\">" + esc(title) + "</h3>" + body + "</body></html>");
    }

    private static void row(StringBuilder b, String k, String v) {
        if (!empty(v)) b.append("<tr><td>").append(esc(k)).append("</td><td>").append(esc(v)).append("</td></tr>");
    }

    private static String time(long ms) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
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
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
