/*
 * Gives the app one shared Room database, stored under the name "wms_database", and hands out its
 * data access objects through the abstract accessor methods. Callers obtain the instance from
 * getDatabase, which builds it lazily on first use; after that every caller shares the same object
 * and the DAOs it returns.
 */
package com.elvaren.wms.core.wms.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elvaren.wms.core.wms.db.dao.BatchDetailsDao;
import com.elvaren.wms.core.wms.db.dao.BatchSerialItemDetailsDao;
import com.elvaren.wms.core.wms.db.dao.BinDetailsDao;
import com.elvaren.wms.core.wms.db.dao.DocSchemeDao;
import com.elvaren.wms.core.wms.db.dao.ItemDetailsDao;
import com.elvaren.wms.core.wms.db.dao.PickListDao;
import com.elvaren.wms.core.wms.db.dao.PickListSerialDetailsDao;
import com.elvaren.wms.core.wms.db.dao.PickListValueDao;
import com.elvaren.wms.core.wms.db.dao.SelectModeDao;
import com.elvaren.wms.core.wms.db.dao.SerialDetailsDao;
import com.elvaren.wms.core.wms.db.dao.SiteCodeDao;
import com.elvaren.wms.core.wms.db.dao.StockPointDao;
import com.elvaren.wms.core.wms.db.dao.TASItemDetailsDao;
import com.elvaren.wms.core.wms.db.dao.WMSClaimsDao;
import com.elvaren.wms.core.wms.db.dao.WMSConfigDao;
import com.elvaren.wms.core.wms.db.dao.WMSUserDao;

/**
 * The WMSDatabase class holds all the database related actions
 * like creation,initialization etc..
 */
public abstract class WMSDatabase extends RoomDatabase {


    /**
     * Volatile so that a thread reading this field outside the lock in getDatabase sees a fully
     * built instance once another thread has assigned it.
     */
    private static volatile WMSDatabase INSTANCE;

    public abstract ItemDetailsDao itemDetailsDao();

    public abstract BinDetailsDao binDetailsDao();

    public abstract StockPointDao stockPointDao();

    public abstract PickListDao pickListDao();

    public abstract PickListValueDao pickListValueDao();

    public abstract SerialDetailsDao serialDetailsDao();

    public abstract SiteCodeDao siteCodeDao();

    public abstract SelectModeDao selectModeDao();

    public abstract TASItemDetailsDao tasitemDetailsDao();

    public abstract BatchDetailsDao batchDetailsDao();

    public abstract BatchSerialItemDetailsDao batchSerialItemDetailsDao();

    public abstract WMSClaimsDao wmsClaimsDao();

    public abstract WMSConfigDao wmsConfigDao();

    public abstract WMSUserDao wmsUserDao();

    public abstract PickListSerialDetailsDao pickListSerialDetailsDao();

    public abstract DocSchemeDao docSchemeDao();




    /**
     * Double-checked locking: the unlocked null check keeps later calls cheap, and the second
     * check inside the lock stops two threads that both saw null from building two databases. The
     * application context is used so the shared instance does not keep an Activity alive. With
     * fallbackToDestructiveMigration, a schema version change that has no migration drops and
     * recreates the tables, so stored rows are lost.
     */
    public static WMSDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (WMSDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), WMSDatabase.class, "wms_database")
                            .fallbackToDestructiveMigration()
                            .addCallback(sRoomDatabaseCallback)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only defers to the base onOpen, so opening the database runs no extra setup here.
     */
    private static Callback sRoomDatabaseCallback = new Callback() {

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);
        }
    };

}
