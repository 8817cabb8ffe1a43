// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static wmsstub.Router.Auth.TOKEN;

/**
 * Pick lists (PLActivity, PickListDetailsActivity, PLItemScanActivity, the PLAlternate* screens):
 * pending lists, assignment, bins and lines of a list, serial/batch look-ups, confirmation (also
 * from an alternate bin) and the alternate-bin look-ups.
 */
final class PickListApi extends Api {
    private static final double EPS = 1e-9;

    PickListApi(WmsServer srv) {
        super(srv);
    }

    @Override
    void routes(Router r) {
        String p = "/api/ConfirmPickListPublic/";
        r.get(p + "GetPendingPickLists", TOKEN, this::pending);
        r.post(p + "AssignPickList", TOKEN, this::assign);
        r.get(p + "GetPickListDetail_New", TOKEN, this::bins);
        r.get(p + "GetPickListItemDetails_New", TOKEN, q -> lines(q, "YES".equalsIgnoreCase(q.q("showImage"))));
        r.get(p + "GetPickListItemDetailWithImage", TOKEN, q -> lines(q, true));
        r.get(p + "GetSerialDetails", TOKEN, this::serials);
        r.get(p + "GetBatchSerialItemDetails", TOKEN, q -> batchSerialItem(q, false));
        r.get(p + "GetBatchSerialItemDetailsWithSeparator", TOKEN, q -> batchSerialItem(q, true));
        r.post(p + "ConfirmQuantity", TOKEN, this::confirm);
        r.get(p + "GetListOfAlternateBin", TOKEN, this::alternateBins);
        r.get(p + "GetListOfBinItem", TOKEN, this::alternateBinItems);
        r.get(p + "CheckItemSerialStock", TOKEN, this::checkSerial);
    }

    private Store.PickLine line(Store.PickList pl, String detCode) {
        for (Store.PickLine l : pl.lines) if (l.detCode.equals(detCode)) return l;
        return null;
    }

    /** Error text when the list cannot be worked on by the caller, else null. */
    private String listError(Req r, Store.PickList pl, String id) {
        if (pl == null || !r.user.hasSite(pl.siteCode)) return "Pick list " + id + " not found.";
        if (!"OPEN".equals(pl.status) || pl.pending() <= 0) return "Pick list " + pl.pickListNo + " is already completed.";
        if (!r.user.userId.equals(pl.assignee)) return "Pick list " + pl.pickListNo + " is not assigned to you.";
        return null;
    }

    /** GetPendingPickLists: open lists of the site with pending quantity. */
    private Res pending(Req r) {
        String site = r.q("siteCode"), err = siteError(r, site);
        if (err != null) return Res.e1(err);
        JsonArray l = new JsonArray();
        for (Store.PickList pl : st.pickLists) {
            if (!pl.siteCode.equalsIgnoreCase(site) || !"OPEN".equals(pl.status) || pl.pending() <= 0) continue;
            Set<Long> bins = new LinkedHashSet<>();
            for (Store.PickLine ln : pl.lines) if (ln.pending() > 0) bins.add(ln.binId);
            l.add(J.o("pickListId", pl.pickListId, "pickListNo", pl.pickListNo, "orderType", pl.orderType,
                    "assignedCode", nz(pl.assignee), "dataVersion", String.valueOf(pl.dataVersion),
                    "isAssigned", pl.assignee != null, "totalPendingConfirmQty", pl.pending(),
                    "totalPendingBinCount", bins.size()));
        }
        return Res.ok(J.o("lstPickList", l));
    }

    /** AssignPickList: assigns the list; the data version goes up by one. */
    private Res assign(Req r) {
        JsonObject b = r.json();
        String id = nz(J.str(b, "pickListId")), to = nz(J.str(b, "assignTo"));
        Store.PickList pl = st.pickList(id);
        if (pl == null || !r.user.hasSite(pl.siteCode)) return Res.e1("Pick list " + id + " not found.");
        if (!"OPEN".equals(pl.status) || pl.pending() <= 0) return Res.e1("Pick list " + pl.pickListNo + " is already completed.");
        Store.User u = st.userById(to);
        if (u == null) return Res.e1("User " + to + " not found.");
        if (pl.assignee != null && !pl.assignee.equals(to)) {
            Store.User other = st.userById(pl.assignee);
            return Res.e1("Pick list " + pl.pickListNo + " is already assigned to " + (other == null ? pl.assignee : other.displayName) + ".");
        }
        if (!String.valueOf(pl.dataVersion).equals(J.str(b, "dataVersion"))) return Res.e1("Pick list has been modified, please refresh.");
        pl.assignee = to;
        pl.dataVersion++;
        return Res.ok(J.o("pickListId", pl.pickListId, "dataVersion", String.valueOf(pl.dataVersion)));
    }

