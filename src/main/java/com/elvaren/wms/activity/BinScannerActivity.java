/*
 * Shows a scanner screen with a flash toggle and an edit button, and caches config, user and
 * selected site code from LiveData observers. Two flags record that config, and a non-null user,
 * have been received. Back navigation goes to PAMActivity and finishes this screen.
 */
package com.elvaren.wms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BinScannerActivity extends CoreActivity implements View.OnClickListener {
    private static final String TAG =  "BinScannerActivity";
    // DB implementation
    WMSConfigViewModel wmsConfigViewModel;
    WMSUserViewModel wmsUserViewModel;
    SiteCodeViewModel siteCodeViewModel;
    WMSConfig wmsConfig;
    WMSUser wmsUser;
    SiteCode siteCode;

    TextView usernameTV;
    FloatingActionButton flashButton;
    FloatingActionButton editButton;

    private AlertDialog.Builder acceptDialog;

    //Flags and variables
    private boolean wmsConfigOTFlag = false;
    private boolean wmsUserOTFlag = false;
    private boolean flashFlag = false;
    /**
     * Read from the launching intent's "scan-key" extra; null when the extra is absent.
     */
    private String scanKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bin_scanner);

        initSystem();
    }

    @Override
    public void initSystem() {
        super.initSystem();
        scanKey = getIntent().getStringExtra("scan-key");

        usernameTV = findViewById(R.id.user_info_name_tv);
        TextView currentTimeTV = findViewById(R.id.user_current_tive_tv);
        currentTimeTV.setText("["+getCoreDateTime()+"]");

        flashButton = findViewById(R.id.sa_flash_fab);
        editButton = findViewById(R.id.sa_edit_fab);

        wmsConfigViewModel = ViewModelProviders.of(this).get(WMSConfigViewModel.class);
        wmsUserViewModel = ViewModelProviders.of(this).get(WMSUserViewModel.class);
        siteCodeViewModel = ViewModelProviders.of(this).get(SiteCodeViewModel.class);

        wmsConfigViewModel.getConfigLiveData().observe(this, new Observer<WMSConfig>() {
            @Override
            public void onChanged(WMSConfig config) {
                wmsConfig = config;
                wmsConfigOTFlag = true;
            }
        });
        wmsUserViewModel.getUserLiveData().observe(this, new Observer<WMSUser>() {
            @Override
            public void onChanged(final WMSUser user) {
                wmsUser = user;
                if(wmsUser != null){
                    usernameTV.setText(wmsUser.getUserName());
                    wmsUserOTFlag = true;
                }
            }
        });
        siteCodeViewModel.getSelectedSiteCodeLD().observe(this, new Observer<SiteCode>() {
            @Override
            public void onChanged(SiteCode siteCode) {
                BinScannerActivity.this.siteCode = siteCode;
            }
        });
        //CLICK LISTENER
        flashButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v == flashButton) {
            // Toggles flashFlag and swaps the icon in step: with the flag on the button shows
            // ic_flash_off, and with it off it shows ic_flash_on. Only the flag and the icon
            // change here.
            if(flashFlag){
                flashFlag = false;
                flashButton.setImageResource(R.drawable.ic_flash_on);
            } else {
                flashFlag = true;
                flashButton.setImageResource(R.drawable.ic_flash_off);
            }
        } else if (v == editButton) {
            showAlertDialog(this, getString(R.string.not_implemented_title),  getString(R.string.not_implemented_message), getString(R.string.ok_label));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        proceedToPAM(null,null);
    }

    /**
     * Opens PAMActivity with one extra stored under preSelectKey, then finishes this screen so it
     * leaves the back stack.
     */
    private void proceedToPAM(String preSelectKey, String preSelectValue){
        Intent intent = new Intent(BinScannerActivity.this, PAMActivity.class).putExtra(preSelectKey, preSelectValue);
        startActivity(intent);
        finish();
    }

}
