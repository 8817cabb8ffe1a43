/*
 * Mutable holder for one counted item in a bin count request: a string code, four float quantities
 * (booked and scanned, each split into reserved and free) and an int code, each reached through a
 * plain getter and setter with no validation.
 */
package com.elvaren.wms.core.wms.postobj.bincount;

public class AuditItem {
    private String ICode;
    private float itemBookReserveQty;
    private float itemBookFreeQty;
    private float itemScanReserveQty;
    private float itemScanFreeQty;

    /**
     * Gson serializes by field name, so this goes out under the key BatchSerialCode even though
     * its accessors spell it Batchserial; when unset, it and the four floats are sent as 0.
     */
    private int BatchSerialCode;

    public String getICode() {
        return ICode;
    }

    public void setICode(String ICode) {
        this.ICode = ICode;
    }

    public float getItemBookReserveQty() {
        return itemBookReserveQty;
    }

    public void setItemBookReserveQty(float itemBookReserveQty) {
        this.itemBookReserveQty = itemBookReserveQty;
    }

    public float getItemBookFreeQty() {
        return itemBookFreeQty;
    }

    public void setItemBookFreeQty(float itemBookFreeQty) {
        this.itemBookFreeQty = itemBookFreeQty;
    }

    public float getItemScanReserveQty() {
        return itemScanReserveQty;
    }

    public void setItemScanReserveQty(float itemScanReserveQty) {
        this.itemScanReserveQty = itemScanReserveQty;
    }

    public float getItemScanFreeQty() {
        return itemScanFreeQty;
    }

    public void setItemScanFreeQty(float itemScanFreeQty) {
        this.itemScanFreeQty = itemScanFreeQty;
    }

    public int getBatchserialCode() {
        return BatchSerialCode;
    }

    public void setBatchserialCode(int batchserialCode) {
        BatchSerialCode = batchserialCode;
    }
}
