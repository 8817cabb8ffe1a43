/*
 * Checks the SSO sign-in path and the Wi-Fi connectivity toasts against the stub server. The SSO
 * test sets the provider in the server's settings, configures the host, and then calls the web
 * view's client with a redirect URL that carries a token. A forged token must bring up the
 * assert-failure dialog. A token the server issued must reach Dash and leave an active session for
 * user id 101. The Wi-Fi test sends the system's network-state broadcast and reads the latest
 * toast.
 */
package com.elvaren.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.activity.ConfigActivity;
import com.elvaren.wms.activity.DashActivity;
import com.elvaren.wms.activity.SSOLoginActivity;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import wmsstub.Store;

public class SsoAndWifiTest extends AppTest {

    /** The SSO console's part: it redirects the web view back to the configured web address with the token. */
    private void consoleRedirects(String token) {
        WebView web = app.view(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The redirect URL is built from the stub server's host, so it matches the web address
        // that the configuration points at.
        client.shouldOverrideUrlLoading(web, "http://" + server.hostText() + "/ELVARENWeb/ui/index.html?access_token=" + token);
        app.step();
    }

    @Test
    public void ssoLoginFromTheStartReachesDashAndAnInvalidTokenIsRefused() {
        // The provider is set before launch, so the config the app fetches after Save sends it to
        // SSOLoginActivity.
        server.store.settings.ssoProvider = "SSO";
        app.launch();
        app.waitFor(ConfigActivity.class);
        type(R.id.ca_host_tiet, server.hostText());
        click(R.id.ca_save_btn);
        SSOLoginActivity sso = app.waitFor(SSOLoginActivity.class);
        // The screen takes the redirect once it has its config (as on a device, long before a user signs in).
        app.waitUntil("config loaded", () ->
                ViewModelProviders.of(sso).get(WMSConfigViewModel.class).getConfigLiveData().getValue() != null);

        consoleRedirects("sso-forged");
        // The forged token fails the assert call and shows this fixed text. Dismissing the dialog
        // leaves the screen ready for a second redirect.
        app.waitUntil("assert refused", () -> app.visibleTexts().contains("Unknown server response\nAssert API Fails."));
        answer(DialogInterface.BUTTON_POSITIVE);

        consoleRedirects(server.issueSsoToken("alice"));
        app.waitFor(DashActivity.class);
        // Sessions are read under the store's lock, as every store read in these tests is; user id
        // 101 is the one alice's token must activate.
        synchronized (server.store) {
            boolean aliceSession = false;
            for (Store.Session s : server.store.sessions) aliceSession |= s.active && s.userId.equals("101");
            assertTrue(aliceSession);
        }
    }

    @Test
    public void wifiBroadcastsToastWhetherTheServerAnswers() {
        configure();
        wifi(NetworkInfo.State.CONNECTED);
        app.waitUntil("success toast", () -> "Connection Successfull!".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the same CONNECTED broadcast must turn the toast into the
        // failure text.
        server.stop();
        wifi(NetworkInfo.State.CONNECTED);
        app.waitUntil("failure toast", () -> "Connection Failed".equals(ShadowToast.getTextOfLatestToast()));
        // The disconnected toast is asserted without waiting, so it must appear within the
        // broadcast's own step.
        wifi(NetworkInfo.State.DISCONNECTED);
        assertEquals("Wifi Not Connected", ShadowToast.getTextOfLatestToast());
    }

    /** The system's Wi-Fi state broadcast, to the receivers the app has registered. */
    private void wifi(NetworkInfo.State state) {
        // The detailed state is taken by name from the coarse state, so CONNECTED maps to
        // DetailedState.CONNECTED; the network is marked as Wi-Fi and available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        app.step();
    }
}
