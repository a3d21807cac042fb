package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * The in-memory stand-in for the app's server, on 127.0.0.1 and a free port. Each area adds its
 * endpoints through its Routes class; this class itself stores uploaded files and serves them.
 */
public final class StubServer {
    private static final String[] ROUTES = {"AccountRoutes", "MyRoutes", "NoticeRoutes", "QuoteRoutes", "CounselRoutes", "MsgRoutes"};
    private static StubServer instance;

    public final Db db = new Db();
    private final Router router = new Router();
    private final HttpServer http;

    public static synchronized StubServer get() {
        if (instance == null) instance = new StubServer();
        return instance;
    }

    private StubServer() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        router.add("POST", "api:files", this::upload);
        router.add("GET", "/files/{id}/{name}", q -> {
            Db.StoredFile f = db.files.get(q.param("id"));
            if (f == null) throw new HttpError(404, "Not Found");
            return Reply.bytes(f.contentType, f.data);
        });
        for (String name : ROUTES) {
            Class<?> c;
            try {
                c = Class.forName("stub.server." + name);
            } catch (ClassNotFoundException absent) {
                continue;
            }
            try {
                ((Routes) c.getDeclaredConstructor().newInstance()).register(router, db);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** POST files (multipart, part "file") -> [{"filePath": URL of the stored file, "fileName"}]. */
    private Reply upload(Req q) {
        JsonArray out = new JsonArray();
        for (Upload u : q.files()) {
            if (!"file".equals(u.name)) continue;
            String name = u.filename == null ? "file" : u.filename;
            String id = db.putFile(name, u.contentType == null || u.contentType.startsWith("multipart/")
                    ? guessType(name) : u.contentType, u.data);
            JsonObject o = new JsonObject();
            o.addProperty("filePath", host() + "/files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8));
            o.addProperty("fileName", name);
            out.add(o);
        }
        if (out.size() == 0) throw new HttpError(400, "no file");
        return Reply.json(200, out);
    }

    private static String guessType(String name) {
        String t = java.net.URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req q = new Req(ex, db);
            Router.Match m = router.find(ex.getRequestMethod(), q.path());
            if (m == null) {
                reply = Reply.error(404, null, "Not Found");
            } else {
                q.params = m.params;
                reply = m.h.handle(q);
            }
        } catch (HttpError e) {
            reply = e.reply();
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, null, "系统错误");
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Runs the server standalone until killed and prints its address. */
    public static void main(String[] a) throws InterruptedException {
        System.out.println(get().host());
        Thread.currentThread().join();
    }
}
