package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** Account endpoints: tokens, user profile, password, bound phone, push channel, registration, latest version. */
public final class AccountRoutes implements Routes {

    /** The account area's state (db.area("account")). */
    public static final class State {
        /** Registration SMS codes by phone. */
        public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
        /** Bind-phone SMS codes by account id: {phone, code}. */
        public final Map<String, String[]> bindCodes = new ConcurrentHashMap<>();
        /** Push channels by account id (the body of POST user/channel). */
        public final Map<String, String> channels = new ConcurrentHashMap<>();
        /** Units by orgId: orgId, orgName, orgClassNo, adminAreaId, address, phones[]. */
        public final Map<String, JsonObject> orgs = new ConcurrentHashMap<>();
        /** Units each "select" account may log in for, by account id. */
        public final Map<String, List<String>> loginOrgs = new ConcurrentHashMap<>();
        public volatile JsonObject latestVersion;
    }

    public static State state(Db db) {
        return db.area("account", State::new);
    }

    private final Random random = new Random();

    @Override
    public void register(Router r, Db db) {
        State st = state(db);
        seed(db, st);

        r.add("POST", "api:tokens/pwd", q -> {
            JsonObject b = q.json();
            Db.Account a = db.account(str(b, "account"));
            if (a == null || !a.passwordMd5.equals(str(b, "password"))) throw new HttpError(400, "用户名或密码错误");
            if (a.refuseRes != null) throw new HttpError(400, a.refuseRes, a.refuseMsg);
            return tokens(db.openSession(a, a.scope), db);
        });
        r.add("POST", "api:tokens/refresh", q -> {
            JsonObject b = q.json();
            if (b.has("refresh_token")) {
                Db.Session s = db.byRefreshToken(str(b, "refresh_token"));
                if (s == null) throw new HttpError(401, "Unauthorized");
                db.closeSession(s);
                return tokens(db.openSession(s.account, s.scope), db);
            }
            Db.Session s = db.session(str(b, "token"));
            if (s == null) throw new HttpError(401, "Unauthorized");
            JsonObject org = st.orgs.get(str(b, "orgId"));
            if (org == null || !st.loginOrgs.getOrDefault(s.account.id, List.of()).contains(str(b, "orgId"))) {
                throw new HttpError(400, "无效的登录单位");
            }
            if (org.has("res")) throw new HttpError(400, org.get("res").getAsInt(), str(org, "msg"));
            joinOrg(s.account, org);
            db.closeSession(s);
            return tokens(db.openSession(s.account, "api"), db);
        });
        r.add("GET", "api:tokens/available-orgs", q -> {
            Db.Account a = q.requireUser();
            JsonArray out = new JsonArray();
            for (String id : st.loginOrgs.getOrDefault(a.id, List.of())) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", str(st.orgs.get(id), "orgName"));
                out.add(o);
            }
            if (out.size() == 0) throw new HttpError(400, "没有可登录的单位");
            return Reply.json(200, out);
        });

