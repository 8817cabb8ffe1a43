// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Base of the module handler classes: the shared state and answers used by several modules. */
abstract class Api {
    private static final DateTimeFormatter DAY_FIRST = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    final WmsServer srv;
    final Store st;

    Api(WmsServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    abstract void routes(Router r);

    /** Error text when the site is unknown or not one of the caller's sites, else null. */
    String siteError(Req r, String siteCode) {
        if (siteCode == null || st.site(siteCode) == null || !r.user.hasSite(siteCode)) {
            return "Site " + siteCode + " not found for the user.";
        }
        return null;
    }

    /** True when another user holds the bin-count lock of the bin. */
    static boolean lockedByOther(Store.Bin b, Req r) {
        return b.lockedBy != null && !b.lockedBy.equals(r.user.userId);
    }

    String lockText(Store.Bin b) {
        Store.User u = st.userById(b.lockedBy);
        return "Bin " + b.binNo + " is locked for bin count by " + (u == null ? b.lockedBy : u.displayName) + ".";
    }

    /** Bin header keys shared by the GetBin answers of put-away, take-away and bin count. */
    JsonObject binHeader(Store.Bin b) {
        Store.Assortment a = b.assortment == null ? null : st.assortment(b.assortment);
        return J.o("binId", String.valueOf(b.binId), "name", b.binNo, "capacity", st.remainingCapacity(b),
                "assortmentName", a == null ? null : a.name, "assortmentCode", a == null ? null : a.code,
                "binHierarchy", b.hierarchy, "binLev", b.level);
    }

    /**
     * A free stock row as listed by take-away GetBin, getlistofbinitem and pick-list GetListOfBinItem
     * (one per plain item / batch / serial).
     */
    JsonObject stockRow(Store.BinStock s, double free) {
        Store.Item it = st.item(s.itemNo);
        return J.o("itemId", it.itemNo, "barCode", nz(it.barCode), "itemName", it.name, "itemDesc", nz(it.desc),
                "scanUnit", it.scanUnit, "itemManagementMode", it.mode, "effectiveStock", free,
                "batchSerialCode", s.code, "batchSerialNo", number(s.code), "batchExpDate", dayFirst(expiry(s.code)));
    }

    /** Bin id sent as text ("1001"); -1 when not numeric. */
    static long id(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Batch/serial number of a stock row ("" for plain items). */
    String number(int code) {
        Store.BatchSerial b = code == 0 ? null : st.batchSerial(code);
        return b == null ? "" : b.number;
    }

    /** Expiry of a stock row ("" when none). */
    String expiry(int code) {
        Store.BatchSerial b = code == 0 ? null : st.batchSerial(code);
        return b == null ? "" : nz(b.expiry);
    }

    /**
     * A seed date (yyyy-MM-dd) as the app's screens store and show an expiry: dd-MM-yyyy, the form
     * its list adapters parse to colour expired batches. Null and "" stay as they are.
     */
    static String dayFirst(String date) {
        return date == null || date.isEmpty() ? date : LocalDate.parse(date).format(DAY_FIRST);
    }
}
