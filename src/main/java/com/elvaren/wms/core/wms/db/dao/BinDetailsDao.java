/*
 * Declares bin storage operations: inserting with a returned row id, whole-row update, LiveData
 * views of all, picked or selected bins, bulk delete, and per-bin-code updates of flags and
 * capacity.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.BinDetails;

import java.util.List;

public interface BinDetailsDao {
    public long insert(BinDetails binDetails);

    void update(BinDetails binDetails);

    public LiveData<List<BinDetails>> getAllBin();

    public LiveData<List<BinDetails>> getAllPickedBin();

    public LiveData<BinDetails> getSelectedBin();

    LiveData<BinDetails> getBinDetailsLiveData();

    LiveData<BinDetails> getPickListSelectedBin();

    void deleteAll();

    void updateAssortmentOverride(boolean assortmentOverride, String binCode);

    void updateCapacityOverride(boolean capacityOverride, String binCode);

    /**
     * Capacity is passed as a String and keyed by binCode; the returned int presumably counts the
     * changed rows.
     */
    public int updateCapacity(String capacity, String binCode);

}
