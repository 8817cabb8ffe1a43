package com.elvaren.wms.activity;

import android.annotation.SuppressLint;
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
import com.elvaren.wms.core.wms.adapter.BCBatchItemListAdapter;
import com.elvaren.wms.core.wms.adapter.BCBatchSerialItemListAdapter;
import com.elvaren.wms.core.wms.adapter.BCItemListAdapter;
import com.elvaren.wms.core.wms.adapter.BCSerialItemListAdapter;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSClaims;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.postobj.bincount.AuditItem;
import com.elvaren.wms.core.wms.postobj.bincount.BinCountReq;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchDetailsViewModel;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SerialDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import com.elvaren.wms.core.wms.vm.WMSClaimsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused"})
public class BCItemScanActivity extends CoreActivity {
    private static final String TAG = "BCItemScanActivity";

    private ImageButton homeButton;
    private Button saveButton;
    private Button populateButton;
    private Button serialPopulatelButton;
    private Button batchPopulateButton;
    private TextView toolbarTitleTV;
    private TextView serialtoolbarTitleTV;
    private TextView batchtoolbarTitleTV;
    private TextView batchSerialItemtoolbarTitleTV;
    private WMSUser wmsUser;
    private WMSClaims wmsClaims;
    private WMSConfig wmsConfig;
    private SiteCode siteCode;
    private BinDetails selectedBin;
    private ViewGroup mainLayout;

    private TextView usernameTV;
    private TextView itemScanner;
    private TextView binCodeTV;


    private TextView binBookQtyLabel;
    private TextView binBookQtyTV;
    private TextView binScanQtyLabel;
    private TextView binScanQtyTV;
    private TextView binDiffQtyLabel;
    private TextView binDiffQtyTV;

    private EditText itemCodeET;
    private TextView batchScanET;
    private TextView serialScanET;
    private String itemDesc;
    private String itemNo;
    private View includedLayoutAppBar;
    private View includedBatchLayoutAppBar;
    private View includedSerialLayoutAppBar;
    private View includedBatchSerialItemLayoutAppBar;

    LayoutInflater inflater1;
    LayoutInflater inflater2;
    LayoutInflater inflater3;

    private TextView batchItembcCode;
    private TextView batchItembcDesc;
    private TextView serialItemtaCode;
    private TextView serialItemtaDesc;
    private TextView batchSerialHeaderNo;
    private TextView batchSerialHeadervalidUptoLabel;
    private TextView batchSerialHeadervalidUpto;
    private EditText batchSerialItemScanET;

    RecyclerView batchSerialItemRecylerView;
    RecyclerView serialRecylerView;
    RecyclerView batchRecylerView;

    View customBatchView;
    View customSerialView;
    View customBatchSerialItemView;
    PopupWindow pwBatch;
    PopupWindow pwSerial;
    PopupWindow pwBatchSerialItem;

    private RecyclerView recyclerView;


    private BCItemListAdapter bcItemListAdapter;
    BCBatchItemListAdapter batchItemlistAdapter;
    BCSerialItemListAdapter serialItemlistAdapter;
    BCBatchSerialItemListAdapter batchSerialItemListAdapter;


    WMSConfigViewModel wmsConfigViewModel;
    SiteCodeViewModel siteCodeViewModel;
    WMSUserViewModel wmsUserViewModel;
    WMSClaimsViewModel wmsClaimsViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;

    ItemDetailsViewModel itemDetailsViewModel;
    BatchDetailsViewModel batchDetailsViewModel;
    SerialDetailsViewModel serialDetailsViewModel;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;

    private List<BatchDetails> allBatchDetails;
    private List<SerialDetails> allSerialDetails;
    private List<BatchSerialItemDetails> allBatchSerialItemDetails;

    private AlertDialog.Builder forceScanBatchSerialDialog;
    private AlertDialog.Builder forceScanItemDialog;
    private AlertDialog.Builder forceScanBatchSerialItemDialog;

    String batchSerialNo = null;
    String batchSeriaItemNo = null;


    private List<ItemDetails> allItems;

    private String scanMode = "item";

    private String itemCode = null;

    public boolean editClicked = false;

    private int NEXT_ACTIVITY = 0;

    private APICallerTask getItemAPIcallerTask, getValidateBatchSerialAPIcallerTask;
    private APICallerTask getBatchSerialItemAPIcallerTask;
    private APICallerTask getItemBatchSerialAPIcallerTask;
    private APICallerTask createBinCountSaveTask;

    private AlertDialog.Builder binDiscardDialog;
    private AlertDialog.Builder saveDialog;

    private APICallerTask binUnlockTask;

