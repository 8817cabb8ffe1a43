/*
 * Mutable holder for a storage bin: codes, names, capacity, assortment and hierarchy kept as text,
 * plus override, selection and lock flags, a pending quantity and the pick list and data version
 * it links to. Only binPendingQty is numeric, and it is rounded to three decimals on both set and
 * get by the same DecimalFormat round trip the item entities use. No method depends on another
 * being called first.
 */
package com.elvaren.wms.core.wms.db.entity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BinDetails {
    private String binId;
    private String binCode;
    private String binName;
    /**
     * Held as text, not a number; nothing here parses or validates it, and null stays null.
     */
    private String binCapacity;
    private String binAssortmentCode;
    private String binAssortmentName;
    private String binHierarchy;
    private String binLevel;
    /**
     * Both override flags start false and change only through their setters; nothing in this class
     * reads them.
     */
    private boolean capacityOverride = false;
    private boolean assortmentOverride = false;
    /**
     * No initializer, so it starts at Java's default 0.0f, which the rounding leaves unchanged.
     */
    private float binPendingQty;
    private String pickListId;
    private String dataVersion;
    /**
     * Public, unlike every other field, so callers can assign it directly without setItemList; the
     * getter and setter use this same field.
     */
    public String itemList;
    private boolean selectionFlag;
    /**
     * Starts false; setLocked writes it and isLocked reads it.
     */
    private boolean isLocked = false;

    public String getItemList() {
        return itemList;
    }

    public void setItemList(String itemList) {
        this.itemList = itemList;
    }

    public String getBinCode() {
        return binCode;
    }

    public void setBinCode(String binCode) {
        this.binCode = binCode;
    }

    public String getBinId() {
        return binId;
    }

    public void setBinId(String binId) {
        this.binId = binId;
    }

    public String getBinName() {
        return binName;
    }

    public void setBinName(String binName) {
        this.binName = binName;
    }

    public String getBinCapacity() {
        return binCapacity;
    }

    public void setBinCapacity(String binCapacity) {
        this.binCapacity = binCapacity;
    }


    public String getBinAssortmentName() {
        return binAssortmentName;
    }

    public void setBinAssortmentName(String binAssortmentName) {
        this.binAssortmentName = binAssortmentName;
    }

    public String getBinAssortmentCode() {
        return binAssortmentCode;
    }

    public void setBinAssortmentCode(String binAssortmentCode) {
        this.binAssortmentCode = binAssortmentCode;
    }

    public String getBinHierarchy() {
        return binHierarchy;
    }

    public void setBinHierarchy(String binHierarchy) {
        this.binHierarchy = binHierarchy;
    }

    public String getBinLevel() {
        return binLevel;
    }

    public void setBinLevel(String binLevel) {
        this.binLevel = binLevel;
    }

    public boolean isCapacityOverride() {
        return capacityOverride;
    }

    public void setCapacityOverride(boolean capacityOverride) {
        this.capacityOverride = capacityOverride;
    }

    public boolean isAssortmentOverride() {
        return assortmentOverride;
    }

    public void setAssortmentOverride(boolean assortmentOverride) {
        this.assortmentOverride = assortmentOverride;
    }

    public float getBinPendingQty() {
        // Rounds to at most three decimals with DecimalFormat's default HALF_EVEN mode, and uses
        // Locale.ROOT so the text has a dot that Float.valueOf can parse. Example: 12.34449
        // formats as "12.344" and reads back as 12.344f.
        return Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(binPendingQty));
    }

    public void setBinPendingQty(float binPendingQty) {
        // Stored already rounded, so later reads return exactly what the getter computes.
        this.binPendingQty = Float.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(binPendingQty));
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

    public boolean isSelectionFlag() {
        return selectionFlag;
    }

    public void setSelectionFlag(boolean selectionFlag) {
        this.selectionFlag = selectionFlag;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }
}
