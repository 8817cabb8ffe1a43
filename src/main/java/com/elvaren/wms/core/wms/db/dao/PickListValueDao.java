/*
 * Declares pick-list value storage. Insert and update skip rows that hit a constraint, and
 * deleteAll empties the table. getSelectedValue observes the selected row assigned to the user id
 * that wms_user yields first.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.elvaren.wms.core.wms.db.entity.PickList_Value;

@Dao
public interface PickListValueDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public void insert(PickList_Value pickListValue);

    @Update(onConflict = OnConflictStrategy.IGNORE)
    public void update(PickList_Value pickListValue);

    /**
     * Emits null when no selected row matches; the subquery has no ORDER BY, so with several users
     * the code compared is whichever user_id the database returns first.
     */
    @Query("Select * from pick_listValue WHERE selection_flag = 1 and assigned_code = (Select user_id from wms_user LIMIT 1)")
    LiveData<PickList_Value> getSelectedValue();

    @Query("DELETE FROM pick_listValue")
    public void deleteAll();


}
