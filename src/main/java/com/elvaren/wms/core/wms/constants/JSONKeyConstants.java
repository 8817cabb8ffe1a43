/*
 * Holds the JSON member names used when working with server payloads, so that parsing code matches
 * them by one shared string. JSON member names are case-sensitive, so each value has to keep the
 * server's exact spelling, including characters such as the leading dot in ".expires" or the colon
 * in "as:client_id". Many constants share the same text under different names, such as "success",
 * "message", "itemId" and "binList". Each is still a separate field, so editing one leaves the
 * others as they were.
 */
package com.elvaren.wms.core.wms.constants;

public class JSONKeyConstants {

     // Responses
     public static final String RESPONSE_RESULT_KEY = "result";
     /**
      * Same text as RESPONSE_RESULT_SUCCESS_KEY, so both name one member.
      */
     public static final String RESPONSE_SUCCESS_KEY = "success";
     public static final String RESPONSE_RESULT_SUCCESS_KEY = "success";
     public static final String RESPONSE_ERROR_KEY = "error";
     public static final String RESPONSE_ERROR_CODE_KEY = "code";
     /**
      * "message" is also the value of SERVER__MESSAGE_KEY and CP_MESSAGE_KEY.
      */
     public static final String RESPONSE_ERROR_MESSAGE_KEY = "message";
     public static final String RESPONSE_ERROR_DETAILS_KEY = "details";
     public static final String RESPONSE_ERROR_VALIDATION_ERROR_KEY = "validationErrors";
     public static final String SERVER__MESSAGE_KEY = "message";

     public static final String REPORT_ROLE_KEY = "reportRole";
     public static final String ROLE_ID_KEY = "roleId";
     public static final String USER_TYPE_KEY = "userType";
     public static final String LICENSE_TOKEN_KEY = "licenseToken";
     /**
      * The leading dot is part of the member name; a lookup of "expires" without it would not
      * match. The same holds for ISSUED_KEY.
      */
     public static final String EXPIRES_KEY = ".expires";
     public static final String ISSUED_KEY = ".issued";
     public static final String USER_ID_KEY = "userId";
     public static final String USER_NAME_KEY = "userName";
     /**
      * Same text as AUTHENTICATION_ERROR_DESC_KEY.
      */
     public static final String RESPONSE_RESULT_ERROR_DESC_KEY = "error_description";

     // Authentication
     public static final String LATEST_CP_KEY = "latestCP";
     public static final String LATEST_VERSION_KEY = "latestVersion";
     /**
      * Underscore form of the token name, without "="; APIConstants.ACCESS_TOKEN holds the query
      * form.
      */
     public static final String ACCESS_TOKEN_KEY = "access_token";
     public static final String TOKEN_TYPE_KEY = "token_type";
     public static final String EXPIRES_IN_KEY = "expires_in";
     //CP Message keys
     public static final String CP_MESSAGE_KEY = "message";
     public static final String CP_STATUS_KEY = "status";
     /**
      * Same "error" text as RESPONSE_ERROR_KEY.
      */
     public static final String AUTHENTICATION_ERROR_KEY = "error";
     public static final String AUTHENTICATION_ERROR_DESC_KEY = "error_description";

     // Tag Data from the Server
     public static final String LAST_LOGIN_ON_KEY = "lastLoginOn";
     /**
      * The colon is part of the member name, so the full "as:client_id" has to be used for the
      * lookup.
      */
     public static final String CLIENT_ID_KEY = "as:client_id";
     /**
      * The constant names IntgId, Username and Email differ in style from the rest, but only the
      * string values take part in matching.
      */
     public static final String IntgId = "intgId";
     public static final String Username = "username";
     public static final String Email = "email";

     // Pick List Keys
     public static final String NEGATIVE_ERROR_DESC_KEY = "negativeStockAlert";
     //server error description
    public static final String SERVER_ERROR_EXCEPTION_MSG_KEY = "exceptionMessage";
     // Claims
     public static final String CLAIM_ROLE_MENU_HIERARCHY_LIST = "roleMenuHierarchy";
     public static final String CLAIM_MENU_NAME_KEY = "menuName";
     public static final String CLAIM_APP_OPERATION_NAME_KEY = "appOperationName";
     public static final String CLAIM_MENU_SHORT_CODE_KEY = "menuShortCode";
     public static final String CLAIM_APP_OPERATION_SHORT_CODE_KEY = "appOperationShortCode";

