/*
 * Holds the relative paths of the web API and the query-parameter fragments used to build request
 * URLs. Every endpoint path is built when the class loads by putting URL_CONTAINER in front of it.
 * Most GET paths end in "?" or "/?", so a key such as SITE_CODE_KEY can be appended with its value
 * directly, because the key text already carries the trailing "=". BaseWebAddress is the only
 * non-final member; every other field is a compile-time string constant.
 */
package com.elvaren.wms.core.wms.constants;

public class APIConstants {

    /**
     * Not final, so any code can reassign it at run time. Its starting value is only the scheme,
     * with no host, so a host has to come between it and a path such as TEST_API before the result
     * names a server.
     */
    public static String BaseWebAddress = "http://";

    /**
     * Shared first segment of every path below, so changing it moves all endpoints at once;
     * TEST_API, for example, resolves to "/WebAPI/api/test/get".
     */
    public static final String URL_CONTAINER = "/WebAPI";

    public static final String TEST_API = URL_CONTAINER + "/api/test/get";
    /**
     * Has no trailing "?", so appending a key fragment from this class to it would not form a
     * query string.
     */
    public static final String AUTHENTICATION_API = URL_CONTAINER + "/token";
    public static final String SSOAssert_API = URL_CONTAINER + "/api/Session/GetSSOUserForLogin/?";
    /**
     * Ends in "?" without a slash. Followed by LOGOUT_USER_ID_KEY and an id of 42, it reads
     * "/WebAPI/api/session/LogOut?userId=42".
     */
    public static final String LOGOUT_API = URL_CONTAINER + "/api/session/LogOut?";
    public static final String LOGOUT_USER_ID_KEY = "userId=";
    public static final String COMPATIBILITY_API = URL_CONTAINER + "/api/compatibilitycheck/checkcompatibility/?";

    /**
     * Followed by CLAIMS_UNAME_KEY and a user name, it becomes
     * "/WebAPI/api/Claim/GetClaim/?uname=" plus that name.
     */
    public static final String USER_CLAIMS_API = URL_CONTAINER + "/api/Claim/GetClaim/?";
    public static final String CLAIMS_UNAME_KEY = "uname=";

    // Common Parameters
    public static final String HEADER_ACCESS_KEY  = "Authorization";
    /**
     * The trailing space is part of the prefix, so the prefix plus a token t gives "Bearer t", the
     * bearer-scheme value for the header named by HEADER_ACCESS_KEY.
     */
    public static final String HEADER_ACCESS_VALUE_PREFIX  = "Bearer ";
    /**
     * Query-string form of the token name, with "=" appended, unlike
     * JSONKeyConstants.ACCESS_TOKEN_KEY.
     */
    public static final String ACCESS_TOKEN = "access_token=";
    /**
     * Each key fragment ends in "=" and none begins with "&", so joining two pairs needs an "&"
     * inserted. For example, SITE_CODE_KEY + "S1" + "&" + BIN_NO_KEY_1 + "B7" gives
     * "siteCode=S1&binNo=B7".
     */
    public static final String SITE_CODE_KEY  = "siteCode=";
    /**
     * Same text as BIN_NUMBER_KEY_3, but the two are separate constants, so editing one leaves the
     * other unchanged.
     */
    public static final String BIN_NO_KEY_1 = "binNo=";
    public static final String ASSORTMENT_KEY_ID_2  = "assortmentId=";
    public static final String BIN_NUMBER_KEY_3  = "binNo=";
    public static final String GET_BIN_TYPE_KEY_3  = "type=";
    public static final String TOTAL_SCANNED_QTY_KEY_4  = "totalScannedQty=";
    /**
     * Same text as SITE_CODE_KEY, GPPL_SITE_CODE_KEY_1 and GPLD_SITE_CODE_KEY_1; each of them is
     * edited on its own.
     */
    public static final String SITE_CODE_KEY_5  = "siteCode=";
    public static final String OUT_LOC_CODE_KEY_6  = "outLocCode=";
    public static final String ALLOW_OVERRIDE_CAPACITY_KEY_7  = "overrideCapacityChk=";
    public static final String ALLOW_OVERRIDE_ASSORTMENT_KEY_8  = "overrideAssortmentChk=";
    public static final String ALLOW_OVERRIDE_STOCK_KEY_9  = "overrideStockChk=";
    /**
     * Shares the _9 suffix with ALLOW_OVERRIDE_STOCK_KEY_9 but holds a different key.
     */
    public static final String MODE_KEY_9  = "mode=";

