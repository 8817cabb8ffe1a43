/*
 * Stores scanned warehouse item rows in the wms_current_items table and serves them to the rest of
 * the app through the ItemDetailsDao interface. Every write runs in its own database transaction.
 * Writes use one insertion adapter, one update adapter and seven reusable SQL statements, all set
 * up in the constructor against one RoomDatabase. Reads return LiveData whose query runs again on
 * the database's query executor after an observed table changes, so observers see inserts,
 * quantity edits and deletes without polling. Several statements and queries keep only the rows of
 * the bin flagged as selected in wms_current_bin, so their results depend on state held outside
 * this table.
 */
package com.elvaren.wms.core.wms.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvaren.wms.core.wms.db.entity.ItemDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Maps each ItemDetailsDao method onto SQL against wms_current_items. The adapter and statement
 * fields are declared with raw types while their instances are typed to ItemDetails, and the
 * class-level annotation silences the unchecked warnings this causes.
 */
@SuppressWarnings("unchecked")
public final class ItemDetailsDao_Impl implements ItemDetailsDao {
    /**
     * The database that every adapter, statement and LiveData query in this class is bound to;
     * each write method begins and ends its transaction on it around a single statement.
     */
    private final RoomDatabase db;

    /**
     * Supplies the INSERT and binds one ItemDetails into it; only insert uses it, and insert wraps
     * each call in a transaction.
     */
    private final EntityInsertionAdapter insertionAdapterOfItemDetails;

    /**
     * Supplies the full-row UPDATE keyed by item_id and binds one ItemDetails into it; only update
     * uses it.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapterOfItemDetails;

    /**
     * Reusable statement behind updateQty. A SharedSQLiteStatement compiles its SQL on the first
     * acquire and hands the cached statement to the next caller only after release, so each method
     * below releases in a finally block.
     */
    private final SharedSQLiteStatement preparedStmtOfUpdateQty;

    /**
     * Reusable statement behind updateBatchSerialItemQty, which limits the quantity update to one
     * batch or serial number of an item.
     */
    private final SharedSQLiteStatement preparedStmtOfUpdateBatchSerialItemQty;

    /**
     * Reusable statement behind updateStockOverride; it changes only stock_override_flag.
     */
    private final SharedSQLiteStatement preparedStmtOfUpdateStockOverride;

    /**
     * Reusable statement behind deleteItem; it removes every row with the given item number,
     * whatever its batch.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteItem;

    /**
     * Reusable statement behind deleteBatchSerialItem, which removes only one batch or serial
     * entry of an item.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteBatchSerialItem;

    /**
     * Reusable statement behind deleteAll, which empties the table.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteAll;

    /**
     * Reusable statement behind updateCurrentBinItemQtyZero; it takes no parameter and finds its
     * rows through wms_current_bin.
     */
    private final SharedSQLiteStatement preparedStmtOfUpdateCurrentBinItemQtyZero;

