/*
 * Implements BatchDetailsDao against the wms_item_batchs table using Room adapters and statements
 * that are all built once in the constructor over the shared RoomDatabase. Each write method runs
 * inside its own transaction, which commits only if the statement completes without throwing. The
 * read method returns LiveData that runs its query on the database's query executor and runs it
 * again whenever the invalidation tracker reports a change to wms_item_batchs. Because of that,
 * inserts, updates and deletes made through this class refresh active observers of the list.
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

import com.elvaren.wms.core.wms.db.entity.BatchDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class BatchDetailsDao_Impl implements BatchDetailsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBatchDetails;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBatchDetails;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BatchDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBatchDetails = new EntityInsertionAdapter<BatchDetails>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that breaks a table constraint instead of throwing.
        // nullif(?, 0) stores a rowId of 0 as NULL in row_identifier, while any other value, such
        // as 7, is stored as given.
        return "INSERT OR IGNORE INTO `wms_item_batchs`(`row_identifier`,`batch_id`,`batch_no`,`item_id`,`expdate`,`lastindate`,`itemresponsedetail`,`scan_unit`,`unique_id`,`stock_quantity`,`adhoc_scan`,`batch_created`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BatchDetails value) {
        // Parameter indexes 1 to 12 follow the column order in the query above, so a new column
        // must be added to the query and the bindings together.
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getBatchId());
        // Nullable strings are bound with bindNull because bindString rejects null; these columns
        // come back as null when read.
        if (value.getBatchNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBatchNo());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItemId());
        }
        if (value.getExpDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpDate());
        }
        if (value.getLastInDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastInDate());
        }
        if (value.getItemResponseDetail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getItemResponseDetail());
        }
        // Scan unit and stock quantity are bound as doubles and read back with getFloat in
        // getAllInsertedBatchs.
        stmt.bindDouble(8, value.getScanUnit());
        if (value.getUniqueId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUniqueId());
        }
        stmt.bindDouble(10, value.getStockQty());
        final int _tmp;
        // SQLite has no boolean type, so the adhoc flag is stored as 1 or 0 and read back as true
        // for any non-zero value.
        _tmp = value.getAdhoc() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getBatchCreated());
      }
    };
    this.__updateAdapterOfBatchDetails = new EntityDeletionOrUpdateAdapter<BatchDetails>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR IGNORE matches the row by row_identifier; if no row has that identifier
        // nothing changes, and a constraint conflict skips the row without an error.
        return "UPDATE OR IGNORE `wms_item_batchs` SET `row_identifier` = ?,`batch_id` = ?,`batch_no` = ?,`item_id` = ?,`expdate` = ?,`lastindate` = ?,`itemresponsedetail` = ?,`scan_unit` = ?,`unique_id` = ?,`stock_quantity` = ?,`adhoc_scan` = ?,`batch_created` = ? WHERE `row_identifier` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BatchDetails value) {
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getBatchId());
        if (value.getBatchNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBatchNo());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItemId());
        }
        if (value.getExpDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpDate());
        }
        if (value.getLastInDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastInDate());
        }
        if (value.getItemResponseDetail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getItemResponseDetail());
        }
        stmt.bindDouble(8, value.getScanUnit());
        if (value.getUniqueId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUniqueId());
        }
        stmt.bindDouble(10, value.getStockQty());
        final int _tmp;
        _tmp = value.getAdhoc() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getBatchCreated());
        // The thirteenth parameter is the WHERE key; it is the same rowId bound to the SET clause,
        // so the row keeps its identifier.
        stmt.bindLong(13, value.getRowId());
      }
    };
    // One compiled DELETE statement is shared across calls; deleteAll borrows it with acquire and
    // must hand it back with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wms_item_batchs";
        return _query;
      }
    };
  }

  @Override
  public long insert(BatchDetails batchDetails) {
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when INSERT OR IGNORE skipped the row.
      long _result = __insertionAdapterOfBatchDetails.insertAndReturnId(batchDetails);
      // Marks the transaction to commit; if the insert throws, this is skipped and endTransaction
      // rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(BatchDetails batchDetails) {
    __db.beginTransaction();
    try {
      // The count of updated rows that handle returns is discarded, so a caller cannot tell
      // whether any row matched.
      __updateAdapterOfBatchDetails.handle(batchDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement goes back to the pool even when the delete
      // throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BatchDetails>> getAllInsertedBatchs() {
    final String _sql = "SELECT * FROM wms_item_batchs ORDER BY batch_created DESC";
    // The query takes no bind arguments, hence the count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<BatchDetails>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<BatchDetails> compute() {
        // The observer is created on the first compute and registered weakly; this object's field
        // keeps it reachable, and its invalidate call makes the LiveData compute again after the
        // table changes.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wms_item_batchs") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name on every run; getColumnIndexOrThrow throws if
          // the table lacks one of these columns.
          final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("row_identifier");
          final int _cursorIndexOfBatchId = _cursor.getColumnIndexOrThrow("batch_id");
          final int _cursorIndexOfBatchNo = _cursor.getColumnIndexOrThrow("batch_no");
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
          final int _cursorIndexOfExpDate = _cursor.getColumnIndexOrThrow("expdate");
          final int _cursorIndexOfLastInDate = _cursor.getColumnIndexOrThrow("lastindate");
          final int _cursorIndexOfItemResponseDetail = _cursor.getColumnIndexOrThrow("itemresponsedetail");
          final int _cursorIndexOfScanUnit = _cursor.getColumnIndexOrThrow("scan_unit");
          final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
          final int _cursorIndexOfStockQty = _cursor.getColumnIndexOrThrow("stock_quantity");
          final int _cursorIndexOfIsAdhoc = _cursor.getColumnIndexOrThrow("adhoc_scan");
          final int _cursorIndexOfBatchCreated = _cursor.getColumnIndexOrThrow("batch_created");
          // Sized to the cursor's row count; an empty table yields an empty list, never null.
          final List<BatchDetails> _result = new ArrayList<BatchDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BatchDetails _item;
            _item = new BatchDetails();
            final int _tmpRowId;
            _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
            _item.setRowId(_tmpRowId);
            final int _tmpBatchId;
            _tmpBatchId = _cursor.getInt(_cursorIndexOfBatchId);
            _item.setBatchId(_tmpBatchId);
            final String _tmpBatchNo;
            _tmpBatchNo = _cursor.getString(_cursorIndexOfBatchNo);
            _item.setBatchNo(_tmpBatchNo);
            final String _tmpItemId;
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            _item.setItemId(_tmpItemId);
            final String _tmpExpDate;
            _tmpExpDate = _cursor.getString(_cursorIndexOfExpDate);
            _item.setExpDate(_tmpExpDate);
            final String _tmpLastInDate;
            _tmpLastInDate = _cursor.getString(_cursorIndexOfLastInDate);
            _item.setLastInDate(_tmpLastInDate);
            final String _tmpItemResponseDetail;
            _tmpItemResponseDetail = _cursor.getString(_cursorIndexOfItemResponseDetail);
            _item.setItemResponseDetail(_tmpItemResponseDetail);
            final float _tmpScanUnit;
            // A NULL numeric column reads as 0 here, so such a row comes back with a scan unit of
            // 0.
            _tmpScanUnit = _cursor.getFloat(_cursorIndexOfScanUnit);
            _item.setScanUnit(_tmpScanUnit);
            final String _tmpUniqueId;
            _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            _item.setUniqueId(_tmpUniqueId);
            final float _tmpStockQty;
            _tmpStockQty = _cursor.getFloat(_cursorIndexOfStockQty);
            _item.setStockQty(_tmpStockQty);
            final boolean _tmpIsAdhoc;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAdhoc);
            _tmpIsAdhoc = _tmp != 0;
            _item.setAdhoc(_tmpIsAdhoc);
            final long _tmpBatchCreated;
            _tmpBatchCreated = _cursor.getLong(_cursorIndexOfBatchCreated);
            _item.setBatchCreated(_tmpBatchCreated);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object when this LiveData source is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
