/*
 * Serves the quote endpoints from one in-memory State per Db, built from the "quotes" seed with
 * every quoting window shifted to start from the current minute, and reset by reload(). Each
 * handler locks that State while it checks the caller, the package type and the window, then reads
 * or changes the stored quotes. New quotes and modified quotes pass through the same order of
 * steps. First a code is issued by the POST authCode route, which the GET authCode route can read
 * back. Then fill() validates every goods row, the requirement files and the attachments, and only
 * after that is the last code for that account and refer id removed.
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The Quote tab's endpoints: the 竞价/询价 package lists, the goods of a package to quote, brands
 * and service terms of 竞价 items, the supplier's balance and phone, sms codes, new / read /
 * modified / withdrawn quotes, the supplier's qualification files and the package H5 pages
 * (notice, rules before quoting, business terms). Data comes from /seed/quotes.json; times in the
 * seed are hours relative to the server's start, so the quoting windows stay current.
 */
public final class QuoteRoutes implements Routes {
    private static final long HOUR = 3600_000L;
    /** A new sms code for the same quote may be asked for after this many ms. */
    static final long CODE_INTERVAL = 60_000L;
    private static final Pattern STORED = Pattern.compile("/files/([^/?#]+)/");

    /** A package open for quotes (one row of the lists). */
    public static final class Pkg {
        public final JsonObject seed;
        public final String id;
        public final int enqType;
        public long start, end, publish;

        Pkg(JsonObject seed, long now) {
            this.seed = seed;
            this.id = seed.get("id").getAsString();
            this.enqType = seed.get("enqType").getAsInt();
            this.start = now + seed.get("startInHours").getAsLong() * HOUR;
            this.end = now + seed.get("endInHours").getAsLong() * HOUR;
            this.publish = now - seed.get("publishHoursAgo").getAsLong() * HOUR;
        }

        /** 竞价 (enqType 1/2) rather than 询价 (3/4). */
        public boolean bid() {
            return enqType == 1 || enqType == 2;
        }

        /** The type parameter the app sends for this package. */
        public String type() {
            return bid() ? "inquiry" : enqType == 3 ? "gpw_enquiry" : "xzc_enquiry";
        }

        List<JsonObject> goods() {
            return list(seed, "goods");
        }

        List<JsonObject> requires() {
            return list(seed, "requires");
        }
    }

    /** A stored quote of one supplier for one package. */
    public static final class Quote {
        public String id, account, packageId, answerTime;
        /** Per goods id: commerceGoodsId, price and the brand / model / free-service fields. */
        public final Map<String, JsonObject> details = new LinkedHashMap<>();
        /** Per requirement id: attachName, attachPath. */
        public final Map<String, JsonObject> requireFiles = new LinkedHashMap<>();
        /** attachName, filePath. */
        public final List<JsonObject> attachments = new ArrayList<>();
    }

    /** An sms code issued for a package (new quote) or a quote (modify). */
    public static final class Code {
        public final String code;
        public final long issuedAt;

        Code(String code, long issuedAt) {
            this.code = code;
            this.issuedAt = issuedAt;
        }
    }

    /** The Quote tab's state, kept for the JVM. */
    public static final class State {
        private final Db db;
        public final List<Pkg> packages = new ArrayList<>();
        public final List<Quote> quotes = new ArrayList<>();
        /** Balance per account name; a supplier below minBalance may not quote 询价 packages. */
        public final Map<String, Double> balances = new HashMap<>();
        public double minBalance;
        /** Qualification files per account name: fileName and the stored file's path. */
        public final Map<String, List<JsonObject>> qualiFiles = new HashMap<>();
        /** Last code issued, per account name + "/" + referId. */
        public final Map<String, Code> codes = new HashMap<>();

        State(Db db) {
            this.db = db;
            reload();
        }

