// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

/** Small JSON helpers shared by the handlers (building answers, reading request bodies). */
final class J {
    /** Writes JSON nulls too: several answers need keys that hold null (e.g. "capacity", "error"). */
    static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Gson IN = new Gson();

    private J() {
    }

    /** Object from key/value pairs: o("a", 1, "b", "x"). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], v(kv[i + 1]));
        }
        return o;
    }

    static JsonArray a(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) {
            a.add(v(x));
        }
        return a;
    }

    static JsonElement v(Object x) {
        if (x == null) return JsonNull.INSTANCE;
        if (x instanceof JsonElement) return (JsonElement) x;
        if (x instanceof String) return new JsonPrimitive((String) x);
        if (x instanceof Boolean) return new JsonPrimitive((Boolean) x);
        if (x instanceof Double || x instanceof Float) return new JsonPrimitive(num(((Number) x).doubleValue()));
        if (x instanceof Number) return new JsonPrimitive((Number) x);
        if (x instanceof Collection) return a((Collection<?>) x);
        return OUT.toJsonTree(x);
    }

    /** Whole numbers are written without ".0" (both forms parse the same in the app). */
    static Number num(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) return (long) d;
        return d;
    }

    /** Key lookup ignoring case (request bodies of classes whose field names are not known exactly). */
    static JsonElement get(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e != null) return e;
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            if (en.getKey().equalsIgnoreCase(key)) return en.getValue();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Number given as number or as text; def when absent, null or not numeric. */
    static double dbl(JsonObject o, String key, double def) {
        String s = str(o, key);
        if (s == null) return def;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
