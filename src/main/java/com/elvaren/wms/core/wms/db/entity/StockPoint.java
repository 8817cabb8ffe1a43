package com.elvaren.wms.core.wms.db.entity;

/**
 * One stock point (location) of a site for put-away or take-away (locCodeFor holds the module
 * key), table stock_point_list. Gson also fills it from the server JSON keys locCode and locName.
 */
public class StockPoint {
    /**
     * Auto-generated key. Room's generated DAO reads and writes this field directly, so it is
     * public. It stays 0 until the row is stored, so that the insert lets SQLite assign it.
     */
    public int locCodeId;
    /**
     * Public because the generated DAO accesses the field directly; callers use the accessors.
     */
    public String locCode;
    private String locName;
    private String locCodeFor;
    private String siteCode;
    /**
     * Boxed, as the DAO checks it against null. It starts false because the column is NOT NULL:
     * a row read from JSON without this key would otherwise be dropped by INSERT OR IGNORE.
     */
    private Boolean selectionFlag = false;

    public String getLocCode() {
        return locCode;
    }

    public void setLocCode(String locCode) {
        this.locCode = locCode;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getLocCodeFor() {
        return locCodeFor;
    }

    public void setLocCodeFor(String locCodeFor) {
        this.locCodeFor = locCodeFor;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public Boolean getSelectionFlag() {
        return selectionFlag;
    }

    public void setSelectionFlag(Boolean selectionFlag) {
        this.selectionFlag = selectionFlag;
    }

    /**
     * The settings spinner shows the location name.
     */
    @Override
    public String toString() {
        return locName;
    }
}
