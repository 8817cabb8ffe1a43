/*
 * Covers the session jobs through the real activities against the stub server: host setup, login
 * checks and the rows it stores, version checks, forced single-session login, resuming from a
 * stored session, logout, forced logout when the server drops the token, and leaving with two back
 * presses. State is checked in the app's database through rows() and in the stub server's store,
 * which is read under its lock.
 */
package com.elvaren.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;

import com.elvaren.wms.activity.BinCountActivity;
import com.elvaren.wms.activity.ConfigActivity;
import com.elvaren.wms.activity.DashActivity;
import com.elvaren.wms.activity.LoginActivity;
import com.elvaren.wms.core.wms.db.WMSDatabase;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The session jobs from the app's start: configure, log in, resume, log out, forced logout, leave. */
public class SessionTest extends AppTest {

    @Test
    public void configureTestsTheHostAndStoresIt() throws Exception {
        app.launch();
        app.waitFor(ConfigActivity.class);
        click(R.id.ca_save_btn);
        assertEquals("Please enter the host URL.", ShadowToast.getTextOfLatestToast());

        // Opening and closing a ServerSocket gives a port nothing listens on, so the host test is
        // sure to fail.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        type(R.id.ca_host_tiet, "127.0.0.1:" + closed);
        click(R.id.ca_save_btn);
        // A failed test stays on the config screen and stores no row.
        app.waitUntil("Test Failed", () -> app.visibleTexts().contains("Test Failed") && AppRunner.dialog() != null);
        assertTrue(app.current instanceof ConfigActivity);
        assertEquals(Arrays.asList(), rows("SELECT api_url FROM wms_config"));
        AppRunner.dialog().dismiss();

        type(R.id.ca_host_tiet, server.hostText());
        click(R.id.ca_save_btn);
        app.waitFor(LoginActivity.class);
        // Host, web-address prefix and login provider are stored as one row.
        assertEquals(Arrays.asList(server.hostText() + "|http://|ERP"),
                rows("SELECT api_url, baseWebAddress, SSO_LOGIN_PROVIDER FROM wms_config"));
    }

