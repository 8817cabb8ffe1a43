/*
 * Runs a take-away screen where scanned item codes or batch/serial numbers are counted against the
 * item rows loaded for one selected bin, and the counts are finally posted as a take-away request.
 * initSystem registers LiveData observers that copy config, user, claims, site, doc scheme, stock
 * point, bin and item list into fields, and every scan handler, URL builder and request builder
 * reads those fields. An item managed by batch or serial triggers a GetBatchSerialNo request.
 * processResponseHook writes that answer into a batch or serial table, and the observers of those
 * tables count directly when one row comes back or open a popup to choose when several do.
 * Scanning a batch/serial number instead fills a third table that a popup counts item by item, and
 * its Populate button copies the counts back onto the items. The quantity dialogs keep each row's
 * counted qty plus available qty constant, and a confirmed save sends every row with qty above
 * zero.
 */
package com.elvaren.wms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.TAMBatchItemListAdapter;
import com.elvaren.wms.core.wms.adapter.TAMBatchSerialItemListAdapter;
import com.elvaren.wms.core.wms.adapter.TAMItemListAdapter;
import com.elvaren.wms.core.wms.adapter.TAMSerialItemListAdapter;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.DocScheme;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.StockPoint;
import com.elvaren.wms.core.wms.db.entity.WMSClaims;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.postobj.takeaway.TakeAwayDetails;
import com.elvaren.wms.core.wms.postobj.takeaway.TakeAwayRequest;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchDetailsViewModel;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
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
import com.google.gson.Gson;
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
 * Activity built on CoreActivity, which supplies showAlertDialog, the beeps, keyboard helpers and
 * the API callback hooks. showAlertDialog returns the builder it used. The class keeps those
 * builders in fields so processDialogPositiveResponse can tell by identity which dialog was
 * answered. Network answers come back through processResponseHook and are told apart by comparing
 * the APICallerTask instance with the task fields.
 */
public class TAMItemScanActivity extends CoreActivity{

    // Tag as TakeAwayItemScanActivity
    private static final String TAG = "TAMItemScanActivity";
    // Root Viewgroup
    private ViewGroup mainLayout;
    // Home Button
    ImageButton homeButton;
    // App Bar for take away activity (Model)
    View includedLayoutAppBar;
    // Bin code TV
    private TextView binCodeTV;
    // Itemcode ET
    private EditText itemCodeET;
    // Scan Item SB
    TextView itemScanner;
    // Item scan ET of the batch/serial item popup
    private EditText batchSerialItemScanET;
    // Save button (FAB)
    private Button saveButton;
    // Populate Button
    private Button populateButton;
    // Cancel buttons of the batch and serial popups
    private Button cancelButton;
    /**
     * Cancel button of the serial popup. It is looked up with the same id as cancelButton, but
     * inside the serial popup's own inflated view, so each cancel button belongs to its own popup.
     */
    private Button serialCancelButton;
    // Adapter for TAMIA List (Item List)
    private TAMItemListAdapter tamItemListAdapter;
    // User name tv
    private TextView usernameTV;
    // Total scanned qty
    private TextView scannedQtyTV;
    // WMSConfig
    private WMSConfig wmsConfig;
    // WMS User
    private WMSUser wmsUser;
    // WMSConfigViewModel
    WMSConfigViewModel wmsConfigViewModel;
    // WMSUserViewModel
    WMSUserViewModel wmsUserViewModel;
    // view model to handle WMS Bin
    WMSBinDetailsViewModel binDetailsViewModel;
    // view model to handle all items
    static ItemDetailsViewModel itemDetailsViewModel;
    // User Claim View Model
    WMSClaimsViewModel wmsClaimsViewModel;
    // Stock Point View Model
    StockPointViewModel stockPointViewModel;
    // SiteCode View Model
    SiteCodeViewModel siteCodeViewModel;
    // Doc SchemeCode View Model
    DocSchemeViewModel docSchemeViewModel;
    //SlidingItemMenuRecyclerView
    private SlidingItemMenuRecyclerView simRecyclerView;

    // Claims object
    private WMSClaims wmsClaims;
    // Site code
    private SiteCode siteCode;
    // Doc Scheme code
    private DocScheme docScheme;
    // Stock Point code
    private StockPoint stockPoint;
    // To check whether the user name is for WMS OT or not
    private boolean wmsUserOTFlag;
    // Current Bin
    private BinDetails selectedBin;
    // List of all items
    private List<ItemDetails> allItems = null;
    // Scan mode: "item" or "batch/serial"
    private String scanMode="item";
    //item number selected
    private String itemCode = null;
    //Batchcerial code selected
    String batchSerialNo = null;
    //Batch/Sdrial item  code selected
    String batchSeriaItemNo = null;
    //item selected with batchserial
    private boolean isItemWithBatchSerialScan = false;
    // Sliding menu option
    static public boolean editClicked = false;
    // Error dialogs
    private AlertDialog.Builder itemErrorDialog,itemBatchSerialErrorDialog,batchErrorDialog, serialErrorDialog;
    // Save Dialog
    private AlertDialog.Builder saveDialog;
    // toggle boolean flag for scanning type
    private boolean isItemScanMode = true;


    //Batch Popup View
    View customBatchView;
    /**
     * Inflated once in initSystem and kept for the activity's lifetime. Each PopupWindow wraps one
     * of these views and is shown again and again, so widgets found inside them stay valid between
     * openings.
     */
    View customSerialView;
    /**
     * Root view of the popup that lists the items sharing one scanned batch/serial number.
     */
    View customBatchSerialItemView;
    // Custom Layout inflatesrs
    LayoutInflater customBatchInflater;
    /**
     * Separate inflater fields for each popup. All three are obtained from the same
     * LAYOUT_INFLATER_SERVICE.
     */
    LayoutInflater customSerialInflater;
    /**
     * Inflater used for the batch/serial item popup layout.
     */
    LayoutInflater customBatchSerialItemInflater;
    // Popup Window
    PopupWindow pwBatch;
    /**
     * Popup for choosing among several serial numbers. It is created at 450 by 700, and
     * openSerialPopUPWindow resizes it to 90% of the root view before each show.
     */
    PopupWindow pwSerial;
    /**
     * Popup that counts items within one scanned batch/serial number. Its observer checks
     * isShowing so that repeated table refreshes do not try to show it twice.
     */
    PopupWindow pwBatchSerialItem;

    /**
     * Title of the main app bar. It is set once from a string resource.
     */
    TextView toolbarTitleTV;
    /**
     * Validity text in the batch/serial item popup's info bar. The observer hides it together with
     * its label when the popup opens.
     */
    TextView batchSerialHeadervalidUpto;
    /**
     * Shows the batch/serial number of the open item popup. The popup's scan handlers read its
     * text back as the batch/serial key for updateItemQty, so it holds state as well as display.
     */
    TextView batchSerialHeaderNo;
    // App Bars of the popups
    private View includedBatchLayoutAppBar, includedSerialLayoutAppBar, includedBatchSerialItemLayoutAppBar;
    /**
     * Titles of the three popup app bars. Each is found through that popup's included toolbar,
     * because all three share the custom_appbar_title id.
     */
    private TextView batchtoolbarTitleTV,serialtoolbarTitleTV,batchSerialItemtoolbarTitleTV;
    /**
     * Item number and name header of the batch popup. The batch observer fills them before opening
     * the popup.
     */
    private TextView batchItemtaCode,batchItemtaDesc;
    /**
     * Item number and description header of the serial popup. They are looked up by the same ids
     * as the batch header, but inside the serial popup's info bar.
     */
    private TextView serialItemtaCode, serialItemtaDesc;
    /**
     * Label beside the validity text in the batch/serial item popup. It is hidden along with the
     * value.
     */
    private TextView batchSerialHeadervalidUptoLabel;
    // Adapters
    TAMBatchItemListAdapter batchItemlistAdapter;
    /**
     * The serial popup list is backed by this adapter. Row taps read serialDetailsList from it by
     * position, and the list is cleared after each choice.
     */
    TAMSerialItemListAdapter serialItemlistAdapter;
    /**
     * The batch/serial item popup list is backed by this adapter. Populate clears its
     * batchSerialItemDetailsList after copying counts back.
     */
    TAMBatchSerialItemListAdapter batchSerialItemListAdapter;

    /**
     * Each RecyclerView belongs to the popup view it was found in. The batch and serial lists get
     * touch listeners that count the tapped row.
     */
    RecyclerView batchRecylerView;
    /**
     * List in the serial popup that shows candidate serial numbers.
     */
    RecyclerView serialRecylerView;
    /**
     * List in the batch/serial item popup that shows the items carrying the scanned number.
     */
    RecyclerView batchSerialItemRecylerView;

    // view model to handle all batch details per item
    BatchDetailsViewModel batchDetailsViewModel;
    /**
     * Latest rows from the batch table observer. getBatch searches it when a batch number is
     * scanned in the batch popup.
     */
    private List<BatchDetails> allBatchDetails;
    // view model to handle all serial details per item
    SerialDetailsViewModel serialDetailsViewModel;
    /**
     * Latest rows from the serial table observer. getSerial searches it when a serial number is
     * scanned in the serial popup.
     */
    private List<SerialDetails> allSerialDetails;
    // view model to handle all Batch/serial with item
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;
    /**
     * Latest rows of the batch/serial item table. It is read by getItemInfoWRTbatchSerialList and
     * iterated by the Populate button.
     */
    private List<BatchSerialItemDetails> allBatchSerialItemDetails;
    /**
     * Scan field of the batch popup. A text watcher and a key listener both act on it when the
     * scanner ends input with Enter, newline or tab.
     */
    private EditText batchScanET;
    /**
     * Scan field of the serial popup. It is handled the same way as batchScanET.
     */
    private EditText serialScanET;
    /**
     * Item row waiting for a serial stock check. It is set before callItemSerialWiseStock and read
     * when the answer arrives in processResponseHook. Each main-field scan resets it to null
     * first, so an answer acts only on the row of the scan that asked.
     */
    private ItemDetails serialitemdetails;
    /**
     * Each API task is kept in its own field for two reasons. A new request can cancel the
     * previous one of the same kind, and processResponseHook can recognise which request an answer
     * belongs to.
     */
    private APICallerTask getSerialInfotask;
    /**
     * Task for GetBatchSerialNo by item. Its answer fills the batch or serial table.
     */
    private APICallerTask getBatchSerialInfotask;
    /**
     * Task for posting the take-away. Its answer carries the created document number.
     */
    private APICallerTask createTakeAwayTask;
    /**
     * Task for CheckItemSerialStock. Its answer decides whether the pending serial row is counted.
     */
    private APICallerTask getItemSerialStockinfotask;