    /** GetPickListDetail_New: bins of the list with pending quantity. */
    private Res bins(Req r) {
        String id = r.q("pickListId", "");
        Store.PickList pl = st.pickList(id);
        String err = listError(r, pl, id);
        if (err != null) return Res.e2(err);
        Map<Long, Double> pending = new java.util.LinkedHashMap<>();
        for (Store.PickLine l : pl.lines) if (l.pending() > 0) pending.merge(l.binId, l.pending(), Double::sum);
        JsonArray l = new JsonArray();
        for (Map.Entry<Long, Double> e : pending.entrySet()) {
            Store.Bin b = st.bin(e.getKey());
            l.add(J.o("binId", String.valueOf(b.binId), "binNumber", b.binNo, "binHierarchy", b.hierarchy,
                    "isLocked", b.lockedBy != null, "pendingQty", e.getValue()));
        }
        return Res.ok(J.o("dataVersion", String.valueOf(pl.dataVersion), "binList", l));
    }

    /**
     * GetPickListItemDetails_New / GetPickListItemDetailWithImage: pending lines of the list in the
     * bin; result is an array (or an error object).
     */
    private Res lines(Req r, boolean images) {
        String id = r.q("pickListId", "");
        Store.PickList pl = st.pickList(id);
        String err = listError(r, pl, id);
        Store.Bin b = st.bin(id(r.q("binCode", "")));
        if (err == null && b == null) err = "Bin " + r.q("binCode") + " not found.";
        if (err == null && b.lockedBy != null) err = "Bin " + b.binNo + " is locked for bin count.";
        if (err != null) return Res.e1(err);
        JsonArray l = new JsonArray();
        for (Store.PickLine ln : pl.lines) {
            if (ln.binId != b.binId || ln.pending() <= 0) continue;
            Store.Item it = st.item(ln.itemNo);
            boolean batch = "B".equals(it.mode);
            l.add(J.o("itemId", it.itemNo, "itemName", it.name, "detCode", ln.detCode, "barCode", nz(it.barCode),
                    "orderType", pl.orderType, "orderNo", nz(ln.orderNo), "customerSiteName", nz(ln.customerSiteName),
                    "scanUnit", it.scanUnit, "itemManagementMode", it.mode,
                    "batchSerialCode", batch ? ln.code : 0, "batchSerialNo", batch ? number(ln.code) : "",
                    "batchValidTillDate", batch ? dayFirst(expiry(ln.code)) : "", "pendingQty", ln.pending(),
                    "imageData", images && it.image != null ? J.o("itemImageData", it.image) : null));
        }
        return Res.json(200, J.o("success", true, "result", l, "error", null));
    }

    /** GetSerialDetails: serials of the item in stock in the bin. */
    private Res serials(Req r) {
        Store.Item it = st.item(r.q("itemId"));
        if (it == null) return Res.e2("Item " + r.q("itemId") + " not found.");
        long binId = id(r.q("binCode", ""));
        JsonArray l = new JsonArray();
        for (Store.BinStock s : st.binRows(binId)) {
            if (!s.itemNo.equals(it.itemNo) || s.code == 0) continue;
            l.add(J.o("batchSerialCode", s.code, "batchSerialNo", number(s.code), "itemId", it.itemNo,
                    "pendingQty", s.qty, "scanUnit", (int) it.scanUnit));
        }
        return Res.ok(J.o("lstSerial", l));
    }

    private JsonObject itemDetail(Store.Item it, Store.BatchSerial b, double stock) {
        return J.o("itemId", it.itemNo, "itemName", it.name, "barcode", nz(it.barCode), "batchSerialNo", b.number,
                "batchExpDate", dayFirst(nz(b.expiry)), "itemManagementMode", it.mode, "batchSerialCode", b.code,
                "scanUnit", (int) it.scanUnit, "stockQty", stock);
    }

