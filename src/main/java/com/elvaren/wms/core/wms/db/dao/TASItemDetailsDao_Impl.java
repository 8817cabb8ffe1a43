/*
 * Room data-access implementation that stores the scanned items of the current stock operation in
 * the wms_current_tas_items table. The constructor builds one insert adapter, one update adapter
 * and seven reusable SQL statements, and every write method borrows one of these, binds its
 * arguments and runs it inside its own transaction. Quantity writes also stamp item_created, and
 * the listing query sorts on that column, so a changed row moves to the top. The two read methods
 * return LiveData that re-runs its query whenever Room reports a change to this table, so callers
 * see each insert, update or delete without polling.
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

import com.elvaren.wms.core.wms.db.entity.TASItemDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every query string here names the table and its 25 columns directly, so renaming a column in the
 * entity means editing these strings and the cursor reads together.
 */
@SuppressWarnings("unchecked")
public final class TASItemDetailsDao_Impl implements TASItemDetailsDao {
  /**
   * The same database instance drives transactions, prepared statements, queries and change
   * tracking for all methods below.
   */
  private final RoomDatabase db;

  /**
   * Binds a whole item into the INSERT statement; a row whose key is already taken is skipped
   * rather than raising an error.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTASItemDetails;

  /**
   * Writes every column of an item onto the row with the same item_id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTASItemDetails;

  /**
   * Each SharedSQLiteStatement below holds one fixed SQL string and is acquired and released
   * around a single call, so its compiled statement can be reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateQty;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBatchSerialItemQty;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStockOverride;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBatchSerialItem;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCurrentBinItemQtyZero;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * All statements are built here but their SQL is compiled lazily when first acquired, so
   * constructing this object does not touch the database.
   */
  public TASItemDetailsDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfTASItemDetails = new EntityInsertionAdapter<TASItemDetails>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an item_id of 0 into NULL, which lets SQLite assign the next rowid
        // for a new item; any other id is stored as given. OR IGNORE means a duplicate key leaves
        // the existing row untouched.
        return "INSERT OR IGNORE INTO `wms_current_tas_items`(`item_id`,`item_no`,`bin_id`,`item_name`,`bar_code`,`det_code`,`order_type`,`order_no`,`item_desc`,`itemmanagement_mode`,`batch_serial_no`,`batch_serial_code`,`batch_serial_expdate`,`qty_popup`,`item_qty`,`item_pending_qty`,`item_available_qty`,`book_qty`,`reserved_qty`,`effective_stock`,`scan_unit`,`customer_site_name`,`stock_override_flag`,`selection_flag`,`item_created`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TASItemDetails value) {
        // Placeholder numbers must follow the column order in the INSERT list above; moving a
        // column there means renumbering every bind after it.
        stmt.bindLong(1, value.getItemId());
        // Strings are bound as NULL when absent because bindString does not accept a null value;
        // the same pattern repeats for every text column.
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
        if (value.getOrderNo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOrderNo());
        }
        if (value.getItemDesc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getItemDesc());
        }
        if (value.getItemManagementMode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getItemManagementMode());
        }
        if (value.getBatchSerialNo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBatchSerialNo());
        }
        // batch_serial_code is a primitive int, so it is always bound and never NULL.
        stmt.bindLong(12, value.getBatchSerialCode());
        if (value.getBatchSerialExpDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBatchSerialExpDate());
        }
        // Booleans are stored as 1 or 0 and are read back by the queries below as any non-zero
        // value meaning true.
        stmt.bindLong(14, value.isQtyPopUp() ? 1L : 0L);
        // Quantities are float in the entity and are widened to double for binding, for example
        // 2.5f is stored as 2.5.
        stmt.bindDouble(15, value.getItemQty());
        stmt.bindDouble(16, value.getItemPendingQty());
        stmt.bindDouble(17, value.getItemAvailableQty());
        stmt.bindDouble(18, value.getBookQty());
        stmt.bindDouble(19, value.getReservedQty());
        stmt.bindDouble(20, value.getEffectiveStock());
        stmt.bindDouble(21, value.getScanUnit());
        if (value.getCustomerSiteName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCustomerSiteName());
        }
        stmt.bindLong(23, value.isStockOverrideFlag() ? 1L : 0L);
        stmt.bindLong(24, value.isSelectionFlag() ? 1L : 0L);
        // item_created is written as given and is the sort key of getAllScannedItems.
        stmt.bindLong(25, value.getItemCreated());
      }
    };
    this.__updateAdapterOfTASItemDetails = new EntityDeletionOrUpdateAdapter<TASItemDetails>(db) {
      @Override
      public String createQuery() {
        // item_id is both set and used as the WHERE key, so an update never moves a row to another
        // id; OR IGNORE skips a row whose new values would break a constraint.
        return "UPDATE OR IGNORE `wms_current_tas_items` SET `item_id` = ?,`item_no` = ?,`bin_id` = ?,`item_name` = ?,`bar_code` = ?,`det_code` = ?,`order_type` = ?,`order_no` = ?,`item_desc` = ?,`itemmanagement_mode` = ?,`batch_serial_no` = ?,`batch_serial_code` = ?,`batch_serial_expdate` = ?,`qty_popup` = ?,`item_qty` = ?,`item_pending_qty` = ?,`item_available_qty` = ?,`book_qty` = ?,`reserved_qty` = ?,`effective_stock` = ?,`scan_unit` = ?,`customer_site_name` = ?,`stock_override_flag` = ?,`selection_flag` = ?,`item_created` = ? WHERE `item_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TASItemDetails value) {
        // The first 25 placeholders match the SET list in order, and the 26th at the end fills the
        // WHERE clause.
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
        if (value.getOrderNo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOrderNo());
        }
        if (value.getItemDesc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getItemDesc());
        }
        if (value.getItemManagementMode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getItemManagementMode());
        }
        if (value.getBatchSerialNo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBatchSerialNo());
        }
        stmt.bindLong(12, value.getBatchSerialCode());
        if (value.getBatchSerialExpDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBatchSerialExpDate());
        }
        stmt.bindLong(14, value.isQtyPopUp() ? 1L : 0L);
        stmt.bindDouble(15, value.getItemQty());
        stmt.bindDouble(16, value.getItemPendingQty());
        stmt.bindDouble(17, value.getItemAvailableQty());
        stmt.bindDouble(18, value.getBookQty());
        stmt.bindDouble(19, value.getReservedQty());
        stmt.bindDouble(20, value.getEffectiveStock());
        stmt.bindDouble(21, value.getScanUnit());
        if (value.getCustomerSiteName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCustomerSiteName());
        }
        stmt.bindLong(23, value.isStockOverrideFlag() ? 1L : 0L);
        stmt.bindLong(24, value.isSelectionFlag() ? 1L : 0L);
        stmt.bindLong(25, value.getItemCreated());
        // Binding the same id again selects the row to overwrite; an item with no matching row
        // changes nothing.
        stmt.bindLong(26, value.getItemId());
      }
    };
    this.__preparedStmtOfUpdateQty = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Matches on item_no only, so every batch or serial row sharing that item number gets the
        // same quantity and timestamp.
        final String _query = "UPDATE wms_current_tas_items SET item_qty = ?, item_created = ? WHERE item_no = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBatchSerialItemQty = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Narrows the quantity update to one batch or serial of an item, leaving the item's other
        // batch rows unchanged.
        final String _query = "UPDATE wms_current_tas_items SET item_qty = ?, item_created = ? WHERE item_no = ? and batch_serial_no = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStockOverride = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Only the flag changes here; item_created is not touched, so the row keeps its place in
        // the sorted list.
        final String _query = "UPDATE wms_current_tas_items SET stock_override_flag = ? WHERE item_no = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Removes every row with this item number, including all its batch or serial rows.
        final String _query = "DELETE FROM wms_current_tas_items WHERE item_no = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBatchSerialItem = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Removes only the rows matching both the item number and the batch or serial number.
        final String _query = "DELETE FROM wms_current_tas_items WHERE item_no = ? And batch_serial_no = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCurrentBinItemQtyZero = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // The subquery takes the bin_id of one selected row in wms_current_bin; if no bin is
        // selected it yields NULL, and bin_id = NULL matches no row, so nothing is zeroed. With
        // several selected bins, LIMIT 1 without ORDER BY leaves the choice to SQLite.
        final String _query = "UPDATE wms_current_tas_items SET item_qty = 0 WHERE bin_id = (SELECT bin_id FROM wms_current_bin WHERE selection_flag = 1 LIMIT 1)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it empties the table, for example when a session is reset.
        final String _query = "DELETE FROM wms_current_tas_items";
        return _query;
      }
    };
  }

  /**
   * Runs the insert adapter in a transaction and returns the row id it reports; with item_id 0 the
   * new id comes from SQLite.
   */
  @Override
  public long insert(final TASItemDetails itemDetails) {
    // Committing only after setTransactionSuccessful means an exception from the insert leaves
    // endTransaction to roll back.
    db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTASItemDetails.insertAndReturnId(itemDetails);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Writes the whole entity over the row with the same item_id; the affected-row count from handle
   * is not returned.
   */
  @Override
  public void update(final TASItemDetails param) {
    db.beginTransaction();
    try {
      __updateAdapterOfTASItemDetails.handle(param);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns how many rows took the new quantity, which can be more than one since all batch rows
   * of the item match, and zero when the item number is unknown.
   */
  @Override
  public int updateQty(final float qty, final long created_at, final String itemNo) {
    // The statement is acquired before the transaction begins and released in the finally block,
    // so it goes back for reuse even if binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQty.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindDouble(_argIndex, qty);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, created_at);
      _argIndex = 3;
      // A null item number binds NULL, and item_no = NULL is never true in SQL, so the call
      // updates no rows and returns 0.
      if (itemNo == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, itemNo);
      }
      // executeUpdateDelete returns the number of rows changed, which callers can use to tell
      // whether the item was present.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs before release so the statement is not handed back while still inside
      // an open transaction.
      db.endTransaction();
      __preparedStmtOfUpdateQty.release(_stmt);
    }
  }

  /**
   * Same flow as updateQty but with a fourth placeholder for the batch or serial number, so only
   * one batch row of the item is normally matched.
   */
  @Override
  public int updateBatchSerialItemQty(final float qty, final long created_at, final String itemNo,
      final String batchSerialno) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBatchSerialItemQty.acquire();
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
      // A null batch or serial number matches nothing for the same reason as a null item number,
      // so rows whose batch_serial_no is NULL cannot be updated through this method.
      if (batchSerialno == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, batchSerialno);
      }
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      __preparedStmtOfUpdateBatchSerialItemQty.release(_stmt);
    }
  }

  /**
   * Sets or clears the stock override flag on all rows of an item; the number of changed rows is
   * discarded.
   */
  @Override
  public void updateStockOverride(final boolean stockOverrideFlag, final String itemNo) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStockOverride.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // The boolean becomes 1 or 0, matching how the insert and update adapters store
      // stock_override_flag.
      _tmp = stockOverrideFlag ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (itemNo == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, itemNo);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfUpdateStockOverride.release(_stmt);
    }
  }

  /**
   * Returns the count of deleted rows; 0 means no row had that item number or a null was passed.
   */
  @Override
  public int deleteItem(final String itemNo) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItem.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null item number matches nothing, so it deletes nothing rather than clearing the table.
      if (itemNo == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, itemNo);
      }
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteItem.release(_stmt);
    }
  }

  /**
   * Deletes one batch or serial of an item and returns the count, so a caller can check that the
   * row existed.
   */
  @Override
  public int deleteBatchSerialItem(final String itemNo, final String batchSerialNo) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBatchSerialItem.acquire();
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
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteBatchSerialItem.release(_stmt);
    }
  }

  /**
   * Takes no arguments because the target bin comes from the selection in wms_current_bin, so a
   * bin should be selected before calling this.
   */
  @Override
  public void updateCurrentBinItemQtyZero() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrentBinItemQtyZero.acquire();
    db.beginTransaction();
    try {
      // The number of zeroed rows is not reported back to the caller.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfUpdateCurrentBinItemQtyZero.release(_stmt);
    }
  }

  /**
   * Clears the whole table in one transaction; observers of the LiveData queries then receive an
   * empty list or null.
   */
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns every stored item, newest item_created first, as LiveData that recomputes after each
   * change to the table.
   */
  @Override
  public LiveData<List<TASItemDetails>> getAllScannedItems() {
    // Sorting by item_created DESC puts the most recently inserted or quantity-updated row first,
    // since updateQty and updateBatchSerialItemQty rewrite that column.
    final String _sql = "SELECT * FROM wms_current_tas_items ORDER BY item_created DESC";
    // The query has no arguments and is acquired once here, then reused by every recompute until
    // finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on Room's query executor, so the cursor work happens off the
    // main thread.
    return new ComputableLiveData<List<TASItemDetails>>(db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TASItemDetails> compute() {
        // The observer is registered on the first compute only, so repeated recomputes do not add
        // duplicate observers.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wms_current_tas_items") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // A weak observer lets the tracker drop it once this LiveData is no longer referenced;
          // each table change calls invalidate, which schedules another compute.
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each compute reads the current table afresh; there is no caching between runs.
        final Cursor _cursor = db.query(_statement);
        try {
          // Column indexes are looked up by name once per query, and getColumnIndexOrThrow throws
          // if the table lacks any of these columns.
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
          final int _cursorIndexOfItemNo = _cursor.getColumnIndexOrThrow("item_no");
          final int _cursorIndexOfBinId = _cursor.getColumnIndexOrThrow("bin_id");
          final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("item_name");
          final int _cursorIndexOfBarCode = _cursor.getColumnIndexOrThrow("bar_code");
          final int _cursorIndexOfDetCode = _cursor.getColumnIndexOrThrow("det_code");
          final int _cursorIndexOfOrderType = _cursor.getColumnIndexOrThrow("order_type");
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
          // Sizing the list by the cursor's row count avoids regrowth; an empty table yields an
          // empty list, not null.
          final List<TASItemDetails> _result = new ArrayList<TASItemDetails>(_cursor.getCount());
          // Each row becomes a new entity filled through its setters, one column at a time.
          while (_cursor.moveToNext()) {
            final TASItemDetails _item;
            _item = new TASItemDetails();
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
            // Any non-zero stored value counts as true, so 1 and other non-zero integers both map
            // to true.
            _tmpQtyPopUp = _tmp != 0;
            _item.setQtyPopUp(_tmpQtyPopUp);
            final float _tmpItemQty;
            // Quantities are read as float, so a value stored with more precision than a float
            // holds is rounded on the way back.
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
            // item_created is read as a long so large values such as epoch milliseconds are not
            // truncated.
            _tmpItemCreated = _cursor.getLong(_cursorIndexOfItemCreated);
            _item.setItemCreated(_tmpItemCreated);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing the query in finalize returns it to Room's pool only when this object is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Returns the single item whose selection_flag is 1, or null when none is selected, updated
   * whenever the table changes.
   */
  @Override
  public LiveData<TASItemDetails> getSelectedScannedItem() {
    // If several rows have selection_flag 1, the query has no ORDER BY, so which one comes first
    // is left to SQLite.
    final String _sql = "SELECT * FROM wms_current_tas_items WHERE selection_flag = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<TASItemDetails>(db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected TASItemDetails compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wms_current_tas_items") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
          final int _cursorIndexOfItemNo = _cursor.getColumnIndexOrThrow("item_no");
          final int _cursorIndexOfBinId = _cursor.getColumnIndexOrThrow("bin_id");
          final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("item_name");
          final int _cursorIndexOfBarCode = _cursor.getColumnIndexOrThrow("bar_code");
          final int _cursorIndexOfDetCode = _cursor.getColumnIndexOrThrow("det_code");
          final int _cursorIndexOfOrderType = _cursor.getColumnIndexOrThrow("order_type");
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
          final TASItemDetails _result;
          // Only the first row is mapped; any further selected rows are ignored.
          if(_cursor.moveToFirst()) {
            _result = new TASItemDetails();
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
          } else {
            // No selected row yields null, so observers must handle a null value, for example
            // after deleteAll.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in getAllScannedItems, the shared query is released only when this object is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
