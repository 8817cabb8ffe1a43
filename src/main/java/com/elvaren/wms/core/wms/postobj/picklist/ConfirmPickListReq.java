/*
 * Pick list confirmation body with a request id, a bin and an alternate bin as longs, a code, a
 * data version and the list of ConfirmPickListDetails lines; toString serializes all of it
 * together.
 */
package com.elvaren.wms.core.wms.postobj.picklist;

import com.google.gson.Gson;

import java.util.List;

public class ConfirmPickListReq {
    private String guid;
    /**
     * Both bin codes are primitives, so an unset one is sent as 0 rather than left out.
     */
    private long binCode;
    private long alternateBinCode;
    /**
     * The field shares its name with its element type, and Gson uses that name,
     * ConfirmPickListDetails, as the JSON key.
     */
    private List<ConfirmPickListDetails> ConfirmPickListDetails;
    private String Code;
    private String Dataversion;

    public void setGuid(String guidStr) {
        this.guid = guidStr;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public long getBinCode() {
        return binCode;
    }

    public void setBinCode(long binCode) {
        this.binCode = binCode;
    }

    public long getAlternateBinCode() {
        return alternateBinCode;
    }

    public void setAlternateBinCode(long alternateBinCode) {
        this.alternateBinCode = alternateBinCode;
    }

    public List<ConfirmPickListDetails> getConfirmPickListDetails() {
        return ConfirmPickListDetails;
    }

    public void setConfirmPickListDetails(List<ConfirmPickListDetails> confirmPickListDetails) {
        ConfirmPickListDetails = confirmPickListDetails;
    }

    public String getDataversion() {
        return Dataversion;
    }

    public void setDataversion(String dataversion) {
        Dataversion = dataversion;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
