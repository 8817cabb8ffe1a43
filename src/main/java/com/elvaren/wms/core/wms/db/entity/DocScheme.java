package com.elvaren.wms.core.wms.db.entity;

/**
 * One document scheme of a site for put-away or take-away (docSchemeFor holds the module key),
 * table doc_scheme_list. Gson also fills it from the server JSON keys docId and docName.
 */
public class DocScheme {
    /**
     * Auto-generated key. Room's generated DAO reads and writes this field directly, so it is
     * public. It stays 0 until the row is stored, so that the insert lets SQLite assign it.
     */
    public int docSchemeId;
    private String docId;
    private String docName;
    private String docSchemeFor;
    /**
     * Boxed, as the DAO checks it against null. It starts false because the column is NOT NULL:
     * a row read from JSON without this key would otherwise be dropped by INSERT OR IGNORE.
     */
    private Boolean selectionFlag = false;
    private String siteCode;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocSchemeFor() {
        return docSchemeFor;
    }

    public void setDocSchemeFor(String docSchemeFor) {
        this.docSchemeFor = docSchemeFor;
    }

    public Boolean getSelectionFlag() {
        return selectionFlag;
    }

    public void setSelectionFlag(Boolean selectionFlag) {
        this.selectionFlag = selectionFlag;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    /**
     * The settings spinner shows the document name.
     */
    @Override
    public String toString() {
        return docName;
    }
}
