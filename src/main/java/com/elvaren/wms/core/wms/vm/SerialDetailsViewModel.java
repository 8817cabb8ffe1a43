/*
 * Exposes serial-detail rows as one LiveData list and forwards insert, update and delete-all to
 * its own WMSRepository. The list is fetched once in the constructor and handed out by
 * getAllBatchLiveData.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.repository.WMSRepository;

import java.util.List;

public class SerialDetailsViewModel extends AndroidViewModel {

    private WMSRepository mRepository ;

    private LiveData<SerialDetails> selectedItem ;
    private LiveData<List<SerialDetails>> allItemsLD ;

    public SerialDetailsViewModel(Application application) {
        super(application);

        // Initialize repository
        mRepository = new WMSRepository (application);

        // Initialize live data
        allItemsLD = mRepository.getAllserialDetailsLD ();

    }

    /* Live Data Methods*/

    public LiveData<List<SerialDetails>> getAllBatchLiveData() {
        return allItemsLD;
    }

    /* Database CRUD operation */

    public Boolean insert(SerialDetails entity) {

        // The Boolean result is passed through from the repository unchanged.
        return mRepository.insertSerialDetails(entity) ;
    }
    /**
     * Removes all serial rows in one repository call.
     */
    public void deleteAll(){
        mRepository.deleteAllSerials ();
    }
    public void update(SerialDetails entity) {

        // Replaces the stored entity through the repository; nothing is returned.
        mRepository.updateSerialDetails (entity);
    }
}
