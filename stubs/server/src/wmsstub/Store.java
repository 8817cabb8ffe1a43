// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stub back end's whole in-memory state, loaded from seed.json. Field names are
 * the seed's keys. Tests may read and change everything here (hold the lock: synchronized on this
 * object, as the request dispatcher does).
 */
public final class Store {

    // ---------------------------------------------------------------- master data (seeded)

    /** Flags of the server itself. */
    public static final class Settings {
        /** test/get answers "SUCCESS#" + ssoProvider, or plain "SUCCESS" when it is empty/null. */
        public String ssoProvider = "ERP";
        /** Compatibility check: apkID must equal apkId; apkVersion < min → STOP, < latest → WARN, else OK. */
        public String apkId = "WMS";
        public String minApkVersion = "1.001.001";
        public String latestApkVersion = "1.001.001";
        /** true: a token request for a user with an active session answers error 012 (force login). */
        public boolean singleSession = false;
        public long tokenLifetimeSec = 86400;
        /** HTTP status of the forced-logout answer (the app retries a non-200 GET once, after 2 s). */
        public int authFailureStatus = 401;
        /** Text put in exceptionMessage of the forced-logout answer (R.string.elvaren_exception). */
        public String sessionExceptionMarker = "ElvarenSessionException";
        /** Bin count Save sets book stock to the counted quantities. */
        public boolean binCountAdjustsStock = true;
        /** Put-away validation texts (R.string.*_error_description). */
        public String notValidText = "Item is not valid.";
        public String notAssortedText = "Item is not assorted for this bin.";
        public String capacityExceededText = "Bin capacity exceeded.";
        public String negativeStockText = "Stock is getting negative for this stock point.";
    }

    public static final class Company {
        public String orgName;
        public String orgInitial;
        public String batchSeparator = "|";
    }

    public static final class Site {
        public String siteCode;
        public String admOUCode;
        public String name;
    }

    public static final class Profile {
        /** may override bin capacity */
        public boolean isAllowAccess;
        /** may override assortment */
        public boolean isAllowUnassortedItem;
        /** "I" ignore, "W" warn, "S" stop */
        public String isNegativeStock = "W";
    }

    public static final class Op {
        public String appOperationName;
        public String appOperationShortCode;
    }

    public static final class Menu {
        public String menuName;
        public String menuShortCode;
        public List<Op> lstAppOperations = new ArrayList<>();
    }

    public static final class UserSite {
        public String siteCode;
        public boolean isDefault;
    }

    public static final class User {
        public String userId;
        public String loginName;
        public String password;
        public String displayName;
        public String email;
        public String intgId;
        public String roleId;
        public String userType = "U";
        public String reportRole = "0";
        public String licenseToken;
        public String eCode;
        public String lastLoginOn;
        public Profile profile = new Profile();
        public List<Menu> menus = new ArrayList<>();
        public List<UserSite> sites = new ArrayList<>();

        public boolean hasSite(String siteCode) {
            for (UserSite s : sites) if (s.siteCode.equalsIgnoreCase(siteCode)) return true;
            return false;
        }
    }

    public static final class StockPoint {
        public String siteCode;
        public String locCode;
        public String locName;
        /** module keys: "putaway" (source of put-away), "takeaway" (destination of take-away) */
        public List<String> modules = new ArrayList<>();
    }

    public static final class DocScheme {
        public String siteCode;
        public String docId;
        public String docName;
        /** "putaway", "takeaway" or "bincount" */
        public String module;
        public String prefix;
        public int nextNo = 1;
    }

    public static final class Assortment {
        public String code;
        public String name;
        public List<String> items = new ArrayList<>();
    }

    public static final class BinGroup {
        public int code;
        public String name;
        public String siteCode;
    }

    public static final class Bin {
        public long binId;
        public String siteCode;
        /** the scanned bin code */
        public String binNo;
        public String hierarchy;
        public String level;
        /** null = unlimited */
        public Double maxCapacity;
        /** assortment code or null */
        public String assortment;
        public int group;
        /** bin count lock: user id or null */
        public String lockedBy;
        public String lockedAt;
    }

