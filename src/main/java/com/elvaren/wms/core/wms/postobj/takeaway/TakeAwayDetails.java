package com.elvaren.wms.core.wms.postobj.takeaway;

/**
 * One take-away line of TakeAwayRequest. Gson writes these fields under their own names, so the
 * capitalised field names are the JSON keys. Only rows with a quantity are sent.
 */
public class TakeAwayDetails {
    private String BinId;
    private String ItemId;
    /**
     * The quantity as text, String.valueOf of a float.
     */
    private String Qty;
    /**
     * A primitive int, so plain items are sent with 0.
     */
    private int BatchSerialCode;
    private String ItemManagementMode;

    public void setBinId(String binId) {
        BinId = binId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public void setBatchSerialCode(int batchSerialCode) {
        BatchSerialCode = batchSerialCode;
    }

    public void setItemManagementMode(String itemManagementMode) {
        ItemManagementMode = itemManagementMode;
    }
}