    /**
     * Only stores the database and creates the adapter and statement objects; each supplies its
     * SQL through createQuery, and that SQL is compiled when the statement is first acquired, not
     * here.
     */
    public ItemDetailsDao_Impl(RoomDatabase db) {
        this.db = db;
        // The bind method of this adapter must fill the 28 placeholders in exactly the column
        // order listed in its createQuery string.
        this.insertionAdapterOfItemDetails = new EntityInsertionAdapter<ItemDetails>(db) {
            @Override
            public String createQuery() {
                // With INSERT OR IGNORE, a row that breaks a key or uniqueness constraint is
                // skipped instead of raising an error, and the stored row stays as it was.
                // nullif(?, 0) turns an item id of 0 into NULL. If item_id is an INTEGER PRIMARY
                // KEY, SQLite then assigns the next rowid, so an ItemDetails with id 0 is stored
                // as a new row.
                return "INSERT OR IGNORE INTO `wms_current_items`(`item_id`,`item_no`,`bin_id`,`item_name`,`bar_code`,`det_code`,`order_type`,`row_identifier`,`order_no`,`item_desc`,`itemmanagement_mode`,`batch_serial_no`,`batch_serial_code`,`batch_serial_expdate`,`qty_popup`,`item_qty`,`item_pending_qty`,`item_available_qty`,`book_qty`,`reserved_qty`,`effective_stock`,`scan_unit`,`customer_site_name`,`stock_override_flag`,`selection_flag`,`item_created`,`serial_details`,`item_image`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // The adapter calls this for the entity before the statement executes. Positions 1 to
            // 28 follow the column list in the INSERT above.
            @Override
            public void bind(SupportSQLiteStatement stmt, ItemDetails value) {
                // The id is bound as it is; the SQL's nullif, not this line, is what maps 0 to
                // NULL.
                stmt.bindLong(1, value.getItemId());
                // Each nullable text column takes the bindNull branch on null, because Android's
                // bindString throws IllegalArgumentException when given a null value.
                if (value.getItemNo() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItemNo());
                }
                if (value.getBinId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBinId());
                }
                if (value.getItemName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getItemName());
                }
                if (value.getBarCode() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBarCode());
                }
                if (value.getDetCode() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDetCode());
                }
                if (value.getOrderType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getOrderType());
                }
                if (value.getUniqueId() == null) {
                    // The row_identifier column is filled from getUniqueId, and the read methods
                    // map it back through setUniqueId. The property name and the column name
                    // differ here.
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUniqueId());
                }
                if (value.getOrderNo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getOrderNo());
                }
                if (value.getItemDesc() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getItemDesc());
                }
                if (value.getItemManagementMode() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getItemManagementMode());
                }
                if (value.getBatchSerialNo() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getBatchSerialNo());
                }
                // batch_serial_code is bound as a number, while batch_serial_no above is text. The
                // grouped query groups by this numeric code together with item_no.
                stmt.bindLong(13, value.getBatchSerialCode());
                if (value.getBatchSerialExpDate() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getBatchSerialExpDate());
                }
                // Booleans are stored as 1 or 0. When reading, the code treats any nonzero integer
                // as true.
                stmt.bindLong(15, value.isQtyPopUp() ? 1L : 0L);
                // Each float quantity is widened to double for binding. 2.5f is exact either way.
                // 0.1f is stored as about 0.10000000149 and comes back as 0.1f when read with
                // getFloat.
                stmt.bindDouble(16, value.getItemQty());
                stmt.bindDouble(17, value.getItemPendingQty());
                stmt.bindDouble(18, value.getItemAvailableQty());
                stmt.bindDouble(19, value.getBookQty());
                stmt.bindDouble(20, value.getReservedQty());
                stmt.bindDouble(21, value.getEffectiveStock());
                stmt.bindDouble(22, value.getScanUnit());
                if (value.getCustomerSiteName() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getCustomerSiteName());
                }
                // Stored as 1 or 0. updateStockOverride later rewrites this same column for every
                // row of an item.
                stmt.bindLong(24, value.isStockOverrideFlag() ? 1L : 0L);
                stmt.bindLong(25, value.isSelectionFlag() ? 1L : 0L);
                // item_created is the sort key of every list query below, which puts the newest
                // first. updateQty and updateBatchSerialItemQty overwrite it.
                stmt.bindLong(26, value.getItemCreated());
                if (value.getSerialDetails() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getSerialDetails());
                }
                // A null image array binds NULL. Otherwise the bytes are stored unchanged as a
                // BLOB.
                if (value.getItemimg() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindBlob(28, value.getItemimg());
                }
            }
        };
        // Overwrites every column of the row whose item_id equals the entity's id. Its binding
        // order matches the insert, with one extra key placeholder at the end.
        this.updateAdapterOfItemDetails = new EntityDeletionOrUpdateAdapter<ItemDetails>(db) {
            @Override
            public String createQuery() {
                // With UPDATE OR IGNORE, a change that would break a constraint is skipped without
                // an error, and the row stays as it was. An entity whose id matches no row changes
                // nothing.
                return "UPDATE OR IGNORE `wms_current_items` SET `item_id` = ?,`item_no` = ?,`bin_id` = ?,`item_name` = ?,`bar_code` = ?,`det_code` = ?,`order_type` = ?,`row_identifier` = ?,`order_no` = ?,`item_desc` = ?,`itemmanagement_mode` = ?,`batch_serial_no` = ?,`batch_serial_code` = ?,`batch_serial_expdate` = ?,`qty_popup` = ?,`item_qty` = ?,`item_pending_qty` = ?,`item_available_qty` = ?,`book_qty` = ?,`reserved_qty` = ?,`effective_stock` = ?,`scan_unit` = ?,`customer_site_name` = ?,`stock_override_flag` = ?,`selection_flag` = ?,`item_created` = ?,`serial_details` = ?,`item_image` = ? WHERE `item_id` = ?";
            }

            // Positions 1 to 28 feed the SET list and position 29 feeds the WHERE clause.
            @Override
            public void bind(SupportSQLiteStatement stmt, ItemDetails value) {
                // Position 1 writes item_id itself, and position 29 binds the same id as the key,
                // so the key does not change. For an entity with id 7 the statement sets item_id =
                // 7 WHERE item_id = 7.
                stmt.bindLong(1, value.getItemId());
                if (value.getItemNo() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getItemNo());
                }
                if (value.getBinId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBinId());
                }
                if (value.getItemName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getItemName());
                }
                if (value.getBarCode() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBarCode());
                }
                if (value.getDetCode() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDetCode());
                }
                if (value.getOrderType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getOrderType());
                }
                if (value.getUniqueId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUniqueId());
                }
                if (value.getOrderNo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getOrderNo());
                }
                if (value.getItemDesc() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getItemDesc());
                }
                if (value.getItemManagementMode() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getItemManagementMode());
                }
                if (value.getBatchSerialNo() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getBatchSerialNo());
                }
                // Positions 2 to 28 are bound in the same order as in the insertion adapter, so
                // the columns line up with both SQL strings.
                stmt.bindLong(13, value.getBatchSerialCode());
                if (value.getBatchSerialExpDate() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getBatchSerialExpDate());
                }
                stmt.bindLong(15, value.isQtyPopUp() ? 1L : 0L);
                stmt.bindDouble(16, value.getItemQty());
                stmt.bindDouble(17, value.getItemPendingQty());
                stmt.bindDouble(18, value.getItemAvailableQty());
                stmt.bindDouble(19, value.getBookQty());
                stmt.bindDouble(20, value.getReservedQty());
                stmt.bindDouble(21, value.getEffectiveStock());
                stmt.bindDouble(22, value.getScanUnit());
                if (value.getCustomerSiteName() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getCustomerSiteName());
                }
                stmt.bindLong(24, value.isStockOverrideFlag() ? 1L : 0L);
                stmt.bindLong(25, value.isSelectionFlag() ? 1L : 0L);
                stmt.bindLong(26, value.getItemCreated());
                if (value.getSerialDetails() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getSerialDetails());
                }
                if (value.getItemimg() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindBlob(28, value.getItemimg());
                }
                // The 29th placeholder exists only in the update. It selects the row by the
                // entity's current id.
                stmt.bindLong(29, value.getItemId());
            }
        };
        // Each statement below has fixed SQL and only changes its bound values between calls.
        this.preparedStmtOfUpdateQty = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Matches on item_no only, so every batch or serial row of the item gets the same
                // quantity and timestamp.
                String _query = "UPDATE wms_current_items SET item_qty = ?, item_created = ? WHERE item_no = ?";
                return _query;
            }
        };
        this.preparedStmtOfUpdateBatchSerialItemQty = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The same update limited also by batch_serial_no, so only the rows of one batch
                // or serial number of the item change.
                String _query = "UPDATE wms_current_items SET item_qty = ?, item_created = ? WHERE item_no = ? and batch_serial_no = ?";
                return _query;
            }
        };
        this.preparedStmtOfUpdateStockOverride = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Sets the flag on every row that shares the item number, across batches.
                String _query = "UPDATE wms_current_items SET stock_override_flag = ? WHERE item_no = ?";
                return _query;
            }
        };
        this.preparedStmtOfDeleteItem = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes all rows of the item, across all batches or serials.
                String _query = "DELETE FROM wms_current_items WHERE item_no = ?";
                return _query;
            }
        };
        this.preparedStmtOfDeleteBatchSerialItem = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes only the rows of the item that carry the given batch or serial number.
                // The item's other batches stay.
                String _query = "DELETE FROM wms_current_items WHERE item_no = ? And batch_serial_no = ?";
                return _query;
            }
        };
        this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every row in the table is deleted.
                String _query = "DELETE FROM wms_current_items";
                return _query;
            }
        };
        this.preparedStmtOfUpdateCurrentBinItemQtyZero = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Sets quantity to 0 for rows in the bin chosen by the subquery. If no bin is
                // selected, the subquery yields NULL, bin_id = NULL is never true, and nothing
                // changes. If several bins are flagged, LIMIT 1 without ORDER BY takes whichever
                // row SQLite reads first.
                String _query = "UPDATE wms_current_items SET item_qty = 0 WHERE bin_id = (SELECT bin_id FROM wms_current_bin WHERE selection_flag = 1 LIMIT 1)";
                return _query;
            }
        };
    }

    /**
     * Returns the row id from insertAndReturnId. When INSERT OR IGNORE skips the row because of a
     * conflict, Android reports -1. A caller can use this to tell a skipped duplicate from a
     * stored row.
     */
    @Override
    public long insert(ItemDetails itemDetails) {
        // The insert commits only if setTransactionSuccessful runs. An exception while binding or
        // executing skips that call, so endTransaction rolls the insert back.
        db.beginTransaction();
        try {
            // The adapter acquires its shared statement, binds the entity, executes it and
            // releases the statement within this one call.
            long _result = insertionAdapterOfItemDetails.insertAndReturnId(itemDetails);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs whether the insert succeeds or fails, so the method never returns with the
            // transaction still open.
            db.endTransaction();
        }
    }

    /**
     * Applies the full-row update through the adapter inside a transaction. The row count that
     * handle returns is not passed on, so callers get no signal whether a row matched.
     */
    @Override
    public void update(ItemDetails itemDetails) {
        db.beginTransaction();
        try {
            // Binds the entity, executes the UPDATE and releases the adapter's statement. It
            // throws only on database errors, not when no row matches.
            updateAdapterOfItemDetails.handle(itemDetails);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets the quantity and timestamp on all rows with this item number and returns how many rows
     * changed. An item with three batch rows yields 3; an unknown item number yields 0. Because
     * item_created changes too, the item moves to the top of every list ordered by item_created
     * DESC.
     */
    @Override
    public int updateQty(float qty, long created_at, String itemNo) {
        // Acquired before the transaction begins and released in the finally block after it ends,
        // so the shared statement is returned for reuse even when execution throws.
        final SupportSQLiteStatement _stmt = preparedStmtOfUpdateQty.acquire();
        // A single UPDATE already runs atomically in SQLite. The explicit transaction gives the
        // write the same commit and rollback path as the other methods.
        db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindDouble(_argIndex, qty);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, created_at);
            _argIndex = 3;
            // A null item number binds NULL. item_no = NULL is never true in SQL, so no row is
            // updated and the result is 0.
            if (itemNo == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, itemNo);
            }
            // executeUpdateDelete returns the number of rows this statement changed.
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            // Must follow endTransaction. Releasing first would let another caller bind the same
            // statement while this transaction is still ending.
            preparedStmtOfUpdateQty.release(_stmt);
        }
    }

    /**
     * Works like updateQty but also requires batch_serial_no to match, so only one batch or serial
     * entry of the item changes. It returns the number of rows updated. A null in either string
     * argument gives 0.
     */
    @Override
    public int updateBatchSerialItemQty(float qty, long created_at, String itemNo,
            String batchSerialno) {
        // This statement is separate from the one used by updateQty, so the two methods never
        // contend for the same compiled statement.
        final SupportSQLiteStatement _stmt = preparedStmtOfUpdateBatchSerialItemQty.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindDouble(_argIndex, qty);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, created_at);
            _argIndex = 3;
            if (itemNo == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, itemNo);
            }
            _argIndex = 4;
            // A null batch or serial number binds NULL and matches nothing. Rows whose
            // batch_serial_no is NULL therefore cannot be reached through this method; updateQty,
            // which matches on item_no alone, can reach them.
            if (batchSerialno == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, batchSerialno);
            }
            // Counts only rows matching both the item and the batch or serial number. Zero means
            // the pair does not exist.
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            preparedStmtOfUpdateBatchSerialItemQty.release(_stmt);
        }
    }

    /**
     * Stores the flag as 1 or 0 on every row of the item. A null or unknown item number changes
     * nothing, and the method reports no count either way.
     */
    @Override
    public void updateStockOverride(boolean stockOverrideFlag, String itemNo) {
        final SupportSQLiteStatement _stmt = preparedStmtOfUpdateStockOverride.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            // Converted to 1 or 0 by hand because the statement binds only numbers, strings, blobs
            // and NULL.
            final int _tmp = stockOverrideFlag ? 1 : 0;
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            if (itemNo == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, itemNo);
            }
            // The count of changed rows is thrown away, because this method returns void.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            preparedStmtOfUpdateStockOverride.release(_stmt);
        }
    }

    /**
     * Deletes all rows for the item number and returns how many were removed. For example, it
     * returns 2 when the item has two batch rows; a null or unknown number returns 0.
     */
    @Override
    public int deleteItem(String itemNo) {
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteItem.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null item number binds NULL, which matches no row.
            if (itemNo == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, itemNo);
            }
            // LiveData queries that watch wms_current_items are invalidated once the transaction
            // ends.
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            preparedStmtOfDeleteItem.release(_stmt);
        }
    }

    /**
     * Deletes the rows of one item that carry the given batch or serial number and returns the
     * count. The item's other batches stay in place.
     */
    @Override
    public int deleteBatchSerialItem(String itemNo, String batchSerialNo) {
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteBatchSerialItem.acquire();
        db.beginTransaction();
        try {
            int _argIndex = 1;
            if (itemNo == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, itemNo);
            }
            _argIndex = 2;
            if (batchSerialNo == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, batchSerialNo);
            }
            // Zero when either argument is null or no row holds that item and batch pair.
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            preparedStmtOfDeleteBatchSerialItem.release(_stmt);
        }
    }

    /**
     * Clears the table in one transaction and reports no count. Afterwards, the list LiveData
     * queries recompute to empty lists and getSelectedScannedItem yields null.
     */
    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
            // Deleting with no WHERE clause removes all rows but keeps the table and its schema.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Sets item_qty to 0 for the rows of the currently selected bin and reports no count. The bin
     * is read from wms_current_bin when the statement executes. Whether this runs before or after
     * a change of bin selection decides which bin's rows are zeroed.
     */
    @Override
    public void updateCurrentBinItemQtyZero() {
        final SupportSQLiteStatement _stmt = preparedStmtOfUpdateCurrentBinItemQtyZero.acquire();
        db.beginTransaction();
        try {
            // The bin lookup and the update run as one statement inside the transaction, so the
            // chosen bin and the changed rows come from the same database state.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            preparedStmtOfUpdateCurrentBinItemQtyZero.release(_stmt);
        }
    }

    /**
     * Returns every row, newest first by item_created, as LiveData. The query runs when the
     * LiveData becomes active and again after each change to wms_current_items while it stays
     * active.
     */
    @Override
    public LiveData<List<ItemDetails>> getAllScannedItems() {
        // The SQL has no parameters, so the query object is acquired once with 0 arguments and
        // reused for every recompute.
        final String _sql = "SELECT * FROM wms_current_items ORDER BY item_created DESC";
        // The query object comes from RoomSQLiteQuery's shared pool and goes back in finalize
        // below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData runs compute on the executor passed here and posts each result to the
        // LiveData that getLiveData returns.
        return new ComputableLiveData<List<ItemDetails>>(db.getQueryExecutor()) {
            // Set on the first compute and kept for the life of this object. This strong reference
            // keeps the weakly registered observer from being collected.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ItemDetails> compute() {
                // The observer is registered lazily inside compute, so registration happens on the
                // executor thread and only once for each LiveData.
                if (_observer == null) {
                    // Names only wms_current_items because this query reads no other table.
                    _observer = new InvalidationTracker.Observer("wms_current_items") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate marks the cached list stale and schedules another
                            // compute, which runs the same query again.
                            invalidate();
                        }
                    };
                    // Registered weakly, so once this LiveData is no longer referenced, the
                    // tracker drops the observer instead of keeping it alive.
                    db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each compute sees the rows committed at the moment it runs. A write that is
                // still open in another transaction shows up on the next invalidation.
                final Cursor _cursor = db.query(_statement);
                try {
                    // Column positions are looked up by name once per query. If a column is
                    // missing from the result, getColumnIndexOrThrow throws
                    // IllegalArgumentException and the compute fails.
                    final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
                    final int _cursorIndexOfItemNo = _cursor.getColumnIndexOrThrow("item_no");
                    final int _cursorIndexOfBinId = _cursor.getColumnIndexOrThrow("bin_id");
                    final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("item_name");
                    final int _cursorIndexOfBarCode = _cursor.getColumnIndexOrThrow("bar_code");
                    final int _cursorIndexOfDetCode = _cursor.getColumnIndexOrThrow("det_code");
                    final int _cursorIndexOfOrderType = _cursor.getColumnIndexOrThrow("order_type");
                    final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("row_identifier");
                    final int _cursorIndexOfOrderNo = _cursor.getColumnIndexOrThrow("order_no");
                    final int _cursorIndexOfItemDesc = _cursor.getColumnIndexOrThrow("item_desc");
                    final int _cursorIndexOfItemManagementMode = _cursor.getColumnIndexOrThrow("itemmanagement_mode");
                    final int _cursorIndexOfBatchSerialNo = _cursor.getColumnIndexOrThrow("batch_serial_no");
                    final int _cursorIndexOfBatchSerialCode = _cursor.getColumnIndexOrThrow("batch_serial_code");
                    final int _cursorIndexOfBatchSerialExpDate = _cursor.getColumnIndexOrThrow("batch_serial_expdate");
                    final int _cursorIndexOfQtyPopUp = _cursor.getColumnIndexOrThrow("qty_popup");
                    final int _cursorIndexOfItemQty = _cursor.getColumnIndexOrThrow("item_qty");
                    final int _cursorIndexOfItemPendingQty = _cursor.getColumnIndexOrThrow("item_pending_qty");
                    final int _cursorIndexOfItemAvailableQty = _cursor.getColumnIndexOrThrow("item_available_qty");
                    final int _cursorIndexOfBookQty = _cursor.getColumnIndexOrThrow("book_qty");
                    final int _cursorIndexOfReservedQty = _cursor.getColumnIndexOrThrow("reserved_qty");
                    final int _cursorIndexOfEffectiveStock = _cursor.getColumnIndexOrThrow("effective_stock");
                    final int _cursorIndexOfScanUnit = _cursor.getColumnIndexOrThrow("scan_unit");
                    final int _cursorIndexOfCustomerSiteName = _cursor.getColumnIndexOrThrow("customer_site_name");
                    final int _cursorIndexOfStockOverrideFlag = _cursor.getColumnIndexOrThrow("stock_override_flag");
                    final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
                    final int _cursorIndexOfItemCreated = _cursor.getColumnIndexOrThrow("item_created");
                    final int _cursorIndexOfSerialDetails = _cursor.getColumnIndexOrThrow("serial_details");
                    final int _cursorIndexOfItemimg = _cursor.getColumnIndexOrThrow("item_image");
                    // Sized to the row count so the list never has to grow. An empty table yields
                    // an empty list, never null.
                    final List<ItemDetails> _result = new ArrayList<ItemDetails>(_cursor.getCount());
                    // Each row becomes a new ItemDetails, filled through its setters. The loop
                    // ends when moveToNext passes the last row.
                    while (_cursor.moveToNext()) {
                        final ItemDetails _item;
                        _item = new ItemDetails();
                        final int _tmpItemId;
                        // item_id is read with getInt and passed to setItemId.
                        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
                        _item.setItemId(_tmpItemId);
                        final String _tmpItemNo;
                        _tmpItemNo = _cursor.getString(_cursorIndexOfItemNo);
                        _item.setItemNo(_tmpItemNo);
                        final String _tmpBinId;
                        _tmpBinId = _cursor.getString(_cursorIndexOfBinId);
                        _item.setBinId(_tmpBinId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        _item.setItemName(_tmpItemName);
                        final String _tmpBarCode;
                        _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
                        _item.setBarCode(_tmpBarCode);
                        final String _tmpDetCode;
                        _tmpDetCode = _cursor.getString(_cursorIndexOfDetCode);
                        _item.setDetCode(_tmpDetCode);
                        final String _tmpOrderType;
                        _tmpOrderType = _cursor.getString(_cursorIndexOfOrderType);
                        _item.setOrderType(_tmpOrderType);
                        final String _tmpUniqueId;
                        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        _item.setUniqueId(_tmpUniqueId);
                        final String _tmpOrderNo;
                        _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
                        _item.setOrderNo(_tmpOrderNo);
                        final String _tmpItemDesc;
                        _tmpItemDesc = _cursor.getString(_cursorIndexOfItemDesc);
                        _item.setItemDesc(_tmpItemDesc);
                        final String _tmpItemManagementMode;
                        _tmpItemManagementMode = _cursor.getString(_cursorIndexOfItemManagementMode);
                        _item.setItemManagementMode(_tmpItemManagementMode);
                        final String _tmpBatchSerialNo;
                        _tmpBatchSerialNo = _cursor.getString(_cursorIndexOfBatchSerialNo);
                        _item.setBatchSerialNo(_tmpBatchSerialNo);
                        final int _tmpBatchSerialCode;
                        _tmpBatchSerialCode = _cursor.getInt(_cursorIndexOfBatchSerialCode);
                        _item.setBatchSerialCode(_tmpBatchSerialCode);
                        final String _tmpBatchSerialExpDate;
                        _tmpBatchSerialExpDate = _cursor.getString(_cursorIndexOfBatchSerialExpDate);
                        _item.setBatchSerialExpDate(_tmpBatchSerialExpDate);
                        final boolean _tmpQtyPopUp;
                        final int _tmp;
                        // Reads the stored 1 or 0 back as a boolean; any nonzero integer counts as
                        // true.
                        _tmp = _cursor.getInt(_cursorIndexOfQtyPopUp);
                        _tmpQtyPopUp = _tmp != 0;
                        _item.setQtyPopUp(_tmpQtyPopUp);
                        final float _tmpItemQty;
                        // On Android's cursor, getFloat returns 0 for a NULL column, so an unset
                        // quantity reads as 0.0.
                        _tmpItemQty = _cursor.getFloat(_cursorIndexOfItemQty);
                        _item.setItemQty(_tmpItemQty);
                        final float _tmpItemPendingQty;
                        _tmpItemPendingQty = _cursor.getFloat(_cursorIndexOfItemPendingQty);
                        _item.setItemPendingQty(_tmpItemPendingQty);
                        final float _tmpItemAvailableQty;
                        _tmpItemAvailableQty = _cursor.getFloat(_cursorIndexOfItemAvailableQty);
                        _item.setItemAvailableQty(_tmpItemAvailableQty);
                        final float _tmpBookQty;
                        _tmpBookQty = _cursor.getFloat(_cursorIndexOfBookQty);
                        _item.setBookQty(_tmpBookQty);
                        final float _tmpReservedQty;
                        _tmpReservedQty = _cursor.getFloat(_cursorIndexOfReservedQty);
                        _item.setReservedQty(_tmpReservedQty);
                        final float _tmpEffectiveStock;
                        _tmpEffectiveStock = _cursor.getFloat(_cursorIndexOfEffectiveStock);
                        _item.setEffectiveStock(_tmpEffectiveStock);
                        final float _tmpScanUnit;
                        _tmpScanUnit = _cursor.getFloat(_cursorIndexOfScanUnit);
                        _item.setScanUnit(_tmpScanUnit);
                        final String _tmpCustomerSiteName;
                        _tmpCustomerSiteName = _cursor.getString(_cursorIndexOfCustomerSiteName);
                        _item.setCustomerSiteName(_tmpCustomerSiteName);
                        final boolean _tmpStockOverrideFlag;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfStockOverrideFlag);
                        _tmpStockOverrideFlag = _tmp_1 != 0;
                        _item.setStockOverrideFlag(_tmpStockOverrideFlag);
                        final boolean _tmpSelectionFlag;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectionFlag);
                        _tmpSelectionFlag = _tmp_2 != 0;
                        _item.setSelectionFlag(_tmpSelectionFlag);
                        final long _tmpItemCreated;
                        // Read as a long because item_created is bound with bindLong and holds the
                        // caller's timestamp.
                        _tmpItemCreated = _cursor.getLong(_cursorIndexOfItemCreated);
                        _item.setItemCreated(_tmpItemCreated);
                        final String _tmpSerialDetails;
                        _tmpSerialDetails = _cursor.getString(_cursorIndexOfSerialDetails);
                        _item.setSerialDetails(_tmpSerialDetails);
                        final byte[] _tmpItemimg;
                        // getBlob returns null for a NULL image column, so items without a picture
                        // carry a null array.
                        _tmpItemimg = _cursor.getBlob(_cursorIndexOfItemimg);
                        _item.setItemimg(_tmpItemimg);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in the finally block, so a failure while mapping still frees the
                    // cursor.
                    _cursor.close();
                }
            }

            // Returns the pooled query object when this ComputableLiveData is garbage collected.
            // Until then, every recompute reuses it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the row flagged as selected, or null when no row is flagged. It refreshes on any
     * change to wms_current_items. If several rows have selection_flag = 1, only the first row the
     * cursor returns is used.
     */
    @Override
    public LiveData<ItemDetails> getSelectedScannedItem() {
        // Selects by the item row's own flag, unlike the picked-item queries, which select by the
        // chosen bin.
        final String _sql = "SELECT * FROM wms_current_items WHERE selection_flag = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<ItemDetails>(db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected ItemDetails compute() {
                // Watches only wms_current_items, since the query reads no other table.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("wms_current_items") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The cursor can hold several rows, but only the first is mapped.
                final Cursor _cursor = db.query(_statement);
                try {
                    final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
                    final int _cursorIndexOfItemNo = _cursor.getColumnIndexOrThrow("item_no");
                    final int _cursorIndexOfBinId = _cursor.getColumnIndexOrThrow("bin_id");
                    final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("item_name");
                    final int _cursorIndexOfBarCode = _cursor.getColumnIndexOrThrow("bar_code");
                    final int _cursorIndexOfDetCode = _cursor.getColumnIndexOrThrow("det_code");
                    final int _cursorIndexOfOrderType = _cursor.getColumnIndexOrThrow("order_type");
                    final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("row_identifier");
                    final int _cursorIndexOfOrderNo = _cursor.getColumnIndexOrThrow("order_no");
                    final int _cursorIndexOfItemDesc = _cursor.getColumnIndexOrThrow("item_desc");
                    final int _cursorIndexOfItemManagementMode = _cursor.getColumnIndexOrThrow("itemmanagement_mode");
                    final int _cursorIndexOfBatchSerialNo = _cursor.getColumnIndexOrThrow("batch_serial_no");
                    final int _cursorIndexOfBatchSerialCode = _cursor.getColumnIndexOrThrow("batch_serial_code");
                    final int _cursorIndexOfBatchSerialExpDate = _cursor.getColumnIndexOrThrow("batch_serial_expdate");
                    final int _cursorIndexOfQtyPopUp = _cursor.getColumnIndexOrThrow("qty_popup");
                    final int _cursorIndexOfItemQty = _cursor.getColumnIndexOrThrow("item_qty");
                    final int _cursorIndexOfItemPendingQty = _cursor.getColumnIndexOrThrow("item_pending_qty");
                    final int _cursorIndexOfItemAvailableQty = _cursor.getColumnIndexOrThrow("item_available_qty");
                    final int _cursorIndexOfBookQty = _cursor.getColumnIndexOrThrow("book_qty");
                    final int _cursorIndexOfReservedQty = _cursor.getColumnIndexOrThrow("reserved_qty");
                    final int _cursorIndexOfEffectiveStock = _cursor.getColumnIndexOrThrow("effective_stock");
                    final int _cursorIndexOfScanUnit = _cursor.getColumnIndexOrThrow("scan_unit");
                    final int _cursorIndexOfCustomerSiteName = _cursor.getColumnIndexOrThrow("customer_site_name");
                    final int _cursorIndexOfStockOverrideFlag = _cursor.getColumnIndexOrThrow("stock_override_flag");
                    final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
                    final int _cursorIndexOfItemCreated = _cursor.getColumnIndexOrThrow("item_created");
                    final int _cursorIndexOfSerialDetails = _cursor.getColumnIndexOrThrow("serial_details");
                    final int _cursorIndexOfItemimg = _cursor.getColumnIndexOrThrow("item_image");
                    final ItemDetails _result;
                    // moveToFirst returns false on an empty result. In that case the LiveData
                    // receives null rather than an empty ItemDetails.
                    if(_cursor.moveToFirst()) {
                        _result = new ItemDetails();
                        final int _tmpItemId;
                        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
                        _result.setItemId(_tmpItemId);
                        final String _tmpItemNo;
                        _tmpItemNo = _cursor.getString(_cursorIndexOfItemNo);
                        _result.setItemNo(_tmpItemNo);
                        final String _tmpBinId;
                        _tmpBinId = _cursor.getString(_cursorIndexOfBinId);
                        _result.setBinId(_tmpBinId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        _result.setItemName(_tmpItemName);
                        final String _tmpBarCode;
                        _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
                        _result.setBarCode(_tmpBarCode);
                        final String _tmpDetCode;
                        _tmpDetCode = _cursor.getString(_cursorIndexOfDetCode);
                        _result.setDetCode(_tmpDetCode);
                        final String _tmpOrderType;
                        _tmpOrderType = _cursor.getString(_cursorIndexOfOrderType);
                        _result.setOrderType(_tmpOrderType);
                        final String _tmpUniqueId;
                        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        _result.setUniqueId(_tmpUniqueId);
                        final String _tmpOrderNo;
                        _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
                        _result.setOrderNo(_tmpOrderNo);
                        final String _tmpItemDesc;
                        _tmpItemDesc = _cursor.getString(_cursorIndexOfItemDesc);
                        _result.setItemDesc(_tmpItemDesc);
                        final String _tmpItemManagementMode;
                        _tmpItemManagementMode = _cursor.getString(_cursorIndexOfItemManagementMode);
                        _result.setItemManagementMode(_tmpItemManagementMode);
                        final String _tmpBatchSerialNo;
                        _tmpBatchSerialNo = _cursor.getString(_cursorIndexOfBatchSerialNo);
                        _result.setBatchSerialNo(_tmpBatchSerialNo);
                        final int _tmpBatchSerialCode;
                        _tmpBatchSerialCode = _cursor.getInt(_cursorIndexOfBatchSerialCode);
                        _result.setBatchSerialCode(_tmpBatchSerialCode);
                        final String _tmpBatchSerialExpDate;
                        _tmpBatchSerialExpDate = _cursor.getString(_cursorIndexOfBatchSerialExpDate);
                        _result.setBatchSerialExpDate(_tmpBatchSerialExpDate);
                        final boolean _tmpQtyPopUp;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfQtyPopUp);
                        _tmpQtyPopUp = _tmp != 0;
                        _result.setQtyPopUp(_tmpQtyPopUp);
                        final float _tmpItemQty;
                        _tmpItemQty = _cursor.getFloat(_cursorIndexOfItemQty);
                        _result.setItemQty(_tmpItemQty);
                        final float _tmpItemPendingQty;
                        _tmpItemPendingQty = _cursor.getFloat(_cursorIndexOfItemPendingQty);
                        _result.setItemPendingQty(_tmpItemPendingQty);
                        final float _tmpItemAvailableQty;
                        _tmpItemAvailableQty = _cursor.getFloat(_cursorIndexOfItemAvailableQty);
                        _result.setItemAvailableQty(_tmpItemAvailableQty);
                        final float _tmpBookQty;
                        _tmpBookQty = _cursor.getFloat(_cursorIndexOfBookQty);
                        _result.setBookQty(_tmpBookQty);
                        final float _tmpReservedQty;
                        _tmpReservedQty = _cursor.getFloat(_cursorIndexOfReservedQty);
                        _result.setReservedQty(_tmpReservedQty);
                        final float _tmpEffectiveStock;
                        _tmpEffectiveStock = _cursor.getFloat(_cursorIndexOfEffectiveStock);
                        _result.setEffectiveStock(_tmpEffectiveStock);
                        final float _tmpScanUnit;
                        _tmpScanUnit = _cursor.getFloat(_cursorIndexOfScanUnit);
                        _result.setScanUnit(_tmpScanUnit);
                        final String _tmpCustomerSiteName;
                        _tmpCustomerSiteName = _cursor.getString(_cursorIndexOfCustomerSiteName);
                        _result.setCustomerSiteName(_tmpCustomerSiteName);
                        final boolean _tmpStockOverrideFlag;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfStockOverrideFlag);
                        _tmpStockOverrideFlag = _tmp_1 != 0;
                        _result.setStockOverrideFlag(_tmpStockOverrideFlag);
                        final boolean _tmpSelectionFlag;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectionFlag);
                        _tmpSelectionFlag = _tmp_2 != 0;
                        _result.setSelectionFlag(_tmpSelectionFlag);
                        final long _tmpItemCreated;
                        _tmpItemCreated = _cursor.getLong(_cursorIndexOfItemCreated);
                        _result.setItemCreated(_tmpItemCreated);
                        final String _tmpSerialDetails;
                        _tmpSerialDetails = _cursor.getString(_cursorIndexOfSerialDetails);
                        _result.setSerialDetails(_tmpSerialDetails);
                        final byte[] _tmpItemimg;
                        _tmpItemimg = _cursor.getBlob(_cursorIndexOfItemimg);
                        _result.setItemimg(_tmpItemimg);
                    } else {
                        // Null means no item is currently selected, and observers of this LiveData
                        // receive that null as a value.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the rows in the bin currently selected in wms_current_bin, newest first, as
     * LiveData. A change to either table refreshes it, so selecting another bin changes the list
     * even when no item row changed.
     */
    @Override
    public LiveData<List<ItemDetails>> getAllPickedItemsLD() {
        // The scalar subquery picks one bin_id. With no selected bin it yields NULL, and the list
        // is empty.
        final String _sql = "SELECT * FROM wms_current_items WHERE bin_id = (SELECT bin_id FROM wms_current_bin WHERE selection_flag = 1 LIMIT 1) ORDER BY item_created DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<ItemDetails>>(db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ItemDetails> compute() {
                if (_observer == null) {
                    // Both tables are named because the subquery reads wms_current_bin. Without
                    // that table in the list, a change of selected bin would not trigger a
                    // recompute.
                    _observer = new InvalidationTracker.Observer("wms_current_items", "wms_current_bin") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The result has the full column set of wms_current_items, so the mapping below
                // sets the same fields as getAllScannedItems.
                final Cursor _cursor = db.query(_statement);
                try {
                    final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
                    final int _cursorIndexOfItemNo = _cursor.getColumnIndexOrThrow("item_no");
                    final int _cursorIndexOfBinId = _cursor.getColumnIndexOrThrow("bin_id");
                    final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("item_name");
                    final int _cursorIndexOfBarCode = _cursor.getColumnIndexOrThrow("bar_code");
                    final int _cursorIndexOfDetCode = _cursor.getColumnIndexOrThrow("det_code");
                    final int _cursorIndexOfOrderType = _cursor.getColumnIndexOrThrow("order_type");
                    final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("row_identifier");
                    final int _cursorIndexOfOrderNo = _cursor.getColumnIndexOrThrow("order_no");
                    final int _cursorIndexOfItemDesc = _cursor.getColumnIndexOrThrow("item_desc");
                    final int _cursorIndexOfItemManagementMode = _cursor.getColumnIndexOrThrow("itemmanagement_mode");
                    final int _cursorIndexOfBatchSerialNo = _cursor.getColumnIndexOrThrow("batch_serial_no");
                    final int _cursorIndexOfBatchSerialCode = _cursor.getColumnIndexOrThrow("batch_serial_code");
                    final int _cursorIndexOfBatchSerialExpDate = _cursor.getColumnIndexOrThrow("batch_serial_expdate");
                    final int _cursorIndexOfQtyPopUp = _cursor.getColumnIndexOrThrow("qty_popup");
                    final int _cursorIndexOfItemQty = _cursor.getColumnIndexOrThrow("item_qty");
                    final int _cursorIndexOfItemPendingQty = _cursor.getColumnIndexOrThrow("item_pending_qty");
                    final int _cursorIndexOfItemAvailableQty = _cursor.getColumnIndexOrThrow("item_available_qty");
                    final int _cursorIndexOfBookQty = _cursor.getColumnIndexOrThrow("book_qty");
                    final int _cursorIndexOfReservedQty = _cursor.getColumnIndexOrThrow("reserved_qty");
                    final int _cursorIndexOfEffectiveStock = _cursor.getColumnIndexOrThrow("effective_stock");
                    final int _cursorIndexOfScanUnit = _cursor.getColumnIndexOrThrow("scan_unit");
                    final int _cursorIndexOfCustomerSiteName = _cursor.getColumnIndexOrThrow("customer_site_name");
                    final int _cursorIndexOfStockOverrideFlag = _cursor.getColumnIndexOrThrow("stock_override_flag");
                    final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
                    final int _cursorIndexOfItemCreated = _cursor.getColumnIndexOrThrow("item_created");
                    final int _cursorIndexOfSerialDetails = _cursor.getColumnIndexOrThrow("serial_details");
                    final int _cursorIndexOfItemimg = _cursor.getColumnIndexOrThrow("item_image");
                    // Empty when no bin is selected or when the selected bin has no item rows.
                    final List<ItemDetails> _result = new ArrayList<ItemDetails>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ItemDetails _item;
                        _item = new ItemDetails();
                        final int _tmpItemId;
                        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
                        _item.setItemId(_tmpItemId);
                        final String _tmpItemNo;
                        _tmpItemNo = _cursor.getString(_cursorIndexOfItemNo);
                        _item.setItemNo(_tmpItemNo);
                        final String _tmpBinId;
                        _tmpBinId = _cursor.getString(_cursorIndexOfBinId);
                        _item.setBinId(_tmpBinId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        _item.setItemName(_tmpItemName);
                        final String _tmpBarCode;
                        _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
                        _item.setBarCode(_tmpBarCode);
                        final String _tmpDetCode;
                        _tmpDetCode = _cursor.getString(_cursorIndexOfDetCode);
                        _item.setDetCode(_tmpDetCode);
                        final String _tmpOrderType;
                        _tmpOrderType = _cursor.getString(_cursorIndexOfOrderType);
                        _item.setOrderType(_tmpOrderType);
                        final String _tmpUniqueId;
                        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                        _item.setUniqueId(_tmpUniqueId);
                        final String _tmpOrderNo;
                        _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
                        _item.setOrderNo(_tmpOrderNo);
                        final String _tmpItemDesc;
                        _tmpItemDesc = _cursor.getString(_cursorIndexOfItemDesc);
                        _item.setItemDesc(_tmpItemDesc);
                        final String _tmpItemManagementMode;
                        _tmpItemManagementMode = _cursor.getString(_cursorIndexOfItemManagementMode);
                        _item.setItemManagementMode(_tmpItemManagementMode);
                        final String _tmpBatchSerialNo;
                        _tmpBatchSerialNo = _cursor.getString(_cursorIndexOfBatchSerialNo);
                        _item.setBatchSerialNo(_tmpBatchSerialNo);
                        final int _tmpBatchSerialCode;
                        _tmpBatchSerialCode = _cursor.getInt(_cursorIndexOfBatchSerialCode);
                        _item.setBatchSerialCode(_tmpBatchSerialCode);
                        final String _tmpBatchSerialExpDate;
                        _tmpBatchSerialExpDate = _cursor.getString(_cursorIndexOfBatchSerialExpDate);
                        _item.setBatchSerialExpDate(_tmpBatchSerialExpDate);
                        final boolean _tmpQtyPopUp;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfQtyPopUp);
                        _tmpQtyPopUp = _tmp != 0;
                        _item.setQtyPopUp(_tmpQtyPopUp);
                        final float _tmpItemQty;
                        _tmpItemQty = _cursor.getFloat(_cursorIndexOfItemQty);
                        _item.setItemQty(_tmpItemQty);
                        final float _tmpItemPendingQty;
                        _tmpItemPendingQty = _cursor.getFloat(_cursorIndexOfItemPendingQty);
                        _item.setItemPendingQty(_tmpItemPendingQty);
                        final float _tmpItemAvailableQty;
                        _tmpItemAvailableQty = _cursor.getFloat(_cursorIndexOfItemAvailableQty);
                        _item.setItemAvailableQty(_tmpItemAvailableQty);
                        final float _tmpBookQty;
                        _tmpBookQty = _cursor.getFloat(_cursorIndexOfBookQty);
                        _item.setBookQty(_tmpBookQty);
                        final float _tmpReservedQty;
                        _tmpReservedQty = _cursor.getFloat(_cursorIndexOfReservedQty);
                        _item.setReservedQty(_tmpReservedQty);
                        final float _tmpEffectiveStock;
                        _tmpEffectiveStock = _cursor.getFloat(_cursorIndexOfEffectiveStock);
                        _item.setEffectiveStock(_tmpEffectiveStock);
                        final float _tmpScanUnit;
                        _tmpScanUnit = _cursor.getFloat(_cursorIndexOfScanUnit);
                        _item.setScanUnit(_tmpScanUnit);
                        final String _tmpCustomerSiteName;
                        _tmpCustomerSiteName = _cursor.getString(_cursorIndexOfCustomerSiteName);
                        _item.setCustomerSiteName(_tmpCustomerSiteName);
                        final boolean _tmpStockOverrideFlag;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfStockOverrideFlag);
                        _tmpStockOverrideFlag = _tmp_1 != 0;
                        _item.setStockOverrideFlag(_tmpStockOverrideFlag);
                        final boolean _tmpSelectionFlag;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectionFlag);
                        _tmpSelectionFlag = _tmp_2 != 0;
                        _item.setSelectionFlag(_tmpSelectionFlag);
                        final long _tmpItemCreated;
                        _tmpItemCreated = _cursor.getLong(_cursorIndexOfItemCreated);
                        _item.setItemCreated(_tmpItemCreated);
                        final String _tmpSerialDetails;
                        _tmpSerialDetails = _cursor.getString(_cursorIndexOfSerialDetails);
                        _item.setSerialDetails(_tmpSerialDetails);
                        final byte[] _tmpItemimg;
                        _tmpItemimg = _cursor.getBlob(_cursorIndexOfItemimg);
                        _item.setItemimg(_tmpItemimg);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the selected bin's rows collapsed into one entry per item number and batch or serial
     * code, with the quantity and stock columns summed, newest first. It refreshes on changes to
     * either table.
     */
    @Override
    public LiveData<List<ItemDetails>> getAllPickedGroupedItemsLD() {
        // The six SUM columns are aliased to their own names so the name lookups below find them.
        // For example, two rows for item A with batch code 3 and item_qty 2 and 5 become one entry
        // with item_qty 7. The other selected columns are bare columns, which SQLite fills from
        // one row of the group. row_identifier and serial_details are not selected.
        final String _sql = "SELECT "
                + "order_type,batch_serial_no,batch_serial_expdate,itemmanagement_mode,batch_serial_code, order_no, item_id,item_no,item_image,bin_id,item_name,bar_code,det_code,item_desc , qty_popup,sum(item_qty) item_qty ,sum(item_pending_qty) item_pending_qty, sum(item_available_qty) item_available_qty, sum(book_qty) book_qty, sum(reserved_qty) reserved_qty, sum(effective_stock) effective_stock, scan_unit, customer_site_name,stock_override_flag,selection_flag,item_created"
                + " FROM wms_current_items "
                + " WHERE bin_id = (SELECT bin_id FROM wms_current_bin WHERE selection_flag = 1 LIMIT 1) group by item_no,batch_serial_code ORDER BY item_created DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<ItemDetails>>(db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ItemDetails> compute() {
                if (_observer == null) {
                    // Watches the same two tables as getAllPickedItemsLD, since both queries use
                    // the same bin filter.
                    _observer = new InvalidationTracker.Observer("wms_current_items", "wms_current_bin") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The cursor holds the 26 selected columns in the order of the SELECT, not the
                // table, so each index is looked up by name.
                final Cursor _cursor = db.query(_statement);
                try {
                    // Any column renamed in the SELECT without a matching change here makes
                    // getColumnIndexOrThrow fail at run time.
                    final int _cursorIndexOfOrderType = _cursor.getColumnIndexOrThrow("order_type");
                    final int _cursorIndexOfBatchSerialNo = _cursor.getColumnIndexOrThrow("batch_serial_no");
                    final int _cursorIndexOfBatchSerialExpDate = _cursor.getColumnIndexOrThrow("batch_serial_expdate");
                    final int _cursorIndexOfItemManagementMode = _cursor.getColumnIndexOrThrow("itemmanagement_mode");
                    final int _cursorIndexOfBatchSerialCode = _cursor.getColumnIndexOrThrow("batch_serial_code");
                    final int _cursorIndexOfOrderNo = _cursor.getColumnIndexOrThrow("order_no");
                    final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
                    final int _cursorIndexOfItemNo = _cursor.getColumnIndexOrThrow("item_no");
                    final int _cursorIndexOfItemimg = _cursor.getColumnIndexOrThrow("item_image");
                    final int _cursorIndexOfBinId = _cursor.getColumnIndexOrThrow("bin_id");
                    final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("item_name");
                    final int _cursorIndexOfBarCode = _cursor.getColumnIndexOrThrow("bar_code");
                    final int _cursorIndexOfDetCode = _cursor.getColumnIndexOrThrow("det_code");
                    final int _cursorIndexOfItemDesc = _cursor.getColumnIndexOrThrow("item_desc");
                    final int _cursorIndexOfQtyPopUp = _cursor.getColumnIndexOrThrow("qty_popup");
                    final int _cursorIndexOfItemQty = _cursor.getColumnIndexOrThrow("item_qty");
                    final int _cursorIndexOfItemPendingQty = _cursor.getColumnIndexOrThrow("item_pending_qty");
                    final int _cursorIndexOfItemAvailableQty = _cursor.getColumnIndexOrThrow("item_available_qty");
                    final int _cursorIndexOfBookQty = _cursor.getColumnIndexOrThrow("book_qty");
                    final int _cursorIndexOfReservedQty = _cursor.getColumnIndexOrThrow("reserved_qty");
                    final int _cursorIndexOfEffectiveStock = _cursor.getColumnIndexOrThrow("effective_stock");
                    final int _cursorIndexOfScanUnit = _cursor.getColumnIndexOrThrow("scan_unit");
                    final int _cursorIndexOfCustomerSiteName = _cursor.getColumnIndexOrThrow("customer_site_name");
                    final int _cursorIndexOfStockOverrideFlag = _cursor.getColumnIndexOrThrow("stock_override_flag");
                    final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
                    final int _cursorIndexOfItemCreated = _cursor.getColumnIndexOrThrow("item_created");
                    // Holds one element per group. An item with batches under two codes appears
                    // twice.
                    final List<ItemDetails> _result = new ArrayList<ItemDetails>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ItemDetails _item;
                        _item = new ItemDetails();
                        final String _tmpOrderType;
                        _tmpOrderType = _cursor.getString(_cursorIndexOfOrderType);
                        _item.setOrderType(_tmpOrderType);
                        final String _tmpBatchSerialNo;
                        _tmpBatchSerialNo = _cursor.getString(_cursorIndexOfBatchSerialNo);
                        _item.setBatchSerialNo(_tmpBatchSerialNo);
                        final String _tmpBatchSerialExpDate;
                        _tmpBatchSerialExpDate = _cursor.getString(_cursorIndexOfBatchSerialExpDate);
                        _item.setBatchSerialExpDate(_tmpBatchSerialExpDate);
                        final String _tmpItemManagementMode;
                        _tmpItemManagementMode = _cursor.getString(_cursorIndexOfItemManagementMode);
                        _item.setItemManagementMode(_tmpItemManagementMode);
                        final int _tmpBatchSerialCode;
                        // Part of the grouping key with item_no; no two entries in the list share
                        // the same pair.
                        _tmpBatchSerialCode = _cursor.getInt(_cursorIndexOfBatchSerialCode);
                        _item.setBatchSerialCode(_tmpBatchSerialCode);
                        final String _tmpOrderNo;
                        _tmpOrderNo = _cursor.getString(_cursorIndexOfOrderNo);
                        _item.setOrderNo(_tmpOrderNo);
                        final int _tmpItemId;
                        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
                        _item.setItemId(_tmpItemId);
                        final String _tmpItemNo;
                        _tmpItemNo = _cursor.getString(_cursorIndexOfItemNo);
                        _item.setItemNo(_tmpItemNo);
                        // The image comes from the same member row of the group as the other bare
                        // columns.
                        final byte[] _tmpItemimg;
                        _tmpItemimg = _cursor.getBlob(_cursorIndexOfItemimg);
                        _item.setItemimg(_tmpItemimg);
                        final String _tmpBinId;
                        _tmpBinId = _cursor.getString(_cursorIndexOfBinId);
                        _item.setBinId(_tmpBinId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        _item.setItemName(_tmpItemName);
                        final String _tmpBarCode;
                        _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
                        _item.setBarCode(_tmpBarCode);
                        final String _tmpDetCode;
                        _tmpDetCode = _cursor.getString(_cursorIndexOfDetCode);
                        _item.setDetCode(_tmpDetCode);
                        final String _tmpItemDesc;
                        _tmpItemDesc = _cursor.getString(_cursorIndexOfItemDesc);
                        _item.setItemDesc(_tmpItemDesc);
                        final boolean _tmpQtyPopUp;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfQtyPopUp);
                        _tmpQtyPopUp = _tmp != 0;
                        _item.setQtyPopUp(_tmpQtyPopUp);
                        final float _tmpItemQty;
                        // Holds the group's summed quantity rather than any one row's value.
                        // item_id and the other bare columns come from a single member row.
                        _tmpItemQty = _cursor.getFloat(_cursorIndexOfItemQty);
                        _item.setItemQty(_tmpItemQty);
                        final float _tmpItemPendingQty;
                        _tmpItemPendingQty = _cursor.getFloat(_cursorIndexOfItemPendingQty);
                        _item.setItemPendingQty(_tmpItemPendingQty);
                        final float _tmpItemAvailableQty;
                        _tmpItemAvailableQty = _cursor.getFloat(_cursorIndexOfItemAvailableQty);
                        _item.setItemAvailableQty(_tmpItemAvailableQty);
                        final float _tmpBookQty;
                        _tmpBookQty = _cursor.getFloat(_cursorIndexOfBookQty);
                        _item.setBookQty(_tmpBookQty);
                        final float _tmpReservedQty;
                        _tmpReservedQty = _cursor.getFloat(_cursorIndexOfReservedQty);
                        _item.setReservedQty(_tmpReservedQty);
                        final float _tmpEffectiveStock;
                        _tmpEffectiveStock = _cursor.getFloat(_cursorIndexOfEffectiveStock);
                        _item.setEffectiveStock(_tmpEffectiveStock);
                        final float _tmpScanUnit;
                        _tmpScanUnit = _cursor.getFloat(_cursorIndexOfScanUnit);
                        _item.setScanUnit(_tmpScanUnit);
                        final String _tmpCustomerSiteName;
                        _tmpCustomerSiteName = _cursor.getString(_cursorIndexOfCustomerSiteName);
                        _item.setCustomerSiteName(_tmpCustomerSiteName);
                        final boolean _tmpStockOverrideFlag;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfStockOverrideFlag);
                        _tmpStockOverrideFlag = _tmp_1 != 0;
                        _item.setStockOverrideFlag(_tmpStockOverrideFlag);
                        final boolean _tmpSelectionFlag;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSelectionFlag);
                        _tmpSelectionFlag = _tmp_2 != 0;
                        _item.setSelectionFlag(_tmpSelectionFlag);
                        final long _tmpItemCreated;
                        _tmpItemCreated = _cursor.getLong(_cursorIndexOfItemCreated);
                        _item.setItemCreated(_tmpItemCreated);
                        // row_identifier and serial_details are never set here, so those fields
                        // keep the values a new ItemDetails starts with.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled query object when this LiveData is collected, as the other
            // queries do.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
