/*
 * Bin count request body holding a request id, a bin code, a bin number and the list of AuditItem
 * lines, all turned into one JSON string by toString.
 */
package com.elvaren.wms.core.wms.postobj.bincount;

import com.google.gson.Gson;

import java.util.List;

public class BinCountReq {
    private String guid;
    private String binCode;
    private String binNumber;
    private List<AuditItem> auditItem;

    /**
     * guid has a setter but no getter, so it reaches the JSON only because Gson reads fields
     * directly.
     */
    public void setGuid(String guidStr) {
        this.guid = guidStr;
    }

    public String getBinCode() {
        return binCode;
    }

    public void setBinCode(String binCode) {
        this.binCode = binCode;
    }

    public String getBinNumber() {
        return binNumber;
    }

    public void setBinNumber(String binNumber) {
        this.binNumber = binNumber;
    }

    public List<AuditItem> getAuditItem() {
        return auditItem;
    }

    public void setAuditItem(List<AuditItem> auditItem) {
        this.auditItem = auditItem;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call, and field names become the JSON keys; a null field, such
        // as an unset guid or list, is left out.
        return new Gson().toJson(this);
    }
}
