/*
 * Turns scanner input into put-away lines for one bin. A scan ending in a newline, tab or Enter is
 * parsed and checked by a server GET. That query carries the bin's assortment and code, the site,
 * the stock point, the current totals and the user-profile override flags, and an accepted result
 * is written to local tables through view models. Nothing redraws directly after a write: the
 * LiveData observers registered in initSystem refill allItems and the popup lists, recompute the
 * totals and open the batch, serial or batch/serial item popups. The handlers read fields that
 * were set before their request was sent, such as itemCode, batchSerialNo, currentItemResponse,
 * currentItemUpdateQty, editClicked and apiStockOverrideFlag, so these must keep the scan's values
 * until its response is applied. Capacity, assortment and negative-stock refusals come back as
 * error text, which is matched against string resources to pick a dialog whose Accept button
 * stores an override and repeats the same request.
 */
package com.elvaren.wms.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.BatchListAdapter;
import com.elvaren.wms.core.wms.adapter.BatchSerialItemListAdapter;
import com.elvaren.wms.core.wms.adapter.ItemListAdapter;
import com.elvaren.wms.core.wms.adapter.SerialListAdapter;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.constants.WMSConstants;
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
import com.elvaren.wms.core.wms.postobj.putaway.PutAwayDetails;
import com.elvaren.wms.core.wms.postobj.putaway.PutAwayRequest;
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
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for scanning items and their batch and serial numbers. onCreate only sets up the layout,
 * keyboard behaviour and progress bar, then hands the rest to initSystem.
 *
 * Screen for scanning items into a bin. Each scan is looked up, and may open a batch, serial or
 * batch/serial-item selection popup. The scanned list is shown with its total quantity and the
 * remaining bin capacity.
 *
 * Put-away item scanning screen. Each server call has its own task field, and any earlier call of
 * the same kind is cancelled before a new one starts.
 *
 * Item scanning screen. Handles the server responses for item, batch and serial lookups,
 * and the related saves and dialogs.
 *
 * Records scan results in the local item tables. A repeat scan of a known item or batch/serial
 * adds to the stored row, and a first scan inserts a new row.
 *
 * Scanning screen that records scanned quantities per item, and per batch or serial number, and
 * lets the user add to or overwrite a quantity through a dialog.
 *
 * Shows the dialogs for editing, deleting and confirming scanned items and
 * batch/serial entries, and builds and submits put away requests.
 */
