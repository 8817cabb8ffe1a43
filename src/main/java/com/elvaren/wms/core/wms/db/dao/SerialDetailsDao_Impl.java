/*
 * Stores, updates and clears rows of the wms_current_serials table, and exposes them as an
 * observable list with the newest first. The constructor builds three reusable statements once: an
 * insert adapter, an update adapter keyed by serial_id, and a bulk delete. Each write method runs
 * one of them inside its own transaction. The list query re-runs on the database's query executor
 * whenever the invalidation tracker reports a change to wms_current_serials, so writes made
 * through insert, update or deleteAll reach observers with no extra calls.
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

import com.elvaren.wms.core.wms.db.entity.SerialDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class SerialDetailsDao_Impl implements SerialDetailsDao {
  /**
   * Database that runs every statement here and whose invalidation tracker refreshes the list
   * query.
   */
  private final RoomDatabase __db;

  /**
   * Binds all eight columns of a SerialDetails in the column order of its INSERT OR IGNORE
   * statement, so a row that breaks a table constraint is skipped rather than raising an error.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSerialDetails;

  /**
   * Uses the same column binding as the insert adapter, plus a ninth parameter: the serial_id
   * matched in the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSerialDetails;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SerialDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSerialDetails = new EntityInsertionAdapter<SerialDetails>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `wms_current_serials`(`serial_id`,`serialno`,`item_id`,`itemresponsedetail`,`scan_unit`,`stock_quantity`,`adhoc_scan`,`serial_created`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SerialDetails value) {
        stmt.bindLong(1, value.getSerialId());
        // bindString does not accept null, so each text column gets an explicit NULL when its
        // getter returns null.
        if (value.getSerialNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSerialNo());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemId());
        }
        if (value.getItemResponseDetail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItemResponseDetail());
        }
        stmt.bindDouble(5, value.getScanUnit());
        stmt.bindDouble(6, value.getStockQty());
        final int _tmp;
        // The adhoc flag is stored as 1 or 0, and the list query maps any nonzero stored value
        // back to true.
        _tmp = value.getAdhoc() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // serial_created is the value the list query sorts on, largest first.
        stmt.bindLong(8, value.getSerialCreated());
      }
    };
    this.__updateAdapterOfSerialDetails = new EntityDeletionOrUpdateAdapter<SerialDetails>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `wms_current_serials` SET `serial_id` = ?,`serialno` = ?,`item_id` = ?,`itemresponsedetail` = ?,`scan_unit` = ?,`stock_quantity` = ?,`adhoc_scan` = ?,`serial_created` = ? WHERE `serial_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SerialDetails value) {
        stmt.bindLong(1, value.getSerialId());
        if (value.getSerialNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSerialNo());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemId());
        }
        if (value.getItemResponseDetail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItemResponseDetail());
        }
        stmt.bindDouble(5, value.getScanUnit());
        stmt.bindDouble(6, value.getStockQty());
        final int _tmp;
        _tmp = value.getAdhoc() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getSerialCreated());
        // serial_id is bound twice, as the new value and as the WHERE key, so the row keeps its
        // key and an entity whose id matches no row changes nothing.
        stmt.bindLong(9, value.getSerialId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wms_current_serials";
        return _query;
      }
    };
  }

  @Override
  public long insert(SerialDetails serialDetails) {
    // The insert runs in its own transaction, and if the adapter throws, endTransaction rolls it
    // back because setTransactionSuccessful is never reached.
    __db.beginTransaction();
    try {
      // With INSERT OR IGNORE, a skipped row makes the returned id -1; otherwise it is the new
      // row's rowid.
      long _result = __insertionAdapterOfSerialDetails.insertAndReturnId(serialDetails);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SerialDetails serialDetails) {
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, which this void method drops, so an update that
      // matched nothing is not reported.
      __updateAdapterOfSerialDetails.handle(serialDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released after it ends, even on
    // failure, so the next deleteAll can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SerialDetails>> getAllInsertedBatchs() {
    // Example: rows with serial_created 300, 100 and 200 come out in the order 300, 200, 100.
    final String _sql = "SELECT * FROM wms_current_serials ORDER BY serial_created DESC";
    // The query has no arguments to bind, and the query object is held until finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<SerialDetails>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SerialDetails> compute() {
        // The observer is created on the first compute only and registered weakly, so it stays
        // alive only while this holder keeps it in _observer; each change to wms_current_serials
        // calls invalidate, which queues another compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wms_current_serials") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSerialId = _cursor.getColumnIndexOrThrow("serial_id");
          final int _cursorIndexOfSerialNo = _cursor.getColumnIndexOrThrow("serialno");
          final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
          final int _cursorIndexOfItemResponseDetail = _cursor.getColumnIndexOrThrow("itemresponsedetail");
          final int _cursorIndexOfScanUnit = _cursor.getColumnIndexOrThrow("scan_unit");
          final int _cursorIndexOfStockQty = _cursor.getColumnIndexOrThrow("stock_quantity");
          final int _cursorIndexOfIsAdhoc = _cursor.getColumnIndexOrThrow("adhoc_scan");
          final int _cursorIndexOfSerialCreated = _cursor.getColumnIndexOrThrow("serial_created");
          // An empty table yields an empty list, never null.
          final List<SerialDetails> _result = new ArrayList<SerialDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SerialDetails _item;
            _item = new SerialDetails();
            final int _tmpSerialId;
            _tmpSerialId = _cursor.getInt(_cursorIndexOfSerialId);
            _item.setSerialId(_tmpSerialId);
            final String _tmpSerialNo;
            _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
            _item.setSerialNo(_tmpSerialNo);
            final String _tmpItemId;
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            _item.setItemId(_tmpItemId);
            final String _tmpItemResponseDetail;
            _tmpItemResponseDetail = _cursor.getString(_cursorIndexOfItemResponseDetail);
            _item.setItemResponseDetail(_tmpItemResponseDetail);
            final float _tmpScanUnit;
            _tmpScanUnit = _cursor.getFloat(_cursorIndexOfScanUnit);
            _item.setScanUnit(_tmpScanUnit);
            final float _tmpStockQty;
            _tmpStockQty = _cursor.getFloat(_cursorIndexOfStockQty);
            _item.setStockQty(_tmpStockQty);
            final boolean _tmpIsAdhoc;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAdhoc);
            _tmpIsAdhoc = _tmp != 0;
            _item.setAdhoc(_tmpIsAdhoc);
            final long _tmpSerialCreated;
            _tmpSerialCreated = _cursor.getLong(_cursorIndexOfSerialCreated);
            _item.setSerialCreated(_tmpSerialCreated);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when getColumnIndexOrThrow throws because one of the eight
          // columns is missing.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query object to the shared pool when this holder is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
