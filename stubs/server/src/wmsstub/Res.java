// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One answer: status, content type, body text; plus the envelope shapes the app's calls read. */
public final class Res {
    public final int status;
    public final String contentType;
    public final String body;
    /** True for the success envelope (top-level and result success); only these are kept for guid replays. */
    final boolean ok;

    Res(int status, String contentType, String body, boolean ok) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.ok = ok;
    }

    static Res text(String s) {
        return new Res(200, "text/plain; charset=utf-8", s, false);
    }

    static Res json(int status, JsonElement e) {
        return new Res(status, "application/json; charset=utf-8", J.OUT.toJson(e), false);
    }

    /** A result object that already carries "success": true; handlers add their payload keys. */
    static JsonObject result() {
        return J.o("success", true);
    }

    /** {"success":true,"result":{…,"success":true},"error":null} */
    static Res ok(JsonObject result) {
        if (!result.has("success")) {
            JsonObject r = result();
            for (String k : result.keySet()) r.add(k, result.get(k));
            result = r;
        }
        return new Res(200, "application/json; charset=utf-8",
                J.OUT.toJson(J.o("success", true, "result", result, "error", null)), true);
    }

    /** E1: result.success false with error_description (generic "API Error" dialog in the app). */
    static Res e1(String msg) {
        return json(200, J.o("success", true, "result", J.o("success", false, "error_description", msg), "error", null));
    }

    /** E2: result.success true plus error_description (screen-specific branches); extra keys may be added. */
    static Res e2(String msg, Object... extraKv) {
        JsonObject r = J.o("success", true, "error_description", msg);
        JsonObject extra = J.o(extraKv);
        for (String k : extra.keySet()) r.add(k, extra.get(k));
        return json(200, J.o("success", true, "result", r, "error", null));
    }

    /** E3: top-level success false with error.message. */
    static Res e3(String msg) {
        return json(200, J.o("success", false, "result", null,
                "error", J.o("code", 0, "message", msg, "details", null, "validationErrors", null)));
    }
}
