/*
 * Shows the bins of one selected pick list and lets the operator choose a bin, by scanning its
 * code or tapping it, before moving on to PLItemScanActivity. On start it empties the local bin
 * and item tables, then waits until the config, user, site code and selected pick list LiveData
 * have each delivered a non-null value. The observer that completes that set sends a GET for the
 * pick list details. processResponseHook parses the reply and inserts each bin through
 * WMSBinDetailsViewModel, and the getAllPickedBin observer refills the list and the
 * pending-quantity total. Choosing an unlocked bin sets its selection flag, saves it and starts
 * the scan screen; back and home each ask for confirmation, and only back also clears the selected
 * pick list and both tables.
 */
package com.elvaren.wms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.BinListAdapter;
import com.elvaren.wms.core.wms.adapter.listener.ItemClickListener;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.PickList;
import com.elvaren.wms.core.wms.db.entity.PickList_Value;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.PickListValueViewModel;
import com.elvaren.wms.core.wms.vm.PickListViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickListDetailsActivity extends CoreActivity {
    private static final String TAG = "PickListDetailsActivity";

    PickListViewModel pickListViewModel;
    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    PickListValueViewModel pickListValueViewModel;
    SiteCodeViewModel siteCodeViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;
    ItemDetailsViewModel itemDetailsViewModel;

    /**
     * processResponseHook tells callbacks apart by comparing against these references. Each
     * request overwrites its field, so only the latest task of each kind is recognised.
     */
    private APICallerTask getPickListDetailsAPITask, getPickListitemImageAPITask;

    /**
     * Each flag becomes true the first time its LiveData delivers a non-null value, and nothing
     * here sets it back to false. getPickedListDetails sends its request only once all four are
     * true.
     */
    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    private boolean siteCodeOTFlag = false;
    private boolean pickListOTFlag = false;

    WMSConfig wmsConfig;
    WMSUser wmsUser;
    SiteCode siteCode;
    PickList selectedPickList;
    /**
     * Only replaced by non-null emissions, so it stays null until the first value arrives. The URL
     * builder allows that case, but gotoPLItemScanActivity dereferences it.
     */
    private PickList_Value pickList_value;

    View includedLayoutAppBar;
    TextView toolbarTitleTV;
    ImageButton homeButton;

    TextView usernameTV;

    private TextView pickListNoTV, pendingQtyTV;

    private EditText binCodeET;
    private RecyclerView binRecyclerView;

    private ItemClickListener listener;
    private BinListAdapter binListAdapter;

    /**
     * The latest list delivered by the bin observer. It is null until that observer first fires,
     * and getBinFromList iterates over it.
     */
    List<BinDetails> binDetailsList;

    /**
     * The last chosen bin code. It is shared by the list tap, the scan handlers and the
     * confirmation dialog, which looks the bin up again by this value.
     */
    private String binCode;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_details);
        hideOnScreenKeyboard();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setProgressBar(R.id.plda_outer_cl, this);

        initSystem();
    }

    @Override
    public void initSystem() {
        super.initSystem();


        // The bin and item tables are emptied right after the view models are obtained and before
        // any observer is attached. This keeps rows from an earlier pick list out of the list and
        // out of the pending total.
        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        binDetailsViewModel = ViewModelProviders.of(this).get(WMSBinDetailsViewModel.class);
        itemDetailsViewModel = ViewModelProviders.of(this).get(ItemDetailsViewModel.class);
        pickListViewModel = ViewModelProviders.of(this).get(PickListViewModel.class);
        pickListValueViewModel = ViewModelProviders.of(this).get(PickListValueViewModel.class);

        /* need to clean up bin and scanned item table if any data present */
        binDetailsViewModel.deleteAll();
        itemDetailsViewModel.deleteAll();


        includedLayoutAppBar = findViewById(R.id.plda_toolbar_include);
        includedLayoutAppBar.setBackgroundResource(R.color.colorPickListPrimary);
        toolbarTitleTV = includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.pick_list_details_toolbar_title));
        homeButton = includedLayoutAppBar.findViewById(R.id.btn_home);

        usernameTV = findViewById(R.id.user_info_name_tv);

        TextView currentTimeTV = findViewById(R.id.user_current_tive_tv);

        currentTimeTV.setText(("[" + getCoreDateTime() + "]"));

        pickListNoTV = findViewById(R.id.pick_list_bar_no_tv);
        pendingQtyTV = findViewById(R.id.pick_list_bar_pending_qty_tv);

        binCodeET = findViewById(R.id.plda_bin_no_et);
        binRecyclerView = findViewById(R.id.plda_bin_list_rv);

        /* handles taps on a bin in the displayed list */
        listener = new ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView.ViewHolder viewHolder, Object object, int position) {

                // Tapping differs from scanning: a tapped unlocked bin first goes through a
                // confirmation dialog, while a scanned one navigates straight away. Locked bins
                // are refused on both paths.
                BinDetails selectedBin = (BinDetails) object;

                if (selectedBin != null) {
                    if (!selectedBin.isLocked()) {
                        binCode = selectedBin.getBinCode();
                        binSelectionConfirmDialog();
                    } else {
                        showAlertDialog(getApplicationContext(), "Error!", "Bin is locked, please scan another bin.", getString(R.string.ok_label));
                    }
                } else {
                    showAlertDialog(getApplicationContext(), "Error!", "Bin not found in pick list, please scan another bin.", getString(R.string.ok_label));
                }
            }
        };

        // The adapter reports taps to the listener above; its rows are set later by the bin
        // observer.
        binListAdapter = new BinListAdapter(this, listener);
        binRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binRecyclerView.setItemAnimator(new DefaultItemAnimator());
        binRecyclerView.setAdapter(binListAdapter);

        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
                if (wmsConfig != null) {
                    wmsConfigOTFlag = true;
                    getPickedListDetails();
                }
            }
        });
        pickListValueViewModel.getSelectPickListMode().observe(this, new Observer<PickList_Value>() {
            @Override
            public void onChanged(PickList_Value pickList_valueMode) {
                if (pickList_valueMode!= null) {
                    pickList_value = pickList_valueMode;
                }
            }
        });
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                if (wmsUser != null) {
                    usernameTV.setText(wmsUser.getUserName());
                    wmsUserOTFlag = true;
                    getPickedListDetails();
                }

            }
        });

        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                siteCode = siteCodeOD;
                if (siteCode != null) {
                    siteCodeOTFlag = true;
                    getPickedListDetails();
                }
            }
        });

        pickListViewModel.getSelectedPickList().observe(this, new Observer<PickList>() {
            @Override
            public void onChanged(final PickList pickListOD) {
                selectedPickList = pickListOD;
                if (selectedPickList != null) {
                    pickListNoTV.setText(selectedPickList.getPickListNo());
                    pickListOTFlag = true;
                    getPickedListDetails();
                }
            }
        });

        /* this is to set bin details and the total pending quantity */
        binDetailsViewModel.getAllPickedBin().observe(this, new Observer<List<BinDetails>>() {
            // Each emission replaces both the adapter contents and the stored list. The total
            // pending quantity is then recomputed from scratch.
            @Override
            public void onChanged(List<BinDetails> binDetailsListOD) {
                binDetailsList = binDetailsListOD;
                binListAdapter.setBinDetails(binDetailsList, null);

                // A null or empty list leaves the sum at 0.0. Summing in float keeps fractional
                // quantities such as 2.5.
                float binTotalPendingQty = 0;

                if (binDetailsList != null) {
                    for (BinDetails binDetails : binDetailsList) {
                        binTotalPendingQty += binDetails.getBinPendingQty();
                    }
                }


                // When CoreActivity.checkIfFloat accepts the text, it is shown unchanged.
                // Otherwise the regex removes a dot followed by a 0 (or a literal ?), so bins with
                // 3 and 9 pending give "12.0", which displays as 12.
                if (CoreActivity.checkIfFloat(String.valueOf(binTotalPendingQty))) {
                    pendingQtyTV.setText(String.valueOf(binTotalPendingQty));
                } else {
                    pendingQtyTV.setText(String.valueOf(binTotalPendingQty).replaceAll("\\.[0?]", ""));
                }
            }
        });

        binCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // This runs on every edit, but it only acts once the text contains a newline or
                // tab. Ordinary typing therefore does nothing until one of those characters
                // arrives.
                if (charSequence.toString().contains("\n") || charSequence.toString().contains("\t")) {
                    // Both separators are stripped before the lookup, so "B-01\n" is matched as
                    // "B-01".
                    binCode = binCodeET.getText().toString().replace("\t", "").replace("\n", "");

                    /* for removing focus on EditText */
                    binCodeET.clearFocus();

                    //check if bin code is empty
                    if (binCode != null && !binCode.isEmpty()) {
                        /* bin selection from the displayed list */

                        BinDetails selectedBin = getBinFromList(binCode);

                        // A scan that matches no bin, or a locked bin, plays the error beep and
                        // shows an alert. The bin code stays in the field until an alert button
                        // resets it through processDialogPositiveResponse.
                        if (selectedBin != null) {
                            if (!selectedBin.isLocked()) {
                                playSuccessBeep();

                                // The flag is saved through update before navigating. The scan
                                // screen receives only pick list, site and connection values as
                                // extras, not the bin itself.
                                selectedBin.setSelectionFlag(true);

                                binDetailsViewModel.update(selectedBin);

                                gotoPLItemScanActivity();
                            } else {
                                playErrorBeep();
                                showAlertDialog(getApplicationContext(), "Error!", "Bin is locked, please scan another bin.", getString(R.string.ok_label));
                            }
                        } else {
                            playErrorBeep();
                            showAlertDialog(getApplicationContext(), "Error!", "Bin not found in pick list, please scan another bin.", getString(R.string.ok_label));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Handles a hardware Enter key with the same lookup as the text watcher. Returning true
        // consumes the Enter key-down so the EditText does not handle it further; any other key
        // returns false and gets default handling.
        binCodeET.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    binCode = binCodeET.getText().toString().replace("\t", "").replace("\n", "");

                    /* for removing focus on EditText */
                    binCodeET.clearFocus();

                    //check if bin code is empty
                    if (binCode != null && !binCode.isEmpty()) {
                        /* bin selection from the displayed list */

                        BinDetails selectedBin = getBinFromList(binCode);

                        if (selectedBin != null) {
                            if (!selectedBin.isLocked()) {
                                playSuccessBeep();

                                selectedBin.setSelectionFlag(true);

                                binDetailsViewModel.update(selectedBin);

                                gotoPLItemScanActivity();
                            } else {
                                playErrorBeep();
                                showAlertDialog(getApplicationContext(), "Error!", "Bin is locked, please scan another bin.", getString(R.string.ok_label));
                            }
                        } else {
                            playErrorBeep();
                            showAlertDialog(getApplicationContext(), "Error!", "Bin not found in pick list, please scan another bin.", getString(R.string.ok_label));
                        }

                    }
                    return true;
                }
                return false;
            }
        });


        homeButton.setOnClickListener(this);

    }

    /**
     * A case-insensitive linear search that returns the first bin whose code matches, or null when
     * none does. It relies on binDetailsList having already been delivered by the bin observer.
     */
    private BinDetails getBinFromList(String binCode) {
        for(BinDetails eachBin : binDetailsList) {
            if(eachBin.getBinCode().equalsIgnoreCase(binCode)) {
                return eachBin;
            }
        }

        return null;
    }


    private void getPickedListDetails() {
        // Because the flags stay true, every later non-null emission from any of the four sources
        // sends another request. pickList_value is not part of this guard: if it has not arrived
        // yet, the string concatenation puts "null" into showImage.
        if (wmsConfigOTFlag && wmsUserOTFlag && siteCodeOTFlag && pickListOTFlag) {
            String apiUrlString = APIConstants.BaseWebAddress +
                    wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/GetPickListDetail_New/?" +
                    "siteCode=" + siteCode.getSiteCode() + "&" +
                    "pickListId=" + selectedPickList.getPickListId() + "&" +
                    "showImage=" + (pickList_value != null ? pickList_value.getShowItemImage() : null);


            // The access token from the logged-in user goes into the request header. The task is
            // given this activity, so the reply comes back to processResponseHook, where the
            // stored task reference identifies it.
            APICallerObject getPickListDetailsAPICallerObj = new APICallerObject(apiUrlString, "GET");
            getPickListDetailsAPICallerObj.setHeaderTokenFlag(true);
            getPickListDetailsAPICallerObj.setHeaderToken(wmsUser.getAccessToken());

            getPickListDetailsAPITask = new APICallerTask(getApplicationContext(), this);
            getPickListDetailsAPITask.execute(getPickListDetailsAPICallerObj);
        }
    }

    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);
        // Tasks are matched by identity, not by URL. A reply from an older details task whose
        // field has since been overwritten falls through to the final else branch.
        if (apiCallerTask == getPickListDetailsAPITask) {
            // CoreActivity.processResponseString decides whether the body is usable. When it
            // rejects the body, only the input field is reset.
            if (processResponseString(respObject)) {
                try {

                    JSONObject respJsonObj = new JSONObject(respObject);

                    populatePickListDetails(respJsonObj);

                    // Every branch ends by clearing and refocusing the bin field, so the next scan
                    // starts from empty text.
                    binCodeET.setText("");
                    binCodeET.requestFocus();

                } catch (JSONException e) {
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                            "Unknown server response\n" + e.getMessage(), "Ok");

                    binCodeET.setText("");
                    binCodeET.requestFocus();

                }
            } else {
                Log.d(TAG, "processResponseHook: Process Response Fails!");
                binCodeET.setText("");
                binCodeET.requestFocus();
            }

        }
        else if(apiCallerTask == getPickListitemImageAPITask) {

            // The raw response is written to a cache file, and only its path travels as an extra.
            // When the write fails, a null path is passed.
            Intent intent = new Intent(this, PLItemScanActivity.class);
            intent.putExtra("pickListSettingConfig", pickList_value.getShowItemImage());
            String jsonFilePath = saveJsonToFile(respObject);
            intent.putExtra("pickListItemImageConfig", jsonFilePath);
            intent.putExtra("asPickListId", selectedPickList.getPickListId());
            intent.putExtra("asSiteCode", siteCode.getSiteCode());
            intent.putExtra("wmsUrl", wmsConfig.getApiURL());
            intent.putExtra("accessToken", wmsUser.getAccessToken());
            startActivity(intent);
            finish();
        }
        else {
            Log.d(TAG, "processResponseHook: Different API Call!");
            binCodeET.setText("");
            binCodeET.requestFocus();
        }
    }

    /**
     * The file always has the same name in the cache directory, so each call overwrites the
     * previous response. It returns the absolute path, or null when an IOException occurs.
     */
    private String saveJsonToFile(String jsonResponse) {
        try {
            File file = new File(this.getCacheDir(), "response.json");
            FileWriter writer = new FileWriter(file);
            writer.write(jsonResponse);
            writer.close();

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void populatePickListDetails(JSONObject respJsonObj) {
        try {
            // A missing "result" throws and ends in the alert below. A result containing
            // error_description sends the user back to PLActivity instead of listing bins.
            JSONObject resultJSONObj = respJsonObj.getJSONObject("result");
            if(!resultJSONObj.has("error_description")) {
                // dataVersion is required: if it is missing, no bin is inserted. Its value is
                // stamped on every bin in this response.
                String dataVersion = resultJSONObj.getString("dataVersion");
                // A missing binList, one that CoreActivity.isJSONArray rejects, and an empty array
                // all lead to the same pick_list_not_found alert.
                if(resultJSONObj.has("binList") && isJSONArray(resultJSONObj.getString("binList"))){
                    JSONArray pickListBinArray = resultJSONObj.getJSONArray("binList");
                    if(pickListBinArray.length() > 0) {
                        for(int i = 0; i < pickListBinArray.length(); i++) {
                            JSONObject pickListBin = pickListBinArray.getJSONObject(i);
                            // populateBin catches its own errors, so one malformed bin shows an
                            // alert while the loop continues with the next. Several bad bins give
                            // several alerts.
                            populateBin(pickListBin, dataVersion);
                        }
                    } else {
                        showAlertDialog(getApplicationContext(), null,
                                getString(R.string.pick_list_not_found), "Ok");
                    }
                } else {
                    showAlertDialog(getApplicationContext(), null,
                            getString(R.string.pick_list_not_found), "Ok");
                }
            } else {
                // The error_description branch clears no local state; it only switches screens.
                startActivity(new Intent(this, PLActivity.class));
                finish();
            }
        } catch (JSONException e) {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                    "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    /**
     * Converts one bin JSON object into a BinDetails row and inserts it. The new row reaches the
     * screen only through the getAllPickedBin observer, since nothing here touches the adapter.
     */
    private void populateBin(JSONObject pickListBinJSONObj, String dataVersion) {
        try {
            BinDetails currentBin = new BinDetails();
            // binId and binNumber are required; if either is missing, the whole bin is skipped
            // with an alert. The server's binNumber becomes the code that scans are matched
            // against.
            currentBin.setBinId(pickListBinJSONObj.getString("binId"));
            currentBin.setBinCode(pickListBinJSONObj.getString("binNumber"));
            if(pickListBinJSONObj.has("binHierarchy")) {
                currentBin.setBinHierarchy(pickListBinJSONObj.getString("binHierarchy"));
            }
            if(pickListBinJSONObj.has("isLocked")) {
                // binHierarchy and isLocked are optional; when absent, the entity keeps whatever
                // value it was constructed with.
                currentBin.setLocked(pickListBinJSONObj.getBoolean("isLocked"));
            }


            // The pick list id comes from the selected pick list, not from the bin JSON.
            currentBin.setPickListId(selectedPickList.getPickListId());

            currentBin.setDataVersion(dataVersion);

            // Reading pendingQty with getString accepts both a JSON number 2.5 and a string "2.5".
            // Non-numeric text throws NumberFormatException, which the catch below handles.
            currentBin.setBinPendingQty(Float.valueOf(pickListBinJSONObj.getString("pendingQty")));

            binDetailsViewModel.insert(currentBin);

        } catch (JSONException | NumberFormatException e) {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                    "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    /**
     * Builds one ItemDetails row for the given bin id from an item JSON object and inserts it. Any
     * missing required key aborts that item with an alert.
     */
    private void populateItem(JSONObject pickListBinIitem, String binId) {
        try {
            ItemDetails currentItem = new ItemDetails();

            currentItem.setItemNo(pickListBinIitem.getString("itemId"));
            currentItem.setBinId(binId);
            currentItem.setItemName(pickListBinIitem.getString("itemName"));
            currentItem.setDetCode(pickListBinIitem.getString("detCode"));
            currentItem.setBarCode(pickListBinIitem.getString("barCode"));
            currentItem.setItemName(pickListBinIitem.getString("itemName"));
            currentItem.setOrderType(pickListBinIitem.getString("orderType"));
            currentItem.setOrderNo(pickListBinIitem.getString("orderNo"));
            currentItem.setScanUnit(Float.valueOf(pickListBinIitem.getString("scanUnit")));
            currentItem.setItemManagementMode(pickListBinIitem.getString("itemManagementMode"));

            // A fresh random UUID is assigned on every call, so inserting the same server item
            // twice produces two rows with different unique ids.
            UUID uuid = UUID.randomUUID();
            currentItem.setUniqueId(uuid.toString());

            // isNull is true both for an absent key and for JSON null, so batchSerialCode is set
            // only when a real value is present.
            if (!pickListBinIitem.isNull("batchSerialCode")) {
                currentItem.setBatchSerialCode(pickListBinIitem.getInt("batchSerialCode"));
            }
            currentItem.setBatchSerialNo(pickListBinIitem.getString("batchSerialNo"));
            currentItem.setBatchSerialExpDate(pickListBinIitem.getString("batchValidTillDate"));


            // The image is decoded only when imageData is present and non-null and contains
            // itemImageData. A decode that yields zero bytes leaves the item without an image.
            if (!pickListBinIitem.isNull("imageData") && pickListBinIitem.getJSONObject("imageData").has("itemImageData")) {
                byte[] imageBytes = Base64.decode(pickListBinIitem.getJSONObject("imageData").getString("itemImageData"), Base64.DEFAULT);
                if (imageBytes != null && imageBytes.length > 0) {
                    currentItem.setItemimg(imageBytes);
                }

            }

            if(pickListBinIitem.has("customerSiteName")) {
                currentItem.setCustomerSiteName(pickListBinIitem.getString("customerSiteName"));
            }

            // pendingQty is parsed the same way as for bins, so a numeric or string value both
            // work.
            currentItem.setItemPendingQty(Float.valueOf(pickListBinIitem.getString("pendingQty")));

            itemDetailsViewModel.insert(currentItem);
        } catch (JSONException | NumberFormatException e) {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                    "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    /**
     * After a failed request, the bin field is cleared and focused again so the operator can
     * rescan.
     */
    @Override
    public void processFailureHook(APICallerTask apiCallerTask) {
        super.processFailureHook(apiCallerTask);

        binCodeET.setText("");
        binCodeET.requestFocus();
    }

    /**
     * Dismissing an alert with its positive button also resets the bin field, which clears a
     * rejected scan.
     */
    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);

        binCodeET.setText("");
        binCodeET.requestFocus();
    }

    /**
     * binCode was set by the list tap just before this call. Looking the bin up again means the
     * dialog only opens for a bin that is in the current list.
     */
    private void binSelectionConfirmDialog() {
        final BinDetails selectedBin = getBinFromList(binCode);
        if (selectedBin != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Select Bin");
            alert.setMessage("You have selected bin no : " + binCode + CoreActivity.NEW_LINE + "Do you want to continue?");
            alert.setCancelable(false);
            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    // Clearing binCode on No leaves no bin selected. The dialog is not cancelable,
                    // so one of the two buttons must be chosen.
                    binCode = null;
                }
            });
            alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    // Mirrors the scan path: the selection flag is saved before navigating.
                    selectedBin.setSelectionFlag(true);

                    binDetailsViewModel.update(selectedBin);

                    gotoPLItemScanActivity();
                }
            });

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {
            showAlertDialog(getApplicationContext(), "Error!", "Bin not found in pick list, please scan another bin.", getString(R.string.ok_label));
        }
    }

    /**
     * The home button asks before leaving for the dashboard. Unlike back, it neither deselects the
     * pick list nor clears the bin and item tables.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == homeButton) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dashboard_redirection_message));
            alert.setCancelable(false);
            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alert.setPositiveButton(getString(R.string.yes_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    gotoDashboard();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    /**
     * finish removes this screen, so back from the dashboard does not return here.
     */
    private void gotoDashboard() {
        startActivity(new Intent(this, DashActivity.class));
        finish();
    }

    /**
     * super is not called, so back only opens the exit dialog; leaving happens from the dialog's
     * Yes button.
     */
    @Override
    public void onBackPressed() {
        showDiscardPickListDialog();
    }

    private void showDiscardPickListDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Exit Picklist");
        alert.setMessage("Do you want to exit the current picklist?");
        alert.setCancelable(false);
        alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alert.setPositiveButton(getString(R.string.yes_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Yes deselects the pick list and empties both local tables before returning to
                // PLActivity, so the next pick list starts clean.
                pickListViewModel.deselectAll();
                binDetailsViewModel.deleteAll();
                itemDetailsViewModel.deleteAll();
                startActivity(new Intent(PickListDetailsActivity.this, PLActivity.class));
                PickListDetailsActivity.this.finish();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * It needs selectedPickList, siteCode, wmsConfig and wmsUser from the observers, and a
     * non-null pickList_value for the image setting. finish drops this screen from the back stack.
     */
    private void gotoPLItemScanActivity() {
        //proceed to next activity
        Intent intent = new Intent(this, PLItemScanActivity.class);
        intent.putExtra("asPickListId", selectedPickList.getPickListId());
        intent.putExtra("asSiteCode", siteCode.getSiteCode());
        intent.putExtra("wmsUrl", wmsConfig.getApiURL());
        intent.putExtra("accessToken", wmsUser.getAccessToken());
        intent.putExtra("pickListSettingConfig", pickList_value.getShowItemImage());
        startActivity(intent);
        finish();
    }

    /**
     * Requests item details with images for the bin matching binCode. The reply is handled in the
     * image branch of processResponseHook, which opens the scan screen.
     */
    private void gotoPLItemScanWithItemImageActivity() {

        BinDetails selectedBin = getBinFromList(binCode);

        // The binCode query parameter is filled with the bin's id from getBinId, not its code.
        String apiUrlString = APIConstants.BaseWebAddress +
                wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/GetPickListItemDetailWithImage/?" +
                "siteCode=" + siteCode.getSiteCode() + "&" +
                "pickListId=" + selectedPickList.getPickListId() + "&" +
                "binCode=" + selectedBin.getBinId();

        APICallerObject getPickListitemImageAPICallerObj = new APICallerObject(apiUrlString, "GET");
        getPickListitemImageAPICallerObj.setHeaderTokenFlag(true);
        getPickListitemImageAPICallerObj.setHeaderToken(wmsUser.getAccessToken());
        // The task is kept in its own field so processResponseHook can route this reply separately
        // from the pick list details.
        getPickListitemImageAPITask = new APICallerTask(getApplicationContext(), this);
        getPickListitemImageAPITask.execute(getPickListitemImageAPICallerObj);
    }
}
