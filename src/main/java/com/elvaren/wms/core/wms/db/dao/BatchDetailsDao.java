/*
 * Declares the operations on batch records: insert, update, clearing every row, and an observable
 * list of all stored batches.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.BatchDetails;

import java.util.List;

public interface BatchDetailsDao {

    long insert(BatchDetails batchDetails);

    void update(BatchDetails batchDetails);

    void deleteAll();

    LiveData<List<BatchDetails>> getAllInsertedBatchs();

}
