/*
 * Turns a scanned bin code into a GET request, stores the returned bin and its items through the
 * view models, and then opens the item scanner. The config, user and selected site code arrive
 * through LiveData observers that only cache them in fields, and getBinDetails reads those fields,
 * so they must have been delivered before a scan is handled. A scan is detected either by a
 * newline or tab reaching the text field or by an Enter key press. Both paths go through
 * getBinDetails, and the reply is parsed in processResponseHook. Confirming any alert dialog
 * resets the field for the next scan, while Home and Back both go to the dashboard.
 */
package com.elvaren.wms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 1. TAMActivity takes a bin code scanned with the scanning device and requests the bin from the server
 * 2. Upon receiving data from server, the bin and its items are stored and the item scanner is opened
 *
 */



public class TAMActivity extends CoreActivity {

    private static final String TAG = "TAMActivity";

    EditText binCodeET;
    TextView usernameTV;
    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    SiteCodeViewModel siteCodeViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;
    ItemDetailsViewModel itemDetailsViewModel;

    private View includedLayoutAppBar;
    private TextView toolbarTitleTV;
    ImageButton homeButton;


    WMSConfig wmsConfig;
    WMSUser wmsUser;
    SiteCode siteCode;
    BinDetails binDetails;
    List<ItemDetails> itemDetailsList;
    /**
     * Last scanned code with newlines and tabs removed; it is sent in the request and later
     * written into the stored bin and into each item's bin id.
     */
    private String binCode;

