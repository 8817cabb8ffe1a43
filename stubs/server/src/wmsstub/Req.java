// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request as the handlers see it: normalised path, raw query values, body, caller. */
public final class Req {
    public final String method;
    /** Lower-case path below /WebAPI, without a trailing slash, e.g. "/api/test/get". */
    public final String path;
    /** Query parameters, names as sent (case-sensitive), values raw (see parseRaw). */
    public final Map<String, String> query;
    public final String body;
    /** Text after "Bearer " in the Authorization header, or null. */
    public final String bearer;
    /** Set by the router for calls with a valid token. */
    public Store.Session session;
    public Store.User user;
    private JsonObject json;

    Req(String method, String path, Map<String, String> query, String body, String bearer) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
        this.bearer = bearer;
    }

    public String q(String name) {
        return query.get(name);
    }

    public String q(String name, String def) {
        String v = query.get(name);
        return v == null ? def : v;
    }

    /** Number parameter; def for absent, "null" or non-numeric text. */
    public double qd(String name, double def) {
        String v = query.get(name);
        if (v == null) return def;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long ql(String name, long def) {
        return (long) qd(name, def);
    }

    public boolean qb(String name) {
        return "true".equalsIgnoreCase(query.get(name));
    }

    /** Body parsed as a JSON object (empty object if it is not one). */
    public JsonObject json() {
        if (json == null) {
            try {
                JsonElement e = JsonParser.parseString(body == null ? "" : body);
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException ex) {
                json = new JsonObject();
            }
        }
        return json;
    }

    /**
     * The app concatenates values without URL-encoding them: split on '&', then on the first '=';
     * '+' stays '+'; only well-formed %XX sequences are decoded. Used for query strings and for the
     * form-style text/plain token body.
     */
    public static Map<String, String> parseRaw(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.putIfAbsent(pct(k), pct(v));
        }
        return m;
    }

    private static String pct(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }
}
