/*
 * Request body naming a pick list, an assignee string and a data version, serialized to JSON by
 * toString.
 */
package com.elvaren.wms.core.wms.postobj.picklist;

import com.google.gson.Gson;

public class AssignPickListReq {
    private String pickListId;
    private String assignTo;
    private String dataVersion;

    public String getAssignTo() {
        return assignTo;
    }
    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }
    public String getPickListId() {
        return pickListId;
    }
    public void setPickListId(String pickListId) {
        this.pickListId = pickListId;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    @Override
    public String toString() {
        // The keys are pickListId, assignTo and dataVersion as spelled here, and any of them left
        // null is omitted.
        return new Gson().toJson(this);
    }
}
