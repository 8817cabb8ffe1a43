/*
 * Stores document schemes, and keeps a single selected scheme per document id and purpose by
 * clearing the other flags before saving one.
 */
package com.elvaren.wms.core.wms.db.dao;

import androidx.lifecycle.LiveData;

import com.elvaren.wms.core.wms.db.entity.DocScheme;

import java.util.List;

public abstract class DocSchemeDao {
    public abstract void insert(DocScheme docScheme);

    public abstract void updateAllSelectionFlagFalse(String docId, String docSchemeFor);

    public abstract void update(DocScheme docScheme);

    public abstract LiveData<List<DocScheme>> getModuleAllDocSchemeLiveData(String docTypeKey);

    public abstract LiveData<DocScheme> getModuleSelectedDocSchemeLiveData(String docTypeKey);

    public abstract void deleteAll();

    public abstract void deleteAllBySiteCodeAndLocCodeFor(String sitecode, String locid);

    /**
     * The order matters: clearing every selection flag for the scheme's docId and docSchemeFor
     * first means the later update leaves this scheme's own flag as given.
     */
    public void updateDocScheme(DocScheme docScheme) {
        updateAllSelectionFlagFalse(docScheme.getDocId(), docScheme.getDocSchemeFor());
        update(docScheme);
    }
}
