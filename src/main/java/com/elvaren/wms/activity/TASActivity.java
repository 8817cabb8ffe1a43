/*
 * Runs the take-away lookup screen as a chain of callbacks. Three LiveData observers fill in
 * config, user and site, and whichever of them arrives last triggers the one-time bin group
 * request. A scanner terminator or the Enter key sends the item lookup, and processResponseHook
 * routes each answer by comparing the calling task with the two stored task references. Proceeding
 * checks the quantity, replaces every stored item with the looked-up one and passes the chosen bin
 * group code to the bin scan screen. Confirming a dialog resets either the quantity field or the
 * item field, depending on which dialog it was.
 */
package com.elvaren.wms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Take-away, suggestive ("single mode") entry screen.
 * 1. TASActivity takes an item code scanned with the scanning device and requests the item from the server
 * 2. The user enters the quantity to take away and picks a bin group (the site's groups come from the server)
 * 3. The item is stored as the selected item with the requested quantity and the bin suggestion screen is opened
 */
public class TASActivity extends CoreActivity {

    private static final String TAG = "TASActivity";

    EditText itemCodeET;
    EditText qtyET;
    TextView itemNameTV;
    TextView availableQtyTV;
    Spinner binGroupSpin;
    Button proceedButton;
    TextView usernameTV;

    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    SiteCodeViewModel siteCodeViewModel;
    ItemDetailsViewModel itemDetailsViewModel;

    private View includedLayoutAppBar;
    private TextView toolbarTitleTV;
    ImageButton homeButton;

    /**
     * Filled in by the LiveData observers; both request builders read the API address, the access
     * token and the site code from these three objects.
     */
    WMSConfig wmsConfig;
    WMSUser wmsUser;
    SiteCode siteCode;
    /**
     * The item of the last successful lookup. It is stored as the selected item only when the
     * user proceeds.
     */
    ItemDetails itemDetails;
    /**
     * The code from the last terminated scan or Enter press, with newlines and tabs stripped. A
     * successful lookup writes it back into the field.
     */
    private String itemCode;

    /**
     * Names shown in the bin group spinner and their codes at the same positions. Position 0 is
     * code 0, which the bin suggestion screen sends as "any group".
     */
    private List<String> binGroupNameList = new ArrayList<>();
    /**
     * Parallel to binGroupNameList: server groups are appended to both in the same order, so a
     * spinner position indexes the matching code here.
     */
    private List<Integer> binGroupCodeList = new ArrayList<>();
    private ArrayAdapter<String> binGroupAdapter;

    /**
     * Each flag turns true the first time its LiveData delivers a non-null value and is never
     * reset, so later updates only replace the stored object.
     */
    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    private boolean siteCodeOTFlag = false;
    /**
     * The bin groups are requested once, when config, user and site have all arrived.
     */
    private boolean binGroupRequestFlag = false;

    /**
     * Kept so that processDialogPositiveResponse can tell, by identity, whether the confirmed
     * dialog was a quantity error.
     */
    private AlertDialog.Builder qtyErrorDialog;

    /**
     * Compared by identity in processResponseHook. Each new lookup replaces this reference, so an
     * answer from an earlier lookup task matches neither field and is skipped.
     */
    APICallerTask getItemDetailsTask;
    APICallerTask getBinGroupTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tas);
        setProgressBar(R.id.tas_outer_cl, this);
        // Runs after setContentView, because initSystem looks up views in that layout.
        initSystem();
    }

    @Override
    public void initSystem() {
        super.initSystem();
        showToast(getApplicationContext(), "Scan item using scanning device", Toast.LENGTH_LONG);
        // ViewModelProviders.of(this) scopes each view model to this activity.
        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        itemDetailsViewModel = ViewModelProviders.of(this).get(ItemDetailsViewModel.class);

        usernameTV = (TextView) findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = (TextView) findViewById(R.id.user_current_tive_tv);
        // Set once at start-up; nothing here refreshes it.
        currentTimeTV.setText("[" + getCoreDateTime() + "]");

        //setting the toolbar
        includedLayoutAppBar = findViewById(R.id.tas_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorTakeAwayAccent);
        toolbarTitleTV = (TextView) includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_tas));
        homeButton = (ImageButton) includedLayoutAppBar.findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);

        itemCodeET = (EditText) findViewById(R.id.tas_item_code_et);
        // When the field regains focus its whole text is selected, so the next scanned characters
        // replace the old code instead of being appended to it.
        itemCodeET.setSelectAllOnFocus(true);
        itemNameTV = (TextView) findViewById(R.id.tas_item_name_tv);
        availableQtyTV = (TextView) findViewById(R.id.tas_available_qty_tv);
        qtyET = (EditText) findViewById(R.id.tas_qty_et);
        binGroupSpin = (Spinner) findViewById(R.id.tas_bin_group_spin);
        proceedButton = (Button) findViewById(R.id.tas_proceed_btn);
        proceedButton.setOnClickListener(this);
        // Enabled once an item lookup succeeds.
        proceedButton.setEnabled(false);

        binGroupNameList.add(getString(R.string.tas_all_bin_groups_label));
        binGroupCodeList.add(0);
        // This ArrayAdapter uses binGroupNameList itself as its data, so appending names and
        // calling notifyDataSetChanged is enough to update the spinner.
        binGroupAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, binGroupNameList);
        binGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binGroupSpin.setAdapter(binGroupAdapter);

        // All three observers set their object and flag, then call getBinGroups. Only the call
        // that completes the set sends the request, so the order in which config, user and site
        // arrive does not matter.
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(final WMSConfig wmsConfigOD) {
                if (wmsConfigOD != null) {
                    wmsConfig = wmsConfigOD;
                    wmsConfigOTFlag = true;
                    getBinGroups();
                }
            }
        });

        // Besides enabling the bin group request, this shows the user name. A later user update
        // replaces wmsUser, and with it the token used by later requests.
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                if (wmsUserOD != null) {
                    wmsUser = wmsUserOD;
                    wmsUserOTFlag = true;
                    usernameTV.setText(wmsUser.getUserName());
                    getBinGroups();
                }
            }
        });

        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                if (siteCodeOD != null) {
                    siteCode = siteCodeOD;
                    siteCodeOTFlag = true;
                    getBinGroups();
                }
            }
        });

        itemCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The scanner terminates the item code with a newline or tab
                if (charSequence.toString().contains("\n") || charSequence.toString().contains("\t")) {
                    // The watcher fires on every change. For example, a scan typing "ITM1\n"
                    // matches at the final newline, and itemCode becomes "ITM1".
                    itemCode = itemCodeET.getText().toString().replace("\n", "").replace("\t", "");
                    itemCodeET.clearFocus();
                    // A bare terminator leaves an empty code. It clears and refocuses the field
                    // instead of sending a lookup.
                    if ((itemCode == null) || itemCode.isEmpty())
                        clearItemCodeETandFocus();
                    else
                        getItemDetails(itemCode);
                } else if (itemDetails != null) {
                    // Changed by hand without a terminator: the looked-up item no longer matches the field.
                    itemDetails = null;
                    proceedButton.setEnabled(false);
                    itemNameTV.setText("");
                    availableQtyTV.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Handles the Enter key the same way as a scanner terminator. Returning true consumes the
        // key-down, so the field does not act on it itself.
        itemCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        itemCode = itemCodeET.getText().toString().replace("\n", "").replace("\t", "");
                        itemCodeET.clearFocus();
                        if ((itemCode == null) || itemCode.isEmpty())
                            clearItemCodeETandFocus();
                        else
                            getItemDetails(itemCode);
                        return true;
                    }
                // Other keys and key-up events fall through to the field's normal handling.
                return false;
            }
        });
    }

    private void clearItemCodeETandFocus() {
        // setText fires the item code watcher. If an item is looked up, that drops it and disables
        // proceed.
        itemCodeET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        itemCodeET.requestFocus();
    }

    private void clearQtyETandFocus() {
        qtyET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        qtyET.requestFocus();
    }

    /**
     * Example request: BaseWebAddress + apiURL + "/WebAPI/api/takeawaypublic/getbingroup/?siteCode=" + site.
     */
    private void getBinGroups() {
        // The request flag is set before sending, so every later observer call returns here
        // without sending another request.
        if (wmsConfigOTFlag && wmsUserOTFlag && siteCodeOTFlag && !binGroupRequestFlag) {
            binGroupRequestFlag = true;
            String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/takeawaypublic/getbingroup" +
                    "/?siteCode=" + siteCode.getSiteCode();

            APICallerObject getBinGroupAPICallerObj = new APICallerObject(apiUrlString, "GET");
            getBinGroupAPICallerObj.setHeaderTokenFlag(true);
            getBinGroupAPICallerObj.setHeaderToken(wmsUser.getAccessToken());

            // The task reference is stored so processResponseHook can tell which request answered.
            getBinGroupTask = new APICallerTask(getApplicationContext(), this);
            getBinGroupTask.execute(getBinGroupAPICallerObj);
        }
    }

    /**
     * The previous item is dropped before the request is sent, so a failed or rejected lookup
     * leaves nothing to proceed with. Example request: BaseWebAddress + apiURL +
     * "/WebAPI/api/takeawaypublic/getitem/?Code=ITM1&siteCode=" + site.
     */
    private void getItemDetails(String itemCode) {
        itemDetails = null;
        proceedButton.setEnabled(false);
        itemNameTV.setText("");
        availableQtyTV.setText("");
        // Uri.encode keeps characters such as & or spaces from breaking the query, so "A&B" is
        // sent as "A%26B".
        String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/takeawaypublic/getitem" +
                "/?Code=" + Uri.encode(itemCode) + "&siteCode=" + siteCode.getSiteCode();

        APICallerObject getItemAPICallerObj = new APICallerObject(apiUrlString, "GET");
        getItemAPICallerObj.setHeaderTokenFlag(true);
        getItemAPICallerObj.setHeaderToken(wmsUser.getAccessToken());

        getItemDetailsTask = new APICallerTask(getApplicationContext(), this);
        getItemDetailsTask.execute(getItemAPICallerObj);
    }

    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);

        // The answer is routed by task identity. An answer from neither stored task falls through
        // both branches.
        if (apiCallerTask == getItemDetailsTask) {
            if (processResponseString(respObject)) {
                try {
                    // Fields are read from the "result" object of the JSON body, and only after
                    // processResponseString has accepted the response.
                    JSONObject respResultJsonObj = new JSONObject(respObject).getJSONObject("result");

                    ItemDetails currentItem = new ItemDetails();
                    currentItem.setItemNo(respResultJsonObj.getString("itemNo"));
                    currentItem.setItemName(respResultJsonObj.getString("itemName"));
                    currentItem.setItemDesc(respResultJsonObj.getString("itemDesc"));
                    currentItem.setBarCode(respResultJsonObj.getString("barCode"));
                    currentItem.setItemManagementMode(respResultJsonObj.getString("itemManagementMode"));
                    // Numbers are read as strings and then parsed. A missing key throws
                    // JSONException and non-numeric text throws NumberFormatException; the catch
                    // below handles both.
                    currentItem.setScanUnit(Float.valueOf(respResultJsonObj.getString("scanUnit")));
                    currentItem.setEffectiveStock(Float.valueOf(respResultJsonObj.getString("effectiveStock")));
                    // Keep the code without its terminator; the next scan replaces the whole field.
                    itemCodeET.setText(itemCode);
                    // Assigned only after setText: the watcher runs inside setText and would drop
                    // an item already assigned here. While itemDetails is still null, that watcher
                    // call does nothing.
                    itemDetails = currentItem;

                    itemNameTV.setText(itemDetails.getItemName());
                    // "5.0" is shown as "5", a fractional quantity as it is.
                    String availableQty = checkIfFloat(String.valueOf(itemDetails.getEffectiveStock())) ?
                            String.valueOf(itemDetails.getEffectiveStock()) :
                            String.valueOf(itemDetails.getEffectiveStock()).replaceAll("\\.[0]+$", "");
                    availableQtyTV.setText(availableQty);
                    // Proceed becomes usable only from this point, after the item has been parsed
                    // and displayed.
                    proceedButton.setEnabled(true);
                    playSuccessBeep();
                    // Focus moves to the quantity field, so the user types the quantity next.
                    qtyET.requestFocus();

                } catch (JSONException | NumberFormatException e) {
                    // This dialog is not the quantity error dialog, so its confirmation clears the
                    // item field for a new scan.
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(),
                            getString(R.string.ok_label));
                }
            } else {
                // A rejected lookup only beeps here. The item stays cleared and proceed stays
                // disabled.
                playErrorBeep();
            }
        } else if (apiCallerTask == getBinGroupTask) {
            if (processResponseString(respObject)) {
                try {
                    // Each entry's code and name are appended at the same index. For example, a
                    // first entry {binGroupCode 3, binGroupName "Cold"} lands at spinner position
                    // 1 with code 3.
                    JSONArray binGroupList = new JSONObject(respObject).getJSONObject("result").getJSONArray("binGroupList");
                    for (int i = 0; i < binGroupList.length(); i++) {
                        JSONObject binGroup = binGroupList.getJSONObject(i);
                        binGroupCodeList.add(binGroup.getInt("binGroupCode"));
                        binGroupNameList.add(binGroup.getString("binGroupName"));
                    }
                    binGroupAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed bin group answer shows an alert without a beep. The spinner
                    // keeps the groups added before the error.
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(),
                            getString(R.string.ok_label));
                }
            }
        }
    }

    /**
     * The looked-up item becomes the only stored item: requested quantity as pending, nothing
     * reserved or scanned yet. The quantity must be above zero and a multiple of the scan unit.
     */
    private void proceedToBinScanner() {
        // Proceed is disabled while no item is set; this also guards direct calls.
        if (itemDetails == null)
            return;
        String qtyStr = qtyET.getText().toString().trim();
        // A blank or non-numeric entry becomes 0. For example, "abc" fails to parse, stays 0 and
        // is rejected by the next check.
        float qty = 0;
        try {
            qty = Float.valueOf(qtyStr);
        } catch (NumberFormatException e) {
            qty = 0;
        }
        // Rejects zero and negative quantities, such as "-2".
        if (qty <= 0) {
            playErrorBeep();
            qtyErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                    getString(R.string.valid_qty_error_msg), getString(R.string.ok_label));
            return;
        }
        // The typed text, not the parsed float, is compared with the scan unit's string form.
        if (!checkIfMultiple(qtyStr, String.valueOf(itemDetails.getScanUnit()))) {
            playErrorBeep();
            qtyErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                    getString(R.string.qty_scan_unit_multiple_error_msg), getString(R.string.ok_label));
            return;
        }

        itemDetails.setItemPendingQty(qty);
        itemDetails.setReservedQty(0);
        itemDetails.setItemQty(0);
        itemDetails.setSelectionFlag(true);

        // deleteAll runs before insert, so the item just looked up is the only stored item.
        itemDetailsViewModel.deleteAll();
        // If the insert reports failure, the screen stays open and shows no message.
        boolean successFlag = itemDetailsViewModel.insert(itemDetails);
        if (successFlag) {
            // Reads the code at the spinner's position. Position 0, the label added in initSystem,
            // gives code 0.
            int binGroupCode = binGroupCodeList.get(binGroupSpin.getSelectedItemPosition());
            startActivity(new Intent(TASActivity.this, TASBinScanActivity.class).putExtra("binGroup", binGroupCode));
            // finish removes this screen, so going back from the bin scan screen does not return
            // here.
            finish();
        }
    }

    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        // The base handling runs first; this class then only resets a field.
        super.processDialogPositiveResponse(alert);
        // A quantity error resets the quantity field; any other dialog resets the item field for
        // the next scan.
        if (alert == qtyErrorDialog)
            clearQtyETandFocus();
        else
            clearItemCodeETandFocus();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Views are told apart by identity with the stored button references.
        if (view == homeButton) {
            gotoDashboard();
        } else if (view == proceedButton) {
            proceedToBinScanner();
        }
    }

    /**
     * Back always goes to the dashboard and closes this screen.
     */
    @Override
    public void onBackPressed() {
        gotoDashboard();
    }

    /**
     * Opens the dashboard and closes this screen; both the home button and Back use it.
     */
    private void gotoDashboard() {
        startActivity(new Intent(TASActivity.this, DashActivity.class));
        finish();
    }
}
