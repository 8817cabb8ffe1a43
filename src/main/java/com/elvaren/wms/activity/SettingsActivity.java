/*
 * Settings screen where a user picks, for the current site, the put-away and take-away stock
 * points and document schemes, the picking modes, and the picklist save and item-image options.
 * Observers on the activity-scoped view models fill the fields and spinners as stored rows arrive.
 * Once config, user and selected site have all arrived, getSettingsData requests from the web API
 * any list whose stored copy came back empty. Each reply is prefixed with a placeholder entry and
 * inserted through the view models. Saving writes the spinner choices back and returns to the
 * dashboard.
 */
package com.elvaren.wms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.constants.WMSConstants.PickListItemImageShow;
import com.elvaren.wms.core.wms.constants.WMSConstants.PickListSaveMode;
import com.elvaren.wms.core.wms.constants.WMSConstants.PutAwayMode;
import com.elvaren.wms.core.wms.constants.WMSConstants.TakeAwayMode;
import com.elvaren.wms.core.wms.custom.SearchableSpinner;
import com.elvaren.wms.core.wms.db.entity.DocScheme;
import com.elvaren.wms.core.wms.db.entity.PickList_Value;
import com.elvaren.wms.core.wms.db.entity.SelectMode;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.StockPoint;
import com.elvaren.wms.core.wms.db.entity.WMSClaims;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.DocSchemeViewModel;
import com.elvaren.wms.core.wms.vm.PickListValueViewModel;
import com.elvaren.wms.core.wms.vm.SelectModeViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.StockPointViewModel;
import com.elvaren.wms.core.wms.vm.WMSClaimsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses helpers inherited from CoreActivity: progress bar, API response and failure hooks, toasts,
 * alert dialogs and click and dialog callbacks. Per-list state is kept in parallel fields for
 * put-away and take-away.
 */
public class SettingsActivity extends CoreActivity {

    /**
     * Log tag for the debug lines written while stock points and doc schemes from a server reply
     * are inserted.
     */
    private final static String TAG = "SettingsActivity";
    private ImageButton homeButton;
    private View includedLayoutAppBar;
    private TextView toolbarTitleTV;
    TextView usernameTV;
    /**
     * Display only: it is disabled in initSystem and reflects the selected site code.
     */
    SearchableSpinner siteSpin;
    SearchableSpinner spPutAwaySpin;
    SearchableSpinner dsPutAwaySpin;
    SearchableSpinner modePutAwaySpin;

    SearchableSpinner spTakeAwaySpin;
    SearchableSpinner dsTakeAwaySpin;
    SearchableSpinner modeTakeAwaySpin;
    SearchableSpinner suspenseSpin;

    /**
     * Both picklist spinners are backed by enum values, and their choices are persisted as text in
     * a PickList_Value row.
     */
    SearchableSpinner modePickListValueSpin;
    SearchableSpinner modePickListShowImageValeSpin;

    // DB
    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    WMSClaimsViewModel wmsClaimsViewModel;
    SiteCodeViewModel siteCodeViewModel;
    StockPointViewModel stockPointViewModel;
    DocSchemeViewModel docSchemeViewModel;
    SelectModeViewModel selectModeViewModel;
    PickListValueViewModel pickListValueViewModel;
    /**
     * Each holds the latest value delivered by its observer and stays null until one arrives.
     */
    WMSConfig wmsConfig;
    WMSUser wmsUser;
    WMSClaims wmsClaims;
    SiteCode siteCode;
    /**
     * Set only by the select-mode observer; saveMode does nothing while this is null.
     */
    private SelectMode selectMode;
    /**
     * These latches are only ever set to true. The first three mark that config, user and selected
     * site have arrived, and getSettingsData needs all three. The four list flags mark that a
     * stored list came back null or empty, so it must be fetched from the server.
     */
    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    private boolean siteCodeOTFlag = false;
    private boolean putawayAllStockPointOTFlag = false;
    private boolean putawayAllDocSchemeOTFlag = false;
    private boolean takeawayAllStockPointOTFlag = false;
    private boolean takeawayAllDocSchemeOTFlag = false;
    /**
     * Kept position-aligned with siteAdapter, because selectSiteCode and saveSiteCode turn list
     * indexes into spinner positions and back.
     */
    List<SiteCode> siteCodeList;
    /**
     * The adapters wrap these same list objects, so a spinner position is also an index here; the
     * save methods rely on that.
     */
    List<StockPoint> putawayStockPointList, takeawayStockPointList;
    /**
     * The stored selections, matched against the lists by locCode to set the spinner position.
     */
    StockPoint putawayStockPoint, takeawayStockPoint;
    /**
     * Recreated every time the site list is delivered, never reused.
     */
    ArrayAdapter<SiteCode> siteAdapter = null;
    List<DocScheme> putawayDocSchemeList, takeawayDocSchemeList;
    /**
     * The stored selections, matched against the lists by docId.
     */
    private DocScheme putawayDocScheme, takeawayDocScheme;
    ArrayAdapter<DocScheme> dsPAAdapter = null;
    ArrayAdapter<StockPoint> spPAAdapter = null;
    /**
     * Built from the enum values() in declaration order, so the positions follow the constant
     * order.
     */
    ArrayAdapter<PutAwayMode> modePAAdapter = null;
    ArrayAdapter<DocScheme> dsTAAdapter = null;
    ArrayAdapter<StockPoint> spTAAdapter = null;
    ArrayAdapter<TakeAwayMode> modeTAAdapter = null;
    ArrayAdapter<PickListSaveMode> modePLVAdapter = null;
    ArrayAdapter<PickListItemImageShow> modePLIMAdapter = null;

