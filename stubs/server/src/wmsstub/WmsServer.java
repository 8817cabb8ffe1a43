/*
 * Stand-in for the app's warehouse back end (the "WebAPI" the Android client calls). This is NOT
 * the real server: it only reproduces the endpoints, envelopes and state changes that the app's
 * own code expects, on in-memory data loaded from seed.json.
 */
package wmsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stub server: an HttpServer on 127.0.0.1 that routes /WebAPI/... calls to the module handler
 * classes (SessionApi, SettingsApi, PutAwayApi, TakeAwayApi, TakeAwaySuggestApi, PickListApi,
 * BinCountApi). Requests are handled one at a time under the Store's lock.
 */
public final class WmsServer {
    /** Seed used by start(port) and main: relative to the working directory (the project root). */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /** The whole state; tests read and change it (synchronize on it while doing so). */
    public final Store store;
    final Router router = new Router();
    private final HttpServer http;
    private final ExecutorService pool;

    private WmsServer(int port, Store store) throws IOException {
        this.store = store;
        new SessionApi(this).routes(router);
        new SettingsApi(this).routes(router);
        new PutAwayApi(this).routes(router);
        new TakeAwayApi(this).routes(router);
        new TakeAwaySuggestApi(this).routes(router);
        new PickListApi(this).routes(router);
        new BinCountApi(this).routes(router);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the default seed. */
    public static WmsServer start(int port) {
        return start(port, DEFAULT_SEED);
    }

    public static WmsServer start(int port, String seedPath) {
        try {
            return new WmsServer(port, Store.load(Paths.get(seedPath)));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server with seed " + seedPath, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    /** "127.0.0.1:port", what the app's config screen expects as host text. */
    public String hostText() {
        return "127.0.0.1:" + getPort();
    }

    /** An SSO token the GetSSOUserForLogin call accepts once, for the user with this login name or id. */
    public String issueSsoToken(String loginNameOrUserId) {
        synchronized (store) {
            Store.User u = store.userByLogin(loginNameOrUserId);
            if (u == null) u = store.userById(loginNameOrUserId);
            if (u == null) throw new IllegalArgumentException("no user " + loginNameOrUserId);
            return store.issueSsoToken(u);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : DEFAULT_SEED;
        WmsServer s = start(port, seed);
        System.out.println("WMS stub server on http://127.0.0.1:" + s.getPort() + "/WebAPI (seed " + seed + ")");
    }

    // ---------------------------------------------------------------- dispatch

    private void exchange(HttpExchange ex) throws IOException {
        Res res;
        try {
            res = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(500, J.o("message", "An error has occurred.", "exceptionMessage", String.valueOf(e),
                    "exceptionType", e.getClass().getName()));
        }
        byte[] out = res.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Res dispatch(HttpExchange ex) throws Exception {
        String rawPath = ex.getRequestURI().getRawPath();
        String path = Router.norm(rawPath);
        int w = path.indexOf("/webapi");
        path = w < 0 ? "" : Router.norm(path.substring(w + "/webapi".length()));
        String body = read(ex.getRequestBody());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String bearer = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
        Req r = new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), path,
                Req.parseRaw(ex.getRequestURI().getRawQuery()), body, bearer);

        Router.Route route = router.find(r.method, path);
        if (route == null) {
            String msg = "No HTTP resource was found that matches the request URI '" + rawPath + "'.";
            return router.hasPath(path) ? Res.json(405, J.o("message", "The requested resource does not support http method '" + r.method + "'."))
                    : Res.json(404, J.o("message", msg));
        }
        synchronized (store) {
            if (route.auth != Router.Auth.NONE) {
                r.session = store.session(bearer);
                r.user = r.session == null ? null : store.userById(r.session.userId);
                if (route.auth == Router.Auth.TOKEN && r.user == null) return denied();
            }
            // guid idempotency for POST bodies: a repeat gets the stored success answer
            String key = null;
            if ("POST".equals(r.method)) {
                String guid = J.str(r.json(), "guid");
                if (guid != null && !guid.isEmpty()) {
                    key = path + "|" + guid;
                    String stored = store.replies.get(key);
                    if (stored != null) return new Res(200, "application/json; charset=utf-8", stored, true);
                }
            }
            Res res = route.handler.handle(r);
            if (key != null && res.ok) store.replies.put(key, res.body);
            return res;
        }
    }

    /** Answer to a call whose token is missing, unknown, expired or logged out (forced logout in the app). */
    Res denied() {
        return Res.json(store.settings.authFailureStatus, J.o(
                "message", "Authorization has been denied for this request.",
                "exceptionMessage", store.settings.sessionExceptionMarker + ": the session has ended, please log in again."));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