        /** Back to the seed, with the quoting windows counted from now. */
        public synchronized void reload() {
            packages.clear();
            quotes.clear();
            balances.clear();
            qualiFiles.clear();
            codes.clear();
            JsonObject seed = Db.seed("quotes").getAsJsonObject();
            long now = System.currentTimeMillis() / 60_000L * 60_000L;
            minBalance = seed.get("minBalance").getAsDouble();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("balances").entrySet()) {
                balances.put(e.getKey(), e.getValue().getAsDouble());
            }
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("qualiFiles").entrySet()) {
                List<JsonObject> files = new ArrayList<>();
                for (JsonElement f : e.getValue().getAsJsonArray()) files.add(storeQualiFile(db, f.getAsJsonObject()));
                qualiFiles.put(e.getKey(), files);
            }
            for (JsonElement e : seed.getAsJsonArray("packages")) {
                Pkg p = new Pkg(e.getAsJsonObject(), now);
                packages.add(p);
                for (JsonObject sq : list(p.seed, "quotes")) quotes.add(seedQuote(p, sq));
            }
        }

        private Quote seedQuote(Pkg p, JsonObject sq) {
            Quote q = new Quote();
            q.id = db.nextId();
            q.account = sq.get("account").getAsString();
            q.packageId = p.id;
            q.answerTime = sq.get("answerTime").getAsString();
            for (JsonObject d : list(sq, "details")) q.details.put(d.get("commerceGoodsId").getAsString(), d.deepCopy());
            List<JsonObject> files = qualiFiles.getOrDefault(q.account, new ArrayList<>());
            if (sq.has("requireFiles")) {
                for (Map.Entry<String, JsonElement> e : sq.getAsJsonObject("requireFiles").entrySet()) {
                    JsonObject f = files.get(e.getValue().getAsInt());
                    JsonObject a = new JsonObject();
                    a.addProperty("attachName", f.get("fileName").getAsString());
                    a.addProperty("attachPath", f.get("path").getAsString());
                    q.requireFiles.put(e.getKey(), a);
                }
            }
            if (sq.has("attachmentFiles")) {
                for (JsonElement i : sq.getAsJsonArray("attachmentFiles")) {
                    JsonObject f = files.get(i.getAsInt());
                    JsonObject a = new JsonObject();
                    a.addProperty("attachName", f.get("fileName").getAsString());
                    a.addProperty("filePath", f.get("path").getAsString());
                    q.attachments.add(a);
                }
            }
            return q;
        }

        public synchronized Pkg pkg(String id) {
            for (Pkg p : packages) if (p.id.equals(id)) return p;
            return null;
        }

        /** The account's quote for a package, or null. */
        public synchronized Quote quoteOf(String account, String packageId) {
            for (Quote q : quotes) if (q.account.equals(account) && q.packageId.equals(packageId)) return q;
            return null;
        }

        public synchronized Quote quote(String id) {
            for (Quote q : quotes) if (q.id.equals(id)) return q;
            return null;
        }

        /** The last code issued to the account for a package or quote id, or null. */
        public synchronized String code(String account, String referId) {
            Code c = codes.get(account + "/" + referId);
            return c == null ? null : c.code;
        }
    }

    public static State state(Db db) {
        return db.area("quotes", () -> new State(db));
    }

    @Override
    public void register(Router r, Db db) {
        r.add("GET", "api:package/ids", q -> ids(q, state(db)));
        r.add("POST", "api:package/details", q -> details(q, state(db)));
        r.add("GET", "api:package/quotableCount", q -> quotableCount(q, state(db)));
        r.add("GET", "api:package/{packageId}/quote", q -> goodsToQuote(q, state(db)));
        r.add("GET", "api:quote/balance", q -> balance(q, state(db)));
        r.add("GET", "api:quote/mobile", q -> mobile(q));
        r.add("GET", "api:quote/brandList", q -> brandList(q, state(db)));
        r.add("GET", "api:quote/defService", q -> defService(q, state(db)));
        r.add("POST", "api:quote/{referId}/authCode", q -> issueCode(q, state(db)));
        r.add("GET", "api:quote/{referId}/authCode", q -> {
            Db.Account a = q.requireUser();
            String code = state(db).code(a.account, q.param("referId"));
            if (code == null) throw new HttpError(400, "请先获取验证码");
            return Reply.text(200, code);
        });
        r.add("POST", "api:quote/{packageId}", q -> newQuote(q, db, state(db)));
        r.add("GET", "api:quote/{quoteId}", q -> readQuote(q, state(db)));
        r.add("PUT", "api:quote/{quoteId}", q -> modifyQuote(q, db, state(db)));
        r.add("DELETE", "api:quote/{id}", q -> withdraw(q, state(db)));
        r.add("GET", "api:user/quali-files", q -> qualiFiles(q, state(db)));
        r.add("GET", "api:h5/packages/{packageId}/{page}", q -> page(q, db, state(db)));
    }

    // ---- lists ---------------------------------------------------------------------------

    private static Reply ids(Req q, State s) {
        q.requireUser();
        String src = q.query("src");
        if (!"inquiry".equals(src) && !"enquiry".equals(src)) throw new HttpError(400, "src 应为 inquiry 或 enquiry");
        String title = q.query("noticeTitle") == null ? "" : q.query("noticeTitle").trim();
        String timeState = q.query("timeState") == null ? "" : q.query("timeState");
        long now = System.currentTimeMillis();
        List<Pkg> hits = new ArrayList<>();
        synchronized (s) {
            for (Pkg p : s.packages) {
                if (p.bid() != "inquiry".equals(src)) continue;
                if (!p.seed.get("noticeTitle").getAsString().contains(title)) continue;
                if ("running".equals(timeState) && !(p.start <= now && now < p.end)) continue;
                if ("waiting".equals(timeState) && !(now < p.start)) continue;
                hits.add(p);
            }
        }
        hits.sort((a, b) -> Long.compare(b.publish, a.publish));
        JsonArray out = new JsonArray();
        for (Pkg p : hits) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("src", p.seed.get("src").getAsString());
            out.add(o);
        }
        return Reply.json(200, out).header("x-latest-offset", "");
    }

    /** The rows of the ids posted, in their order (unknown ids are left out). */
    private static Reply details(Req q, State s) {
        Db.Account a = q.requireUser();
        JsonArray out = new JsonArray();
        synchronized (s) {
            for (JsonElement e : q.jsonArray()) {
                JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("id") : e;
                Pkg p = id == null || id.isJsonNull() ? null : s.pkg(id.getAsString());
                if (p == null) {
                    System.err.println("package/details: unknown package " + e);
                    continue;
                }
                out.add(row(q, s, p, a));
            }
        }
        return Reply.json(200, out);
    }

    private static JsonObject row(Req q, State s, Pkg p, Db.Account a) {
        JsonObject o = new JsonObject();
        JsonObject seed = p.seed;
        Quote mine = s.quoteOf(a.account, p.id);
        int count = seed.get("otherQuotes").getAsInt();
        for (Quote x : s.quotes) if (x.packageId.equals(p.id)) count++;
        long now = System.currentTimeMillis();
        o.addProperty("id", p.id);
        o.addProperty("packageId", p.id);
        o.addProperty("quoteId", mine == null ? "" : mine.id);
        for (String k : new String[]{"noticeId", "noticeTitle", "packageNo", "stockDir", "totalLimit", "delivery"}) {
            o.add(k, seed.get(k));
        }
        o.addProperty("noticeUrl", pageUrl(q, p, "notice"));
        o.addProperty("noteUrl", pageUrl(q, p, "note"));
        o.addProperty("termsUrl", pageUrl(q, p, "terms"));
        o.addProperty("enqType", p.enqType);
        o.addProperty("enqStartTime", p.start);
        o.addProperty("enqEndTime", p.end);
        o.addProperty("publishTime", p.publish);
        o.addProperty("goodsNum", p.goods().size());
        o.addProperty("timeState", now < p.start ? 1 : now < p.end ? 2 : 3);
        o.addProperty("quoteNum", count);
        o.addProperty("mustUploadBidFile", seed.get("mustUploadBidFile").getAsBoolean());
        return o;
    }

    /** Running packages the supplier has not quoted yet. */
    private static Reply quotableCount(Req q, State s) {
        Db.Account a = q.requireUser();
        int n = 0;
        long now = System.currentTimeMillis();
        if (supplier(a)) {
            synchronized (s) {
                for (Pkg p : s.packages) if (p.start <= now && now < p.end && s.quoteOf(a.account, p.id) == null) n++;
            }
        }
        return Reply.json(200, n);
    }

    // ---- quoting -------------------------------------------------------------------------

    /** The goods of a package to quote, while its window is open and the supplier has no quote. */
    private static Reply goodsToQuote(Req q, State s) {
        Db.Account a = requireSupplier(q);
        synchronized (s) {
            Pkg p = pkgOf(s, q.param("packageId"));
            checkType(q, p);
            checkOpen(p);
            if (s.quoteOf(a.account, p.id) != null) throw new HttpError(400, "您已对该项目报价，请在列表中修改或撤回报价");
            JsonObject o = new JsonObject();
            o.add("itemName", p.seed.get("itemName"));
            JsonArray goods = new JsonArray();
            for (JsonObject g : p.goods()) goods.add(goods(p, g, null));
            o.add("goodsList", goods);
            JsonArray req = new JsonArray();
            for (JsonObject r : p.requires()) req.add(r.deepCopy());
            o.add("quoteRequire", req);
            return Reply.json(200, o);
        }
    }

    /** A goods row for the app: the package's item plus the supplier's quoted values, if any. */
    private static JsonObject goods(Pkg p, JsonObject g, JsonObject quoted) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "goodsType", "stockDirId", "stockDirName", "goodsName", "configRemak", "remark",
                "goodsNum", "stockLimit", "freeSerTimeLimit", "serveAccept", "brandId", "brandName"}) {
            if (g.has(k)) o.add(k, g.get(k));
        }
        o.addProperty("brandCanNotBeAlter", g.has("brandCanNotBeAlter") && g.get("brandCanNotBeAlter").getAsBoolean());
        if (p.bid()) o.addProperty("freeSerTime", g.get("freeSerTimeLimit").getAsString());
        if (quoted != null) {
            for (String k : new String[]{"price", "brandId", "brandName", "goodsName", "freeSerTime"}) {
                if (quoted.has(k)) o.add(k, quoted.get(k));
            }
        }
        return o;
    }

    private static Reply brandList(Req q, State s) {
        requireSupplier(q);
        JsonArray out = new JsonArray();
        synchronized (s) {
            JsonObject g = stockDir(pkgOf(s, q.query("packageId")), q.query("stockDirId"));
            for (JsonObject b : list(g, "brands")) {
                JsonObject o = new JsonObject();
                o.add("brandId", b.get("brandId"));
                o.add("brandName", b.get("brandName"));
                out.add(o);
            }
        }
        return Reply.json(200, out);
    }

    /** The minimum free-service months and the service promise of a brand; 400 for a brand not allowed. */
    private static Reply defService(Req q, State s) {
        requireSupplier(q);
        synchronized (s) {
            JsonObject g = stockDir(pkgOf(s, q.query("packageId")), q.query("stockDirId"));
            JsonObject b = brand(g, q.query("brandId"));
            JsonObject o = new JsonObject();
            o.addProperty("freeSerTime", minFreeSerTime(g, b));
            o.add("serveAccept", b.get("serveAccept"));
            return Reply.json(200, o);
        }
    }

    private static Reply balance(Req q, State s) {
        Db.Account a = requireSupplier(q);
        double b = checkBalance(s, a);
        JsonObject o = new JsonObject();
        o.addProperty("balance", b);
        return Reply.json(200, o);
    }

    /** The bound phone, masked; "" when none is bound. */
    private static Reply mobile(Req q) {
        Db.Account a = q.requireUser();
        String phone = a.bindPhone == null ? "" : a.bindPhone;
        if (phone.length() == 11) phone = phone.substring(0, 3) + "****" + phone.substring(7);
        return Reply.text(200, phone);
    }

    /** Sends (here: keeps) a 6-digit code for a package (new quote) or the supplier's quote (modify). */
    private static Reply issueCode(Req q, State s) {
        Db.Account a = requireSupplier(q);
        String referId = q.param("referId");
        synchronized (s) {
            Quote mine = s.quote(referId);
            if (s.pkg(referId) == null && (mine == null || !mine.account.equals(a.account))) {
                throw new HttpError(400, "报价项目不存在");
            }
            if (a.bindPhone == null || a.bindPhone.isEmpty()) throw new HttpError(400, "请先绑定手机号");
            String key = a.account + "/" + referId;
            Code last = s.codes.get(key);
            long now = System.currentTimeMillis();
            if (last != null && now - last.issuedAt < CODE_INTERVAL) throw new HttpError(400, "验证码发送过于频繁，请稍后再试");
            s.codes.put(key, new Code(String.format("%06d", new SecureRandom().nextInt(1_000_000)), now));
        }
        JsonObject o = new JsonObject();
        o.addProperty("msg", "验证码已发送");
        return Reply.json(200, o);
    }

    private static Reply newQuote(Req q, Db db, State s) {
        Db.Account a = requireSupplier(q);
        synchronized (s) {
            Pkg p = pkgOf(s, q.param("packageId"));
            checkType(q, p);
            checkOpen(p);
            if (s.quoteOf(a.account, p.id) != null) throw new HttpError(400, "您已对该项目报价，请勿重复报价");
            if (!p.bid()) checkBalance(s, a);
            checkCode(q, s, a, p.id);
            Quote quote = new Quote();
            quote.id = db.nextId();
            quote.account = a.account;
            quote.packageId = p.id;
            fill(quote, p, q.json(), db);
            s.quotes.add(quote);
            s.codes.remove(a.account + "/" + p.id);
            JsonObject o = new JsonObject();
            o.addProperty("id", quote.id);
            return Reply.json(200, o);
        }
    }

    private static Reply readQuote(Req q, State s) {
        Db.Account a = q.requireUser();
        synchronized (s) {
            Quote quote = mine(s, a, q.param("quoteId"));
            Pkg p = s.pkg(quote.packageId);
            JsonObject o = new JsonObject();
            o.add("itemName", p.seed.get("itemName"));
            o.addProperty("answerTime", quote.answerTime);
            JsonArray goods = new JsonArray();
            for (JsonObject g : p.goods()) goods.add(goods(p, g, quote.details.get(g.get("id").getAsString())));
            o.add("goodsList", goods);
            JsonArray req = new JsonArray();
            for (JsonObject r : p.requires()) {
                JsonObject x = r.deepCopy();
                JsonObject f = quote.requireFiles.get(r.get("quoteRequestId").getAsString());
                x.addProperty("attachName", f == null ? "" : f.get("attachName").getAsString());
                x.addProperty("attachPath", f == null ? "" : abs(q, f.get("attachPath").getAsString()));
                req.add(x);
            }
            o.add("quoteRequireAttach", req);
            JsonArray att = new JsonArray();
            for (JsonObject f : quote.attachments) {
                JsonObject x = f.deepCopy();
                x.addProperty("filePath", abs(q, f.get("filePath").getAsString()));
                att.add(x);
            }
            o.add("attachments", att);
            return Reply.json(200, o);
        }
    }

    private static Reply modifyQuote(Req q, Db db, State s) {
        Db.Account a = requireSupplier(q);
        synchronized (s) {
            Quote quote = mine(s, a, q.param("quoteId"));
            Pkg p = s.pkg(quote.packageId);
            checkType(q, p);
            if (System.currentTimeMillis() >= p.end) throw new HttpError(400, "报价已截止，不能修改报价");
            checkCode(q, s, a, quote.id);
            Quote changed = new Quote();
            fill(changed, p, q.json(), db);
            quote.answerTime = changed.answerTime;
            quote.details.clear();
            quote.details.putAll(changed.details);
            quote.requireFiles.clear();
            quote.requireFiles.putAll(changed.requireFiles);
            quote.attachments.clear();
            quote.attachments.addAll(changed.attachments);
            s.codes.remove(a.account + "/" + quote.id);
            JsonObject o = new JsonObject();
            o.addProperty("id", quote.id);
            return Reply.json(200, o);
        }
    }

    /** Withdraws the supplier's quote, named by its package id (the list rows' id) or its own id. */
    private static Reply withdraw(Req q, State s) {
        Db.Account a = requireSupplier(q);
        String id = q.param("id");
        synchronized (s) {
            Quote quote = s.quoteOf(a.account, id);
            if (quote == null) {
                quote = s.quote(id);
                if (quote != null && !quote.account.equals(a.account)) quote = null;
            }
            if (quote == null) throw new HttpError(400, "未找到您的报价");
            Pkg p = s.pkg(quote.packageId);
            String type = q.query("type");
            if (type != null && !type.isEmpty() && !type.equals(p.type())) throw new HttpError(400, "报价类型错误");
            if (System.currentTimeMillis() >= p.end) throw new HttpError(400, "报价已截止，不能撤回报价");
            s.quotes.remove(quote);
            s.codes.remove(a.account + "/" + quote.id);
        }
        return Reply.json(200, new JsonObject());
    }

    /** Checks a quote body against the package and keeps its values in quote. */
    private static void fill(Quote quote, Pkg p, JsonObject body, Db db) {
        String answerTime = str(body, "answerTime").trim();
        if (answerTime.isEmpty()) throw new HttpError(400, "服务响应时间不能为空");
        quote.answerTime = answerTime;
        Map<String, JsonObject> sent = new HashMap<>();
        for (JsonObject d : list(body, "quoteDetails")) {
            String goodsId = str(d, "commerceGoodsId");
            boolean known = false;
            for (JsonObject g : p.goods()) known |= g.get("id").getAsString().equals(goodsId);
            if (!known) throw new HttpError(400, "商品不属于该项目");
            sent.put(goodsId, d);
        }
        for (JsonObject g : p.goods()) {
            String goodsId = g.get("id").getAsString();
            JsonObject d = sent.get(goodsId);
            if (d == null) throw new HttpError(400, "请为每个商品报价");
            JsonObject kept = new JsonObject();
            kept.addProperty("commerceGoodsId", goodsId);
            kept.addProperty("price", price(p, g, str(d, "price")));
            if (p.bid()) {
                JsonObject b = null;
                if (g.get("goodsType").getAsInt() != 1) {
                    String brandId = str(d, "brandId");
                    if (brandId.isEmpty()) throw new HttpError(400, "请选择品牌");
                    if (g.has("brandCanNotBeAlter") && g.get("brandCanNotBeAlter").getAsBoolean()
                            && !brandId.equals(g.get("brandId").getAsString())) {
                        throw new HttpError(400, "该商品品牌不可更改");
                    }
                    b = brand(g, brandId);
                    kept.addProperty("brandId", brandId);
                    kept.add("brandName", b.get("brandName"));
                }
                int min = minFreeSerTime(g, b);
                int months;
                try {
                    months = new BigDecimal(str(d, "freeSerTime")).intValueExact();
                } catch (NumberFormatException | ArithmeticException e) {
                    throw new HttpError(400, "请输入免费服务期限");
                }
                if (months < min) throw new HttpError(400, "免费服务期限不能低于" + min);
                kept.addProperty("freeSerTime", String.valueOf(months));
            } else {
                if (str(d, "brandName").trim().isEmpty()) throw new HttpError(400, "请输入品牌");
                if (str(d, "goodsName").trim().isEmpty()) throw new HttpError(400, "请输入型号");
                kept.addProperty("brandName", str(d, "brandName").trim());
                kept.addProperty("goodsName", str(d, "goodsName").trim());
            }
            quote.details.put(goodsId, kept);
        }
        Map<String, JsonObject> files = new HashMap<>();
        for (JsonObject r : list(body, "quoteRequireAttach")) files.put(str(r, "quoteRequestId"), r);
        for (JsonObject r : p.requires()) {
            String reqId = r.get("quoteRequestId").getAsString();
            JsonObject f = files.get(reqId);
            String path = f == null ? "" : str(f, "attachPath");
            if (r.get("reqUploadAttach").getAsBoolean()) {
                if (path.isEmpty()) throw new HttpError(400, "请上传资质文件");
                if (!stored(db, path)) throw new HttpError(400, "资质文件未上传：" + str(f, "attachName"));
            }
            if (!path.isEmpty() && stored(db, path)) {
                JsonObject kept = new JsonObject();
                kept.addProperty("attachName", str(f, "attachName"));
                kept.addProperty("attachPath", path);
                quote.requireFiles.put(reqId, kept);
            }
        }
        for (JsonObject f : list(body, "attachments")) {
            if (!stored(db, str(f, "filePath"))) throw new HttpError(400, "响应附件未上传：" + str(f, "attachName"));
            JsonObject kept = new JsonObject();
            kept.addProperty("attachName", str(f, "attachName"));
            kept.addProperty("filePath", str(f, "filePath"));
            quote.attachments.add(kept);
        }
        if (p.seed.get("mustUploadBidFile").getAsBoolean() && quote.attachments.isEmpty()) {
            throw new HttpError(400, "请上传响应附件");
        }
    }

    /** A positive price within the budget, at most 2 (竞价) or 4 (询价) decimals; returned as sent. */
    private static String price(Pkg p, JsonObject g, String text) {
        BigDecimal price;
        try {
            price = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "报价价格格式错误");
        }
        if (price.signum() <= 0) throw new HttpError(400, "报价价格必须大于0");
        int scale = p.bid() ? 2 : 4;
        if (price.stripTrailingZeros().scale() > scale) throw new HttpError(400, "报价价格最多保留" + scale + "位小数");
        String limit = g.has("stockLimit") ? g.get("stockLimit").getAsString() : "";
        if (!limit.isEmpty() && price.compareTo(new BigDecimal(limit)) > 0) throw new HttpError(400, "报价价格不能高于预算");
        return text.trim();
    }

    private static int minFreeSerTime(JsonObject g, JsonObject brand) {
        int min = g.has("freeSerTimeLimit") ? new BigDecimal(g.get("freeSerTimeLimit").getAsString()).intValue() : 0;
        if (brand != null && brand.has("minFreeSerTime")) min = Math.max(min, brand.get("minFreeSerTime").getAsInt());
        return min;
    }

    private static JsonObject brand(JsonObject g, String brandId) {
        for (JsonObject b : list(g, "brands")) {
            if (b.get("brandId").getAsString().equals(brandId)) {
                if (b.has("allowed") && !b.get("allowed").getAsBoolean()) break;
                return b;
            }
        }
        throw new HttpError(400, "该品牌不在本次竞价允许范围内");
    }

    private static JsonObject stockDir(Pkg p, String stockDirId) {
        for (JsonObject g : p.goods()) if (g.get("stockDirId").getAsString().equals(stockDirId)) return g;
        throw new HttpError(400, "商品不属于该项目");
    }

    // ---- rules ---------------------------------------------------------------------------

    private static Db.Account requireSupplier(Req q) {
        Db.Account a = q.requireUser();
        if (!supplier(a)) throw new HttpError(400, "仅供应商可以报价");
        return a;
    }

    static boolean supplier(Db.Account a) {
        return a.orgClassNo != null && a.orgClassNo.contains("5");
    }

    private static Pkg pkgOf(State s, String id) {
        Pkg p = id == null ? null : s.pkg(id);
        if (p == null) throw new HttpError(400, "报价项目不存在");
        return p;
    }

    private static void checkType(Req q, Pkg p) {
        if (!p.type().equals(q.query("type"))) throw new HttpError(400, "报价类型错误");
    }

    /** New quotes only inside [start, end). */
    private static void checkOpen(Pkg p) {
        long now = System.currentTimeMillis();
        if (now < p.start) throw new HttpError(400, "报价尚未开始");
        if (now >= p.end) throw new HttpError(400, "报价已截止");
    }

    private static double checkBalance(State s, Db.Account a) {
        double b;
        synchronized (s) {
            b = s.balances.getOrDefault(a.account, 0d);
            if (b < s.minBalance) throw new HttpError(400, "账户余额不足，请充值后再报价");
        }
        return b;
    }

    /** The code must be the last one issued to this supplier for referId. */
    private static void checkCode(Req q, State s, Db.Account a, String referId) {
        String sent = q.query("authCode");
        if (sent == null || sent.trim().isEmpty()) throw new HttpError(400, "请输入验证码");
        String code = s.code(a.account, referId);
        if (code == null) throw new HttpError(400, "请先获取验证码");
        if (!code.equals(sent.trim())) throw new HttpError(400, "验证码错误");
    }

    private static Quote mine(State s, Db.Account a, String quoteId) {
        Quote quote = s.quote(quoteId);
        if (quote == null || !quote.account.equals(a.account)) throw new HttpError(400, "报价不存在");
        return quote;
    }

    /** A path of a file kept by this server (an upload or a qualification file). */
    static boolean stored(Db db, String path) {
        Matcher m = STORED.matcher(path == null ? "" : path);
        return m.find() && db.files.containsKey(m.group(1));
    }

    // ---- qualification files ---------------------------------------------------------------

    private static JsonObject storeQualiFile(Db db, JsonObject f) {
        String name = f.get("fileName").getAsString();
        byte[] data;
        String type;
        if (f.has("color")) {
            String format = name.endsWith(".png") ? "png" : "jpg";
            data = image(Color.decode(f.get("color").getAsString()), format);
            type = "image/" + (format.equals("png") ? "png" : "jpeg");
        } else {
            data = f.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
            type = "application/pdf";
        }
        String id = db.putFile(name, type, data);
        JsonObject o = new JsonObject();
        o.addProperty("fileName", name);
        o.addProperty("path", "/files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
        return o;
    }

    private static byte[] image(Color c, String format) {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 80);
        g.setColor(c);
        g.fillRect(10, 10, 100, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Reply qualiFiles(Req q, State s) {
        Db.Account a = q.requireUser();
        int offset = number(q.query("offset"), 0, "offset");
        int limit = number(q.query("limit"), 20, "limit");
        if (limit < 1 || limit > 100) throw new HttpError(400, "limit 应为 1 到 100");
        JsonArray out = new JsonArray();
        List<JsonObject> files;
        synchronized (s) {
            files = new ArrayList<>(s.qualiFiles.getOrDefault(a.account, new ArrayList<>()));
        }
        for (int i = offset; i < files.size() && i < offset + limit; i++) {
            JsonObject o = new JsonObject();
            o.add("fileName", files.get(i).get("fileName"));
            o.addProperty("filePath", abs(q, files.get(i).get("path").getAsString()));
            o.addProperty("url", abs(q, files.get(i).get("path").getAsString()));
            out.add(o);
        }
        return Reply.json(200, out).header("x-latest-offset", String.valueOf(offset + out.size()));
    }

    private static int number(String v, int dflt, String name) {
        if (v == null || v.isEmpty()) return dflt;
        try {
            int n = Integer.parseInt(v);
            if (n < 0) throw new NumberFormatException();
            return n;
        } catch (NumberFormatException e) {
            throw new HttpError(400, name + " 格式错误");
        }
    }

    // ---- H5 pages --------------------------------------------------------------------------

    private static String pageUrl(Req q, Pkg p, String page) {
        return "http://" + q.header("Host") + Router.API + "h5/packages/" + p.id + "/" + page;
    }

    /** A path of this server made absolute with the Host the app called. */
    private static String abs(Req q, String path) {
        return path.startsWith("/") ? "http://" + q.header("Host") + path : path;
    }

    /** The package's notice, the rules before quoting (note) and the business terms. */
    private static Reply page(Req q, Db db, State s) {
        Pkg p;
        synchronized (s) {
            p = pkgOf(s, q.param("packageId"));
        }
        Db.Session session = db.session(q.query("token"));
        String reader = session == null ? "访客" : esc(session.account.realName == null ? session.account.account : session.account.realName);
        JsonObject seed = p.seed;
        StringBuilder b = new StringBuilder();
        String title;
        switch (q.param("page")) {
            case "notice":
                title = seed.get("noticeTitle").getAsString();
                b.append("<p>项目名称：").append(esc(seed.get("itemName").getAsString())).append("</p>")
                        .append("<p>包号：").append(esc(seed.get("packageNo").getAsString())).append("</p>")
                        .append("<p>采购品目：").append(esc(seed.get("stockDir").getAsString())).append("</p>")
                        .append("<p>项目预算：￥").append(esc(seed.get("totalLimit").getAsString())).append("</p>")
                        .append("<p>交货时间：").append(esc(seed.get("delivery").getAsString())).append("</p>")
                        .append("<p>报价时间：").append(time(p.start)).append(" 至 ").append(time(p.end)).append("</p>");
                for (JsonObject g : p.goods()) {
                    b.append("<p>").append(esc(g.get("stockDirName").getAsString())).append(" × ")
                            .append(esc(g.get("goodsNum").getAsString())).append("</p>");
                }
                break;
            case "note":
                title = (p.bid() ? "竞价" : "询价") + "报价须知";
                b.append("<ol><li>报价须在报价时间内提交，截止后不能修改或撤回。</li>")
                        .append("<li>每个商品的报价不得高于其采购预算。</li>")
                        .append("<li>提交报价需输入发送到绑定手机的验证码。</li>")
                        .append(p.bid() ? "<li>免费服务期限不得低于采购人要求。</li>" : "<li>要求上传资质文件的条款须上传对应文件。</li>")
                        .append("</ol>");
                break;
            case "terms":
                title = "商务条款及其他";
                b.append("<p>交货时间：").append(esc(seed.get("delivery").getAsString())).append("</p>")
                        .append("<p>付款方式：验收合格后30日内支付合同款。</p>");
                for (JsonObject r : p.requires()) b.append("<p>").append(r.get("quoteRequest").getAsString()).append("</p>");
                break;
            default:
                throw new HttpError(404, "Not Found");
        }
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + "<h3>" + esc(title) + "</h3>" + b + "<p style=\"color:#999\">阅读者：" + reader + "</p></body></html>");
    }

    private static String time(long ms) {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                .format(java.time.Instant.ofEpochMilli(ms).atZone(java.time.ZoneId.of("Asia/Shanghai")));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- json helpers ----------------------------------------------------------------------

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A member as text ("" when absent or null); numbers keep their JSON text. */
    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
