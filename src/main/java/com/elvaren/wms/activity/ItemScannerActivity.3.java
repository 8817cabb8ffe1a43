package com.elvaren.wms.activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.BatchListAdapter;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.constants.WMSConstants;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.StockPoint;
import com.elvaren.wms.core.wms.db.entity.WMSClaims;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SerialDetailsViewModel;
import java.text.DecimalFormat;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Put-away item scanning screen. Each server call has its own task field, and any earlier call of
 * the same kind is cancelled before a new one starts.
 */
public class ItemScannerActivity extends CoreActivity {

    String itemCode = null;
    TextView availCapacityTV;
    private ViewGroup mainLayout;
    private BinDetails binDetails;
    private SiteCode siteCode;
    private StockPoint stockPoint;
    private WMSUser wmsUser;
    private WMSConfig wmsConfig;
    JSONObject currentItemResponse;

    private boolean allowOverrideCapacity = false;
    private boolean allowOverrideAssortment = false;
    private String allowOverrideStok;
    private boolean apiStockOverrideFlag = false;


    APICallerTask getItemInfoTask;
    APICallerTask getItemCapacityStockInfoTask;
    APICallerTask getItemBatchSerialInfoTask;
    APICallerTask getItemBatchAssortmentInfoTask;
    APICallerTask getItemSerialAssortmentInfoTask;
    EditText batchScanET;
    EditText serialScanET;
    EditText batchSerialItemScanET;
    public boolean editClicked = false;
    private WMSClaims wmsClaims;
    private List<BatchDetails> allBatchDetails;
    private List<SerialDetails> allSerialDetails;
    private BatchDetails currentBatchDetails;
    private SerialDetails currentSerialDetails;
    private float currentItemUpdateQty = 0f;
    BatchListAdapter batchItemlistAdapter;
    BatchDetailsViewModel batchDetailsViewModel;

    APICallerTask getAdhocItemBatchSerialInfoTask;
    SerialDetailsViewModel serialDetailsViewModel;
    TextView scannedQtyTV;
    PopupWindow pw;
    PopupWindow pwSerial;
    PopupWindow pwBatchSerialItem;
    private AlertDialog.Builder serialErrorDialog;

    /**
     * Sizes the batch popup to 90% of the main layout, e.g. a 1080x1920 layout gives 972x1728. The
     * layout must already be measured, or both sizes come out 0.
     */
    private void openPopUPWindow() {
        int width = (int) (mainLayout.getWidth() * 0.90);
        int height = (int) (mainLayout.getHeight() * 0.90);
        pw.setWidth(width);
        pw.setHeight(height);
        pw.showAtLocation(findViewById(R.id.isa_outer_cl), Gravity.CENTER, 0, 0);
        // Focusability is set after showing, and update() applies it to the popup already on
        // screen.
        pw.setFocusable(true);
        pw.update();
        batchScanET.requestFocus();
        hideOnScreenKeyboard();
        // Hides the keyboard and clears the field so the next scan starts from an empty field.
        batchScanET.setText(null);
    }

    /**
     * Serial counterpart of openPopUPWindow, with the same 90% sizing and focus order.
     */
    private void openSerialPopUPWindow() {
        int width = (int) (mainLayout.getWidth() * 0.90);
        int height = (int) (mainLayout.getHeight() * 0.90);
        pwSerial.setHeight(height);
        pwSerial.setWidth(width);
        pwSerial.showAtLocation(findViewById(R.id.isa_outer_cl), Gravity.CENTER, 0, 0);
        pwSerial.setFocusable(true);
        pwSerial.update();
        serialScanET.requestFocus();
        hideOnScreenKeyboard();
        serialScanET.setText(null);
    }