    public static final class Item {
        public String itemNo;
        public String name;
        public String desc;
        public String barCode;
        public double scanUnit = 1;
        /** "I" plain, "B" batch, "S" serial */
        public String mode = "I";
        public boolean qtyPopUp;
        /** base64 image or null */
        public String image;
    }

    public static final class BatchSerial {
        /** globally unique */
        public int code;
        public String itemNo;
        public String number;
        /** yyyy-MM-dd or null */
        public String expiry;
        public String lastInDate;
    }

    /** Book stock of (bin, item, batch/serial code); code 0 for plain items. */
    public static final class BinStock {
        public long binId;
        public String itemNo;
        public int code;
        public double qty;
    }

    /** Stock at a stock point (put-away source, take-away destination). */
    public static final class LocStock {
        public String siteCode;
        public String locCode;
        public String itemNo;
        public int code;
        public double qty;
    }

    public static final class PickLine {
        public String detCode;
        public long binId;
        public String itemNo;
        /** batch code for "B" lines; 0 for "I" and "S" */
        public int code;
        public double qty;
        public double confirmedQty;
        public String orderNo;
        public String customerSiteName = "";

        public double pending() {
            return Math.max(0, qty - confirmedQty);
        }
    }

    public static final class PickList {
        public String pickListId;
        public String pickListNo;
        public String siteCode;
        public String orderType;
        /** user id or null */
        public String assignee;
        public int dataVersion = 1;
        /** "OPEN" or "DONE" */
        public String status = "OPEN";
        public List<PickLine> lines = new ArrayList<>();

        public double pending() {
            double p = 0;
            for (PickLine l : lines) p += l.pending();
            return p;
        }
    }

    // ---------------------------------------------------------------- runtime state

    public static final class Session {
        public String token;
        public String userId;
        public String clientId;
        public long issuedAt;
        public long expiresAt;
        public boolean active = true;
    }

    public static final class SsoToken {
        public String token;
        public String userId;
        public boolean used;
    }

    /** A booked transaction: "PUTAWAY", "TAKEAWAY", "BINCOUNT", "PICKCONFIRM", "PICKASSIGN". */
    public static final class Document {
        public String kind;
        public String docNo;
        public String guid;
        public String userId;
        public String siteCode;
        public String createdAt;
        /** the request body as received */
        public JsonElement payload;
    }

    public Settings settings = new Settings();
    public Company company = new Company();
    public List<Site> sites = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<SsoToken> ssoTokens = new ArrayList<>();
    public List<StockPoint> stockPoints = new ArrayList<>();
    public List<DocScheme> docSchemes = new ArrayList<>();
    public List<Assortment> assortments = new ArrayList<>();
    public List<BinGroup> binGroups = new ArrayList<>();
    public List<Bin> bins = new ArrayList<>();
    public List<Item> items = new ArrayList<>();
    public List<BatchSerial> batchSerials = new ArrayList<>();
    public List<BinStock> binStock = new ArrayList<>();
    public List<LocStock> locStock = new ArrayList<>();
    public List<PickList> pickLists = new ArrayList<>();
    public List<Session> sessions = new ArrayList<>();
    public List<Document> documents = new ArrayList<>();
    /** "path|guid" → stored success answer (a POST repeated with its guid gets it again). */
    public Map<String, String> replies = new HashMap<>();
    public int docCounter;

