/*
 * Presents pick lists to the UI as an assigned list, an unassigned list and the selected pick
 * list. Writes go to a WMSRepository created per instance. The three LiveData objects are fetched
 * once in the constructor. Assignment and selection each have their own flag update, deselectAll
 * clears selection in bulk, and deletion works on one pick list or on all of them.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.PickList;
import com.elvaren.wms.core.wms.repository.WMSRepository;

import java.util.List;

public class PickListViewModel extends AndroidViewModel {

    private WMSRepository mRepository;

    private LiveData<List<PickList>> assignedPickListLD;
    private LiveData<List<PickList>> unassignedPickListLD;
    /**
     * Although named pickedPickList, this field is exposed through getSelectedPickList.
     */
    private LiveData<PickList> pickedPickList;


    public PickListViewModel(Application application) {
        super(application);
        mRepository=new WMSRepository (application);
        assignedPickListLD=mRepository.getAssignedPickList ();
        unassignedPickListLD=mRepository.getUnassignedPickList ();
        pickedPickList=mRepository.getSelectedPickList ();
    }


public LiveData<List<PickList>> getAssignedPickListLD() {
        return assignedPickListLD;
}


    public LiveData<List<PickList>> getUnassignedPickListLD() {
        return unassignedPickListLD;
    }


    public LiveData<PickList> getSelectedPickList() {
        return pickedPickList;
    }


    /* Database CRUD operation */

    public void insert(PickList entity) {
        mRepository.insertPickList (entity);
    }
    public void update(PickList entity) {
        mRepository.updatePickList (entity);
    }



    /**
     * Writes only the assign flag. Which of the two lists a pick list appears in is decided by the
     * repository's queries behind those LiveData objects.
     */
    public void updateAssignFlag(PickList entity) {
        mRepository.updatePickListAssignFlag (entity);
    }



    /**
     * This class enforces no order between deselectAll and updateSelectionFlag. A caller switching
     * selection decides whether to clear the others first.
     */
    public void updateSelectionFlag(PickList entity) {
        mRepository.updatePickListSelectionFlag (entity);
    }



    public void deselectAll() {
        mRepository.deselectAllPickList ();
    }

    /**
     * Removes the single given pick list, whereas deleteAll clears every one.
     */
    public void deletePickList (PickList pickList){
        mRepository.deletePickList(pickList);
    }

    public void deleteAll() {
        mRepository.deleteAllPickList ();
    }

}
