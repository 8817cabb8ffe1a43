/*
 * Room DAO for pick_list_table: inserts and updates pick lists, lists them by is_assigned, and
 * tracks one chosen list through is_selected. Calling deselectAllPickList before
 * updateSelectionFlag leaves only one row selected.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.elvaren.wms.core.wms.db.entity.PickList;

import java.util.List;

@Dao
public interface PickListDao {

    /**
     * An insert that breaks a key or other constraint is skipped without an error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(PickList pickList);

    @Update
    void update(PickList pickList);

    @Query("DELETE FROM pick_list_table")
    void deleteAll();

    @Query("SELECT * FROM pick_list_table WHERE is_assigned = 1 ORDER BY id DESC")
    LiveData<List<PickList>> getAllAssignedPickList();

    @Query("SELECT * FROM pick_list_table WHERE is_assigned = 0 ORDER BY id DESC")
    LiveData<List<PickList>> getAllUnassignedPickList();

    @NonNull
    @Query("SELECT * FROM pick_list_table WHERE is_selected = 1")
    LiveData<PickList> getSelectedPickList();

    /**
     * The id column is matched against a String argument here and in the other id-based
     * statements.
     */
    @Query("UPDATE pick_list_table SET is_selected = :isSelected WHERE id = :pickList")
    void updateSelectionFlag(boolean isSelected, String pickList);

    @Query("DELETE FROM pick_list_table WHERE id = :pickListId")
    int deletePickList(String pickListId);

    @Query("UPDATE pick_list_table SET is_selected = 0")
    void deselectAllPickList();

    @Query("UPDATE pick_list_table SET is_assigned = :assigned WHERE id = :pickList")
    void updateAssignmentFlag(boolean assigned, String pickList);

}
