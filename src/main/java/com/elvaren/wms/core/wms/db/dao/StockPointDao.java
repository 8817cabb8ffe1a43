/*
 * Declares the reads and writes of the stock_point table, where location_for groups stock points
 * and is_default marks the chosen point within a group. Its one combined write clears is_default
 * on the other points of the group and then saves the given point.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.elvaren.wms.core.wms.db.entity.StockPoint;

import java.util.List;

@Dao
public abstract class StockPointDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(StockPoint stockPoint);

    @Update(onConflict = OnConflictStrategy.ABORT)
    public abstract void update(StockPoint stockPoint);

    // Clears the selection flag on the other stock points of the same module before saving this one.
    @Transaction
    public void updateStockPoint(StockPoint stockPoint){
        // The flags are cleared first, so the saved entity's own flag wins. Example: with A, B and
        // C sharing location_for X and D under Y, saving B clears A and C but not D, whatever
        // their site_code.
        updateAllSelectionFlagFalse(stockPoint.getLocCode(), stockPoint.getLocCodeFor());
        update(stockPoint);
    }

    @Query("UPDATE stock_point SET is_default = 0 WHERE (location_code <> :locCode) AND (location_for = :locCodeFor )")
    public abstract void updateAllSelectionFlagFalse(String locCode, String locCodeFor);

    /**
     * Emits null when no point in the group is flagged; if several are flagged, LIMIT 1 returns
     * one of them in no set order.
     */
    @Query("SELECT * from stock_point WHERE location_for=:locationFor AND is_default=1 LIMIT 1")
    public abstract LiveData<StockPoint> getModuleSelectedStockPointLiveData(String locationFor);

    @Query("SELECT * from stock_point WHERE location_for=:locationFor")
    public abstract LiveData<List<StockPoint>> getModuleAllStockPointLiveData(String locationFor);

    @Query("DELETE FROM stock_point")
    public abstract void deleteAll();

    /**
     * Unlike deleteAll, this removes only the points that match both the site code and the group.
     */
    @Query("DELETE FROM stock_point WHERE (site_code=:siteCode) AND (location_for=:locCodeFor)")
    public abstract void deleteAllBySiteCodeAndLocCodeFor(String siteCode, String locCodeFor);

}
