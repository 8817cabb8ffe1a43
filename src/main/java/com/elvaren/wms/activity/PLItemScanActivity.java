/*
 * Lets a user confirm picked quantities for the items of one pick-list bin by scanning. When the
 * selected bin emits, proceedTopopulateItems fetches the bin's rows, processResponseHook turns
 * each into an ItemDetails insert, and the picked-items observer refreshes allItems, the list and
 * the pending total. Scans in itemCodeET are routed by scanMode and by each row's management mode
 * (I, B or S) either to a direct quantity update or to staging tables whose observers apply a
 * single match or open a popup. Server replies are told apart by APICallerTask reference and
 * dialog buttons by builder reference, and saving posts every row of allItems.
 */
package com.elvaren.wms.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.elvaren.wms.core.wms.adapter.PLBatchItemListAdapter;
import com.elvaren.wms.core.wms.adapter.PLBatchSerialItemListAdapter;
import com.elvaren.wms.core.wms.adapter.PLItemListAdapter;
import com.elvaren.wms.core.wms.adapter.PLItemListAdapterImg;
import com.elvaren.wms.core.wms.adapter.PLItemSerialListAdapter;
import com.elvaren.wms.core.wms.adapter.PLSerialItemListAdapter;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.PickList;
import com.elvaren.wms.core.wms.db.entity.PickListSerialDetails;
import com.elvaren.wms.core.wms.db.entity.PickList_Value;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSClaims;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.postobj.picklist.ConfirmPickListDetails;
import com.elvaren.wms.core.wms.postobj.picklist.ConfirmPickListReq;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchDetailsViewModel;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.PickListSerialDetailsViewModel;
import com.elvaren.wms.core.wms.vm.PickListValueViewModel;
import com.elvaren.wms.core.wms.vm.PickListViewModel;
import com.elvaren.wms.core.wms.vm.SerialDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import com.elvaren.wms.core.wms.vm.WMSClaimsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.prirazo.simrv.SlidingItemMenuRecyclerView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for scanning items against one pick list. It reads pickListSettingConfig,
 * pickListItemImageConfig, asPickListId, asSiteCode, wmsUrl and accessToken from the starting
 * intent, and pickListSettingConfig must be present.
 * Scans the items of a pick list for the selected bin, and routes each scan to an item, batch or
 * serial quantity update. Batch, serial and batch-serial choices are made in popup windows fed by
 * staged rows in the view models.
 * Pick-list scan screen for one bin. Scanned serials and batches are matched against in-memory
 * lists, picked quantities are saved through the view models, and server lookups run as
 * APICallerTask requests that are given this activity.
 */
public class PLItemScanActivity extends CoreActivity {
    private static final String TAG = "PLItemScanActivity";
    /**
     * Holds the image setting. "YES" in any letter case selects the image adapter in initSystem
     * and turns on the image merge in the item observers. The PickList_Value observer later
     * replaces it with getShowItemImage, which changes the merge and the showImage query parameter
     * but not the adapter already chosen. Every toUpperCase call on it needs it to be non-null at
     * that moment.
     */
    private String pickListSettingConfig;
    /**
     * Source of the batch separator used to split combined item scans. The item-mode scan handlers
     * call getBatchSeparator on it directly, so the claims LiveData must have emitted before the
     * first scan made in item mode.
     */
    private WMSClaims wmsClaims;
    /**
     * Each request kind keeps its own task reference so processResponseHook can tell replies apart
     * by identity. Starting a new lookup cancels the earlier task of the same kind, so only the
     * latest reply of that kind is expected; savePickListTask is simply replaced by the next save.
     */
    private APICallerTask savePickListTask, getItemSerialInfoTask, getBatchSerialItemInfoTask, getBatchSerialItemInfoWithSeperatorTask, getBinItemDetailsTask;
    /**
     * Supplies the access token for every request; only proceedTopopulateItems falls back to the
     * accessToken extra when this has not emitted yet.
     */
    private WMSUser wmsUser;
    /**
     * Site code sent with the item and serial lookups. ProceedToCallSerialDetails reads it with no
     * fallback, while proceedTopopulateItems falls back to asSiteCode when it is still null.
     */
    private SiteCode siteCode;
    private WMSConfig wmsConfig;
    private boolean wmsUserOTFlag;
    /**
     * Set by the selected-pick-list observer; supplies the pick-list id for every request and the
     * order type that decides whether the list opens grouped.
     */
    private PickList selectedPickList;
    private TextView usernameTV, itemScanner;
    private TextView itemSerialScanQty, itemSerialPendingQty, serialItemNo, binPendingQtyTV;
    private TextView batchItemPlCode, batchItemPlDesc;
    private TextView serialItemPlCode, serialItemPlDesc, binCodeTV;
    private TextView batchSerialHeaderNo, batchSerialHeadervalidUptoLabel;
    private TextView serialtoolbarTitleTV, itemSerialtoolbarTitleTV, batchtoolbarTitleTV, batchSerialtoolbarTitleTV, batchSerialItemtoolbarTitleTV;
    TextView toolbarTitleTV;
    private Button saveButton, populateButton, cancelBatchButton, cancelSerialbtn, deleteAllSerial, serialCancelButton;
    /**
     * Builders returned by showAlertDialog are kept so processDialogPositiveResponse and
     * processDialogNegativeResponse can choose the follow-up by comparing references. A builder
     * not held in one of these fields falls to the default positive branch, which re-enables
     * saving.
     */
    private AlertDialog.Builder saveDialog, batchErrorDialog, serialErrorDialog, itemErrorDialog, itemBatchSerialErrorDialog, deleteAllSerialDialog, binLockDialog, alternateBinGetDialog;
    private EditText itemCodeET, serialScanET, batchScanET, batchSerialItemScanET;
    private RecyclerView serialRecylerView, batchRecylerView, itemSerialRecylerView;
    RecyclerView batchSerialItemRecylerView;
    private PLItemListAdapter plItemListAdapter;
    private PLItemListAdapterImg plItemListAdapterImg;
    PLItemSerialListAdapter itemSerialListAdapter;
    PLSerialItemListAdapter serialItemlistAdapter;
    PLBatchItemListAdapter batchItemlistAdapter;
    PLBatchSerialItemListAdapter batchSerialItemListAdapter;
    /**
     * Latest emissions of the three staging tables. getSerial, getBatch, the batch/serial lookup
     * and the populate button search these lists, so they reflect whatever the observers last
     * delivered, not the tables at the moment of the call.
     */
    private List<SerialDetails> allSerialDetails;
    private List<BatchDetails> allBatchDetails;
    private List<BatchSerialItemDetails> allBatchSerialItemDetails;
    private SlidingItemMenuRecyclerView simRecyclerView;

    /**
     * Row whose serials are shown in the serial-details popup. The delete-all confirmation reads
     * serials for this row, so openSerialPopUpWindow must have set it before that popup's delete
     * button is used.
     */
    public ItemDetails selectedSerialItemDetails;
    /**
     * Row chosen by showConfirmation. After a save made with the alternate-bin flag set, its
     * fields fill the bundle passed to the alternate-bin screen.
     */
    private ItemDetails alternateBinItemdetails;
    /**
     * Bin being picked. Its arrival triggers the item fetch, and its id, code and data version go
     * into the lookups, the saved request and the alternate-bin bundle.
     */
    private BinDetails selectedBin;
    View customSerialView, customItemSerialView, customBatchView, customBatchSerialItemView;
    View includedLayoutAppBar;
    private View includedSerialLayoutAppBar, includeditemSerialLayoutAppBar, includedBatchLayoutAppBar, includedBatchSerialItemLayoutAppBar;
    LayoutInflater inflater1, inflater2, inflater3, inflater4;
    private ViewGroup mainLayout;

    /**
     * Created once in initSystem with a fixed 450 by 700 size. The open methods resize them to the
     * content view before each show, and each popup reuses the same content view every time.
     */
    PopupWindow pwSerial, pwitemSerialDetails, pwBatch, pwBatchSerialItem;
    private ImageButton groupButton;
    ImageButton homeButton;
    /**
     * Pick mode read on every picked-items emission: AUTO saves as soon as the pending total
     * reaches zero, and MANUAL sets showAlertDialogue.
     */
    private PickList_Value pickList_value;

    private PickListViewModel pickListViewModel;

    private PickListValueViewModel pickListValueViewModel;

    SerialDetailsViewModel serialDetailsViewModel;
    PickListSerialDetailsViewModel pickListSerialDetailsViewModel;
    WMSConfigViewModel wmsConfigViewModel;
    WMSClaimsViewModel wmsClaimsViewModel;
    WMSUserViewModel wmsUserViewModel;
    SiteCodeViewModel siteCodeViewModel;
    BatchDetailsViewModel batchDetailsViewModel;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;
    /**
     * Static, so the reference assigned by the most recent initSystem is the one every instance of
     * this screen uses.
     */
    static ItemDetailsViewModel itemDetailsViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;


    /**
     * Static and public, so the value is shared across instances and outlives a recreated activity
     * for as long as the process lives.
     * Static, so it is shared across instances. It also picks the dialog title and button label
     * when the dialog is built, and every button path resets it to false.
     */
    public static boolean editClicked = false;
    /**
     * Order type of the selected pick list. The picked-items observer calls equals on it, so the
     * pick list must have emitted before the first item rows arrive.
     */
    private String OrderType;
    private boolean siteCodeOTFlag = false;
    /**
     * Set only by confirming the alternate-bin dialog and cleared by cancelling it. While set, the
     * save reply goes to the alternate-bin hand-off instead of the normal completion path.
     */
    private boolean isAlernateBinSaveConfirmPickListApiCall = false;
    /**
     * This stays null until the first emission of picked items.
     * Must be loaded before any grouped update or delete runs, since those loops iterate it
     * directly.
     */
    private List<ItemDetails> allItems = null;
    /**
     * Latest emission of the grouped picked-items LiveData, filled only after getGroupedItem has
     * registered its observer. Grouped batch staging, grouped batch/serial staging and the grouped
     * edit dialog read it.
     */
    private List<ItemDetails> allGroupedItems = null;

    /**
     * While true the save button first asks for confirmation. It starts true, and the MANUAL
     * branch of the picked-items observer sets it true again on each emission.
     */
    private boolean showAlertDialogue = true;
    /**
     * Chooses whether batch lookups read allGroupedItems or allItems, and which updateBatchItemQty
     * overload getBatchInformation calls.
     * Switches every update, delete and popup method between acting on one row and acting on all
     * rows with the same item number.
     * Picks the serial lookup in the serial-info and batch-serial branches:
     * getAllSerialDataWRTitem when true, getAllSerialData otherwise.
     */
    private boolean isGroupedClick = false;
    /**
     * True after an RO pick list arrives. The first non-empty picked-items emission then switches
     * to the grouped view, and getGroupedItem clears it once it has filled the adapter.
     */
    private boolean isFirstTime = false;
    /**
     * Last scanned code with tabs and newlines removed. Several lookups compare against it and,
     * when it matched a barcode, rewrite it to the row's item number, so later lookups within the
     * same scan use the item number. In batch/serial mode it holds the scanned batch or serial
     * number instead of an item code.
     */
    private String itemCode = null;
    /**
     * Batch or serial number from a popup scan, or the part after the separator in a combined item
     * scan.
     */
    String batchSerialNo = null;
    /**
     * Item code scanned inside the batch/serial item popup.
     */
    String batchSeriaItemNo = null;
    /**
     * Set while a scan that was split at the separator is being handled; the scan handler resets
     * it after routing so the next scan starts as a plain item scan.
     */
    private boolean isItemWithBatchSerialScan = false;
    /**
     * Scanning starts in item mode.
     * The scan mode is either "item" or "batch/serial" and is toggled by a long press on the scan
     * label.
     */
    private String scanMode = "item";

    /**
     * Raw response of the bin-items request. The item observers re-parse its result array to
     * attach images whenever rows emit.
     */
    public String itemImageRespObj;

    /**
     * These empty defaults last only until onCreate, which overwrites them with getStringExtra, so
     * a missing extra leaves null here, not an empty string.
     * Fallbacks used by proceedTopopulateItems when wmsConfig, selectedPickList, siteCode or
     * wmsUser is null.
     */
    String asPickListId = "";
    String asSiteCode = "";
    String wmsUrl = "";
    String accessToken = "";
    String jsonwithItemImgFilePath = "";

    /**
     * Reads the launch extras into fields before initSystem runs, because proceedTopopulateItems
     * may use them as fallbacks as soon as the bin observer fires. The progress bar is attached to
     * the outer layout before any request can start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plitem_scan);

        mainLayout = (ViewGroup) findViewById(android.R.id.content);

        hideOnScreenKeyboard();
        Intent intent = getIntent();
        this.pickListSettingConfig = intent.getStringExtra("pickListSettingConfig");
        String pickListItemImgConfigRespObj = intent.getStringExtra("pickListItemImageConfig");

        asPickListId = intent.getStringExtra("asPickListId");
        asSiteCode = intent.getStringExtra("asSiteCode");
        wmsUrl = intent.getStringExtra("wmsUrl");
        accessToken = intent.getStringExtra("accessToken");

        Log.d(TAG,"asPickListId: "+asPickListId);
        Log.d(TAG,"asBinCode: "+asSiteCode);
        Log.d(TAG,"wmsUrl: "+wmsUrl);
        Log.d(TAG,"accessToken present: "+(accessToken != null));

        // Pans the window instead of resizing it when the keyboard opens, so the content view
        // keeps its full size; the popups take 90 percent of that size when they open.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Boolean isItemImgPLConfigEnabled = pickListSettingConfig.toUpperCase().equals("YES");
        setProgressBar(R.id.plisa_outer_cl, this);
        initSystem();
    }

    /**
     * Wires the whole screen: view models, the item list, four reusable popups, LiveData observers
     * and scan listeners. Views are looked up before the observers register, since an observer may
     * deliver stored data immediately and write to those views.
     */
    @Override
    public void initSystem() {
        super.initSystem();
        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        pickListViewModel = ViewModelProviders.of(this).get(PickListViewModel.class);
        binDetailsViewModel = ViewModelProviders.of(this).get(WMSBinDetailsViewModel.class);
        itemDetailsViewModel = ViewModelProviders.of(this).get(ItemDetailsViewModel.class);
        pickListValueViewModel = ViewModelProviders.of(this).get(PickListValueViewModel.class);
        batchDetailsViewModel = ViewModelProviders.of(this).get(BatchDetailsViewModel.class);
        serialDetailsViewModel = ViewModelProviders.of(this).get(SerialDetailsViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        pickListSerialDetailsViewModel = ViewModelProviders.of(this).get(PickListSerialDetailsViewModel.class);
        batchSerialItemDetailsViewModel = ViewModelProviders.of(this).get(BatchSerialItemDetailsViewModel.class);
        wmsClaimsViewModel = ViewModelProviders.of(this).get(WMSClaimsViewModel.class);

        // Clears staged serials, staged batches, recorded serial picks and staged batch/serial
        // rows, so nothing left from an earlier visit reaches the observers registered below and
        // triggers an automatic update or popup.
        serialDetailsViewModel.deleteAll();
        batchDetailsViewModel.deleteAll();
        pickListSerialDetailsViewModel.deleteAll();
        batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();

        //initialize include_toolbar
        includedLayoutAppBar = findViewById(R.id.plisa_toolbar_include);
        includedLayoutAppBar.setBackgroundResource(R.color.colorPickListPrimary);
        toolbarTitleTV = includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_plis));
        homeButton = includedLayoutAppBar.findViewById(R.id.btn_home);
        groupButton = (ImageButton) includedLayoutAppBar.findViewById(R.id.notification_icon_iv);
        itemScanner = (TextView) findViewById(R.id.plisa_scan_item_label);
        usernameTV = (TextView) findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = (TextView) findViewById(R.id.user_current_tive_tv);
        currentTimeTV.setText("[" + getCoreDateTime() + "]");
        binCodeTV = (TextView) findViewById(R.id.plisa_bin_no_tv);
        binPendingQtyTV = (TextView) findViewById(R.id.plisa_pending_qty_tv);
        itemCodeET = (EditText) findViewById(R.id.plisa_scan_item_et);
        saveButton = (Button) findViewById(R.id.plisa_save_btn);

