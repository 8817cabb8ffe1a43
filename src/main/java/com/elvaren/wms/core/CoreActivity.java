/*
 * Activity that loads the application's database and a user view model when it is created, shows
 * toasts, alert dialogs and a full-screen progress overlay, and interprets the JSON responses
 * returned by server calls. An API call shows the overlay through showProgressHook, and
 * processResponse hides it and passes the text to processResponseHook, or to processFailureHook
 * when the text is null; these hooks do little or nothing here. processResponseString sorts a
 * response into success or one of several error shapes and opens a dialog for each failure. Dialog
 * builders kept in two fields route a positive click to logoutHook, which clears the user data and
 * opens the login screen, or to retryHook. Small helpers cover beeps, JSON checks, numeric checks,
 * stepped number lists and a timestamp.
 */
package com.elvaren.wms.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.R;
import com.elvaren.wms.activity.LoginActivity;
import com.elvaren.wms.core.wms.db.WMSDatabase;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so views can register the activity itself; the onClick here only
 * logs the view id.
 */
public class CoreActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CoreActivity";
    public static final String APK_ID = "WMS";
    public static final int SPLASH_ACTIVITY = 101;
    public static final int CONFIG_ACTIVITY = 102;
    public static final int LOGIN_ACTIVITY = 103;
    public static final int DASH_ACTIVITY = 104;
    public static final int BIN_COUNT_ACTIVITY = 110;

    /**
     * wmsApplication and wmsDB are set in initialize and stay null until onCreate has run.
     */
    public WMSApplication wmsApplication;
    public WMSDatabase wmsDB;
    /**
     * Random UUID string, made once for each activity instance when the object is constructed.
     */
    public String guidStr = UUID.randomUUID().toString();
    /**
     * Last toast shown, kept so showToast can cancel it before showing the next one.
     */
    private Toast baseToast;
    /**
     * Builders of the most recent retry and forced-logout dialogs; processDialogPositiveResponse
     * compares a clicked dialog's builder to these by identity to choose retryHook or logoutHook.
     */
    private AlertDialog.Builder retryDialog;
    private AlertDialog.Builder logoutAlertDialog;
    /**
     * Overlay added by setProgressBar and null until then, so showProgressHook and processResponse
     * need setProgressBar to have run first.
     */
    ConstraintLayout progressBarView;

    /**
     * Platform line separator, used to join a server message and its exception text in one dialog.
     */
    public static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * Player for the current beep; stopMediaPlayer releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer = null;
    private WMSUserViewModel wmsUserViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the database and the user view model on every creation; later calls such as
        // proceedToLogin rely on them.
        initialize();
    }

    /**
     * Finds a ConstraintLayout by resID in the window's view tree and appends an inflated overlay
     * that fills it and starts hidden. The view with resID must be a ConstraintLayout or the cast
     * throws ClassCastException. The layout is inflated with a null parent, so its match-parent
     * params are set by hand before it is added. Calling this twice adds a second overlay and
     * points progressBarView at the newer one.
     */
    public void setProgressBar(int resID, Activity activity) {
        ConstraintLayout rootView = (ConstraintLayout) getWindow().getDecorView().findViewById(resID);
        progressBarView = (ConstraintLayout) activity.getLayoutInflater().inflate(R.layout.progress_overlay_layout,
                null);
        progressBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressBarView.setVisibility(View.INVISIBLE);
        rootView.addView(progressBarView);
    }

    /**
     * Cancels the toast still on screen, if any, so rapid calls replace each other instead of
     * queueing.
     */
    public void showToast(Context context, String toastMessage, int toastDuration) {
        if (baseToast != null) {
            baseToast.cancel();
        }
        baseToast = Toast.makeText(context, toastMessage, toastDuration);
        baseToast.show();
    }

    /**
     * Shorthand for a dialog that is not cancelable, has no negative button and uses a normal-size
     * message.
     */
    public AlertDialog.Builder showAlertDialog(Context context, String alertTitle, String alertMessage,
                                               String positiveButtonText) {
        return showAlertDialog(context, alertTitle, alertMessage, positiveButtonText, false, null, false);
    }

    /**
     * Same as the four-argument form, but the caller chooses whether the dialog is cancelable.
     */
    public AlertDialog.Builder showAlertDialog(Context context, String alertTitle, String alertMessage,
                                               String positiveButtonText, Boolean cancelableFlag) {
        return showAlertDialog(context, alertTitle, alertMessage, positiveButtonText, cancelableFlag, null, false);
    }

    /**
     * Adds an optional negative button; the message keeps its normal size.
     */
    public AlertDialog.Builder showAlertDialog(Context context, String alertTitle, String alertMessage,
                                               String positiveButtonText, Boolean cancelableFlag, String negativeButtonText) {
        return showAlertDialog(context, alertTitle, alertMessage, positiveButtonText, cancelableFlag, negativeButtonText, false);
    }

    /**
     * Builds, creates and shows the dialog at once, then returns its builder. A caller that stores
     * the returned builder in retryDialog or logoutAlertDialog makes its positive click reach
     * retryHook or logoutHook, because both button listeners pass this same builder back for an
     * identity check. The title is skipped when it is null or empty, and a negative button exists
     * only when its text is non-null.
     */
    public AlertDialog.Builder showAlertDialog(Context context, String alertTitle, String alertMessage,
                                               String positiveButtonText, Boolean cancelableFlag, String negativeButtonText,
                                               Boolean spannableFlag) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        if (alertTitle != null && !alertTitle.toString().equals("")) {
            alert.setTitle(alertTitle);
        }
        // With spannableFlag the whole message is drawn at 1.5 times the normal text size.
        if (spannableFlag) {
            SpannableString spannableAlertMessage = new SpannableString(alertMessage);
            spannableAlertMessage.setSpan(new RelativeSizeSpan(1.5f), 0, spannableAlertMessage.length(), 0);
            alert.setMessage(spannableAlertMessage);
        } else {
            alert.setMessage(alertMessage);
        }
        // A dialog that is not cancelable can be closed only through its buttons, not with back or
        // an outside tap.
        alert.setCancelable(cancelableFlag);
        alert.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                processDialogPositiveResponse(alert);
            }
        });
        if (negativeButtonText != null) {
            alert.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    processDialogNegativeResponse(alert);
                }
            });
        }

        AlertDialog dialog = alert.create();
        dialog.show();

        return alert;
    }

    /**
     * Compares by reference, not content. Each store into the fields replaces the earlier builder,
     * so only the most recent retry or logout dialog triggers a hook, and a positive click on any
     * other dialog does nothing here.
     */
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        if (alert == logoutAlertDialog) {
            logoutHook();
        } else if (alert == retryDialog) {
            retryHook();
        }
    }

    /**
     * Negative clicks are ignored in this class.
     */
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {

    }

    public void initSystem() {

    }

    /**
     * The cast needs the app's Application class to be WMSApplication. The ViewModel is scoped to
     * this activity, so it survives configuration changes such as rotation.
     */
    public void initialize() {
        wmsApplication = (WMSApplication) getApplication();
        wmsDB = wmsApplication.getDatabase();

        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
    }

    /**
     * Sticky immersive mode: an edge swipe brings the bars back briefly and they hide again on
     * their own, while the layout flags keep the content size fixed.
     */
    public void hideSystemUI() {
        Log.d("Hide System UI", "hide the system UI to make it unavailable to the user");
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide nav bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Sets the window's soft input mode so the keyboard stays hidden when this window gets input
     * focus.
     */
    public void hideOnScreenKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Needs setProgressBar to have run, otherwise progressBarView is null.
     */
    public void showProgressHook() {
        progressBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Callback for a finished API task. The overlay is hidden before the branch so it never stays
     * up; a non-null body goes to processResponseHook and null goes to processFailureHook.
     */
    public void processResponse(APICallerTask apiCallerTask, String respObject) {
        progressBarView.setVisibility(View.INVISIBLE);
        if (respObject != null) {
            processResponseHook(apiCallerTask, respObject);
        } else {
            processFailureHook(apiCallerTask);
        }
    }

    /**
     * Empty here; this is where a received response body would be handled.
     */
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {

    }

    /**
     * Only logs in this class.
     */
    public void processFailureHook(APICallerTask apiCallerTask) {
        Log.d(TAG, "processFailureHook: Server Error ! Unhandled server error, please try again");
    }

    /**
     * Classifies a response like processResponseString but shows almost nothing. Invalid JSON
     * becomes a long toast of the raw text, the forced-logout exception opens the logout dialog,
     * and every other failure is only logged or passes silently. Returns true only when top-level
     * success and result.success are both true.
     */
    public boolean processResponseStringWODialog(String respObject) {
        boolean proceedFlag = false;
        final String positiveBtnText = getString(R.string.ok_label);

        if (!isJSONValid(respObject)) {
            showToast(getApplicationContext(), respObject.toString(), Toast.LENGTH_LONG);
        } else {
            try {
                JSONObject respJsonObj = new JSONObject(respObject);
                if (respJsonObj.has("message") && respJsonObj.has("exceptionMessage")) {
                    String messageVal = respJsonObj.getString("message");
                    String exceptionMessageVal = respJsonObj.getString("exceptionMessage");

                    // The exception text is matched against a string resource; on a match the
                    // dialog is kept in logoutAlertDialog, so its OK click leads to logoutHook.
                    if (exceptionMessageVal.contains(getString(R.string.elvaren_exception))) {
                        Log.d(TAG, "processResponseHook:GINI@Exception:" + respJsonObj);
                        logoutAlertDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                                getString(R.string.force_logout_message), getString(R.string.ok_label));
                    } else {
                        Log.d(TAG, "processResponseHook: Unknown error structure appeared.");
                    }
                } else if (respJsonObj.has("success") && respJsonObj.getBoolean("success")) {
                    if (respJsonObj.has("result") && respJsonObj.getJSONObject("result").has("success")) {
                        if (respJsonObj.getJSONObject("result").getBoolean("success")) {
                            Log.d(TAG, "processResponseHook: respJsonObj:" + respJsonObj.toString());
                            proceedFlag = true;
                        } else if (respJsonObj.getJSONObject("result").has("error_description")) {
                            String errorDescriptionStr = respJsonObj.getJSONObject("result")
                                    .getString("error_description");
                        }
                    }
                } else if (respJsonObj.has("error") && respJsonObj.getJSONObject("error").has("message") &&
                        respJsonObj.getJSONObject("error").getString("message") != null) {
                    // API error messages are not shown in this variant
                } else if (respJsonObj.has("exceptionMessage") &&
                        respJsonObj.getString("exceptionMessage").contains(getString(R.string.elvaren_exception))) {
                    Log.d(TAG, "processResponseHook:GINI@Exception:" + respJsonObj);
                    logoutAlertDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                            getString(R.string.force_logout_message), getString(R.string.ok_label));
                } else {
                    Log.d(TAG, "processResponseHook: Unknown error structure appeared.");
                }
            } catch (JSONException e) {
                Log.e(TAG, "processResponseHook: JSONException:" + e.getMessage());
                e.printStackTrace();

            } catch (Throwable throwable) {

            }

        }

        return proceedFlag;
    }

    /**
     * Reports errors with a plain OK button and no retry.
     */
    public boolean processResponseString(String respObject) {

        return processResponseString(respObject, false);
    }

    /**
     * Classifies a server response and returns true only for
     * {"success":true,"result":{"success":true,...}}. The checks run in order: message plus
     * exceptionMessage, then a true top-level success, then error.message, then exceptionMessage
     * alone, then an unknown shape. The first match wins, and each failing shape opens an error
     * dialog. With retryFlag the button reads Retry and the dialog is kept in retryDialog, so its
     * click calls retryHook.
     */
    public boolean processResponseString(String respObject, boolean retryFlag) {
        boolean proceedFlag = false;
        String positiveBtnText = getString(R.string.ok_label);

        if (retryFlag) {
            positiveBtnText = getString(R.string.retry_label);
        }
        // Plain text and JSON arrays both fail isJSONValid, so they are shown raw under "Invalid
        // Response".
        if (!isJSONValid(respObject)) {
            if (retryFlag) {
                retryDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog),
                        "Invalid Response\n" + respObject.toString(), positiveBtnText);
            } else {
                showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog),
                        "Invalid Response\n" + respObject.toString(), positiveBtnText);
            }

        } else {
            try {
                JSONObject respJsonObj = new JSONObject(respObject);
                // This check runs first, so a body with both keys never reaches the success
                // checks, even if it also carries success:true.
                if (respJsonObj.has("message") && respJsonObj.has("exceptionMessage")) {
                    String messageVal = respJsonObj.getString("message");
                    String exceptionMessageVal = respJsonObj.getString("exceptionMessage");

                    // A forced logout always uses the OK label and logoutAlertDialog, whatever
                    // retryFlag says.
                    if (exceptionMessageVal.contains(getString(R.string.elvaren_exception))) {
                        Log.d(TAG, "processResponseHook:GINI@Exception:" + respJsonObj);
                        logoutAlertDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                                getString(R.string.force_logout_message), getString(R.string.ok_label));
                    } else {
                        Log.d(TAG, "processResponseHook: Unknown error structure appeared.");
                        if (retryFlag) {
                            retryDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                    messageVal + NEW_LINE + exceptionMessageVal, positiveBtnText);
                        } else {
                            showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                    messageVal + NEW_LINE + exceptionMessageVal, positiveBtnText);
                        }

                    }
                } else if (respJsonObj.has("success") && respJsonObj.getBoolean("success")) {
                    // A success of false skips this branch and falls through, so
                    // {"success":false,"error":{"message":"Bin locked"}} shows Bin locked through
                    // the error branch. Here result must be an object; otherwise getJSONObject
                    // throws and the JSONException catch reports it.
                    if (respJsonObj.has("result") && respJsonObj.getJSONObject("result").has("success")) {

                        // Example:
                        // {"success":true,"result":{"success":false,"error_description":"Qty
                        // mismatch"}} shows Qty mismatch and returns false; without
                        // error_description the fixed missing-description text is shown.
                        if (respJsonObj.getJSONObject("result").getBoolean("success")) {
                            Log.d(TAG, "processResponseHook: respJsonObj:" + respJsonObj.toString());
                            proceedFlag = true;
                        } else if (respJsonObj.getJSONObject("result").has("error_description") &&
                                respJsonObj.getJSONObject("result")
                                        .getString("error_description") != null) {
                            if (retryFlag) {
                                retryDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                        respJsonObj.getJSONObject("result").getString("error_description"),
                                        positiveBtnText);
                            } else {
                                showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                        respJsonObj.getJSONObject("result").getString("error_description"),
                                        positiveBtnText);
                            }
                        } else {
                            if (retryFlag) {
                                retryDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                        "Result's error description is missing.", positiveBtnText);
                            } else {
                                showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                        "Result's error description is missing.", positiveBtnText);
                            }

                        }
                    } else {
                        // Reached when result is absent or has no success key.
                        Log.d(TAG, "processResponseHook: Unknown result structure error occur.");
                        if (retryFlag) {
                            retryDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                    "Unknown result structure appeared.", positiveBtnText);
                        } else {
                            showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                    "Unknown result structure appeared.", positiveBtnText);
                        }

                    }
                } else if (respJsonObj.has("error") && respJsonObj.getJSONObject("error").has("message") &&
                        respJsonObj.getJSONObject("error").getString("message") != null) {
                    if (retryFlag) {
                        retryDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                respJsonObj.getJSONObject("error").getString("message"), positiveBtnText);
                    } else {
                        showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                respJsonObj.getJSONObject("error").getString("message"), positiveBtnText);
                    }
                } else if (respJsonObj.has("exceptionMessage") &&
                        respJsonObj.getString("exceptionMessage").contains(getString(R.string.elvaren_exception))) {
                    // Covers exceptionMessage without message, with the same forced logout as the
                    // first branch.
                    Log.d(TAG, "processResponseHook:GINI@Exception:" + respJsonObj);
                    logoutAlertDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title),
                            getString(R.string.force_logout_message), getString(R.string.ok_label));
                } else {
                    Log.d(TAG, "processResponseHook: Unknown error structure appeared.");
                    if (retryFlag) {
                        retryDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                "Unknown error structure appeared.", positiveBtnText);
                    } else {
                        showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                "Unknown error structure appeared.", positiveBtnText);
                    }

                }
            } catch (JSONException e) {
                // Thrown by getBoolean on a non-boolean success, by getJSONObject on a non-object
                // and similar accessors; the raw body is shown under Unknown JSON Structure.
                Log.e(TAG, "processResponseHook: JSONException:" + e.getMessage());
                e.printStackTrace();
                if (retryFlag) {
                    retryDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog),
                            "Unknown JSON Structure" + NEW_LINE + respObject,
                            positiveBtnText);
                } else {
                    showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog),
                            "Unknown JSON Structure" + NEW_LINE + respObject,
                            positiveBtnText);
                }

            } catch (Throwable throwable) {
                // Any other error is logged with its stack trace, and the method returns false
                // without a dialog.
                Log.e(TAG, "processResponseString: Throwable:" + throwable.getMessage(), throwable);
            }

        }

        // Stays false on every path except the nested-success case.
        return proceedFlag;
    }

    // Only a JSON object counts as valid; a JSON array is rejected
    public static boolean isJSONValid(String jsonString) {
        try {
            new JSONObject(jsonString);
        } catch (JSONException e) {
            try {
                new JSONArray(jsonString);
                return false;
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the whole string parses as a JSON array, such as "[1,2]"; an object such as "{}"
     * gives false.
     */
    public static boolean isJSONArray(String jsonString) {
        try {
            new JSONArray(jsonString);
        } catch (JSONException e1) {
            return false;
        }
        return true;
    }

    /**
     * Reads an asset file in one pass and decodes it as UTF-8. The buffer size comes from
     * available() and the bytes from a single read(). Returns null when the file can't be opened
     * or read.
     */
    public String loadJSONFromAsset(String fileName) {
        String json = null;
        try {
            InputStream is = getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    // True only for numbers with a non-zero fractional part
    public static boolean checkIfFloat(String numString) {
        // Examples: "1.50" and "-.5" match, while "2.00" and "3" don't, since at least one
        // non-zero digit must follow the point.
        if (numString.matches("[-+]?[0-9]*\\.[0-9]*[1-9][0-9]*")) {
            return true;
        }
        return false;
    }

    /**
     * Releases any earlier player first so only one MediaPlayer is held; the new one stays in
     * mediaPlayer until the next beep, stopMediaPlayer or onDestroy.
     */
    public void playErrorBeep() {
        stopMediaPlayer();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.errorbeep);
        mediaPlayer.start();
    }

    /**
     * Same sequence as playErrorBeep, with the success sound.
     */
    public void playSuccessBeep() {
        stopMediaPlayer();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.successbeep);
        mediaPlayer.start();
    }

    /**
     * stop is called only while the player is playing or looping. reset and release free the
     * native player, and setting the field to null makes repeat calls do nothing.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying() || mediaPlayer.isLooping()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player before the activity is torn down, so its native resources are not held.
        stopMediaPlayer();
        super.onDestroy();
    }

    /**
     * Lists iMinValue, iMinValue+iStep and so on up to iMaxValue as strings. The count uses
     * integer division: (0,10,5) gives 3 entries "0","5","10", while (0,9,5) gives (9/5)+1 = 2
     * entries "0","5", so a max off the step grid is left out. An iStep of 0 throws
     * ArithmeticException. A max exactly one step below the min gives an empty array, and two or
     * more steps below throws NegativeArraySizeException.
     */
    public String[] getArrayWithSteps(int iMinValue,int iMaxValue,int iStep){
        int iStepsArray=((iMaxValue - iMinValue)/iStep)+1;

        String[] arrayValues=new String[iStepsArray];

        for(int i = 0;i<iStepsArray;i++){
            arrayValues[i]=String.valueOf((i*iStep)+iMinValue);
        }
        return arrayValues;
    }

    /**
     * Formats the current time in the device's default locale and time zone, with a 12-hour clock
     * and an AM/PM marker. A new formatter is built on each call.
     */
    public String getCoreDateTime(){
        String pattern = "dd/MM/yyyy hh:mm a";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(new Date());

        return date;
    }

    /**
     * Returns true when totalQty divides evenly by scanUnit, which holds when the remainder's text
     * has no digit 1-9. "10" and "2.5" leave zero and give true; "10" and "3" leave 1 and give
     * false. Both strings must be valid BigDecimal text, or NumberFormatException is thrown, and a
     * zero scanUnit makes remainder throw ArithmeticException.
     */
    public boolean checkIfMultiple(String totalQty,String scanUnit){
        BigDecimal modVal=new BigDecimal(totalQty).remainder(new BigDecimal(scanUnit));

        if(modVal.toString().matches("[^1-9]+")){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick: Button ID:"+view.getId());
    }

    /**
     * Reached from a positive click on the stored logout dialog.
     */
    public void logoutHook() {
        proceedToLogin();
    }

    /**
     * Empty here; called when the button of the stored retry dialog is pressed.
     */
    public void retryHook() {
    }

    /**
     * Clears the user data held by the view model, opens the login screen and finishes this
     * activity, so back navigation does not return to it.
     */
    private void proceedToLogin() {

        wmsUserViewModel.clearForLogout();

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
