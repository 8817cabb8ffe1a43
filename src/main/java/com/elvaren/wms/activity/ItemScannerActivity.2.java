package com.elvaren.wms.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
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
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Screen for scanning items into a bin. Each scan is looked up, and may open a batch, serial or
 * batch/serial-item selection popup. The scanned list is shown with its total quantity and the
 * remaining bin capacity.
 */
public class ItemScannerActivity extends CoreActivity {
    TextView scannedQtyTV;
    TextView availCapacityTV;

    Button saveButton;
    Button populateButton;
    private TextView batchtoolbarTitleTV;
    private View includedBatchLayoutAppBar;

    private TextView serialtoolbarTitleTV;
    private View includedSerialLayoutAppBar;

    private TextView batchSerialItemtoolbarTitleTV;
    private View includedBatchSerialItemLayoutAppBar;

    private View includedLayoutAppBar;
    private ImageButton homeButton;
    TextView usernameTV;
    TextView binCodeTV;
    TextView itemScanner;
    ConstraintLayout binDetailsCL;
    FrameLayout frameLayout;
    private TextView toolbarTitleTV;
    EditText itemCodeET;
    EditText batchScanET;
    EditText serialScanET;
    EditText batchSerialItemScanET;

    PopupWindow pw;
    PopupWindow pwSerial;
    PopupWindow pwBatchSerialItem;
    Button cancelButton;
    Button serialCancelButton;

    SlidingItemMenuRecyclerView simRecyclerView;

    //Batch-List Popup
    RecyclerView batchRecylerView;
    BatchListAdapter batchItemlistAdapter;


    RecyclerView serialRecylerView;
    SerialListAdapter serialItemlistAdapter;

    RecyclerView batchSerialItemRecylerView;


    ItemListAdapter itemListAdapter;
    BatchSerialItemListAdapter batchSerialItemListAdapter;

    TextView batchItemCode;
    TextView batchItemDesc;

    TextView serialItemCode;
    TextView serialItemDesc;

    TextView batchSerialHeaderNo;
    TextView batchSerialHeadervalidUpto;

    View customView;
    View customSerialView;
    View customBatchSerialItemView;
    LayoutInflater inflater;


    WMSUserViewModel wmsUserViewModel;
    WMSClaimsViewModel wmsClaimsViewModel;
    WMSConfigViewModel wmsConfigViewModel;
    SiteCodeViewModel siteCodeViewModel;
    DocSchemeViewModel docSchemeViewModel;
    StockPointViewModel stockPointViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;
    ItemDetailsViewModel itemDetailsViewModel;

    BatchDetailsViewModel batchDetailsViewModel;

    SerialDetailsViewModel serialDetailsViewModel;

    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;

    private SiteCode siteCode;
    private DocScheme docScheme;
    private StockPoint stockPoint;
    private BinDetails binDetails;
    private WMSUser wmsUser;
    private WMSClaims wmsClaims;
    private WMSConfig wmsConfig;
    BatchSerialItemDetails adhocBatchSerialItemlist;

    String itemCode = null;
    String batchSerialNo = null;
    String batchSeriaItemNo= null;

    private List<ItemDetails> allItems;
    private List<BatchDetails> allBatchDetails;
    private List<SerialDetails> allSerialDetails;
    private List<BatchSerialItemDetails> allBatchSerialItemDetails;

    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    private boolean isItemWithBatchSerialScan = false;
    private boolean isAutoPopilation = false;
    private boolean allowOverrideAssortment = false;

    private BatchDetails currentBatchDetails;
    private SerialDetails currentSerialDetails;
    JSONObject currentItemResponse;


    private String scanMode = "item";

