/*
 * Groups the app's shared flags, menu codes and small enums. As interface members, every field is
 * implicitly public static final and each nested enum is implicitly static. ItemUIError alone has
 * behaviour: a numeric code, a lookup from that code and a display label.
 */
package com.elvaren.wms.core.wms.constants;

public interface WMSConstants {

    /**
     * Compile-time constants set to false; being final, they change only by editing this source.
     */
    boolean DEV_MODE = false;
    boolean CLAIMS_DEV_MODE = false;
    boolean LOGIN_DEV_MODE = false;
    boolean CONFIG_DEV_MODE = false;

    boolean DOC_SCHEME_DEV_MODE = false;
    boolean STOCK_POINT_DEV_MODE = false;

    enum GetItemMode{
        ADD,
        UPDATE
    }

    enum WindowSizeClass {
        COMPACT,
        MEDIUM,
        EXPANDED
    }

    enum PickListSaveMode {
        AUTO,
        MANUAL
    }
    enum PickListItemImageShow {
        NO,
        YES
    }

    /**
     * These menu codes are lower case, while ADD_OPERAION_MENU holds the capitalised "Add".
     */
    String PICK_LIST_MENU = "picklist";
    String PUT_AWAY_MENU = "binputaway";
    String TAKE_AWAY_MENU = "bintakeaway";
    String ADD_OPERAION_MENU = "Add";

    enum PutAwayMode {
        BOTH,
        MANUAL,
        SUGGESTIVE;
    }

    enum ItemUIError{
        ASSORTMENT_FAILURE(1),
        NEGATIVE_STOCK_POINT(2),
        UNKNOWN(3);

        private final int itemUIErrorCode;

        ItemUIError(int itemUIErrorCode) {
            this.itemUIErrorCode = itemUIErrorCode;
        }

        public int getItemUIErrorValue() {
            return itemUIErrorCode;
        }

        /**
         * Scans values() in order and returns the first value whose code equals errorValue, or
         * null if none matches; 2 gives NEGATIVE_STOCK_POINT and 4 gives null.
         */
        public static ItemUIError getItemUIError(int errorValue) {
            ItemUIError errorCode = null;
            for(final ItemUIError errorCodeEach : values()) {
                if(errorCodeEach.getItemUIErrorValue() == errorValue) {
                    errorCode = errorCodeEach;
                    break;
                }
            }
            return errorCode;
        }

        @Override
        public String toString() {
            // Returns a display label, not the constant name, so valueOf on this text throws. For
            // example, ASSORTMENT_FAILURE prints "Assortment Failure".
            switch (this) {
                case ASSORTMENT_FAILURE:
                    return "Assortment Failure";
                case NEGATIVE_STOCK_POINT:
                    return "Negative Stock Point";
                case UNKNOWN:
                default:
                    return "Unknown";
            }
        }
    }

    enum TakeAwayMode {
        BOTH,
        MANUAL,
        SUGGESTIVE;
    }

    enum ItemQtyUpdateType {
        ADD_ITEM,
        UPDATE_ITEM,
        UNKNOWN;
    }

    enum ButtonsState {
        GONE,
        LEFT_VISIBLE,
        RIGHT_VISIBLE;
    }

    enum AlertDialogType {
        INFO,
        SUCCESS,
        WARNING,
        DANGER;
    }

    enum AlertDialogContentType {
        MESSEAGE,
        TEXT_INPUT,
        RADIO_SELECTION;
    }
}