    /**
     * GetBatchSerialItemDetails (number only) and GetBatchSerialItemDetailsWithSeparator (item +
     * number): a batch/serial in stock in the bin whose item has a pending line of the list in that
     * bin.
     */
    private Res batchSerialItem(Req r, boolean withItem) {
        String id = r.q("pickListId", ""), no = r.q("batchSerialNo", "");
        Store.PickList pl = st.pickList(id);
        String err = listError(r, pl, id);
        if (err != null) return withItem ? Res.e1(err) : Res.e2(err);
        long binId = id(r.q("binCode", ""));
        Store.Bin bin = st.bin(binId);
        Store.Item only = withItem ? st.item(r.q("itemId")) : null;
        if (withItem && only == null) return Res.e1("Item " + r.q("itemId") + " not found.");
        for (Store.BatchSerial b : st.batchSerialsByNumber(no)) {
            if (only != null && !b.itemNo.equals(only.itemNo)) continue;
            double stock = st.binQty(binId, b.itemNo, b.code);
            boolean onList = false;
            for (Store.PickLine l : pl.lines) onList |= l.binId == binId && l.itemNo.equals(b.itemNo) && l.pending() > 0;
            if (stock > 0 && onList) {
                JsonArray a = new JsonArray();
                a.add(itemDetail(st.item(b.itemNo), b, stock));
                return Res.ok(J.o("lstItemDetail", a));
            }
        }
        String text = "Batch/serial " + no + " not found in bin " + (bin == null ? binId : bin.binNo) + " for this pick list.";
        return withItem ? Res.e1(text) : Res.e2(text);
    }

    /**
     * Quantity of (bin, item, code) the line may take: in its own bin the line's own reservation
     * counts as available (serials: any in stock); elsewhere only free stock.
     */
    private double available(Store.PickLine l, String mode, long binId, int code) {
        double book = st.binQty(binId, l.itemNo, code);
        if (l.binId != binId) return st.free(binId, l.itemNo, code);
        if ("S".equals(mode)) return book;
        return book - st.reserved(binId, l.itemNo, code) + (l.code == code ? l.pending() : 0);
    }

    /** ConfirmQuantity: confirms picked quantities; stock leaves the bin (or the alternate bin). */
    private Res confirm(Req r) {
        JsonObject body = r.json();
        String id = nz(J.str(body, "Code"));
        Store.PickList pl = st.pickList(id);
        String err = listError(r, pl, id);
        if (err != null) return Res.e1(err);
        if (!String.valueOf(pl.dataVersion).equals(J.str(body, "Dataversion"))) return Res.e1("Pick list has been modified, please refresh.");
        long binCode = (long) J.dbl(body, "binCode", -1), alt = (long) J.dbl(body, "alternateBinCode", 0);
        long src = alt != 0 ? alt : binCode;
        Store.Bin bin = st.bin(src);
        if (bin == null || !bin.siteCode.equalsIgnoreCase(pl.siteCode)) return Res.e1("Bin " + src + " not found.");
        if (lockedByOther(bin, r)) return Res.e1(lockText(bin));

        List<Object[]> takes = new ArrayList<>();            // {line, qty, codes[] , qty per code[]}
        Map<String, Double> used = new HashMap<>();
        for (JsonElement e : J.arr(body, "ConfirmPickListDetails")) {
            JsonObject d = e.getAsJsonObject();
            Store.PickLine l = line(pl, nz(J.str(d, "PicklistDetcode")));
            if (l == null) return Res.e1("Line " + J.str(d, "PicklistDetcode") + " is not part of pick list " + pl.pickListNo + ".");
            if (alt == 0 && l.binId != binCode) return Res.e1("Line " + l.detCode + " is not in bin " + bin.binNo + ".");
            double qty = J.dbl(d, "ConfirmQty", 0);
            if (qty < 0 || qty > l.pending() + EPS) return Res.e1("Quantity " + J.num(qty) + " of line " + l.detCode + " is more than its pending quantity " + J.num(l.pending()) + ".");
            if (qty == 0) continue;
            Store.Item it = st.item(l.itemNo);
            List<Integer> codes = new ArrayList<>();
            for (JsonElement c : J.arr(d, "BatchSerialCodes")) codes.add(c.getAsInt());
            if ("I".equals(it.mode)) codes = List.of(0);
            else if (codes.isEmpty() && "B".equals(it.mode)) codes = List.of(l.code);
            if ("S".equals(it.mode) && codes.size() != Math.round(qty / it.scanUnit)) return Res.e1("Serials given for line " + l.detCode + " do not match the quantity.");
            double left = qty;
            List<double[]> parts = new ArrayList<>();
            for (int code : codes) {
                Store.BatchSerial b = code == 0 ? null : st.batchSerial(code);
                if (code != 0 && (b == null || !b.itemNo.equals(it.itemNo))) return Res.e1("Batch/serial " + code + " does not belong to item " + it.itemNo + ".");
                String key = src + "|" + it.itemNo + "|" + code;
                double can = available(l, it.mode, src, code) - used.getOrDefault(key, 0.0);
                double take = "S".equals(it.mode) ? 1 : Math.min(left, can);
                if ("S".equals(it.mode) && can < 1 - EPS) return Res.e1("Serial " + number(code) + " is not available in bin " + bin.binNo + ".");
                if (take <= 0) continue;
                used.merge(key, take, Double::sum);
                parts.add(new double[]{code, take});
                left -= take;
                if (left <= EPS) break;
            }
            if (left > EPS) return Res.e1("Not enough stock of item " + it.itemNo + " in bin " + bin.binNo + ".");
            takes.add(new Object[]{l, qty, parts});
        }
        for (Object[] t : takes) {
            Store.PickLine l = (Store.PickLine) t[0];
            @SuppressWarnings("unchecked")
            List<double[]> parts = (List<double[]>) t[2];
            for (double[] p : parts) st.addBinQty(src, l.itemNo, (int) p[0], -p[1]);
            l.confirmedQty += (Double) t[1];
        }
        if (pl.pending() <= EPS) pl.status = "DONE";
        st.record("PICKCONFIRM", null, J.str(body, "guid"), r.user, pl.siteCode, body);
        return Res.ok(J.o("pendingQty", pl.pending(), "pickListNo", pl.pickListNo));
    }