        // Exactly one of the two adapters is created. Later code tests plItemListAdapter for null
        // to decide which adapter receives a new list.
        if (pickListSettingConfig.toUpperCase().equals("YES")) {
            simRecyclerView = (SlidingItemMenuRecyclerView) findViewById(R.id.plisa_item_list_rv);
            plItemListAdapterImg = new PLItemListAdapterImg(this);
            simRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            simRecyclerView.setItemAnimator(new DefaultItemAnimator());
            simRecyclerView.setAdapter(plItemListAdapterImg);
            simRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        } else {
            simRecyclerView = (SlidingItemMenuRecyclerView) findViewById(R.id.plisa_item_list_rv);
            plItemListAdapter = new PLItemListAdapter(this);
            simRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            simRecyclerView.setItemAnimator(new DefaultItemAnimator());
            simRecyclerView.setAdapter(plItemListAdapter);
            simRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }

        // Popup layouts are inflated once with no parent and kept for the life of the activity.
        // Each popup reuses its view, so fields and lists keep their state between shows unless a
        // method clears them.
        inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customBatchView = inflater1.inflate(R.layout.pl_activity_batch_details, null);
        includedBatchLayoutAppBar= customBatchView.findViewById(R.id.pl_batch_toolbar);
        includedBatchLayoutAppBar.setBackgroundResource(R.color.colorPickListAccent);
        batchtoolbarTitleTV = includedBatchLayoutAppBar.findViewById(R.id.custom_appbar_title);
        batchtoolbarTitleTV.setText("Scan/Select Batch");


        inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customSerialView = inflater2.inflate(R.layout.pl_activity_serial_details, null);
        includedSerialLayoutAppBar= customSerialView.findViewById(R.id.pl_serial_toolbar);
        includedSerialLayoutAppBar.setBackgroundResource(R.color.colorPickListAccent);
        serialtoolbarTitleTV = includedSerialLayoutAppBar.findViewById(R.id.custom_appbar_title);
        serialtoolbarTitleTV.setText("Scan/Select Serial");

        inflater4 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customItemSerialView = inflater4.inflate(R.layout.pl_activity_itemserial_details, null);
        includeditemSerialLayoutAppBar= customItemSerialView.findViewById(R.id.pl_itemserial_toolbar);
        includeditemSerialLayoutAppBar.setBackgroundResource(R.color.colorPickListAccent);
        itemSerialtoolbarTitleTV = includeditemSerialLayoutAppBar.findViewById(R.id.custom_appbar_title);
        itemSerialtoolbarTitleTV.setText("Serial details");

        // Info-bar labels of the serial-details popup; openSerialPopUpWindow and
        // callAfterSerialDeleteDecision refresh them with the row's item number and quantities.
        serialItemNo = (TextView) customItemSerialView.findViewById(R.id.pl_serial_info_bar).findViewById(R.id.serial_item_no_tv);
        itemSerialPendingQty = (TextView) customItemSerialView.findViewById(R.id.pl_serial_info_bar).findViewById(R.id.serial_item_pendingqty_tv);
        itemSerialScanQty = (TextView) customItemSerialView.findViewById(R.id.pl_serial_info_bar).findViewById(R.id.serial_item_scannedqty_label_tv);
        deleteAllSerial = (Button) customItemSerialView.findViewById(R.id.batchserial_DeleteAll_btn);
        cancelSerialbtn = (Button) customItemSerialView.findViewById(R.id.batchserial_cancel_btn);

        itemSerialRecylerView = (RecyclerView) customItemSerialView.findViewById(R.id.pl_item_serial_list_rv);
        itemSerialListAdapter = new PLItemSerialListAdapter(this);
        itemSerialRecylerView.setLayoutManager(new LinearLayoutManager(this));
        itemSerialRecylerView.setItemAnimator(new DefaultItemAnimator());
        itemSerialRecylerView.setAdapter(itemSerialListAdapter);
        itemSerialRecylerView.addItemDecoration(new DividerItemDecoration(PLItemScanActivity.this, DividerItemDecoration.VERTICAL));

        pwBatch = new PopupWindow(customBatchView, 450, 700, true);
        pwSerial = new PopupWindow(customSerialView, 450, 700, true);
        pwitemSerialDetails = new PopupWindow(customItemSerialView, 450, 700, true);



        batchItemPlCode = (TextView) customBatchView.findViewById(R.id.pl_batch_info_bar).findViewById(R.id.batch_item_no_tv);
        batchItemPlDesc = (TextView) customBatchView.findViewById(R.id.pl_batch_info_bar).findViewById(R.id.batch_icode_desc);

        serialItemPlCode = (TextView) customSerialView.findViewById(R.id.pl_serial_info_bar).findViewById(R.id.batch_item_no_tv);
        serialItemPlDesc = (TextView) customSerialView.findViewById(R.id.pl_serial_info_bar).findViewById(R.id.batch_icode_desc);
        batchScanET = (EditText) customBatchView.findViewById(R.id.batch_scan_no_et);
        serialScanET = (EditText) customSerialView.findViewById(R.id.serial_bin_no_et);


        batchRecylerView = (RecyclerView) customBatchView.findViewById(R.id.pl_batch_list_rv);
        batchItemlistAdapter = new PLBatchItemListAdapter(this);
        batchRecylerView.setLayoutManager(new LinearLayoutManager(this));
        batchRecylerView.setItemAnimator(new DefaultItemAnimator());
        batchRecylerView.setAdapter(batchItemlistAdapter);
        batchRecylerView.addItemDecoration(new DividerItemDecoration(PLItemScanActivity.this, DividerItemDecoration.VERTICAL));


        serialRecylerView = (RecyclerView) customSerialView.findViewById(R.id.pl_serial_list_rv);
        serialItemlistAdapter = new PLSerialItemListAdapter(this);
        serialRecylerView.setLayoutManager(new LinearLayoutManager(this));
        serialRecylerView.setItemAnimator(new DefaultItemAnimator());
        serialRecylerView.setAdapter(serialItemlistAdapter);
        serialRecylerView.addItemDecoration(new DividerItemDecoration(PLItemScanActivity.this, DividerItemDecoration.VERTICAL));
        inflater3 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customBatchSerialItemView = inflater3.inflate(R.layout.pl_activity_batch_serial_item_details, null);
        includedBatchSerialItemLayoutAppBar= customBatchSerialItemView.findViewById(R.id.pl_batchserial_item_toolbar);
        includedBatchSerialItemLayoutAppBar.setBackgroundResource(R.color.colorPickListAccent);
        batchSerialItemtoolbarTitleTV = includedBatchSerialItemLayoutAppBar.findViewById(R.id.custom_appbar_title);
        batchSerialItemtoolbarTitleTV.setText("Scan Item");
        batchSerialItemRecylerView = (RecyclerView) customBatchSerialItemView.findViewById(R.id.pl_batchserial_item_list_rv);
        batchSerialItemListAdapter = new PLBatchSerialItemListAdapter(this);
        batchSerialItemRecylerView.setLayoutManager(new LinearLayoutManager(this));
        batchSerialItemRecylerView.setItemAnimator(new DefaultItemAnimator());
        batchSerialItemRecylerView.setAdapter(batchSerialItemListAdapter);
        batchSerialItemRecylerView.addItemDecoration(new DividerItemDecoration(PLItemScanActivity.this, DividerItemDecoration.VERTICAL));

        batchSerialHeaderNo = (TextView) customBatchSerialItemView.findViewById(R.id.pl_batchSerial_item_info_bar).findViewById(R.id.batch_serial_no_tv);
        batchSerialHeadervalidUptoLabel = (TextView) customBatchSerialItemView.findViewById(R.id.pl_batchSerial_item_info_bar).findViewById(R.id.batch_serial_item_info_description_label);

        pwBatchSerialItem = new PopupWindow(customBatchSerialItemView, 450, 700, true);
        batchSerialItemScanET = (EditText) customBatchSerialItemView.findViewById(R.id.batchSerial_item_scan_no_et);
        populateButton = (Button) customBatchSerialItemView.findViewById(R.id.pl_batchserial_item_populate_btn);

        cancelBatchButton = (Button) customBatchView.findViewById(R.id.batchserial_cancel_btn);
        serialCancelButton = (Button) customSerialView.findViewById(R.id.batchserial_cancel_btn);

