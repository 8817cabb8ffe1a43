/*
 * Room DAO for scanned_items_details_table: inserts and updates rows, reads all or picked rows as
 * LiveData, and runs targeted quantity, override and delete statements keyed by id, item code or
 * batch/serial number. The row with the highest id acts as the current scanned item;
 * getSelectedScannedItem reads it and the zero-quantity cleanup never deletes it.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.elvaren.wms.core.wms.db.entity.ItemDetails;

import java.util.List;

@Dao
public interface ItemDetailsDao {

    /**
     * Returns the row id of the inserted row.
     */
    @Insert
    long insert(ItemDetails itemDetails);

    @Update
    void update(ItemDetails itemDetails);

    @Query("SELECT * FROM scanned_items_details_table ORDER BY id DESC")
    LiveData<List<ItemDetails>> getAllScannedItems();

    /**
     * The CASE puts 0 before 1, so rows with a null updated_at sort last and the rest run newest
     * first; the grouped query at the next method runs the same SQL.
     */
    @Query("SELECT * FROM scanned_items_details_table " +
            "WHERE is_picked = 1  " +
            "ORDER BY CASE WHEN updated_at IS NULL THEN 1 ELSE 0 END, updated_at DESC")
    LiveData<List<ItemDetails>> getAllPickedItemsLD();

    @Query("SELECT * FROM scanned_items_details_table " +
            "WHERE is_picked = 1 " +
            "ORDER BY CASE WHEN updated_at IS NULL THEN 1 ELSE 0 END, updated_at DESC")
    LiveData<List<ItemDetails>> getAllPickedGroupedItemsLD();

    @Query("DELETE FROM scanned_items_details_table")
    void deleteAll();

    /**
     * Deletes rows whose quantity is zero or below and that are not stock-overridden, except the
     * highest id; for example, with ids 1 to 3 all at quantity 0, only id 3 remains.
     */
    @Query("DELETE FROM scanned_items_details_table WHERE id <> (SELECT max(id) FROM scanned_items_details_table ) AND current_task_qty <= 0 AND is_stock_override = 0")
    void updateCurrentBinItemQtyZero();

    @Query("SELECT * FROM scanned_items_details_table WHERE id = (SELECT max(id) FROM scanned_items_details_table )")
    LiveData<ItemDetails> getSelectedScannedItem();

    @Query("DELETE FROM scanned_items_details_table WHERE item_code = :itemCode")
    int deleteItem(String itemCode);

    @Query("UPDATE scanned_items_details_table SET is_stock_override = :stockOverride WHERE item_code = :itemCode")
    void updateStockOverride(boolean stockOverride, String itemCode);

    /**
     * Returns the count of rows changed, which is 0 when id and item code do not both match or
     * when the row is single-data or batch/serial.
     */
    @Query("UPDATE scanned_items_details_table SET current_task_qty = :enteredScannedQty WHERE id = :uniqueId AND item_code = :itemCode AND is_single_data = 0 AND is_batch_serial_item = 0")
    int updateQty(float enteredScannedQty, long uniqueId, String itemCode);

    /**
     * Adds qty to the stored quantity instead of replacing it, so a negative qty lowers it;
     * isSerialItem is compared as a string.
     */
    @Query("UPDATE scanned_items_details_table SET current_task_qty = current_task_qty + :qty WHERE id = :uniqueId AND batch_serial_no = :batchSerialNo AND is_serial_item = :isSerialItem")
    int updateBatchSerialItemQty(float qty, long uniqueId, String batchSerialNo, String isSerialItem);

    @Query("DELETE FROM scanned_items_details_table WHERE batch_serial_no = :batchSerialNo AND is_serial_item = :isSerialItem")
    int deleteBatchSerialItem(String batchSerialNo, String isSerialItem);
}