    /**
     * Kept so processResponseHook can tell this request's reply apart from other tasks that report
     * to the same hook.
     */
    APICallerTask getBinDetailsTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tam);
        setProgressBar(R.id.tam_outer_cl, this);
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
        itemDetailsViewModel = ViewModelProviders.of(this).get(ItemDetailsViewModel.class);

        usernameTV = (TextView) findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = (TextView) findViewById(R.id.user_current_tive_tv);
        currentTimeTV.setText("["+getCoreDateTime()+"]");

        //setting the toolbar
        includedLayoutAppBar =  findViewById(R.id.tam_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorTakeAwayAccent);
        toolbarTitleTV = (TextView) includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_tam));
        homeButton = (ImageButton) includedLayoutAppBar.findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);

        // These observers only cache values; nothing is started when they arrive.
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(final WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
            }
        });

        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                // The LiveData can deliver null, for example when no user row exists, so the name
                // is only shown for a real user.
                if(wmsUser!=null)
                    usernameTV.setText(wmsUser.getUserName());
            }
        });

        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                siteCode = siteCodeOD;
            }
        });


        binCodeET = (EditText)findViewById(R.id.tam_bin_no_et);
        binCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // The whole field is checked on every change, so the request fires as soon as the
            // terminator arrives; for example "B-12\n" becomes "B-12".
            @Override

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The scanner terminates the bin code with a newline or tab
            if(charSequence.toString().contains("\n") || charSequence.toString().contains("\t")){
                binCode = binCodeET.getText().toString().replace("\n","").replace("\t","");
                binCodeET.clearFocus();
                // A lone terminator leaves an empty code, which just resets the field instead of
                // sending a request.
                if ((binCode == null) || binCode.isEmpty())
                    clearBinCodeETandFocus();
                else
                    getBinDetails(binCode);
            }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // Handles Enter sent as a key event rather than as text.
        binCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Only ACTION_DOWN is acted on, so the matching ACTION_UP does not send a second
                // request.
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        binCode = binCodeET.getText().toString().replace("\n","").replace("\t","");
                        binCodeET.clearFocus();
                        if ((binCode == null) || binCode.isEmpty())
                            clearBinCodeETandFocus();
                        else
                            getBinDetails(binCode);


                    // Returning true consumes Enter, so the field does not also handle the key and
                    // insert a newline.
                    return true;}
                return false;
            }
        });



    }


    /**
     * Empties the field, drops focus from whichever view holds it and gives it back to the field,
     * so the next scan lands there.
     */
    private void clearBinCodeETandFocus(){
        binCodeET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        binCodeET.requestFocus();
    }


    private void getBinDetails(String binCode){

        // Earlier bins and items are deleted before each request, even if the request later fails,
        // so at most the latest bin's data stays stored.
        binDetailsViewModel.deleteAll();
        itemDetailsViewModel.deleteAll();
        // Only the bin code is percent-encoded by Uri.encode; for example "A 1/2" is sent as
        // "A%201%2F2". The site code and module key are appended as they are.
        String apiUrlString = APIConstants.BaseWebAddress+wmsConfig.getApiURL()+"/WebAPI/api/takeawaypublic/GetBin"+
                "/?binNo="+Uri.encode(binCode)+"&siteCode="+siteCode.getSiteCode()+
                "&type="+getString(R.string.takeaway_module_key);


        APICallerObject getBinAPICallerObj = new APICallerObject(apiUrlString,"GET");
        // The flag makes the task send the user's access token as a header.
        getBinAPICallerObj.setHeaderTokenFlag(true);
        getBinAPICallerObj.setHeaderToken(wmsUser.getAccessToken());

        getBinDetailsTask = new APICallerTask(getApplicationContext(),this);
        getBinDetailsTask.execute(getBinAPICallerObj);

    }

    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);


        // Replies from other tasks started with this activity are passed over here.
        if(apiCallerTask == getBinDetailsTask) {

            // When processResponseString rejects the reply, only an error beep is played here.
            if (processResponseString(respObject)) {

                try {


                    // A reply without a "result" object, or missing any key read by getString
                    // below, raises JSONException and shows the alert.
                    JSONObject respResultJsonObj = new JSONObject(respObject).getJSONObject("result");

                    BinDetails binDetails = new BinDetails();
                    binDetails.setBinCode(binCode);
                    binDetails.setBinId(respResultJsonObj.getString("binId"));
                    binDetails.setBinName(respResultJsonObj.getString("name"));
                    // For a JSON null, getString returns the text "null", so capacity is left
                    // unset rather than stored as that word.
                    if(!respResultJsonObj.getString("capacity").equalsIgnoreCase("null"))
                        binDetails.setBinCapacity(respResultJsonObj.getString("capacity"));
                    binDetails.setBinAssortmentName(respResultJsonObj.getString("assortmentName"));
                    binDetails.setBinAssortmentCode(respResultJsonObj.getString("assortmentCode"));
                    binDetails.setBinHierarchy(respResultJsonObj.getString("binHierarchy"));
                    binDetails.setBinLevel(respResultJsonObj.getString("binLev"));
                    binDetails.setSelectionFlag(true);

                    // Items are read only when the bin insert reports success, but the success
                    // beep below plays whether or not it did.
                    boolean successFlag = binDetailsViewModel.insert(binDetails);
                    if(successFlag)
                        populateItemDetails(respResultJsonObj);


                    playSuccessBeep();



                } catch (JSONException e) {
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(),getString(R.string.alert_title),"Unknown server response\n" + e.getMessage(),
                            "Ok");
                }
            }
            else{
                playErrorBeep();
            }
        }

    }

    /**
     * Inserts every entry of "itemList" and opens the scanner, or deletes the just-stored bin and
     * shows an alert when the list is empty, so no bin stays stored without items. If "itemList"
     * itself is missing, the alert is shown and the bin row stays.
     */
    private void populateItemDetails(JSONObject respResultJsonObj){

        try {
            JSONArray itemList = respResultJsonObj.getJSONArray("itemList");
            if(itemList.length() > 0) {
                for (int i = 0; i < itemList.length(); i++) {
                    JSONObject pickListBinItem = itemList.getJSONObject(i);
                    populateItem(pickListBinItem);
                }
                // Runs even if some items failed, because populateItem catches its own errors.
                proceedToItemScanner();
            }
            else {
                binDetailsViewModel.deleteAll();
                showAlertDialog(getApplicationContext(), null, getString(R.string.no_item_found_in_bin), getString(R.string.ok_label));
            }

        } catch (JSONException e) {
            showAlertDialog(getApplicationContext(),getString(R.string.alert_title),
                    "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
        }

    }

    /**
     * Stores one item. A bad field shows an alert and skips only this item, and the loop in
     * populateItemDetails goes on with the rest.
     */
    private void populateItem(JSONObject pickListBinItem){
        try {

            ItemDetails currentItem = new ItemDetails();
            currentItem.setItemNo(pickListBinItem.getString("itemId"));
            // The item is tied to the scanned code, not to the binId from the server.
            currentItem.setBinId(binCode);

            /**
             NOTE barCode will hold item scan code
             */

            currentItem.setBarCode(pickListBinItem.getString("barCode"));


            currentItem.setItemName(pickListBinItem.getString("itemName"));
            // The quantities arrive as strings; for example "2.5" becomes 2.5f, while a value that
            // is not a number throws NumberFormatException, which is caught below.
            currentItem.setScanUnit(Float.valueOf(pickListBinItem.getString("scanUnit")));
            currentItem.setItemAvailableQty(Float.valueOf(pickListBinItem.getString("effectiveStock")));
            currentItem.setItemManagementMode(pickListBinItem.getString("itemManagementMode"));
            currentItem.setBatchSerialNo(pickListBinItem.getString("batchSerialNo"));
            // getInt also accepts a numeric string such as "7".
            currentItem.setBatchSerialCode(pickListBinItem.getInt("batchSerialCode"));
            currentItem.setBatchSerialExpDate(pickListBinItem.getString("batchExpDate"));
            currentItem.setSelectionFlag(true);


            itemDetailsViewModel.insert(currentItem);
        } catch (JSONException | NumberFormatException e) {
            showAlertDialog(getApplicationContext(),getString(R.string.alert_title),
                    "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    @Override
    public void processFailureHook(APICallerTask apiCallerTask) {
        super.processFailureHook(apiCallerTask);
    }

    /**
     * Every confirmed dialog, whether a server error or "no item found", clears the field and
     * refocuses it for a new scan.
     */
    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);
        clearBinCodeETandFocus();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == homeButton) {
            gotoDashboard();
        }
    }

    /**
     * Back always goes to the dashboard and closes this screen instead of returning to the
     * previous one.
     */
    @Override
    public void onBackPressed(){
        gotoDashboard();
    }

    /**
     * Finishing here means Back from the item scanner does not return to this screen.
     */
    private void proceedToItemScanner(){
        startActivity(new Intent(TAMActivity.this, TAMItemScanActivity.class));
        finish();
    }

    private void gotoDashboard(){
        startActivity(new Intent(TAMActivity.this, DashActivity.class));
        finish();
    }
}