    /**
     * Batch/serial item counterpart of openPopUPWindow, with the same 90% sizing and focus order.
     */
    private void openBatchSerialItemPopUPWindow() {
        int width = (int) (mainLayout.getWidth() * 0.90);
        int height = (int) (mainLayout.getHeight() * 0.90);
        pwBatchSerialItem.setWidth(width);
        pwBatchSerialItem.setHeight(height);
        pwBatchSerialItem.showAtLocation(findViewById(R.id.isa_outer_cl), Gravity.CENTER, 0, 0);
        pwBatchSerialItem.setFocusable(true);
        pwBatchSerialItem.update();
        batchSerialItemScanET.requestFocus();
        hideOnScreenKeyboard();
        batchSerialItemScanET.setText(null);
    }

    private void getBatchInformation(String batchSerialNo) {

        try {
            // getBatch compares ignoring case, so the lowercasing here does not change which entry
            // matches.
            currentBatchDetails = getBatch(batchSerialNo.toLowerCase());
            if (currentBatchDetails != null) {
                // Without assortment override, the server checks assortment before any update.
                // With override, the batch is applied at once, the stored and listed batches are
                // cleared, and the popup closes.
                if (!allowOverrideAssortment)
                    callAssortmentCheckApi(currentBatchDetails);
                else {
                    updateBatchItemData(currentItemResponse, currentBatchDetails, false);
                    batchDetailsViewModel.deleteAll();
                    batchItemlistAdapter.batchDetailsList.clear();

                    pw.dismiss();
                }
            } else {
                // A batch not in the local list is looked up on the server as ad hoc, so no
                // location code is sent.
                callGetAdhocItembatchSerialTask(currentItemResponse.getJSONObject("result").getString("itemNo"), batchSerialNo, true);
            }
        } catch (Exception e) {
        }
    }

