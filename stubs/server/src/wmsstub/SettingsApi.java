// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.JsonArray;

import static wmsstub.Router.Auth.TOKEN;

/** Settings master data for SettingsActivity: stock points and doc schemes per site and module. */
final class SettingsApi extends Api {
    SettingsApi(WmsServer srv) {
        super(srv);
    }

    @Override
    void routes(Router r) {
        r.get("/api/PutawayPublic/GetOutStockPoint", TOKEN, q -> stockPoints(q, "putaway"));
        r.get("/api/PutawayPublic/GetDocSchemeId", TOKEN, q -> docSchemes(q, "putaway"));
        r.get("/api/takeawaypublic/GetOutStockPoint", TOKEN, q -> stockPoints(q, "takeaway"));
        r.get("/api/takeawaypublic/GetDocScheme", TOKEN, q -> docSchemes(q, "takeaway"));
    }

    private Res stockPoints(Req r, String module) {
        String site = r.q("siteCode", "");
        String err = siteError(r, site);
        if (err != null) return Res.e1(err);
        JsonArray l = new JsonArray();
        for (Store.StockPoint p : st.stockPoints) {
            if (p.siteCode.equalsIgnoreCase(site) && p.modules.contains(module)) {
                l.add(J.o("locCode", p.locCode, "locName", p.locName, "selectionFlag", false));
            }
        }
        return Res.ok(J.o("outStockPoints", l));
    }

    private Res docSchemes(Req r, String module) {
        String site = r.q("siteCode", "");
        String err = siteError(r, site);
        if (err != null) return Res.e1(err);
        JsonArray l = new JsonArray();
        for (Store.DocScheme d : st.docSchemes) {
            if (d.siteCode.equalsIgnoreCase(site) && module.equals(d.module)) {
                l.add(J.o("docId", d.docId, "docName", d.docName, "selectionFlag", false));
            }
        }
        return Res.ok(J.o("lstDocScheme", l));
    }
}
