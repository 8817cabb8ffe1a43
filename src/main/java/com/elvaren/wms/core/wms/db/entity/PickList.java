/*
 * Mutable summary of one pick list: its ids and order type, a data version string, assignment
 * details, pending totals and a selection flag. Unlike the bin and item entities, it stores and
 * returns totalPendingConfirmQty exactly as set, with no rounding to three decimals. Each member
 * is a plain accessor, independent of the others.
 */
package com.elvaren.wms.core.wms.db.entity;

public class PickList {
    private String pickListId;
    private String pickListNo;
    private String orderType;
    private String dataVersion;
    private String assignedCode;
    /**
     * Both booleans default to false; nothing here ties assignedFlag to whether assignedCode is
     * set.
     */
    private boolean assignedFlag;
    /**
     * Starts at 0.0f and keeps full float precision, so 1.23456 reads back as 1.23456f.
     */
    private float totalPendingConfirmQty;
    /**
     * Starts at 0; there is no range check, so negative counts are stored as given.
     */
    private int totalPendingBinCount;
    private boolean selectionFlag;

    public String getPickListId() {
        return pickListId;
    }

    public void setPickListId(String pickListId) {
        this.pickListId = pickListId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPickListNo() {
        return pickListNo;
    }

    public void setPickListNo(String pickListNo) {
        this.pickListNo = pickListNo;
    }

    public String getAssignedCode() {
        return assignedCode;
    }

    public void setAssignedCode(String assignedCode) {
        this.assignedCode = assignedCode;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public float getTotalPendingConfirmQty() {
        return totalPendingConfirmQty;
    }

    public void setTotalPendingConfirmQty(float totalPendingConfirmQty) {
        this.totalPendingConfirmQty = totalPendingConfirmQty;
    }

    public int getTotalPendingBinCount() {
        return totalPendingBinCount;
    }

    public void setTotalPendingBinCount(int totalPendingBinCount) {
        this.totalPendingBinCount = totalPendingBinCount;
    }

    public boolean isAssignedFlag() {
        return assignedFlag;
    }

    public void setAssignedFlag(boolean isAssignedFlag) {
        this.assignedFlag = isAssignedFlag;
    }

    public boolean isSelectionFlag() {
        return selectionFlag;
    }

    public void setSelectionFlag(boolean selectionFlag) {
        this.selectionFlag = selectionFlag;
    }
}
