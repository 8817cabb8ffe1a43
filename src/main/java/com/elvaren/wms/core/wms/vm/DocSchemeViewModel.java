/*
 * Holds document-scheme data for two flows, put-away and take-away, each as one selected scheme
 * plus a full list. Writes go to a WMSRepository created per instance. All four LiveData objects
 * are fetched once in the constructor and are only returned afterwards. Selection changes go
 * through updateSelectionFlag. Deletion can clear every scheme, or only those matching one site
 * code and one purpose.
 */
package com.elvaren.wms.core.wms.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.DocScheme;
import com.elvaren.wms.core.wms.repository.WMSRepository;

import java.util.List;

public class DocSchemeViewModel extends AndroidViewModel {

    private WMSRepository mRepository;

    /**
     * The fields come in pairs, a selected item and a list for each flow, and the getters return
     * them unchanged.
     */
    private LiveData<DocScheme> putawaySelectedDocSchemeLD;
    private LiveData<List<DocScheme>> putawayDocSchemeListLD;
    private LiveData<DocScheme> takeawaySelectedDocSchemeLD;
    private LiveData<List<DocScheme>> takeawayDocSchemeListLD;

    public DocSchemeViewModel(Application application) {
        super(application);

        // Initialize repository
        mRepository = new WMSRepository (application);

        // Initialize live data
        putawaySelectedDocSchemeLD = mRepository.getSelectedPutAwayDocSchemeLD ();
        putawayDocSchemeListLD = mRepository.getPutAwayAllDocSchemeLD ();

        takeawaySelectedDocSchemeLD = mRepository.getSelectedTakeAwayDocSchemeLD ();
        takeawayDocSchemeListLD = mRepository.getTakeAwayAllDocSchemeLD ();
    }

    /* Live Data Methods*/

    public LiveData<DocScheme> getSelectedPutAwayDocSchemeLD() {
        return putawaySelectedDocSchemeLD;
    }

    public LiveData<List<DocScheme>> getPutAwayAllDocSchemeLD() {
        return putawayDocSchemeListLD;
    }

    public LiveData<DocScheme> getSelectedTakeAwayDocSchemeLD() {
        return takeawaySelectedDocSchemeLD;
    }

    public LiveData<List<DocScheme>> getTakeAwayAllDocSchemeLD() {
        return takeawayDocSchemeListLD;
    }

    /* Database CRUD operation */

    public void insert(DocScheme entity) {

        mRepository.insertDocScheme (entity);
    }

    /**
     * The change is delegated to the repository's selection-flag update. This class keeps no
     * selection state of its own, so the selected-scheme LiveData is the only place the result
     * shows.
     */
    public void updateSelectionFlag(DocScheme entity) {

        mRepository.updateDocSchemeSelectionFlag (entity);
    }

    /**
     * Clears every scheme across all sites and both flows, unlike deleteAllBySiteCodeAndFor.
     */
    public void deleteAll() {
        mRepository.deleteAllDocSchemes ();
    }

    /**
     * Both strings are passed to the repository unchecked, so null or empty values reach it as
     * they are.
     */
    public void deleteAllBySiteCodeAndFor(String siteCode, String docSchemeFor) {
        mRepository.deleteAllDocSchemesBySiteCodeAndFor (siteCode, docSchemeFor);
    }
}
