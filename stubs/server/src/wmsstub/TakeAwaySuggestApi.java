// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static wmsstub.Router.Auth.TOKEN;

/**
 * Take-away, suggestive (item first): TASActivity, TASBinScanActivity and TASItemScanActivity.
 * Saving uses CheckItemSerialStock and create (TakeAwayApi). getbingroup and getitem are called by
 * TASActivity; their shapes follow what that screen reads.
 */
final class TakeAwaySuggestApi extends Api {
    TakeAwaySuggestApi(WmsServer srv) {
        super(srv);
    }

    @Override
    void routes(Router r) {
        r.get("/api/takeawaypublic/getlistofbin", TOKEN, this::listOfBin);
        r.get("/api/takeawaypublic/getlistofbinitem", TOKEN, this::listOfBinItem);
        r.get("/api/takeawaypublic/getbingroup", TOKEN, this::binGroups);
        r.get("/api/takeawaypublic/getitem", TOKEN, this::getItem);
    }

    /** Free quantity of the item in the bin over all its codes. */
    private double freeInBin(long binId, String itemNo) {
        double q = 0;
        for (Store.BinStock s : st.binRows(binId)) if (s.itemNo.equals(itemNo)) q += st.free(binId, itemNo, s.code);
        return q;
    }

    /** Earliest expiry among the item's free rows in the bin ("9999-12-31" when none). */
    private String firstExpiry(long binId, String itemNo) {
        String min = "9999-12-31";
        for (Store.BinStock s : st.binRows(binId)) {
            String e = expiry(s.code);
            if (s.itemNo.equals(itemNo) && st.free(binId, itemNo, s.code) > 0 && !e.isEmpty() && e.compareTo(min) < 0) min = e;
        }
        return min;
    }

    /**
     * getlistofbin (TASBinScanActivity): bins with free stock of the item, earliest expiry first,
     * then most free quantity; listed until their free stock covers the quantity asked (all of them
     * when it cannot be covered).
     */
    private Res listOfBin(Req r) {
        String site = r.q("siteCode"), err = siteError(r, site);
        if (err != null) return Res.e1(err);
        Store.Item it = st.item(r.q("Code"));
        if (it == null) return Res.e1("Item " + r.q("Code") + " not found.");
        int group = (int) r.qd("binGroupCode", 0);
        List<Store.Bin> bins = new ArrayList<>();
        for (Store.Bin b : st.bins) {
            if (b.siteCode.equalsIgnoreCase(site) && (group == 0 || b.group == group) && !lockedByOther(b, r)
                    && freeInBin(b.binId, it.itemNo) > 0) bins.add(b);
        }
        bins.sort((a, b) -> {
            int c = firstExpiry(a.binId, it.itemNo).compareTo(firstExpiry(b.binId, it.itemNo));
            return c != 0 ? c : Double.compare(freeInBin(b.binId, it.itemNo), freeInBin(a.binId, it.itemNo));
        });
        double qty = r.qd("qty", 0), listed = 0;
        JsonArray l = new JsonArray();
        for (Store.Bin b : bins) {
            if (listed >= qty && l.size() > 0) break;
            listed += freeInBin(b.binId, it.itemNo);
            l.add(J.o("binId", String.valueOf(b.binId), "binName", b.binNo, "binHierarchy", b.hierarchy,
                    "effectiveStock", freeInBin(b.binId, it.itemNo)));
        }
        return Res.ok(J.o("binList", l));
    }

    /** getlistofbinitem (TASItemScanActivity): free stock rows of the item in the bin (bin id). */
    private Res listOfBinItem(Req r) {
        Store.Item it = st.item(r.q("Code"));
        if (it == null) return Res.e1("Item " + r.q("Code") + " not found.");
        long binId = id(r.q("binCode", ""));
        JsonArray l = new JsonArray();
        for (Store.BinStock s : st.binRows(binId)) {
            double free = st.free(binId, s.itemNo, s.code);
            if (!s.itemNo.equals(it.itemNo) || free <= 0) continue;
            l.add(stockRow(s, free));
        }
        return Res.ok(J.o("binListItem", l));
    }

    /** getbingroup (speculative): bin groups of the site. */
    private Res binGroups(Req r) {
        String site = r.q("siteCode"), err = siteError(r, site);
        if (err != null) return Res.e1(err);
        JsonArray l = new JsonArray();
        for (Store.BinGroup g : st.binGroups) {
            if (g.siteCode.equalsIgnoreCase(site)) l.add(J.o("binGroupCode", g.code, "binGroupName", g.name));
        }
        return Res.ok(J.o("binGroupList", l));
    }

    /** getitem (speculative): item with its free quantity in the site, as TASActivity reads it. */
    private Res getItem(Req r) {
        String site = r.q("siteCode"), err = siteError(r, site);
        if (err != null) return Res.e1(err);
        Store.Item it = st.item(r.q("Code"));
        if (it == null) return Res.e1("Item " + r.q("Code") + " not found.");
        double free = 0;
        for (Store.Bin b : st.bins) if (b.siteCode.equalsIgnoreCase(site) && !lockedByOther(b, r)) free += freeInBin(b.binId, it.itemNo);
        return Res.ok(J.o("itemNo", it.itemNo, "itemName", it.name, "itemDesc", nz(it.desc),
                "barCode", nz(it.barCode), "scanUnit", it.scanUnit, "itemManagementMode", it.mode,
                "effectiveStock", free));
    }
}
