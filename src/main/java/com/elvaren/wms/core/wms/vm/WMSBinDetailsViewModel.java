/*
 * Gives the UI five LiveData views of bins: the selected bin, the selected pick-list bin, all
 * bins, one bin-details record and the picked bins. Each view is fetched once in the constructor.
 * Writes go to a WMSRepository created per instance. They cover insert, a full update, an
 * available-capacity update, two separate override flags and delete-all.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.repository.WMSRepository;

import java.util.List;

public class WMSBinDetailsViewModel extends AndroidViewModel {

    private WMSRepository mRepository ;

    private LiveData<BinDetails> selectedBinLD ;
    private LiveData<BinDetails> selectedPickListBinLD;
    private LiveData<List<BinDetails>> binListLD ;

    /**
     * A single BinDetails taken from its own repository call, kept apart from selectedBinLD and
     * selectedPickListBinLD.
     */
    private LiveData<BinDetails> binDetailsLD;
    private LiveData<List<BinDetails>> pickedBinListLD ;

    public WMSBinDetailsViewModel(Application application) {
        super(application);

        // Initialize repository
        mRepository = new WMSRepository (application);

        // Initialize live data
        binDetailsLD = mRepository.getBinDetailsLD ();
        pickedBinListLD = mRepository.getAllPickedBinLD ();
        selectedPickListBinLD = mRepository.getSelectedPickListBin ();
        binListLD = mRepository.getAllBin ();
        selectedBinLD = mRepository.getSelectedBin ();
    }

    /* Live Data Methods*/

    public LiveData<BinDetails> getSelectedBinDetailsLiveData() {
        return selectedBinLD;
    }

    public LiveData<List<BinDetails>> getBinListLiveData() {
        return binListLD;
    }

    public LiveData<BinDetails> getSelectedPickListBin(){
        return selectedPickListBinLD;
    }

    public LiveData<BinDetails> getBinDetailsLiveData() {
        return binDetailsLD;
    }

    public LiveData<List<BinDetails>> getAllPickedBin() {
        return pickedBinListLD;
    }

    /* Database CRUD operation */

    public boolean insert(BinDetails entity) {

        // Returns a primitive boolean, unlike the Boolean returned by the other insert methods.
        return mRepository.insertBinDetails (entity) ;
    }

    public void update(BinDetails entity) {

        mRepository.updateBinDetails (entity);
    }

    /**
     * Writes only the available capacity, through a different repository method than the full
     * update above.
     */
    public void updateCapacity(BinDetails entity) {

        mRepository.updateBinAvailCapacity (entity);
    }

    /**
     * The capacity override and the assortment override are separate flags. Setting both takes
     * both calls.
     */
    public void updateOverrideCapacityFlag(BinDetails binDetails){
        mRepository.updateBinCapacityOverrideFlag (binDetails);
    }

    public void updateOverrideAssortmentFlag(BinDetails binDetails){
        mRepository.updateOverrideAssortmentFlag (binDetails);
    }

    /**
     * Removes every bin record in one repository call.
     */
    public void deleteAll() {
        mRepository.deleteAllBinDetails ();
    }
}
