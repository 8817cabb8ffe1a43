/*
 * Runs the password login screen and the data chain that follows a successful login. When the
 * stored config arrives through LiveData, it sets the API base address, starts a server
 * compatibility check and shows the host URL. An OK status, or a confirmed warning, enables the
 * login button. A login reply that carries an access token is stored as a user. That insert fires
 * the user observer, which requests claims; the stored claims are then expanded into site codes.
 * Once a selected site code is observed, a default select mode is written and the screen moves to
 * the dashboard. Every API reply comes back through processResponseHook, which tells calls apart
 * by comparing the task with the field holding each task.
 */
package com.elvaren.wms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.material.textfield.TextInputEditText;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the click listener and as the callback target of each APICallerTask, so clicks,
 * replies, failures and dialog answers all arrive in the overridden hooks below.
 */
public class LoginActivity extends CoreActivity {

    // Constants
    private static final String TAG = "LoginActivity";

    // ViewModels
    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    WMSClaimsViewModel wmsClaimsViewModel;
    SiteCodeViewModel siteCodeViewModel;
    SelectModeViewModel selectModeViewModel;

    // Local Variables
    WMSConfig wmsConfig;
    /**
     * Latest values pushed by the observers; getUserClaims and saveWMSClaim read wmsUser and
     * wmsConfig from here rather than from the database.
     */
    WMSUser wmsUser;
    WMSClaims wmsClaims;
    /**
     * Each trigger flag turns true once its observer has fired; the claims flag turns true whether
     * or not claims were found. getUserClaims waits for the config, user and claims flags, so
     * whichever observer fires last starts the request.
     */
    boolean wmsConfigTriggerFlag = false;
    boolean wmsUserTriggerFlag = false;
    boolean wmsClaimsTriggerFlag = false;
    boolean siteCodeTriggerFlag = false;
    SiteCode siteCode;
    /**
     * Filled from the third pipe-separated part of a "012" login error and used as the query value
     * of the logout call behind the force-login dialog.
     */
    private String userId = null;

    /**
     * Provider name read from the stored config; onClick uses it to decide between the single
     * sign-on notice and opening the SSO screen.
     */
    private String SSOLoginProvider = null;

    // Local Variables
    private boolean compatibleFlag = false;

    // Views
    TextInputEditText usernameTIET,passwordTIET;

    Button loginButton;
    TextView appVersionTV,hostURLTV;

    TextView ssoLoginLink;

    // API callers
    private APICallerTask compatibilityTask;
    /**
     * Replies are matched by reference against these fields, so each field must hold the task of
     * the call whose reply is expected.
     */
    private APICallerTask authorizationTask;
    private APICallerTask authenticateTask;
    private APICallerTask logoutTask;

    // AlertDialogs
    private AlertDialog.Builder forceLoginDialog;
    /**
     * The builders returned by showAlertDialog are kept so processDialogPositiveResponse can tell
     * which dialog was confirmed.
     */
    private AlertDialog.Builder stopApkDialog;
    private AlertDialog.Builder warnApkDialog;

    private String SsoLoginProvider = "ERP";

