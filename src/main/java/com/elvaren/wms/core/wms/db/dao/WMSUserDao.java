/*
 * Declares storage for the current user in wms_user: an insert that skips conflicting rows, a
 * delete of every row, and an observed read of the first row.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elvaren.wms.core.wms.db.entity.WMSUser;

public interface WMSUserDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(WMSUser user);

    @Query("DELETE FROM wms_user")
    void deleteAll();

    @Query("SELECT * from wms_user LIMIT 1")
    LiveData<WMSUser> getUserLiveData();

}
