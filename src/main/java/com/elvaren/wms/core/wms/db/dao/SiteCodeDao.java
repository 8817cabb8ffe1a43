/*
 * Declares the reads and writes of the site_codes table, plus one combined write that clears
 * is_default on every row with a different site code and then saves the given one.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.elvaren.wms.core.wms.db.entity.SiteCode;

import java.util.List;

@Dao
public abstract class SiteCodeDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(SiteCode siteCode);

    @Update(onConflict = OnConflictStrategy.ABORT)
    public abstract void update(SiteCode siteCode);

    // Clears the default flag on every other site code before saving this one.
    @Transaction
    public void updateSiteCode(SiteCode siteCode){
        // The flags are cleared before the update, so the saved entity's own isDefault value
        // decides its flag, and saving one with the flag false leaves no default site.
        updateAllDefaultFlagFalse(siteCode.getSiteCode());
        update(siteCode);
    }

    /**
     * With a null siteCode, the <> comparison yields NULL for every row, so no flag is cleared.
     */
    @Query("UPDATE site_codes SET is_default = 0 WHERE site_code <> :siteCode")
    public abstract void updateAllDefaultFlagFalse(String siteCode);

    /**
     * If more than one row is flagged, LIMIT 1 returns just one of them, with no ordering to
     * decide which.
     */
    @Query("SELECT * from site_codes WHERE is_default=1 LIMIT 1")
    public abstract LiveData<SiteCode>  getSelectedSiteCodeLiveData();

    @Query("SELECT * from site_codes")
    public abstract LiveData<List<SiteCode>>  getAllSiteCodeLiveData();

    @Query("DELETE FROM site_codes")
    public abstract void deleteAll();
}
