package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.SelectMode;
import com.elvaren.wms.core.wms.repository.WMSRepository;

/**
 * Holds one SelectMode value as LiveData. It is fetched once here, so every observer shares the
 * same stream.
 */
public class SelectModeViewModel extends AndroidViewModel {

    private WMSRepository mRepository;

    // Allows Data to survive configuration changes such as screen rotations
    private LiveData<SelectMode> selectModeLD;

    // Create a constructor to preserve an application context.
    public SelectModeViewModel(Application application) {
        super(application);
        mRepository = new WMSRepository(application);
        selectModeLD = mRepository.getSelectModeLD();
    }

    /* Live Data Methods*/

    public LiveData<SelectMode> getSelectModeLD() {
        return selectModeLD;
    }

    /* Database CRUD operation */

    public void insert(SelectMode entity) {
        mRepository.insertSelectMode(entity);
    }

    /**
     * Writes back an existing mode through the repository. insert() above is the call that adds a
     * new one.
     */
    public void updateSelectMode(SelectMode selectedSelectMode) {
        mRepository.updateSelectMode(selectedSelectMode);
    }
}
