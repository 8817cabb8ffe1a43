package com.elvaren.wms.activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.PLBatchItemListAdapter;
import com.elvaren.wms.core.wms.adapter.PLBatchSerialItemListAdapter;
import com.elvaren.wms.core.wms.adapter.PLItemListAdapter;
import com.elvaren.wms.core.wms.adapter.PLItemListAdapterImg;
import com.elvaren.wms.core.wms.adapter.PLItemSerialListAdapter;
import com.elvaren.wms.core.wms.adapter.PLSerialItemListAdapter;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.PickList;
import com.elvaren.wms.core.wms.db.entity.PickList_Value;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSClaims;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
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
import com.prirazo.simrv.SlidingItemMenuRecyclerView;
import java.util.List;

/**
 * Screen for scanning items against one pick list. It reads pickListSettingConfig,
 * pickListItemImageConfig, asPickListId, asSiteCode, wmsUrl and accessToken from the starting
 * intent, and pickListSettingConfig must be present.
 */
public class PLItemScanActivity extends CoreActivity {
    private static final String TAG = "PLItemScanActivity";
    private String pickListSettingConfig;
    private WMSClaims wmsClaims;
    private APICallerTask savePickListTask, getItemSerialInfoTask, getBatchSerialItemInfoTask, getBatchSerialItemInfoWithSeperatorTask, getBinItemDetailsTask;
    private WMSUser wmsUser;
    private SiteCode siteCode;
    private WMSConfig wmsConfig;
    private boolean wmsUserOTFlag;
    private PickList selectedPickList;
    private TextView usernameTV, itemScanner;
    private TextView itemSerialScanQty, itemSerialPendingQty, serialItemNo, binPendingQtyTV;
    private TextView batchItemPlCode, batchItemPlDesc;
    private TextView serialItemPlCode, serialItemPlDesc, binCodeTV;
    private TextView batchSerialHeaderNo, batchSerialHeadervalidUptoLabel;
    private TextView serialtoolbarTitleTV, itemSerialtoolbarTitleTV, batchtoolbarTitleTV, batchSerialtoolbarTitleTV, batchSerialItemtoolbarTitleTV;
    TextView toolbarTitleTV;
    private Button saveButton, populateButton, cancelBatchButton, cancelSerialbtn, deleteAllSerial, serialCancelButton;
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
    private List<SerialDetails> allSerialDetails;
    private List<BatchDetails> allBatchDetails;
    private List<BatchSerialItemDetails> allBatchSerialItemDetails;
    private SlidingItemMenuRecyclerView simRecyclerView;

    public ItemDetails selectedSerialItemDetails;
    private ItemDetails alternateBinItemdetails;
    private BinDetails selectedBin;
    View customSerialView, customItemSerialView, customBatchView, customBatchSerialItemView;
    View includedLayoutAppBar;
    private View includedSerialLayoutAppBar, includeditemSerialLayoutAppBar, includedBatchLayoutAppBar, includedBatchSerialItemLayoutAppBar;
    LayoutInflater inflater1, inflater2, inflater3, inflater4;
    private ViewGroup mainLayout;

    PopupWindow pwSerial, pwitemSerialDetails, pwBatch, pwBatchSerialItem;
    private ImageButton groupButton;
    ImageButton homeButton;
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
     * Static, so a single reference is shared by every instance of this activity.
     */
    static ItemDetailsViewModel itemDetailsViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;


    /**
     * Static and public, so the value is shared across instances and outlives a recreated activity
     * for as long as the process lives.
     */
    public static boolean editClicked = false;
    private String OrderType;
    private boolean siteCodeOTFlag = false;
    private boolean isAlernateBinSaveConfirmPickListApiCall = false;
    private List<ItemDetails> allItems = null;
    private List<ItemDetails> allGroupedItems = null;

    private boolean showAlertDialogue = true;
    private boolean isGroupedClick = false;
    private boolean isFirstTime = false;
    private String itemCode = null;
    String batchSerialNo = null;
    String batchSeriaItemNo = null;
    private boolean isItemWithBatchSerialScan = false;
    /**
     * Scanning starts in item mode.
     */
    private String scanMode = "item";

    public String itemImageRespObj;

    /**
     * These empty defaults last only until onCreate, which overwrites them with getStringExtra, so
     * a missing extra leaves null here, not an empty string.
     */
    String asPickListId = "";
    String asSiteCode = "";
    String wmsUrl = "";
    String accessToken = "";
    String jsonwithItemImgFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById or any view lookup, since those ids only exist once this
        // layout is inflated.
        setContentView(R.layout.activity_plitem_scan);

        // The framework's content container, the parent that holds the layout set just above.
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
        // Only whether a token exists is logged, so the token itself never reaches the log.
        Log.d(TAG,"accessToken present: "+(accessToken != null));

        // Pans the window to keep the focused field visible over the soft keyboard instead of
        // resizing the layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The comparison ignores case, so "yes" and "Yes" count as enabled and any other value
        // does not. getStringExtra returns null for a missing extra, which makes this line throw
        // and stops onCreate before initSystem.
        Boolean isItemImgPLConfigEnabled = pickListSettingConfig.toUpperCase().equals("YES");
        // The progress bar is attached to plisa_outer_cl, which must be in activity_plitem_scan,
        // and this happens before initSystem runs.
        setProgressBar(R.id.plisa_outer_cl, this);
        initSystem();
    }
}
