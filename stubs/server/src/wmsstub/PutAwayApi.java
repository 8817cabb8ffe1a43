// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static wmsstub.Router.Auth.TOKEN;

/**
 * Put-away (stock point → bin): PAMActivity (bin) and ItemScannerActivity (items). Only Create
 * changes the stock; the checks remember which capacity/assortment violations a session was warned
 * of (see check).
 */
final class PutAwayApi extends Api {
    /** "token|binId|C" (capacity) and "token|binId|A|itemNo" (assortment) warned once with the override flag on. */
    private final Set<String> warned = new HashSet<>();

    PutAwayApi(WmsServer srv) {
        super(srv);
    }

    @Override
    void routes(Router r) {
        r.get("/api/PutAwayPublic/GetBin", TOKEN, this::getBin);
        r.get("/api/PutAwayPublic/GetBinItem", TOKEN, this::getBinItem);
        r.get("/api/PutawayPublic/GetItemBatchSerialForPositiveStock", TOKEN, this::positiveStock);
        r.get("/api/PutawayPublic/GetAdhocItemBatchSerialDetails", TOKEN, this::adhocBatchSerial);
        r.get("/api/PutAwayPublic/CheckAssortedItem", TOKEN, this::checkAssorted);
        r.get("/api/PutAwayPublic/GetItemInfoForABatch", TOKEN, this::itemInfoForBatch);
        r.get("/api/PutAwayPublic/GetBinBatchSerialItem", TOKEN, this::binBatchSerialItem);
        r.post("/api/PutawayPublic/Create", TOKEN, this::create);
    }

    /** GetBin (PAMActivity): bin with its remaining capacity and assortment. */
    private Res getBin(Req r) {
        String site = r.q("siteCode"), err = siteError(r, site);
        if (err != null) return Res.e1(err);
        Store.Bin b = st.bin(site, r.q("binNo", ""));
        if (b == null) return Res.e1("Bin " + r.q("binNo") + " not found in site " + site + ".");
        if (lockedByOther(b, r)) return Res.e1(lockText(b));
        warned.removeIf(k -> k.startsWith(r.session.token + "|" + b.binId + "|"));
        return Res.ok(binHeader(b));
    }

    /** Validation answer of GetBinItem and GetBinBatchSerialItem (E2 with the user's negative-stock mode). */
    private Res invalid(Req r, String text) {
        return Res.e2(text, "negativeStockAlert", r.user.profile.isNegativeStock);
    }

    /**
     * Checks shared by GetBinItem and GetBinBatchSerialItem, in this order: assortment, capacity,
     * stock at the stock point; stock skipped when its override flag is true. code = batch/serial
     * code (0 plain).
     * Capacity and assortment with the override flag false are refused; with it true the first
     * violation of the session in the bin (per item for assortment) is answered so that the app
     * offers Accept, and the app's retry after Accept (and every later request of that bin visit,
     * GetBin starts a new one) passes: the user accepted the override.
     */
    private Res check(Req r, Store.Item it, int code, boolean stock) {
        String site = r.q("siteCode");
        Store.Bin b = st.bin(site == null ? "" : site, r.q("binNo", ""));
        if (b == null) return invalid(r, "Bin " + r.q("binNo") + " not found in site " + site + ".");
        String key = r.session.token + "|" + b.binId + "|";
        if (!st.assorted(b, it) && !accepted(r, "overrideAssortmentChk", key + "A|" + it.itemNo)) {
            return invalid(r, st.settings.notAssortedText);
        }
        double scanQty = r.qd("scanQty", 0);
        double inc = scanQty != 0 ? scanQty : it.scanUnit == Math.rint(it.scanUnit) ? it.scanUnit : 0;
        Double remaining = st.remainingCapacity(b);
        if (remaining != null && r.qd("totalScannedQty", 0) + inc > remaining + 1e-9
                && !accepted(r, "overrideCapacityChk", key + "C")) {
            return invalid(r, st.settings.capacityExceededText);
        }
        if (stock && !r.qb("overrideStockChk") && inc > 0
                && st.locQty(site, r.q("outLocCode", ""), it.itemNo, code) < r.qd("scannedItemQty", 0) + inc - 1e-9) {
            return invalid(r, st.settings.negativeStockText);
        }
        return null;
    }

    /** With the override flag on: false the first time (the session is now warned of key), true after. */
    private boolean accepted(Req r, String flag, String key) {
        return r.qb(flag) && !warned.add(key);
    }

    private static JsonObject itemJson(Store.Item it) {
        return J.o("itemNo", it.itemNo, "barCode", nz(it.barCode), "itemName", it.name, "itemDesc", nz(it.desc),
                "itemManagementMode", it.mode, "scanUnit", it.scanUnit, "qtyPopUp", it.qtyPopUp);
    }

