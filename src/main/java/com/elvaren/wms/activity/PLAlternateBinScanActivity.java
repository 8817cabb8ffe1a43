/*
 * Lets the user pick an alternate bin for a pick-list item. Item and pick-list context arrive as
 * intent extras. Three observers (config, user, site code) each raise a flag and call
 * getSuggestedBinList; the GET request goes out once all three flags are set. Each returned bin is
 * inserted into the bin-details store, and the observed list then fills the recycler and the
 * summed available quantity. A scan (text containing a newline or tab, or Enter) selects a bin
 * directly, while a tap asks for confirmation first. Either path flags the bin and opens the
 * alternate item-scan screen, forwarding the context.
 */
package com.elvaren.wms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.elvaren.wms.core.wms.db.entity.PickList_Value;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.PickListValueViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLAlternateBinScanActivity extends CoreActivity {

    private static final String TAG = "PLAlternateBinScanActivity";

    // Activity Vars
    private boolean wmsConfigOTFlag = false;
    /**
     * This flag, like the config and site-code flags beside it, turns true on the first non-null
     * emission of its live data; getSuggestedBinList sends the request only when all three are
     * true.
     */
    private boolean wmsUserOTFlag = false;
    private boolean siteCodeOTFlag = false;
    private boolean selectedItemOTFlag = false;
    /**
     * Set when the bin-list observer receives a non-null list; together with selectedItemOTFlag it
     * gates updateItemBookQty, since selectedItem is null until the item arrives.
     */
    private boolean binListOTFlag = false;
    /**
     * Zero means no batch: the query parameter is added only when it is non-zero. It is forwarded
     * to the next screen under the key "alternateItemBatchCode".
     */
    private int batchSerialCode = 0;
    private String dataVersion = null;
    /**
     * Comes from the intent and is shown as both requested and pending quantity, with a trailing
     * ".0" removed; it is forwarded unchanged.
     */
    float pendingQty = 0;


    // WMS Data Fields
    private String pickListSettingConfig;
    private String itemManagementMode;
    private String itemNo;
    private String itemDesc;
    private String batchSerialNo;
    /**
     * Passed through Long.valueOf when the request URL is built, so it must hold digits; for
     * example "0042" is sent as 42.
     */
    private String selectedBinCode;
    private String selectedBinNo;
    private String alternatePickListMainCode;
    private String alternatePickListDetCode;
    /**
     * Holds the last scanned or tapped bin code; the "No" button of the tap confirmation resets it
     * to null.
     */
    private String binCode;

    // WMS Data Models
    private PickList_Value pickList_value;
    WMSConfig wmsConfig;
    WMSUser wmsUser;
    SiteCode siteCode;
    ItemDetails selectedItem;
    private String barcode;
    /**
     * The latest list from the bin-details live data; getBinFromList searches it to match scanned
     * or tapped codes.
     */
    List<BinDetails> binDetailsList;

    /* WMS Data Model View Models */
    private PickListValueViewModel pickListValueViewModel;
    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    SiteCodeViewModel siteCodeViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;
    ItemDetailsViewModel itemDetailsViewModel;

    // WMS Data & API Handling Fields
    TextView usernameTV;
    /**
     * Kept so that processResponseHook can tell this task's response apart by identity; a newer
     * fetch cancels and replaces it.
     */
    private APICallerTask getBinListTask;

    // Common Components vars
    EditText binCodeET;
    private ItemClickListener listener;
    /**
     * Kept so the shared dialog callbacks can decide, by comparing identity, which dialog was
     * answered.
     */
    private AlertDialog.Builder binNotFoundDialogue, dashboardDialogue;
    private BinListAdapter binListAdapter;

    // View Component Vars
    private View includedLayoutAppBar;
    private RecyclerView binRecyclerView;
    private TextView toolbarTitleTV,
            itemNoTV, itemNameTV,
            batchNoTv, batchNoLabel,
            originalBinTv, originalBinTvLabel,
            requestedQtyTV, pendingQtyTV, availableQtyTV, scannedQtyTV;
    ImageButton homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plalternate_bin_scan);
        hideOnScreenKeyboard();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setProgressBar(R.id.plabs_outer_cl, PLAlternateBinScanActivity.this);
        // The extras are read before initSystem because the observers registered there use them to
        // build the request and fill the item card. Missing string extras are null, and numeric
        // ones default to 0.
        itemNo = getIntent().getStringExtra("itemNo");
        barcode = getIntent().getStringExtra("barcode");
        batchSerialCode = getIntent().getIntExtra("batchSerialCode", 0);
        itemDesc = getIntent().getStringExtra("itemDesc");
        selectedBinCode = getIntent().getStringExtra("selectedBinCode");
        selectedBinNo = getIntent().getStringExtra("selectedBinNo");
        batchSerialNo = getIntent().getStringExtra("batchSerialNo");
        itemManagementMode = getIntent().getStringExtra("itemManagementMode");
        pendingQty = getIntent().getFloatExtra("pendingQty", 0);
        alternatePickListMainCode = getIntent().getStringExtra("pickListMainCode");
        alternatePickListDetCode = getIntent().getStringExtra("pickListDetCode");
        dataVersion = getIntent().getStringExtra("dataVersion");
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
        pickListValueViewModel = ViewModelProviders.of(this).get(PickListValueViewModel.class);
        // Empties the bin-details store before the fetch refills it, so bins from an earlier
        // lookup don't show up in this list.
        binDetailsViewModel.deleteAll();

        // Initialising Current Logged In Name
        usernameTV = findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = findViewById(R.id.user_current_tive_tv);
        currentTimeTV.setText("[" + getCoreDateTime() + "]");

        // App Bar Components
        includedLayoutAppBar = findViewById(R.id.tasbs_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorTakeAwayAccent);
        toolbarTitleTV = includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_plabs));

        // Home Button from App Bar
        homeButton = includedLayoutAppBar.findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);

        batchNoLabel = findViewById(R.id.palbs_batch_label);
        itemNoTV = findViewById(R.id.plabs_item_no_tv);
        itemNameTV = findViewById(R.id.palbs_item_name_tv);
        batchNoTv = findViewById(R.id.plabs_batch_no_tv);
        originalBinTvLabel = findViewById(R.id.palbs_bin_label);

        originalBinTv = findViewById(R.id.plabs_bin_no_tv);
        requestedQtyTV = findViewById(R.id.tasbs_item_requested_qty_tv);
        pendingQtyTV = findViewById(R.id.tasbs_item_pending_qty_tv);
        availableQtyTV = findViewById(R.id.tasbs_item_available_qty_tv);
        scannedQtyTV = findViewById(R.id.tasbs_item_scanned_qty_tv);
        binCodeET = findViewById(R.id.tasbs_bin_code_et);
        binRecyclerView = findViewById(R.id.tasbs_bin_list_rv);

        // pickList_value must be set before a bin is chosen, because gotoTASItemScan reads
        // getShowItemImage from it.
        pickListValueViewModel.getSelectPickListMode().observe(this, new Observer<PickList_Value>() {
            @Override
            public void onChanged(PickList_Value pickList_valueMode) {
                if (pickList_valueMode != null) {
                    pickList_value = pickList_valueMode;
                    pickListSettingConfig = pickList_value.getShowItemImage();
                }
            }
        });


        // WMS Data Models Live Data Views & Data Mapping
        // WMS Config
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(final WMSConfig wmsConfigOD) {
                // Each of the three observers stores its value, raises its flag and tries the
                // fetch; whichever arrives last finds all flags set and sends the request. A later
                // re-emission calls getSuggestedBinList again, which cancels the pending task
                // before starting a new one.
                if(wmsConfigOD != null) {
                    wmsConfig = wmsConfigOD;
                    wmsConfigOTFlag = true;
                    getSuggestedBinList();
                }
            }
        });
        // WMS User
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                if(wmsUserOD != null) {
                    wmsUser = wmsUserOD;
                    wmsUserOTFlag = true;
                    usernameTV.setText(wmsUser.getUserName());
                    getSuggestedBinList();
                }
            }
        });
        // WMS Selected Site Code
        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                if(siteCodeOD != null) {
                    siteCode = siteCodeOD;
                    siteCodeOTFlag = true;
                    getSuggestedBinList();
                    // Fills the item card from the intent fields once the site code is known.
                    updateItemInfoCard();
                }
            }
        });


        // Bin List Click Listener
        listener = new ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView.ViewHolder adapterPosition, Object item, int operation) {
                BinDetails selectedBin = (BinDetails) item;
                if (selectedBin != null) {
                    binCode = selectedBin.getBinCode();
                    binSelectionConfirmDialog();
                } else {
                    playErrorBeep();
                    clearBinCodeETandFocus();
                    showAlertDialog(getApplicationContext(), "Error!", "Bin not found in the list, please scan another bin.", getString(R.string.ok_label));
                }
            }
        };

        // Initialising Recycler View Bin List And Binding Views
        binListAdapter = new BinListAdapter(PLAlternateBinScanActivity.this, listener);
        binRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binRecyclerView.setItemAnimator(new DefaultItemAnimator());
        binRecyclerView.setAdapter(binListAdapter);

        // Selected Item
        itemDetailsViewModel.getSelectedItemLiveData().observe(this, new Observer<ItemDetails>() {
            @Override
            public void onChanged(ItemDetails itemDetailsOD) {
                if(itemDetailsOD != null) {
                    selectedItem = itemDetailsOD;
                    // Only the first emission triggers a fetch attempt; later emissions, such as
                    // any caused by updateItemBookQty writing the item back, only refresh the
                    // card.
                    if (!selectedItemOTFlag) {
                        selectedItemOTFlag = true;
                        getSuggestedBinList();
                    }
                    updateItemInfoCard();
                }
            }
        });

        // Observing Data
        binDetailsViewModel.getBinListLiveData().observe(this, new Observer<List<BinDetails>>() {
            @Override
            public void onChanged(List<BinDetails> binDetailsListOD) {
                // Sums getBinPendingQty over every bin, rounds the sum to at most three decimals
                // and shows it as the available quantity. Example: 2.5 + 1.25 + 0.3333 gives
                // 4.0833, which is shown as 4.083. An empty list shows zero.
                binDetailsList = binDetailsListOD;
                binListAdapter.setBinDetails(binDetailsList, "alternateBinScan");
                float binTotalAvailableQty = 0f;
                if (binDetailsList != null) {
                    for (BinDetails binDetails : binDetailsList) {
                        binTotalAvailableQty = binTotalAvailableQty + binDetails.getBinPendingQty();
                    }
                    // Locale.ROOT symbols keep '.' as the decimal separator, so Float.valueOf can
                    // parse the formatted text even on devices whose locale uses a comma.
                    DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    binTotalAvailableQty = Float.valueOf(df.format(binTotalAvailableQty));

                    String availableQty;
                    if (checkIfFloat(String.valueOf(binTotalAvailableQty))) {
                        availableQty = String.valueOf(binTotalAvailableQty);
                    } else {
                        // When checkIfFloat rejects the text, the trailing dot and zeros are cut;
                        // for example 5.0 is shown as 5.
                        availableQty = String.valueOf(binTotalAvailableQty).replaceAll("\\.[0]+$", "");
                    }
                    availableQtyTV.setText(availableQty);
                    binListOTFlag = true;
                    // The book quantity is read back from availableQtyTV, so it has to be updated
                    // after the text is set.
                    updateItemBookQty();
                    clearBinCodeETandFocus();
                }
            }
        });

        // BinCode Edit Text Listener
        binCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Scanners end their input with a newline or a tab. Any text containing either is
                // stripped of both and treated as a completed scan; if the stripped code is empty,
                // the field is simply reset.
                if (s.toString().contains("\n") || s.toString().contains("\t")) {
                    binCode = binCodeET.getText().toString().replace("\t", "").replace("\n", "");
                    binCodeET.clearFocus();
                    if (binCode == null || binCode.isEmpty()) {
                        clearBinCodeETandFocus();
                        return;
                    }
                    BinDetails selectedBin = getBinFromList(binCode);
                    // The scan path looks the code up in binDetailsList and goes straight to
                    // selection, with no confirmation dialog.
                    selectBinAndProceed(selectedBin);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Enter Key Listener
        binCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles Enter on key-down only, so one press is not processed twice. Returning
                // true consumes the key event.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    binCode = binCodeET.getText().toString().replace("\t", "").replace("\n", "");
                    binCodeET.clearFocus();
                    if (binCode == null || binCode.isEmpty()) {
                        clearBinCodeETandFocus();
                    } else {
                        BinDetails selectedBin = getBinFromList(binCode);
                        selectBinAndProceed(selectedBin);
                    }
                    return true;
                }
                return false;
            }
        });


        homeButton.setOnClickListener(PLAlternateBinScanActivity.this);
        // Enable Item Name TV For Multi Line
        itemNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the item name switches it between one line and multiple lines.
                if (itemNameTV.getMaxLines() == 1) {
                    itemNameTV.setSingleLine(false);
                } else {
                    itemNameTV.setSingleLine(true);
                }
            }
        });
    }

    /**
     * Setting the text to "" fires the TextWatcher with no newline, so it has no effect there.
     * Focus is cleared from whichever view holds it and given back to the field, so the next scan
     * lands there.
     */
    private void clearBinCodeETandFocus() {
        binCodeET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        binCodeET.requestFocus();
    }

    /**
     * Writes the displayed available total into the item's book quantity and saves it. If the bin
     * list arrives before the item, nothing is written until a later bin-list emission, because
     * the item observer does not call this method.
     */
    private void updateItemBookQty() {
        if (binListOTFlag && selectedItemOTFlag) {
            selectedItem.setBookQty(Float.valueOf(availableQtyTV.getText().toString()));
            itemDetailsViewModel.update(selectedItem);
        }
    }

    /**
     * For item management mode "B" (case-insensitive), the batch number and the original bin are
     * shown in separate rows. In any other mode, the batch row is relabeled and shows the bin, and
     * the second row is made INVISIBLE, which keeps its space. For example, pendingQty 12.0 is
     * shown as 12, and 2.5 stays 2.5.
     */
    private void updateItemInfoCard() {
        itemNoTV.setText(itemNo);
        itemNameTV.setText(itemDesc);
        if (itemManagementMode.equalsIgnoreCase("B")) {
            batchNoTv.setText(batchSerialNo);
            originalBinTv.setText(selectedBinNo);
        } else {
            batchNoLabel.setText("Original Bin:");
            batchNoTv.setText(selectedBinNo);
            originalBinTvLabel.setVisibility(View.INVISIBLE);
            originalBinTv.setVisibility(View.INVISIBLE);
        }
        requestedQtyTV.setText(String.valueOf(pendingQty).replaceAll("\\.[0]+$", ""));
        pendingQtyTV.setText(String.valueOf(pendingQty).replaceAll("\\.[0]+$", ""));
    }


    /**
     * A match is flagged as selected, saved through the view model and handed to the item-scan
     * screen. No match gives an error beep and a dialog, and the field is reset for another scan.
     */
    private void selectBinAndProceed(BinDetails selectedBin) {
        if (selectedBin != null) {
            playSuccessBeep();
            selectedBin.setSelectionFlag(true);
            binDetailsViewModel.update(selectedBin);
            gotoTASItemScan();
        } else {
            playErrorBeep();
            showAlertDialog(getApplicationContext(), "Error!", "Bin not found in the list, please scan another bin.", getString(R.string.ok_label));
            clearBinCodeETandFocus();
        }
    }


    /**
     * Requires config (for the API path), user (for the access token) and site code. The original
     * bin is sent as a number through Long.valueOf, so a non-numeric selectedBinCode throws before
     * any request is made.
     */
    private void getSuggestedBinList() {

        if(wmsConfigOTFlag && wmsUserOTFlag && siteCodeOTFlag) {
            // Fetching the alternate bins holding the item
            String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() +
                    "/WebAPI/api/ConfirmPickListPublic/GetListOfAlternateBin/?" +
                    "Code=" + barcode + "&" +
                    "siteCode=" + siteCode.getSiteCode() + "&" +
                    "binCode=" + Long.valueOf(selectedBinCode) +
                    (batchSerialCode == 0 ? "" : "&batchSerialCode=" + batchSerialCode)
                    ;
            APICallerObject getItemInfoCallerObj = new APICallerObject(apiUrl, "GET");
            getItemInfoCallerObj.setHeaderTokenFlag(true);
            getItemInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());

            // Cancelling the older task means only the newest request is held in getBinListTask,
            // so processResponseHook matches only that one.
            if (getBinListTask != null) {
                getBinListTask.cancel(true);
            }
            getBinListTask = new APICallerTask(getApplicationContext(), PLAlternateBinScanActivity.this);
            getBinListTask.execute(getItemInfoCallerObj);
        }
    }

    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);
        if (apiCallerTask == getBinListTask) {
            // Only a response that processResponseString accepts is parsed; anything else gives
            // the generic error dialog.
            if (processResponseString(respObject)) {
                try {
                    JSONObject parsedResp = new JSONObject(respObject);
                    JSONObject resultResponse = parsedResp.getJSONObject("result");
                    if (resultResponse.getBoolean("success") && !resultResponse.has("error_description")) {
                        JSONArray binListResponse = resultResponse.getJSONArray("binList");
                        processBinList(binListResponse);
                    } else {
                        playErrorBeep();
                        Log.d(TAG, "processResponseHook: ITEM ERROR FOUND:" + resultResponse.getString("error_description"));
                        binNotFoundDialogue = showAlertDialog(getApplicationContext(),
                                getString(R.string.alert_title),
                                resultResponse.getString("error_description"),
                                getString(R.string.ok_label));
                    }
                } catch (JSONException e) {
                    playErrorBeep();
                    showBinListErrorDialogue();
                }
            } else {
                playErrorBeep();
                showBinListErrorDialogue();
            }
        }
    }

    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);
        if (alert == dashboardDialogue) {
            itemDetailsViewModel.deleteAll();
            gotoDashboard();
        } else if (alert == binNotFoundDialogue) {
            gotoPLItemScan();
        }
        clearBinCodeETandFocus();
    }

    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);
        if (alert == dashboardDialogue) {
            gotoPLItemScan();
        }
    }


    /**
     * Each element is inserted in turn, so the observed list fills from the store. An empty array
     * shows a dialog offering the dashboard or a return to the pick list.
     */
    private void processBinList(JSONArray binListResponse) {
        try {
            if (binListResponse.length() > 0) {
                for (int i = 0; i < binListResponse.length(); i++) {
                    JSONObject binResponse = binListResponse.getJSONObject(i);
                    populateBin(binResponse);
                }
            } else {
                dashboardDialogue = showAlertDialog(getApplicationContext(),
                        null,
                        "Item is not available in any bin",
                        "Dashboard",
                        false,
                        "Continue");
            }
        } catch (JSONException e) {
            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog),
                    "Unknown server response\n" + e.getMessage(),
                    "Ok");
        }
    }



    /**
     * binId, binName and effectiveStock are required, and binHierarchy is optional. binName
     * becomes the bin code that scans are matched against. effectiveStock is read as text and
     * parsed, for example "12.5" becomes 12.5. A bad element shows an error dialog and is skipped,
     * and the remaining elements are still processed.
     */
    private void populateBin(JSONObject binResponse) {
        try {
            BinDetails currentBin = new BinDetails();
            currentBin.setBinId(binResponse.getString("binId"));
            currentBin.setBinCode(binResponse.getString("binName"));
            if (binResponse.has("binHierarchy")) {
                currentBin.setBinHierarchy(binResponse.getString("binHierarchy"));
            }
            currentBin.setBinPendingQty(Float.valueOf(binResponse.getString("effectiveStock")));
            binDetailsViewModel.insert(currentBin);
        } catch (JSONException | NumberFormatException e) {
            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog),
                    "Unknown server response\n" + e.getMessage(),
                    "Ok");
        }
    }

    /**
     * Stored as dashboardDialogue so that its answers follow the same positive and negative
     * routing as the empty-list dialog.
     */
    private void showBinListErrorDialogue() {
        dashboardDialogue = showAlertDialog(getApplicationContext(),
                null,
                "Something went wrong",
                "Dashboard",
                false,
                "Continue");
    }

    /**
     * Looks the bin up again by binCode. "Continue" flags and saves it exactly as a scan would,
     * then moves on, while "No" only clears binCode.
     */
    private void binSelectionConfirmDialog() {
        final BinDetails selectedBin = getBinFromList(binCode);
        if (selectedBin != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Select Bin");
            alert.setMessage("You have selected bin no : " + binCode + NEW_LINE + "Do you want to continue?");
            alert.setCancelable(false);
            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    binCode = null;
                }
            });
            alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    selectedBin.setSelectionFlag(true);
                    binDetailsViewModel.update(selectedBin);
                    gotoTASItemScan();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {
            showAlertDialog(getApplicationContext(), "Error!", "Bin not found in pick list, please scan another bin.", getString(R.string.ok_label));
            binCodeET.setText("");
            binCodeET.requestFocus();
        }
    }

    /**
     * A linear, case-insensitive search that returns the first bin whose code matches, or null if
     * none does; for example a scan of "a-01" matches "A-01".
     */
    private BinDetails getBinFromList(String binCode) {
        for (BinDetails eachBin : binDetailsList) {
            if (eachBin.getBinCode().equalsIgnoreCase(binCode)) {
                return eachBin;
            }
        }
        return null;
    }

    /**
     * Asks for confirmation before opening the dashboard. Unlike the positive answer to
     * dashboardDialogue, this path does not clear the stored item details.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == homeButton) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dashboard_redirection_message));
            alert.setCancelable(false);
            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.setPositiveButton(getString(R.string.yes_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    gotoDashboard();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.tas_suggestion_discard_title));
        alert.setMessage(getString(R.string.tas_suggestion_discard_message));
        alert.setCancelable(false);
        alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setPositiveButton(getString(R.string.discard_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gotoPLItemScan();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


    /**
     * Renames some keys for the next screen: batchSerialCode is sent as "alternateItemBatchCode",
     * and the pick-list codes gain an "alternate" prefix. pickListSettingConfig is taken from
     * pickList_value at this moment. finish removes this screen from the back stack.
     */
    private void gotoTASItemScan() {
        Bundle bundle = new Bundle();
        bundle.putString("barcode", barcode);
        bundle.putFloat("pendingQty", pendingQty);
        bundle.putString("itemNo", itemNo);
        bundle.putString("barcode", barcode);
        bundle.putString("itemDesc", itemDesc);
        bundle.putString("selectedBinCode", selectedBinCode);
        bundle.putString("selectedBinNo", selectedBinNo);
        bundle.putString("batchSerialNo", batchSerialNo);
        bundle.putString("itemManagementMode", itemManagementMode);
        bundle.putInt("alternateItemBatchCode", batchSerialCode);
        bundle.putString("alternatePickListMainCode", alternatePickListMainCode);
        bundle.putString("alternatePickListDetCode", alternatePickListDetCode);
        bundle.putString("dataVersion", dataVersion);
        bundle.putString("pickListSettingConfig",pickList_value.getShowItemImage());
        startActivity(new Intent(PLAlternateBinScanActivity.this, PLAlternateItemScanActivity.class).putExtras(bundle));
        finish();
    }

    /**
     * Opens a new pick-list details screen without extras and finishes this one.
     */
    private void gotoPLItemScan() {
        Intent intent = new Intent(PLAlternateBinScanActivity.this, PickListDetailsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the dashboard and finishes this screen, so back does not return here.
     */
    private void gotoDashboard() {
        startActivity(new Intent(PLAlternateBinScanActivity.this, DashActivity.class));
        finish();
    }
}