    /**
     * The order matters here. The layout is set before anything looks up views, the progress bar
     * is attached to the outer layout, and initSystem runs last because it resolves every view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tam_item_scan);
        // Content root of the window. Its current width and height size every popup to 90% at open
        // time.
        mainLayout =(ViewGroup) findViewById(android.R.id.content);
        hideOnScreenKeyboard();
        // Pan mode moves the window instead of resizing the layout when a keyboard appears, so the
        // list and scan field keep their sizes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Set Loading anim
        setProgressBar(R.id.tamisa_outer_cl,this);
        initSystem();
    }

    // For initialization
    @Override
    public void initSystem() {
        // Base initialisation runs first, and then the view models are created with this activity
        // as owner, so each observer below is tied to its lifecycle.
        super.initSystem();
        // View model to handle config
        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        // View model to handle user
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        // View model to handle site code
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        // View model to handle Doc scheme
        docSchemeViewModel = ViewModelProviders.of(this).get(DocSchemeViewModel.class);
        // View model to handle stock point
        stockPointViewModel = ViewModelProviders.of(this).get(StockPointViewModel.class);
        // View model to handle WMS Bin
        binDetailsViewModel = ViewModelProviders.of(this).get(WMSBinDetailsViewModel.class);
        // View model to handle all items
        itemDetailsViewModel = ViewModelProviders.of(this).get(ItemDetailsViewModel.class);
        // View model to handle WMS Claims
        wmsClaimsViewModel = ViewModelProviders.of(this).get(WMSClaimsViewModel.class);
        // View model to handle all batch details per item
        batchDetailsViewModel = ViewModelProviders.of(this).get(BatchDetailsViewModel.class);
        // view model to handle all serial details per item
        serialDetailsViewModel = ViewModelProviders.of(this).get(SerialDetailsViewModel.class);
        // view model to handle all Batch/serial with item
        batchSerialItemDetailsViewModel = ViewModelProviders.of(this).get(BatchSerialItemDetailsViewModel.class);

        //delete all after a new bin  is selected.
        serialDetailsViewModel.deleteAll();
        // The batch, serial and batch/serial item tables are emptied when the screen starts. Their
        // observers then start from empty lists, which return early, rather than from rows left
        // over from an earlier scan.
        batchDetailsViewModel.deleteAll();
        batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();


        // Locate and inflate the app bar
        includedLayoutAppBar = findViewById(R.id.tamisa_toolbar_include);

        // Set the background
        includedLayoutAppBar.setBackgroundResource(R.color.colorTakeAwayAccent);
        // Locate and inflate the app bar's title text view
        toolbarTitleTV = (TextView) includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        // Set the title text
        toolbarTitleTV.setText(getString(R.string.title_activity_tamisa));
        // home button
        homeButton = (ImageButton) includedLayoutAppBar.findViewById(R.id.btn_home);
        // Home clicks go to this class's onClick, which asks before leaving for the dashboard.
        homeButton.setOnClickListener(this);

        usernameTV = (TextView) findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = (TextView) findViewById(R.id.user_current_tive_tv);
        // The date and time are read once when the screen is set up and shown in brackets. They
        // are not refreshed later.
        String currentCoreDateTime = getCoreDateTime();
        String currentTime = "[" + currentCoreDateTime + "]";
        currentTimeTV.setText(currentTime);
        binCodeTV = (TextView) findViewById(R.id.tamisa_bin_no_tv);
        scannedQtyTV = (TextView) findViewById(R.id.tamisa_scanned_qty_tv);
        itemCodeET = (EditText) findViewById(R.id.tamisa_scan_item_et);
        saveButton = (Button) findViewById(R.id.tamisa_save_btn);
        // This label also switches the scan mode on a long click, see the listener below.
        itemScanner = (TextView) findViewById(R.id.tamisa_item_no_label);
        // Sliding Item menu recycler view
        simRecyclerView = (SlidingItemMenuRecyclerView) findViewById(R.id.tamisa_item_list_rv);
        // Initialize the adapter for Item list
        tamItemListAdapter = new TAMItemListAdapter(this);
        // Standard vertical list for the scanned items, with a divider between rows. The adapter
        // receives the full item list from the item observer on every change.
        simRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        simRecyclerView.setItemAnimator(new DefaultItemAnimator());
        simRecyclerView.setAdapter(tamItemListAdapter);
        simRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));



        // The popup layout is inflated with a null parent. It is attached only when the
        // PopupWindow shows it.
        customBatchInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customBatchView = customBatchInflater.inflate(R.layout.ta_activity_batch_details, null);

        includedBatchLayoutAppBar = (View) customBatchView.findViewById(R.id.ta_batch_toolbar);
        includedBatchLayoutAppBar.setBackgroundResource(R.color.colorTakeAwayAccent);
        batchtoolbarTitleTV = (TextView) includedBatchLayoutAppBar.findViewById(R.id.custom_appbar_title);
        // Fixed title of the batch popup.
        batchtoolbarTitleTV.setText("Scan/Select Batch");

        customSerialInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customSerialView = customSerialInflater.inflate(R.layout.ta_activity_serial_details, null);
        includedSerialLayoutAppBar = (View) customSerialView.findViewById(R.id.ta_serial_toolbar);
        includedSerialLayoutAppBar.setBackgroundResource(R.color.colorTakeAwayAccent);
        serialtoolbarTitleTV = (TextView) includedSerialLayoutAppBar.findViewById(R.id.custom_appbar_title);
        serialtoolbarTitleTV.setText("Scan/Select Serial");

        // Both popups are focusable, so a shown popup takes key input and its scan field can
        // receive scanner Enter keys.
        pwBatch = new PopupWindow(customBatchView, 450,700, true);
        pwSerial = new PopupWindow(customSerialView, 450,700, true);

        // The info bars of the batch and serial popups share inner ids. The lookup first finds
        // each popup's info bar so the right TextView is returned.
        batchItemtaCode = (TextView) customBatchView.findViewById(R.id.ta_batch_info_bar).findViewById(R.id.batch_item_no_tv);
        batchItemtaDesc = (TextView) customBatchView.findViewById(R.id.ta_batch_info_bar).findViewById(R.id.batch_icode_desc);
        serialItemtaCode = (TextView) customSerialView.findViewById(R.id.ta_serial_info_bar).findViewById(R.id.batch_item_no_tv);
        serialItemtaDesc = (TextView) customSerialView.findViewById(R.id.ta_serial_info_bar).findViewById(R.id.batch_icode_desc);

        // Scan fields inside the popups. Their listeners are attached further down in initSystem.
        batchScanET = (EditText) customBatchView.findViewById(R.id.batch_scan_no_et);
        serialScanET = (EditText) customSerialView.findViewById(R.id.serial_bin_no_et);


        // Batch popup list, set up the same way as the main list.
        batchRecylerView = (RecyclerView) customBatchView.findViewById(R.id.ta_batch_list_rv);
        // Initialize the adapter for Batch list
        batchItemlistAdapter = new TAMBatchItemListAdapter(this);
        // Vertical layout, default animator and dividers, the same as the main item list.
        batchRecylerView.setLayoutManager(new LinearLayoutManager(this));
        batchRecylerView.setItemAnimator(new DefaultItemAnimator());
        batchRecylerView.setAdapter(batchItemlistAdapter);
        batchRecylerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));

        // Serial popup list. Taps on it are handled by the touch listener added below.
        serialRecylerView = (RecyclerView) customSerialView.findViewById(R.id.ta_serial_list_rv);
        // Initialize the adapter for Serial list
        serialItemlistAdapter = new TAMSerialItemListAdapter(this);
        // Same list setup as the batch popup.
        serialRecylerView.setLayoutManager(new LinearLayoutManager(this));
        serialRecylerView.setItemAnimator(new DefaultItemAnimator());
        serialRecylerView.setAdapter(serialItemlistAdapter);
        serialRecylerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));



        // Third popup, for the items found under one scanned batch/serial number in batch/serial
        // mode.
        customBatchSerialItemInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and wrapped by pwBatchSerialItem below.
        customBatchSerialItemView = customBatchSerialItemInflater.inflate(R.layout.ta_activity_batch_serial_item_details, null);
        // Toolbar inside the batch/serial item popup, given the take-away accent colour.
        includedBatchSerialItemLayoutAppBar = (View) customBatchSerialItemView.findViewById(R.id.ta_batchserial_item_toolbar);
        includedBatchSerialItemLayoutAppBar.setBackgroundResource(R.color.colorTakeAwayAccent);
        // Title view of that toolbar.
        batchSerialItemtoolbarTitleTV = (TextView) includedBatchSerialItemLayoutAppBar.findViewById(R.id.custom_appbar_title);
        batchSerialItemtoolbarTitleTV.setText("Scan Item");

        // The list inside that popup shows one row per item carrying the scanned number.
        batchSerialItemRecylerView = (RecyclerView) customBatchSerialItemView.findViewById(R.id.ta_batchserial_item_list_rv);
        // Initialize the adapter for Batch serial with item list
        batchSerialItemListAdapter = new TAMBatchSerialItemListAdapter(this);
        // Same list setup as the other lists.
        batchSerialItemRecylerView.setLayoutManager(new LinearLayoutManager(this));
        batchSerialItemRecylerView.setItemAnimator(new DefaultItemAnimator());
        batchSerialItemRecylerView.setAdapter(batchSerialItemListAdapter);
        batchSerialItemRecylerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));


        // The header number field is found inside the popup's info bar, like the other info-bar
        // lookups.
        batchSerialHeaderNo =(TextView)customBatchSerialItemView.findViewById(R.id.ta_batchSerial_item_info_bar).findViewById(R.id.batch_serial_no_tv);

        // The validity label and value are looked up so the observer can hide them.
        batchSerialHeadervalidUptoLabel = (TextView)customBatchSerialItemView.findViewById(R.id.ta_batchSerial_item_info_bar).findViewById(R.id.batch_serial_item_info_description_label);
        batchSerialHeadervalidUpto =(TextView)customBatchSerialItemView.findViewById(R.id.ta_batchSerial_item_info_bar).findViewById(R.id.batchSerial_item_validity);

        // Same initial 450 by 700 size and focusability as the other popups.
        pwBatchSerialItem = new PopupWindow(customBatchSerialItemView, 450,700, true);

        // Scan field for items within the selected batch/serial number.
        batchSerialItemScanET = (EditText) customBatchSerialItemView.findViewById(R.id.batchSerial_item_scan_no_et);

        // Populate, the batch cancel and the serial cancel each come from their own popup view.
        // The two cancel buttons share an id across different popups.
        populateButton = (Button) customBatchSerialItemView.findViewById(R.id.ta_batchserial_item_populate_btn);
        cancelButton = (Button) customBatchView.findViewById(R.id.batchserial_cancel_btn);
        serialCancelButton = (Button) customSerialView.findViewById(R.id.batchserial_cancel_btn);

        // Live Observer for config
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(@Nullable final WMSConfig wmsConfigOD) {
                // The config supplies the API URL part used by every request built in this class.
                wmsConfig = wmsConfigOD;
            }
        });
        // Live Observer for user
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(@Nullable final WMSUser wmsUserOD) {
                // The user supplies the access token sent as header on every request, and the name
                // shown on screen.
                wmsUser = wmsUserOD;
                if (wmsUser != null) {
                    usernameTV.setText(wmsUser.getUserName());
                }
            }
        });
        // Live Observer for user claims
        wmsClaimsViewModel.getClaimsLiveData().observe(this, new Observer<WMSClaims>() {
            @Override
            public void onChanged(@Nullable final WMSClaims wmsClaimsOD) {
                // The claims supply the batch separator that both main-field scan handlers read on
                // every item-mode scan.
                wmsClaims = wmsClaimsOD;
            }
        });
        // Live Observer for site code
        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(@Nullable final SiteCode siteCodeOD) {
                // The site code goes into every request URL and into the take-away request
                // together with the OU code.
                siteCode = siteCodeOD;
            }
        });
        // Live Observer for doc scheme
        docSchemeViewModel.getSelectedTakeAwayDocSchemeLD().observe(this, new Observer<DocScheme>() {
            @Override
            public void onChanged(@Nullable final DocScheme docSchemeOD) {
                // The selected doc scheme id is copied into the take-away request.
                docScheme = docSchemeOD;
            }
        });
        // Live Observer for stock point
        stockPointViewModel.getSelectedTakeAwayStockPointLD().observe(this, new Observer<StockPoint>() {
            @Override
            public void onChanged(@Nullable final StockPoint stockPointOD) {
                // The stock point location code becomes the request's out-location.
                stockPoint = stockPointOD;
            }
        });
        // Live Observer for bin details
        binDetailsViewModel.getBinDetailsLiveData().observe(this, new Observer<BinDetails>() {
            @Override
            public void onChanged(@Nullable final BinDetails binDetailsOD) {
                // The bin's id is sent in the stock and batch/serial URLs and in each take-away
                // detail. Its code is only displayed.
                selectedBin = binDetailsOD;
                if (selectedBin != null) {
                    binCodeTV.setText(selectedBin.getBinCode());
                }
            }
        });

        // Live Observer for items
        itemDetailsViewModel.getAllItemsLiveData().observe(this, new Observer<List<ItemDetails>>() {
            @Override
            public void onChanged(@Nullable final List<ItemDetails> itemDetailsOD) {
                // Every itemDetailsViewModel.update lands back here. The total, the save button
                // state and the list are refreshed, and the main scan field is cleared and focused
                // for the next scan. All lookups by item code read this list.
                allItems = itemDetailsOD;
                updateScanQty();
                toggleSaveButton();
                tamItemListAdapter.setItemDetailsList(allItems);
                clearItemCodeETAndFocus();
            }
        });

        // A long click on the label switches scanMode between "item" and "batch/serial". The main
        // field's label and hint change to match, and the scan handlers branch on this value.
        itemScanner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Short toast confirming the long click.
                Toast.makeText(getApplicationContext(), "Long Clicked ", Toast.LENGTH_SHORT).show();
                if (scanMode == "item")
                {
                    // Switching to batch/serial mode: the main field now expects a batch/serial
                    // number.
                    itemScanner.setText("Scan Batch/Serial");
                    scanMode="batch/serial";
                    // The hint tells the user which kind of code the field now expects.
                    itemCodeET.setHint(R.string.batchserial_number_hint);
                }
                else {
                    // Switching back to item mode restores the item label.
                    itemScanner.setText("Scan item");
                    scanMode="item";
                    itemCodeET.setHint(R.string.item_number_hint);

                }
                // Returning true marks the long click as handled.
                return true;
            }
        });





        // POPULATE BATCH DATA AS PER ITEM
        batchDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<BatchDetails>>() {
            @Override
            public void onChanged(@Nullable final List<BatchDetails> batchDetails) {
                // Runs on every change to the batch table, including the empty lists produced by
                // deleteAll.
                try {
                    allBatchDetails = batchDetails;
                    // An empty table means nothing to choose, so the popup is not opened. This is
                    // the state after every deleteAll.
                    if(allBatchDetails.size()==0)
                    {

                        return;
                    }

                    // Only one batch with free stock came back. It is counted directly without
                    // asking the user, through the matching item row.
                    if (allBatchDetails.size()==1)
                    {
                        // The item id, batch number and batch id together select the exact item
                        // row.
                        updateBatchSerialItemQty(allBatchDetails.get(0).getItemId(),allBatchDetails.get(0).getBatchNo(), allBatchDetails.get(0).getBatchId());
                    }
                    else if(allBatchDetails.size()>1) {
                        // With several batches, the adapter gets the list and the user picks one
                        // in the popup.
                        batchItemlistAdapter.setBatchDetailsList(allBatchDetails);
                       ItemDetails itemdetail=null;
                        // Only the last lookup result survives the loop, so the header shows the
                        // item of the last batch in the list.
                        for (BatchDetails batchDetailsEach : allBatchDetails) {
                            itemdetail = getBatchSerialItemFromList(batchDetailsEach.getItemId(), batchDetailsEach.getBatchNo(), batchDetailsEach.getBatchId());

                        }
                        if (allBatchDetails != null) {
                            // The header is filled before the popup opens so the user sees which
                            // item is being split by batch.
                            batchItemtaCode.setText(itemdetail.getItemNo());
                            batchItemtaDesc.setText(itemdetail.getItemName());
                            openBatchPopUPWindow();
                        }
                    }
                } catch (Exception exp) {
                    // Any exception in this handler is logged and shown as an alert with its
                    // message.
                    Log.d(TAG, "setAllowFlags: JSONException:" + exp.getMessage());
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" +
                                    "Error occured." + NEW_LINE + exp.getMessage(),
                            getString(R.string.ok_label));
                }
            }
        });



        // RETRIVED ALL SERIALDETAILS PER ITEM
        serialDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<SerialDetails>>() {
            @Override
            public void onChanged(@Nullable final List<SerialDetails> serialDetails) {
                try {
                    // Same pattern as the batch observer, applied to the serial table.
                    allSerialDetails = serialDetails;
                    // An empty serial table, as after deleteAll or cancel, opens nothing.
                    if(allSerialDetails.size()==0) {
                        return;
                    }
                    // A single serial with free stock is counted directly.
                    if (allSerialDetails.size()==1)
                    {
                        updateBatchSerialItemQty(allSerialDetails.get(0).getItemId(),allSerialDetails.get(0).getSerialNo(), allSerialDetails.get(0).getSerialId());
                    }
                    else if(allSerialDetails.size()>1) {
                        // Several serials: the list is shown in the serial popup for the user to
                        // choose.
                        serialItemlistAdapter.setSerialDetailsList(allSerialDetails);
                        ItemDetails itemdetail=null;
                        for (SerialDetails serialDetailsEach : allSerialDetails) {
                            // As in the batch observer, the last row's item fills the header.
                            itemdetail = getBatchSerialItemFromList(serialDetailsEach.getItemId(), serialDetailsEach.getSerialNo(), serialDetailsEach.getSerialId());

                        }
                        if (allSerialDetails != null) {
                            // Item number and description of that row head the serial popup.
                            serialItemtaCode.setText(itemdetail.getItemNo());
                            serialItemtaDesc.setText(itemdetail.getItemDesc());
                            openSerialPopUPWindow();
                        }
                    }
                } catch (Exception exp) {
                    Log.d(TAG, "setAllowFlags: JSONException:" + exp.getMessage());
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" +
                                    "Error occured." + NEW_LINE + exp.getMessage(),
                            getString(R.string.ok_label));
                }
            }
        });





        // POPULATE ITEM DATA AS PER BATCH/SERIAL
        batchSerialItemDetailsViewModel.getallbatchSerialItemLiveData().observe(this, new Observer<List<BatchSerialItemDetails>>() {
            @Override
            public void onChanged(@Nullable final List<BatchSerialItemDetails> batchSerialItemDetails) {
                try {
                    // Fed by getbatchDetails and by the stock-check answer in batch/serial mode.
                    // It refires after every per-item count in the popup, because updateItemQty
                    // writes back to this table.
                    allBatchSerialItemDetails = batchSerialItemDetails;
                    // Empty table after deleteAllbatchSerialItems: nothing to show.
                    if(allBatchSerialItemDetails.size()==0)
                    {
                        return;
                    }
                    // Exactly one item carries the scanned number, so it is counted at once
                    // without the popup.
                    if (allBatchSerialItemDetails.size()==1)
                    {
                       // The popup row's item no, batch/serial no and batch id select the matching
                       // item row.
                       updateBatchSerialItemQty(allBatchSerialItemDetails.get(0).getItemNo(),allBatchSerialItemDetails.get(0).getBatchSerialno(), allBatchSerialItemDetails.get(0).getBatchId());
                    }
                    else if(allBatchSerialItemDetails.size()>1){
                        // Every row came from one scanned number, so the first row's number serves
                        // as the popup header.
                        String batchno = null;
                        // populate pop up data
                        batchSerialItemListAdapter.setItemDetailsList(allBatchSerialItemDetails);
                        for (BatchSerialItemDetails batchSerialItemDetailsEach : allBatchSerialItemDetails) {
                            // Only the first row is read before the break.
                            batchno = batchSerialItemDetailsEach.getBatchSerialno();
                            break;
                        }
                        if (allBatchSerialItemDetails != null) {
                            // The header text is read back by the popup's scan handlers as the
                            // batch/serial key, so it must be set before the user scans an item.
                            batchSerialHeaderNo.setText(batchno);
                            batchSerialHeadervalidUptoLabel.setVisibility(View.INVISIBLE);
                            batchSerialHeadervalidUpto.setVisibility(View.INVISIBLE);
                            // This observer fires again after each count inside the open popup, so
                            // it only shows the popup when it is not already visible.
                            if (!pwBatchSerialItem.isShowing()) {

                                openBatchSerialItemPopUPWindow();
                            }
                        }
                        // The popup scan field is cleared and focused after each refresh, ready
                        // for the next item scan.
                        clearBatchSerialItemCodeETAndFocus();
                    }
                } catch (Exception exp) {
                    Log.d(TAG, "setAllowFlags: JSONException:" + exp.getMessage());
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" +
                                    "Error occured." + NEW_LINE + exp.getMessage(),
                            getString(R.string.ok_label));
                }
            }
        });

        // Cancelling the batch popup empties the batch table, so its observer sees an empty list
        // and stays quiet. Input then returns to the main field.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batchDetailsViewModel.deleteAll();
                pwBatch.dismiss();
                clearItemCodeETAndFocus();

            }
        });

        // Same as the batch cancel, for the serial popup.
        serialCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serialDetailsViewModel.deleteAll();
                pwSerial.dismiss();
                clearItemCodeETAndFocus();
            }
        });

        // Tapping a batch row counts that batch for its item, then clears the table and the
        // adapter list and closes the popup.
        batchRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), batchRecylerView, new ItemScannerActivity.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position indexes the adapter's own list, which matches what is displayed.
                BatchDetails batchDetails = batchItemlistAdapter.batchDetailsList.get(position);
                if (batchDetails != null) {
                    updateBatchSerialItemQty(batchDetails.getItemId(),batchDetails.getBatchNo(),batchDetails.getBatchId());
                    // The table and the adapter list are both cleared so the next item scan starts
                    // from an empty selection.
                    batchDetailsViewModel.deleteAll();
                    batchItemlistAdapter.batchDetailsList.clear();
                    pwBatch.dismiss();
                }
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Tapping a serial row does not count it straight away. It first asks the server about
        // serial stock, and the answer in processResponseHook does the counting.
        serialRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), serialRecylerView, new ItemScannerActivity.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                SerialDetails serialDetails = serialItemlistAdapter.serialDetailsList.get(position);
                if (serialDetails != null) {

                    // Finds the local item row for the tapped serial. Its counted qty is sent to
                    // the server as alreadyScannedQty.
                    ItemDetails itemDetails=getBatchSerialItemFromList(serialDetails.getItemId(), serialDetails.getSerialNo(),serialDetails.getSerialId());
                    float qty = itemDetails.getItemQty();
                    // The row is kept in serialitemdetails so the stock-check answer knows what to
                    // count.
                    serialitemdetails = itemDetails;
                    callItemSerialWiseStock(itemDetails,qty);
                    // The table and the list are cleared and the popup closes before the answer
                    // arrives.
                    serialDetailsViewModel.deleteAll();
                    serialItemlistAdapter.serialDetailsList.clear();
                    pwSerial.dismiss();
                }
            }
            @Override
            public void onLongClick(View view, int position) {

            }

        }));

        //Select Batch No in case same items have more than one batch
        batchScanET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // A scanner that ends its input with a newline or tab triggers this watcher. Those
                // characters are stripped and the rest is taken as the batch number.
                if (s.toString().contains("\n") || s.toString().contains("\t")) {
                    batchSerialNo = batchScanET.getText().toString().replace("\n", "").replace("\t", "");

                    // Focus leaves the field before the lookup. The clear helper can request it
                    // back afterwards.
                    batchScanET.clearFocus();
                    if (batchSerialNo != null && !batchSerialNo.isEmpty()) {
                        // A non-empty batch number is looked up among the offered batches.
                        getBatchInformation(batchSerialNo);
                    }
                    else {
                        // Empty input after stripping just refocuses the field.
                        clearBatchItemCodeETAndFocus();
                    }
                }
            }
        });

        //Select Batch No in case same items have more than one batch
        batchScanET.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    String itemCodePattern = "^0+";
                    // On Enter, leading zeros are also removed, e.g. "00B12" becomes "B12", before
                    // the lookup.
                    batchSerialNo = batchScanET.getText().toString().replace("\n", "").replace("\t", "").replaceAll(itemCodePattern, "");

                    batchScanET.clearFocus();
                    if (batchSerialNo != null && !batchSerialNo.isEmpty()) {

                        getBatchInformation(batchSerialNo);
                    }
                    else
                        clearBatchItemCodeETAndFocus();
                    // Returning true consumes the Enter key so the field's own key handling does
                    // not receive it.
                    return true;
                }
                // All other keys go on to normal handling.
                return false;
            }
        });

        serialScanET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Serial equivalent of the batch text watcher. The stripped text goes to
                // getSerialInformation.
                if (s.toString().contains("\n") || s.toString().contains("\t")) {
                    batchSerialNo = serialScanET.getText().toString().replace("\n", "").replace("\t", "");

                    // Focus is cleared before the lookup, as in the batch handler.
                    serialScanET.clearFocus();
                    if (batchSerialNo != null && !batchSerialNo.isEmpty()) {
                        getSerialInformation(batchSerialNo);
                    }
                    else {
                        // Empty input just refocuses the serial field.
                        clearSerialItemCodeETAndFocus();
                    }
                }
            }
        });

        //Select Serial No in case same items have more than one Serial
        serialScanET.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    String itemCodePattern = "^0+";
                    // Leading zeros are stripped on Enter, e.g. "0007S" becomes "7S".
                    batchSerialNo = serialScanET.getText().toString().replace("\n", "").replace("\t", "").replaceAll(itemCodePattern, "");

                    serialScanET.clearFocus();
                    if (batchSerialNo != null && !batchSerialNo.isEmpty()) {
                        getSerialInformation(batchSerialNo);
                    }
                    else
                        clearSerialItemCodeETAndFocus();
                    // The Enter key is consumed.
                    return true;
                }
                return false;
            }
        });


    // Scan an item within the selected batch/serial
    batchSerialItemScanET.setOnKeyListener(new View.OnKeyListener() {
        // Enter in the batch/serial item popup takes the scanned item code. It pairs that code
        // with the number shown in the popup header to count one unit, or opens a quantity dialog.
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // If the event is a key-down event on the "enter" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Perform action on key press
                String itemCodePattern = "^0+";
                // Tabs, newlines and leading zeros are removed from the scanned item code.
                batchSeriaItemNo = batchSerialItemScanET.getText().toString().replace("\n", "").replace("\t", "").replaceAll(itemCodePattern, "");

                batchSerialItemScanET.clearFocus();
                if (batchSeriaItemNo != null && !batchSeriaItemNo.isEmpty()) {
                    // The header text is the batch/serial key, so this only works after the
                    // observer has set it.
                    updateItemQty(batchSeriaItemNo,(String)batchSerialHeaderNo.getText().toString());
                }else
                    clearBatchSerialItemCodeETAndFocus();
                // The Enter key is consumed.
                return  true;
            }
            return false;
        }
    });

    batchSerialItemScanET.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Text-watcher path for the same popup field. It strips tab and newline, but not
            // leading zeros.
            if (s.toString().contains("\n") || s.toString().contains("\t")) {
                batchSeriaItemNo = batchSerialItemScanET.getText().toString().replace("\n", "").replace("\t", "");

                batchSerialItemScanET.clearFocus();
                if (batchSeriaItemNo != null && !batchSeriaItemNo.isEmpty()) {
                    // Same counting call as the key path.
                    updateItemQty(batchSeriaItemNo,(String)batchSerialHeaderNo.getText().toString());
                }else
                    clearBatchSerialItemCodeETAndFocus();
            }
        }
    });

        // Do text changed magic here
        itemCodeET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Main scan entry for input ending in newline or tab. In item mode it resolves an
                // item, optionally with a batch suffix. In batch/serial mode it looks the number
                // up across items.
                if (s.toString().contains("\n") || s.toString().contains("\t")) {
                    // The raw text with tab and newline removed becomes itemCode. Later lookups
                    // read this field.
                    itemCode = itemCodeET.getText().toString().replace("\t", "").replace("\n", "");
                    itemCodeET.clearFocus();
                    if (itemCode != null && !itemCode.isEmpty()) {
                        // Any serial row pending from an earlier scan is forgotten before this
                        // scan starts.
                        serialitemdetails = null;
                        if (scanMode == "item") {

                            // If the batch separator is applicable
                            String batchSeparator = wmsClaims.getBatchSeparator();

                            // The separator split happens only when the claims define a non-empty
                            // separator. Otherwise the flag keeps its previous value.
                            if (batchSeparator != null && !batchSeparator.isEmpty()) {

                                // The split is at the last separator. With "#" as separator,
                                // "AB12#B7" gives item "AB12" and batch "B7". "A#B#C" leaves "A#B"
                                // as the item part and is rejected below. The batch part starts
                                // right after the whole separator, whatever its length.
                                int batchIndex = itemCode.lastIndexOf(batchSeparator);

                                // If batch separator is present
                                if (batchIndex > -1) {

                                    // Get the item part
                                    String itemNo = itemCode.substring(0, batchIndex);

                                    // If the item part has batch separator, it is an error
                                    if (itemNo.contains(batchSeparator)) {
                                        // An item part that still holds the separator means the
                                        // code had more than one separator, and it is rejected
                                        // with an alert.
                                        showAlertDialog(getApplicationContext(),
                                                getString(R.string.alert_title),
                                                "Invalid Item/barcode.",
                                                "OK");
                                        // Returning here leaves the field text in place until the
                                        // alert is answered.
                                        return;
                                    }

                                    // Get the batch part
                                    batchSerialNo = itemCode.substring(batchIndex + batchSeparator.length());

                                    // Set the item code
                                    itemCode = itemNo;
                                    // The flag makes later lookups require both the item and this
                                    // batch/serial number.
                                    isItemWithBatchSerialScan = true;
                                }
                                // Batch separator is not present
                                else {
                                    // No separator: a plain item scan.
                                    isItemWithBatchSerialScan = false;
                                }

                            }
                                // Check whether it is item or not
                            ItemDetails itemDetails = getItemFromList();
                                // Plain item scan that matched a row by item no or barcode.
                                // getItemFromList may have replaced a barcode in itemCode with the
                                // item no.
                                if (!isItemWithBatchSerialScan && itemDetails != null) {
                                    // Batch-managed item: it is counted only after the server says
                                    // which batches exist. The request is sent only when some row
                                    // of this item still has free qty.
                                    if (itemDetails.getItemManagementMode().equals("B")) {
                                        // The free qty is summed over every row of the item, e.g.
                                        // batch rows with 3 and 0 free give 3, so the request goes
                                        // out.
                                        float itemAvailQty = getItemAvailQtyFromList();
                                        if (itemAvailQty > 0)
                                            getBatchSerialInformation(itemDetails.getItemNo());
                                        else {
                                            // No free qty left on any row: error beep and alert.
                                            playErrorBeep();
                                            itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                    getString(R.string.item_error_title),
                                                    getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                                                    getString(R.string.ok_label));
                                        }
                                    } else if (!isItemWithBatchSerialScan && (itemDetails.getItemManagementMode().equals("S"))) {
                                        // Free qty summed over every row of the serial item.
                                        float itemAvailQty = getItemAvailQtyFromList();
                                        if (itemAvailQty > 0)
                                            getBatchSerialInformation(itemDetails.getItemNo());
                                        else {
                                            // Nothing left to take for this item.
                                            playErrorBeep();
                                            itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                    getString(R.string.item_error_title),
                                                    getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                                                    getString(R.string.ok_label));
                                        }
                                    } else {
                                        // An item managed neither by batch nor by serial is
                                        // counted directly on its row.
                                        updateItemQty(isItemWithBatchSerialScan);
                                    }
                                    // The flag is reset so the next scan starts as a plain scan.
                                    isItemWithBatchSerialScan = false;
                                } else {
                                    // Reached for a separator scan, or when no plain item matched.
                                    // The lookup needs both the item and the batch/serial number
                                    // held in batchSerialNo.
                                    ItemDetails itemdetailsWithSeparator = getBatchSerialItemFromList();
                                    if (itemdetailsWithSeparator != null) {

                                        // A serial-managed row needs the server stock check first.
                                        // The answer counts it through the item-mode, separator
                                        // branch.
                                        if(itemdetailsWithSeparator.getItemManagementMode().equals("S")) {
                                            serialitemdetails = itemdetailsWithSeparator;
                                            // The row's current counted qty is sent as
                                            // alreadyScannedQty.
                                            float availableQty = itemdetailsWithSeparator.getItemQty();
                                            callItemSerialWiseStock(serialitemdetails, availableQty);
                                        }else {
                                            // Other rows are counted at once by item and batch.
                                            updateItemQty(isItemWithBatchSerialScan);
                                            isItemWithBatchSerialScan = false;
                                        }
                                    } else {
                                        // No matching row: beep, clear the field and explain that
                                        // the item is not in this bin.
                                        playErrorBeep();
                                        clearItemCodeETAndFocus();
                                        itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                getString(R.string.item_error_title),
                                                "Scanned item is not available in the selected bin.Please select another item.",
                                                getString(R.string.ok_label));

                                    }
                                }
                        } else if (scanMode == "batch/serial") {
                            // In batch/serial mode the scanned text is a batch/serial number,
                            // searched across all items.
                            getbatchDetails(itemCode);
                        }
                    }
                    else {
                        // Empty input only refocuses the main field.
                        clearItemCodeETAndFocus();
                    }
                }
            }
        });
        // Handle the enter key on the item code
        itemCodeET.setOnKeyListener(new View.OnKeyListener() {
            // Enter-key version of the same main scan logic. It also strips leading zeros, e.g.
            // "000123#B7" becomes "123#B7" before the split, and it consumes the key.
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    String itemCodePattern = "^0+";
                    // Leading zeros are stripped only at the start of the whole text, so zeros
                    // after the separator stay.
                    itemCode = itemCodeET.getText().toString().replace("\t", "").replace("\n", "").replaceAll(itemCodePattern, "");
                    itemCodeET.clearFocus();
                    // Empty input after stripping skips to refocusing.
                    if (itemCode != null && !itemCode.isEmpty()) {

                        // A serial row left from an earlier scan is cleared.
                        serialitemdetails = null;
                        // Item mode: the same separator split as the text-watcher path.
                        if (scanMode == "item") {
                            // If the batch separator is applicable
                            String batchSeparator = wmsClaims.getBatchSeparator();

                            // The split runs only when a separator is configured.
                            if (batchSeparator != null && !batchSeparator.isEmpty()) {

                                // The split uses the last occurrence of the separator.
                                int batchIndex = itemCode.lastIndexOf(batchSeparator);

                                // If batch separator is present
                                if (batchIndex > -1) {

                                    // Get the item part
                                    String itemNo = itemCode.substring(0, batchIndex);

                                    // If the item part has batch separator, it is an error
                                    if (itemNo.contains(batchSeparator)) {
                                        // More than one separator: invalid code.
                                        showAlertDialog(getApplicationContext(),
                                                getString(R.string.alert_title),
                                                "Invalid Item/barcode.",
                                                "OK");
                                        // Returning false here leaves the Enter key unconsumed.
                                        return false;
                                    }

                                    // Get the batch part
                                    batchSerialNo = itemCode.substring(batchIndex + batchSeparator.length());

                                    // Set the item code
                                    itemCode = itemNo;
                                    // Separator found: later lookups match item and batch/serial.
                                    isItemWithBatchSerialScan = true;
                                }
                                // Batch separator is not present
                                else {
                                    // No separator in the text.
                                    isItemWithBatchSerialScan = false;
                                }

                            }
                            // Check whether it is item or not
                            ItemDetails itemDetails = getItemFromList();
                            // Plain item with a match: the branch depends on the management mode.
                            if(!isItemWithBatchSerialScan && itemDetails!=null){
                                if (itemDetails.getItemManagementMode().equals("B")) {
                                    // Summed free qty across the item's rows decides whether
                                    // batches are requested.
                                    float itemAvailQty = getItemAvailQtyFromList();
                                    if (itemAvailQty > 0)
                                        getBatchSerialInformation(itemDetails.getItemNo());
                                    else {
                                        // No free qty on any row of this item.
                                        playErrorBeep();
                                        itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                getString(R.string.item_error_title),
                                                getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                                                getString(R.string.ok_label));
                                    }
                                } else if (itemDetails.getItemManagementMode().equals("S")) {
                                    // Serial-managed item with free qty: request its serials.
                                    float itemAvailQty = getItemAvailQtyFromList();
                                    if (itemAvailQty > 0)
                                        getBatchSerialInformation(itemDetails.getItemNo());
                                    else {
                                        // Serial item with nothing left.
                                        playErrorBeep();
                                        itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                getString(R.string.item_error_title),
                                                getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                                                getString(R.string.ok_label));
                                    }
                                } else {
                                    // Neither batch nor serial managed: counted directly.
                                    updateItemQty(isItemWithBatchSerialScan);
                                }
                                // Resets the separator flag for the next scan.
                                isItemWithBatchSerialScan = false;
                            } else{
                                // Separator scan, or no plain match: look up by item and
                                // batch/serial.
                                ItemDetails itemdetailsWithSeparator = getBatchSerialItemFromList();
                                if (itemdetailsWithSeparator != null) {
                                    // Serial rows go through the server stock check.
                                    if(itemdetailsWithSeparator.getItemManagementMode().equals("S")) {
                                        serialitemdetails = itemdetailsWithSeparator;
                                        float availableQty = itemdetailsWithSeparator.getItemQty();
                                        callItemSerialWiseStock(serialitemdetails, availableQty);
                                    }else {
                                        // Others are counted immediately.
                                        updateItemQty(isItemWithBatchSerialScan);
                                        isItemWithBatchSerialScan = false;
                                    }
                                } else {
                                    // Neither lookup matched any row in this bin.
                                    playErrorBeep();
                                    clearItemCodeETAndFocus();
                                    itemErrorDialog = showAlertDialog(getApplicationContext(),
                                            getString(R.string.item_error_title),
                                            "Scanned item is not available in the selected bin.Please select another item.",
                                            getString(R.string.ok_label));

                                }
                            }

                        }

                        else if (scanMode == "batch/serial") {
                            // Batch/serial mode: search the number across items.
                            getbatchDetails(itemCode);
                        }
                    }
                    else {
                        // Blank scan: refocus.
                        clearItemCodeETAndFocus();
                    }

                    // The Enter key is consumed so it is not also handled by the field.
                    return true;
                }
                // Other keys pass through.
                return false;
            }
        });

        // Add the click listeners
        saveButton.setOnClickListener(this);
        // Save and Populate both go to this class's onClick, which checks the view.
        populateButton.setOnClickListener(this);
    }

    /**
     * Clears the popup item field and puts the focus back on it. Focus is cleared from the current
     * view first, so requestFocus moves it even when another field held it.
     */
    private void clearBatchSerialItemCodeETAndFocus() {
        batchSerialItemScanET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        batchSerialItemScanET.requestFocus();
    }