public class ItemScannerActivity extends CoreActivity {
    private static final String TAG = "ItemScannerActivity";
    // UI Controls
    ItemListAdapter itemListAdapter;
    /**
     * Backs the batch popup list. The row tap listener reads its batchDetailsList by position, and
     * several handlers clear that list directly, either after a batch is applied or when an empty
     * popup is opened for a manual batch scan.
     */
    BatchListAdapter batchItemlistAdapter;
    /**
     * Backs the batch/serial item popup, whose rows are the candidate items of one scanned batch
     * or serial number. Its list is cleared when Populate moves the rows into the stored lines, or
     * when the popup closes after an update.
     */
    BatchSerialItemListAdapter batchSerialItemListAdapter;
    /**
     * Backs the serial popup list; the row tap listener reads serialDetailsList by position to
     * pick the serial that is applied or sent for the assortment check.
     */
    SerialListAdapter serialItemlistAdapter;
    //Batch-List Popup
    RecyclerView batchRecylerView, serialRecylerView,batchSerialItemRecylerView;
    /**
     * Shows the stored ItemDetails lines of this put-away; the item observer refills it whenever
     * the item table changes after an insert, update or delete.
     */
    SlidingItemMenuRecyclerView simRecyclerView;
    ConstraintLayout binDetailsCL;
    Button cancelButton,serialCancelButton,saveButton,populateButton;
    /**
     * itemCodeET sits on the main layout. The other three fields belong to the inflated popup
     * views, so they are only reachable by the user while their popup is showing.
     */
    EditText itemCodeET,batchScanET,serialScanET,batchSerialItemScanET;
    TextView scannedQtyTV,availCapacityTV,binCodeTV,usernameTV,serialItemCode,serialItemDesc,batchSerialHeaderNo,batchSerialHeadervalidUpto,batchItemCode,batchItemDesc,itemScanner;
    FrameLayout frameLayout;
    private ImageButton homeButton;
    private TextView toolbarTitleTV;
    private TextView batchtoolbarTitleTV;
    private TextView serialtoolbarTitleTV;
    private TextView batchSerialItemtoolbarTitleTV;
    private View includedLayoutAppBar;
    private View includedBatchLayoutAppBar;
    private View includedSerialLayoutAppBar;
    private View includedBatchSerialItemLayoutAppBar;
    View customView;
    View customSerialView;
    View customBatchSerialItemView;
    LayoutInflater inflater;
    /**
     * Builders returned by showAlertDialog are kept in these fields so
     * processDialogPositiveResponse can recognise, by reference, which alert was confirmed and
     * reset the matching scan field instead of all of them.
     */
    private AlertDialog.Builder saveDialog;
    private AlertDialog.Builder itemBatchSerialErrorDialog;
    private AlertDialog.Builder batchErrorDialog;
    private AlertDialog.Builder serialErrorDialog;
    // API tasks
    APICallerTask getItemInfoTask;
    APICallerTask getAdhocItemBatchSerialInfoTask;
    APICallerTask getBatchSerialWiseItemInfoTask;
    APICallerTask getBatchSerialitemInfotask;
    APICallerTask getItemBatchAssortmentInfoTask;
    APICallerTask getItemBatchSerialInfoTask;
    APICallerTask getItemCapacityStockInfoTask;
    APICallerTask getItemSerialAssortmentInfoTask;
    /**
     * Set by submitPutAway; its reply carries the schemeDocNo that the success dialog shows.
     */
    APICallerTask createPutAwayTask;
    // View models and data
    BatchDetailsViewModel batchDetailsViewModel;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;
    DocSchemeViewModel docSchemeViewModel;
    ItemDetailsViewModel itemDetailsViewModel;
    SerialDetailsViewModel serialDetailsViewModel;
    SiteCodeViewModel siteCodeViewModel;
    StockPointViewModel stockPointViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;
    WMSClaimsViewModel wmsClaimsViewModel;
    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    /**
     * Cached copies of LiveData values that stay null until their observer fires. The request
     * builders dereference binDetails, siteCode, stockPoint and wmsConfig directly, so a scan
     * expects them to have arrived first.
     */
    private BinDetails binDetails;
    private DocScheme docScheme;
    private SiteCode siteCode;
    private StockPoint stockPoint;
    private WMSClaims wmsClaims;
    private WMSConfig wmsConfig;
    //current wms user
    private WMSUser wmsUser;
    /**
     * Latest list delivered by the item observer. getItem, getBatchSerialItem and the save request
     * read only this cached list, so a write becomes visible to them once the observer has
     * delivered it.
     */
    private List<ItemDetails> allItems;
    /**
     * Current batch popup entries; getBatch searches them when a batch number is typed or scanned
     * into the popup.
     */
    private List<BatchDetails> allBatchDetails;
    /**
     * Current serial popup entries; getSerial searches them when a serial number is scanned into
     * the popup.
     */
    private List<SerialDetails> allSerialDetails;
    /**
     * Current batch/serial item popup rows. The Populate button and callGetBinbatchSerialItemTask
     * walk this list, the latter to add quantities of other items that are not yet stored.
     */
    private List<BatchSerialItemDetails> allBatchSerialItemDetails;
    /**
     * Used when a scanned code is not in allBatchSerialItemDetails: it supplies the batch id and
     * batchSerialNo.
     *
     * Holds the batch or serial currently shown in the batch/serial item popup header.
     */
    BatchSerialItemDetails adhocBatchSerialItemlist;
    /**
     * Kept across the CheckAssortedItem request so that its success handler can apply the same
     * batch that was tapped or scanned.
     */
    private BatchDetails currentBatchDetails;
    /**
     * Serial counterpart of currentBatchDetails, kept across the serial assortment check.
     */
    private SerialDetails currentSerialDetails;
    /**
     * Set by proceedToUpdateItemAndBatchSerialInfo to the GetBinItem reply of a batch- or
     * serial-managed item. Later handlers read its result.itemNo, names and itemManagementMode,
     * and a copy is stored in each listed batch or serial entry as itemResponseDetail.
     */
    JSONObject currentItemResponse;
    // Configs
    private View rootView;
    /**
     * Last code scanned on the main field, with the part after the batch separator removed.
     * callGetBinItemTask, the negative-stock dialog and the delayed quantity dialogs read it when
     * they run, so a newer scan changes which line they work on.
     */
    String itemCode = null;
    /**
     * Batch or serial part of the last scan: either split from a combined item code or taken from
     * the batch or serial popup field.
     */
    String batchSerialNo = null;
    /**
     * Code last scanned in the batch/serial item popup. The repeat paths after the assortment,
     * capacity or negative-stock dialogs send it again.
     */
    String batchSeriaItemNo = null;
    /**
     * Starts at zero, with no edited batch or serial number and an id of 0.
     *
     * Quantity entered by the user for the next scan. 0 means none was entered, so the scan unit
     * is added instead. Each path that uses it resets it to 0.
     *
     * Holds the difference from the last quantity dialog. Zero means a normal scan that adds one
     * scan unit.
     */
    private float currentItemUpdateQty = 0;
    /**
     * Keys of the batch/serial line opened in showEditQtyDialog(String, String, int). The
     * capacity-stock reply and its repeat dialogs use them to find that line again.
     */
    private String currentEditedItemBatchSerialNo = null;
    private int currentEditedItemBatchSerialId = 0;
    /**
     * Set once the config and the user have been delivered by their observers.
     */
    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    /**
     * Created once in initSystem around the inflated views. Each open method resizes and shows its
     * popup, and the apply, cancel and populate paths dismiss them.
     */
    PopupWindow pw;
    PopupWindow pwSerial;
    PopupWindow pwBatchSerialItem;
    private ViewGroup mainLayout;
    /**
     * Set when a scan contained the batch separator. proceedToUpdateItemAndBatchSerialInfo then
     * asks for that single batch or serial instead of the full list, and the reply is refused if
     * the item comes back as mode "I". The batch and serial apply methods and the refusal paths
     * clear it.
     */
    private boolean isItemWithBatchSerialScan = false;
    /**
     * Set by populateBatchSerialItemDetails when a batch/serial lookup returns exactly one item,
     * which is then sent on without the popup. Both main-field scan listeners reset it.
     */
    private boolean isAutoPopilation = false;
    /**
     * Sent as overrideCapacityChk and overrideAssortmentChk. allowOverrideCapacity also decides
     * whether the capacity dialogs offer Accept.
     *
     * Sent unchanged as the override-capacity flag of the put away request.
     */
    private boolean allowOverrideCapacity = false;
    /**
     * Read from isAllowUnassortedItem in the user profile. When true, choosing a batch or serial
     * applies it at once instead of calling CheckAssortedItem, and the assortment dialogs offer
     * Accept.
     */
    private boolean allowOverrideAssortment = false;
    /**
     * Toggled between "item" and "batch/serial" by a long press on the scan label. It decides
     * whether a main-field scan goes to GetBinItem or to GetItemInfoForABatch.
     */
    private String scanMode = "item";
    /**
     * The isNegativeStock text from the user profile. callGetBinItemTask raises
     * apiStockOverrideFlag from it, and the edit-quantity negative-stock dialog offers Accept only
     * when it is "W".
     */
    private String allowOverrideStok;
    /**
     * Sent as overrideStockChk. It is raised by an accepted negative-stock dialog, by lines stored
     * with their stock override flag, or by the profile, and the success handlers and apply
     * methods set it back to false.
     */
    private boolean apiStockOverrideFlag = false;
    /**
     * Selects UPDATE instead of ADD as the request mode.
     *
     * Set by callers before a dialog opens. True means the entered quantity replaces the stored
     * one; false means it is added to it.
     *
     * Chooses both the dialog wording and whether the entered quantity replaces the stored one or
     * is added to it.
     */
    public boolean editClicked = false;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_scanner);

        // android.R.id.content is the root that holds the inflated layout; its measured width and
        // height later size the popups to 90 percent.
        mainLayout = (ViewGroup) findViewById(android.R.id.content);
        // The soft keyboard is hidden at start, and ADJUST_PAN makes the window pan instead of
        // resize when a field gains focus.
        hideOnScreenKeyboard();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Attaches the progress indicator to the outer layout before initSystem can start any
        // request.
        setProgressBar(R.id.isa_outer_cl,this);
        initSystem();
    }

    @Override
    public void initSystem() {
        super.initSystem();
        // Created before any observer or scan can read it, so the ad hoc batch id and number are
        // readable even before a batch/serial lookup has filled them.
        adhocBatchSerialItemlist = new BatchSerialItemDetails();
        showToast(getApplicationContext(),"Scan item using scanning device",1);

        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        wmsClaimsViewModel= ViewModelProviders.of(this).get(WMSClaimsViewModel.class);

        siteCodeViewModel= ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        docSchemeViewModel= ViewModelProviders.of(this).get(DocSchemeViewModel.class);
        stockPointViewModel= ViewModelProviders.of(this).get(StockPointViewModel.class);
        binDetailsViewModel= ViewModelProviders.of(this).get(WMSBinDetailsViewModel.class);
        itemDetailsViewModel= ViewModelProviders.of(this).get(ItemDetailsViewModel.class);
        // Empties the stored scan lines each time the screen is initialised, so the put-away for
        // the bin loaded below starts from an empty list.
        itemDetailsViewModel.deleteAll();

        batchDetailsViewModel= ViewModelProviders.of(this).get(BatchDetailsViewModel.class);
        serialDetailsViewModel= ViewModelProviders.of(this).get(SerialDetailsViewModel.class);
        batchSerialItemDetailsViewModel= ViewModelProviders.of(this).get(BatchSerialItemDetailsViewModel.class);
        // The three popup tables are emptied too, so entries left from an earlier visit are not
        // listed again when the observers below attach.
        batchDetailsViewModel.deleteAll();
        serialDetailsViewModel.deleteAll();
        batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();

        binDetailsCL = (ConstraintLayout) findViewById(R.id.isa_bin_details_cl);
        includedLayoutAppBar = findViewById(R.id.isa_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorAccent);
        toolbarTitleTV = (TextView)includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_isa));
        homeButton = (ImageButton)includedLayoutAppBar.findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);

        usernameTV = (TextView)findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = (TextView)findViewById(R.id.user_current_tive_tv);
        currentTimeTV.setText("["+getCoreDateTime()+"]");
        binCodeTV = (TextView)findViewById(R.id.isa_bin_no_tv);
        availCapacityTV = (TextView)findViewById(R.id.isa_bin_avail_cap_tv);
        scannedQtyTV = (TextView)findViewById(R.id.isa_scanned_qty_tv);
        saveButton = (Button)findViewById(R.id.isa_save_btn);
        frameLayout = (FrameLayout) findViewById(R.id.fm_container);
        itemCodeET = (EditText)findViewById(R.id.isa_item_code_et);
        itemCodeET.requestFocus();
        itemScanner = (TextView)findViewById(R.id.isa_item_code_label);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The three popup layouts are inflated once here and their views looked up once; the same
        // views are reused every time a popup opens.
        customView = inflater.inflate(R.layout.activity_batch_details,null);
        includedBatchLayoutAppBar = (View)customView.findViewById(R.id.batch_toolbar);
        includedBatchLayoutAppBar.setBackgroundResource(R.color.colorAccent);
        batchtoolbarTitleTV = (TextView)includedBatchLayoutAppBar.findViewById(R.id.custom_appbar_title);
        batchtoolbarTitleTV.setText("Select Batch");

        customSerialView = inflater.inflate(R.layout.activity_serial_details,null);
        includedSerialLayoutAppBar = (View)customSerialView.findViewById(R.id.serial_toolbar);
        includedSerialLayoutAppBar.setBackgroundResource(R.color.colorAccent);
        serialtoolbarTitleTV = (TextView)includedSerialLayoutAppBar.findViewById(R.id.custom_appbar_title);
        serialtoolbarTitleTV.setText("Select Serial");

        customBatchSerialItemView = inflater.inflate(R.layout.activity_batch_serial_item_details,null);
        includedBatchSerialItemLayoutAppBar = (View)customBatchSerialItemView.findViewById(R.id.batchserial_item_toolbar);
        includedBatchSerialItemLayoutAppBar.setBackgroundResource(R.color.colorAccent);
        batchSerialItemtoolbarTitleTV = (TextView)includedBatchSerialItemLayoutAppBar.findViewById(R.id.custom_appbar_title);
        batchSerialItemtoolbarTitleTV.setText("Item Details");

        // Header fields inside the popups; the observers and populate methods fill them with the
        // item, or the batch/serial number, being worked on.
        batchItemCode = (TextView)customView.findViewById(R.id.batch_info_bar).findViewById(R.id.batch_item_no_tv);
        batchItemDesc = (TextView)customView.findViewById(R.id.batch_info_bar).findViewById(R.id.batch_icode_desc);

        serialItemCode = (TextView)customSerialView.findViewById(R.id.serial_info_bar).findViewById(R.id.batch_item_no_tv);
        serialItemDesc= (TextView)customSerialView.findViewById(R.id.serial_info_bar).findViewById(R.id.batch_icode_desc);

        batchSerialHeaderNo = (TextView)customBatchSerialItemView.findViewById(R.id.batchSerial_item_info_bar).findViewById(R.id.batch_serial_no_tv);
        batchSerialHeadervalidUpto = (TextView)customBatchSerialItemView.findViewById(R.id.batchSerial_item_info_bar).findViewById(R.id.batchSerial_item_validity);

        batchScanET = (EditText)customView.findViewById(R.id.batch_scan_no_et);

        cancelButton = (Button)customView.findViewById(R.id.batchserial_cancel_btn);

        serialCancelButton = (Button)customSerialView.findViewById(R.id.batchserial_cancel_btn);
        serialScanET = (EditText)customSerialView.findViewById(R.id.serial_bin_no_et);

        batchSerialItemScanET = (EditText)customBatchSerialItemView.findViewById(R.id.batchSerial_item_scan_no_et);

        // Each popup list gets its own adapter, a vertical layout and a divider; touch listeners
        // are attached below to the batch and serial lists only.
        batchRecylerView = (RecyclerView) customView.findViewById(R.id.batch_list_rv);
        batchItemlistAdapter = new BatchListAdapter(this);
        batchRecylerView.setLayoutManager(new LinearLayoutManager(this));
        batchRecylerView.setItemAnimator(new DefaultItemAnimator());
        batchRecylerView.setAdapter(batchItemlistAdapter);
        batchRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        serialRecylerView = (RecyclerView) customSerialView.findViewById(R.id.serial_list_rv);
        serialItemlistAdapter = new SerialListAdapter(this);
        serialRecylerView.setLayoutManager(new LinearLayoutManager(this));
        serialRecylerView.setItemAnimator(new DefaultItemAnimator());

        serialRecylerView.setAdapter(serialItemlistAdapter);
        serialRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        batchSerialItemRecylerView = (RecyclerView) customBatchSerialItemView.findViewById(R.id.batchserial_item_list_rv);
        batchSerialItemListAdapter = new BatchSerialItemListAdapter(this);
        batchSerialItemRecylerView.setLayoutManager(new LinearLayoutManager(this));
        batchSerialItemRecylerView.setItemAnimator(new DefaultItemAnimator());
        batchSerialItemRecylerView.setAdapter(batchSerialItemListAdapter);
        batchSerialItemRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        populateButton = (Button)customBatchSerialItemView.findViewById(R.id.batchserial_item_populate_btn);


        // The fixed 450 by 700 size is only a starting value; each open method resets width and
        // height to 90 percent of the content root before showing the popup.
        pw = new PopupWindow(customView, 450, 700, true);//setting the dimensions of the layout

        pwSerial = new PopupWindow(customSerialView, 450, 700, true);

        pwBatchSerialItem = new PopupWindow(customBatchSerialItemView, 450, 700, true);


        //Item List
        simRecyclerView = (SlidingItemMenuRecyclerView)findViewById(R.id.isa_item_list_rv);
        itemListAdapter = new ItemListAdapter(this);
        simRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        simRecyclerView.setItemAnimator(new DefaultItemAnimator());
        simRecyclerView.setAdapter(itemListAdapter);
        simRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The config supplies the API path appended to APIConstants.BaseWebAddress in every URL
        // built here.
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(final WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
                wmsConfigOTFlag = true;
            }
        });
        // The user name is shown, and wmsUserOTFlag set, only once a non-null user arrives.
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                if(wmsUser != null){
                    usernameTV.setText(wmsUser.getUserName());
                    wmsUserOTFlag = true;
                }
            }
        });
        // The override flags depend on the claims' user profile, so they are recomputed whenever
        // non-null claims arrive.
        wmsClaimsViewModel.getClaimsLiveData().observe(this, new Observer<WMSClaims>() {
            @Override
            public void onChanged(WMSClaims wmsClaimsOD) {
                wmsClaims = wmsClaimsOD;
                if(wmsClaims != null){
                    //Setting allows
                    setAllowFlags();
                }
            }
        });
        // The selected site, put-away document scheme and stock point are only cached here; they
        // are read when URLs and the save request are built.
        siteCodeViewModel.getSelectedSiteCodeLD()
                .observe(this, new Observer<SiteCode>() {
                    @Override
                    public void onChanged(SiteCode siteCodeOD) {
                        siteCode = siteCodeOD;
                    }
                });

        docSchemeViewModel.getSelectedPutAwayDocSchemeLD()
                .observe(this, new Observer<DocScheme>() {
                    @Override
                    public void onChanged(DocScheme docSchemeOD) {
                        docScheme = docSchemeOD;
                    }
                });
        stockPointViewModel.getSelectedPutAwayStockPointLD()
                .observe(this, new Observer<StockPoint>() {
                    @Override
                    public void onChanged(StockPoint stockPointOD) {
                        stockPoint = stockPointOD;
                    }
                });
        // A new bin shows its code and full capacity; the item observer then replaces the capacity
        // with what is left after the scanned quantities.
        binDetailsViewModel.getBinDetailsLiveData().observe(this, new Observer<BinDetails>() {
            @Override
            public void onChanged(final BinDetails binDetailsOD) {
                binDetails = binDetailsOD;
                if(binDetails != null){
                    binCodeTV.setText(binDetails.getBinCode());
                    setBinAvailableCapacity(binDetails.getBinCapacity());
                }
            }
        });
        // Tapping a batch row picks it by adapter position. Without the right to keep unassorted
        // items, the choice waits for CheckAssortedItem, whose success handler performs the same
        // apply, clear and dismiss steps as the else branch here.
        batchRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), batchRecylerView, new ItemScannerActivity.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                currentBatchDetails = batchItemlistAdapter.batchDetailsList.get(position);
                if(currentBatchDetails != null){
                    //Call AssortmentCheckAPI for the selected batch

                    if(!allowOverrideAssortment) {
                        callAssortmentCheckApi(currentBatchDetails);
                    }else{
                        // stockOverride is passed as false, so a tap does not set the stored
                        // line's stock override flag.
                        updateBatchItemData(currentItemResponse,currentBatchDetails,false);
                        //Clear Batch data
                        batchDetailsViewModel.deleteAll();
                        // The adapter list is cleared directly as well as the table, so the popup
                        // does not keep showing the applied item's batches.
                        batchItemlistAdapter.batchDetailsList.clear();
                        //Close the pop-up window
                        pw.dismiss();
                    }
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Serial rows follow the same rule as batch rows; this path clears the serial table but
        // not the adapter list directly.
        serialRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), serialRecylerView, new ItemScannerActivity.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                currentSerialDetails = serialItemlistAdapter.serialDetailsList.get(position);
                if(currentSerialDetails != null){
                    if(!allowOverrideAssortment) {
                        //Call AssortmentCheckAPI for the selected serial
                        callAssortmentCheckApi(currentSerialDetails);
                    }else{
                        updateSerialItemData(currentItemResponse,currentSerialDetails,false);
                        //Clear Serial data
                        serialDetailsViewModel.deleteAll();
                        //Close the pop-up window
                        pwSerial.dismiss();
                    }
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Fires when the batch table changes. An empty list returns early, so clearing the table
        // after a choice does not reopen the popup. Otherwise the header comes from the stored
        // item response of the last row, which populateBatchSerialDetails copies from the same
        // currentItemResponse into every row, and the popup is shown with an emptied scan field.
        batchDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<BatchDetails>>() {
            @Override
            public void onChanged(final List<BatchDetails> batchDetails) {
                try {
                    allBatchDetails = batchDetails;
                    if(allBatchDetails.size() == 0){//batch/Serial not found
                        return;
                    }
                    JSONObject itemdetail =null;

                    batchItemlistAdapter.setBatchDetailsList(allBatchDetails);
                    for (BatchDetails batchDetails1 : allBatchDetails) {
                        itemdetail = new JSONObject(batchDetails1.getItemResponseDetail());
                    }
                    if(allBatchDetails != null){
                        // The batch header reads itemName from the stored response, while the
                        // serial header reads itemDesc.
                        batchItemCode.setText(itemdetail.getJSONObject("result").getString("itemNo"));
                        batchItemDesc.setText(itemdetail.getJSONObject("result").getString("itemName"));
                        openPopUPWindow();
                    }
                }catch (Exception e) {
                    // A row whose itemResponseDetail cannot be parsed, or lacks result, itemNo or
                    // itemName, ends in this error alert without opening the popup.
                    Log.d("ItemScannerActivity","setAllowFlags: JSONException:"+e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title),"Unknown server response"+"\n"+"Error occured." + CoreActivity.NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }
            }
        });
        // Serial counterpart of the batch observer: an empty list is ignored, otherwise the list
        // is shown and the serial popup opened.
        serialDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<SerialDetails>>() {
            @Override
            public void onChanged(final List<SerialDetails> serialDetails) {
                try {
                    allSerialDetails = serialDetails;
                    if(allSerialDetails.size() == 0){//batch/Serial not found
                        return;
                    }
                    JSONObject itemdetail =null;

                    serialItemlistAdapter.setSerialDetailsList(allSerialDetails);
                    for (SerialDetails serialDetails1 : allSerialDetails) {
                        itemdetail = new JSONObject(serialDetails1.getItemResponseDetail());
                    }
                    if(allSerialDetails != null){
                        serialItemCode.setText(itemdetail.getJSONObject("result").getString("itemNo"));
                        serialItemDesc.setText(itemdetail.getJSONObject("result").getString("itemDesc"));

                        openSerialPopUPWindow();
                    }
                }catch (Exception e) {
                    Log.d("ItemScannerActivity","setAllowFlags: JSONException:"+e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title),"Unknown server response"+"\n"+"Error occured." + CoreActivity.NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }
            }
        });
        // The inserts made by populateBatchSerialItemDetails reach this observer one after
        // another, so the popup is opened only when it is not already showing. The header number
        // comes from the first row.
        batchSerialItemDetailsViewModel.getallbatchSerialItemLiveData().observe(this, new Observer<List<BatchSerialItemDetails>>() {
            @Override
            public void onChanged(final List<BatchSerialItemDetails> batchSerialItemDetails) {
                try {
                    allBatchSerialItemDetails = batchSerialItemDetails;
                    if(allBatchSerialItemDetails.size() == 0){
                        return;
                    }
                    String batchSerialno = null;
                    batchSerialItemListAdapter.setItemDetailsList(allBatchSerialItemDetails);
                    for (BatchSerialItemDetails batchSerialItemDetails1 : allBatchSerialItemDetails) {
                        batchSerialno = batchSerialItemDetails1.getBatchSerialno();
                        batchSerialItemDetails1.getBatchSerialValidupto();
                        break;
                    }
                    if(allBatchSerialItemDetails != null){
                        batchSerialHeaderNo.setText(batchSerialno);
                        if(!pwBatchSerialItem.isShowing()) {
                            openBatchSerialItemPopUPWindow();
                        }
                    }
                }catch (Exception e) {
                    Log.d("ItemScannerActivity","setAllowFlags: JSONException:"+e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title),"Unknown server response"+"\n"+"Error occured." + CoreActivity.NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }

            }
        });
        // Recomputes the totals from scratch whenever the item list changes. Example: bin capacity
        // "50" and lines of 12.5 and 3 give a total of 15.5, shown as "15.500", and 34.5
        // remaining, shown by setBinAvailableCapacity.
        itemDetailsViewModel.getAllItemsLiveData().observe(this, new Observer<List<ItemDetails>>() {
            @Override
            public void onChanged(List<ItemDetails> itemDetailsOD) {
                allItems = itemDetailsOD;
                itemListAdapter.setItemDetailsList(allItems);
                // Focus goes back to the item field only when at least one line is stored.
                if(allItems != null && allItems.size()>0){
                    clearItemCodeETAndFocus();
                }
                toggleSaveButton();
                float itemCount = 0.0F;
                for(ItemDetails allOption : itemDetailsOD) {
                    itemCount = itemCount + allOption.getItemQty();
                }

                // ROOT symbols keep a dot as the decimal point whatever the device locale, so the
                // text can be parsed back with Float.valueOf, as the request builders do with
                // scannedQtyTV.
                String itemCountStr = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemCount);
                if(binDetails != null && binDetails.getBinCapacity() != null) {
                    String binCapacity = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Float.valueOf(binDetails.getBinCapacity()) - itemCount);
                    setBinAvailableCapacity(binCapacity);
                }else{
                    availCapacityTV.setText("--");
                }
                // The regex removes a dot followed only by zeros, so a total of 15 is shown as
                // "15" rather than "15.000" when checkIfFloat is false.
                if(!checkIfFloat(itemCountStr)){
                    scannedQtyTV.setText(itemCountStr.replaceAll("\\.[0]+$", ""));
                }else{
                    scannedQtyTV.setText(itemCountStr);
                }
            }
        });
        // A long press swaps the scan mode, label and hint together; returning true consumes the
        // long press.
        itemScanner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Toast.makeText(getApplicationContext(), "Long Clicked ", Toast.LENGTH_SHORT).show();
                if(scanMode == "item")
                {
                    itemScanner.setText("Scan Batch/Serial");
                    scanMode="batch/serial";
                    itemCodeET.setHint(R.string.batchserial_number_hint);
                }else {
                    itemScanner.setText("Scan item");
                    scanMode="item";
                    itemCodeET.setHint(R.string.item_number_hint);
                }
                return true;
            }
        });

        // Deleting the batch table makes the observer receive an empty list, which it ignores, so
        // the popup stays closed; focus then returns to the main scan field.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Clear Batch data
                batchDetailsViewModel.deleteAll();
                //Close the pop-up window
                pw.dismiss();
                //clear Item code field
                clearItemCodeETAndFocus();
            }
        });
        // Serial counterpart of the batch Cancel button.
        serialCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Clear Serial data
                serialDetailsViewModel.deleteAll();
                //Close the pop-up window
                pwSerial.dismiss();
                //clear Item code field
                clearItemCodeETAndFocus();
            }
        });
        // Handles scanners that append a newline or tab: the watcher fires on every edit but acts
        // only once a terminator is present. Unlike the Enter-key listener below, this path does
        // not strip leading zeros.
        itemCodeET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.toString().contains("\n") || s.toString().contains("\t"))
                {
                    // The terminator characters are removed, leaving the raw scanned code.
                    itemCode = itemCodeET.getText().toString().replace("\n","").replace("\t","");

                    itemCodeET.clearFocus();
                    // Both main-field listeners reset the auto-population mark that
                    // callGetBinbatchSerialItemTask reads.
                    isAutoPopilation = false;

                    // wmsClaims is read without a null check, so the claims are expected to have
                    // been delivered before the first scan.
                    String batchSeparator = wmsClaims.getBatchSeparator();
                    // The code is split at the last separator. With "#" as separator, "ABC#B01"
                    // becomes item "ABC" and batch "B01", while "A#B#C" is refused because the
                    // item part still contains the separator. A code without the separator goes
                    // straight to the item lookup.
                    if(itemCode != null && !itemCode.isEmpty() && scanMode.toLowerCase(Locale.ROOT) == "item") {
                        if(batchSeparator != null && !batchSeparator.isEmpty()) {
                            int index = itemCode.lastIndexOf(batchSeparator);
                            if (index > -1) {
                                String item = itemCode.substring(0, index);
                                if (item.contains(batchSeparator)) {
                                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Invalid Item/barcode.", "OK");
                                    return;
                                } else {
                                    batchSerialNo = itemCode.substring(index + batchSeparator.length());
                                    // From here on itemCode holds only the item part, and
                                    // batchSerialNo keeps the rest for
                                    // proceedToUpdateItemAndBatchSerialInfo.
                                    itemCode = item;
                                    isItemWithBatchSerialScan = true;
                                    ItemDetails itemDetails = getItem(itemCode, batchSerialNo);

                                    // A serial-managed line already stored for this item and
                                    // serial, with a quantity of one scan unit, blocks the scan
                                    // before any request is sent.
                                    if (itemDetails != null
                                            && itemDetails.getItemManagementMode().equals("S")
                                            && itemDetails.getItemQty() == itemDetails.getScanUnit()
                                    ) {
                                            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Stock of this serial managed item is getting negative for this Stock point.Cannot proceed.", getString(R.string.ok_label));
                                            isItemWithBatchSerialScan = false;
                                            return;
                                    }
                                }
                            }
                        }
                        //Call Item Info service
                        getItemInfo(WMSConstants.ItemQtyUpdateType.ADD_ITEM);
                    }else if(itemCode != null && !itemCode.isEmpty() && scanMode.toLowerCase(Locale.ROOT) == "batch/serial"){
                        // In batch/serial mode the whole scan, still in itemCode, is sent as a
                        // batch or serial number.
                        getBatchInfo();
                    }else{
                        //clear Item code field
                        clearItemCodeETAndFocus();
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // Batch popup input from newline/tab scanners. The number is looked up in the listed
        // batches first, and asked for ad hoc when it is not there.
        batchScanET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.toString().contains("\n") || s.toString().contains("\t"))
                {
                    batchSerialNo = batchScanET.getText().toString().replace("\n","").replace("\t","");

                    batchScanET.clearFocus();
                    //Call Batch Info service
                    if(batchSerialNo != null && !batchSerialNo.isEmpty()) {
                        getBatchInformation(batchSerialNo);
                    }else{
                        //clear Batch code field
                        clearBatchItemCodeETAndFocus();
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // Enter-key path for the batch popup. Leading zeros are stripped before the lookup, so
        // "000457" is looked up as "457"; returning true consumes the Enter key.
        batchScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        String pattern = "^0+";
                        batchSerialNo = batchScanET.getText().toString().replace("\n","").replace("\t","").replaceAll(pattern, "");
                        batchScanET.clearFocus();
                        //Call Batch Info service
                        if(batchSerialNo != null && !batchSerialNo.isEmpty()) {
                            getBatchInformation(batchSerialNo);
                        }else{
                            //clear Batch code field
                            clearBatchItemCodeETAndFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Enter-key path for the batch/serial item popup, with leading zeros stripped; the cleaned
        // code goes to GetBinBatchSerialItem.
        batchSerialItemScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        String pattern = "^0+";
                        batchSeriaItemNo = batchSerialItemScanET.getText().toString().replace("\n","").replace("\t","").replaceAll(pattern, "");

                        batchSerialItemScanET.clearFocus();
                        //Call Batch/serial Info service
                        if(batchSeriaItemNo != null && !batchSeriaItemNo.isEmpty()) {
                            getBatchSerialitemInformation(batchSeriaItemNo);
                        }else{
                            //clear Batch/serial item code field
                            clearBatchSerialItemCodeETAndFocus();
                        }


                        return true;
                    }
                }
                return false;
            }
        });

        // Newline/tab counterpart of the listener above, without zero stripping.
        batchSerialItemScanET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.toString().contains("\n") || s.toString().contains("\t"))
                {
                    batchSeriaItemNo = batchSerialItemScanET.getText().toString().replace("\n","").replace("\t","");

                    batchSerialItemScanET.clearFocus();
                    //Call Batch/serial Info service
                    if(batchSeriaItemNo != null && !batchSeriaItemNo.isEmpty()) {
                        getBatchSerialitemInformation(batchSeriaItemNo);
                    }else{
                        //clear Batch/serial item code field
                        clearBatchSerialItemCodeETAndFocus();
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Serial popup input. Unlike the batch popup, a serial that is not in the list gives an
        // error instead of an ad hoc lookup.
        serialScanET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.toString().contains("\n") || s.toString().contains("\t"))
                {
                    batchSerialNo = serialScanET.getText().toString().replace("\n","").replace("\t","");

                    serialScanET.clearFocus();

                    //Call Serial Info service
                    if(batchSerialNo != null && !batchSerialNo.isEmpty()) {
                        getSerialInformation(batchSerialNo);
                    }else{
                        //clear Serial code field
                        clearSerialItemCodeETAndFocus();
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // Enter-key path for the serial popup, with leading zeros stripped before the lookup.
        serialScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                    {

                        String pattern = "^0+";
                        batchSerialNo = serialScanET.getText().toString().replace("\n","").replace("\t","").replaceAll(pattern, "");

                        serialScanET.clearFocus();
                        //Call Serial Info service
                        if(batchSerialNo != null && !batchSerialNo.isEmpty()) {
                            getSerialInformation(batchSerialNo);
                        }else{
                            //clear Serial code field
                            clearSerialItemCodeETAndFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });


        // Enter-key twin of the main-field TextWatcher, with the same split and checks plus
        // leading-zero stripping, so "00ABC" is processed as "ABC". It returns false when a scan
        // is refused, leaving the key event unconsumed.
        itemCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        String pattern = "^0+";
                        itemCode = itemCodeET.getText().toString().replace("\n","").replace("\t","").replaceAll(pattern, "");

                        itemCodeET.clearFocus();
                        isAutoPopilation = false;

                        String batchSeparator = wmsClaims.getBatchSeparator();
                        if(itemCode != null && !itemCode.isEmpty() && scanMode.toLowerCase(Locale.ROOT) == "item") {
                            if(batchSeparator != null && !batchSeparator.isEmpty()) {
                                int index = itemCode.lastIndexOf(batchSeparator);
                                if (index > -1) {
                                    String item = itemCode.substring(0, index);
                                    if (item.contains(batchSeparator)) {
                                        showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Invalid Item/barcode.", "OK");
                                        return false;
                                    } else {
                                        batchSerialNo = itemCode.substring(index + batchSeparator.length());
                                        itemCode = item;
                                        isItemWithBatchSerialScan = true;
                                        ItemDetails itemDetails = getItem(itemCode,batchSerialNo);
                                        if (itemDetails != null
                                                && itemDetails.getItemManagementMode().equals("S")
                                                && itemDetails.getItemQty() == itemDetails.getScanUnit()
                                        ) {
                                            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Stock of this serial managed item is getting negative for this Stock point.Cannot proceed.", getString(R.string.ok_label));
                                            isItemWithBatchSerialScan = false;
                                            return false;
                                        }
                                    }
                                }
                            }
                            //Call Item Info service
                            getItemInfo(WMSConstants.ItemQtyUpdateType.ADD_ITEM);
                        }else if(itemCode != null && !itemCode.isEmpty() && scanMode.toLowerCase(Locale.ROOT) == "batch/serial"){
                            getBatchInfo();
                        }else{
                            //clear Item code field
                            clearItemCodeETAndFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // Save and Populate both go to onClick below, which tells them apart by view identity.
        saveButton.setOnClickListener(this);
        populateButton.setOnClickListener(this);



    }

    /**
     * Row callbacks handed to RecyclerTouchListener for the popup lists; only onClick does work in
     * the listeners above.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Sizes the popup to 90 percent of the content root (a 720 by 1280 root gives 648 by 1152) and
     * shows it centred. It then focuses and empties the batch field so the next scan starts clean;
     * emptying fires the TextWatcher with no terminator, so no lookup starts.
     */
    private void openPopUPWindow() {
        int width = (int) (mainLayout.getWidth() * 0.90);
        int height = (int) (mainLayout.getHeight() * 0.90);
        pw.setWidth(width);
        pw.setHeight(height);
        pw.showAtLocation((View) findViewById(R.id.isa_outer_cl), Gravity.CENTER, 0, 0);
        pw.setFocusable(true);
        pw.update();
        batchScanET.requestFocus();
        hideOnScreenKeyboard();
        batchScanET.setText(null);
    }

    /**
     * Serial counterpart of openPopUPWindow.
     */
    private void openSerialPopUPWindow() {
        int width = (int) (mainLayout.getWidth() * 0.90);
        int height = (int) (mainLayout.getHeight() * 0.90);
        pwSerial.setHeight(height);
        pwSerial.setWidth(width);
        pwSerial.showAtLocation((View) findViewById(R.id.isa_outer_cl), Gravity.CENTER, 0, 0);
        pwSerial.setFocusable(true);
        pwSerial.update();
        serialScanET.requestFocus();
        hideOnScreenKeyboard();
        serialScanET.setText(null);
    }

    /**
     * Batch/serial item counterpart of openPopUPWindow.
     */
    private void openBatchSerialItemPopUPWindow() {
        int width = (int) (mainLayout.getWidth() * 0.90);
        int height = (int) (mainLayout.getHeight() * 0.90);
        pwBatchSerialItem.setWidth(width);
        pwBatchSerialItem.setHeight(height);
        pwBatchSerialItem.showAtLocation((View) findViewById(R.id.isa_outer_cl), Gravity.CENTER, 0, 0);
        pwBatchSerialItem.setFocusable(true);
        pwBatchSerialItem.update();
        batchSerialItemScanET.requestFocus();
        hideOnScreenKeyboard();
        batchSerialItemScanET.setText(null);
    }

    /**
     * Looks the scanned batch up in the listed entries. A listed batch is applied directly or
     * after the assortment check. An unlisted one is asked for ad hoc with the item number from
     * currentItemResponse and isAdhoc true, so the location is sent as 0.
     */
    private void getBatchInformation(String batchSerialNo) {

        try {
            currentBatchDetails = getBatch(batchSerialNo.toLowerCase());
            if (currentBatchDetails != null) {
                if (!allowOverrideAssortment)
                    callAssortmentCheckApi(currentBatchDetails);
                else {
                    updateBatchItemData(currentItemResponse, currentBatchDetails, false);
                    batchDetailsViewModel.deleteAll();
                    batchItemlistAdapter.batchDetailsList.clear();

                    pw.dismiss();
                }
            } else {
                callGetAdhocItembatchSerialTask(currentItemResponse.getJSONObject("result").getString("itemNo"), batchSerialNo, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A listed serial is applied directly or after the assortment check. An unlisted serial is
     * refused, and the error builder is kept in serialErrorDialog so that its OK clears the serial
     * field again.
     */
    private void getSerialInformation(String batchSerialNo) {

        try {
            currentSerialDetails = getSerial(batchSerialNo.toLowerCase());
            if (currentSerialDetails != null) {
                if (!allowOverrideAssortment)
                    callAssortmentCheckApi(currentSerialDetails);
                else {
                    updateSerialItemData(currentItemResponse, currentSerialDetails, false);
                    serialDetailsViewModel.deleteAll();
                    pwSerial.dismiss();

                }
            } else {
                serialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                        "Scanned Serial no. is not found for the item selected, please rectify and try again.", "OK");
                clearSerialItemCodeETAndFocus();
            }
        } catch (Exception e) {

        }
    }

    /**
     * GET CheckAssortedItem for the serial's item and id against the bin's assortment. The callers
     * shown reach it only when allowOverrideAssortment is false, so that is the value sent; the
     * getItemSerialAssortmentInfoTask branch applies the serial on success.
     */
    private void callAssortmentCheckApi(SerialDetails currentSerialDetails) {
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL()+"/WebAPI/api/PutAwayPublic/CheckAssortedItem/?"
                +"Code="+currentSerialDetails.getItemId()
                +"&assortmentId="+ binDetails.getBinAssortmentCode()
                +"&overrideAssortmentChk="+allowOverrideAssortment
                +"&batchSerialCode="+currentSerialDetails.getSerialId();

        Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + apiUrl);

        APICallerObject checkItemSerialAssortedCallerObj = new APICallerObject(apiUrl, "GET");
        checkItemSerialAssortedCallerObj.setHeaderTokenFlag(true);
        checkItemSerialAssortedCallerObj.setHeaderToken(wmsUser.getAccessToken());

        if (getItemSerialAssortmentInfoTask != null) {
            getItemSerialAssortmentInfoTask.cancel(true);
        }
        getItemSerialAssortmentInfoTask = new APICallerTask(getApplicationContext(), this);
        getItemSerialAssortmentInfoTask.execute(checkItemSerialAssortedCallerObj);
    }

    /**
     * Batch counterpart of the serial assortment check; the getItemBatchAssortmentInfoTask branch
     * applies currentBatchDetails on success.
     */
    private void callAssortmentCheckApi(BatchDetails currentBatchDetails) {

        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL()+"/WebAPI/api/PutAwayPublic/CheckAssortedItem/?"
                +"Code="+currentBatchDetails.getItemId()
                +"&assortmentId="+ binDetails.getBinAssortmentCode()
                +"&overrideAssortmentChk="+allowOverrideAssortment
                +"&batchSerialCode="+currentBatchDetails.getBatchId();

        Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + apiUrl);

        APICallerObject checkItemBatchAssortedCallerObj = new APICallerObject(apiUrl, "GET");
        checkItemBatchAssortedCallerObj.setHeaderTokenFlag(true);
        checkItemBatchAssortedCallerObj.setHeaderToken(wmsUser.getAccessToken());

        if (getItemBatchAssortmentInfoTask != null) {
            getItemBatchAssortmentInfoTask.cancel(true);
        }
        getItemBatchAssortmentInfoTask = new APICallerTask(getApplicationContext(), this);
        getItemBatchAssortmentInfoTask.execute(checkItemBatchAssortedCallerObj);
    }

    /**
     * Returns the first listed batch whose number matches, or null when the list is null, empty or
     * has no match; null sends getBatchInformation to the ad hoc lookup.
     */
    private BatchDetails getBatch(String batchSerialno) {
        if (this.allBatchDetails != null && !this.allBatchDetails.isEmpty()) {
            for (BatchDetails batchDetails : this.allBatchDetails) {
                // The stored number is lower-cased and then compared ignoring case, so a scanned
                // "b01" matches a listed "B01".
                if (batchDetails.getBatchNo() != null && batchDetails.getBatchNo().toLowerCase().equalsIgnoreCase(batchSerialno)) {
                    return batchDetails;
                }
            }
        }
        return null;
    }

    /**
     * Serial counterpart of getBatch; null makes getSerialInformation show the not-found error.
     */
    private SerialDetails getSerial(String batchSerialno) {
        if (this.allSerialDetails != null && !this.allSerialDetails.isEmpty()) {
            for (SerialDetails serialDetails : this.allSerialDetails) {
                if (serialDetails.getSerialNo() != null && serialDetails.getSerialNo().toLowerCase().equalsIgnoreCase(batchSerialno)) {
                    return serialDetails;
                }
            }
        }
        return null;
    }

    /**
     * Normalises the capacity text to three decimals with a dot: "34.5" becomes "34.500", and "40"
     * becomes "40.000", which is shown as "40" when checkIfFloat is false. A null capacity shows
     * "--", and text that is not a number makes Float.valueOf throw.
     */
    private void setBinAvailableCapacity(String binCapacity) {
        if (binCapacity != null) {
            DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
            String binCapacityStr = df.format(Float.valueOf(binCapacity));
            if (!checkIfFloat(binCapacityStr)) {
                binCapacityStr = binCapacityStr.replaceAll("\\.[0]+$", "");
                this.availCapacityTV.setText(binCapacityStr);
            } else {
                this.availCapacityTV.setText(binCapacityStr);
            }
        } else {
            this.availCapacityTV.setText("--");
        }

    }


    /**
     * Reads the override rights from the claims' JSON user profile. An empty or "{}" profile
     * leaves the flags at their current values. Keys are read in order, so a missing
     * isAllowUnassortedItem throws after allowOverrideCapacity has already been set, and the alert
     * reports the missing key.
     */
    private void setAllowFlags() {
        try {
            if (!this.wmsClaims.getUserProfile().isEmpty() && !this.wmsClaims.getUserProfile().equals("{}")) {
                JSONObject userProfile = new JSONObject(this.wmsClaims.getUserProfile().toString());
                this.allowOverrideCapacity = userProfile.getBoolean("isAllowAccess");
                this.allowOverrideAssortment = userProfile.getBoolean("isAllowUnassortedItem");
                this.allowOverrideStok = userProfile.getString("isNegativeStock");
            }
        } catch (JSONException e) {
            Log.d("ItemScannerActivity", "setAllowFlags: JSONException:" + e.getMessage());
            this.showAlertDialog(this.getApplicationContext(), this.getString(R.string.alert_title), "Unknown server response\nUser profile is missing." + NEW_LINE + e.getMessage(), this.getString(R.string.ok_label));
        }

    }

    /**
     * Forces ADD mode for a fresh scan, then starts GetBinItem for the code in itemCode.
     */
    private void getItemInfo(final WMSConstants.ItemQtyUpdateType itemQtyUpdateType) {
        editClicked = false;
        callGetBinItemTask();

    }

    /**
     * Sends a code scanned in the batch/serial item popup to GetBinBatchSerialItem.
     */
    private void getBatchSerialitemInformation(String itemNo) {
        callGetBinbatchSerialItemTask(itemNo);
    }

    /**
     * Forces ADD mode and asks which items the scanned batch or serial number holds.
     */
    private void getBatchInfo() {
        editClicked = false;
        callGetBinbatchItemTask();
    }

    /**
     * Called from the quantity dialog with the difference between the new and the stored quantity.
     * A difference of 0 sends nothing. Otherwise it becomes the pending quantity for GetBinItem:
     * stored 4 and chosen 6 send scanQty 2.0, and updateItemInfo adds the 2 once the server
     * accepts it.
     */
    private void updateItemQty(ItemDetails itemDetailsUpdated, float updatedQty) {
        itemCode = itemDetailsUpdated.getItemNo();
        if (updatedQty != 0) {
            currentItemUpdateQty = updatedQty;
            this.callGetBinItemTask();
        }
    }

    /**
     * Popup counterpart of updateItemQty; the pending difference is sent for the popup row's item
     * number.
     */
    private void updateItemQtyWrtBatchSerial(BatchSerialItemDetails itemDetailsUpdated, float updatedQty) {
        if (updatedQty != 0) {
            currentItemUpdateQty = updatedQty;
            this.callGetBinbatchSerialItemTask(itemDetailsUpdated.getItemNo());
        }
    }

    /**
     * GET of one batch or serial for an item. With isAdhoc false (combined item and batch scan)
     * the stock point's location is sent; with true (manual popup scan) 0 is sent. Item and batch
     * numbers are URI-encoded so that characters in a raw scan do not break the query, and the
     * getAdhocItemBatchSerialInfoTask branch handles the reply.
     */
    private void callGetAdhocItembatchSerialTask(String itemCode, String batchSerialNo, boolean isAdhoc) {
        String locationCode = null;
        if (!isAdhoc) {
            // stockPoint is read only for the non-ad hoc call.
            locationCode = stockPoint.getLocCode();
        }

        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL()
                + "/WebAPI/api/PutawayPublic/GetAdhocItemBatchSerialDetails/?" +
                "itemId=" + Uri.encode(itemCode) + "&" +
                "siteCode=" + siteCode.getSiteCode() + "&" +
                "locationCode=" + (locationCode == null ? 0 : locationCode) + "&" +
                "batchSerialNo=" + Uri.encode(batchSerialNo) + "&" +
                "isAdhoc=" + isAdhoc + "&" +
                "assortmentId=" + binDetails.getBinAssortmentCode() + "&" +
                "overrideAssortmentChk=" + allowOverrideAssortment;

        Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + apiUrl);

        APICallerObject getAdhocItemBatchSerialInfoCallerObj = new APICallerObject(apiUrl, "GET");
        getAdhocItemBatchSerialInfoCallerObj.setHeaderTokenFlag(true);
        getAdhocItemBatchSerialInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());

        if (getAdhocItemBatchSerialInfoTask != null) {
            getAdhocItemBatchSerialInfoTask.cancel(true);
        }
        getAdhocItemBatchSerialInfoTask = new APICallerTask(getApplicationContext(), this);
        getAdhocItemBatchSerialInfoTask.execute(getAdhocItemBatchSerialInfoCallerObj);
    }

    /**
     * Asks for the full batch or serial list of an item with isNegativeStockcheckRequired true.
     * Setting apiStockOverrideFlag to true here leaves it raised for later requests until a
     * handler sets it back to false; the reply fills the batch or serial table, whose observer
     * opens the popup.
     */
    private void callGetItembatchSerialTask(String itemCode) {
        apiStockOverrideFlag = true;
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL()
                + "/WebAPI/api/PutawayPublic/GetItemBatchSerialForPositiveStock/?" +
                "itemId=" + Uri.encode(itemCode) + "&" +
                "siteCode=" + siteCode.getSiteCode() + "&" +
                "locationCode=" + stockPoint.getLocCode() + "&" +
                "isNegativeStockcheckRequired=" + apiStockOverrideFlag;

        Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + apiUrl);

        APICallerObject getItemBatchSerialInfoCallerObj = new APICallerObject(apiUrl, "GET");
        getItemBatchSerialInfoCallerObj.setHeaderTokenFlag(true);
        getItemBatchSerialInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());

        if (getItemBatchSerialInfoTask != null) {
            getItemBatchSerialInfoTask.cancel(true);
        }
        getItemBatchSerialInfoTask = new APICallerTask(getApplicationContext(), this);
        getItemBatchSerialInfoTask.execute(getItemBatchSerialInfoCallerObj);
    }

    /**
     * Checks an edited batch/serial line through GetBinBatchSerialItem. The line is found by item,
     * batch number and id; a stored override raises apiStockOverrideFlag and a missing line lowers
     * it. The reply goes to updateBatchSerialItemQty with currentEditedItemBatchSerialNo and
     * currentEditedItemBatchSerialId.
     */
    private void callcheckCapacityStockTask(String itemCode, String batchNo, int serialId) {

        ItemDetails itemDetails = getBatchSerialItem(itemCode, batchNo, serialId);

        if (itemDetails != null) {
            if (itemDetails.isStockOverrideFlag()) {
                apiStockOverrideFlag = true;
            }
        } else {
            apiStockOverrideFlag = false;
        }
        // The displayed total is parsed back, so scannedQtyTV must hold plain numeric text such as
        // "15" or "15.500", as the item observer writes it.
        String totalScannedQty = String.valueOf(Float.valueOf(scannedQtyTV.getText().toString()));
        String scannedItemQty = "0";
        if (itemDetails != null) {
            scannedItemQty = String.valueOf(Float.valueOf(itemDetails.getItemQty()));
        }
        // scanQty is the pending dialog difference, sent as "0.0" when there is none; the mode
        // follows editClicked.
        float updatedQty = (currentItemUpdateQty == 0) ? 0 : currentItemUpdateQty;
        String scanQty = String.valueOf(Float.valueOf(updatedQty));
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() +
                "/WebAPI/api/PutAwayPublic/GetBinBatchSerialItem/?" +
                "Code=" + itemDetails.getItemNo() + "&" +
                "assortmentId=" + binDetails.getBinAssortmentCode() + "&" +
                "binNo=" + binDetails.getBinCode() + "&" +
                "scanQty=" + scanQty + "&" +
                "scannedItemQty=" + scannedItemQty + "&" +
                "totalScannedQty=" + totalScannedQty + "&" +
                "siteCode=" + siteCode.getSiteCode() + "&" +
                "outLocCode=" + stockPoint.getLocCode() + "&" +
                "overrideCapacityChk=" + allowOverrideCapacity + "&" +
                "overrideAssortmentChk=" + allowOverrideAssortment + "&" +
                "overrideStockChk=" + apiStockOverrideFlag + "&" +
                "mode=" + (editClicked ? "UPDATE" : "ADD") + "&" +
                "batchSerialCode=" + (itemDetails.getBatchSerialCode());
        Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + apiUrl);

        APICallerObject checkItemCapacityStockCallerObj = new APICallerObject(apiUrl, "GET");
        checkItemCapacityStockCallerObj.setHeaderTokenFlag(true);
        checkItemCapacityStockCallerObj.setHeaderToken(wmsUser.getAccessToken());

        if (getItemCapacityStockInfoTask != null) {
            getItemCapacityStockInfoTask.cancel(true);
        }
        getItemCapacityStockInfoTask = new APICallerTask(getApplicationContext(), this);
        getItemCapacityStockInfoTask.execute(checkItemCapacityStockCallerObj);
    }

    /**
     * Builds the GetBinItem check for itemCode. scannedItemQty is the stored quantity of the first
     * line with that item number or barcode, totalScannedQty is the displayed total and scanQty is
     * the pending difference. For example, a line of 4, a total of 10 and a pending 2 send 2.0,
     * 4.0 and 10.0; the getItemInfoTask branch handles the reply.
     */
    private void callGetBinItemTask() {
        ItemDetails itemDetails = getItem(itemCode);
        // Negative stock mode from the user profile: "I" always overrides, "W" only for flagged items
        if (!apiStockOverrideFlag && allowOverrideStok != null) {
            if (allowOverrideStok.equals("I")) {
                apiStockOverrideFlag = true;
            } else if (allowOverrideStok.equals("W")) {
                if (itemDetails != null && itemDetails.isStockOverrideFlag()) {
                    apiStockOverrideFlag = true;
                }
            } else if (allowOverrideStok.equals("S")) {
            }
        }

        // String.valueOf of a Float gives text such as "10.0" for a displayed "10".
        String totalScannedQty = String.valueOf(Float.valueOf(scannedQtyTV.getText().toString()));
        String scannedItemQty = "0";
        if (itemDetails != null) {
            scannedItemQty = String.valueOf(Float.valueOf(itemDetails.getItemQty()));
        }
        float updatedQty = (currentItemUpdateQty == 0) ? 0 : currentItemUpdateQty;
        String scanQty = String.valueOf(Float.valueOf(updatedQty));
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() +
                "/WebAPI/api/PutAwayPublic/GetBinItem/?" +
                "Code=" + Uri.encode(itemCode) + "&" +
                "assortmentId=" + binDetails.getBinAssortmentCode() + "&" +
                "binNo=" + binDetails.getBinCode() + "&" +
                "scanQty=" + scanQty + "&" +
                "scannedItemQty=" + scannedItemQty + "&" +
                "totalScannedQty=" + totalScannedQty + "&" +
                "siteCode=" + siteCode.getSiteCode() + "&" +
                "outLocCode=" + stockPoint.getLocCode() + "&" +
                "overrideCapacityChk=" + allowOverrideCapacity + "&" +
                "overrideAssortmentChk=" + allowOverrideAssortment + "&" +
                "overrideStockChk=" + apiStockOverrideFlag + "&" +
                "mode=" + (editClicked ? "UPDATE" : "ADD");
        Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + apiUrl);

        APICallerObject getItemInfoCallerObj = new APICallerObject(apiUrl, "GET");
        getItemInfoCallerObj.setHeaderTokenFlag(true);
        getItemInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());

        if (getItemInfoTask != null) {
            getItemInfoTask.cancel(true);
        }
        getItemInfoTask = new APICallerTask(getApplicationContext(), this);
        getItemInfoTask.execute(getItemInfoCallerObj);
    }

    /**
     * Checks one item scanned in the batch/serial item popup. It pairs the popup row for the code,
     * found by item number or barcode, with the stored line for the header's batch number and the
     * row's or ad hoc batch id. It refuses a serial-managed item whose quantity already equals one
     * scan unit, then sends the quantities and the ad hoc flag to GetBinBatchSerialItem.
     */
    private void callGetBinbatchSerialItemTask(String code) {
        batchSeriaItemNo = code;
        BatchSerialItemDetails scannedWiseItem = getBatchSerialWiseScanItem(code);
        ItemDetails batchSerialItemDetails = null;
        boolean proceedToApiCall = true;
        if (scannedWiseItem != null) {
            batchSerialItemDetails = getBatchSerialItem(code, batchSerialHeaderNo.getText().toString(), scannedWiseItem.getBatchId());
            // Both the popup row and the stored line are checked, since either may already hold
            // the single scan unit of a serial.
            if (scannedWiseItem.getItemManagementMode().equals("S")) {
                if (scannedWiseItem.getItemQty() == scannedWiseItem.getScanUnit()) {
                    itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Stock of this serial managed item is getting negative for this Stock point.Cannot proceed.", getString(R.string.ok_label));
                    return;
                }
            }
        } else {
            batchSerialItemDetails = getBatchSerialItem(code, batchSerialHeaderNo.getText().toString(), adhocBatchSerialItemlist.getBatchId());
        }

        if (batchSerialItemDetails != null) {
            if (batchSerialItemDetails.getItemManagementMode().equals("S")) {
                if (batchSerialItemDetails.getItemQty() == batchSerialItemDetails.getScanUnit()) {
                    itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Stock of this serial managed item is getting negative for this Stock point.Cannot proceed.", getString(R.string.ok_label));
                    return;
                }
            }
        }

        // Quantities entered in the popup for other items are not yet stored, so they are added to
        // the displayed total: with 10 displayed and popup rows A=2 and B=3, scanning A sends a
        // total of 13.0.
        float allItemOverAllQty = 0F;

        // This local iterator walks allBatchSerialItemDetails and hides the allItems field inside
        // this method.
        Iterator<BatchSerialItemDetails> allItems = allBatchSerialItemDetails.iterator();
        while (allItems.hasNext()) {
            BatchSerialItemDetails batchSerialItem = allItems.next();
            batchSerialItem.getBatchId();
            if (batchSerialItem.getItemQty() > 0 && !batchSerialItem.getItemNo().equals(code)) {
                allItemOverAllQty = allItemOverAllQty + batchSerialItem.getItemQty();
            }
        }

        // A popup row carrying a stored override raises the flag; when the code is not in the
        // popup, the flag keeps its current value.
        if (scannedWiseItem != null) {
            if (scannedWiseItem.isStockOverrideFlag()) {
                apiStockOverrideFlag = true;
            }
        }else{
            if(!apiStockOverrideFlag){
                apiStockOverrideFlag=false;
            }
        }

        String totalscannedQty = String.valueOf(Float.valueOf(scannedQtyTV.getText().toString()) + allItemOverAllQty);

        String itemQty, scanQty;
        // scannedItemQty counts both the popup quantity not yet stored and the stored line: popup
        // 2 plus stored 5 sends 7.0. Without a popup row only the stored line's quantity, or 0, is
        // sent.
        if (scannedWiseItem != null) {
            itemQty = String.valueOf(Float.valueOf(scannedWiseItem.getItemQty()) + (batchSerialItemDetails != null ? batchSerialItemDetails.getItemQty() : 0F));

        } else {
            itemQty = String.valueOf((batchSerialItemDetails != null ? batchSerialItemDetails.getItemQty() : 0F));

        }
        // scanQty is the pending difference from the popup quantity dialog, or 0.0 when there is
        // none.
        scanQty = String.valueOf(Float.valueOf((currentItemUpdateQty != 0F ? currentItemUpdateQty : 0F)));


        // For a serial-managed popup row, a combined quantity of exactly 1 means the serial is
        // already taken, so no request is sent.
        if (scannedWiseItem != null && scannedWiseItem.getItemManagementMode().equals("S") && Float.valueOf(itemQty) == 1F) {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), scannedWiseItem.getBatchSerialno() + " is already scanned. Please scan another serial.", getString(R.string.ok_label));
            proceedToApiCall = false;
        }
        // Only an item that is neither already scanned nor auto-populated counts as an ad hoc scan
        boolean isAdhoc = false;
        if (scannedWiseItem != null && isAutoPopilation) {
            isAdhoc = false;
        } else if (scannedWiseItem != null && !isAutoPopilation) {
            isAdhoc = false;
        } else if (scannedWiseItem == null && !isAutoPopilation) {
            isAdhoc = true;
        } else if (scannedWiseItem == null && isAutoPopilation) {
            isAdhoc = false;
        }
        // batchSerialNo comes from the popup row, or else from the ad hoc holder filled by
        // populateBatchSerialItemDetails; the getBatchSerialWiseItemInfoTask branch handles the
        // reply.
        if (proceedToApiCall) {
            String itemUrl = APIConstants.BaseWebAddress
                    + wmsConfig.getApiURL()
                    + "/WebAPI/api/PutAwayPublic/GetBinBatchSerialItem/?"
                    + "Code=" + Uri.encode(code)
                    + "&"
                    + "assortmentId=" + binDetails.getBinAssortmentCode()
                    + "&"
                    + "binNo=" + binDetails.getBinCode()
                    + "&"
                    + "scanQty=" + scanQty
                    + "&"
                    + "scannedItemQty=" + itemQty
                    + "&"
                    + "totalScannedQty=" + totalscannedQty
                    + "&"
                    + "siteCode=" + siteCode.getSiteCode()
                    + "&"
                    + "outLocCode=" + stockPoint.getLocCode()
                    + "&"
                    + "overrideCapacityChk=" + allowOverrideCapacity
                    + "&"
                    + "overrideAssortmentChk=" + allowOverrideAssortment
                    + "&"
                    + "overrideStockChk=" + apiStockOverrideFlag
                    + "&"
                    + "mode=" + (editClicked ? "UPDATE" : "ADD")
                    + "&"
                    + "batchSerialNo=" + (scannedWiseItem != null ? scannedWiseItem.getBatchSerialno() : adhocBatchSerialItemlist.getBatchSerialno())
                    + "&"
                    + "isAdhocItemScan=" + isAdhoc;

            Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + itemUrl);
            APICallerObject getItemInfoCallerObj = new APICallerObject(itemUrl, "GET");
            getItemInfoCallerObj.setHeaderTokenFlag(true);
            getItemInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());
            if (getBatchSerialWiseItemInfoTask != null)
                getBatchSerialWiseItemInfoTask.cancel(true);
            getBatchSerialWiseItemInfoTask = new APICallerTask(getApplicationContext(), this);
            getBatchSerialWiseItemInfoTask.execute(getItemInfoCallerObj);

        }
    }

    /**
     * In batch/serial mode itemCode holds the scanned batch or serial number. GetItemInfoForABatch
     * returns the items it holds, and the getBatchSerialitemInfotask branch hands them to
     * populateBatchSerialItemDetails.
     */
    private void callGetBinbatchItemTask() {
        String itemUrl = APIConstants.BaseWebAddress
                + wmsConfig.getApiURL()
                + "/WebAPI/api/PutAwayPublic/GetItemInfoForABatch/?batchSerialNo=" + Uri.encode(itemCode)
                + "&siteCode=" + siteCode.getSiteCode()
                + "&locationCode=" + stockPoint.getLocCode();
        Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + itemUrl);
        APICallerObject getbatchSerialItemInfoCallerObj = new APICallerObject(itemUrl, "GET");
        getbatchSerialItemInfoCallerObj.setHeaderTokenFlag(true);
        getbatchSerialItemInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getBatchSerialitemInfotask != null)
            getBatchSerialitemInfotask.cancel(true);
        getBatchSerialitemInfotask = new APICallerTask(getApplicationContext(), this);
        getBatchSerialitemInfotask.execute(getbatchSerialItemInfoCallerObj);
    }


    /**
     * Shown only while the bin has no stored capacity override. With the right to override, Accept
     * stores the override on the bin and repeats GetBinItem with the same itemCode and pending
     * quantity. Reject, or Ok without the right, clears the field and drops the line if its
     * quantity is 0 or less, such as a line inserted at 0 that is still waiting for its quantity.
     */
    private void showCapacityViolationDialog() {
        if(!binDetails.isCapacityOverride()){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.capacity_check_string));
            alert.setCancelable(false);
            if (allowOverrideCapacity) {
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteItemIfQtyZero();
                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        binDetails.setCapacityOverride(true);
                        binDetailsViewModel.updateOverrideCapacityFlag(binDetails);
                        callGetBinItemTask();
                        dialog.dismiss();
                    }
                });
            } else {
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteItemIfQtyZero();
                    }
                });

            }
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }

    }

    /**
     * Popup counterpart: Accept repeats the request for batchSeriaItemNo, while refusing only
     * clears the popup field because nothing has been stored yet.
     */
    private void showbatchSerialItemCapacityViolationDialog() {
        if(!binDetails.isCapacityOverride()){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.capacity_check_string));
            alert.setCancelable(false);
            if (allowOverrideCapacity) {
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearBatchSerialItemCodeETAndFocus();
                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        binDetails.setCapacityOverride(true);
                        binDetailsViewModel.updateOverrideCapacityFlag(binDetails);
                        callGetBinbatchSerialItemTask(batchSeriaItemNo);
                        dialog.dismiss();
                    }
                });
            } else {
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearBatchSerialItemCodeETAndFocus();
                    }
                });

            }
            AlertDialog alertDialog = alert.create();
            alertDialog.show();

        }
    }

    /**
     * Edit-quantity counterpart: Accept repeats callcheckCapacityStockTask for the line recorded
     * by the three-argument showEditQtyDialog, and refusing drops that line if its quantity is 0
     * or less.
     */
    private void showEditQtyCapacityViolationDialog() {
        if(!binDetails.isCapacityOverride()){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.capacity_check_string));
            alert.setCancelable(false);
            if (allowOverrideCapacity) {
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteBatchSerialItemIfQtyZero();
                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        binDetails.setCapacityOverride(true);
                        binDetailsViewModel.updateOverrideCapacityFlag(binDetails);
                        callcheckCapacityStockTask(itemCode, currentEditedItemBatchSerialNo, currentEditedItemBatchSerialId);
                        dialog.dismiss();
                    }
                });
            } else {
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteBatchSerialItemIfQtyZero();
                    }
                });
            }

            AlertDialog alertDialog = alert.create();
            alertDialog.show();

        }
    }


    /**
     * Emptying the field fires its TextWatcher with no terminator, so no lookup starts. Focus is
     * taken from whichever view holds it before this field asks for it again.
     */
    private void clearBatchSerialItemCodeETAndFocus() {
        batchSerialItemScanET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        batchSerialItemScanET.requestFocus();

    }

    /**
     * Main-field counterpart of clearBatchSerialItemCodeETAndFocus.
     */
    private void clearItemCodeETAndFocus() {
        itemCodeET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        itemCodeET.requestFocus();
    }

    private void clearBatchItemCodeETAndFocus() {
        batchScanET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        batchScanET.requestFocus();
    }

    private void clearSerialItemCodeETAndFocus() {
        serialScanET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        serialScanET.requestFocus();
    }

    /**
     * Base handling runs first, then the finished task is matched by reference. When
     * processResponseString returns false, every branch except the put-away one beeps and resets
     * its scan field. For the lookups a result without error_description counts as success, while
     * the assortment branches test the boolean success.
     */
    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String responseString) {
        super.processResponseHook(apiCallerTask, responseString);
        // A combined item and batch scan whose item comes back as mode "I" is refused. Mode "I"
        // items are stored by updateItemInfo, and every other mode goes on to the batch/serial
        // step.
        if (apiCallerTask == getItemInfoTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM FOUND:" + respJsonObj.getJSONObject("result").toString());
                        if(isItemWithBatchSerialScan && respJsonObj.getJSONObject("result").getString("itemManagementMode").equals("I")){
                            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Invalid operation. Regular item with batch provided. Cannot proceed.", "OK");
                            isItemWithBatchSerialScan = false;
                            playErrorBeep();
                        } else if (respJsonObj.getJSONObject("result").getString("itemManagementMode").equals("I")) {
                            updateItemInfo(respJsonObj);
                            // Reset after applying, so the next request starts without the stock
                            // override unless something raises it again.
                            apiStockOverrideFlag = false;
                            playSuccessBeep();
                        } else {
                            proceedToUpdateItemAndBatchSerialInfo(respJsonObj);
                            apiStockOverrideFlag = false;
                            playSuccessBeep();
                        }
                    } else {
                        playErrorBeep();
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                        // Error results must also carry negativeStockAlert; a missing key falls
                        // into the JSON error alert below.
                        showUIValidationDialog(respJsonObj.getJSONObject("result").getString("error_description"), respJsonObj.getJSONObject("result").getString("negativeStockAlert"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getItemBatchSerialInfoTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM BATCH/SERIAL FOUND:" + respJsonObj.getJSONObject("result").toString());
                        batchDetailsViewModel.deleteAll();
                        serialDetailsViewModel.deleteAll();
                        populateBatchSerialDetails(respJsonObj);
                    } else {
                        playErrorBeep();
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getAdhocItemBatchSerialInfoTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        ItemDetails alreadypopulatedItemDetails;
                        alreadypopulatedItemDetails = getBatchSerialItem(currentItemResponse.getJSONObject("result").getString("itemNo"), respJsonObj.getJSONObject("result").getString("batchSerialNo"), respJsonObj.getJSONObject("result").getInt("batchSerialCode"));
                        if(alreadypopulatedItemDetails != null ) {
                            if (alreadypopulatedItemDetails.isStockOverrideFlag()) {
                                apiStockOverrideFlag = true;
                            } else {
                                apiStockOverrideFlag = false;
                            }
                        } else {
                            apiStockOverrideFlag = false;
                        }
                        if (!respJsonObj.getJSONObject("result").has("error_description")) {
                            Log.d("ItemScannerActivity", "processResponseHook: ITEM BATCH/SERIAL FOUND:" + respJsonObj.getJSONObject("result").toString());
                            // stockQty is parsed from its text form before being compared with
                            // zero.
                            if (Float.valueOf(respJsonObj.getJSONObject("result").getString("stockQty")) <= 0.0f && !apiStockOverrideFlag) {
                                ItemDetails itemDetails = new ItemDetails();
                                itemDetails = getBatchSerialItem(currentItemResponse.getJSONObject("result").getString("itemNo"), respJsonObj.getJSONObject("result").getString("batchSerialNo"), respJsonObj.getJSONObject("result").getInt("batchSerialCode"));
                                float pendingtoScanQty = 0;
                                if (itemDetails != null) {
                                    float overallStockQty = Float.valueOf(respJsonObj.getJSONObject("result").getString("stockQty"));
                                    float alreadyScannedQty = itemDetails.getItemQty();
                                    // pendingtoScanQty is the stock left after the stored
                                    // quantity: stock 0 with 2 stored gives -2, and with no stored
                                    // line it stays 0.
                                    pendingtoScanQty = overallStockQty - alreadyScannedQty;
                                }
                                if ((pendingtoScanQty <= 0.0 && itemDetails != null && !apiStockOverrideFlag) || (Float.valueOf(respJsonObj.getJSONObject("result").getString("stockQty")) <= 0.0f && !apiStockOverrideFlag)) {
                                    // The batch or serial dialog is chosen by the item's
                                    // management mode in currentItemResponse, not by this reply.
                                    if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("B")) {
                                        showBatchUIValidationDialog(respJsonObj, pendingtoScanQty);
                                    } else if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("S")) {
                                        showSerialUIValidationDialog(respJsonObj, pendingtoScanQty);
                                    }
                                } else {
                                    //if else directly update batch qty.
                                    if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("B")) {
                                        // A batch entry is built from the reply; a batchExpDate of
                                        // "null" or empty is stored as an empty string.
                                        BatchDetails batchDetails = new BatchDetails();
                                        batchDetails.setBatchNo(respJsonObj.getJSONObject("result").getString("batchSerialNo"));
                                        batchDetails.setItemId(respJsonObj.getJSONObject("result").getString("itemId"));
                                        batchDetails.setBatchId(respJsonObj.getJSONObject("result").getInt("batchSerialCode"));
                                        batchDetails.setItemResponseDetail(currentItemResponse.toString());
                                        String expDt = !respJsonObj.getJSONObject("result").getString("batchExpDate").equals("null") && !respJsonObj.getJSONObject("result").getString("batchExpDate").isEmpty() ? respJsonObj.getJSONObject("result").getString("batchExpDate") : "";
                                        batchDetails.setExpDate(expDt);
                                        updateBatchItemData(currentItemResponse, batchDetails, false);
                                        batchDetailsViewModel.deleteAll();
                                        pw.dismiss();
                                    } else if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("S")) {
                                        SerialDetails serialDetails = new SerialDetails();
                                        serialDetails.setSerialNo(respJsonObj.getJSONObject("result").getString("batchSerialNo"));
                                        serialDetails.setItemId(respJsonObj.getJSONObject("result").getString("itemId"));
                                        serialDetails.setSerialId(respJsonObj.getJSONObject("result").getInt("batchSerialCode"));
                                        serialDetails.setItemResponseDetail(currentItemResponse.toString());
                                        updateSerialItemData(currentItemResponse, serialDetails, false);
                                        serialDetailsViewModel.deleteAll();
                                        pwSerial.dismiss();
                                    }
                                }
                            } else {
                                // Builds a batch entry from the reply, applies it with no stock
                                // override, clears the batch table and closes the batch popup.
                                BatchDetails batchDetails = new BatchDetails();
                                batchDetails.setBatchNo(respJsonObj.getJSONObject("result").getString("batchSerialNo"));
                                batchDetails.setItemId(respJsonObj.getJSONObject("result").getString("itemId"));
                                batchDetails.setBatchId(respJsonObj.getJSONObject("result").getInt("batchSerialCode"));
                                batchDetails.setItemResponseDetail(currentItemResponse.toString());
                                batchDetails.setExpDate(respJsonObj.getJSONObject("result").getString("batchExpDate"));
                                updateBatchItemData(currentItemResponse, batchDetails, false);
                                batchDetailsViewModel.deleteAll();
                                pw.dismiss();
                            }
                        } else {
                            playErrorBeep();
                            clearBatchItemCodeETAndFocus();
                            batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), respJsonObj.getJSONObject("result").getString("error_description"), getString(R.string.ok_label));
                            Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                        }
                    } else {
                        // An error result shows the server's text; keeping the builder in
                        // batchErrorDialog lets its OK clear the batch field.
                        batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), respJsonObj.getJSONObject("result").getString("error_description"), getString(R.string.ok_label));
                    }

                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    clearBatchItemCodeETAndFocus();
                    batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearBatchItemCodeETAndFocus();
            }
        } else if (apiCallerTask == createPutAwayTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    // Success is recognised by a schemeDocNo in the result; any other shape gets a
                    // generic alert.
                    if (respJsonObj.getJSONObject("result").has("schemeDocNo")) {
                        String schemeDocNo = respJsonObj.getJSONObject("result").getString("schemeDocNo");
                        showSaveSuccessDialog(schemeDocNo);
                    } else {
                        Log.d("ItemScannerActivity", "processResponseHook: Unknown error structure appeared.");
                        showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown error structure appeared.", getString(R.string.ok_label));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            }
        } else if (apiCallerTask == getBatchSerialitemInfotask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        Log.d("ItemScannerActivity", "processResponseHook: Batch/Serial wise Item FOUND:" + respJsonObj.getJSONObject("result").toString());
                        // The batch/serial item table is cleared before the reply is inserted, so
                        // rows from the previous batch or serial are not mixed in.
                        batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
                        populateBatchSerialItemDetails(respJsonObj);
                    } else {
                        playErrorBeep();
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getBatchSerialWiseItemInfoTask) {

            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM FOUND:" + respJsonObj.getJSONObject("result").toString());
                        // On success the popup field is cleared for the next item of the same
                        // batch or serial.
                        updateBatchSerialItemInfo(respJsonObj);
                        apiStockOverrideFlag = false;
                        playSuccessBeep();
                        clearBatchSerialItemCodeETAndFocus();
                    } else {
                        playErrorBeep();
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                        // Error text is routed like a main-field error, but to the popup's own
                        // dialogs; the popup field is cleared either way.
                        showBatchSerialItemUIValidationDialog(respJsonObj.getJSONObject("result").getString("error_description"), respJsonObj.getJSONObject("result").getString("negativeStockAlert"));
                        clearBatchSerialItemCodeETAndFocus();
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    clearBatchSerialItemCodeETAndFocus();
                    itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearBatchSerialItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getItemCapacityStockInfoTask) {

            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM FOUND:" + respJsonObj.getJSONObject("result").toString());
                        // The reply's result object and the recorded edit keys identify the line
                        // whose quantity changes.
                        updateBatchSerialItemQty(respJsonObj.getJSONObject("result"), currentEditedItemBatchSerialNo, currentEditedItemBatchSerialId);
                        apiStockOverrideFlag = false;
                        playSuccessBeep();
                    } else {
                        playErrorBeep();
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                        showUIEditQuantityValidationDialog(respJsonObj.getJSONObject("result").getString("error_description"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getItemSerialAssortmentInfoTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    // The assortment replies report through result.success. True applies the
                    // remembered serial, clears the serial table and closes the popup.
                    if (respJsonObj.getJSONObject("result").getBoolean("success")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM BATCH/SERIAL FOUND:" + respJsonObj.getJSONObject("result").toString());
                        updateSerialItemData(currentItemResponse, currentSerialDetails, false);
                        serialDetailsViewModel.deleteAll();
                        pwSerial.dismiss();
                    } else {
                        playErrorBeep();
                        serialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), respJsonObj.getJSONObject("result").getString("error_description"), getString(R.string.ok_label));
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    serialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearSerialItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getItemBatchAssortmentInfoTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    // Batch counterpart; the adapter list is also cleared before the popup closes.
                    if (respJsonObj.getJSONObject("result").getBoolean("success")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM BATCH/SERIAL FOUND:" + respJsonObj.getJSONObject("result").toString());
                        updateBatchItemData(currentItemResponse, currentBatchDetails, false);
                        batchDetailsViewModel.deleteAll();
                        batchItemlistAdapter.batchDetailsList.clear();
                        pw.dismiss();
                    } else {
                        playErrorBeep();
                        batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), respJsonObj.getJSONObject("result").getString("error_description"), getString(R.string.ok_label));
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearBatchItemCodeETAndFocus();
            }
        }
    }

    /**
     * Lists the batches or serials of the item in currentItemResponse that still have stock to put
     * away. For each entry the pending quantity is stockQuantity minus the stored line's quantity,
     * or all of stockQuantity when there is no line. Stock 10 with 10 stored gives 0 and is
     * skipped; stock 10 with 4 stored gives 6 and is listed. The inserts reach the batch or serial
     * observer, which opens the popup.
     */
    private void populateBatchSerialDetails(JSONObject respJsonObj) {

        JSONObject batchserialItem;
        try {
            new ItemDetails();

            JSONObject resultJSONObj;
            JSONArray batchSerialListArray;
            boolean isAnybatchRecordExist = false;

            resultJSONObj = respJsonObj.getJSONObject("result");
            // A missing or non-array lstBatchSerialList shows the not-found alert and opens
            // nothing.
            if (!resultJSONObj.has("lstBatchSerialList") || !isJSONArray(resultJSONObj.getString("lstBatchSerialList"))) {
                showAlertDialog(getApplicationContext(), null, getString(R.string.batchserial_list_not_found), "Ok");
            } else {
                batchSerialListArray = resultJSONObj.getJSONArray("lstBatchSerialList");
                if (batchSerialListArray.length() > 0) {
                    for (int itemCount = 0; itemCount < batchSerialListArray.length(); itemCount++) {
                        batchserialItem = batchSerialListArray.getJSONObject(itemCount);
                        if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("B")) {
                            String itemNo = currentItemResponse.getJSONObject("result").getString("itemNo");
                            String batchSerialNo = batchserialItem.getString("batchSerialNo");
                            ItemDetails itemDetails = getBatchSerialItem(itemNo, batchSerialNo, batchserialItem.getInt("batchSerialCode"));
                            float pendingtoScanQty = 0;
                            if (itemDetails != null) {
                                float stockQtyReceived = Float.valueOf(batchserialItem.getString("stockQuantity"));
                                pendingtoScanQty = stockQtyReceived - itemDetails.getItemQty();
                            } else {
                                pendingtoScanQty = Float.valueOf(batchserialItem.getString("stockQuantity"));
                            }
                            if (pendingtoScanQty > 0) {
                                BatchDetails batchList = new BatchDetails();
                                batchList.setBatchId(batchserialItem.getInt("batchSerialCode"));
                                batchList.setBatchNo(batchserialItem.getString("batchSerialNo"));

                                String sDate1 = batchserialItem.getString("batchValidTillDate");
                                // The literal text "null" marks a batch without a validity date
                                // and is stored as an empty expiry.
                                if (sDate1.equals("null")) {

                                    batchList.setExpDate("");
                                } else {

                                    batchList.setExpDate(sDate1);
                                }
                                batchList.setItemId(batchserialItem.getString("itemId"));
                                batchList.setLastInDate(batchserialItem.getString("lastInDate"));
                                batchList.setItemResponseDetail(currentItemResponse.toString());

                                // The full stock quantity is stored here, not the pending
                                // remainder.
                                batchList.setStockQty(Float.valueOf(batchserialItem.getString("stockQuantity")));


                                isAnybatchRecordExist = true;
                                batchDetailsViewModel.insert(batchList);
                            }


                        } else if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("S"))
                        {
                            ItemDetails itemDetails = getBatchSerialItem(currentItemResponse.getJSONObject("result").getString("itemNo"), batchserialItem.getString("batchSerialNo"), batchserialItem.getInt("batchSerialCode"));
                            float pendingtoScanQty = 0;
                            if (itemDetails != null) {

                                float stockQtyReceived = Float.valueOf(batchserialItem.getString("stockQuantity"));
                                pendingtoScanQty = stockQtyReceived - itemDetails.getItemQty();
                            } else {
                                pendingtoScanQty = Float.valueOf(batchserialItem.getString("stockQuantity"));
                            }

                            if (pendingtoScanQty > 0) {

                                SerialDetails seriallist = new SerialDetails();
                                seriallist.setSerialId(batchserialItem.getInt("batchSerialCode"));
                                seriallist.setSerialNo(batchserialItem.getString("batchSerialNo"));
                                seriallist.setItemId(batchserialItem.getString("itemId"));
                                seriallist.setItemResponseDetail(currentItemResponse.toString());
                                seriallist.setStockQty(Float.valueOf(batchserialItem.getString("stockQuantity")));
                                serialDetailsViewModel.insert(seriallist);
                            }

                        }
                    }
                    // A batch-managed item with nothing pending still gets its popup, empty, so a
                    // batch can be scanned in and looked up ad hoc. A serial-managed item with
                    // nothing pending gets no popup and no message here.
                    if (!isAnybatchRecordExist) {
                        if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("B")) {

                            batchItemCode.setText(currentItemResponse.getJSONObject("result").getString("itemNo"));
                            batchItemDesc.setText(currentItemResponse.getJSONObject("result").getString("itemDesc"));
                            batchItemlistAdapter.batchDetailsList.clear();
                            openPopUPWindow();
                        }

                    }

                } else {
                    if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("B")) {
                        batchItemCode.setText(currentItemResponse.getJSONObject("result").getString("itemNo"));
                        batchItemDesc.setText(currentItemResponse.getJSONObject("result").getString("itemDesc"));
                        batchItemlistAdapter.batchDetailsList.clear();
                        openPopUPWindow();
                    } else {
                        showAlertDialog(getApplicationContext(), null, getString(R.string.batchserial_list_not_found), "Ok");
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            // NumberFormatException covers stockQuantity text that is not a number.
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    /**
     * Fills the batch/serial item popup from the GetItemInfoForABatch reply. With more than one
     * item, rows with pending stock are inserted at quantity 0 for the user to count. With exactly
     * one, the popup is skipped and that item is checked at once. With none, the popup opens
     * empty, headed by the batch/serial from the result, so items can be scanned in ad hoc.
     */
    private void populateBatchSerialItemDetails(JSONObject respJsonObj){
        JSONObject batchserialItem;
        try {

            new ItemDetails();

            JSONObject resultJSONObj;
            JSONArray batchSerialItemListArray;

            resultJSONObj = respJsonObj.getJSONObject("result");

            if (!resultJSONObj.has("lstBatchSerialItemList") || !isJSONArray(resultJSONObj.getString("lstBatchSerialItemList"))) {
                showAlertDialog(getApplicationContext(), null, getString(R.string.batchserial_item_list_not_found), "Ok");

            } else {
                batchSerialItemListArray = resultJSONObj.getJSONArray("lstBatchSerialItemList");

                if (batchSerialItemListArray.length() > 1) {
                    for (int itemCount = 0; itemCount < batchSerialItemListArray.length(); itemCount++) {
                        batchserialItem = batchSerialItemListArray.getJSONObject(itemCount);

                        ItemDetails itemDetails = getBatchSerialItem(batchserialItem.getString("itemId"), batchserialItem.getString("batchSerialNo"), batchserialItem.getInt("batchSerialCode"));
                        float pendingtoScanQty = 0;
                        if (itemDetails != null) {
                            // The same pending rule as populateBatchSerialDetails, but under the
                            // key stockQty: stock 5 with 5 stored is left out.
                            float stockQtyReceived = Float.valueOf(batchserialItem.getString("stockQty"));
                            pendingtoScanQty = stockQtyReceived - itemDetails.getItemQty();
                        } else {
                            pendingtoScanQty = Float.valueOf(batchserialItem.getString("stockQty"));
                        }
                        if (pendingtoScanQty > 0) {

                            BatchSerialItemDetails batchSerialItemList = new BatchSerialItemDetails();
                            batchSerialItemList.setItemNo(batchserialItem.getString("itemId"));
                            batchSerialItemList.setItemName(batchserialItem.getString("itemName"));
                            batchSerialItemList.setBarCode(batchserialItem.getString("barcode"));
                            batchSerialItemList.setBatchSerialno(batchserialItem.getString("batchSerialNo"));

                            String sDate1 = batchserialItem.getString("batchValidTillDate");
                            if (!sDate1.equals("null")) {

                                // The validity is converted from yyyy-MM-dd to dd-MM-yyyy for
                                // display. DateFormat.parse reads from the start of the text, so a
                                // trailing time part is ignored, while text that does not start
                                // with a date throws ParseException.
                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Date date1 = dateFormat.parse(sDate1);
                                DateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
                                String date = dateFormat1.format(date1);
                                batchSerialItemList.setBatchSerialValidupto(date);
                            } else {

                                batchSerialItemList.setBatchSerialValidupto("");
                            }
                            batchSerialItemList.setItemManagementMode(batchserialItem.getString("itemManagementMode"));
                            batchSerialItemList.setBatchId(batchserialItem.getInt("batchSerialCode"));
                            // barUnit becomes the row's scan unit, which updateBatchSerialItemInfo
                            // adds on each scan.
                            batchSerialItemList.setScanUnit(Float.valueOf(batchserialItem.getString("barUnit")));
                            batchSerialItemList.setStockOverrideFlag(false);
                            // Rows start at 0; scanning or the quantity dialog fills them, and
                            // Populate stores those above 0.
                            batchSerialItemList.setItemQty(0);

                            // The ad hoc holder is overwritten by every inserted row, so after the
                            // loop it holds the batch id and number of the last inserted row.
                            adhocBatchSerialItemlist.setBatchId(batchserialItem.getInt("batchSerialCode"));
                            adhocBatchSerialItemlist.setBatchSerialno(batchserialItem.getString("batchSerialNo"));
                            batchSerialItemDetailsViewModel.insert(batchSerialItemList);
                        }
                    }
                } else if (batchSerialItemListArray.length() == 1) {

                    batchserialItem = batchSerialItemListArray.getJSONObject(0);
                    String itemNo = batchserialItem.getString("itemId");
                    String batchserialNo = batchserialItem.getString("batchSerialNo");

                    String sDate1 = batchserialItem.getString("batchValidTillDate");
                    if (!sDate1.equals("null")) {

                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = dateFormat.parse(sDate1);
                        DateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
                        String date = dateFormat1.format(date1);


                        batchSerialHeadervalidUpto.setText(date);
                        adhocBatchSerialItemlist.setBatchSerialValidupto(date);
                    } else {

                        adhocBatchSerialItemlist.setBatchSerialValidupto("");

                    }
                    batchSerialHeaderNo.setText(batchserialNo);
                    adhocBatchSerialItemlist.setBatchId(batchserialItem.getInt("batchSerialCode"));
                    adhocBatchSerialItemlist.setBatchSerialno(batchserialNo);
                    // Marks the forwarded scan as auto-populated, so callGetBinbatchSerialItemTask
                    // sends isAdhocItemScan false even though no popup row exists.
                    isAutoPopilation = true;

                    callGetBinbatchSerialItemTask(itemNo);
                } else {

                    // With no items listed, the batch/serial number, id and validity come from the
                    // result itself, and the validity is shown as received, without conversion.
                    String batchserialNo = resultJSONObj.getString("batchSerialNo");
                    int batchSerialCode = resultJSONObj.getInt("batchSerialCode");
                    String sDate1 = resultJSONObj.getString("batchValidTillDate");

                    adhocBatchSerialItemlist.setBatchId(batchSerialCode);
                    adhocBatchSerialItemlist.setBatchSerialno(batchserialNo);
                    adhocBatchSerialItemlist.setBatchSerialValidupto(sDate1.equals("null") ? "" : sDate1);
                    batchSerialHeaderNo.setText(batchserialNo);
                    batchSerialHeadervalidUpto.setText(!sDate1.equals("null") ? sDate1 : "");
                    // The adapter list is emptied so the popup opens with no rows; scans then fall
                    // back to the ad hoc holder.
                    batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
                    openBatchSerialItemPopUPWindow();

                }
            }

        } catch (JSONException | ParseException | NumberFormatException e) {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    @Override
    public void processFailureHook(APICallerTask apiCallerTask) {
        super.processFailureHook(apiCallerTask);
        // Any failed request, whatever its task, ends with the main scan field cleared and focused
        // after the base handling.
        clearItemCodeETAndFocus();
    }
    /**
     * Handles a batch with no stock. A stored line flagged for stock override, or an
     * itemNegetiveStockCheck of "I", applies the batch at once and carries the override into the
     * stored line. "W" or "S" without an override asks first through
     * showBatchNegativeStockValidatingDialog, and other values do nothing.
     */
    private void showBatchUIValidationDialog(JSONObject batchResponse,float pendingtoScanQty) {
        try {
            boolean isOverrideStock=false;
            ItemDetails itemDetails=getBatchSerialItem(currentItemResponse.getJSONObject("result").getString("itemNo"),batchResponse.getJSONObject("result").getString("batchSerialNo"),batchResponse.getJSONObject("result").getInt("batchSerialCode"));
            if(itemDetails !=null){
                if(itemDetails.isStockOverrideFlag()){
                    isOverrideStock=true;
                } else{
                    isOverrideStock=false;
                }
            }
            String negativeStockAlert = batchResponse.getJSONObject("result").getString("itemNegetiveStockCheck");
            if ((batchResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("W") || batchResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("S")) && !isOverrideStock ) {
                showBatchNegativeStockValidatingDialog(batchResponse, negativeStockAlert,pendingtoScanQty);
            } else if(batchResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("I") || isOverrideStock) {
                BatchDetails batchDetails=new BatchDetails();
                batchDetails.setBatchNo(batchResponse.getJSONObject("result").getString("batchSerialNo"));
                batchDetails.setItemId(batchResponse.getJSONObject("result").getString("itemId"));
                batchDetails.setBatchId(batchResponse.getJSONObject("result").getInt("batchSerialCode"));
                batchDetails.setItemResponseDetail(currentItemResponse.toString());
                // An expiry of "null" or empty is stored as an empty string.
                batchDetails.setExpDate(!batchResponse.getJSONObject("result").getString("batchExpDate").equals("null") && !batchResponse.getJSONObject("result").getString("batchExpDate").isEmpty() ? batchResponse.getJSONObject("result").getString("batchExpDate"):"");
                updateBatchItemData(currentItemResponse,batchDetails,isOverrideStock);
                batchDetailsViewModel.deleteAll();
                pw.dismiss();
            }
        } catch (Exception e) {
            Log.d("ItemScannerActivity", "showBatchUIValidationDialog: Exception:" + e.getMessage());
            playErrorBeep();
            batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
        }
    }

    /**
     * Serial counterpart of showBatchUIValidationDialog; it applies through updateSerialItemData.
     */
    private void showSerialUIValidationDialog(JSONObject serialResponse,float pendingtoScanQty) {
        try {
            boolean isOverrideStock=false;
            ItemDetails itemDetails=getBatchSerialItem(currentItemResponse.getJSONObject("result").getString("itemNo"),serialResponse.getJSONObject("result").getString("batchSerialNo"),serialResponse.getJSONObject("result").getInt("batchSerialCode"));
            if(itemDetails !=null){
                if(itemDetails.isStockOverrideFlag()){
                    isOverrideStock=true;
                } else{
                    isOverrideStock=false;
                }
            }
            String negativeStockAlert = serialResponse.getJSONObject("result").getString("itemNegetiveStockCheck");
            if ((serialResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("W") || serialResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("S"))&& !isOverrideStock) {
                showSerialNegativeStockValidatingDialog(serialResponse, negativeStockAlert,pendingtoScanQty);
            } else if(serialResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("I") || isOverrideStock){
                SerialDetails serialDetails=new SerialDetails();
                serialDetails.setSerialNo(serialResponse.getJSONObject("result").getString("batchSerialNo"));
                serialDetails.setItemId(serialResponse.getJSONObject("result").getString("itemId"));
                serialDetails.setSerialId(serialResponse.getJSONObject("result").getInt("batchSerialCode"));
                serialDetails.setItemResponseDetail(currentItemResponse.toString());
                updateSerialItemData(currentItemResponse,serialDetails,isOverrideStock);
                serialDetailsViewModel.deleteAll();
                pwSerial.dismiss();
            }
        } catch (Exception e) { }
    }
    /**
     * The server's error text is compared for exact equality with string resources, so a
     * differently worded message falls through to the plain API error alert.
     */
    private void showUIValidationDialog(String itemUIError, String negativeStockCheck) {
        if (itemUIError.equals(getString(R.string.not_valid_error_description))) {
            showAlertDialog(getApplicationContext(), "Item Error!", "Structure Consideration" + NEW_LINE + itemUIError, getString(R.string.ok_label));
        } else if (itemUIError.equals(getString(R.string.not_assorted_error_description))) {
            showAssortmentValidatingDialog();
        } else if (itemUIError.equals(getString(R.string.capacity_exceeded_error_description))) {
            showCapacityViolationDialog();
        } else if (itemUIError.equals(getString(R.string.negative_stock_point_error_description))) {
            showNegativeStockValidatingDialog(negativeStockCheck);
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), itemUIError, getString(R.string.ok_label));
        }
    }

    /**
     * The same matching for popup scans, routed to the popup's own dialogs.
     */
    private void showBatchSerialItemUIValidationDialog(String itemUIError, String negativeStockAlert) {
        if (itemUIError.equals(getString(R.string.not_valid_error_description))) {
            showAlertDialog(getApplicationContext(), "Item Error!", "Structure Consideration" + NEW_LINE + itemUIError, getString(R.string.ok_label));
        } else if (itemUIError.equals(getString(R.string.not_assorted_error_description))) {
            showBatchSerialItemAssortmentValidatingDialog();
        } else if (itemUIError.equals(getString(R.string.capacity_exceeded_error_description))) {
            showbatchSerialItemCapacityViolationDialog();
        } else if (itemUIError.equals(getString(R.string.negative_stock_point_error_description))) {
            showBatchSerialItemNegativeStockValidatingDialog(negativeStockAlert);
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), itemUIError, getString(R.string.ok_label));
        }
    }

    /**
     * Edit-quantity replies have no assortment case. Capacity and negative stock go to the edit
     * dialogs, which repeat callcheckCapacityStockTask.
     */
    private void showUIEditQuantityValidationDialog(String itemUIError) {
        if (itemUIError.equals(getString(R.string.not_valid_error_description))) {
            showAlertDialog(getApplicationContext(), "Item Error!", "Structure Consideration" + NEW_LINE + itemUIError, getString(R.string.ok_label));
        } else if (itemUIError.equals(getString(R.string.capacity_exceeded_error_description))) {
            showEditQtyCapacityViolationDialog();
        } else if (itemUIError.equals(getString(R.string.negative_stock_point_error_description))) {
            showEditQtyNegativeStockValidatingDialog();
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), itemUIError, getString(R.string.ok_label));
        }
    }

    /**
     * A line already flagged for stock override repeats GetBinItem without asking. Otherwise a "W"
     * from the reply offers Accept, which raises apiStockOverrideFlag, flags the stored line if
     * there is one and repeats the request; any other value offers only Ok. Refusing clears the
     * field and drops a line whose quantity is 0 or less.
     */
    private void showNegativeStockValidatingDialog(final String negativeStockAlert){
        final ItemDetails itemDetails = getItem(itemCode);
        if (itemDetails != null && itemDetails.isStockOverrideFlag()){
            callGetBinItemTask();
        }
        else {
            // If there is no override then will show dialog .
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.negative_stock_check_string));
            alert.setCancelable(false);
            if (negativeStockAlert.equals("W")){
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteItemIfQtyZero();
                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        apiStockOverrideFlag = true;
                        if (getItem(itemCode) != null) {
                            itemDetails.setStockOverrideFlag(true);
                            itemDetailsViewModel.updateStockOverrideFlag(itemDetails);
                        }else {
                            apiStockOverrideFlag =  true;
                        }
                        callGetBinItemTask();
                        dialog.dismiss();
                    }
                });
            }
            else{
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteItemIfQtyZero();
                    }
                });
            }

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }

    }

    /**
     * Handles a negative-stock reply for a popup scan. For a popup row not yet flagged, "W" names
     * the item and batch and offers Accept, which raises apiStockOverrideFlag, flags the row in
     * the batch/serial item table and repeats the request; other values refuse. Without a popup
     * row the generic message is used.
     */
    private void showBatchSerialItemNegativeStockValidatingDialog(final String negativeStockAlert){
        final BatchSerialItemDetails itemDetails = getBatchSerialWiseScanItem(batchSeriaItemNo);
        if (itemDetails != null ){  // checking item in the scanned list or not
          if (!itemDetails.isStockOverrideFlag()){
              AlertDialog.Builder alert = new AlertDialog.Builder(this);
              alert.setCancelable(false);
              if (negativeStockAlert.equals("W")){
                  alert.setMessage("Stock  for selected item " + itemDetails.getItemNo()
                          + " and batch "
                          + itemDetails.getBatchSerialno()
                          + " combination is getting negative. Do you still want to proceed?");
                  alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          clearBatchSerialItemCodeETAndFocus();
                      }
                  });
                  alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          apiStockOverrideFlag = true;
                          if (getBatchSerialWiseScanItem(batchSeriaItemNo) != null) {
                              itemDetails.setStockOverrideFlag(true);
                              batchSerialItemDetailsViewModel.updateBatchSerialItemStockOverrideFlag(itemDetails);
                          }else {
                              apiStockOverrideFlag = true;
                          }
                          callGetBinbatchSerialItemTask(batchSeriaItemNo);
                          dialog.dismiss();
                      }
                  });
              }
              else{
                  alert.setMessage("Stock of this batch managed item is getting negative  for this Stock point." +
                          "Cannot proceed.");
                  alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          clearBatchSerialItemCodeETAndFocus();
                      }
                  });

              }
              AlertDialog alertDialog = alert.create();
              alertDialog.show();
              }

        }
        else if(itemDetails == null){ // if item is null
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.negative_stock_check_string));
            alert.setCancelable(false);
            if (negativeStockAlert.equals("W")){
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearBatchSerialItemCodeETAndFocus();
                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        apiStockOverrideFlag = true;
                        if (getBatchSerialWiseScanItem(batchSeriaItemNo) != null) {
                            itemDetails.setStockOverrideFlag(true);
                            batchSerialItemDetailsViewModel.updateBatchSerialItemStockOverrideFlag(itemDetails);
                        }else {
                            apiStockOverrideFlag = true;
                        }
                        callGetBinbatchSerialItemTask(batchSeriaItemNo);
                        dialog.dismiss();
                    }
                });
            }
            else{
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearBatchSerialItemCodeETAndFocus();
                    }
                });
            }

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
        else {
            callGetBinbatchSerialItemTask(batchSeriaItemNo);
        }
    }

    //for managed item
    private void showEditQtyNegativeStockValidatingDialog( ){
        // Decides whether Accept is offered from the profile's isNegativeStock, not from the
        // reply: only "W" offers it. A line already flagged repeats the check at once, using its
        // own batchSerialCode.
        final ItemDetails itemDetails = getBatchSerialItem(itemCode,currentEditedItemBatchSerialNo,
                currentEditedItemBatchSerialId);
        if (itemDetails != null && itemDetails.isStockOverrideFlag()){
            callcheckCapacityStockTask(itemCode,currentEditedItemBatchSerialNo,itemDetails.getBatchSerialCode());
        }
        else {
            // If there is no override then will show dialog .
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.negative_stock_check_string));
            alert.setCancelable(false);
            if ("W".equals(allowOverrideStok)){
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteBatchSerialItemIfQtyZero();

                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        apiStockOverrideFlag = true;
                        if (getBatchSerialItem(itemCode,currentEditedItemBatchSerialNo,
                                currentEditedItemBatchSerialId) != null) {
                            itemDetails.setStockOverrideFlag(true);
                            itemDetailsViewModel.updateStockOverrideFlag(itemDetails);
                        }
                        else {
                            apiStockOverrideFlag =  true;
                        }
                        callcheckCapacityStockTask(itemCode,currentEditedItemBatchSerialNo,
                                currentEditedItemBatchSerialId);
                        dialog.dismiss();
                    }
                });
            }
            else{
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteBatchSerialItemIfQtyZero();
                    }
                });
            }

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }

    }


    // for managed item
    private void showBatchNegativeStockValidatingDialog(JSONObject batchResponse,
                                                   String negativeStockAlert,float pendingStockQty){
        // Builds the batch entry from the reply, then warns with the item and batch numbers. With
        // "W", Accept applies the batch with the override stored on its line, clears the batch
        // table and closes the batch popup; Reject closes only the dialog, leaving the popup open
        // for another choice. "S" offers only Ok.
        try {
            BatchDetails batchDetails = new BatchDetails();
            JSONObject batchSerialResponse = batchResponse.getJSONObject("result");
            String itemNo = batchSerialResponse.getString("itemId");
            String batchSerialNo = batchSerialResponse.getString("batchSerialNo");
            batchSerialResponse.getInt("stockQty");

            batchDetails.setBatchNo(batchSerialNo);
            batchDetails.setItemId(itemNo);
            batchDetails.setBatchId(batchSerialResponse.getInt("batchSerialCode"));
            batchDetails.setItemResponseDetail(currentItemResponse.toString());
            batchDetails.setExpDate(batchSerialResponse.getString("batchExpDate"));

            if (batchSerialResponse != null ){  // batch data
                String waringMsg = "Stock  for selected item " + itemNo + " and batch " + batchSerialNo
                        + " combination is getting negative. Do you still want to proceed?";
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(waringMsg);
                alert.setCancelable(false);
                if (negativeStockAlert.equals("W")){

                    alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            updateBatchItemData(currentItemResponse, batchDetails,true);
                             batchDetailsViewModel.deleteAll(); // batch delete
                            dialog.dismiss();
                            pw.dismiss();
                        }
                    });
                }
                else if(negativeStockAlert.equals("S")){

                    String stopMsg = "Stock of this batch managed item is getting negative for this Stock point." +
                            "Cannot proceed.";
                    alert.setMessage(stopMsg);
                    alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                }
                AlertDialog alertDialog = alert.create();
                alertDialog.show();

            }
            else {
                callGetBinItemTask();
            }
        } catch (Exception x){
            Log.d("ItemScannerActivity", "showBatchNegativeStockValidatingDialog: Exception:" + x.getMessage());
            playErrorBeep();
            batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + x.getMessage(), getString(R.string.ok_label));
        }

    }

    /**
     * Serial counterpart of showBatchNegativeStockValidatingDialog; with "W", Accept applies the
     * serial with the override stored on its line.
     */
    private void showSerialNegativeStockValidatingDialog(JSONObject serialResponse,
                                                        String negativeStockAlert,float pendingStockQty){
        try {
            SerialDetails serialDetails = new SerialDetails();
            JSONObject batchSerialResponse = serialResponse.getJSONObject("result");
            String itemNo = batchSerialResponse.getString("itemId");
            String batchSerialNo = batchSerialResponse.getString("batchSerialNo");
            batchSerialResponse.getInt("stockQty");

            serialDetails.setSerialNo(batchSerialNo);
            serialDetails.setItemId(itemNo);
            serialDetails.setSerialId(batchSerialResponse.getInt("batchSerialCode"));
            serialDetails.setItemResponseDetail(currentItemResponse.toString());

            if (batchSerialResponse != null ){  // batch data
                String waringMsg = "Stock  for selected item " + itemNo + "</b> and batch " + batchSerialNo
                        + "</b> combination is getting negative. Do you still want to proceed?";
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(waringMsg);
                alert.setCancelable(false);
                if (negativeStockAlert.equals("W")){
                    alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            updateSerialItemData(currentItemResponse, serialDetails,true);
                            batchDetailsViewModel.deleteAll(); // batch delete
                            dialog.dismiss();
                            pw.dismiss();
                        }
                    });
                }
                else if(negativeStockAlert.equals("S")){

                    String stopMsg = "Stock of this batch managed item is getting negative  for this Stock point." +
                            "Cannot proceed.";
                    alert.setMessage(stopMsg);
                    alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                }
                AlertDialog alertDialog = alert.create();
                alertDialog.show();

            }
            else {
                callGetBinItemTask();
            }
        } catch (Exception x){
        }

    }

    //For Item
    private void showAssortmentValidatingDialog(){
        // When the bin already carries an assortment override, the question is skipped and
        // GetBinItem repeated. With the right to keep unassorted items, Accept stores the override
        // on the bin before repeating; refusing clears the field and drops a line whose quantity
        // is 0 or less.
        if (!binDetails.isAssortmentOverride()){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.assortment_check_string));
        alert.setCancelable(false);
        if (allowOverrideAssortment){
            alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    clearItemCodeETAndFocus();
                    deleteItemIfQtyZero();

                }
            });
            alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    binDetails.setAssortmentOverride(true);
                    binDetailsViewModel.updateOverrideAssortmentFlag(binDetails);
                    dialog.dismiss();
                    callGetBinItemTask();
                }
            });
          }
        else{
            alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    clearItemCodeETAndFocus();
                    deleteItemIfQtyZero();
                }
            });
        }
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
       }
         else {
             callGetBinItemTask();
        }
    }

    // for Serial Item ( assortment check )
    private void showBatchSerialItemAssortmentValidatingDialog(){
        // Popup counterpart: the repeat request is for batchSeriaItemNo, and refusing only clears
        // the popup field.
        if (!binDetails.isAssortmentOverride()){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.assortment_check_string));
            alert.setCancelable(false);
            if (allowOverrideAssortment){
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearBatchSerialItemCodeETAndFocus();

                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        binDetails.setAssortmentOverride(true);
                        binDetailsViewModel.updateOverrideAssortmentFlag(binDetails);
                        dialog.dismiss();
                        callGetBinbatchSerialItemTask(batchSeriaItemNo);
                    }
                });
            }
            else{
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearBatchSerialItemCodeETAndFocus();
                    }
                });
            }
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
        else {
            callGetBinbatchSerialItemTask(batchSeriaItemNo);
        }
    }

    /**
     * Drops the line for itemCode when its quantity is 0 or less, such as a line inserted at 0 for
     * a quantity dialog. It also clears the pending quantity, so the next scan is treated as a
     * plain scan.
     */
    private void deleteItemIfQtyZero(){
        ItemDetails itemDetails = getItem(itemCode);
        if(itemDetails != null && itemDetails.getItemQty() <= 0){
            itemDetailsViewModel.deleteItem(itemDetails);
        }
        currentItemUpdateQty = 0;
    }

    //for managed item
    private void deleteBatchSerialItemIfQtyZero(){
        // Batch/serial counterpart, working on the line recorded by the three-argument
        // showEditQtyDialog.
        ItemDetails itemDetails = getBatchSerialItem(itemCode, currentEditedItemBatchSerialNo,
                currentEditedItemBatchSerialId);
        if(itemDetails != null && itemDetails.getItemQty() <= 0){
            itemDetailsViewModel.deleteItem(itemDetails);
        }
        currentItemUpdateQty = 0;
    }


    /**
     * Finds the first stored line whose item number or barcode equals the code, ignoring case.
     * With batch-managed items several lines share one item number, and the first in list order is
     * returned, whatever its batch.
     */
    private ItemDetails getItem(String itemCode){
        ItemDetails result = null;
        if (allItems != null && !allItems.isEmpty()){
            for(ItemDetails item : allItems){
                if (item.getItemNo() != null && item.getItemNo().equalsIgnoreCase(itemCode)){
                    result = item;
                    break;
                }
                else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)){
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Like getItem, but limited to lines whose mode is not "I" and whose batch/serial number also
     * matches; the scan listeners use it to refuse a second scan of the same serial.
     */
    private ItemDetails getItem(String itemCode, String batchSerialNo){
        ItemDetails result = null;
        if (allItems != null && !allItems.isEmpty()){
            for(ItemDetails item : allItems){
                if (!item.getItemManagementMode().equalsIgnoreCase("I")){
                    if (item.getItemNo() != null && item.getItemNo().equalsIgnoreCase(itemCode)
                            && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)){
                        result = item;
                        break;
                    }
                    else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)
                            && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)){
                        result = item;
                        break;
                    }
                }
                else {
                    // item-managed entries are skipped
                    continue;
                }

            }
        }
        return result;
    }

    // for Serial Items
    private BatchSerialItemDetails getBatchSerialWiseScanItem(String itemCode){
        // Finds the first popup row whose item number or barcode matches the code, ignoring case;
        // returns null when the popup list is null, empty or has no match.
        BatchSerialItemDetails result = null;
        if (allBatchSerialItemDetails != null && !allBatchSerialItemDetails.isEmpty()){
            for(BatchSerialItemDetails item : allBatchSerialItemDetails){
                if (item.getItemNo() != null && item.getItemNo().equalsIgnoreCase(itemCode)){
                    result = item;
                    break;
                }
                else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)){
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    // for Serial Items
    private ItemDetails getBatchSerialItem(String itemCode, String batchSerialNo, int batchId){
        // A line matches only when the item number or barcode, the batch/serial number (ignoring
        // case) and the batch id all agree, so the same batch number under a different id is a
        // separate line.
        ItemDetails result = null;
        if (allItems != null && !allItems.isEmpty()){
            for(ItemDetails item : allItems){
                if (item.getItemNo() != null && item.getItemNo().equalsIgnoreCase(itemCode)
                        && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)
                        && (item.getBatchSerialCode()== batchId)){
                    result = item;
                    break;
                }
                else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)
                        && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)
                        && (item.getBatchSerialCode() == batchId)){
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Moves one popup row into the stored lines; Populate calls it for rows above 0. An existing
     * line gets the popup quantity added, rounded to three decimals (2.5 plus 1.25 gives "3.750",
     * stored as 3.75). Otherwise a new line is inserted with the popup quantity and batch data,
     * flagged for stock override when apiStockOverrideFlag is raised.
     */
    private void updateBatchSerialitem(BatchSerialItemDetails newBatchSerialItem) {

        ItemDetails batchSerialitemDetails = new ItemDetails();
        batchSerialitemDetails = getBatchSerialItem(newBatchSerialItem.getItemNo(),newBatchSerialItem.getBatchSerialno(),newBatchSerialItem.getBatchId());
        if (batchSerialitemDetails!=null) {
            batchSerialitemDetails.setItemQty(Float.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format((batchSerialitemDetails.getItemQty() + newBatchSerialItem.getItemQty()))));
            itemDetailsViewModel.updateQty(batchSerialitemDetails);
            if(currentItemUpdateQty==0) {
                // Once the update has been stored, ask for the quantity when the scan unit is fractional
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getItem(itemCode) != null) {
                            ItemDetails scannedItem = getItem(itemCode);
                            if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                                showEditQtyDialog(itemCode);
                        }

                    }
                }, 100);
            }
            // Cleared after the update so a pending dialog quantity is not reused by the next
            // scan.
            currentItemUpdateQty = 0;
        } else {
            batchSerialitemDetails = new ItemDetails();
            batchSerialitemDetails.setItemNo(newBatchSerialItem.getItemNo());
            batchSerialitemDetails.setBarCode(newBatchSerialItem.getBarCode());
            batchSerialitemDetails.setItemName(newBatchSerialItem.getItemName());
            batchSerialitemDetails.setItemDesc(newBatchSerialItem.getItemName());
            batchSerialitemDetails.setItemManagementMode(newBatchSerialItem.getItemManagementMode());
            batchSerialitemDetails.setScanUnit(Float.valueOf(newBatchSerialItem.getScanUnit()));
            batchSerialitemDetails.setBatchSerialNo(newBatchSerialItem.getBatchSerialno());
            batchSerialitemDetails.setBatchSerialCode(newBatchSerialItem.getBatchId());
            batchSerialitemDetails.setBatchSerialExpDate(newBatchSerialItem.getBatchSerialValidupto());
            batchSerialitemDetails.setQtyPopUp(false);
            batchSerialitemDetails.setItemQty(newBatchSerialItem.getItemQty());
            if(apiStockOverrideFlag)
                batchSerialitemDetails.setStockOverrideFlag(true);

            itemDetailsViewModel.insert(batchSerialitemDetails);
            // Once the insert has been stored, ask for the quantity when the scan unit is fractional
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getItem(itemCode) != null) {
                        ItemDetails scannedItem = getItem(itemCode);
                        if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                            showEditQtyDialog(itemCode);
                    }
                }
            }, 500);
        }
    }

    /**
     * Stores a mode "I" item once GetBinItem accepts it. An existing line grows by the pending
     * quantity, or by one scan unit when none is pending and checkIfFloat is false for the scan
     * unit: scan unit 1 with 4 stored gives 5, and a pending 3 gives 7. When checkIfFloat is true,
     * a plain scan adds nothing and the quantity dialog opens instead.
     */
    private void updateItemInfo(JSONObject updateItemInforesult) {
        String context = "";

        try {

            ItemDetails existingitem = new ItemDetails();
            existingitem = getItem(updateItemInforesult.getJSONObject("result").getString("itemNo"));
            if (existingitem!=null) {

                String qty = "0";
                if (checkIfFloat(String.valueOf(existingitem.getScanUnit()))) {
                    DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    qty = df.format((existingitem.getItemQty() + (currentItemUpdateQty == 0 ? 0 : currentItemUpdateQty)));
                } else {
                    DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    qty = df.format((existingitem.getItemQty() + (currentItemUpdateQty == 0 ? existingitem.getScanUnit() : currentItemUpdateQty)));
                }
                existingitem.setItemQty(Float.valueOf(qty));

                itemDetailsViewModel.updateQty(existingitem);
                // The dialog is offered only for a plain scan; a quantity that came from the
                // dialog itself does not reopen it.
                if(currentItemUpdateQty==0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getItem(itemCode) != null) {
                                ItemDetails scannedItem = getItem(itemCode);
                                if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                                    showEditQtyDialog(itemCode);
                            }

                        }
                    }, 100);
                }
                // Cleared after use, so the next scan adds a scan unit again.
                currentItemUpdateQty = 0;
            } else {

                // A new line starts at one scan unit, or at 0 when checkIfFloat is true for the
                // scan unit so that the quantity dialog can set it. orderType and orderNo are
                // copied only when the reply has them.
                existingitem = new ItemDetails();
                existingitem.setItemNo(updateItemInforesult.getJSONObject("result").getString("itemNo"));
                existingitem.setBarCode(updateItemInforesult.getJSONObject("result").getString("barCode"));
                existingitem.setItemName(updateItemInforesult.getJSONObject("result").getString("itemName"));
                existingitem.setItemDesc(updateItemInforesult.getJSONObject("result").getString("itemDesc"));
                existingitem.setItemManagementMode(updateItemInforesult.getJSONObject("result").getString("itemManagementMode"));
                if(updateItemInforesult.getJSONObject("result").has("orderType"))
                    existingitem.setOrderType(updateItemInforesult.getJSONObject("result").getString("orderType"));
                if(updateItemInforesult.getJSONObject("result").has("orderNo"))
                    existingitem.setOrderNo(updateItemInforesult.getJSONObject("result").getString("orderNo"));
                existingitem.setScanUnit(Float.valueOf(updateItemInforesult.getJSONObject("result").getString("scanUnit")));
                existingitem.setQtyPopUp(updateItemInforesult.getJSONObject("result").getBoolean("qtyPopUp"));
                if (checkIfFloat(updateItemInforesult.getJSONObject("result").getString("scanUnit"))) {
                    existingitem.setItemQty(0f);
                } else {
                    existingitem.setItemQty(Float.valueOf(updateItemInforesult.getJSONObject("result").getString("scanUnit")));
                }
                if(apiStockOverrideFlag)
                    existingitem.setStockOverrideFlag(true);
                itemDetailsViewModel.insert(existingitem);
                // The insert waits longer than the update above before the dialog check reads
                // allItems.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getItem(itemCode) != null) {
                            ItemDetails scannedItem = getItem(itemCode);
                            if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                                showEditQtyDialog(itemCode);
                        }
                    }
                }, 500);
            }
        } catch (JSONException e) {
            Log.d("ItemScannerActivity", "updateItemInfo: JSONException:" + e.getMessage());
            context = "Unknown server response\n" + e.getMessage();
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), context, getString(R.string.ok_label));
        }

    }

    /**
     * Applies an accepted popup scan. If the item is a popup row, only that row grows: mode "B"
     * adds the pending quantity or one scan unit, any other mode adds one scan unit, and the row
     * reaches the stored lines when Populate is pressed. Otherwise the stored line for the header
     * batch number and ad hoc id grows, or a new line is inserted, and the popup closes.
     */
    private void updateBatchSerialItemInfo(JSONObject updatebatchSerialItemInforesult) {
        String context = "";

        try {

            BatchSerialItemDetails batchSerialItemDetails = new BatchSerialItemDetails();

            batchSerialItemDetails =getBatchSerialWiseScanItem(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemNo"));

            if(batchSerialItemDetails!=null){
                String qty = "0";
                if(batchSerialItemDetails.getItemManagementMode().equals("B")) {
                    DecimalFormat df =new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    // For example, a row at 2 with scan unit 1 becomes 3, or 7 with a pending 5.
                    qty = df.format((batchSerialItemDetails.getItemQty() + (currentItemUpdateQty==0 ? batchSerialItemDetails.getScanUnit() : currentItemUpdateQty)));
                }
                else {

                    DecimalFormat df =new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    qty = df.format((batchSerialItemDetails.getItemQty() + batchSerialItemDetails.getScanUnit()));
                }
                batchSerialItemDetails.setItemQty(Float.valueOf(qty));
                batchSerialItemDetailsViewModel.updateBatchSerialItemQty(batchSerialItemDetails);
                batchSerialItemScanET.setText("");
                batchSerialItemScanET.requestFocus();
                playSuccessBeep();
                currentItemUpdateQty =0;
            } else {
                    ItemDetails existingitem = new ItemDetails();
                    // The batch number shown in the popup header and the ad hoc batch id locate
                    // the stored line.
                    existingitem = getBatchSerialItem(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemNo"),batchSerialHeaderNo.getText().toString(),adhocBatchSerialItemlist.getBatchId());

                    if (existingitem!=null) {

                        String qty = "0";
                        if (existingitem.getItemManagementMode().equals("B")) {
                            DecimalFormat df =new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                            qty = df.format(( existingitem.getItemQty() + (currentItemUpdateQty==0 ? existingitem.getScanUnit() : currentItemUpdateQty)));
                        } else if (existingitem.getItemManagementMode().equals("S")) {
                            DecimalFormat df =new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                            qty = df.format(( existingitem.getItemQty() + existingitem.getScanUnit()));
                        }

                        existingitem.setItemQty(Float.valueOf(qty));

                        itemDetailsViewModel.updateBatchSerialQty(existingitem);

                        playSuccessBeep();
                    } else {
                        existingitem = new ItemDetails();
                        existingitem.setItemNo(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemNo"));
                        existingitem.setBarCode(updatebatchSerialItemInforesult.getJSONObject("result").getString("barCode"));
                        existingitem.setItemName(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemName"));
                        existingitem.setItemDesc(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemDesc"));
                        existingitem.setItemManagementMode(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemManagementMode"));
                        existingitem.setScanUnit((Float.valueOf(updatebatchSerialItemInforesult.getJSONObject("result").getString("scanUnit"))));


                        existingitem.setQtyPopUp(updatebatchSerialItemInforesult.getJSONObject("result").getBoolean("qtyPopUp"));

                        if (existingitem.getItemManagementMode().equals("B")) {

                            existingitem.setItemQty(Float.valueOf(updatebatchSerialItemInforesult.getJSONObject("result").getString("scanUnit")));

                        } else if (existingitem.getItemManagementMode().equals("S")) {
                            existingitem.setItemQty(Float.valueOf(updatebatchSerialItemInforesult.getJSONObject("result").getString("scanUnit")));
                        }

                        // The batch number comes from the ad hoc holder, while the id and expiry
                        // come from the reply.
                        existingitem.setBatchSerialNo(adhocBatchSerialItemlist.getBatchSerialno());
                        existingitem.setBatchSerialCode(updatebatchSerialItemInforesult.getJSONObject("result").getInt("batchSerialCode"));
                        existingitem.setBatchSerialExpDate(updatebatchSerialItemInforesult.getJSONObject("result").getString("batchExpDate"));

                        if(apiStockOverrideFlag)
                            existingitem.setStockOverrideFlag(true);
                        itemDetailsViewModel.insert(existingitem);
                    }
                    playSuccessBeep();
                    batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
                    if(pwBatchSerialItem!=null)
                        pwBatchSerialItem.dismiss();
            }
        } catch (JSONException e) {
            Log.d("ItemScannerActivity", "updateItemInfo: JSONException:" + e.getMessage());
            context = "Unknown server response\n" + e.getMessage();
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), context, getString(R.string.ok_label));
        }

    }

    /**
     * For batch- and serial-managed items nothing is stored yet. The reply is kept in
     * currentItemResponse, and a second request fetches either the scanned batch/serial alone (for
     * a combined scan) or every batch/serial with stock; those results fill the popups. Other
     * modes are stored as in updateItemInfo.
     */
    private void proceedToUpdateItemAndBatchSerialInfo(JSONObject itemInforesult) {
        String context = "";

        try {

            ItemDetails existingitem = new ItemDetails();
            // Batch ("B") and serial ("S") managed items first need their batch/serial list
            if(itemInforesult.getJSONObject("result").getString("itemManagementMode").equalsIgnoreCase("B")
                ||itemInforesult.getJSONObject("result").getString("itemManagementMode").equalsIgnoreCase("S") ){

                currentItemResponse = itemInforesult;
            if(isItemWithBatchSerialScan) {
                callGetAdhocItembatchSerialTask(itemInforesult.getJSONObject("result").getString("itemNo"),batchSerialNo,false);
                isItemWithBatchSerialScan =false;
            }
            else {
                callGetItembatchSerialTask(itemInforesult.getJSONObject("result").getString("itemNo"));
            }

                isItemWithBatchSerialScan =false;
                return;
            }
            // processResponseHook sends only modes other than "I" here, so this part handles modes
            // other than "I", "B" and "S".
            existingitem = getItem(itemInforesult.getJSONObject("result").getString("itemNo"));
            if (existingitem!=null) {

                String qty = "0";
                if (checkIfFloat(String.valueOf(existingitem.getScanUnit()))) {
                    DecimalFormat df =new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    qty = df.format((existingitem.getItemQty() + (currentItemUpdateQty == 0 ? 0 : currentItemUpdateQty)));
                } else {
                    DecimalFormat df =new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    qty = df.format((existingitem.getItemQty() + (currentItemUpdateQty == 0 ? existingitem.getScanUnit() : currentItemUpdateQty)));
                }
                existingitem.setItemQty(Float.valueOf(qty));

                itemDetailsViewModel.updateQty(existingitem);
                if(currentItemUpdateQty==0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getItem(itemCode) != null) {
                                ItemDetails scannedItem = getItem(itemCode);
                                if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                                    showEditQtyDialog(itemCode);
                            }
                        }
                    }, 100);
                }
                currentItemUpdateQty = 0;
            } else {

                existingitem = new ItemDetails();
                existingitem.setItemNo(itemInforesult.getJSONObject("result").getString("itemNo"));
                existingitem.setBarCode(itemInforesult.getJSONObject("result").getString("barCode"));
                existingitem.setItemName(itemInforesult.getJSONObject("result").getString("itemName"));
                existingitem.setItemDesc(itemInforesult.getJSONObject("result").getString("itemDesc"));
                existingitem.setItemManagementMode(itemInforesult.getJSONObject("result").getString("itemManagementMode"));
                if(itemInforesult.getJSONObject("result").has("orderType"))
                    existingitem.setOrderType(itemInforesult.getJSONObject("result").getString("orderType"));
                if(itemInforesult.getJSONObject("result").has("orderNo"))
                    existingitem.setOrderNo(itemInforesult.getJSONObject("result").getString("orderNo"));
                existingitem.setScanUnit(Float.valueOf(itemInforesult.getJSONObject("result").getString("scanUnit")));
                existingitem.setQtyPopUp(itemInforesult.getJSONObject("result").getBoolean("qtyPopUp"));
                if (checkIfFloat(itemInforesult.getJSONObject("result").getString("scanUnit"))) {
                    existingitem.setItemQty(0f);
                } else {
                    existingitem.setItemQty(Float.valueOf(itemInforesult.getJSONObject("result").getString("scanUnit")));
                }

                if(apiStockOverrideFlag)
                    existingitem.setStockOverrideFlag(true);
                itemDetailsViewModel.insert(existingitem);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getItem(itemCode) != null) {
                            ItemDetails scannedItem = getItem(itemCode);
                            if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                                showEditQtyDialog(itemCode);
                        }
                    }
                }, 500);
            }

        } catch (JSONException e) {
            Log.d("ItemScannerActivity", "updateItemInfo: JSONException:" + e.getMessage());
            context = "Unknown server response\n" + e.getMessage();
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), context, getString(R.string.ok_label));
        }

    }

    /**
     * Stores a chosen batch. An existing line for the item, batch number and id grows by one scan
     * unit, rounded to three decimals (3 stored with scan unit 1 gives 4); otherwise a new line
     * starts at one scan unit. stockOverride flags the line, and apiStockOverrideFlag is lowered
     * in both cases.
     */
    private void updateBatchItemData(JSONObject response, BatchDetails serialDetails, boolean stockOverride) {
        ItemDetails updateResult = new ItemDetails();
        isItemWithBatchSerialScan = false;
        try {
            updateResult = getBatchSerialItem(response.getJSONObject("result").getString("itemNo"), serialDetails.getBatchNo(), serialDetails.getBatchId());

            if (updateResult != null) {
                float qty = Float.parseFloat(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(updateResult.getItemQty() + updateResult.getScanUnit()));

                if(stockOverride) {
                    // The flag is written through its own view-model call before the quantity
                    // update.
                    updateResult.setStockOverrideFlag(true);itemDetailsViewModel.updateStockOverrideFlag(updateResult);
                }
                apiStockOverrideFlag = false;
                updateResult.setItemQty(qty);
                itemDetailsViewModel.updateBatchSerialQty(updateResult);
            } else {
                ItemDetails itemDetails = new ItemDetails();
                itemDetails.setItemNo(response.getJSONObject("result").getString("itemNo"));
                itemDetails.setBarCode(response.getJSONObject("result").getString("barCode"));
                itemDetails.setItemName(response.getJSONObject("result").getString("itemName"));
                itemDetails.setItemDesc(response.getJSONObject("result").getString("itemDesc"));
                itemDetails.setItemManagementMode(response.getJSONObject("result").getString("itemManagementMode"));
                if (response.getJSONObject("result").has("orderType")) {
                    itemDetails.setOrderType(response.getJSONObject("result").getString("orderType"));
                }
                if (response.getJSONObject("result").has("orderNo")) {
                    itemDetails.setOrderNo(response.getJSONObject("result").getString("orderNo"));
                }
                itemDetails.setScanUnit(Float.valueOf(response.getJSONObject("result").getString("scanUnit")));
                itemDetails.setQtyPopUp(response.getJSONObject("result").getBoolean("qtyPopUp"));
                itemDetails.setItemQty(Float.valueOf(response.getJSONObject("result").getString("scanUnit")));
                itemDetails.setBatchSerialNo(serialDetails.getBatchNo());
                itemDetails.setBatchSerialCode(serialDetails.getBatchId());
                // An empty or missing expiry is stored as an empty string.
                itemDetails.setBatchSerialExpDate((serialDetails.getExpDate() != null && !serialDetails.getExpDate().isEmpty()) ? serialDetails.getExpDate() : "");
                if(stockOverride) {
                    itemDetails.setStockOverrideFlag(true);
                }
                itemDetailsViewModel.insert(itemDetails);
                apiStockOverrideFlag = false;
            }
        } catch (JSONException e) {
            Log.d("ItemScannerActivity", "updateItemInfo: JSONException:" + e.getMessage());
            showAlertDialog(getApplicationContext(),
                    getString(R.string.alert_title),
                    "Unknown server response\n" + e.getMessage(),
                    getString(R.string.ok_label)
            );
        }
    }

    /**
     * Serial counterpart of updateBatchItemData: an existing line grows by one scan unit and a new
     * line starts at one scan unit. Unlike the batch path, stockOverride is written only when a
     * new line is created.
     */
    private void updateSerialItemData(JSONObject response, SerialDetails serialDetails, boolean stockOverride) {
        ItemDetails updateResult = new ItemDetails();
        isItemWithBatchSerialScan = false;
        try {
            updateResult = getBatchSerialItem(response.getJSONObject("result").getString("itemNo"), serialDetails.getSerialNo(), serialDetails.getSerialId());

            if (updateResult != null) {
                float qty=0.00f;
                if(CoreActivity.checkIfFloat(String.valueOf(updateResult.getScanUnit())))
                {
                    qty = Float.parseFloat(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(updateResult.getItemQty() + updateResult.getScanUnit()));

                }else{
                    qty = Float.parseFloat(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(updateResult.getItemQty() + updateResult.getScanUnit()));

                }
                apiStockOverrideFlag = false;
                updateResult.setItemQty(qty);
                itemDetailsViewModel.updateBatchSerialQty(updateResult);
            } else {
                ItemDetails itemDetails = new ItemDetails();
                itemDetails.setItemNo(response.getJSONObject("result").getString("itemNo"));
                itemDetails.setBarCode(response.getJSONObject("result").getString("barCode"));
                itemDetails.setItemName(response.getJSONObject("result").getString("itemName"));
                itemDetails.setItemDesc(response.getJSONObject("result").getString("itemDesc"));
                itemDetails.setItemManagementMode(response.getJSONObject("result").getString("itemManagementMode"));
                if (response.getJSONObject("result").has("orderType")) {
                    itemDetails.setOrderType(response.getJSONObject("result").getString("orderType"));
                }
                if (response.getJSONObject("result").has("orderNo")) {
                    itemDetails.setOrderNo(response.getJSONObject("result").getString("orderNo"));
                }
                itemDetails.setScanUnit(Float.valueOf(response.getJSONObject("result").getString("scanUnit")));
                itemDetails.setQtyPopUp(response.getJSONObject("result").getBoolean("qtyPopUp"));
                itemDetails.setItemQty(Float.valueOf(response.getJSONObject("result").getString("scanUnit")));
                itemDetails.setBatchSerialNo(serialDetails.getSerialNo());
                itemDetails.setBatchSerialCode(serialDetails.getSerialId());
                if(stockOverride) {
                    itemDetails.setStockOverrideFlag(true);
                }
                apiStockOverrideFlag = false;
                itemDetailsViewModel.insert(itemDetails);
            }
        } catch (JSONException e) {
            Log.d("ItemScannerActivity", "updateItemInfo: JSONException:" + e.getMessage());
            showAlertDialog(getApplicationContext(),
                    getString(R.string.alert_title),
                    "Unknown server response\n" + e.getMessage(),
                    getString(R.string.ok_label)
            );
        }
    }

    /**
     * Method to show edit qty dialog according to item qty.
     * If the scan unit is decimal an EditText is shown.
     * If the scan unit is int a NumberPicker is shown.
     * This method handles edit qty scenarios.
     *
     * @param itemNo item number of the scanned item
     */
    public void showEditQtyDialog(final String itemNo) {
        // The line is found by item number or barcode through getItem, so for an item with several
        // lines the first one is edited.
        final ItemDetails itemDetailsAD = getItem(itemNo);
        String itemQty = "";
        String[] displayedVals = null;

        // Edit Quantity Dialog
        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        qtyEditDialog.setTitle((editClicked ? "Update" : "Add") + " Item Qty.");

        LayoutInflater layoutInflater = getLayoutInflater();
        View addItemqtyDialog = null;
        // The layout follows checkIfFloat on the scan unit: false gives the NumberPicker layout,
        // true the text-entry layout, and only the matching control is looked up.
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            addItemqtyDialog = layoutInflater.inflate(R.layout.edit_dialog_layout, null);
        } else {
            addItemqtyDialog = layoutInflater.inflate(R.layout.edit_qty_decimal_dialog, null);
        }

        qtyEditDialog.setView(addItemqtyDialog);

        final TextView itemNo_TV, itemName_TV, prevItemQty_TV;
        final NumberPicker itemQtyNP;
        final TextInputEditText itemQty_TIET;

        itemNo_TV = addItemqtyDialog.findViewById(R.id.edl_item_no_tv);
        itemName_TV = addItemqtyDialog.findViewById(R.id.edl_item_name_tv);
        prevItemQty_TV = addItemqtyDialog.findViewById(R.id.edl_previous_qty_tv);

        itemQtyNP = checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? null : addItemqtyDialog.findViewById(R.id.edl_item_qty_np);
        itemQty_TIET = checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? addItemqtyDialog.findViewById(R.id.eqdd_item_qty_tiet) : null;

        itemNo_TV.setText(itemDetailsAD.getItemNo());
        if (!itemDetailsAD.getItemName().isEmpty()) {
            itemName_TV.setText(itemDetailsAD.getItemName());
        } else {
            itemName_TV.setText(getString(R.string.no_name_label));
        }


        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            // In text-entry mode the previous quantity is shown. Update pre-fills the field with
            // it for overwriting, while Add pre-fills 0.00 for an amount to add.
            prevItemQty_TV.setText(String.valueOf(itemDetailsAD.getItemQty()));
            if (editClicked) {
                itemQty_TIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                itemQty_TIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {
                itemQty_TIET.setText("0.00");
                itemQty_TIET.setSelection("0.00".length());
            }
        } else {
            Integer maxQty;
            // The picker's top value is the bin capacity, rounded, or 1000 when there is no
            // capacity or it is 0 or less; the steps come from getArrayWithSteps with the scan
            // unit as step.
            if (binDetails.getBinCapacity() != null) {
                maxQty = Math.round(Float.valueOf(binDetails.getBinCapacity()));
            } else {
                maxQty = null;
            }
            if (maxQty == null || maxQty <= 0) {
                maxQty = 1000;
            }

            displayedVals = getArrayWithSteps(0, maxQty, (int) itemDetailsAD.getScanUnit());
            itemQtyNP.setMinValue(0);
            itemQtyNP.setMaxValue(displayedVals.length - 1);
            itemQtyNP.setDisplayedValues(displayedVals);
            // The stored quantity is matched against the displayed values as text without a
            // trailing ".0", so 4.0 is looked up as "4".
            itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");

            int index = Arrays.asList(displayedVals).indexOf(itemQty);
            itemQtyNP.setValue(index);
        }

        qtyEditDialog.setCancelable(false);

        final String[] finalDisplayedVals = displayedVals;
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel drops a line still at 0 or less, such as one inserted at 0 to wait for
                // this dialog.
                if (itemDetailsAD.getItemQty() <= 0) {
                    itemDetailsViewModel.deleteItem(itemDetailsAD);
                }
                dialog.dismiss();
            }
        });
        qtyEditDialog.setPositiveButton(editClicked?"Update":"Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String itemQty = "";
                // The picker value is taken as the new total. In text mode, Update takes the typed
                // value as the new total and Add adds it to the previous quantity: previous 1.5
                // and typed 0.25 give "1.750".
                if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
                    itemQty = Arrays.asList(finalDisplayedVals).get(itemQtyNP.getValue());
                } else {
                    if (editClicked) {
                        itemQty = itemQty_TIET.getText().toString();
                    }else if (!itemQty_TIET.getText().toString().isEmpty()) {
                        itemQty = String.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Float.parseFloat(prevItemQty_TV.getText().toString()) + Float.parseFloat(itemQty_TIET.getText().toString())));
                    }
                }
                if (itemQty.isEmpty()) {
                    return;
                }
                // A total of 0 deletes the line. Otherwise the difference from the stored quantity
                // (0.25 in the example) is sent for checking by updateItemQty, and stored only if
                // the server accepts it.
                if (Float.valueOf(itemQty) != 0) {
                    float qty = Float.parseFloat(itemQty) - itemDetailsAD.getItemQty();
                    updateItemQty(itemDetailsAD, qty);
                } else {
                    itemDetailsViewModel.deleteItem(itemDetailsAD);
                }
            }
        });
        qtyEditDialog.create().show();

    }


    /**
     * Method to show edit qty dialog according to item qty.
     * If the scan unit is decimal an EditText is shown.
     * If the scan unit is int a NumberPicker is shown.
     * This method handles edit qty scenarios.
     *
     * @param itemNo item number of the scanned item
     */
    public void showBatchSerialItemEditQtyDialog(final String itemNo) {
        // Popup counterpart that edits a popup row not yet stored; Cancel leaves the row as it is.
        final BatchSerialItemDetails itemDetailsAD = getBatchSerialWiseScanItem(itemNo);
        String itemQty = "";
        String[] displayedVals = null;

        // Edit Quantity Dialog
        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        qtyEditDialog.setTitle((editClicked?"Update":"Add") + " Item Qty.");

        LayoutInflater layoutInflater = getLayoutInflater();
        View addItemqtyDialog = null;
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            addItemqtyDialog = layoutInflater.inflate(R.layout.edit_dialog_layout, null);
        } else {
            addItemqtyDialog = layoutInflater.inflate(R.layout.edit_qty_decimal_dialog, null);
        }

        qtyEditDialog.setView(addItemqtyDialog);

        final TextView itemNo_TV, itemName_TV, prevItemQty_TV;
        final NumberPicker itemQtyNP;
        final TextInputEditText itemQty_TIET;

        itemNo_TV = addItemqtyDialog.findViewById(R.id.edl_item_no_tv);
        itemName_TV = addItemqtyDialog.findViewById(R.id.edl_item_name_tv);
        prevItemQty_TV = addItemqtyDialog.findViewById(R.id.edl_previous_qty_tv);

        itemQtyNP = checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? null : addItemqtyDialog.findViewById(R.id.edl_item_qty_np);
        itemQty_TIET = checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? addItemqtyDialog.findViewById(R.id.eqdd_item_qty_tiet) : null;

        itemNo_TV.setText(itemDetailsAD.getItemNo());
        if (!itemDetailsAD.getItemName().isEmpty()) {
            itemName_TV.setText(itemDetailsAD.getItemName());
        } else {
            itemName_TV.setText(getString(R.string.no_name_label));
        }


        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            prevItemQty_TV.setText(String.valueOf(itemDetailsAD.getItemQty()));
            if (editClicked) {
                itemQty_TIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                itemQty_TIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {
                itemQty_TIET.setText("0.00");
                itemQty_TIET.setSelection("0.00".length());
            }
        } else {
            Integer maxQty;
            if (binDetails.getBinCapacity() != null) {
                maxQty = Math.round(Float.valueOf(binDetails.getBinCapacity()));
            } else {
                maxQty = null;
            }
            if (maxQty == null || maxQty <= 0) {
                maxQty = 1000;
            }

            displayedVals = getArrayWithSteps(0, maxQty, (int) itemDetailsAD.getScanUnit());
            itemQtyNP.setMinValue(0);
            itemQtyNP.setMaxValue(displayedVals.length - 1);
            itemQtyNP.setDisplayedValues(displayedVals);
            itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");

            int index = Arrays.asList(displayedVals).indexOf(itemQty);
            itemQtyNP.setValue(index);
        }
        qtyEditDialog.setCancelable(false);
        final String[] finalDisplayedVals = displayedVals;
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        qtyEditDialog.setPositiveButton(editClicked?"Update":"Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String itemQty = "";
                if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
                    itemQty = Arrays.asList(finalDisplayedVals).get(itemQtyNP.getValue());
                } else {
                    if (editClicked) {
                        itemQty = itemQty_TIET.getText().toString();
                    }else if (!itemQty_TIET.getText().toString().isEmpty()) {
                        itemQty = String.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Float.parseFloat(prevItemQty_TV.getText().toString()) + Float.parseFloat(itemQty_TIET.getText().toString())));
                    }
                }
                if (itemQty.isEmpty()) {
                    return;
                }
                // A total of 0 is ignored here rather than deleting anything; other totals send
                // the difference through updateItemQtyWrtBatchSerial.
                if (Float.valueOf(itemQty) != 0) {
                    float qty = Float.parseFloat(itemQty) - itemDetailsAD.getItemQty();
                    updateItemQtyWrtBatchSerial(itemDetailsAD, qty);
                }
            }
        });
        qtyEditDialog.create().show();

    }

    /**
     * Edits one batch/serial line. The flow runs through callcheckCapacityStockTask, and the
     * accepted reply is applied by updateBatchSerialItemQty.
     */
    public void showEditQtyDialog(String itemNo, String batchSerialNo, int batchSerialid) {

        // The edited line's keys are kept so that the capacity-stock reply and its repeat dialogs
        // can find the line again.
        currentEditedItemBatchSerialNo = batchSerialNo;
        currentEditedItemBatchSerialId = batchSerialid;

        final ItemDetails itemDetailsAD = getBatchSerialItem(itemNo, batchSerialNo, batchSerialid);

        String[] displayedValues = null;

        AlertDialog.Builder editQtyDialog = new AlertDialog.Builder(this);

        editQtyDialog.setTitle((editClicked == true ? "Update" : "Add") + " Item Qty.");
        LayoutInflater inflater = this.getLayoutInflater();

        View dialogView;
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
        } else {
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog, null);
        }

        editQtyDialog.setView(dialogView);

        TextView itemNoTV = (TextView) dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = (TextView) dialogView.findViewById(R.id.edl_item_name_tv);
        TextView prevQtyTV = (TextView) dialogView.findViewById(R.id.edl_previous_qty_tv);

        final NumberPicker itemQtyNP = !checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? (NumberPicker) dialogView.findViewById(R.id.edl_item_qty_np) : null;

        final TextInputEditText itemQtyTIET = checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? (TextInputEditText) dialogView.findViewById(R.id.eqdd_item_qty_tiet) : null;

        itemNoTV.setText(itemDetailsAD.getItemNo());

        if (!itemDetailsAD.getItemName().isEmpty())
            itemNameTV.setText(itemDetailsAD.getItemName());
        else
            itemNameTV.setText(getString(R.string.no_name_label));

        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {

            prevQtyTV.setText(String.valueOf(itemDetailsAD.getItemQty()));

            if (!editClicked) {

                itemQtyTIET.setText("0.00");

                itemQtyTIET.setSelection(String.valueOf("0.00").length());
            } else {

                itemQtyTIET.setText(String.valueOf(itemDetailsAD.getItemQty()));

                itemQtyTIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            }
        } else {
            Integer binCapacity = null;

            if (this.binDetails.getBinCapacity() != null) {
                binCapacity = Math.round(Float.valueOf(this.binDetails.getBinCapacity()));
            }

            if (binCapacity == null || binCapacity <= 0) {
                binCapacity = 1000;
            }
            final int minValue = 0, maxValue = binCapacity;

            displayedValues = getArrayWithSteps(minValue, maxValue, (int) itemDetailsAD.getScanUnit());
            itemQtyNP.setMinValue(minValue);
            //noinspection ConstantConditions
            itemQtyNP.setMaxValue(displayedValues.length - 1);
            itemQtyNP.setDisplayedValues(displayedValues);
            String itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");

            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);

            itemQtyNP.setValue(itemIndex);
        }

        editQtyDialog.setCancelable(false);

        final String[] finalDisplayedValues = displayedValues;
        editQtyDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        if (itemDetailsAD.getItemQty() <= 0) {
                            itemDetailsViewModel.deleteItem(itemDetailsAD);
                        }

                        dialog.dismiss();
                    }
                });

        String positiveBtnLabel = editClicked == true ? "Update" : "Add";

        editQtyDialog.setPositiveButton(positiveBtnLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String itemQty = "";

                        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {

                            itemQty = Arrays.asList(finalDisplayedValues).get(itemQtyNP.getValue());

                        } else {

                            if (editClicked) {
                                itemQty = itemQtyTIET.getText().toString();
                            } else if (!itemQtyTIET.getText().toString().isEmpty()) {

                                DecimalFormat decFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));

                                Float itemTotalQty = Float.parseFloat(prevQtyTV.getText().toString()) + Float.parseFloat(itemQtyTIET.getText().toString());

                                String total = decFormat.format(itemTotalQty);

                                itemQty = total;
                            }
                        }

                        if (itemQty.isEmpty()) {
                            return;
                        }
                        // The difference is set as the pending quantity directly and checked by
                        // callcheckCapacityStockTask, whose accepted reply adds it in
                        // updateBatchSerialItemQty. A total of 0 deletes the line.
                        if (Float.valueOf(itemQty) != 0) {
                            // difference between the new and the stored qty
                            float updateQty = Float.parseFloat(itemQty) - itemDetailsAD.getItemQty();
                            currentItemUpdateQty = updateQty;

                            callcheckCapacityStockTask(itemDetailsAD.getItemNo(), itemDetailsAD.getBatchSerialNo(), itemDetailsAD.getBatchSerialCode());
                        } else {
                            itemDetailsViewModel.deleteItem(itemDetailsAD);
                        }
                    }
                });

        AlertDialog a = editQtyDialog.create();
        a.show();
    }

    /**
     * Adds the pending difference to the edited line, or one scan unit when none is pending: 3
     * stored with a pending 2 give 5. A line that can no longer be found is left alone.
     */
    private void updateBatchSerialItemQty(JSONObject itemResponse, String batchSerialNo, int batchSerialid) {
        try {

            ItemDetails item = new ItemDetails();

            ItemDetails itemDetails = getBatchSerialItem(itemResponse.getString("itemNo"), batchSerialNo, batchSerialid);

            if (itemDetails != null) {

                DecimalFormat decFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                String total = decFormat.format(itemDetails.getItemQty() + (currentItemUpdateQty == 0 ? itemDetails.getScanUnit() : currentItemUpdateQty));
                itemDetails.setItemQty(Float.valueOf(total));

                itemDetailsViewModel.updateBatchSerialQty(itemDetails);
            }

        } catch (final Exception e) {
            Log.d("ItemScannerActivity", "setAllowFlags: JSONException:" + e.getMessage());

            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), ("Unknown server response\nError occured." + NEW_LINE + e.getMessage()), getString(R.string.ok_label));
        }
    }

    /**
     * Confirms, then deletes, the first line matching the item number or barcode; a code with no
     * line shows the generic error alert.
     */
    public void showDeleteDialog(String itemNo) {
        final ItemDetails itemDetailsAD = getItem(itemNo);

        if (itemDetailsAD != null) {
            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);

            deleteDialog.setTitle("Delete Item");
            deleteDialog.setMessage("Are you sure want to delete below item?" + NEW_LINE + "Item No. " + itemDetailsAD.getItemNo() + NEW_LINE + "Qty. " + itemDetailsAD.getItemQty());
            deleteDialog.setCancelable(false);

            deleteDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            deleteDialog.setPositiveButton("Delete",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showToast(getApplicationContext(), "Deleting item with item no. " + itemDetailsAD.getItemNo(), Toast.LENGTH_LONG);

                            itemDetailsViewModel.deleteItem(itemDetailsAD);
                        }
                    });

            AlertDialog deleteItemDialog = deleteDialog.create();
            deleteItemDialog.show();
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), getString(R.string.app_error_message_dialog), getString(R.string.ok_label));
        }
    }

    /**
     * Deletes one batch/serial line, found by item, batch number and id, through the view model's
     * batch/serial delete.
     */
    public void showBatchSerialDeleteDialog(String itemNo, String batchSerialno, int batchSerialId) {
        final ItemDetails itemDetailsAD = getBatchSerialItem(itemNo, batchSerialno, batchSerialId);

        if (itemDetailsAD != null) {
            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);

            deleteDialog.setTitle("Delete Item");
            deleteDialog.setMessage("Are you sure want to delete below item?" + NEW_LINE + "Item No. " + itemDetailsAD.getItemNo() + NEW_LINE + "Batch/Serial No. " + itemDetailsAD.getBatchSerialNo()
                    + NEW_LINE + "Qty. " + itemDetailsAD.getItemQty());
            deleteDialog.setCancelable(false);

            deleteDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            deleteDialog.setPositiveButton("Delete",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showToast(getApplicationContext(), "Deleting item with item no. " + itemDetailsAD.getItemNo() + " and batch/serial no. " + itemDetailsAD.getBatchSerialNo(), Toast.LENGTH_LONG);

                            itemDetailsViewModel.deleteBatchSerialItem(itemDetailsAD);
                        }
                    });

            AlertDialog deleteItemDialog = deleteDialog.create();
            deleteItemDialog.show();
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), getString(R.string.app_error_message_dialog), getString(R.string.ok_label));
        }
    }

    @Override
    public void onClick(View view) {

        // The save button is disabled while the confirmation is open. Cancel re-enables it through
        // processDialogNegativeResponse, and Confirm starts createPutAway.
        if (view == saveButton) {
            saveButton.setEnabled(false);
            saveDialog = showAlertDialog(getApplicationContext(), "Put Away Confirmation", "Are you sure you want to create put away for the scanned item(s).", getString(R.string.confirm_label), false, "Cancel");
        } else if (view == homeButton) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dashboard_redirection_message));
            alert.setCancelable(false);

            alert.setNegativeButton(getString(R.string.no_label),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            alert.setPositiveButton(getString(R.string.yes_label),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            proceedToDash();
                        }

                    });

            final AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }else if(view == populateButton){

            // Populate stores every popup row above 0 through updateBatchSerialitem, then empties
            // the popup table and adapter and closes the popup; rows left at 0 are discarded.
            for(BatchSerialItemDetails batchSerialItemDetails : allBatchSerialItemDetails){
                if(batchSerialItemDetails.getItemQty() > 0) {
                    updateBatchSerialitem(batchSerialItemDetails);
                }
            }
            batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
            batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();

            pwBatchSerialItem.dismiss();
        }
    }

    /**
     * A null or empty request body, which means there were no lines, re-enables the save button
     * instead of posting.
     */
    private void createPutAway() {
        String putAwayRequestJsonString = populatePutAwayRequest();

        if (putAwayRequestJsonString != null && !putAwayRequestJsonString.isEmpty()) {
            submitPutAway(putAwayRequestJsonString);
        } else {
            toggleSaveButton();
        }
    }

    /**
     * POSTs the JSON body to PutawayPublic/Create; the createPutAwayTask branch handles the reply.
     */
    private void submitPutAway(String putAwayRequestJsonString) {

        final String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/PutawayPublic/Create";

        Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + apiUrl);

        APICallerObject createPutAwayCallerObj = new APICallerObject(apiUrl,"POST");

        createPutAwayCallerObj.setHeaderTokenFlag(true);
        createPutAwayCallerObj.setHeaderToken(wmsUser.getAccessToken());
        createPutAwayCallerObj.setApiRequestObject(putAwayRequestJsonString);

        if(this.createPutAwayTask != null) {
            this.createPutAwayTask.cancel(true);
        }

        this.createPutAwayTask = new APICallerTask(getApplicationContext(),ItemScannerActivity.this);
        this.createPutAwayTask.execute(createPutAwayCallerObj);
    }

    /**
     * Adds one detail per line with a quantity above 0, all in the current bin, and sets totalQty
     * to their sum: lines of 4, 0 and 2.5 give two details and 6.5. Returns null when allItems is
     * null or empty; lines that are all 0 still give a request with no details.
     */
    private String populatePutAwayRequest() {

        String putAwayJsonString = null;

        if (allItems != null && allItems.size() > 0) {
            PutAwayRequest putAwayRequest = new PutAwayRequest();

            List<PutAwayDetails> putAwayDetailsList = new ArrayList<>();
            float tempItemQty = 0;
            for (ItemDetails itemDetailsEach : allItems) {
                if (itemDetailsEach.getItemQty() > 0) {
                    PutAwayDetails putAwayDetails = new PutAwayDetails();
                    putAwayDetails.setBinId(binDetails.getBinId());
                    putAwayDetails.setItemId(itemDetailsEach.getItemNo());
                    putAwayDetails.setQty(String.valueOf(itemDetailsEach.getItemQty()));
                    putAwayDetails.setBatchserialCode(itemDetailsEach.getBatchSerialCode());

                    putAwayDetailsList.add(putAwayDetails);
                    tempItemQty += itemDetailsEach.getItemQty();
                }
            }

            // The header values come from the cached site, document scheme and stock point, plus
            // guidStr.
            putAwayRequest.setGUID(guidStr);
            putAwayRequest.setAdmOUCode(siteCode.getAdmOUCode());
            putAwayRequest.setSiteCode(siteCode.getSiteCode());
            putAwayRequest.setDocSchemeId(docScheme.getDocId());
            putAwayRequest.setInvOutlocId(stockPoint.getLocCode());
            putAwayRequest.setTotalQty(tempItemQty);
            putAwayRequest.setOverrideCapacityCheck(allowOverrideCapacity);
            putAwayRequest.setPutAwayDetails(putAwayDetailsList);

            Gson gson = new Gson();
            putAwayJsonString = gson.toJson(putAwayRequest);
        }

        return putAwayJsonString;
    }

    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);

        // Builders are compared by reference with the kept fields; an alert that matches none of
        // them resets the save button and all three scan fields.
        if (alert == saveDialog) {
            createPutAway();
        } else if (alert == batchErrorDialog) {
            clearBatchItemCodeETAndFocus();
        } else if (alert == serialErrorDialog) {
            clearSerialItemCodeETAndFocus();
        } else if (alert == itemBatchSerialErrorDialog) {
            clearBatchSerialItemCodeETAndFocus();
        } else {
            toggleSaveButton();
            clearItemCodeETAndFocus();
            clearBatchItemCodeETAndFocus();
            clearSerialItemCodeETAndFocus();
        }
    }

    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);

        // Only the save confirmation needs work on Cancel: it re-enables the button that onClick
        // disabled.
        if (alert == saveDialog) {
            toggleSaveButton();
        }
    }

    /**
     * The save button is visible and enabled exactly when at least one line is stored, whatever
     * its quantity.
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
     * After a successful save the user goes to the dashboard or continues to PAMActivity; both
     * choices finish this screen.
     */
    private void showSaveSuccessDialog(String schemeDocNo) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.put_away_successfull) + NEW_LINE + schemeDocNo);
        alert.setCancelable(false);

        alert.setNegativeButton("Dashboard",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        proceedToDash();
                    }
                });

        alert.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        proceedToPAM();
                    }
                });

        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // With stored lines, Back asks to clear them and stays on the screen; with none, it asks
        // to discard the bin and leave. allItems must already have been delivered by the observer.
        if (allItems.size() > 0) {
            showClearItemConfirmationDialog();
        } else {
            showClearBinConfirmationDialog();
        }
    }

    /**
     * Confirm empties the item table, after which the observer refreshes the list and the totals.
     */
    private void showClearItemConfirmationDialog() {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);

        deleteDialog.setTitle("Delete Item(s) Confirmation");
        deleteDialog.setMessage(getString(R.string.delete_item_message));
        deleteDialog.setCancelable(false);

        deleteDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        deleteDialog.setPositiveButton(getString(R.string.confirm_label),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        itemDetailsViewModel.deleteAll();
                        dialog.dismiss();
                    }
                });

        AlertDialog deleteItemDialog = deleteDialog.create();
        deleteItemDialog.show();
    }

    /**
     * Confirm deletes the stored bin and returns to PAMActivity.
     */
    private void showClearBinConfirmationDialog() {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);

        deleteDialog.setTitle(getString(R.string.discard_bin_title));
        deleteDialog.setMessage(getString(R.string.discard_bin_message));
        deleteDialog.setCancelable(false);

        deleteDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        deleteDialog.setPositiveButton(getString(R.string.confirm_label),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        binDetailsViewModel.deleteAll();
                        dialog.dismiss();
                        proceedToPAM();
                    }
                });

        AlertDialog deleteItemDialog = deleteDialog.create();
        deleteItemDialog.show();
    }

    /**
     * Both navigation helpers finish this activity, so Back does not return to it.
     */
    private void proceedToPAM() {
        Intent intent = new Intent(this, PAMActivity.class);
        startActivity(intent);
        finish();
    }

    private void proceedToDash() {
        Intent intent = new Intent(this, DashActivity.class);
        startActivity(intent);
        finish();
    }

}
