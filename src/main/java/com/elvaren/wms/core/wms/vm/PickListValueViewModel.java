package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.PickList_Value;
import com.elvaren.wms.core.wms.repository.WMSRepository;

public class PickListValueViewModel extends AndroidViewModel {//ViewModel for the `PickList_Value` entity. ViewModels are used to manage UI-related data in a lifecycle-conscious way.

    // Reference to the repository for working with the database
    private WMSRepository mRepository;

    // LiveData to store the currently selected pick list mode
    // LiveData allows observing changes to this data from the UI
    private LiveData<PickList_Value> selectPickListMode;

    // Constructor initializes the ViewModel with repository and data
    public PickListValueViewModel(Application application) {
        super(application);  // Call to superclass constructor to properly initialize

        // Initialize repository with the current application context
        mRepository = new WMSRepository (application);

        // Initialize LiveData with the selected pick list value
        selectPickListMode = mRepository.getSelectedValue();
    }

    /* Live Data Methods*/

    // Method to get LiveData for the currently selected pick list mode
    public LiveData<PickList_Value> getSelectPickListMode() {
        // Same instance on every call. It is set once in the constructor, so all observers share
        // one stream.
        return selectPickListMode;  // Return the LiveData for pick_list mode
    }

    /* Database CRUD operations */

    // Method to insert a new `PickList_Value` entity into the database via the repository

    public void insert(PickList_Value entity) {
        // Unlike the other insert methods here, this one returns nothing to the caller.
        mRepository.insertPicklistValue(entity);
    }

    // Method to update  a `PickList_Value` entity.

    public void update(PickList_Value entity) {
        mRepository.updatePicklistMode(entity);
    }

    // Method to delete every stored `PickList_Value` row; the pick lists themselves stay.
    public void deleteAll() {
        mRepository.deleteAllPicklistValues ();
    }
}
