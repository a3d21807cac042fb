package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

/** The stand-in server's shared state: accounts, sessions (tokens), stored files, per-area state. */
public final class Db {
    public static final class Account {
        public String id, account, passwordMd5, realName, phone, bindPhone;
        public String orgId, orgName, orgClassNo, adminAreaId, avatar, address;
        /** Scope a password login gets: api, lack_person, select or lack_mobile. */
        public String scope = "api";
        /** When set, a password login is refused with 400 {res: refuseRes, msg: refuseMsg}. */
        public Integer refuseRes;
        public String refuseMsg;
    }

    public static final class Session {
        public final String accessToken, refreshToken, scope;
        public final Account account;
        public volatile long expiresAt;

        Session(String accessToken, String refreshToken, String scope, Account account, long expiresAt) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.scope = scope;
            this.account = account;
            this.expiresAt = expiresAt;
        }

        public boolean expired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }

    public static final class StoredFile {
        public final String name, contentType;
        public final byte[] data;

        public StoredFile(String name, String contentType, byte[] data) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final List<Account> accounts = new ArrayList<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    /** Seconds a new access token lives (tests may lower it). */
    public volatile int expiresIn = 7200;
    private final Map<String, Object> areas = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized Account account(String name) {
        for (Account a : accounts) if (a.account.equals(name)) return a;
        return null;
    }

    public synchronized Account addAccount(Account a) {
        if (a.id == null) a.id = nextId();
        accounts.add(a);
        return a;
    }

    public String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append("0123456789abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(36)));
        return sb.toString();
    }

    /** Opens a session: a new access/refresh token pair for the account with the given scope. */
    public Session openSession(Account a, String scope) {
        Session s = new Session(newToken(), newToken(), scope, a, System.currentTimeMillis() + expiresIn * 1000L);
        sessions.put(s.accessToken, s);
        return s;
    }

    /** The live session of an access token, or null when unknown or expired. */
    public Session session(String accessToken) {
        Session s = accessToken == null ? null : sessions.get(accessToken);
        return s == null || s.expired() ? null : s;
    }

    public Session byRefreshToken(String refreshToken) {
        for (Session s : sessions.values()) if (s.refreshToken.equals(refreshToken)) return s;
        return null;
    }

    public void closeSession(Session s) {
        sessions.remove(s.accessToken);
    }

    public String putFile(String name, String contentType, byte[] data) {
        String id = nextId();
        files.put(id, new StoredFile(name, contentType, data));
        return id;
    }

    @SuppressWarnings("unchecked")
    public <T> T area(String key, Supplier<T> init) {
        return (T) areas.computeIfAbsent(key, k -> init.get());
    }

    /** Parses /seed/NAME.json from the class path; null when absent. */
    public static JsonElement seed(String name) {
        try (InputStream in = Db.class.getResourceAsStream("/seed/" + name + ".json")) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
