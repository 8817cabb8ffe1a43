/*
 * Holds one user's login record as plain text fields, each read and written through a getter and
 * setter that store and return the value exactly as given, with no checks or conversion.
 */
package com.elvaren.wms.core.wms.db.entity;

/**
 * The logged-in user, table wms_user, keyed by accessToken. username is the login name typed by
 * the user; userName is the display name from the token answer. All values are kept as text.
 */
public class WMSUser {
    /**
     * setAccessToken replaces this key as given, with no check, so changing it on an object
     * already read from the table changes which key the object carries.
     */
    private String accessToken;
    private String username;
    private String password;
    private String tokenType;
    /**
     * expiresIn, issued and expires are kept as text, so any caller that compares or counts with
     * them must parse them itself; this class never does.
     */
    private String expiresIn;
    private String clientId;
    private String userName;
    private String userId;
    private String roleId;
    private String orgInitial;
    private String orgName;
    private String lastLoginOn;
    /**
     * Like every field here, null is accepted and returned unchanged.
     */
    private String licenseToken;
    private String userType;
    private String reportRole;
    private String issued;
    private String expires;
    private String loginResponse;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Writes the login-name field, not the display name that setUserName writes.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Differs from getUsername only by a capital N, yet the two read separate fields, so mixing
     * them up still compiles and silently returns the other value.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getOrgInitial() {
        return orgInitial;
    }

    public void setOrgInitial(String orgInitial) {
        this.orgInitial = orgInitial;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getLastLoginOn() {
        return lastLoginOn;
    }

    public void setLastLoginOn(String lastLoginOn) {
        this.lastLoginOn = lastLoginOn;
    }

    public String getLicenseToken() {
        return licenseToken;
    }

    public void setLicenseToken(String licenseToken) {
        this.licenseToken = licenseToken;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getReportRole() {
        return reportRole;
    }

    public void setReportRole(String reportRole) {
        this.reportRole = reportRole;
    }

    public String getIssued() {
        return issued;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    /**
     * The getters hand back the stored string itself, so a caller that wants structured data from
     * it has to parse it.
     */
    public String getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(String loginResponse) {
        this.loginResponse = loginResponse;
    }
}
