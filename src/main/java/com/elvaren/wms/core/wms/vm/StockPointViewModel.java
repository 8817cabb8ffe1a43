/*
 * Holds stock points for two flows, put-away and take-away, each as one selected point plus a full
 * list. Writes go to a WMSRepository created per instance. All four LiveData objects are fetched
 * once in the constructor and are only returned afterwards. Selection goes through
 * updateSelectionFlag. Deletion clears every stock point, or only those matching one site code and
 * one location purpose.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.StockPoint;
import com.elvaren.wms.core.wms.repository.WMSRepository;

import java.util.List;

public class StockPointViewModel extends AndroidViewModel {

    private WMSRepository mRepository;

    /**
     * The fields come in pairs, a selected item and a list for each flow; the getters return these
     * fields unchanged.
     */
    private LiveData<StockPoint> putawayStockPointLD;
    private LiveData<List<StockPoint>> putawayStockPointListLD;
    private LiveData<StockPoint> takeawayStockPointLD;
    private LiveData<List<StockPoint>> takeawayStockPointListLD;

    public StockPointViewModel(Application application) {
        super(application);

        // Initialize repository
        mRepository = new WMSRepository (application);

        // Initialize live data
        putawayStockPointLD = mRepository.getPutAwaySelectedStockPointLD ();
        putawayStockPointListLD = mRepository.getAllPutAwayStockPointLD ();

        takeawayStockPointLD = mRepository.getTakeAwaySelectedStockPointLD ();
        takeawayStockPointListLD = mRepository.getAllTakeAwayStockPointLD ();
    }

    /* Live Data Methods*/

    public LiveData<StockPoint> getSelectedPutAwayStockPointLD() {
        return putawayStockPointLD;
    }

    public LiveData<StockPoint> getSelectedTakeAwayStockPointLD() {
        return takeawayStockPointLD;
    }

    public LiveData<List<StockPoint>> getAllPutAwayStockPointLD() {
        return putawayStockPointListLD;
    }

    public LiveData<List<StockPoint>> getAllTakeAwayStockPointLD() {
        return takeawayStockPointListLD;
    }

    /* Database CRUD operation */

    public void insert(StockPoint entity) {

        mRepository.insertStockPoint (entity);
    }

    /**
     * Delegates to the repository's selection-flag update. This class stores no selection itself,
     * so the selected LiveData is where the result appears.
     */
    public void updateSelectionFlag(StockPoint entity) {

        mRepository.updateStockPointSelectionFlag (entity);
    }

    /**
     * Removes stock points of every site and both flows.
     */
    public void deleteAll() {
        mRepository.deleteAllStockPoints ();
    }

    /**
     * Both strings go to the repository unchecked, so null or empty values are passed through as
     * they are.
     */
    public void deleteAllBySiteCodeAndFor(String siteCode, String locCodeFor) {
        mRepository.deleteAllStockPointsBySiteCodeAndFor (siteCode, locCodeFor);
    }

}
