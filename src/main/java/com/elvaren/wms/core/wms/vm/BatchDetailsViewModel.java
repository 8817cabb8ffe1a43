/*
 * Exposes batch-detail records to the UI and forwards writes to a WMSRepository that each instance
 * builds for itself. The constructor fetches the batch list LiveData once, so every call to
 * getAllBatchLiveData hands back that same object. Insert, update and delete each delegate a
 * single repository call and add no checks of their own.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.repository.WMSRepository;

import java.util.List;

public class BatchDetailsViewModel extends AndroidViewModel {

    private WMSRepository mRepository;

    private LiveData<BatchDetails> selectedItem;

    private LiveData<List<BatchDetails>> allItemsLD;

    public BatchDetailsViewModel(Application application) {
        super(application);

        // Initialize repository
        mRepository = new WMSRepository (application);

        // Initialize live data
        allItemsLD = mRepository.getAllbatchDetailsLD ();
    }

    /* Live Data Methods*/

    public LiveData<List<BatchDetails>> getAllBatchLiveData() {
        return allItemsLD;
    }

    /* Database CRUD operation */

    public Boolean insert(BatchDetails entity) {

       // The Boolean is passed through exactly as the repository returns it.
       return mRepository.insertBatchDetails (entity);
    }

    /**
     * There are two update overloads, and Java picks between them by the argument's static type.
     * An ItemDetails argument goes to updateItemDetails, and a BatchDetails argument goes to
     * updateBatchDetails.
     */
    public void update(ItemDetails entity) {

        mRepository.updateItemDetails (entity);
    }

    public void deleteAll() {
        mRepository.deleteAllBatchs ();
    }

    public void update(BatchDetails entity) {

        mRepository.updateBatchDetails (entity);
    }
}