    /**
     * processResponseHook routes each reply by comparing the caller against these references. Each
     * field is replaced whenever a new request of that kind starts.
     */
    private APICallerTask getPAStockPointsTask, getPADocSchemeTask, getTAStockPointsTask, getTADocSchemeTask;
    /**
     * processDialogNegativeResponse compares against this reference to decide whether to go to the
     * dashboard.
     */
    private AlertDialog.Builder saveDialog;
    Button saveButton;
    /**
     * Null until the picklist observer delivers a row. savePickListModeWithItemImg then either
     * updates this row or builds and inserts a new one.
     */
    private PickList_Value pickList_value;


    /**
     * The layout must be set before setProgressBar and initSystem, because both look up views
     * inside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setProgressBar(R.id.sa_outer_cl, this);
        initSystem();
    }

    @Override
    public void initSystem() {
        // CoreActivity's setup runs before any views or observers here are wired.
        super.initSystem();
        //----------------- including layout -----------------
        includedLayoutAppBar = findViewById(R.id.sa_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorAccent);
        // appbar title
        toolbarTitleTV = includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_settings));
        homeButton = includedLayoutAppBar.findViewById(R.id.btn_home);
        // Home clicks go to this activity's onClick, which opens the dashboard.
        homeButton.setOnClickListener(this);

        usernameTV = findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = findViewById(R.id.user_current_tive_tv);
        // Stamped once at creation, for example "[<date time>]", and not refreshed afterwards.
        currentTimeTV.setText("[" + getCoreDateTime() + "]");
        //----------------- spinners -----------------
        siteSpin = findViewById(R.id.sa_site_spin);
        siteSpin.set_searchableListDialogTitle(getString(R.string.select_site_code_dialog_title));
        // Disabled so the site can't be changed from this screen.
        siteSpin.setEnabled(false);

        spPutAwaySpin = findViewById(R.id.sa_sp_pa_spin);
        spPutAwaySpin.set_searchableListDialogTitle(getString(R.string.select_stock_point_dialog_title));
        dsPutAwaySpin = findViewById(R.id.sa_ds_pa_spin);
        dsPutAwaySpin.set_searchableListDialogTitle(getString(R.string.select_doc_scheme_dialog_title));
        modePutAwaySpin = findViewById(R.id.sa_mode_pa_spin);
        modePutAwaySpin.set_searchableListDialogTitle(getString(R.string.select_mode_title));
        // Disabled, so the user sees the stored put-away mode but can't change it here. saveMode
        // still writes back whatever the spinner shows.
        modePutAwaySpin.setEnabled(false);

        spTakeAwaySpin = findViewById(R.id.sa_sp_ta_spin);
        spTakeAwaySpin.set_searchableListDialogTitle(getString(R.string.select_stock_point_dialog_title));
        dsTakeAwaySpin = findViewById(R.id.sa_ds_ta_spin);
        dsTakeAwaySpin.set_searchableListDialogTitle(getString(R.string.select_doc_scheme_dialog_title));
        modeTakeAwaySpin = findViewById(R.id.sa_mode_ta_spin);
        modeTakeAwaySpin.set_searchableListDialogTitle(getString(R.string.select_mode_title));
        suspenseSpin = findViewById(R.id.sa_sp_suspense_spin);
        suspenseSpin.setEnabled(false);

        modePickListValueSpin = findViewById(R.id.sa_pl_values_spin);
        modePickListValueSpin.set_searchableListDialogTitle("Select PickList Save Mode");

        modePickListShowImageValeSpin = findViewById(R.id.sa_pl_itmImgvalues_spin);
        modePickListShowImageValeSpin.set_searchableListDialogTitle("Show Item Image");

        // On load, the observers use getPosition(valueOf(text)), and on save they store
        // getSelectedItem().toString(). That round trip works only while toString yields the
        // constant name.
        modePAAdapter = new ArrayAdapter<PutAwayMode>(this, android.R.layout.simple_spinner_item, PutAwayMode.values());
        modePutAwaySpin.setAdapter(modePAAdapter);

        modeTAAdapter = new ArrayAdapter<TakeAwayMode>(this, android.R.layout.simple_spinner_item, TakeAwayMode.values());
        modeTakeAwaySpin.setAdapter(modeTAAdapter);

        modePLVAdapter = new ArrayAdapter<PickListSaveMode>(this, android.R.layout.simple_spinner_item, PickListSaveMode.values());
        modePickListValueSpin.setAdapter(modePLVAdapter);


        modePLIMAdapter = new ArrayAdapter<PickListItemImageShow>(this, android.R.layout.simple_spinner_item, PickListItemImageShow.values());
        modePickListShowImageValeSpin.setAdapter(modePLIMAdapter);


        //----------------- button -----------------
        saveButton = findViewById(R.id.sa_save_button);
        //----------------- View Model -----------------
        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        // of(this) scopes each view model to this activity, so all the observers below share these
        // instances.
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        wmsClaimsViewModel = ViewModelProviders.of(this).get(WMSClaimsViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        docSchemeViewModel = ViewModelProviders.of(this).get(DocSchemeViewModel.class);
        stockPointViewModel = ViewModelProviders.of(this).get(StockPointViewModel.class);
        selectModeViewModel = ViewModelProviders.of(this).get(SelectModeViewModel.class);
        pickListValueViewModel = ViewModelProviders.of(this).get(PickListValueViewModel.class);
        //----------------- DB observer -----------------
        // WMS Config
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(@Nullable WMSConfig wmsConfigOD) {
                // The config, user and selected-site observers each set their latch and then call
                // getSettingsData. Whichever of the three arrives last triggers the fetches, in
                // any order of arrival.
                wmsConfig = wmsConfigOD;
                if (wmsConfig != null) {
                    wmsConfigOTFlag = true;
                    getSettingsData();
                }
            }
        });
        // WMS User
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(@Nullable final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                if (wmsUser != null) {
                    wmsUserOTFlag = true;
                    // The header shows the user's name once the stored user row is delivered.
                    usernameTV.setText(wmsUser.getUserName());
                    getSettingsData();
                }
            }
        });
        // WMS Claims
        wmsClaimsViewModel.getClaimsLiveData().observe(this,new Observer<WMSClaims>() {
            @Override
            public void onChanged(@Nullable WMSClaims wmsClaimsOD) {
                // The save button is re-evaluated on every claims change. A null delivery leaves
                // the button as it was.
                wmsClaims = wmsClaimsOD;
                if (wmsClaims != null) {
                    setSaveButtonVisibility();
                }
            }
        });
        // site code
        siteCodeViewModel.getAllSiteCode().observe(this, new Observer<List<SiteCode>>() {
            @Override
            public void onChanged(@Nullable List<SiteCode> siteCodeListOD) {
                // The adapter must be built before selectSiteCode runs, because the selection is a
                // position in that adapter.
                siteCodeList = siteCodeListOD;
                if (siteCodeList != null) {
                    populateSiteCodes();
                    selectSiteCode();
                }
            }
        });
        // selected site code
        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(@Nullable SiteCode siteCodeOD) {
                // Selection is reapplied here in case the site list arrived first. Then the latch
                // is set and fetching is attempted.
                siteCode = siteCodeOD;
                if (siteCode != null) {
                    siteCodeOTFlag = true;
                    selectSiteCode();
                    getSettingsData();
                }
            }
        });
        // put away doc scheme
        docSchemeViewModel.getPutAwayAllDocSchemeLD().observe(this, new Observer<List<DocScheme>>() {
            @Override
            public void onChanged(@Nullable List<DocScheme> docSchemeListOD) {
                // A non-empty list is shown and the stored choice is reselected. A null or empty
                // list sets the fetch flag instead. For example, on a first run with nothing
                // stored, the flag becomes true and, once config, user and site are present, the
                // put-away doc schemes are requested.
                putawayDocSchemeList = docSchemeListOD;
                if (putawayDocSchemeList != null && putawayDocSchemeList.size() != 0) {
                    populatePutAwayDocSchemes();
                    selectPutAwayDocScheme();
                } else {
                    putawayAllDocSchemeOTFlag = true;
                    getSettingsData();
                }
            }
        });
        // selected put away doc scheme
        docSchemeViewModel.getSelectedPutAwayDocSchemeLD().observe(this, new Observer<DocScheme>() {
            @Override
            public void onChanged(@Nullable DocScheme docSchemeOD) {
                // Reselects whenever the stored put-away doc scheme changes; with a null value the
                // spinner keeps its current position.
                putawayDocScheme = docSchemeOD;
                if (putawayDocScheme != null) {
                    selectPutAwayDocScheme();
                }
            }
        });
        // put away stock point
        stockPointViewModel.getAllPutAwayStockPointLD().observe(this, new Observer<List<StockPoint>>() {
            @Override
            public void onChanged(@Nullable List<StockPoint> stockPointListOD) {
                // Same flow as the put-away doc schemes, for the put-away stock points.
                putawayStockPointList = stockPointListOD;
                if (putawayStockPointList != null && putawayStockPointList.size() != 0) {
                    populatePutAwayStockPoints();
                    selectPutAwayStockPoint();
                } else {
                    putawayAllStockPointOTFlag = true;
                    getSettingsData();
                }
            }
        });
        // selected put away stock point
        stockPointViewModel.getSelectedPutAwayStockPointLD().observe(this, new Observer<StockPoint>() {
            @Override
            public void onChanged(@Nullable StockPoint stockPointOD) {
                putawayStockPoint = stockPointOD;
                if (putawayStockPoint != null) {
                    selectPutAwayStockPoint();
                }
            }
        });
        // take away doc scheme
        docSchemeViewModel.getTakeAwayAllDocSchemeLD().observe(this, new Observer<List<DocScheme>>() {
            @Override
            public void onChanged(@Nullable List<DocScheme> docSchemeListOD) {
                // Same flow as the put-away doc schemes, for the take-away doc schemes.
                takeawayDocSchemeList = docSchemeListOD;
                if (takeawayDocSchemeList != null && takeawayDocSchemeList.size() != 0) {
                    populateTakeAwayDocSchemes();
                    selectTakeAwayDocScheme();
                } else {
                    takeawayAllDocSchemeOTFlag = true;
                    getSettingsData();
                }
            }
        });
        // selected take away doc scheme
        docSchemeViewModel.getSelectedTakeAwayDocSchemeLD().observe(this, new Observer<DocScheme>() {
            @Override
            public void onChanged(@Nullable DocScheme docSchemeOD) {
                takeawayDocScheme = docSchemeOD;
                if (takeawayDocScheme != null) {
                    selectTakeAwayDocScheme();
                }
            }
        });
        // take away stock point
        stockPointViewModel.getAllTakeAwayStockPointLD().observe(this, new Observer<List<StockPoint>>() {
            @Override
            public void onChanged(@Nullable List<StockPoint> stockPointListOD) {
                // Same flow, for the take-away stock points.
                takeawayStockPointList = stockPointListOD;
                if (takeawayStockPointList != null && takeawayStockPointList.size() != 0) {
                    populateTakeAwayStockPoints();
                    selectTakeAwayStockPoint();
                } else {
                    takeawayAllStockPointOTFlag = true;
                    getSettingsData();
                }
            }
        });
        // selected take away stock point
        stockPointViewModel.getSelectedTakeAwayStockPointLD().observe(this, new Observer<StockPoint>() {
            @Override
            public void onChanged(@Nullable StockPoint stockPointOD) {
                takeawayStockPoint = stockPointOD;
                if (takeawayStockPoint != null) {
                    selectTakeAwayStockPoint();
                }
            }
        });


        // Both stored strings are turned back into enum constants with valueOf. valueOf throws
        // IllegalArgumentException for text that is no constant name, and this code doesn't catch
        // it.
        pickListValueViewModel.getSelectPickListMode().observe(this,new Observer<PickList_Value>() {
            @Override
            public void onChanged(@Nullable PickList_Value pickList_valueMode) {
                if(pickList_valueMode!=null){
                    pickList_value=pickList_valueMode;
                    modePickListValueSpin.setSelection(modePLVAdapter.getPosition(PickListSaveMode.valueOf(pickList_valueMode.getSelectedValue())));
                    modePickListShowImageValeSpin.setSelection(modePLIMAdapter.getPosition(PickListItemImageShow.valueOf(pickList_valueMode.getShowItemImage())));

                }
            }
        });

        // A null or empty stored mode is skipped, and that spinner stays at its first entry.
        selectModeViewModel.getSelectModeLD().observe(this, new Observer<SelectMode>() {
            @Override
            public void onChanged(@Nullable SelectMode selectModeOD) {
                if (selectModeOD != null) {
                    selectMode = selectModeOD;
                    if (selectModeOD.getPutAwayMode() != null && selectModeOD.getPutAwayMode().isEmpty() == false) {
                        modePutAwaySpin.setSelection(modePAAdapter.getPosition(PutAwayMode.valueOf(selectModeOD.getPutAwayMode())));
                    }
                    if (selectModeOD.getTakeAwayMode() != null && selectModeOD.getTakeAwayMode().isEmpty() == false) {
                        modeTakeAwaySpin.setSelection(modeTAAdapter.getPosition(TakeAwayMode.valueOf(selectModeOD.getTakeAwayMode())));
                    }
                }
            }
        });
        // The save listener is attached only after every observer is registered.
        saveButton.setOnClickListener(this);
    }

    /**
     * Scans the whole list, and pos takes indexOf of the last element whose site code equals the
     * selected one. For example, with codes [A, B, C] and B selected, pos is 1. If nothing
     * matches, pos stays -1 and is passed to setSelection as is. The method does nothing until
     * both the selected site and a non-empty list are present.
     */
    private void selectSiteCode() {
        if (siteCode != null) {
            if (siteCodeList != null && siteCodeList.size() > 0) {
                int pos = -1;
                for (SiteCode siteCodeE : siteCodeList) {
                    if (siteCodeE.getSiteCode().equals(siteCode.getSiteCode())) {
                        pos = siteCodeList.indexOf(siteCodeE);
                    }
                }
                siteSpin.setSelection(pos);
            }
        }
    }


