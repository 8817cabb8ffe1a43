package com.elvaren.wms.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scans the items of a pick list for the selected bin, and routes each scan to an item, batch or
 * serial quantity update. Batch, serial and batch-serial choices are made in popup windows fed by
 * staged rows in the view models.
 */
public class PLItemScanActivity extends CoreActivity {
    private WMSConfig wmsConfig;
    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;
    SiteCodeViewModel siteCodeViewModel;
    PickListSerialDetailsViewModel pickListSerialDetailsViewModel;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;
    BatchDetailsViewModel batchDetailsViewModel;
    WMSClaimsViewModel wmsClaimsViewModel;
    private SiteCode siteCode;
    private WMSClaims wmsClaims;
    private BinDetails selectedBin;
    private TextView usernameTV, binCodeTV, itemScanner, binPendingQtyTV, batchtoolbarTitleTV, batchItemPlCode, batchItemPlDesc, serialtoolbarTitleTV, serialItemPlCode, serialItemPlDesc;
    TextView toolbarTitleTV;
    private TextView batchSerialItemtoolbarTitleTV;
    private TextView itemSerialtoolbarTitleTV;
    private TextView serialItemNo;
    private TextView itemSerialPendingQty;
    private TextView itemSerialScanQty;
    private EditText itemCodeET, batchScanET, serialScanET;
    private Button saveButton, populateButton, cancelBatchButton, serialCancelButton;
    private SlidingItemMenuRecyclerView simRecyclerView;
    private RecyclerView serialRecylerView, batchRecylerView;
    private RecyclerView itemSerialRecylerView;
    private PickListViewModel pickListViewModel;
    private WMSUser wmsUser;
    private PLItemListAdapter plItemListAdapter;
    PLSerialItemListAdapter serialItemlistAdapter;
    PLBatchItemListAdapter batchItemlistAdapter;
    PLItemSerialListAdapter itemSerialListAdapter;
    private PLItemListAdapterImg plItemListAdapterImg;
    static ItemDetailsViewModel itemDetailsViewModel;
    private PickListValueViewModel pickListValueViewModel;
    private PickList_Value pickList_value;
    private String pickListSettingConfig,OrderType;
    public String itemImageRespObj;
    private AlertDialog.Builder itemErrorDialog;
    private boolean wmsUserOTFlag;
    /**
     * This stays null until the first emission of picked items.
     */
    private List<ItemDetails> allItems = null;
    private boolean showAlertDialogue =true;
    private ImageButton groupButton;
    private boolean isGroupedClick;
    private boolean isFirstTime=false;
    private PickList selectedPickList;
    private List<BatchDetails> allBatchDetails;
    ImageButton homeButton;
    private List<SerialDetails> allSerialDetails;
    private TextView batchSerialHeaderNo;
    private TextView batchSerialHeadervalidUptoLabel;
    private EditText  batchSerialItemScanET;
    private Button deleteAllSerial;
    private Button cancelSerialbtn;
    SerialDetailsViewModel serialDetailsViewModel;
    View includedLayoutAppBar;
    private View includedBatchLayoutAppBar;
    private View includedSerialLayoutAppBar;
    private View includeditemSerialLayoutAppBar;
    private View includedBatchSerialItemLayoutAppBar;
    LayoutInflater inflater1;
    LayoutInflater inflater2;
    LayoutInflater inflater3;
    LayoutInflater inflater4;
    View customBatchView;
    View customSerialView;
    View customItemSerialView;
    View customBatchSerialItemView;
    PopupWindow pwBatch;
    PopupWindow pwSerial;
    PopupWindow pwitemSerialDetails;
    PopupWindow pwBatchSerialItem;
    /**
     * batchSerialNo is shared by the batch popup scan, the serial popup scan and the split of
     * combined item scans. Each of these overwrites it.
     */
    String batchSerialNo = null,batchSeriaItemNo=null;
    PLBatchSerialItemListAdapter batchSerialItemListAdapter;
    RecyclerView batchSerialItemRecylerView;
    private List<BatchSerialItemDetails> allBatchSerialItemDetails;
    private boolean isItemWithBatchSerialScan=false;
    /**
     * The scan mode is either "item" or "batch/serial" and is toggled by a long press on the scan
     * label.
     */
    private String scanMode = "item";
    private String itemCode;

