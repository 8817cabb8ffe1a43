/*
 * Declares access to the wms_current_serials table. Insert returns the new row id, update rewrites
 * an entity by its key, a LiveData lists all rows, and deleteAll empties the table.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.elvaren.wms.core.wms.db.entity.SerialDetails;

import java.util.List;

@Dao
public interface SerialDetailsDao {
    /**
     * No conflict strategy is given, so the default ABORT applies and a constraint violation
     * throws instead of being skipped.
     */
    @Insert
    long insert(SerialDetails serialDetails);

    @Update
    void update(SerialDetails serialDetails);

    /**
     * Sorted by flag ascending, then by batch_username descending within each flag.
     */
    @Query("SELECT * FROM wms_current_serials ORDER BY flag, batch_username DESC")
    public LiveData<List<SerialDetails>> getAllInsertedBatchs();

    @Query("DELETE FROM wms_current_serials")
    public void deleteAll();
}
