/*
 * Lets the user scan or type a bin code and confirm a bin lock in a dialog. It then fetches the
 * bin and its items from the web API, stores them locally and opens the item-scan screen. Config,
 * user and selected site code arrive through LiveData observers and are cached in fields that
 * getBinDetails later reads to build the request. Scanner input is caught both by a text watcher
 * and by a key listener, and both lead to the same confirmation dialog. The dialog callbacks and
 * processResponseHook compare by reference against binLockConfirmationDialog and
 * getBinDetailsTask, so these fields must hold the latest dialog and task.
 */
package com.elvaren.wms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BinCountActivity extends CoreActivity {
    private static final String TAG = "BinCountActivity";

    // DB implementation
    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    SiteCodeViewModel siteCodeViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;
    ItemDetailsViewModel itemDetailsViewModel;
    WMSConfig wmsConfig;
    WMSUser wmsUser;
    SiteCode siteCode;
    BinDetails binDetails;
    List<ItemDetails> itemDetailsList;
    /**
     * Kept so processResponseHook can tell, by reference, this request's reply apart from any
     * other task's reply.
     */
    APICallerTask getBinDetailsTask;
    /**
     * Holds the builder of the bin lock dialog; the dialog callbacks compare against it to decide
     * whether to fetch the bin or only reset the input.
     */
    private AlertDialog.Builder binLockConfirmationDialog;

    // UI Fields
    TextView usernameTV;
    private TextView toolbarTitleTV;
    private ImageButton homeButton;
    private View includedLayoutAppBar;
    EditText binCodeET;

    // Data fields
    private String binCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bin_count);

        setProgressBar(R.id.bca_outer_cl, this);
        initSystem();
    }

    @Override
    public void initSystem() {
        super.initSystem();
        showToast(getApplicationContext(), "Scan bin using scanning device", Toast.LENGTH_LONG);

        // DB implementation
        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        binDetailsViewModel = ViewModelProviders.of(this).get(WMSBinDetailsViewModel.class);
        itemDetailsViewModel = ViewModelProviders.of(this).get(ItemDetailsViewModel.class);

        usernameTV = findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = findViewById(R.id.user_current_tive_tv);
        currentTimeTV.setText("["+getCoreDateTime()+"]");

        includedLayoutAppBar = findViewById(R.id.bca_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorBinCountAccent);
        toolbarTitleTV = includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_bca));
        homeButton = includedLayoutAppBar.findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);

        // Each observer only caches the latest emitted value; nothing here waits for them, so
        // these fields stay null until the first emission.
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(final WMSConfig config) {
                wmsConfig = config;
            }
        });
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser user) {
                wmsUser = user;
                if(wmsUser != null){
                    usernameTV.setText(wmsUser.getUserName());
                }
            }
        });
        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCode) {
                BinCountActivity.this.siteCode = siteCode;
            }
        });

        binCodeET = findViewById(R.id.bca_bin_no_et);

        binCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Scanner input ends with a newline or tab
                if(charSequence.toString().contains("\n") || charSequence.toString().contains("\t")){
                    // Strips every newline and tab from the whole field text, so "B12\n" gives
                    // "B12"; input made only of a terminator gives an empty code, and the field is
                    // reset instead of opening the dialog.
                    binCode = binCodeET.getText().toString().replace("\n","");
                    binCode = binCode.replace("\t","");
                    binCodeET.clearFocus();
                    if(binCode == null || binCode.isEmpty()){
                        clearBinCodeETAndFocus();
                    } else {
                        // The returned builder is stored so processDialogPositiveResponse can
                        // recognise this dialog when the user confirms it.
                        binLockConfirmationDialog = showAlertDialog(getApplicationContext(), getString(R.string.bin_lock_title), getString(R.string.bin_lock_message), getString(R.string.confirm_label),false, getString(R.string.cancel_label));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Handles Enter and Tab sent as key events, on key down only, and runs the same steps as
        // the text watcher; returning true consumes the key so it is not inserted into the field.
        binCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_TAB:
                            binCode = binCodeET.getText().toString().replace("\n","");
                            binCode = binCode.replace("\t","");
                            binCodeET.clearFocus();
                            if(binCode == null || binCode.isEmpty()){
                                clearBinCodeETAndFocus();
                            } else {
                                binLockConfirmationDialog = showAlertDialog(getApplicationContext(), getString(R.string.bin_lock_title), getString(R.string.bin_lock_message), getString(R.string.confirm_label),false, getString(R.string.cancel_label));
                            }

                            return true;
                        default:
                            break;
                    }
                }
                // Other keys and key-up events return false, so the field handles them normally.
                return false;
            }
        });
    }
    /**
     * Both local tables are emptied before the request so that only the newly fetched bin and its
     * items remain afterwards.
     */
    private void getBinDetails(String binCode){
        //CLEAR EXISTING ENTRIES IF ANY
        binDetailsViewModel.deleteAll();
        itemDetailsViewModel.deleteAll();
        // Only the bin code is URL-encoded; the site code and module key are appended as they are.
        // This needs wmsConfig, siteCode and wmsUser to be set already by their observers.
        String apiUrlString = APIConstants.BaseWebAddress+wmsConfig.getApiURL()+"/WebAPI/api/BinCountPublic/GetBin/?binNo="+ Uri.encode(binCode) +"&siteCode="+ siteCode.getSiteCode()+"&type="+getString(R.string.bincount_module_key);
        APICallerObject getBinAPICallerObj = new APICallerObject(apiUrlString, "GET");
        // Sends the user's access token as a request header; the task later reports its reply to
        // processResponseHook on this activity.
        getBinAPICallerObj.setHeaderTokenFlag(true);
        getBinAPICallerObj.setHeaderToken(wmsUser.getAccessToken());
        getBinDetailsTask = new APICallerTask(getApplicationContext(), this);
        getBinDetailsTask.execute(getBinAPICallerObj);
    }
    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);
        // Reacts only to the reply of the bin lookup task.
        if(apiCallerTask == getBinDetailsTask){
            // When processResponseString accepts the reply, the "result" object is mapped into one
            // BinDetails row; otherwise an error beep plays and the input is reset for another
            // scan.
            if(processResponseString(respObject)){
                try {
                    JSONObject respResultJsonObj = new JSONObject(respObject).getJSONObject("result");
                    BinDetails binDetails = new BinDetails();
                    binDetails.setBinCode(binCode.toUpperCase());
                    binDetails.setBinId(respResultJsonObj.getString("binId"));
                    binDetails.setBinName(respResultJsonObj.getString("name"));
                    // getString turns a JSON null into the text "null", so this check leaves
                    // capacity unset for a null value instead of storing that text.
                    if(!respResultJsonObj.getString("capacity").equalsIgnoreCase("null"))
                        binDetails.setBinCapacity(respResultJsonObj.getString("capacity"));
                    binDetails.setBinAssortmentName(respResultJsonObj.getString("assortmentName"));
                    binDetails.setBinAssortmentCode(respResultJsonObj.getString("assortmentCode"));
                    binDetails.setBinHierarchy(respResultJsonObj.getString("binHierarchy"));
                    binDetails.setBinLevel(respResultJsonObj.getString("binLev"));
                    binDetails.setSelectionFlag(true);
                    // Item rows are written only when the bin row was inserted, but the success
                    // beep and the item-scan screen follow in both cases.
                    boolean successFlag = binDetailsViewModel.insert(binDetails);
                    if(successFlag){
                        populateItemDetails(respResultJsonObj);
                    }
                    playSuccessBeep();
                    gotoBinCountItemScan();
                } catch (JSONException e) {
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n"+e.getMessage(),"Ok");
                }
            } else {
                playErrorBeep();
                clearBinCodeETAndFocus();
            }
        }
    }
    private void populateItemDetails(JSONObject respResultJsonObj){
        try {
            // A missing "itemList" aborts all items with a toast, while an empty array just skips
            // the loop.
            JSONArray itemList = respResultJsonObj.getJSONArray("itemList");
            if (itemList.length() > 0) {
                for(int i=0; i<itemList.length(); i++){
                    JSONObject pickListBinItem = itemList.getJSONObject(i);
                    populateItem(pickListBinItem);
                }
            }
        } catch (JSONException e) {
            showToast(getApplicationContext(),"Unknown server response\n"+e.getMessage(), Toast.LENGTH_SHORT);
            Log.e(TAG, "populateItemDetails: Unknown server response\n"+e.getMessage());
        }
    }
    /**
     * Builds one ItemDetails row from an item object; numeric fields arrive as strings parsed with
     * Float.valueOf, so "12.5" becomes 12.5f. A bad field is caught here, so only that item is
     * skipped and the remaining items are still inserted.
     */
    private void populateItem(JSONObject binCountBinItem){
        try {
            ItemDetails currentItem = new ItemDetails();
            currentItem.setItemNo(binCountBinItem.getString("itemId"));
            // Items are tied to the upper-cased scanned bin code, the same value stored as the
            // bin's code, not to the server's binId.
            currentItem.setBinId(binCode.toUpperCase());
            currentItem.setBarCode(binCountBinItem.getString("barCode"));
            currentItem.setItemName(binCountBinItem.getString("itemName"));
            currentItem.setItemManagementMode(binCountBinItem.getString("itemManagementMode"));
            currentItem.setBatchSerialCode(binCountBinItem.getInt("batchSerialCode"));
            currentItem.setBatchSerialNo(binCountBinItem.getString("batchSerialNo"));
            currentItem.setBatchSerialExpDate(binCountBinItem.getString("batchExpDate"));
            currentItem.setScanUnit(Float.valueOf(binCountBinItem.getString("scanUnit")));
            currentItem.setBookQty(Float.valueOf(binCountBinItem.getString("bookQuantity")));
            currentItem.setReservedQty(Float.valueOf(binCountBinItem.getString("reservedQuantity")));
            currentItem.setEffectiveStock(Float.valueOf(binCountBinItem.getString("effectiveStock")));
            itemDetailsViewModel.insert(currentItem);
        } catch (JSONException | NumberFormatException e) {
            showToast(getApplicationContext(),"Unknown server response\n"+e.getMessage(), Toast.LENGTH_SHORT);
            Log.e(TAG, "populateItemDetails: Unknown server response\n"+e.getMessage());
        }
    }
    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);
        // Confirming the bin lock dialog starts the fetch; confirming any other dialog, such as
        // the error alert, just resets the input.
        if(alert == binLockConfirmationDialog){
            getBinDetails(binCode);
        } else {
            clearBinCodeETAndFocus();
        }
    }

    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);
        // Cancelling the bin lock dialog empties both local tables and resets the input.
        if(alert == binLockConfirmationDialog){
            binDetailsViewModel.deleteAll();
            itemDetailsViewModel.deleteAll();
            clearBinCodeETAndFocus();
        } else {
            clearBinCodeETAndFocus();
        }
    }

    /**
     * Clears the text and puts focus back on the bin field so the next scan lands there; clearing
     * the current focus first releases focus held by any other view.
     */
    private void clearBinCodeETAndFocus(){
        binCodeET.setText("");
        if(getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        binCodeET.requestFocus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == homeButton){
            gotoDashboard();
        }
    }
    /**
     * Back does not call super; it always opens the dashboard and finishes this screen.
     */
    @Override
    public void onBackPressed(){
        gotoDashboard();
    }

    private void gotoDashboard(){
        Intent dashIntent = new Intent(this, DashActivity.class);
        startActivity(dashIntent);
        finish();
    }
    /**
     * This screen is not finished here, so going back from item scan returns to it.
     */
    private void gotoBinCountItemScan(){
        Intent binCountItemScanIntent = new Intent(this, BCItemScanActivity.class);
        startActivity(binCountItemScanIntent);
    }
}
