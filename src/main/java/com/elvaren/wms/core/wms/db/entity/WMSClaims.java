package com.elvaren.wms.core.wms.db.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Claims of the logged-in user, table wms_claims, keyed by userId. The menu hierarchy, the site
 * codes and the user profile are stored as JSON text; the org.json setters store toString() of
 * what they are given, and callers parse the text back with new JSONArray(...). batchSeparator is
 * stored in the column cmp_profile_separator.
 */
public class WMSClaims {
    private String userId;
    private String menuHierarchyList;
    private String siteCodesList;
    private String userProfile;
    private String batchSeparator;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMenuHierarchyList() {
        return menuHierarchyList;
    }

    public void setMenuHierarchyList(String menuHierarchyList) {
        this.menuHierarchyList = menuHierarchyList;
    }

    public void setMenuHierarchyList(JSONArray menuHierarchyList) {
        this.menuHierarchyList = menuHierarchyList.toString();
    }

    public String getSiteCodesList() {
        return siteCodesList;
    }

    public void setSiteCodesList(String siteCodesList) {
        this.siteCodesList = siteCodesList;
    }

    public void setSiteCodesList(JSONArray siteCodesList) {
        this.siteCodesList = siteCodesList.toString();
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }

    public void setUserProfile(JSONObject userProfile) {
        this.userProfile = userProfile.toString();
    }

    public String getBatchSeparator() {
        return batchSeparator;
    }

    public void setBatchSeparator(String batchSeparator) {
        this.batchSeparator = batchSeparator;
    }
}
