/*
 * Mutable record for an item line that joins item identity, the bin it sits in, order references,
 * batch serial data, an optional image and several quantity figures. Every quantity field (item,
 * pending, available, book, reserved, effective stock and scan unit) goes through the same
 * three-decimal round trip in both setter and getter, so stored values never carry more than three
 * fraction digits. Other members are plain accessors, and the image array and serial details text
 * are kept as given. The creation stamp is read from the clock at construction.
 */
package com.elvaren.wms.core.wms.db.entity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ItemDetails {
    private int itemId;
    /**
     * An int, kept apart from the String batchSerialNo; the two are set independently and nothing
     * here keeps them in step.
     */
    private int batchSerialCode;
    private String itemNo;
    private String itemName;
    private String binId;
    private String detCode;
    private String barCode;
    private String itemDesc;
    /**
     * Every quantity field starts at zero, which passes through the rounding as 0.0f.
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
    private String uniqueId;
    private String batchSerialExpDate;
    /**
     * Epoch milliseconds at construction, kept unless setItemCreated overwrites it.
     */
    private long itemCreated = System.currentTimeMillis();
    /**
     * Null until set; holds raw bytes with no format check.
     */
    private byte[] itemimg = null;
    /**
     * Free text with no structure enforced here; null by default.
     */
    private String serialDetails = null;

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

    public byte[] getItemimg() {
        // Returns the same array object that was stored, so changes a caller makes to it show
        // through this entity.
        return itemimg;
    }

    public void setItemimg(byte[] itemimg) {
        // Keeps the caller's array reference rather than a copy.
        this.itemimg = itemimg;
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
        // Formats with #.### and Locale.ROOT, then parses the text back; Locale.ROOT fixes the
        // separator as a dot, so the parse works under any default locale. Example: 3.14159 gives
        // "3.142" and then 3.142f.
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemQty));
    }

    public void setItemQty(float itemQty) {
        // Rounding here keeps the stored field to three fraction digits, so the getter's second
        // pass returns it unchanged; 10.0 formats as "10" and reads back as 10.0f.
        this.itemQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemQty));
    }

    public float getItemPendingQty() {
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemPendingQty));
    }

    public void setItemPendingQty(float itemPendingQty) {
        // Same rounding as setItemQty; a pending value of 0.0004 becomes "0" and is stored as
        // 0.0f.
        this.itemPendingQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemPendingQty));
    }

    public float getItemAvailableQty() {
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemAvailableQty));
    }

    public void setItemAvailableQty(float itemAvailableQty) {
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
        // Stored as given after rounding; this class does not compute it from book or reserved
        // quantity.
        this.effectiveStock = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(effectiveStock));
    }

    public float getScanUnit() {
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(scanUnit));
    }

    public void setScanUnit(float scanUnit) {
        // Rounds the scan step the same way, so 0.3333333 is stored as 0.333f.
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

    public void setSerialDetails(String serialDetails) {
        // Stores the text as passed, with no parsing.
        this.serialDetails = serialDetails;
    }
    public String getSerialDetails() {
        return serialDetails;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
    public String getUniqueId() {
        return uniqueId;
    }

}
