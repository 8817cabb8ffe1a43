/*
 * Holds one batch row as plain fields with getters and setters. Only the scan unit is rounded, to
 * three decimals, both when stored and when read; the creation time is filled in at construction.
 */
package com.elvaren.wms.core.wms.db.entity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * One batch of an item, table wms_item_batchs. rowId is the auto-generated key (column
 * row_identifier); itemId is a String here, as in SerialDetails.
 */
public class BatchDetails {
    /**
     * Stays 0 until the row is stored and its key is assigned.
     */
    private int rowId;
    private int batchId;
    private String batchNo;
    private String itemId;
    private String expDate;
    private String lastInDate;
    private String itemResponseDetail;
    /**
     * Starts at 0 until setScanUnit is called.
     */
    private float scanUnit = 0;
    private String uniqueId;
    private float stockQty;
    private boolean isAdhoc = false;
    /**
     * Defaults to the construction time in epoch milliseconds. setBatchCreated replaces it.
     */
    private long batchCreated = System.currentTimeMillis();

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getLastInDate() {
        return lastInDate;
    }

    public void setLastInDate(String lastInDate) {
        this.lastInDate = lastInDate;
    }

    public String getItemResponseDetail() {
        return itemResponseDetail;
    }

    public void setItemResponseDetail(String itemResponseDetail) {
        this.itemResponseDetail = itemResponseDetail;
    }

    public float getScanUnit() {
        // Formats to at most three decimals with Locale.ROOT symbols, so the decimal separator is
        // always '.', which Float.valueOf needs. For example, 0.12345 becomes "0.123" and then
        // 0.123, and 2.0 becomes "2" and then 2.0.
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(scanUnit));
    }

    public void setScanUnit(float scanUnit) {
        // Rounds on the way in as well, so a value stored here passes the getter's rounding
        // unchanged.
        this.scanUnit = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(scanUnit));
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * stockQty is stored and returned as given. Only scanUnit is rounded to three decimals.
     */
    public float getStockQty() {
        return stockQty;
    }

    public void setStockQty(float stockQty) {
        this.stockQty = stockQty;
    }

    /**
     * The getter and setter are named getAdhoc and setAdhoc, not isAdhoc.
     */
    public boolean getAdhoc() {
        return isAdhoc;
    }

    public void setAdhoc(boolean isAdhoc) {
        this.isAdhoc = isAdhoc;
    }

    public long getBatchCreated() {
        return batchCreated;
    }

    public void setBatchCreated(long batchCreated) {
        this.batchCreated = batchCreated;
    }
}