    @Test
    public void loginStoresUserClaimsAndSiteAndOpensDashWithTheClaimsMenus() {
        synchronized (server.store) {
            // Removing bincount from alice's menus should leave the bin-count tile and drawer item
            // disabled after login.
            server.store.userByLogin("alice").menus.removeIf(m -> m.menuShortCode.equals("bincount"));
        }
        configure();
        // Login is enabled only after the version check passes.
        app.waitUntil("compatibility OK enables login", () -> app.view(R.id.la_login_btn).isEnabled());
        click(R.id.la_login_btn);
        // Empty fields are checked locally with toasts, one message for each combination, before
        // anything is sent.
        assertEquals("Username and password are missing.", ShadowToast.getTextOfLatestToast());
        type(R.id.la_username_tiet, "alice");
        click(R.id.la_login_btn);
        assertEquals("Password is missing.", ShadowToast.getTextOfLatestToast());
        type(R.id.la_username_tiet, "");
        type(R.id.la_password_tiet, "wrong");
        click(R.id.la_login_btn);
        assertEquals("Username is missing.", ShadowToast.getTextOfLatestToast());
        type(R.id.la_username_tiet, "alice");
        click(R.id.la_login_btn);
        app.waitUntil("wrong password", () -> app.visibleTexts().contains("The user name or password is incorrect."));
        AppRunner.dialog().dismiss();

        type(R.id.la_password_tiet, "alice123");
        click(R.id.la_login_btn);
        app.waitFor(DashActivity.class);
        // The password column is read as null: rows() turns a null column into the text "null".
        assertEquals(Arrays.asList("101|Alice Smith|null"), rows("SELECT user_id, user_name, password FROM wms_user"));
        assertEquals(Arrays.asList("101||"), rows("SELECT user_id, cmp_profile_separator FROM wms_claims"));
        assertEquals(Arrays.asList("S01|OU01|1", "S02|OU02|0"), rows("SELECT * FROM site_codes ORDER BY site_code"));
        assertEquals(Arrays.asList("S01|MANUAL|BOTH"), rows("SELECT * FROM select_mode"));
        assertTrue(app.view(R.id.dc_put_away_btn).isEnabled());
        assertTrue(app.view(R.id.dc_take_away_btn).isEnabled());
        assertTrue(app.view(R.id.dc_pick_list_btn).isEnabled());
        assertFalse(app.view(R.id.dc_bin_count_btn).isEnabled());
        NavigationView nav = app.view(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_put_away).isEnabled());
        assertTrue(nav.getMenu().findItem(R.id.nav_take_away).isEnabled());
        assertFalse(nav.getMenu().findItem(R.id.nav_bin_count).isEnabled());
    }

    /** A password holding the marks of the form it is sent in (& + = %) logs in. */
    @Test
    public void aPasswordWithFormMarksLogsIn() {
        synchronized (server.store) {
            server.store.userByLogin("alice").password = "a&b+c=d%25";
        }
        login("alice", "a&b+c=d%25");
    }

    @Test
    public void anOutdatedAppIsWarnedAndAnUnsupportedOneStopped() {
        // A newer latest version warns and keeps login disabled until the warning is confirmed.
        server.store.settings.latestApkVersion = "1.002.000";
        configure();
        app.waitUntil("warning", () -> app.visibleTexts().contains("Version 1.002.000 is available.\nPlease update the application."));
        assertFalse(app.view(R.id.la_login_btn).isEnabled());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.view(R.id.la_login_btn).isEnabled());

        // Raising the minimum version above the app's stops the login screen: confirming finishes
        // it and login stays disabled.
        server.store.settings.minApkVersion = "1.002.000";
        app.launch();
        LoginActivity login = app.waitFor(LoginActivity.class);
        app.waitUntil("stop", () -> app.visibleTexts().contains("Version Incompatible"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
        assertFalse(app.view(R.id.la_login_btn).isEnabled());
    }

    @Test
    public void loggedInElsewhereAsksAndForceLoginEndsTheOtherSession() throws Exception {
        // With single-session on, a token fetched directly for alice (setDoOutput makes it a POST)
        // stands for another device.
        server.store.settings.singleSession = true;
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.hostText() + "/WebAPI/token").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("grant_type=password&username=alice&password=alice123".getBytes(StandardCharsets.UTF_8));
        String other = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("access_token");
        configure();
        app.waitUntil("login enabled", () -> app.view(R.id.la_login_btn).isEnabled());
        type(R.id.la_username_tiet, "alice");
        type(R.id.la_password_tiet, "alice123");
        click(R.id.la_login_btn);
        app.waitUntil("asked", () -> app.visibleTexts().contains("User is already logged in on another device.\nDo you want to force login?"));
        answer(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(DashActivity.class);
        synchronized (server.store) {
            // Forcing the login ends the other token's session and leaves user 101 with an active
            // one.
            assertNull(server.store.session(other));
            assertTrue(server.store.hasActiveSession("101"));
        }
    }

    @Test
    public void aNewStartWithAStoredSessionGoesFromSplashToDash() {
        DashActivity before = login("alice", "alice123");
        // Relaunching with a stored session opens a new dashboard, and its tiles come from the
        // stored claims.
        app.launch();
        assertNotSame(before, app.waitFor(DashActivity.class));
        assertEquals(Arrays.asList("101"), rows("SELECT user_id FROM wms_user"));
        app.waitUntil("tiles from the stored claims", () -> app.view(R.id.dc_bin_count_btn).isEnabled());
    }

    @Test
    public void logoutFromTheDrawerEndsTheSessionAndClearsTheUser() {
        login("alice", "alice123");
        // Logging out from the drawer clears the user and claims rows and ends the session on the
        // server.
        drawer(R.id.nav_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(LoginActivity.class);
        app.waitUntil("user cleared", () -> rows("SELECT user_id FROM wms_user").isEmpty()
                && rows("SELECT user_id FROM wms_claims").isEmpty());
        synchronized (server.store) {
            assertFalse(server.store.hasActiveSession("101"));
        }
    }

    @Test
    public void aTokenTheServerNoLongerAcceptsForcesLogout() throws Exception {
        login("alice", "alice123");
        // another device logs alice out
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.hostText() + "/WebAPI/api/session/LogOut?userId=101").openConnection();
        // getResponseCode sends the request, so the server ends the session before the app's next
        // call.
        assertEquals(200, c.getResponseCode());
        click(R.id.dc_bin_count_btn);
        app.waitFor(BinCountActivity.class);
        // Entering a bin makes a call with the dropped token. The app then shows the forced-logout
        // dialog, whose OK returns to login and clears the user.
        type(R.id.bca_bin_no_et, "A-01-01\n");
        answer(DialogInterface.BUTTON_POSITIVE);
        app.waitUntil("forced-logout dialog", () -> app.visibleTexts().contains(
                app.current.getString(R.string.force_logout_message)));
        answer(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(LoginActivity.class);
        app.waitUntil("user cleared", () -> rows("SELECT user_id FROM wms_user").isEmpty());
    }

    @Test
    public void backTwiceOnDashClosesTheApp() {
        DashActivity dash = login("alice", "alice123");
        // The first back press only warns. The second finishes the dashboard without starting
        // another screen.
        dash.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(dash.isFinishing());
        dash.onBackPressed();
        assertTrue(dash.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Rows of the app's database, columns joined by '|'. */
    private static List<String> rows(String sql) {
        List<String> out = new ArrayList<>();
        // Every non-null column is appended with "|" in between. A null column appends as "null",
        // as in "101|Alice Smith|null". The cursor is closed by the try block.
        try (Cursor c = WMSDatabase.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query(sql)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) b.append(i > 0 ? "|" : "").append(c.getString(i));
                out.add(b.toString());
            }
        }
        return out;
    }
}
