/*
 * Mutable record with the same item, bin, order, batch serial and quantity fields as ItemDetails,
 * but without uniqueId, an image array or serial details text. Every quantity field passes through
 * the three-decimal DecimalFormat round trip in both setter and getter, so stored values carry at
 * most three fraction digits and repeated reads return the same number. Other members are plain
 * accessors with no validation, and the creation stamp is read from the clock when the object is
 * built.
 */
package com.elvaren.wms.core.wms.db.entity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TASItemDetails {
    private int itemId;
    /**
     * An int kept apart from the String batchSerialNo; nothing here keeps the two in step.
     */
    private int batchSerialCode;
    private String itemNo;
    private String itemName;
    private String binId;
    private String detCode;
    private String barCode;
    private String itemDesc;
    /**
     * Each quantity starts at zero, which the rounding leaves as 0.0f.
     */
    private float itemQty = 0;
    private float itemPendingQty = 0;
    private float itemAvailableQty = 0;
    private float bookQty = 0F;
    private float reservedQty = 0F;
    private float effectiveStock = 0F;
    private float scanUnit = 0;
    private String customerSiteName;
    private String orderType;
    private String orderNo;
    /**
     * No initializer, so it starts false.
     */
    private boolean qtyPopUp;
    private boolean stockOverrideFlag = false;
    private boolean selectionFlag = false;
    private String batchSerialNo;
    private String itemManagementMode;
    private String batchSerialExpDate;
    /**
     * Epoch milliseconds at construction unless setItemCreated replaces it.
     */
    private long itemCreated = System.currentTimeMillis();


    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemNo() {
        return itemNo;
    }


    public String getItemManagementMode() {
        return itemManagementMode;
    }

    public void setItemManagementMode(String itemManagementMode) {
        this.itemManagementMode = itemManagementMode;
    }

    public String getBatchSerialNo() {
        return batchSerialNo;
    }

    public void setBatchSerialNo(String batchSerialNo) {
        this.batchSerialNo = batchSerialNo;
    }

    public String getBatchSerialExpDate() {
        return batchSerialExpDate;
    }

    public void setBatchSerialExpDate(String batchSerialExpDate) {
        this.batchSerialExpDate = batchSerialExpDate;
    }

    public int getBatchSerialCode() {
        return batchSerialCode;
    }

    public void setBatchSerialCode(int batchSerialCode) {
        this.batchSerialCode = batchSerialCode;
    }
    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getBinId() {
        return binId;
    }

    public void setBinId(String binId) {
        this.binId = binId;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getDetCode() {
        return detCode;
    }

    public void setDetCode(String detCode) {
        this.detCode = detCode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public boolean isQtyPopUp() {
        return qtyPopUp;
    }

    public void setQtyPopUp(boolean qtyPopUp) {
        this.qtyPopUp = qtyPopUp;
    }

    public float getItemQty() {
        // Formats with pattern #.### under Locale.ROOT and parses the text back as a float; the
        // root symbols keep the separator a dot, so the parse does not depend on the default
        // locale. Example: 4.56789 becomes "4.568" and then 4.568f.
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemQty));
    }

    public void setItemQty(float itemQty) {
        // Rounds before storing, so the field never holds more than three fraction digits; 2.0
        // formats as "2" and parses back to 2.0f.
        this.itemQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemQty));
    }

    public float getItemPendingQty() {
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemPendingQty));
    }

    public void setItemPendingQty(float itemPendingQty) {
        // A pending amount of 0.0002 formats as "0" and is stored as 0.0f, so amounts under half a
        // thousandth drop to zero.
        this.itemPendingQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemPendingQty));
    }

    public float getItemAvailableQty() {
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemAvailableQty));
    }

    public void setItemAvailableQty(float itemAvailableQty) {
        // Same rounding as setItemQty; 99.99951 rounds up to "100" and is stored as 100.0f.
        this.itemAvailableQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemAvailableQty));
    }
    public float getBookQty() {
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(bookQty));
    }

    public void setBookQty(float bookQty) {
        this.bookQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(bookQty));
    }

    public float getReservedQty() {
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(reservedQty));
    }

    public void setReservedQty(float reservedQty) {
        this.reservedQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(reservedQty));
    }

    public float getEffectiveStock() {
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(effectiveStock));
    }

    public void setEffectiveStock(float effectiveStock) {
        // Stored after rounding only; this class does not derive effective stock from book or
        // reserved quantity.
        this.effectiveStock = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(effectiveStock));
    }

    public float getScanUnit() {
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(scanUnit));
    }

    public void setScanUnit(float scanUnit) {
        // One third, held as 0.33333334f, formats as "0.333" and is stored as 0.333f.
        this.scanUnit = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(scanUnit));
    }

    public String getCustomerSiteName() {
        return customerSiteName;
    }

    public void setCustomerSiteName(String customerSiteName) {
        this.customerSiteName = customerSiteName;
    }

    public boolean isStockOverrideFlag() {
        return stockOverrideFlag;
    }

    public void setStockOverrideFlag(boolean stockOverrideFlag) {
        this.stockOverrideFlag = stockOverrideFlag;
    }

    public boolean isSelectionFlag() {
        return selectionFlag;
    }

    public void setSelectionFlag(boolean selectionFlag) {
        this.selectionFlag = selectionFlag;
    }

    public long getItemCreated() {
        return itemCreated;
    }

    public void setItemCreated(long itemCreated) {
        this.itemCreated = itemCreated;
    }

}