    public static final String SCAN_ITEM_QTY_KEY = "scanQty=";
    public static final String SCANNED_ITEM_QTY_KEY = "scannedItemQty=";
    public static final String BIN_GROUP_CODE_KEY = "binGroupCode=";
    /**
     * The value starts with a capital "C", unlike the other lower-camel keys, and is sent exactly
     * as written.
     */
    public static final String ITEM_CODE_KEY_1 = "Code=";
    public static final String ITEM_TA_QTY_KEY = "qty=";
    public static final String BATCHSERIAL_NO = "batchSerialNo=";
    public static final String BATCHSERIAL_CODE = "batchSerialCode=";
    /**
     * The text "binCode=" is also held by BIN_BATCHSERIAL_API_BIN_CODE and
     * BIN_UNLOCK_API_BIN_CODE.
     */
    public static final String BIN_ITEM_BIN_CODE = "binCode=";
    public static final String BATCHSERIAL_ITEMID = "itemId=";
    public static final String BIN_BATCHSERIAL_API_BIN_CODE = "binCode=";
    public static final String BATCHSERIAL_NEGATIVESTOCK = "isNegativeStockcheckRequired=";
    public static final String BATCHSERIAL_LOCCODE = "locationCode=";
    public static final String BIN_UNLOCK_API_BIN_CODE = "binCode=";
    public static final String APK_VERSION_KEY = "apkVersion=";
    public static final String APK_ID_KEY = "apkID=";
    public static final String APK_CP_KEY = "apkCP=";
    public static final String ALREADY_SCANNING_QTY = "alreadyScannedQty=";
    public static final String SHOW_IMAGE = "showImage=";
    public static final String SCANNING_MODE = "scanningMode=";

    public static final String ADHOC_SCAN = "isAdhoc=";
    public static final String ADHOC_ITEM_SCAN = "isAdhocItemScan=";

    // GET Pending Pick Lists
    public static final String GET_PENDING_PICK_LIST_API = URL_CONTAINER + "/api/ConfirmPickListPublic/GetPendingPickLists/?";
    public static final String GPPL_SITE_CODE_KEY_1  = "siteCode=";

    // GET Pick List items
    public static final String GET_PICK_LIST_DETAILS_API = URL_CONTAINER + "/api/ConfirmPickListPublic/GetPickListDetail_New/?";
    public static final String GPLD_SITE_CODE_KEY_1  = "siteCode=";
    /**
     * With GPLD_SITE_CODE_KEY_1 and an "&" between the pairs, this gives for example
     * "/WebAPI/api/ConfirmPickListPublic/GetPickListDetail_New/?siteCode=S1&pickListId=5".
     */
    public static final String GPLD_PICK_LIST_ID_KEY_2  = "pickListId=";

    // GET Pick List item details with image
    public static final String GET_PICK_LIST_ITEMIMAGE_DETAILS_API = URL_CONTAINER + "/api/ConfirmPickListPublic/GetPickListItemDetailWithImage/?";

    // Assign Pick List
    public static final String ASSIGN_PICK_LIST_API = URL_CONTAINER + "/api/ConfirmPickListPublic/AssignPickList/";

    // Populate Pick List items
    public static final String POPULATE_PICK_LIST_ITEM_API = URL_CONTAINER + "/api/ConfirmPickListPublic/GetPickListItemDetails_New/?";

    // Get Batch Serial Item List
    public static final String GET_BATCHSERIAL_ITEM_LIST_API = URL_CONTAINER + "/api/ConfirmPickListPublic/GetBatchSerialItemDetails/?";

    // Get Batch Serial Item List with batch separator
    public static final String GET_BATCHSERIAL_ITEM_LIST_WITH_SEPARATOR_API = URL_CONTAINER + "/api/ConfirmPickListPublic/GetBatchSerialItemDetailsWithSeparator/?";

    // Get Serial List
    public static final String GET_SERIAL_LIST_API = URL_CONTAINER + "/api/ConfirmPickListPublic/GetSerialDetails/?";

    // Get Alternate Bin List
    public static final String GET_ALTERNATE_BIN_LIST_API = URL_CONTAINER + "/api/ConfirmPickListPublic/GetListOfAlternateBin/?";

    // Get Alternate Bin List Items
    public static final String GET_ALTERNATE_BIN_ITEMS_LIST_API = URL_CONTAINER + "/api/ConfirmPickListPublic/GetListOfBinItem/?";

    // Checking Serial is in stock or not while Scanning
    public static final String PICKLIST_CHECK_SERIAL_ITEM_STOCK_API = URL_CONTAINER + "/api/ConfirmPickListPublic/CheckItemSerialStock/?";

    // Save Confirm PickList
    public static final String POST_SAVE_CONFIRM_PICK_LIST = URL_CONTAINER + "/api/ConfirmPickListPublic/ConfirmQuantity";

