package com.elvaren.wms.core.wms.db.entity;

/**
 * One site the user may work in, table site_codes, keyed by siteCode. isDefault marks the site
 * chosen in the settings; the spinner there shows toString(), the site code.
 */
public class SiteCode {
    private String siteCode;
    private String admOUCode;
    private boolean isDefault = false;

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getAdmOUCode() {
        return admOUCode;
    }

    public void setAdmOUCode(String admOUCode) {
        this.admOUCode = admOUCode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        return siteCode;
    }
}
