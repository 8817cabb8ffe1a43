// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Route table shared by the module handler classes: method + case-insensitive path → handler. */
public final class Router {
    /** NONE: no token looked at; OPTIONAL: token used if valid; TOKEN: a valid token is required. */
    public enum Auth { NONE, OPTIONAL, TOKEN }

    public interface Handler {
        Res handle(Req r) throws Exception;
    }

    static final class Route {
        final Auth auth;
        final Handler handler;

        Route(Auth auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();

    /** path below /WebAPI, any case, e.g. "/api/PutAwayPublic/GetBin". */
    public void get(String path, Auth auth, Handler h) {
        routes.put("GET " + norm(path), new Route(auth, h));
    }

    public void post(String path, Auth auth, Handler h) {
        routes.put("POST " + norm(path), new Route(auth, h));
    }

    Route find(String method, String path) {
        return routes.get(method.toUpperCase(Locale.ROOT) + " " + path);
    }

    boolean hasPath(String path) {
        return routes.containsKey("GET " + path) || routes.containsKey("POST " + path);
    }

    /** Lower case, one trailing slash dropped. */
    static String norm(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }
}