    /**
     * Built over siteCodeList itself, so the adapter positions equal the list indexes.
     */
    private void populateSiteCodes() {
        siteAdapter = new ArrayAdapter<SiteCode>(this, android.R.layout.simple_spinner_item, siteCodeList);
        siteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        siteSpin.setAdapter(siteAdapter);
    }

    /**
     * Runs only once the three latches are set. It then issues one request for each list flagged
     * empty. Since the flags are never cleared, each later call re-requests those lists; for
     * example, a second user delivery after both put-away lists were flagged sends both put-away
     * requests again.
     */
    private void getSettingsData() {
        if (wmsConfigOTFlag && wmsUserOTFlag && siteCodeOTFlag) {
            if (putawayAllStockPointOTFlag) {
                getPutAwayStockPoints();
            }
            if (putawayAllDocSchemeOTFlag) {
                getPutAwayDocSchemes();
            }
            if (takeawayAllStockPointOTFlag) {
                getTakeAwayStockPoints();
            }
            if (takeawayAllDocSchemeOTFlag) {
                getTakeAwayDocSchemes();
            }
        }
    }

    /**
     * The URL is APIConstants.BaseWebAddress, then the configured API URL, then the put-away stock
     * point path with the site code as a query value. The user's access token goes into the
     * request header. wmsConfig, wmsUser and siteCode are non-null here because getSettingsData
     * only calls this after all three latches are set.
     */
    private void getPutAwayStockPoints() {
        String webURL = APIConstants.BaseWebAddress + wmsConfig.getApiURL()
                + "/WebAPI/api/PutawayPublic/GetOutStockPoint/?siteCode=" + siteCode.getSiteCode();
        APICallerObject getStockPointCallerObj = new APICallerObject(webURL, "GET");
        getStockPointCallerObj.setHeaderTokenFlag(true);
        getStockPointCallerObj.setHeaderToken(wmsUser.getAccessToken());
        // An earlier request of the same kind that isn't already cancelled is cancelled and
        // dropped. That way processResponseHook, which matches by reference, only treats the
        // newest task's reply as a put-away stock point result.
        if (getPAStockPointsTask != null) {
            if (!getPAStockPointsTask.isCancelled()) {
                getPAStockPointsTask.cancel(true);
                getPAStockPointsTask = null;
            }
        }
        // The task gets the application context and this activity as the target for
        // processResponseHook and processFailureHook.
        getPAStockPointsTask = new APICallerTask(this.getApplicationContext(), this);
        getPAStockPointsTask.execute(getStockPointCallerObj);
    }