    public static Store load(Path seed) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            Store s = J.IN.fromJson(r, Store.class);
            if (s.settings == null) s.settings = new Settings();
            if (s.company == null) s.company = new Company();
            return s;
        }
    }

    // ---------------------------------------------------------------- look-ups

    public User userById(String id) {
        for (User u : users) if (u.userId.equals(id)) return u;
        return null;
    }

    public User userByLogin(String login) {
        for (User u : users) if (u.loginName.equalsIgnoreCase(login)) return u;
        return null;
    }

    public Site site(String code) {
        for (Site s : sites) if (s.siteCode.equalsIgnoreCase(code)) return s;
        return null;
    }

    /** Item by item number or barcode (ignore case). */
    public Item item(String code) {
        if (code == null) return null;
        for (Item i : items) if (i.itemNo.equalsIgnoreCase(code)) return i;
        for (Item i : items) if (i.barCode != null && i.barCode.equalsIgnoreCase(code)) return i;
        return null;
    }

    public BatchSerial batchSerial(int code) {
        for (BatchSerial b : batchSerials) if (b.code == code) return b;
        return null;
    }

    public BatchSerial batchSerial(String itemNo, String number) {
        for (BatchSerial b : batchSerials)
            if (b.itemNo.equalsIgnoreCase(itemNo) && b.number.equalsIgnoreCase(number)) return b;
        return null;
    }

    public List<BatchSerial> batchSerialsByNumber(String number) {
        List<BatchSerial> l = new ArrayList<>();
        for (BatchSerial b : batchSerials) if (b.number.equalsIgnoreCase(number)) l.add(b);
        return l;
    }

    public Bin bin(String siteCode, String binNo) {
        for (Bin b : bins) if (b.siteCode.equalsIgnoreCase(siteCode) && b.binNo.equalsIgnoreCase(binNo)) return b;
        return null;
    }

    public Bin bin(long binId) {
        for (Bin b : bins) if (b.binId == binId) return b;
        return null;
    }

    public Assortment assortment(String code) {
        for (Assortment a : assortments) if (a.code.equalsIgnoreCase(code)) return a;
        return null;
    }

    public StockPoint stockPoint(String siteCode, String locCode, String module) {
        for (StockPoint p : stockPoints)
            if (p.siteCode.equalsIgnoreCase(siteCode) && p.locCode.equalsIgnoreCase(locCode)
                    && (module == null || p.modules.contains(module))) return p;
        return null;
    }

    public DocScheme docScheme(String siteCode, String docId, String module) {
        for (DocScheme d : docSchemes)
            if (d.siteCode.equalsIgnoreCase(siteCode) && d.docId.equalsIgnoreCase(docId)
                    && (module == null || module.equals(d.module))) return d;
        return null;
    }

    public DocScheme docSchemeFor(String siteCode, String module) {
        for (DocScheme d : docSchemes) if (d.siteCode.equalsIgnoreCase(siteCode) && module.equals(d.module)) return d;
        return null;
    }

    public PickList pickList(String id) {
        for (PickList p : pickLists) if (p.pickListId.equals(id)) return p;
        return null;
    }

    // ---------------------------------------------------------------- sessions

    /** Active, unexpired session of the token, or null. */
    public Session session(String token) {
        if (token == null) return null;
        long now = System.currentTimeMillis();
        for (Session s : sessions) if (s.active && s.expiresAt > now && s.token.equals(token)) return s;
        return null;
    }

    public boolean hasActiveSession(String userId) {
        long now = System.currentTimeMillis();
        for (Session s : sessions) if (s.active && s.expiresAt > now && s.userId.equals(userId)) return true;
        return false;
    }

    /** An SSO token the assert call (GetSSOUserForLogin) accepts once for this user. */
    public String issueSsoToken(User user) {
        SsoToken t = new SsoToken();
        t.token = "sso-" + UUID.randomUUID();
        t.userId = user.userId;
        ssoTokens.add(t);
        return t.token;
    }

    // ---------------------------------------------------------------- stock

    public BinStock binRow(long binId, String itemNo, int code) {
        for (BinStock s : binStock) if (s.binId == binId && s.itemNo.equalsIgnoreCase(itemNo) && s.code == code) return s;
        return null;
    }

    public double binQty(long binId, String itemNo, int code) {
        BinStock s = binRow(binId, itemNo, code);
        return s == null ? 0 : s.qty;
    }

    public void addBinQty(long binId, String itemNo, int code, double delta) {
        BinStock s = binRow(binId, itemNo, code);
        if (s == null) {
            s = new BinStock();
            s.binId = binId;
            s.itemNo = itemNo;
            s.code = code;
            binStock.add(s);
        }
        s.qty += delta;
    }

    /** Rows of the bin with book stock > 0, in seed order. */
    public List<BinStock> binRows(long binId) {
        List<BinStock> l = new ArrayList<>();
        for (BinStock s : binStock) if (s.binId == binId && s.qty > 0) l.add(s);
        return l;
    }

    public LocStock locRow(String siteCode, String locCode, String itemNo, int code) {
        for (LocStock s : locStock)
            if (s.siteCode.equalsIgnoreCase(siteCode) && s.locCode.equalsIgnoreCase(locCode)
                    && s.itemNo.equalsIgnoreCase(itemNo) && s.code == code) return s;
        return null;
    }

    public double locQty(String siteCode, String locCode, String itemNo, int code) {
        LocStock s = locRow(siteCode, locCode, itemNo, code);
        return s == null ? 0 : s.qty;
    }

    /** Stock of the item at the stock point over all its batch/serial codes. */
    public double locQtyItem(String siteCode, String locCode, String itemNo) {
        double q = 0;
        for (LocStock s : locStock)
            if (s.siteCode.equalsIgnoreCase(siteCode) && s.locCode.equalsIgnoreCase(locCode)
                    && s.itemNo.equalsIgnoreCase(itemNo)) q += s.qty;
        return q;
    }

    public void addLocQty(String siteCode, String locCode, String itemNo, int code, double delta) {
        LocStock s = locRow(siteCode, locCode, itemNo, code);
        if (s == null) {
            s = new LocStock();
            s.siteCode = siteCode;
            s.locCode = locCode;
            s.itemNo = itemNo;
            s.code = code;
            locStock.add(s);
        }
        s.qty += delta;
    }

    /**
     * Quantity of the row held for open pick-list lines. Plain and batch lines
     * reserve their own (bin, item, code) row. Serial lines carry no serial: their pending quantity
     * is allotted to the item's serial rows in that bin in ascending code order.
     */
    public double reserved(long binId, String itemNo, int code) {
        Item it = item(itemNo);
        if (it != null && "S".equals(it.mode)) {
            double n = 0;
            for (PickList p : pickLists) {
                if (!"OPEN".equals(p.status)) continue;
                for (PickLine l : p.lines) if (l.binId == binId && l.itemNo.equalsIgnoreCase(itemNo)) n += l.pending();
            }
            List<BinStock> rows = new ArrayList<>();
            for (BinStock s : binRows(binId)) if (s.itemNo.equalsIgnoreCase(itemNo)) rows.add(s);
            rows.sort(Comparator.comparingInt(s -> s.code));
            for (BinStock s : rows) {
                double take = Math.min(n, s.qty);
                if (s.code == code) return take;
                n -= take;
            }
            return 0;
        }
        double r = 0;
        for (PickList p : pickLists) {
            if (!"OPEN".equals(p.status)) continue;
            for (PickLine l : p.lines)
                if (l.binId == binId && l.itemNo.equalsIgnoreCase(itemNo) && l.code == code) r += l.pending();
        }
        return r;
    }

    /** Free ("effective") stock of the row: book − reserved, never below 0. */
    public double free(long binId, String itemNo, int code) {
        return Math.max(0, binQty(binId, itemNo, code) - reserved(binId, itemNo, code));
    }

    /** maxCapacity − Σ book stock of the bin; null when the bin has no capacity limit. */
    public Double remainingCapacity(Bin b) {
        if (b.maxCapacity == null) return null;
        double used = 0;
        for (BinStock s : binRows(b.binId)) used += s.qty;
        return b.maxCapacity - used;
    }

    public boolean assorted(Bin b, Item it) {
        if (b.assortment == null || b.assortment.isEmpty()) return true;
        Assortment a = assortment(b.assortment);
        if (a == null) return true;
        for (String i : a.items) if (i.equalsIgnoreCase(it.itemNo)) return true;
        return false;
    }

    // ---------------------------------------------------------------- documents

    public String nextDocNo(DocScheme d) {
        return d.prefix + String.format("%06d", d.nextNo++);
    }

    public Document record(String kind, String docNo, String guid, User u, String siteCode, JsonElement payload) {
        Document d = new Document();
        d.kind = kind;
        d.docNo = docNo != null ? docNo : kind + "-" + (++docCounter);
        d.guid = guid;
        d.userId = u == null ? null : u.userId;
        d.siteCode = siteCode;
        d.createdAt = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        d.payload = payload;
        documents.add(d);
        return d;
    }

    public List<Document> documents(String kind) {
        List<Document> l = new ArrayList<>();
        for (Document d : documents) if (d.kind.equals(kind)) l.add(d);
        return l;
    }
}
