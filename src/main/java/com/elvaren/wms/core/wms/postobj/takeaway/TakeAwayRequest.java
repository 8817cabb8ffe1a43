/*
 * Take-away request body with the same request id, unit, site, document scheme and location
 * strings as PutAwayRequest, plus a list of TakeAwayDetails lines, but no quantity or override
 * fields.
 */
package com.elvaren.wms.core.wms.postobj.takeaway;

import java.util.List;

public class TakeAwayRequest {
    private  String guid;
    private String AdmOUCode;
    private String SiteCode;
    private String DocSchemeId;
    private String InvOutlocId;

    /**
     * The field is spelled TakeawayDetails while its element type is TakeAwayDetails; the
     * accessors follow the field's spelling.
     */
    private List<TakeAwayDetails> TakeawayDetails;

    /**
     * Named setGUID, but it writes the lower-case guid field, which has no getter.
     */
    public void setGUID(String guidStr) {
        this.guid = guidStr;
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

    public List<TakeAwayDetails> getTakeawayDetails() {
        return TakeawayDetails;
    }

    public void setTakeawayDetails(List<TakeAwayDetails> takeawayDetails) {
        TakeawayDetails = takeawayDetails;
    }
}
