package com.elvaren.wms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSClaims;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSClaimsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;

/**
    Splash Activity is loaded after user opens the WMS application.
    This activity waits until WMSConfig, WMSUser, WMSClaims and the selected site code
    have been read from the Database, then does the following checks
    1. WMSConfig has an API URL -> if present proceed, else go to ConfigActivity
    2. WMSUser has an access token -> if present proceed, else go to LoginActivity (or SSOLoginActivity)
    3. WMSClaims has site codes and a selected site code is present -> proceed to Dashboard
    4. Otherwise the splash screen is simply closed

 */

public class SplashActivity extends CoreActivity {

    private static final String TAG = "SplashActivity";

    // Activity Specific Globals

    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    WMSClaimsViewModel wmsClaimsViewModel;
    SiteCodeViewModel siteCodeViewModel;



    WMSConfig wmsConfig;
    WMSUser wmsUser;
    WMSClaims wmsClaims;
    SiteCode siteCode;

    /**
     * Starts at 101, which matches no case in the switch, so if no check below picks a screen the
     * splash just finishes.
     */
    private int nextActivity = 101;
    /**
     * Each flag turns true on the first delivery from its LiveData, even when the delivered value
     * is null, and is never reset.
     */
    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    private boolean wmsClaimsOTFlag = false;
    private boolean siteCodeOTFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initSystem();

    }

    @Override
    public void initSystem() {

        super.initSystem();

        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        wmsClaimsViewModel = ViewModelProviders.of(this).get(WMSClaimsViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);

        //Set onChangeHandler to read data from Database
        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(final WMSConfig wmsConfigOD) {
                wmsConfig = wmsConfigOD;
                wmsConfigOTFlag = true;
                proceedToNextActivity();
            }
        });
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser wmsUserOD) {
                wmsUser = wmsUserOD;
                wmsUserOTFlag = true;
                proceedToNextActivity();
            }
        });
        wmsClaimsViewModel.getClaimsLiveData().observe(this, new Observer<WMSClaims>() {
            @Override
            public void onChanged(final WMSClaims wmsClaimsOD) {
                wmsClaims = wmsClaimsOD;
                wmsClaimsOTFlag = true;
                proceedToNextActivity();
            }
        });

        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCodeOD) {
                siteCode = siteCodeOD;
                siteCodeOTFlag = true;
                proceedToNextActivity();
            }
        });


    }

    /**
     * Runs after every LiveData emission but acts only once all four have delivered at least once.
     * Because the flags stay true, each later emission reruns the checks and posts another delayed
     * run. nextActivity is never set back to 101, so a value chosen earlier stays in place unless
     * a later check overwrites it.
     */
    private void proceedToNextActivity(){

        // Proceed only once every LiveData has delivered its value
        if(wmsConfigOTFlag & wmsUserOTFlag & wmsClaimsOTFlag & siteCodeOTFlag){

            // The checks run in order and the first match wins. The token is checked only when the
            // config has a URL. The dashboard is chosen only when both earlier checks pass.
            if((wmsConfig == null) || (wmsConfig.getApiURL() == null) || wmsConfig.getApiURL().isEmpty())
                nextActivity = 102;
            else if((wmsUser == null) || (wmsUser.getAccessToken() == null) || wmsUser.getAccessToken().isEmpty())
                nextActivity = 103;
            else if((wmsClaims != null) && (wmsClaims.getSiteCodesList() != null) && !wmsClaims.getSiteCodesList().isEmpty() && (siteCode!=null))
                nextActivity = 104;


            //Short delay before leaving the splash screen
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // nextActivity is read when the runnable runs, 500 ms after posting, not when
                    // the checks run.
                    switch (nextActivity) {
                        case (102):
                            // Without an API URL, the login data and the stored config are both
                            // cleared before the config screen opens.
                            wmsUserViewModel.clearForLogout();
                            wmsConfigViewModel.deleteWMSConfig(); //NOTE to delete WMS Config
                            Intent configIntent = new Intent(getApplicationContext(), ConfigActivity.class);
                            startActivity(configIntent);
                            break;
                        case (103):
                            wmsUserViewModel.clearForLogout();
                            // The provider is compared ignoring case, so "sso" also opens SSO
                            // login. Any other value opens the plain login screen.
                            if((wmsConfig!=null) && wmsConfig.getSSO_LOGIN_PROVIDER().equalsIgnoreCase("SSO"))
                                startActivity(new Intent(getApplicationContext(), SSOLoginActivity.class));
                            else
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            break;
                        case (104):
                            startActivity(new Intent(getApplicationContext(), DashActivity.class));
                            break;
                        default:
                            break;
                    }
                    // Runs on every branch, including the default, so the splash screen never
                    // stays open.
                    finish();
                }   //End of Run
            }, 500);
        }

    }
}
