/*
 * Carries one API call's settings in and its reply text out for APICallerTask: the URL, the
 * method, the content type, whether to send a bearer token and the token itself, the request body,
 * and the response field the task fills.
 */
package com.elvaren.wms.core.wms.task;

import android.net.Uri;

public class APICallerObject {
    private String apiUrlString;
    private Uri apiUri;
    /**
     * Defaults to POST, but the only constructor always overwrites it with its requestMethod
     * argument.
     */
    private String requestMethod = APICallerTask.POST_REQ_METHOD;
    private String reqContentType = APICallerTask.REQ_CONTENT_TYPE_JSON;
    /**
     * True by default, so APICallerTask adds an Authorization header of "Bearer " plus headerToken
     * unless this flag is turned off.
     */
    private boolean headerTokenFlag = true;
    private String headerToken;
    /**
     * APICallerTask writes this as the POST body, so it must be set before a POST; a GET never
     * reads it.
     */
    private String apiRequestObject;
    /**
     * APICallerTask sets this to the body it read, the no-network message or an error text; it is
     * the same string the task returns.
     */
    public String apiResponseObject;
    public boolean authenticateAPI = false;

    public APICallerObject(String apiUrlString, String requestMethod) {
        this.apiUrlString = apiUrlString;
        this.requestMethod = requestMethod;
    }

    public boolean isAuthenticateAPI() {
        return authenticateAPI;
    }

    public void setAuthenticateAPI(boolean authenticateAPI) {
        this.authenticateAPI = authenticateAPI;
    }

    public String getApiUrlString() {
        return apiUrlString;
    }

    public void setApiUrlString(String apiUrlString) {
        this.apiUrlString = apiUrlString;
    }

    public Uri getApiUri() {
        return apiUri;
    }

    public void setApiUri(Uri apiUri) {
        this.apiUri = apiUri;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getReqContentType() {
        return reqContentType;
    }

    public void setReqContentType(String reqContentType) {
        this.reqContentType = reqContentType;
    }

    public boolean isHeaderTokenFlag() {
        return headerTokenFlag;
    }

    public void setHeaderTokenFlag(boolean headerTokenFlag) {
        this.headerTokenFlag = headerTokenFlag;
    }

    public String getHeaderToken() {
        return headerToken;
    }

    public void setHeaderToken(String headerToken) {
        this.headerToken = headerToken;
    }

    public String getApiRequestObject() {
        return apiRequestObject;
    }

    public void setApiRequestObject(String apiRequestObject) {
        this.apiRequestObject = apiRequestObject;
    }

    public String getApiResponseObject() {
        return apiResponseObject;
    }

    public void setApiResponseObject(String apiResponseObject) {
        this.apiResponseObject = apiResponseObject;
    }
}