    // Local Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.elvaren.wms.R.layout.activity_login);
        // Reads the provider passed by the starting intent; the click handling below relies on the
        // config value in SSOLoginProvider instead.
        SsoLoginProvider = getIntent().getStringExtra("SsoLoginProvider");
        setProgressBar(R.id.la_outer_cl, this);
        initSystem();
    }

    @Override
    public void initSystem() {
        // Views must be bound before the observers are registered, because the config observer
        // writes to hostURLTV as soon as data arrives.
        super.initSystem();
        // Initializing Views
        usernameTIET = findViewById(R.id.la_username_tiet);
        passwordTIET = findViewById(R.id.la_password_tiet);
        loginButton = findViewById(R.id.la_login_btn);
        ssoLoginLink = findViewById(R.id.la_sso_login_btn);
        hostURLTV = findViewById(R.id.la_host_url_tv);
        appVersionTV = findViewById(R.id.la_app_version_tv);
        appVersionTV.setText("1.001.001");

        // Initializing ViewModels
        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        wmsClaimsViewModel = ViewModelProviders.of(this).get(WMSClaimsViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        selectModeViewModel = ViewModelProviders.of(this).get(SelectModeViewModel.class);

        // Initializing ViewModelOBs
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(final WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
                if (wmsConfig != null) {
                    // Set the Trigger
                    wmsConfigTriggerFlag = true;

                    // The base address must be set before checkAPICompatibility runs, because
                    // every URL built in this class starts with it.
                    APIConstants.BaseWebAddress = wmsConfig.getBaseWebAddress();
                    SSOLoginProvider = wmsConfig.getSSO_LOGIN_PROVIDER();
                    // CALL API to check the compatibility
                    checkAPICompatibility();
                    // Covers the order where the user and claims observers fired before the
                    // config; without this call, the claims request would not start in that order.
                    getUserClaims();
                    hostURLTV.setText(wmsConfig.getApiURL());
                }
            }
        });
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                if (wmsUser != null) {
                    // Set the Trigger
                    wmsUserTriggerFlag = true;
                    // A user inserted by saveWMSUser after a login lands here. With no stored
                    // claims, this starts the claims request.
                    getUserClaims();
                }
            }
        });
        wmsClaimsViewModel.getClaimsLiveData().observe(this, new Observer<WMSClaims>() {
            @Override
            public void onChanged(WMSClaims wmsClaimsOD) {
                wmsClaims = wmsClaimsOD;
                if (wmsClaims != null) {
                    // Set the Trigger
                    wmsClaimsTriggerFlag = true;
                    // Claims already stored, either from an earlier session or from saveWMSClaim,
                    // are turned into site code rows.
                    updateSiteData();
                } else {
                    // No stored claims: fetch them once the other triggers are set
                    wmsClaimsTriggerFlag = true;
                    // Setting the flag before the call lets getUserClaims fire once the config and
                    // user are also present.
                    getUserClaims();
                }
            }
        });
        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                siteCode = siteCodeOD;
                if (siteCode != null) {
                    // A null selection is ignored, so navigation happens only after a site code
                    // has been chosen and stored.
                    updateSelectMode();
                }
            }
        });

        // Set OnClickListeners
        loginButton.setOnClickListener(this);
        // Both views share the activity's onClick, which tells them apart by reference.
        ssoLoginLink.setOnClickListener(this);

    }

    // Calling APIs
    private void checkAPICompatibility() {
        // Create URL for the API
        String cpAPIUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/compatibilitycheck/checkcompatibility/?apkID=WMS&apkCP=20200101&apkVersion=1.001.001";
        // Create APICallerObject
        APICallerObject cpApiCallerObject = new APICallerObject(cpAPIUrl, "GET");
        // No bearer token is sent because no user may be logged in yet.
        cpApiCallerObject.setHeaderTokenFlag(false);
        // Create APICallerTask
        if (compatibilityTask != null) compatibilityTask.cancel(true);
        // A new task replaces the field, so a late reply from an older compatibility task no
        // longer matches it in processResponseHook.
        compatibilityTask = new APICallerTask(getApplicationContext(), this);
        // Execute APICallerTask
        compatibilityTask.execute(cpApiCallerObject);
    }

    private void authenticateUserLogin() {
        // Create URL for the API
        String loginAPIUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/token";
        // Create APICallerObject
        APICallerObject loginApiCallerObject = new APICallerObject(loginAPIUrl, "POST");
        loginApiCallerObject.setAuthenticateAPI(true);
        loginApiCallerObject.setHeaderTokenFlag(false);
        loginApiCallerObject.setReqContentType("text/plain");
        // Builds a form-encoded password grant. Uri.encode keeps special characters from splitting
        // the form; for example, a password "a&b" is sent as "a%26b".
        String reqString = "grant_type=password&username=" + Uri.encode(usernameTIET.getText().toString()) + "&password=" + Uri.encode(passwordTIET.getText().toString());
        loginApiCallerObject.setApiRequestObject(reqString);
        // Create APICallerTask
        if (authorizationTask != null) authorizationTask.cancel(true);
        // The reply is recognised in processResponseHook through this field, which also re-enables
        // the login button on every outcome.
        authenticateTask = new APICallerTask(getApplicationContext(), this);
        // Execute APICallerTask
        authenticateTask.execute(loginApiCallerObject);
    }

    private void getUserClaims() {
        // The claims call runs only when all three observers have fired and no claims are stored.
        // Once claims are saved, the claims observer sees a non-null value and the call is not
        // repeated.
        if (wmsConfigTriggerFlag && wmsUserTriggerFlag && wmsClaimsTriggerFlag && wmsClaims == null) {

            // Create URL for the API
            String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/Claim/GetClaim/?uname=" + Uri.encode(wmsUser.getUsername());
            // Create APICallerObject
            APICallerObject claimsAPICallerObject = new APICallerObject(apiUrlString, "GET");
            claimsAPICallerObject.setHeaderTokenFlag(true);
            // The access token saved by saveWMSUser authorises the claims call.
            claimsAPICallerObject.setHeaderToken(wmsUser.getAccessToken());
            // Create APICallerTask
            if (authorizationTask != null) authorizationTask.cancel(true);
            authorizationTask = new APICallerTask(getApplicationContext(), this);
            // Execute APICallerTask
            authorizationTask.execute(claimsAPICallerObject);

        }
    }

    // Response/Failure Hooks
    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);
        // The login response carries the access token, so it is not logged
        if (apiCallerTask != authenticateTask) {
            // Other replies are logged in full for debugging.
            Log.d(TAG, "processResponseHook: Response::" + respObject);
        }
        if (apiCallerTask == compatibilityTask) {
            // A reply whose result carries an error_description is treated as an incompatible
            // version. The dialog is kept in stopApkDialog, so confirming it closes the activity.
            if (processResponseString(respObject, true) == true) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    if (respJsonObj.getJSONObject("result").has("error_description") && respJsonObj.getJSONObject("result").getString("error_description") != null) {
                        String errorDescription = respJsonObj.getJSONObject("result").getString("error_description");
                        stopApkDialog = showAlertDialog(
                                this,
                                "Version Incompatible",
                                errorDescription,
                                getString(R.string.ok_label)
                        );
                    } else {
                        processCompatibilityCheck(respJsonObj.getJSONObject("result"));
                    }
                } catch (JSONException e) {
                    // A missing "result" object or missing status fields end here, and the login
                    // button stays disabled.
                    showAlertDialog(
                            getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" + e.getMessage(),
                            "Ok"
                    );
                }
            }
        } else if (apiCallerTask == authenticateTask) {
            try {
                if (isJSONValid(respObject)) {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    // A non-empty access token means the login succeeded. Saving the user sets off
                    // the observer chain that leads to the claims request.
                    if (respJsonObj.has("access_token") && respJsonObj.getString("access_token").isEmpty() == false) {
                        saveWMSUser(respJsonObj);
                    } else if (respJsonObj.getString("error_description") != null && respJsonObj.getString("error_description").isEmpty() == false) {
                        // The error description is pipe-separated. Pattern.quote is needed because
                        // split takes a regex and a bare "|" would match the empty string. For
                        // example, "012|Already logged in|42" splits into code "012", message
                        // "Already logged in" and user id "42".
                        String[] errorParts = respJsonObj.getString("error_description").split(Pattern.quote("|"));
                        // A description without a pipe is shown whole.
                        String errorMessage = errorParts.length > 1 ? errorParts[1] : respJsonObj.getString("error_description");
                        // Code "012" asks whether to end the other session. Its third part, the
                        // user id, is kept for the logout call.
                        if (respJsonObj.getString("error_description").split(Pattern.quote("|"))[0].equals("012")) {
                            userId = respJsonObj.getString("error_description").split(Pattern.quote("|"))[2];
                            // The regex turns a carriage return followed by a br tag (any case,
                            // optional spaces and slash) into a newline. For example, "\r<BR />"
                            // becomes "\n".
                            errorMessage = errorMessage.replaceAll("\\r(?i)<br */?>", "\n");
                            // Kept in forceLoginDialog, so a Yes answer calls the logout API.
                            forceLoginDialog = showAlertDialog(
                                    getApplicationContext(),
                                    getString(R.string.authentication_failure_dialog_title),
                                    errorMessage,
                                    getString(R.string.yes_label),
                                    false,
                                    getString(R.string.no_label)
                            );
                        } else {
                            showAlertDialog(
                                    getApplicationContext(),
                                    getString(R.string.authentication_failure_dialog_title),
                                    errorMessage,
                                    getString(R.string.ok_label)
                            );
                        }
                    } else {
                        // getString throws when a key is absent, so a reply with neither key goes
                        // to the catch below. This branch handles an error_description that is
                        // present but empty.
                        showAlertDialog(
                                getApplicationContext(),
                                getString(R.string.authentication_failure_dialog_title),
                                "Unknown Error Occured",
                                "Ok"
                        );
                    }
                } else {
                    // A reply that is not JSON is shown as text. The no-Wi-Fi message gets the
                    // general alert title; anything else gets the API error title.
                    if (respObject.toString().equals(getString(R.string.wifi_not_connected_message)) == true) {
                        showAlertDialog(
                                getApplicationContext(),
                                getString(R.string.alert_title),
                                respObject.toString(),
                                getString(R.string.ok_label)
                        );
                    } else {
                        showAlertDialog(
                                getApplicationContext(),
                                getString(R.string.api_error_title),
                                respObject.toString(),
                                getString(R.string.ok_label)
                        );
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "processResponseHook: JSONException:" + e.getMessage());
                showAlertDialog(
                        getApplicationContext(),
                        getString(R.string.alert_title),
                        "Unknown server response\n" + e.getMessage(),
                        getString(R.string.ok_label)
                );
            } finally {
                // ENABLE LOGIN BUTTON
                loginButton.setEnabled(true);
            }
        } else if (apiCallerTask == authorizationTask) {
            if (processResponseString(respObject) == true) {
                try {
                    // Process request
                    JSONObject respJsonObj = new JSONObject(respObject);
                    // The claims reply must hold all four parts under "result". If any part is
                    // missing, a JSONException is raised and nothing is saved.
                    saveWMSClaim(
                            respJsonObj.getJSONObject("result").getJSONArray("roleMenuHierarchy"),
                            respJsonObj.getJSONObject("result").getJSONArray("siteUser"),
                            respJsonObj.getJSONObject("result").getJSONObject("userProfile"),
                            respJsonObj.getJSONObject("result").getString("batchSeparator")
                    );
                } catch (JSONException e) {
                    showAlertDialog(
                            getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" + e.getMessage(),
                            "Ok"
                    );
                }
            } else {
                // When the claims reply is not accepted, every stored user is removed.
                wmsUserViewModel.deleteAll();
            }
        } else if (apiCallerTask == logoutTask) {
            try {
                JSONObject respJsonObj = new JSONObject(respObject);
                if (respJsonObj.has("success") && respJsonObj.getBoolean("success") == true) {
                    // After the other session is logged out, the login is posted again with the
                    // credentials still in the text fields.
                    authenticateUserLogin();
                } else {
                    showAlertDialog(
                            getApplicationContext(),
                            getString(R.string.alert_title),
                            "CANNOT DO FORCE LOGIN FOR NOW\nCORRECT LOGOUT API NEEDED",
                            getString(R.string.ok_label)
                    );
                }
            } catch (JSONException e) {
                showAlertDialog(
                        getApplicationContext(),
                        getString(R.string.alert_title),
                        "Unknown server response\n" + respObject.toString(),
                        getString(R.string.ok_label)
                );
            }
        }
    }

    /**
     * Acts on the server status: "STOP" shows a dialog whose confirmation closes the screen,
     * "WARN" shows a dialog whose confirmation enables login, and "OK" enables login at once. Any
     * other status leaves the button as it was.
     */
    private void processCompatibilityCheck(JSONObject cpResultJO) {
        try {
            String cpStatus = cpResultJO.getString("status");
            // Windows line breaks in the server message are reduced to newlines for the dialog.
            String cpCheckMessage = cpResultJO.getString("message").replace("\r\n", "\n");
            if (cpStatus.equals("STOP")) {
                stopApkDialog = showAlertDialog(
                        LoginActivity.this,
                        "Version Incompatible",
                        cpCheckMessage,
                        getString(R.string.ok_label)
                );
            } else if (cpStatus.equals("WARN")) {
                warnApkDialog = showAlertDialog(
                        LoginActivity.this,
                        "Latest Version Available",
                        cpCheckMessage,
                        getString(R.string.ok_label)
                );
            } else if (cpStatus.equals("OK")) {
                loginButton.setEnabled(true);
            }
        } catch (JSONException e) {
            showAlertDialog(
                    getApplicationContext(),
                    getString(R.string.alert_title),
                    "Unknown server response\n" + cpResultJO.toString(),
                    getString(R.string.ok_label)
            );
        }
    }

    @Override
    public void processFailureHook(APICallerTask apiCallerTask) {
        // Re-enables the login button after a failed call of any kind.
        super.processFailureHook(apiCallerTask);
        // ACTIVATE LOGIN BUTTON
        loginButton.setEnabled(true);
    }

    // Dialog Responses
    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);
        // Dialogs are matched by builder reference. A Yes on forceLoginDialog builds a logout URL
        // with the userId taken from the "012" error, stores the new task in logoutTask and runs
        // it.
        if (alert == stopApkDialog) {
            finish();
        } else if (alert == warnApkDialog) {
            loginButton.setEnabled(true);
        } else if (alert == forceLoginDialog) { // Call LOGOUT API to force logout
            // Create URL for the API
            String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/session/LogOut?userId=" + userId;
            // Create APICallerObject
            APICallerObject logoutAPICallerObj = new APICallerObject(apiUrlString, "GET");
            // Create APICallerTask
            logoutTask = new APICallerTask(getApplicationContext(), this);
            // Execute APICallerTask
            logoutTask.execute(logoutAPICallerObj);
        }
    }

    // Retry Option
    @Override
    public void retryHook() {
        // CALL API to check the compatibility
        checkAPICompatibility();
    }

    /**
     * Copies the token reply into a new WMSUser. Every key is read with getString, so one missing
     * field raises a JSONException, shows the alert and inserts nothing.
     */
    private void saveWMSUser(JSONObject loginRespObj) {
        try {
            Log.d(TAG, "saveWMSUser: login response received");
            if (loginRespObj.toString().isEmpty() == false) {
                WMSUser wmsUser = new WMSUser();
                wmsUser.setAccessToken(loginRespObj.getString("access_token"));
                // The username typed on screen and the server's userName are stored in separate
                // fields.
                wmsUser.setUsername(usernameTIET.getText().toString());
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
                // The full reply is kept alongside the parsed fields.
                wmsUser.setLoginResponse(loginRespObj.toString());
                // Inserting the user fires the user observer, which calls getUserClaims.
                wmsUserViewModel.insert(wmsUser);
            }
        } catch (JSONException e) {
            Log.d(TAG, "saveWMSUser: JSONException:" + e.getMessage());
            showAlertDialog(
                    getApplicationContext(),
                    getString(R.string.alert_title),
                    "Unknown server response\n" + e.getMessage(),
                    getString(R.string.ok_label)
            );
        }
    }

    private void saveWMSClaim(JSONArray menuHierarchyList, JSONArray siteCodeList, JSONObject userProfile, String batchSeparator) {
        Log.d(TAG, "saveWMSClaim: menuHierarchyList:" + menuHierarchyList.toString());
        Log.d(TAG, "saveWMSClaim: siteCodeList:" + siteCodeList.toString());
        Log.d(TAG, "saveWMSClaim: userProfile:" + userProfile.toString());
        WMSClaims wmsClaims = new WMSClaims();
        // The user id comes from the user last pushed by the observer.
        wmsClaims.setUserId(wmsUser.getUserId());
        wmsClaims.setMenuHierarchyList(menuHierarchyList);
        wmsClaims.setSiteCodesList(siteCodeList);
        wmsClaims.setUserProfile(userProfile);
        wmsClaims.setBatchSeparator(batchSeparator);
        // Inserting the claims fires the claims observer, which runs updateSiteData.
        wmsClaimsViewModel.insert(wmsClaims);
    }

    private void updateSiteData() {
        try {
            // The site list is parsed from what the stored claims return. A parse error shows the
            // alert, but entries inserted before the failing one stay stored.
            JSONArray siteCodesList = new JSONArray(wmsClaims.getSiteCodesList());
            for (int i = 0; i < siteCodesList.length(); i++) {
                JSONObject siteCodeJsonObj = siteCodesList.getJSONObject(i);
                SiteCode siteCode = new SiteCode();
                siteCode.setSiteCode(siteCodeJsonObj.getString("siteCode"));
                siteCode.setAdmOUCode(siteCodeJsonObj.getString("admOUCode"));
                // Each entry needs siteCode, admOUCode and a boolean isDefault; any missing key
                // stops the loop at that entry.
                siteCode.setDefault(siteCodeJsonObj.getBoolean("isDefault"));
                siteCodeViewModel.insert(siteCode);
            }
        } catch (JSONException e) {
            Log.d(TAG, "updateSiteData: JSONException:" + e.getMessage());
            showAlertDialog(
                    getApplicationContext(),
                    getString(R.string.alert_title),
                    "Unknown server response\n" + e.getMessage(),
                    getString(R.string.ok_label)
            );
        }
    }

    private void updateSelectMode() {
        SelectMode selectMode = new SelectMode();
        // Every selected site gets a default select mode of manual put-away and "both" take-away
        // before the screen moves on.
        selectMode.setSiteCode(siteCode.getSiteCode());
        selectMode.setPutAwayMode(WMSConstants.PutAwayMode.MANUAL.toString());
        selectMode.setTakeAwayMode(WMSConstants.TakeAwayMode.BOTH.toString());
        selectModeViewModel.insert(selectMode);
        proceedToNextActivity();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == loginButton) {
            // With both fields filled, the handler disables the button, deletes stored users and
            // posts the login. The button is enabled again in processResponseHook's finally block
            // or in processFailureHook.
            if (usernameTIET.getText().toString().isEmpty() == false && passwordTIET.getText().toString().isEmpty() == false) {
                // Disable login button
                loginButton.setEnabled(false);

                // Delete any stored WMSUser before logging in
                wmsUserViewModel.deleteAll();

                //Call login Api for user authentication
                authenticateUserLogin();
            } else if (usernameTIET.getText().toString().isEmpty() == true && passwordTIET.getText().toString().isEmpty() == false) {
                showToast(this, "Username is missing.", Toast.LENGTH_LONG);
            } else if (usernameTIET.getText().toString().isEmpty() == false && passwordTIET.getText().toString().isEmpty() == true) {
                showToast(this, getString(R.string.login_password_missing_message), Toast.LENGTH_LONG);
            } else {
                showToast(this, getString(R.string.login_both_credential_missing), Toast.LENGTH_LONG);
            }

        } else if (view == ssoLoginLink) {
            // An "ERP" provider, matched in any case, gets an information dialog. A null or any
            // other provider opens the SSO screen, passing the provider and the config's API URL,
            // and closes this one.
            if( SSOLoginProvider !=null && SSOLoginProvider.toUpperCase().equalsIgnoreCase("ERP")) {

                showAlertDialog(
                        getApplicationContext(),
                        getString(R.string.alert_title),
                        "The “Login via Contoso Hub (Single Sign-On)” feature is available only for Cloud customers.\n\n" +
                        "If you’d like to enable this feature for your organization, please reach out to your Account Manager for more details.\n" +
                        "Enjoy faster, safer, and smarter access with Contoso Hub SSO — simplifying your login experience across all Contoso platforms.",
                        getString(R.string.ok_label));
            } else {
                Intent intent = new Intent(this, SSOLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SsoLoginProvider",SSOLoginProvider);
                intent.putExtra("loginUrl",wmsConfig.getApiURL());
                startActivity(intent);
                finish();
            }
        }
    }



    private void proceedToNextActivity() {
        // Records that this session did not come through SSO, saves the config, then opens the
        // dashboard with CLEAR_TOP and finishes the login screen.
        wmsConfig.setIsLoginThroughSSSO(false);
        wmsConfigViewModel.update(wmsConfig);
        Intent intent = new Intent(this, DashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


}