     public static final String CLAIM_SITE_CODE_LIST_KEY = "siteUser";
     public static final String CLAIM_SITE_CODE_KEY = "siteCode";
     public static final String CLAIM_ADM_OU_CODE_KEY = "admOUCode";
     public static final String CLAIM_SITE_IS_DEFAULT_KEY = "isDefault";
     public static final String CLAIM_UP_ACCESS_ASSORTMENT_OVERRIDE_ALLOW_KEY = "isAllowUnassortedItem";
     /**
      * The value "isAllowAccess" does not repeat the word capacity from the constant name; only
      * the string value is matched.
      */
     public static final String CLAIM_UP_ACCESS_CAPACITY_OVERIDE_ALLOW_KEY = "isAllowAccess";
     /**
      * The value "isNegativeStock" is the member name used, whatever the constant is called.
      */
     public static final String CLAIM_UP_ACCESS_STOCK_OVERRIDE_ALLOW_KEY = "isNegativeStock";
     public static final String CLAIM_USER_PROFILE_KEY = "userProfile";
     public static final String CLAIM_USER_PROFILE_ECODE_KEY = "eCode";

     //pickList Items
     public static final String PICK_LIST_KEY = "lstPickList";
     public static final String PICK_LIST_DATA_VERSION_KEY = "dataVersion";
     /**
      * Same name as the "pickListId=" query key in APIConstants, there with "=" appended.
      */
     public static final String PICK_LIST_ID_KEY = "pickListId";
     public static final String PICK_LIST_NO_KEY = "pickListNo";
     public static final String PICK_LIST_IS_ASSIGNED_KEY = "isAssigned";
     public static final String PICK_LIST_ASSIGNED_KEY = "assignedCode";
     public static final String PICK_LIST_ORDERTYPE_KEY = "orderType";
     public static final String PICK_LIST_TOTAL_PENDING_CONFIRM_QTY_KEY = "totalPendingConfirmQty";
     public static final String PICK_LIST_TOTAL_PENDING_BIN_COUNT_KEY = "totalPendingBinCount";

     // Bin list and bin items keys
     public static final String PLD_BIN_LIST_KEY = "binList";
     /**
      * Same "binId" text as BIN_RESULT_BIN_ID_KEY.
      */
     public static final String PLD_BIN_ID_KEY = "binId";
     /**
      * "binNumber" is a different name from the "binNo=" query key in APIConstants.
      */
     public static final String PLD_BIN_NUMBER_KEY = "binNumber";
     /**
      * Same "itemList" text as BIN_RESULT_ITEM_LIST_KEY.
      */
     public static final String PLD_ITEM_LIST_KEY = "itemList";
     public static final String PLD_BIN_ITEM_LIST_KEY = "binListItem";

     // ItemList Keys
     public static final String ITEM_RESULT_NO_KEY = "itemNo";
     public static final String ITEM_RESULT_NAME_KEY = "itemName";
     public static final String ITEM_RESULT_DESCRIPTION_KEY = "itemDesc";
     /**
      * "barCode" with a capital C and the "barcode" of ITEM_RESULT_BARCODE_KEY_01 are distinct
      * JSON names, because matching is case-sensitive.
      */
     public static final String ITEM_RESULT_BARCODE_KEY = "barCode";
     public static final String ITEM_RESULT_BARCODE_KEY_01 = "barcode";
     public static final String ITEM_RESULT_SCAN_UNIT_KEY = "scanUnit";
     /**
      * Holds "barUnit", a different name from the "scanUnit" of ITEM_RESULT_SCAN_UNIT_KEY.
      */
     public static final String ITEM_RESULT_SCAN_UNIT_KEY_01 = "barUnit";
     public static final String ITEM_RESULT_ID_KEY = "itemId";
     public static final String ITEM_RESULT_BOOK_QUANTITY_KEY = "bookQuantity";
     public static final String ITEM_RESULT_CUSTOMER_SITE_NAME_KEY = "customerSiteName";
     public static final String ITEM_RESULT_ORDERNO_KEY = "orderNo";
     /**
      * Same "orderType" text as PICK_LIST_ORDERTYPE_KEY.
      */
     public static final String ITEM_RESULT_ORDERTYPE_KEY = "orderType";
     public static final String ITEM_RESULT_ITEMMANAGEMENTMODE_KEY = "itemManagementMode";
     public static final String ITEM_RESULT_QTY_POPUP_KEY = "qtyPopUp";
     public static final String ITEM_CAPACITY_RESULT_PEOCEED_KEY = "proceed";
     public static final String ITEM_RESULT_DET_CODE = "detCode";
     public static final String ITEM_RESULT_RESERVED_QUANTITY_KEY = "reservedQuantity";
     public static final String ITEM_RESULT_EFFECTIVE_STOCK_KEY = "effectiveStock";