    // Bin Count Api's
    public static final String BINCOUNT_GET_BIN_DETAILS_API = URL_CONTAINER + "/api/BinCountPublic/GetBin/?";
    public static final String BINCOUNT_GET_ITEM_DETAILS_API = URL_CONTAINER + "/api/BinCountPublic/GetItem/?";
    public static final String BINCOUNT_GET_BATCHSERIAL_ITEM_DETAILS_API = URL_CONTAINER + "/api/BinCountPublic/GetAdhocItemBatchCombination/?";
    public static final String BINCOUNT_GET_BATCHSERIAL_VALIDITY_DETAILS_API = URL_CONTAINER + "/api/BinCountPublic/GetBatchSerialinfo/?";
    /**
     * Followed by BIN_UNLOCK_API_BIN_CODE and a code, it reads ".../UnlockBin/?binCode=" plus that
     * code.
     */
    public static final String BINCOUNT_BIN_UNLOCK_API = URL_CONTAINER + "/api/BinCountPublic/UnlockBin/?";
    /**
     * No trailing "?", so, like the other Save, Create and ConfirmQuantity paths, it takes no
     * query fragment as stored.
     */
    public static final String BINCOUNT_SAVE_API = URL_CONTAINER + "/api/BinCountPublic/Save";

    //Put Away APIs
    public static final String PUTAWAY_GET_BIN_DETAILS_API = URL_CONTAINER + "/api/PutAwayPublic/GetBin/?";
    /**
     * The path segment is spelled PutAwayPublic here and PutawayPublic further down. Every path is
     * used exactly as written, so changing the casing changes the URL.
     */
    public static final String PUTAWAY_GET_ITEM_DETAILS_API = URL_CONTAINER + "/api/PutAwayPublic/GetBinItem/?";
    public static final String PUTAWAY_GET_BATCHSERIAL_ITEM_DETAILS_API = URL_CONTAINER + "/api/PutAwayPublic/GetBinBatchSerialItem/?";
    public static final String PUTAWAY_GET_BATCH_SERIAL_ITEM_DETAILS_API = URL_CONTAINER + "/api/PutAwayPublic/GetItemInfoForABatch/?";
    public static final String PUTAWAY_CHECK_ITEM_ASSORTMENT_API = URL_CONTAINER + "/api/PutAwayPublic/CheckAssortedItem/?";

    // Take Away
    public static final String GET_BIN_GROUP_API = URL_CONTAINER + "/api/takeawaypublic/getbingroup/?";

    // Getting the Item batch serial details
    public static final String GET_ITEM_BATCHSERIAL_API = URL_CONTAINER + "/api/PutawayPublic/GetItemBatchSerialForPositiveStock/?";
    public static final String GET_ITEM_ADHOC_BATCHSERIAL_API = URL_CONTAINER + "/api/PutawayPublic/GetAdhocItemBatchSerialDetails/?";

    // Get Putaway stock points and DocSchemeId
    public static final String GET_PUTAWAY_DOC_SCHEME_API = URL_CONTAINER + "/api/PutawayPublic/GetDocSchemeId/?";
    public static final String GET_PUTAWAY_STOCK_POINT_API = URL_CONTAINER + "/api/PutawayPublic/GetOutStockPoint/?";

    //Put Away Create Doc
    public static final String POST_CREATE_PUT_AWAY_API = URL_CONTAINER + "/api/PutawayPublic/Create";

    // Get Takeaway stock points and DocSchemeId
    public static final String GET_TAKEAWAY_DOC_SCHEME_API = URL_CONTAINER + "/api/takeawaypublic/GetDocScheme/?";
    /**
     * Uses the lower-case takeawaypublic segment, as the other take-away paths do.
     */
    public static final String GET_TAKEAWAY_STOCK_POINT_API = URL_CONTAINER + "/api/takeawaypublic/GetOutStockPoint/?";

    // Checking takeaway serial item stock
    public static final String TAKEAWAY_CHECK_SERIAL_ITEM_STOCK_API = URL_CONTAINER + "/api/takeawaypublic/CheckItemSerialStock/?";

    // take-away Create Doc
    public static final String POST_CREATE_TAKE_AWAY_API = URL_CONTAINER + "/api/takeawaypublic/create";

    //Take Away Multi APIs
    public static final String TAKEAWAY_M_GET_BIN_DETAILS_API = URL_CONTAINER + "/api/takeawaypublic/GetBin/?";
    public static final String TAKEAWAY_M_GET_ITEM_DETAILS_API = URL_CONTAINER + "/api/takeawaypublic/GetBinItem/?";
    public static final String TAKEAWAY_GET_BATCH_SERIAL_ITEM_DETAILS_API = URL_CONTAINER + "/api/takeawaypublic/GetBatchSerialNo/?";

    //TakeAway Single Mode APIs
    public static final String TAKEAWAY_S_GET_BIN_LIST_API = URL_CONTAINER + "/api/takeawaypublic/getlistofbin/?";
    public static final String TAKEAWAY_S_GET_BIN_LIST_ITEM_API = URL_CONTAINER + "/api/takeawaypublic/getlistofbinitem/?";
    /**
     * All three single-mode take-away paths end in "/?" so that parameters can follow directly.
     */
    public static final String TAKEAWAY_S_GET_ITEM_DETAILS_API = URL_CONTAINER + "/api/takeawaypublic/getitem/?";


}
