/*
 * Gives the UI two lists of batch/serial item rows and passes writes through to its own
 * WMSRepository. Both LiveData lists are fetched once in the constructor, so repeated getter calls
 * share the same objects. Every write is a single delegation: insert returns the repository's
 * Boolean, and the other writes return nothing.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.repository.WMSRepository;

import java.util.List;

public class BatchSerialItemDetailsViewModel extends AndroidViewModel {

    private WMSRepository mRepository;

    /**
     * Any filtering that the name suggests happens inside the repository call. This class only
     * holds the LiveData that call returns.
     */
    private LiveData<List<BatchSerialItemDetails>> getAllItemWithPositiveQty;

    private LiveData<List<BatchSerialItemDetails>> allbatchSerialItem;

    public BatchSerialItemDetailsViewModel(Application application) {
        super(application);

        // Initialize repository
        mRepository = new WMSRepository (application);

        // Initialize live data
        allbatchSerialItem = mRepository.getallbatchSerialItemLiveData ();
        // The field and the getter share this name. Java keeps fields and methods in separate
        // namespaces, so this line assigns the field.
        getAllItemWithPositiveQty=mRepository.getAllItemWithPositiveQty ();
    }

    public LiveData<List<BatchSerialItemDetails>> getallbatchSerialItemLiveData() {
        return allbatchSerialItem;
    }
    public LiveData<List<BatchSerialItemDetails>> getAllItemWithPositiveQty() {
        return getAllItemWithPositiveQty;
    }



    /* Database CRUD operation */

    public Boolean insert(BatchSerialItemDetails entity) {

        return mRepository.insertBatchSerialItemDetails (entity);
    }
    public void deleteAllbatchSerialItems() {
        mRepository.deleteAllbatchSerialItems ();
    }

    /**
     * The quantity and the stock-override flag are written by separate repository methods. A
     * caller changing both must call updateBatchSerialItemQty and
     * updateBatchSerialItemStockOverrideFlag.
     */
    public void updateBatchSerialItemQty(BatchSerialItemDetails itemDetails){
        mRepository.updateBatchSerialScanItemQty (itemDetails);
    }
    public void updateBatchSerialItemStockOverrideFlag(BatchSerialItemDetails itemDetails){
        mRepository.updateItemStockOverrideFlag (itemDetails);
    }
    /**
     * This is the general entity update, distinct from the two narrower updates above.
     */
    public void update(BatchSerialItemDetails entity) {

        mRepository.updateBatchSerialItemDetails (entity);
    }
}
