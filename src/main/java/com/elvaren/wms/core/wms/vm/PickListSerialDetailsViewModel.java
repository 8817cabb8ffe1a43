package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.PickListSerialDetails;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.repository.WMSRepository;

import java.util.List;

public class PickListSerialDetailsViewModel extends AndroidViewModel {
//this view model is used to manage operations related to `PickListSerialDetails` data, specifically its interaction with the database through a repository (`WMSRepository`).
    // Repository instance for handling database operations
    private WMSRepository mRepository;

    // Constructor initializes the repository with the given application context
    public PickListSerialDetailsViewModel(Application application) {
        super(application);  // Calls the parent constructor to manage lifecycle
        mRepository = new WMSRepository (application);  // Initializes the repository
    }

    // Retrieves a list of serial details based on a provided item details
    public List<PickListSerialDetails>  getAllSerialData(ItemDetails itemDetails){
        // Returns a plain List, not LiveData. The caller gets a one-time result and must call
        // again to see later changes.
        return mRepository.getSerialList(itemDetails);  // Fetches the serial data from repository
    }
    /**
     * Variant matched on the item. It is also a one-time List, not an observable.
     */
    public List<PickListSerialDetails> getAllSerialDataWRTitem(ItemDetails itemDetails){
        return mRepository.getSerialListWRTItem(itemDetails);
    }
    public void deleteAll(){
        mRepository.deleteAllPickListSerials ();
    }
    /**
     * Passes the repository's Boolean result straight back to the caller.
     */
    public Boolean insert(PickListSerialDetails pickListSerialDetails){
        return mRepository.insertPickListSerialDetails(pickListSerialDetails);
    }
    /**
     * Removes a serial matched by its unique id. The next method matches by item id instead.
     */
    public void deleteSerialWRTUniqueId(PickListSerialDetails pickListSerialDetails){
        mRepository.deleteSerialWRTUniqeId(pickListSerialDetails);
    }
    public void deleteSerialWRTItemId(PickListSerialDetails pickListSerialDetails){
        mRepository.deleteSerialWRTItemId(pickListSerialDetails);
    }
    public void update(SerialDetails entity){
        mRepository.updateSerialDetails (entity);
    }
}
