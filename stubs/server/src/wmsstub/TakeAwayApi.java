// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static wmsstub.Router.Auth.TOKEN;

/**
 * Take-away, manual (bin → stock point): TAMActivity (bin) and TAMItemScanActivity (items).
 * CheckItemSerialStock and create are also used by the suggestive screen TASItemScanActivity. Only
 * free stock (book − reserved for open pick lines) can be taken.
 */
final class TakeAwayApi extends Api {
    TakeAwayApi(WmsServer srv) {
        super(srv);
    }

    @Override
    void routes(Router r) {
        r.get("/api/takeawaypublic/GetBin", TOKEN, this::getBin);
        r.get("/api/takeawaypublic/GetBatchSerialNo", TOKEN, this::batchSerialNo);
        r.get("/api/takeawaypublic/CheckItemSerialStock", TOKEN, this::checkSerial);
        r.post("/api/takeawaypublic/create", TOKEN, this::create);
    }

    /** GetBin: bin header plus every stock row with free quantity. */
    private Res getBin(Req r) {
        String site = r.q("siteCode"), err = siteError(r, site);
        if (err != null) return Res.e1(err);
        Store.Bin b = st.bin(site, r.q("binNo", ""));
        if (b == null) return Res.e1("Bin " + r.q("binNo") + " not found in site " + site + ".");
        if (lockedByOther(b, r)) return Res.e1(lockText(b));
        JsonArray l = new JsonArray();
        for (Store.BinStock s : st.binRows(b.binId)) {
            double free = st.free(b.binId, s.itemNo, s.code);
            if (free > 0 && st.item(s.itemNo) != null) l.add(stockRow(s, free));
        }
        JsonObject o = binHeader(b);
        o.add("itemList", l);
        return Res.ok(o);
    }

    /** GetBatchSerialNo: free batches/serials of the item in the bin (bin id). */
    private Res batchSerialNo(Req r) {
        Store.Item it = st.item(r.q("itemId"));
        if (it == null) return Res.e2("Item " + r.q("itemId") + " not found.");
        long binId = id(r.q("binCode", ""));
        JsonArray l = new JsonArray();
        for (Store.BinStock s : st.binRows(binId)) {
            double free = st.free(binId, s.itemNo, s.code);
            if (!s.itemNo.equals(it.itemNo) || s.code == 0 || free <= 0) continue;
            l.add(J.o("itemId", it.itemNo, "batchSerialNo", number(s.code), "batchSerialCode", s.code,
                    "batchValidTillDate", dayFirst(expiry(s.code)), "availableQty", free));
        }
        return Res.ok(J.o("itemManagementMode", it.mode, "lstBatchSerialList", l));
    }

    /** CheckItemSerialStock: the serial (by code) can still be taken from the bin. */
    private Res checkSerial(Req r) {
        Store.Item it = st.item(r.q("itemId"));
        int code = (int) r.qd("batchSerialCode", -1);
        Store.BatchSerial b = st.batchSerial(code);
        long binId = id(r.q("binCode", ""));
        if (it == null || b == null || !b.itemNo.equals(it.itemNo)) {
            return Res.e1("Serial " + r.q("batchSerialCode") + " not found for item " + r.q("itemId") + ".");
        }
        if (st.free(binId, it.itemNo, code) - r.qd("alreadyScannedQty", 0) <= 0) {
            Store.Bin bin = st.bin(binId);
            return Res.e1("Serial " + b.number + " is not available in bin " + (bin == null ? binId : bin.binNo) + ".");
        }
        return Res.ok(Res.result());
    }

    /** create: books the rows: bin −qty, stock point +qty, document from the take-away doc scheme. */
    private Res create(Req r) {
        JsonObject body = r.json();
        String site = J.str(body, "SiteCode"), err = siteError(r, site);
        if (err != null) return Res.e1(err);
        Store.DocScheme ds = st.docScheme(site, nz(J.str(body, "DocSchemeId")), "takeaway");
        if (ds == null) return Res.e1("Doc scheme " + J.str(body, "DocSchemeId") + " is not a take-away doc scheme of site " + site + ".");
        String loc = nz(J.str(body, "InvOutlocId"));
        if (st.stockPoint(site, loc, "takeaway") == null) return Res.e1("Stock point " + loc + " is not a take-away stock point of site " + site + ".");
        JsonArray details = J.arr(body, "TakeawayDetails");
        if (details.size() == 0) return Res.e1("Nothing to take away.");
        Map<String, Double> perRow = new LinkedHashMap<>();
        for (JsonElement e : details) {
            JsonObject d = e.getAsJsonObject();
            Store.Bin b = st.bin(id(nz(J.str(d, "binId"))));
            if (b == null || !b.siteCode.equalsIgnoreCase(site)) return Res.e1("Bin " + J.str(d, "binId") + " not found in site " + site + ".");
            if (lockedByOther(b, r)) return Res.e1(lockText(b));
            Store.Item it = st.item(J.str(d, "itemId"));
            if (it == null) return Res.e1("Item " + J.str(d, "itemId") + " not found.");
            int code = (int) J.dbl(d, "batchSerialCode", 0);
            double qty = J.dbl(d, "qty", 0);
            if (qty <= 0) return Res.e1("Quantity of item " + it.itemNo + " must be more than 0.");
            if ("S".equals(it.mode) && qty != 1) return Res.e1("Serial item " + it.itemNo + " must have quantity 1.");
            perRow.merge(b.binId + "|" + it.itemNo + "|" + code, qty, Double::sum);
        }
        for (Map.Entry<String, Double> e : perRow.entrySet()) {
            String[] k = e.getKey().split("\\|");
            long binId = Long.parseLong(k[0]);
            int code = Integer.parseInt(k[2]);
            if (st.free(binId, k[1], code) < e.getValue() - 1e-9) {
                String bs = number(code);
                return Res.e1("Quantity of item " + k[1] + (bs.isEmpty() ? "" : " " + bs) + " is more than the free stock of bin " + st.bin(binId).binNo + ".");
            }
        }
        for (Map.Entry<String, Double> e : perRow.entrySet()) {
            String[] k = e.getKey().split("\\|");
            st.addBinQty(Long.parseLong(k[0]), k[1], Integer.parseInt(k[2]), -e.getValue());
            st.addLocQty(site, loc, k[1], Integer.parseInt(k[2]), e.getValue());
        }
        String docNo = st.nextDocNo(ds);
        st.record("TAKEAWAY", docNo, J.str(body, "guid"), r.user, site, body);
        return Res.ok(J.o("schemeDocNo", docNo));
    }
}
