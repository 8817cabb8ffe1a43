/*
 * Keeps the selected site code and the full site-code list as LiveData fetched once in the
 * constructor. It forwards insert, default-flag update and delete-all to a WMSRepository created
 * per instance.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.repository.WMSRepository;

import java.util.List;

public class SiteCodeViewModel extends AndroidViewModel {

private WMSRepository mRepository;

/**
 * A single selected site code alongside the full list, each taken from a separate repository call.
 */
private LiveData<SiteCode>  siteCodeLD;
private LiveData<List<SiteCode>> siteCodeListLD;


    public SiteCodeViewModel(Application application) {
        super(application);
        // Initialize repository
        mRepository = new WMSRepository (application);

        // Initialize live data
        siteCodeLD = mRepository.getSelectedSiteCodeLD ();
        siteCodeListLD = mRepository.getAllSiteCodeLD ();
    }

/* Live Data Methods*/
    public LiveData<SiteCode>getSelectedSiteCodeLD(){
        return siteCodeLD;
    }

    public LiveData<List<SiteCode>> getAllSiteCode() {
        return siteCodeListLD;
    }

    /* Database CRUD operation */

    public void insert(SiteCode entity) {

        mRepository.insertSiteCode (entity);
    }

    /**
     * Only the passed entity is sent. Any change to other rows' default flags happens inside the
     * repository, not here.
     */
    public void updateDefaultFlag(SiteCode selectedSiteCode) {
        mRepository.updateSiteCodeDefaultFlag (selectedSiteCode);
    }

    /**
     * Clears all site codes.
     */
    public void deleteAll() {
        mRepository.deleteAllSiteCode ();
    }

}