        r.add("GET", "api:user", q -> {
            Db.Session s = q.session();
            if (s == null || s.scope.equals("lack_person") || s.scope.equals("select")) throw new HttpError(401, "Unauthorized");
            return Reply.json(200, user(s.account));
        });
        r.add("PUT", "api:user", q -> {
            Db.Account a = q.requireUser();
            JsonObject b = q.json();
            if (!str(b, "avatar", "").isEmpty()) a.avatar = str(b, "avatar");
            if (!str(b, "name", "").trim().isEmpty()) a.realName = str(b, "name").trim();
            if (b.has("phone")) a.phone = str(b, "phone").trim();
            if (a.scope.equals("lack_person") && a.realName != null) a.scope = "api";
            return ok();
        });
        r.add("PUT", "api:user/password", q -> {
            Db.Account a = q.requireUser();
            JsonObject b = q.json();
            if (!a.passwordMd5.equals(str(b, "old_password"))) throw new HttpError(400, "旧密码不正确");
            if (str(b, "new_password", "").isEmpty()) throw new HttpError(400, "请输入新密码");
            a.passwordMd5 = str(b, "new_password");
            return ok();
        });
        r.add("POST", "api:user/bind-phone/sms-codes", q -> {
            Db.Account a = q.requireUser();
            String phone = mobile(str(q.json(), "bindPhone"));
            st.bindCodes.put(a.id, new String[]{phone, newCode()});
            return ok();
        });
        r.add("PUT", "api:user/bind-phone", q -> {
            Db.Account a = q.requireUser();
            JsonObject b = q.json();
            String[] sent = st.bindCodes.get(a.id);
            if (sent == null || !sent[0].equals(str(b, "bindPhone")) || !sent[1].equals(str(b, "smsCode"))) {
                throw new HttpError(400, "验证码错误");
            }
            st.bindCodes.remove(a.id);
            a.bindPhone = sent[0];
            if (a.scope.equals("lack_mobile")) a.scope = "api";
            return ok();
        });
        r.add("POST", "api:user/channel", q -> {
            st.channels.put(q.requireUser().id, q.body());
            return ok();
        });
        r.add("DELETE", "api:user/channel", q -> {
            st.channels.remove(q.requireUser().id);
            return ok();
        });

