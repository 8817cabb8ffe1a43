// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static wmsstub.Router.Auth.TOKEN;

/**
 * Bin count (BinCountActivity, BCItemScanActivity): GetBin locks the bin for the caller; Save (or
 * UnlockBin) releases it.
 */
final class BinCountApi extends Api {
    BinCountApi(WmsServer srv) {
        super(srv);
    }

    @Override
    void routes(Router r) {
        String p = "/api/BinCountPublic/";
        r.get(p + "GetBin", TOKEN, this::getBin);
        r.get(p + "GetItem", TOKEN, this::getItem);
        r.get(p + "GetBatchSerialinfo", TOKEN, this::batchSerialInfo);
        r.get(p + "GetAdhocItemBatchCombination", TOKEN, this::adhocCombination);
        r.get(p + "UnlockBin", TOKEN, this::unlock);
        r.post(p + "Save", TOKEN, this::save);
    }

    /** GetBin: locks the bin and lists every stock row with book, reserved and free quantity. */
    private Res getBin(Req r) {
        String site = r.q("siteCode"), err = siteError(r, site);
        if (err != null) return Res.e1(err);
        Store.Bin b = st.bin(site, r.q("binNo", ""));
        if (b == null) return Res.e1("Bin " + r.q("binNo") + " not found in site " + site + ".");
        if (lockedByOther(b, r)) return Res.e1(lockText(b));
        b.lockedBy = r.user.userId;
        b.lockedAt = LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        JsonArray l = new JsonArray();
        for (Store.BinStock s : st.binRows(b.binId)) {
            Store.Item it = st.item(s.itemNo);
            if (it == null) continue;
            double reserved = Math.min(s.qty, st.reserved(b.binId, s.itemNo, s.code));
            l.add(J.o("itemId", it.itemNo, "barCode", nz(it.barCode), "itemName", it.name, "itemManagementMode", it.mode,
                    "batchSerialCode", s.code, "batchSerialNo", number(s.code), "batchExpDate", dayFirst(expiry(s.code)),
                    "scanUnit", it.scanUnit, "bookQuantity", s.qty, "reservedQuantity", reserved,
                    "effectiveStock", s.qty - reserved));
        }
        JsonObject o = binHeader(b);
        o.add("itemList", l);
        return Res.ok(o);
    }

    /** GetItem: item not in the bin list (no site or bin sent, so quantities are 0). */
    private Res getItem(Req r) {
        Store.Item it = st.item(r.q("Code"));
        if (it == null) return Res.e1("Item " + r.q("Code") + " not found.");
        return Res.ok(J.o("itemId", it.itemNo, "barCode", nz(it.barCode), "itemName", it.name, "itemDesc", nz(it.desc),
                "itemManagementMode", it.mode, "scanUnit", it.scanUnit,
                "bookQuantity", 0, "reservedQuantity", 0, "effectiveStock", 0));
    }

    /** GetBatchSerialinfo: a batch/serial with that number exists. */
    private Res batchSerialInfo(Req r) {
        String no = r.q("batchSerialNo", "");
        java.util.List<Store.BatchSerial> l = st.batchSerialsByNumber(no);
        if (l.isEmpty()) return Res.e2("Batch/serial " + no + " not found.");
        return Res.ok(J.o("batchSerialNo", l.get(0).number));
    }

    /** GetAdhocItemBatchCombination: item (number or barcode) with its batch/serial of that number. */
    private Res adhocCombination(Req r) {
        Store.Item it = st.item(r.q("itemId"));
        if (it == null) return Res.e2("Item " + r.q("itemId") + " not found.");
        Store.BatchSerial b = st.batchSerial(it.itemNo, r.q("batchSerialNo", ""));
        if (b == null) return Res.e2("Batch/serial " + r.q("batchSerialNo") + " not found for item " + it.itemNo + ".");
        return Res.ok(J.o("itemId", it.itemNo, "itemName", it.name, "itemDesc", nz(it.desc), "barCode", nz(it.barCode),
                "batchSerialNo", b.number, "batchExpDate", dayFirst(nz(b.expiry)), "itemManagementMode", it.mode,
                "batchSerialCode", b.code, "scanUnit", it.scanUnit));
    }

    /** UnlockBin: releases the caller's lock (also when the bin is not locked). */
    private Res unlock(Req r) {
        Store.Bin b = st.bin(id(r.q("binCode", "")));
        if (b == null) return Res.e1("Bin " + r.q("binCode") + " not found.");
        if (lockedByOther(b, r)) return Res.e1(lockText(b));
        b.lockedBy = null;
        b.lockedAt = null;
        return Res.ok(J.o("statusCode", "001"));
    }

    /** Save: records the count, sets book stock to the counted quantities (setting) and unlocks. */
    private Res save(Req r) {
        JsonObject body = r.json();
        Store.Bin b = st.bin(id(nz(J.str(body, "binCode"))));
        if (b == null || !r.user.hasSite(b.siteCode)) return Res.e1("Bin " + J.str(body, "binCode") + " not found.");
        if (lockedByOther(b, r)) return Res.e1(lockText(b));
        JsonArray rows = J.arr(body, "auditItem");
        for (JsonElement e : rows) {
            JsonObject d = e.getAsJsonObject();
            Store.Item it = st.item(J.str(d, "ICode"));
            if (it == null) return Res.e1("Item " + J.str(d, "ICode") + " not found.");
            int code = (int) J.dbl(d, "BatchSerialCode", 0);
            Store.BatchSerial bs = code == 0 ? null : st.batchSerial(code);
            if ("I".equals(it.mode) ? code != 0 : bs == null || !bs.itemNo.equals(it.itemNo)) {
                return Res.e1("Item/batch combination not found for item " + it.itemNo + ".");
            }
        }
        if (st.settings.binCountAdjustsStock) {
            for (JsonElement e : rows) {
                JsonObject d = e.getAsJsonObject();
                Store.Item it = st.item(J.str(d, "ICode"));
                int code = (int) J.dbl(d, "BatchSerialCode", 0);
                double counted = J.dbl(d, "itemScanReserveQty", 0) + J.dbl(d, "itemScanFreeQty", 0);
                st.addBinQty(b.binId, it.itemNo, code, counted - st.binQty(b.binId, it.itemNo, code));
            }
        }
        Store.DocScheme ds = st.docSchemeFor(b.siteCode, "bincount");
        String code = ds != null ? st.nextDocNo(ds) : null;
        Store.Document d = st.record("BINCOUNT", code, J.str(body, "guid"), r.user, b.siteCode, body);
        b.lockedBy = null;
        b.lockedAt = null;
        return Res.ok(J.o("code", d.docNo));
    }
}
