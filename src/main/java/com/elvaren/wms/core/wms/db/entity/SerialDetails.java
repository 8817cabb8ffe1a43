/*
 * Mutable record for one serial number linked to an item, with a stock quantity, a scan unit,
 * response text and an ad hoc flag. Only scanUnit goes through the three-decimal DecimalFormat
 * round trip; stockQty is kept exactly as set. The creation stamp is read from the clock at
 * construction.
 */
package com.elvaren.wms.core.wms.db.entity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SerialDetails {
    private int serialId;
    private String serialNo;
    /**
     * A String here, while the item entities use an int itemId, so matching them needs a
     * conversion outside this class.
     */
    private String itemId;
    /**
     * No initializer, so it starts at 0.0f, and it is never rounded.
     */
    private float stockQty;
    private float scanUnit = 0;
    private String itemResponseDetail;
    private boolean isAdhoc = false;
    /**
     * Epoch milliseconds at construction unless setSerialCreated replaces it.
     */
    private long serialCreated = System.currentTimeMillis();

    public int getSerialId() {
        return serialId;
    }

    public void setSerialId(int serialId) {
        this.serialId = serialId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemResponseDetail() {
        return itemResponseDetail;
    }

    public void setItemResponseDetail(String itemResponseDetail) {
        this.itemResponseDetail = itemResponseDetail;
    }

    public float getStockQty() {
        return stockQty;
    }

    public void setStockQty(float stockQty) {
        this.stockQty = stockQty;
    }

    public float getScanUnit() {
        // Example: 0.12345 formats as "0.123" under Locale.ROOT and reads back as 0.123f.
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(scanUnit));
    }

    public void setScanUnit(float scanUnit) {
        this.scanUnit = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(scanUnit));
    }

    public boolean getAdhoc() {
        return isAdhoc;
    }

    public void setAdhoc(boolean isAdhoc) {
        this.isAdhoc = isAdhoc;
    }

    public long getSerialCreated() {
        return serialCreated;
    }

    public void setSerialCreated(long serialCreated) {
        this.serialCreated = serialCreated;
    }
}
