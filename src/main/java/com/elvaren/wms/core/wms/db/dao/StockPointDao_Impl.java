/*
 * Backs the stock point table with Room. Writes go through an insertion adapter, an update adapter
 * and three reusable shared statements, and reads come back as LiveData scoped to one locCodeFor
 * value and to the site marked default in site_codes. Every write runs in its own transaction on
 * the RoomDatabase held in __db, so a statement that throws leaves the table unchanged. The two
 * LiveData readers bind their argument once and rerun the same query whenever Room reports a
 * change to stock_point_list or site_codes. Each releases its query when its LiveData wrapper is
 * finalized.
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

import com.elvaren.wms.core.wms.db.entity.StockPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class StockPointDao_Impl extends StockPointDao {
  /**
   * Database every method reads and writes through; it also supplies the transaction calls, the
   * query executor and the invalidation tracker that the readers rely on.
   */
  private final RoomDatabase __db;

  /**
   * Binds a StockPoint's six fields into the INSERT used by insert; built once in the constructor
   * and reused on every call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStockPoint;

  /**
   * Binds a StockPoint into the UPDATE used by update, matching the target row by its loc_code_id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStockPoint;

  /**
   * Pooled statements reused across calls: each caller must acquire one before binding and release
   * it afterwards, which the methods below do in their finally blocks.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllSelectionFlagFalse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBySiteCodeAndLocCodeFor;

  /**
   * All SQL strings are fixed here, so renaming a column means changing these queries, the bind
   * positions and the cursor column names in the readers together.
   */
  public StockPointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStockPoint = new EntityInsertionAdapter<StockPoint>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE drops a row that breaks a table constraint without raising an error, so
        // insert then leaves the table unchanged. nullif writes a locCodeId of 0 as NULL rather
        // than 0.
        return "INSERT OR IGNORE INTO `stock_point_list`(`loc_code_id`,`loc_code`,`loc_name`,`loc_code_for`,`site_code`,`selection_flag`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StockPoint value) {
        // Bind positions follow the column order in the INSERT, from 1 for loc_code_id to 6 for
        // selection_flag.
        stmt.bindLong(1, value.locCodeId);
        if (value.locCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.locCode);
        }
        if (value.getLocName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocName());
        }
        if (value.getLocCodeFor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocCodeFor());
        }
        if (value.getSiteCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSiteCode());
        }
        // The Boolean flag keeps three states: true becomes 1, false becomes 0, and null stays SQL
        // NULL, matching how the readers map it back.
        final Integer _tmp;
        if (value.getSelectionFlag() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSelectionFlag() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
      }
    };
    this.__updateAdapterOfStockPoint = new EntityDeletionOrUpdateAdapter<StockPoint>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop this statement and throw, which escapes
        // update before setTransactionSuccessful and so rolls the transaction back.
        return "UPDATE OR ABORT `stock_point_list` SET `loc_code_id` = ?,`loc_code` = ?,`loc_name` = ?,`loc_code_for` = ?,`site_code` = ?,`selection_flag` = ? WHERE `loc_code_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StockPoint value) {
        stmt.bindLong(1, value.locCodeId);
        if (value.locCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.locCode);
        }
        if (value.getLocName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocName());
        }
        if (value.getLocCodeFor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocCodeFor());
        }
        if (value.getSiteCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSiteCode());
        }
        final Integer _tmp;
        if (value.getSelectionFlag() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSelectionFlag() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        // The seventh parameter is the WHERE key. It is the same id written at position 1, so the
        // row keeps its loc_code_id. An id with no matching row updates nothing and raises no
        // error.
        stmt.bindLong(7, value.locCodeId);
      }
    };
    this.__preparedStmtOfUpdateAllSelectionFlagFalse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the flag on every other stock point for the same locCodeFor at the default site.
        // Example: with A, B and C under one locCodeFor and locCode A, rows B and C get
        // selection_flag 0 and A keeps its value. A null locCode makes loc_code <> NULL unknown,
        // so no row changes. Rows whose loc_code is NULL are never cleared. With no default row in
        // site_codes the subquery yields NULL and nothing matches.
        final String _query = "UPDATE stock_point_list SET selection_flag = 0 WHERE loc_code <> ? AND loc_code_for = ? AND site_code = (SELECT site_code from site_codes WHERE is_default=1 LIMIT 1)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stock_point_list";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllBySiteCodeAndLocCodeFor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows only where both columns equal the arguments; a null argument compares as
        // unknown and deletes nothing.
        final String _query = "DELETE FROM stock_point_list WHERE site_code = ? AND loc_code_for = ?";
        return _query;
      }
    };
  }

  /**
   * A thrown exception skips setTransactionSuccessful, so endTransaction rolls back; the same
   * pattern guards every write below.
   */
  @Override
  public void insert(StockPoint stockPoint) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfStockPoint.insert(stockPoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The row count returned by handle is discarded, so a caller cannot tell whether any row
   * matched.
   */
  @Override
  public void update(StockPoint stockPoint) {
    __db.beginTransaction();
    try {
      __updateAdapterOfStockPoint.handle(stockPoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the inherited updateStockPoint inside one transaction, so the writes it makes commit
   * together, or none of them do if it throws.
   */
  @Override
  public void updateStockPoint(StockPoint moduleSelectedStockPoint) {
    __db.beginTransaction();
    try {
      super.updateStockPoint(moduleSelectedStockPoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAllSelectionFlagFalse(String locCode, String locCodeFor) {
    // Acquired before the transaction and released in finally after endTransaction, so the pooled
    // statement is returned even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllSelectionFlagFalse.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (locCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, locCode);
      }
      _argIndex = 2;
      if (locCodeFor == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, locCodeFor);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllSelectionFlagFalse.release(_stmt);
    }
  }

  /**
   * Empties the whole table regardless of site or locCodeFor, unlike
   * deleteAllBySiteCodeAndLocCodeFor.
   */
  @Override
  public void deleteAll() {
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
  public void deleteAllBySiteCodeAndLocCodeFor(String siteCode, String locCodeFor) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBySiteCodeAndLocCodeFor.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (siteCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, siteCode);
      }
      _argIndex = 2;
      if (locCodeFor == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, locCodeFor);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBySiteCodeAndLocCodeFor.release(_stmt);
    }
  }

  /**
   * Observes the flagged stock point for locCodeFor at the default site; the LiveData holds null
   * while no such row exists.
   */
  @Override
  public LiveData<StockPoint> getModuleSelectedStockPointLiveData(String locCodeFor) {
    // If several rows carry the flag, LIMIT 1 keeps whichever one SQLite returns first, since the
    // query sets no order.
    final String _sql = "SELECT * from stock_point_list WHERE selection_flag=1 AND  loc_code_for = ? AND site_code = (SELECT site_code from site_codes WHERE is_default=1 LIMIT 1) LIMIT 1";
    // Acquired and bound once here and reused by every later compute, so the argument is fixed for
    // this LiveData's life; a different locCodeFor needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locCodeFor == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locCodeFor);
    }
    // compute runs on the database's query executor rather than the caller's thread, and runs
    // again after each invalidation.
    return new ComputableLiveData<StockPoint>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected StockPoint compute() {
        // Registered on the first compute only. It also watches site_codes because the
        // default-site subquery reads that table, so changing the default site refreshes the value
        // too.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("stock_point_list", "site_codes") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // The tracker holds the observer weakly, so the _observer field is what keeps it
          // reachable for as long as this object lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Closed in finally even when a column lookup throws, which getColumnIndexOrThrow does if
        // the result lacks a named column.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLocCodeId = _cursor.getColumnIndexOrThrow("loc_code_id");
          final int _cursorIndexOfLocCode = _cursor.getColumnIndexOrThrow("loc_code");
          final int _cursorIndexOfLocName = _cursor.getColumnIndexOrThrow("loc_name");
          final int _cursorIndexOfLocCodeFor = _cursor.getColumnIndexOrThrow("loc_code_for");
          final int _cursorIndexOfSiteCode = _cursor.getColumnIndexOrThrow("site_code");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          final StockPoint _result;
          // No matching row yields null rather than an empty StockPoint.
          if(_cursor.moveToFirst()) {
            _result = new StockPoint();
            _result.locCodeId = _cursor.getInt(_cursorIndexOfLocCodeId);
            _result.locCode = _cursor.getString(_cursorIndexOfLocCode);
            final String _tmpLocName;
            _tmpLocName = _cursor.getString(_cursorIndexOfLocName);
            _result.setLocName(_tmpLocName);
            final String _tmpLocCodeFor;
            _tmpLocCodeFor = _cursor.getString(_cursorIndexOfLocCodeFor);
            _result.setLocCodeFor(_tmpLocCodeFor);
            final String _tmpSiteCode;
            _tmpSiteCode = _cursor.getString(_cursorIndexOfSiteCode);
            _result.setSiteCode(_tmpSiteCode);
            final Boolean _tmpSelectionFlag;
            final Integer _tmp;
            // isNull is checked before getInt because getInt cannot express NULL; any nonzero
            // stored value reads back as true.
            if (_cursor.isNull(_cursorIndexOfSelectionFlag)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSelectionFlag);
            }
            if (_tmp == null) {
              _tmpSelectionFlag = null;
            } else {
              _tmpSelectionFlag = _tmp != 0;
            }
            _result.setSelectionFlag(_tmpSelectionFlag);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the bound statement to Room's pool once this wrapper is garbage-collected; the
      // statement stays held until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Observes every stock point for locCodeFor at the default site, selected or not, with the same
   * binding, observer and release rules as the single-row reader.
   */
  @Override
  public LiveData<List<StockPoint>> getModuleAllStockPointLiveData(String locCodeFor) {
    final String _sql = "SELECT * from stock_point_list WHERE loc_code_for = ? AND site_code = (SELECT site_code from site_codes WHERE is_default=1 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locCodeFor == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locCodeFor);
    }
    return new ComputableLiveData<List<StockPoint>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<StockPoint> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("stock_point_list", "site_codes") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLocCodeId = _cursor.getColumnIndexOrThrow("loc_code_id");
          final int _cursorIndexOfLocCode = _cursor.getColumnIndexOrThrow("loc_code");
          final int _cursorIndexOfLocName = _cursor.getColumnIndexOrThrow("loc_name");
          final int _cursorIndexOfLocCodeFor = _cursor.getColumnIndexOrThrow("loc_code_for");
          final int _cursorIndexOfSiteCode = _cursor.getColumnIndexOrThrow("site_code");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          // Sized to the row count; with no matching rows the LiveData receives an empty list,
          // never null.
          final List<StockPoint> _result = new ArrayList<StockPoint>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StockPoint _item;
            _item = new StockPoint();
            _item.locCodeId = _cursor.getInt(_cursorIndexOfLocCodeId);
            _item.locCode = _cursor.getString(_cursorIndexOfLocCode);
            final String _tmpLocName;
            _tmpLocName = _cursor.getString(_cursorIndexOfLocName);
            _item.setLocName(_tmpLocName);
            final String _tmpLocCodeFor;
            _tmpLocCodeFor = _cursor.getString(_cursorIndexOfLocCodeFor);
            _item.setLocCodeFor(_tmpLocCodeFor);
            final String _tmpSiteCode;
            _tmpSiteCode = _cursor.getString(_cursorIndexOfSiteCode);
            _item.setSiteCode(_tmpSiteCode);
            final Boolean _tmpSelectionFlag;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSelectionFlag)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSelectionFlag);
            }
            if (_tmp == null) {
              _tmpSelectionFlag = null;
            } else {
              _tmpSelectionFlag = _tmp != 0;
            }
            _item.setSelectionFlag(_tmpSelectionFlag);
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