    /** GetBinItem: item scanned into the bin (number or barcode); stock is checked here for plain items only. */
    private Res getBinItem(Req r) {
        Store.Item it = st.item(r.q("Code"));
        if (it == null) return invalid(r, "Item " + r.q("Code") + " not found.");
        Res bad = check(r, it, 0, "I".equals(it.mode));
        if (bad != null) return bad;
        return Res.ok(itemJson(it));
    }

    /** GetItemBatchSerialForPositiveStock: batches/serials of the item with stock at the stock point. */
    private Res positiveStock(Req r) {
        Store.Item it = st.item(r.q("itemId"));
        if (it == null) return Res.e2("Item " + r.q("itemId") + " not found.");
        boolean positiveOnly = r.qb("isNegativeStockcheckRequired");
        JsonArray l = new JsonArray();
        for (Store.BatchSerial b : st.batchSerials) {
            if (!b.itemNo.equals(it.itemNo)) continue;
            double q = st.locQty(r.q("siteCode", ""), r.q("locationCode", ""), it.itemNo, b.code);
            if (positiveOnly && q <= 0) continue;
            l.add(J.o("batchSerialCode", b.code, "batchSerialNo", b.number, "batchValidTillDate", dayFirst(b.expiry),
                    "itemId", it.itemNo, "lastInDate", nz(b.lastInDate), "stockQuantity", q));
        }
        return Res.ok(J.o("lstBatchSerialList", l));
    }

    /**
     * GetAdhocItemBatchSerialDetails: one batch/serial of the item by number, with its stock at the
     * stock point (0 for ad hoc).
     */
    private Res adhocBatchSerial(Req r) {
        Store.Item it = st.item(r.q("itemId"));
        if (it == null) return Res.e2("Item " + r.q("itemId") + " not found.");
        Store.BatchSerial b = st.batchSerial(it.itemNo, r.q("batchSerialNo", ""));
        if (b == null) return Res.e2("Batch/serial " + r.q("batchSerialNo") + " not found for item " + it.itemNo + ".");
        if (!r.qb("overrideAssortmentChk") && !inAssortment(it, r.q("assortmentId"))) {
            return Res.e2(st.settings.notAssortedText);
        }
        double q = st.locQty(r.q("siteCode", ""), r.q("locationCode", ""), it.itemNo, b.code);
        return Res.ok(J.o("itemId", it.itemNo, "batchSerialNo", b.number, "batchSerialCode", b.code,
                "batchExpDate", dayFirst(b.expiry), "stockQty", q, "itemNegetiveStockCheck", r.user.profile.isNegativeStock));
    }

    private boolean inAssortment(Store.Item it, String assortmentId) {
        Store.Assortment a = assortmentId == null ? null : st.assortment(assortmentId);
        if (a == null) return true;
        for (String i : a.items) if (i.equalsIgnoreCase(it.itemNo)) return true;
        return false;
    }

    /** CheckAssortedItem: assortment check by assortment code (no bin sent). */
    private Res checkAssorted(Req r) {
        Store.Item it = st.item(r.q("Code"));
        if (it == null) return Res.e1("Item " + r.q("Code") + " not found.");
        if (r.qb("overrideAssortmentChk") || inAssortment(it, r.q("assortmentId"))) return Res.ok(Res.result());
        return Res.e1("Item " + it.itemNo + " is not assorted for bin assortment " + r.q("assortmentId") + ".");
    }

    /**
     * GetItemInfoForABatch: items having a batch/serial with that number and stock at the stock
     * point. The list's dates stay yyyy-MM-dd (ItemScannerActivity turns them into dd-MM-yyyy); the
     * result's own date is stored as it comes, so it goes out as dd-MM-yyyy.
     */
    private Res itemInfoForBatch(Req r) {
        String no = r.q("batchSerialNo", "");
        List<Store.BatchSerial> all = st.batchSerialsByNumber(no);
        if (all.isEmpty()) return Res.e2("Batch/serial " + no + " not found.");
        JsonArray l = new JsonArray();
        for (Store.BatchSerial b : all) {
            Store.Item it = st.item(b.itemNo);
            double q = st.locQty(r.q("siteCode", ""), r.q("locationCode", ""), b.itemNo, b.code);
            if (it == null || q <= 0) continue;
            l.add(J.o("itemId", it.itemNo, "itemName", it.name, "barcode", nz(it.barCode), "batchSerialNo", b.number,
                    "batchValidTillDate", b.expiry, "itemManagementMode", it.mode, "batchSerialCode", b.code,
                    "barUnit", it.scanUnit, "stockQty", q));
        }
        Store.BatchSerial first = all.get(0);
        return Res.ok(J.o("lstBatchSerialItemList", l, "batchSerialNo", first.number, "batchSerialCode", first.code,
                "batchValidTillDate", dayFirst(first.expiry)));
    }