        r.add("POST", "api:register/sms-codes", q -> {
            String phone = mobile(str(q.json(), "phone"));
            synchronized (db) {
                for (Db.Account a : db.accounts) {
                    if (phone.equals(a.bindPhone)) throw new HttpError(400, "该手机号码已注册");
                }
            }
            st.smsCodes.put(phone, newCode());
            return ok();
        });
        r.add("GET", "api:register/sms-code-verifying", q ->
                Reply.json(200, q.query("smsCode") != null && q.query("smsCode").equals(st.smsCodes.get(q.query("phone")))));
        r.add("GET", "api:register/account-verifying", q ->
                Reply.json(200, q.query("account") != null && !q.query("account").isEmpty() && db.account(q.query("account")) == null));
        r.add("GET", "api:register/match-orgs", q -> {
            String phone = q.query("phone") == null ? "" : q.query("phone");
            String name = q.query("name") == null ? "" : q.query("name").trim();
            int limit = q.query("limit") == null ? 10 : Integer.parseInt(q.query("limit"));
            JsonArray out = new JsonArray();
            for (JsonObject org : sorted(st)) {
                if (out.size() >= limit) break;
                if (!phone.isEmpty() && !org.getAsJsonArray("phones").toString().contains("\"" + phone + "\"")) continue;
                if (!name.isEmpty() && !str(org, "orgName").contains(name)) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"orgId", "orgName", "orgClassNo"}) o.add(k, org.get(k));
                out.add(o);
            }
            return Reply.json(200, out);
        });
        r.add("POST", "api:register", q -> {
            JsonObject b = q.json();
            String phone = str(b, "phone"), account = str(b, "account", "").trim();
            if (phone == null || !str(b, "smsCode", "").equals(st.smsCodes.get(phone))) throw new HttpError(400, "验证码错误");
            if (account.isEmpty() || str(b, "password", "").isEmpty()) throw new HttpError(400, "请填写账号和密码");
            JsonObject org = st.orgs.get(str(b, "orgId", ""));
            if (org == null) throw new HttpError(400, "关联单位不存在");
            Db.Account a = new Db.Account();
            a.account = account;
            a.passwordMd5 = str(b, "password");
            a.realName = str(b, "name", "").trim().isEmpty() ? null : str(b, "name").trim();
            a.phone = phone;
            a.bindPhone = phone;
            joinOrg(a, org);
            a.scope = a.realName == null ? "lack_person" : "api";
            if (!org.getAsJsonArray("phones").toString().contains("\"" + phone + "\"")) {
                // a unit not matched by the phone is checked by the platform before the account may log in
                a.refuseRes = 407;
                a.refuseMsg = "注册信息待复核";
            }
            synchronized (db) {
                if (db.account(account) != null) throw new HttpError(400, "账号已被使用");
                db.addAccount(a);
            }
            st.smsCodes.remove(phone);
            return ok();
        });

        r.add("GET", "api:latest-version", q -> {
            JsonObject v = st.latestVersion.deepCopy();
            if (str(v, "location", "").startsWith("/")) v.addProperty("location", StubServer.get().host() + str(v, "location"));
            return Reply.json(200, v);
        });
    }

    private static void seed(Db db, State st) {
        JsonObject seed = Db.seed("account").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("orgs")) st.orgs.put(str(e.getAsJsonObject(), "orgId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Db.Account a = new Db.Account();
            a.id = str(o, "id");
            a.account = str(o, "account");
            a.passwordMd5 = str(o, "password_md5");
            a.realName = str(o, "real_name");
            a.phone = str(o, "phone");
            a.bindPhone = str(o, "bind_phone");
            a.avatar = str(o, "avatar");
            joinOrg(a, st.orgs.get(str(o, "org_id")));
            a.scope = str(o, "scope", "api");
            a.refuseRes = o.has("refuse_res") ? o.get("refuse_res").getAsInt() : null;
            a.refuseMsg = str(o, "refuse_msg");
            if (o.has("orgs")) {
                List<String> ids = new ArrayList<>();
                o.getAsJsonArray("orgs").forEach(id -> ids.add(id.getAsString()));
                st.loginOrgs.put(a.id, ids);
            }
            db.addAccount(a);
        }
        st.latestVersion = seed.getAsJsonObject("latestVersion");
        String apk = str(st.latestVersion, "location");
        // The file stored for the latest-version download holds only four bytes, where the real
        // service serves a whole Android package.
        db.files.put(apk.split("/")[2], new Db.StoredFile(apk.substring(apk.lastIndexOf('/') + 1),
                "application/vnd.android.package-archive", new byte[]{'P', 'K', 3, 4}));
    }

    private static List<JsonObject> sorted(State st) {
        List<JsonObject> list = new ArrayList<>(st.orgs.values());
        list.sort((x, y) -> str(x, "orgId").compareTo(str(y, "orgId")));
        return list;
    }

    private static void joinOrg(Db.Account a, JsonObject org) {
        a.orgId = str(org, "orgId");
        a.orgName = str(org, "orgName");
        a.orgClassNo = str(org, "orgClassNo");
        a.adminAreaId = str(org, "adminAreaId");
        a.address = str(org, "address");
    }

    private static Reply tokens(Db.Session s, Db db) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", s.accessToken);
        o.addProperty("refresh_token", s.refreshToken);
        o.addProperty("scope", s.scope);
        o.addProperty("expires_in", db.expiresIn);
        return Reply.json(200, o);
    }

    /** The user as GET user returns it (TUser's keys; ids as strings). */
    public static JsonObject user(Db.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("account", a.account);
        o.addProperty("real_name", a.realName);
        o.addProperty("phone", a.phone);
        o.addProperty("bind_phone", a.bindPhone);
        o.addProperty("org_id", a.orgId);
        o.addProperty("org_name", a.orgName);
        o.addProperty("org_class_no", a.orgClassNo);
        o.addProperty("admin_area_id", a.adminAreaId);
        o.addProperty("avatar", a.avatar);
        o.addProperty("address", a.address);
        return o;
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static String mobile(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new HttpError(400, "手机号码格式不正确");
        return phone;
    }

    private static Reply ok() {
        return Reply.json(200, new JsonObject());
    }

    private static String str(JsonObject o, String k) {
        return str(o, k, null);
    }

    private static String str(JsonObject o, String k, String dflt) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? dflt : e.getAsString();
    }
}
