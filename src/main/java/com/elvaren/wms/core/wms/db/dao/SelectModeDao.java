/*
 * Declares storage for per-site mode settings. Insert and update skip conflicting rows.
 * getSelectModeLD observes the settings row of the site marked default in site_codes.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.elvaren.wms.core.wms.db.entity.SelectMode;

@Dao
public interface SelectModeDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public void insert(SelectMode selectMode);

    @Update(onConflict = OnConflictStrategy.IGNORE)
    public void update(SelectMode selectMode);

    /**
     * Emits null if no site is default or that site has no row; with several defaults, LIMIT 1
     * takes whichever the database returns first.
     */
    @Query("SELECT * FROM select_mode WHERE site_code = (SELECT site_code FROM site_codes WHERE is_default = 1 LIMIT 1)")
    public LiveData<SelectMode> getSelectModeLD();

}
