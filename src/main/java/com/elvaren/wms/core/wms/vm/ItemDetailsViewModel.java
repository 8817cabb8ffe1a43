/*
 * Serves item-detail rows to the UI as four LiveData views: a selected item, all items, picked
 * items and grouped picked items. Each view is fetched once in the constructor. Requests to change
 * quantities, flags or rows go to the instance's own WMSRepository. Quantity has two write paths,
 * updateQty for plain items and updateBatchSerialQty for batch/serial items. reinitializeItemQty
 * resets quantities in bulk. Deletion is likewise split into plain, batch/serial and all.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.repository.WMSRepository;

import java.util.List;

public class ItemDetailsViewModel extends AndroidViewModel {

    private WMSRepository mRepository;

    private LiveData<ItemDetails> selectedItem;

    /**
     * This getter sits above the field it returns. That is valid because Java fields are visible
     * throughout the class body, whatever their position.
     */
    public LiveData<List<ItemDetails>> getPickedItemsLD() {
        return pickedItemsLD;
    }

    private LiveData<List<ItemDetails>> allItemsLD;
    private LiveData<List<ItemDetails>> pickedItemsLD;
    private LiveData<List<ItemDetails>> pickedGroupItemsLD;

    public ItemDetailsViewModel(Application application) {
        super(application);

        // Initialize repository
        mRepository = new WMSRepository (application);

        // Initialize live data
        selectedItem = mRepository.getSelectedItem ();
        allItemsLD = mRepository.getAllItemDetailsLD ();
        pickedItemsLD = mRepository.getAllPickedItemsLD ();
        pickedGroupItemsLD = mRepository.getAllPickedGroupItemsLD ();
    }

    /* Live Data Methods*/

    public LiveData<ItemDetails> getSelectedItemLiveData() {
        return selectedItem;
    }

    public LiveData<List<ItemDetails>> getAllItemsLiveData() {
        return allItemsLD;
    }

    public LiveData<List<ItemDetails>> getPickedGroupItemsLD    () {
        return pickedGroupItemsLD;
    }

    /* Database CRUD operation */

    public Boolean insert(ItemDetails entity) {

        return mRepository.insertItemDetails (entity);
    }

    /**
     * The plain quantity path. The caller chooses between this method and updateBatchSerialQty,
     * since both take the same entity type.
     */
    public void updateQty(ItemDetails entity) {

        mRepository.updateItemQty (entity);

    }

    /**
     * The batch/serial quantity path, which goes to a different repository method than updateQty.
     */
    public void updateBatchSerialQty(ItemDetails entity) {

        mRepository.updateBatchSerialItemQty (entity);

    }

    public void updateStockOverrideFlag(ItemDetails itemDetails){
        mRepository.updateItemStockOverrideFlag (itemDetails);
    }

    /**
     * A bulk call with no argument, so it affects whatever rows the repository's
     * updateAllItemQtyZero targets rather than a single entity.
     */
    public void reinitializeItemQty() {
        mRepository.updateAllItemQtyZero ();
    }

    public void update(ItemDetails entity) {
        mRepository.updateItemDetails (entity);
    }

    /**
     * deleteItem and deleteBatchSerialItem take the same type. Which repository delete runs
     * depends only on which of the two the caller invokes.
     */
    public void deleteItem(ItemDetails itemDetails) {
        mRepository.deleteItem (itemDetails);
    }

    public void deleteBatchSerialItem(ItemDetails itemDetails) {
        mRepository.deleteBatchSerialItem (itemDetails);
    }

    /**
     * Clears all item rows through the repository in one call.
     */
    public void deleteAll() {
        mRepository.deleteAllItems ();
    }
}
