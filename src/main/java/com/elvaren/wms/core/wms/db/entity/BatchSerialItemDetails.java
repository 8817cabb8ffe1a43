/*
 * Mutable holder for one item line tied to a batch: ids, codes, a batch serial number with its
 * validity text, quantities and flags, each read and written through its own getter and setter in
 * any order. Only scanUnit and itemAvailableQty are rounded to three decimals, in both setter and
 * getter; itemQty is kept exactly as given. The creation stamp is read from the clock when the
 * object is built.
 */
package com.elvaren.wms.core.wms.db.entity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BatchSerialItemDetails {
    private int itemId;
    private int batchId;
    private String itemNo;
    private String itemName;
    private String barCode;
    /**
     * Defaults to zero and is never rounded, so 1.23456 set here comes back as 1.23456f, unlike
     * scanUnit and itemAvailableQty.
     */
    private float itemQty = 0;
    private float scanUnit = 0;
    private String batchSerialno;
    private String itemManagementMode;
    private String uniqueId;
    private String batchSerialValidupto;
    private boolean stockOverrideFlag = false;
    private float itemAvailableQty= 0;
    private boolean isAdhoc = false;
    /**
     * Epoch milliseconds captured at construction; it stays unless setItemCreated replaces it.
     */
    private long itemCreated = System.currentTimeMillis();

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public float getItemQty() {
        return itemQty;
    }

    public void setItemQty(float itemQty) {
        this.itemQty = itemQty;
    }

    public float getScanUnit() {
        // Formats with pattern #.### under Locale.ROOT, giving at most three fraction digits, no
        // grouping and always a dot, then parses the text back to float; the root symbols let
        // Float.valueOf read it whatever the default locale is. Example: 2.34567 becomes "2.346"
        // and then 2.346f.
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(scanUnit));
    }

    public void setScanUnit(float scanUnit) {
        // Rounds on the way in, so the getter's second pass returns the same value; trailing zeros
        // vanish, so 5.0 formats as "5" and parses back to 5.0f.
        this.scanUnit = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(scanUnit));
    }

    public String getBatchSerialno() {
        return batchSerialno;
    }

    public void setBatchSerialno(String batchSerialno) {
        this.batchSerialno = batchSerialno;
    }

    public String getItemManagementMode() {
        return itemManagementMode;
    }

    public void setItemManagementMode(String itemManagementMode) {
        this.itemManagementMode = itemManagementMode;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getBatchSerialValidupto() {
        return batchSerialValidupto;
    }

    public void setBatchSerialValidupto(String batchSerialValidupto) {
        this.batchSerialValidupto = batchSerialValidupto;
    }

    public boolean isStockOverrideFlag() {
        return stockOverrideFlag;
    }

    public void setStockOverrideFlag(boolean stockBreachFlag) {
        this.stockOverrideFlag = stockBreachFlag;
    }

    public float getItemAvailableQty() {
        // Same round trip as getScanUnit: 0.0004 formats as "0" and reads back as 0.0f, so amounts
        // under half a thousandth are lost.
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemAvailableQty));
    }

    public void setItemAvailableQty(float itemAvailableQty) {
        this.itemAvailableQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(itemAvailableQty));
    }

    public boolean getAdhoc() {
        return isAdhoc;
    }

    public void setAdhoc(boolean isAdhoc) {
        this.isAdhoc = isAdhoc;
    }

    public long getItemCreated() {
        return itemCreated;
    }

    public void setItemCreated(long itemCreated) {
        this.itemCreated = itemCreated;
    }

}
