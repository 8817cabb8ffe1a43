/*
 * Declares inserting, observing and clearing WMSClaims records.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.WMSClaims;

public interface WMSClaimsDao {
    void insert(WMSClaims wmsClaims);

    LiveData<WMSClaims> getWMSClaimsLiveData();

    void deleteAll();
}