     // Bin api result key's
     public static final String BIN_RESULT_BIN_ID_KEY = "binId";
     public static final String BIN_RESULT_BIN_NAME_KEY = "binName";
     public static final String BIN_RESULT_LEVEL_KEY = "binLev";
     public static final String BIN_RESULT_CAPACITY_KEY = "capacity";
     public static final String BIN_RESULT_IS_LOCKED_KEY = "isLocked";
     public static final String BIN_RESULT_HIERARCHY_KEY = "binHierarchy";
     public static final String BIN_RESULT_ASSORTMENT_NAME_KEY = "assortmentName";
     public static final String BIN_RESULT_ASSORTMENT_CODE_KEY = "assortmentCode";
     public static final String BIN_RESULT_ITEM_LIST_KEY = "itemList";
     /**
      * Holds the plain "name", distinct from the "binName" of BIN_RESULT_BIN_NAME_KEY.
      */
     public static final String BIN_RESULT_NAME_KEY = "name";

     // Save Bin Count
     public static final String SAVE_BIN_COUNT_CODE_KEY = "code";

     // Gets the BinGroups info
     public static final String BIN_GROUPS_LIST_KEY = "binGroupList";

     // PutAway Create Document
     public static final String CREATE_PUT_AWAY_SCHEME_DOC_KEY = "schemeDocNo";

     public static final String CREATE_PUT_AWAY_RESPONSE = "putaway";

     // Take Away
     public static final String TAS_BIN_LIST_KEY = "binList";

     // Item batch serial details
     public static final String BATCHSERIAL_KEY = "lstBatchSerialList";
     public static final String BATCHSERIAL_ITEM_KEY = "lstBatchSerialItemList";
     public static final String BATCHSERIALITEM_KEY = "lstItemDetail";
     public static final String BATCHSERIAL_EXP_KEY = "batchValidTillDate";
     /**
      * A second expiry name beside "batchValidTillDate"; the two strings are separate members.
      */
     public static final String BATCHSERIAL_EXP_KEY_1 = "batchExpDate";
     /**
      * Same "itemId" text as ITEM_RESULT_ID_KEY.
      */
     public static final String BATCHSERIAL_ICODE_KEY = "itemId";
     public static final String BATCHSERIAL_NO_KEY = "batchSerialNo";
     public static final String BATCHSERIAL_CODE_KEY = "batchSerialCode";
     public static final String BATCHSERIAL_AVAILQTY = "availableQty";
     public static final String BATCHSERIAL_STOCKQTY = "stockQty";
     /**
      * "stockQuantity" and the "stockQty" of BATCHSERIAL_STOCKQTY are separate names.
      */
     public static final String BATCHSERIAL_STOCKQTY_01 = "stockQuantity";
     public static final String BATCHSERIAL_LASTINDATE_KEY = "lastInDate";
     /**
      * The value keeps the spelling "Negetive". Matching is exact, so changing the spelling here
      * alone would change which member is looked up.
      */
     public static final String BATCHSERIAL_ITEMNEGETIVESTOCKCHECK = "itemNegetiveStockCheck";

     // Take-Away Document Scheme and out stocks
     public static final String DOC_SCHEMES_LIST = "lstDocScheme";
     public static final String OUT_STOCK_POINTS_LIST = "outStockPoints";
     /**
      * Same "schemeDocNo" text as CREATE_PUT_AWAY_SCHEME_DOC_KEY.
      */
     public static final String CREATE_TAKE_AWAY_SCHEME_DOC_KEY = "schemeDocNo";

     //company profile
     public static final String CMP_PROFILE_BATCH_SEPARATOR = "batchSeparator";
     public static final String BASE64_IMAGE_DATA = "imageData";
     public static final String SERIAL_KEY = "lstSerial";
     public static final String PENDING_QTY_KEY = "pendingQty";

     // Organization details
     public static final String ORG_NAME_KEY = "orgName";
     public static final String ORG_INITIAL_KEY = "orgInitial";

     // Bin Unlock
     public static final String UNLOCK_BIN_STATUS_CODE = "statusCode";

}
