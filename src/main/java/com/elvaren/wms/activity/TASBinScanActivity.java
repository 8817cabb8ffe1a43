/*
 * Shows the bins that hold the currently selected item and lets the user pick one, then hands over
 * to the item scan screen. LiveData observers collect the config, user, site code and selected
 * item, and once all four have arrived the screen asks the web API for suggested bins and stores
 * each returned bin through the bin view model. The bin list observer fills the list, sums the bin
 * quantities into the available figure and writes that back to the item as its book quantity. A
 * bin can be picked by typing or scanning its code, or by tapping a row and confirming. Picking a
 * bin marks it selected, copies its quantity to the item and opens item scanning with the bin
 * group code. Empty or failed responses show a dialog that leads to the dashboard or back to the
 * previous screen.
 */
package com.elvaren.wms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.BinListAdapter;
import com.elvaren.wms.core.wms.adapter.listener.ItemClickListener;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TASBinScanActivity extends CoreActivity {

    private ViewGroup mainLayout;
    private View includedLayoutAppBar;
    WMSUserViewModel wmsUserViewModel;
    WMSConfigViewModel wmsConfigViewModel;
    SiteCodeViewModel siteCodeViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;
    ItemDetailsViewModel itemDetailsViewModel;

    List<BinDetails> binDetailsList;
    WMSUser wmsUser;
    WMSConfig wmsConfig;
    SiteCode siteCode;
    ItemDetails selectedItem;

    /**
     * Each OT flag turns true on the first non-null emission of its source and is never reset
     * here, so getSuggestedBinList and updateItemBookQty can tell when their inputs are present.
     */
    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    private boolean siteCodeOTFlag = false;
    private boolean selectedItemOTFlag = false;
    private boolean binListOTFlag = false;
    /**
     * Comes from the "binGroup" intent extra, is sent to the API as binGroupCode, and is passed on
     * to the item scan screen.
     */
    private int binGroupCode = 0; //default value is 0

    //UI elements
    TextView usernameTV;
    private TextView toolbarTitleTV;
    ImageButton homeButton;
    private TextView itemNameTV, itemNoTV, availableQtyTV, requestedQtyTV, scannedQtyTV, pendingQtyTV;
    private RecyclerView binRecyclerView;
    private BinListAdapter binListAdapter;
    private ItemClickListener listener;
    EditText binCodeET;
    private AlertDialog.Builder dashboardDialogue;
    /**
     * Holds the latest bin request; processResponseHook compares against this reference, so
     * replies from older, cancelled tasks are ignored.
     */
    private APICallerTask getBinListTask;

    private static final String TAG = "TASBinScanActivity";
    /**
     * Shared between the scan handlers, the row click listener and the confirm dialog; the dialog
     * looks the bin up again by this code.
     */
    private String binCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tas_bin_scan);
        mainLayout = findViewById(android.R.id.content);

        hideOnScreenKeyboard();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setProgressBar(R.id.tasbs_outer_cl, this);
        // Read before initSystem because the observers started there may build the API URL, which
        // includes this value.
        binGroupCode = getIntent().getIntExtra("binGroup", 0);
        initSystem();
    }

    @Override
    public void initSystem() {
        super.initSystem();

        showToast(getApplicationContext(), "Scan bin using scanning device", Toast.LENGTH_LONG);

        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        binDetailsViewModel = ViewModelProviders.of(this).get(WMSBinDetailsViewModel.class);
        itemDetailsViewModel = ViewModelProviders.of(this).get(ItemDetailsViewModel.class);

        // Stored bin rows are cleared before the bin list observer is attached, so the list shows
        // only bins inserted after this screen's request.
        binDetailsViewModel.deleteAll();
        /* UI elements */
        usernameTV = findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = findViewById(R.id.user_current_tive_tv);
        currentTimeTV.setText("[" + getCoreDateTime() + "]");
        includedLayoutAppBar = findViewById(R.id.tasbs_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorTakeAwayAccent);
        toolbarTitleTV = includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_tasbs));
        homeButton = includedLayoutAppBar.findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);
        itemNoTV = findViewById(R.id.tasbs_item_no_tv);
        itemNameTV = findViewById(R.id.tasbs_item_name_tv);
        requestedQtyTV = findViewById(R.id.tasbs_item_requested_qty_tv);
        pendingQtyTV = findViewById(R.id.tasbs_item_pending_qty_tv);
        availableQtyTV = findViewById(R.id.tasbs_item_available_qty_tv);
        scannedQtyTV = findViewById(R.id.tasbs_item_scanned_qty_tv);
        binCodeET = findViewById(R.id.tasbs_bin_code_et);

        binRecyclerView = findViewById(R.id.tasbs_bin_list_rv);


        // Live Data Observers
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            // Each non-null config emission calls getSuggestedBinList again once the other inputs
            // are ready, which sends a new request.
            @Override
            public void onChanged(final WMSConfig wmsConfigOD) {

                if (wmsConfigOD != null) {
                    wmsConfig = wmsConfigOD;
                    wmsConfigOTFlag = true;
                    getSuggestedBinList();
                }

            }
        });

        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {

                if (wmsUserOD != null) {
                    wmsUser = wmsUserOD;
                    wmsUserOTFlag = true;
                    usernameTV.setText(wmsUser.getUserName());
                    getSuggestedBinList();
                }

            }
        });

        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {

                if (siteCodeOD != null) {
                    siteCode = siteCodeOD;
                    siteCodeOTFlag = true;
                    getSuggestedBinList();
                }
            }
        });

        // Handles a tap on a list row; the row's bin code is stored and the user must confirm
        // before the bin is used, unlike a scan, which proceeds at once.
        listener = new ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView.ViewHolder viewHolder, Object object, int position) {
                BinDetails selectedBin = (BinDetails) object;

                if (selectedBin != null) {
                    binCode = selectedBin.getBinCode();
                    binSelectionConfirmDialog();
                } else {
                    playErrorBeep();
                    clearBinCodeETandFocus();
                    showAlertDialog(getApplicationContext(), "Error!",
                            "Bin not found in the list, please scan another bin.", getString(R.string.ok_label));
                }
            }
        };

        binListAdapter = new BinListAdapter(this, listener);
        binRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binRecyclerView.setItemAnimator(new DefaultItemAnimator());
        binRecyclerView.setAdapter(binListAdapter);

        this.itemDetailsViewModel.getSelectedItemLiveData().observe(this, new Observer<ItemDetails>() {
            @Override
            public void onChanged(ItemDetails itemDetailsOD) {
                if (itemDetailsOD != null) {
                    selectedItem = itemDetailsOD;
                    // Only the first item asks for bins: later emissions come from this screen's
                    // own writes (book qty), and asking again would repeat the answer's dialogs.
                    if (!selectedItemOTFlag) {
                        selectedItemOTFlag = true;
                        getSuggestedBinList();
                    }
                    updateItemInfoCard();
                }
            }
        });

        // Runs on every change to the stored bin list. The list is handed to the adapter even when
        // null, but the totals, book quantity and input reset only happen for a non-null list.
        binDetailsViewModel.getBinListLiveData().observe(this, new Observer<List<BinDetails>>() {
            @Override
            public void onChanged(List<BinDetails> binDetailsListOD) {
                binDetailsList = binDetailsListOD;
                binListAdapter.setBinDetails(binDetailsList, null);
                float binTotalAvailableQty = 0;
                if (binDetailsList != null) {
                    for (BinDetails binDetails : binDetailsList) {
                        // Sums each bin's pending quantity; this total is what the screen shows as
                        // available quantity.
                        binTotalAvailableQty = binTotalAvailableQty + binDetails.getBinPendingQty();
                    }

                    //rounding total
                    binTotalAvailableQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(binTotalAvailableQty));

                    // When checkIfFloat rejects the text, a trailing dot with only zeros is
                    // stripped, so "12.0" shows as "12" while "12.5" would be left alone by the
                    // pattern.
                    String availableQty = checkIfFloat(String.valueOf(binTotalAvailableQty)) ?
                            String.valueOf(binTotalAvailableQty) :
                            String.valueOf(binTotalAvailableQty).replaceAll("\\.[0]+$", "");

                    // updateItemBookQty parses this text back into a float, so it must be set
                    // before that call.
                    availableQtyTV.setText(availableQty);
                    binListOTFlag = true;

                    updateItemBookQty();
                    //clear bin code
                    clearBinCodeETandFocus();
                }
            }
        });

        binCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A newline or tab in the text marks the end of a code, so the lookup starts only
                // once the code is complete. The separators are stripped before the code is
                // matched against the list.
                if (s.toString().contains("\n") || s.toString().contains("\t")) {
                    binCode = binCodeET.getText().toString()
                            .replace("\t", "")
                            .replace("\n", "");
                    binCodeET.clearFocus();
                    if (binCode == null || binCode.isEmpty()) {
                        clearBinCodeETandFocus();
                    } else {
                        BinDetails selectedBin = getBinFromList(binCode);
                        // A scanned match proceeds straight to item scanning without the confirm
                        // dialog that a tapped row shows.
                        selectBinAndProceed(selectedBin);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        binCodeET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles a hardware Enter key the same way as a newline in the text. Returning
                // true consumes the key, so the field gets no extra newline; every other key is
                // passed on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        binCode = binCodeET.getText().toString()
                                .replace("\t", "")
                                .replace("\n", "");
                        binCodeET.clearFocus();

                        if (binCode == null || binCode.isEmpty()) {
                            clearBinCodeETandFocus();
                        } else {
                            BinDetails selectedBin = getBinFromList(binCode);
                            selectBinAndProceed(selectedBin);
                        }
                        return true;
                    }
                }
                return false;
            }
        });


        homeButton.setOnClickListener(this);
        // toggle between single-line and full item name
        itemNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemNameTV.getMaxLines() == 1) {
                    itemNameTV.setSingleLine(false);
                } else {
                    itemNameTV.setSingleLine(true);
                }
            }
        });

    }

    /**
     * Empties the code field and moves focus back to it, so the next scan lands in the field. Any
     * other focused view is cleared first.
     */
    private void clearBinCodeETandFocus() {
        binCodeET.setText("");
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        binCodeET.requestFocus();
    }

    /**
     * Sets the item's book quantity to the shown available total, but only once both the bin list
     * and the item have arrived; otherwise selectedItem could still be null. The update produces a
     * new item emission, which the item observer handles without asking for bins again.
     */
    private void updateItemBookQty() {
        //update book qty = available qty
        if (binListOTFlag && selectedItemOTFlag) {
            selectedItem.setBookQty(Float.valueOf(availableQtyTV.getText().toString()));
            this.itemDetailsViewModel.update(selectedItem);
        }
    }

    /**
     * Shows the item's requested (pending) and scanned (reserved) quantities and their difference.
     * For example, pending 10 and reserved 4 give 6.0, which may be shown as "6". The difference
     * is rounded to three decimals before display.
     */
    private void updateItemInfoCard() {
        itemNoTV.setText(selectedItem.getItemNo());
        itemNameTV.setText(selectedItem.getItemName());

        String requestedQty = checkIfFloat(String.valueOf(selectedItem.getItemPendingQty())) ?
                String.valueOf(selectedItem.getItemPendingQty()) :
                String.valueOf(selectedItem.getItemPendingQty()).replaceAll("\\.[0]+$", "");

        String scannedQty = checkIfFloat(String.valueOf(selectedItem.getReservedQty())) ?
                String.valueOf(selectedItem.getReservedQty()) :
                String.valueOf(selectedItem.getReservedQty()).replaceAll("\\.[0]+$", "");

        float pendingQtyFloatVal = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT))
                .format(selectedItem.getItemPendingQty() - selectedItem.getReservedQty()));

        String pendingQty = checkIfFloat(String.valueOf(pendingQtyFloatVal)) ?
                String.valueOf(pendingQtyFloatVal) :
                String.valueOf(pendingQtyFloatVal).replaceAll("\\.[0]+$", "");

        requestedQtyTV.setText(requestedQty);
        scannedQtyTV.setText(scannedQty);
        pendingQtyTV.setText(pendingQty);
    }

    /**
     * For a found bin this marks it selected, stores its pending quantity as the item's available
     * quantity and opens item scanning. A null bin, meaning no code match, gives an error beep and
     * dialog and resets the input.
     */
    private void selectBinAndProceed(BinDetails selectedBin) {
        if (selectedBin != null) {
            //mark as selected
            playSuccessBeep();
            selectedBin.setSelectionFlag(true);
            this.binDetailsViewModel.update(selectedBin);

            //update available qty
            selectedItem.setItemAvailableQty(selectedBin.getBinPendingQty());
            this.itemDetailsViewModel.update(selectedItem);
            gotoTASItemScan();
        } else {
            playErrorBeep();
            showAlertDialog(getApplicationContext(), "Error!",
                    "Bin not found in the list, please scan another bin.", getString(R.string.ok_label));
            clearBinCodeETandFocus();
        }
    }


    /**
     * Builds and sends the bin suggestion request for the item's remaining quantity.
     */
    private void getSuggestedBinList() {

        // Requests run only after config, user, site and item have all arrived. Since each of the
        // four observers calls this method, any later non-null emission of the config, user or
        // site sends the request again (the item observer calls it only for the first item).
        if (wmsConfigOTFlag && wmsUserOTFlag && siteCodeOTFlag && selectedItemOTFlag) {
            // The quantity requested is pending minus reserved, formatted the same way as the
            // display values, so 10 minus 4 is sent as qty=6 when the trailing ".0" is stripped.
            float pendingQty = selectedItem.getItemPendingQty() - selectedItem.getReservedQty();
            String pendingQtyStr = checkIfFloat(String.valueOf(pendingQty)) ?
                    String.valueOf(pendingQty) :
                    String.valueOf(pendingQty).replaceAll("\\.[0]+$", "");

            /***** Build the URL to connect For API*****/
            String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/takeawaypublic/getlistofbin/?Code=" +
                    selectedItem.getItemNo() + "&siteCode=" + siteCode.getSiteCode() + "&qty=" + pendingQtyStr + "&binGroupCode=" + binGroupCode;

            //Setup API Caller Object
            APICallerObject getItemInfoCallerObj = new APICallerObject(apiUrl, "GET");
            getItemInfoCallerObj.setHeaderTokenFlag(true);
            // The user's access token is sent as a header for this authenticated call.
            getItemInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());

            if (this.getBinListTask != null) {
                // A request still in flight is cancelled before a new one starts, because a new
                // config, user or site emission triggers another call.
                this.getBinListTask.cancel(true);
            }
            // Instantiate and execute APICallTask
            this.getBinListTask = new APICallerTask(getApplicationContext(), this);
            this.getBinListTask.execute(getItemInfoCallerObj);

        }
    }

    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);

        //Process response for get bin list task
        if (apiCallerTask == this.getBinListTask) {
            //validate the response for it to be not error
            if (processResponseString(respObject)) {
                try {
                    JSONObject jsonRespObject = new JSONObject(respObject);
                    JSONArray binListResponse = jsonRespObject.getJSONObject("result").getJSONArray("binList");
                    processBinList(binListResponse);
                } catch (JSONException je) {
                    playErrorBeep();
                    showBinListErrorDialogue();
                }
            } else {
                playErrorBeep();
                showBinListErrorDialogue();
            }
        }
    }

    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);
        // Only the dialog stored in dashboardDialogue clears the stored item details before going
        // to the dashboard. Focus is reset for every dialog, including plain error alerts.
        if (alert == this.dashboardDialogue) {
            this.itemDetailsViewModel.deleteAll();
            gotoDashboard();
        }
        clearBinCodeETandFocus();
    }

    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);
        // Declining the dashboard dialog returns to the TAS screen instead.
        if (alert == this.dashboardDialogue) {
            gotoTAS();
        }
    }

    /**
     * Inserts every returned bin into storage. An empty array means no bin holds the item, and the
     * dialog is kept in dashboardDialogue so its buttons are recognised by the dialog callbacks.
     */
    private void processBinList(JSONArray binListResponse) {
        //iterate bin list and insert in DB
        try {

            if (binListResponse.length() > 0) {

                for (int i = 0; i < binListResponse.length(); i++) {
                    JSONObject binResponse = binListResponse.getJSONObject(i);
                    populateBin(binResponse);
                }

            } else {
                //show dialog
                this.dashboardDialogue = showAlertDialog(getApplicationContext(), null,
                        "Item is not available in any bin", "Dashboard", false, "Continue");
            }
        } catch (JSONException je) {
            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog),
                    "Unknown server response\n" + je.getMessage(), "Ok");
        }
    }

    /**
     * Maps one JSON bin to a BinDetails row: binName becomes the bin code and effectiveStock its
     * pending quantity. The hierarchy is optional. Each bin has its own try, so a malformed bin
     * shows an error while the others are still inserted.
     */
    private void populateBin(JSONObject binResponse) {
        try {
            BinDetails currentBin = new BinDetails();
            currentBin.setBinId(binResponse.getString("binId"));
            currentBin.setBinCode(binResponse.getString("binName"));

            if(binResponse.has("binHierarchy"))
                currentBin.setBinHierarchy(binResponse.getString("binHierarchy"));

            // effectiveStock is read as a string and parsed, so a non-numeric value throws
            // NumberFormatException, which the catch below handles.
            currentBin.setBinPendingQty(Float.valueOf(binResponse.getString("effectiveStock")));
            binDetailsViewModel.insert(currentBin);
        } catch (JSONException | NumberFormatException je) {
            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog),
                    "Unknown server response\n" + je.getMessage(), "Ok");
        }
    }

    /**
     * Reuses dashboardDialogue so the dialog's buttons lead to the dashboard or back to the TAS
     * screen.
     */
    private void showBinListErrorDialogue() {
        this.dashboardDialogue = showAlertDialog(getApplicationContext(), null,
                "Something went wrong", "Dashboard", false, "Continue");
    }

    /**
     * Asks the user to confirm a tapped bin. "No" clears binCode and leaves the screen as it is;
     * "Continue" does the same marking and item update as a scanned bin.
     */
    private void binSelectionConfirmDialog() {
        // The bin is looked up again by code, not taken from the clicked row, so it is the first
        // case-insensitive match in the current list.
        final BinDetails selectedBin = getBinFromList(binCode);


        if (selectedBin != null) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Select Bin");
            alert.setMessage("You have selected bin no : " + binCode + NEW_LINE + "Do you want to continue?");
            alert.setCancelable(false);

            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    binCode = null;
                }
            });
            alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    selectedBin.setSelectionFlag(true);
                    binDetailsViewModel.update(selectedBin);

                    //update available qty
                    selectedItem.setItemAvailableQty(selectedBin.getBinPendingQty());
                    itemDetailsViewModel.update(selectedItem);
                    gotoTASItemScan();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {
            showAlertDialog(getApplicationContext(), "Error!",
                    "Bin not found in pick list, please scan another bin.", getString(R.string.ok_label));
            binCodeET.setText("");
            binCodeET.requestFocus();
        }
    }

    /**
     * Returns the first bin whose code equals the given code, ignoring case. It returns null when
     * nothing matches or the list has not been delivered yet.
     */
    private BinDetails getBinFromList(String binCode) {
        if (binDetailsList == null) {
            return null;
        }
        for (BinDetails eachBin : binDetailsList) {
            if (eachBin.getBinCode().equalsIgnoreCase(binCode)) {
                return eachBin;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // "Yes" goes to the dashboard without clearing the stored item details, unlike the
        // positive button of the dashboard dialog.
        if (v == homeButton) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dashboard_redirection_message));
            alert.setCancelable(false);

            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.setPositiveButton(getString(R.string.yes_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    gotoDashboard();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.tas_suggestion_discard_title));
        alert.setMessage(getString(R.string.tas_suggestion_discard_message));
        alert.setCancelable(false);

        alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setPositiveButton(getString(R.string.discard_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gotoTAS();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Each navigation helper finishes this activity, so it leaves the back stack. Only the item
     * scan screen receives the bin group code.
     */
    private void gotoTASItemScan() {
        startActivity(new Intent(this, TASItemScanActivity.class).putExtra("binGroup", binGroupCode));
        finish();
    }

    private void gotoTAS() {
        startActivity(new Intent(this, TASActivity.class));
        finish();
    }

    private void gotoDashboard() {
        startActivity(new Intent(this, DashActivity.class));
        finish();
    }
}