    private JSONObject currentitemResult;
    private boolean isItemWithBatchSerialScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bin_count_item_scan);
        mainLayout = (ViewGroup) findViewById(android.R.id.content);
        hideOnScreenKeyboard();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setProgressBar(R.id.bcisa_outer_cl, this);
        initSystem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initSystem() {
        super.initSystem();
        showToast(getApplicationContext(), "Scan item using scanning device", Toast.LENGTH_LONG);
        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        binDetailsViewModel = ViewModelProviders.of(this).get(WMSBinDetailsViewModel.class);
        itemDetailsViewModel = ViewModelProviders.of(this).get(ItemDetailsViewModel.class);
        batchDetailsViewModel = ViewModelProviders.of(this).get(BatchDetailsViewModel.class);
        serialDetailsViewModel = ViewModelProviders.of(this).get(SerialDetailsViewModel.class);
        batchSerialItemDetailsViewModel = ViewModelProviders.of(this).get(BatchSerialItemDetailsViewModel.class);
        wmsClaimsViewModel = ViewModelProviders.of(this).get(WMSClaimsViewModel.class);
        batchDetailsViewModel.deleteAll();
        serialDetailsViewModel.deleteAll();
        batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
        usernameTV = (TextView) findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = (TextView) findViewById(R.id.user_current_tive_tv);
        itemScanner = (TextView) findViewById(R.id.bcisa_item_no_label);
        currentTimeTV.setText("[" + getCoreDateTime() + "]");


        includedLayoutAppBar = findViewById(R.id.bcisa_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorBinCountAccent);

        toolbarTitleTV = (TextView) includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_bcisa));
        homeButton = (ImageButton) includedLayoutAppBar.findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);

        binCodeTV = (TextView) findViewById(R.id.bcisa_bin_no_tv);

        binBookQtyLabel = (TextView) findViewById(R.id.bcisa_bin_book_qty_label);
        binScanQtyLabel = (TextView) findViewById(R.id.bcisa_bin_scan_qty_label);
        binDiffQtyLabel = (TextView) findViewById(R.id.bcisa_bin_diff_qty_label);

        binBookQtyTV = (TextView) findViewById(R.id.bcisa_bin_book_qty_tv);
        binScanQtyTV = (TextView) findViewById(R.id.bcisa_bin_scan_qty_tv);
        binDiffQtyTV = (TextView) findViewById(R.id.bcisa_bin_diff_qty_tv);

        itemCodeET = (EditText) findViewById(R.id.bcisa_scan_item_et);

        recyclerView = (RecyclerView) findViewById(R.id.bcisa_rv);

        bcItemListAdapter = new BCItemListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(bcItemListAdapter);

        //Batch

        inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customBatchView = inflater1.inflate(R.layout.bc_activity_batch_details, null);
        includedBatchLayoutAppBar = (View) customBatchView.findViewById(R.id.ta_batch_toolbar);
        includedBatchLayoutAppBar.setBackgroundResource(R.color.colorBinCountAccent);

        batchtoolbarTitleTV = (TextView) includedBatchLayoutAppBar.findViewById(R.id.custom_appbar_title);
        batchtoolbarTitleTV.setText("Scan/Select Batch");


        //serial
        inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customSerialView = inflater2.inflate(R.layout.bc_activity_serial_details, null);
        includedSerialLayoutAppBar = (View) customSerialView.findViewById(R.id.ta_serial_toolbar);
        includedSerialLayoutAppBar.setBackgroundResource(R.color.colorBinCountAccent);

        serialtoolbarTitleTV = (TextView) includedSerialLayoutAppBar.findViewById(R.id.custom_appbar_title);
        serialtoolbarTitleTV.setText("Scan/Select Serial");

        pwBatch = new PopupWindow(customBatchView, 450, 700, true);
        pwSerial = new PopupWindow(customSerialView, 450, 700, true);

        batchItembcCode = (TextView) customBatchView.findViewById(R.id.ta_batch_info_bar).findViewById((R.id.batch_item_no_tv));
        batchItembcDesc = (TextView) customBatchView.findViewById(R.id.ta_batch_info_bar).findViewById(R.id.batch_icode_desc);

        serialItemtaCode = (TextView) customSerialView.findViewById(R.id.ta_serial_info_bar).findViewById(R.id.batch_item_no_tv);
        serialItemtaDesc = (TextView) customSerialView.findViewById(R.id.ta_serial_info_bar).findViewById(R.id.batch_icode_desc);

        batchScanET = (EditText) customBatchView.findViewById(R.id.batch_scan_no_et);
        serialScanET = (EditText) customSerialView.findViewById(R.id.serial_bin_no_et);


        batchRecylerView = (RecyclerView) customBatchView.findViewById(R.id.bc_batch_list_rv);
        batchItemlistAdapter = new BCBatchItemListAdapter(this);
        batchRecylerView.setLayoutManager(new LinearLayoutManager(this));
        batchRecylerView.setItemAnimator(new DefaultItemAnimator());
        batchRecylerView.setAdapter(batchItemlistAdapter);
        batchRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        serialRecylerView = (RecyclerView) customSerialView.findViewById(R.id.bc_serial_list_rv);
        serialItemlistAdapter = new BCSerialItemListAdapter(this);
        serialRecylerView.setLayoutManager(new LinearLayoutManager(this));
        serialRecylerView.setItemAnimator(new DefaultItemAnimator());
        serialRecylerView.setAdapter(serialItemlistAdapter);
        serialRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        inflater3 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customBatchSerialItemView = inflater3.inflate(R.layout.bc_activity_batch_serial_item_details, null);
        includedBatchSerialItemLayoutAppBar = (View) customBatchSerialItemView.findViewById(R.id.ta_batchserial_item_toolbar);
        includedBatchSerialItemLayoutAppBar.setBackgroundResource(R.color.colorBinCountAccent);

        batchSerialItemtoolbarTitleTV = (TextView) includedBatchSerialItemLayoutAppBar.findViewById(R.id.custom_appbar_title);
        batchSerialItemtoolbarTitleTV.setText("Item details");


        batchSerialItemRecylerView = (RecyclerView) customBatchSerialItemView.findViewById(R.id.bc_batchserial_item_list_rv);

        batchSerialItemListAdapter = new BCBatchSerialItemListAdapter(this);
        batchSerialItemRecylerView.setLayoutManager(new LinearLayoutManager(this));
        batchSerialItemRecylerView.setItemAnimator(new DefaultItemAnimator());
        batchSerialItemRecylerView.setAdapter(batchSerialItemListAdapter);
        batchSerialItemRecylerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        batchSerialHeaderNo = (TextView) customBatchSerialItemView.findViewById(R.id.ta_batchSerial_item_info_bar).findViewById((R.id.batch_serial_no_tv));
        batchSerialHeadervalidUptoLabel = (TextView) customBatchSerialItemView.findViewById(R.id.ta_batchSerial_item_info_bar).findViewById(R.id.batch_serial_item_info_description_label);
        batchSerialHeadervalidUpto = (TextView) customBatchSerialItemView.findViewById(R.id.ta_batchSerial_item_info_bar).findViewById(R.id.batchSerial_item_validity);

        pwBatchSerialItem = new PopupWindow(customBatchSerialItemView, 450, 700, true);

        batchSerialItemScanET = (EditText) customBatchSerialItemView.findViewById(R.id.batchSerial_item_scan_no_et);
        populateButton = (Button) customBatchSerialItemView.findViewById(R.id.bc_batchserial_item_populate_btn);
        batchPopulateButton = (Button) customBatchView.findViewById(R.id.batchserial_populate_btn);
        serialPopulatelButton = (Button) customSerialView.findViewById(R.id.batchserial_populate_btn);

        saveButton = (Button) findViewById(R.id.bcisa_save_btn);

        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
            }
        });
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                if (wmsUser != null) {
                    usernameTV.setText(wmsUser.getUserName());
                }
            }
        });
        wmsClaimsViewModel.getClaimsLiveData().observe(this, new Observer<WMSClaims>() {
            @Override
            public void onChanged(WMSClaims wmsClaimsOD) {
                wmsClaims = wmsClaimsOD;
            }
        });
        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                siteCode = siteCodeOD;
            }
        });

        binDetailsViewModel.getBinDetailsLiveData().observe(this, new Observer<BinDetails>() {
            @Override
            public void onChanged(final BinDetails binDetailsOD) {
                selectedBin = binDetailsOD;
                if (selectedBin != null) {
                    binCodeTV.setText(selectedBin.getBinCode());
                }
            }
        });

        // Long press toggles between item scan and batch/serial scan.
        itemScanner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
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


        batchSerialItemDetailsViewModel.getallbatchSerialItemLiveData().observe(this, new Observer<List<BatchSerialItemDetails>>() {
            @Override
            public void onChanged(List<BatchSerialItemDetails> batchSerialItemDetails) {
                try {
                    allBatchSerialItemDetails = batchSerialItemDetails;
                    if (allBatchSerialItemDetails.size() == 0) {
                        return;
                    }

                    String batchSerialno = null;


                    batchSerialItemListAdapter.setItemDetailsList(allBatchSerialItemDetails);
                    for (final BatchSerialItemDetails batchSerialItemDetail : allBatchSerialItemDetails) {
                        batchSerialno = batchSerialItemDetail.getBatchSerialno();
                        break;
                    }
                    if (allBatchSerialItemDetails != null) {
                        batchSerialHeaderNo.setText(batchSerialno);
                        batchSerialHeadervalidUptoLabel.setVisibility(View.INVISIBLE);
                        batchSerialHeadervalidUpto.setVisibility(View.INVISIBLE);
                        if (!pwBatchSerialItem.isShowing())
                            openBatchSerialItemPopUPWindow();
                        clearBatchSerialItemCodeETAndFocus();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "setAllowFlags: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\nError occured." + NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }
            }
        });

        itemDetailsViewModel.getAllItemsLiveData().observe(this, new Observer<List<ItemDetails>>() {
            @Override
            public void onChanged(List<ItemDetails> itemDetailsOD) {
                List<ItemDetails> pevItems = allItems;
                allItems = itemDetailsOD;

                if (pevItems != null && allItems != null) {
                    if (pevItems.size() < allItems.size() && allItems.get(0).getItemManagementMode().equals("I")) {
                        if (checkIfFloat(String.valueOf(allItems.get(0).getScanUnit()))) {

                            showEditQtyDialog(allItems.get(0).getItemNo());
                        } else {
                            playSuccessBeep();
                            clearItemCodeETAndFocus();
                        }
                    }
                }
                toggleSaveButton();
                if (allItems != null && allItems.size() > 0) {
                    changeBinDetailsBar(allItems);
                    clearItemCodeETAndFocus();
                }
                isItemWithBatchSerialScan = false;
                bcItemListAdapter.setItemDetailsList(allItems);
            }
        });

        batchDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<BatchDetails>>() {
            @Override
            public void onChanged(List<BatchDetails> batchDetails) {
                try {
                    allBatchDetails = batchDetails;
                    if (allBatchDetails.size() == 0) {
                        return;
                    }

                    batchItemlistAdapter.setBatchDetailsList(allBatchDetails);
                    if (allBatchDetails != null) {
                        batchItembcCode.setText(itemNo);
                        batchItembcDesc.setText(itemDesc);
                        openBatchPopUPWindow();
                        clearBatchItemCodeETAndFocus();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "setAllowFlags: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\nError occured." + NEW_LINE + e.getMessage(), getString(R.string.ok_label));
                }

            }
        });

        serialDetailsViewModel.getAllBatchLiveData().observe(this, new Observer<List<SerialDetails>>() {
            @Override
            public void onChanged(List<SerialDetails> serialDetails) {
                try {
                    allSerialDetails = serialDetails;
                    if (allSerialDetails.size() == 0) {
                        return;
                    }

                    serialItemlistAdapter.setSerialDetailsList(allSerialDetails);
                    if (allSerialDetails != null) {
                        serialItemtaCode.setText(itemNo);
                        serialItemtaDesc.setText(itemDesc);
                        openSerialPopUPWindow();
                        clearSerialItemCodeETAndFocus();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "setAllowFlags: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\nError occured." + NEW_LINE + e.getMessage(), getString(R.string.ok_label));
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
            public boolean onKey(View view, int keycode, KeyEvent keyEvent) {

                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keycode) {
                        case KeyEvent.KEYCODE_ENTER:
                            String itemCodePattern = "^0+";
                            batchSerialNo = batchScanET.getText().toString().replace("\n", "").replace("\t", "").replaceAll(itemCodePattern, "");
                            batchScanET.clearFocus();
                            if (batchSerialNo != null && !batchSerialNo.isEmpty()) {
                                getBatchInformation(batchSerialNo);
                            } else {
                                clearBatchItemCodeETAndFocus();
                            }
                            return true;
                    }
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
            public boolean onKey(View view, int keycode, KeyEvent keyEvent) {

                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keycode) {
                        case KeyEvent.KEYCODE_ENTER:
                            String itemCodePattern = "^0+";
                            batchSerialNo = serialScanET.getText().toString().replace("\n", "").replace("\t", "").replaceAll(itemCodePattern, "");
                            serialScanET.clearFocus();
                            if (batchSerialNo != null && !batchSerialNo.isEmpty()) {
                                getSerialInformation(batchSerialNo);
                            } else {
                                clearSerialItemCodeETAndFocus();
                            }
                            return true;
                    }
                }
                return false;
            }
        });
        itemCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("LongLogTag")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().contains("\n") || charSequence.toString().contains("\u0002")) {
                    itemCode = itemCodeET.getText().toString().replace("\t", "").replace("\n", "");
                    itemCodeET.clearFocus();
                    if (itemCode != null && !itemCode.isEmpty()) {
                        if (scanMode == "item") {
                            String batchSeparatorStr = wmsClaims.getBatchSeparator();
                            if (batchSeparatorStr != null && !batchSeparatorStr.isEmpty()) {
                                int lastIndex = itemCode.lastIndexOf(batchSeparatorStr);
                                if (lastIndex > -1) {
                                    String item = itemCode.substring(0, lastIndex);
                                    if (item.contains(batchSeparatorStr)) {
                                        showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Invalid Item/barcode.", "OK");
                                        return;
                                    } else {
                                        batchSerialNo = itemCode.substring(lastIndex + batchSeparatorStr.length());
                                        itemCode = item;
                                        isItemWithBatchSerialScan = true;
                                    }
                                }
                            }
                            if (isItemWithBatchSerialScan)
                                updateBatchSerialItem(itemCode, batchSerialNo);
                            else
                                updateItem();
                        } else if (scanMode == "batch/serial") {
                            batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
                            batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
                            updateBatchSerialItem();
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

        itemCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            String itemCodePattern = "^0+";
                            itemCode = itemCodeET.getText().toString().replace("\t", "").replace("\n", "").replaceAll(itemCodePattern, "");
                            itemCodeET.clearFocus();
                            if (itemCode != null && !itemCode.isEmpty()) {
                                if (scanMode == "item") {
                                    String batchSeparatorStr = wmsClaims.getBatchSeparator();
                                    if (batchSeparatorStr != null && !batchSeparatorStr.isEmpty()) {
                                        int lastIndex = itemCode.lastIndexOf(batchSeparatorStr);
                                        if (lastIndex > -1) {
                                            String item = itemCode.substring(0, lastIndex);
                                            if (item.contains(batchSeparatorStr)) {
                                                showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Invalid Item/barcode.", "OK");
                                                return false;
                                            } else {
                                                batchSerialNo = itemCode.substring(lastIndex + batchSeparatorStr.length());
                                                itemCode = item;
                                                isItemWithBatchSerialScan = true;
                                            }
                                        }
                                    }
                                    if (isItemWithBatchSerialScan)
                                        updateBatchSerialItem(itemCode, batchSerialNo);
                                    else
                                        updateItem();
                                } else if (scanMode == "batch/serial") {
                                    batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
                                    batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
                                    updateBatchSerialItem();
                                }
                            }
                            return true;
                    }
                }
                return false;
            }
        });

        batchSerialItemScanET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keycode, KeyEvent keyEvent) {

                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keycode) {
                        case KeyEvent.KEYCODE_ENTER:
                            String itemCodePattern = "^0+";
                            batchSeriaItemNo = batchSerialItemScanET.getText().toString().replace("\n", "").replace("\t", "").replaceAll(itemCodePattern, "");
                            batchSerialItemScanET.clearFocus();
                            if (batchSeriaItemNo != null && !batchSeriaItemNo.isEmpty()) {
                                getBatchSerialItemInformation(batchSeriaItemNo);
                            } else {
                                clearBatchSerialItemCodeETAndFocus();
                            }
                            return true;
                    }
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
                if (charSequence.toString().contains("\n") || charSequence.toString().contains("\t")) {
                    batchSeriaItemNo = batchSerialItemScanET.getText().toString().replace("\n", "").replace("\t", "");
                    batchSerialItemScanET.clearFocus();
                    if (batchSeriaItemNo != null && !batchSeriaItemNo.isEmpty()) {
                        getBatchSerialItemInformation(batchSeriaItemNo);
                    } else {
                        clearBatchSerialItemCodeETAndFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        saveButton.setOnClickListener(this);
        serialPopulatelButton.setOnClickListener(this);
        batchPopulateButton.setOnClickListener(this);
        populateButton.setOnClickListener(this);
    }

    private void clearBatchSerialItemCodeETAndFocus() {
        batchSerialItemScanET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        batchSerialItemScanET.requestFocus();
    }

    private void clearBatchItemCodeETAndFocus() {
        batchScanET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        batchScanET.requestFocus();
    }

    private void getBatchSerialItemInformation(String batchSerialItemNo) {
        BatchSerialItemDetails batchSerialItemDetails = getItemWRTBatchSerial(batchSerialItemNo);
        if (batchSerialItemDetails != null) {
            updateBatchSerialItemQty(batchSerialItemDetails);
        } else {
            callAdhocItemDetail(batchSerialItemNo, batchSerialHeaderNo.getText().toString());
        }
    }

    private void updateBatchSerialItemQty(BatchSerialItemDetails batchSerialItemDetails) {
        if (batchSerialItemDetails.getItemManagementMode().equals("B")) {
            batchSerialItemDetails.setItemQty(batchSerialItemDetails.getItemQty() + batchSerialItemDetails.getScanUnit());
            batchSerialItemDetailsViewModel.update(batchSerialItemDetails);
            playSuccessBeep();
            clearBatchSerialItemCodeETAndFocus();
        } else if (batchSerialItemDetails.getItemManagementMode().equals("S")) {
            if ((batchSerialItemDetails.getItemQty() == batchSerialItemDetails.getScanUnit()) && !batchSerialItemDetails.getAdhoc()) {

                playErrorBeep();
                showAlertDialog(this, null, "This item and serial combination is already scanned for this bin.", getString(R.string.ok_label), false);
            } else {

                batchSerialItemDetails.setItemQty(batchSerialItemDetails.getItemQty() + batchSerialItemDetails.getScanUnit());
                batchSerialItemDetailsViewModel.update(batchSerialItemDetails);
                playSuccessBeep();
                clearBatchSerialItemCodeETAndFocus();
            }
        }
    }

    private void getSerialInformation(String batchSerialNo) {
        SerialDetails serialDetails = getSerialInfo(batchSerialNo);
        if (serialDetails != null) {
            updateSerialQty(serialDetails);
        } else {
            callAdhocBatchSerialDetail(batchSerialNo, serialItemtaCode.getText().toString());
        }
    }


    private void updateSerialQty(SerialDetails serialDetails) {
        if (serialDetails.getStockQty() == serialDetails.getScanUnit()) {

            playErrorBeep();
            showAlertDialog(this, null, "This item and serial combination is already scanned for this bin.", getString(R.string.ok_label), false);
        } else {

            serialDetails.setStockQty(serialDetails.getStockQty() + serialDetails.getScanUnit());
            serialDetailsViewModel.update(serialDetails);
            playSuccessBeep();
            clearSerialItemCodeETAndFocus();
        }
    }


    private void getBatchInformation(String batchSerialNo) {
        BatchDetails batchDetails = getBatchInfo(batchSerialNo);
        if (batchDetails != null) {
            updateBatchQty(batchDetails);
        } else {
            callAdhocBatchSerialDetail(batchSerialNo, batchItembcCode.getText().toString());
        }
    }

    private void callAdhocBatchSerialDetail(String batchSerialNo, String itemNo) {

        String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/BinCountPublic/GetAdhocItemBatchCombination/?itemId=" + Uri.encode(itemNo) + "&batchSerialNo=" + Uri.encode(batchSerialNo) + "&siteCode=" + siteCode.getSiteCode();
        APICallerObject getBatchSerialItemCallerObj = new APICallerObject(apiUrlString, "GET");
        getBatchSerialItemCallerObj.setHeaderTokenFlag(true);
        getBatchSerialItemCallerObj.setHeaderToken(wmsUser.getAccessToken());
        // -- Create and execute the AsyncTask.
        if (getBatchSerialItemAPIcallerTask != null) {
            getBatchSerialItemAPIcallerTask.cancel(true);
        }
        getBatchSerialItemAPIcallerTask = new APICallerTask(getApplicationContext(), this);
        getBatchSerialItemAPIcallerTask.execute(getBatchSerialItemCallerObj);
    }

    private void callAdhocItemDetail(String batchSerialItemNo, String batchSerialNo) {
        String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/BinCountPublic/GetAdhocItemBatchCombination/?itemId=" + Uri.encode(batchSerialItemNo) + "&batchSerialNo=" + Uri.encode(batchSerialNo) + "&siteCode=" + siteCode.getSiteCode();
        APICallerObject getItemCallerObj = new APICallerObject(apiUrlString, "GET");
        getItemCallerObj.setHeaderTokenFlag(true);
        getItemCallerObj.setHeaderToken(wmsUser.getAccessToken());
        // -- Create and execute the AsyncTask.
        if (getItemBatchSerialAPIcallerTask != null) {
            getItemBatchSerialAPIcallerTask.cancel(true);
        }
        getItemBatchSerialAPIcallerTask = new APICallerTask(getApplicationContext(), this);
        getItemBatchSerialAPIcallerTask.execute(getItemCallerObj);
    }


    private void updateBatchQty(BatchDetails batchDetails) {

        batchDetails.setStockQty(batchDetails.getStockQty() + batchDetails.getScanUnit());
        batchDetailsViewModel.update(batchDetails);
        playSuccessBeep();
        clearBatchItemCodeETAndFocus();
    }

    private SerialDetails getSerialInfo(String batchSerialNo) {

        if (batchSerialNo != null && allSerialDetails != null && !allSerialDetails.isEmpty()) {
            for (SerialDetails serialDetail : allSerialDetails) {
                if (serialDetail.getSerialNo().equalsIgnoreCase(batchSerialNo)) {
                    return serialDetail;
                }

            }
        } else {
            return null;
        }
        return null;
    }

    private BatchSerialItemDetails getItemWRTBatchSerial(String batchSerialItemNo) {
        if (batchSerialItemNo != null && allBatchSerialItemDetails != null && !allBatchSerialItemDetails.isEmpty()) {
            for (BatchSerialItemDetails batchSerialItemDetail : allBatchSerialItemDetails) {
                if (batchSerialItemDetail.getItemNo().equalsIgnoreCase(batchSerialItemNo)) {
                    return batchSerialItemDetail;
                } else if (batchSerialItemDetail.getBarCode() != null && batchSerialItemDetail.getBarCode().equalsIgnoreCase(batchSerialItemNo)) {
                    return batchSerialItemDetail;

                }
            }
        } else {
            return null;
        }
        return null;
    }


    private BatchDetails getBatchInfo(String batchSerialNo) {

        if (batchSerialNo != null && allBatchDetails != null && !allBatchDetails.isEmpty()) {
            for (BatchDetails batchDetail : allBatchDetails) {
                if (batchDetail.getBatchNo().equalsIgnoreCase(batchSerialNo)) {
                    return batchDetail;
                }

            }
        } else {
            return null;
        }
        return null;
    }

    private void clearSerialItemCodeETAndFocus() {
        serialScanET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        serialScanET.requestFocus();
    }


    private void openBatchPopUPWindow() {

        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        pwBatch.setHeight(height);
        pwBatch.setWidth(width);
        pwBatch.showAtLocation((View) findViewById(R.id.bcisa_outer_cl), Gravity.CENTER, 0, 0);
        pwBatch.setFocusable(true);
        pwBatch.update();
        batchScanET.requestFocus();
        hideOnScreenKeyboard();
        batchScanET.setText(null);
    }

    private void openBatchSerialItemPopUPWindow() {
        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        pwBatchSerialItem.setHeight(height);
        pwBatchSerialItem.setWidth(width);
        pwBatchSerialItem.showAtLocation((View) findViewById(R.id.bcisa_outer_cl), Gravity.CENTER, 0, 0);
        pwBatchSerialItem.setFocusable(true);
        pwBatchSerialItem.update();
        batchSerialItemScanET.requestFocus();
        hideOnScreenKeyboard();
        batchSerialItemScanET.setText(null);
    }

    private void openSerialPopUPWindow() {

        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        pwSerial.setWidth(width);
        pwSerial.setHeight(height);
        pwSerial.showAtLocation((View) findViewById(R.id.bcisa_outer_cl), Gravity.CENTER, 0, 0);
        pwSerial.setFocusable(true);
        pwSerial.update();
        serialScanET.requestFocus();
        hideOnScreenKeyboard();
        serialScanET.setText(null);
    }

    @SuppressLint("SetTextI18n")
    private void changeBinDetailsBar(List<ItemDetails> allItems) {
        float TotalBookQTY = 0;
        float TotalScanQTY = 0;
        for (ItemDetails itemDetails : allItems) {

            TotalBookQTY = TotalBookQTY + itemDetails.getBookQty();
            TotalScanQTY = TotalScanQTY + itemDetails.getItemQty();
        }
        DecimalFormat decim = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
        TotalBookQTY = Float.valueOf(decim.format(TotalBookQTY));
        TotalScanQTY = Float.valueOf(decim.format(TotalScanQTY));
        float diffQTY = TotalBookQTY - TotalScanQTY;
        diffQTY = Float.valueOf(decim.format(diffQTY));
        String totalBookQtyString = String.valueOf((checkIfFloat(String.valueOf(TotalBookQTY)) ? String.valueOf(TotalBookQTY) : String.valueOf(TotalBookQTY).replaceAll("\\.[0]+$", "")));
        String totalScanQtyString = String.valueOf((checkIfFloat(String.valueOf(TotalScanQTY)) ? String.valueOf(TotalScanQTY) : String.valueOf(TotalScanQTY).replaceAll("\\.[0]+$", "")));
        String diffQtyString = String.valueOf((checkIfFloat(String.valueOf(diffQTY)) ? String.valueOf(diffQTY) : String.valueOf(diffQTY).replaceAll("\\.[0]+$", "")));

        int DEFAULT_TEXT_SIZE = 12;

        if (totalBookQtyString.length() > 6 || totalScanQtyString.length() > 6 || diffQtyString.length() > 6) {
            DEFAULT_TEXT_SIZE = 10;
        }

        binBookQtyLabel.setTextSize(DEFAULT_TEXT_SIZE);
        binBookQtyTV.setTextSize(DEFAULT_TEXT_SIZE);
        binScanQtyLabel.setTextSize(DEFAULT_TEXT_SIZE);
        binScanQtyTV.setTextSize(DEFAULT_TEXT_SIZE);
        binDiffQtyLabel.setTextSize(DEFAULT_TEXT_SIZE);
        binDiffQtyTV.setTextSize(DEFAULT_TEXT_SIZE);


        binBookQtyTV.setText(totalBookQtyString);
        if (!diffQtyString.equals("0")) {
            binDiffQtyTV.setText(diffQtyString);

        } else {
            binDiffQtyTV.setText("--");

        }
        binScanQtyTV.setText(totalScanQtyString);
    }

    private void updateBatchSerialItem(String itemCode, String batchSerialno) {
        ItemDetails itemDetails = getBatchSerialItemInformation(itemCode, batchSerialno);
        Boolean forceFlag = false;
        if (itemDetails != null) {
            if (itemDetails.getItemManagementMode().equals("S")) {
                if (itemDetails.getItemQty() == itemDetails.getScanUnit()) {

                    playErrorBeep();
                    showAlertDialog(this, null, "This item and serial combination is already scanned for this bin.", getString(R.string.ok_label), forceFlag);
                } else {
                    itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                    playSuccessBeep();
                    itemDetailsViewModel.update(itemDetails);
                    clearItemCodeETAndFocus();
                    isItemWithBatchSerialScan = false;
                }
            } else if (itemDetails.getItemManagementMode().equals("B")) {
                itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                playSuccessBeep();
                itemDetailsViewModel.update(itemDetails);
                clearItemCodeETAndFocus();
                isItemWithBatchSerialScan = false;
            }
        } else {
            playErrorBeep();
            forceScanBatchSerialItemDialog = showAlertDialog(this, null, getString(R.string.force_scan_batchserial_item_message), getString(R.string.scan_label), forceFlag, getString(R.string.cancel_label));
        }
    }

    private void updateItem() {
        ItemDetails itemDetails = getItemFromList();
        if (itemDetails != null) {
            itemNo = itemDetails.getItemNo();
            itemDesc = itemDetails.getItemName();
            if (itemDetails.getItemManagementMode().equals("I")) {
                if (checkIfFloat(String.valueOf(itemDetails.getScanUnit())))
                    showEditQtyDialog(itemDetails.getItemNo());
                else {
                    updateItemScanQty(itemDetails, 0);
                }
            } else {
                batchDetailsViewModel.deleteAll();
                serialDetailsViewModel.deleteAll();
                proceedToOpenBatchSerialWindow(itemCode, itemDetails.getItemManagementMode());
            }
        } else {
            playErrorBeep();
            forceScanItemDialog = showAlertDialog(this, null, getString(R.string.force_scan_item_message), getString(R.string.scan_label), false, getString(R.string.cancel_label));
        }
    }

    @SuppressLint("LongLogTag")
    private void updateBatchSerialItem() {
        boolean isAnyItemExist = false;
        if (allItems != null) {
            if (allItems.size() == 0) {
                return;
            }
            for (ItemDetails itemDetails : allItems) {
                if (itemDetails.getBatchSerialNo().equalsIgnoreCase(itemCode) && (itemDetails.getItemQty() + itemDetails.getBookQty()) > 0) {
                    isAnyItemExist = true;
                    BatchSerialItemDetails batchSerialItemDetails = new BatchSerialItemDetails();

                    batchSerialItemDetails.setItemNo(itemDetails.getItemNo());
                    batchSerialItemDetails.setItemName(itemDetails.getItemName());
                    batchSerialItemDetails.setBarCode(itemDetails.getBarCode());
                    batchSerialItemDetails.setBatchSerialno(itemDetails.getBatchSerialNo());
                    batchSerialItemDetails.setBatchSerialValidupto(itemDetails.getBatchSerialExpDate());
                    batchSerialItemDetails.setItemManagementMode(itemDetails.getItemManagementMode());
                    batchSerialItemDetails.setBatchId(itemDetails.getBatchSerialCode());
                    batchSerialItemDetails.setScanUnit(itemDetails.getScanUnit());
                    batchSerialItemDetails.setStockOverrideFlag(false);
                    batchSerialItemDetails.setItemQty(itemDetails.getItemQty());
                    batchSerialItemDetails.setItemAvailableQty(0f);

                    batchSerialItemDetailsViewModel.insert(batchSerialItemDetails);
                }
            }
            if (!isAnyItemExist) {
                playErrorBeep();
                forceScanBatchSerialDialog = showAlertDialog(this, null, getString(R.string.force_scan_batchserial_message), getString(R.string.scan_label), false, getString(R.string.cancel_label));
            }
        }
    }

    private void proceedToOpenBatchSerialWindow(String itemCode, String itemManagementMode) {

        if (itemManagementMode.equals("B")) {

            for (ItemDetails itemDetails : allItems) {
                if (itemDetails.getItemNo().equalsIgnoreCase(itemCode) || itemCode.equalsIgnoreCase(itemDetails.getBarCode())) {
                    float qty = 0f;
                    qty = itemDetails.getBookQty() + itemDetails.getItemQty();
                    if (qty > 0) {
                        BatchDetails batchDetails = new BatchDetails();
                        batchDetails.setBatchId(itemDetails.getBatchSerialCode());
                        batchDetails.setBatchNo(itemDetails.getBatchSerialNo());
                        batchDetails.setExpDate(itemDetails.getBatchSerialExpDate());
                        batchDetails.setItemId(itemDetails.getItemNo());
                        batchDetails.setStockQty(itemDetails.getItemQty());
                        batchDetails.setScanUnit(itemDetails.getScanUnit());
                        batchDetails.setAdhoc(false);
                        batchDetailsViewModel.insert(batchDetails);
                    }
                }
            }


        } else if (itemManagementMode.equals("S")) {

            for (ItemDetails itemDetails : allItems) {
                if (itemDetails.getItemNo().equalsIgnoreCase(itemCode) || itemDetails.getBarCode().equalsIgnoreCase(itemCode)) {
                    float qty = 0f;
                    qty = itemDetails.getBookQty() + itemDetails.getItemQty();
                    if (qty > 0) {
                        SerialDetails serialDetails = new SerialDetails();
                        serialDetails.setSerialId(itemDetails.getBatchSerialCode());
                        serialDetails.setSerialNo(itemDetails.getBatchSerialNo());
                        serialDetails.setItemId(itemDetails.getItemNo());
                        serialDetails.setStockQty(itemDetails.getItemQty());
                        serialDetails.setScanUnit(itemDetails.getScanUnit());
                        serialDetailsViewModel.insert(serialDetails);
                    }
                }
            }
        }
    }

    private ItemDetails getBatchSerialInformation(String itemNo) {
        if (itemCode != null && allItems != null && !allItems.isEmpty()) {
            for (ItemDetails itemDetail : allItems) {
                if (itemDetail.getItemNo().equalsIgnoreCase(itemNo)) {
                    return itemDetail;
                } else if (itemDetail.getBarCode() != null && itemDetail.getBarCode().equalsIgnoreCase(itemNo)) {
                    itemCode = itemDetail.getItemNo();
                    return itemDetail;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    private ItemDetails getBatchSerialItemInformation(String itemNo, String batchSerialno) {
        if (itemNo != null && allItems != null && !allItems.isEmpty()) {
            for (ItemDetails itemDetail : allItems) {
                if (itemDetail.getItemNo().equalsIgnoreCase(itemNo) && itemDetail.getBatchSerialNo().equalsIgnoreCase(batchSerialno)) {
                    return itemDetail;
                } else if (itemDetail.getBarCode() != null && itemDetail.getBarCode().equalsIgnoreCase(itemNo) && itemDetail.getBatchSerialNo().equalsIgnoreCase(batchSerialno)) {
                    itemCode = itemDetail.getItemNo();
                    return itemDetail;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    private void updateItemScanQty(ItemDetails itemDetails, float updateQty) {
        if (updateQty != 0) {
            itemDetails.setItemQty(itemDetails.getItemQty() + updateQty);
        } else if (checkIfFloat(String.valueOf(itemDetails.getScanUnit()))) {
            itemDetails.setItemQty(itemDetails.getItemQty() + updateQty);

        } else {
            itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
        }
        itemDetails.setItemCreated(System.currentTimeMillis());
        itemDetailsViewModel.update(itemDetails);
        playSuccessBeep();
        clearItemCodeETAndFocus();
    }

    public void resetItemConfirmationDialog(final String itemCodeStr) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.reset_confirmation_message) + NEW_LINE + itemCodeStr);
        alert.setCancelable(false);
        alert.setNegativeButton(getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setPositiveButton(getString(R.string.reset_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                itemCode = itemCodeStr;
                resetItemQty(getItemFromList());
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private void callGetItemInfoAPI() {
        String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/BinCountPublic/GetItem/?Code=" + Uri.encode(itemCode);

        APICallerObject getItemCallerObj = new APICallerObject(apiUrlString, "GET");
        getItemCallerObj.setHeaderTokenFlag(true);
        getItemCallerObj.setHeaderToken(wmsUser.getAccessToken());
        // -- Create and execute the AsyncTask.
        if (getItemAPIcallerTask != null) {
            getItemAPIcallerTask.cancel(true);
        }
        getItemAPIcallerTask = new APICallerTask(getApplicationContext(), this);
        getItemAPIcallerTask.execute(getItemCallerObj);
    }

    private void callGetBatchSerialItemInfoAPI(String batchSerialNo) {
        String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/BinCountPublic/GetBatchSerialinfo/?batchSerialNo=" + Uri.encode(batchSerialNo);

        APICallerObject getBatchSerialCallerObj = new APICallerObject(apiUrlString, "GET");
        getBatchSerialCallerObj.setHeaderTokenFlag(true);
        getBatchSerialCallerObj.setHeaderToken(wmsUser.getAccessToken());
        // -- Create and execute the AsyncTask.
        if (getValidateBatchSerialAPIcallerTask != null) {
            getValidateBatchSerialAPIcallerTask.cancel(true);
        }
        getValidateBatchSerialAPIcallerTask = new APICallerTask(getApplicationContext(), this);
        getValidateBatchSerialAPIcallerTask.execute(getBatchSerialCallerObj);
    }

    private ItemDetails getItemFromList() {

        if (itemCode != null && allItems != null && !allItems.isEmpty()) {
            for (ItemDetails itemDetail : allItems) {
                if (itemDetail.getItemNo().equalsIgnoreCase(itemCode)) {
                    return itemDetail;
                } else if (itemDetail.getBarCode() != null && itemDetail.getBarCode().equalsIgnoreCase(itemCode)) {
                    itemCode = itemDetail.getItemNo();
                    return itemDetail;
                }

            }
        } else {
            return null;
        }
        return null;
    }

    private void clearItemCodeETAndFocus() {
        itemCode = null;
        itemCodeET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        itemCodeET.requestFocus();
    }

    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);

        if (apiCallerTask == getItemAPIcallerTask) {
            if (processResponseString(respObject)) {
                try {
                    JSONObject respResultJsonObj = new JSONObject(respObject).getJSONObject("result");

                    serialItemlistAdapter.serialDetailsList.clear();
                    batchItemlistAdapter.batchDetailsList.clear();
                    batchDetailsViewModel.deleteAll();
                    serialDetailsViewModel.deleteAll();
                    insertItemInfo(respResultJsonObj);
                } catch (JSONException e) {

                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
                }
            }
        } else if (apiCallerTask == binUnlockTask) {
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    if (respJsonObj.getJSONObject("result").has("statusCode") && respJsonObj.getJSONObject("result").getString("statusCode").equals("001")) {
                        switch (NEXT_ACTIVITY) {
                            case 110:
                                gotoBinCountActivity();
                                break;
                            default:
                                gotoDashboard();
                                break;
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "processResponseHook: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            }
        } else if (apiCallerTask == createBinCountSaveTask) {
            try {
                if (processResponseString(respObject)) {
                    try {
                        JSONObject respJsonObj = new JSONObject(respObject);
                        if (respJsonObj.getJSONObject("result").has("code")) {
                            String binCountCode = respJsonObj.getJSONObject("result").getString("code");
                            showSaveSuccessDialog(binCountCode);
                        } else {
                            Log.d(TAG, "processResponseHook: Unknown error structure appeared.");
                            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown error structure appeared.", getString(R.string.ok_label));
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "processResponseHook: JSONException:" + e.getMessage());
                        showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                    }
                }
            } finally {
            }
        } else if (apiCallerTask == getBatchSerialItemAPIcallerTask) {
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        JSONObject respResultJsonObj = new JSONObject(respObject).getJSONObject("result");
                        insertBatchSerialInfo(respJsonObj);

                    } else {
                        String errorMsg = respJsonObj.getJSONObject("result").getString("error_description");
                        showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), errorMsg, "Ok");
                    }
                } catch (JSONException e) {
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
                }
            }
        } else if (apiCallerTask == getItemBatchSerialAPIcallerTask) {
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        JSONObject respResultJsonObj = new JSONObject(respObject).getJSONObject("result");
                        if (isItemWithBatchSerialScan) {
                            insertItemWithBatchSerialInfo(respJsonObj);
                        } else {
                            insertBatchSerialItemInfo(respJsonObj);
                        }
                    } else {
                        String errorMsg = respJsonObj.getJSONObject("result").getString("error_description");
                        showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), errorMsg, "Ok");
                    }
                } catch (JSONException e) {
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
                }
            }
        } else if (apiCallerTask == getValidateBatchSerialAPIcallerTask) {
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        batchSerialHeaderNo.setText(respJsonObj.getJSONObject("result").getString("batchSerialNo"));
                        batchSerialHeadervalidUptoLabel.setVisibility(View.INVISIBLE);
                        batchSerialHeadervalidUpto.setVisibility(View.INVISIBLE);
                        batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
                        openBatchSerialItemPopUPWindow();
                    } else {
                        String errorMsg = respJsonObj.getJSONObject("result").getString("error_description");
                        showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), errorMsg, "Ok");
                    }
                } catch (JSONException e) {
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
                }
            }
        }
    }

    private void insertBatchSerialItemInfo(JSONObject respResultJsonObj) {
        try {

            BatchSerialItemDetails batchSerialItemDetails = new BatchSerialItemDetails();
            batchSerialItemDetails.setItemNo((respResultJsonObj.getJSONObject("result").getString("itemId")));
            batchSerialItemDetails.setItemName((respResultJsonObj.getJSONObject("result").getString("itemDesc")));
            batchSerialItemDetails.setBarCode((respResultJsonObj.getJSONObject("result").getString("barCode")));
            batchSerialItemDetails.setBatchSerialno((respResultJsonObj.getJSONObject("result").getString("batchSerialNo")));
            batchSerialItemDetails.setBatchSerialValidupto((respResultJsonObj.getJSONObject("result").getString("batchExpDate")));
            batchSerialItemDetails.setItemManagementMode((respResultJsonObj.getJSONObject("result").getString("itemManagementMode")));
            batchSerialItemDetails.setBatchId(respResultJsonObj.getJSONObject("result").getInt("batchSerialCode"));
            batchSerialItemDetails.setScanUnit(Float.valueOf(respResultJsonObj.getJSONObject("result").getString("scanUnit")));
            batchSerialItemDetails.setStockOverrideFlag(false);
            batchSerialItemDetails.setItemQty(Float.valueOf(respResultJsonObj.getJSONObject("result").getString("scanUnit")));
            batchSerialItemDetails.setItemAvailableQty(0f);
            batchSerialItemDetails.setAdhoc(true);
            batchSerialItemDetails.setItemCreated(System.currentTimeMillis());
            batchSerialItemDetailsViewModel.insert(batchSerialItemDetails);
        } catch (Exception e) {
            playErrorBeep();
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    private void insertItemWithBatchSerialInfo(JSONObject respResultJsonObj) {
        try {

            ItemDetails itemDetails = new ItemDetails();
            itemDetails.setItemNo((respResultJsonObj.getJSONObject("result").getString("itemId")));
            itemDetails.setItemName((respResultJsonObj.getJSONObject("result").getString("itemDesc")));
            itemDetails.setBarCode((respResultJsonObj.getJSONObject("result").getString("barCode")));
            itemDetails.setBatchSerialNo((respResultJsonObj.getJSONObject("result").getString("batchSerialNo")));
            itemDetails.setBatchSerialExpDate((respResultJsonObj.getJSONObject("result").getString("batchExpDate")));
            itemDetails.setItemManagementMode((respResultJsonObj.getJSONObject("result").getString("itemManagementMode")));
            itemDetails.setBatchSerialCode(respResultJsonObj.getJSONObject("result").getInt("batchSerialCode"));
            itemDetails.setScanUnit(Float.valueOf(respResultJsonObj.getJSONObject("result").getString("scanUnit")));
            itemDetails.setStockOverrideFlag(false);
            itemDetails.setItemQty(Float.valueOf(respResultJsonObj.getJSONObject("result").getString("scanUnit")));
            itemDetails.setItemAvailableQty(0f);
            itemDetailsViewModel.insert(itemDetails);
            isItemWithBatchSerialScan = false;
        } catch (Exception e) {
            isItemWithBatchSerialScan = false;
            playErrorBeep();
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    private void insertBatchSerialInfo(JSONObject respResultJsonObj) {

        try {

            itemNo = respResultJsonObj.getJSONObject("result").getString("itemId");
            itemDesc = respResultJsonObj.getJSONObject("result").getString("itemName");
            if (respResultJsonObj.getJSONObject("result").getString("itemManagementMode").equals("S")) {

                SerialDetails serialDetails = new SerialDetails();

                serialDetails.setSerialId((respResultJsonObj.getJSONObject("result").getInt("batchSerialCode")));
                serialDetails.setSerialNo((respResultJsonObj.getJSONObject("result").getString("batchSerialNo")));
                serialDetails.setItemId((respResultJsonObj.getJSONObject("result").getString("itemId")));
                serialDetails.setStockQty((Float.valueOf(respResultJsonObj.getJSONObject("result").getString("scanUnit"))));
                serialDetails.setAdhoc(true);
                serialDetails.setSerialCreated(System.currentTimeMillis());
                serialDetails.setItemResponseDetail(respResultJsonObj.toString());
                serialDetails.setScanUnit(Float.valueOf(respResultJsonObj.getJSONObject("result").getString("scanUnit")));

                serialDetailsViewModel.insert(serialDetails);

            } else if (respResultJsonObj.getJSONObject("result").getString("itemManagementMode").equals("B")) {

                BatchDetails batchDetails = new BatchDetails();
                batchDetails.setBatchId(respResultJsonObj.getJSONObject("result").getInt("batchSerialCode"));
                batchDetails.setBatchNo((respResultJsonObj.getJSONObject("result").getString("batchSerialNo")));
                batchDetails.setExpDate((respResultJsonObj.getJSONObject("result").getString("batchExpDate")));
                batchDetails.setItemId((respResultJsonObj.getJSONObject("result").getString("itemId")));
                batchDetails.setStockQty((Float.valueOf(respResultJsonObj.getJSONObject("result").getString("scanUnit"))));
                batchDetails.setAdhoc(true);
                batchDetails.setItemResponseDetail(respResultJsonObj.toString());
                batchDetails.setBatchCreated(System.currentTimeMillis());
                batchDetails.setScanUnit(Float.valueOf(respResultJsonObj.getJSONObject("result").getString("scanUnit")));

                batchDetailsViewModel.insert(batchDetails);

            }
        } catch (Exception e) {
            playErrorBeep();
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    @SuppressLint("LongLogTag")
    private void showSaveSuccessDialog(String binCountCode) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.bin_count_successfull) + NEW_LINE + "Bin count reference code: " + binCountCode);
        alert.setCancelable(false);
        alert.setNegativeButton("Dashboard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gotoDashboard();
            }
        });
        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gotoBinCountActivity();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


    private void insertItemInfo(JSONObject itemResult) {
        ItemDetails itemDetails = new ItemDetails();
        try {
            if (itemResult.getString("itemManagementMode").equals("I")) {

                itemDetails.setItemNo(itemResult.getString("itemId"));
                itemDetails.setBinId(selectedBin.getBinCode().toUpperCase());
                itemDetails.setBarCode(itemResult.getString("barCode"));
                itemDetails.setItemName(itemResult.getString("itemName"));
                itemDetails.setItemManagementMode(itemResult.getString("itemManagementMode"));
                itemDetails.setBatchSerialNo("");
                itemDetails.setScanUnit(Float.valueOf(itemResult.getString("scanUnit")));
                itemDetails.setBookQty(Float.valueOf(itemResult.getString("bookQuantity")));
                itemDetails.setReservedQty(Float.valueOf(itemResult.getString("reservedQuantity")));
                itemDetails.setEffectiveStock(Float.valueOf(itemResult.getString("effectiveStock")));

                if (checkIfFloat(itemResult.getString("scanUnit")))
                    itemDetails.setItemQty(0F);
                else
                    itemDetails.setItemQty(Float.valueOf(itemResult.getString("scanUnit")));
                itemDetailsViewModel.insert(itemDetails);
            } else {
                currentitemResult = itemResult;
                if (itemResult.getString("itemManagementMode").equals("B")) {
                    batchItembcCode.setText(itemResult.getString("itemId"));
                    batchItembcDesc.setText(itemResult.getString("itemName"));
                    openBatchPopUPWindow();
                } else if (itemResult.getString("itemManagementMode").equals("S")) {
                    serialItemtaCode.setText(itemResult.getString("itemId"));
                    serialItemtaDesc.setText(itemResult.getString("itemName"));
                    openSerialPopUPWindow();
                }
            }
        } catch (JSONException | NumberFormatException e) {
            playErrorBeep();
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    public void showEditQtyDialog(String itemNo) {
        itemCode = itemNo;
        final ItemDetails itemDetailsAD = getItemFromList();
        String[] displayedValues = null;
        if (itemDetailsAD != null) {
            AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
            qtyEditDialog.setTitle((editClicked ? "Update" : "Add") + " Item Qty.");
            LayoutInflater factory = getLayoutInflater();
            View dialogView;
            if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())))
                dialogView = factory.inflate(R.layout.edit_dialog_layout, null);
            else
                dialogView = factory.inflate(R.layout.edit_qty_decimal_dialog, null);

            qtyEditDialog.setView(dialogView);
            final TextView itemNoTV = (TextView) dialogView.findViewById(R.id.edl_item_no_tv);
            final TextView itemNameTV = (TextView) dialogView.findViewById(R.id.edl_item_name_tv);
            final TextView prevQtyTV = (TextView) dialogView.findViewById(R.id.edl_previous_qty_tv);
            NumberPicker itemQtyNP = null;
            if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())))
                itemQtyNP = (NumberPicker) dialogView.findViewById(R.id.edl_item_qty_np);
            TextInputEditText itemQtyTIET = null;
            if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())))
                itemQtyTIET = (TextInputEditText) dialogView.findViewById(R.id.eqdd_item_qty_tiet);
            itemNoTV.setText(itemDetailsAD.getItemNo());
            if (!itemDetailsAD.getItemName().isEmpty())
                itemNameTV.setText(itemDetailsAD.getItemName());
            else
                itemNameTV.setText(getString(R.string.no_name_label));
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
                int scanUnit = (int) itemDetailsAD.getScanUnit();
                int minVal = 0;
                int maxVal = 10000;
                displayedValues = getArrayWithSteps(minVal, maxVal, (int) itemDetailsAD.getScanUnit());
                itemQtyNP.setMinValue(0);
                itemQtyNP.setMaxValue(displayedValues.length - 1);
                itemQtyNP.setDisplayedValues(displayedValues);
                String itemQTY = String.valueOf(itemDetailsAD.getItemQty());
                itemQTY = itemQTY.replaceAll("\\.[0]+$", "");
                int indexVal = Arrays.asList(displayedValues).indexOf(itemQTY);
                itemQtyNP.setValue(indexVal);
            }
            qtyEditDialog.setCancelable(false);
            qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    editClicked = false;
                    if (itemDetailsAD.getItemQty() <= 0) {
                        itemDetailsAD.setItemQty(0f);
                        itemDetailsViewModel.update(itemDetailsAD);
                    }
                    dialog.dismiss();
                }
            });
            final String[] finalDisplayedValues = displayedValues;
            final TextInputEditText finalItemQtyTIET = itemQtyTIET;
            final NumberPicker finalItemQtyNP = itemQtyNP;
            qtyEditDialog.setPositiveButton((editClicked ? "Update" : "Add"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String itemQty;
                    if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())))
                        itemQty = Arrays.asList(finalDisplayedValues).get(finalItemQtyNP.getValue());
                    else if (editClicked)
                        itemQty = finalItemQtyTIET.getText().toString().isEmpty() ? String.valueOf(itemDetailsAD.getItemQty()) : finalItemQtyTIET.getText().toString();
                    else {
                        DecimalFormat decim = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
                        itemQty = decim.format(Float.valueOf(Float.parseFloat(prevQtyTV.getText().toString()) + Float.parseFloat(finalItemQtyTIET.getText().toString().isEmpty() ? "0" : finalItemQtyTIET.getText().toString())));
                    }
                    if (Float.valueOf(itemQty) != 0) {
                        if (Float.valueOf(itemQty) > itemDetailsAD.getItemQty()) {

                        } else if (Float.valueOf(itemQty) < itemDetailsAD.getItemQty()) {

                        }
                        float updateQty = Float.parseFloat(itemQty) - itemDetailsAD.getItemQty();
                        updateItemScanQty(itemDetailsAD, updateQty);
                    } else {
                        itemDetailsAD.setItemQty(0f);
                        itemDetailsViewModel.update(itemDetailsAD);
                    }
                    editClicked = false;
                }
            });
            AlertDialog alertDialog = qtyEditDialog.create();
            alertDialog.show();
        }
    }

    private void resetAllItemQty() {
        if (allItems.size() > 0) {
            for (ItemDetails itemDetails : allItems) {
                resetItemQty(itemDetails);
            }
        }
    }

    private void resetItemQty(ItemDetails itemDetails) {
        itemDetails.setItemQty(0F);
        itemDetails.setItemCreated(System.currentTimeMillis());
        itemDetailsViewModel.update(itemDetails);
    }

    private boolean checkAnyItemUpdated() {

        for (ItemDetails eachItem : allItems) {
            if (eachItem.getItemQty() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);
        if (alert == forceScanItemDialog) {
            callGetItemInfoAPI();
        } else if (alert == forceScanBatchSerialDialog) {
            callGetBatchSerialItemInfoAPI(itemCode);
        } else if (alert == forceScanBatchSerialItemDialog) {
            callAdhocItemDetail(itemCode, batchSerialNo);
        } else if (alert == saveDialog) {
            saveBinCount();
        } else if (alert == binDiscardDialog) {
            // -- unlock current bin and go back to bin count.
            NEXT_ACTIVITY = 110;
            callUnlockBinTask();
        } else {
            clearItemCodeETAndFocus();
            clearBatchSerialItemCodeETAndFocus();
            clearSerialItemCodeETAndFocus();
            clearBatchItemCodeETAndFocus();
            toggleSaveButton();
        }
    }


    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);
        isItemWithBatchSerialScan = false;
        clearItemCodeETAndFocus();
        toggleSaveButton();
    }

    private void callUnlockBinTask() {
        // -- Get URL and create API object.
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/BinCountPublic/UnlockBin/?binCode=" + selectedBin.getBinId();
        APICallerObject createTACallerObj = new APICallerObject(apiUrl, "GET");
        createTACallerObj.setHeaderTokenFlag(true);
        createTACallerObj.setHeaderToken(wmsUser.getAccessToken());
        // -- Create and execute the AsyncTask.
        if (binUnlockTask != null) {
            binUnlockTask.cancel(true);
        }
        binUnlockTask = new APICallerTask(getApplicationContext(), this);
        binUnlockTask.execute(createTACallerObj);
    }

    private void saveBinCount() {
        String binCountRequestJsonString = populateBinCountRequest();
        if (binCountRequestJsonString != null && !binCountRequestJsonString.isEmpty()) {
            submitBinCount(binCountRequestJsonString);
        }
    }

    private String populateBinCountRequest() {
        BinCountReq binCountReq = new BinCountReq();
        binCountReq.setGuid(guidStr);
        binCountReq.setBinCode(selectedBin.getBinId());
        binCountReq.setBinNumber(selectedBin.getBinCode());
        List<AuditItem> auditItems = new ArrayList<>();
        for (ItemDetails eachItem : allItems) {
            AuditItem auditItem = new AuditItem();
            auditItem.setICode(eachItem.getItemNo());
            auditItem.setItemBookReserveQty(eachItem.getReservedQty());
            auditItem.setItemBookFreeQty(eachItem.getEffectiveStock());
            auditItem.setBatchserialCode(eachItem.getBatchSerialCode());

            DecimalFormat decim = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
            float bookReservedQty = Float.valueOf(decim.format(eachItem.getReservedQty()));
            float bookFreeQTY = Float.valueOf(decim.format(eachItem.getEffectiveStock()));
            float scanReservedQTY = 0f;
            float scanFreeQTY = Float.valueOf(decim.format(eachItem.getItemQty()));
            if (eachItem.getItemQty() > 0) {
                if (bookReservedQty > 0) {
                    if (eachItem.getItemQty() < bookReservedQty) {
                        scanFreeQTY = 0F;
                        scanReservedQTY = eachItem.getItemQty();
                    } else {
                        scanReservedQTY = bookReservedQty;
                        if (bookFreeQTY > 0) {
                            if (eachItem.getItemQty() - bookReservedQty < bookFreeQTY) {
                                scanFreeQTY = eachItem.getItemQty() - bookReservedQty;
                            }

                        } else if (bookFreeQTY == 0) {
                            scanFreeQTY = eachItem.getItemQty() - bookReservedQty;

                        }
                    }
                }
            } else {
                scanFreeQTY = 0F;
                scanReservedQTY = 0F;
            }
            {
                scanReservedQTY = Float.valueOf(decim.format(scanReservedQTY));
                scanFreeQTY = Float.valueOf(decim.format(eachItem.getItemQty() - scanReservedQTY));
                auditItem.setItemScanReserveQty(scanReservedQTY);
                auditItem.setItemScanFreeQty(scanFreeQTY);
            }
            auditItems.add(auditItem);
        }
        binCountReq.setAuditItem(auditItems);

        // --- Used to convert Java Object to JSON string.
        Gson gson = new Gson();
        return gson.toJson(binCountReq);
    }

    private void submitBinCount(String binCountRequestJsonString) {
        // -- Get URL and create API object.
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/BinCountPublic/Save";
        APICallerObject createTACallerObj = new APICallerObject(apiUrl, "POST");
        createTACallerObj.setHeaderTokenFlag(true);
        createTACallerObj.setHeaderToken(wmsUser.getAccessToken());
        createTACallerObj.setApiRequestObject(binCountRequestJsonString);
        // -- Create and execute the AsyncTask.
        if (createBinCountSaveTask != null) {
            createBinCountSaveTask.cancel(true);
        }
        createBinCountSaveTask = new APICallerTask(getApplicationContext(), this);
        createBinCountSaveTask.execute(createTACallerObj);
    }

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
                    NEXT_ACTIVITY = 104;
                    callUnlockBinTask();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else if (view == saveButton) {
            // -- Show bin count confirmation dialog.
            saveButton.setEnabled(false);

            showSaveConfirmDialog();
        } else if (view == serialPopulatelButton) {
            for (SerialDetails serialdetails : allSerialDetails) {
                if (serialdetails.getStockQty() > 0)
                    updateSerialitem(serialdetails);
            }
            clearItemCodeETAndFocus();
            serialItemlistAdapter.serialDetailsList.clear();
            serialDetailsViewModel.deleteAll();
            pwSerial.dismiss();
        } else if (view == batchPopulateButton) {
            for (BatchDetails batchdetails : allBatchDetails) {
                if (batchdetails.getStockQty() > 0)
                    updateBatchitem(batchdetails);
            }
            clearItemCodeETAndFocus();
            batchItemlistAdapter.batchDetailsList.clear();
            batchDetailsViewModel.deleteAll();
            pwBatch.dismiss();
        } else if (view == populateButton) {
            for (BatchSerialItemDetails batchSerialItemDetails : allBatchSerialItemDetails) {
                if (batchSerialItemDetails.getItemQty() > 0)
                    updateBatchSerialItemitem(batchSerialItemDetails);
            }
            clearItemCodeETAndFocus();
            batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
            batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
            pwBatchSerialItem.dismiss();
        }
    }

    private void updateBatchSerialItemitem(BatchSerialItemDetails batchSerialItemDetails) {
        if (batchSerialItemDetails != null) {
            try {
                if (batchSerialItemDetails.getAdhoc()) {
                    ItemDetails itemDetails = new ItemDetails();
                    itemDetails.setItemNo((batchSerialItemDetails.getItemNo()));
                    itemDetails.setBinId(selectedBin.getBinCode().toUpperCase());
                    itemDetails.setBarCode(batchSerialItemDetails.getBarCode());
                    itemDetails.setItemName(batchSerialItemDetails.getItemName());
                    itemDetails.setItemManagementMode(batchSerialItemDetails.getItemManagementMode());
                    itemDetails.setScanUnit(batchSerialItemDetails.getScanUnit());
                    itemDetails.setBookQty(0F);
                    itemDetails.setReservedQty(0F);
                    itemDetails.setEffectiveStock(0F);
                    itemDetails.setBatchSerialNo(batchSerialItemDetails.getBatchSerialno());
                    itemDetails.setBatchSerialCode(batchSerialItemDetails.getBatchId());
                    itemDetails.setBatchSerialExpDate(batchSerialItemDetails.getBatchSerialValidupto());
                    itemDetails.setItemQty(batchSerialItemDetails.getItemQty());
                    itemDetailsViewModel.insert(itemDetails);
                } else {
                    ItemDetails itemDetails = getBatchSerialItemInformation(batchSerialItemDetails.getItemNo(), batchSerialItemDetails.getBatchSerialno());
                    itemDetails.setItemQty(batchSerialItemDetails.getItemQty());
                    itemDetailsViewModel.update(itemDetails);
                }
            } catch (Exception e) {

            }
        }
    }

    private void updateBatchitem(BatchDetails batchdetails) {

        if (batchdetails != null) {
            try {
                if (batchdetails.getAdhoc()) {
                    ItemDetails itemDetails = new ItemDetails();
                    JSONObject newItemdetail = new JSONObject(batchdetails.getItemResponseDetail());
                    itemDetails.setItemNo((batchdetails.getItemId()));
                    itemDetails.setBinId(selectedBin.getBinCode().toUpperCase());
                    itemDetails.setBarCode(newItemdetail.getJSONObject("result").getString("barCode"));
                    itemDetails.setItemName(newItemdetail.getJSONObject("result").getString("itemName"));
                    itemDetails.setItemManagementMode(newItemdetail.getJSONObject("result").getString("itemManagementMode"));
                    itemDetails.setScanUnit(Float.valueOf(newItemdetail.getJSONObject("result").getString("scanUnit")));
                    itemDetails.setBookQty(0F);
                    itemDetails.setReservedQty(0F);
                    itemDetails.setEffectiveStock(0F);
                    itemDetails.setBatchSerialNo(batchdetails.getBatchNo());
                    itemDetails.setBatchSerialCode(batchdetails.getBatchId());
                    itemDetails.setBatchSerialExpDate(batchdetails.getExpDate());
                    itemDetails.setItemQty(batchdetails.getStockQty());
                    itemDetailsViewModel.insert(itemDetails);
                } else {
                    ItemDetails itemDetails = getBatchSerialItemInformation(batchdetails.getItemId(), batchdetails.getBatchNo());
                    itemDetails.setItemQty(batchdetails.getStockQty());
                    itemDetailsViewModel.update(itemDetails);


                }
            } catch (Exception e) {

            }
        }
    }

    private void updateSerialitem(SerialDetails serialdetails) {
        if (serialdetails != null) {
            try {
                if (serialdetails.getAdhoc()) {
                    ItemDetails itemDetails = new ItemDetails();
                    JSONObject newItemdetail = new JSONObject(serialdetails.getItemResponseDetail());
                    itemDetails.setItemNo((serialdetails.getItemId()));
                    itemDetails.setBinId(selectedBin.getBinCode().toUpperCase());
                    itemDetails.setBarCode(newItemdetail.getJSONObject("result").getString("barCode"));
                    itemDetails.setItemName(newItemdetail.getJSONObject("result").getString("itemName"));
                    itemDetails.setItemManagementMode(newItemdetail.getJSONObject("result").getString("itemManagementMode"));
                    itemDetails.setScanUnit(Float.valueOf(newItemdetail.getJSONObject("result").getString("scanUnit")));
                    itemDetails.setBookQty(0F);
                    itemDetails.setReservedQty(0F);
                    itemDetails.setEffectiveStock(0F);
                    itemDetails.setBatchSerialNo(serialdetails.getSerialNo());
                    itemDetails.setBatchSerialCode(serialdetails.getSerialId());
                    itemDetails.setItemQty(serialdetails.getStockQty());
                    itemDetailsViewModel.insert(itemDetails);
                } else {
                    ItemDetails itemDetails = getBatchSerialItemInformation(serialdetails.getItemId(), serialdetails.getSerialNo());

                    itemDetails.setItemQty(serialdetails.getStockQty());
                    itemDetailsViewModel.update(itemDetails);


                }
            } catch (Exception e) {

            }
        }
    }

    private void showSaveConfirmDialog() {
        saveDialog = showAlertDialog(getApplicationContext(), getString(R.string.confirm_bin_count_confirm_title), getString(R.string.confirm_bin_count_confirm_message), getString(R.string.confirm_label), false, getString(R.string.cancel_label));
    }

    private void toggleSaveButton() {
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
        serialItemlistAdapter.serialDetailsList.clear();
        batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
        batchDetailsViewModel.deleteAll();
        serialDetailsViewModel.deleteAll();
        batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
        clearSerialItemCodeETAndFocus();
        clearBatchItemCodeETAndFocus();
        showBinDiscardDialog();
    }

    private void showBinDiscardDialog() {
        binDiscardDialog = showAlertDialog(this, getString(R.string.bin_discard_title), getString(R.string.bin_discard_message), getString(R.string.discard_label), false, getString(R.string.no_label));
    }

    private void gotoDashboard() {
        itemDetailsViewModel.deleteAll();
        binDetailsViewModel.deleteAll();
        startActivity(new Intent(this, DashActivity.class));
        finish();
    }

    private void gotoBinCountActivity() {
        itemDetailsViewModel.deleteAll();
        binDetailsViewModel.deleteAll();
        startActivity(new Intent(this, BinCountActivity.class));
        finish();
    }
}