    @Override
    public void initSystem() {
        // Sets up view models, views, popups and listeners. The LiveData observers registered here
        // drive all list and popup updates on this screen.
        super.initSystem();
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
        // The item, batch, serial and batch/serial-item tables are emptied at start, so the screen
        // opens with no scanned items and no popup data left over.
        itemDetailsViewModel.deleteAll();

        batchDetailsViewModel= ViewModelProviders.of(this).get(BatchDetailsViewModel.class);
        serialDetailsViewModel= ViewModelProviders.of(this).get(SerialDetailsViewModel.class);
        batchSerialItemDetailsViewModel= ViewModelProviders.of(this).get(BatchSerialItemDetailsViewModel.class);
        batchDetailsViewModel.deleteAll();
        serialDetailsViewModel.deleteAll();
        batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();

        binDetailsCL = (ConstraintLayout) findViewById(R.id.isa_bin_details_cl);
        includedLayoutAppBar = (View)findViewById(R.id.isa_toolbar);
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
        // Focus starts in the item field so the first scan lands there.
        itemCodeET.requestFocus();
        itemScanner = (TextView)findViewById(R.id.isa_item_code_label);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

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


        // The popups are created focusable so the scan field inside each one can take key input
        // from the scanner. All three share the 450x700 size.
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

        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(final WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
                // Marks that config has been delivered. It is set on every delivery, even a null
                // one.
                wmsConfigOTFlag = true;
            }
        });
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                if(wmsUser != null){
                    usernameTV.setText(wmsUser.getUserName());
                    // Set only once a non-null user arrives.
                    wmsUserOTFlag = true;
                }
            }
        });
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
        binDetailsViewModel.getBinDetailsLiveData().observe(this, new Observer<BinDetails>() {
            @Override
            public void onChanged(final BinDetails binDetailsOD) {
                binDetails = binDetailsOD;
                if(binDetails != null){
                    binCodeTV.setText(binDetails.getBinCode());
                    // Shows the bin's full capacity. The item list observer replaces it with
                    // capacity minus scanned quantity whenever the item list changes.
                    setBinAvailableCapacity(binDetails.getBinCapacity());
                }
            }
        });
        batchRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), batchRecylerView, new ItemScannerActivity.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The touched row's batch is taken from the adapter's list by position.
                currentBatchDetails = batchItemlistAdapter.batchDetailsList.get(position);
                if(currentBatchDetails != null){
                    //Call AssortmentCheckAPI for the selected batch

                    if(!allowOverrideAssortment) {
                        callAssortmentCheckApi(currentBatchDetails);
                    }else{
                        updateBatchItemData(currentItemResponse,currentBatchDetails,false);
                        //Clear Batch data
                        batchDetailsViewModel.deleteAll();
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

        serialRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), serialRecylerView, new ItemScannerActivity.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                currentSerialDetails = serialItemlistAdapter.serialDetailsList.get(position);
                if(currentSerialDetails != null){
                    // Same rule as the batch popup: without override the serial goes to the
                    // assortment check first, otherwise it is applied directly and the serial
                    // table is cleared.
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
        batchDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<BatchDetails>>() {
            @Override
            public void onChanged(final List<BatchDetails> batchDetails) {
                try {
                    allBatchDetails = batchDetails;
                    // An empty list ends here without touching the popup. This is why deleteAll()
                    // after a selection or a cancel closes the flow instead of reopening the
                    // window.
                    if(allBatchDetails.size() == 0){//batch/Serial not found
                        return;
                    }
                    JSONObject itemdetail =null;

                    batchItemlistAdapter.batchDetailsList.clear();
                    batchItemlistAdapter.setBatchDetailsList(allBatchDetails);
                    // Every entry's response is parsed, but only the last one is kept. The header
                    // therefore shows the item number and name from the last entry in the list.
                    for (BatchDetails batchDetails1 : allBatchDetails) {
                        itemdetail = new JSONObject(batchDetails1.getItemResponseDetail());
                    }
                    if(allBatchDetails != null){
                        batchItemCode.setText(itemdetail.getJSONObject("result").getString("itemNo"));
                        batchItemDesc.setText(itemdetail.getJSONObject("result").getString("itemName"));
                        openPopUPWindow();
                    }
                }catch (Exception e) {
                    Log.d("ItemScannerActivity","setAllowFlags: JSONException:"+e.getMessage());
                    // Any parse failure, including a missing "result", "itemNo" or "itemName" key,
                    // ends in this alert and the popup is not opened.
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title),"Unknown server response"+"\n"+"Error occured." + CoreActivity.NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }
            }
        });
        serialDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<SerialDetails>>() {
            @Override
            public void onChanged(final List<SerialDetails> serialDetails) {
                try {
                    allSerialDetails = serialDetails;
                    if(allSerialDetails.size() == 0){//batch/Serial not found
                        return;
                    }
                    JSONObject itemdetail =null;

                    serialItemlistAdapter.serialDetailsList.clear();
                    serialItemlistAdapter.setSerialDetailsList(allSerialDetails);
                    for (SerialDetails serialDetails1 : allSerialDetails) {
                        itemdetail = new JSONObject(serialDetails1.getItemResponseDetail());
                    }
                    if(allSerialDetails != null){
                        serialItemCode.setText(itemdetail.getJSONObject("result").getString("itemNo"));
                        // The serial header reads "itemDesc", while the batch header reads
                        // "itemName".
                        serialItemDesc.setText(itemdetail.getJSONObject("result").getString("itemDesc"));

                        openSerialPopUPWindow();
                    }
                }catch (Exception e) {
                    Log.d("ItemScannerActivity","setAllowFlags: JSONException:"+e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title),"Unknown server response"+"\n"+"Error occured." + CoreActivity.NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }
            }
        });
        batchSerialItemDetailsViewModel.getallbatchSerialItemLiveData().observe(this, new Observer<List<BatchSerialItemDetails>>() {
            @Override
            public void onChanged(final List<BatchSerialItemDetails> batchSerialItemDetails) {
                try {
                    allBatchSerialItemDetails = batchSerialItemDetails;
                    // As with batch and serial, an empty list leaves the popup untouched.
                    if(allBatchSerialItemDetails.size() == 0){
                        return;
                    }
                    String batchSerialno = null;
                    batchSerialItemListAdapter.setItemDetailsList(allBatchSerialItemDetails);
                    // Only the first entry's batch/serial number is read for the header. The loop
                    // breaks after one pass.
                    for (BatchSerialItemDetails batchSerialItemDetails1 : allBatchSerialItemDetails) {
                        batchSerialno = batchSerialItemDetails1.getBatchSerialno();
                        batchSerialItemDetails1.getBatchSerialValidupto();
                        break;
                    }
                    if(allBatchSerialItemDetails != null){
                        batchSerialHeaderNo.setText(batchSerialno);
                        // The popup opens only if it is not already showing, so a later scan that
                        // changes the list refreshes the rows in place.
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
        itemDetailsViewModel.getAllItemsLiveData().observe(this, new Observer<List<ItemDetails>>() {
            @Override
            public void onChanged(List<ItemDetails> itemDetailsOD) {
                allItems = itemDetailsOD;
                itemListAdapter.setItemDetailsList(allItems);
                // After a list change with at least one entry, the scan field is cleared and
                // refocused for the next scan.
                if(allItems != null && allItems.size()>0){
                    clearItemCodeETAndFocus();
                }
                toggleSaveButton();
                // The scanned quantity is the sum of getItemQty() over all entries, kept as a
                // float.
                float itemCount = 0.0F;
                for(ItemDetails allOption : itemDetailsOD) {
                    itemCount = itemCount + allOption.getItemQty();
                }

                String itemCountStr = new DecimalFormat("0.000").format(itemCount);
                if(binDetails != null && binDetails.getBinCapacity() != null) {
                    // Remaining capacity is the bin capacity string parsed as a float, minus the
                    // scanned total, shown to three decimals. A capacity of "50" with 12.5 scanned
                    // gives "37.500". A capacity string that is not a number throws here.
                    String binCapacity = new DecimalFormat("0.000").format(Float.valueOf(binDetails.getBinCapacity()) - itemCount);
                    setBinAvailableCapacity(binCapacity);
                }else{
                    // Without bin details or a capacity, "--" is shown.
                    availCapacityTV.setText("--");
                }
                // When checkIfFloat reports false, a point followed only by zeros is removed from
                // the end, so "12.000" becomes "12". "12.500" is left as is, since the pattern
                // needs nothing but zeros after the point.
                if(!checkIfFloat(itemCountStr)){
                    scannedQtyTV.setText(itemCountStr.replaceAll("\\.[0]+$", ""));
                }else{
                    scannedQtyTV.setText(itemCountStr);
                }
            }
        });
        itemScanner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Toast.makeText(getApplicationContext(), "Long Clicked ", Toast.LENGTH_SHORT).show();
                // A long press on the label toggles between item mode and batch/serial mode,
                // updating the label and the field hint to match.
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

        // Cancel empties the batch table, whose observer then returns early on the empty list. It
        // also closes the popup and readies the item field again.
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
        itemCodeET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A scanner that ends its output with a newline or tab shows up here as text
                // containing that character. The input is processed only once such a terminator
                // arrives, so typed characters alone do nothing.
                if(s.toString().contains("\n") || s.toString().contains("\t"))
                {
                    // This path keeps leading zeros, while the Enter key handler below strips
                    // them. The same code can therefore reach the lookup in two forms, depending
                    // on how it was submitted.
                    itemCode = itemCodeET.getText().toString().replace("\n","").replace("\t","");

                    itemCodeET.clearFocus();
                    // Each manual scan resets isAutoPopilation to false.
                    isAutoPopilation = false;

                    String batchSeparator = wmsClaims.getBatchSeparator();
                    // Combined item and batch/serial parsing applies only in item mode. In
                    // batch/serial mode the whole code goes to getBatchInfo.
                    if(itemCode != null && !itemCode.isEmpty() && scanMode.toLowerCase(Locale.ROOT) == "item") {
                        if(batchSeparator != null && !batchSeparator.isEmpty()) {
                            // A combined barcode is split at the last occurrence of the batch
                            // separator. The part before it is the item code, and the part after
                            // it is the batch or serial number. With a separator of "|", "ABC|B12"
                            // gives item "ABC" and batch/serial "B12".
                            int index = itemCode.lastIndexOf(batchSeparator);
                            if (index > -1) {
                                String item = itemCode.substring(0, index);
                                // Only one separator is allowed. "A|B|12" leaves "A|B" on the
                                // left, which still contains the separator, so the scan is refused
                                // and no item lookup runs.
                                if (item.contains(batchSeparator)) {
                                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Invalid Item/barcode.", "OK");
                                    return;
                                } else {
                                    batchSerialNo = itemCode.substring(index + 1);
                                    itemCode = item;
                                    isItemWithBatchSerialScan = true;
                                    // Looks for an entry for this item and batch/serial among the
                                    // items already scanned.
                                    ItemDetails itemDetails = getItem(itemCode, batchSerialNo);

                                    // For a serial-managed item ("S") whose entry already holds
                                    // exactly one scan unit, another scan of the same serial is
                                    // refused before any service call.
                                    if (itemDetails != null
                                            && itemDetails.getItemManagementMode().equals("S")
                                            && itemDetails.getItemQty() == itemDetails.getScanUnit()
                                    ) {
                                            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Stock of this serial managed item is getting negative for this Stock point.Cannot proceed.", getString(R.string.ok_label));
                                            return;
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
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        batchScanET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.toString().contains("\n") || s.toString().contains("\t"))
                {
                    // The text-watcher path takes the batch number as scanned, with leading zeros
                    // kept.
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
        batchScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        String pattern = "^0+";
                        // Same flow as the text watcher, but leading zeros are stripped first. An
                        // input made only of zeros ends up empty and clears the field instead of
                        // calling the service.
                        batchSerialNo = batchScanET.getText().toString().replace("\n","").replace("\t","").replaceAll(pattern, "");
                        batchScanET.clearFocus();
                        //Call Batch Info service
                        if(batchSerialNo != null && !batchSerialNo.isEmpty()) {
                            getBatchInformation(batchSerialNo);
                        }else{
                            //clear Batch code field
                            clearBatchItemCodeETAndFocus();
                        }
                        // Consuming Enter stops the key from also reaching the EditText as a
                        // newline.
                        return true;
                    }
                }
                return false;
            }
        });

        batchSerialItemScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        String pattern = "^0+";
                        // Leading zeros are stripped here as well; an all-zero scan clears the
                        // batch/serial item field.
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
        serialScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                    {

                        String pattern = "^0+";
                        // Leading zeros are stripped here as well; an all-zero scan clears the
                        // serial field.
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


        itemCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the ACTION_DOWN of Enter is handled and consumed, so the matching key-up
                // does not start a second lookup. Every other key returns false and reaches the
                // EditText normally.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        String pattern = "^0+";
                        // Leading zeros are removed before the lookup, so "000123" becomes "123".
                        // An all-zero code such as "0000" becomes empty and falls through to
                        // clearing the field.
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
                                        // Returning false after the alert leaves this Enter press
                                        // unconsumed.
                                        return false;
                                    } else {
                                        batchSerialNo = itemCode.substring(index + 1);
                                        itemCode = item;
                                        isItemWithBatchSerialScan = true;
                                        ItemDetails itemDetails = getItem(itemCode,batchSerialNo);
                                        if (itemDetails != null
                                                && itemDetails.getItemManagementMode().equals("S")
                                                && itemDetails.getItemQty() == itemDetails.getScanUnit()
                                        ) {
                                            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Stock of this serial managed item is getting negative for this Stock point.Cannot proceed.", getString(R.string.ok_label));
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
                        // Enter is consumed whether the code went to a lookup or the field was
                        // cleared.
                        return true;
                    }
                }
                return false;
            }
        });
        // Save and populate clicks go to the activity's shared click handler.
        saveButton.setOnClickListener(this);
        populateButton.setOnClickListener(this);



    }

    /**
     * Row tap and long-tap callbacks passed to RecyclerTouchListener for the popup lists. Long
     * taps are ignored by both popups here.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

}
