/*
 * Runs a single sign-on login in a WebView and turns its result into a stored WMS session before
 * opening DashActivity. The WebView client watches navigations for a return to the configured web
 * address carrying an access_token. The assert call then yields an email and intgId, the token
 * call yields the session saved as a WMSUser, and the claim call yields menus, site codes and
 * profile saved as WMSClaims. processResponseHook tells these replies apart by which task field
 * they came from. LiveData observers finish the chain: stored claims insert site codes, and a
 * selected site code inserts a default SelectMode and opens the dashboard.
 */
package com.elvaren.wms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.constants.WMSConstants;
import com.elvaren.wms.core.wms.db.entity.SelectMode;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSClaims;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.SelectModeViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSClaimsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSOLoginActivity extends CoreActivity {
    private static final String TAG = "SSOLoginActivity";
    private WebView webView;
    WMSConfig wmsConfig;
    WMSConfigViewModel wmsConfigViewModel;
    WMSUser wmsUser;
    WMSUserViewModel wmsUserViewModel;
    WMSClaims wmsClaims;
    WMSClaimsViewModel wmsClaimsViewModel;
    SiteCode siteCode;
    SiteCodeViewModel siteCodeViewModel;
    SelectModeViewModel selectModeViewModel;
    /**
     * Set only from the third part of a 012 error_description, and sent as the userId of the
     * logout call when the forced login is accepted.
     */
    private String userId = null;
    private String userName = null;
    /**
     * Bearer token from a successful token call, sent as the header token of the claim request.
     */
    private String erp_access_token = null;
    /**
     * userId from the token reply, stored as the user id of the WMSClaims row.
     */
    private String erp_userid = null;
    /**
     * The whole assert reply is kept so that a forced login can repeat the token call with the
     * same email and intgId after the logout succeeds.
     */
    JSONObject assertApiRespObj = null;
    /**
     * siteUser array from the claim reply. updateSiteData reads it once the claims observer fires,
     * so it must be set before saveWMSClaim inserts.
     */
    JSONArray siteCodeList = null;
    private TextView toolbarTitleTV;
    private View includedLayoutAppBar;

    /**
     * processResponseHook compares the four task fields by identity, so after a field is replaced,
     * a later reply from the old task matches no branch.
     */
    private APICallerTask assertAPICallerTask;
    private APICallerTask authenticateTask;
    private APICallerTask authorizationTask;
    private APICallerTask logoutTask;
    /**
     * The builder returned for the forced-login question; processDialogPositiveResponse compares
     * against it to know which dialog was confirmed.
     */
    private AlertDialog.Builder forceLoginDialog;
    /**
     * Starts from the intent extra and is replaced by the stored config value once the config
     * observer delivers one; onBackPressed reads it.
     */
    private String SSOLoginProvider = null;
    private String loginUrl = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssologin);
        Intent intent = getIntent();
        SSOLoginProvider = intent.getStringExtra("SsoLoginProvider");
        loginUrl = intent.getStringExtra("loginUrl");
        webView = (WebView) findViewById(R.id.webview);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true); // Allow JS
        ws.setDomStorageEnabled(true);
        // Pages loaded over https may not pull in resources over http.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Use a Chrome mobile user agent
        ws.setUserAgentString("Mozilla/5.0 (Linux; Android 11; Pixel 5 Build/RQ3A.210805.001.A1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Mobile Safari/537.36");

        // Clear cookies and cache
        CookieManager cookieManager = CookieManager.getInstance();
        // With no earlier cookies the SSO console cannot reuse a previous user's session. Passing
        // null means no completion callback, and flush writes the cookie store out.
        cookieManager.removeAllCookies(null); // remove all cookies
        cookieManager.flush();

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        // LOAD_NO_CACHE keeps later loads from being served from the cache as well.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Three callbacks feed the same check, so one redirect may be seen more than once.
        // Returning false lets the WebView load every URL itself, with handleRedirect only
        // observing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                handleRedirect(request.getUrl().toString());
                return false;
            }

            // Older WebView versions call this String form instead of the WebResourceRequest one.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleRedirect(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checking finished pages as well covers URLs that arrive without passing through
                // shouldOverrideUrlLoading.
                handleRedirect(url);
            }

            // Picks the access_token out of the redirect URL and starts the assert call
            private void handleRedirect(String urlString) {
                if (urlString == null) return;
                try {
                    Uri uri = Uri.parse(urlString);
                    // Any other host, such as the console's own pages, returns here, so a token
                    // parameter elsewhere is ignored.
                    if (!isRedirectTarget(uri)) return;
                    // Check query param first
                    String token = uri.getQueryParameter("access_token");
                    if (token == null) {
                        // Check fragment
                        String fragment = uri.getFragment();
                        if (fragment != null) {
                            Uri fragUri = Uri.parse("http://dummy/?" + fragment);
                            token = fragUri.getQueryParameter("access_token");
                        }
                    }
                    if (token != null && !token.isEmpty()) {
                        // Starts the assert call, whose reply is handled in processResponseHook.
                        // The WebView is then sent to the console login page so it leaves the URL
                        // that carried the token.
                        CallSSOAssertAPI(token);
                        webView.loadUrl("https://sso-console.example/login");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Error parsing URL: " + e.getMessage());
                }
            }

            // The SSO console redirects back to the configured web address only
            private boolean isRedirectTarget(Uri uri) {
                // The target is the static base web address plus the config's API URL, so this
                // needs wmsConfig already delivered by the observer in initSystem.
                String base = APIConstants.BaseWebAddress + wmsConfig.getApiURL();
                if (base == null || base.isEmpty()) return false;
                Uri baseUri = Uri.parse(base);
                String baseHost = baseUri.getHost();
                String baseScheme = baseUri.getScheme();
                return baseHost != null && baseHost.equalsIgnoreCase(uri.getHost())
                        && baseScheme != null && baseScheme.equalsIgnoreCase(uri.getScheme())
                        && baseUri.getPort() == uri.getPort();
            }
        });

        // Load SSO login page
        if (loginUrl != null) {
            String s = loginUrl;
            String result = s;
            // redirect_to is built from the static base web address as it stands before the config
            // observer runs, then the loginUrl extra, then the web UI login path.
            webView.loadUrl("https://sso-console.example/?redirect_to=" + APIConstants.BaseWebAddress + result + "/ELVARENWeb/ui/index.html#login");
        } else {
            // Without a loginUrl extra, the console login page opens with no redirect target.
            webView.loadUrl("https://sso-console.example/login");
        }

        setProgressBar(R.id.isso_outer_cl, this);
        // initSystem registers the observers that fill wmsConfig, which the redirect check and
        // every API URL below depend on.
        initSystem();
    }

    @Override
    public void initSystem() {
        super.initSystem();
        this.wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        this.wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        this.wmsClaimsViewModel = ViewModelProviders.of(this).get(WMSClaimsViewModel.class);
        this.siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        this.selectModeViewModel = ViewModelProviders.of(this).get(SelectModeViewModel.class);

        includedLayoutAppBar = findViewById(R.id.SSO_login_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorPrimary);
        toolbarTitleTV = (TextView) includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText("SSO LOGIN");

        // Each config delivery also updates the static base web address used by every URL built in
        // this class, and overrides the provider read from the intent.
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(final WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
                if (wmsConfig != null) {
                    APIConstants.BaseWebAddress = wmsConfig.getBaseWebAddress();
                    SSOLoginProvider = wmsConfig.getSSO_LOGIN_PROVIDER();
                }
            }
        });

        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
            }
        });

        // Any non-null claims, including the row saveWMSClaim inserts, trigger site code
        // insertion.
        wmsClaimsViewModel.getClaimsLiveData().observe(this, new Observer<WMSClaims>() {
            @Override
            public void onChanged(WMSClaims wmsClaimsOD) {
                wmsClaims = wmsClaimsOD;
                if (wmsClaims != null) {
                    updateSiteData();
                }
            }
        });

        // Any non-null selected site code leads to a SelectMode insert and then to the dashboard.
        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                siteCode = siteCodeOD;
                if (siteCode != null) {
                    updateSelectMode();
                }
            }
        });
    }

    /**
     * Copies each siteUser entry into a SiteCode row. Every entry needs siteCode, admOUCode and
     * isDefault; a missing key throws, stops the loop and shows an alert, and the inserts already
     * requested stand.
     */
    private void updateSiteData() {
        try {
            for (int i = 0; i < siteCodeList.length(); i++) {
                JSONObject siteCodeJsonObj = siteCodeList.getJSONObject(i);
                SiteCode siteCode = new SiteCode();
                siteCode.setSiteCode(siteCodeJsonObj.getString("siteCode"));
                siteCode.setAdmOUCode(siteCodeJsonObj.getString("admOUCode"));
                siteCode.setDefault(siteCodeJsonObj.getBoolean("isDefault"));
                siteCodeViewModel.insert(siteCode);
            }
        } catch (JSONException e) {
            Log.d(TAG, "updateSiteData: JSONException:" + e.getMessage());
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
        }
    }

    /**
     * Stores manual put-away and both take-away as the defaults for the selected site, then leaves
     * for the dashboard.
     */
    private void updateSelectMode() {
        SelectMode selectMode = new SelectMode();
        selectMode.setSiteCode(siteCode.getSiteCode());
        selectMode.setPutAwayMode(WMSConstants.PutAwayMode.MANUAL.toString());
        selectMode.setTakeAwayMode(WMSConstants.TakeAwayMode.BOTH.toString());
        selectModeViewModel.insert(selectMode);
        proceedToNextActivity();
    }

    /**
     * Marks the config as an SSO login, saves it and passes the same flag to DashActivity. finish
     * removes this screen so that back does not return to it.
     */
    private void proceedToNextActivity() {
        Intent intent = new Intent(this, DashActivity.class);
        wmsConfig.setIsLoginThroughSSSO(true);
        wmsConfigViewModel.update(wmsConfig);
        intent.putExtra("loginThroughSSO", true);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for the claims of the user name from the assert reply, authorised with the token from
     * the token call, so it must run after erp_access_token is set. Any earlier claim request
     * still running is cancelled.
     */
    private void getUserClaims(String username) {
        String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/Claim/GetClaim/?uname=" + Uri.encode(username);
        APICallerObject claimsAPICallerObject = new APICallerObject(apiUrlString, "GET");
        claimsAPICallerObject.setHeaderTokenFlag(true);
        claimsAPICallerObject.setHeaderToken(erp_access_token);
        if (authorizationTask != null)
            authorizationTask.cancel(true);
        authorizationTask = new APICallerTask(getApplicationContext(), SSOLoginActivity.this);
        authorizationTask.execute(claimsAPICallerObject);
    }

    /**
     * Sends the SSO access token to the server's assert endpoint; processResponseHook reads email,
     * intgId and username from the result object of the reply.
     */
    private void CallSSOAssertAPI(String accessToken) {
        String assertAPIUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/Session/GetSSOUserForLogin/?access_token=" + accessToken;
        APICallerObject testAsserAPIApiCallerObject = new APICallerObject(assertAPIUrl, "GET");
        assertAPICallerTask = new APICallerTask(getApplicationContext(), SSOLoginActivity.this);
        assertAPICallerTask.execute(testAsserAPIApiCallerObject);
    }

    /**
     * Requests a session token with the password grant. The SSO path sends the email as the
     * username, an empty password, and intgId as both intgId and client_id.
     */
    private void authenticateUserLogin(String username, String password, String intgId, String client_id) {
        String loginAPIUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/token";
        APICallerObject loginApiCallerObject = new APICallerObject(loginAPIUrl, "POST");
        loginApiCallerObject.setAuthenticateAPI(true);
        loginApiCallerObject.setHeaderTokenFlag(false);
        loginApiCallerObject.setReqContentType("text/plain");
        // Each value goes through Uri.encode, so an email 'a b@x' is sent as 'a%20b%40x', and a
        // '&' inside a value cannot split the form.
        String reqString = "grant_type=password&username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&intgId=" + Uri.encode(intgId) + "&client_id=" + Uri.encode(client_id);
        loginApiCallerObject.setApiRequestObject(reqString);
        if (authenticateTask != null)
            authenticateTask.cancel(true);
        authenticateTask = new APICallerTask(getApplicationContext(), SSOLoginActivity.this);
        authenticateTask.execute(loginApiCallerObject);
    }

    /**
     * Dispatches on which task finished by comparing it to the task fields by identity; a reply
     * from any other task falls through every branch.
     */
    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);
        if (apiCallerTask == assertAPICallerTask) {
            JSONObject respJsonObj = null;
            try {
                respJsonObj = new JSONObject(respObject);
                // getString throws JSONException for a missing result, email or intgId, and the
                // catch below handles it. Both values must also be non-empty to go on.
                if (respJsonObj.getJSONObject("result").getString("email") != null && !respJsonObj.getJSONObject("result").getString("email").isEmpty() && respJsonObj.getJSONObject("result").getString("intgId") != null && !respJsonObj.getJSONObject("result").getString("intgId").isEmpty()) {
                    assertApiRespObj = respJsonObj;
                    // username is saved before the token call because saveWMSUser and
                    // getUserClaims read it once that reply arrives.
                    userName = respJsonObj.getJSONObject("result").getString("username");
                    authenticateUserLogin(respJsonObj.getJSONObject("result").getString("email"), "", respJsonObj.getJSONObject("result").getString("intgId"), respJsonObj.getJSONObject("result").getString("intgId"));
                } else {
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\nAssert API Fails.", "Ok");
                }
            } catch (JSONException e) {
                showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
            }
        } else if (apiCallerTask == authenticateTask) {
            JSONObject respJsonObj = null;
            try {
                if (isJSONValid(respObject)) {
                    respJsonObj = new JSONObject(respObject);
                    // A non-empty access_token means success, and the claim request follows. It
                    // still runs when saveWMSUser hits a missing key, since saveWMSUser catches
                    // its own error.
                    if (respJsonObj.has("access_token") && (!respJsonObj.getString("access_token").isEmpty())) {
                        erp_access_token = respJsonObj.getString("access_token");
                        erp_userid = respJsonObj.getString("userId");
                        saveWMSUser(respJsonObj);
                        getUserClaims(userName);
                    } else if (respJsonObj.getString("error_description") != null && (!respJsonObj.getString("error_description").isEmpty())) {
                        // Reached only without a token. A missing error_description throws from
                        // the condition above, and the catch below reports it.
                        String tempNewErrorMessage = respJsonObj.getString("error_description");
                        // The text is split on a quoted '|', since '|' is a regex metacharacter.
                        // '012|Already logged in|42' gives code 012, the message and user id 42.
                        // 'E1|Bad' shows 'Bad', and text with no '|' is shown whole.
                        String[] errorSplitString = tempNewErrorMessage.split(Pattern.quote("|"));
                        String errorMessage = errorSplitString.length > 1 ? errorSplitString[1] : tempNewErrorMessage;
                        // Only code 012 with a third part offers a forced login;
                        // processDialogPositiveResponse handles the dialog's positive answer.
                        if (errorSplitString.length > 2 && errorSplitString[0].equals("012")) {
                            userId = errorSplitString[2];
                            // A carriage return followed by a br tag, in any case and with or
                            // without a slash, becomes a newline. For example, 'a', carriage
                            // return, '<BR />', 'b' shows as 'a' and 'b' on two lines.
                            String formattedErrorMessage = errorMessage.replaceAll("\\r(?i)<br */?>","\n");
                            forceLoginDialog = showAlertDialog(getApplicationContext(), getString(R.string.authentication_failure_dialog_title), formattedErrorMessage, getString(R.string.yes_label), false, getString(R.string.no_label));
                        } else
                            showAlertDialog(getApplicationContext(), getString(R.string.authentication_failure_dialog_title), errorMessage, getString(R.string.ok_label));
                    } else {
                        showAlertDialog(getApplicationContext(), getString(R.string.authentication_failure_dialog_title), "Unknown Error Occured", "Ok");
                    }
                } else {
                    // A non-JSON reply equal to the Wi-Fi message gets the alert title; any other
                    // text is shown under the API error title.
                    if (respObject.toString().equals(getString(R.string.wifi_not_connected_message))) {
                        showAlertDialog(getApplicationContext(), getString(R.string.alert_title), respObject.toString(), getString(R.string.ok_label));
                    } else {
                        showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), respObject.toString(), getString(R.string.ok_label));
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "processResponseHook: JSONException:" + e.getMessage());
                showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
            }
        } else if (apiCallerTask == logoutTask) {
            try {
                JSONObject respJsonObj = new JSONObject(respObject);
                // Once the other session is logged out, the token call is repeated with the email
                // and intgId kept from the assert reply.
                if (respJsonObj.has("success") && respJsonObj.getBoolean("success")) {
                    authenticateUserLogin(assertApiRespObj.getJSONObject("result").getString("email"), "", assertApiRespObj.getJSONObject("result").getString("intgId"), assertApiRespObj.getJSONObject("result").getString("intgId"));
                } else {
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "CANNOT DO FORCE LOGIN FOR NOW\nCORRECT LOGOUT API NEEDED", getString(R.string.ok_label));
                }
            } catch (JSONException e) {
                showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + respObject.toString(), getString(R.string.ok_label));
            }
        } else if (apiCallerTask == authorizationTask) {
            // When processResponseString returns false, nothing more happens for this reply.
            if (!processResponseString(respObject)) {
                return;
            } else {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    // siteCodeList is set before saveWMSClaim so that updateSiteData, run by the
                    // claims observer after the insert, can read it.
                    siteCodeList = respJsonObj.getJSONObject("result").getJSONArray("siteUser");
                    saveWMSClaim(respJsonObj.getJSONObject("result").getJSONArray("roleMenuHierarchy"), respJsonObj.getJSONObject("result").getJSONArray("siteUser"), respJsonObj.getJSONObject("result").getJSONObject("userProfile"), respJsonObj.getJSONObject("result").getString("batchSeparator"));
                } catch (JSONException e) {
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
                }
            }
        }
    }

    /**
     * Builds one WMSClaims row from the claim reply and the user id of the token call; inserting
     * it starts the claims observer.
     */
    private void saveWMSClaim(JSONArray menuHierarchyList, JSONArray siteCodeList, JSONObject userProfile, String batchSeparator) {
        Log.d(TAG, "saveWMSClaim: menuHierarchyList:" + menuHierarchyList.toString());
        Log.d(TAG, "saveWMSClaim: siteCodeList:" + siteCodeList.toString());
        Log.d(TAG, "saveWMSClaim: userProfile:" + userProfile.toString());
        WMSClaims wmsClaims = new WMSClaims();
        wmsClaims.setUserId(erp_userid);
        wmsClaims.setMenuHierarchyList(menuHierarchyList);
        wmsClaims.setSiteCodesList(siteCodeList);
        wmsClaims.setUserProfile(userProfile);
        wmsClaims.setBatchSeparator(batchSeparator);
        wmsClaimsViewModel.insert(wmsClaims);
    }

    /**
     * Back goes to LoginActivity only when the provider is not 'SSO' in any case. For an SSO
     * provider it does nothing, so the user stays on this page.
     */
    @Override
    public void onBackPressed() {
        if(!(SSOLoginProvider.toUpperCase()).equalsIgnoreCase("SSO")) {
            Intent intent;
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }


    /**
     * Copies the token reply into a WMSUser row and also keeps the whole reply as text. Every
     * listed key must be present; otherwise JSONException skips the insert and shows an alert.
     */
    private void saveWMSUser(JSONObject loginRespObj) {
        try {
            Log.d(TAG, "saveWMSUser: login response received");
            if (!loginRespObj.toString().isEmpty()) {
                WMSUser wmsUser = new WMSUser();
                wmsUser.setAccessToken(loginRespObj.getString("access_token"));
                // setUsername takes the SSO username from the assert reply, while setUserName
                // takes the userName field of the token reply.
                wmsUser.setUsername(userName);
                wmsUser.setTokenType(loginRespObj.getString("token_type"));
                wmsUser.setExpiresIn(loginRespObj.getString("expires_in"));
                wmsUser.setClientId(loginRespObj.getString("as:client_id"));
                wmsUser.setUserName(loginRespObj.getString("userName"));
                wmsUser.setUserId(loginRespObj.getString("userId"));
                wmsUser.setRoleId(loginRespObj.getString("roleId"));
                wmsUser.setOrgInitial(loginRespObj.getString("orgInitial"));
                wmsUser.setOrgName(loginRespObj.getString("orgName"));
                wmsUser.setLastLoginOn(loginRespObj.getString("lastLoginOn"));
                wmsUser.setLicenseToken(loginRespObj.getString("licenseToken"));
                wmsUser.setUserType(loginRespObj.getString("userType"));
                wmsUser.setReportRole(loginRespObj.getString("reportRole"));
                wmsUser.setIssued(loginRespObj.getString(".issued"));
                wmsUser.setExpires(loginRespObj.getString(".expires"));
                wmsUser.setLoginResponse(loginRespObj.toString());
                wmsUserViewModel.insert(wmsUser);
            }
        } catch (JSONException e) {
            Log.d(TAG, "saveWMSUser: JSONException:" + e.getMessage());
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
        }
    }

    /**
     * Only the forced-login dialog is acted on here. Accepting it logs out the session of the
     * userId taken from the 012 error, and processResponseHook handles the reply.
     */
    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);

        if (alert == forceLoginDialog) {
            String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/session/LogOut?userId=" + userId;

            APICallerObject logoutAPICallerObj = new APICallerObject(apiUrlString, "GET");
            logoutTask = new APICallerTask(getApplicationContext(), SSOLoginActivity.this);
            logoutTask.execute(logoutAPICallerObj);
        }
    }
}