    /**
     * Starts from an empty batch/serial item table. Then, for every item row whose batch/serial
     * number matches the scan ignoring case and still has free qty: batch rows are inserted into
     * the table, whose observer counts one or opens the popup, and a serial row becomes the
     * pending serialitemdetails. With several serial matches, the last one wins.
     */
    private void getbatchDetails(String batchSerialno) {
        // Collect the items having the scanned batch/serial no.
        batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
        // Records whether any row matched with free qty, so the error can be shown when none did.
        boolean isQtyAvail=false;
        if (allItems != null && !allItems.isEmpty()) {
            for (ItemDetails item : allItems) {
                // Only rows with free qty above zero match, so a batch that is fully counted gives
                // the "already scanned" error.
                if (item.getBatchSerialNo() != null && item.getItemAvailableQty()>0 && item.getBatchSerialNo().toLowerCase().equalsIgnoreCase(batchSerialno)) {
                    if (item.getItemManagementMode().equals("B")) {
                        isQtyAvail = true;
                        BatchSerialItemDetails batchSerialItemDetails = new BatchSerialItemDetails();
                        batchSerialItemDetails.setItemNo(item.getItemNo());
                        batchSerialItemDetails.setItemName(item.getItemName());
                        batchSerialItemDetails.setBarCode(item.getBarCode());
                        batchSerialItemDetails.setBatchSerialno(item.getBatchSerialNo());
                        batchSerialItemDetails.setBatchSerialValidupto(item.getBatchSerialExpDate());
                        batchSerialItemDetails.setItemManagementMode(item.getItemManagementMode());
                        batchSerialItemDetails.setBatchId(item.getBatchSerialCode());
                        batchSerialItemDetails.setScanUnit(item.getScanUnit());
                        batchSerialItemDetails.setStockOverrideFlag(false);
                        batchSerialItemDetails.setItemQty(item.getItemQty());
                        batchSerialItemDetails.setItemAvailableQty(item.getItemAvailableQty());
                        // Each insert makes the table observer fire with the growing list.
                        batchSerialItemDetailsViewModel.insert(batchSerialItemDetails);

                    }else{
                        isQtyAvail = true;
                        // The serial row is not inserted here. The stock-check answer inserts it
                        // when the server confirms stock.
                        serialitemdetails = item;
                    }
                }
            }

        }
       // A serial match triggers the stock check. scanMode is "batch/serial" here, so the answer
       // inserts the row into the popup table.
       if(serialitemdetails!=null) {
            // The row's counted qty goes to the server as already scanned.
            float availableQty = serialitemdetails.getItemQty();
            callItemSerialWiseStock(serialitemdetails, availableQty);
        }
        // No matching row with free qty: beep, clear the field, show the error.
        if(!isQtyAvail) {
            playErrorBeep();
            clearItemCodeETAndFocus();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.app_error_title_dialog),
                    "Scanned batch/serial is not available in selected bin or batch/serial has already been scanned. Can not proceed.",
                    getString(R.string.ok_label));
        }
    }

    private void callItemSerialWiseStock(ItemDetails serialitemdetails, float availableQty) {
        // Builds the CheckItemSerialStock GET URL with the item, site, batch/serial code, already
        // counted qty, bin id and the current scan mode. It needs wmsConfig, siteCode, selectedBin
        // and wmsUser already delivered by their observers.
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() +
                "/WebAPI/api/takeawaypublic/CheckItemSerialStock/?" +
                "itemId=" + serialitemdetails.getItemNo() + "&" +
                "siteCode=" + siteCode.getSiteCode() + "&" +
                "batchSerialCode=" + serialitemdetails.getBatchSerialCode() + "&" +
                "alreadyScannedQty=" + availableQty + "&" +
                "binCode=" + selectedBin.getBinId() + "&" +
                "scanningMode=" + (!scanMode.equals("item") ? "batch/serial" : "item");

        // The full URL is logged for debugging.
        Log.d(TAG, "getItemInfo: apiUrl:" + apiUrl);

        // GET request carrying the user's access token as a header.
        APICallerObject getItemSerialStockCallerObj = new APICallerObject(apiUrl, "GET");
        getItemSerialStockCallerObj.setHeaderTokenFlag(true);
        getItemSerialStockCallerObj.setHeaderToken(wmsUser.getAccessToken());

        // A stock check still running is cancelled before a new one starts. processResponseHook
        // also matches answers against this field, so only the latest task's answer is handled.
        if (getItemSerialStockinfotask != null) {
            getItemSerialStockinfotask.cancel(true);
        }
        // The activity is passed as the callback target for processResponseHook.
        getItemSerialStockinfotask = new APICallerTask(getApplicationContext(), this);
        getItemSerialStockinfotask.execute(getItemSerialStockCallerObj);
    }

    private void openBatchSerialItemPopUPWindow() {
        // Sizes the popup to 90% of the content root's current size, e.g. a 1080 by 1920 root
        // gives 972 by 1728. It then shows the popup centred over the outer layout.
        int width = (int) (mainLayout.getWidth() * .9);
        int height1 = (int) (mainLayout.getHeight() * .9);
        pwBatchSerialItem.setWidth(width);
        pwBatchSerialItem.setHeight(height1);
        // The popup is anchored to the outer layout and centred with no offset.
        pwBatchSerialItem.showAtLocation((View) findViewById(R.id.tamisa_outer_cl), Gravity.CENTER, 0, 0);
        // Focusable plus update lets the popup's scan field take key input after it is shown.
        pwBatchSerialItem.setFocusable(true);
        pwBatchSerialItem.update();

        // Focus is requested first and the keyboard hidden afterwards, so scanner input goes to
        // the field without the soft keyboard covering the list.
        batchSerialItemScanET.requestFocus();
        hideOnScreenKeyboard();
        // Clears any text left from the previous opening.
        batchSerialItemScanET.setText(null);
    }

    private void openBatchPopUPWindow() {
        // Same 90% sizing as the other popups.
        int width = (int) (mainLayout.getWidth() * .9);
        int height1 = (int) (mainLayout.getHeight() * .9);
        pwBatch.setWidth(width);
        pwBatch.setHeight(height1);
        // Shown centred over the outer layout.
        pwBatch.showAtLocation((View) findViewById(R.id.tamisa_outer_cl), Gravity.CENTER, 0, 0);
        pwBatch.setFocusable(true);
        pwBatch.update();

        // Focus goes to the batch scan field with the keyboard hidden.
        batchScanET.requestFocus();
        hideOnScreenKeyboard();
        batchScanET.setText(null);
    }

    private void openSerialPopUPWindow() {
        // Same sizing as the batch popup. Here the height is set before the width.
        int width = (int) (mainLayout.getWidth() * .9);
        int height1 = (int) (mainLayout.getHeight() * .9);
        pwSerial.setHeight(height1);
        pwSerial.setWidth(width);
        // Shown centred.
        pwSerial.showAtLocation((View) findViewById(R.id.tamisa_outer_cl), Gravity.CENTER, 0, 0);
        pwSerial.setFocusable(true);
        pwSerial.update();

        // Focus goes to the serial scan field with the keyboard hidden.
        serialScanET.requestFocus();
        hideOnScreenKeyboard();
        serialScanET.setText(null);
    }
    /**
     * Clears the batch popup field and moves focus back to it for another try.
     */
    private void clearBatchItemCodeETAndFocus() {
        batchScanET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        batchScanET.requestFocus();
    }

    /**
     * Same for the serial popup field.
     */
    private void clearSerialItemCodeETAndFocus() {
        serialScanET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        serialScanET.requestFocus();
    }

    /**
     * Matches a batch number scanned in the batch popup against the offered batches. A match
     * counts that batch for its item, clears the table and list, and closes the popup. No match
     * shows an alert kept in batchErrorDialog, whose OK sends focus back to the batch field.
     */
    private void getBatchInformation(String batchSerialNo) {
        // Find the scanned batch in the batch list
        BatchDetails batchDetails = new BatchDetails();
        // The input is lowercased here, and getBatch also compares ignoring case.
        try {
            batchDetails = getBatch(batchSerialNo.toLowerCase());
            // Found: count it for its item and close the popup.
            if(batchDetails != null) {
                updateBatchSerialItemQty(batchDetails.getItemId(),batchDetails.getBatchNo(),batchDetails.getBatchId());
                batchItemlistAdapter.batchDetailsList.clear();
                batchDetailsViewModel.deleteAll();
                pwBatch.dismiss();
            }
            else{
                // Not found: the field is cleared and the error alert shown.
                clearBatchItemCodeETAndFocus();
                batchErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.alert_title),
                        "Scanned Batch no. is not found for the item selected, please rectify and try again.",
                        "OK");
            }
        } catch (Exception exp) {
        }
    }


    /**
     * Serial counterpart of getBatchInformation. A scanned serial that matches is counted directly
     * through updateBatchSerialItemQty, while a tapped serial row goes through the server stock
     * check first.
     */
    private void getSerialInformation(String serialNo) {
        // Find the scanned serial in the serial list
        SerialDetails serialDetails = new SerialDetails();
        try {
            // Lookup is by serial number ignoring case.
            serialDetails = getSerial(serialNo.toLowerCase());

            // Found: count it, empty the serial table, close the popup.
            if(serialDetails != null) {
                updateBatchSerialItemQty(serialDetails.getItemId(), serialDetails.getSerialNo(), serialDetails.getSerialId());
                serialDetailsViewModel.deleteAll();
                pwSerial.dismiss();
            }else{
                // Not found: clear the field and show the serial error dialog.
                clearSerialItemCodeETAndFocus();
                serialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                        "Scanned Serial no. is not found for the item selected, please rectify and try again.", "OK");
            }

        } catch (Exception exp) {
        }
    }


    /**
     * Returns the first offered batch whose number equals the argument ignoring case. Returns null
     * for an empty list or no match.
     */
    private BatchDetails getBatch(String bno) {

        // A null or empty list goes straight to null.
        if (allBatchDetails != null && !allBatchDetails.isEmpty()) {
            for (BatchDetails b : allBatchDetails) {
                if (b.getBatchNo() != null && b.getBatchNo().toLowerCase().equalsIgnoreCase(bno))
                    return b;
            }
        }
        // No batch number matched.
        return null;
    }

    /**
     * Same first-match search over the offered serials.
     */
    private SerialDetails getSerial(String sno) {
        // A null or empty list returns null.
        if (allSerialDetails != null && !allSerialDetails.isEmpty()) {
            for (SerialDetails b : allSerialDetails) {
                if (b.getSerialNo() != null && b.getSerialNo().toLowerCase().equalsIgnoreCase(sno))
                    return b;
            }
        }
        // No serial matched.
        return null;
    }

    /**
     * Thin wrapper: the GetBatchSerialNo request for one item.
     */
    private void getBatchSerialInformation(String itemNo) {
        callGetBatchSerialDetails(itemNo);
    }

    /**
     * Thin wrapper around callGetItemDetails.
     */
    private void getItemInformation(String itemNo) {
        callGetItemDetails(itemNo);
    }

        /**
         * Requests the batch or serial numbers of one item at this site and bin. The item id is
         * URL-encoded and the bin parameter carries the bin id. The answer reaches the
         * getBatchSerialInfotask branch of processResponseHook, which fills the batch or serial
         * table.
         */
        private void callGetBatchSerialDetails(String itemno) {
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() +
                "/WebAPI/api/takeawaypublic/GetBatchSerialNo/?" +
                "itemId=" + Uri.encode(itemno) + "&" +
                "siteCode=" + siteCode.getSiteCode() + "&binCode=" + selectedBin.getBinId();

        // Logs the request URL.
        Log.d(TAG, "getItemInfo: apiUrl:" + apiUrl);

        // Authenticated GET with the user's token.
        APICallerObject getbatchserialInfoCallerObj = new APICallerObject(apiUrl, "GET");
        getbatchserialInfoCallerObj.setHeaderTokenFlag(true);
        getbatchserialInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());

        // A previous batch/serial request is cancelled so answers come from the newest one.
        if (getBatchSerialInfotask != null) {
            getBatchSerialInfotask.cancel(true);
        }
        // This activity receives the answer.
        getBatchSerialInfotask = new APICallerTask(getApplicationContext(), this);
        getBatchSerialInfotask.execute(getbatchserialInfoCallerObj);
    }

    private void callGetItemDetails(String itemno) {
        // Same endpoint as above, but the bin parameter carries the bin code and the task is kept
        // in getSerialInfotask. Its answer reaches the branch that only parses the JSON.
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() +
                "/WebAPI/api/takeawaypublic/GetBatchSerialNo/?" +
                "itemId=" + Uri.encode(itemno) + "&" +
                "siteCode=" + siteCode.getSiteCode() + "&binCode=" + selectedBin.getBinCode();

        // Logs the URL.
        Log.d(TAG, "getItemInfo: apiUrl:" + apiUrl);

        // Token-authenticated GET.
        APICallerObject getserialInfoCallerObj = new APICallerObject(apiUrl, "GET");
        getserialInfoCallerObj.setHeaderTokenFlag(true);
        getserialInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());

        // Cancels a running request of this kind.
        if (getSerialInfotask != null) {
            getSerialInfotask.cancel(true);
        }
        // The answer is matched by this task reference.
        getSerialInfotask = new APICallerTask(getApplicationContext(), this);
        getSerialInfotask.execute(getserialInfoCallerObj);
    }

    // Update quantity
    private void updateScanQty() {
        // Sums the counted qty over all rows. An empty or null list leaves the displayed total
        // unchanged.
        if (allItems != null && allItems.size() > 0) {
            float itemCount = 0.0f;
            for (ItemDetails itemDetails : allItems) {
                itemCount = itemCount + itemDetails.getItemQty();
            }
            // Formats to three decimals with Locale.ROOT so the separator is always a dot, e.g.
            // 2.5 plus 1 gives "3.500".
            String itemCountStr = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemCount);
            if (!CoreActivity.checkIfFloat(itemCountStr)) {
                // When CoreActivity.checkIfFloat rejects the formatted text, a trailing dot
                // followed only by zeros is removed, e.g. "4.000" becomes "4".
                scannedQtyTV.setText(itemCountStr.replaceAll("\\.[0]+$", ""));
            } else {
                scannedQtyTV.setText(itemCountStr);
            }
        }
    }


    /**
     * Counts a scan on the row chosen by item only, or by item and batch/serial when the flag is
     * set. When checkIfFloat accepts the scan unit, a quantity dialog opens. Otherwise one scan
     * unit moves from available to counted, e.g. qty 2, available 5 and unit 1 become 3 and 4.
     */
    private void updateItemQty(boolean isItemWithBatchSerialScan) {
        // The flag decides which lookup is used. Both read the itemCode field, and the batch
        // lookup also reads batchSerialNo.
        ItemDetails itemDetails = null;
        if(isItemWithBatchSerialScan)
            itemDetails =  getBatchSerialItemFromList();
        else
            itemDetails =  getItemFromList();

        // A null row means the scan did not match anything in this bin.
        if (itemDetails != null) {
            // Rows with no free qty left are rejected with the pending-qty error.
            if (itemDetails.getItemAvailableQty() > 0)
                if (CoreActivity.checkIfFloat(
                        String.valueOf(itemDetails.getScanUnit()))) {
                    // Chooses the batch/serial dialog or the plain item dialog, matching the
                    // lookup used above.
                    if (itemDetails.getItemAvailableQty() > 0) {
                        if (isItemWithBatchSerialScan)
                            showBatchSerialEditQtyDialog(itemCode, itemDetails.getBatchSerialNo(), itemDetails.getBatchSerialCode());
                        else
                            showEditQtyDialog(itemCode);
                    } else {
                        // Error path with a short toast.
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                        clearItemCodeETAndFocus();
                    }
                } else {
                    // At least one whole scan unit must remain free, e.g. available 2 and unit 3
                    // is rejected.
                    if (itemDetails.getItemAvailableQty() >= itemDetails.getScanUnit()) {
                        // Adds one scan unit to the counted qty.
                        itemDetails.setItemQty((itemDetails.getItemQty() + itemDetails.getScanUnit()));
                        // Takes the same unit from the available qty, so their sum is unchanged.
                        itemDetails.setItemAvailableQty(itemDetails.getItemAvailableQty() - itemDetails.getScanUnit());

                        // Both branches write the same row back. The item observer then refreshes
                        // the total and the list.
                        if(isItemWithBatchSerialScan)
                            itemDetailsViewModel.update(itemDetails);
                        else
                            itemDetailsViewModel.update(itemDetails);
                        // Success beep and a cleared field for the next scan.
                        playSuccessBeep();
                        clearItemCodeETAndFocus();

                    } else {
                        // Not enough free qty for one unit.
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                        clearItemCodeETAndFocus();
                    }
                }
            else {
                // The row has no free qty at all.
                playErrorBeep();
                clearItemCodeETAndFocus();
                itemErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                        getString(R.string.ok_label));
            }
        } else {
            // No matching row in the bin's items.
            playErrorBeep();
            clearItemCodeETAndFocus();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    "Scanned item is not available in the selected bin.Please select another item.",
                    getString(R.string.ok_label));
        }
    }



    /**
     * Same counting rule as updateItemQty, but the row is chosen by explicit item no, batch/serial
     * no and code. It is used after a batch or serial has been picked or confirmed. On success it
     * does not clear the main field itself; the item observer does that when the update arrives.
     */
    private void updateBatchSerialItemQty(String itemno, String batchSeialNo, int batchSeialcode) {
        // The row must match all three values.
        ItemDetails itemDetails = getBatchSerialItemFromList(itemno,batchSeialNo,batchSeialcode);
        // A null row means no matching row for that item and batch/serial.
        if (itemDetails != null) {
            // The row must still have free qty.
            if (itemDetails.getItemAvailableQty() > 0)
                if (CoreActivity.checkIfFloat(
                        String.valueOf(itemDetails.getScanUnit()))) {
                    if (itemDetails.getItemAvailableQty() > 0) {
                        // A fractional scan unit opens the quantity dialog for this exact row.
                        showBatchSerialItemEditQtyDialog(itemno,batchSeialNo,batchSeialcode);
                    } else {
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                        clearItemCodeETAndFocus();
                    }
                } else {
                    // Whole units: one unit moves from available to counted, if a full unit is
                    // free.
                    if (itemDetails.getItemAvailableQty() >= itemDetails.getScanUnit()) {
                        itemDetails.setItemQty((itemDetails.getItemQty() + itemDetails.getScanUnit()));
                        itemDetails.setItemAvailableQty(itemDetails.getItemAvailableQty() - itemDetails.getScanUnit());
                        // The written row refires the item observer.
                        itemDetailsViewModel.update(itemDetails);
                        playSuccessBeep();
                    } else {
                        // Less than one unit free.
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                        clearItemCodeETAndFocus();
                    }
                }
            else {
                // Nothing free on this row.
                playErrorBeep();
                itemErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                        getString(R.string.ok_label));
            }
        } else {
            // No row matched the item, number and code.
            playErrorBeep();

            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    getString(R.string.confirm_pick_list_item_not_found_in_list_error),
                    getString(R.string.ok_label));
        }
    }

    /**
     * Copies the counted and available qty from a popup row onto the matching item row, replacing
     * rather than adding, e.g. a popup row with qty 3 and available 2 leaves the item row at 3 and
     * 2. The item row must still have at least one scan unit free.
     */
    private void populateItemQty(String itemno, String batchSeialNo, int batchSeialcode,BatchSerialItemDetails batchSerialItemDetails) {
        // Finds the item row for the popup row's item, number and batch id.
        ItemDetails itemDetails = getBatchSerialItemFromList(itemno,batchSeialNo,batchSeialcode);
        // A missing item row gives the not-found error.
        if (itemDetails != null) {
            if (itemDetails.getItemAvailableQty() > 0) {
                // Requires one full scan unit free on the item row before copying.
                if (itemDetails.getItemAvailableQty() >= itemDetails.getScanUnit()) {
                    // The popup's values are taken as the final ones.
                    itemDetails.setItemQty(batchSerialItemDetails.getItemQty());
                    itemDetails.setItemAvailableQty(batchSerialItemDetails.getItemAvailableQty());
                    // Writes the item row, which refreshes the main list.
                    itemDetailsViewModel.update(itemDetails);
                    playSuccessBeep();
                } else {
                    // The item row has less than one unit free.
                    playErrorBeep();
                    showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    clearItemCodeETAndFocus();
                }
            }else {
                // The item row has no free qty.
                playErrorBeep();
                itemErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                        getString(R.string.ok_label));
            }
        } else {
            // No item row matches this popup row.
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    getString(R.string.confirm_pick_list_item_not_found_in_list_error),
                    getString(R.string.ok_label));
        }
    }


    /**
     * Counting inside the batch/serial item popup. It works on the popup table's row for the item
     * and the header number, not on the item rows. A whole-unit scan moves one unit from available
     * to counted, and the write refires the popup observer while the popup stays open.
     */
    private void updateItemQty(String itemno, String batchSeialNo) {
        // Searches the popup table by item no or barcode together with the batch/serial number.
        BatchSerialItemDetails itemDetails = getItemInfoWRTbatchSerialList(itemno,batchSeialNo);
        if (itemDetails != null) {
            // The popup row must still have free qty.
            if (itemDetails.getItemAvailableQty() > 0)
                if (CoreActivity.checkIfFloat(
                        String.valueOf(itemDetails.getScanUnit()))) {
                    if (itemDetails.getItemAvailableQty() > 0) {
                        // A fractional scan unit opens the popup-row quantity dialog.
                        showItemEditQtyDialog(itemno,batchSeialNo);
                    } else {
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                        clearItemCodeETAndFocus();
                    }
                } else {
                    // One whole scan unit must be free.
                    if (itemDetails.getItemAvailableQty() >= itemDetails.getScanUnit()) {
                        itemDetails.setItemQty((itemDetails.getItemQty() + itemDetails.getScanUnit()));
                        itemDetails.setItemAvailableQty(itemDetails.getItemAvailableQty() - itemDetails.getScanUnit());
                        // Updates the popup table only. The item rows change when Populate is
                        // pressed.
                        batchSerialItemDetailsViewModel.update(itemDetails);
                        playSuccessBeep();
                        // Clears and focuses the popup field for the next item.
                        clearBatchSerialItemCodeETAndFocus();
                    } else {
                        // Less than one unit free.
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                        clearItemCodeETAndFocus();
                    }
                }
            else {
                // The row has no free qty; the error is kept in itemBatchSerialErrorDialog so OK
                // returns focus to the popup field.
                playErrorBeep();
                clearBatchSerialItemCodeETAndFocus();
                itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                        getString(R.string.ok_label));
            }
        } else {
            // No popup row matches the scanned item.
            playErrorBeep();
            clearBatchSerialItemCodeETAndFocus();
            itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    getString(R.string.confirm_pick_list_item_not_found_in_list_error),
                    getString(R.string.ok_label));
        }
    }

    /**
     * Quantity dialog for one batch/serial item row. It offers a whole-unit picker or a decimal
     * text field depending on the scan unit. In Update mode the entered value replaces the qty; in
     * Add mode it is added to the current qty. The row's qty plus available stays constant on
     * accept.
     */
    public void showBatchSerialEditQtyDialog(final String itemCodeCurrent, final String batchSerialno, int batchSerialcode) {
        // itemCode is updated first because the lookup below also requires that field to be set.
        itemCode = itemCodeCurrent;
        // Finds the row by item, batch/serial number and code.
        final ItemDetails itemDetailsAD =getBatchSerialItemFromList(itemCodeCurrent,batchSerialno,batchSerialcode);
        // Holds the picker's labels when the whole-unit layout is used.
        String[] displayedValues = null;
        // A new builder is created for each opening.
        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        // The static editClicked flag selects the Update or Add wording here and on the positive
        // button.
        qtyEditDialog.setTitle((TAMItemScanActivity.editClicked ? "Update" : "Add") + " Item Qty.");
        // Inflater for the dialog layout.
        LayoutInflater inflater = getLayoutInflater();
        // The inflated layout depends on the scan unit.
        final View dialogView;
        // Whole scan units get the picker layout, fractional ones the decimal entry layout.
        if (!CoreActivity.checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
        } else {
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog,  null);
        }
        // The chosen layout becomes the dialog body.
        qtyEditDialog.setView(dialogView);
        // Item number, name and previous qty views are found in whichever layout was inflated.
        TextView itemNoTV = (TextView) dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = (TextView) dialogView.findViewById(R.id.edl_item_name_tv);
        TextView prevQtyTV = (TextView) dialogView.findViewById(R.id.edl_previous_qty_tv);
        // Only one of the picker and the text field is looked up. The other stays null, and every
        // later use sits behind the same checkIfFloat test.
        final NumberPicker itemQtyNP = (!CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) ? (NumberPicker) dialogView.findViewById(R.id.edl_item_qty_np) : null;
        // The decimal text field exists only in the decimal layout.
        final TextInputEditText itemQtyTIET = (CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) ? (TextInputEditText) dialogView.findViewById(R.id.eqdd_item_qty_tiet) : null;
        // Shows the row's item number.
        itemNoTV.setText(itemDetailsAD.getItemNo());
        // A missing or empty name shows the no-name label instead.
        if (itemDetailsAD.getItemName() != null && !itemDetailsAD.getItemName().isEmpty()) {
            itemNameTV.setText(itemDetailsAD.getItemName());
        } else {
            // No name on the row.
            itemNameTV.setText(getString(R.string.no_name_label));
        }
        //QTY SECALE FLOAT OR INT
        if (CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) {
            // The previous qty is shown and also parsed back in Add mode as the base to add to.
            prevQtyTV.setText(String.valueOf(itemDetailsAD.getItemQty()));
            // Update starts from the current qty; Add starts from "0.00" with the cursor at the
            // end.
            if (editClicked) {
                // Update mode: the field starts at the current qty.
                itemQtyTIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                itemQtyTIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {
                // Add mode: the field starts at zero.
                itemQtyTIET.setText("0.00");
                itemQtyTIET.setSelection("0.00".length());

            }
        } else {
            // The picker indexes start at zero.
            int minValue = 0;
            // The upper limit is the row's total, rounded, e.g. available 7 and qty 3 give 10.
            int maxValue = Math.round(itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty());
            // getArrayWithSteps builds the displayed labels from 0 up to that limit with the scan
            // unit as step, and the picker shows them by index.
            displayedValues = getArrayWithSteps(0, maxValue, (int) itemDetailsAD.getScanUnit());
            // The picker's index range covers exactly the built labels.
            itemQtyNP.setMinValue(minValue);
            // The last index is the label count minus one.
            itemQtyNP.setMaxValue(displayedValues.length -1);
            // The labels replace the raw index numbers on screen.
            itemQtyNP.setDisplayedValues(displayedValues);
            // The current qty text loses a trailing ".0" so it can match a label, e.g. 3.0 becomes
            // "3".
            String itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");
            // indexOf gives -1 when the current qty is not among the labels.
            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);
            // The picker starts on the current qty's label.
            itemQtyNP.setValue(itemIndex);
        }
        // Only the buttons can close the dialog.
        qtyEditDialog.setCancelable(false);
        // Cancel resets editClicked and returns focus to the main field.
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reset so later dialogs open in Add mode.
                editClicked = false;
                dialog.dismiss();
                clearItemCodeETAndFocus();
                hideOnScreenKeyboard();
            }
        });
        // The labels are copied to a final local so the button listener can read them.
        final String[] finalDisplayedValues = displayedValues;
        // The button's wording follows editClicked at build time.
        qtyEditDialog.setPositiveButton((TAMItemScanActivity.this.editClicked ? "Update" : "Add"),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Built as text from either input, then parsed as a float.
                String itemQty;
                // Picker mode reads the label at the chosen index.
                if (!CoreActivity.checkIfFloat(
                        String.valueOf(itemDetailsAD.getScanUnit()))) {
                    // The selected label is the new qty.
                    itemQty = Arrays.asList(finalDisplayedValues).get(itemQtyNP.getValue());
                } else {
                    // Decimal mode: Update takes the typed value, and empty text keeps the current
                    // qty.
                    if (editClicked)
                        itemQty = itemQtyTIET.getText().toString().isEmpty() ? String.valueOf(itemDetailsAD.getItemQty()) : itemQtyTIET.getText().toString();
                    else {
                        // Add mode adds the typed value to the previous qty, e.g. 1.5 plus 0.25
                        // gives "1.750". An empty field adds 0.
                        String addedQty = itemQtyTIET.getText().toString();
                        itemQty = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(
                                Float.parseFloat(prevQtyTV.getText().toString())+
                                        Float.parseFloat(addedQty.isEmpty() ? "0" : addedQty));
                    }
                }
                // Accept path for a new qty of zero or more.
                if (Float.valueOf(itemQty) >= 0) {
                    // The new qty is accepted only up to the row's total. The rest goes back to
                    // free, rounded to three decimals through a DecimalFormat round trip. e.g. qty
                    // 1.5 and free 2.0 with a new qty of 1.75 leave free 1.75. A larger value
                    // shows a toast and reopens this dialog in the same Update or Add mode.
                    if (Float.valueOf(itemQty) <= (itemDetailsAD.getItemQty() + itemDetailsAD.getItemAvailableQty())) {
                        // Rounding through DecimalFormat limits the float error to three decimals.
                        Float availableQty = Float.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(
                                (itemDetailsAD.getItemQty() + itemDetailsAD.getItemAvailableQty()) - Float.valueOf(itemQty)));
                        // The remainder becomes the new free qty.
                        itemDetailsAD.setItemAvailableQty(availableQty);
                        // The accepted qty is stored and written through the item view model.
                        itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                        itemDetailsViewModel.update(itemDetailsAD);
                        // Leaves Update mode after a successful change.
                        editClicked = false;
                    } else {
                        // Over the total: toast, then reopen with the same row.
                        showToast(getApplicationContext(), "Cannot update the item qty.", Toast.LENGTH_SHORT);
                        dialog.dismiss();
                        showBatchSerialEditQtyDialog(itemDetailsAD.getItemNo(),itemDetailsAD.getBatchSerialNo(),itemDetailsAD.getBatchSerialCode());
                    }
                } else {
                    itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                    itemDetailsAD.setItemAvailableQty(itemDetailsAD.getItemAvailableQty() - 0);
                    itemDetailsViewModel.update(itemDetailsAD);
                    itemDetailsViewModel.updateQty(itemDetailsAD);
                    editClicked = false;
                }
                // Focus goes back to the main scan field after the dialog.
                clearItemCodeETAndFocus();
            }
        });
        // The dialog is built and shown.
        qtyEditDialog.create().show();
    }

    /**
     * Same dialog as showBatchSerialEditQtyDialog for a plain item row found by item no or
     * barcode. When several rows share the item, getItemFromList returns the first one.
     */
    public void showEditQtyDialog(final String itemCodeCurrent) {
        // This assignment must come before getItemFromList, which reads itemCode.
        itemCode = itemCodeCurrent;
        // The first row matching the item no or barcode is edited.
        final ItemDetails itemDetailsAD = getItemFromList();
        // Picker labels for the whole-unit layout.
        String[] displayedValues = null;
        // A new builder is created for each call.
        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        // Title wording follows editClicked.
        qtyEditDialog.setTitle((TAMItemScanActivity.editClicked ? "Update" : "Add") + " Item Qty.");
        // Inflater for the dialog body.
        LayoutInflater inflater = getLayoutInflater();
        // Layout depends on the scan unit.
        final View dialogView;
        // Whole units use the picker layout.
        if (!CoreActivity.checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
        } else {
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog,  null);
        }
        // Sets the body.
        qtyEditDialog.setView(dialogView);
        // Header views present in both layouts.
        TextView itemNoTV = (TextView) dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = (TextView) dialogView.findViewById(R.id.edl_item_name_tv);
        TextView prevQtyTV = (TextView) dialogView.findViewById(R.id.edl_previous_qty_tv);
        // The picker is looked up only in the whole-unit layout.
        final NumberPicker itemQtyNP = (!CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) ? (NumberPicker) dialogView.findViewById(R.id.edl_item_qty_np) : null;
        // The text field is looked up only in the decimal layout.
        final TextInputEditText itemQtyTIET = (CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) ? (TextInputEditText) dialogView.findViewById(R.id.eqdd_item_qty_tiet) : null;
        // Shows the item number.
        itemNoTV.setText(itemDetailsAD.getItemNo());
        // Falls back to the no-name label when the name is blank.
        if (itemDetailsAD.getItemName() != null && !itemDetailsAD.getItemName().isEmpty()) {
            itemNameTV.setText(itemDetailsAD.getItemName());
        } else {
            // No name.
            itemNameTV.setText(getString(R.string.no_name_label));
        }
        //QTY SECALE FLOAT OR INT
        if (CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) {
            // The previous qty is displayed and reused as the Add base.
            prevQtyTV.setText(String.valueOf(itemDetailsAD.getItemQty()));
            // Update shows the current qty; Add shows zero.
            if (editClicked) {
                // Update mode starting value.
                itemQtyTIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                itemQtyTIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {
                // Add mode starting value.
                itemQtyTIET.setText("0.00");
                itemQtyTIET.setSelection("0.00".length());

            }
        } else {
            // Picker indexes start at zero.
            int minValue = 0;
            // Upper limit is the rounded row total.
            int maxValue = Math.round(itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty());
            // Labels from getArrayWithSteps with the scan unit as step.
            displayedValues = getArrayWithSteps(0, maxValue, (int) itemDetailsAD.getScanUnit());
            // Index range matches the labels.
            itemQtyNP.setMinValue(minValue);
            // Last valid index.
            itemQtyNP.setMaxValue(displayedValues.length -1);
            // Shows the labels.
            itemQtyNP.setDisplayedValues(displayedValues);
            // The trailing ".0" is removed for label matching.
            String itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");
            // Label index of the current qty, or -1 if not listed.
            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);
            // Picker starts there.
            itemQtyNP.setValue(itemIndex);
        }
        // Not closable by back or outside touch.
        qtyEditDialog.setCancelable(false);
        // Cancel resets the mode and returns to the main field.
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Back to Add mode.
                editClicked = false;
                dialog.dismiss();
                clearItemCodeETAndFocus();
                hideOnScreenKeyboard();
            }
        });
        // Final copy for use in the listener.
        final String[] finalDisplayedValues = displayedValues;
        // Positive button labelled by mode.
        qtyEditDialog.setPositiveButton((TAMItemScanActivity.this.editClicked ? "Update" : "Add"),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // New qty as text.
                String itemQty;
                // Picker path.
                if (!CoreActivity.checkIfFloat(
                        String.valueOf(itemDetailsAD.getScanUnit()))) {
                    // Label at the picked index.
                    itemQty = Arrays.asList(finalDisplayedValues).get(itemQtyNP.getValue());
                } else {
                    // Update mode, with empty keeping the current qty.
                    if (editClicked)
                        itemQty = itemQtyTIET.getText().toString().isEmpty() ? String.valueOf(itemDetailsAD.getItemQty()) : itemQtyTIET.getText().toString();
                    else {
                        // Add mode: previous plus typed, at three decimals.
                        String addedQty = itemQtyTIET.getText().toString();
                        itemQty = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(
                                        Float.parseFloat(prevQtyTV.getText().toString())+
                                                Float.parseFloat(addedQty.isEmpty() ? "0" : addedQty));
                    }
                }
                // Non-negative values are checked against the row total.
                if (Float.valueOf(itemQty) >= 0) {
                    // The new qty may not exceed qty plus available. The excess becomes the new
                    // free qty.
                    if (Float.valueOf(itemQty) <= (itemDetailsAD.getItemQty() + itemDetailsAD.getItemAvailableQty())) {
                        // Three-decimal rounding of the new free qty.
                        Float availableQty = Float.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(
                                (itemDetailsAD.getItemQty() + itemDetailsAD.getItemAvailableQty()) - Float.valueOf(itemQty)));
                        // Writes free qty, then counted qty, then the row.
                        itemDetailsAD.setItemAvailableQty(availableQty);
                        // Stores the accepted qty on the row.
                        itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                        // The update refreshes the main list through the item observer.
                        itemDetailsViewModel.update(itemDetailsAD);
                        // Back to Add mode.
                        editClicked = false;
                    } else {
                        // Too large: toast and reopen for the same item.
                        showToast(getApplicationContext(), "Cannot update the item qty.", Toast.LENGTH_SHORT);
                        dialog.dismiss();
                        showEditQtyDialog(itemDetailsAD.getItemNo());
                    }
                } else {
                    itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                    itemDetailsAD.setItemAvailableQty(itemDetailsAD.getItemAvailableQty() - 0);
                    itemDetailsViewModel.update(itemDetailsAD);
                    itemDetailsViewModel.updateQty(itemDetailsAD);
                    editClicked = false;
                }
                // Refocus the main field.
                clearItemCodeETAndFocus();
            }
        });
        // Shows the dialog.
        qtyEditDialog.create().show();
    }

    /**
     * Quantity dialog for the row reached after choosing a single batch or serial. It is the same
     * flow as showBatchSerialEditQtyDialog, except that editClicked is reset after the accept
     * check on both of its outcomes.
     */
    public void showBatchSerialItemEditQtyDialog(final String itemCodeCurrent, final String batchSerialno, int batchSerialcode) {
        // Set first, because the lookup requires a non-null itemCode.
        itemCode = itemCodeCurrent;
        // Exact row by item, number and code.
        final ItemDetails itemDetailsAD =getBatchSerialItemFromList(itemCodeCurrent,batchSerialno,batchSerialcode);
        // Picker labels.
        String[] displayedValues = null;
        // New builder.
        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        // Title wording by mode.
        qtyEditDialog.setTitle((TAMItemScanActivity.editClicked ? "Update" : "Add") + " Item Qty.");
        // Layout inflater.
        LayoutInflater inflater = getLayoutInflater();
        // Layout chosen by scan unit.
        final View dialogView;
        // Picker layout for whole units.
        if (!CoreActivity.checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
        } else {
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog,  null);
        }
        // Dialog body.
        qtyEditDialog.setView(dialogView);
        // Header views.
        TextView itemNoTV = (TextView) dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = (TextView) dialogView.findViewById(R.id.edl_item_name_tv);
        TextView prevQtyTV = (TextView) dialogView.findViewById(R.id.edl_previous_qty_tv);
        // Picker only for whole units.
        final NumberPicker itemQtyNP = (!CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) ? (NumberPicker) dialogView.findViewById(R.id.edl_item_qty_np) : null;
        // Text field only for fractional units.
        final TextInputEditText itemQtyTIET = (CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) ? (TextInputEditText) dialogView.findViewById(R.id.eqdd_item_qty_tiet) : null;
        // Item number shown.
        itemNoTV.setText(itemDetailsAD.getItemNo());
        // Name, or the no-name label.
        if (itemDetailsAD.getItemName() != null && !itemDetailsAD.getItemName().isEmpty()) {
            itemNameTV.setText(itemDetailsAD.getItemName());
        } else {
            // Fallback label.
            itemNameTV.setText(getString(R.string.no_name_label));
        }
        //QTY SECALE FLOAT OR INT
        if (CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) {
            // Previous qty doubles as the Add base.
            prevQtyTV.setText(String.valueOf(itemDetailsAD.getItemQty()));
            // Start value depends on the mode.
            if (editClicked) {
                // Update: current qty.
                itemQtyTIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                itemQtyTIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {
                // Add: zero.
                itemQtyTIET.setText("0.00");
                itemQtyTIET.setSelection("0.00".length());

            }
        } else {
            // Picker starts at index zero.
            int minValue = 0;
            // Rounded row total is the limit.
            int maxValue = Math.round(itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty());
            // Labels stepped by the scan unit.
            displayedValues = getArrayWithSteps(0, maxValue, (int) itemDetailsAD.getScanUnit());
            // Index range.
            itemQtyNP.setMinValue(minValue);
            // Last index.
            itemQtyNP.setMaxValue(displayedValues.length -1);
            // Show the labels.
            itemQtyNP.setDisplayedValues(displayedValues);
            // Strip ".0" to match a label.
            String itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");
            // Index of the current qty.
            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);
            // Preselect it.
            itemQtyNP.setValue(itemIndex);
        }
        // Only the buttons close it.
        qtyEditDialog.setCancelable(false);
        // Cancel resets the mode and refocuses the main field.
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Add mode again.
                editClicked = false;
                dialog.dismiss();
                clearItemCodeETAndFocus();
                hideOnScreenKeyboard();
            }
        });
        // Final labels for the listener.
        final String[] finalDisplayedValues = displayedValues;
        // Positive button by mode.
        qtyEditDialog.setPositiveButton((TAMItemScanActivity.this.editClicked ? "Update" : "Add"),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // New qty text.
                String itemQty;
                // Picker path.
                if (!CoreActivity.checkIfFloat(
                        String.valueOf(itemDetailsAD.getScanUnit()))) {
                    // Picked label.
                    itemQty = Arrays.asList(finalDisplayedValues).get(itemQtyNP.getValue());
                } else {
                    // Update keeps the current qty when the field is empty.
                    if (editClicked)
                        itemQty = itemQtyTIET.getText().toString().isEmpty() ? String.valueOf(itemDetailsAD.getItemQty()) : itemQtyTIET.getText().toString();
                    else {
                        // Add sums previous and typed at three decimals.
                        String addedQty = itemQtyTIET.getText().toString();
                        itemQty = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(
                                Float.parseFloat(prevQtyTV.getText().toString())+
                                        Float.parseFloat(addedQty.isEmpty() ? "0" : addedQty));
                    }
                }
                // Non-negative qty path.
                if (Float.valueOf(itemQty) >= 0) {
                    // Must not exceed the row total. The rest stays free.
                    if (Float.valueOf(itemQty) <= (itemDetailsAD.getItemQty() + itemDetailsAD.getItemAvailableQty())) {
                        // Free qty rounded to three decimals.
                        Float availableQty = Float.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(
                                (itemDetailsAD.getItemQty() + itemDetailsAD.getItemAvailableQty()) - Float.valueOf(itemQty)));
                        // Free qty, then counted qty, then the write.
                        itemDetailsAD.setItemAvailableQty(availableQty);
                        // Stores the new qty.
                        itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                        // The write refreshes the main list.
                        itemDetailsViewModel.update(itemDetailsAD);
                    } else {
                        // Too large: toast and reopen for this row.
                        showToast(getApplicationContext(), "Cannot update the item qty.", Toast.LENGTH_SHORT);
                        dialog.dismiss();
                        showBatchSerialItemEditQtyDialog(itemDetailsAD.getItemNo(),itemDetailsAD.getBatchSerialNo(),itemDetailsAD.getBatchSerialCode());
                    }
                    // Mode reset after either outcome.
                    editClicked = false;
                } else {
                    itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                    itemDetailsAD.setItemAvailableQty(itemDetailsAD.getItemAvailableQty() - 0);
                    itemDetailsViewModel.update(itemDetailsAD);
                    itemDetailsViewModel.updateQty(itemDetailsAD);
                    editClicked = false;
                }
                // Refocus the main field.
                clearItemCodeETAndFocus();
            }
        });
        // Show.
        qtyEditDialog.create().show();
    }
    /**
     * Quantity dialog for a row of the batch/serial item popup table. The accepted value is
     * written to that table, not to the item rows; Populate copies it over later. Focus returns to
     * the popup's scan field instead of the main field.
     */
    public void showItemEditQtyDialog(final String itemCodeCurrent, final  String batchSerialno) {
        // Set before the lookup, which needs it non-null.
        itemCode = itemCodeCurrent;
        // Row found by item no or barcode plus the batch/serial number.
        final BatchSerialItemDetails itemDetailsAD = getItemInfoWRTbatchSerialList(itemCodeCurrent,batchSerialno);
        // Picker labels.
        String[] displayedValues = null;
        // New builder.
        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        // Title wording by mode.
        qtyEditDialog.setTitle((TAMItemScanActivity.editClicked ? "Update" : "Add") + " Item Qty.");
        // Inflater.
        LayoutInflater inflater = getLayoutInflater();
        // Layout chosen by scan unit.
        final View dialogView;
        // Picker layout for whole units.
        if (!CoreActivity.checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
        } else {
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog,  null);
        }
        // Body.
        qtyEditDialog.setView(dialogView);
        // Header views.
        TextView itemNoTV = (TextView) dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = (TextView) dialogView.findViewById(R.id.edl_item_name_tv);
        TextView prevQtyTV = (TextView) dialogView.findViewById(R.id.edl_previous_qty_tv);
        // Picker only for whole units.
        final NumberPicker itemQtyNP = (!CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) ? (NumberPicker) dialogView.findViewById(R.id.edl_item_qty_np) : null;
        // Text field only for fractional units.
        final TextInputEditText itemQtyTIET = (CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) ? (TextInputEditText) dialogView.findViewById(R.id.eqdd_item_qty_tiet) : null;
        // Item number.
        itemNoTV.setText(itemDetailsAD.getItemNo());
        // Name, or the fallback label.
        if (itemDetailsAD.getItemName() != null && !itemDetailsAD.getItemName().isEmpty()) {
            itemNameTV.setText(itemDetailsAD.getItemName());
        } else {
            // Fallback.
            itemNameTV.setText(getString(R.string.no_name_label));
        }
        //QTY SECALE FLOAT OR INT
        if (CoreActivity.checkIfFloat(
                String.valueOf(itemDetailsAD.getScanUnit()))) {
            // The previous qty is the Add base.
            prevQtyTV.setText(String.valueOf(itemDetailsAD.getItemQty()));
            // Start value by mode.
            if (editClicked) {
                // Update start.
                itemQtyTIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                itemQtyTIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {
                // Add start.
                itemQtyTIET.setText("0.00");
                itemQtyTIET.setSelection("0.00".length());

            }
        } else {
            // Index floor.
            int minValue = 0;
            // Rounded popup-row total as limit.
            int maxValue = Math.round(itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty());
            // Labels stepped by scan unit.
            displayedValues = getArrayWithSteps(0, maxValue, (int) itemDetailsAD.getScanUnit());
            // Index range.
            itemQtyNP.setMinValue(minValue);
            // Last index.
            itemQtyNP.setMaxValue(displayedValues.length -1);
            // Labels shown.
            itemQtyNP.setDisplayedValues(displayedValues);
            // Strip ".0" for matching.
            String itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");
            // Current qty index.
            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);
            // Preselect.
            itemQtyNP.setValue(itemIndex);
        }
        // Not cancelable.
        qtyEditDialog.setCancelable(false);
        // Cancel resets the mode. Focus goes to the main field.
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Add mode again.
                editClicked = false;
                dialog.dismiss();
                clearItemCodeETAndFocus();
                hideOnScreenKeyboard();
            }
        });
        // Final labels.
        final String[] finalDisplayedValues = displayedValues;
        // Positive button by mode.
        qtyEditDialog.setPositiveButton((TAMItemScanActivity.this.editClicked ? "Update" : "Add"),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // New qty text.
                String itemQty;
                // Picker path.
                if (!CoreActivity.checkIfFloat(
                        String.valueOf(itemDetailsAD.getScanUnit()))) {
                    // Picked label.
                    itemQty = Arrays.asList(finalDisplayedValues).get(itemQtyNP.getValue());
                } else {
                    // Update: typed value, or the current qty when empty.
                    if (editClicked)
                        itemQty = itemQtyTIET.getText().toString().isEmpty() ? String.valueOf(itemDetailsAD.getItemQty()) : itemQtyTIET.getText().toString();
                    else {
                        // Add: previous plus typed at three decimals.
                        String addedQty = itemQtyTIET.getText().toString();
                        itemQty = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(
                                Float.parseFloat(prevQtyTV.getText().toString())+
                                        Float.parseFloat(addedQty.isEmpty() ? "0" : addedQty));
                    }
                }
                // Non-negative qty path.
                if (Float.valueOf(itemQty) >= 0) {
                    // Bounded by the popup row's qty plus available.
                    if (Float.valueOf(itemQty) <= (itemDetailsAD.getItemQty() + itemDetailsAD.getItemAvailableQty())) {
                        // Remainder rounded to three decimals.
                        Float availableQty = Float.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(
                                (itemDetailsAD.getItemQty() + itemDetailsAD.getItemAvailableQty()) - Float.valueOf(itemQty)));
                        // Writes free qty, then counted qty.
                        itemDetailsAD.setItemAvailableQty(availableQty);
                        // Stores the accepted qty on the popup row.
                        itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                        // Writing the popup table refires its observer, which keeps the popup
                        // open.
                        batchSerialItemDetailsViewModel.update(itemDetailsAD);
                    } else {
                        // Too large: toast and reopen for this popup row.
                        showToast(getApplicationContext(), "Cannot update the item qty.", Toast.LENGTH_SHORT);
                        dialog.dismiss();
                        showItemEditQtyDialog(itemDetailsAD.getItemNo(), itemDetailsAD.getBatchSerialno());
                    }
                    // Mode reset.
                    editClicked = false;
                } else {
                    itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                    itemDetailsAD.setItemAvailableQty(itemDetailsAD.getItemAvailableQty() - 0);
                    batchSerialItemDetailsViewModel.update(itemDetailsAD);
                    batchSerialItemDetailsViewModel.updateBatchSerialItemQty(itemDetailsAD);
                    editClicked = false;
                }
                // The popup scan field, not the main field, gets focus back.
                clearBatchSerialItemCodeETAndFocus();
            }
        });
        // Show.
        qtyEditDialog.create().show();
    }

    private void showSaveConfirmDialog() {
        // The builder is kept in saveDialog so that a confirm in processDialogPositiveResponse
        // leads to createTakeAway.
        saveDialog = showAlertDialog(getApplicationContext(),
                getString(R.string.confirm_take_away_confirm_title),
                getString(R.string.confirm_pick_list_confirm_message),
                getString(R.string.confirm_label), false,
                getString(R.string.cancel_label));
    }

    /**
     * Returns the first row whose item no or barcode equals itemCode ignoring case, or null. A
     * barcode match also rewrites itemCode to the item no, e.g. barcode "8901" on item "A1" leaves
     * itemCode "A1" for the calls that follow.
     */
    public ItemDetails getItemFromList() {
        // Needs a set itemCode and a non-empty list.
        if (itemCode != null && allItems != null && !allItems.isEmpty()) {
            for (ItemDetails item : allItems) {
                // An item number match returns at once.
                if (item.getItemNo().equalsIgnoreCase(itemCode))
                    return item;
                // A barcode match also normalises itemCode.
                if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)) {
                    itemCode = item.getItemNo();
                    return item;
                }
            }
        }
        // No match.
        return null;
    }


    /**
     * Sums the free qty of every row whose item no or barcode matches itemCode, e.g. two batch
     * rows of one item with 3 and 4 free give 7. Zero means nothing is left to take.
     */
    public float getItemAvailQtyFromList() {
        // Starts at zero, which is also the result for no match.
        float itemAvailQty = 0;
        // Needs itemCode and a non-empty list.
        if (itemCode != null && allItems != null && !allItems.isEmpty()) {
            for (ItemDetails item : allItems) {
                // Adds rows matched by item number.
                if (item.getItemNo().equalsIgnoreCase(itemCode))
                    itemAvailQty = itemAvailQty + item.getItemAvailableQty();
                else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)) {
                    // Adds rows matched by barcode.
                    itemAvailQty = itemAvailQty + item.getItemAvailableQty();
                }
            }
        }
        // Total free qty for the code.
        return itemAvailQty;
    }

    /**
     * Like getItemFromList, but the row must also carry the batchSerialNo field's value, ignoring
     * case. A barcode match rewrites itemCode to the item no.
     */
    public ItemDetails getBatchSerialItemFromList() {
        // Needs itemCode and a non-empty list.
        if (itemCode != null && allItems != null && !allItems.isEmpty()) {
            for (ItemDetails item : allItems) {
                // Item number plus batch/serial number.
                if (item.getItemNo().equalsIgnoreCase(itemCode) && item.getBatchSerialNo() != null && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo))
                    return item;
                // Barcode plus batch/serial number.
                if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode) && item.getBatchSerialNo() != null && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)) {
                    // Normalises itemCode to the item number.
                    itemCode = item.getItemNo();
                    return item;
                }
            }
        }
        // No row matched.
        return null;
    }

    /**
     * Finds the row matching the given item no or barcode, batch/serial number and exact
     * batch/serial code. It also needs the itemCode field set; with it null, the result is null. A
     * barcode match rewrites itemCode.
     */
    public ItemDetails getBatchSerialItemFromList(String itemNo, String batchSerialNoWithItem,int batchSerialCode) {
        // The guard reads the itemCode field, not the itemNo argument.
        if (itemCode != null && allItems != null && !allItems.isEmpty()) {
            for (ItemDetails item : allItems) {
                // All three values must match.
                if (item.getItemNo().equalsIgnoreCase(itemNo) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNoWithItem) && item.getBatchSerialCode() == batchSerialCode)
                    return item;
                // Barcode variant of the same match.
                if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemNo) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNoWithItem) && item.getBatchSerialCode() == batchSerialCode) {
                    // Normalises itemCode.
                    itemCode = item.getItemNo();
                    return item;
                }
            }
        }
        // No row matched.
        return null;
    }


    /**
     * Same kind of search over the popup table rows, by item no or barcode plus batch/serial
     * number ignoring case. It also requires itemCode to be non-null.
     */
    public BatchSerialItemDetails getItemInfoWRTbatchSerialList(String itemNo, String batchSerialno) {
        // Needs itemCode and a non-empty popup table.
        if (itemCode != null && allBatchSerialItemDetails != null && !allBatchSerialItemDetails.isEmpty()) {
            for (BatchSerialItemDetails item : allBatchSerialItemDetails) {
                // Item number and number match.
                if (item.getItemNo().equalsIgnoreCase(itemNo) && item.getBatchSerialno().equalsIgnoreCase(batchSerialno))
                    return item;
                // Barcode and number match.
                if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemNo) && item.getBatchSerialno().equalsIgnoreCase(batchSerialno)) {
                    // Normalises itemCode.
                    itemCode = item.getItemNo();
                    return item;
                }
            }
        }
        // No popup row matched.
        return null;
    }

    private void createTakeAway() {
        // Get the request json string
        String takeAwayRequestJsonString = populateTakeAwayRequest();
        // If it is a valid request i.e we have some items to be sent as picked
        if (takeAwayRequestJsonString == null || takeAwayRequestJsonString.isEmpty()) {
            // No request is built when there are no item rows, so nothing is posted.
            return;
        }
        submitTakeAway(takeAwayRequestJsonString);
    }

    // Submit the take away
    private void submitTakeAway(String takeAwayRequestJsonString) {
        // Build the url
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() +
                "/WebAPI/api/takeawaypublic/create";
        // Posts the JSON body to the take-away create endpoint with the user's token. The answer
        // reaches the createTakeAwayTask branch of processResponseHook.
        Log.d(TAG, "getItemInfo: apiUrl:" + apiUrl);
        // Create API caller object
        APICallerObject createTACallerObj = new APICallerObject(apiUrl, "POST");
        // Need token for this API caller object
        createTACallerObj.setHeaderTokenFlag(true);
        // Set the token
        createTACallerObj.setHeaderToken(wmsUser.getAccessToken());
        // Set the API request object
        createTACallerObj.setApiRequestObject(takeAwayRequestJsonString);
        // Execute the API
        if (createTakeAwayTask != null) {
            // Any earlier save request is cancelled before this one starts.
            createTakeAwayTask.cancel(true);
        }
        // The activity receives the answer.
        createTakeAwayTask = new APICallerTask(getApplicationContext(), this);
        createTakeAwayTask.execute(createTACallerObj);
    }

    // Populate the create take away request
    private String populateTakeAwayRequest() {
        // Builds a request holding one detail per row with counted qty above zero, serialised with
        // Gson. Returns null when the item list is null or empty.
        String takeAwayJsonString = null;
        // Check whether the argument is valid or not
        if (allItems == null || allItems.size() <= 0) {
            // Null result makes createTakeAway stop.
            return null;
        }
        // Create a take away request object
        TakeAwayRequest takeAwayRequest = new TakeAwayRequest();
        // Create take away details list
        List<TakeAwayDetails> takeAwayDetailsList = new ArrayList<>();
        // For each item detail
        for (ItemDetails itemDetailsEach : allItems) {
            // Prepare take away information
            if (itemDetailsEach.getItemQty() > 0) {
                // Create a take away detail object
                TakeAwayDetails takeAwayDetails = new TakeAwayDetails();
                // Every detail carries the bin id, the item no, the qty as String.valueOf of the
                // float, e.g. 2.5 gives "2.5", the batch/serial code and the management mode.
                takeAwayDetails.setBinId(selectedBin.getBinId());
                // Set item id
                takeAwayDetails.setItemId(itemDetailsEach.getItemNo());
                // Set qty
                takeAwayDetails.setQty(String.valueOf(itemDetailsEach.getItemQty()));
                //Set Batch Code
              takeAwayDetails.setBatchSerialCode(itemDetailsEach.getBatchSerialCode());
                //Set Item Mgmt mode
              takeAwayDetails.setItemManagementMode(itemDetailsEach.getItemManagementMode());

                // Add it to the list
                takeAwayDetailsList.add(takeAwayDetails);
            }
        }
        // Set the request information
        takeAwayRequest.setGUID(guidStr);
        // Site, doc scheme and stock point come from the fields their observers filled, so those
        // must have arrived before saving.
        takeAwayRequest.setAdmOUCode(siteCode.getAdmOUCode());
        takeAwayRequest.setSiteCode(siteCode.getSiteCode());
        takeAwayRequest.setDocSchemeId(docScheme.getDocId());
        takeAwayRequest.setInvOutlocId(stockPoint.getLocCode());
        // Set the take away details
        takeAwayRequest.setTakeawayDetails(takeAwayDetailsList);
        // Create the Gson object
        Gson gson = new Gson();
        // Convert to JSON string
        takeAwayJsonString = gson.toJson(takeAwayRequest);
        // Return the JSON string
        return takeAwayJsonString;
    }

    // Response hook
    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        // The base hook runs first. Each branch then handles the answer of one kind of request,
        // chosen by comparing the task with the stored task fields.
        super.processResponseHook(apiCallerTask, respObject);
        // Save answer: a "result" object with schemeDocNo leads to the success dialog.
        if (apiCallerTask == createTakeAwayTask) {
            // processResponseString must accept the body before it is parsed.
            if (processResponseString(respObject)) {
                try {
                    // Get the Json object
                    JSONObject respJsonObj = new JSONObject(respObject);
                    // If the take away is created
                    if (respJsonObj.has("result")) {
                        // The created document number is shown in the success dialog.
                        String schemeDocNo = respJsonObj.getJSONObject("result").getString("schemeDocNo");
                        showSaveSuccessDialog(schemeDocNo);
                    }
                } catch (JSONException exp) {
                    // Handle any JSON exception handlings
                    Log.d(TAG, "processResponseHook: JSONException:" + exp.getMessage());
                    // A body that is not the expected JSON shape gives an alert.
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" +
                                    exp.getMessage(),
                            getString(R.string.ok_label));
                }
            }
        }
        else if (apiCallerTask == getBatchSerialInfotask) {
            // Batch/serial list answer for an item scan.
            if (processResponseString(respObject)) {
                try {
                    // Get the Json object
                    JSONObject respJsonObj = new JSONObject(respObject);
                    // If item/barcode is found
                    if (!(respJsonObj.getJSONObject("result").has("error_description"))) {
                        //POPULATE BATCH DETAILS OR SERIAL DETAILS PER ITEM
                        Log.d(TAG, "processResponseHook: ITEM BATCH/SERIAL FOUND:" + respJsonObj.getJSONObject("result").toString());
                        // Both tables and both adapter lists are emptied before refilling, so the
                        // observers only see this answer's rows.
                        batchDetailsViewModel.deleteAll();
                        serialDetailsViewModel.deleteAll();
                        batchItemlistAdapter.batchDetailsList.clear();
                        serialItemlistAdapter.serialDetailsList.clear();
                        // The item's management mode in the answer picks the serial or batch
                        // table.
                        if(respJsonObj.getJSONObject("result").getString("itemManagementMode").equals("S"))
                            populateSerialDetails(respJsonObj);
                        else if(respJsonObj.getJSONObject("result").getString("itemManagementMode").equals("B"))
                            populateBatchDetails(respJsonObj);

                    }
                    else{
                        // An error_description in the result only beeps and logs, with no dialog.
                        playErrorBeep();
                        Log.d(TAG, "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                    }

                } catch (JSONException exp) {
                    // Handle any JSON exception handlings
                    Log.d(TAG, "processResponseHook: JSONException:" + exp.getMessage());
                    // Malformed answer alert.
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" +
                                    exp.getMessage(),
                            getString(R.string.ok_label));
                }
            }
        }
        else if (apiCallerTask == getSerialInfotask) {
            // Answer of callGetItemDetails; only parsed as a check.
            if (processResponseString(respObject)) {
                try {
                    // Only checks that the response is valid JSON
                    new JSONObject(respObject);
                } catch (JSONException exp) {
                    // Handle any JSON exception handlings
                    Log.d(TAG, "processResponseHook: JSONException:" + exp.getMessage());
                    // Invalid JSON alert.
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" +
                                    exp.getMessage(),
                            getString(R.string.ok_label));
                }
            }
        }
        else if (apiCallerTask == getItemSerialStockinfotask) {

                // Stock-check answer. On success the pending serial row is counted by one of three
                // routes, chosen by scan mode and the separator flag.
                try {
                    // Get the Json object
                    JSONObject respJsonObj = new JSONObject(respObject);
                    // If the serial stock is available
                    if (respJsonObj.getJSONObject("result").getBoolean("success")){
                        // Item mode without separator: the row picked from the serial list is
                        // counted by its exact item, number and code.
                        if(scanMode.equals("item") && !isItemWithBatchSerialScan)
                            updateBatchSerialItemQty(serialitemdetails.getItemNo(), serialitemdetails.getBatchSerialNo(), serialitemdetails.getBatchSerialCode());
                        else if(scanMode.equals("item") && isItemWithBatchSerialScan){
                            // Item mode with a separator scan: counted through the itemCode and
                            // batchSerialNo fields, after which the flag is reset.
                            updateItemQty(isItemWithBatchSerialScan);
                            // Resets the separator flag.
                            isItemWithBatchSerialScan = false;
                        }else {
                            // Batch/serial mode: the confirmed serial row is copied into the popup
                            // table. Its observer counts it directly when it is the only row, or
                            // shows it in the popup.
                            BatchSerialItemDetails batchSerialItemDetails = new BatchSerialItemDetails();
                            batchSerialItemDetails.setItemNo(serialitemdetails.getItemNo());
                            batchSerialItemDetails.setItemName(serialitemdetails.getItemName());
                            batchSerialItemDetails.setBarCode(serialitemdetails.getBarCode());
                            batchSerialItemDetails.setBatchSerialno(serialitemdetails.getBatchSerialNo());
                            batchSerialItemDetails.setBatchSerialValidupto(serialitemdetails.getBatchSerialExpDate());
                            batchSerialItemDetails.setItemManagementMode(serialitemdetails.getItemManagementMode());
                            batchSerialItemDetails.setBatchId(serialitemdetails.getBatchSerialCode());
                            batchSerialItemDetails.setScanUnit(serialitemdetails.getScanUnit());
                            batchSerialItemDetails.setStockOverrideFlag(false);
                            batchSerialItemDetails.setItemQty(serialitemdetails.getItemQty());
                            batchSerialItemDetails.setItemAvailableQty(serialitemdetails.getItemAvailableQty());
                            // The insert triggers the popup table observer.
                            batchSerialItemDetailsViewModel.insert(batchSerialItemDetails);
                        }
                    }
                    else{
                        // Stock refused: beep and show the server's error_description.
                        playErrorBeep();
                        Log.d(TAG, "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                        showAlertDialog(getApplicationContext(),
                                getString(R.string.alert_title),
                                respJsonObj.getJSONObject("result").getString("error_description"),
                                getString(R.string.ok_label));
                    }

                } catch (JSONException exp) {
                    // Handle any JSON exception handlings
                    Log.d(TAG, "processResponseHook: JSONException:" + exp.getMessage());
                    // Unexpected answer shape.
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" +
                                    exp.getMessage(),
                            getString(R.string.ok_label));
                }

        }
    }

    /**
     * Turns the batch list from the server into batch table rows. Only entries whose local item
     * row still has free qty are kept, and the stock shown is the server's available qty minus
     * what is already counted locally, e.g. 10 available with 3 counted shows 7. The table
     * observer then counts one or opens the popup.
     */
    private void populateBatchDetails(JSONObject respJsonObj) {
        // Parsing errors end the method quietly.
        try {
            // Free qty of the current entry's local row.
            float availableFreeQty=0;
            // The list sits under "result".
            JSONObject resultJSONObj = respJsonObj.getJSONObject("result");

            // The list is read only when the key holds a JSON array.
            if (resultJSONObj.has("lstBatchSerialList") &&
                    CoreActivity.isJSONArray(resultJSONObj.getString("lstBatchSerialList"))) {
                // The answer's batch entries.
                JSONArray batchSerialListArray = resultJSONObj.getJSONArray("lstBatchSerialList");
                // An empty array inserts nothing.
                if (batchSerialListArray.length() > 0) {
                    // Each entry is checked against the local rows.
                    for (int i = 0; i < batchSerialListArray.length(); i++) {
                        // One batch entry of the answer.
                        JSONObject batchserialItem = batchSerialListArray.getJSONObject(i);
                        // An entry with no local row leaves itemDetails null and is skipped, so
                        // later entries in the answer are still offered.
                        ItemDetails itemDetails =getBatchSerialItemFromList(batchserialItem.getString("itemId"),batchserialItem.getString("batchSerialNo"),batchserialItem.getInt("batchSerialCode"));
                        // A missing local row counts as zero free qty.
                        availableFreeQty = itemDetails != null ? itemDetails.getItemAvailableQty() : 0;
                        // Only batches with free qty are offered.
                        if (availableFreeQty > 0) {
                            // Copies id, number, validity date and item id into the new row.
                            BatchDetails batchList = new BatchDetails();
                            batchList.setBatchId(batchserialItem.getInt("batchSerialCode"));
                            batchList.setBatchNo(batchserialItem.getString("batchSerialNo"));
                            batchList.setExpDate(batchserialItem.getString("batchValidTillDate"));
                            batchList.setItemId(batchserialItem.getString("itemId"));
                            // Server available minus the locally counted qty.
                            float availFreeQty = Float.valueOf(batchserialItem.getString("availableQty"))- itemDetails.getItemQty();
                            batchList.setStockQty(availFreeQty);
                            // Each insert refires the batch observer.
                            batchDetailsViewModel.insert(batchList);
                        }
                    }
                }
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Serial counterpart of populateBatchDetails, writing to the serial table. Each entry's local
     * row must exist and have free qty. Stock is the server's available qty minus the local
     * counted qty.
     */
    private void populateSerialDetails(JSONObject respJsonObj) {
        // Exceptions end the method.
        try {
            // Free qty of the current entry's row.
            float availableFreeQty=0;
            // Result object of the answer.
            JSONObject resultJSONObj = respJsonObj.getJSONObject("result");

            // The list is read before the type check inside the loop.
            JSONArray batchSerialListArray = resultJSONObj.getJSONArray("lstBatchSerialList");

            // Empty list: nothing inserted.
            if (batchSerialListArray.length() > 0) {
                // One pass per serial entry.
                for (int i = 0; i < batchSerialListArray.length(); i++) {
                    // One serial entry.
                    JSONObject batchserialItem = batchSerialListArray.getJSONObject(i);
                    // The key is checked to be an array on every pass.
                    if (resultJSONObj.has("lstBatchSerialList") &&
                            CoreActivity.isJSONArray(resultJSONObj.getString("lstBatchSerialList"))) {
                        // Local row for item, serial number and code.
                        ItemDetails itemDetails = getBatchSerialItemFromList(batchserialItem.getString("itemId"),batchserialItem.getString("batchSerialNo"),batchserialItem.getInt("batchSerialCode"));
                        // Free qty on that row.
                        availableFreeQty = itemDetails.getItemAvailableQty();

                        // Only serials with free qty are offered.
                        if (availableFreeQty > 0) {
                            // Copies id, number and item id.
                            SerialDetails serialDetails = new SerialDetails();
                            serialDetails.setSerialId(batchserialItem.getInt("batchSerialCode"));
                            serialDetails.setSerialNo(batchserialItem.getString("batchSerialNo"));
                            serialDetails.setItemId(batchserialItem.getString("itemId"));
                            // e.g. 1 available and 0 counted gives 1.
                            float availFreeQty = Float.valueOf(batchserialItem.getString("availableQty"))-itemDetails.getItemQty();
                            serialDetails.setStockQty(availFreeQty);
                            // Insert refires the serial observer.
                            serialDetailsViewModel.insert(serialDetails);
                        }
                    }
                }
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Shows the created document number. Dashboard or Continue both finish this screen; Continue
     * returns to TAMActivity.
     */
    private void showSaveSuccessDialog(String schemeDocNo) {
        // Show success dialog box
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The success text and the document number are separated by a new line.
        alert.setMessage(getString(R.string.take_away_successfull) + CoreActivity.NEW_LINE + schemeDocNo);
        // Only the buttons close it.
        alert.setCancelable(false);
        // Dashboard button.
        alert.setNegativeButton("Dashboard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Leaves for the dashboard.
                proceedToDash();
            }
        });

        // Continue button.
        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Starts another take-away.
                proceedToTAM();
            }
        });
        // Built from the builder.
        AlertDialog alertDialog = alert.create();
        // Shown.
        alertDialog.show();
    }

    // Failure hook
    @Override
    public void processFailureHook(APICallerTask apiCallerTask) {
        // Failures get only the base class handling.
        super.processFailureHook(apiCallerTask);
    }

    // Dialog Positive Response
    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        // Routes the OK of known dialogs by builder identity. Save confirm posts the take-away,
        // leaving the save button disabled meanwhile. Popup errors refocus their own field. Any
        // other dialog refocuses the main field and re-enables the save button that onClick
        // disabled.
        super.processDialogPositiveResponse(alert);
        // Confirmed save.
        if (alert == saveDialog) {
            // Builds and posts the request.
            createTakeAway();
        } else if (alert == batchErrorDialog) {
            // Batch popup error.
            clearBatchItemCodeETAndFocus();
            // Keyboard stays hidden for scanner input.
            hideOnScreenKeyboard();
        } else if (alert == serialErrorDialog) {
            // Serial popup error.
            clearSerialItemCodeETAndFocus();
            // Keyboard hidden.
            hideOnScreenKeyboard();
        }else if (alert == itemBatchSerialErrorDialog) {
            // Batch/serial item popup error.
            clearBatchSerialItemCodeETAndFocus();
            // Keyboard hidden.
            hideOnScreenKeyboard();
        } else {
            // Item errors and the no-items alert end up here.
            clearItemCodeETAndFocus();
            // Re-enables save when items exist.
            toggleSaveButton();
            // Keyboard hidden.
            hideOnScreenKeyboard();
        }
    }


    // Dialog negative Response
    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);
        // Declining any base dialog, such as the save confirm, re-enables the save button.
        toggleSaveButton();
    }

    // Overriden method to handle button press events
    @Override
    public void onClick(View view) {
        // The base code
        super.onClick(view);

        // Save is disabled at once so repeated taps do not open several confirm dialogs. It is
        // enabled again by the dialog responses.
        if (view == saveButton) {
            // Disable button to avoid repeat clicks
            saveButton.setEnabled(false);
            // Nothing counted shows an alert instead of the confirm.
            if(checkAnyItemUpdated()) {
                // Something counted: ask for confirmation.
                showSaveConfirmDialog();
            }else{
                // Nothing counted: its OK goes through the default branch, which re-enables save.
                showAlertDialog(getApplicationContext(),
                        "Item Not Scanned",
                        "No item scanned for take away.",
                        getString(R.string.ok_label));
            }
        }
        else if (view == populateButton) {

            // Copies every popup row with qty above zero onto its item row, then empties the popup
            // table and list and closes the popup.
            for (BatchSerialItemDetails batchSerialItemDetailsEach : allBatchSerialItemDetails) {
                // Rows left at zero are skipped.
                if (batchSerialItemDetailsEach.getItemQty() > 0)
                    updateBatchSerialitem(batchSerialItemDetailsEach);
            }
            // Clears the adapter list and the table, then closes the popup.
            batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
            // Empties the popup table.
            batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
            // Closes the popup.
            pwBatchSerialItem.dismiss();
        }

        else if (view == homeButton) {
            // Asks before leaving for the dashboard. No simply closes the question.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            // Dashboard redirect message.
            alert.setMessage(getString(R.string.dashboard_redirection_message));
            // Only the buttons close it.
            alert.setCancelable(false);
            // No button.
            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Stays on this screen.
                    dialog.dismiss();
                }
            });

            // Yes button.
            alert.setPositiveButton(getString(R.string.yes_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Goes to the dashboard.
                    proceedToDash();
                }
            });
            // Built from the builder.
            AlertDialog alertDialog = alert.create();
            // Shown.
            alertDialog.show();
        }
    }

    /**
     * Passes one popup row to populateItemQty by its item no, batch/serial number and batch id.
     */
    private void updateBatchSerialitem(BatchSerialItemDetails batchSerialItemDetails) {

        // The popup row supplies both the key and the values.
        populateItemQty(batchSerialItemDetails.getItemNo(),batchSerialItemDetails.getBatchSerialno(), batchSerialItemDetails.getBatchId(),  batchSerialItemDetails);
    }

    // On back pressed
    @Override
    public void onBackPressed() {
        // With counts present, back only offers to discard them and stays on the screen. With
        // none, it offers to leave the bin.
        if (checkAnyItemUpdated()) {
            // Discard question for the counts.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            // Title from resources.
            alert.setTitle(getString(R.string.item_discard_title));
            // Message from resources.
            alert.setMessage(getString(R.string.item_discard_message));
            // Only the buttons close it.
            alert.setCancelable(false);
            // No button.
            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Keeps the counts.
                    dialog.dismiss();
                }
            });
            // Discard button.
            alert.setPositiveButton(getString(R.string.discard_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Returns all counted qty to available.
                    reinitializeItemQty();
                }
            });
            // Built from the builder.
            AlertDialog alertDialog = alert.create();
            // Shown.
            alertDialog.show();
        } else {
            // No counts: ask about leaving the bin.
            showBinDiscardDialog();
        }
    }

    // Reinitialize qty since no need to update
    private void reinitializeItemQty() {
        // Moves each row's counted qty back to available, e.g. qty 3 and available 4 become 0 and
        // 7. Each update refires the item observer.
        for (ItemDetails eachItem : allItems) {
            // Counted qty is added back to available.
            eachItem.setItemAvailableQty(eachItem.getItemAvailableQty() + eachItem.getItemQty());
            // Counted qty is set to zero.
            eachItem.setItemQty(0.0f);
            // Each row is written back.
            itemDetailsViewModel.update(eachItem);
        }
    }

    // Show bin discard dialog
    private void showBinDiscardDialog() {
        // On Discard, empties the item and bin tables and returns to TAMActivity, finishing this
        // screen.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Title from resources.
        alert.setTitle(getString(R.string.bin_discard_title));
        // Message from resources.
        alert.setMessage(getString(R.string.bin_discard_message));
        // Only the buttons close it.
        alert.setCancelable(false);
        // No button.
        alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stays on this screen.
                dialog.dismiss();
            }
        });
        // Discard button.
        alert.setPositiveButton(getString(R.string.discard_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Items and bin are deleted before leaving.
                itemDetailsViewModel.deleteAll();
                binDetailsViewModel.deleteAll();
                // Closes the dialog.
                dialog.dismiss();
                // Goes to the take-away start screen.
                startActivity(new Intent(TAMItemScanActivity.this, TAMActivity.class));
                // Removes this screen.
                finish();
            }
        });
        // Built from the builder.
        AlertDialog alertDialog = alert.create();
        // Shown.
        alertDialog.show();
    }

    // Check whether any item has quantity updated or not
    private boolean checkAnyItemUpdated() {
        // True at the first row with counted qty above zero, false when none has any.
        for (ItemDetails eachItem : allItems) {
            // Any counted qty above zero counts as updated.
            if (eachItem.getItemQty() > 0.0f) {
                // First counted row found.
                return true;
            }
        }
        // No row has been counted.
        return false;
    }

    // Toggle save button visibility
    private void toggleSaveButton() {
        // Save is visible and enabled whenever the bin has item rows, counted or not. onClick
        // checks for counts.
        if (allItems != null && allItems.size() > 0) {
            // Item rows exist: show save.
            saveButton.setVisibility(View.VISIBLE);
            // And enable it.
            saveButton.setEnabled(true);
        } else {
            // No rows: disable it.
            saveButton.setEnabled(false);
            // And hide it.
            saveButton.setVisibility(View.GONE);
        }
    }

    // Clear item code and set focus on item code for next iteration
    private void clearItemCodeETAndFocus() {
        // Clears the main field and moves focus back to it. The current focus is cleared first so
        // requestFocus takes effect from any field.
        itemCodeET.setText("");
        // Drop focus from whichever view holds it.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        // Main field takes focus for the next scan.
        itemCodeET.requestFocus();
    }

    // Proceed to TAMActivity
    private void proceedToTAM() {
        // Starts a new take-away and removes this screen from the back stack.
        startActivity(new Intent(this, TAMActivity.class));
        // Closes this screen.
        finish();
    }

    // Proceed to DashActivity
    private void proceedToDash() {
        // Opens the dashboard and removes this screen.
        startActivity(new Intent(this, DashActivity.class));
        // Closes this screen.
        finish();
    }

}
