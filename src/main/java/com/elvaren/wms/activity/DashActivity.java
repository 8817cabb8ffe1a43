/*
 * Dashboard for the warehouse app. It enables the put-away, take-away, pick-list and bin-count
 * modules according to the user's claims and sends each tap to the matching screen. initSystem
 * binds the views and subscribes to several view models. Their observers copy the latest site
 * code, document schemes, stock points, pick-list value, modes, config and user into fields, and
 * the click and drawer handlers read those fields before starting another activity. A module opens
 * only when a site code and that module's own settings are present, and every hand-off finishes
 * this activity. Logout confirms in a dialog, sends a GET through APICallerTask and, once a
 * response comes back, clears the stored user and opens the SSO or plain login screen depending on
 * the config.
 */
package com.elvaren.wms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.constants.WMSConstants;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also serves as the drawer's item listener. Taps on the four module buttons arrive through
 * onClick, which initSystem wires at its end.
 */
public class DashActivity extends CoreActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the builder returned by showAlertDialog for mode prompts.
     * processDialogPositiveResponse compares builders with it by identity to decide whether to
     * reopen the mode chooser.
     */
    AlertDialog.Builder modeNotSelectedDialog;
    private WMSConstants.PutAwayMode modePutAwayDefault = WMSConstants.PutAwayMode.BOTH;
    private WMSConstants.TakeAwayMode modeTakeAwayDefault = WMSConstants.TakeAwayMode.BOTH;
    /**
     * These are the live modes used to pick the target activity. BOTH means no single mode is
     * fixed, which sends take-away through the chooser dialog. They are overwritten by the
     * SelectMode observer, by the button and drawer handlers, and by the chooser.
     */
    private WMSConstants.PutAwayMode modePutAway = WMSConstants.PutAwayMode.BOTH;
    private WMSConstants.TakeAwayMode modeTakeAway = WMSConstants.TakeAwayMode.BOTH;
    private static final String TAG = "CoreActivity";
    /**
     * This is static, so the time of the last back press carries over to new instances of this
     * activity in the same process. It starts at 0, so the first press only shows the toast.
     */
    private static long back_pressed;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private ConstraintLayout navHeaderLayout;
    private ActionBarDrawerToggle toggle;
    private TextView daUsernameTV, daEmpIDTV;
    private ConstraintLayout putAwayCL, takeAwayCL, pickListCL, binCountCL;
    private ImageButton putAwayIB, takeAwayIB, binCountIB, pickListIB;
    private AlertDialog.Builder exitDialog;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * A string resource id used only as a tag for which module the mode chooser serves. The value
     * 0 means none, and then the chooser gets no title and a choice only shows an error toast.
     */
    private int module = 0;
    boolean loginThroughSSO = false;

    /**
     * Kept so processResponseHook can tell the logout call apart from other APICallerTask results
     * by reference.
     */
    private APICallerTask logoutTask;

    private PickList_Value pickList_value;

    WMSConfigViewModel wmsConfigViewModel;
    WMSConfig wmsConfig;

    WMSUserViewModel wmsUserViewModel;
    WMSUser wmsUser;

    WMSClaimsViewModel wmsClaimsViewModel;
    WMSClaims wmsClaims;

    SiteCodeViewModel siteCodeViewModel;
    SiteCode siteCode;

    SelectModeViewModel selectModeViewModel;
    SelectMode selectMode;
    DocSchemeViewModel docSchemeViewModel;

    StockPointViewModel stockPointViewModel;

    PickListValueViewModel pickListValueViewModel;

    /**
     * These stay null while nothing usable is selected. The observers in initSystem store null for
     * a "0" id, so a non-null value always means a real choice.
     */
    DocScheme putawayDocScheme,takeawayDocScheme;
    /**
     * Put-away or take-away opens only when both the scheme and the stock point for that module
     * are non-null. The observers store null for a "0" location code.
     */
    StockPoint putawayStockPoint,takeawayStockPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);
        // The extra defaults to false when the launching intent does not carry it.
        loginThroughSSO = getIntent().getBooleanExtra("loginThroughSSO", false);
        initSystem();
    }

    @Override
    public void initSystem() {
        super.initSystem();

        setProgressBar(R.id.dc_outer_cl, this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeaderLayout = navigationView.findViewById(R.id.nav_header_dash_cl);
        // The toggle ties the toolbar's drawer icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state, and it must run after the toggle is added as
        // a listener.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // The name and id labels live in the NavigationView header, so they are looked up on
        // header view 0 and not on the activity layout.
        View hView = navigationView.getHeaderView(0);
        daUsernameTV = hView.findViewById(R.id.da_username);
        daEmpIDTV = hView.findViewById(R.id.da_emp_id);

        putAwayCL = (ConstraintLayout) findViewById(R.id.dc_pa_cl);
        takeAwayCL = (ConstraintLayout) findViewById(R.id.dc_ta_cl);
        pickListCL = (ConstraintLayout) findViewById(R.id.dc_pl_cl);
        binCountCL = (ConstraintLayout) findViewById(R.id.dc_bc_cl);

        putAwayIB = (ImageButton) findViewById(R.id.dc_put_away_btn);
        takeAwayIB = (ImageButton) findViewById(R.id.dc_take_away_btn);
        binCountIB = (ImageButton) findViewById(R.id.dc_bin_count_btn);
        pickListIB = (ImageButton) findViewById(R.id.dc_pick_list_btn);

        // ViewModelProviders.of(this) scopes each view model to this activity, so the same
        // instances are returned after a configuration change.
        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        wmsClaimsViewModel = ViewModelProviders.of(this).get(WMSClaimsViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        docSchemeViewModel = ViewModelProviders.of(this).get(DocSchemeViewModel.class);
        stockPointViewModel = ViewModelProviders.of(this).get(StockPointViewModel.class);
        selectModeViewModel = ViewModelProviders.of(this).get(SelectModeViewModel.class);
        pickListValueViewModel = ViewModelProviders.of(this).get(PickListValueViewModel.class);

        // A null SelectMode leaves both mode fields unchanged, and so does a null or empty mode
        // string. A non-empty string goes through Enum.valueOf, which throws
        // IllegalArgumentException when it names no constant.
        selectModeViewModel.getSelectModeLD().observe(this, new Observer<SelectMode>() {
            @Override
            public void onChanged(SelectMode selectModeOD) {
                if (selectModeOD != null) {
                    selectMode = selectModeOD;
                    DashActivity.this.selectMode = selectModeOD;

                    if (selectModeOD.getPutAwayMode() != null && !selectModeOD.getPutAwayMode().isEmpty()) {
                        modePutAway = WMSConstants.PutAwayMode.valueOf(selectModeOD.getPutAwayMode());
                    }
                    if (selectModeOD.getTakeAwayMode() != null && !selectModeOD.getTakeAwayMode().isEmpty()) {
                        modeTakeAway = WMSConstants.TakeAwayMode.valueOf(selectModeOD.getTakeAwayMode());
                    }
                }
            }
        });

        // The base address is copied into the static APIConstants.BaseWebAddress, which
        // callLogoutAPI later puts at the front of the logout URL. A null config keeps the
        // previous static value, but wmsConfig itself becomes null.
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(final WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
                if (wmsConfig != null) {
                    APIConstants.BaseWebAddress = wmsConfig.getBaseWebAddress();
                }
            }
        });

        // Fills the drawer header. For example, a user id of 42 is shown as "USER ID: 42". A null
        // user leaves the previous texts in place.
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                if (wmsUser != null) {
                    daUsernameTV.setText(wmsUser.getUserName());
                    daEmpIDTV.setText("USER ID: " + wmsUser.getUserId());
                }
            }
        });

        // Only a non-null claims value triggers a refresh. A null value leaves the module buttons
        // as the layout or the last refresh left them.
        wmsClaimsViewModel.getClaimsLiveData().observe(this, new Observer<WMSClaims>() {
            @Override
            public void onChanged(WMSClaims wmsClaimsOD) {
                wmsClaims = wmsClaimsOD;
                if (wmsClaims != null) {
                    refreshMenuItemState();
                }
            }
        });

        // Null is stored as is, which makes every module action show its missing site code alert
        // until a code arrives.
        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                siteCode = siteCodeOD;
            }
        });

        // An id or location code of "0" means nothing has been selected.
        docSchemeViewModel.getSelectedPutAwayDocSchemeLD().observe(this, new Observer<DocScheme>() {
            @Override
            public void onChanged(DocScheme docSchemeOD) {
                putawayDocScheme = docSchemeOD;
                if (putawayDocScheme != null && putawayDocScheme.getDocId().equals("0"))
                    putawayDocScheme = null;
            }
        });

        stockPointViewModel.getSelectedPutAwayStockPointLD().observe(this, new Observer<StockPoint>() {
            @Override
            public void onChanged(StockPoint stockPointOD) {
                putawayStockPoint = stockPointOD;
                if (putawayStockPoint != null && putawayStockPoint.getLocCode().equals("0"))
                    putawayStockPoint = null;
            }
        });
        docSchemeViewModel.getSelectedTakeAwayDocSchemeLD().observe(this, new Observer<DocScheme>() {
            @Override
            public void onChanged(DocScheme docSchemeOD) {
                takeawayDocScheme = docSchemeOD;
                if (takeawayDocScheme != null && takeawayDocScheme.getDocId().equals("0"))
                    takeawayDocScheme = null;
            }
        });
        stockPointViewModel.getSelectedTakeAwayStockPointLD().observe(this, new Observer<StockPoint>() {
            @Override
            public void onChanged(StockPoint stockPointOD) {
                takeawayStockPoint = stockPointOD;
                if (takeawayStockPoint != null && takeawayStockPoint.getLocCode().equals("0"))
                    takeawayStockPoint = null;
            }
        });

        // A null emission keeps the previous pick-list value. This differs from the scheme and
        // stock point observers, which store null.
        pickListValueViewModel.getSelectPickListMode().observe(this, new Observer<PickList_Value>() {
            @Override
            public void onChanged(PickList_Value pickList_valueMode) {
                if (pickList_valueMode != null)
                    pickList_value = pickList_valueMode;
            }
        });
        // Passing this sends the taps to onClick, which tells the four buttons apart by reference.
        putAwayIB.setOnClickListener(this);
        takeAwayIB.setOnClickListener(this);
        binCountIB.setOnClickListener(this);
        pickListIB.setOnClickListener(this);

    }

    /**
     * Everything is reset to grey and disabled first, then re-enabled for each matching claim.
     * This order means a claim that disappears on a later refresh turns its module off. The pick
     * list drawer item follows the same rule and stays disabled without a matching claim.
     */
    private void refreshMenuItemState() {
        putAwayCL.setBackgroundResource(R.drawable.rounded_rectangle_grey);
        takeAwayCL.setBackgroundResource(R.drawable.rounded_rectangle_grey);
        pickListCL.setBackgroundResource(R.drawable.rounded_rectangle_grey);
        binCountCL.setBackgroundResource(R.drawable.rounded_rectangle_grey);

        inactiveButton(putAwayIB);
        inactiveButton(takeAwayIB);
        inactiveButton(pickListIB);
        inactiveButton(binCountIB);

        putAwayIB.setBackgroundResource(R.drawable.rounded_rectangle_grey);
        takeAwayIB.setBackgroundResource(R.drawable.rounded_rectangle_grey);
        pickListIB.setBackgroundResource(R.drawable.rounded_rectangle_grey);
        binCountIB.setBackgroundResource(R.drawable.rounded_rectangle_grey);

        putAwayIB.setImageResource(R.drawable.put_away_d);
        takeAwayIB.setImageResource(R.drawable.take_away_d);
        pickListIB.setImageResource(R.drawable.pick_list_d);
        binCountIB.setImageResource(R.drawable.bin_count_d);

        navigationView.getMenu().findItem(R.id.nav_put_away).setEnabled(false);
        navigationView.getMenu().findItem(R.id.nav_take_away).setEnabled(false);
        navigationView.getMenu().findItem(R.id.nav_pick_list).setEnabled(false);
        navigationView.getMenu().findItem(R.id.nav_bin_count).setEnabled(false);

        // The claims string must be a JSON array whose first object holds a "menuList" array, and
        // only that first object is read. Each item's "menuShortCode" is compared
        // case-insensitively with four short codes from string resources. Unmatched codes are
        // ignored, and a repeated code just enables the same module again.
        try {
            JSONArray topMenuHierarcyList = new JSONArray(wmsClaims.getMenuHierarchyList());
            JSONArray menuHierarchyList = topMenuHierarcyList.getJSONObject(0).getJSONArray("menuList");

            for (int i = 0; i < menuHierarchyList.length(); i++) {
                if (menuHierarchyList.getJSONObject(i).getString("menuShortCode").equalsIgnoreCase(getString(R.string.wms_putaway_menu_short_code))) {
                    putAwayCL.setBackgroundResource(R.drawable.rounded_rectangle);
                    activeButton(putAwayIB);
                    putAwayIB.setBackgroundResource(R.drawable.rounded_rectangle);
                    putAwayIB.setImageResource(R.drawable.put_away);

                    navigationView.getMenu().findItem(R.id.nav_put_away).setEnabled(true);
                } else if (menuHierarchyList.getJSONObject(i).getString("menuShortCode").equalsIgnoreCase(getString(R.string.wms_takeaway_menu_short_code))) {
                    takeAwayCL.setBackgroundResource(R.drawable.rounded_rectangle);
                    activeButton(takeAwayIB);
                    takeAwayIB.setBackgroundResource(R.drawable.rounded_rectangle);
                    takeAwayIB.setImageResource(R.drawable.take_away);

                    navigationView.getMenu().findItem(R.id.nav_take_away).setEnabled(true);
                } else if (menuHierarchyList.getJSONObject(i).getString("menuShortCode").equalsIgnoreCase(getString(R.string.wms_picklist_menu_short_code))) {
                    pickListCL.setBackgroundResource(R.drawable.rounded_rectangle);
                    activeButton(pickListIB);
                    pickListIB.setBackgroundResource(R.drawable.rounded_rectangle);
                    pickListIB.setImageResource(R.drawable.pick_list);

                    navigationView.getMenu().findItem(R.id.nav_pick_list).setEnabled(true);
                } else if (menuHierarchyList.getJSONObject(i).getString("menuShortCode").equalsIgnoreCase(getString(R.string.wms_bincount_menu_short_code))) {
                    binCountCL.setBackgroundResource(R.drawable.rounded_rectangle);
                    activeButton(binCountIB);
                    binCountIB.setBackgroundResource(R.drawable.rounded_rectangle);
                    binCountIB.setImageResource(R.drawable.bin_count);

                    navigationView.getMenu().findItem(R.id.nav_bin_count).setEnabled(true);
                }
            }


        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the loop stops. Modules matched
            // before the bad item stay enabled, and the rest stay disabled from the reset above.
            e.printStackTrace();
        }
    }

    /**
     * Only toggles the enabled state. The background and icon are set separately by
     * refreshMenuItemState.
     */
    private void activeButton(ImageButton imageButton) {
        imageButton.setEnabled(true);
    }

    private void inactiveButton(ImageButton imageButton) {
        imageButton.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // The base class handler runs first, so its own click handling still applies before the
        // module checks here.
        super.onClick(view);

        // Each module branch checks the site code first, then that module's own settings, and only
        // then leaves the screen. A failed check shows an alert and keeps the user here.
        if (view == putAwayIB) {
            if (checkSiteCode()) {
                if (checkPutAwayDOCandSTOCKpoint()) {
                    // Tapping put-away forces MANUAL before proceeding, so
                    // proceedToPutAwayActivity takes its first branch and opens PAMActivity.
                    modePutAway = WMSConstants.PutAwayMode.MANUAL;
                    proceedToPutAwayActivity();
                } else {
                    showAlertDialog(this, "Settings Missing", getString(R.string.settings_missing_message), getString(R.string.ok_label));
                }
            } else {
                showAlertDialog(this, "Site Code Missing", "Go to your settings page and select a site code.", getString(R.string.ok_label));
            }
        } else if (view == takeAwayIB) {
            if (checkSiteCode()) {
                if (checkTakeAwayDOCandSTOCKpoint()) {
                    // With BOTH the user must choose in the chooser. module is set first because
                    // the chooser reads it for its title and to know which mode field a choice
                    // updates.
                    if (modeTakeAway.equals(WMSConstants.TakeAwayMode.BOTH)) {
                        module = R.string.takeaway_module_key;
                        showSelectionDialog();
                    } else {
                        proceedToTakeAwayActivity();
                    }
                } else {
                    showAlertDialog(this, "Settings Missing", getString(R.string.settings_missing_message), getString(R.string.ok_label));
                }
            } else {
                showAlertDialog(this, "Site Code Missing", "Go to your settings page and select a site code.", getString(R.string.ok_label));
            }
        } else if (view == pickListIB) {
            if (checkSiteCode()) {
                // Pick list needs only a site code and a stored pick-list value; it has no mode
                // choice.
                if (checkPickListMode()) {
                    proceedToPickListActivity();
                } else {
                    showAlertDialog(this, "Settings Missing", getString(R.string.settings_missing_picklist_message), getString(R.string.ok_label));
                }
            } else {
                showAlertDialog(this, "Site Code Missing", getString(R.string.not_implemented_title) + NEW_LINE + "Can be done from settings later.", getString(R.string.ok_label));
            }
        } else if (view == binCountIB) {
            // Bin count needs only the site code.
            if (checkSiteCode()) {
                proceedToBinCountActivity();
            } else {
                showAlertDialog(this, "Missing Site Code", "Go to your settings page and select a site code.", getString(R.string.ok_label));
            }
        } else {
            showAlertDialog(this, getString(R.string.not_implemented_title), getString(R.string.not_implemented_message),getString(R.string.ok_label));
        }
    }

    /**
     * These checks read fields the observers fill. Before their first emission the checks fail and
     * the settings alerts are shown.
     */
    private boolean checkPutAwayDOCandSTOCKpoint() {
        return (putawayDocScheme!=null && putawayStockPoint!=null);
    }

    private boolean checkTakeAwayDOCandSTOCKpoint() {
        return (takeawayDocScheme!=null && takeawayStockPoint!=null);
    }
    private boolean checkPickListMode(){
        return(pickList_value!=null);
    }
    private boolean checkSiteCode() {
        return siteCode != null;
    }

    @Override
    public void onBackPressed() {

        // When the drawer is open, the press only closes it and returns before the exit timer is
        // read or updated.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        // For example, a press at 10000 ms stores that time. A second press at 11500 ms sees 12000
        // > 11500 and finishes. A press at 12500 ms instead shows the toast again and restarts the
        // window from that time.
        if (back_pressed + 2000 > System.currentTimeMillis())
            finish();
        else showToast(getApplicationContext(), "Press once again to exit!", Toast.LENGTH_SHORT);
        // Updated on both branches, so every press outside the window starts a new two-second
        // window.
        back_pressed = System.currentTimeMillis();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dash, menu);
        // Returning true makes the inflated options menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Opening settings also finishes the dashboard, so it is dropped from the back stack.
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The drawer items repeat the button checks. Unlike the put-away button, the drawer
        // put-away entry also sets module before forcing MANUAL.
        if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            finish();
        } else if (id == R.id.nav_put_away) {
            if (checkSiteCode()) {
                if(checkPutAwayDOCandSTOCKpoint()) {
                    module = R.string.putaway_module_key;
                    modePutAway = WMSConstants.PutAwayMode.MANUAL;
                    proceedToPutAwayActivity();
                }else
                showAlertDialog(this, getString(R.string.settings_missing_title), getString(R.string.settings_missing_message), getString(R.string.ok_label));
            } else {
                showAlertDialog(this, "Missing Site Code", "Go to your settings page and select a site code.", getString(R.string.ok_label));
            }
        } else if (id == R.id.nav_take_away) {
            if (checkSiteCode()) {
                if (checkTakeAwayDOCandSTOCKpoint()) {
                    if (modeTakeAway.equals(WMSConstants.TakeAwayMode.BOTH)) {
                        module = R.string.takeaway_module_key;
                        showSelectionDialog();
                    } else {
                        proceedToTakeAwayActivity();
                    }
                } else {
                    showAlertDialog(this, "Settings Missing", getString(R.string.settings_missing_message), getString(R.string.ok_label));
                }
            } else {
                showAlertDialog(this, "Site Code Missing", "Go to your settings page and select a site code.", getString(R.string.ok_label));
            }
        } else if (id == R.id.nav_pick_list) {
            if (checkSiteCode()) {
                if (checkPickListMode()){
                    proceedToPickListActivity();
                }else
                    showAlertDialog(this, "Settings Missing", getString(R.string.settings_missing_picklist_message), getString(R.string.ok_label));
            } else {
                showAlertDialog(this, "Missing Site Code", "Go to your settings page and select a site code.", getString(R.string.ok_label));
            }
        } else if (id == R.id.nav_bin_count) {
            if (checkSiteCode()) {
                proceedToBinCountActivity();
            } else {
                showAlertDialog(this, "Missing Site Code", "Go to your settings page and select a site code.", getString(R.string.ok_label));
            }
        } else if (id == R.id.nav_logout) {
            // Logout only shows the confirmation here; the request starts from the dialog's Yes
            // button.
            showLogoutConfirmationDialog();
        }

        // The drawer is closed whichever item was picked, including after an alert or the logout
        // dialog is shown.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        // The base class handles the response first. The builders are then matched by reference,
        // so only the exact builder saved in modeNotSelectedDialog reopens the chooser.
        super.processDialogPositiveResponse(alert);
        if (alert == modeNotSelectedDialog) {
            // Let the user pick a mode again
            showSelectionDialog();
        } else if (alert == exitDialog) {
            finish();
        }

    }

    /**
     * Builds a fresh single-choice dialog on each call. Because of the order of modeNames, index 0
     * maps to manual and index 1 to suggestive.
     */
    private void showSelectionDialog() {
        final CharSequence[] modeNames = {"Manual", "Suggestive"};

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        if (module > 0) {
            if (module == R.string.putaway_module_key) {
                alert.setTitle("Put Away Mode");
            } else if (module == R.string.takeaway_module_key) {
                alert.setTitle("Take Away Mode");
            }
        }

        // add a single-choice list
        alert.setSingleChoiceItems(modeNames, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {// all radio buttons are un-selected by default
                //method with instruction to perform when one of the radio buttons is selected

                if (module > 0 && module == R.string.putaway_module_key) {
                    if (modeNames[which] == "Manual") {
                        modePutAway = WMSConstants.PutAwayMode.MANUAL;
                        showToast(getApplicationContext(), "Manual mode selected", Toast.LENGTH_SHORT);
                    } else if (modeNames[which] == "Suggestive") {
                        modePutAway = WMSConstants.PutAwayMode.SUGGESTIVE;
                        showToast(getApplicationContext(), "Suggestive mode selected", Toast.LENGTH_SHORT);
                    }
                } else if (module > 0 && module == R.string.takeaway_module_key) {
                    if (modeNames[which] == "Manual") {
                        modeTakeAway = WMSConstants.TakeAwayMode.MANUAL;
                        showToast(getApplicationContext(), "Manual mode selected", Toast.LENGTH_SHORT);
                    } else if (modeNames[which] == "Suggestive") {
                        modeTakeAway = WMSConstants.TakeAwayMode.SUGGESTIVE;
                        showToast(getApplicationContext(), "Suggestive mode selected", Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(getApplicationContext(), "Something went wrong, no module selected...", Toast.LENGTH_SHORT);
                }
            }
        });

        // Not cancelable, so back or an outside tap does not close it. Only Cancel or Continue
        // does.
        alert.setCancelable(false);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel resets both modes to BOTH, so the next take-away tap asks again even if a
                // mode was chosen before.
                modePutAway = WMSConstants.PutAwayMode.BOTH;
                modeTakeAway = WMSConstants.TakeAwayMode.BOTH;
            }
        });

        // perform onclick action when proceed is pressed.
        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continue with no choice leaves take-away at BOTH, so proceedToTakeAwayActivity
                // sets module again and reopens the chooser.
                if (module > 0) {
                    if (module == R.string.putaway_module_key) {
                        proceedToPutAwayActivity();
                    } else if (module == R.string.takeaway_module_key) {
                        proceedToTakeAwayActivity();
                    }
                }
            }
        });

        // show the dialog with the choice list, positive and negative buttons
        alert.show();
    }

    /**
     * Only MANUAL leaves the screen, opening PAMActivity. The SUGGESTIVE case shows a
     * not-implemented alert whose builder is saved in modeNotSelectedDialog, so its positive
     * response reopens the chooser through processDialogPositiveResponse.
     */
    private void proceedToPutAwayActivity() {
        if (modePutAway == WMSConstants.PutAwayMode.MANUAL) {
            startActivity(new Intent(this, PAMActivity.class));
            finish();
        } else if (modePutAway == WMSConstants.PutAwayMode.SUGGESTIVE) {
            modeNotSelectedDialog = showAlertDialog(this, getString(R.string.not_implemented_title), getString(R.string.not_implemented_message), getString(R.string.ok_label));
        } else if (modeTakeAway == WMSConstants.TakeAwayMode.BOTH) {
            modeNotSelectedDialog = showAlertDialog(this, getString(R.string.not_implemented_title), getString(R.string.not_implemented_message), getString(R.string.ok_label));
        } else {
            modeNotSelectedDialog = showAlertDialog(this, "Select Mode", "Please select your desired put away mode.", getString(R.string.ok_label));
        }
    }

    /**
     * MANUAL opens TAMActivity and SUGGESTIVE opens TASActivity. BOTH sets module and shows the
     * chooser, whose Continue button calls back into this method.
     */
    private void proceedToTakeAwayActivity() {
        if (modeTakeAway == WMSConstants.TakeAwayMode.MANUAL) {
            startActivity(new Intent(this, TAMActivity.class));
            finish();
        } else if (modeTakeAway == WMSConstants.TakeAwayMode.SUGGESTIVE) {
            startActivity(new Intent(this, TASActivity.class));
            finish();
        } else if (modeTakeAway == WMSConstants.TakeAwayMode.BOTH) {
            module = R.string.takeaway_module_key;
            showSelectionDialog();
        } else {
            modeNotSelectedDialog = showAlertDialog(this, "Select Mode", "Please select your desired take away mode.", getString(R.string.ok_label));
        }
    }
    /**
     * Pick list and bin count have no mode. Each opens its screen directly and finishes the
     * dashboard.
     */
    private void proceedToPickListActivity() {
        startActivity(new Intent(this, PLActivity.class));
        finish();
    }
    private void proceedToBinCountActivity() {
        startActivity(new Intent(this, BinCountActivity.class));
        finish();
    }

    /**
     * The confirmation is not cancelable. No only dismisses it, and Yes starts the logout request.
     */
    private void showLogoutConfirmationDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Logout");
        alert.setMessage("Are you sure want to logout?");
        alert.setCancelable(false);
        alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callLogoutAPI();
            }
        });
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Requires wmsConfig and wmsUser to have been delivered by their observers. The URL joins the
     * shared base address, the config's API path, the fixed session logout path and the user id;
     * for example, user id 7 ends the URL with "LogOut?userId=7". The user's access token is sent
     * as the header token.
     */
    public void callLogoutAPI() {
        String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/session/LogOut?userId=" + wmsUser.getUserId();
        APICallerObject logoutAPICallerObj = new APICallerObject(apiUrlString, "GET");
        logoutAPICallerObj.setHeaderTokenFlag(true);
        logoutAPICallerObj.setHeaderToken(wmsUser.getAccessToken());
        // The task gets the application context and this activity as its callback target, so the
        // result comes back through processResponseHook or processFailureHook.
        logoutTask = new APICallerTask(getApplicationContext(), this);
        logoutTask.execute(logoutAPICallerObj);
    }

    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);
        // Any response to the logout task moves on to login; the response body is not inspected
        // here.
        if (apiCallerTask == logoutTask) {
            proceedToLogin();
        }
    }

    @Override
    public void processFailureHook(APICallerTask apiCallerTask) {
        // On failure only the base class handling runs. The user data is not cleared and the
        // dashboard stays open.
        super.processFailureHook(apiCallerTask);
    }

    private void proceedToLogin() {
        // The stored user is cleared before the login screen starts. The config flag then picks
        // the SSO or the plain login activity, and the dashboard finishes either way.
        wmsUserViewModel.clearForLogout();

        if (wmsConfig.getIsLoginThroughSSSO()) {
            startActivity(new Intent(this, SSOLoginActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void logoutHook() {
        // Only delegates to the base class, which does any logout handling; the dashboard adds
        // nothing of its own.
        super.logoutHook();
    }
}