    /**
     * Binds the view models, clears staged batch and serial rows, builds the item list and popups,
     * and registers observers and scan handlers. The clearing must come before the observers are
     * registered.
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

        // The staged batch, serial and batch-serial rows are cleared before any observer is
        // registered. The list observers below act on whatever they receive (one row is applied at
        // once, several open a popup), so rows left over from an earlier session would be applied
        // or shown as soon as the screen opens.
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
        // The time is set once at start-up and is not refreshed afterwards.
        currentTimeTV.setText("[" + getCoreDateTime() + "]");
        binCodeTV = (TextView) findViewById(R.id.plisa_bin_no_tv);
        binPendingQtyTV = (TextView) findViewById(R.id.plisa_pending_qty_tv);
        itemCodeET = (EditText) findViewById(R.id.plisa_scan_item_et);
        saveButton = (Button) findViewById(R.id.plisa_save_btn);

        // The show-item-image setting ("YES", compared case-insensitively) fixes which adapter
        // exists for the activity's lifetime: only one of plItemListAdapter and
        // plItemListAdapterImg is created. The refresh code at 417 must pick the same one. The
        // value is dereferenced here, so it must already be set.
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

        // The popup layouts are inflated with no parent, so their root layout sizes are not
        // applied. The popup windows set the size instead.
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

        // The popups are 450 by 700 pixels and focusable, so their scan fields can take keyboard
        // and scanner input.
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

        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(@Nullable final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                if (wmsUser != null) {
                    usernameTV.setText(wmsUser.getUserName());
                    // wmsUserOTFlag becomes true once a non-null user has been loaded and is never
                    // cleared here.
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
        pickListValueViewModel.getSelectPickListMode().observe(this, new Observer<PickList_Value>() {
            @Override
            public void onChanged(PickList_Value pickList_valueMode) {
                // A null pick-list mode keeps the previous mode and image setting.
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



        itemScanner.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getApplicationContext(), "Long Clicked ", Toast.LENGTH_SHORT).show();
                // A long press on the scan label toggles the main field between item scans and
                // batch/serial scans, and updates the label and hint to match.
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

        pickListViewModel.getSelectedPickList().observe(this, new Observer<PickList>() {
            @Override
            public void onChanged(final PickList pickListOD) {
                selectedPickList = pickListOD;
                if (selectedPickList != null) {
                    OrderType = selectedPickList.getOrderType();
                    // Only "RO" orders start with grouping forced on the first item load (see
                    // 410). Every other order type starts ungrouped.
                    if(OrderType.equals("RO")){
                        isFirstTime =true;
                    }
                    else{
                        isFirstTime =false;

                    }
                }
            }
        });

        binDetailsViewModel.getSelectedPickListBin().observe(this, new Observer<BinDetails>() {
            @Override
            public void onChanged(final BinDetails binDetailsOD) {
                selectedBin = binDetailsOD;
                if (selectedBin != null) {
                    binCodeTV.setText(selectedBin.getBinCode());
                    // Items are populated only once a bin has been selected. Each new bin emission
                    // repopulates them.
                    proceedTopopulateItems();
                }
            }
        });
        itemDetailsViewModel.getPickedItemsLD().observe(this, new Observer<List<ItemDetails>>() {
            @Override
            public void onChanged(final List<ItemDetails> itemDetailsOD) {
                allItems = itemDetailsOD;
                // Item images are read from itemImageRespObj, shaped as
                // {"result":[{"itemId":..,"imageData":{"itemImageData":<base64>}}]}. Entries with
                // null imageData or no itemImageData are skipped, and if two entries share an
                // itemId the later one wins. Any parse or decode error is swallowed and the list
                // is shown without images.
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
                            // An image is matched to an item when the item number equals the
                            // response's itemId, compared exactly as strings.
                            if (imageMap.containsKey(itemDetails.getItemNo())) {
                                itemDetails.setItemimg(imageMap.get(itemDetails.getItemNo()));
                            }
                        }

                    } catch (Exception e) {
                    }
                }

                // An empty item list updates nothing: the pending label and input keep their
                // previous state, and no auto-save check is made.
                if (allItems.size() > 0) {

                    // Once grouping is on, every later refresh of the item list stays grouped.
                    if (isGroupedClick) {
                        getGroupedItem();
                    } else {

                        // For "RO" orders the first load is shown grouped, and the group icon and
                        // flag are set to match. Later refreshes then take the grouped branch
                        // above.
                        if(OrderType.equals("RO") && isFirstTime){
                            getGroupedItem();
                            groupButton.setImageResource(R.drawable.ic_baseline_filter_none_24);
                            isGroupedClick = true;
                        }

                        else {
                            if (pickListSettingConfig.toUpperCase().equals("NO")) {
                                plItemListAdapter.setItemDetailsList(allItems, false,OrderType,false);

                            } else {
                                plItemListAdapterImg.setItemDetailsList(allItems, false,OrderType,false);
                            }
                        }}

                        // Pending quantity is summed as a float across all lines. Lines of 2 and
                        // 3.5 show "5.5", and whole sums show as "5.0".
                        float pendingQty = 0;
                        for (ItemDetails itemDetails : allItems) {
                            pendingQty = pendingQty + itemDetails.getItemPendingQty();
                        }
                        binPendingQtyTV.setText(String.valueOf(pendingQty));




                    // The scan field is cleared and refocused after each refresh so the next
                    // scanner input lands in it.
                    itemCodeET.setText("");
                    if(getCurrentFocus()!=null){
                        getCurrentFocus().clearFocus();}
                    itemCodeET.requestFocus();
                    if (pickList_value != null && selectedBin != null) {
                        // In AUTO mode the pick list saves itself once the summed pending quantity
                        // reaches 0. The save button is disabled and takes focus first, so neither
                        // a tap nor further scanner input can start a second save while this one
                        // runs.
                        if (pickList_value.getSelectedValue().toUpperCase().equals("AUTO") && pendingQty == 0) {
                            if(getCurrentFocus()!=null){
                                getCurrentFocus().clearFocus();
                            }
                            saveButton.setEnabled(false);
                            saveButton.requestFocus();
                            saveAndConfirmPickList();
                        }
                        // In MANUAL mode each refresh re-arms the confirmation alert.
                        if (pickList_value.getSelectedValue().toUpperCase().equals("MANUAL")) {
                            showAlertDialogue = true;
                        }
                    }

                }
            }
        });
        batchSerialItemScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // Only the Enter-key path strips leading zeros, so "00123" is looked up as
                    // "123". When the scanner's terminator arrives as text, the watcher below
                    // keeps "00123".
                    batchSeriaItemNo = batchSerialItemScanET.getText().toString().replace("\n", "").replace("\t", "").
                            replaceAll("^0+", "");
                    batchSerialItemScanET.clearFocus();

                    if (batchSeriaItemNo != null && !batchSeriaItemNo.isEmpty()) {

                        // The scanned item is counted against the batch or serial number shown in
                        // the popup header.
                        updateItemQty(batchSeriaItemNo, batchSerialHeaderNo.getText().toString());
                    } else {

                        clearBatchSerialItemCodeETAndFocus();

                    }

                    return true;
                }
                return false;
            }
        });
        batchSerialItemScanET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Scanners that end a code with a newline or tab insert it as text instead of
                // sending a key event. The watcher treats either character as the end of the scan
                // and strips both before use.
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
        batchDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<BatchDetails>>() {
            @Override
            public void onChanged(@Nullable final List<BatchDetails> batchDetails) {
                try {

                    allBatchDetails = batchDetails;

                    // This fires again after every change to the staged batch rows, including
                    // deleteAll. An empty list does nothing, which ends the cycle after a
                    // selection or cancel. A single batch is applied directly with no popup, and
                    // two or more open the batch chooser.
                    if (allBatchDetails.size() == 0) {

                        return;
                    } else if (allBatchDetails.size() == 1) {

                        updateBatchItemQty(allBatchDetails.get(0).getBatchNo(), allBatchDetails.get(0).getBatchId(), allBatchDetails.get(0).getItemId());


                    } else if (allBatchDetails.size() > 1) {
                        batchItemlistAdapter.batchDetailsList.clear();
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
        batchSerialItemDetailsViewModel.getallbatchSerialItemLiveData().observe(this, new Observer<List<BatchSerialItemDetails>>() {
            @Override
            public void onChanged(@Nullable final List<BatchSerialItemDetails> batchSerialItemDetails) {
                try {

                    allBatchSerialItemDetails = batchSerialItemDetails;

                    // The same 0 / 1 / many pattern applies to rows staged by a batch-serial scan.
                    // Many matches fill the chooser popup, with its header showing the first row's
                    // number.
                    if (allBatchSerialItemDetails.size() == 0) {

                        return;
                    } else if (allBatchSerialItemDetails.size() == 1) {

                        // Mode "B" goes to the batch update and "S" goes to the serial update. A
                        // single match in any other mode is left unapplied.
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
                            // The observer can fire several times while the popup is up, so the
                            // popup is opened only once. The scan field is still cleared each time
                            // so it is ready for the next item scan.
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
        serialDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<SerialDetails>>() {
            @Override
            public void onChanged(@Nullable final List<SerialDetails> serialDetails) {
                try {

                    allSerialDetails = serialDetails;

                    // Serial matches follow the same pattern as batches. The popup header comes
                    // from getItemFromList, which uses the item code from the last main scan.
                    if (allSerialDetails.size() == 0) {

                        return;
                    } else if (allSerialDetails.size() == 1) {

                        updateSerialItemQty(allSerialDetails.get(0).getSerialNo(), allSerialDetails.get(0).getSerialId(), allSerialDetails.get(0).getItemId());
                    } else if (allSerialDetails.size() > 1) {
                        serialItemlistAdapter.serialDetailsList.clear();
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
        // This is a second observer on the same pick-list mode data. Both run on each emission,
        // and only the first one also updates the image setting.
        pickListValueViewModel.getSelectPickListMode().observe(this, new Observer<PickList_Value>() {
            @Override
            public void onChanged(PickList_Value pickList_valueMode) {
                if (pickList_valueMode != null) {

                    pickList_value = pickList_valueMode;
                }
            }
        });

        batchScanET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().contains("\n") || charSequence.toString().contains("\t")) {

                    batchSerialNo = batchScanET.getText().toString().replace("\n", "").replace("\t", "");
                    batchScanET.clearFocus();
                    // A batch number scanned in the batch popup is looked up through
                    // getBatchInformation. An empty scan only clears the field and refocuses it.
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
                        // In item mode a scan may carry an item code and a batch/serial number
                        // joined by the configured separator. With separator "-", "ABC-B01"
                        // becomes item "ABC" and number "B01", while "A-B-C" is rejected because
                        // the item part "A-B" still holds the separator. The claims must be loaded
                        // before the first item-mode scan, since they are dereferenced without a
                        // null check.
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
                                        playErrorBeep();
                                        return;
                                    } else {
                                        batchSerialNo = itemCode.substring(index1 + 1);
                                        itemCode = itemcod;
                                        // This flag marks a combined item+batch/serial scan for
                                        // the branch below. Every path that sets it reaches the
                                        // reset after handling, so each scan starts with it false.
                                        isItemWithBatchSerialScan = true;
                                    }
                                }

                            }
                            if (!isItemWithBatchSerialScan) {
                                ItemDetails itemDetails = getItemFromList();
                                if (itemDetails == null) {
                                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                                            "Scanned item is not in the picklist.", "OK");
                                    return;
                                }
                                // A true result means quantity is still pending for the scanned
                                // item. A false result rejects the scan with the zero-pending
                                // error.
                                boolean isZeroqty = isPendingQtyLefttoScan();
                                if (!isZeroqty) {
                                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                                    playErrorBeep();
                                } else {
                                    // Management mode decides the next step: "I" counts the item
                                    // directly, "B" asks for a batch, and "S" asks for a serial.
                                    // Any other mode does nothing.
                                    if (itemDetails.getItemManagementMode().equals("I")) {
                                        updateItemQty();
                                    } else if (itemDetails.getItemManagementMode().equals("B")) {
                                        ProceedToCallbatchDetails();
                                    } else if (itemDetails.getItemManagementMode().equals("S")) {
                                        ProceedToCallSerialDetails();
                                    }
                                }

                            } else {
                                // For a combined scan the item and batch pair is tried first. If
                                // no pick-list line matches, the pair is checked as an item and
                                // serial combination instead.
                                ItemDetails itemDetails = getItemDetailsWithSeparator(batchSerialNo, itemCode);
                                if (itemDetails != null) {
                                    updateBatchItemQty(itemDetails.getBatchSerialNo(), itemDetails.getBatchSerialCode(), itemDetails.getItemNo());
                                } else {
                                    proceedToCheckItemSerialCombination(itemCode, batchSerialNo);
                                }
                            }
                            isItemWithBatchSerialScan=false;
                        } else {
                            // In batch/serial mode the staged batch-serial rows are cleared first,
                            // so the observer at 548 only sees matches for this scan. The validity
                            // check runs only when getBatchItemFromList reports that it did not
                            // open the batch popup.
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

        // On Enter, errors return false, so the key is not consumed. A scan that was handled
        // returns true.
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
                                        batchSerialNo = itemCode.substring(index1 + 1);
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
                        // A serial number scanned in the serial popup is looked up through
                        // getSerialInformation. An empty scan only clears the field and refocuses
                        // it.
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
                // A grouped view applies the batch by number, id and item. The ungrouped view also
                // passes the row's unique id so that one specific line is updated.
                BatchDetails batchDetails = batchItemlistAdapter.batchDetailsList.get(position);
                if (batchDetails != null) {
                    if (isGroupedClick) {
                        updateBatchItemQty(batchDetails.getBatchNo(), batchDetails.getBatchId(), batchDetails.getItemId());//for grouped item selection.
                    } else {
                            updateBatchItemQty(batchDetails.getBatchNo(), batchDetails.getBatchId(), batchDetails.getItemId(), batchDetails.getUniqueId());
                    }
                    // The row is read and applied before the staged rows are deleted. Deleting
                    // makes the observer at 505 receive an empty list, which does nothing, so the
                    // popup does not reopen.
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
            @Override
            public void onClick(View view, int position) {
                SerialDetails batchDetails = serialItemlistAdapter.serialDetailsList.get(position);
                if (batchDetails != null) {
                    // The selected serial is applied before the staged serial rows and the adapter
                    // list are cleared and the popup closes.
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
        cancelBatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling deletes the staged batch rows so they cannot be applied later. It
                // then clears and refocuses the main scan field.
                batchDetailsViewModel.deleteAll();
                pwBatch.dismiss();
                clearItemCodeETAndFocus();
            }
        });
        serialCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling deletes the staged serial rows, closes the popup and returns focus to
                // the main scan field.
                serialDetailsViewModel.deleteAll();
                pwSerial.dismiss();
                clearItemCodeETAndFocus();
            }
        });


        // The activity itself handles clicks for home, save, group, populate, delete-all and
        // cancel.
        homeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        populateButton.setOnClickListener(this);
        deleteAllSerial.setOnClickListener(this);
        cancelSerialbtn.setOnClickListener(this);
    }

}
