package com.elvaren.wms.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.BatchListAdapter;
import com.elvaren.wms.core.wms.adapter.BatchSerialItemListAdapter;
import com.elvaren.wms.core.wms.adapter.ItemListAdapter;
import com.elvaren.wms.core.wms.adapter.SerialListAdapter;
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
import com.prirazo.simrv.SlidingItemMenuRecyclerView;
import java.util.List;
import org.json.JSONObject;

/**
 * Screen for scanning items and their batch and serial numbers. onCreate only sets up the layout,
 * keyboard behaviour and progress bar, then hands the rest to initSystem.
 */
public class ItemScannerActivity extends CoreActivity {
    private static final String TAG = "ItemScannerActivity";
    // UI Controls
    ItemListAdapter itemListAdapter;
    BatchListAdapter batchItemlistAdapter;
    BatchSerialItemListAdapter batchSerialItemListAdapter;
    SerialListAdapter serialItemlistAdapter;
    RecyclerView batchRecylerView, serialRecylerView,batchSerialItemRecylerView;
    SlidingItemMenuRecyclerView simRecyclerView;
    ConstraintLayout binDetailsCL;
    Button cancelButton,serialCancelButton,saveButton,populateButton;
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
    private BinDetails binDetails;
    private DocScheme docScheme;
    private SiteCode siteCode;
    private StockPoint stockPoint;
    private WMSClaims wmsClaims;
    private WMSConfig wmsConfig;
    private WMSUser wmsUser;
    private List<ItemDetails> allItems;
    private List<BatchDetails> allBatchDetails;
    private List<SerialDetails> allSerialDetails;
    private List<BatchSerialItemDetails> allBatchSerialItemDetails;
    BatchSerialItemDetails adhocBatchSerialItemlist;
    private BatchDetails currentBatchDetails;
    private SerialDetails currentSerialDetails;
    JSONObject currentItemResponse;
    // Configs
    private View rootView;
    /**
     * These codes start as null, so any read must allow for null until a value is assigned.
     */
    String itemCode = null;
    String batchSerialNo = null;
    String batchSeriaItemNo = null;
    /**
     * Starts at zero, with no edited batch or serial number and an id of 0.
     */
    private float currentItemUpdateQty = 0;
    private String currentEditedItemBatchSerialNo = null;
    private int currentEditedItemBatchSerialId = 0;
    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    PopupWindow pw;
    PopupWindow pwSerial;
    PopupWindow pwBatchSerialItem;
    private ViewGroup mainLayout;
    private boolean isItemWithBatchSerialScan = false;
    private boolean isAutoPopilation = false;
    private boolean allowOverrideCapacity = false;
    private boolean allowOverrideAssortment = false;
    /**
     * Scanning starts in "item" mode.
     */
    private String scanMode = "item";
    /**
     * Has no initializer, so it is null, unlike the boolean override flags, which start false.
     */
    private String allowOverrideStok;
    private boolean apiStockOverrideFlag = false;
    public boolean editClicked = false;

    /**
     * Suppresses lint's cast check on findViewById. The cast of android.R.id.content to ViewGroup
     * below holds because that container is always a ViewGroup.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first. Android throws if an activity's onCreate does not call through to super.
        super.onCreate(savedInstanceState);
        // Must come before setProgressBar and initSystem, since R.id.isa_outer_cl belongs to this
        // layout and is not in the view tree until it is inflated.
        setContentView(R.layout.activity_item_scanner);

        // This is the window's content frame that holds the inflated layout, not the layout's own
        // root view.
        mainLayout = (ViewGroup) findViewById(android.R.id.content);
        hideOnScreenKeyboard();
        // Pan instead of resize, so the window shifts to keep the focused field in view when the
        // keyboard opens and the layout keeps its full height.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setProgressBar(R.id.isa_outer_cl,this);
        // Called last, so the layout and progress bar already exist when it runs.
        initSystem();
    }

}