    private void getSerialInformation(String batchSerialNo) {

        try {
            // Serial lookup ignores case, as batch lookup does.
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
                // Unlike a batch, an unknown serial gets no server lookup. The user is alerted and
                // the field is cleared for a rescan.
                serialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                        "Scanned Serial no. is not found for the item selected, please rectify and try again.", "OK");
                clearSerialItemCodeETAndFocus();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the serial id as batchSerialCode. allowOverrideAssortment is always false on this
     * path, so the server applies the assortment check.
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
     * Batch counterpart, sending the batch id as batchSerialCode.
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
     * Returns the first entry whose batch number matches ignoring case. Entries with a null batch
     * number are skipped. Returns null for a null or empty list or when nothing matches.
     */
    private BatchDetails getBatch(String batchSerialno) {
        if (this.allBatchDetails != null && !this.allBatchDetails.isEmpty()) {
            for (BatchDetails batchDetails : this.allBatchDetails) {
                if (batchDetails.getBatchNo() != null && batchDetails.getBatchNo().toLowerCase().equalsIgnoreCase(batchSerialno)) {
                    return batchDetails;
                }
            }
        }
        return null;
    }

    /**
     * Same matching rules as getBatch, applied to serial numbers.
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
     * Shows capacity to three decimals, or "--" when null. Float.valueOf throws
     * NumberFormatException on a non-numeric string.
     */
    private void setBinAvailableCapacity(String binCapacity) {
        if (binCapacity != null) {
            DecimalFormat df = new DecimalFormat("0.000");
            String binCapacityStr = df.format(Float.valueOf(binCapacity));
            if (!checkIfFloat(binCapacityStr)) {
                // Only an all-zero fraction is stripped, e.g. "12.000" becomes "12" while "12.500"
                // stays.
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
     * With an empty or "{}" profile, the flags keep their defaults: false, false and null.
     */
    private void setAllowFlags() {
        try {
            if (!this.wmsClaims.getUserProfile().isEmpty() && !this.wmsClaims.getUserProfile().equals("{}")) {
                JSONObject userProfile = new JSONObject(this.wmsClaims.getUserProfile().toString());
                // Keys are read in order, so if a later key is missing the earlier flags are
                // already set when the alert shows.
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
     * Clears editClicked so the request goes out with mode=ADD.
     */
    private void getItemInfo(final WMSConstants.ItemQtyUpdateType itemQtyUpdateType) {
        editClicked = false;
        callGetBinItemTask();

    }

    private void getBatchSerialitemInformation(String itemNo) {
        callGetBinbatchSerialItemTask(itemNo);
    }

    private void getBatchInfo() {
        editClicked = false;
        callGetBinbatchItemTask();
    }

    /**
     * A zero quantity sends nothing, but itemCode is still replaced.
     */
    private void updateItemQty(ItemDetails itemDetailsUpdated, float updatedQty) {
        itemCode = itemDetailsUpdated.getItemNo();
        if (updatedQty != 0) {
            currentItemUpdateQty = updatedQty;
            this.callGetBinItemTask();
        }
    }

    private void updateItemQtyWrtBatchSerial(BatchSerialItemDetails itemDetailsUpdated, float updatedQty) {
        if (updatedQty != 0) {
            currentItemUpdateQty = updatedQty;
            this.callGetBinbatchSerialItemTask(itemDetailsUpdated.getItemNo());
        }
    }

    /**
     * Only a non-ad-hoc lookup sends the stock point location. Otherwise locationCode=0 is sent.
     */
    private void callGetAdhocItembatchSerialTask(String itemCode, String batchSerialNo, boolean isAdhoc) {
        String locationCode = null;
        if (!isAdhoc) {
            locationCode = stockPoint.getLocCode();
        }

        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL()
                + "/WebAPI/api/PutawayPublic/GetAdhocItemBatchSerialDetails/?" +
                "itemId=" + itemCode + "&" +
                "siteCode=" + siteCode.getSiteCode() + "&" +
                "locationCode=" + (locationCode == null ? 0 : locationCode) + "&" +
                "batchSerialNo=" + batchSerialNo + "&" +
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

    private void callGetItembatchSerialTask(String itemCode) {
        // Sets apiStockOverrideFlag to true and leaves it set. callGetBinItemTask re-reads the
        // user's stock mode only while this flag is false, so later GetBinItem calls keep sending
        // overrideStockChk=true.
        apiStockOverrideFlag = true;
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL()
                + "/WebAPI/api/PutawayPublic/GetItemBatchSerialForPositiveStock/?" +
                "itemId=" + itemCode + "&" +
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
     * The stock flag is set to true for a flagged item and reset to false only when no item is
     * found. An unflagged item keeps whatever value was there before.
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
        // The scanned-quantity text must parse as a float, e.g. "5" is sent as "5.0".
        String totalScannedQty = String.valueOf(Float.valueOf(scannedQtyTV.getText().toString()));
        String scannedItemQty = "0";
        if (itemDetails != null) {
            // This item's already-scanned quantity goes to the server separately from the screen
            // total.
            scannedItemQty = String.valueOf(Float.valueOf(itemDetails.getItemQty()));
        }
        float updatedQty = (currentItemUpdateQty == 0) ? 0 : currentItemUpdateQty;
        // Sends the pending update quantity, e.g. 3 is sent as "3.0". currentItemUpdateQty keeps
        // its value after the call.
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
     * Checks the scanned item against bin capacity, assortment and stock. The three override flags
     * tell the server which checks to skip.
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

        // Same quantity encoding as callcheckCapacityStockTask. Quantities come from the screen
        // total, this item's stored quantity and the pending update.
        String totalScannedQty = String.valueOf(Float.valueOf(scannedQtyTV.getText().toString()));
        String scannedItemQty = "0";
        if (itemDetails != null) {
            scannedItemQty = String.valueOf(Float.valueOf(itemDetails.getItemQty()));
        }
        float updatedQty = (currentItemUpdateQty == 0) ? 0 : currentItemUpdateQty;
        String scanQty = String.valueOf(Float.valueOf(updatedQty));
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() +
                "/WebAPI/api/PutAwayPublic/GetBinItem/?" +
                "Code=" + itemCode + "&" +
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
}