    /** GetBinBatchSerialItem, by batchSerialNo or by batchSerialCode: item + batch/serial scanned into the bin. */
    private Res binBatchSerialItem(Req r) {
        Store.Item it = st.item(r.q("Code"));
        if (it == null) return invalid(r, "Item " + r.q("Code") + " not found.");
        Store.BatchSerial b = r.q("batchSerialNo") != null ? st.batchSerial(it.itemNo, r.q("batchSerialNo"))
                : st.batchSerial((int) r.qd("batchSerialCode", -1));
        if (b == null || !b.itemNo.equals(it.itemNo)) return Res.e2("Item/batch combination not found.", "negativeStockAlert", r.user.profile.isNegativeStock);
        Res bad = check(r, it, b.code, true);
        if (bad != null) return bad;
        JsonObject o = itemJson(it);
        o.addProperty("batchSerialCode", b.code);
        o.addProperty("batchSerialNo", b.number);
        o.addProperty("batchExpDate", dayFirst(nz(b.expiry)));
        return Res.ok(o);
    }

    /** Create: books the bin: stock point −qty, bin +qty, document from the put-away doc scheme. */
    private Res create(Req r) {
        JsonObject body = r.json();
        String site = J.str(body, "SiteCode"), err = siteError(r, site);
        if (err != null) return Res.e1(err);
        Store.DocScheme ds = st.docScheme(site, nz(J.str(body, "DocSchemeId")), "putaway");
        if (ds == null) return Res.e1("Doc scheme " + J.str(body, "DocSchemeId") + " is not a put-away doc scheme of site " + site + ".");
        String loc = nz(J.str(body, "InvOutlocId"));
        if (st.stockPoint(site, loc, "putaway") == null) return Res.e1("Stock point " + loc + " is not a put-away stock point of site " + site + ".");
        JsonArray details = J.arr(body, "PutAwayDetails");
        if (details.size() == 0) return Res.e1("Nothing to put away.");
        Map<Long, Double> perBin = new LinkedHashMap<>();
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
            if ("I".equals(it.mode) ? code != 0 : st.batchSerial(code) == null || !st.batchSerial(code).itemNo.equals(it.itemNo)) {
                return Res.e1("Item/batch combination not found for item " + it.itemNo + ".");
            }
            if ("S".equals(it.mode)) {
                if (qty != 1) return Res.e1("Serial item " + it.itemNo + " must have quantity 1.");
                for (Store.BinStock s : st.binStock) {
                    if (s.code == code && s.qty > 0) return Res.e1("Serial " + number(code) + " is already in a bin.");
                }
            }
            perBin.merge(b.binId, qty, Double::sum);
            perRow.merge(it.itemNo + "|" + code, qty, Double::sum);
        }
        boolean override = "true".equalsIgnoreCase(J.str(body, "overrideCapacityCheck"));
        for (Map.Entry<Long, Double> e : perBin.entrySet()) {
            Double remaining = st.remainingCapacity(st.bin(e.getKey()));
            boolean accepted = override && warned.contains(r.session.token + "|" + e.getKey() + "|C");
            if (!accepted && remaining != null && e.getValue() > remaining + 1e-9) return Res.e1(st.settings.capacityExceededText);
        }
        if ("S".equals(r.user.profile.isNegativeStock)) {
            for (Map.Entry<String, Double> e : perRow.entrySet()) {
                String[] k = e.getKey().split("\\|");
                if (st.locQty(site, loc, k[0], Integer.parseInt(k[1])) < e.getValue() - 1e-9) return Res.e1(st.settings.negativeStockText);
            }
        }
        for (JsonElement e : details) {
            JsonObject d = e.getAsJsonObject();
            Store.Item it = st.item(J.str(d, "itemId"));
            int code = (int) J.dbl(d, "batchSerialCode", 0);
            double qty = J.dbl(d, "qty", 0);
            st.addLocQty(site, loc, it.itemNo, code, -qty);
            st.addBinQty(id(J.str(d, "binId")), it.itemNo, code, qty);
        }
        String docNo = st.nextDocNo(ds);
        st.record("PUTAWAY", docNo, J.str(body, "guid"), r.user, site, body);
        return Res.ok(J.o("schemeDocNo", docNo));
    }
}
