/*
 * Holds an assigned code, a selected value, a selection flag and a show-image setting, each
 * through a plain accessor with no validation.
 */
package com.elvaren.wms.core.wms.db.entity;

public class PickList_Value {
    private String assignedCode;
    private String selectedValue;
    private boolean selectionFlag;
    /**
     * Kept as a String rather than a boolean, so callers compare its text themselves.
     */
    private String showItemImage;

    public boolean isSelectionFlag() {
        return selectionFlag;
    }

    public void setSelectionFlag(boolean selectionFlag) {
        this.selectionFlag = selectionFlag;
    }

    public String getShowItemImage() {
        return showItemImage;
    }

    public void setShowItemImage(String showItemImage) {
        this.showItemImage = showItemImage;
    }

    public String getAssignedCode() {
        return assignedCode;
    }

    public void setAssignedCode(String assignedCode) {
        this.assignedCode = assignedCode;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    /**
     * Writes selectedValue, whatever the parameter is called.
     */
    public void setSelectedValue(String assignedValue) {
        this.selectedValue = assignedValue;
    }

}
