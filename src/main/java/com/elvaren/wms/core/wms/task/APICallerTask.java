/*
 * Runs one HTTP request off the UI thread on behalf of a CoreActivity and hands the reply text
 * back to it. onPreExecute shows the activity's progress hook. doInBackground checks connectivity,
 * opens an HttpURLConnection to the first caller object's URL, writes its body for a POST, and
 * reads the response or error stream. onPostExecute then passes the text to processResponse. A GET
 * gets a second attempt after a non-200 status or a timeout, while a POST gets only one. Failures
 * other than an HTTP status yield a message string instead of an exception, and the text is also
 * stored on the caller object.
 */
package com.elvaren.wms.core.wms.task;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class APICallerTask extends AsyncTask<APICallerObject, Boolean, String> {
    private final static String TAG = "APICallerTask";
    public final static String POST_REQ_METHOD = "POST";
    public final static String GET_REQ_METHOD = "GET";
    public final static String REQ_CONTENT_TYPE_JSON = "application/json";
    public final static String REQ_CONTENT_TYPE_TEXT = "text/plain";

    private Context context;
    /**
     * The constructor casts the activity to CoreActivity, so passing any other Activity throws
     * ClassCastException there.
     */
    private CoreActivity callingActivity;

    public APICallerTask(Context context, Activity activity) {
        this.context = context;
        this.callingActivity = (CoreActivity) activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(TAG, "##############################################################################################################");
        Log.d(TAG, "Starting APICallerTask...");
        // Runs on the UI thread before doInBackground, so the progress hook shows before the
        // request starts.
        callingActivity.showProgressHook();
    }

    @Override
    protected String doInBackground(APICallerObject... apiCallerObjects) {
        Log.d(TAG, "Processing APICallerTask...");
        Log.d(TAG, "API URL:" + apiCallerObjects[0].getApiUrlString());
        Log.d(TAG, "ApiRequestObject:" + apiCallerObjects[0].getApiRequestObject());
        HttpURLConnection conn = null;
        StringBuffer sbJsonResp = new StringBuffer();
        // maxRetries counts total attempts, so a request is tried at most twice.
        int maxRetries = 2;
        int attempt = 0;

        // Check network connectivity
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Without an active, connected network no connection is opened; the no-network string
            // resource becomes both the response field and the result.
            if (!(networkInfo != null && networkInfo.isConnected())) {
                sbJsonResp.append(context.getString(R.string.wifi_not_connected_message));
                apiCallerObjects[0].setApiResponseObject(sbJsonResp.toString());
                return sbJsonResp.toString();
            }

            String method = apiCallerObjects[0].getRequestMethod();
            boolean isGetRequest = GET_REQ_METHOD.equalsIgnoreCase(method);

            while (attempt < maxRetries) {
                attempt++;
                try {
                    Log.d(TAG, "Attempt " + attempt + " for " + method + " request");
                    URL uri = new URL(apiCallerObjects[0].getApiUrlString());
                    conn = (HttpURLConnection) uri.openConnection();

                    // Timeout strategy (15s for first attempt, 30s for second, only for GetPickListDetail_New)
                    if (apiCallerObjects[0].getApiUrlString().contains("GetPickListDetail_New")) {
                        if (attempt == 1) {

                            conn.setConnectTimeout(15000);
                            conn.setReadTimeout(15000);
                            // Output is enabled only for POST, and that is what allows the
                            // getOutputStream call below.
                            conn.setDoOutput(POST_REQ_METHOD.equalsIgnoreCase(method));
                            conn.setRequestMethod(method);

                        }
                        if (attempt == 2) {

                            conn.setConnectTimeout(30000);
                            conn.setReadTimeout(30000);
                            conn.setDoOutput(POST_REQ_METHOD.equalsIgnoreCase(method));
                            conn.setRequestMethod(method);

                        }

                    } else {
                        // Default behavior for other APIs
                        conn.setDoOutput(POST_REQ_METHOD.equalsIgnoreCase(method));
                        conn.setRequestMethod(method);
                    }

                    // Headers
                    if (apiCallerObjects[0].isHeaderTokenFlag()) {
                        conn.setRequestProperty("Authorization", "Bearer " + apiCallerObjects[0].getHeaderToken());
                    }

                    // Only for POST
                    if (POST_REQ_METHOD.equalsIgnoreCase(method)) {
                        conn.setRequestProperty("Content-Type", apiCallerObjects[0].getReqContentType());
                        // The bytes come from the platform default charset; a null request object
                        // throws here and ends in the generic catch.
                        byte[] postDataBytes = apiCallerObjects[0].getApiRequestObject().toString().getBytes();
                        Log.d(TAG, "apiRequest: " + apiCallerObjects[0].getApiRequestObject().toString());
                        OutputStream os = conn.getOutputStream();
                        os.write(postDataBytes);
                        os.flush();
                        os.close();
                    }

                    // Response
                    int respCode = conn.getResponseCode();
                    Log.d(TAG, "Response Code: " + respCode);

                    // A 2xx status is read from the input stream, any other from the error
                    // stream, which may be absent.
                    BufferedReader in = null;
                    InputStream stream = (respCode / 100 == 2) ? conn.getInputStream() : conn.getErrorStream();
                    if (stream != null) {
                        in = new BufferedReader(new InputStreamReader(stream));
                    }

                    // Clears any text from an earlier attempt so that only the last reply is kept;
                    // readLine drops line breaks, so the lines are joined without them.
                    sbJsonResp.setLength(0);
                    String inputLine;
                    while (in != null && (inputLine = in.readLine()) != null) {
                        sbJsonResp.append(inputLine);
                    }
                    if (in != null) in.close();

                    // Only 200 counts as success. For example, a GET that gets 201 or 500 on
                    // attempt 1 waits 2000 ms and tries again, and the attempt-2 body is kept
                    // whatever its status.
                    if (respCode == 200) {
                        Log.d(TAG, "Request successful on attempt " + attempt);
                        break; // success
                    } else {
                        Log.w(TAG, "Server returned: " + respCode + " | " + conn.getResponseMessage());
                        if (isGetRequest && attempt < maxRetries) {
                            // With at most two attempts, the delay is only ever 2000 ms; an
                            // interrupt during this sleep is caught by the generic handler, which
                            // appends its message.
                            Thread.sleep(2000 * attempt);
                            Log.d(TAG, "Retrying GET after " + (2000 * attempt) + "ms delay...");
                            continue;
                        }
                        break;
                    }
                } catch (SocketTimeoutException ste) {
                    Log.w(TAG, "Timeout on attempt " + attempt + ": " + ste.getMessage());
                    if (isGetRequest && attempt < maxRetries) {
                        // A first GET timeout retries after the same delay; any other timeout
                        // appends the attempt count to the buffer, after any text already in it.
                        try { Thread.sleep(2000 * attempt); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); break; }
                        continue;
                    } else {
                        sbJsonResp.append("Request timed out after " + attempt + " attempt(s)");
                        break;
                    }
                } catch (IOException ex) {
                    // IOExceptions other than timeouts end the loop with no retry, even for a GET;
                    // a null message appends the text "null".
                    Log.e(TAG, "IOException: " + ex.getMessage());
                    sbJsonResp.append(ex.getMessage());
                    break;
                } catch (Exception e) {
                    Log.e(TAG, "Unexpected error: " + e.getMessage());
                    sbJsonResp.append(e.getMessage());
                    break;
                } finally {
                    // Disconnects after every attempt; the outer finally disconnects the last
                    // connection again, and conn is still null on the no-network return.
                    if (conn != null) conn.disconnect();
                }
            }

            // Store response
            apiCallerObjects[0].setApiResponseObject(sbJsonResp.toString());
            Log.d(TAG, "Final Response: " + sbJsonResp.toString());
            return sbJsonResp.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String respJsonObject) {
        super.onPostExecute(respJsonObject);
        // Runs on the UI thread; passing this lets the activity tell which task finished.
        callingActivity.processResponse(this, respJsonObject);
        Log.d(TAG, "Ending APICallerTask...");
        Log.d(TAG, "##############################################################################################################");
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancelled task reports null instead of text, so processResponse receives null on
        // cancellation.
        callingActivity.processResponse(this, null);
    }
}
