/*
 * Put-away request body: a request id, unit, site, document scheme and location strings, a total
 * quantity, the list of PutAwayDetails lines and a flag to override the capacity check.
 */
package com.elvaren.wms.core.wms.postobj.putaway;

import java.util.List;

public class PutAwayRequest {
    /**
     * GUID has a setter and no getter, unlike the other fields.
     */
    private  String GUID;
    private String AdmOUCode;
    private String SiteCode;
    private String DocSchemeId;
    private String InvOutlocId;
    /**
     * totalQty is stored as the caller sets it and is not summed from the detail lines here.
     */
    private float totalQty;

    private List<PutAwayDetails> PutAwayDetails;

    // Capacity override flag
    private boolean overrideCapacityCheck;

    public void setGUID(String guidStr) {
        this.GUID = guidStr;
    }

    public String getAdmOUCode() {
        return AdmOUCode;
    }

    public void setAdmOUCode(String admOUCode) {
        AdmOUCode = admOUCode;
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public String getDocSchemeId() {
        return DocSchemeId;
    }

    public void setDocSchemeId(String docSchemeId) {
        DocSchemeId = docSchemeId;
    }

    public String getInvOutlocId() {
        return InvOutlocId;
    }

    public void setInvOutlocId(String invOutlocId) {
        InvOutlocId = invOutlocId;
    }

    public float getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(float totalQty) {
        this.totalQty = totalQty;
    }

    public List<PutAwayDetails> getPutAwayDetails() {
        return PutAwayDetails;
    }

    public void setPutAwayDetails(List<PutAwayDetails> putAwayDetails) {
        PutAwayDetails = putAwayDetails;
    }

    /**
     * The flag is a primitive that starts as false, so it stays false unless
     * setOverrideCapacityCheck(true) is called.
     */
    public boolean isOverrideCapacityCheck() {
        return overrideCapacityCheck;
    }

    public void setOverrideCapacityCheck(boolean overrideCapacityCheck) {
        this.overrideCapacityCheck = overrideCapacityCheck;
    }
}
