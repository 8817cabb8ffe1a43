package com.elvaren.wms.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.elvaren.wms.core.wms.adapter.TAMBatchItemListAdapter;
import com.elvaren.wms.core.wms.adapter.TAMSerialItemListAdapter;
import com.elvaren.wms.core.wms.adapter.TASBSItemListAdapter;
import com.elvaren.wms.core.wms.adapter.TASItemListAdapter;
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
import com.elvaren.wms.core.wms.postobj.takeaway.TakeAwayDetails;
import com.elvaren.wms.core.wms.postobj.takeaway.TakeAwayRequest;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchDetailsViewModel;
import com.elvaren.wms.core.wms.vm.DocSchemeViewModel;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SerialDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.StockPointViewModel;
import com.elvaren.wms.core.wms.vm.TASItemDetailsViewModel;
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

public class TASItemScanActivity extends CoreActivity {

    private static final String TAG = "TASItemScanActivity";
    View includedLayoutAppBar;
    private View includedBatchSerialItemLayoutAppBar;
    TextView toolbarTitleTV;
    private TextView binCodeTV;
    private ItemDetails serialItemDetails;
    private TextView itemPendingQtyTV;
    private Button saveButton;
    ImageButton homeButton;
    private TextView usernameTV, itemScanner;
    private EditText itemCodeET;
    /**
     * Builders returned by showAlertDialog are kept so processDialogPositiveResponse can tell by
     * reference which dialog was confirmed: saveDialog starts the post, and the batch and serial
     * error builders refocus their popup fields.
     */
    private AlertDialog.Builder saveDialog;
    private AlertDialog.Builder itemErrorDialog;
    private String itemCode;
    /**
     * Public and static, so its value is shared beyond one screen instance. When true, the
     * quantity dialogs are titled "Update" and take the entered text as the new quantity instead
     * of adding it. Both dialogs set it back to false on cancel or on a successful confirm.
     */
    public static boolean editClicked = false;
    /**
     * Set when a scanned code splits on the claims' batch separator into an item part and a
     * batch/serial part, so the single-row and multi-row branches look the row up by both parts;
     * those branches reset it after their lookup.
     */
    private boolean isItemWithBatchSerialScan = false;
    private AlertDialog.Builder batchErrorDialog;
    private AlertDialog.Builder serialErrorDialog;
    private AlertDialog.Builder itemBatchSerialErrorDialog;
    /**
     * Each request task is kept so a new request cancels the previous one of the same kind, and so
     * processResponseHook can tell replies apart by comparing the task reference.
     */
    private APICallerTask getItemSerialStockinfotask;
    private APICallerTask getBinListItemTask;
    private APICallerTask createTakeAwayTask;
    /**
     * Bound to the same list view as simBSRecyclerView: it starts with the item adapter, and the
     * all-items observer swaps in the batch/serial adapter for any management mode other than "I".
     */
    private SlidingItemMenuRecyclerView simRecyclerView;
    /**
     * The content root; its measured size sets the popup sizes, and onCreate takes it right after
     * setContentView.
     */
    private ViewGroup mainLayout;

    /**
     * Filled in by the LiveData observers below and read when requests are built; until the
     * config, user, site, bin and a batch or serial item have all arrived, no bin list request is
     * made.
     */
    WMSConfig wmsConfig;
    WMSUser wmsUser;
    SiteCode siteCode;
    private DocScheme docScheme;
    private StockPoint stockPoint;
    private WMSClaims wmsClaims;
    /**
     * The bin the take-away draws from; its code is shown in the header, and its id goes into the
     * bin list and serial stock URLs and into each take-away detail row.
     */
    BinDetails selectedBin;
    /**
     * Replaced only by a non-null value from the selected-item observer. Its management mode
     * steers scanning, saving and discarding, and for non-"I" items its itemQty is overwritten by
     * the TAS observer with the sum of the rows' taken quantities.
     */
    private ItemDetails selectedItem;
    /**
     * The TAS row whose serial stock check is in flight; the check's success reply adds quantity
     * to the row with this item and batch/serial number.
     */
    private TASItemDetails serialTasItemDetails;

    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    SiteCodeViewModel siteCodeViewModel;
    DocSchemeViewModel docSchemeViewModel;
    StockPointViewModel stockPointViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;
    ItemDetailsViewModel itemDetailsViewModel;
    TASItemDetailsViewModel tasitemDetailsViewModel;
    WMSClaimsViewModel wmsClaimsViewModel;
    private TASItemListAdapter tasItemListAdapter;
    private TASBSItemListAdapter tasbsItemListAdapter;
    private SlidingItemMenuRecyclerView simBSRecyclerView;
    /**
     * Set when the bin list request starts and never cleared here, so later observer callbacks
     * cannot trigger a second request even if the first one fails.
     */
    private boolean isBinListDetailCallFlag = false;



    LayoutInflater inflater1;
    LayoutInflater inflater2;
    View customBatchView, customSerialView;
    private TextView batchtoolbarTitleTV, serialtoolbarTitleTV;
    private TextView batchItemtaCode, batchItemtaDesc, serialItemtaCode, serialItemtaDesc;
    private EditText batchScanET, serialScanET;
    BatchDetailsViewModel batchDetailsViewModel;
    RecyclerView batchRecylerView;
    RecyclerView batchSerialItemRecylerView;
    /**
     * The batch and serial popups are built in initSystem around their inflated views; each shows
     * a picker list with its own scan field.
     */
    PopupWindow pwBatch, pwSerial, pwBatchSerialItem;
    private View includedBatchLayoutAppBar, includedSerialLayoutAppBar;
    /**
     * Batch or serial number shared by the popup scan fields and by the separator split of the
     * item field; each path overwrites it before use.
     */
    private String batchSerialNo;
    TAMBatchItemListAdapter batchItemlistAdapter;
    TAMSerialItemListAdapter serialItemlistAdapter;
    RecyclerView serialRecylerView;
    private Button cancelButton, serialCancelButton;

    SerialDetailsViewModel serialDetailsViewModel;


    /**
     * Pending quantity left for the selected item after the TAS rows' taken quantities, recomputed
     * by the TAS list observer. updateBatchSerialItemQty with a batch/serial number compares
     * against this value instead of recomputing it.
     */
    float batchSerialpendingQty = 0;
    /**
     * Latest lists delivered by the observers, null until the first delivery; scan handlers and
     * lookups read them directly, so they reflect whatever the stores last emitted.
     */
    private List<ItemDetails> allItems = null;
    private List<TASItemDetails> allTASItems = null;
    private List<BatchDetails> allBatchDetails = null;
    private List<SerialDetails> allSerialDetails = null;
    /**
     * Either "item" or "batch/serial", switched by a long press on the scanner label; in
     * batch/serial mode a scan is matched against batch/serial numbers only.
     */
    private String scanMode = "item";
    /**
     * Set once a bin and a selected item (or a TAS list) have been seen. updateItemAvailableQty
     * sets itemAvailableQtyUpdateFlag when both are true, after which the observers stop calling
     * it.
     */
    private boolean selectedBinOTFlag = false;
    private boolean selectedItemOTFlag = false;
    /**
     * Bin group from the launching intent, 0 when absent; it is passed back when returning to the
     * bin scan screen.
     */
    private int binGroupCode = 0;
    private boolean itemAvailableQtyUpdateFlag = false;


