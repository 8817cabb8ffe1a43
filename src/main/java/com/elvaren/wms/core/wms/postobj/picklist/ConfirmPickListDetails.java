/*
 * One confirmed line of a pick list: detail and header codes, a float quantity, a list of integer
 * batch/serial codes and a management mode string, sent nested inside ConfirmPickListReq's JSON.
 */
package com.elvaren.wms.core.wms.postobj.picklist;

import java.util.List;

public class ConfirmPickListDetails {
    private String PicklistDetcode;
    /**
     * ConfirmQty is a primitive, so an unset value still goes out as 0, unlike the String and list
     * fields, which Gson drops when null.
     */
    private float ConfirmQty;
    private String Picklistcode;
    private List<Integer> BatchSerialCodes;
    private String ItemManagementMode;

    public String getPicklistcode() {
        return Picklistcode;
    }

    public void setPicklistcode(String picklistcode) {
        Picklistcode = picklistcode;
    }

    public String getPicklistDetcode() { return PicklistDetcode; }
    public void setPicklistDetcode(String picklistDetcode) { PicklistDetcode = picklistDetcode; }

    public float getConfirmQty() { return ConfirmQty; }
    public List<Integer> getBatchSerialCodes() {
        return BatchSerialCodes;
    }
    public void setBatchSerialCodes(List<Integer> batchSerialCodes) {
        BatchSerialCodes = batchSerialCodes;
    }

    public void setItemManagementMode(String itemManagementMode) { ItemManagementMode = itemManagementMode; }
    public String getItemManagementMode() { return ItemManagementMode; }

    public void setConfirmQty(float confirmQty) { ConfirmQty = confirmQty; }
}
