/*
 * Scans and counts the stock taken from an alternate bin for one pick-list line, then posts the
 * confirmed quantity to the server. The intent extras describe the line: item, original bin,
 * batch/serial, pending quantity and data version. Once the bin, config, user and site values have
 * all come through their observers, the bin's candidate rows are fetched and stored through
 * ItemDetailsViewModel, and that table's observer keeps allItems, the pending-quantity label and
 * the list adapter in step. Scans in the main field, or in the batch and serial popups, add one
 * scan unit to a row or open a quantity dialog; serial picks are first checked by a server stock
 * call. Saving sums every row into a ConfirmPickListReq, and processResponseHook tells the three
 * API replies apart by comparing the task reference.
 */
package com.elvaren.wms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.PLABSItemListAdapter;
import com.elvaren.wms.core.wms.adapter.PLABSItemListAdapterImg;
import com.elvaren.wms.core.wms.adapter.TAMBatchItemListAdapter;
import com.elvaren.wms.core.wms.adapter.TAMSerialItemListAdapter;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.DocScheme;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.StockPoint;
import com.elvaren.wms.core.wms.db.entity.TASItemDetails;
import com.elvaren.wms.core.wms.db.entity.WMSClaims;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.postobj.picklist.ConfirmPickListDetails;
import com.elvaren.wms.core.wms.postobj.picklist.ConfirmPickListReq;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchDetailsViewModel;
import com.elvaren.wms.core.wms.vm.DocSchemeViewModel;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SerialDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.StockPointViewModel;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import com.elvaren.wms.core.wms.vm.WMSClaimsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.prirazo.simrv.SlidingItemMenuRecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits dialog, beep, toast and API plumbing from CoreActivity. Server replies come back
 * through processResponseHook, and positive dialog answers come back through
 * processDialogPositiveResponse, which decides what to do by comparing the builder reference it
 * receives.
 */
