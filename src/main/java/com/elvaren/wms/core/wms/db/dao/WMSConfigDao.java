/*
 * Declares insert, update, observe and clear-all operations for WMSConfig records.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.WMSConfig;

public interface WMSConfigDao {
    void insert(WMSConfig wmsConfig);

    void update(WMSConfig wmsConfig);

    LiveData<WMSConfig> getConfigLiveData();

    void deleteAll();
}