    /**
     * Loads the layout, pans rather than resizes for the keyboard, registers the progress bar on
     * the outer layout and reads the bin group before initSystem wires everything else.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tas_item_scan);
        mainLayout = findViewById(android.R.id.content);
        hideOnScreenKeyboard();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setProgressBar(R.id.tasis_outer_cl,this);
        binGroupCode = getIntent().getIntExtra("binGroup",0);
        initSystem();
    }

    /**
     * Wires the whole screen in a fixed order: view models, toolbar and fields, the two list
     * adapters, the batch and serial popups, then the LiveData observers, the scan listeners, the
     * popup row taps and the button clicks.
     */
    @Override
    public void initSystem() {
        super.initSystem();
        showToast(getApplicationContext(), "Scan item using scanning device", Toast.LENGTH_LONG);

        // get view-model instances
        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        docSchemeViewModel = ViewModelProviders.of(this).get(DocSchemeViewModel.class);
        stockPointViewModel = ViewModelProviders.of(this).get(StockPointViewModel.class);
        binDetailsViewModel = ViewModelProviders.of(this).get(WMSBinDetailsViewModel.class);
        itemDetailsViewModel = ViewModelProviders.of(this).get(ItemDetailsViewModel.class);
        tasitemDetailsViewModel = ViewModelProviders.of(this).get(TASItemDetailsViewModel.class);
        wmsClaimsViewModel = ViewModelProviders.of(this).get(WMSClaimsViewModel.class);

        batchDetailsViewModel = ViewModelProviders.of(this).get(BatchDetailsViewModel.class);
        serialDetailsViewModel = ViewModelProviders.of(this).get(SerialDetailsViewModel.class);
        // The serial, batch and TAS stores are emptied before any observer is registered, so the
        // rows this screen works with come only from its own bin list request and picker step.
        serialDetailsViewModel.deleteAll();
        batchDetailsViewModel.deleteAll();
        tasitemDetailsViewModel.deleteAll();

        // include custom toolbar
        includedLayoutAppBar = findViewById(R.id.tasis_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorTakeAwayAccent);
        toolbarTitleTV = includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_tasis));
        homeButton = includedLayoutAppBar.findViewById(R.id.btn_home);

        usernameTV = findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = findViewById(R.id.user_current_tive_tv);
        itemScanner = (TextView)findViewById(R.id.tasis_item_no_label);
        currentTimeTV.setText("["+getCoreDateTime()+"]");
        binCodeTV = findViewById(R.id.tasis_bin_no_tv);
        itemCodeET = findViewById(R.id.tasis_item_no_et);
        itemPendingQtyTV = findViewById(R.id.tasis_pending_qty_tv);
        saveButton = findViewById(R.id.tasis_save_btn);


        // Both list fields look up the same view, so whichever adapter is set last decides what
        // the list shows.
        simBSRecyclerView = findViewById(R.id.tasis_item_list_rv);
        tasbsItemListAdapter = new TASBSItemListAdapter(this);


        simRecyclerView = findViewById(R.id.tasis_item_list_rv);
        tasItemListAdapter = new TASItemListAdapter(this);


        // The item adapter is attached first; batch or serial items replace it later from the
        // all-items observer.
        simRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        simRecyclerView.setItemAnimator(new DefaultItemAnimator());
        simRecyclerView.setAdapter(tasItemListAdapter);
        simRecyclerView.addItemDecoration(new DividerItemDecoration(TASItemScanActivity.this, LinearLayoutManager.VERTICAL));

        // The batch picker view is inflated without a parent because a PopupWindow hosts it, not
        // the activity layout.
        inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        customBatchView = inflater1.inflate(R.layout.ta_activity_batch_details, null);

        includedBatchLayoutAppBar = customBatchView.findViewById(R.id.ta_batch_toolbar);
        includedBatchLayoutAppBar.setBackgroundResource(R.color.colorTakeAwayAccent);
        batchtoolbarTitleTV = includedBatchLayoutAppBar.findViewById(R.id.custom_appbar_title);
        batchtoolbarTitleTV.setText("Scan/Select Batch");

        batchRecylerView = customBatchView.findViewById(R.id.ta_batch_list_rv);
        batchItemlistAdapter = new TAMBatchItemListAdapter(this);
        batchRecylerView.setLayoutManager(new LinearLayoutManager(this));
        batchRecylerView.setItemAnimator(new DefaultItemAnimator());
        batchRecylerView.setAdapter(batchItemlistAdapter);
        // The adapter's list is emptied before any rows arrive; the batch observer fills it
        // through setBatchDetailsList, and row taps read it by position.
        batchItemlistAdapter.batchDetailsList.clear();
        batchRecylerView.addItemDecoration(new DividerItemDecoration(TASItemScanActivity.this, LinearLayoutManager.VERTICAL));
        batchItemtaCode = customBatchView.findViewById(R.id.ta_batch_info_bar).findViewById(R.id.batch_item_no_tv);
        batchItemtaDesc = customBatchView.findViewById(R.id.ta_batch_info_bar).findViewById(R.id.batch_icode_desc);

        inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        customSerialView = inflater2.inflate(R.layout.ta_activity_serial_details, null);
        includedSerialLayoutAppBar = customSerialView.findViewById(R.id.ta_serial_toolbar);
        includedSerialLayoutAppBar.setBackgroundResource(R.color.colorTakeAwayAccent);
        serialtoolbarTitleTV = includedSerialLayoutAppBar.findViewById(R.id.custom_appbar_title);
        serialtoolbarTitleTV.setText("Scan/Select Serial");

        batchScanET = customBatchView.findViewById(R.id.batch_scan_no_et);
        serialScanET = customSerialView.findViewById(R.id.serial_bin_no_et);

        serialRecylerView = customSerialView.findViewById(R.id.ta_serial_list_rv);
        serialItemlistAdapter = new TAMSerialItemListAdapter(this);
        serialRecylerView.setLayoutManager(new LinearLayoutManager(this));
        serialRecylerView.setItemAnimator(new DefaultItemAnimator());
        serialRecylerView.setAdapter(serialItemlistAdapter);
        serialItemlistAdapter.serialDetailsList.clear();
        serialRecylerView.addItemDecoration(new DividerItemDecoration(TASItemScanActivity.this, LinearLayoutManager.VERTICAL));
        // The serial popup reuses the batch info bar ids inside its own view, so these lookups are
        // scoped to customSerialView.
        serialItemtaCode = customSerialView.findViewById(R.id.ta_serial_info_bar).findViewById(R.id.batch_item_no_tv);
        serialItemtaDesc = customSerialView.findViewById(R.id.ta_serial_info_bar).findViewById(R.id.batch_icode_desc);


        // Created focusable at 450 by 700 pixels; openBatchPopUPWindow and openSerialPopUPWindow
        // resize them to 90% of the content view before showing.
        pwBatch = new PopupWindow(customBatchView, 450, 700, true);
        pwSerial = new PopupWindow(customSerialView, 450, 700, true);



        // Both cancel buttons share one id and are told apart by the popup view they are found in.
        cancelButton = customBatchView.findViewById(R.id.batchserial_cancel_btn);
        serialCancelButton = customSerialView.findViewById(R.id.batchserial_cancel_btn);


        // Wms config observer
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
                // Config, user, site, bin and selected item each call requestBinItemDetails
                // because they may arrive in any order; the first call that finds all of them
                // present starts the bin list request.
                requestBinItemDetails();
            }
        });


        //WMSUser observer
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                // The name is shown only for a non-null user, yet the request check still runs
                // because requestBinItemDetails does its own null checks.
                if (wmsUser != null) {
                    usernameTV.setText(wmsUser.getUserName());
                }
                requestBinItemDetails();
            }
        });

        // selected site code observer
        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                siteCode = siteCodeOD;
                requestBinItemDetails();
            }
        });

        // selected doc scheme observer
        docSchemeViewModel.getSelectedTakeAwayDocSchemeLD().observe(this, new Observer<DocScheme>() {
            // Doc scheme, stock point and claims are only stored by their observers.
            // populateTakeAwayRequest reads the doc id and location code when saving, and the scan
            // handlers read the claims' batch separator.
            @Override
            public void onChanged(DocScheme docSchemeOD) {
                docScheme = docSchemeOD;
            }
        });

        // selected stock point observer
        stockPointViewModel.getSelectedTakeAwayStockPointLD().observe(this, new Observer<StockPoint>() {
            @Override
            public void onChanged(StockPoint stockPointOD) {
                stockPoint = stockPointOD;
            }
        });

        // WMSClaims observer
        wmsClaimsViewModel.getClaimsLiveData().observe(this, new Observer<WMSClaims>() {
            @Override
            public void onChanged(WMSClaims wmsClaimsOD) {
                wmsClaims = wmsClaimsOD;
            }
        });

        // selected bin details observer
        binDetailsViewModel.getSelectedBinDetailsLiveData().observe(this, new Observer<BinDetails>() {
            @Override
            public void onChanged(final BinDetails binDetailsOD) {
                selectedBin = binDetailsOD;
                // A null bin is ignored, leaving the previous bin and header text in place.
                if (selectedBin != null) {
                    binCodeTV.setText(selectedBin.getBinCode());
                    // Marks the bin half of the pair that updateItemAvailableQty waits for.
                    selectedBinOTFlag = true;
                    requestBinItemDetails();
                    if (!itemAvailableQtyUpdateFlag){
                        updateItemAvailableQty();
                    }
                }
            }
        });

        // all items observer
        itemDetailsViewModel.getAllItemsLiveData().observe(this, new Observer<List<ItemDetails>>() {
            @Override
            public void onChanged(List<ItemDetails> itemDetailsOD) {
                // The list is stored even when empty, and an empty list returns before the
                // management mode is read, since the mode comes from the first item.
                allItems = itemDetailsOD;

                if (allItems.size() == 0)
                    return;

                // the management mode of the first item decides the list layout
                String itemManagementMode = null;
                // Only the first item is examined: the loop breaks after one pass, so the first
                // item's mode applies to the whole list.
                for(ItemDetails itemDetailsEach : allItems){
                    itemManagementMode = itemDetailsEach.getItemManagementMode();
                    break;
                }
                // Mode "I" fills the list from allItems straight away. Any other mode only swaps
                // the adapter here, and the rows appear when the TAS list observer fires. The
                // adapter, layout and divider are set up only the first time this branch runs.
                if(itemManagementMode.equals("I")){
                    // Shows and enables save because allItems is non-empty here, then hands the
                    // list to the item adapter.
                    toggleSaveButton();
                    tasItemListAdapter.setItemDetailsList(allItems);

                    clearItemCodeETAndFocus();
                }else if (simBSRecyclerView.getAdapter() != tasbsItemListAdapter) {
                    // Checking the current adapter keeps repeat deliveries from stacking extra
                    // layout managers and divider decorations on the list.
                    simBSRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    simBSRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    simBSRecyclerView.setAdapter(tasbsItemListAdapter);
                    simBSRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
                }
            }
        });

        // all batch/serial items observer
        tasitemDetailsViewModel.getAllItemsLiveData().observe(this, new Observer<List<TASItemDetails>>() {
            @Override
            public void onChanged(List<TASItemDetails> itemDetailsOD) {
                allTASItems = itemDetailsOD;

                // An empty TAS list returns before any pending quantity is computed, so the
                // pending text and batchSerialpendingQty keep their earlier values.
                if (allTASItems.size() == 0)
                    return;

                // Sums the taken quantity across all rows, whatever their batch or serial; for
                // rows holding 2 and 3 the total is 5.
                float pendingQtyStr = 0;
                for(TASItemDetails tasItem: allTASItems){
                    pendingQtyStr = pendingQtyStr + tasItem.getItemQty();
                }
                // The selected item carries this total as its scanned qty: the per-scan pending
                // checks and the save result read it there.
                selectedItem.setItemQty(pendingQtyStr);

                // Pending is requested minus reserved minus the total, rounded to three decimals
                // through DecimalFormat to drop float noise; requested 10, reserved 2 and total 5
                // give 3. The ROOT symbols keep a dot decimal separator, so Float.valueOf can
                // parse the text.
                DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
                batchSerialpendingQty = Float.valueOf(df.format(selectedItem.getItemPendingQty() - selectedItem.getReservedQty() - pendingQtyStr));

                // When checkIfFloat rejects the value's text, a trailing dot and zeros are
                // stripped, so 3.0 is shown as 3.
                String pendingQtyStrtxt = "";
                /******* Pending Qty Validation Start ********/
                if (checkIfFloat(String.valueOf(batchSerialpendingQty)))
                    pendingQtyStrtxt = String.valueOf(batchSerialpendingQty);
                else
                    pendingQtyStrtxt = String.valueOf(batchSerialpendingQty).replaceAll("\\.[0]+$", "");
                /******* Pending Qty Validation End   ********/
                itemPendingQtyTV.setText(pendingQtyStrtxt);


                // Marks the item half of the pair that updateItemAvailableQty waits for; the TAS
                // list arriving counts the same as the item arriving.
                selectedItemOTFlag = true;
                if (!itemAvailableQtyUpdateFlag){
                    updateItemAvailableQty();
                }

                // The rows go to the batch/serial adapter, and the item field is cleared and
                // refocused for the next scan.
                tasbsItemListAdapter.setItemDetailsList(allTASItems);
                clearItemCodeETAndFocus();
            }
        });

        // selected item observer
        itemDetailsViewModel.getSelectedItemLiveData().observe(this, new Observer<ItemDetails>() {
            @Override
            public void onChanged(ItemDetails itemDetailsOD) {
                // A null delivery is skipped, keeping the previous selection.
                if (itemDetailsOD != null) {
                    selectedItem = itemDetailsOD;

                    // Same pending rule as the TAS observer but using the item's own itemQty:
                    // requested 12, reserved 4 and taken 3 give 5.
                    DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    float pendingQty = Float.valueOf(df.format(selectedItem.getItemPendingQty() - selectedItem.getReservedQty() - selectedItem.getItemQty()));
                    String pendingQtyStr = "";
                    /******* Pending Qty Validation Start ********/
                    if (checkIfFloat(String.valueOf(pendingQty))) {
                        pendingQtyStr = String.valueOf(pendingQty);
                    } else {
                        pendingQtyStr = String.valueOf(pendingQty).replaceAll("\\.[0]+$", "");
                    }
                    /******* Pending Qty Validation End   ********/
                    itemPendingQtyTV.setText(pendingQtyStr);
                    selectedItemOTFlag = true;
                    if (!itemAvailableQtyUpdateFlag){
                        updateItemAvailableQty();
                    }

                    // The selected item is one of the pieces the bin list request needs, so its
                    // arrival may be what starts it.
                    requestBinItemDetails();
                }
            }
        });


        // A long press on the scanner label flips between item scanning and batch/serial scanning,
        // updating the label text and the input hint; it returns true so no plain click follows.
        itemScanner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getApplicationContext(),"Long Clicked ",Toast.LENGTH_SHORT).show();
                if(scanMode == "item") {
                    itemScanner.setText("Scan Batch/Serial");
                    scanMode = "batch/serial";
                    itemCodeET.setHint(R.string.batchserial_number_hint);
                }else{
                    itemScanner.setText("Scan item");
                    scanMode = "item";
                    itemCodeET.setHint(R.string.item_number_hint);
                }

                return true;
            }
        });



        // Scanners end their input with a newline or tab, so text containing either is taken as a
        // finished batch scan; both characters are removed before the lookup.
        batchScanET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().contains("\n") || charSequence.toString().contains("\t")) {
                    batchSerialNo = batchScanET.getText().toString().replace("\n", "").replace("\t", "");
                    batchScanET.clearFocus();
                    // A scan that held only separator characters is empty after stripping, so the
                    // field is just cleared and refocused.
                    if (batchSerialNo != null && !batchSerialNo.isEmpty()) {
                        getBatchInformation(batchSerialNo);
                    } else {
                        clearBatchItemCodeETAndFocus();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Enter pressed on a keyboard triggers the same batch lookup, with leading zeros also
        // stripped by "^0+", so "000B12" becomes "B12"; returning true consumes the key.
        batchScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    String itemCodePattern = "^0+";
                    batchSerialNo = batchScanET.getText().toString().replace("\n", "").replace("\t", "");
                    batchSerialNo = batchSerialNo.replaceAll(itemCodePattern, "");
                    batchScanET.clearFocus();
                    if ((batchSerialNo != null && !batchSerialNo.isEmpty())) {
                        getBatchInformation(batchSerialNo);
                    } else {
                        clearBatchItemCodeETAndFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        // Serial counterpart of the batch watcher: a newline or tab marks a finished scan, and a
        // non-empty number is checked against the serial picker list.
        serialScanET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().contains("\n") || charSequence.toString().contains("\t")) {
                    batchSerialNo = serialScanET.getText().toString().replace("\n", "").replace("\t", "");
                    serialScanET.clearFocus();
                    if (batchSerialNo != null && !batchSerialNo.isEmpty()) {
                        getSerialInformation(batchSerialNo);
                    } else {
                        clearSerialItemCodeETAndFocus();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Enter key path for the serial field, which also strips leading zeros before the serial
        // lookup.
        serialScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    String itemCodePattern = "^0+";
                    batchSerialNo = serialScanET.getText().toString().replace("\n", "").replace("\t", "");
                    batchSerialNo = batchSerialNo.replaceAll(itemCodePattern, "");
                    serialScanET.clearFocus();
                    if ((batchSerialNo != null && !batchSerialNo.isEmpty())) {
                        getSerialInformation(batchSerialNo);
                    } else {
                        clearSerialItemCodeETAndFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        // Handles a finished scan in the main field; the newline or tab appended by the scanner
        // marks the end, and routing depends on scanMode and the selected item's management mode.
        itemCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().contains("\n") || charSequence.toString().contains("\t")) {

                    // Separator characters are removed before matching, but leading zeros are kept
                    // on this path, unlike the Enter key path.
                    itemCode = itemCodeET.getText().toString().replace("\t", "").replace("\n", "");
                    itemCodeET.clearFocus();
                    if (itemCode != null && !itemCode.isEmpty()) {
                        if(scanMode.equals("item")) {
                            // Items with mode "I" skip the batch/serial routing and go straight to
                            // the plain quantity update.
                            if(selectedItem.getItemManagementMode().equals("I")) {
                                updateItemQty();
                                return;
                            }

                            // a scanned code may carry "<item><separator><batch/serial>"
                            String batchSeparator = wmsClaims.getBatchSeparator();
                            // lastIndexOf splits on the final separator. With a "|" separator,
                            // "ABC|B12" gives item "ABC" and batch/serial "B12". "A|B|C" leaves
                            // "A|B" as the item part, which still holds the separator and is
                            // rejected as an invalid barcode.
                            if (batchSeparator != null && !batchSeparator.isEmpty()) {
                                int batchIndex = itemCode.lastIndexOf(batchSeparator);
                                if (batchIndex > -1) {
                                    String itemNo = itemCode.substring(0, batchIndex);
                                    if (!itemNo.contains(batchSeparator)) {
                                        batchSerialNo = itemCode.substring(batchIndex + batchSeparator.length());
                                        itemCode = itemNo;
                                        isItemWithBatchSerialScan = true;
                                    } else {
                                        showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Invalid Item/barcode.", "OK");
                                        return;
                                    }
                                }
                            }

                            // With exactly one TAS row there is no picker to show. A plain item
                            // scan is matched by item number or barcode, and the row's mode
                            // chooses a direct batch increment, a serial stock check or the plain
                            // item update.
                            if (allTASItems.size() == 1) {
                                if (isItemWithBatchSerialScan == false) {
                                    TASItemDetails itemDetails = getItemFromList(itemCode);
                                    if (itemDetails != null) {
                                        if (itemDetails.getItemManagementMode().equals("B")) {
                                            updateBatchSerialItemQty(itemCode);
                                        } else if (itemDetails.getItemManagementMode().equals("S")) {
                                            // The serial row is remembered so the stock check
                                            // reply knows which row to add to; the row's current
                                            // taken quantity is sent as the already-scanned
                                            // amount.
                                            serialTasItemDetails = itemDetails;
                                            float availableQty = itemDetails.getItemQty();
                                            callItemSerialWiseStock(serialTasItemDetails, availableQty);
                                        } else {
                                            updateItemQty();
                                        }
                                    } else {
                                        // An unmatched code beeps and shows the not-found dialog;
                                        // its builder is stored in itemErrorDialog, which matches
                                        // none of the special cases in
                                        // processDialogPositiveResponse.
                                        playErrorBeep();
                                        itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                getString(R.string.item_error_title),
                                                getString(R.string.confirm_take_away_suggestive_item_not_found_in_error),
                                                getString(R.string.ok_label));
                                    }

                                } else {
                                    // A code with a batch/serial part must match both the item (by
                                    // number or barcode) and the batch/serial number of one row.
                                    TASItemDetails itemDetails = getBatchSerialItemFromList(itemCode, batchSerialNo);
                                    if (itemDetails != null) {
                                        if (itemDetails.getItemManagementMode().equals("B")) {
                                            updateBatchSerialItemQty(itemCode, batchSerialNo);
                                        } else {
                                            serialTasItemDetails = itemDetails;
                                            float availableQty = itemDetails.getItemQty();
                                            callItemSerialWiseStock(serialTasItemDetails, availableQty);
                                        }
                                    } else {
                                        playErrorBeep();
                                        itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                getString(R.string.item_error_title),
                                                getString(R.string.confirm_take_away_suggestive_item_not_found_in_error),
                                                getString(R.string.ok_label));
                                    }
                                    // Reset after the lookup so the next scan starts without a
                                    // batch/serial part.
                                    isItemWithBatchSerialScan = false;

                                }
                            } else if (allTASItems.size() > 1) {
                                // With several rows, a plain item scan opens the choice: the batch
                                // and serial stores are emptied, then getBatchSerialList refills
                                // them, and their observers either take the single candidate or
                                // open the picker popup.
                                if (isItemWithBatchSerialScan == false) {
                                    batchDetailsViewModel.deleteAll();
                                    serialDetailsViewModel.deleteAll();
                                    getBatchSerialList(itemCode);
                                } else {
                                    TASItemDetails itemDetails = getBatchSerialItemFromList(itemCode, batchSerialNo);
                                    if (itemDetails != null) {
                                        if (itemDetails.getItemManagementMode().equals("B")) {
                                            updateBatchSerialItemQty(itemCode, batchSerialNo);
                                        } else {
                                            serialTasItemDetails = itemDetails;
                                            float availableQty = itemDetails.getItemQty();
                                            callItemSerialWiseStock(serialTasItemDetails, availableQty);
                                        }
                                    } else {
                                        playErrorBeep();
                                        itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                getString(R.string.item_error_title),
                                                getString(R.string.confirm_take_away_suggestive_item_not_found_in_error),
                                                getString(R.string.ok_label));
                                    }
                                    isItemWithBatchSerialScan = false;

                                }
                            }

                        }else if(scanMode.equals("batch/serial")){
                            // In batch/serial mode the whole scan is a batch or serial number,
                            // matched against the rows without an item part.
                            getItemFormation(itemCode);
                        }
                    } else {
                        clearItemCodeETAndFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Enter key path for the main field; it mirrors the text watcher's routing but returns a
        // boolean: true for a handled Enter, false after the invalid-barcode alert.
        itemCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {


                    String itemCodePattern = "^0+";
                    itemCode = itemCodeET.getText().toString().replace("\t", "").replace("\n", "");
                    // Leading zeros are removed, so "000123" is matched as "123"; the text watcher
                    // path keeps them.
                    itemCode = itemCode.replaceAll(itemCodePattern, "");
                    itemCodeET.clearFocus();
                    if (itemCode != null && !itemCode.isEmpty()) {
                        if(scanMode.equals("item")) {
                            if(selectedItem.getItemManagementMode().equals("I")) {
                                updateItemQty();
                                return true;
                            }

                            // a scanned code may carry "<item><separator><batch/serial>"
                            String batchSeparator = wmsClaims.getBatchSeparator();
                            if (batchSeparator != null && !batchSeparator.isEmpty()) {
                                int batchIndex = itemCode.lastIndexOf(batchSeparator);
                                if (batchIndex > -1) {
                                    String itemNo = itemCode.substring(0, batchIndex);
                                    if (!itemNo.contains(batchSeparator)) {
                                        batchSerialNo = itemCode.substring(batchIndex + batchSeparator.length());
                                        itemCode = itemNo;
                                        isItemWithBatchSerialScan = true;
                                    } else {
                                        showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Invalid Item/barcode.", "OK");
                                        return false;
                                    }
                                }
                            }

                            // Same single-row routing as the text watcher above.
                            if (allTASItems.size() == 1) {
                                if (isItemWithBatchSerialScan == false) {
                                    TASItemDetails itemDetails = getItemFromList(itemCode);
                                    if (itemDetails != null) {
                                        if (itemDetails.getItemManagementMode().equals("B")) {
                                            updateBatchSerialItemQty(itemCode);
                                        } else if (itemDetails.getItemManagementMode().equals("S")) {
                                            serialTasItemDetails = itemDetails;
                                            float availableQty = itemDetails.getItemQty();
                                            callItemSerialWiseStock(serialTasItemDetails, availableQty);
                                        } else {
                                            updateItemQty();
                                        }
                                    } else {
                                        playErrorBeep();
                                        itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                getString(R.string.item_error_title),
                                                getString(R.string.confirm_take_away_suggestive_item_not_found_in_error),
                                                getString(R.string.ok_label));
                                    }

                                } else {
                                    TASItemDetails itemDetails = getBatchSerialItemFromList(itemCode, batchSerialNo);
                                    if (itemDetails != null) {
                                        if (itemDetails.getItemManagementMode().equals("B")) {
                                            updateBatchSerialItemQty(itemCode, batchSerialNo);
                                        } else {
                                            serialTasItemDetails = itemDetails;
                                            float availableQty = itemDetails.getItemQty();
                                            callItemSerialWiseStock(serialTasItemDetails, availableQty);
                                        }
                                    } else {
                                        playErrorBeep();
                                        itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                getString(R.string.item_error_title),
                                                getString(R.string.confirm_take_away_suggestive_item_not_found_in_error),
                                                getString(R.string.ok_label));
                                    }
                                    isItemWithBatchSerialScan = false;

                                }
                            } else if (allTASItems.size() > 1) {
                                // Same multi-row routing as the text watcher: a plain item scan
                                // refills the picker stores, and a split scan goes straight to the
                                // matching row.
                                if (isItemWithBatchSerialScan == false) {
                                    batchDetailsViewModel.deleteAll();
                                    serialDetailsViewModel.deleteAll();
                                    getBatchSerialList(itemCode);
                                } else {
                                    TASItemDetails itemDetails = getBatchSerialItemFromList(itemCode, batchSerialNo);
                                    if (itemDetails != null) {
                                        if (itemDetails.getItemManagementMode().equals("B")) {
                                            updateBatchSerialItemQty(itemCode, batchSerialNo);
                                        } else {
                                            serialTasItemDetails = itemDetails;
                                            float availableQty = itemDetails.getItemQty();
                                            callItemSerialWiseStock(serialTasItemDetails, availableQty);
                                        }
                                    } else {
                                        playErrorBeep();
                                        itemErrorDialog = showAlertDialog(getApplicationContext(),
                                                getString(R.string.item_error_title),
                                                getString(R.string.confirm_take_away_suggestive_item_not_found_in_error),
                                                getString(R.string.ok_label));
                                    }
                                    isItemWithBatchSerialScan = false;

                                }
                            }

                        }else if(scanMode.equals("batch/serial")){
                            getItemFormation(itemCode);
                        }
                    } else {
                        clearItemCodeETAndFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        // Receives the picker candidates inserted by getBatchSerialList: no rows does nothing, one
        // row is taken at once, and several rows fill the batch popup.
        batchDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<BatchDetails>>() {
            @Override
            public void onChanged(List<BatchDetails> batchDetails) {
                try {
                    allBatchDetails = batchDetails;
                    if (allBatchDetails.size() == 0) {
                        return;
                    } else if (allBatchDetails.size() == 1) {
                        // A single candidate needs no choice, so its quantity is added
                        // immediately.
                        updateBatchSerialItemQty(allBatchDetails.get(0).getItemId(),allBatchDetails.get(0).getBatchNo());
                    }else if (allBatchDetails.size() > 1) {
                        batchItemlistAdapter.setBatchDetailsList(allBatchDetails);
                        if (allBatchDetails != null) {
                            // The popup header shows the selected item's number and name, since
                            // the candidates come from that item's bin rows.
                            batchItemtaCode.setText(selectedItem.getItemNo());
                            batchItemtaDesc.setText(selectedItem.getItemName());
                            openBatchPopUPWindow();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while handling the list is logged and reported in an alert
                    // instead of being thrown from the observer.
                    Log.d(TAG, "setAllowFlags: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\nError occured." + CoreActivity.NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }
            }
        });

        // Serial counterpart of the batch observer; a single serial still goes through the server
        // stock check via checkSerialStock instead of being added directly.
        serialDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<SerialDetails>>() {
            @Override
            public void onChanged(List<SerialDetails> serialDetails) {
                try {
                    allSerialDetails = serialDetails;
                    if (allSerialDetails.size() == 0) {
                        return;
                    }else if (allSerialDetails.size() == 1) {
                        checkSerialStock(allSerialDetails.get(0).getItemId(),allSerialDetails.get(0).getSerialNo());
                    }else if (allSerialDetails.size() > 1) {
                        serialItemlistAdapter.setSerialDetailsList(allSerialDetails);
                        if (allSerialDetails != null) {
                            serialItemtaCode.setText(selectedItem.getItemNo());
                            // The serial popup shows the item description where the batch popup
                            // shows the item name.
                            serialItemtaDesc.setText(selectedItem.getItemDesc());
                            openSerialPopUPWindow();
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "setAllowFlags: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\nError occured." + CoreActivity.NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }
            }
        });

        // Cancelling empties the batch store, closes the popup and returns focus to the item field
        // without changing any quantity.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batchDetailsViewModel.deleteAll();
                pwBatch.dismiss();
                clearItemCodeETAndFocus();
            }
        });


        serialCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serialDetailsViewModel.deleteAll();
                pwSerial.dismiss();
                clearItemCodeETAndFocus();
            }
        });



        // Tapping a batch row adds that batch's quantity, then empties the store and the adapter
        // list and closes the popup, so the next plain scan starts a fresh choice.
        batchRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                batchRecylerView, new ItemScannerActivity.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                BatchDetails batchDetails = batchItemlistAdapter.batchDetailsList.get(position);
                if (batchDetails != null) {
                    updateBatchSerialItemQty(batchDetails.getItemId(),batchDetails.getBatchNo());
                    batchDetailsViewModel.deleteAll();
                    batchItemlistAdapter.batchDetailsList.clear();
                    pwBatch.dismiss();
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));




        // Tapping a serial row looks up its TAS row by item and serial number and sends it to the
        // server stock check; the quantity is added only when the reply reports success.
        serialRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                serialRecylerView, new ItemScannerActivity.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                SerialDetails serialDetails = serialItemlistAdapter.serialDetailsList.get(position);
                if (serialDetails != null) {
                    serialTasItemDetails = getBatchSerialItemFromList(serialDetails.getItemId(),serialDetails.getSerialNo());
                    float availableQty = serialTasItemDetails.getItemQty();
                    callItemSerialWiseStock(serialTasItemDetails, availableQty);

                    serialDetailsViewModel.deleteAll();
                    serialItemlistAdapter.serialDetailsList.clear();
                    pwSerial.dismiss();
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



        // On Click Listener
        homeButton.setOnClickListener(this);
        // Both buttons are handled by this activity's onClick, which tells them apart by
        // reference.
        saveButton.setOnClickListener(this);

    }

    /**
     * Empties the batch popup's scan field and gives it focus so the next scanner input lands
     * there; whatever view held focus loses it first.
     */
    private void clearBatchItemCodeETAndFocus() {
        batchScanET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        batchScanET.requestFocus();
    }

    /**
     * Serial popup counterpart of clearBatchItemCodeETAndFocus.
     */
    private void clearSerialItemCodeETAndFocus() {
        serialScanET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        serialScanET.requestFocus();
    }

    /**
     * Resolves a batch number scanned or typed in the batch popup against the popup's candidate
     * list; a match adds the quantity for that item and batch.
     */
    private void getBatchInformation(String value) {

        BatchDetails details = getBatchDetails(value);
        if (details != null) {
            updateBatchSerialItemQty(details.getItemId(), details.getBatchNo());
        } else {
            // processDialogPositiveResponse matches this builder to clear and refocus the batch
            // field instead of the item field.
            batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog),  "Scanned batch/serial is not available in selected bin.", getString(R.string.ok_label));
            clearBatchItemCodeETAndFocus();
        }
    }

    /**
     * Asks the server to confirm a serial row's stock before quantity is added. The reply arrives
     * in processResponseHook under getItemSerialStockinfotask, which adds the quantity to
     * serialTasItemDetails on success.
     */
    private void callItemSerialWiseStock(TASItemDetails serialitemdetails, float availableqty) {
        // The query carries the item number, site code, the row's batch/serial code, the quantity
        // already taken from that row, the bin id and the current scan mode, appended as plain
        // text.
        String apiUrl = APIConstants.BaseWebAddress
                + wmsConfig.getApiURL()
                + "/WebAPI/api/takeawaypublic/CheckItemSerialStock/?"
                + "itemId=" + serialitemdetails.getItemNo()
                + "&" + "siteCode=" + siteCode.getSiteCode()
                + "&" + "batchSerialCode=" + serialitemdetails.getBatchSerialCode()
                + "&" + "alreadyScannedQty=" + availableqty
                + "&" + "binCode=" + selectedBin.getBinId()
                + "&" + "scanningMode=" + (scanMode.equals("item")?"item": "batch/serial");
        Log.d(TAG, "getItemInfo: apiUrl:" + apiUrl);
        final APICallerObject getItemSerialStockCallerObj = new APICallerObject(apiUrl, "GET");
        // The user's access token goes into the request header.
        getItemSerialStockCallerObj.setHeaderTokenFlag(true);
        getItemSerialStockCallerObj.setHeaderToken(wmsUser.getAccessToken());

        // A previous check still running is cancelled before the new one starts.
        if (getItemSerialStockinfotask != null)
            getItemSerialStockinfotask.cancel(true);

        getItemSerialStockinfotask = new APICallerTask(getApplicationContext(), this);
        getItemSerialStockinfotask.execute(getItemSerialStockCallerObj);

    }

    /**
     * Returns the first candidate whose batch number equals the value ignoring case, or null for a
     * null value, a missing or empty list, or no match.
     */
    private BatchDetails getBatchDetails(String value) {
        BatchDetails batchDetails = null;
        if (value != null) {
            if (allBatchDetails != null && !allBatchDetails.isEmpty()) {
                for (BatchDetails batch : allBatchDetails) {
                    if (batch.getBatchNo().equalsIgnoreCase(value)) {
                        batchDetails = batch;
                        return batchDetails;
                    }
                }
            }
        }
        return batchDetails;
    }

    /**
     * Resolves a serial number from the serial popup against its candidate list and passes a match
     * on to the stock check.
     */
    private void getSerialInformation(String value) {

        SerialDetails details = getSerialDetails(value);
        if (details != null) {
            checkSerialStock(details.getItemId(), details.getSerialNo());
        } else {
            // processDialogPositiveResponse matches this builder to clear and refocus the serial
            // field.
            serialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog),  "Scanned batch/serial is not available in selected bin.", getString(R.string.ok_label));
            clearSerialItemCodeETAndFocus();
        }

    }

    /**
     * Resolves a serial choice to its TAS row and asks the server to confirm its stock before any
     * quantity is added.
     */
    private void checkSerialStock(String iCode, String serialNo) {
        TASItemDetails details = getBatchSerialItemFromList(iCode, serialNo);
        // When no row matches, updateBatchSerialItemQty repeats the same item-and-number lookup
        // and so ends in its item-not-found alert.
        if (details == null) {
            updateBatchSerialItemQty(iCode, serialNo);
            return;
        }
        serialTasItemDetails = details;
        callItemSerialWiseStock(serialTasItemDetails, serialTasItemDetails.getItemQty());
    }

    /**
     * First candidate whose serial number equals the value ignoring case; null for a null value,
     * no list or no match.
     */
    private SerialDetails getSerialDetails(String value) {
        SerialDetails serial = null;
        if (value != null) {
            if (allSerialDetails != null && !allSerialDetails.isEmpty()) {
                for (SerialDetails serc : allSerialDetails) {
                    if (serc.getSerialNo().equalsIgnoreCase(value)) {
                        serial = serc;
                        return serial;
                    }
                }
            }
        }
        return serial;
    }


    /**
     * Sizes the batch popup to 90% of the content view, so 1080 by 1920 pixels becomes 972 by
     * 1728; this needs the layout already measured. It then centres the popup over the outer
     * layout.
     */
    private void openBatchPopUPWindow() {
        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        pwBatch.setWidth(width);
        pwBatch.setHeight(height);
        pwBatch.showAtLocation((View) findViewById(R.id.tasis_outer_cl),
                Gravity.CENTER, 0, 0);


        pwBatch.setFocusable(true);
        pwBatch.update();
        // Focus goes to the batch scan field with the soft keyboard hidden, and the field is
        // cleared so the next scan starts empty.
        batchScanET.requestFocus();
        hideOnScreenKeyboard();
        batchScanET.setText(null);
    }


    /**
     * Fills the batch or serial store with picker candidates for a plain item scan; the scanned
     * code must first match some TAS row by item number or barcode.
     */
    private void getBatchSerialList(String iCode) {
        boolean isavailableFreeQtyExist = false;
        TASItemDetails srItemView = getItemFromList(iCode);
        if (srItemView != null) {
            // Every TAS row with free stock above zero becomes a candidate. The rows come from the
            // bin list request for the selected item, and that item's mode decides whether they go
            // to the batch store or the serial store.
            for (TASItemDetails itemDetails : allTASItems) {
                    if (itemDetails.getItemAvailableQty()>0) {
                        isavailableFreeQtyExist = true;

                        if(selectedItem.getItemManagementMode().equals("B")) {
                            BatchDetails batchlist = new BatchDetails();

                            batchlist.setBatchId((itemDetails.getBatchSerialCode()));
                            batchlist.setBatchNo((itemDetails.getBatchSerialNo()));
                            batchlist.setExpDate(itemDetails.getBatchSerialExpDate());
                            batchlist.setItemId((itemDetails.getItemNo()));

                            // The candidate's stock is the row's free quantity, which the picker
                            // shows.
                            float availFreeQty = Float.valueOf(itemDetails.getItemAvailableQty());
                            batchlist.setStockQty(availFreeQty);

                            // The observer on the batch store decides from the inserted rows
                            // whether to take one directly or open the popup.
                            batchDetailsViewModel.insert(batchlist);
                        }else if(selectedItem.getItemManagementMode().equals("S")){
                            SerialDetails seriallist = new SerialDetails();

                            seriallist.setSerialId((itemDetails.getBatchSerialCode()));
                            seriallist.setSerialNo((itemDetails.getBatchSerialNo()));
                            seriallist.setItemId((itemDetails.getItemNo()));

                            float availFreeQty = Float.valueOf(itemDetails.getItemAvailableQty());
                            seriallist.setStockQty(availFreeQty);

                            serialDetailsViewModel.insert(seriallist);
                        }

                    }
                }
            // No row with free stock means nothing can be taken, which is reported with the
            // zero-pending error.
            if(isavailableFreeQtyExist == false) {
                playErrorBeep();
                itemErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                        getString(R.string.ok_label));
            }
        } else {
            // The scanned code matched no row of this bin.
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    "Scanned item is not available in the selected bin.Please select another item.",
                    getString(R.string.ok_label));
        }
    }


    /**
     * Handles a scan in batch/serial mode: the first row with that batch/serial number decides the
     * path. A "B" row adds quantity directly, and any other row goes through the serial stock
     * check.
     */
    public void getItemFormation(String value) {
        TASItemDetails itemDetails = getBatchSerialItemFromList(value);
        if (itemDetails != null) {
            if (itemDetails.getItemManagementMode().equals("B")) {
                updateBatchSerialItemQty(itemDetails.getItemNo(), itemDetails.getBatchSerialNo());
            } else {
                serialTasItemDetails = itemDetails;
                float availableQty = itemDetails.getItemQty();
                callItemSerialWiseStock(serialTasItemDetails, availableQty);
            }
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Scanned batch/serial is not available in selected bin.", getString(R.string.ok_label));
        }
    }

    /**
     * Serial counterpart of openBatchPopUPWindow, with the same 90% sizing and focus handling.
     */
    private void openSerialPopUPWindow() {
        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        pwSerial.setWidth(width);
        pwSerial.setHeight(height);
        pwSerial.showAtLocation((View) findViewById(R.id.tasis_outer_cl),
                Gravity.CENTER, 0, 0);


        pwSerial.setFocusable(true);
        pwSerial.update();
        serialScanET.requestFocus();
        hideOnScreenKeyboard();
        serialScanET.setText(null);
    }

    /**
     * Only "B" and "S" items need the bin's batch/serial rows, requested once the item, the bin,
     * the config, the user and the site have all arrived (in any order): each of their observers
     * calls this.
     */
    private void requestBinItemDetails() {
        if (selectedItem != null && selectedBin != null && wmsConfig != null && wmsUser != null && siteCode != null
                && (selectedItem.getItemManagementMode().equals("B") || selectedItem.getItemManagementMode().equals("S"))
                && !isBinListDetailCallFlag)
            callBinItemDetails();
    }

    /**
     * Requests the bin's batch/serial rows for the selected item; the reply, handled under
     * getBinListItemTask in processResponseHook, replaces the TAS store.
     */
    private void callBinItemDetails(){
        // The flag is set before sending, so no second request is made even if this one fails or
        // never answers.
        isBinListDetailCallFlag = true;

        String apiUrl = APIConstants.BaseWebAddress
                + wmsConfig.getApiURL()
                + "/WebAPI/api/takeawaypublic/getlistofbinitem/?"
                + "Code=" + selectedItem.getItemNo()
                + "&siteCode=" + siteCode.getSiteCode() + "&binCode=" + selectedBin.getBinId();
        final APICallerObject getItemInfoCallerObj = new APICallerObject(apiUrl, "GET");
        getItemInfoCallerObj.setHeaderTokenFlag(true);
        getItemInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());

        if (getBinListItemTask != null)
            getBinListItemTask.cancel(true);

        getBinListItemTask = new APICallerTask(getApplicationContext(), this);
        getBinListItemTask.execute(getItemInfoCallerObj);
    }


    /**
     * Only records that both a bin and an item have been seen; it changes no quantities.
     */
    private void updateItemAvailableQty(){
        if(selectedBinOTFlag && selectedItemOTFlag) {
            itemAvailableQtyUpdateFlag = true;
        }
    }


    /**
     * Adds one scan unit for an item with mode "I", or opens the quantity dialog when the scan
     * unit's text passes checkIfFloat; refusals beep and show a toast or a dialog.
     */
    private void updateItemQty() {
        // The lookup reads the itemCode field and rewrites it to the item number when a barcode
        // matched, and showEditQtyDialog later finds the item by that number.
        ItemDetails itemDetails = getItemFromList();
        if (itemDetails != null) {
            if (itemDetails.getItemAvailableQty() > 0) {
                if (checkIfFloat(String.valueOf(itemDetails.getScanUnit()))) {
                    // Pending is computed from the selected item, not the scanned row: requested
                    // 10, reserved 4 and taken 5 leave 1, so a scan unit of 1 is allowed and a
                    // scan unit of 2 is refused.
                    float pendingQty = selectedItem.getItemPendingQty() - selectedItem.getReservedQty() - selectedItem.getItemQty();
                    if (pendingQty >= itemDetails.getScanUnit()) {
                        showEditQtyDialog(itemCode);
                    } else {
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                } else {
                    float pendingQty = selectedItem.getItemPendingQty() - selectedItem.getReservedQty() - selectedItem.getItemQty();
                    if (pendingQty >= itemDetails.getScanUnit()) {
                        // Taken rises and free falls by one scan unit, so taken 2 and free 6 with
                        // unit 1 become taken 3 and free 5; the stored row is then updated.
                        itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                        itemDetails.setItemAvailableQty(itemDetails.getItemAvailableQty() - itemDetails.getScanUnit());
                        itemDetailsViewModel.update(itemDetails);
                        playSuccessBeep();
                    } else {
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                }
            } else {
                //item available qty is zero show error popup
                playErrorBeep();
                // A row with no free stock cannot be taken from.
                itemErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                        getString(R.string.ok_label));
            }
        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    getString(R.string.confirm_take_away_suggestive_item_not_found_in_error),
                    getString(R.string.ok_label));
        }

    }

    /**
     * Batch/serial counterpart of updateItemQty for the single-row case; it matches the TAS row by
     * item number or barcode alone and writes the result to the TAS store.
     */
    private void updateBatchSerialItemQty(String iCode) {
        TASItemDetails itemDetails = getItemFromList(iCode);
        if (itemDetails != null) {
            if (itemDetails.getItemAvailableQty() > 0) {
                if (checkIfFloat(String.valueOf(itemDetails.getScanUnit()))) {
                    float pendingQty = selectedItem.getItemPendingQty() - selectedItem.getReservedQty() - selectedItem.getItemQty();
                    if (pendingQty >= itemDetails.getScanUnit()) {
                        showEditQtyDialog(iCode);
                    } else {
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                } else {
                    float pendingQty = selectedItem.getItemPendingQty() - selectedItem.getReservedQty() - selectedItem.getItemQty();
                    if (pendingQty >= itemDetails.getScanUnit()) {
                        itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                        itemDetails.setItemAvailableQty(itemDetails.getItemAvailableQty() - itemDetails.getScanUnit());
                        tasitemDetailsViewModel.update(itemDetails);
                        playSuccessBeep();
                    } else {
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                }
            } else {
                //item available qty is zero show error popup
                playErrorBeep();
                itemErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                        getString(R.string.ok_label));
            }
        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    getString(R.string.confirm_take_away_suggestive_item_not_found_in_error),
                    getString(R.string.ok_label));
        }

    }


    /**
     * Adds to the row matching both item and batch/serial number; the limit is
     * batchSerialpendingQty from the TAS observer, not the selected item's fields.
     */
    private void updateBatchSerialItemQty(String iCode, String batchSerialNo) {
        TASItemDetails itemDetails = getBatchSerialItemFromList(iCode, batchSerialNo);
        if (itemDetails != null) {
            if (itemDetails.getItemAvailableQty() > 0) {
                if (checkIfFloat(String.valueOf(itemDetails.getScanUnit()))) {
                    if (batchSerialpendingQty >= itemDetails.getScanUnit()) {
                        showBatchSerialItemEditQtyDialog(iCode, batchSerialNo, itemDetails.getBatchSerialCode());
                    } else {
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                } else {
                    if (batchSerialpendingQty >= itemDetails.getScanUnit()) {
                        itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                        itemDetails.setItemAvailableQty(itemDetails.getItemAvailableQty() - itemDetails.getScanUnit());
                        tasitemDetailsViewModel.update(itemDetails);
                        playSuccessBeep();
                        // After a direct increment, the picker stores and adapter lists are
                        // emptied and both popups closed, so a choice made in a popup ends there.
                        batchDetailsViewModel.deleteAll();
                        serialDetailsViewModel.deleteAll();
                        batchItemlistAdapter.batchDetailsList.clear();
                        serialItemlistAdapter.serialDetailsList.clear();
                        pwBatch.dismiss();
                        pwSerial.dismiss();

                    } else {
                        playErrorBeep();
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                }
            } else {
                //item available qty is zero show error popup
                playErrorBeep();
                itemErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error),
                        getString(R.string.ok_label));
            }
        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    "Item not found please select another item.",
                    getString(R.string.ok_label));
        }
    }


    /**
     * Dialogs are told apart by the builder that created them: the save confirmation posts the
     * take-away, the batch and serial errors refocus their popup fields, and any other dialog
     * re-enables save and refocuses the item field.
     */
    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);
        if (alert == saveDialog) {
            createTakeAway();
        } else if (alert == batchErrorDialog) {
            clearBatchItemCodeETAndFocus();
            hideOnScreenKeyboard();
        } else if (alert == serialErrorDialog) {
            clearSerialItemCodeETAndFocus();
            hideOnScreenKeyboard();
        }else {
            toggleSaveButton();
            clearItemCodeETAndFocus();
            hideOnScreenKeyboard();
        }
    }

    /**
     * Any cancel runs toggleSaveButton, re-enabling the save button that onClick disabled before
     * the confirmation.
     */
    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);
        toggleSaveButton();
    }

    /**
     * Posts only when a request could be built; populateTakeAwayRequest returns null when the list
     * for the item's mode is missing or empty.
     */
    private void createTakeAway() {
        String takeAwayRequestJsonString = populateTakeAwayRequest();
        if (takeAwayRequestJsonString != null && !takeAwayRequestJsonString.isEmpty()) {
            submitTakeAway(takeAwayRequestJsonString);
        }
    }

    /**
     * Posts the JSON body with the user's token; the reply is handled under createTakeAwayTask in
     * processResponseHook.
     */
    private void submitTakeAway(String takeAwayRequestJsonString) {
        String apiUrl = APIConstants.BaseWebAddress
                + wmsConfig.getApiURL()
                + "/WebAPI/api/takeawaypublic/create";
        Log.d(TAG, "getItemInfo: apiUrl:" + apiUrl);
        final APICallerObject createTACallerObj = new APICallerObject(apiUrl, "POST");
        createTACallerObj.setHeaderTokenFlag(true);
        createTACallerObj.setHeaderToken(wmsUser.getAccessToken());
        createTACallerObj.setApiRequestObject(takeAwayRequestJsonString);

        if (createTakeAwayTask != null)
            createTakeAwayTask.cancel(true);

        createTakeAwayTask = new APICallerTask(getApplicationContext(), this);
        createTakeAwayTask.execute(createTACallerObj);
    }

    /**
     * Builds the take-away JSON from allItems for mode "I", or from allTASItems otherwise. Only
     * rows with a taken quantity above zero become detail lines, each tagged with the selected
     * bin's id.
     */
    private String populateTakeAwayRequest() {

        TakeAwayRequest takeAwayRequest = null;
        String takeAwayJsonString = null;

        if(selectedItem.getItemManagementMode().equals("I")) {
            if (allItems != null && allItems.size() > 0) {
                takeAwayRequest = new TakeAwayRequest();
                List<TakeAwayDetails> takeAwayDetailsList = new ArrayList<>();
                for (ItemDetails itemDetailsEach : allItems) {
                    if (itemDetailsEach.getItemQty() > 0) {
                        TakeAwayDetails takeAwayDetails = new TakeAwayDetails();
                        takeAwayDetails.setBinId(selectedBin.getBinId());
                        takeAwayDetails.setItemId(itemDetailsEach.getItemNo());
                        // The quantity is sent as the float's text, so 5 is sent as "5.0".
                        takeAwayDetails.setQty(String.valueOf(itemDetailsEach.getItemQty()));
                        takeAwayDetails.setBatchSerialCode((itemDetailsEach.getBatchSerialCode()));
                        takeAwayDetails.setItemManagementMode((itemDetailsEach.getItemManagementMode()));
                        takeAwayDetailsList.add(takeAwayDetails);
                    }
                }

                // The header takes the inherited guidStr, the site's unit and site codes, the doc
                // scheme id and the stock point's location code.
                takeAwayRequest.setGUID(guidStr);
                takeAwayRequest.setAdmOUCode(siteCode.getAdmOUCode());
                takeAwayRequest.setSiteCode(siteCode.getSiteCode());
                takeAwayRequest.setDocSchemeId(docScheme.getDocId());
                takeAwayRequest.setInvOutlocId(stockPoint.getLocCode());
                takeAwayRequest.setTakeawayDetails(takeAwayDetailsList);

                // Gson serialises the request object into the body string.
                Gson gson = new Gson();
                takeAwayJsonString = gson.toJson(takeAwayRequest);
            }
        } else {
            if (allTASItems != null && allTASItems.size() > 0) {
                takeAwayRequest = new TakeAwayRequest();
                List<TakeAwayDetails> takeAwayDetailsList = new ArrayList<>();
                for (TASItemDetails itemDetailsEach : allTASItems) {
                    if (itemDetailsEach.getItemQty() > 0) {
                        TakeAwayDetails takeAwayDetails = new TakeAwayDetails();
                        takeAwayDetails.setBinId(selectedBin.getBinId());
                        takeAwayDetails.setItemId(itemDetailsEach.getItemNo());
                        takeAwayDetails.setQty(String.valueOf(itemDetailsEach.getItemQty()));
                        takeAwayDetails.setBatchSerialCode((itemDetailsEach.getBatchSerialCode()));
                        takeAwayDetails.setItemManagementMode((itemDetailsEach.getItemManagementMode()));
                        takeAwayDetailsList.add(takeAwayDetails);
                    }
                }

                takeAwayRequest.setGUID(guidStr);
                takeAwayRequest.setAdmOUCode(siteCode.getAdmOUCode());
                takeAwayRequest.setSiteCode(siteCode.getSiteCode());
                takeAwayRequest.setDocSchemeId(docScheme.getDocId());
                takeAwayRequest.setInvOutlocId(stockPoint.getLocCode());
                takeAwayRequest.setTakeawayDetails(takeAwayDetailsList);

                Gson gson = new Gson();
                takeAwayJsonString = gson.toJson(takeAwayRequest);
            }
        }
        return takeAwayJsonString;
    }


    /**
     * Routes each reply by the task that produced it: save, bin list or serial stock check.
     */
    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);
        if (apiCallerTask == createTakeAwayTask) {
            // Only a reply accepted by processResponseString is parsed; the document number under
            // result is shown in the success dialog.
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    if (respJsonObj.has("result")) {
                        JSONObject resultObj = respJsonObj.getJSONObject("result");
                        String schemeDocNo = resultObj.getString("schemeDocNo");
                        showSaveSuccessDialog(schemeDocNo);
                    }

                } catch (JSONException e) {
                    Log.d(TAG, "processResponseHook: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            }
        } else if (apiCallerTask == getBinListItemTask) {
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    // The rows are read from result.binListItem; a missing key throws and falls
                    // into the catch, which only beeps.
                    JSONArray binListItemResponse = respJsonObj.
                            getJSONObject("result").
                            getJSONArray("binListItem");

                    // The TAS store is emptied first, so the new list replaces any earlier rows
                    // instead of adding to them.
                    tasitemDetailsViewModel.deleteAll();
                    if (binListItemResponse.length() > 0) {
                        for (int i = 0; i < binListItemResponse.length(); i++) {
                            JSONObject binItemResponse = binListItemResponse.getJSONObject(i);

                            TASItemDetails itemDetails = new TASItemDetails();

                            itemDetails.setItemNo(binItemResponse.getString("itemId"));
                            itemDetails.setBarCode(binItemResponse.getString("barCode"));
                            itemDetails.setItemName(binItemResponse.getString("itemName"));
                            itemDetails.setItemDesc(binItemResponse.getString("itemDesc"));
                            itemDetails.setScanUnit(Float.valueOf(binItemResponse.getString("scanUnit")));
                            itemDetails.setItemManagementMode(binItemResponse.getString("itemManagementMode"));
                            // effectiveStock becomes the row's free quantity, the amount that
                            // scans can draw from.
                            itemDetails.setItemAvailableQty(Float.valueOf(binItemResponse.getString("effectiveStock")));
                            itemDetails.setBatchSerialCode(binItemResponse.getInt("batchSerialCode"));
                            // The scan unit read from the reply is replaced by the selected item's
                            // scan unit, so every row steps by the item's unit.
                            itemDetails.setScanUnit(selectedItem.getScanUnit());
                            itemDetails.setBatchSerialNo(binItemResponse.getString("batchSerialNo"));
                            itemDetails.setBatchSerialExpDate(binItemResponse.getString("batchExpDate"));
                            itemDetails.setSelectionFlag(false);

                            tasitemDetailsViewModel.insert(itemDetails);
                        }
                    }
                } catch (Exception e) {
                    playErrorBeep();
                }
            } else {
                playErrorBeep();
            }
        } else if (apiCallerTask == getItemSerialStockinfotask) {
            try {
                JSONObject respJsonObj = new JSONObject(respObject);
                // A true success flag adds quantity to the remembered serial row in either scan
                // mode; otherwise the server's error_description is shown.
                if (respJsonObj.getJSONObject("result").getBoolean("success")) {
                    if(scanMode.equals("item") || scanMode.equals("batch/serial")) {
                        updateBatchSerialItemQty(serialTasItemDetails.getItemNo(), serialTasItemDetails.getBatchSerialNo());
                    }
                } else {
                    playErrorBeep();
                    Log.d(TAG, "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                            respJsonObj.getJSONObject("result").getString("error_description"),
                            getString(R.string.ok_label));
                }

            } catch (JSONException e) {
                Log.d(TAG, "processResponseHook: JSONException:" + e.getMessage());
                showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
            }
        }
    }

    /**
     * Shows the saved document number; on OK it decides whether this bin visit ends the take-away.
     */
    private void showSaveSuccessDialog(String schemeDocNo) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.take_away_successfull) + CoreActivity.NEW_LINE + CoreActivity.NEW_LINE + schemeDocNo);
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.ok_label),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Requested is read from the pending quantity, scanned from reserved, this
                        // visit's scan from itemQty and available stock from bookQty.
                        float requestedQty = selectedItem.getItemPendingQty();
                        float scannedQty = selectedItem.getReservedQty();
                        float currentScanQty = selectedItem.getItemQty();
                        float availableQty = selectedItem.getBookQty();

                        // Requested 10, reserved 2, scanned 3 and book 8 leave pending 5 and
                        // available 5. Both being non-zero sends the user back to scan another
                        // bin; either at zero ends with the final dialog.
                        float currentPendingQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(requestedQty - scannedQty - currentScanQty));
                        float currentAvailQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(availableQty - currentScanQty));

                        // more to take away and stock left: go back to bin scan, otherwise finish
                        if (currentPendingQty != 0 && currentAvailQty != 0 ) {
                            // This visit's scan is folded into reserved, and the taken and free
                            // quantities are reset before the item is stored, so the next bin
                            // starts from the new reserved figure.
                            selectedItem.setReservedQty(selectedItem.getReservedQty() + selectedItem.getItemQty());
                            selectedItem.setItemAvailableQty(0);
                            selectedItem.setItemQty(0);
                            itemDetailsViewModel.update(selectedItem);
                            gotoTASBinScanActivity();
                        }else {
                            showFinalSuccessDialog();
                        }

                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Summarises the requested and remaining pending quantity; both buttons fold this visit's scan
     * into reserved before leaving, either to the dashboard or back to the take-away screen.
     */
    private void showFinalSuccessDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        String requestedQtyStr = String.valueOf(Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(selectedItem.getItemPendingQty())));
        if(!checkIfFloat(requestedQtyStr)){
            requestedQtyStr = requestedQtyStr.replaceAll("\\.[0]+$", "");
        }
        // Remaining pending uses the same rule as the screen, requested minus reserved minus
        // taken, rounded to three decimals.
        String pendingQtyStr = String.valueOf(Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(selectedItem.getItemPendingQty() - selectedItem.getReservedQty() - selectedItem.getItemQty())));
        if(!checkIfFloat(pendingQtyStr)){
            pendingQtyStr = pendingQtyStr.replaceAll("\\.[0]+$", "");
        }
        alert.setMessage(getString(R.string.take_away_completed_successfull)
                + CoreActivity.NEW_LINE + getString(R.string.tas_requested_qty_label)+requestedQtyStr
                + CoreActivity.NEW_LINE + getString(R.string.tas_pending_qty_label)+pendingQtyStr);
        alert.setCancelable(false);
        alert.setNegativeButton("Dashboard",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedItem.setReservedQty(selectedItem.getReservedQty() + selectedItem.getItemQty());
                        selectedItem.setItemAvailableQty(0);
                        selectedItem.setItemQty(0);
                        itemDetailsViewModel.update(selectedItem);
                        dialog.dismiss();
                        gotoDashboard();
                    }
                });
        alert.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedItem.setReservedQty(selectedItem.getReservedQty() + selectedItem.getItemQty());
                        selectedItem.setItemAvailableQty(0);
                        selectedItem.setItemQty(0);
                        itemDetailsViewModel.update(selectedItem);
                        dialog.dismiss();
                        gotoTAS();
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


    /**
     * Quantity dialog for items with mode "I": text entry when the scan unit's text passes
     * checkIfFloat, otherwise a number picker of stepped values; the limit and free quantity are
     * checked on confirm.
     */
    public void showEditQtyDialog(String iCode) {
        // itemCode is set before the lookup because getItemFromList reads the field, not a
        // parameter.
        itemCode = iCode;
        ItemDetails itemDetailsAD = getItemFromList();
        String[] displayedValues = null;

        final AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        qtyEditDialog.setTitle((editClicked == true ? "Update" : "Add") + " Item Qty.");
        LayoutInflater inflater = getLayoutInflater();

        View dialogView;
        TextView scanUnitLabel, scanUnitTV;

        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog, null);
            scanUnitLabel = dialogView.findViewById(R.id.edl_item_scanunit_label);
            scanUnitTV = dialogView.findViewById(R.id.edl_item_scanunit_tv);
        } else {
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
            scanUnitLabel = dialogView.findViewById(R.id.edl_item_scanunit_label);
            scanUnitTV = dialogView.findViewById(R.id.edl_item_scanunit_tv);
        }

        qtyEditDialog.setView(dialogView);

        TextView itemNoTV = dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = dialogView.findViewById(R.id.edl_item_name_tv);
        String scanUnitStr = "";
        /******* ScanUnit Validation Start ********/
        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())))
            scanUnitStr = String.valueOf(itemDetailsAD.getScanUnit());
        else
            scanUnitStr = String.valueOf(itemDetailsAD.getScanUnit()).replaceAll("\\.[0]+$", "");
        /******* ScanUnit Validation End   ********/
        scanUnitTV.setText(scanUnitStr);
        scanUnitLabel.setVisibility(View.VISIBLE);
        scanUnitTV.setVisibility(View.VISIBLE);

        TextView prevQtyTV = dialogView.findViewById(R.id.edl_previous_qty_tv);
        NumberPicker itemQtyNP;
        TextInputEditText itemQtyTIET;
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            itemQtyNP = dialogView.findViewById(R.id.edl_item_qty_np);
        } else {
            itemQtyNP = null;
        }

        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            itemQtyTIET = dialogView.findViewById(R.id.eqdd_item_qty_tiet);
        } else {
            itemQtyTIET = null;
        }


        itemNoTV.setText(itemDetailsAD.getItemNo());
        if (itemDetailsAD.getItemName() != null && !itemDetailsAD.getItemName().isEmpty())
            itemNameTV.setText(itemDetailsAD.getItemName());
        else
            itemNameTV.setText(getString(R.string.no_name_label));

        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            prevQtyTV.setText(String.valueOf(itemDetailsAD.getItemQty()));

            // In update mode the field starts at the current quantity and its text replaces it; in
            // add mode it starts at 0.00 and the entry is added to the previous quantity.
            if (editClicked == true) {
                itemQtyTIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                itemQtyTIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {
                itemQtyTIET.setText("0.00");
                itemQtyTIET.setSelection("0.00".length());
            }
        } else {

            int minValue;
            int maxValue;

            minValue = 0;
            // The picker's top value is requested minus reserved plus current, capped at free plus
            // current: requested 10, reserved 2 and current 3 give 11, and with 5 free the top
            // becomes 8.
            int pendingQty = Math.round(Float.valueOf(itemDetailsAD.getItemPendingQty() - itemDetailsAD.getReservedQty() + itemDetailsAD.getItemQty()));
            if (pendingQty > itemDetailsAD.getItemAvailableQty()) {
                maxValue = Math.round(Float.valueOf(itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty()));
            } else {
                maxValue = pendingQty;
            }
            // getArrayWithSteps supplies the labels from 0 to the top value, using the scan unit
            // cast to int as the step.
            displayedValues = getArrayWithSteps(minValue, maxValue, (int) itemDetailsAD.getScanUnit());

            itemQtyNP.setMinValue(minValue);
            // The picker works on indices 0 to length minus 1 and shows the labels, so the
            // quantity is the label, not the index.
            itemQtyNP.setMaxValue(displayedValues.length - 1);
            itemQtyNP.setDisplayedValues(displayedValues);

            // The current quantity's text without its trailing ".0" is looked up among the labels
            // to preselect it, so 3.0 selects "3".
            String itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");
            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);
            itemQtyNP.setValue(itemIndex);


        }

        qtyEditDialog.setCancelable(false);
        // Cancel resets editClicked and returns focus to the item field without changing
        // quantities.
        qtyEditDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editClicked = false;
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        hideOnScreenKeyboard();
                    }
                });

        // Final copies let the click listener use the views and labels chosen above.
        final String[] finalDisplayedValues = displayedValues;
        final NumberPicker finalItemQtyNP = itemQtyNP;
        final TextInputEditText finalItemQtyTIET = itemQtyTIET;
        final TextView finalPrevQtyTV = prevQtyTV;

        final DialogInterface.OnClickListener positiveClickListener;

        qtyEditDialog.setPositiveButton((editClicked == true ? "Update" : "Add"),
                positiveClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Get the new value
                        String itemQty = "0";
                        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
                            itemQty = Arrays.asList(finalDisplayedValues).get(finalItemQtyNP.getValue());
                        } else {
                            // In add mode, text 0.25 with previous 1.5 gives "1.750"; an empty
                            // entry in add mode leaves "0", which the next check rejects.
                            if (editClicked == true)
                                itemQty = finalItemQtyTIET.getText().toString();
                            else if (!finalItemQtyTIET.getText().toString().isEmpty())
                                itemQty = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Float.valueOf(Float.parseFloat(finalPrevQtyTV.getText().toString()) + Float.parseFloat(finalItemQtyTIET.getText().toString())));
                        }

                        // The entry must be above zero and pass checkIfMultiple against the
                        // selected item's scan unit.
                        if (itemQty != null && !itemQty.isEmpty() && itemQty != "0" && Float.parseFloat(itemQty) > 0) {
                            //string validation completed

                            boolean multipleCheck = checkIfMultiple(itemQty, String.valueOf(selectedItem.getScanUnit()));

                            if (multipleCheck) {
                                //multiple check completed

                                float pendingQty = itemDetailsAD.getItemPendingQty() - itemDetailsAD.getReservedQty();
                                // The limit is requested minus reserved, capped at free plus
                                // current when the free stock is smaller: requested 10 and
                                // reserved 2 give 8, but with 3 free and 2 current the limit
                                // becomes 5.
                                if (pendingQty > itemDetailsAD.getItemAvailableQty()) {
                                    pendingQty = itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty();
                                }

                                if (Float.valueOf(itemQty) <= pendingQty) {

                                    // Free becomes current plus free minus the new quantity:
                                    // current 2, free 3 and new 4 leave free 1 and taken 4.
                                    Float availableQty = Float.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemDetailsAD.getItemQty() + itemDetailsAD.getItemAvailableQty() - Float.valueOf(itemQty)));
                                    itemDetailsAD.setItemAvailableQty(availableQty);
                                    itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                                    itemDetailsViewModel.update(itemDetailsAD);
                                    editClicked = false;
                                } else {
                                    // A failed check shows a toast and reopens the dialog for the
                                    // same item, so the user can retry without rescanning.
                                    showToast(getApplicationContext(), getString(R.string.tas_input_item_qty_logic_error_msg), Toast.LENGTH_SHORT);
                                    dialog.dismiss();
                                    showEditQtyDialog(itemDetailsAD.getItemNo());
                                }
                            } else {
                                showToast(getApplicationContext(), getString(R.string.qty_scan_unit_multiple_error_msg), Toast.LENGTH_LONG);
                                dialog.dismiss();
                                showEditQtyDialog(itemDetailsAD.getItemNo());
                            }
                        } else {
                            showToast(getApplicationContext(), getString(R.string.valid_qty_error_msg), Toast.LENGTH_LONG);
                            dialog.dismiss();
                            showEditQtyDialog(itemDetailsAD.getItemNo());
                        }

                        // The item field is cleared and refocused after every confirm, including
                        // the retry paths.
                        clearItemCodeETAndFocus();
                    }
                });


        AlertDialog alertDialog = qtyEditDialog.create();
        alertDialog.show();
    }

    /**
     * Counterpart of showEditQtyDialog for a TAS row identified by item, batch/serial number and
     * batch/serial code, storing the result in the TAS store.
     */
    public void showBatchSerialItemEditQtyDialog(String iCode, String batchSerialNumber, int batchSerialcode) {
        itemCode = iCode;
        TASItemDetails itemDetailsAD = getBatchSerialItemFromList(iCode, batchSerialNumber, batchSerialcode);
        String[] displayedValues = null;

        final AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        qtyEditDialog.setTitle((editClicked == true ? "Update" : "Add") + " Item Qty.");
        LayoutInflater inflater = getLayoutInflater();

        View dialogView;
        TextView scanUnitLabel, scanUnitTV;

        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog, null);
            scanUnitLabel = dialogView.findViewById(R.id.edl_item_scanunit_label);
            scanUnitTV = dialogView.findViewById(R.id.edl_item_scanunit_tv);
        } else {
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
            scanUnitLabel = dialogView.findViewById(R.id.edl_item_scanunit_label);
            scanUnitTV = dialogView.findViewById(R.id.edl_item_scanunit_tv);
        }

        qtyEditDialog.setView(dialogView);

        TextView itemNoTV = dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = dialogView.findViewById(R.id.edl_item_name_tv);
        String scanUnitStr = "";
        /******* ScanUnit Validation Start ********/
        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())))
            scanUnitStr = String.valueOf(itemDetailsAD.getScanUnit());
        else
            scanUnitStr = String.valueOf(itemDetailsAD.getScanUnit()).replaceAll("\\.[0]+$", "");
        /******* ScanUnit Validation End   ********/
        scanUnitTV.setText(scanUnitStr);
        scanUnitLabel.setVisibility(View.VISIBLE);
        scanUnitTV.setVisibility(View.VISIBLE);

        TextView prevQtyTV = dialogView.findViewById(R.id.edl_previous_qty_tv);
        NumberPicker itemQtyNP;
        TextInputEditText itemQtyTIET;
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            itemQtyNP = dialogView.findViewById(R.id.edl_item_qty_np);
        } else {
            itemQtyNP = null;
        }

        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            itemQtyTIET = dialogView.findViewById(R.id.eqdd_item_qty_tiet);
        } else {
            itemQtyTIET = null;
        }


        itemNoTV.setText(itemDetailsAD.getItemNo());
        if (itemDetailsAD.getItemName() != null && !itemDetailsAD.getItemName().isEmpty())
            itemNameTV.setText(itemDetailsAD.getItemName());
        else
            itemNameTV.setText(getString(R.string.no_name_label));

        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            prevQtyTV.setText(String.valueOf(itemDetailsAD.getItemQty()));

            if (editClicked == true) {
                itemQtyTIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                itemQtyTIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {
                itemQtyTIET.setText("0.00");
                itemQtyTIET.setSelection("0.00".length());
            }
        } else {

            int minValue;
            int maxValue;

            minValue = 0;
            int pendingQty = Math.round(Float.valueOf(itemDetailsAD.getItemPendingQty() - itemDetailsAD.getReservedQty() + itemDetailsAD.getItemQty()));
            if (pendingQty > itemDetailsAD.getItemAvailableQty()) {
                maxValue = Math.round(Float.valueOf(itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty()));
            } else {
                maxValue = pendingQty;
            }
            displayedValues = getArrayWithSteps(minValue, maxValue, (int) itemDetailsAD.getScanUnit());

            itemQtyNP.setMinValue(minValue);
            itemQtyNP.setMaxValue(displayedValues.length - 1);
            itemQtyNP.setDisplayedValues(displayedValues);

            String itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");
            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);
            itemQtyNP.setValue(itemIndex);


        }

        qtyEditDialog.setCancelable(false);
        qtyEditDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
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
        final TextView finalPrevQtyTV = prevQtyTV;

        final DialogInterface.OnClickListener positiveClickListener;

        qtyEditDialog.setPositiveButton((editClicked == true ? "Update" : "Add"),
                positiveClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Get the new value
                        String itemQty = "0";
                        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
                            itemQty = Arrays.asList(finalDisplayedValues).get(finalItemQtyNP.getValue());
                        } else {
                            if (editClicked == true)
                                itemQty = finalItemQtyTIET.getText().toString();
                            else if (!finalItemQtyTIET.getText().toString().isEmpty())
                                itemQty = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Float.valueOf(Float.parseFloat(finalPrevQtyTV.getText().toString()) + Float.parseFloat(finalItemQtyTIET.getText().toString())));
                        }

                        if (itemQty != null && !itemQty.isEmpty() && itemQty != "0" && Float.parseFloat(itemQty) > 0) {
                            //string validation completed

                            boolean multipleCheck = checkIfMultiple(itemQty, String.valueOf(selectedItem.getScanUnit()));

                            if (multipleCheck) {
                                //multiple check completed

                                float pendingQty = itemDetailsAD.getItemPendingQty();
                                // Here the limit starts from the row's pending quantity alone,
                                // with no reserved quantity subtracted, and is capped at free plus
                                // current when the free stock is smaller.
                                if (pendingQty > itemDetailsAD.getItemAvailableQty()) {
                                    pendingQty = itemDetailsAD.getItemAvailableQty() + itemDetailsAD.getItemQty();
                                }

                                if (Float.valueOf(itemQty) <= pendingQty) {

                                    Float availableQty = Float.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemDetailsAD.getItemQty() + itemDetailsAD.getItemAvailableQty() - Float.valueOf(itemQty)));
                                    itemDetailsAD.setItemAvailableQty(availableQty);
                                    itemDetailsAD.setItemQty(Float.valueOf(itemQty));
                                    tasitemDetailsViewModel.update(itemDetailsAD);
                                    editClicked = false;
                                } else {
                                    showToast(getApplicationContext(), getString(R.string.tas_input_item_qty_logic_error_msg), Toast.LENGTH_SHORT);
                                    dialog.dismiss();
                                    // Retries reopen the dialog for the same row using its own
                                    // item number, batch/serial number and code.
                                    showBatchSerialItemEditQtyDialog(itemDetailsAD.getItemNo(), itemDetailsAD.getBatchSerialNo(), itemDetailsAD.getBatchSerialCode());
                                }
                            } else {
                                showToast(getApplicationContext(), getString(R.string.qty_scan_unit_multiple_error_msg), Toast.LENGTH_LONG);
                                dialog.dismiss();
                                showBatchSerialItemEditQtyDialog(itemDetailsAD.getItemNo(), itemDetailsAD.getBatchSerialNo(), itemDetailsAD.getBatchSerialCode());
                            }
                        } else {
                            showToast(getApplicationContext(), getString(R.string.valid_qty_error_msg), Toast.LENGTH_LONG);
                            dialog.dismiss();
                            showBatchSerialItemEditQtyDialog(itemDetailsAD.getItemNo(), itemDetailsAD.getBatchSerialNo(), itemDetailsAD.getBatchSerialCode());
                        }

                        clearItemCodeETAndFocus();
                    }
                });


        AlertDialog alertDialog = qtyEditDialog.create();
        alertDialog.show();
    }

    /**
     * Finds the item whose number or barcode equals itemCode, ignoring case. Each item is tested
     * on number before barcode, and a barcode match rewrites itemCode to that item's number.
     */
    private ItemDetails getItemFromList() {
        ItemDetails itemDetails = null;
        if (itemCode != null) {
            if (allItems != null && !allItems.isEmpty()) {
                for (ItemDetails item : allItems) {
                    if (item.getItemNo().equalsIgnoreCase(itemCode)) {
                        itemDetails = item;
                        return itemDetails;
                    } else if (item.getBarCode() != null) {
                        if (item.getBarCode().equalsIgnoreCase(itemCode)) {
                            itemDetails = item;
                            itemCode = item.getItemNo();
                            return itemDetails;
                        }
                    }
                }
            }
        }
        return itemDetails;
    }

    /**
     * TAS version of the lookup: it matches iCode against item number or barcode, and a barcode
     * match also rewrites the itemCode field.
     */
    private TASItemDetails getItemFromList(String iCode) {
        TASItemDetails itemDetails = null;
        if (itemCode != null) {
            if (allTASItems != null && !allTASItems.isEmpty()) {
                for (TASItemDetails item : allTASItems) {
                    if (item.getItemNo().equalsIgnoreCase(iCode)) {
                        itemDetails = item;
                        return itemDetails;
                    } else if (item.getBarCode() != null) {
                        if (item.getBarCode().equalsIgnoreCase(iCode)) {
                            itemDetails = item;
                            itemCode = item.getItemNo();
                            return itemDetails;
                        }
                    }
                }
            }
        }
        return itemDetails;
    }

    /**
     * Row lookup that needs the item number or barcode, the batch/serial number and the
     * batch/serial code all to match; the first such row wins.
     */
    private TASItemDetails getBatchSerialItemFromList(String iCode, String batchSerialNo, int batchSerialcode) {
        TASItemDetails itemDetails = null;
        if (iCode != null) {
            if (allTASItems != null && !allTASItems.isEmpty()) {
                for (TASItemDetails item : allTASItems) {
                    if (item.getItemNo().equalsIgnoreCase(iCode) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode() == batchSerialcode) {
                        itemDetails = item;
                        return itemDetails;
                    } else if (item.getBarCode() != null) {
                        if (item.getBarCode().equalsIgnoreCase(iCode) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode() == batchSerialcode) {
                            itemDetails = item;
                            return itemDetails;
                        }
                    }
                }
            }
        }
        return itemDetails;
    }

    /**
     * Same as the three-part lookup without the batch/serial code, so when numbers repeat, the
     * first listed row is returned.
     */
    private TASItemDetails getBatchSerialItemFromList(String iCode, String batchSerialNo) {
        TASItemDetails itemDetails = null;
        if (iCode != null) {
            if (allTASItems != null && !allTASItems.isEmpty()) {
                for (TASItemDetails item : allTASItems) {
                    if (item.getItemNo().equalsIgnoreCase(iCode) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)) {
                        itemDetails = item;
                        return itemDetails;
                    } else if (item.getBarCode() != null) {
                        if (item.getBarCode().equalsIgnoreCase(iCode) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)) {
                            itemDetails = item;
                            return itemDetails;
                        }
                    }
                }
            }
        }
        return itemDetails;
    }

    /**
     * Matches on batch/serial number alone, ignoring case; a row qualifies if it has an item
     * number or a barcode, and the first match is returned.
     */
    private TASItemDetails getBatchSerialItemFromList(String batchSerialNo) {
        TASItemDetails itemDetails = null;
        if (batchSerialNo != null) {
            if (allTASItems != null && !allTASItems.isEmpty()) {
                for (TASItemDetails item : allTASItems) {
                    if (item.getItemNo() != null && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)) {
                        itemDetails = item;
                        return itemDetails;
                    } else if (item.getBarCode() != null) {
                        if (item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)) {
                            itemDetails = item;
                            return itemDetails;
                        }
                    }
                }
            }
        }
        return itemDetails;
    }

    /**
     * Save runs only when some row has a taken quantity, and it disables itself before the
     * confirmation so a second tap cannot open another; home asks before leaving for the
     * dashboard.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            if (checkAnyItemUpdated()) {
                saveButton.setEnabled(false);
                showSaveConfirmDialog();
            } else {
                showAlertDialog(getApplicationContext(),
                        "Item Not Scanned", "No item scanned for take away.",
                        getString(R.string.ok_label));
            }
        } else if (v == homeButton) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dashboard_redirection_message));
            alert.setCancelable(false);
            alert.setNegativeButton(getString(R.string.no_label),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alert.setPositiveButton(getString(R.string.yes_label),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            gotoDashboard();
                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    /**
     * With taken quantities present, back offers to discard them, returning them to free stock
     * while staying on the screen; with none, it offers to leave the bin.
     */
    @Override
    public void onBackPressed() {
        if (checkAnyItemUpdated()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.item_discard_title));
            alert.setMessage(getString(R.string.item_discard_message));
            alert.setCancelable(false);
            alert.setNegativeButton(getString(R.string.no_label),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alert.setPositiveButton(getString(R.string.discard_label),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Discarding puts the taken quantities back to free without leaving
                            // the screen.
                            reinitializeItemQty();
                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {
            showBinDiscardDialog();
        }
    }


    /**
     * Keeps the builder in saveDialog so processDialogPositiveResponse recognises the
     * confirmation.
     */
    private void showSaveConfirmDialog() {
        saveDialog = showAlertDialog(getApplicationContext(),
                getString(R.string.confirm_take_away_confirm_title),
                getString(R.string.confirm_pick_list_confirm_message),
                getString(R.string.confirm_label),
                false,
                getString(R.string.cancel_label));
    }

    /**
     * Confirming the bin discard zeroes the taken and free quantities, either on the selected item
     * for mode "I" or on each TAS row with a taken quantity, then returns to bin scanning.
     */
    private void showBinDiscardDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.bin_discard_title));
        alert.setMessage(getString(R.string.bin_discard_message));
        alert.setCancelable(false);
        alert.setNegativeButton(getString(R.string.no_label),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.setPositiveButton(getString(R.string.discard_label),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(selectedItem.getItemManagementMode().equals("I")){
                            selectedItem.setItemAvailableQty(0);
                            selectedItem.setItemQty(0);
                            itemDetailsViewModel.update(selectedItem);
                        }else {
                            for(TASItemDetails tasItemDetail:allTASItems){
                                if(tasItemDetail.getItemQty()>0) {
                                    tasItemDetail.setItemQty(0);
                                    tasItemDetail.setItemAvailableQty(0);
                                    tasitemDetailsViewModel.update(tasItemDetail);
                                }
                            }
                        }

                        gotoTASBinScanActivity();
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Empties the main scan field and moves focus to it so the next scan lands there.
     */
    private void clearItemCodeETAndFocus() {
        itemCodeET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        itemCodeET.requestFocus();
    }

    /**
     * Moves each row's taken quantity back to free, so free 2 and taken 6 become free 8 and taken
     * 0, and every row is written back to its store.
     */
    private void reinitializeItemQty() {
        if(selectedItem.getItemManagementMode().equals("I")){
            for (ItemDetails eachItem : allItems) {
                eachItem.setItemAvailableQty(eachItem.getItemAvailableQty() + eachItem.getItemQty());
                eachItem.setItemQty(0);
                itemDetailsViewModel.update(eachItem);
            }
        }else{
            for (TASItemDetails eachItem : allTASItems) {
                eachItem.setItemAvailableQty(eachItem.getItemAvailableQty() + eachItem.getItemQty());
                eachItem.setItemQty(0);
                tasitemDetailsViewModel.update(eachItem);
            }
        }

    }

    /**
     * True as soon as one row in the list for the item's mode has a taken quantity above zero.
     */
    private boolean checkAnyItemUpdated() {
        if(selectedItem.getItemManagementMode().equals("I")){
            for (ItemDetails eachItem : allItems) {
                if (eachItem.getItemQty() > 0) {
                    return true;
                }
            }
        }else {
            for (TASItemDetails eachItem : allTASItems) {
                if (eachItem.getItemQty() > 0) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Save visibility follows allItems alone: shown and enabled when it holds items, hidden and
     * disabled otherwise.
     */
    private void toggleSaveButton() {
        if (allItems != null && allItems.size() > 0) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to bin scanning with the same bin group and finishes this screen.
     */
    private void gotoTASBinScanActivity(){
        startActivity(new Intent(this, TASBinScanActivity.class).putExtra("binGroup",binGroupCode));
        finish();
    }

    /**
     * Each of these navigations finishes this activity after starting the next one, so back does
     * not return to this scan screen.
     */
    private void gotoTAS() {
        Intent takeawayIntent = new Intent(this, TASActivity.class);
        startActivity(takeawayIntent);
        finish();
    }
    private void gotoDashboard() {
        Intent dashActivityIntent = new Intent(this, DashActivity.class);
        startActivity(dashActivityIntent);
        finish();
    }
}
