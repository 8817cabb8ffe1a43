/*
 * Runs the putaway-by-bin screen. A bin code arrives in one of two ways: typed or scanned into the
 * bin field and ended by a newline, tab or Enter, or passed in the launching intent. The code
 * fetches that bin from the web API, shows its capacity and assortment, stores it through the bin
 * view model, and then opens the item scanner. The config, user and site-code observers fill the
 * fields that getBinDetails reads, so checkIntentExtra waits until all three have arrived.
 * Responses come back through processResponseHook, and each navigation path finishes this
 * activity.
 */
package com.elvaren.wms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PAMActivity extends CoreActivity {
    private static final String TAG = "PAMActivity";

    /**
     * The scanner launch uses this as the extra name, with the return key as its value, for
     * example "scan-key" mapped to "bin-code".
     */
    private static final String scanKey = "scan-key";
    /**
     * This string is the value sent to the scanner and also the extra name read back in
     * checkIntentExtra. proceedToScanner compares it with ==, so the constant itself must be
     * passed.
     */
    private static final String binCodeKey = "bin-code";
    private static final String itemCodeKey = "item-code";

    private View includedLayoutAppBar;
    private TextView toolbarTitleTV;
    private ImageButton homeButton;

    WMSConfigViewModel wmsConfigViewModel;
    WMSConfig wmsConfig;
    WMSUserViewModel wmsUserViewModel;
    WMSUser wmsUser;
    SiteCodeViewModel siteCodeViewModel;
    SiteCode siteCode;
    WMSBinDetailsViewModel binDetailsViewModel;
    BinDetails binDetails;
    ItemDetailsViewModel itemDetailsViewModel;

    /**
     * Each flag is set on the first delivery from its observer and is never reset in this class.
     */
    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    private String binCode = null;
    private String itemCode = null;
    EditText binCodeET;
    TextView binAvailCapacityTV;
    TextView binAssortmentNameTV;
    TextView usernameTV;

    Button binScanButton;
    Button itemScanButton;

    /**
     * Holds the most recent bin request. processResponseHook matches responses by identity against
     * it, so a response from an older task is ignored.
     */
    APICallerTask getBinDetailsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pam);
        setProgressBar(R.id.pam_outer_cl, this);
        // Runs after setContentView because initSystem looks up views in the inflated layout.
        initSystem();
    }

    @Override
    public void initSystem() {
        super.initSystem();
        showToast(getApplicationContext(), "Scan bin using scanning device", Toast.LENGTH_LONG);

        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);

        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        binDetailsViewModel = ViewModelProviders.of(this).get(WMSBinDetailsViewModel.class);
        itemDetailsViewModel =ViewModelProviders.of(this).get(ItemDetailsViewModel.class);

        includedLayoutAppBar = findViewById(R.id.pam_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorAccent);

        toolbarTitleTV = (TextView)includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_pam));

        homeButton = (ImageButton) includedLayoutAppBar.findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);

        binCodeET = (EditText) findViewById(R.id.pam_bin_code_et);
        binAvailCapacityTV = (TextView) findViewById(R.id.pam_available_capacity_tv);
        binAssortmentNameTV = (TextView) findViewById(R.id.pam_assortment_name_tv);
        binScanButton = (Button) findViewById(R.id.pam_bin_scan_btn);
        itemScanButton = (Button) findViewById(R.id.pam_items_scan_btn);

        usernameTV = (TextView) findViewById(R.id.user_info_name_tv);

        TextView currentTimeTV = (TextView) findViewById(R.id.user_current_tive_tv);
        currentTimeTV.setText("[" + getCoreDateTime() + "]");

        binScanButton.setOnClickListener(this);
        itemScanButton.setOnClickListener(this);


        // The observers can fire in any order, so each one retries the intent check. This one
        // marks the config as delivered on every call, whatever value arrives.
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(final WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;

                wmsConfigOTFlag = true;
                checkIntentExtra(getIntent());
            }
        });

        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                // A null user is ignored, which keeps the user flag false and blocks the intent
                // check.
                if( wmsUser != null) {
                    usernameTV.setText(wmsUser.getUserName());
                    wmsUserOTFlag = true;
                    checkIntentExtra(getIntent());
                }
            }
        });

        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                // Every site-code change retries the check, so a later change with a bin code in
                // the intent fetches the bin again.
                siteCode = siteCodeOD;
                checkIntentExtra(getIntent());
            }
        });

        binDetailsViewModel.getBinDetailsLiveData().observe(this, new Observer<BinDetails>() {
            @Override
            public void onChanged(final BinDetails binDetailsOD) {
                binDetails = binDetailsOD;
            }
        });


        // A scanner terminates its input with a newline or tab; treat that as submit
        binCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both the newline and the tab are stripped before the fetch. If only a terminator
                // was entered, for example "\n", the stripped code is empty and the field is
                // reset. That reset sets the text to "", which contains no terminator, so the
                // listener does not loop.
                if(charSequence.toString().contains("\n") || charSequence.toString().contains("\t")) {
                    binCodeET.clearFocus();
                    binCode = binCodeET.getText().toString().replace("\n", "").replace("\t", "");
                    if(binCode!= null && !binCode.isEmpty()) {
                        getBinDetails(binCode);

                    } else {
                        clearBinCodeETandFocus();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // This handles a hardware Enter key. Returning true for Enter consumes the event. Back
        // returns false so that onBackPressed still handles it.
        binCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // The code is read and cleaned the same way as in the text watcher, so
                            // a typed code and a scanned code follow one path.
                            binCode = binCodeET.getText().toString().replace("\n", "").replace("\t", "");
                            binCodeET.clearFocus();
                            if(binCode!= null && !binCode.isEmpty()) {
                                getBinDetails(binCode);
                            } else {
                                clearBinCodeETandFocus();
                            }

                            return true;
                        case KeyEvent.KEYCODE_BACK:
                            return false;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Focus is cleared from whichever view holds it and then given back to the bin field, leaving
     * the field empty and ready for the next scan. This runs after empty input and after either
     * alert button.
     */
    private void clearBinCodeETandFocus() {
        binCodeET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        binCodeET.requestFocus();
    }

    @Override
    public void onClick( View  view ) {
        // The base class handles the click first. The branches below then compare against this
        // screen's own buttons by reference.
        super.onClick(view);
        if(view == binScanButton ) {
            proceedToScanner(scanKey, binCodeKey);
        } else if( view == itemScanButton ) {
            // Both arguments are null here, so neither branch in proceedToScanner matches and only
            // finish() runs.
            proceedToScanner(null, null);
        } else if(view == homeButton) {
            gotoDashboard();
        }
    }

    private void checkIntentExtra(Intent intent) {
        // Acts only once the config, user and site code observers have delivered, because
        // getBinDetails reads the config URL, the user token and the site code.
        if(wmsConfigOTFlag && wmsUserOTFlag && siteCode != null) {
            // The extras are read from getIntent(), which is also the argument every caller
            // passes. A fetch happens only when a bin code is present without an item code.
            binCode = getIntent().getStringExtra(binCodeKey);
            itemCode = getIntent().getStringExtra(itemCodeKey);
            if ( binCode != null && itemCode == null) {
                Toast.makeText(this, "Scanned Bin Code : " + binCode, Toast.LENGTH_LONG).show();
                getBinDetails(binCode);
            }
        }
    }

    private void getBinDetails(String binCode) {
        // Stored bin and item details are cleared before each fetch so that records from a
        // previously scanned bin do not remain.
        binDetailsViewModel.deleteAll();
        itemDetailsViewModel.deleteAll();

        // Example: binCode "A12" yields "...GetBin/?binNo=A12&siteCode=<site>&type=<putaway key>".
        // The code is URL-encoded.
        String apiUrlString = APIConstants.BaseWebAddress
                + wmsConfig.getApiURL()
                + "/WebAPI/api/PutAwayPublic/GetBin/"
                + "?binNo="
                + Uri.encode(binCode)
                + "&siteCode="
                + siteCode.getSiteCode()
                + "&type="
                + getString(R.string.putaway_module_key);

        // A plain GET request. The user's access token goes into the request header because the
        // token flag is set.
        APICallerObject getBinAPICallerObj = new APICallerObject(apiUrlString, "GET");
        getBinAPICallerObj.setHeaderTokenFlag(true);
        getBinAPICallerObj.setHeaderToken(wmsUser.getAccessToken());

        // A new task is created for each request and kept in the field so that the response hook
        // can recognise it.
        getBinDetailsTask = new APICallerTask(getApplicationContext(), this);
        getBinDetailsTask.execute(getBinAPICallerObj);
    }

    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject ) {
        super.processResponseHook(apiCallerTask, respObject);
        // When processResponseString returns false, this method only plays an error beep.
        if(apiCallerTask == getBinDetailsTask){
            if( processResponseString(respObject) ) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);

                    // org.json's isNull is true for a missing key as well as for a JSON null, so
                    // either case shows an empty string instead of throwing.
                    binAvailCapacityTV.setText(respJsonObj.getJSONObject("result").isNull("capacity")?"" : respJsonObj.getJSONObject("result").getString("capacity"));
                    binAssortmentNameTV.setText(respJsonObj.getJSONObject("result").isNull("assortmentName")?"" : respJsonObj.getJSONObject("result").getString("assortmentName"));

                    BinDetails binDetails = new BinDetails();
                    // name, binId, assortmentCode, binHierarchy and binLev are required. If any is
                    // missing, getString throws and the catch shows an alert, although the fields
                    // above have already been updated.
                    binDetails.setBinCode(respJsonObj.getJSONObject("result").getString("name"));
                    binDetails.setBinId(respJsonObj.getJSONObject("result").getString("binId"));
                    binDetails.setBinName(respJsonObj.getJSONObject("result").getString("name"));
                    // Capacity is set only when present. Otherwise the entity keeps whatever
                    // default BinDetails gives it.
                    if(!respJsonObj.getJSONObject("result").isNull("capacity")) {
                        binDetails.setBinCapacity(respJsonObj.getJSONObject("result").getString("capacity"));
                    }
                    // The assortment name follows the same rule as the label above, so the stored
                    // value and the shown value match.
                    binDetails.setBinAssortmentName(respJsonObj.getJSONObject("result").isNull("assortmentName")?""
                            : respJsonObj.getJSONObject("result").getString("assortmentName"));
                    binDetails.setBinAssortmentCode(respJsonObj.getJSONObject("result").getString("assortmentCode"));
                    binDetails.setBinHierarchy(respJsonObj.getJSONObject("result").getString("binHierarchy"));
                    binDetails.setBinLevel(respJsonObj.getJSONObject("result").getString("binLev"));
                    // At this point the bin is fixed for this screen: the bin scan button is
                    // hidden and disabled, and item scanning is enabled.
                    binScanButton.setEnabled(false);
                    binScanButton.setVisibility(View.INVISIBLE);
                    itemScanButton.setEnabled(true);

                    // The item scanner opens only when insert reports success. On failure the
                    // screen stays as it is, with no beep or message.
                    boolean successFlag = binDetailsViewModel.insert(binDetails);

                    if(successFlag) {
                        playSuccessBeep();
                        // The item scanner is asked to return an item code. proceedToScanner then
                        // finishes this activity.
                        proceedToScanner(scanKey, itemCodeKey);
                    }
                } catch (JSONException e) {
                    playErrorBeep();
                    // The exception message is appended to the alert text. Answering the alert
                    // resets the bin field through the dialog response hooks below.
                    showAlertDialog(getApplicationContext(),getString(R.string.alert_title),"Unknown server response\n"+ e.getMessage(),"Ok");
                }
            } else {
                playErrorBeep();
            }
        }
    }

    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        // Whatever the base class does with the positive answer, the bin field is then emptied and
        // focused for a fresh scan.
        super.processDialogPositiveResponse(alert);
        clearBinCodeETandFocus();
    }

    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        // The negative answer is treated the same as the positive one: the bin field is reset so
        // the user can scan again.
        super.processDialogNegativeResponse(alert);
        clearBinCodeETandFocus();
    }

    @Override
    public void onBackPressed() {
        gotoDashboard();
    }

    /**
     * Starts the dashboard and finishes this activity so that it is not left in the back stack.
     */
    private void gotoDashboard( ) {
        Intent dashActivityIntent = new Intent(this,DashActivity.class);
        startActivity(dashActivityIntent);
        finish();
    }

    private void proceedToScanner(String scanKey,String scanReturnKey) {
        // The keys are compared by reference, so only the binCodeKey and itemCodeKey constants
        // select a scanner. finish() runs in every case, including when neither key matches.
        if( scanReturnKey == binCodeKey){
            startActivity(new Intent(this,BinScannerActivity.class).putExtra(scanKey, scanReturnKey));
        } else if( scanReturnKey == itemCodeKey ) {
            startActivity(new Intent(this,ItemScannerActivity.class).putExtra(scanKey, scanReturnKey));
        }
        finish();
    }


}
