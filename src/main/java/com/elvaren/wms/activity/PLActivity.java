/*
 * Shows the site's pending pick lists in two tabs, Assigned and Unassigned, using data fetched
 * from the web API, and lets a pick list be assigned to the signed-in user. initSystem wires the
 * views, the tab pager and four LiveData observers. The config, user and site-code observers each
 * record a non-null value and call callPickListAPI, which sends its request only once all three
 * have arrived. Replies come back through processResponseHook, which fills the pick-list table in
 * pickListViewModel; the tab fragments and the count badge read from that table. Leaving the
 * screen cancels unfinished requests, clears the table and returns to DashActivity.
 */
package com.elvaren.wms.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.PickList;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.postobj.picklist.AssignPickListReq;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.PickListViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;
import com.elvaren.wms.fragment.AssignedPLFragment;
import com.elvaren.wms.fragment.UnassignedPickListFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"ALL", "deprecation"})
public class PLActivity extends CoreActivity {
    private View includedLayoutAppBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView toolbarTitleTV;
    ImageButton homeButton;
    TextView usernameTV;
    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    SiteCodeViewModel siteCodeViewModel;
    PickListViewModel pickListViewModel;
    private WMSConfig wmsConfig;
    private WMSUser wmsUser;
    private SiteCode siteCode;
    // These hold the most recently started task for each request. processResponseHook compares
    // replies against them by reference, so a reply from a task that has since been replaced
    // matches neither field and is ignored.
    APICallerTask getPickListAPITask;
    APICallerTask assignPickListAPITask;
    private List<PickList> pickLists;
    // Each flag becomes true when its observer first receives a non-null value, and no shown code
    // sets one back to false. Both API calls require all three flags.
    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    private boolean siteCodeOTFlag = false;
    private final static String TAG = "PLActivity";
    private ImageView notificationIcon;
    private TextView assignPickListCountTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl);
        // The progress bar is set before initSystem on both creation and restart, so requests
        // started from initSystem can use it.
        setProgressBar(R.id.pla_outer_cl, this);
        initSystem();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setProgressBar(R.id.pla_outer_cl, this);
        initSystem();
    }

    @Override
    public void initSystem() {
        super.initSystem();

        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);
        pickListViewModel = ViewModelProviders.of(PLActivity.this).get(PickListViewModel.class);
        // The table is cleared at start-up so lists from an earlier visit are not shown before the
        // new fetch completes.
        pickListViewModel.deleteAll();
        usernameTV = findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = findViewById(R.id.user_current_tive_tv);
        // The timestamp is written once here and is not refreshed while the screen stays open.
        currentTimeTV.setText("[" + getCoreDateTime() + "]");
        includedLayoutAppBar = findViewById(R.id.pla_toolbar);
        includedLayoutAppBar.setBackgroundResource(R.color.colorPickListPrimary);
        toolbarTitleTV = (TextView) includedLayoutAppBar.findViewById(R.id.custom_appbar_title);
        toolbarTitleTV.setText(getString(R.string.title_activity_pl));
        homeButton = (ImageButton) includedLayoutAppBar.findViewById(R.id.btn_home);
        notificationIcon = (ImageView) includedLayoutAppBar.findViewById(R.id.notification_icon_iv);
        notificationIcon.setVisibility(View.VISIBLE);
        assignPickListCountTV = includedLayoutAppBar.findViewById(R.id.assigned_pick_list_count_tv);
        viewPager = (ViewPager) findViewById(R.id.pla_view_pager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.pla_master_tl);
        tabLayout.setupWithViewPager(viewPager);
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
                if (wmsConfig != null) {
                    wmsConfigOTFlag = true;
                    callPickListAPI();
                }
            }
        });

        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                if (wmsUser != null) {
                    wmsUserOTFlag = true;
                    usernameTV.setText(wmsUser.getUserName());
                    callPickListAPI();
                }
            }
        });

        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                siteCode = siteCodeOD;
                if (siteCode != null) {
                    siteCodeOTFlag = true;
                    callPickListAPI();
                }
            }
        });

        // This drives the badge on the app bar. For example, three assigned lists show "3"; a null
        // or empty list hides the badge and resets its text to "0".
        pickListViewModel.getAssignedPickListLD().observe(this, new Observer<List<PickList>>() {
            @Override
            public void onChanged(List<PickList> pickListsOD) {
                if (pickListsOD != null && pickListsOD.size() > 0) {
                    assignPickListCountTV.setText(String.valueOf(pickListsOD.size()));
                    assignPickListCountTV.setVisibility(View.VISIBLE);
                } else {
                    assignPickListCountTV.setVisibility(View.INVISIBLE);
                    assignPickListCountTV.setText("0");
                }
            }
        });
        // The activity is the click listener, so taps reach onClick below.
        homeButton.setOnClickListener(this);
    }

    // Tab order follows insertion order: position 0 is Assigned and position 1 is Unassigned, and
    // each title sits at its fragment's index.
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AssignedPLFragment(), "Assigned");
        adapter.addFragment(new UnassignedPickListFragment(), "Unassigned");
        viewPager.setAdapter(adapter);
    }

    // All three observers call this method, so the request is sent when the last of the three
    // values arrives, and again whenever any of them later delivers a non-null value. The table is
    // cleared before each fetch so the inserted rows do not add to older ones. The URL joins the
    // base address, the configured API path, the endpoint and the site code as a query parameter.
    // The user's access token goes in the request header.
    private void callPickListAPI() {
        if (wmsConfigOTFlag && wmsUserOTFlag && siteCodeOTFlag) {
            pickListViewModel.deleteAll();
            String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/GetPendingPickLists/?siteCode=" + siteCode.getSiteCode();
            Log.d(TAG, "getBinDetails: apiUrlString:" + apiUrlString);
            APICallerObject getPickListAPICallerObj = new APICallerObject(apiUrlString, "GET");
            getPickListAPICallerObj.setHeaderTokenFlag(true);
            getPickListAPICallerObj.setHeaderToken(wmsUser.getAccessToken());
            getPickListAPITask = new APICallerTask(getApplicationContext(), this);
            getPickListAPITask.execute(getPickListAPICallerObj);
        }
    }

    // The request names the current user's id as the assignee and carries the pick list's id and
    // data version. Its body is whatever AssignPickListReq.toString produces. If any of the three
    // flags is still false, nothing is sent and nothing is reported.
    public void callAssignPickListAPI(PickList assignPickList) {
        if (wmsConfigOTFlag && wmsUserOTFlag && siteCodeOTFlag) {
            AssignPickListReq assignPickListReq = new AssignPickListReq();
            assignPickListReq.setAssignTo(wmsUser.getUserId());
            assignPickListReq.setPickListId(assignPickList.getPickListId());
            assignPickListReq.setDataVersion(assignPickList.getDataVersion());
            String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/AssignPickList/";
            APICallerObject assignPickListAPICallerObj = new APICallerObject(apiUrlString, "POST");
            assignPickListAPICallerObj.setHeaderTokenFlag(true);
            assignPickListAPICallerObj.setHeaderToken(wmsUser.getAccessToken());
            assignPickListAPICallerObj.setApiRequestObject(assignPickListReq.toString());
            assignPickListAPITask = new APICallerTask(getApplicationContext(), this);
            assignPickListAPITask.execute(assignPickListAPICallerObj);
        }
    }

    // The superclass hook runs first. The reply is then routed by the task that produced it, and
    // it is parsed only when processResponseString returns true.
    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        JSONObject respJsonObj;
        super.processResponseHook(apiCallerTask, respObject);
        if (apiCallerTask == getPickListAPITask) {
            if (processResponseString(respObject)) {
                try {
                    respJsonObj = new JSONObject(respObject);
                    populatePickListTable(respJsonObj);
                } catch (JSONException e) {
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
                }
            }
        } else if (apiCallerTask == assignPickListAPITask) {
            if (processResponseString(respObject)) {
                try {
                    respJsonObj = new JSONObject(respObject);
                    // The returned object is not used; this call only checks that "result" exists.
                    // A reply without it throws and shows the alert instead of starting the
                    // refetch.
                    respJsonObj.getJSONObject("result");
                    // After an assignment, the whole table is cleared and fetched again (by
                    // callPickListAPI) so both tabs show the server's current assigned and
                    // unassigned split.
                    callPickListAPI();
                } catch (JSONException e) {
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
                }
            }
        }
    }

    // This is a linear search by id that returns the first match, or null if no pick list has that
    // id.
    private PickList getPickList(String pickListIdStr) {
        for (PickList currentPickList : pickLists) {
            if (currentPickList.getPickListId().equals(pickListIdStr)) {
                return currentPickList;
            }
        }
        return null;
    }

    // This adds nothing to the superclass's failure handling.
    @Override
    public void processFailureHook(APICallerTask apiCallerTask) {
        super.processFailureHook(apiCallerTask);
    }

    // Each array element becomes one PickList and is inserted on its own. If element i is missing
    // a field, the earlier elements stay in the table and the alert reports the error.
    private void populatePickListTable(JSONObject respJsonObj) {
        try {
            JSONObject resultJSONObj = respJsonObj.getJSONObject("result");
            // A missing "lstPickList", or one that is not an array, is treated the same as an
            // empty list: an untitled "not found" alert.
            if (resultJSONObj.has("lstPickList") && CoreActivity.isJSONArray(resultJSONObj.getString("lstPickList"))) {
                JSONArray pickListArray = resultJSONObj.getJSONArray("lstPickList");
                if (pickListArray.length() > 0) {
                    for (int i = 0; i < pickListArray.length(); i++) {
                        JSONObject pickListItem = pickListArray.getJSONObject(i);
                        PickList pickList = new PickList();
                        pickList.setPickListNo(pickListItem.getString("pickListNo"));
                        pickList.setPickListId(pickListItem.getString("pickListId"));
                        pickList.setOrderType(pickListItem.getString("orderType"));
                        pickList.setAssignedCode(pickListItem.getString("assignedCode"));
                        pickList.setDataVersion(pickListItem.getString("dataVersion"));
                        pickList.setAssignedFlag(pickListItem.getBoolean("isAssigned"));
                        // The quantity is read as text and parsed, so "12.5" becomes 12.5f. A
                        // non-numeric value throws NumberFormatException, which the catch below
                        // handles together with JSON errors.
                        pickList.setTotalPendingConfirmQty(Float.valueOf(pickListItem.getString("totalPendingConfirmQty")));
                        pickList.setTotalPendingBinCount(pickListItem.getInt("totalPendingBinCount"));
                        pickListViewModel.insert(pickList);
                    }
                } else {
                    showAlertDialog(getApplicationContext(), null, getString(R.string.pick_list_not_found), "Ok");
                }
            } else {
                showAlertDialog(getApplicationContext(), null, getString(R.string.pick_list_not_found), "Ok");
            }
        } catch (JSONException | NumberFormatException e) {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    @Override
    public void onClick(View view) {
        // The superclass handles the click first; the home button then leaves the screen.
        super.onClick(view);
        if (view == homeButton) {
            gotoDashActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass method is not called, so Back does not simply finish the activity. It
        // takes the same path as the home button.
        gotoDashActivity();
    }

    public void gotoDashActivity() {
        // Only tasks that have not finished are cancelled, with interruption allowed, so their
        // replies do not arrive after the screen has closed.
        if (getPickListAPITask != null && !getPickListAPITask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            getPickListAPITask.cancel(true);
        }
        if (assignPickListAPITask != null && !assignPickListAPITask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            assignPickListAPITask.cancel(true);
        }
        startActivity(new Intent(PLActivity.this, DashActivity.class));
        // The table is cleared before finishing so the next visit starts empty, in addition to the
        // clear in initSystem.
        pickListViewModel.deleteAll();
        finish();
    }

    // Fragments and titles are kept in two parallel lists that addFragment fills in step, so a
    // page's index finds both its fragment and its title. getCount uses only the fragment list.
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            // This returns the instance created in setupViewPager rather than building a new one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
