package com.elvaren.wms.core;

import android.app.Application;

import androidx.room.Room;

import com.elvaren.wms.core.wms.db.WMSDatabase;

public class WMSApplication extends Application {
    WMSDatabase wmsDB;
    @Override
    public void onCreate() {
        super.onCreate();

        // When no wms_database.db file exists, Room builds the database here. Otherwise
        // WMSDatabase.getDatabase supplies it.
        if(!getDatabasePath("wms_database.db").getAbsoluteFile().exists()){
            wmsDB = Room.databaseBuilder(getApplicationContext(),
                    WMSDatabase.class, "wms_database")
                    .build();
        }else {
            wmsDB=WMSDatabase.getDatabase(getApplicationContext());
        }
    }
    public WMSDatabase getDatabase(){
        return wmsDB;
    }
}
