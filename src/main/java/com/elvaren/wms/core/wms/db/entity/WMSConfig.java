package com.elvaren.wms.core.wms.db.entity;

/**
 * Server address settings, table wms_config. apiURL is stored in the column api_url and is the key;
 * the other columns carry the field names.
 */
public class WMSConfig {
    private String apiURL;
    private String baseWebAddress;
    private String SSO_LOGIN_PROVIDER;
    private boolean isLoginThroughSSSO;

    public String getApiURL() {
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public String getBaseWebAddress() {
        return baseWebAddress;
    }

    public void setBaseWebAddress(String baseWebAddress) {
        this.baseWebAddress = baseWebAddress;
    }

    public String getSSO_LOGIN_PROVIDER() {
        return SSO_LOGIN_PROVIDER;
    }

    public void setSSO_LOGIN_PROVIDER(String SSO_LOGIN_PROVIDER) {
        this.SSO_LOGIN_PROVIDER = SSO_LOGIN_PROVIDER;
    }

    public boolean getIsLoginThroughSSSO() {
        return isLoginThroughSSSO;
    }

    public void setIsLoginThroughSSSO(boolean isLoginThroughSSSO) {
        this.isLoginThroughSSSO = isLoginThroughSSSO;
    }
}