        // Stores the user; the access token comes from here for every request except the fallback
        // used in proceedTopopulateItems.
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(@Nullable final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                if (wmsUser != null) {
                    usernameTV.setText(wmsUser.getUserName());
                    wmsUserOTFlag = true;
                }
            }
        });

        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(@Nullable final WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
            }
        });
        // Besides storing the mode, this replaces pickListSettingConfig with the pick mode's image
        // flag, so the image merge follows the pick mode from then on while the adapter type stays
        // as chosen above.
        pickListValueViewModel.getSelectPickListMode().observe(this, new Observer<PickList_Value>() {
            @Override
            public void onChanged(PickList_Value pickList_valueMode) {
                if (pickList_valueMode != null) {
                    pickList_value = pickList_valueMode;
                    pickListSettingConfig = pickList_value.getShowItemImage();

                }
            }
        });


        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(final SiteCode siteCodeOD) {
                siteCode = siteCodeOD;
            }
        });



        // Long press flips between item and batch/serial scanning and changes the label and hint
        // to match. The == tests work because scanMode only ever holds these two literals, which
        // Java interns; assigning a computed string would make every scanMode check in this class
        // fail.
        itemScanner.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(), "Long Clicked ", Toast.LENGTH_SHORT).show();
                if (scanMode == "item") {
                    itemScanner.setText("Scan Batch/Serial");
                    scanMode = "batch/serial";
                    itemCodeET.setHint(R.string.batchserial_number_hint);
                } else {
                    itemScanner.setText("Scan item");
                    scanMode = "item";
                    itemCodeET.setHint(R.string.item_number_hint);
                }
                return true;
            }
        });

        // An RO order type arms isFirstTime so the first item emission opens in grouped view; any
        // other type clears it.
        pickListViewModel.getSelectedPickList().observe(this, new Observer<PickList>() {
            @Override
            public void onChanged(final PickList pickListOD) {
                selectedPickList = pickListOD;
                if (selectedPickList != null) {
                    OrderType = selectedPickList.getOrderType();
                    if(OrderType.equals("RO")){
                        isFirstTime =true;
                    }
                    else{
                        isFirstTime =false;

                    }
                }
            }
        });

        // Every non-null bin emission starts a fresh bin-items request, which cancels a request of
        // the same kind still running.
        binDetailsViewModel.getSelectedPickListBin().observe(this, new Observer<BinDetails>() {
            @Override
            public void onChanged(final BinDetails binDetailsOD) {
                selectedBin = binDetailsOD;
                if (selectedBin != null) {
                    binCodeTV.setText(selectedBin.getBinCode());
                    proceedTopopulateItems();
                }
            }
        });
        // Central refresh: every insert or update of a picked row re-emits here, so quantity
        // changes made anywhere on the screen reach the list, the pending total and the auto-save
        // check through this one path.
        itemDetailsViewModel.getPickedItemsLD().observe(this, new Observer<List<ItemDetails>>() {
            @Override
            public void onChanged(final List<ItemDetails> itemDetailsOD) {
                allItems = itemDetailsOD;
                // Builds a map from item id to decoded image bytes out of the stored response and
                // sets the bytes on matching rows in memory only. Any failure, including no stored
                // response yet, skips the images without a message.
                if (pickListSettingConfig.toUpperCase().equals("YES")) {
                    try {

                        JSONObject respJsonObj = new JSONObject(itemImageRespObj);

                        JSONArray pickListitemListImgArray = respJsonObj.getJSONArray("result");


                        Map<String, byte[]> imageMap = new HashMap<>();

                        for (int i = 0; i < pickListitemListImgArray.length(); i++) {
                            JSONObject pickListBin = pickListitemListImgArray.getJSONObject(i);
                            if (!pickListBin.isNull("imageData")) {
                                if (pickListBin.getJSONObject("imageData").has("itemImageData")) {
                                    String itemResultId = pickListBin.getString("itemId");
                                    byte[] imageBytes = Base64.decode(pickListBin.getJSONObject("imageData").getString("itemImageData"), Base64.DEFAULT);
                                    imageMap.put(itemResultId, imageBytes);
                                }
                            }
                        }

                        for (ItemDetails itemDetails : allItems) {
                            if (imageMap.containsKey(itemDetails.getItemNo())) {
                                itemDetails.setItemimg(imageMap.get(itemDetails.getItemNo()));
                            }
                        }

                    } catch (Exception e) {
                    }
                }

                // An empty emission leaves the list, the total and the scan field as they were.
                if (allItems.size() > 0) {

                    if (isGroupedClick) {
                        getGroupedItem();
                    } else {

                        // First RO load: shows the grouped list and marks grouping on, as if the
                        // group button had been pressed.
                        if(OrderType.equals("RO") && isFirstTime){
                            getGroupedItem();
                            groupButton.setImageResource(R.drawable.ic_baseline_filter_none_24);
                            isGroupedClick = true;
                        }

                        else {
                            if (plItemListAdapter != null) {
                                plItemListAdapter.setItemDetailsList(allItems, false,OrderType,false);

                            } else {
                                plItemListAdapterImg.setItemDetailsList(allItems, false,OrderType,false);
                            }
                        }}

                        // Sum of pending quantities over all ungrouped rows, even while the
                        // grouped view is shown; rows pending 2 and 3.5 give 5.5.
                        float pendingQty = 0;
                        for (ItemDetails itemDetails : allItems) {
                            pendingQty = pendingQty + itemDetails.getItemPendingQty();
                        }
                        binPendingQtyTV.setText(String.valueOf(pendingQty));




                    // Clears the scan field and returns focus to it after each emission so the
                    // next scan lands in the item field.
                    itemCodeET.setText("");
                    if(getCurrentFocus()!=null){
                        getCurrentFocus().clearFocus();}
                    itemCodeET.requestFocus();
                    // In AUTO mode a zero total saves at once; disabling the save button first
                    // keeps a tap from sending the same request again. Rows that arrive with
                    // nothing pending also reach zero here and save without any scan.
                    if (pickList_value != null && selectedBin != null) {
                        if (pickList_value.getSelectedValue().toUpperCase().equals("AUTO") && pendingQty == 0) {
                            if(getCurrentFocus()!=null){
                                getCurrentFocus().clearFocus();
                            }
                            saveButton.setEnabled(false);
                            saveButton.requestFocus();
                            saveAndConfirmPickList();
                        }
                        if (pickList_value.getSelectedValue().toUpperCase().equals("MANUAL")) {
                            showAlertDialogue = true;
                        }
                    }

                }
            }
        });
        // Enter from a keyboard: strips line breaks, tabs and leading zeros, so "00123" gives
        // "123", then adds one scan unit to the staged row matching this item and the batch/serial
        // number shown in the popup header. Returning true consumes the key event so the view does
        // not also handle it.
        batchSerialItemScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    batchSeriaItemNo = batchSerialItemScanET.getText().toString().replace("\n", "").replace("\t", "").
                            replaceAll("^0+", "");
                    batchSerialItemScanET.clearFocus();

                    if (batchSeriaItemNo != null && !batchSeriaItemNo.isEmpty()) {

                        updateItemQty(batchSeriaItemNo, batchSerialHeaderNo.getText().toString());
                    } else {

                        clearBatchSerialItemCodeETAndFocus();

                    }

                    return true;
                }
                return false;
            }
        });
        // Catches scanners that type a trailing newline or tab into the field. This path strips
        // those characters but keeps leading zeros, unlike the Enter key path.
        batchSerialItemScanET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().contains("\n") || charSequence.toString().contains("\t")) {

                    batchSeriaItemNo = batchSerialItemScanET.getText().toString().replace("\n", "").replace("\t", "");
                    batchSerialItemScanET.clearFocus();
                    if (batchSeriaItemNo != null && !batchSeriaItemNo.isEmpty()) {

                        updateItemQty(batchSeriaItemNo, batchSerialHeaderNo.getText().toString());
                    } else {

                        clearBatchSerialItemCodeETAndFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Acts on staged batches for a scanned batch item: none does nothing, one is applied at
        // once through the three-argument update, which matches without the row id, and several
        // fill the batch list, label the popup from the first entry and open it.
        batchDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<BatchDetails>>() {
            @Override
            public void onChanged(@Nullable final List<BatchDetails> batchDetails) {
                try {

                    allBatchDetails = batchDetails;

                    if (allBatchDetails.size() == 0) {

                        return;
                    } else if (allBatchDetails.size() == 1) {

                        updateBatchItemQty(allBatchDetails.get(0).getBatchNo(), allBatchDetails.get(0).getBatchId(), allBatchDetails.get(0).getItemId());


                    } else if (allBatchDetails.size() > 1) {
                        batchItemlistAdapter.setBatchDetailsList(allBatchDetails);
                        ItemDetails itemdetail = null;
                        // only the first entry is looked up
                        for (BatchDetails itemDetails : allBatchDetails) {
                            itemdetail = getBatchSerialItemFromList(allBatchDetails.get(0).getBatchNo()
                                    , allBatchDetails.get(0).getBatchId(), allBatchDetails.get(0).getItemId());
                            break;
                        }

                        if (allBatchDetails != null) {
                            batchItemPlCode.setText(itemdetail.getItemNo());
                            batchItemPlDesc.setText(itemdetail.getItemName());
                            openBatchPopUPWindow();
                        }

                    }
                } catch (Exception e) {


                    Log.d("PLItemScanActivity", "setAllowFlags: JSONException:" + e.getMessage());

                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                            "Unknown server response\nError occured." + NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }
            }
        });
        // Acts on staged batch/serial rows. One row is applied at once, as a batch or a serial
        // update according to its management mode. Several fill the list, set the header from the
        // first entry, open the popup if it is closed and reset its scan field. Errors show the
        // generic server-response alert.
        batchSerialItemDetailsViewModel.getallbatchSerialItemLiveData().observe(this, new Observer<List<BatchSerialItemDetails>>() {
            @Override
            public void onChanged(@Nullable final List<BatchSerialItemDetails> batchSerialItemDetails) {
                try {

                    allBatchSerialItemDetails = batchSerialItemDetails;

                    if (allBatchSerialItemDetails.size() == 0) {

                        return;
                    } else if (allBatchSerialItemDetails.size() == 1) {

                        if(allBatchSerialItemDetails.get(0).getItemManagementMode().equals("B")) {
                            updateBatchItemQty(allBatchSerialItemDetails.get(0).getBatchSerialno(), allBatchSerialItemDetails.get(0).getBatchId(),
                                    allBatchSerialItemDetails.get(0).getItemNo());
                        }
                        if(allBatchSerialItemDetails.get(0).getItemManagementMode().equals("S")) {
                            updateSerialItemQty(allBatchSerialItemDetails.get(0).getBatchSerialno(), allBatchSerialItemDetails.get(0).getBatchId()
                                    , allBatchSerialItemDetails.get(0).getItemNo());
                        }
                    } else {
                        String batchserialno = null;
                        batchSerialItemListAdapter.setItemDetailsList(allBatchSerialItemDetails);
                        // the header shows the first entry's batch/serial number
                        for (BatchSerialItemDetails itemDetails : allBatchSerialItemDetails) {
                            batchserialno = itemDetails.getBatchSerialno();
                            itemDetails.getBatchSerialValidupto();
                            break;
                        }
                        if (allBatchSerialItemDetails != null) {
                            batchSerialHeaderNo.setText(batchserialno);
                            if (!pwBatchSerialItem.isShowing()) {
                                openBatchSerialItemPopUPWindow();
                            }
                            clearBatchSerialItemCodeETAndFocus();
                        }

                    }
                } catch (Exception e) {


                    Log.d("PLItemScanActivity", "setAllowFlags: JSONException:" + e.getMessage());

                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                            "Unknown server response\nError occured." + NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }
            }
        });
        // Acts on staged serials for a scanned serial item. One is applied at once; several fill
        // the list, label the popup with the row found by the current itemCode and open it unless
        // it is already showing.
        serialDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<SerialDetails>>() {
            @Override
            public void onChanged(@Nullable final List<SerialDetails> serialDetails) {
                try {

                    allSerialDetails = serialDetails;

                    if (allSerialDetails.size() == 0) {

                        return;
                    } else if (allSerialDetails.size() == 1) {

                        updateSerialItemQty(allSerialDetails.get(0).getSerialNo(), allSerialDetails.get(0).getSerialId(), allSerialDetails.get(0).getItemId());
                    } else if (allSerialDetails.size() > 1) {
                        serialItemlistAdapter.setSerialDetailsList(allSerialDetails);
                        ItemDetails itemdetail = getItemFromList();

                        if (allSerialDetails != null) {
                            serialItemPlCode.setText(itemdetail.getItemNo());
                            serialItemPlDesc.setText(itemdetail.getItemName());
                            if (!pwSerial.isShowing()) {
                                openSerialPopUPWindow();
                            }
                        }
                    }
                } catch (Exception e) {


                    Log.d("PLItemScanActivity", "setAllowFlags: JSONException:" + e.getMessage());

                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                            "Unknown server response\nError occured." + NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }
            }
        });
        pickListValueViewModel.getSelectPickListMode().observe(this, new Observer<PickList_Value>() {
            @Override
            public void onChanged(PickList_Value pickList_valueMode) {
                if (pickList_valueMode != null) {

                    pickList_value = pickList_valueMode;
                }
            }
        });

        // Newline-terminated scan in the batch popup; the number is looked up among the staged
        // batches.
        batchScanET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().contains("\n") || charSequence.toString().contains("\t")) {

                    batchSerialNo = batchScanET.getText().toString().replace("\n", "").replace("\t", "");
                    batchScanET.clearFocus();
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
        // Enter in the batch popup; the same lookup after also stripping leading zeros.
        batchScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    batchSerialNo = batchScanET.getText().toString().replace("\n", "").replace("\t", "").
                            replaceAll("^0+", "");
                    batchScanET.clearFocus();

                    if (batchSerialNo != null && !batchSerialNo.isEmpty()) {

                        getBatchInformation(batchSerialNo);
                    } else {

                        clearBatchItemCodeETAndFocus();

                    }

                    return true;
                }
                return false;
            }
        });

        wmsClaimsViewModel.getClaimsLiveData().observe(this, new Observer<WMSClaims>() {
            @Override
            public void onChanged(@Nullable final WMSClaims wmsClaimsOD) {
                wmsClaims = wmsClaimsOD;

            }
        });

        // Main scan route for scanner input ending in a newline or tab. In item mode a combined
        // item and batch/serial code is split, while a plain item is checked for presence and
        // pending quantity and routed by management mode. In batch/serial mode the number is
        // staged from local rows or, when no local row carries it, sent to the server.
        itemCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().contains("\n") || charSequence.toString().contains("\t")) {

                    itemCode = itemCodeET.getText().toString().replace("\t", "").replace("\n", "");
                    itemCodeET.clearFocus();
                    if (itemCode != null && !itemCode.isEmpty()) {
                        if (scanMode == "item") {
                            String batchSeparator = wmsClaims.getBatchSeparator();
                            // a combined barcode is split at the last separator into item code and batch/serial number
                            if (batchSeparator != null && !batchSeparator.isEmpty()) {
                                int index1 = itemCode.lastIndexOf(batchSeparator);
                                if (index1 > -1) {
                                    String itemcod = itemCode.substring(0, index1);
                                    // A prefix that still holds the separator means more than one
                                    // separator, which is refused. With a separator of "#", "A#B1"
                                    // splits into item "A" and batch "B1", while "A#B#C" leaves
                                    // the prefix "A#B" and is rejected.
                                    if (itemcod.contains(batchSeparator)) {
                                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                                                "Invalid Item/barcode.", "OK");
                                        playErrorBeep();
                                        return;
                                    } else {
                                        batchSerialNo = itemCode.substring(index1 + batchSeparator.length());
                                        itemCode = itemcod;
                                        isItemWithBatchSerialScan = true;
                                    }
                                }

                            }
                            if (!isItemWithBatchSerialScan) {
                                // May rewrite itemCode from a barcode to the item number, which
                                // the mode-specific calls below rely on.
                                ItemDetails itemDetails = getItemFromList();
                                if (itemDetails == null) {
                                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                                            "Scanned item is not in the picklist.", "OK");
                                    return;
                                }
                                // True when some row for itemCode still has pending quantity, so a
                                // row that exists with nothing pending gives the zero-pending
                                // error rather than the not-in-list error.
                                boolean isZeroqty = isPendingQtyLefttoScan();
                                if (!isZeroqty) {
                                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                                    playErrorBeep();
                                } else {
                                    if (itemDetails.getItemManagementMode().equals("I")) {
                                        updateItemQty();
                                    } else if (itemDetails.getItemManagementMode().equals("B")) {
                                        ProceedToCallbatchDetails();
                                    } else if (itemDetails.getItemManagementMode().equals("S")) {
                                        ProceedToCallSerialDetails();
                                    }
                                }

                            } else {
                                // A local row with this item, batch/serial number and pending
                                // quantity is updated directly; otherwise the server is asked
                                // whether the pair is a valid serial for the pick list.
                                ItemDetails itemDetails = getItemDetailsWithSeparator(batchSerialNo, itemCode);
                                if (itemDetails != null) {
                                    updateBatchItemQty(itemDetails.getBatchSerialNo(), itemDetails.getBatchSerialCode(), itemDetails.getItemNo());
                                } else {
                                    proceedToCheckItemSerialCombination(itemCode, batchSerialNo);
                                }
                            }
                            isItemWithBatchSerialScan=false;
                        } else {
                            // Batch/serial mode: old staged rows are cleared first so the observer
                            // sees only this scan's rows, and the server is queried only when no
                            // local row carries the number.
                            batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
                            boolean batchPopUpOpen = getBatchItemFromList();
                            if (!batchPopUpOpen) {
                                proceedToCheckBatchSerialValidity();
                            }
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

        // Enter key version of the same routing. It also strips leading zeros and returns false on
        // the error exits, leaving the key event unconsumed there.
        itemCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    itemCode = itemCodeET.getText().toString().replace("\n", "").replace("\t", "").
                            replaceAll("^0+", "");
                    itemCodeET.clearFocus();

                    if (itemCode != null && !itemCode.isEmpty()) {

                        if (scanMode == "item") {
                            String batchSeparator = wmsClaims.getBatchSeparator();
                            // a combined barcode is split at the last separator into item code and batch/serial number
                            if (batchSeparator != null && !batchSeparator.isEmpty()) {
                                int index1 = itemCode.lastIndexOf(batchSeparator);
                                if (index1 > -1) {
                                    String itemcod = itemCode.substring(0, index1);
                                    if (itemcod.contains(batchSeparator)) {
                                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                                                "Invalid Item/barcode.", "OK");
                                        return false;

                                    } else {
                                        batchSerialNo = itemCode.substring(index1 + batchSeparator.length());
                                        itemCode = itemcod;
                                        isItemWithBatchSerialScan = true;
                                    }

                                }
                            }
                            if (!isItemWithBatchSerialScan) {
                                ItemDetails itemDetails = getItemFromList();
                                if (itemDetails == null) {
                                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                                            "Scanned item is not in the picklist.", "OK");
                                    playErrorBeep();
                                    return false;
                                }
                                boolean isZeroqty = isPendingQtyLefttoScan();
                                if (!isZeroqty) {
                                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                                    playErrorBeep();
                                    return false;
                                } else {
                                    if (itemDetails.getItemManagementMode().equals("I")) {
                                        updateItemQty();
                                    } else if (itemDetails.getItemManagementMode().equals("B")) {
                                        ProceedToCallbatchDetails();
                                    } else if (itemDetails.getItemManagementMode().equals("S")) {
                                        ProceedToCallSerialDetails();
                                    }
                                }
                            } else {
                                ItemDetails itemDetails = getItemDetailsWithSeparator(batchSerialNo, itemCode);

                                if (itemDetails != null) {
                                    updateBatchItemQty(itemDetails.getBatchSerialNo(), itemDetails.getBatchSerialCode(), itemDetails.getItemNo());
                                } else {
                                    proceedToCheckItemSerialCombination(itemCode, batchSerialNo);
                                }
                            }
                            isItemWithBatchSerialScan = false;
                        } else {
                            batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
                            boolean batchPopUpOpen = getBatchItemFromList();
                            if (!batchPopUpOpen) {
                                proceedToCheckBatchSerialValidity();
                            }
                        }
                    } else {

                        clearItemCodeETAndFocus();
                    }

                    return true;
                }
                return false;
            }
        });



        // Newline-terminated scan in the serial popup; the number is looked up among the staged
        // serials.
        serialScanET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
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
        // Enter in the serial popup; the same lookup with leading zeros stripped.
        serialScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    batchSerialNo = serialScanET.getText().toString().replace("\n", "").replace("\t", "").
                            replaceAll("^0+", "");
                    serialScanET.clearFocus();

                    if (batchSerialNo != null && !batchSerialNo.isEmpty()) {
                        getSerialInformation(batchSerialNo);
                    } else {
                        clearSerialItemCodeETAndFocus();
                    }

                    return true;
                }
                return false;
            }
        });

        //Recycler view click and longclick of batchRecylerView
        batchRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), batchRecylerView, new ItemScannerActivity.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Tapping a batch applies it with the overload that suits the view: grouped
                // spreads over all rows of the item, ungrouped targets the row by its unique id.
                // Clearing both the staging table and the adapter list keeps stale entries from
                // showing before the observer's next emission.
                BatchDetails batchDetails = batchItemlistAdapter.batchDetailsList.get(position);
                if (batchDetails != null) {
                    if (isGroupedClick) {
                        updateBatchItemQty(batchDetails.getBatchNo(), batchDetails.getBatchId(), batchDetails.getItemId());//for grouped item selection.
                    } else {
                            updateBatchItemQty(batchDetails.getBatchNo(), batchDetails.getBatchId(), batchDetails.getItemId(), batchDetails.getUniqueId());
                    }
                    batchDetailsViewModel.deleteAll();
                    batchItemlistAdapter.batchDetailsList.clear();
                    pwBatch.dismiss();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Tapping a serial applies it, then clears the staged serials and the adapter list and
        // closes the popup.
        serialRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), serialRecylerView, new ItemScannerActivity.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                SerialDetails batchDetails = serialItemlistAdapter.serialDetailsList.get(position);
                if (batchDetails != null) {
                    updateSerialItemQty(batchDetails.getSerialNo(), batchDetails.getSerialId(), batchDetails.getItemId());
                    serialDetailsViewModel.deleteAll();
                    serialItemlistAdapter.serialDetailsList.clear();
                    pwSerial.dismiss();

                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Cancel discards staged batches so a later emission does not reopen the list, and returns
        // focus to the item field.
        cancelBatchButton.setOnClickListener(new View.OnClickListener() {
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


        // All these buttons share this activity's onClick, which tells them apart by view
        // reference.
        homeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        populateButton.setOnClickListener(this);
        deleteAllSerial.setOnClickListener(this);
        cancelSerialbtn.setOnClickListener(this);
    }

    // Method to save JSON response to a file and return the file path
    private String saveJsonToFile(String jsonResponse) {

        try {


            // Define the file to store the JSON response
            File file = new File(getCacheDir(), "response.json"); // Save to cache directory

            // Write the JSON response to the file
            FileWriter writer = new FileWriter(file);
            writer.write(jsonResponse);
            writer.close();

            // Return the file path
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Method to read JSON response from the file

    private String readJsonFromFile(String filePath) {
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
            }
            reader.close();
            return jsonBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks the scanned number up among staged serials without regard to case. A hit updates
     * quantities, clears the staging table and closes the popup; a miss resets the field and shows
     * an error. Exceptions raised along the way are swallowed.
     */
    private void getSerialInformation(String batchSerialNo) {
        SerialDetails serialDetails = new SerialDetails();

        try {
            serialDetails = getSerial(batchSerialNo.toLowerCase());
            if (serialDetails != null) {
                updateSerialItemQty(serialDetails.getSerialNo(), serialDetails.getSerialId(), serialDetails.getItemId());
                serialDetailsViewModel.deleteAll();
                pwSerial.dismiss();
            } else {
                clearSerialItemCodeETAndFocus();
                serialErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.alert_title),
                        "Scanned Serial no. is not found for the item selected, please rectify and try again.",
                        "OK");
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns the first staged serial whose number matches, or null when nothing matches or the
     * list is empty or not loaded.
     */
    private SerialDetails getSerial(String batchSerialno) {
        SerialDetails selectedbatchSerial = null;
        if (allSerialDetails != null && !allSerialDetails.isEmpty()) {
            for (SerialDetails serial : allSerialDetails) {
                if ((serial.getSerialNo() != null) && (serial.getSerialNo().toLowerCase().equalsIgnoreCase(batchSerialno))) {
                    selectedbatchSerial = serial;
                    break;
                }
            }
        }
        return selectedbatchSerial;
    }

    /**
     * Empties the serial field and moves focus back to it, clearing any other focused view first.
     */
    private void clearSerialItemCodeETAndFocus() {

        serialScanET.setText("");
        if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
        serialScanET.requestFocus();

    }

    private void clearBatchItemCodeETAndFocus() {
        batchScanET.setText("");
        if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
        batchScanET.requestFocus();

    }


    /**
     * Sizes the popup to 90 percent of the content view, truncated to whole pixels, so a 1080 by
     * 1920 view gives 972 by 1728, and centres it over the outer layout. Focus goes to the scan
     * field and its text is cleared so a previous scan does not linger.
     */
    private void openBatchPopUPWindow() {

        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        {

            pwBatch.setHeight(height);
            pwBatch.setWidth(width);
            pwBatch.showAtLocation((View) findViewById(R.id.plisa_outer_cl), Gravity.CENTER, 0, 0);
            pwBatch.setFocusable(true);
            pwBatch.update();

        }

        batchScanET.requestFocus();
        //Let's hide keyboard
        hideOnScreenKeyboard();
        batchScanET.setText(null);

    }

    /**
     * Same sizing and field reset as the batch popup, for the staged serial list.
     */
    private void openSerialPopUPWindow() {

        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        {

            pwSerial.setHeight(height);
            pwSerial.setWidth(width);
            pwSerial.showAtLocation((View) findViewById(R.id.plisa_outer_cl), Gravity.CENTER, 0, 0);
            pwSerial.setFocusable(true);
            pwSerial.update();

        }

        serialScanET.requestFocus();
        //Let's hide keyboard
        hideOnScreenKeyboard();
        serialScanET.setText(null);

    }


    /**
     * Shows the serials already recorded for a row at 90 percent of the content view; this popup
     * has no scan field to reset.
     */
    private void openItemSerialsPopUPWindow() {

        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        {

            pwitemSerialDetails.setHeight(height);
            pwitemSerialDetails.setWidth(width);
            pwitemSerialDetails.showAtLocation((View) findViewById(R.id.plisa_outer_cl), Gravity.CENTER, 0, 0);
            pwitemSerialDetails.setFocusable(true);
            pwitemSerialDetails.update();
            //Let's hide keyboard
            hideOnScreenKeyboard();

        }


    }

    /**
     * Shows the batch/serial item popup the same way and readies its scan field.
     */
    private void openBatchSerialItemPopUPWindow() {

        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        {

            pwBatchSerialItem.setHeight(height);
            pwBatchSerialItem.setWidth(width);
            pwBatchSerialItem.showAtLocation((View) findViewById(R.id.plisa_outer_cl), Gravity.CENTER, 0, 0);
            pwBatchSerialItem.setFocusable(true);
            pwBatchSerialItem.update();

        }
        batchSerialItemScanET.requestFocus();
        //Let's hide keyboard
        hideOnScreenKeyboard();
        batchSerialItemScanET.setText(null);

    }


    /**
     * Unlike the other reset helpers, this one does not clear another view's focus before
     * requesting focus.
     */
    private void clearBatchSerialItemCodeETAndFocus() {

        batchSerialItemScanET.setText("");
        batchSerialItemScanET.requestFocus();
    }


    /**
     * Finds the staged batch/serial row for an item number or barcode and a batch/serial number
     * that still has available quantity. It runs only when the itemCode field is non-null,
     * although it compares against the itemNo argument.
     */
    public BatchSerialItemDetails getItemInfoWRTbatchSerialList(String itemNo, String batchSerialNo) {


        BatchSerialItemDetails selectedItem = null;
        if (itemCode != null) {

            // Select the batch/serial entry matching the item (by item no. or barcode) that still has available qty
            if (allBatchSerialItemDetails != null && !allBatchSerialItemDetails.isEmpty()) {
                for (BatchSerialItemDetails item : allBatchSerialItemDetails) {

                    if ((item.getItemNo().equalsIgnoreCase(itemNo)) && ((item.getBatchSerialno().equalsIgnoreCase(batchSerialNo)) && (item.getItemAvailableQty()) > 0)) {

                        selectedItem = item;
                        break;

                    } else if ((item.getBarCode() != null) && item.getBarCode().equalsIgnoreCase(itemNo) && ((item.getBatchSerialno().equalsIgnoreCase(batchSerialNo)) && (item.getItemAvailableQty()) > 0)) {
                        // The barcode branch replaces itemCode with the row's item number, so
                        // later lookups use the number.
                        itemCode = item.getItemNo();
                        selectedItem = item;
                        break;

                    }
                }
            }

        }

        return selectedItem;
    }

    /**
     * Adds one scan unit to a staged batch/serial row, not yet to the picked rows: with available
     * 5 and scan unit 2 the row gains 2 and keeps 3 available. The update re-emits the staging
     * table, and the populate button later copies staged quantities onto the picked rows.
     * Available below the scan unit, such as 1 against 2, gives a toast.
     */
    private void updateItemQty(String itemno, String batchSeialNo) {

        BatchSerialItemDetails item = getItemInfoWRTbatchSerialList(itemno, batchSeialNo);
        if (item != null) {
            if (item.getItemAvailableQty() > 0) {
                if (item.getItemAvailableQty() >= item.getScanUnit()) {

                    item.setItemQty(item.getItemQty() + item.getScanUnit());
                    item.setItemAvailableQty(item.getItemAvailableQty() - item.getScanUnit());
                    this.batchSerialItemDetailsViewModel.update(item);
                    playSuccessBeep();
                    clearBatchSerialItemCodeETAndFocus();
                } else {


                    playErrorBeep();
                    showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    clearItemCodeETAndFocus();
                }
            } else {

                playErrorBeep();
                clearBatchSerialItemCodeETAndFocus();
                itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
            }
        } else {
            playErrorBeep();
            clearBatchSerialItemCodeETAndFocus();
            itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    "Scanned item and batch combination has no pending qty. left to scan.", getString(R.string.ok_label));

        }


    }

    private void proceedToCheckBatchSerialValidity() {

        callBatchSerialItemDetails();
    }


    /**
     * Asks the server which pick-list rows carry the scanned batch/serial number; in this mode
     * itemCode holds that number. The config, pick list, bin and user must have emitted. The reply
     * is handled in the getBatchSerialItemInfoTask branch of processResponseHook.
     */
    private void callBatchSerialItemDetails() {
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/GetBatchSerialItemDetails/?"
                + "pickListId=" + selectedPickList.getPickListId() + "&batchSerialNo=" + Uri.encode(itemCode) + "&binCode=" + selectedBin.getBinId();
        Log.d("PLItemScanActivity", "getBatchSerialItemInfo: apiUrl:" + apiUrl);
        APICallerObject getBatchSerialItemInfoCallerObj = new APICallerObject(apiUrl, "GET");
        getBatchSerialItemInfoCallerObj.setHeaderTokenFlag(true);
        getBatchSerialItemInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getBatchSerialItemInfoTask != null) getBatchSerialItemInfoTask.cancel(true);
        getBatchSerialItemInfoTask = new APICallerTask(
                getApplicationContext(), this);
        getBatchSerialItemInfoTask.execute(getBatchSerialItemInfoCallerObj);

    }

    /**
     * Asks the server about an item and serial pair from a combined scan. The reply goes to the
     * separator branch of processResponseHook, which applies the serial when it is not already
     * recorded.
     */
    private void proceedToCheckItemSerialCombination(String icode, String batchSeialNo) {
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/GetBatchSerialItemDetailsWithSeparator/?"
                + "pickListId=" + selectedPickList.getPickListId() + "&batchSerialNo=" + Uri.encode(batchSeialNo) + "&itemId=" + Uri.encode(icode) + "&binCode=" + selectedBin.getBinId();
        Log.d("PLItemScanActivity", "getBatchSerialItemInfo: apiUrl:" + apiUrl);
        APICallerObject getBatchSerialItemInfoWSCallerObj = new APICallerObject(apiUrl, "GET");
        getBatchSerialItemInfoWSCallerObj.setHeaderTokenFlag(true);
        getBatchSerialItemInfoWSCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getBatchSerialItemInfoWithSeperatorTask != null) getBatchSerialItemInfoWithSeperatorTask.cancel(true);
        getBatchSerialItemInfoWithSeperatorTask = new APICallerTask(
                getApplicationContext(), this);
        getBatchSerialItemInfoWithSeperatorTask.execute(getBatchSerialItemInfoWSCallerObj);

    }

    /**
     * Requests the rows of the selected bin, using the launch extras wherever a LiveData value has
     * not arrived yet. The bin must be non-null, which the bin observer ensures before calling. A
     * null setting is concatenated as the text null in the showImage parameter.
     */
    private void proceedTopopulateItems() {

        String apiUrl = APIConstants.BaseWebAddress + (wmsConfig == null ? wmsUrl : wmsConfig.getApiURL()) + "/WebAPI/api/ConfirmPickListPublic/GetPickListItemDetails_New/?"
                + "pickListId=" + (selectedPickList == null ? asPickListId : selectedPickList.getPickListId()) + "&"
                + "siteCode=" + (siteCode == null ? asSiteCode : siteCode.getSiteCode()) + "&"
                + "binCode=" + selectedBin.getBinId() + "&"
                + "showImage=" + (pickListSettingConfig == null ? null : pickListSettingConfig);
        Log.d("PLItemScanActivity", "getpicklistItemInfo: apiUrl:" + apiUrl);
        APICallerObject getbinItemInfoWSCallerObj = new APICallerObject(apiUrl, "GET");
        getbinItemInfoWSCallerObj.setHeaderTokenFlag(true);
        getbinItemInfoWSCallerObj.setHeaderToken(wmsUser == null ? accessToken : wmsUser.getAccessToken());
        if (getBinItemDetailsTask != null) getBinItemDetailsTask.cancel(true);
        getBinItemDetailsTask = new APICallerTask(
                getApplicationContext(), this);
        getBinItemDetailsTask.execute(getbinItemInfoWSCallerObj);
    }


    /**
     * Applies a batch scanned in the popup: the grouped view spreads over rows of the item, the
     * ungrouped view targets the staged row's unique id. A miss shows batchErrorDialog, whose OK
     * resets the batch field through processDialogPositiveResponse.
     */
    private void getBatchInformation(String batchSerialNo) {


        BatchDetails batchDetails;
        try {
            batchDetails = getBatch(batchSerialNo.toLowerCase());
            if (batchDetails != null) {
                if (isGroupedClick)
                  updateBatchItemQty(batchDetails.getBatchNo(),batchDetails.getBatchId(),batchDetails.getItemId());
                else updateBatchItemQty(batchDetails.getBatchNo(),batchDetails.getBatchId(),batchDetails.getItemId(),batchDetails.getUniqueId());
                batchDetailsViewModel.deleteAll();
                batchItemlistAdapter.batchDetailsList.clear();
                pwBatch.dismiss();


            } else {
                batchErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.app_error_title_dialog),
                        "Batch/Serial not found. Cannot proceed.", "OK");
                playErrorBeep();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first staged batch whose number matches, or null when nothing matches or the
     * list is empty or not loaded.
     */
    private BatchDetails getBatch(String batchSerialno) {
        BatchDetails selectedbatch = null;
        if (allBatchDetails != null && !allBatchDetails.isEmpty()) {
            for (BatchDetails batch : allBatchDetails) {
                if ((batch.getBatchNo() != null) && batch.getBatchNo().toLowerCase().equalsIgnoreCase(batchSerialno)) {
                    selectedbatch = batch;
                    break;

                }
            }
        }
        return selectedbatch;
    }

    /**
     * Empties the item field and moves focus back to it, clearing any other focused view first.
     */
    private void clearItemCodeETAndFocus() {
        itemCodeET.setText("");
        if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
        itemCodeET.requestFocus();

    }

    /**
     * Clears staged serials first so the serial observer sees only this reply; siteCode must have
     * emitted.
     */
    private void ProceedToCallSerialDetails() {
        serialDetailsViewModel.deleteAll();
        callGetItemSerialTask(itemCode, selectedBin.getBinId(), siteCode.getSiteCode());
    }

    /**
     * Requests the serials available for the item in the bin and site; the reply lands in the
     * getItemSerialInfoTask branch, which stages them.
     */
    private void callGetItemSerialTask(String itemCode, String binId, String siteCode) {
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/GetSerialDetails/" + "?itemId=" + Uri.encode(itemCode) + "&binCode=" + binId + "&siteCode=" + siteCode;
        Log.d("PLItemScanActivity", "getItemInfo: apiUrl:" + apiUrl);
        APICallerObject getItemSerialInfoCallerObj = new APICallerObject(apiUrl, "GET");
        getItemSerialInfoCallerObj.setHeaderTokenFlag(true);
        getItemSerialInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getItemSerialInfoTask != null) getItemSerialInfoTask.cancel(true);
        getItemSerialInfoTask = new APICallerTask(
                getApplicationContext(), this);
        getItemSerialInfoTask.execute(getItemSerialInfoCallerObj);


    }

    /**
     * Stages one BatchDetails for each B row of the scanned item with pending quantity, carrying
     * its batch id, number, expiry and pending quantity as stock. Ungrouped entries also carry the
     * row's unique id so a pick targets that exact row. Each insert reaches the batch observer;
     * with nothing staged the zero-pending error is shown.
     */
    private void ProceedToCallbatchDetails() {
        batchDetailsViewModel.deleteAll();
        boolean isAnybatchSerialDetailsExist = false;
        if (isGroupedClick) {

            for (ItemDetails item : allGroupedItems) {
                if ((item.getItemNo().equalsIgnoreCase(itemCode) || (item.getBarCode().equalsIgnoreCase(itemCode)))) {
                    if ((item.getItemPendingQty() > 0) && item.getItemManagementMode().equals("B") && (item.getItemPendingQty() > 0)) {
                        isAnybatchSerialDetailsExist = true;
                        BatchDetails batchList = new BatchDetails();
                        batchList.setBatchId(item.getBatchSerialCode());
                        batchList.setBatchNo(item.getBatchSerialNo());
                        batchList.setExpDate(item.getBatchSerialExpDate());
                        batchList.setItemId(item.getItemNo());
                        float pendingQty = (item.getItemPendingQty());
                        batchList.setStockQty(pendingQty);
                        batchDetailsViewModel.insert(batchList);
                    }
                }
            }

        } else {
            for (ItemDetails item : allItems) {
                if ((item.getItemNo().equalsIgnoreCase(itemCode) || (item.getBarCode().equalsIgnoreCase(itemCode)))) {
                    if ((item.getItemPendingQty() > 0) && item.getItemManagementMode().equals("B") && (item.getItemPendingQty() > 0)) {
                        isAnybatchSerialDetailsExist = true;
                        BatchDetails batchList = new BatchDetails();
                        batchList.setBatchId(item.getBatchSerialCode());
                        batchList.setBatchNo(item.getBatchSerialNo());
                        batchList.setExpDate(item.getBatchSerialExpDate());
                        batchList.setItemId(item.getItemNo());
                        float pendingQty = (item.getItemPendingQty());
                        batchList.setStockQty(pendingQty);
                        batchList.setUniqueId(item.getUniqueId());
                        batchDetailsViewModel.insert(batchList);
                    }
                }
            }
        }
        if (!isAnybatchSerialDetailsExist) {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
        }

    }

    /**
     * Maps one server row to an ItemDetails and inserts it. A random UUID gives each row its own
     * id, since rows can share item and batch, and recorded serials and ungrouped picks refer to
     * that id. Quantities arrive as strings, so "2.5" becomes 2.5f; a malformed row shows an alert
     * and is not inserted.
     */
    private void populateItem(JSONObject pickListBinIitem, String binId) {

        ItemDetails currentItem;
        try {
            currentItem = new ItemDetails();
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
            UUID id = UUID.randomUUID();
            String rowid = id.toString();
            currentItem.setUniqueId(rowid);

            // batchSerialCode is set only when present and not null, leaving the entity's default
            // value otherwise.
            if (!pickListBinIitem.isNull("batchSerialCode")) {
                currentItem.setBatchSerialCode(pickListBinIitem.getInt("batchSerialCode"));
            }

            currentItem.setBatchSerialNo(pickListBinIitem.getString("batchSerialNo"));
            currentItem.setBatchSerialExpDate(pickListBinIitem.getString("batchValidTillDate"));
            if (pickListBinIitem.has("customerSiteName"))
                currentItem.setCustomerSiteName(pickListBinIitem.getString("customerSiteName"));
            currentItem.setItemPendingQty(Float.valueOf(pickListBinIitem.getString("pendingQty")));
            itemDetailsViewModel.insert(currentItem);

        } catch (JSONException | NumberFormatException e) {
            showAlertDialog(getApplicationContext(),getString(R.string.alert_title),"Unknown server response\n" + e.getMessage(),"Ok");
        }
    }

    /**
     * Records one scanned serial and adds one scan unit. The row is the first for itemid with
     * pending quantity. Ungrouped, that row gains the unit when its pending covers it. Grouped,
     * the first row of the same item whose pending covers the unit gains it. Each time a row takes
     * the unit, a serial record carrying the looked-up row's unique id is saved.
     */
    private void updateSerialItemQty(String batchSerialNo, int batchSerialcode,String itemid) {
        ItemDetails itemDetails = getSerialItemFromList(itemid);

        if (itemDetails != null) {
            boolean isPendingQtyAvail = true;

            playSuccessBeep();
            if (isGroupedClick) {

                if (itemDetails.getScanUnit() >= 0) {
                    Float actualQty = itemDetails.getScanUnit();

                    for (ItemDetails item : allItems) {

                        if (item.getItemNo().equals(itemDetails.getItemNo())) {

                            if (actualQty > 0 ) {

                                if (item.getItemPendingQty() >= actualQty) {
                                    item.setItemQty(item.getItemQty() + item.getScanUnit());
                                    item.setItemPendingQty(item.getItemPendingQty() - item.getScanUnit());
                                    item.setItemCreated(System.currentTimeMillis());
                                    PickListSerialDetails pickListSerialDetails = new PickListSerialDetails();
                                    pickListSerialDetails.setSerialId(batchSerialcode);
                                    pickListSerialDetails.setSerialNo(batchSerialNo);
                                    pickListSerialDetails.setItemId(itemid);
                                    pickListSerialDetails.setUniqueId(itemDetails.getUniqueId()); //Reference to actual item
                                    pickListSerialDetailsViewModel.insert(pickListSerialDetails);
                                    itemDetailsViewModel.update(item);

                                    // Zeroing actualQty stops the loop from applying the unit to
                                    // further rows. With rows pending 0 and 3 and a unit of 1, the
                                    // first row sets the flag false, the second takes the unit and
                                    // sets it back to true, and no error is shown.
                                    actualQty -= actualQty;
                                    isPendingQtyAvail = true;
                                } else {
                                    isPendingQtyAvail = false;
                                }

                            }
                        }
                    }
                    if(!isPendingQtyAvail) {

                        playErrorBeep();

                        if(scanMode == "batch/serial") {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                        }
                        else {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                        }
                    }
                }
            } else {
                //Update just the single item
                if (itemDetails.getItemPendingQty()>0) {
                        if(itemDetails.getItemPendingQty() >= itemDetails.getScanUnit()) {
                            itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                            itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() - itemDetails.getScanUnit());
                            itemDetails.setItemCreated(System.currentTimeMillis());

                            PickListSerialDetails pickListSerialDetails = new PickListSerialDetails();
                            pickListSerialDetails.setSerialId(batchSerialcode);
                            pickListSerialDetails.setSerialNo(batchSerialNo);
                            pickListSerialDetails.setItemId(itemid);
                            pickListSerialDetails.setUniqueId(itemDetails.getUniqueId()); //Reference to actual item
                            pickListSerialDetailsViewModel.insert(pickListSerialDetails);
                            itemDetailsViewModel.update(itemDetails);

                        } else {
                            showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                        }
                } else {

                    playErrorBeep();

                    if (scanMode == "batch/serial") {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                    } else {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                    }
                }
            }
        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "No pending Qty. is available to confirm for scanned batch/serial.", getString(R.string.ok_label));

        }
    }

    /**
     * Adds one scan unit for a batch. The row must match item id or barcode, batch number and
     * batch code and have pending quantity, with no regard to its unique id, so the first such row
     * is used. Grouped and ungrouped updates follow the same rules as the serial path, without
     * recording a serial.
     */
    private void updateBatchItemQty(String batchSerialNo, int batchSerialcode,String itemid) {
        ItemDetails itemDetails = getBatchSerialItemFromList(batchSerialNo,batchSerialcode,itemid);
        if (itemDetails != null) {
            boolean isPendingQtyAvail = true;
            playSuccessBeep();
            if (isGroupedClick) {

                if (itemDetails.getScanUnit() >= 0) {
                    Float actualQty = itemDetails.getScanUnit();
                    for (ItemDetails item : allItems) {

                        if (item.getItemNo().equals(itemDetails.getItemNo())) {

                            if (actualQty > 0 ) {

                                if (item.getItemPendingQty() >= actualQty) {
                                    item.setItemQty(item.getItemQty() + item.getScanUnit());
                                    item.setItemPendingQty(item.getItemPendingQty() - item.getScanUnit());
                                    item.setItemCreated(System.currentTimeMillis());
                                    itemDetailsViewModel.update(item);
                                    actualQty -= actualQty;
                                    isPendingQtyAvail = true;
                                } else {
                                    isPendingQtyAvail = false;
                                }

                            }
                        }
                    }
                    if(!isPendingQtyAvail) {

                        playErrorBeep();

                        if(scanMode == "batch/serial") {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                        }
                        else {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                        }
                    }
                }
            } else {
                //Update just the single item
                if (itemDetails.getItemPendingQty()>0) {
                    if(itemDetails.getItemPendingQty() >= itemDetails.getScanUnit()) {
                        itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                        itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() - itemDetails.getScanUnit());
                        itemDetails.setItemCreated(System.currentTimeMillis());
                        itemDetailsViewModel.update(itemDetails);
                    } else {
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                } else {
                    playErrorBeep();

                    if (scanMode == "batch/serial") {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                    } else {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                    }
                }
            }

        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title),"No pending Qty. is available to confirm for scanned batch/serial.", getString(R.string.ok_label));
        }
    }

    /**
     * Same as the three-argument version, but the row must also carry the given unique id, so an
     * ungrouped pick lands on the exact row that was staged.
     */
    private void updateBatchItemQty(String batchSerialNo, int batchSerialcode,String itemid,String rowId) {
        ItemDetails itemDetails = getBatchSerialItemFromList(batchSerialNo,batchSerialcode,itemid,rowId);
        if (itemDetails != null) {
            boolean isPendingQtyAvail = true;

            playSuccessBeep();

            if (isGroupedClick) {

                if (itemDetails.getScanUnit()>= 0) {
                    Float actualQty = itemDetails.getScanUnit();

                    for (ItemDetails item : allItems) {

                        if (item.getItemNo().equals(itemDetails.getItemNo())) {

                            if (actualQty > 0 ) {

                                if (item.getItemPendingQty() >= actualQty) {
                                    item.setItemQty(item.getItemQty() + item.getScanUnit());
                                    item.setItemPendingQty(item.getItemPendingQty() - item.getScanUnit());
                                    item.setItemCreated(System.currentTimeMillis());

                                    itemDetailsViewModel.update(item);

                                    actualQty -= actualQty;
                                    isPendingQtyAvail = true;
                                } else {
                                    isPendingQtyAvail = false;
                                }

                            }
                        }
                    }
                    if(!isPendingQtyAvail) {

                        playErrorBeep();

                        if(scanMode == "batch/serial") {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                        }
                        else {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                        }
                    }
                }
            } else {
                if (itemDetails.getItemPendingQty()>0) {
                    if(itemDetails.getItemPendingQty() >= itemDetails.getScanUnit()) {
                        itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                        itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() - itemDetails.getScanUnit());
                        itemDetails.setItemCreated(System.currentTimeMillis());
                        itemDetailsViewModel.update(itemDetails);
                    } else {
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                } else {
                    playErrorBeep();

                    if (scanMode == "batch/serial") {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                    } else {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                    }
                }
            }
        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title),"No pending Qty. is available to confirm for scanned batch/serial.", getString(R.string.ok_label));

        }
    }
    private void updateItemQty() {
        ItemDetails itemDetails = getItemFromList();

        if (itemDetails != null) {
            playSuccessBeep();
            boolean isPendingQtyAvail = true;

            if (isGroupedClick) {

                if (itemDetails.getScanUnit() >= 0) {

                    Float actualQty = itemDetails.getScanUnit();

                    for (ItemDetails item : allItems) {

                        if (item.getItemNo().equals(itemDetails.getItemNo())) {

                            if (actualQty > 0) {

                                if (checkIfFloat(String.valueOf(actualQty))) {
                                    if (item.getItemPendingQty() > 0) {

                                        showEditQtyDialog(itemDetails.getDetCode());
                                        isPendingQtyAvail = true;
                                        actualQty -= actualQty;
                                    } else {
                                        isPendingQtyAvail = false;
                                    }

                                } else {

                                    if (item.getItemPendingQty() >= actualQty) {
                                        item.setItemQty(item.getItemQty() + item.getScanUnit());
                                        item.setItemPendingQty(item.getItemPendingQty() - item.getScanUnit());
                                        item.setItemCreated(System.currentTimeMillis());
                                        itemDetailsViewModel.update(item);
                                        actualQty -= actualQty;
                                        isPendingQtyAvail = true;
                                        continue;
                                    } else {
                                        // Keep looking for another entry of the same item
                                        isPendingQtyAvail = false;
                                    }
                                }
                            }
                        }
                    }

                    if(!isPendingQtyAvail) {

                        playErrorBeep();
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                    }

                }
            } else {

                if (itemDetails.getItemPendingQty() > 0) {

                    if (checkIfFloat(String.valueOf(itemDetails.getScanUnit()))) {

                        if (itemDetails.getItemPendingQty()>0) {

                            showEditQtyDialog(itemDetails.getDetCode());
                        }else
                            showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);

                    } else {
                        if(itemDetails.getItemPendingQty() >= itemDetails.getScanUnit()) {

                            itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                            itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() - itemDetails.getScanUnit());
                            itemDetails.setItemCreated(System.currentTimeMillis());
                            itemDetailsViewModel.update(itemDetails);
                        } else {
                            showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                        }
                    }
                } else {

                    playErrorBeep();
                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                }

            }

        } else {

            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pick_list_item_not_found_in_list_error) , getString(R.string.ok_label));
        }
    }

    /**
     * Removes one recorded serial and gives back one scan unit. Ungrouped, the unit goes back to
     * the row the serial links to; grouped, to the first row of the item with quantity above zero.
     * The serial record is then deleted by its unique id and the popup refreshed or closed.
     */
    public void deleteItemSerialDetails(PickListSerialDetails pickListSerialDetails){
        ItemDetails itemDetails = getSerialItemFromList(pickListSerialDetails.getItemId(),pickListSerialDetails.getUniqueId());
        if(isGroupedClick){
            if (itemDetails.getScanUnit() >= 0) {
                for (ItemDetails item : allItems) {
                    if (item.getItemNo().equals(itemDetails.getItemNo())) {
                        if (item.getItemQty() > 0) {
                            item.setItemQty(item.getItemQty() - item.getScanUnit());
                            item.setItemPendingQty(item.getItemPendingQty() + item.getScanUnit());
                            item.setItemCreated(System.currentTimeMillis());
                            itemDetailsViewModel.update(item);
                            break;
                        }
                    }
                }
            }
        }
        else {
            if (itemDetails.getItemQty() > 0) {
                itemDetails.setItemQty(itemDetails.getItemQty()-itemDetails.getScanUnit());
                itemDetails.setItemPendingQty(itemDetails.getItemPendingQty()+itemDetails.getScanUnit());
                itemDetails.setItemCreated(System.currentTimeMillis());
                itemDetailsViewModel.update(itemDetails);
            }

        }
        pickListSerialDetailsViewModel.deleteSerialWRTUniqueId(pickListSerialDetails);
        callAfterSerialDeleteDecision(itemDetails);
    }

    /**
     * Re-reads the recorded serials for the row, or for the whole item when grouped. None left
     * closes the popup; otherwise the quantity labels and the list are refreshed from the given
     * row.
     */
    private void callAfterSerialDeleteDecision(ItemDetails itemDetails){
        List<PickListSerialDetails> pickListSerialDetails;
        if(isGroupedClick){
           pickListSerialDetails =  pickListSerialDetailsViewModel.getAllSerialDataWRTitem(itemDetails);
        }
        else {
            pickListSerialDetails =  pickListSerialDetailsViewModel.getAllSerialData(itemDetails);
        }
        if(pickListSerialDetails.size()==0)
            pwitemSerialDetails.dismiss();
        else{
            itemSerialPendingQty.setText(String.valueOf(itemDetails.getItemPendingQty()));
            itemSerialScanQty.setText(String.valueOf(itemDetails.getItemQty()));
            itemSerialListAdapter.setSerialDetailsList(pickListSerialDetails);
        }

    }

    /**
     * Shows serials recorded for a row; a row with zero picked quantity gets a message instead.
     * The row is remembered so the delete-all button knows whose serials to remove.
     */
    public void openSerialPopUpWindow(ItemDetails itemDetails){
        if(itemDetails.getItemQty() == 0) {
            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "No serial scanned yet.", getString(R.string.ok_label));
            return;
        }

            List<PickListSerialDetails> lstPickListSerialDetails;
        if(isGroupedClick){
            lstPickListSerialDetails = pickListSerialDetailsViewModel.getAllSerialDataWRTitem(itemDetails);
        }
        else {
            lstPickListSerialDetails = pickListSerialDetailsViewModel.getAllSerialData(itemDetails);
        }

        if(lstPickListSerialDetails.size() > 0){
            selectedSerialItemDetails = itemDetails;
            itemSerialListAdapter.setSerialDetailsList(lstPickListSerialDetails);
            if(lstPickListSerialDetails!=null){
                serialItemNo.setText(itemDetails.getItemNo());
                itemSerialPendingQty.setText(String.valueOf(itemDetails.getItemPendingQty()));
                itemSerialScanQty.setText(String.valueOf(itemDetails.getItemQty()));
                openItemSerialsPopUPWindow();
            }
        }

    }

    /**
     * Offers the alternate-bin flow for an ungrouped row with pending quantity. Confirming sets
     * the alternate-bin flag and saves, and the save reply then opens the alternate-bin screen
     * with this row.
     */
    public void showConfirmation(ItemDetails itemDetails) {
        this.alternateBinItemdetails = itemDetails;
        if(itemDetails.getItemPendingQty() > 0 && !isGroupedClick){

            alternateBinGetDialog = showAlertDialog(getApplicationContext(), getString(R.string.confirm_pick_list_confirm_title), getString(R.string.confirm_alternateBin_pick_list_confirm_message), getString(R.string.confirm_label), false, getString(R.string.cancel_label));
        }
    }

    /**
     * Lets the user set a row's picked quantity directly; the row is found by det code. Where
     * checkIfFloat rejects the scan unit's text a picker of labels is used, otherwise a text
     * field. The entered value is absolute for Update, while a decimal Add is summed with the
     * previous quantity. Grouped, the value is spread over the rows of the item.
     */
    public void showEditQtyDialog(String itemCurrentDetCode){
        ItemDetails itemDetailsAD = null;
        if(!isGroupedClick)
            itemDetailsAD = getItemFromListUsingDetCode(itemCurrentDetCode);
        else
            itemDetailsAD = getGroupItemFromListUsingDetCode(itemCurrentDetCode);

        String[] displayedValues = null;
        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        qtyEditDialog.setTitle((editClicked ? "Update" : "Add" )+ " Item Qty." );
        LayoutInflater inflater = getLayoutInflater();
        ItemDetails details = itemDetailsAD;
        View dialogView = null;
        if(!CoreActivity.checkIfFloat(String.valueOf(details.getScanUnit())))
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
        else
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog, null);
        qtyEditDialog.setView(dialogView);

        TextView itemNoTV = dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = dialogView.findViewById(R.id.edl_item_name_tv);
        TextView prevQtyTV = dialogView.findViewById(R.id.edl_previous_qty_tv);
        NumberPicker itemQtyNP = null;
        TextInputEditText itemQtyTIET = null;
        if(!CoreActivity.checkIfFloat(String.valueOf(details.getScanUnit())))
            itemQtyNP = dialogView.findViewById(R.id.edl_item_qty_np);
        else
            itemQtyTIET = dialogView.findViewById(R.id.eqdd_item_qty_tiet);

        itemNoTV.setText(details.getItemNo());
        if(details.getItemName()!=null && !details.getItemName().isEmpty())
            itemNameTV.setText(details.getItemName());
        else
            itemNameTV.setText(getString(R.string.no_name_label));
        // Decimal entry: the previous-quantity label shows the row's picked quantity, or in
        // grouped view the quantity of the last grouped row for the item. Update prefills that
        // quantity with the cursor at the end; Add starts from 0.000.
        if(CoreActivity.checkIfFloat(String.valueOf(details.getScanUnit()))){
            if (isGroupedClick) {
                for (ItemDetails item : allGroupedItems) {
                    if (details.getItemNo().equals(item.getItemNo())) {
                        prevQtyTV.setText(String.valueOf(item.getItemQty()));
                    }
                }
            }else{
                prevQtyTV.setText(String.valueOf(details.getItemQty()));
            }
            if(editClicked) {
                if (isGroupedClick) {
                    for (ItemDetails item : allGroupedItems) {
                        if (details.getItemNo().equals(item.getItemNo())) {
                            itemQtyTIET.setText(String.valueOf(item.getItemQty()));
                            itemQtyTIET.setSelection(String.valueOf(item.getItemQty()).length());
                        }
                    }
                }else{
                    itemQtyTIET.setText(String.valueOf(details.getItemQty()));
                    itemQtyTIET.setSelection(String.valueOf(details.getItemQty()).length());
                }
            }
            else {
                itemQtyTIET.setText("0.000");
                itemQtyTIET.setSelection("0.000".length()); // To keep the cursor at the end
            }
        }
        else {
            // Picker entry: the maximum is picked plus pending, summed over all rows of the item
            // when grouped, and Math.round on a float returns an int, so 2.5 plus 1 gives 4.
            // getArrayWithSteps builds the labels from the minimum, the maximum and the scan unit.
            int minValue = 0, currentQty = 0;
            int maxValue = 0;
            int totalScannedQty = 0;
            String itemQty = "0";
            if (isGroupedClick) {

                for (ItemDetails item : allItems) {
                    if (details.getItemNo().equals(item.getItemNo())) {
                        currentQty = (int) item.getScanUnit();
                        maxValue += Math.round(item.getItemPendingQty() + item.getItemQty());
                        totalScannedQty += Math.round(item.getItemQty());
                    }
                }
                displayedValues = getArrayWithSteps(minValue, maxValue, currentQty);
                // Removes a trailing decimal part made of zeros, so a picked 2.0 becomes "2" and
                // can match a picker label.
                itemQty = String.valueOf(totalScannedQty).replaceAll("\\.[0]+$", "");
            } else {
                maxValue = Math.round(details.getItemPendingQty() + details.getItemQty());
                displayedValues = getArrayWithSteps(minValue, maxValue, (int) details.getScanUnit());
                itemQty = String.valueOf(details.getItemQty()).replaceAll("\\.[0]+$", "");

            }
            // The picker spans indexes 0 to the label count minus 1 and shows the labels, so its
            // value is an index, not a quantity; setValue receives the index of the current
            // quantity's label.
            itemQtyNP.setMinValue(minValue);
            itemQtyNP.setMaxValue(displayedValues.length - 1);
            itemQtyNP.setDisplayedValues(displayedValues);
            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);
            itemQtyNP.setValue(itemIndex);
        }

        qtyEditDialog.setCancelable(false);
        // Anonymous listeners may capture only effectively final locals, and these variables are
        // reassigned above, so final copies are taken for the button handlers.
        final String[] finalDisplayedValues = displayedValues;
        final NumberPicker finalItemQtyNP = itemQtyNP;
        final TextInputEditText finalItemQtyTIET = itemQtyTIET;
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editClicked = false;
                dialog.dismiss();
                itemCodeET.setText("");
                if(getCurrentFocus()!=null)
                    getCurrentFocus().clearFocus();
                itemCodeET.requestFocus();
                hideOnScreenKeyboard();
            }
        });
        qtyEditDialog.setPositiveButton(editClicked ? "Update" : "Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the new quantity: the picker gives the label at the chosen index. Decimal
                // Update takes the text as typed; decimal Add sums previous and entered with a "."
                // separator from Locale.ROOT, so 1.5 and "0.25" give "1.750". Empty text shows a
                // toast and leaves without a change.
                String itemQty = "";
                boolean isAvailPendingQty = true;
                if(!CoreActivity.checkIfFloat(String.valueOf(details.getScanUnit()))) {
                    List<String> displayedValuesList = Arrays.asList(finalDisplayedValues);
                    itemQty = displayedValuesList.get(finalItemQtyNP.getValue());
                }
                else{
                    if (finalItemQtyTIET.getText().toString().trim().isEmpty()) {
                        showToast(getApplicationContext(), "Cannot update the item qty." ,Toast.LENGTH_SHORT);
                        editClicked = false;
                        return;
                    }
                    if(editClicked)
                        itemQty=finalItemQtyTIET.getText().toString();
                    else
                        itemQty = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Float.parseFloat(prevQtyTV.getText().toString()) + Float.parseFloat(finalItemQtyTIET.getText().toString()));
                }
                // Worked example: rows pending 3 and 4, none picked, entry 5. The first row cannot
                // hold 5, so it takes its whole 3 and 2 remain; the second row takes 2 and keeps
                // pending 2. Rows that already have quantity are either filled completely or set
                // exactly in the same way.
                if(isGroupedClick){
                    if(Float.valueOf(itemQty)>=0) {
                        // Spread the entered quantity over the rows of the same item
                        Float actualQty = Float.valueOf(itemQty);
                        for (ItemDetails item : allItems) {
                            if(actualQty<0)
                                break;
                            if (item.getItemNo().equals(details.getItemNo())) {
                                if(item.getItemQty()==0){
                                    if (actualQty<=item.getItemQty()+item.getItemPendingQty()) {
                                        // Rounds the new pending to three decimals through a
                                        // Locale.ROOT format, which removes float noise such as
                                        // 0.49999997 turning into 0.5.
                                        Float pendingQty = Float.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(item.getItemQty()+item.getItemPendingQty() - actualQty));
                                        item.setItemPendingQty(pendingQty);
                                        item.setItemQty(actualQty);
                                        item.setItemCreated(System.currentTimeMillis());
                                        actualQty=actualQty-actualQty;
                                        isAvailPendingQty = true;
                                        itemDetailsViewModel.update(item);
                                    } else if(item.getItemQty()+item.getItemPendingQty() < actualQty) {
                                        item.setItemQty(item.getItemPendingQty());
                                        item.setItemPendingQty(0F);
                                        item.setItemCreated(System.currentTimeMillis());
                                        // Subtracts the quantity just given to this row, which
                                        // equals its old pending since its picked quantity was
                                        // zero.
                                        actualQty=actualQty-item.getItemQty();
                                        isAvailPendingQty = true;
                                        itemDetailsViewModel.update(item);
                                    }
                                    else
                                        continue;
                                }
                                else{
                                    if (actualQty > item.getItemQty()+item.getItemPendingQty()) {
                                        if (item.getItemPendingQty() != 0) {
                                            // A row that already holds its full total sets the
                                            // flag false without an update, but the remaining
                                            // entry is still reduced by that row's quantity before
                                            // moving on.
                                            item.setItemQty(item.getItemQty() + item.getItemPendingQty());
                                            item.setItemPendingQty(0F);
                                            item.setItemCreated(System.currentTimeMillis());
                                            isAvailPendingQty = true;
                                            itemDetailsViewModel.update(item);
                                        } else
                                            isAvailPendingQty = false;
                                        actualQty = actualQty - item.getItemQty();
                                        continue;
                                    }
                                    else {
                                        Float pendingQty = Float.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(item.getItemQty()+item.getItemPendingQty() - actualQty));
                                        item.setItemPendingQty(pendingQty);
                                        item.setItemQty(actualQty);
                                        isAvailPendingQty = true;
                                        actualQty=actualQty-actualQty;
                                        item.setItemCreated(System.currentTimeMillis());
                                        itemDetailsViewModel.update(item);
                                    }
                                }
                            }
                        }
                        if(!isAvailPendingQty)
                            showToast(getApplicationContext(), "Cannot update the item qty." ,Toast.LENGTH_SHORT);
                    }
                    else
                        showToast(getApplicationContext(), "Cannot update the item qty." ,Toast.LENGTH_SHORT);
                    editClicked = false;
                }else{
                    // Ungrouped: the entry may not exceed picked plus pending. With picked 1 and
                    // pending 2, entering 2.5 leaves pending 0.5. A larger entry shows a toast and
                    // reopens the dialog, which is rebuilt before editClicked is cleared, so it
                    // keeps the same title and prefill.
                    if(Float.valueOf(itemQty)>=0) {
                        if (Float.valueOf(itemQty) <= details.getItemQty()+details.getItemPendingQty()) {
                            Float pendingQty = Float.valueOf(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(details.getItemQty()+details.getItemPendingQty() - Float.valueOf(itemQty)));
                            details.setItemPendingQty(pendingQty);
                            details.setItemQty(Float.valueOf(itemQty));
                            details.setItemCreated(System.currentTimeMillis());
                            itemDetailsViewModel.update(details);
                        }
                        else {
                            showToast(getApplicationContext(), "Cannot update the item qty." ,Toast.LENGTH_SHORT);
                            dialog.dismiss();
                            showEditQtyDialog(details.getDetCode());
                        }
                        editClicked = false;
                    }
                    else {
                        details.setItemQty(Float.valueOf(itemQty));
                        details.setItemPendingQty(details.getItemPendingQty() - 0F);
                        details.setItemCreated(System.currentTimeMillis());
                        itemDetailsViewModel.update(details);
                        itemDetailsViewModel.updateQty(details);
                        editClicked = false;
                    }
                }
            }
        });
        final AlertDialog dialog = qtyEditDialog.create();
        dialog.show();
    }



    /**
     * The confirm button saves through processDialogPositiveResponse; cancel re-enables the save
     * button through processDialogNegativeResponse.
     */
    private void showSaveConfirmDialog() {
        saveDialog = showAlertDialog(getApplicationContext(), getString(R.string.confirm_pick_list_confirm_title), getString(R.string.confirm_pick_list_confirm_message), getString(R.string.confirm_label), false, getString(R.string.cancel_label));
    }

    /**
     * Two passes over allItems. The first returns the first row matching itemCode by item number
     * or barcode that still has pending quantity. The second returns any match, even a fully
     * picked row, so callers can tell a known item with nothing pending from one not in the list.
     */
    public ItemDetails getItemFromList() {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    return item;
                } else if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    // Rewrites itemCode to the item number so the handlers and server lookups that
                    // follow use the number, not the barcode.
                    itemCode = item.getItemNo();
                    return item;
                }
            }

            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemCode) || (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)))
                    return item;
            }
        }
        return null;
    }

    /**
     * True when some row matching itemCode by number or barcode has pending quantity; a barcode
     * hit rewrites itemCode to the item number.
     */
    public boolean isPendingQtyLefttoScan() {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for (ItemDetails item : allItems) {
                if (item.getItemNo().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    return true;
                } else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    itemCode = item.getItemNo();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds a row for an item number or barcode and a batch/serial number with pending quantity; a
     * barcode hit rewrites itemCode to the item number.
     */
    public ItemDetails getItemDetailsWithSeparator(String batchSerialNo, String itemNo) {
        if(itemNo != null && allItems != null && !allItems.isEmpty()) {
            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemNo) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getItemPendingQty() > 0) {
                    return item;
                } else if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemNo) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getItemPendingQty() > 0) {
                    itemCode = item.getItemNo();
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Batch/serial mode, with itemCode holding the scanned number: stages a BatchSerialItemDetails
     * for each row carrying that number with pending quantity, reading grouped rows when grouped,
     * where no unique id is copied. Returns true when any row carries the number, showing a
     * zero-pending error if none had quantity left, and false otherwise, which sends the caller to
     * the server.
     */
    public boolean getBatchItemFromList() {
        boolean isAnyBatchItemExist = false;
        boolean isAnyPendingQtyAvail = false;
        if (itemCode != null) {
            if (isGroupedClick) {
                if (allGroupedItems != null && !allGroupedItems.isEmpty()) {
                    for (ItemDetails item : allGroupedItems) {
                        if (item.getBatchSerialNo().equalsIgnoreCase(itemCode)) {
                            isAnyBatchItemExist = true;
                            if (item.getItemPendingQty() > 0) {
                                isAnyPendingQtyAvail = true;
                                BatchSerialItemDetails itemDetails = new BatchSerialItemDetails();
                                itemDetails.setItemNo(item.getItemNo());
                                itemDetails.setItemName(item.getItemName());
                                itemDetails.setBarCode(item.getBarCode());
                                itemDetails.setBatchSerialno(item.getBatchSerialNo());
                                itemDetails.setItemManagementMode(item.getItemManagementMode());
                                itemDetails.setBatchId(item.getBatchSerialCode());
                                itemDetails.setScanUnit(item.getScanUnit());
                                itemDetails.setItemAvailableQty(item.getItemPendingQty());
                                itemDetails.setItemQty(item.getItemQty());
                                batchSerialItemDetailsViewModel.insert(itemDetails);
                            }
                        }
                    }
                }
            } else {
                if (allItems != null && !allItems.isEmpty()) {
                    for (ItemDetails item : allItems) {
                        if (item.getBatchSerialNo().equalsIgnoreCase(itemCode)) {
                            isAnyBatchItemExist = true;
                            if (item.getItemPendingQty() > 0) {
                                isAnyPendingQtyAvail = true;
                                BatchSerialItemDetails itemDetails = new BatchSerialItemDetails();
                                itemDetails.setItemNo(item.getItemNo());
                                itemDetails.setItemName(item.getItemName());
                                itemDetails.setBarCode(item.getBarCode());
                                itemDetails.setBatchSerialno(item.getBatchSerialNo());
                                itemDetails.setUniqueId(item.getUniqueId());
                                itemDetails.setItemManagementMode(item.getItemManagementMode());
                                itemDetails.setBatchId(item.getBatchSerialCode());
                                itemDetails.setScanUnit(item.getScanUnit());
                                itemDetails.setItemAvailableQty(item.getItemPendingQty());
                                itemDetails.setItemQty(item.getItemQty());
                                batchSerialItemDetailsViewModel.insert(itemDetails);
                            }
                        }
                    }
                }
            }

            if (!isAnyBatchItemExist) {
                return false;
            } else {
                if(!isAnyPendingQtyAvail) {
                    if (scanMode == "batch/serial")
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                    else
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first row matching item id or barcode, batch number and batch code with pending
     * quantity. The gate checks the itemCode field, which must be non-null though it is not
     * compared, and a barcode match here leaves itemCode unchanged.
     */
    public ItemDetails getBatchSerialItemFromList(String batchSerialNo, int batchSerialCode, String itemId) {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemId) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode()==batchSerialCode && item.getItemPendingQty() > 0) {
                    return item;
                } else if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemId) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode()==batchSerialCode && item.getItemPendingQty() > 0) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Same match plus the row's unique id, so at most one row can qualify.
     */
    public ItemDetails getBatchSerialItemFromList(String batchSerialNo, int batchSerialCode, String itemId, String uniqueId) {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemId) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode()==batchSerialCode && item.getItemPendingQty() > 0 && item.getUniqueId().equals(uniqueId)) {
                    return item;
                } else if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemId) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode()==batchSerialCode && item.getItemPendingQty() > 0 && item.getUniqueId().equals(uniqueId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The itemCode parameter shadows the field, so the null gate and comparisons use the argument
     * and the field is left untouched; returns the first row with pending quantity.
     */
    public ItemDetails getSerialItemFromList(String itemCode) {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    return item;
                } else if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Matches by item and unique id without a pending check, so serial deletes still find a row
     * whose pending has reached zero.
     */
    public ItemDetails getSerialItemFromList(String itemCode, String uniquerowId) {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for (ItemDetails item : allItems) {
                if (item.getItemNo().equalsIgnoreCase(itemCode) && item.getUniqueId().equalsIgnoreCase(uniquerowId)) {
                    return item;
                } else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode) && item.getUniqueId().equalsIgnoreCase(uniquerowId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Det code lookup over ungrouped rows, used by the edit dialog in ungrouped view.
     */
    private ItemDetails getItemFromListUsingDetCode(String itemDetCode) {
        if (allItems != null && !allItems.isEmpty()) {
            //check whether item exist on the UI
            for (ItemDetails item : allItems) {
                if (item.getDetCode().equalsIgnoreCase(itemDetCode)) {
                    return item;
                }
            }
        }
        return null;
    }
    /**
     * Runs only when grouped rows are loaded, but searches allItems, so it returns an ungrouped
     * row with that det code.
     */
    private ItemDetails getGroupItemFromListUsingDetCode(String itemDetCode) {
        if (allGroupedItems != null && !allGroupedItems.isEmpty()) {
            //check whether item exist on the UI
            for (ItemDetails item : allItems) {
                if (item.getDetCode().equalsIgnoreCase(itemDetCode)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Posts the confirmation of all rows; the reply arrives in the savePickListTask branch of
     * processResponseHook.
     */
    private void saveAndConfirmPickList() {
        ConfirmPickListReq confirmPickListReq = createPickListConfirmReq();
        String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() +
                "/WebAPI/api/ConfirmPickListPublic/ConfirmQuantity";
        APICallerObject savePickListCallerObj = new APICallerObject(apiUrlString, "POST");
        savePickListCallerObj.setHeaderTokenFlag(true);
        savePickListCallerObj.setHeaderToken(wmsUser.getAccessToken());
        savePickListCallerObj.setApiRequestObject(confirmPickListReq.toString());
        savePickListTask = new APICallerTask(
                getApplicationContext(),
                this);
        savePickListTask.execute(savePickListCallerObj);
    }

    private ConfirmPickListReq createPickListConfirmReq() {
        ConfirmPickListReq confirmPickListReq = new ConfirmPickListReq();
        confirmPickListReq.setGuid(guidStr);
        confirmPickListReq.setCode(selectedPickList.getPickListId());
        confirmPickListReq.setBinCode(Long.valueOf(selectedBin.getBinId()));
        List<ConfirmPickListDetails> confirmPickListDetailsList = new ArrayList<>();
        for (ItemDetails eachItem : allItems) {
            ConfirmPickListDetails confirmPickListDetails = new ConfirmPickListDetails();
            confirmPickListDetails.setPicklistcode(selectedPickList.getPickListId());
            confirmPickListDetails.setPicklistDetcode(eachItem.getDetCode());
            confirmPickListDetails.setConfirmQty(eachItem.getItemQty());
            confirmPickListDetails.setItemManagementMode(eachItem.getItemManagementMode());
            List<Integer> codes = new ArrayList<>();
            if (eachItem.getItemManagementMode().equals("S")) {
                if (eachItem.getItemQty() > 0) {
                    List<PickListSerialDetails> lstPickListSerial =
                            pickListSerialDetailsViewModel.getAllSerialData(eachItem);
                    for (PickListSerialDetails picklistserial : lstPickListSerial){
                        codes.add(picklistserial.getSerialId());
                    }
                    if (codes.size() > 0){
                        confirmPickListDetails.setBatchSerialCodes(codes);
                    }
                }
            } else if (eachItem.getItemManagementMode().equals("B")) {
                if (eachItem.getItemQty() > 0) {
                    codes.add(eachItem.getBatchSerialCode());
                    confirmPickListDetails.setBatchSerialCodes(codes);
                }
            } else if (eachItem.getItemManagementMode().equals("I")) {
                confirmPickListDetails.setBatchSerialCodes(null);
            }
            confirmPickListDetailsList.add(confirmPickListDetails);
        }
        confirmPickListReq.setConfirmPickListDetails(confirmPickListDetailsList);
        confirmPickListReq.setDataversion(selectedBin.getDataVersion());
        return confirmPickListReq;
    }

    /**
     * Dispatches on which task replied. The save, serial and batch/serial branches continue only
     * when processResponseString accepts the reply; the separator and bin-items branches parse it
     * directly.
     */
    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);
        if (apiCallerTask == savePickListTask) {
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    JSONObject resultJsonObj = respJsonObj.getJSONObject("result");
                    // Normal save: pending left on the server returns to the pick-list details,
                    // and none left shows the success dialog. After an alternate-bin confirm, the
                    // chosen row and bin travel in a bundle to the alternate-bin screen instead.
                    if (!isAlernateBinSaveConfirmPickListApiCall) {

                        // A reply without a pendingQty key counts as nothing pending and shows the
                        // success dialog.
                        if (resultJsonObj.has("pendingQty") && resultJsonObj.getDouble("pendingQty") > 0) {
                            startActivity(new Intent(this, PickListDetailsActivity.class));
                            finish();

                        }
                        else
                            showConfirmDialog(selectedPickList.getPickListNo());

                    } else {
                        Bundle bundle = new Bundle();
                        String itemNo = alternateBinItemdetails.getItemNo();
                        String barcode = alternateBinItemdetails.getBarCode();
                        int batchSerialCode = alternateBinItemdetails.getBatchSerialCode();
                        String batchSerialNo = alternateBinItemdetails.getBatchSerialNo();
                        String itemDesc = alternateBinItemdetails.getItemName();
                        String selectedBinCode = selectedBin.getBinId();
                        String selectedBinNo = selectedBin.getBinCode();
                        String itemManagementMode = alternateBinItemdetails.getItemManagementMode();
                        float pendingQty = alternateBinItemdetails.getItemPendingQty();
                        String pickListMainCode = selectedPickList.getPickListId();
                        String pickListDetCode = alternateBinItemdetails.getDetCode();
                        bundle.putString("itemNo", itemNo);
                        bundle.putString("barcode", barcode);
                        bundle.putInt("batchSerialCode", batchSerialCode);
                        bundle.putString("itemDesc", itemDesc);
                        bundle.putString("selectedBinCode", selectedBinCode);
                        bundle.putString("selectedBinNo", selectedBinNo);
                        bundle.putString("batchSerialNo", batchSerialNo);
                        bundle.putString("itemManagementMode", itemManagementMode);
                        bundle.putFloat("pendingQty", pendingQty);
                        bundle.putString("pickListMainCode", pickListMainCode);
                        bundle.putString("pickListDetCode", pickListDetCode);
                        bundle.putString("dataVersion", selectedBin.getDataVersion());
                        startActivity(new Intent(this, PLAlternateBinScanActivity.class).putExtras(bundle));
                        finish();
                    }
                } catch(JSONException e) {
                    Log.d("PLItemScanActivity", "processResponseHook: JSONException:" + e.getMessage());
                    e.printStackTrace();
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" + e.getMessage(),
                            getString(R.string.ok_label));
                }
            }

        } else if (apiCallerTask == getItemSerialInfoTask) {
            // Stages serials returned for the scanned item. When serials are already recorded for
            // the row, or for the item when grouped, any returned serial with the same number and
            // code is skipped so it cannot be picked twice. Each insert reaches the serial
            // observer, which applies one or lists several.
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    JSONObject resultJsonObj = respJsonObj.getJSONObject("result");
                    if (!resultJsonObj.has("error_description")) {
                        // The branch goes on only when lstSerial is present and the inherited
                        // isJSONArray check accepts its text.
                        if (resultJsonObj.has("lstSerial") && isJSONArray(resultJsonObj.getString("lstSerial"))) {
                            JSONArray serialListArray =
                                    resultJsonObj.getJSONArray("lstSerial");
                            if (serialListArray.length() > 0) {
                                ItemDetails itemDetails = getItemFromList();
                                List<PickListSerialDetails> allSerialData ;
                                if (isGroupedClick) {
                                    allSerialData =
                                            pickListSerialDetailsViewModel.getAllSerialDataWRTitem(itemDetails);
                                } else {
                                    allSerialData = pickListSerialDetailsViewModel.getAllSerialData(itemDetails);
                                }

                                if (allSerialData.size() > 0) {

                                    // only store serials that are not already picked
                                    for (int i = 0; i < serialListArray.length(); i++) {
                                        boolean isExist = false;
                                        SerialDetails seriallist = new SerialDetails();
                                        JSONObject serialItem = serialListArray.getJSONObject(i);
                                        for (PickListSerialDetails picklistSerial : allSerialData) {
                                            // A serial counts as already recorded only when both
                                            // its number and its code match.
                                            if (picklistSerial.getSerialNo().equals(serialItem.getString("batchSerialNo"))
                                                    && picklistSerial.getSerialId() == serialItem.getInt("batchSerialCode")) {
                                                isExist = true;
                                                break;
                                            }
                                        }
                                        if (!isExist) {
                                            seriallist.setSerialId(serialItem.getInt("batchSerialCode"));
                                            seriallist.setSerialNo(serialItem.getString("batchSerialNo"));
                                            seriallist.setItemId(serialItem.getString("itemId"));
                                            seriallist.setStockQty(Float.valueOf(serialItem.getString("pendingQty")));
                                            seriallist.setScanUnit(serialItem.getInt("scanUnit"));
                                            serialDetailsViewModel.insert(seriallist);
                                        }
                                    }

                                } else {
                                    for (int i = 0; i < serialListArray.length(); i++) {
                                        JSONObject serialItem = serialListArray.getJSONObject(i);
                                        SerialDetails seriallist = new SerialDetails();
                                        seriallist.setSerialId(serialItem.getInt("batchSerialCode"));
                                        seriallist.setSerialNo(serialItem.getString("batchSerialNo"));
                                        seriallist.setItemId(serialItem.getString("itemId"));
                                        seriallist.setStockQty(Float.valueOf(serialItem.getString("pendingQty")));
                                        seriallist.setScanUnit(serialItem.getInt("scanUnit"));
                                        serialDetailsViewModel.insert(seriallist);
                                    }
                                }
                            }
                        }
                    }
                    else{
                        playErrorBeep();
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                resultJsonObj.getString("error_description"),
                                getString(R.string.ok_label));
                        Log.d("PLItemScanActivity", "processResponseHook: ITEM ERROR FOUND:" +
                                        resultJsonObj.getString("error_description"));

                    }

                } catch (JSONException | NumberFormatException e){
                    Log.d("PLItemScanActivity", "processResponseHook: JSONException:" + e.getMessage());
                    e.printStackTrace();
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" + e.getMessage(),
                            getString(R.string.ok_label));
                }
            }
        }else if (apiCallerTask == getBatchSerialItemInfoTask) {
            // Uses only the first returned row. When its serial is already recorded against the
            // local row with the same unique id it is refused; otherwise one
            // BatchSerialItemDetails holding the server's stock quantity is staged, and the
            // observer applies it when it is the only staged row.
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    JSONObject resultJsonObj = respJsonObj.getJSONObject("result");
                    if (!resultJsonObj.has("error_description")) {
                        if (resultJsonObj.has("lstItemDetail") && isJSONArray(resultJsonObj.getString("lstItemDetail"))) {
                            JSONArray serialListArray =
                                    resultJsonObj.getJSONArray("lstItemDetail");
                            boolean isSerialAlreadyScanned = false;
                            if (serialListArray.length() > 0) {
                                JSONObject batchSerialItem = serialListArray.getJSONObject(0);
                                // The local row is the first for the returned item with pending
                                // quantity; without one, no duplicate check runs and the returned
                                // row is staged.
                                ItemDetails rowitemDetails = getSerialItemFromList(batchSerialItem.getString("itemId"));
                                List<PickListSerialDetails> allSerialData ;
                                if (rowitemDetails != null){
                                    if (isGroupedClick){
                                        allSerialData = pickListSerialDetailsViewModel.getAllSerialDataWRTitem(rowitemDetails);
                                    }else {
                                        allSerialData = pickListSerialDetailsViewModel.getAllSerialData(rowitemDetails);
                                    }

                                    if (allSerialData.size() > 0) {
                                        for (PickListSerialDetails pickListserial : allSerialData){
                                            if (batchSerialItem.getString("batchSerialNo").
                                                    equals(pickListserial.getSerialNo()) &&
                                                    batchSerialItem.getInt("batchSerialCode") == pickListserial.getSerialId() &&
                                                    rowitemDetails.getUniqueId().equals(pickListserial.getUniqueId())){
                                                isSerialAlreadyScanned = true;
                                            }
                                        }
                                    }
                                }
                                if (!isSerialAlreadyScanned) {
                                    BatchSerialItemDetails itemDetails = new BatchSerialItemDetails();
                                    itemDetails.setItemNo(batchSerialItem.getString("itemId"));
                                    itemDetails.setItemName(batchSerialItem.getString("itemName"));
                                    itemDetails.setBarCode(batchSerialItem.getString("barcode"));
                                    itemDetails.setBatchSerialno(batchSerialItem.getString("batchSerialNo"));
                                    itemDetails.setBatchSerialValidupto(batchSerialItem.getString("batchExpDate"));
                                    itemDetails.setItemManagementMode(batchSerialItem.getString("itemManagementMode"));
                                    itemDetails.setBatchId(batchSerialItem.getInt("batchSerialCode"));
                                    itemDetails.setScanUnit(batchSerialItem.getInt("scanUnit"));
                                    itemDetails.setStockOverrideFlag(false);
                                    itemDetails.setItemQty(Float.valueOf(batchSerialItem.getString("stockQty")));
                                    itemDetails.setBatchId(batchSerialItem.getInt("batchSerialCode"));
                                    batchSerialItemDetailsViewModel.insert(itemDetails);
                                } else {
                                    showAlertDialog(getApplicationContext(),
                                            getString(R.string.app_error_title_dialog),
                                            "Scanned serial has no quantity left in the bin against reserved items.",
                                            getString(R.string.ok_label));
                                }
                            }
                        }
                    }
                    else{
                        playErrorBeep();
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                resultJsonObj.getString("error_description"),
                                getString(R.string.ok_label));
                        Log.d("PLItemScanActivity", "processResponseHook: ITEM ERROR FOUND:" +
                                resultJsonObj.getString("error_description"));

                    }

                } catch (JSONException | NumberFormatException e) {
                    Log.d("PLItemScanActivity", "processResponseHook: JSONException:" + e.getMessage());
                    e.printStackTrace();
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" + e.getMessage(),
                            getString(R.string.ok_label));
                }
            }
        } else if (apiCallerTask == getBatchSerialItemInfoWithSeperatorTask) {
            // Reply for a combined item and serial scan, parsed without processResponseString. The
            // first returned row's serial is applied unless already recorded against the matching
            // local row; when no local row for the item has pending quantity, the already-scanned
            // message is shown.
            try {
                JSONObject respJsonObj = new JSONObject(respObject);
                JSONObject resultJsonObj = respJsonObj.getJSONObject("result");
                if (!resultJsonObj.has("error_description")) {
                    if (resultJsonObj.has("lstItemDetail") && isJSONArray(resultJsonObj.getString("lstItemDetail"))) {
                        JSONArray serialListArray =
                                resultJsonObj.getJSONArray("lstItemDetail");
                        if (serialListArray.length() > 0) {
                            boolean isSerialAlreadyScanned = false;
                            JSONObject batchSerialItem = serialListArray.getJSONObject(0);
                            ItemDetails itemDetails = getSerialItemFromList(batchSerialItem.getString("itemId"));
                            if (itemDetails != null){
                                List<PickListSerialDetails> pickListSerialDetails =
                                        pickListSerialDetailsViewModel.getAllSerialData(itemDetails);
                                if (pickListSerialDetails.size() > 0){
                                    for (PickListSerialDetails pickListserial : pickListSerialDetails){
                                        if (batchSerialItem.getString("batchSerialNo").
                                                equals(pickListserial.getSerialNo()) &&
                                                batchSerialItem.getInt("batchSerialCode") == pickListserial.getSerialId() &&
                                                itemDetails.getUniqueId().equals(pickListserial.getUniqueId())){
                                            isSerialAlreadyScanned = true;
                                        }
                                    }
                                    if (isSerialAlreadyScanned){
                                        showAlertDialog(getApplicationContext(),
                                                getString(R.string.app_error_title_dialog),
                                                "Serial no. is already scanned.", getString(R.string.ok_label));
                                    } else {
                                        updateSerialItemQty(batchSerialItem.getString("batchSerialNo"),
                                                batchSerialItem.getInt("batchSerialCode"),
                                                batchSerialItem.getString("itemId"));
                                    }
                                } else {
                                    updateSerialItemQty(batchSerialItem.getString("batchSerialNo"),
                                            batchSerialItem.getInt("batchSerialCode"),
                                            batchSerialItem.getString("itemId"));
                                }
                            } else {
                                showAlertDialog(getApplicationContext(),
                                        getString(R.string.app_error_title_dialog),
                                        "Serial no. is already scanned.", getString(R.string.ok_label));
                            }
                        }
                    }
                }
                else{
                    playErrorBeep();
                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                            resultJsonObj.getString("error_description"),
                            getString(R.string.ok_label));
                    Log.d("PLItemScanActivity", "processResponseHook: ITEM ERROR FOUND:" +
                            resultJsonObj.getString("error_description"));

                }

            } catch (JSONException e) {
                Log.d("PLItemScanActivity", "processResponseHook: JSONException:" + e.getMessage());
                e.printStackTrace();
                showAlertDialog(getApplicationContext(),
                        getString(R.string.alert_title),
                        "Unknown server response\n" + e.getMessage(),
                        getString(R.string.ok_label));
            }
        } else if (apiCallerTask == getBinItemDetailsTask) {
            // Keeps the raw reply for the image merge, then inserts a row for each array element.
            // An object result carrying error_description shows a bin-lock dialog whose buttons
            // both leave for the pick-list details.
            try {
                JSONObject respJsonObj = new JSONObject(respObject);
                itemImageRespObj = respObject;
                Object responseObj = respJsonObj.opt("result");
                // opt returns the result without throwing, so an array of rows and an error object
                // can be told apart before parsing.
                if (responseObj instanceof JSONArray) {
                    JSONArray pickListItemArray = respJsonObj.getJSONArray("result");
                    for (int i = 0; i < pickListItemArray.length(); i++) {
                        JSONObject pickListBinIitem =
                                pickListItemArray.getJSONObject(i);
                        populateItem(pickListBinIitem, selectedBin.getBinId());
                    }
                } else {
                    if (respJsonObj.getJSONObject("result").has("error_description")){
                        playErrorBeep();
                        binLockDialog = showAlertDialog(getApplicationContext(), "Bin Lock Information",
                                respJsonObj.getJSONObject("result").getString("error_description"),
                                "Back");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Success dialog with the pick-list number; it cannot be dismissed without choosing the
     * dashboard or the pick-list screen.
     */
    private void showConfirmDialog(String pickListNo) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.pick_list_successfull) + NEW_LINE + pickListNo);
        alert.setCancelable(false);
        alert.setNegativeButton("Dashboard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                gotoDashboard();
            }
        });

        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                gotoPLActivity();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private void gotoPLActivity() {
        startActivity(new Intent(this, PLActivity.class));
        finish();
    }

    @Override
    public void processFailureHook(APICallerTask apiCallerTask) {
        super.processFailureHook(apiCallerTask);
    }

    /**
     * Chooses the follow-up by dialog builder. Delete-all gives back one scan unit per recorded
     * serial, to the first row of the item with quantity when grouped or to the linked row
     * otherwise, deleting each record. Any builder not listed, such as the item error dialogs,
     * re-enables saving and resets the scan field.
     */
    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);
        if (alert == saveDialog) {
            saveAndConfirmPickList();
        } else if (alert == alternateBinGetDialog) {
            isAlernateBinSaveConfirmPickListApiCall = true;
            saveAndConfirmPickList();
        } else if (alert == deleteAllSerialDialog) {
            // Grouped delete-all reads the serials recorded for the whole item and removes each by
            // item id.
            if (isGroupedClick) {
                List<PickListSerialDetails> tempAllSerialItemDetails =
                    pickListSerialDetailsViewModel.getAllSerialDataWRTitem(selectedSerialItemDetails);
                for (PickListSerialDetails itemSerial : tempAllSerialItemDetails) {
                    ItemDetails itemDetails = getSerialItemFromList(itemSerial.getItemId(), itemSerial.getUniqueId());
                    if (itemDetails.getScanUnit() >= 0) {
                        for (ItemDetails item : allItems) {
                            if (item.getItemNo().equals(itemDetails.getItemNo()) && item.getItemQty() > 0) {
                                item.setItemQty(item.getItemQty() - item.getScanUnit());
                                item.setItemPendingQty(item.getItemPendingQty() + item.getScanUnit());
                                item.setItemCreated(System.currentTimeMillis());
                                itemDetailsViewModel.update(item);
                                break;
                            }
                        }
                    }
                    pickListSerialDetailsViewModel.deleteSerialWRTItemId(itemSerial);
                }
            } else {
                List<PickListSerialDetails> tempAllSerialItemDetails =
                    pickListSerialDetailsViewModel.getAllSerialData(selectedSerialItemDetails);
                for (PickListSerialDetails itemSerial : tempAllSerialItemDetails) {
                    ItemDetails itemDetails = getSerialItemFromList(itemSerial.getItemId(), itemSerial.getUniqueId());
                    if (itemDetails.getItemQty() > 0) {
                        itemDetails.setItemQty(itemDetails.getItemQty() - itemDetails.getScanUnit());
                        itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() + itemDetails.getScanUnit());
                        itemDetails.setItemCreated(System.currentTimeMillis());
                        itemDetailsViewModel.update(itemDetails);
                    }
                    pickListSerialDetailsViewModel.deleteSerialWRTUniqueId(itemSerial);
                }
            }
            pwitemSerialDetails.dismiss();
            clearItemCodeETAndFocus();

        } else if (alert == batchErrorDialog) {
            clearBatchItemCodeETAndFocus();
        } else if (alert == serialErrorDialog) {
            clearSerialItemCodeETAndFocus();
        } else if (alert == itemBatchSerialErrorDialog) {
            clearBatchSerialItemCodeETAndFocus();

        } else if (alert == binLockDialog) {
            startActivity(new Intent(this, PickListDetailsActivity.class));
            finish();
        } else {
            toggleSaveButton();
            clearItemCodeETAndFocus();
            hideOnScreenKeyboard();

        }
    }

    /**
     * Cancelling the alternate-bin dialog clears its flag, and the bin-lock dialog leaves either
     * way. The save button is re-enabled after every negative answer, which undoes the disable
     * made by a save tap.
     */
    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);
        if (alert == alternateBinGetDialog) {
            //Responds to the negative button of the alert dialog.
            isAlernateBinSaveConfirmPickListApiCall = false;
        } else if (alert == binLockDialog) {
            startActivity(new Intent(this, PickListDetailsActivity.class));
            finish();
        }
        toggleSaveButton();
    }


    /**
     * Save disables itself before asking or saving, so a second tap cannot send the request twice.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == saveButton) {
            saveButton.setEnabled(false);
            if (!showAlertDialogue) {
                saveAndConfirmPickList();
            } else {
                showSaveConfirmDialog();
            }

        } else if (view == homeButton) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dashboard_redirection_message));
            alert.setCancelable(false);
            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            alert.setPositiveButton(getString(R.string.yes_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    gotoDashboard();
                }
            });

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else if (view == groupButton) {
            // Flips grouping and redraws the list from the matching LiveData.
            if (!isGroupedClick) {
                isGroupedClick = true;
            } else if (isGroupedClick) {
                isGroupedClick = false;
            }
            if (isGroupedClick) {
                getGroupedItem();
                groupButton.setImageResource(R.drawable.ic_baseline_filter_none_24);
                Toast.makeText(this, "Grouped clicked.", Toast.LENGTH_SHORT).show();
            } else {
                getUnGroupedItem();
                groupButton.setImageResource(R.drawable.ic_baseline_functions_24);
                Toast.makeText(this, "Un-grouped clicked.", Toast.LENGTH_SHORT).show();
            }
        } else if (view == deleteAllSerial) {
            deleteAllSerialDialog = showAlertDialog(getApplicationContext(), "Confirmation",
                "This action will be delete all the scanned serials. Still want to delete?",
                "Delete", false, getString(R.string.cancel_label));
        }
        else if (view == populateButton) {
            // Applies each staged row with a picked quantity to the picked rows as an absolute
            // quantity, then clears the staging table and the adapter list and closes the popup.
            for (BatchSerialItemDetails batchSerialItemDetails : allBatchSerialItemDetails) {
                if (batchSerialItemDetails.getItemQty() > 0) {
                    updateBatchSerialItemQty(batchSerialItemDetails.getBatchSerialno(), batchSerialItemDetails.getBatchId(),
                        batchSerialItemDetails.getItemNo(), batchSerialItemDetails.getItemQty(), batchSerialItemDetails.getUniqueId());
                }
            }
            batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
            batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
            pwBatchSerialItem.dismiss();

        } else if (view == cancelSerialbtn) {
            pwitemSerialDetails.dismiss();
            clearItemCodeETAndFocus();
        }
    }

    /**
     * Sets an absolute quantity from the batch/serial popup. Ungrouped, pending is recomputed from
     * the total: pending 4, picked 0 and quantity 3 give pending 1. Grouped, rows of the item are
     * filled in order: with rows pending 3 and 4 and quantity 5, the first takes 3, the second
     * takes 2 and keeps 2 pending.
     */
    private void updateBatchSerialItemQty(String batchSerialNo, int batchSerialcode, String itemid, float qty, String uniqueId) {
        ItemDetails itemDetails;
        if (isGroupedClick) {
            itemDetails = getBatchSerialItemFromList(batchSerialNo, batchSerialcode, itemid);
        } else {
            itemDetails = getBatchSerialItemFromList(batchSerialNo, batchSerialcode, itemid, uniqueId);
        }
        if (itemDetails != null) {
            playSuccessBeep();
            if (isGroupedClick) {

                if (itemDetails.getScanUnit() >= 0) {
                    for (ItemDetails item : allItems) {
                        if (item.getItemNo().equals(itemDetails.getItemNo()) && qty > 0) {
                            if (item.getItemPendingQty() + item.getItemQty() > qty) {
                                item.setItemPendingQty(item.getItemPendingQty() + item.getItemQty() - qty);
                                item.setItemQty(qty);
                                item.setItemCreated(System.currentTimeMillis());
                                itemDetailsViewModel.update(item);

                                qty -= qty;
                            } else if (item.getItemPendingQty() + item.getItemQty() <= qty) {

                                item.setItemQty(item.getItemQty() + item.getItemPendingQty());
                                item.setItemPendingQty(0);
                                item.setItemCreated(System.currentTimeMillis());
                                itemDetailsViewModel.update(item);
                                qty -= item.getItemQty();
                            }
                        }
                    }
                }

            } else {
                if (itemDetails.getItemPendingQty() > 0) {
                    if (itemDetails.getItemPendingQty() >= itemDetails.getScanUnit()) {
                        itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() + itemDetails.getItemQty() - qty);
                        itemDetails.setItemQty(qty);
                        itemDetails.setItemCreated(System.currentTimeMillis());
                        itemDetailsViewModel.update(itemDetails);

                    } else {
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                } else {
                    playErrorBeep();
                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                }
            }
        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title),
                getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
        }
    }


    /**
     * Registers the grouped observer afresh, removing earlier ones so repeated toggles do not
     * stack observers. It fills the adapter only when grouped or on the first RO load, and then
     * clears isFirstTime.
     */
    private void getGroupedItem() {
        itemDetailsViewModel.getPickedGroupItemsLD().removeObservers(this);
        itemDetailsViewModel.getPickedGroupItemsLD().observe(this, new Observer<List<ItemDetails>>() {
            @Override
            public void onChanged(List<ItemDetails> itemDetails) {
                allGroupedItems = itemDetails;
                if (itemDetails.size() > 0) {
                    if (pickListSettingConfig.toUpperCase().equals("YES")) {
                        try {
                            JSONObject respJsonObj = new JSONObject(itemImageRespObj);
                            JSONArray pickListitemListImgArray = respJsonObj.getJSONArray("result");
                            Map<String, byte[]> imageMap = new HashMap<>();

                            for (int i = 0; i < pickListitemListImgArray.length(); i++) {
                                JSONObject pickListBin = pickListitemListImgArray.getJSONObject(i);
                                {
                                    if (!pickListBin.isNull("imageData") && pickListBin.getJSONObject("imageData").has("itemImageData")) {
                                        String itemResultId = pickListBin.getString("itemId");
                                        byte[] imageBytes = Base64.decode(pickListBin.getJSONObject("imageData").getString("itemImageData"), Base64.DEFAULT);
                                        imageMap.put(itemResultId, imageBytes);
                                    }
                                }
                            }

                            for (ItemDetails item : allGroupedItems) {
                                if (imageMap.containsKey(item.getItemNo())) {
                                    item.setItemimg(imageMap.get(item.getItemNo()));
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Same as isGroupedClick or isFirstTime: either flag lets the grouped list
                    // through to the adapter.
                    if ((isGroupedClick && !isFirstTime) || isFirstTime) {
                        // The adapter created in initSystem is the one filled here.
                        if (plItemListAdapter != null) {
                            plItemListAdapter.setItemDetailsList(allGroupedItems, isGroupedClick, OrderType, isFirstTime);

                        } else {
                            plItemListAdapterImg.setItemDetailsList(allGroupedItems, isGroupedClick, OrderType, isFirstTime);
                        }
                        isFirstTime = false;
                    }
                }
            }
        });
    }

    /**
     * Each call adds one more observer of the picked-items LiveData alongside the one from
     * initSystem; it redraws the ungrouped list, with images when enabled, only while grouping is
     * off.
     */
    private void getUnGroupedItem(){
        itemDetailsViewModel.getPickedItemsLD().observe(this, new Observer<List<ItemDetails>>() {
            @Override
            public void onChanged(List<ItemDetails> itemDetailsOD) {
                allItems = itemDetailsOD;
                if(!isGroupedClick)
                {
                    if (pickListSettingConfig.toUpperCase().equals("YES")) {
                        try {
                            JSONObject respJsonObj = new JSONObject(itemImageRespObj);
                            JSONArray pickListitemListImgArray = respJsonObj.getJSONArray("result");
                            Map<String, byte[]> imageMap = new HashMap<>();

                            for (int i = 0; i < pickListitemListImgArray.length(); i++) {
                                JSONObject pickListBin = pickListitemListImgArray.getJSONObject(i);
                                {
                                    if (!pickListBin.isNull("imageData") && pickListBin.getJSONObject("imageData").has("itemImageData")) {
                                        String itemResultId = pickListBin.getString("itemId");
                                        byte[] imageBytes = Base64.decode(pickListBin.getJSONObject("imageData").getString("itemImageData"), Base64.DEFAULT);
                                        imageMap.put(itemResultId, imageBytes);
                                    }
                                }
                            }

                            for (ItemDetails item : allItems) {
                                if (imageMap.containsKey(item.getItemNo())) {
                                    item.setItemimg(imageMap.get(item.getItemNo()));
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    if (plItemListAdapter != null) {
                        plItemListAdapter.setItemDetailsList(allItems, isGroupedClick, OrderType,false);

                    } else {
                        plItemListAdapterImg.setItemDetailsList(allItems, isGroupedClick, OrderType, false);
                    }
                }
            }
        });
    }

    /**
     * Opens the dashboard and closes this screen.
     */
    private void gotoDashboard() {
        startActivity(new Intent(this, DashActivity.class));
        finish();
    }

    /**
     * With any quantity picked, back offers to discard the picks and stay on the screen; otherwise
     * it offers to leave the bin.
     */
    @Override
    public void onBackPressed() {
        if (checkAnyItemUpdated()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle(getString(R.string.item_discard_title));
            alert.setMessage(getString(R.string.item_discard_message));

            alert.setCancelable(false);

            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            alert.setPositiveButton(getString(R.string.discard_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Discard keeps the screen open; only quantities and serial records are reset.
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
     * Moves each row's picked quantity back to pending, so picked 3 and pending 1 become 0 and 4,
     * and deletes all recorded serials; the updates re-emit the list.
     */
    private void reinitializeItemQty() {
        for (ItemDetails eachItem : allItems) {
            eachItem.setItemPendingQty(eachItem.getItemPendingQty() + eachItem.getItemQty());
            eachItem.setItemQty(0);
            eachItem.setItemCreated(System.currentTimeMillis());
            pickListSerialDetailsViewModel.deleteAll();
            itemDetailsViewModel.update(eachItem);
        }
    }

    /**
     * Leaving deletes the local rows and bins, then opens the pick-list details and closes this
     * screen.
     */
    private void showBinDiscardDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.bin_discard_title));
        alert.setMessage(getString(R.string.bin_discard_message));
        alert.setCancelable(false);

        alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alert.setPositiveButton(getString(R.string.discard_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                itemDetailsViewModel.deleteAll();
                binDetailsViewModel.deleteAll();
                dialog.dismiss();
                startActivity(new Intent(PLItemScanActivity.this, PickListDetailsActivity.class));
                finish();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


    /**
     * True when any row has picked quantity above zero.
     */
    private boolean checkAnyItemUpdated() {
        boolean isAnyItemUpdated = false;
        for (ItemDetails eachItem : allItems) {
            if (eachItem.getItemQty() > 0) {
                isAnyItemUpdated = true;
                break;
            }
        }
        return isAnyItemUpdated;
    }

    /**
     * Shows and enables save only when rows are loaded; otherwise hides it.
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
}
