/*
 * Exposes TAS item-detail rows as a selected item and a full list, both fetched once in the
 * constructor. Its writes mirror the item-detail operations. Several calls reuse repository method
 * names that also serve ItemDetails, and Java picks the overload from the TASItemDetails static
 * type. Batch/serial quantity, bulk reset and delete-all go through TAS-specific repository
 * methods.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.TASItemDetails;
import com.elvaren.wms.core.wms.repository.WMSRepository;

import java.util.List;

public class TASItemDetailsViewModel extends AndroidViewModel {

    private WMSRepository mRepository;

    private LiveData<TASItemDetails> selectedItem;

    private LiveData<List<TASItemDetails>> allItemsLD;

    public TASItemDetailsViewModel(Application application) {
        super(application);

        // Initialize repository
        mRepository = new WMSRepository (application);

        // Initialize live data
        selectedItem = mRepository.getSelectedTASItem ();
        allItemsLD = mRepository.getAllTASItemDetailsLD ();
    }

    /* Live Data Methods*/

    public LiveData<TASItemDetails> getSelectedItemLiveData() {
        return selectedItem;
    }

    public LiveData<List<TASItemDetails>> getAllItemsLiveData() {
        return allItemsLD;
    }

    /* Database CRUD operation */

    public Boolean insert(TASItemDetails entity) {

        return mRepository.insertTASItemDetails (entity);
    }

    /**
     * Plain quantity path, chosen by the caller instead of updateBatchSerialQty. Both paths take
     * the same entity.
     */
    public void updateQty(TASItemDetails entity) {

        mRepository.updateItemQty (entity);
    }
    public void updateBatchSerialQty(TASItemDetails entity) {

        mRepository.updateBatchSerialTASItemQty (entity);
    }

    /**
     * Calls the same repository method name used for item-detail flags. The TASItemDetails
     * argument decides which overload runs.
     */
    public void updateStockOverrideFlag(TASItemDetails itemDetails){
        mRepository.updateItemStockOverrideFlag (itemDetails);
    }
    /**
     * The TAS counterpart of ItemDetailsViewModel.reinitializeItemQty, on the TAS item table.
     */
    public void reinitializeItemQty(){
        mRepository.updateAllTASItemQtyZero ();
    }

    /**
     * A full-entity update that goes to the updateItemDetails overload matching TASItemDetails.
     */
    public void update(TASItemDetails entity) {
        mRepository.updateItemDetails (entity);
    }

    public void deleteItem(TASItemDetails itemDetails) {
        mRepository.deleteItem (itemDetails);
    }

    /**
     * The caller picks this or deleteItem, since both take the same type.
     */
    public void deleteBatchSerialItem(TASItemDetails itemDetails) {
        mRepository.deleteBatchSerialItem (itemDetails);
    }
    /**
     * Clears only the TAS item rows, through deleteAllTASItems.
     */
    public void deleteAll() {
        mRepository.deleteAllTASItems ();
    }
}
