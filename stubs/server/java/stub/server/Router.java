package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps method + path pattern to a handler. Patterns: "api:..." (under /zfcgw-app/api/v1/),
 * "web:..." (under /gwebsite/) or "/..." (from the root); {name} segments match any one segment.
 * Where several match, the one with a literal segment at the first place they differ wins.
 */
public final class Router {
    public static final String API = "/zfcgw-app/api/v1/";
    public static final String WEB = "/gwebsite/";

    private static final class Route {
        final String method;
        final String[] segs;
        final Handler h;

        Route(String method, String[] segs, Handler h) {
            this.method = method;
            this.segs = segs;
            this.h = h;
        }
    }

    static final class Match {
        final Handler h;
        final Map<String, String> params;

        Match(Handler h, Map<String, String> params) {
            this.h = h;
            this.params = params;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public synchronized void add(String method, String pattern, Handler h) {
        String path = pattern.startsWith("api:") ? API + pattern.substring(4)
                : pattern.startsWith("web:") ? WEB + pattern.substring(4) : pattern;
        routes.add(new Route(method.toUpperCase(), split(path), h));
    }

    synchronized Match find(String method, String path) {
        String[] segs = split(path);
        Route best = null;
        for (Route r : routes) {
            if (!r.method.equals(method) || r.segs.length != segs.length) continue;
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                ok = isParam(r.segs[i]) || r.segs[i].equals(segs[i]);
            }
            if (ok && (best == null || moreLiteral(r, best))) best = r;
        }
        if (best == null) return null;
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < segs.length; i++) {
            if (isParam(best.segs[i])) params.put(best.segs[i].substring(1, best.segs[i].length() - 1), segs[i]);
        }
        return new Match(best.h, params);
    }

    private static boolean moreLiteral(Route a, Route b) {
        for (int i = 0; i < a.segs.length; i++) {
            boolean pa = isParam(a.segs[i]), pb = isParam(b.segs[i]);
            if (pa != pb) return pb;
        }
        return false;
    }

    private static boolean isParam(String s) {
        return s.startsWith("{") && s.endsWith("}");
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }
}