public class PLAlternateItemScanActivity
        extends CoreActivity {

    private static final String TAG = "TASItemScanActivity";
    /**
     * Static, so its value is shared by every instance of this screen. When true, the quantity
     * dialogs are titled and labelled "Update", and decimal input replaces the row quantity
     * instead of adding to it. This class only reads it and resets it to false.
     */
    public static boolean editClicked = false;
    /**
     * Set when the bin-item request is sent, so the config, user and site observers do not send it
     * a second time when they fire again.
     */
    private boolean isBinListDetailCallFlag = false;
    /**
     * alternatePendingQty rounded to three decimals. It is recomputed on each item-table change
     * and is the base the pending label is subtracted from.
     */
    float batchSerialpendingQty = 0.00f;
    private TextView itemScanner;
    private TextView itemPendingQtyTV;
    /**
     * Built once in initSystem and reused for every batch or serial choice. Showing and dismissing
     * them only changes visibility; their content views persist.
     */
    PopupWindow pwBatch , pwSerial, pwBatchSerialItem;
    private TextView binCodeTV;
    private EditText itemCodeET;
    private Button saveButton;
    private APICallerTask createPickListConfirmTask;
    /**
     * Kept as fields so processDialogPositiveResponse can recognise which dialog was confirmed by
     * comparing references.
     */
    private AlertDialog.Builder saveDialog, itemBatchSerialErrorDialog;
    /**
     * Kept so a new request can cancel the previous one, and so processResponseHook can match a
     * reply to the task that produced it.
     */
    private APICallerTask getItemSerialStockinfotask, getBinListItemTask;
    /**
     * Latest snapshot from the item-table observer, and null until that observer first fires. Most
     * scan, save and back handlers iterate it directly, so they rely on the bin-item list having
     * loaded.
     */
    private List<ItemDetails> allItems = null;
    private List<TASItemDetails> allTASItems = null;
    /**
     * Snapshots of the batch and serial tables, which getBatchSerialList fills from allItems. The
     * popups list these rows, and scans typed inside a popup are matched against them.
     */
    private List<BatchDetails> allBatchDetails = null;
    private List<SerialDetails> allSerialDetails = null;
    /**
     * Stored builders of error dialogs. batchErrorDialog and serialErrorDialog refocus their
     * popup's scan field on OK, and itemNotFoundDialogue sends the user back to the alternate bin
     * scan.
     */
    private AlertDialog.Builder batchErrorDialog, serialErrorDialog, itemErrorDialog, itemNotFoundDialogue;
    private ViewGroup mainLayout;
    View includedLayoutAppBar;
    private View includedBatchSerialItemLayoutAppBar, includedBatchLayoutAppBar, includedSerialLayoutAppBar;
    TAMBatchItemListAdapter batchItemlistAdapter;
    TAMSerialItemListAdapter serialItemlistAdapter;
    RecyclerView batchRecylerView, serialRecylerView, batchSerialItemRecylerView;
    LayoutInflater inflater1, inflater2;
    View customBatchView;
    View customSerialView;
    private Button cancelButton, serialCancelButton;
    private TextView usernameTV;
    TextView toolbarTitleTV;
    private TextView batchtoolbarTitleTV;
    private TextView serialtoolbarTitleTV;
    private EditText serialScanET;
    /**
     * Either "item" or "batch/serial", toggled by a long press on the scan label. In batch/serial
     * mode a scan is matched by batch/serial number alone.
     */
    private String scanMode = "item";
    /**
     * True when the last item scan contained the batch separator and was split into an item code
     * and a batch/serial number. The branch that consumes the split resets it.
     */
    private boolean isItemWithBatchSerialScan=false;
    private EditText batchScanET;
    private SlidingItemMenuRecyclerView simRecyclerView,simBSRecyclerView;
    /**
     * Last code read from the main field. The lookup helpers may rewrite it to the row's item
     * number when the scan matched a barcode.
     */
    private String itemCode = null;
    ImageButton  homeButton;
    private String barcode;
    private String itemNo;
    private String itemDesc;
    private String selectedBinCode;
    private String selectedBinNo;
    /**
     * Starts as the pick-list line's batch/serial from the intent, then is overwritten by each
     * popup scan or separator split.
     */
    private String batchSerialNo = null;
    private String itemManagementMode;
    private ItemDetails selectedItem, serialItemDetails;
    private ItemDetails serialTasItemDetails;
    BinDetails selectedBin;
    private TextView serialItemtaCode;
    private TextView serialItemtaDesc;
    private TextView batchItemtaCode;
    private TextView batchItemtaDesc;
    /**
     * selectedBinOTFlag is set once a bin is observed, and selectedItemOTFlag once a non-empty
     * item list is observed. updateItemAvailableQty raises itemAvailableQtyUpdateFlag when both
     * are set, after which the bin observer stops refetching the list.
     */
    private boolean selectedBinOTFlag = false, selectedItemOTFlag = false, itemAvailableQtyUpdateFlag = false;
    WMSConfig wmsConfig;
    WMSUser wmsUser;
    SiteCode siteCode;
    private DocScheme docScheme;
    private StockPoint stockPoint;
    private WMSClaims wmsClaims;
    private String dataVersion = null;
    /**
     * Quantity still open on the pick-list line. The quantity checks compare it with picked
     * quantities, and the total picked across rows is reported against it.
     */
    private float alternatePendingQty =0.0f;
    private String alternatePickListMainCode;
    private String alternatePickListDetCode;
    /**
     * When it is "NO" in any letter case, the plain list adapter is used; any other value selects
     * the image adapter. The same test picks the adapter to refresh in the item observer.
     */
    private String pickListSettingConfig;
    /**
     * Batch/serial code of the pick-list line. It is sent as batchSerialCode when the bin's items
     * are requested.
     */
    private int alternateItemBatchCode = 0;
    private PLABSItemListAdapter pickListAlternatebsItemListAdapter;
    private PLABSItemListAdapterImg pickListAlternatebsItemListAdapterImg;


    /**
     * ViewModels shared with this activity's lifecycle. The item, batch and serial ones are also
     * written to, and those writes come back through the observers registered in initSystem.
     */
    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    SiteCodeViewModel siteCodeViewModel;
    DocSchemeViewModel docSchemeViewModel;
    StockPointViewModel stockPointViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;
    WMSClaimsViewModel wmsClaimsViewModel;
    ItemDetailsViewModel itemDetailsViewModel;
    BatchDetailsViewModel batchDetailsViewModel;
    SerialDetailsViewModel serialDetailsViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initSystem must run after every extra has been read, because its observers and adapter
        // choice read these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plalternate_item_scan);
        mainLayout = (ViewGroup) findViewById(android.R.id.content);
        hideOnScreenKeyboard();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Context of the pick-list line handed over by the previous screen. Every numeric extra
        // falls back to 0 when it is absent.
        barcode= getIntent().getStringExtra("barcode");
        alternateItemBatchCode= getIntent().getIntExtra("alternateItemBatchCode",0);
        itemNo = getIntent().getStringExtra("itemNo");
        barcode = getIntent().getStringExtra("barcode");
        itemDesc = getIntent().getStringExtra("itemDesc");
        selectedBinCode = getIntent().getStringExtra("selectedBinCode");
        selectedBinNo= getIntent().getStringExtra("selectedBinNo");
        batchSerialNo= getIntent().getStringExtra("batchSerialNo");
        itemManagementMode= getIntent().getStringExtra("itemManagementMode");
        alternatePendingQty= getIntent().getFloatExtra("pendingQty",0.00f);
        alternatePickListMainCode = getIntent().getStringExtra("alternatePickListMainCode");
        alternatePickListDetCode = getIntent().getStringExtra("alternatePickListDetCode");
        dataVersion = getIntent().getStringExtra("dataVersion");
        // A local ItemDetails built from the extras, not read from the table. Its management mode
        // drives the scan handlers: "I" counts directly, while "B" and "S" go through the
        // batch/serial paths.
        selectedItem = new ItemDetails();
        selectedItem.setBatchSerialNo (batchSerialNo);
        selectedItem.setBatchSerialCode (alternateItemBatchCode);
        selectedItem.setItemManagementMode(itemManagementMode);
        selectedItem.setItemDesc(itemDesc);
        selectedItem.setItemNo(itemNo);
        pickListSettingConfig  = getIntent().getStringExtra("pickListSettingConfig");
        // The progress overlay is attached to the outer layout that also anchors the popups.
        setProgressBar(R.id.plais_outer_cl,this);
        initSystem();
    }

    @Override
    public void initSystem() {
        super.initSystem();
        // The screen opens in item mode, hence the prompt to scan an item.
        showToast(getApplicationContext(),"Scan item using scanning device",Toast.LENGTH_LONG);

        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        docSchemeViewModel = ViewModelProviders.of(this).get(DocSchemeViewModel.class);
        stockPointViewModel = ViewModelProviders.of(this).get(StockPointViewModel.class);
        binDetailsViewModel = ViewModelProviders.of(this).get(WMSBinDetailsViewModel.class);
        itemDetailsViewModel = ViewModelProviders.of(this).get(ItemDetailsViewModel.class);
        wmsClaimsViewModel = ViewModelProviders.of(this).get(WMSClaimsViewModel.class);
        batchDetailsViewModel = ViewModelProviders.of(this).get(BatchDetailsViewModel.class);
        serialDetailsViewModel = ViewModelProviders.of(this).get(SerialDetailsViewModel.class);
        // Empties the local item, batch and serial tables. The item table is refilled only from
        // the bin-item response.
        serialDetailsViewModel.deleteAll();
        batchDetailsViewModel.deleteAll();
        itemDetailsViewModel.deleteAll();

        includedLayoutAppBar = findViewById(R.id.tasis_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorPickListAccent);
        toolbarTitleTV = includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_adjust_pick_list));
        homeButton = includedLayoutAppBar.findViewById(R.id.btn_home);
        itemScanner = findViewById(R.id.tasis_item_no_label);
        binCodeTV = findViewById(R.id.plis_bin_no_tv);
        itemCodeET = findViewById(R.id.tasis_item_no_et);
        itemPendingQtyTV = findViewById(R.id.plis_pending_qty_tv);
        saveButton = findViewById(R.id.tasis_save_btn);
        // Both branches use the same RecyclerView and differ only in the adapter, which must match
        // the one refreshed in the item observer.
        if(pickListSettingConfig.toUpperCase().equals("NO")){
            simRecyclerView =  findViewById(R.id.plis_item_list_rv);
            pickListAlternatebsItemListAdapter = new PLABSItemListAdapter(this);
            simRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            simRecyclerView.setItemAnimator(new DefaultItemAnimator());
            simRecyclerView.setAdapter(pickListAlternatebsItemListAdapter);
            simRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }else {
            simRecyclerView =  findViewById(R.id.plis_item_list_rv);
            pickListAlternatebsItemListAdapterImg = new PLABSItemListAdapterImg(this);
            simRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            simRecyclerView.setItemAnimator(new DefaultItemAnimator());
            simRecyclerView.setAdapter(pickListAlternatebsItemListAdapterImg);
            simRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        inflater1 = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The batch popup's view is inflated once without a parent. Its toolbar, list and scan
        // field are looked up here and kept for reuse.
        customBatchView = inflater1.inflate(R.layout.ta_activity_batch_details,null);
        includedBatchLayoutAppBar = customBatchView.findViewById(R.id.ta_batch_toolbar);
        includedBatchLayoutAppBar.setBackgroundResource(R.color.colorPickListAccent);
        batchtoolbarTitleTV =  includedBatchLayoutAppBar.findViewById(R.id.custom_appbar_title);
        batchtoolbarTitleTV.setText("Scan/Select Batch");
        batchRecylerView = customBatchView.findViewById(R.id.ta_batch_list_rv);
        batchItemlistAdapter = new TAMBatchItemListAdapter(this);
        batchRecylerView.setLayoutManager(new LinearLayoutManager(this));
        batchRecylerView.setItemAnimator(new DefaultItemAnimator());
        batchRecylerView.setAdapter(batchItemlistAdapter);
        batchItemlistAdapter.batchDetailsList.clear();
        batchRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        batchItemtaCode = (TextView) customBatchView.findViewById(R.id.ta_batch_info_bar).findViewById(R.id.batch_item_no_tv);
        batchItemtaDesc = (TextView) customBatchView.findViewById(R.id.ta_batch_info_bar).findViewById(R.id.batch_icode_desc);

        inflater2 = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same preparation for the serial popup. Both popups share the cancel-button id but come
        // from separate inflated views, so each gets its own button.
        customSerialView = inflater2.inflate(R.layout.ta_activity_serial_details,null);
        includedSerialLayoutAppBar = customSerialView.findViewById(R.id.ta_serial_toolbar);
        includedSerialLayoutAppBar.setBackgroundResource(R.color.colorPickListAccent);
        serialtoolbarTitleTV =  includedSerialLayoutAppBar.findViewById(R.id.custom_appbar_title);
        serialtoolbarTitleTV.setText("Scan/Select Serial");
        batchScanET = customBatchView.findViewById(R.id.batch_scan_no_et);
        serialScanET = customSerialView.findViewById(R.id.serial_bin_no_et);
        serialRecylerView = customSerialView.findViewById(R.id.ta_serial_list_rv);
        serialItemlistAdapter = new TAMSerialItemListAdapter(this);
        serialRecylerView.setLayoutManager(new LinearLayoutManager(this));
        serialRecylerView.setItemAnimator(new DefaultItemAnimator());
        serialRecylerView.setAdapter(serialItemlistAdapter);
        serialItemlistAdapter.serialDetailsList.clear();
        serialRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        serialItemtaCode = (TextView) customSerialView.findViewById(R.id.ta_serial_info_bar).findViewById(R.id.batch_item_no_tv);
        serialItemtaDesc = (TextView) customSerialView.findViewById(R.id.ta_serial_info_bar).findViewById(R.id.batch_icode_desc);


        // The initial 450 by 700 size is replaced with 90 percent of the content area each time a
        // popup opens. The true argument makes the popup focusable so its scan field can receive
        // scanner input.
        pwBatch = new PopupWindow(customBatchView, 450, 700, true);
        pwSerial = new PopupWindow(customSerialView, 450, 700, true);
        cancelButton = customBatchView.findViewById(R.id.batchserial_cancel_btn);
        serialCancelButton = customSerialView.findViewById(R.id.batchserial_cancel_btn);


        // The first of three observers (config, user, site) that can start the bin-item request.
        // Each stores its value and tries the request only when a bin has been seen and no request
        // has gone out yet.
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(WMSConfig wmsConfigOD) {
                PLAlternateItemScanActivity.this.wmsConfig = wmsConfigOD;
                if (selectedBinOTFlag && !isBinListDetailCallFlag) callBinItemDetails();
            }
        });
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                PLAlternateItemScanActivity.this.wmsUser = wmsUserOD;
                if (selectedBinOTFlag && !isBinListDetailCallFlag) callBinItemDetails();
            }
        });
        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                PLAlternateItemScanActivity.this.siteCode = siteCodeOD;
                if (selectedBinOTFlag && !isBinListDetailCallFlag) callBinItemDetails();
            }
        });
        // Doc scheme and stock point are only stored here. Claims carry the batch separator that
        // the item scan handlers read.
        docSchemeViewModel.getSelectedTakeAwayDocSchemeLD().observe(this, new Observer<DocScheme>() {
            @Override
            public void onChanged(DocScheme docSchemeOD) {
                PLAlternateItemScanActivity.this.docScheme = docSchemeOD;
            }
        });
        stockPointViewModel.getSelectedTakeAwayStockPointLD().observe(this, new Observer<StockPoint>() {
            @Override
            public void onChanged(StockPoint stockPointOD) {
                PLAlternateItemScanActivity.this.stockPoint = stockPointOD;
            }
        });
        wmsClaimsViewModel.getClaimsLiveData().observe(this, new Observer<WMSClaims>() {
            @Override
            public void onChanged(WMSClaims wmsClaimsOD) {
                PLAlternateItemScanActivity.this.wmsClaims = wmsClaimsOD;
            }
        });
        // A non-null bin shows its code and marks the bin as known. Until the item list has also
        // loaded, each bin emission clears the item table and requests the bin's items again.
        // callBinItemDetails returns early while config, user or site is still missing, and their
        // observers then send the request.
        binDetailsViewModel.getSelectedBinDetailsLiveData().observe(this, new Observer<BinDetails>() {
            @Override
            public void onChanged(final BinDetails binDetailsOD) {
                PLAlternateItemScanActivity.this.selectedBin = binDetailsOD;
                if (PLAlternateItemScanActivity.this.selectedBin != null) {
                    binCodeTV.setText(PLAlternateItemScanActivity.this.selectedBin.getBinCode());
                    selectedBinOTFlag = true;
                    if (!itemAvailableQtyUpdateFlag) {
                        updateItemAvailableQty();
                        itemDetailsViewModel.deleteAll();
                        callBinItemDetails();
                    }

                }
            }

        });

        itemDetailsViewModel.getAllItemsLiveData().observe(this, new Observer<List<ItemDetails>>() {
            // Keeps allItems and the on-screen state in step with the item table. An empty list
            // returns before any label or adapter change, so those keep their previous contents.
            @Override
            public void onChanged(final List<ItemDetails> itemDetailsOD) {
                allItems = itemDetailsOD;
                if(allItems.size() == 0){
                    return;
                }
                // Total picked so far across every row, using itemQty, which the scan and dialog
                // code increase.
                float pendingQtyStr = 0.00f;
                for (ItemDetails plaItem : allItems){
                    pendingQtyStr = pendingQtyStr + plaItem.getItemQty();
                }
                // Rounds through a Locale.ROOT DecimalFormat so the string always uses '.' as the
                // decimal point, which Float.valueOf needs. For example, 2.5000002 becomes "2.5".
                batchSerialpendingQty = Float.valueOf((new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT))).format(alternatePendingQty));
                String pendingQtyStrtxt;
                // Shows pending minus picked. When checkIfFloat rejects the result, a trailing
                // ".0" is stripped; for example, 5 pending and 2 picked give "3.0", which is shown
                // as "3".
                if(checkIfFloat(String.valueOf(batchSerialpendingQty - pendingQtyStr))){
                    pendingQtyStrtxt = String.valueOf(batchSerialpendingQty - pendingQtyStr);
                }else {
                    pendingQtyStrtxt = String.valueOf(batchSerialpendingQty - pendingQtyStr).replaceAll("\\.[0]+$", "");
                }
                itemPendingQtyTV.setText( pendingQtyStrtxt);
                // Marks the item list as loaded. Together with the bin flag this stops the bin
                // observer from refetching.
                selectedItemOTFlag = true;
                if(!itemAvailableQtyUpdateFlag){
                    updateItemAvailableQty();
                }
                if(pickListSettingConfig.toUpperCase().equals("NO")){
                    pickListAlternatebsItemListAdapter.setItemDetailsList(allItems);
                }else{
                    pickListAlternatebsItemListAdapterImg.setItemDetailsList(allItems);
                }

                // Each table change leaves the main field empty and focused, ready for the next
                // scan.
                clearItemCodeETAndFocus();

            }
        });

        itemScanner.setOnLongClickListener(new View.OnLongClickListener() {
            // Switches between item and batch/serial scanning and updates the label and hint to
            // match. Returning true consumes the long press.
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(), "Long Clicked ", Toast.LENGTH_SHORT).show();
                if (scanMode == "item"){
                    itemScanner.setText("Scan Batch/Serial");
                    scanMode = "batch/serial";
                    itemCodeET.setHint(R.string.batchserial_number_hint);
                }else {
                    itemScanner.setText("Scan item");
                    scanMode = "item";
                    itemCodeET.setHint(R.string.item_number_hint);
                }
                return true;
            }

        });
        // Scanners that end input with a newline or tab trigger the lookup as soon as that
        // character arrives. The control characters are removed before the scanned batch is
        // matched against the popup's list.
        batchScanET.addTextChangedListener((new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains("\n")||s.toString().contains("\t")) {
                    batchSerialNo = batchScanET.getText().toString().replace("\n","").replace("\t","");
                    batchScanET.clearFocus();

                    if(batchSerialNo != null && !batchSerialNo.isEmpty()){
                        getBatchInformation(batchSerialNo);
                    }else{
                        clearBatchItemCodeETAndFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }));

        // Handles an Enter key press in the batch field. Unlike the text watcher, this path also
        // strips leading zeros; for example, "007B" becomes "7B". Returning true consumes the key.
        batchScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    String itemCodePattern = "^0+";
                    batchSerialNo = batchScanET.getText().toString().replace("\n","").replace("\t","").replaceAll(itemCodePattern, "");
                    batchScanET.clearFocus();

                    if(batchSerialNo != null && !batchSerialNo.isEmpty()){
                        getBatchInformation(batchSerialNo);
                    }else{
                        clearBatchItemCodeETAndFocus();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Serial counterpart of the batch watcher. A match leads to the server stock check, not a
        // direct count.
        serialScanET.addTextChangedListener((new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains("\n")||s.toString().contains("\t")) {
                    batchSerialNo = serialScanET.getText().toString().replace("\n","").replace("\t","");
                    serialScanET.clearFocus();

                    if(batchSerialNo != null && !batchSerialNo.isEmpty()){
                        getSerialInformation(batchSerialNo);
                    }else{
                        clearSerialItemCodeETAndFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }));

        // Enter-key handling for the serial field. Leading zeros are stripped before the lookup,
        // as in the batch field.
        serialScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    String itemCodePattern = "^0+";
                    batchSerialNo = serialScanET.getText().toString().replace("\n","").replace("\t","").replaceAll(itemCodePattern, "");
                    serialScanET.clearFocus();

                    if(batchSerialNo != null && !batchSerialNo.isEmpty()){
                        getSerialInformation(batchSerialNo);
                    }else{
                        clearSerialItemCodeETAndFocus();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Main scan entry. It splits off an optional batch/serial suffix, then counts directly,
        // asks the server, or builds a batch/serial list, depending on the line's mode and how
        // many rows the bin returned.
        itemCodeET.addTextChangedListener((new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains("\n")||s.toString().contains("\t")) {
                    // The raw text is used here, so leading zeros are kept. Only the Enter-key
                    // path strips them.
                    itemCode = itemCodeET.getText().toString().replace("\t","").replace("\n","");
                    itemCodeET.clearFocus();


                    if(itemCode != null && !itemCode.isEmpty()){
                        if(scanMode.equals("item")){
                            // For an item-managed line the scan is matched by item number or
                            // barcode, and one scan unit is added or the decimal dialog opens.
                            if(selectedItem.getItemManagementMode().equals("I")){
                                updateItemQty();
                            }else {
                                // Read from the claims observer. A null or empty separator means
                                // the scan is never split.
                                String batchSeparator = wmsClaims.getBatchSeparator();
                                if(batchSeparator != null && !batchSeparator.isEmpty()) {

                                    // The last separator splits the scan. For example, with
                                    // separator "#", "A100#B7" gives item "A100" and batch/serial
                                    // "B7"; the whole separator is skipped.
                                    int batchIndex = itemCode.lastIndexOf(batchSeparator);
                                    if (batchIndex > -1) {
                                        String itemNo = itemCode.substring(0, batchIndex);
                                        // More than one separator is rejected. For example, with
                                        // "#" the scan "A#B#C" leaves "A#B" as the item part, and
                                        // that part still contains "#".
                                        if (itemNo.contains(batchSeparator)) {
                                            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Invalid Item/barcode.", "OK");

                                            // Returning leaves the rejected text in the field for
                                            // the user to see.
                                            return;
                                        } else {
                                            batchSerialNo = itemCode.substring(batchIndex + batchSeparator.length());
                                            itemCode = itemNo;
                                            isItemWithBatchSerialScan = true;
                                        }
                                    }
                                }
                                // With a single row there is no choice to offer, so the row is
                                // resolved straight from the scan.
                                if( allItems.size() ==1 ){
                                    if(!isItemWithBatchSerialScan){
                                        ItemDetails itemDetails =  getItemFromList(itemCode);
                                        if (itemDetails != null) {
                                            // A batch row gets one scan unit, or the dialog when
                                            // the unit is fractional. A serial row is sent to the
                                            // server with the total already picked. Any other mode
                                            // falls back to updateItemQty.
                                            if(itemDetails.getItemManagementMode().equals("B")) {
                                                updateBatchSerialItemQty(itemCode);
                                            }else if(itemDetails.getItemManagementMode().equals("S")){
                                                serialTasItemDetails = itemDetails;

                                                // Despite its name, this sums the picked quantity
                                                // (itemQty) of every row. It is sent to the server
                                                // as alreadyScannedQty.
                                                float availableQty = 0.00f;
                                                for (ItemDetails item : allItems){
                                                    availableQty = availableQty + item.getItemQty();
                                                }
                                                callItemSerialWiseStock(serialTasItemDetails,availableQty);
                                            }else {
                                                updateItemQty();
                                            }
                                        } else {
                                            playErrorBeep();
                                            itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                    getString(R.string.item_error_title),
                                                    getString(R.string.confirm_PickList_alternate_item_not_found_in_error),
                                                    getString(R.string.ok_label));
                                        }
                                    }else {
                                        // The scan carried its own batch/serial number, so the row
                                        // must match on both item code and that number.
                                        ItemDetails itemDetails =  getBatchSerialItemFromList(itemCode,batchSerialNo);
                                        if (itemDetails != null) {
                                            if(itemDetails.getItemManagementMode().equals("B")) {
                                                updateBatchSerialItemQty(itemCode, batchSerialNo);
                                            }else {
                                                serialTasItemDetails = itemDetails;

                                                float availableQty = 0.00f;
                                                for (ItemDetails item : allItems){
                                                    availableQty = availableQty + item.getItemQty();
                                                }
                                                callItemSerialWiseStock(serialTasItemDetails,availableQty);
                                            }
                                        } else {
                                            playErrorBeep();
                                            itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                    getString(R.string.item_error_title),
                                                    getString(R.string.confirm_PickList_alternate_item_not_found_in_error),
                                                    getString(R.string.ok_label));
                                        }
                                        // Cleared here so the next scan is not treated as a split
                                        // unless it contains the separator again.
                                        isItemWithBatchSerialScan = false;
                                    }
                                }else {
                                    // With several rows and no batch part in the scan, the batch
                                    // or serial table is rebuilt from the rows that have stock.
                                    // Its observer then counts a single candidate or opens the
                                    // popup for several.
                                    if(allItems.size() >1){
                                        if(!isItemWithBatchSerialScan){
                                            // Both tables are emptied first, so the popup only
                                            // ever lists candidates from this scan.
                                            batchDetailsViewModel.deleteAll();
                                            serialDetailsViewModel.deleteAll();
                                            getBatchSerialList(itemCode);
                                        }else {
                                            // A split scan picks its row directly, without the
                                            // popup, using the same batch or serial handling as
                                            // the single-row case.
                                            ItemDetails itemDetails =  getBatchSerialItemFromList(itemCode,batchSerialNo);
                                            if (itemDetails != null) {
                                                if(itemDetails.getItemManagementMode().equals("B")) {
                                                    updateBatchSerialItemQty(itemCode, batchSerialNo);
                                                }else {
                                                    serialTasItemDetails = itemDetails;
                                                    float availableQty = 0.00f;
                                                    for (ItemDetails item : allItems){
                                                        availableQty = availableQty + item.getItemQty();
                                                    }

                                                    callItemSerialWiseStock(serialTasItemDetails,availableQty);
                                                }
                                            } else {
                                                playErrorBeep();
                                                itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                        getString(R.string.item_error_title),
                                                        getString(R.string.confirm_PickList_alternate_item_not_found_in_error),
                                                        getString(R.string.ok_label));
                                            }
                                            isItemWithBatchSerialScan = false;
                                        }
                                    }
                                }
                            }
                        }else {
                            // In batch/serial mode the scanned text is treated as a batch/serial
                            // number and matched against every row.
                            if(scanMode.equals("batch/serial")){

                                getItemFormation(itemCode);
                            }
                        }

                    }else{
                        clearItemCodeETAndFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }));

        // Enter-key version of the scan handler above. It follows the same branches but strips
        // leading zeros, for example "00A100" becomes "A100", and returns true to consume the key.
        itemCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    String itemCodePattern = "^0+";
                    itemCode = itemCodeET.getText().toString().replace("\t","").replace("\n","").replaceAll(itemCodePattern, "");
                    itemCodeET.clearFocus();

                    if(itemCode != null && !itemCode.isEmpty()){
                        if(scanMode.equals("item")){
                            if(selectedItem.getItemManagementMode().equals("I")){
                                updateItemQty();
                            }else {
                                String batchSeparator = wmsClaims.getBatchSeparator();
                                if (batchSeparator != null && !batchSeparator.isEmpty()) {
                                    int batchIndex = itemCode.lastIndexOf(batchSeparator);
                                    if (batchIndex > -1) {

                                        String itemNo = itemCode.substring(0, batchIndex);
                                        if (itemNo.contains(batchSeparator)) {
                                            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Invalid Item/barcode.", "OK");

                                            // On an invalid split the key event is reported as not
                                            // consumed, and the field keeps its text.
                                            return false;
                                        } else {
                                            batchSerialNo = itemCode.substring(batchIndex + batchSeparator.length());
                                            itemCode = itemNo;
                                            isItemWithBatchSerialScan = true;
                                        }
                                    }
                                }

                                // One row, so the scan is resolved directly: batch rows are
                                // counted, serial rows are checked with the server, and other
                                // modes are counted by item.
                                if (allItems.size() == 1) {
                                    if (!isItemWithBatchSerialScan) {
                                        ItemDetails itemDetails = getItemFromList(itemCode);
                                        if (itemDetails != null) {
                                            if (itemDetails.getItemManagementMode().equals("B")) {
                                                updateBatchSerialItemQty(itemCode);
                                            }else if (itemDetails.getItemManagementMode().equals("S")) {
                                                serialTasItemDetails = itemDetails;

                                                float availableQty = 0.00f;
                                                for (ItemDetails item : allItems){
                                                    availableQty = availableQty + item.getItemQty();
                                                }
                                                callItemSerialWiseStock(serialTasItemDetails,availableQty);
                                            } else {
                                                updateItemQty();
                                            }
                                        } else {
                                            playErrorBeep();
                                            itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                    getString(R.string.item_error_title),
                                                    getString(R.string.confirm_PickList_alternate_item_not_found_in_error),
                                                    getString(R.string.ok_label));
                                        }
                                    } else {
                                        ItemDetails itemDetails = getBatchSerialItemFromList(itemCode, batchSerialNo);
                                        if (itemDetails != null) {
                                            if (itemDetails.getItemManagementMode().equals("B")) {
                                                updateBatchSerialItemQty(itemCode, batchSerialNo);
                                            } else {
                                                serialTasItemDetails = itemDetails;

                                                float availableQty = 0.00f;
                                                for (ItemDetails item : allItems){
                                                    availableQty = availableQty + item.getItemQty();
                                                }
                                                callItemSerialWiseStock(serialTasItemDetails,availableQty);
                                            }
                                        } else {
                                            playErrorBeep();
                                            itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                    getString(R.string.item_error_title),
                                                    getString(R.string.confirm_PickList_alternate_item_not_found_in_error),
                                                    getString(R.string.ok_label));
                                        }
                                        isItemWithBatchSerialScan = false;
                                    }
                                } else {
                                    // Several rows and no batch part, so the candidate table is
                                    // rebuilt and the batch or serial observer decides between an
                                    // automatic count and the popup.
                                    if (allItems.size() > 1) {
                                        if (!isItemWithBatchSerialScan) {
                                            batchDetailsViewModel.deleteAll();
                                            serialDetailsViewModel.deleteAll();
                                            getBatchSerialList(itemCode);
                                        } else {
                                            ItemDetails itemDetails = getBatchSerialItemFromList(itemCode, batchSerialNo);
                                            if (itemDetails != null) {
                                                if (itemDetails.getItemManagementMode().equals("B")) {
                                                    updateBatchSerialItemQty(itemCode, batchSerialNo);
                                                } else {
                                                    serialTasItemDetails = itemDetails;

                                                    float availableQty = 0.00f;
                                                    for (ItemDetails item : allItems){
                                                        availableQty = availableQty + item.getItemQty();
                                                    }
                                                    callItemSerialWiseStock(serialTasItemDetails,availableQty);
                                                }

                                            } else {
                                                playErrorBeep();
                                                itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                        getString(R.string.item_error_title),
                                                        getString(R.string.confirm_PickList_alternate_item_not_found_in_error),
                                                        getString(R.string.ok_label));
                                            }
                                            isItemWithBatchSerialScan = false;
                                        }
                                    }
                                }
                            }
                        }else {
                            if(scanMode.equals("batch/serial")){
                                getItemFormation(itemCode);
                            }
                        }

                    }else{
                        clearItemCodeETAndFocus();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Reacts to getBatchSerialList filling the batch table. A single batch is counted at once.
        // Two or more are listed in the popup, whose header shows the pick-list line's item from
        // selectedItem.
        batchDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<BatchDetails>>() {
            @Override
            public void onChanged(List<BatchDetails> batchDetails) {
                try {
                    allBatchDetails = batchDetails;
                    // An empty table, for example right after deleteAll, is ignored so that
                    // clearing never opens or updates the popup.
                    if(allBatchDetails.size() == 0){
                        return;
                    }
                    if (allBatchDetails.size() == 1) {

                        updateBatchSerialItemQty(allBatchDetails.get(0).getItemId(), allBatchDetails.get(0).getBatchNo());
                    } else {
                        if (allBatchDetails.size() > 1) {
                            batchItemlistAdapter.setBatchDetailsList(allBatchDetails);

                            if (allBatchDetails != null) {
                                batchItemtaCode.setText(selectedItem.getItemNo());
                                batchItemtaDesc.setText(selectedItem.getItemDesc());
                                openBatchPopUPWindow();

                            }
                        }
                    }
                } catch (Exception e) {

                    Log.d(TAG, "setAllowFlags: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\nError occured."+NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }

            }
        });
        // Serial counterpart of the batch observer. A lone serial is counted directly through
        // updateBatchSerialItemQty, while a serial chosen from the popup goes through the server
        // stock check first.
        serialDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<SerialDetails>>() {
            @Override
            public void onChanged(List<SerialDetails> serialDetails) {
                try {
                    allSerialDetails = serialDetails;
                    if(allSerialDetails.size() == 0){
                        return;
                    }
                    if (allSerialDetails.size() == 1) {

                        updateBatchSerialItemQty(allSerialDetails.get(0).getItemId(), allSerialDetails.get(0).getSerialNo());
                    } else {
                        if (allSerialDetails.size() > 1) {
                            serialItemlistAdapter.setSerialDetailsList(allSerialDetails);

                            if (allSerialDetails != null) {
                                serialItemtaCode.setText(selectedItem.getItemNo());
                                serialItemtaDesc.setText(selectedItem.getItemDesc());
                                openSerialPopUPWindow();

                            }
                        }
                    }
                } catch (Exception e) {

                    Log.d(TAG, "setAllowFlags: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\nError occured."+NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }

            }
        });
        // Cancelling empties the batch table, so its observer's next run returns early, then
        // closes the popup and refocuses the main field.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchDetailsViewModel.deleteAll();
                pwBatch.dismiss();
                clearItemCodeETAndFocus();

            }
        });

        serialCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serialDetailsViewModel.deleteAll();
                pwSerial.dismiss();
                clearItemCodeETAndFocus();
            }
        });

        // Tapping a batch counts it, then clears the table and the adapter's own list so a later
        // popup does not show stale rows.
        batchRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), batchRecylerView, new ItemScannerActivity.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                final BatchDetails batchDetails = batchItemlistAdapter.batchDetailsList.get(position);
                if (batchDetails != null) {
                    updateBatchSerialItemQty(batchDetails.getItemId(), batchDetails.getBatchNo());
                    batchDetailsViewModel.deleteAll();
                    batchItemlistAdapter.batchDetailsList.clear();
                    pwBatch.dismiss();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        serialRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), serialRecylerView, new ItemScannerActivity.ClickListener() {
            // Tapping a serial resolves its row and totals what has been picked. It is refused
            // when that total exactly equals the pending quantity; for example, 3 pending and 3
            // picked shows the stop message. Otherwise the server is asked before the serial is
            // counted.
            @Override
            public void onClick(View view, int position) {
                final SerialDetails serialDetails = serialItemlistAdapter.serialDetailsList.get(position);
                if (serialDetails != null) {

                    serialTasItemDetails = getBatchSerialItemFromList(serialDetails.getItemId(),serialDetails.getSerialNo());
                    float availableQty = 0.00f;
                    for (ItemDetails item : allItems){

                        availableQty = availableQty + item.getItemQty();
                    }
                    if(alternatePendingQty == availableQty)
                    {
                        serialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Further picking is not allowed. Please proceed to confirm.", getString(R.string.ok_label));

                    }else {
                        callItemSerialWiseStock(serialTasItemDetails,availableQty);
                    }
                    // The table, the adapter list and the popup are cleared whether or not the
                    // serial was sent for checking.
                    serialDetailsViewModel.deleteAll();
                    serialItemlistAdapter.serialDetailsList.clear();
                    pwSerial.dismiss();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Both clicks are handled in onClick, which tells the buttons apart by reference.
        homeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Clearing the current focus first makes the following requestFocus move focus back to the
     * batch field, even from inside a popup.
     */
    private void clearBatchItemCodeETAndFocus() {
        batchScanET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        batchScanET.requestFocus();
    }

    private void clearSerialItemCodeETAndFocus() {
        serialScanET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        serialScanET.requestFocus();
    }


    /**
     * Counts a batch scanned inside the popup when it is among the listed batches. Otherwise it
     * shows an error whose OK handler refocuses the batch field.
     */
    private void getBatchInformation(String batchSerialNo) {

        BatchDetails batchDetails = getBatchDetails(batchSerialNo);
        if (batchDetails != null) {
            updateBatchSerialItemQty(batchDetails.getItemId(), batchDetails.getBatchNo());
        } else {
            batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Scanned batch/serial is not available in selected bin.", getString(R.string.ok_label));
            clearBatchItemCodeETAndFocus();
        }
    }

    private void callItemSerialWiseStock(ItemDetails serialitemdetails, float availableQty) {
        // Builds a GET request with the item number, site, the row's batch/serial number, the
        // total already picked, the bin id and the current scan mode. For example, with 2 already
        // picked, alreadyScannedQty is sent as "2.0", because it is a float's string form.
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/CheckItemSerialStock/?";

        apiUrl = apiUrl
                .concat("itemId="+serialitemdetails.getItemNo())
                .concat("&")
                .concat("siteCode="+siteCode.getSiteCode())
                .concat("&")
                .concat("batchSerialNo="+serialitemdetails.getBatchSerialNo())
                .concat("&")
                .concat("alreadyScannedQty="+availableQty)
                .concat("&")
                .concat("binCode="+selectedBin.getBinId())
                .concat("&")
                .concat("scanningMode="+(!scanMode.equals("item")? "batch/serial" : "item"))
        ;
        Log.d(TAG, "getItemInfo: apiUrl:" + apiUrl);
        APICallerObject getItemSerialStockCallerObj = new APICallerObject(apiUrl, "GET");
        getItemSerialStockCallerObj.setHeaderTokenFlag(true);
        getItemSerialStockCallerObj.setHeaderToken(wmsUser.getAccessToken());
        // Only the newest request's reply is acted on, because processResponseHook compares
        // against this field. The reply counts serialTasItemDetails, so that field must keep the
        // same row until the reply arrives.
        if (getItemSerialStockinfotask != null) {
            getItemSerialStockinfotask.cancel(true);
        }
        getItemSerialStockinfotask = new APICallerTask(getApplicationContext(), this);
        getItemSerialStockinfotask.execute(getItemSerialStockCallerObj);
    }

    /**
     * Returns the first batch whose number matches, ignoring case. It returns null for a null
     * number, a missing or empty list, or no match.
     */
    private BatchDetails getBatchDetails(String batchSerialNo) {
        if (batchSerialNo != null) {
            if (allBatchDetails != null && !allBatchDetails.isEmpty()) {
                for (BatchDetails batch : allBatchDetails) {
                    if (batch.getBatchNo().equalsIgnoreCase(batchSerialNo)) {
                        return batch;
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }


    /**
     * Finds the scanned serial among the listed serials, then applies the same exact pending check
     * as a tap on the popup list before asking the server.
     */
    private void getSerialInformation(String batchSerialNo) {

        SerialDetails serialDetails = getSerialDetails(batchSerialNo);
        if (serialDetails != null) {

            serialTasItemDetails = getBatchSerialItemFromList(serialDetails.getItemId(),serialDetails.getSerialNo());
            float availableQty = 0.00f;
            for (ItemDetails item : allItems){

                availableQty = availableQty + item.getItemQty();
            }
            if(alternatePendingQty == availableQty)
            {
                serialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Further picking is not allowed. Please proceed to confirm.", getString(R.string.ok_label));

            }else {
                callItemSerialWiseStock(serialTasItemDetails,availableQty);
            }
        } else {
            serialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Scanned batch/serial is not available in selected bin.", getString(R.string.ok_label));
            clearSerialItemCodeETAndFocus();
        }
    }

    /**
     * Case-insensitive first match on serial number. It returns null for a null number, an empty
     * or missing list, or no match.
     */
    private SerialDetails getSerialDetails(String batchSerialNo) {
        if (batchSerialNo != null) {
            if (allSerialDetails != null && !allSerialDetails.isEmpty()) {
                for (SerialDetails serial : allSerialDetails) {
                    if (serial.getSerialNo().equalsIgnoreCase(batchSerialNo)) {
                        return serial;
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Sizes the popup to 90 percent of the content area, truncating toward zero; for example, 1080
     * by 1920 gives 972 by 1728. It then centres the popup and readies the empty scan field with
     * the keyboard hidden.
     */
    private void openBatchPopUPWindow() {
        int width = (int)(mainLayout.getWidth() * 0.90);
        int height =(int) (mainLayout.getHeight() * 0.90);
        pwBatch.setWidth(width);
        pwBatch.setHeight(height);
        pwBatch.showAtLocation((View) findViewById(R.id.plais_outer_cl), Gravity.CENTER, 0, 0);
        pwBatch.setFocusable(true);
        pwBatch.update();
        batchScanET.requestFocus();
        hideOnScreenKeyboard();
        batchScanET.setText(null);
    }

    /**
     * The scanned code must match a row by item number or barcode. Once it does, every row with
     * available stock, whatever its item number, is inserted into the batch table when the line is
     * batch-managed, or into the serial table when it is serial-managed. The table observers then
     * act on the inserts.
     */
    private void getBatchSerialList(String iCode) {
        boolean isavailableFreeQtyExist = false;
        ItemDetails item = getItemFromList(iCode);
        if ( item != null) {
            for (ItemDetails binItem : allItems){
                // Rows with zero or negative available stock are left out. If no row passes this
                // test, the stop message is shown instead.
                if(binItem.getItemAvailableQty() >0){
                    isavailableFreeQtyExist = true;
                    if (selectedItem.getItemManagementMode().equals("B") ) {
                        BatchDetails batchList = new BatchDetails();
                        batchList.setBatchId(binItem.getBatchSerialCode());
                        batchList.setBatchNo(binItem.getBatchSerialNo());
                        batchList.setExpDate(binItem.getBatchSerialExpDate());
                        batchList.setItemId(binItem.getItemNo());
                        float availFreeQty = Float.valueOf(binItem.getItemAvailableQty());
                        batchList.setStockQty(availFreeQty );
                        batchDetailsViewModel.insert(batchList);
                    }else{
                        if (selectedItem.getItemManagementMode().equals("S")) {
                            SerialDetails serialList =new SerialDetails();
                            serialList.setSerialId(binItem.getBatchSerialCode());
                            serialList.setSerialNo(binItem.getBatchSerialNo());
                            serialList.setItemId(binItem.getItemNo());
                            float availFreeQty = Float.valueOf(binItem.getItemAvailableQty() );
                            serialList.setStockQty(availFreeQty);
                            serialDetailsViewModel.insert(serialList);
                        }
                    }
                }
            }
            if(!isavailableFreeQtyExist){
                playErrorBeep();
                itemErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.item_error_title),
                        "Further picking is not allowed. Please proceed to confirm.",
                        getString(R.string.ok_label));
            }
        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    "Scanned item is not available in the selected bin.Please select another item.",
                    getString(R.string.ok_label));
        }
    }

    /**
     * Used in batch/serial mode: the row is found by batch/serial number alone, then counted as a
     * batch or checked with the server as a serial.
     */
    public void getItemFormation(String batchSerialNo) {
        ItemDetails itemDetails =  getBatchSerialItemFromList(batchSerialNo);
        if (itemDetails != null) {
            if(itemDetails.getItemManagementMode().equals("B")) {
                updateBatchSerialItemQty(itemDetails.getItemNo(), itemDetails.getBatchSerialNo());
            }else {
                serialTasItemDetails = itemDetails;

                float availableQty = 0.00f;
                for (ItemDetails item : allItems){
                    availableQty = availableQty + item.getItemQty();
                }
                callItemSerialWiseStock(serialTasItemDetails,availableQty);
            }
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Scanned batch/serial is not available in selected bin.", getString(R.string.ok_label));
        }
    }


    /**
     * Same sizing and focus steps as the batch popup.
     */
    private void openSerialPopUPWindow(){
        int width = (int)(mainLayout.getWidth() * 0.90);
        int height =(int) (mainLayout.getHeight() * 0.90);
        pwSerial.setHeight(height);
        pwSerial.setWidth(width);
        pwSerial.showAtLocation((View) findViewById(R.id.plais_outer_cl), Gravity.CENTER, 0, 0);
        pwSerial.setFocusable(true);
        pwSerial.update();
        serialScanET.requestFocus();
        hideOnScreenKeyboard();
        serialScanET.setText(null);
    }

    private void callBinItemDetails() {
        // Config, user, site and bin arrive from four observers in any order; the call waits for
        // the last of them.
        if (wmsConfig == null || wmsUser == null || siteCode == null) return;

        // Marked as sent before the request is built, so the config, user and site observers stop
        // retrying.
        isBinListDetailCallFlag = true;
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/GetListOfBinItem/?";

        // Queries the bin's rows for the line's barcode, site, batch/serial code and the alternate
        // bin's id. The reply is handled in the getBinListItemTask branch of processResponseHook.
        apiUrl = apiUrl
                .concat("Code="+barcode)
                .concat("&")
                .concat("siteCode="+siteCode.getSiteCode())
                .concat("&")
                .concat("batchSerialCode="+alternateItemBatchCode)
                .concat("&")
                .concat("binCode="+selectedBin.getBinId());

        APICallerObject getItemInfoCallerObj = new APICallerObject(apiUrl, "GET");
        getItemInfoCallerObj.setHeaderTokenFlag(true);
        getItemInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getBinListItemTask != null) {
            getBinListItemTask.cancel(true);
        }
        getBinListItemTask = new APICallerTask(getApplicationContext(), this);
        getBinListItemTask.execute(getItemInfoCallerObj);
    }

    /**
     * Raises the flag only after both the bin and a non-empty item list have been seen. From then
     * on, later bin emissions no longer clear and refetch the item list.
     */
    private void updateItemAvailableQty() {
        if(selectedBinOTFlag == true && selectedItemOTFlag == true){
            itemAvailableQtyUpdateFlag = true;
        }
    }

    /**
     * Counts one scan of the row found from itemCode. A fractional scan unit opens the decimal
     * dialog. A whole unit is added only while pending minus this row's quantity is at least one
     * unit; for example, 10 pending, 8 on the row and a unit of 2 gives 2, so the row goes to 10
     * and its available stock drops by 2, and the next scan is refused.
     */
    private void updateItemQty() {

        // The no-argument lookup may rewrite itemCode from a barcode to the item number, and
        // showEditQtyDialog relies on that.
        ItemDetails itemDetails = getItemFromList();

        if (itemDetails != null) {

            if (itemDetails.getItemAvailableQty() > 0) {
                if (checkIfFloat(String.valueOf(itemDetails.getScanUnit()))) {

                    if (((alternatePendingQty - itemDetails.getItemQty()) >= itemDetails.getScanUnit())) {

                        showEditQtyDialog(itemCode);
                    } else {
                        playErrorBeep();
                        showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Further picking is not allowed. Please proceed to confirm.", getString(R.string.ok_label));
                    }
                } else {
                    if (((alternatePendingQty - itemDetails.getItemQty()) >= itemDetails.getScanUnit())) {

                        // Picked quantity and available stock move by the same unit, so their sum
                        // stays fixed. Updating the table fires the item observer, which refreshes
                        // the label and the list.
                        itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                        itemDetails.setItemAvailableQty(itemDetails.getItemAvailableQty() - itemDetails.getScanUnit());
                        itemDetailsViewModel.update(itemDetails);
                        playSuccessBeep();
                    } else {
                        playErrorBeep();
                        showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Further picking is not allowed. Please proceed to confirm.", getString(R.string.ok_label));
                    }
                }
            } else {
                // A row with no available stock cannot be picked at all, whatever the pending
                // quantity.
                playErrorBeep();
                itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "Further picking is not allowed. Please proceed to confirm.", getString(R.string.ok_label));
            }
        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    getString(R.string.confirm_PickList_alternate_item_not_found_in_error),
                    getString(R.string.ok_label));
        }
    }

    /**
     * Same counting as updateItemQty, but the row is looked up from the given code. It is used for
     * a batch row scanned without a batch part when the bin returned only one row.
     */
    private void updateBatchSerialItemQty(String  itemCode) {
        ItemDetails itemDetails = getItemFromList(itemCode);

        if (itemDetails != null) {

            if (itemDetails.getItemAvailableQty() > 0) {
                if (checkIfFloat(String.valueOf(itemDetails.getScanUnit()))) {
                    if (((alternatePendingQty - itemDetails.getItemQty()) >= itemDetails.getScanUnit())) {
                        showEditQtyDialog(itemCode);
                    } else {
                        playErrorBeep();
                        showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Further picking is not allowed. Please proceed to confirm.", getString(R.string.ok_label));
                    }
                } else {
                    if (((alternatePendingQty - itemDetails.getItemQty()) >= itemDetails.getScanUnit())) {
                        itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                        itemDetails.setItemAvailableQty(itemDetails.getItemAvailableQty() - itemDetails.getScanUnit());
                        itemDetailsViewModel.update(itemDetails);
                        playSuccessBeep();
                    } else {
                        playErrorBeep();
                        showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Further picking is not allowed. Please proceed to confirm.", getString(R.string.ok_label));
                    }
                }
            } else {
                playErrorBeep();
                itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "Further picking is not allowed. Please proceed to confirm.", getString(R.string.ok_label));
            }
        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    getString(R.string.confirm_PickList_alternate_item_not_found_in_error),
                    getString(R.string.ok_label));
        }
    }

    /**
     * Counts one unit against a specific batch or serial row. Unlike the item versions, the room
     * left is pending minus the total picked across every row; for example, 5 pending, 4 picked
     * and a unit of 1 still allows this scan.
     */
    private void updateBatchSerialItemQty(String  itemCode, String batchSerialNo) {
        float pendingQtyStr;
        ItemDetails itemDetails = getBatchSerialItemFromList(itemCode, batchSerialNo);

        if (itemDetails != null) {

            if (itemDetails.getItemAvailableQty() > 0) {
                pendingQtyStr = 0.00f;
                for (ItemDetails eachItem : allItems){
                    pendingQtyStr = pendingQtyStr + eachItem.getItemQty();
                }
                if (checkIfFloat(String.valueOf(itemDetails.getScanUnit()))) {
                    if (((alternatePendingQty - pendingQtyStr) >= itemDetails.getScanUnit())) {
                        showBatchSerialItemEditQtyDialog(itemCode, batchSerialNo,itemDetails.getBatchSerialCode());
                    } else {
                        playErrorBeep();
                        showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Further picking is not allowed. Please proceed to confirm.", getString(R.string.ok_label));
                    }
                } else {
                    if (((alternatePendingQty - pendingQtyStr) >= itemDetails.getScanUnit())) {
                        itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                        itemDetails.setItemAvailableQty(itemDetails.getItemAvailableQty() - itemDetails.getScanUnit());
                        itemDetailsViewModel.update(itemDetails);
                        playSuccessBeep();
                        // After a successful whole-unit count the candidate tables, adapter lists
                        // and both popups are cleared, so the next scan starts fresh.
                        batchDetailsViewModel.deleteAll();
                        serialDetailsViewModel.deleteAll();
                        batchItemlistAdapter.batchDetailsList.clear();
                        serialItemlistAdapter.serialDetailsList.clear();
                        pwBatch.dismiss();
                        pwSerial.dismiss();
                    } else {
                        playErrorBeep();
                        showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Further picking is not allowed. Please proceed to confirm.", getString(R.string.ok_label));
                    }
                }
            } else {
                playErrorBeep();
                // A serial row with no stock left is reported by its serial number in upper case,
                // for example "Serial SN01 is already picked, please check."
                if (itemDetails.getItemManagementMode().equals("B")) {
                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "Further picking is not allowed. Please proceed to confirm.", getString(R.string.ok_label));
                } else if (itemDetails.getItemManagementMode().equals("S")) {
                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "Serial " + batchSerialNo.toUpperCase(Locale.ROOT) + " is already picked, please check.", getString(R.string.ok_label));
                }
            }
        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "Item not found please select another item.", getString(R.string.ok_label));
        }
    }


    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);
        if (alert == saveDialog) {
            createPickListConfirm();
        }else if(alert == batchErrorDialog){
            clearBatchItemCodeETAndFocus();
            hideOnScreenKeyboard();
        }else if(alert == serialErrorDialog){
            clearSerialItemCodeETAndFocus();
            hideOnScreenKeyboard();
        }else if (alert == itemNotFoundDialogue) {
            gotoPLABinScanActivity();

        } else{
            toggleSaveButton();
            clearItemCodeETAndFocus();
            hideOnScreenKeyboard();
        }
    }

    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);
        toggleSaveButton();
    }

    /**
     * A request is posted only when one could be built.
     */
    private void createPickListConfirm() {
        ConfirmPickListReq pickListConfirmRequestJsonString = createPickListConfirmReq();
        if (pickListConfirmRequestJsonString != null) {
            submitPickListComfirm(pickListConfirmRequestJsonString);

        }
    }

    private void submitPickListComfirm( ConfirmPickListReq pickListConfirmRequestJsonString) {
        // Posts the request body produced by ConfirmPickListReq's toString, with the user's access
        // token in a header. Any earlier confirm task is cancelled so only one reply is matched.
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/ConfirmQuantity";

        Log.d(TAG, "getItemInfo: apiUrl:" + apiUrl);
        APICallerObject createTACallerObj = new APICallerObject(apiUrl, "POST");
        createTACallerObj.setHeaderTokenFlag(true);
        createTACallerObj.setHeaderToken(wmsUser.getAccessToken());
        createTACallerObj.setApiRequestObject(pickListConfirmRequestJsonString.toString());
        if (createPickListConfirmTask != null) {
            createPickListConfirmTask.cancel(true);
        }
        createPickListConfirmTask = new APICallerTask(getApplicationContext(), this);
        createPickListConfirmTask.execute(createTACallerObj);
    }

    private ConfirmPickListReq createPickListConfirmReq() {
        // Builds the confirmation for the pick-list line: the original bin parsed from the extra,
        // the alternate bin from the observed bin, and one detail entry carrying the summed
        // quantity. Long.parseLong throws NumberFormatException when either bin value is not
        // numeric.
        ConfirmPickListReq confirmPickListReq= new ConfirmPickListReq();
        confirmPickListReq.setGuid(guidStr);
        confirmPickListReq.setCode(alternatePickListMainCode);
        long binC = Long.parseLong(selectedBinCode);

        confirmPickListReq.setBinCode(binC);
        long alterBinCode = Long.parseLong(selectedBin.getBinId());


        confirmPickListReq.setAlternateBinCode(alterBinCode);
        float confirmedQty = 0.00f;
        List<ConfirmPickListDetails> confirmPickListDetailsList = new ArrayList<>();
        ConfirmPickListDetails confirmPickListDetails = new ConfirmPickListDetails();
        confirmPickListDetails.setPicklistcode(alternatePickListMainCode);
        confirmPickListDetails.setPicklistDetcode(alternatePickListDetCode);
        confirmPickListDetails.setItemManagementMode(itemManagementMode);
        List<Integer> codes = new ArrayList<>();


        // The quantity is summed over every row. Batch or serial codes are collected only from
        // rows with a positive quantity; for example, rows (11, 2), (12, 0) and (13, 1) give codes
        // [11, 13] and a quantity of 3.
        for (ItemDetails eachItem : allItems) {

            confirmedQty = confirmedQty + eachItem.getItemQty();
            if (itemManagementMode.equals("S")) {
                if(eachItem.getItemQty() >  0) {
                    codes.add(eachItem.getBatchSerialCode());
                }
            } else if (itemManagementMode.equals("B")) {
                if(eachItem.getItemQty() >  0) {
                    codes.add(eachItem.getBatchSerialCode());
                }
            }else if (itemManagementMode.equals("I")) {
                confirmPickListDetails.setBatchSerialCodes(null);

            }
        }
        confirmPickListDetails.setConfirmQty(confirmedQty);

        // When no code was collected the detail's codes are left unset, which is how an
        // item-managed line is sent.
        if (codes.size() > 0) {
            confirmPickListDetails.setBatchSerialCodes(codes);
        }
        confirmPickListDetailsList.add(confirmPickListDetails);

        confirmPickListReq.setConfirmPickListDetails(confirmPickListDetailsList);
        confirmPickListReq.setDataversion(dataVersion);
        return confirmPickListReq;
    }

    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);
        if (apiCallerTask == createPickListConfirmTask) {
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    respJsonObj = respJsonObj.getJSONObject("result");
                    // Totals what was picked on this screen, to tell whether the alternate bin
                    // covered the whole pending quantity.
                    float currentScannedQty = 0.00f;
                    for (ItemDetails eachItem : allItems) {

                        currentScannedQty = currentScannedQty + eachItem.getItemQty();
                    }
                    if (!respJsonObj.has("error_description")) {
                        // A positive pendingQty from the server means the line is still open. If
                        // this screen picked everything it was given, for example 5 of 5, the user
                        // goes to the pick-list details. Otherwise, for example 3 of 5, the user
                        // returns to the alternate bin scan with 2 left.
                        if (respJsonObj.has("pendingQty") && respJsonObj.getDouble("pendingQty") > 0.00) {
                            if ((alternatePendingQty - currentScannedQty) == 0.00f) {
                                startActivity(new Intent(this, PickListDetailsActivity.class));
                                finish();
                            } else {
                                gotoPLABinScanActivity();
                            }
                        }else {
                            // With no pending quantity left, the success dialog shows the returned
                            // pick-list number.
                            showSaveSuccessDialog(respJsonObj.getString("pickListNo"));
                        }
                    } else {
                        showAlertDialog(getApplicationContext(), getString(R.string.alert_title), respJsonObj.getString("error_description"), getString(R.string.ok_label));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "processResponseHook: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            }
        }else if(apiCallerTask == getBinListItemTask){

            if (processResponseString(respObject)) {
                try {

                    // Only a successful reply without error_description replaces the item table.
                    // The table is cleared even when the returned list is empty.
                    JSONObject  resultResponse = new JSONObject(respObject).getJSONObject("result");
                    if (resultResponse.getBoolean("success") && !resultResponse.has("error_description")) {
                        JSONArray binListItemResponse = resultResponse
                                .getJSONArray("binListItem");
                        itemDetailsViewModel.deleteAll();
                        if (binListItemResponse.length() > 0) {

                            // Maps each returned row to ItemDetails: effectiveStock becomes
                            // available stock, a null batchSerialCode becomes 0 and a null
                            // batchSerialNo stays null. Each insert fires the item observer.
                            for (int i = 0; i < binListItemResponse.length(); i++) {
                                JSONObject binItemResponse = binListItemResponse.getJSONObject(i);
                                ItemDetails itemDetails = new ItemDetails();
                                itemDetails.setItemNo(binItemResponse.getString("itemId"));
                                itemDetails.setBarCode(binItemResponse.getString("barCode"));
                                itemDetails.setItemName(binItemResponse.getString("itemName"));
                                itemDetails.setItemDesc(binItemResponse.getString("itemDesc"));
                                itemDetails.setScanUnit(Float.valueOf(binItemResponse.getString("scanUnit")));
                                itemDetails.setItemManagementMode(binItemResponse.getString("itemManagementMode"));
                                itemDetails.setItemAvailableQty(Float.valueOf(binItemResponse.getString("effectiveStock")));
                                int batchSerialcode = binItemResponse.isNull("batchSerialCode") ? 0 : binItemResponse.getInt("batchSerialCode");
                                itemDetails.setBatchSerialCode(batchSerialcode);
                                itemDetails.setScanUnit(Float.valueOf(binItemResponse.getString("scanUnit")));
                                String batchSerialNo = binItemResponse.isNull("batchSerialNo") ? null : binItemResponse.getString("batchSerialNo");
                                itemDetails.setBatchSerialNo(batchSerialNo);
                                itemDetails.setBatchSerialExpDate(binItemResponse.getString("batchExpDate"));

                                // The image is stored only when imageData is present, has
                                // itemImageData and decodes to at least one byte. The image
                                // adapter can then show it.
                                if (!(binItemResponse.isNull("imageData"))) {
                                    if ( (binItemResponse.getJSONObject("imageData")).has("itemImageData")) {
                                        byte[] imageBytes = Base64.decode(binItemResponse.getJSONObject("imageData").getString("itemImageData"), android.util.Base64.DEFAULT);
                                        if (imageBytes != null && imageBytes.length > 0) {
                                            itemDetails.setItemimg(imageBytes);

                                        }
                                    }
                                }

                                // Every row starts unselected, and its picked quantity is whatever
                                // ItemDetails starts with, since no quantity is set here.
                                itemDetails.setSelectionFlag(false);

                                itemDetailsViewModel.insert(itemDetails);

                            }
                        }else {
                            // An empty list shows the server's error_description, or the
                            // item-not-found message when there is none. Because the
                            // dialog is kept as itemNotFoundDialogue, its OK button sends the user
                            // back to the alternate bin scan.
                            itemNotFoundDialogue = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), resultResponse.optString("error_description", getString(R.string.confirm_PickList_alternate_item_not_found_in_error)), getString(R.string.ok_label));
                        }

                    }else{
                        // A failed reply stores the dialog as itemNotFoundDialogue, so OK also
                        // returns to the alternate bin scan.
                        itemNotFoundDialogue = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), resultResponse.getString("error_description"), getString(R.string.ok_label));
                    }
                } catch (Exception e) {

                    playErrorBeep();

                }
            }else {
                playErrorBeep();

            }
        }else if(apiCallerTask == getItemSerialStockinfotask) {
            try {
                JSONObject respJsonObj = new JSONObject(respObject);
                // A successful stock check counts the serial row chosen before the request,
                // through the same path as a directly matched batch or serial.
                if (respJsonObj.getJSONObject("result").getBoolean("success")) {
                    if(scanMode.equals("item") || scanMode.equals("batch/serial")) {
                        updateBatchSerialItemQty(serialTasItemDetails.getItemNo(),
                                serialTasItemDetails.getBatchSerialNo());
                    }
                } else {
                    // The server's error_description is logged and shown, and nothing is counted.
                    playErrorBeep();
                    Log.d(TAG, "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), respJsonObj.getJSONObject("result").getString("error_description"), getString(R.string.ok_label));
                }
            } catch (JSONException e) {
                Log.d(TAG, "processResponseHook: JSONException:" + e.getMessage());
                showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
            }
        }
    }


    /**
     * Not cancellable, so the user must choose between the dashboard and PLActivity. Both close
     * this screen.
     */
    private void showSaveSuccessDialog(String schemeDocNo) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.pick_list_successfull) + NEW_LINE+schemeDocNo);
        alert.setCancelable(false);
        alert.setNegativeButton("Dashboard", (dialog, which) -> {
            dialog.dismiss();
            gotoDashboard();
        });
        alert.setPositiveButton("Continue", (dialog, which) -> {
            dialog.dismiss();
            gotoPLActivity();
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private void gotoPLActivity() {
        startActivity(new Intent(this, PLActivity.class));
        finish();
    }
    private void showFinalSuccessDialog() {
        // Shows the line's requested quantity and what remains after subtracting the reserved and
        // picked quantities, both from selectedItem. Either button then moves the picked quantity
        // into the reserved quantity and zeroes the picked and available stock before leaving.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        String requestedQtyStr = String.valueOf(Float.valueOf((new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT))).format(selectedItem.getItemPendingQty())));
        if(!checkIfFloat(requestedQtyStr)){
            requestedQtyStr = requestedQtyStr.replaceAll("\\.[0]+$", "");
        }
        // Rounded to three decimals with Locale.ROOT. A trailing ".0" is dropped when checkIfFloat
        // rejects the string; for example, "4.0" is shown as "4".
        String pendingQtyStr = String.valueOf(Float.valueOf((new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT))).format(selectedItem.getItemPendingQty() - selectedItem.getReservedQty() - selectedItem.getItemQty())));
        if(!checkIfFloat(pendingQtyStr)){
            pendingQtyStr= pendingQtyStr.replaceAll("\\.[0]+$", "");
        }

        alert.setMessage(getString(R.string.pick_list_successfull)
                + NEW_LINE
                + getString(R.string.tas_requested_qty_label)
                +requestedQtyStr
                + NEW_LINE
                + getString(R.string.tas_pending_qty_label)
                +pendingQtyStr);
        alert.setCancelable(false);
        alert.setNegativeButton("Dashboard",
                (dialog, which) -> {

                    selectedItem.setReservedQty(selectedItem.getReservedQty() + selectedItem.getItemQty());
                    selectedItem.setItemAvailableQty(0);
                    selectedItem.setItemQty(0);
                    itemDetailsViewModel.update(selectedItem);
                    dialog.dismiss();
                    gotoDashboard();
                });
        alert.setPositiveButton("Continue",
                (dialog, which) -> {
                    selectedItem.setReservedQty(selectedItem.getReservedQty() + selectedItem.getItemQty());
                    selectedItem.setItemAvailableQty(0);
                    selectedItem.setItemQty(0);
                    itemDetailsViewModel.update(selectedItem);
                    dialog.dismiss();
                    gotoTAS();
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    public void showEditQtyDialog(String itemCodeCurrent) {
        // Sets itemCode first, because the dialog's row is found by the no-argument lookup on that
        // field.
        itemCode = itemCodeCurrent;
        final ItemDetails itemDetailsAD = getItemFromList();
        String[] displayedValues = null;


        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        qtyEditDialog.setTitle((editClicked?"Update":"Add") + " Item Qty.");
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = null;
        TextView scanUnitLabel = null;
        TextView scanUnitTV = null;
        // A whole scan unit gets the layout with a NumberPicker; a fractional one gets the decimal
        // text field. The same test decides how the positive button reads the quantity.
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
            scanUnitLabel = dialogView.findViewById(R.id.edl_item_scanunit_label);
            scanUnitTV = dialogView.findViewById(R.id.edl_item_scanunit_tv);
        } else {
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog, null);
            scanUnitLabel = dialogView.findViewById(R.id.edl_item_scanunit_label);
            scanUnitTV = dialogView.findViewById(R.id.edl_item_scanunit_tv);
        }
        qtyEditDialog.setView(dialogView);
        TextView itemNoTV = dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = dialogView.findViewById(R.id.edl_item_name_tv);
        String scanUnitStr;
        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            scanUnitStr =String.valueOf(itemDetailsAD.getScanUnit());
        } else {
            scanUnitStr =String.valueOf(itemDetailsAD.getScanUnit()).replaceAll("\\.[0]+$", "");
        }
        scanUnitTV.setText(scanUnitStr);
        scanUnitLabel.setVisibility(View.VISIBLE);
        scanUnitTV.setVisibility(View.VISIBLE);
        final TextView prevQtyTV = dialogView.findViewById(R.id.edl_previous_qty_tv);
        NumberPicker itemQtyNP = null;
        TextInputEditText itemQtyTIET = null;
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            itemQtyNP = dialogView.findViewById(R.id.edl_item_qty_np);
        } else {
            itemQtyTIET = dialogView.findViewById(R.id.eqdd_item_qty_tiet);
        }
        itemNoTV.setText(itemDetailsAD.getItemNo());
        if (itemDetailsAD.getItemName() != null && !itemDetailsAD.getItemName().isEmpty()) {
            itemNameTV.setText(itemDetailsAD.getItemName());
        } else {
            itemNameTV.setText(getString(R.string.no_name_label));
        }
        // The decimal field starts at "0.00" in add mode, or at the current quantity in update
        // mode. The previous-quantity label holds the row's current quantity for the add
        // calculation.
        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {

            prevQtyTV.setText(String.valueOf(itemDetailsAD.getItemQty()));
            if (editClicked) {
                itemQtyTIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                itemQtyTIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {

                itemQtyTIET.setText("0.00");
                itemQtyTIET.setSelection("0.00".length());
            }

        } else {
            int maxValue = 0;
            int minValue = 0;
            // The picker's upper limit is the row's pending minus reserved plus its current
            // quantity, reduced to available plus current when that is smaller. The picker's index
            // selects an entry of displayedValues, and the current quantity is preselected by its
            // string form.
            maxValue = Math.round(Float.valueOf(itemDetailsAD.getItemPendingQty() - itemDetailsAD.getReservedQty() + itemDetailsAD.getItemQty()));
            if (maxValue > itemDetailsAD.getItemAvailableQty()) {
                maxValue = Math.round(itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty());
            }


            displayedValues = getArrayWithSteps(0, maxValue, (int) itemDetailsAD.getScanUnit());

            itemQtyNP.setMinValue(minValue);
            itemQtyNP.setMaxValue(displayedValues.length - 1);
            itemQtyNP.setDisplayedValues(displayedValues);
            String itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");
            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);
            itemQtyNP.setValue(itemIndex);
        }

        qtyEditDialog.setCancelable(false);
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editClicked = false;
                dialog.dismiss();
                clearItemCodeETAndFocus();
                hideOnScreenKeyboard();
            }
        });
        // Copied into final locals so the button listener can read them.
        final String[] finalDisplayedValues = displayedValues;
        final NumberPicker finalItemQtyNP = itemQtyNP;
        final TextInputEditText finalItemQtyTIET = itemQtyTIET;
        qtyEditDialog.setPositiveButton((editClicked ? "Update" : "Add"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String itemQty = null;

                if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {

                    // In picker mode the chosen index is turned back into its displayed value
                    // string.
                    itemQty = (Arrays.asList(finalDisplayedValues)).get(finalItemQtyNP.getValue());
                } else {
                    if (editClicked) {
                        itemQty = finalItemQtyTIET.getText().toString();
                    } else {
                        if (!finalItemQtyTIET.getText().toString().isEmpty()) {
                            // In add mode the typed amount is added to the previous quantity and
                            // formatted to three decimals; for example, 1.5 plus 0.25 gives
                            // "1.750".
                            itemQty = (new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT))).format(Float.valueOf(Float.parseFloat(prevQtyTV.getText().toString()) + Float.parseFloat(finalItemQtyTIET.getText().toString())));
                        }
                    }

                }
                // An empty or non-positive result shows a toast and reopens a fresh dialog for the
                // same item.
                if (itemQty == null || itemQty.isEmpty() || itemQty == "0" || !(Float.parseFloat(itemQty) > 0)) {

                    showToast(getApplicationContext(),getString(R.string.valid_qty_error_msg),Toast.LENGTH_LONG);

                    dialog.dismiss();
                    showEditQtyDialog(itemDetailsAD.getItemNo());
                } else {
                    // The quantity must be a multiple of the row's scan unit as judged by
                    // checkIfMultiple; otherwise the dialog reopens.
                    if (checkIfMultiple(itemQty,String.valueOf(itemDetailsAD.getScanUnit()))) {
                        float pendingQty = alternatePendingQty ;
                        // The pending limit is capped by stock. For example, 10 pending, 2 current
                        // and 5 available give a cap of 7, so the chosen total may be at most 7.
                        if(pendingQty - itemDetailsAD.getItemQty() > itemDetailsAD.getItemAvailableQty()){
                            pendingQty = itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty();
                        }
                        if (Float.valueOf(itemQty) <= (pendingQty)) {

                        // Available stock is recomputed from the row's fixed total of picked plus
                        // available; for example, 2 picked, 5 available and a new quantity of 4
                        // leave 3 available.
                        Float availableQty = Float.valueOf((new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT))).format((itemDetailsAD.getItemQty()+ itemDetailsAD.getItemAvailableQty()) - Float.valueOf(itemQty)));
                        itemDetailsAD.setItemAvailableQty(availableQty);
                            itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                            itemDetailsViewModel.update(itemDetailsAD);
                            editClicked = false;
                        } else {
                            showToast(getApplicationContext(),getString(R.string.tas_input_item_qty_logic_error_msg),Toast.LENGTH_SHORT);
                            dialog.dismiss();
                            showEditQtyDialog(itemDetailsAD.getItemNo());
                        }
                    } else {
                        showToast(getApplicationContext(),getString(R.string.qty_scan_unit_multiple_error_msg),Toast.LENGTH_LONG);
                        dialog.dismiss();
                        showEditQtyDialog(itemDetailsAD.getItemNo());
                    }
                }
                // Runs after every positive press, including those that reopened the dialog, so
                // the main field is always cleared.
                clearItemCodeETAndFocus();
            }
        });
        AlertDialog alertDialog = qtyEditDialog.create();
        alertDialog.show();
    }

    /**
     * Quantity dialog for a batch or serial row, looked up by item, batch/serial number and code.
     * Its limit accounts for what other rows have already picked.
     */
    public void showBatchSerialItemEditQtyDialog(String itemCodeCurrent, String batchSerialNo, int batchSerialcode) {
        itemCode = itemCodeCurrent;
        final ItemDetails itemDetailsAD = getBatchSerialItemFromList(itemCodeCurrent, batchSerialNo, batchSerialcode);
        String[] displayedValues = null;


        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        qtyEditDialog.setTitle((editClicked ? "Update" : "Add") + " Item Qty.");
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = null;
        TextView scanUnitLabel = null;
        TextView scanUnitTV = null;
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
            scanUnitLabel = dialogView.findViewById(R.id.edl_item_scanunit_label);
            scanUnitTV = dialogView.findViewById(R.id.edl_item_scanunit_tv);
        } else {
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog, null);
            scanUnitLabel = dialogView.findViewById(R.id.edl_item_scanunit_label);
            scanUnitTV = dialogView.findViewById(R.id.edl_item_scanunit_tv);
        }
        qtyEditDialog.setView(dialogView);
        TextView itemNoTV = dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = dialogView.findViewById(R.id.edl_item_name_tv);
        String scanUnitStr;
        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            scanUnitStr =String.valueOf(itemDetailsAD.getScanUnit());
        } else {
            scanUnitStr =String.valueOf(itemDetailsAD.getScanUnit()).replaceAll("\\.[0]+$", "");
        }
        scanUnitTV.setText(scanUnitStr);
        scanUnitLabel.setVisibility(View.VISIBLE);
        scanUnitTV.setVisibility(View.VISIBLE);
        final TextView prevQtyTV = dialogView.findViewById(R.id.edl_previous_qty_tv);
        NumberPicker itemQtyNP = null;
        TextInputEditText itemQtyTIET = null;
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            itemQtyNP = dialogView.findViewById(R.id.edl_item_qty_np);
        } else {
            itemQtyTIET = dialogView.findViewById(R.id.eqdd_item_qty_tiet);
        }
        itemNoTV.setText(itemDetailsAD.getItemNo());
        if (itemDetailsAD.getItemName() != null && !itemDetailsAD.getItemName().isEmpty()) {
            itemNameTV.setText(itemDetailsAD.getItemName());
        } else {
            itemNameTV.setText(getString(R.string.no_name_label));
        }
        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {

            prevQtyTV.setText(String.valueOf(itemDetailsAD.getItemQty()));
            if (editClicked) {
                itemQtyTIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                itemQtyTIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {

                itemQtyTIET.setText("0.00");
                itemQtyTIET.setSelection("0.00".length());
            }

        } else {
            int maxValue = 0;
            int minValue = 0;
            maxValue = Math.round(Float.valueOf(itemDetailsAD.getItemPendingQty() - itemDetailsAD.getReservedQty() + itemDetailsAD.getItemQty()));
            if (maxValue > itemDetailsAD.getItemAvailableQty()) {
                maxValue = Math.round(itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty());
            }


            displayedValues = getArrayWithSteps(0, maxValue, (int) itemDetailsAD.getScanUnit());

            itemQtyNP.setMinValue(minValue);
            itemQtyNP.setMaxValue(displayedValues.length - 1);
            itemQtyNP.setDisplayedValues(displayedValues);
            String itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");
            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);
            itemQtyNP.setValue(itemIndex);
        }

        qtyEditDialog.setCancelable(false);
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editClicked = false;
                dialog.dismiss();
                clearItemCodeETAndFocus();
                hideOnScreenKeyboard();
            }
        });
        final String[] finalDisplayedValues = displayedValues;
        final NumberPicker finalItemQtyNP = itemQtyNP;
        final TextInputEditText finalItemQtyTIET = itemQtyTIET;
        qtyEditDialog.setPositiveButton((editClicked ? "Update" : "Add"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String itemQty = null;

                if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {

                    itemQty = (Arrays.asList(finalDisplayedValues)).get(finalItemQtyNP.getValue());
                } else {
                    if (editClicked) {
                        itemQty = finalItemQtyTIET.getText().toString();
                    } else if (!finalItemQtyTIET.getText().toString().isEmpty()) {
                        itemQty = (new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT))).format(Float.valueOf(Float.parseFloat(prevQtyTV.getText().toString()) + Float.parseFloat(finalItemQtyTIET.getText().toString())));
                    }

                }
                if (itemQty == null || itemQty.isEmpty() || itemQty == "0" || !(Float.parseFloat(itemQty) > 0)) {

                    showToast(getApplicationContext(),getString(R.string.valid_qty_error_msg),Toast.LENGTH_LONG);

                    dialog.dismiss();
                    showBatchSerialItemEditQtyDialog(itemDetailsAD.getItemNo(),itemDetailsAD.getBatchSerialNo(),itemDetailsAD.getBatchSerialCode());
                } else {
                    // Total picked across every row, including this one.
                    float selectedTASQty = 0;
                    for(ItemDetails eachItem : allItems){
                        selectedTASQty = selectedTASQty + eachItem.getItemQty();
                    }
                    if (checkIfMultiple(itemQty,String.valueOf(itemDetailsAD.getScanUnit()))) {
                        // The limit is what the line still allows plus this row's own quantity,
                        // capped by this row's stock. For example, 10 pending, 6 picked with 2 on
                        // this row and 3 available: 4 remaining exceeds 3, so the cap becomes 5,
                        // and the new quantity may be at most 5.
                        float pendingQty = alternatePendingQty - selectedTASQty + itemDetailsAD.getItemQty();
                        if((alternatePendingQty - (selectedTASQty)) > itemDetailsAD.getItemAvailableQty()){
                            pendingQty = itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty();
                        }
                        if (Float.valueOf(itemQty) <= (pendingQty)) {

                            Float availableQty = Float.valueOf((new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT))).format((itemDetailsAD.getItemQty()+ itemDetailsAD.getItemAvailableQty()) - Float.valueOf(itemQty)));
                            itemDetailsAD.setItemAvailableQty(availableQty);
                            itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                            itemDetailsViewModel.update(itemDetailsAD);
                            editClicked = false;
                        } else {
                            showToast(getApplicationContext(),getString(R.string.tas_input_item_qty_logic_error_msg),Toast.LENGTH_SHORT);
                            dialog.dismiss();
                            showBatchSerialItemEditQtyDialog(itemDetailsAD.getItemNo(),itemDetailsAD.getBatchSerialNo(),itemDetailsAD.getBatchSerialCode());
                        }
                    } else {
                        showToast(getApplicationContext(),getString(R.string.qty_scan_unit_multiple_error_msg),Toast.LENGTH_LONG);
                        dialog.dismiss();
                        showBatchSerialItemEditQtyDialog(itemDetailsAD.getItemNo(),itemDetailsAD.getBatchSerialNo(),itemDetailsAD.getBatchSerialCode());
                    }
                }
                clearItemCodeETAndFocus();
            }
        });
        AlertDialog alertDialog = qtyEditDialog.create();
        alertDialog.show();
    }

    private ItemDetails getItemFromList() {
        // Returns the first row whose item number or barcode matches itemCode, ignoring case. A
        // barcode match rewrites itemCode to that row's item number; for example, barcode "8901"
        // on item "A100" sets itemCode to "A100".
        if (itemCode != null) {
            if (allItems != null && !allItems.isEmpty()) {
                for (ItemDetails item : allItems) {
                    if (item.getItemNo().equalsIgnoreCase(itemCode)) {
                        return item;
                    }else{
                        if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)){
                            itemCode=item.getItemNo();
                            return item;
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Matches iCode against item number or barcode like the no-argument version. A barcode match
     * also rewrites the shared itemCode field.
     */
    private ItemDetails getItemFromList(String iCode) {
        if (itemCode != null) {
            if (allItems != null && !allItems.isEmpty()) {
                for (ItemDetails item : allItems) {
                    if (item.getItemNo().equalsIgnoreCase(iCode)) {
                        return item;
                    }else{
                        if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(iCode)){
                            itemCode=item.getItemNo();
                            return item;
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * The row must match the code as item number or barcode, and also both the batch/serial number
     * (ignoring case) and the numeric batch/serial code, so two rows sharing a number can still be
     * told apart.
     */
    private ItemDetails getBatchSerialItemFromList(String iCode, String batchSerialNo, int batchSerialcode) {
        if (iCode != null) {
            if (allItems != null && !allItems.isEmpty()) {
                for (ItemDetails item : allItems) {
                    if (item.getItemNo().equalsIgnoreCase(iCode)) {
                        if(item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode() == batchSerialcode){
                            return item;
                        }
                    }else{
                        if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(iCode)){
                            if(item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode() == batchSerialcode){
                                return item;
                            }
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }


    /**
     * Like the three-argument lookup but without the code check, so the first row in list order
     * with a matching number wins.
     */
    private ItemDetails getBatchSerialItemFromList(String iCode, String batchSerialNo) {
        if (iCode != null) {
            if (allItems != null && !allItems.isEmpty()) {
                for (ItemDetails item : allItems) {
                    if (item.getItemNo().equalsIgnoreCase(iCode)) {
                        if(item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)){
                            return item;
                        }
                    }else{
                        if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(iCode)){
                            if(item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) ){
                                return item;
                            }
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }


    /**
     * Matching is by batch/serial number alone, ignoring the item code, and rows without an item
     * number are skipped.
     */
    private ItemDetails getBatchSerialItemFromList(String batchSerialNo) {
        if (batchSerialNo != null) {
            if (allItems != null && !allItems.isEmpty()) {
                for (ItemDetails item : allItems) {
                    if (item.getItemNo() != null) {
                        if (!item.getItemManagementMode().equalsIgnoreCase("I")) {
                            if(item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)) {
                                return item;
                            }
                            if(item.getBarCode() != null && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)) {
                                return item;
                            }
                        } else {
                            return null;
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            if (checkAnyItemUpdated()) {
                saveButton.setEnabled(false);
                showSaveConfirmDialog();
            } else {
                showAlertDialog(getApplicationContext(), "Item Not Scanned", "No item scanned for take away.", getString(R.string.ok_label));
            }
        }
        else if (v == homeButton) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dashboard_redirection_message));
            alert.setCancelable(false);
            alert.setNegativeButton(getString(R.string.no_label), ( dialog,  which) -> {
                dialog.dismiss();
            });
            alert.setPositiveButton(getString(R.string.yes_label), (dialog,  which) -> {
                gotoDashboard();
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (checkAnyItemUpdated()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.item_discard_title));
            alert.setMessage(getString(R.string.item_discard_message));
            alert.setCancelable(false);
            alert.setNegativeButton(getString(R.string.no_label), ( dialog,  which) -> {
                dialog.dismiss();
            });
            alert.setPositiveButton(getString(R.string.discard_label), (dialog,  which) -> {
                reinitializeItemQty();
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {
            showBinDiscardDialog();
        }
    }

    private void showSaveConfirmDialog() {
        // Stored so the positive-response hook can recognise this dialog and post the
        // confirmation.
        saveDialog = showAlertDialog(getApplicationContext(), getString(R.string.confirm_pick_list_confirm_title), getString(R.string.confirm_pick_list_alternate_bin_confirm_message), getString(R.string.yes_label), false, getString(R.string.no_label));
    }

    private void showBinDiscardDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.bin_discard_title));
        alert.setMessage(getString(R.string.bin_discard_message));
        alert.setCancelable(false);
        alert.setNegativeButton(getString(R.string.no_label), ( dialog,  which) -> {
            dialog.dismiss();
        });
        alert.setPositiveButton(getString(R.string.discard_label), (dialog,  which) -> {
            // Rows with a positive quantity have both picked and available stock zeroed before
            // returning to the alternate bin scan. This dialog is reached only when no row has
            // been picked, so on that path no row is changed.
            for ( ItemDetails tasItemDetail : allItems) {
                if(tasItemDetail.getItemQty() > 0) {
                    tasItemDetail.setItemQty(0);
                    tasItemDetail.setItemAvailableQty(0);
                    itemDetailsViewModel.update(tasItemDetail);
                }
            }
            gotoPLABinScanActivity();
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Clearing the current focus first makes requestFocus move focus back to the main scan field.
     */
    private void clearItemCodeETAndFocus() {
        itemCodeET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        itemCodeET.requestFocus();
    }

    private void reinitializeItemQty() {
        // Returns each row's picked quantity to its available stock; for example, 3 available and
        // 2 picked become 5 available and 0 picked. Each update fires the item observer.
        for (ItemDetails eachItem: allItems){
            eachItem.setItemAvailableQty(eachItem.getItemAvailableQty() + eachItem.getItemQty());
            eachItem.setItemQty(0);
            itemDetailsViewModel.update(eachItem);
        }
    }

    /**
     * True as soon as any row has a positive picked quantity; otherwise false, including for an
     * empty list.
     */
    private boolean checkAnyItemUpdated () {
        for ( ItemDetails eachItem : allItems) {
            if(eachItem.getItemQty() > 0){
                return true;
            }
        }
        return false;
    }

    /**
     * The save button is shown and enabled while the table has rows, and is hidden when it has
     * none.
     */
    private void toggleSaveButton() {
        if(allItems !=  null && allItems.size() > 0){
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setEnabled(true);
        }else {
            saveButton.setEnabled(false);
            saveButton.setVisibility(View.GONE);
        }
    }

    private void gotoPLABinScanActivity() {
        // Returns to the alternate bin scan with the line's context and the quantity still open
        // after this screen's picks; for example, 5 pending with 3 picked passes on 2. This screen
        // is finished so back does not return to it.
        float currentScannedQty = 0.00f;
        for ( ItemDetails eachItem : allItems) {
            currentScannedQty =  currentScannedQty + eachItem.getItemQty();
        }
        Bundle bundle  = new Bundle();
        bundle.putString("itemNo", itemNo);
        bundle.putString("barcode", barcode);
        bundle.putInt("batchSerialCode", alternateItemBatchCode);
        bundle.putString("itemDesc", itemDesc);
        bundle.putString("selectedBinCode", selectedBinCode);
        bundle.putString("selectedBinNo", selectedBinNo);
        bundle.putString("batchSerialNo", selectedItem.getBatchSerialNo());
        bundle.putString("itemManagementMode", itemManagementMode);
        bundle.putString("pickListDetCode", alternatePickListDetCode);
        bundle.putString("pickListMainCode", alternatePickListMainCode);
        bundle.putFloat("pendingQty", alternatePendingQty - currentScannedQty);
        bundle.putString("dataVersion", dataVersion);
        startActivity(new Intent(this, PLAlternateBinScanActivity.class).putExtras(bundle));
        finish();
    }

    /**
     * Finishing this screen keeps it out of the back stack.
     */
    private void gotoTAS() {
        startActivity(new Intent(this, TASActivity.class));
        finish();
    }

    /**
     * Finishing this screen keeps it out of the back stack once the dashboard opens.
     */
    private void gotoDashboard() {
        startActivity(new Intent(this, DashActivity.class));
        finish();
    }
}
