// Part of the stand-in for the app's warehouse back end (WebAPI), see WmsServer; not the real server.
package wmsstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;

import static wmsstub.Router.Auth.NONE;
import static wmsstub.Router.Auth.OPTIONAL;
import static wmsstub.Router.Auth.TOKEN;

/** Session endpoints: test, compatibility check, token, claims, logout, SSO assert. */
final class SessionApi extends Api {
    SessionApi(WmsServer srv) {
        super(srv);
    }

    @Override
    void routes(Router r) {
        r.get("/api/test/get", NONE, this::test);
        r.get("/api/compatibilitycheck/checkcompatibility", NONE, this::compatibility);
        r.post("/token", NONE, this::token);
        r.get("/api/Claim/GetClaim", TOKEN, this::claims);
        r.get("/api/session/LogOut", OPTIONAL, this::logout);
        r.get("/api/Session/GetSSOUserForLogin", NONE, this::ssoUser);
    }

    /** test/get (ConfigActivity, WifiConnReceiver): plain text "SUCCESS" or "SUCCESS#<provider>". */
    private Res test(Req r) {
        String p = st.settings.ssoProvider;
        return Res.text(p == null || p.isEmpty() ? "SUCCESS" : "SUCCESS#" + p);
    }

    /** checkcompatibility (LoginActivity): OK / WARN / STOP from the configured versions. */
    private Res compatibility(Req r) {
        Store.Settings set = st.settings;
        String id = r.q("apkID", ""), version = r.q("apkVersion", "");
        String status, msg;
        if (!set.apkId.equalsIgnoreCase(id)) {
            status = "STOP";
            msg = "Unknown application " + id + ".";
        } else if (compare(version, set.minApkVersion) < 0) {
            status = "STOP";
            msg = "Version " + version + " is no longer supported.\r\nPlease install version " + set.latestApkVersion + ".";
        } else if (compare(version, set.latestApkVersion) < 0) {
            status = "WARN";
            msg = "Version " + set.latestApkVersion + " is available.\r\nPlease update the application.";
        } else {
            status = "OK";
            msg = "Version is compatible.";
        }
        return Res.ok(J.o("status", status, "message", msg, "latestVersion", set.latestApkVersion));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * token (LoginActivity, SSOLoginActivity): password grant; body is the unencoded form text the
     * app sends as text/plain.
     */
    private Res token(Req r) {
        Map<String, String> f = Req.parseRaw(r.body);
        if (!"password".equals(f.get("grant_type"))) {
            return grantError("unsupported_grant_type", "002|The authorization grant type is not supported.");
        }
        String username = f.getOrDefault("username", ""), password = f.getOrDefault("password", "");
        String intgId = f.get("intgId");
        Store.User u = null;
        if (intgId != null && !intgId.isEmpty() && password.isEmpty()) {
            for (Store.User x : st.users) {
                if (x.email != null && x.email.equalsIgnoreCase(username) && intgId.equals(x.intgId)) u = x;
            }
        } else {
            Store.User x = st.userByLogin(username);
            if (x != null && x.password != null && x.password.equals(password)) u = x;
        }
        if (u == null) return grantError("invalid_grant", "001|The user name or password is incorrect.");
        if (st.settings.singleSession && st.hasActiveSession(u.userId)) {
            return grantError("invalid_grant", "012|User is already logged in on another device.\r<br/>Do you want to force login?|" + u.userId);
        }
        Store.Session s = new Store.Session();
        s.token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        s.userId = u.userId;
        s.clientId = f.getOrDefault("client_id", "wms-android");
        s.issuedAt = System.currentTimeMillis();
        s.expiresAt = s.issuedAt + st.settings.tokenLifetimeSec * 1000L;
        st.sessions.add(s);
        String lastLogin = u.lastLoginOn == null ? "" : u.lastLoginOn;
        u.lastLoginOn = LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        DateTimeFormatter http = DateTimeFormatter.RFC_1123_DATE_TIME;
        return Res.json(200, J.o(
                "access_token", s.token,
                "token_type", "bearer",
                "expires_in", st.settings.tokenLifetimeSec - 1,
                "as:client_id", s.clientId,
                "userName", u.displayName,
                "userId", u.userId,
                ".issued", http.format(Instant.ofEpochMilli(s.issuedAt).atOffset(ZoneOffset.UTC)),
                ".expires", http.format(Instant.ofEpochMilli(s.expiresAt).atOffset(ZoneOffset.UTC)),
                "roleId", u.roleId,
                "orgName", st.company.orgName,
                "orgInitial", st.company.orgInitial,
                "lastLoginOn", lastLogin,
                "licenseToken", u.licenseToken == null ? "" : u.licenseToken,
                "userType", u.userType,
                "reportRole", u.reportRole));
    }

    private static Res grantError(String error, String description) {
        return Res.json(400, J.o("error", error, "error_description", description));
    }

    /** GetClaim: menus, sites, profile flags and batch separator of the token's user. */
    private Res claims(Req r) {
        Store.User u = r.user;
        String uname = r.q("uname", "");
        if (!uname.equalsIgnoreCase(u.loginName) && !uname.equalsIgnoreCase(u.email)) {
            return Res.e1("User " + uname + " does not match the logged-in user.");
        }
        JsonArray sites = new JsonArray();
        for (Store.UserSite us : u.sites) {
            Store.Site s = st.site(us.siteCode);
            if (s != null) sites.add(J.o("siteCode", s.siteCode, "admOUCode", s.admOUCode, "isDefault", us.isDefault));
        }
        JsonObject profile = J.o("isAllowAccess", u.profile.isAllowAccess,
                "isAllowUnassortedItem", u.profile.isAllowUnassortedItem,
                "isNegativeStock", u.profile.isNegativeStock, "eCode", u.eCode);
        JsonArray hierarchy = new JsonArray();
        hierarchy.add(J.o("roleId", u.roleId, "menuList", J.v(u.menus)));
        return Res.ok(J.o("roleMenuHierarchy", hierarchy, "siteUser", sites, "userProfile", profile,
                "batchSeparator", st.company.batchSeparator));
    }

    /** LogOut: ends every session of the user and releases the user's bin-count locks. */
    private Res logout(Req r) {
        Store.User u = st.userById(r.q("userId", ""));
        if (u == null) return Res.e3("User not found.");
        for (Store.Session s : st.sessions) if (s.userId.equals(u.userId)) s.active = false;
        for (Store.Bin b : st.bins) {
            if (u.userId.equals(b.lockedBy)) {
                b.lockedBy = null;
                b.lockedAt = null;
            }
        }
        return Res.ok(Res.result());
    }

    /**
     * GetSSOUserForLogin (SSOLoginActivity): resolves a one-time SSO token issued by the server
     * (Store.issueSsoToken).
     */
    private Res ssoUser(Req r) {
        String token = r.q("access_token", "");
        for (Store.SsoToken t : st.ssoTokens) {
            if (t.token.equals(token) && !t.used) {
                Store.User u = st.userById(t.userId);
                if (u == null || u.email == null || u.intgId == null) break;
                t.used = true;
                return Res.ok(J.o("email", u.email, "intgId", u.intgId, "username", u.loginName));
            }
        }
        return Res.json(200, J.o("success", true, "result", J.o("success", false, "email", "", "intgId", "",
                "username", "", "error_description", "Invalid SSO token"), "error", null));
    }
}
