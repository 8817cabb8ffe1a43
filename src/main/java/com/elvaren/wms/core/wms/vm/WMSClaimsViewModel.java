/*
 * Exposes the stored claims object to the UI as LiveData and passes inserts and bulk deletes
 * straight to a repository. The constructor builds its own repository and fetches the LiveData
 * once, so every observer of one view model instance shares that same stream.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.WMSClaims;
import com.elvaren.wms.core.wms.repository.WMSRepository;

public class WMSClaimsViewModel extends AndroidViewModel {
    private WMSRepository mRepository;

    private LiveData<WMSClaims> wmsClaimsLD;

    public WMSClaimsViewModel(@NonNull Application application) {
        super(application);
        mRepository = new WMSRepository(application);
        // Fetched once here, so getClaimsLiveData returns the same LiveData on every call.
        wmsClaimsLD = mRepository.getClaimsLiveData();
    }

    public LiveData<WMSClaims> getClaimsLiveData() {
        return wmsClaimsLD;
    }

    public void insert(WMSClaims wmsClaims) {
        mRepository.insertWMSClaims(wmsClaims);
    }

    public void deleteAll() {
        mRepository.deleteAllWMSClaims();
    }
}
