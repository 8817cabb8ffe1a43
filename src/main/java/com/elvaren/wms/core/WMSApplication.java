package com.elvaren.wms.core;

import android.app.Application;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.elvaren.wms.core.receiver.WifiConnReceiver;
import com.elvaren.wms.core.wms.db.WMSDatabase;

public class WMSApplication extends Application {
    WMSDatabase wmsDB;
    @Override
    public void onCreate() {
        super.onCreate();

        wmsDB = WMSDatabase.getDatabase(getApplicationContext());
        // Android 8 and later deliver no Wi-Fi state broadcast to a receiver declared in the manifest.
        getApplicationContext().registerReceiver(new WifiConnReceiver(), new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }
    public WMSDatabase getDatabase(){
        return wmsDB;
    }
}