    /**
     * Same request pattern as getPutAwayStockPoints, against the put-away doc scheme endpoint,
     * which is named GetDocSchemeId.
     */
    private void getPutAwayDocSchemes() {
        String webURL = APIConstants.BaseWebAddress + wmsConfig.getApiURL()
                + "/WebAPI/api/PutawayPublic/GetDocSchemeId/?siteCode=" + siteCode.getSiteCode();
        APICallerObject getDocSchemeCallerObj = new APICallerObject(webURL, "GET");
        getDocSchemeCallerObj.setHeaderTokenFlag(true);
        getDocSchemeCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getPADocSchemeTask != null) {
            if (!getPADocSchemeTask.isCancelled()) {
                getPADocSchemeTask.cancel(true);
                getPADocSchemeTask = null;
            }
        }
        getPADocSchemeTask = new APICallerTask(this.getApplicationContext(), this);
        getPADocSchemeTask.execute(getDocSchemeCallerObj);
    }

    /**
     * Same request pattern, under the takeawaypublic path, with its own task field so put-away and
     * take-away requests don't cancel each other.
     */
    private void getTakeAwayStockPoints() {
        String webURL = APIConstants.BaseWebAddress + wmsConfig.getApiURL()
                + "/WebAPI/api/takeawaypublic/GetOutStockPoint/?siteCode=" + siteCode.getSiteCode();
        APICallerObject getStockPointCallerObj = new APICallerObject(webURL, "GET");
        getStockPointCallerObj.setHeaderTokenFlag(true);
        getStockPointCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getTAStockPointsTask != null) {
            if (!getTAStockPointsTask.isCancelled()) {
                getTAStockPointsTask.cancel(true);
                getTAStockPointsTask = null;
            }
        }
        getTAStockPointsTask = new APICallerTask(this.getApplicationContext(), this);
        getTAStockPointsTask.execute(getStockPointCallerObj);
    }

    /**
     * Same request pattern, for the take-away doc schemes, which use the GetDocScheme endpoint
     * rather than GetDocSchemeId.
     */
    private void getTakeAwayDocSchemes() {
        String webURL = APIConstants.BaseWebAddress + wmsConfig.getApiURL()
                + "/WebAPI/api/takeawaypublic/GetDocScheme/?siteCode=" + siteCode.getSiteCode();
        APICallerObject getDocSchemeCallerObj = new APICallerObject(webURL, "GET");
        getDocSchemeCallerObj.setHeaderTokenFlag(true);
        getDocSchemeCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getTADocSchemeTask != null) {
            if (!getTADocSchemeTask.isCancelled()) {
                getTADocSchemeTask.cancel(true);
                getTADocSchemeTask = null;
            }
        }
        getTADocSchemeTask = new APICallerTask(this.getApplicationContext(), this);
        getTADocSchemeTask.execute(getDocSchemeCallerObj);

    }

    /**
     * Expects a JSON array whose first element holds "menuList". Each menu has "menuShortCode" and
     * "lstAppOperations", and each operation has "appOperationShortCode". Both codes are compared
     * without case against string resources. The button is enabled if any matching menu has any
     * matching operation, and disabled otherwise. Only element 0 of the outer array is examined. A
     * missing key or bad JSON throws JSONException, which is only printed, so the button keeps its
     * previous state.
     */
    private void setSaveButtonVisibility() {
        JSONArray menuArray = null;
        boolean enableSaveButton = false;
        try {
            JSONArray rec;
            menuArray = new JSONArray(wmsClaims.getMenuHierarchyList());
            // get Menu List array
            menuArray = menuArray.getJSONObject(0).getJSONArray("menuList");
            for (int i = 0; i < menuArray.length(); i++) {
                if (menuArray.getJSONObject(i).getString("menuShortCode").equalsIgnoreCase(getString(R.string.wms_settings_save_permission_menu_short_code))) {
                    // get each menu op array
                    rec = menuArray.getJSONObject(i).getJSONArray("lstAppOperations");
                    if (rec.length() > 0) {
                        for (int j = 0; j < rec.length(); j++) {
                            if (rec.getJSONObject(j).getString("appOperationShortCode").equalsIgnoreCase(getString(R.string.wms_settings_save_permission_modify))) {
                                enableSaveButton = true;
                            }
                        }
                    }
                }
            }
            if (enableSaveButton) {
                saveButton.setEnabled(true);
            } else {
                saveButton.setEnabled(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The base class handles the reply first. The branch is chosen by the identity of the calling
     * task. Each branch continues only when processResponseStringWODialog returns true, then reads
     * the object under "result".
     */
    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);
        if (apiCallerTask == getPAStockPointsTask) {
            // The reply is parsed into placeholder-first rows that are inserted one by one. For
            // example, a reply with two stock points gives three inserts: the placeholder
            // "0"/"Select Stock Point", then the two server entries. A missing "outStockPoints"
            // key or an empty array only shows a toast. A missing "result" or malformed JSON
            // raises JSONException and shows an alert with its message.
            if (processResponseStringWODialog(respObject)) {
                JSONObject respJsonObj;
                try {
                    respJsonObj = new JSONObject(respObject);
                    if (respJsonObj.getJSONObject("result").has("outStockPoints")
                            && respJsonObj.getJSONObject("result").getJSONArray("outStockPoints").length() > 0) {
                        Gson gson = new Gson();
                        // Starting from a zero-length array makes appendToArray produce a
                        // one-element array, so the placeholder sits at index 0.
                        StockPoint[] stockPointsArray = new StockPoint[0];
                        StockPoint stockPointCustom = new StockPoint();
                        stockPointCustom.setLocCode("0");
                        stockPointCustom.setLocName("Select Stock Point");
                        stockPointCustom.setSiteCode(siteCode.getSiteCode());
                        stockPointCustom.setLocCodeFor(getString(R.string.putaway_module_key));
                        // The placeholder is the only entry this code flags as selected; the
                        // server entries keep whatever flag Gson deserialized.
                        stockPointCustom.setSelectionFlag(true);
                        stockPointsArray = ArrayUtils.appendToArray(stockPointsArray, stockPointCustom);
                        // append the server list after the default entry
                        stockPointsArray = ArrayUtils.concat(stockPointsArray, gson.fromJson(respJsonObj.getJSONObject("result").getString("outStockPoints"), StockPoint[].class));
                        ArrayList<StockPoint> responseList = new ArrayList<StockPoint>(Arrays.asList(stockPointsArray));
                        for (StockPoint stockPointEach : responseList) {
                            Log.d(TAG, "processResponseHook: stockPointEach NAME:" + stockPointEach.getLocName());
                            // Every element, including the placeholder, is stamped with the
                            // put-away module key and the current site code, so all rows of the
                            // batch share the same tags.
                            stockPointEach.setLocCodeFor(getString(R.string.putaway_module_key));
                            stockPointEach.setSiteCode(siteCode.getSiteCode());
                            stockPointViewModel.insert(stockPointEach);
                        }
                    } else {
                        showToast(getApplicationContext(), "No stock point found for site", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            }
        } else if (apiCallerTask == getPADocSchemeTask) {
            // Mirrors the put-away stock point branch for doc schemes read from "lstDocScheme",
            // with the placeholder "0"/"Select Doc Scheme".
            if (processResponseStringWODialog(respObject)) {
                JSONObject respJsonObj;
                try {
                    respJsonObj = new JSONObject(respObject);
                    if (respJsonObj.getJSONObject("result").has("lstDocScheme")
                            && respJsonObj.getJSONObject("result").getJSONArray("lstDocScheme").length() > 0) {
                        Gson gson = new Gson();
                        DocScheme[] docSchemeArray = new DocScheme[0];
                        DocScheme docSchemeCustom = new DocScheme();
                        docSchemeCustom.setDocId("0");
                        docSchemeCustom.setDocName("Select Doc Scheme");
                        docSchemeCustom.setDocSchemeFor(getString(R.string.putaway_module_key));
                        docSchemeCustom.setSelectionFlag(true);
                        docSchemeCustom.setSiteCode(siteCode.getSiteCode());
                        docSchemeArray = ArrayUtils.appendToArray(docSchemeArray, docSchemeCustom);
                        // append the server list after the default entry
                        docSchemeArray = ArrayUtils.concat(docSchemeArray, gson.fromJson(respJsonObj.getJSONObject("result").getString("lstDocScheme"), DocScheme[].class));
                        ArrayList<DocScheme> responseList = new ArrayList<DocScheme>(Arrays.asList(docSchemeArray));
                        for (DocScheme docSchemeEach : responseList) {
                            Log.d(TAG, "processResponseHook: docSchemeEach NAME:" + docSchemeEach.getDocName());
                            docSchemeEach.setDocSchemeFor(getString(R.string.putaway_module_key));
                            docSchemeEach.setSiteCode(siteCode.getSiteCode());
                            docSchemeViewModel.insert(docSchemeEach);
                        }
                    } else {
                        showToast(getApplicationContext(), "No doc schemes found for site", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            }
        } else if (apiCallerTask == getTAStockPointsTask) {
            // Mirrors the put-away stock point branch, but tags every row with the take-away
            // module key.
            if (processResponseStringWODialog(respObject)) {
                JSONObject respJsonObj;
                try {
                    respJsonObj = new JSONObject(respObject);
                    if (respJsonObj.getJSONObject("result").has("outStockPoints")
                            && respJsonObj.getJSONObject("result").getJSONArray("outStockPoints").length() > 0) {
                        Gson gson = new Gson();
                        StockPoint[] stockPointsArray = new StockPoint[0];
                        StockPoint stockPointCustom = new StockPoint();
                        stockPointCustom.setLocCode("0");
                        stockPointCustom.setLocName("Select Stock Point");
                        stockPointCustom.setSiteCode(siteCode.getSiteCode());
                        stockPointCustom.setLocCodeFor(getString(R.string.takeaway_module_key));
                        stockPointCustom.setSelectionFlag(true);
                        stockPointsArray = ArrayUtils.appendToArray(stockPointsArray, stockPointCustom);
                        // append the server list after the default entry
                        stockPointsArray = ArrayUtils.concat(stockPointsArray, gson.fromJson(respJsonObj.getJSONObject("result").getString("outStockPoints"), StockPoint[].class));
                        ArrayList<StockPoint> responseList = new ArrayList<StockPoint>(Arrays.asList(stockPointsArray));
                        for (StockPoint stockPointEach : responseList) {
                            Log.d(TAG, "processResponseHook: stockPointEach NAME:" + stockPointEach.getLocName());
                            stockPointEach.setLocCodeFor(getString(R.string.takeaway_module_key));
                            stockPointEach.setSiteCode(siteCode.getSiteCode());
                            stockPointViewModel.insert(stockPointEach);
                        }
                    } else {
                        showToast(getApplicationContext(), "No stock point found for site", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            }
        } else if (apiCallerTask == getTADocSchemeTask) {
            // Mirrors the put-away doc scheme branch, tagging every row with the take-away module
            // key.
            if (processResponseStringWODialog(respObject)) {
                JSONObject respJsonObj;
                try {
                    respJsonObj = new JSONObject(respObject);
                    if (respJsonObj.getJSONObject("result").has("lstDocScheme")
                            && respJsonObj.getJSONObject("result").getJSONArray("lstDocScheme").length() > 0) {
                        Gson gson = new Gson();
                        DocScheme[] docSchemeArray = new DocScheme[0];
                        DocScheme docSchemeCustom = new DocScheme();
                        docSchemeCustom.setDocId("0");
                        docSchemeCustom.setDocName("Select Doc Scheme");
                        docSchemeCustom.setDocSchemeFor(getString(R.string.takeaway_module_key));
                        docSchemeCustom.setSiteCode(siteCode.getSiteCode());
                        docSchemeCustom.setSelectionFlag(true);
                        docSchemeArray = ArrayUtils.appendToArray(docSchemeArray, docSchemeCustom);
                        // append the server list after the default entry
                        docSchemeArray = ArrayUtils.concat(docSchemeArray, gson.fromJson(respJsonObj.getJSONObject("result").getString("lstDocScheme"), DocScheme[].class));
                        ArrayList<DocScheme> responseList = new ArrayList<DocScheme>(Arrays.asList(docSchemeArray));
                        for (DocScheme docSchemeEach : responseList) {
                            Log.d(TAG, "processResponseHook: docSchemeEach NAME:" + docSchemeEach.getDocName());
                            docSchemeEach.setDocSchemeFor(getString(R.string.takeaway_module_key));
                            docSchemeEach.setSiteCode(siteCode.getSiteCode());
                            docSchemeViewModel.insert(docSchemeEach);
                        }
                    } else {
                        showToast(getApplicationContext(), "No doc schemes found for site", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            }
        }
    }

    /**
     * No screen-specific failure handling; everything is left to CoreActivity.
     */
    @Override
    public void processFailureHook(APICallerTask apiCallerTask) {
        super.processFailureHook(apiCallerTask);
    }

    /**
     * The adapter wraps the field list itself, which keeps the positions aligned for
     * savePADocScheme. The drop-down rows use the single-choice layout, unlike the site spinner's.
     */
    private void populatePutAwayDocSchemes() {
        dsPAAdapter = new ArrayAdapter<DocScheme>(this, android.R.layout.simple_spinner_item, putawayDocSchemeList);
        dsPAAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        dsPutAwaySpin.setAdapter(dsPAAdapter);
    }

    private void populateTakeAwayDocSchemes() {
        dsTAAdapter = new ArrayAdapter<DocScheme>(this, android.R.layout.simple_spinner_item, takeawayDocSchemeList);
        dsTAAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        dsTakeAwaySpin.setAdapter(dsTAAdapter);
    }

    private void populatePutAwayStockPoints() {
        spPAAdapter = new ArrayAdapter<StockPoint>(this, android.R.layout.simple_spinner_item, putawayStockPointList);
        spPAAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spPutAwaySpin.setAdapter(spPAAdapter);
    }

    private void populateTakeAwayStockPoints() {
        spTAAdapter = new ArrayAdapter<StockPoint>(this, android.R.layout.simple_spinner_item, takeawayStockPointList);
        spTAAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spTakeAwaySpin.setAdapter(spTAAdapter);
    }

    /**
     * Matches the stored scheme by docId, and the last matching element's indexOf wins; if none
     * matches, pos stays -1 and goes to setSelection. Without a stored scheme or with an empty
     * list, it selects position 0, the first entry.
     */
    private void selectPutAwayDocScheme() {
        if (putawayDocScheme != null) {
            if (putawayDocSchemeList != null && putawayDocSchemeList.size() > 0) {
                int pos = -1;
                for (DocScheme docSchemeE : putawayDocSchemeList) {
                    if (docSchemeE.getDocId().equals(putawayDocScheme.getDocId())) {
                        pos = putawayDocSchemeList.indexOf(docSchemeE);
                    }
                }
                dsPutAwaySpin.setSelection(pos);
            } else {
                dsPutAwaySpin.setSelection(0);
            }
        } else {
            dsPutAwaySpin.setSelection(0);
        }
    }

    /**
     * Same matching as selectPutAwayDocScheme, over the take-away list and spinner.
     */
    private void selectTakeAwayDocScheme() {
        if (takeawayDocScheme != null) {
            if (takeawayDocSchemeList != null && takeawayDocSchemeList.size() > 0) {
                int pos = -1;
                for (DocScheme docSchemeE : takeawayDocSchemeList) {
                    if (docSchemeE.getDocId().equals(takeawayDocScheme.getDocId())) {
                        pos = takeawayDocSchemeList.indexOf(docSchemeE);
                    }
                }
                dsTakeAwaySpin.setSelection(pos);
            } else {
                dsTakeAwaySpin.setSelection(0);
            }
        } else {
            dsTakeAwaySpin.setSelection(0);
        }
    }

    /**
     * Same matching as the doc scheme version, but compares locCode.
     */
    private void selectPutAwayStockPoint() {
        if (putawayStockPoint != null) {
            if (putawayStockPointList != null && putawayStockPointList.size() > 0) {
                int pos = -1;
                for (StockPoint stockPointE : putawayStockPointList) {
                    if (stockPointE.getLocCode().equals(putawayStockPoint.getLocCode())) {
                        pos = putawayStockPointList.indexOf(stockPointE);
                    }
                }
                spPutAwaySpin.setSelection(pos);
            } else {
                spPutAwaySpin.setSelection(0);
            }
        } else {
            spPutAwaySpin.setSelection(0);
        }
    }

    /**
     * Same matching by locCode, over the take-away list and spinner.
     */
    private void selectTakeAwayStockPoint() {
        if (takeawayStockPoint != null) {
            if (takeawayStockPointList != null && takeawayStockPointList.size() > 0) {
                int pos = -1;
                for (StockPoint stockPointE : takeawayStockPointList) {
                    if (stockPointE.getLocCode().equals(takeawayStockPoint.getLocCode())) {
                        pos = takeawayStockPointList.indexOf(stockPointE);
                    }
                }
                spTakeAwaySpin.setSelection(pos);
            } else {
                spTakeAwaySpin.setSelection(0);
            }
        } else {
            spTakeAwaySpin.setSelection(0);
        }
    }

    /**
     * Save writes the four list choices, the modes and the picklist options in that order. Each
     * list save does nothing when its list is null or empty. After handing the writes to the view
     * models, the activity opens the dashboard and finishes.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == homeButton) {
            gotoDashActivity();
        } else if (v == saveButton) {
            savePADocScheme();
            savePAStockPoint();
            saveTADocScheme();
            saveTAStockPoint();
            saveMode();
            savePickListModeWithItemImg();
            Intent saveIntent = new Intent(SettingsActivity.this,DashActivity.class);
            startActivity(saveIntent);
            finish();
        }
    }

    /**
     * If a row was delivered, it is updated only when its assignedCode is non-null; otherwise
     * nothing is written. If no row was delivered, a new one is keyed by the user id, flagged
     * selected and inserted. That path needs wmsUser to be non-null. The new row is kept in the
     * field, so a later call would take the update path.
     */
    private void savePickListModeWithItemImg(){
        if(pickList_value!=null){
           if(pickList_value.getAssignedCode()!=null){
                pickList_value.setSelectedValue(modePickListValueSpin.getSelectedItem().toString());
                pickList_value.setShowItemImage(modePickListShowImageValeSpin.getSelectedItem().toString());
                pickListValueViewModel.update(pickList_value);
            }
        }else{
            pickList_value=new PickList_Value();
            pickList_value.setAssignedCode(wmsUser.getUserId());
            pickList_value.setSelectionFlag(true);
            pickList_value.setShowItemImage(modePickListShowImageValeSpin.getSelectedItem().toString());
            pickList_value.setSelectedValue(modePickListValueSpin.getSelectedItem().toString());
            pickListValueViewModel.insert(pickList_value);
        }


    }

    /**
     * Does nothing until selectMode has been delivered by its observer. The spinner values are stored
     * as toString text and parsed back with valueOf on load.
     */
    private void saveMode() {
        if (selectMode == null) {
            return;
        }
        selectMode.setPutAwayMode(modePutAwaySpin.getSelectedItem().toString());
        selectMode.setTakeAwayMode(modeTakeAwaySpin.getSelectedItem().toString());
        // The updated object is the same instance the observer delivered, now carrying the two
        // mode texts.
        selectModeViewModel.updateSelectMode(selectMode);
    }

    /**
     * Uses the spinner position as a list index, which holds because siteAdapter wraps
     * siteCodeList. It sets the default flag on that one entry and passes it to updateDefaultFlag.
     */
    private void saveSiteCode() {
        if (siteCodeList != null && siteCodeList.size() > 0) {
            SiteCode siteCodeTemp = siteCodeList.get(siteSpin.getSelectedItemPosition());
            siteCodeTemp.setDefault(true);
            siteCodeViewModel.updateDefaultFlag(siteCodeTemp);
        }
    }

    /**
     * Works because dsPAAdapter wraps putawayDocSchemeList. Only the chosen row's flag is set
     * here, and it is handed to updateSelectionFlag.
     */
    private void savePADocScheme() {
        if (putawayDocSchemeList != null && putawayDocSchemeList.size() > 0) {
            DocScheme docSchemeTemp = putawayDocSchemeList.get(dsPutAwaySpin.getSelectedItemPosition());
            docSchemeTemp.setSelectionFlag(true);
            docSchemeViewModel.updateSelectionFlag(docSchemeTemp);
        }
    }

    /**
     * Same position-to-index step for the put-away stock point spinner.
     */
    private void savePAStockPoint() {
        if (putawayStockPointList != null && putawayStockPointList.size() > 0) {
            StockPoint stockPointTemp = putawayStockPointList.get(spPutAwaySpin.getSelectedItemPosition());
            stockPointTemp.setSelectionFlag(true);
            stockPointViewModel.updateSelectionFlag(stockPointTemp);
        }
    }

    /**
     * Same position-to-index step for the take-away doc scheme spinner.
     */
    private void saveTADocScheme() {
        if (takeawayDocSchemeList != null && takeawayDocSchemeList.size() > 0) {
            DocScheme docSchemeTemp = takeawayDocSchemeList.get(dsTakeAwaySpin.getSelectedItemPosition());
            docSchemeTemp.setSelectionFlag(true);
            docSchemeViewModel.updateSelectionFlag(docSchemeTemp);
        }
    }

    /**
     * Same position-to-index step for the take-away stock point spinner.
     */
    private void saveTAStockPoint() {
        if (takeawayStockPointList != null && takeawayStockPointList.size() > 0) {
            StockPoint stockPointTemp = takeawayStockPointList.get(spTakeAwaySpin.getSelectedItemPosition());
            stockPointTemp.setSelectionFlag(true);
            stockPointViewModel.updateSelectionFlag(stockPointTemp);
        }
    }

    /**
     * After the default back handling runs, the dashboard is opened explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        gotoDashActivity();
    }

    /**
     * Only delegates; positive answers need nothing extra on this screen.
     */
    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);
    }

    /**
     * Only a negative answer on the dialog held in saveDialog leads to the dashboard; other
     * dialogs get just the base handling.
     */
    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);
        if (alert == saveDialog) {
            gotoDashActivity();
        }
    }

    /**
     * Finishing removes this screen from the back stack, so going back from the dashboard doesn't
     * reopen settings.
     */
    private void gotoDashActivity() {
        Intent dashIntent = new Intent(SettingsActivity.this, DashActivity.class);
        startActivity(dashIntent);
        finish();
    }
}
