/*
 * Holds the configuration object as LiveData for the UI and forwards insert, update and delete
 * calls to a repository. A repository is created per view model instance, and the LiveData is
 * taken from it once in the constructor.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.repository.WMSRepository;

public class WMSConfigViewModel extends AndroidViewModel {
    private WMSRepository mRepository;

    private LiveData<WMSConfig> wmsConfigLD;

    public WMSConfigViewModel(@NonNull Application application) {
        super(application);
        mRepository = new WMSRepository(application);
        // Cached at construction so that repeated observers get the same LiveData instance.
        wmsConfigLD = mRepository.getConfigLiveData();
    }

    public LiveData<WMSConfig> getConfigLiveData() {
        return wmsConfigLD;
    }

    public void insert(WMSConfig wmsConfig) {
        mRepository.insert(wmsConfig);
    }

    public void deleteAll() {
        mRepository.deleteAll();
    }

    /**
     * Makes the same repository deleteAll call as deleteAll above, so both methods clear the same
     * data.
     */
    public void deleteWMSConfig() { mRepository.deleteAll(); }

    public void update(WMSConfig wmsConfig) {
        mRepository.update(wmsConfig);
    }
}
