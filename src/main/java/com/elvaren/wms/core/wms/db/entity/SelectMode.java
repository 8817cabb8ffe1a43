/*
 * Groups a site code with its put-away and take-away mode strings; each is a plain field with a
 * getter and setter, null by default, and nothing checks the values.
 */
package com.elvaren.wms.core.wms.db.entity;

public class SelectMode {
    private String siteCode;
    private String putAwayMode;
    private String takeAwayMode;

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getPutAwayMode() {
        return putAwayMode;
    }

    public void setPutAwayMode(String putAwayMode) {
        this.putAwayMode = putAwayMode;
    }

    public String getTakeAwayMode() {
        return takeAwayMode;
    }

    public void setTakeAwayMode(String takeAwayMode) {
        this.takeAwayMode = takeAwayMode;
    }

}
