package com.elvaren.wms.core.wms.postobj.putaway;

/**
 * One put-away line of PutAwayRequest. Gson writes these fields under their own names, so the
 * capitalised field names are the JSON keys. Only rows with a quantity are sent.
 */
public class PutAwayDetails {
    private String BinId;
    private String ItemId;
    /**
     * The quantity as text, String.valueOf of a float.
     */
    private String Qty;
    /**
     * A primitive int, so plain items are sent with 0. The setter spells it Batchserial, but the
     * key follows this field.
     */
    private int BatchSerialCode;

    public void setBinId(String binId) {
        BinId = binId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public void setBatchserialCode(int batchserialCode) {
        BatchSerialCode = batchserialCode;
    }
}
