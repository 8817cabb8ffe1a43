/*
 * Declares operations on TASItemDetails records: insert, whole-record and quantity updates with or
 * without a batch or serial number, a stock-override flag update, deletes by id, batch or all, and
 * LiveData of the selected and all scanned items.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.TASItemDetails;

import java.util.List;

public interface TASItemDetailsDao {
    long insert(TASItemDetails taskItem);

    void update(TASItemDetails taskItem);

    int deleteItem(String id);

    void updateCurrentBinItemQtyZero();

    int deleteBatchSerialItem(String itemId, String batchSerialNo);

    int updateQty(float qty, long rowId, String itemId);

    int updateBatchSerialItemQty(float qty, long rowId, String itemId, String batchSerialNo);

    void updateStockOverride(boolean isStockOverride, String scannedItemId);

    LiveData<TASItemDetails> getSelectedScannedItem();

    LiveData<List<TASItemDetails>> getAllScannedItems();

    void deleteAll();
}
