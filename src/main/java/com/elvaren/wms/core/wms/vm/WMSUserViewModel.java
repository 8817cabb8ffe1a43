/*
 * Gives the UI the stored user as LiveData and passes writes, deletes and the logout cleanup to a
 * repository. The repository and its LiveData are obtained once in the constructor.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.repository.WMSRepository;

public class WMSUserViewModel extends AndroidViewModel {
    private WMSRepository mRepository;

    private LiveData<WMSUser> wmsUserLD;

    public WMSUserViewModel(@NonNull Application application) {
        super(application);
        mRepository = new WMSRepository(application);
        wmsUserLD = mRepository.getUserLiveData();
    }

    public LiveData<WMSUser> getUserLiveData() {
        return wmsUserLD;
    }

    public void insert(WMSUser wmsUser) {
        mRepository.insertWMSUser(wmsUser);
    }

    public void deleteAll() {
        mRepository.deleteAllWMSUser();
    }

    /**
     * Calls a separate repository method from deleteAll, so what it clears is set by
     * clearDataForLogout rather than deleteAllWMSUser.
     */
    public void clearForLogout() { mRepository.clearDataForLogout();}
}
