package com.elvaren.wms.core.wms.db.entity;

import java.util.Objects;

/**
 * One serial number picked for a pick-list line, table wms_current_picklistserial. rowId is the
 * auto-generated key; uniqueId (column uniquerow_id) ties the serial to the picked line.
 */
public class PickListSerialDetails {
    private int rowId;
    private int serialId;
    private String serialNo;
    private String itemId;
    private String uniqueId;
    /**
     * Defaults to the construction time in epoch milliseconds. setSerialCreated replaces it.
     */
    private long serialCreated = System.currentTimeMillis();

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getSerialId() {
        return serialId;
    }

    public void setSerialId(int serialId) {
        this.serialId = serialId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public long getSerialCreated() {
        return serialCreated;
    }

    public void setSerialCreated(long serialCreated) {
        this.serialCreated = serialCreated;
    }

    /**
     * Compares every column, so the serial list (DiffUtil) rebinds a row whenever any stored value
     * changed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PickListSerialDetails that = (PickListSerialDetails) o;
        return rowId == that.rowId
                && serialId == that.serialId
                && serialCreated == that.serialCreated
                && Objects.equals(serialNo, that.serialNo)
                && Objects.equals(itemId, that.itemId)
                && Objects.equals(uniqueId, that.uniqueId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rowId, serialId, serialNo, itemId, uniqueId, serialCreated);
    }
}