    /** Free quantity of the item in the bin (one batch when code ≠ 0). */
    private double freeOf(long binId, Store.Item it, int code) {
        double q = 0;
        for (Store.BinStock s : st.binRows(binId)) {
            if (s.itemNo.equals(it.itemNo) && (code == 0 || s.code == code)) q += st.free(binId, it.itemNo, s.code);
        }
        return q;
    }

    /** GetListOfAlternateBin: other bins of the site with free stock of the item (barcode or number), most first. */
    private Res alternateBins(Req r) {
        String site = r.q("siteCode"), err = siteError(r, site);
        if (err != null) return Res.e2(err);
        Store.Item it = st.item(r.q("Code"));
        if (it == null) return Res.e2("Item " + r.q("Code") + " not found.");
        long orig = id(r.q("binCode", ""));
        int code = (int) r.qd("batchSerialCode", 0);
        List<Store.Bin> l = new ArrayList<>();
        for (Store.Bin b : st.bins) {
            if (b.siteCode.equalsIgnoreCase(site) && b.binId != orig && !lockedByOther(b, r) && freeOf(b.binId, it, code) > 0) l.add(b);
        }
        l.sort((a, b) -> Double.compare(freeOf(b.binId, it, code), freeOf(a.binId, it, code)));
        JsonArray a = new JsonArray();
        for (Store.Bin b : l) {
            a.add(J.o("binId", String.valueOf(b.binId), "binName", b.binNo, "binHierarchy", b.hierarchy,
                    "effectiveStock", freeOf(b.binId, it, code)));
        }
        return Res.ok(J.o("binList", a));
    }

    /** GetListOfBinItem: free rows of the item in the alternate bin (only the given batch when code ≠ 0). */
    private Res alternateBinItems(Req r) {
        Store.Item it = st.item(r.q("Code"));
        long binId = id(r.q("binCode", ""));
        Store.Bin bin = st.bin(binId);
        int code = (int) r.qd("batchSerialCode", 0);
        JsonArray a = new JsonArray();
        if (it != null) {
            for (Store.BinStock s : st.binRows(binId)) {
                double free = st.free(binId, s.itemNo, s.code);
                if (!s.itemNo.equals(it.itemNo) || free <= 0 || (code != 0 && s.code != code)) continue;
                JsonObject o = stockRow(s, free);
                o.add("imageData", it.image == null ? null : J.o("itemImageData", it.image));
                a.add(o);
            }
        }
        if (a.size() == 0) {
            return Res.e2("Item " + r.q("Code") + " not available in bin " + (bin == null ? binId : bin.binNo) + ".", "binListItem", a);
        }
        return Res.ok(J.o("binListItem", a));
    }

    /** CheckItemSerialStock: the serial (by number) is free in the bin. */
    private Res checkSerial(Req r) {
        Store.Item it = st.item(r.q("itemId"));
        String no = r.q("batchSerialNo", "");
        Store.BatchSerial b = it == null ? null : st.batchSerial(it.itemNo, no);
        long binId = id(r.q("binCode", ""));
        Store.Bin bin = st.bin(binId);
        if (b == null) return Res.e1("Serial " + no + " not found for item " + r.q("itemId") + ".");
        if (st.free(binId, it.itemNo, b.code) <= 0) return Res.e1("Serial " + no + " is not available in bin " + (bin == null ? binId : bin.binNo) + ".");
        return Res.ok(Res.result());
    }
}
