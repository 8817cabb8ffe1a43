/*
 * Stores and reads rows of the wms_current_batchserial_items table for BatchSerialItemDetailsDao
 * through a RoomDatabase. Writes go through prebuilt statements. An insertion adapter and an
 * update adapter bind every entity column in one fixed order, and three shared statements clear
 * the table or change quantity or the stock-override flag by item_no. Each write begins a
 * transaction, marks it successful only after the statement runs, and ends it in finally, so an
 * exception rolls the change back. The two reads return LiveData whose list is rebuilt on the
 * database's query executor whenever the table is reported as changed.
 */
package com.elvaren.wms.core.wms.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class BatchSerialItemDetailsDao_Impl implements BatchSerialItemDetailsDao {
  /**
   * The database every statement here runs against; its transactions wrap each write, and its
   * invalidation tracker drives recomputation of the LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Compiles and binds the INSERT OR IGNORE statement that insert runs.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBatchSerialItemDetails;

  /**
   * Compiles and binds the UPDATE OR IGNORE statement that update runs, matching rows by item_id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBatchSerialItemDetails;

  /**
   * Compiled once and reused: each use must acquire it and later release it, as deleteAll does in
   * its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement for updateQty, acquired and released around each call like the delete
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateQty;

  /**
   * Shared statement for updateStockOverride, acquired and released around each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStockOverride;

  public BatchSerialItemDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBatchSerialItemDetails = new EntityInsertionAdapter<BatchSerialItemDetails>(__db) {
      @Override
      public String createQuery() {
        // The placeholders follow the column list one for one, so bind must use the same
        // positions. nullif(?, 0) turns an item id of 0 into NULL, so an entity with itemId 0 is
        // written with item_id NULL rather than 0. OR IGNORE makes a constraint conflict skip the
        // row without throwing.
        return "INSERT OR IGNORE INTO `wms_current_batchserial_items`(`item_id`,`item_no`,`item_name`,`bar_code`,`item_qty`,`scan_unit`,`batch_id`,`batch_serial_no`,`batch_serial_validupto`,`item_management-mode`,`unique_id`,`item_available_qty`,`stock_override_flag`,`adhoc_scan`,`item_created`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BatchSerialItemDetails value) {
        // Position 1 always receives a long, so an id of 0 reaches nullif. The nullable string
        // fields below take bindNull instead of bindString, because bindString does not accept
        // null.
        stmt.bindLong(1, value.getItemId());
        if (value.getItemNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemNo());
        }
        if (value.getItemName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemName());
        }
        if (value.getBarCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBarCode());
        }
        stmt.bindDouble(5, value.getItemQty());
        stmt.bindDouble(6, value.getScanUnit());
        stmt.bindLong(7, value.getBatchId());
        if (value.getBatchSerialno() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBatchSerialno());
        }
        if (value.getBatchSerialValidupto() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBatchSerialValidupto());
        }
        if (value.getItemManagementMode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getItemManagementMode());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUniqueId());
        }
        stmt.bindDouble(12, value.getItemAvailableQty());
        final int _tmp;
        // SQLite has no boolean type, so both flags are stored as 1 or 0, and the reads turn any
        // non-zero value back into true.
        _tmp = value.isStockOverrideFlag() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAdhoc() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        stmt.bindLong(15, value.getItemCreated());
      }
    };
    this.__updateAdapterOfBatchSerialItemDetails = new EntityDeletionOrUpdateAdapter<BatchSerialItemDetails>(__db) {
      @Override
      public String createQuery() {
        // Every column, item_id included, is rewritten. The WHERE clause uses the entity's own
        // item_id, so positions 1 and 16 carry the same value. OR IGNORE leaves the row unchanged
        // on a constraint conflict instead of throwing.
        return "UPDATE OR IGNORE `wms_current_batchserial_items` SET `item_id` = ?,`item_no` = ?,`item_name` = ?,`bar_code` = ?,`item_qty` = ?,`scan_unit` = ?,`batch_id` = ?,`batch_serial_no` = ?,`batch_serial_validupto` = ?,`item_management-mode` = ?,`unique_id` = ?,`item_available_qty` = ?,`stock_override_flag` = ?,`adhoc_scan` = ?,`item_created` = ? WHERE `item_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BatchSerialItemDetails value) {
        stmt.bindLong(1, value.getItemId());
        if (value.getItemNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemNo());
        }
        if (value.getItemName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemName());
        }
        if (value.getBarCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBarCode());
        }
        stmt.bindDouble(5, value.getItemQty());
        stmt.bindDouble(6, value.getScanUnit());
        stmt.bindLong(7, value.getBatchId());
        if (value.getBatchSerialno() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBatchSerialno());
        }
        if (value.getBatchSerialValidupto() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBatchSerialValidupto());
        }
        if (value.getItemManagementMode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getItemManagementMode());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUniqueId());
        }
        stmt.bindDouble(12, value.getItemAvailableQty());
        final int _tmp;
        _tmp = value.isStockOverrideFlag() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAdhoc() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        stmt.bindLong(15, value.getItemCreated());
        // Binds the key for the WHERE clause; an entity whose item_id matches no row updates
        // nothing and raises no error.
        stmt.bindLong(16, value.getItemId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wms_current_batchserial_items";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateQty = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE wms_current_batchserial_items SET item_qty = ? WHERE item_no = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStockOverride = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE wms_current_batchserial_items SET stock_override_flag = ? WHERE item_no = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(BatchSerialItemDetails batchSerialItemDetails) {
    __db.beginTransaction();
    try {
      // Returns the new row id. When OR IGNORE skips the row because of a conflict, SQLite reports
      // -1 instead of an id.
      long _result = __insertionAdapterOfBatchSerialItemDetails.insertAndReturnId(batchSerialItemDetails);
      // Marking success before endTransaction is what commits the insert; if the insert throws,
      // this line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(BatchSerialItemDetails param) {
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE. The count of affected rows is discarded, so
      // callers cannot tell whether any row matched.
      __updateAdapterOfBatchSerialItemDetails.handle(param);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so the compiled statement goes back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; once the transaction ends, the invalidation tracker makes both LiveData
      // reads recompute, and they then deliver empty lists.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int updateQty(float qty, String itemNo) {
    // Returns the number of rows whose item_no matched. Several rows sharing one item_no all
    // receive the new qty, e.g. two matching rows give a result of 2. The float qty is widened to
    // a double for binding.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQty.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindDouble(_argIndex, qty);
      _argIndex = 2;
      // A null itemNo binds NULL, and item_no = NULL is never true in SQL, so the update then
      // changes 0 rows.
      if (itemNo == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, itemNo);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateQty.release(_stmt);
    }
  }

  @Override
  public void updateStockOverride(boolean stockOverrideFlag, String itemNo) {
    // Follows the same acquire, transaction and release pattern as updateQty. The flag is bound as
    // 1 or 0, and the changed-row count is dropped.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStockOverride.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = stockOverrideFlag ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (itemNo == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, itemNo);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStockOverride.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BatchSerialItemDetails>> getAllInsertedBatchSerialitems() {
    // Returns rows newest first by item_created: for example, stored values 300, 100 and 200 come
    // back as 300, 200, 100. The query object is acquired once and reused on every recompute.
    final String _sql = "SELECT * FROM wms_current_batchserial_items ORDER BY item_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the query executor when the LiveData becomes active and
    // again after each invalidate. The list is therefore built off the caller's thread.
    return new ComputableLiveData<List<BatchSerialItemDetails>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<BatchSerialItemDetails> compute() {
        // The observer is registered on the first compute only. The tracker holds it weakly, so
        // this field is what keeps it reachable for as long as this ComputableLiveData lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wms_current_batchserial_items") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any committed change to the table marks the data stale and schedules a fresh
              // compute, so observers receive a new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per compute. getColumnIndexOrThrow throws
          // if a column is absent, and the hyphenated item_management-mode name must match the
          // stored column exactly.
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
          final int _cursorIndexOfItemNo = _cursor.getColumnIndexOrThrow("item_no");
          final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("item_name");
          final int _cursorIndexOfBarCode = _cursor.getColumnIndexOrThrow("bar_code");
          final int _cursorIndexOfItemQty = _cursor.getColumnIndexOrThrow("item_qty");
          final int _cursorIndexOfScanUnit = _cursor.getColumnIndexOrThrow("scan_unit");
          final int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batch_id");
          final int _cursorIndexOfBatchSerialno = _cursor.getColumnIndexOrThrow("batch_serial_no");
          final int _cursorIndexOfBatchSerialValidupto = _cursor.getColumnIndexOrThrow("batch_serial_validupto");
          final int _cursorIndexOfItemManagementMode = _cursor.getColumnIndexOrThrow("item_management-mode");
          final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
          final int _cursorIndexOfItemAvailableQty = _cursor.getColumnIndexOrThrow("item_available_qty");
          final int _cursorIndexOfStockOverrideFlag = _cursor.getColumnIndexOrThrow("stock_override_flag");
          final int _cursorIndexOfIsAdhoc = _cursor.getColumnIndexOrThrow("adhoc_scan");
          final int _cursorIndexOfItemCreated = _cursor.getColumnIndexOrThrow("item_created");
          // The list is pre-sized to the row count. An empty table yields an empty list, not null.
          final List<BatchSerialItemDetails> _result = new ArrayList<BatchSerialItemDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BatchSerialItemDetails _item;
            _item = new BatchSerialItemDetails();
            final int _tmpItemId;
            _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
            _item.setItemId(_tmpItemId);
            final String _tmpItemNo;
            _tmpItemNo = _cursor.getString(_cursorIndexOfItemNo);
            _item.setItemNo(_tmpItemNo);
            final String _tmpItemName;
            _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
            _item.setItemName(_tmpItemName);
            final String _tmpBarCode;
            _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
            _item.setBarCode(_tmpBarCode);
            final float _tmpItemQty;
            // Quantities are read back as float, so a stored value with more precision than a
            // float can hold is rounded.
            _tmpItemQty = _cursor.getFloat(_cursorIndexOfItemQty);
            _item.setItemQty(_tmpItemQty);
            final float _tmpScanUnit;
            _tmpScanUnit = _cursor.getFloat(_cursorIndexOfScanUnit);
            _item.setScanUnit(_tmpScanUnit);
            final int _tmpBatchId;
            _tmpBatchId = _cursor.getInt(_cursorIndexOfBatchId);
            _item.setBatchId(_tmpBatchId);
            final String _tmpBatchSerialno;
            _tmpBatchSerialno = _cursor.getString(_cursorIndexOfBatchSerialno);
            _item.setBatchSerialno(_tmpBatchSerialno);
            final String _tmpBatchSerialValidupto;
            _tmpBatchSerialValidupto = _cursor.getString(_cursorIndexOfBatchSerialValidupto);
            _item.setBatchSerialValidupto(_tmpBatchSerialValidupto);
            final String _tmpItemManagementMode;
            _tmpItemManagementMode = _cursor.getString(_cursorIndexOfItemManagementMode);
            _item.setItemManagementMode(_tmpItemManagementMode);
            final String _tmpUniqueId;
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            _item.setUniqueId(_tmpUniqueId);
            final float _tmpItemAvailableQty;
            _tmpItemAvailableQty = _cursor.getFloat(_cursorIndexOfItemAvailableQty);
            _item.setItemAvailableQty(_tmpItemAvailableQty);
            final boolean _tmpStockOverrideFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStockOverrideFlag);
            // Any non-zero integer reads as true, which matches the 1/0 encoding written by both
            // adapters.
            _tmpStockOverrideFlag = _tmp != 0;
            _item.setStockOverrideFlag(_tmpStockOverrideFlag);
            final boolean _tmpAdhoc;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAdhoc);
            _tmpAdhoc = _tmp_1 != 0;
            _item.setAdhoc(_tmpAdhoc);
            final long _tmpItemCreated;
            _tmpItemCreated = _cursor.getLong(_cursorIndexOfItemCreated);
            _item.setItemCreated(_tmpItemCreated);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally frees it even when a column read throws part-way through
          // the rows.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object when this ComputableLiveData is garbage-collected,
        // because the query is reused for its whole life.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<BatchSerialItemDetails>> getPopulatedBatchSerialItems() {
    // Keeps only rows with a positive item_qty, so a row set to 0 through updateQty drops out on
    // the next recompute. There is no ORDER BY, so row order is whatever SQLite's scan yields and
    // is not guaranteed.
    final String _sql = "SELECT * FROM wms_current_batchserial_items WHERE item_qty > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Uses the same recompute-on-change mechanism as getAllInsertedBatchSerialitems, observing the
    // same table, so any write by this DAO refreshes both lists.
    return new ComputableLiveData<List<BatchSerialItemDetails>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<BatchSerialItemDetails> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wms_current_batchserial_items") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
          final int _cursorIndexOfItemNo = _cursor.getColumnIndexOrThrow("item_no");
          final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("item_name");
          final int _cursorIndexOfBarCode = _cursor.getColumnIndexOrThrow("bar_code");
          final int _cursorIndexOfItemQty = _cursor.getColumnIndexOrThrow("item_qty");
          final int _cursorIndexOfScanUnit = _cursor.getColumnIndexOrThrow("scan_unit");
          final int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batch_id");
          final int _cursorIndexOfBatchSerialno = _cursor.getColumnIndexOrThrow("batch_serial_no");
          final int _cursorIndexOfBatchSerialValidupto = _cursor.getColumnIndexOrThrow("batch_serial_validupto");
          final int _cursorIndexOfItemManagementMode = _cursor.getColumnIndexOrThrow("item_management-mode");
          final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
          final int _cursorIndexOfItemAvailableQty = _cursor.getColumnIndexOrThrow("item_available_qty");
          final int _cursorIndexOfStockOverrideFlag = _cursor.getColumnIndexOrThrow("stock_override_flag");
          final int _cursorIndexOfIsAdhoc = _cursor.getColumnIndexOrThrow("adhoc_scan");
          final int _cursorIndexOfItemCreated = _cursor.getColumnIndexOrThrow("item_created");
          // Row mapping is identical to the newest-first read: booleans decode from non-zero
          // integers, and quantities are read as float.
          final List<BatchSerialItemDetails> _result = new ArrayList<BatchSerialItemDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BatchSerialItemDetails _item;
            _item = new BatchSerialItemDetails();
            final int _tmpItemId;
            _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
            _item.setItemId(_tmpItemId);
            final String _tmpItemNo;
            _tmpItemNo = _cursor.getString(_cursorIndexOfItemNo);
            _item.setItemNo(_tmpItemNo);
            final String _tmpItemName;
            _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
            _item.setItemName(_tmpItemName);
            final String _tmpBarCode;
            _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
            _item.setBarCode(_tmpBarCode);
            final float _tmpItemQty;
            _tmpItemQty = _cursor.getFloat(_cursorIndexOfItemQty);
            _item.setItemQty(_tmpItemQty);
            final float _tmpScanUnit;
            _tmpScanUnit = _cursor.getFloat(_cursorIndexOfScanUnit);
            _item.setScanUnit(_tmpScanUnit);
            final int _tmpBatchId;
            _tmpBatchId = _cursor.getInt(_cursorIndexOfBatchId);
            _item.setBatchId(_tmpBatchId);
            final String _tmpBatchSerialno;
            _tmpBatchSerialno = _cursor.getString(_cursorIndexOfBatchSerialno);
            _item.setBatchSerialno(_tmpBatchSerialno);
            final String _tmpBatchSerialValidupto;
            _tmpBatchSerialValidupto = _cursor.getString(_cursorIndexOfBatchSerialValidupto);
            _item.setBatchSerialValidupto(_tmpBatchSerialValidupto);
            final String _tmpItemManagementMode;
            _tmpItemManagementMode = _cursor.getString(_cursorIndexOfItemManagementMode);
            _item.setItemManagementMode(_tmpItemManagementMode);
            final String _tmpUniqueId;
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            _item.setUniqueId(_tmpUniqueId);
            final float _tmpItemAvailableQty;
            _tmpItemAvailableQty = _cursor.getFloat(_cursorIndexOfItemAvailableQty);
            _item.setItemAvailableQty(_tmpItemAvailableQty);
            final boolean _tmpStockOverrideFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStockOverrideFlag);
            _tmpStockOverrideFlag = _tmp != 0;
            _item.setStockOverrideFlag(_tmpStockOverrideFlag);
            final boolean _tmpAdhoc;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAdhoc);
            _tmpAdhoc = _tmp_1 != 0;
            _item.setAdhoc(_tmpAdhoc);
            final long _tmpItemCreated;
            _tmpItemCreated = _cursor.getLong(_cursorIndexOfItemCreated);
            _item.setItemCreated(_tmpItemCreated);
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
}
