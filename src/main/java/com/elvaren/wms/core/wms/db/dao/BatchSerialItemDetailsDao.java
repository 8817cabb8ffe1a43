/*
 * Declares operations on batch-serial item records: insert, update, clearing every row, two
 * observable lists, and targeted updates of the quantity or the stock-override flag for the record
 * selected by a uniqueId string.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;

import java.util.List;

public interface BatchSerialItemDetailsDao {

    long insert(BatchSerialItemDetails batchSerialItemDetails);

    void update(BatchSerialItemDetails batchSerialItemDetails);

    void deleteAll();

    LiveData<List<BatchSerialItemDetails>> getAllInsertedBatchSerialitems();

    LiveData<List<BatchSerialItemDetails>> getPopulatedBatchSerialItems();


    int updateQty(float qty, String uniqueId);

    void updateStockOverride(boolean stockOverride, String uniqueId);

}
