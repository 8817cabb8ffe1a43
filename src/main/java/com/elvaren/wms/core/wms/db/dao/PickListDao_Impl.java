/*
 * Stores and reads pick lists in the `pick_list` table through a Room database. Each write method
 * opens a transaction on `__db` and runs either an entity adapter or a shared prepared statement
 * built in the constructor. It marks the transaction successful only after the statement runs and
 * ends it in `finally`, so an exception rolls the change back and then propagates. Each read
 * method returns LiveData whose `compute()` runs a SELECT on the database's query executor and
 * maps cursor rows into `PickList` objects. On its first run it also registers an invalidation
 * observer, so later writes to the watched tables rerun the query.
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

import com.elvaren.wms.core.wms.db.entity.PickList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The adapter fields below are declared with raw types, so unchecked-conversion warnings are
 * silenced for the whole class.
 */
@SuppressWarnings("unchecked")
public final class PickListDao_Impl implements PickListDao {
  /**
   * Every statement runs against this database: its transaction calls wrap each write, and its
   * query executor runs the LiveData queries.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR IGNORE, so a row that would break a table constraint is skipped without an
   * error instead of replacing the stored row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPickList;

  /**
   * Matches the stored row by `pick_list_id` and uses UPDATE OR IGNORE, so a constraint conflict
   * leaves the row unchanged without an error.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPickList;

  /**
   * Each shared statement compiles its SQL once and is reused across calls; callers must
   * `acquire()` it before binding and `release()` it afterwards so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAssignmentFlag;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSelectionFlag;

  private final SharedSQLiteStatement __preparedStmtOfDeselectAllPickList;

  private final SharedSQLiteStatement __preparedStmtOfDeletePickList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PickListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 9 follow the column order in the INSERT text, so adding or reordering a
    // column means renumbering every bind below.
    this.__insertionAdapterOfPickList = new EntityInsertionAdapter<PickList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `pick_list`(`pick_list_id`,`pick_list_no`,`assigned_code`,`data_version`,`pending_confirm_qty`,`pending_bin_count`,`order_type`,`assigned_flag`,`selection_flag`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PickList value) {
        // Null strings go through `bindNull` rather than `bindString`, so a missing value is
        // stored as SQL NULL.
        if (value.getPickListId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPickListId());
        }
        if (value.getPickListNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPickListNo());
        }
        if (value.getAssignedCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAssignedCode());
        }
        if (value.getDataVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDataVersion());
        }
        // The quantity is widened to double for binding; queries read it back with `getFloat`, so
        // it keeps only float precision.
        stmt.bindDouble(5, value.getTotalPendingConfirmQty());
        stmt.bindLong(6, value.getTotalPendingBinCount());
        if (value.getOrderType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrderType());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. The queries below filter on `= 1` and `= 0`, and reads
        // treat any non-zero value as true.
        _tmp = value.isAssignedFlag() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSelectionFlag() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    // Bind positions 1 to 9 fill the SET list and position 10 fills the WHERE key.
    this.__updateAdapterOfPickList = new EntityDeletionOrUpdateAdapter<PickList>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `pick_list` SET `pick_list_id` = ?,`pick_list_no` = ?,`assigned_code` = ?,`data_version` = ?,`pending_confirm_qty` = ?,`pending_bin_count` = ?,`order_type` = ?,`assigned_flag` = ?,`selection_flag` = ? WHERE `pick_list_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PickList value) {
        if (value.getPickListId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPickListId());
        }
        if (value.getPickListNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPickListNo());
        }
        if (value.getAssignedCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAssignedCode());
        }
        if (value.getDataVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDataVersion());
        }
        stmt.bindDouble(5, value.getTotalPendingConfirmQty());
        stmt.bindLong(6, value.getTotalPendingBinCount());
        if (value.getOrderType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrderType());
        }
        final int _tmp;
        _tmp = value.isAssignedFlag() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSelectionFlag() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // The WHERE key comes from the same id as the SET list, so the id column itself never
        // changes. A null id binds NULL, and `pick_list_id = NULL` is never true in SQL, so no row
        // is updated.
        if (value.getPickListId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPickListId());
        }
      }
    };
    this.__preparedStmtOfUpdateAssignmentFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE pick_list SET assigned_flag = ? WHERE pick_list_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSelectionFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE pick_list SET selection_flag = ? WHERE pick_list_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeselectAllPickList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // `WHERE 1` is always true, so every row's `selection_flag` is cleared.
        final String _query = "UPDATE pick_list SET selection_flag = 0 WHERE 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePickList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pick_list WHERE pick_list_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pick_list";
        return _query;
      }
    };
  }

  @Override
  public void insert(PickList pickList) {
    // The adapter insert commits only if `setTransactionSuccessful` is reached; otherwise
    // `endTransaction` rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPickList.insert(pickList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PickList pickList) {
    __db.beginTransaction();
    try {
      // `handle` returns the number of rows updated, but that count is discarded here, so callers
      // cannot tell whether any row matched.
      __updateAdapterOfPickList.handle(pickList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAssignmentFlag(boolean assignedFlag, String pickListId) {
    // The statement is acquired before the transaction starts and released in `finally` after it
    // ends, so it returns to reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAssignmentFlag.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // For example, `updateAssignmentFlag(true, "PL1")` binds 1 and "PL1" and sets `assigned_flag
      // = 1` on the row whose id is "PL1".
      _tmp = assignedFlag ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      // A null id binds NULL, which matches no row, so the call changes nothing.
      if (pickListId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, pickListId);
      }
      // The affected-row count is ignored, so an unknown id passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAssignmentFlag.release(_stmt);
    }
  }

  @Override
  public void updateSelectionFlag(boolean selectionFlag, String pickListId) {
    // Works like `updateAssignmentFlag` but writes `selection_flag`. It does not clear other rows'
    // flags; `deselectAllPickList` does that.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSelectionFlag.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = selectionFlag ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (pickListId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, pickListId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSelectionFlag.release(_stmt);
    }
  }

  @Override
  public void deselectAllPickList() {
    // Takes no arguments, so nothing is bound before execution.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeselectAllPickList.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeselectAllPickList.release(_stmt);
    }
  }

  @Override
  public int deletePickList(String pickListId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePickList.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (pickListId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, pickListId);
      }
      // Returns the number of rows deleted, which is 0 when no row has that id or the id is null.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePickList.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Removes every pick-list row in one statement. The LiveData queries below observe `pick_list`
    // and recompute to empty lists or null afterwards.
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
  public LiveData<List<PickList>> getAllAssignedPickList() {
    // The scalar subquery yields the `user_id` from the first `wms_user` row. If `wms_user` is
    // empty it yields NULL, the comparison is never true, and the list is empty.
    final String _sql = "SELECT * FROM pick_list WHERE assigned_flag = 1 AND assigned_code = (SELECT user_id FROM wms_user WHERE 1) ORDER BY pick_list_id DESC";
    // The query has no `?` placeholders, so it is acquired with 0 arguments and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs `compute()` on the query executor, not on the caller's thread, and
    // reruns it after each `invalidate()`.
    return new ComputableLiveData<List<PickList>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<PickList> compute() {
        // The observer is created once per LiveData instance. It watches both tables the query
        // reads, so a change to the user row also refreshes the list.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("pick_list","wms_user") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to a watched table marks the data stale, and ComputableLiveData then
              // recomputes and posts a fresh list.
              invalidate();
            }
          };
          // A weak observer does not keep this LiveData alive through the tracker; once the
          // LiveData is collected, it stops receiving invalidations.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query. A missing column throws instead
          // of reading the wrong field.
          final int _cursorIndexOfPickListId = _cursor.getColumnIndexOrThrow("pick_list_id");
          final int _cursorIndexOfPickListNo = _cursor.getColumnIndexOrThrow("pick_list_no");
          final int _cursorIndexOfAssignedCode = _cursor.getColumnIndexOrThrow("assigned_code");
          final int _cursorIndexOfDataVersion = _cursor.getColumnIndexOrThrow("data_version");
          final int _cursorIndexOfTotalPendingConfirmQty = _cursor.getColumnIndexOrThrow("pending_confirm_qty");
          final int _cursorIndexOfTotalPendingBinCount = _cursor.getColumnIndexOrThrow("pending_bin_count");
          final int _cursorIndexOfOrderType = _cursor.getColumnIndexOrThrow("order_type");
          final int _cursorIndexOfAssignedFlag = _cursor.getColumnIndexOrThrow("assigned_flag");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          // The list is presized to the cursor's row count, so it does not grow while rows are
          // added.
          final List<PickList> _result = new ArrayList<PickList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PickList _item;
            _item = new PickList();
            final String _tmpPickListId;
            _tmpPickListId = _cursor.getString(_cursorIndexOfPickListId);
            _item.setPickListId(_tmpPickListId);
            final String _tmpPickListNo;
            _tmpPickListNo = _cursor.getString(_cursorIndexOfPickListNo);
            _item.setPickListNo(_tmpPickListNo);
            final String _tmpAssignedCode;
            _tmpAssignedCode = _cursor.getString(_cursorIndexOfAssignedCode);
            _item.setAssignedCode(_tmpAssignedCode);
            final String _tmpDataVersion;
            _tmpDataVersion = _cursor.getString(_cursorIndexOfDataVersion);
            _item.setDataVersion(_tmpDataVersion);
            final float _tmpTotalPendingConfirmQty;
            // `getFloat` turns a NULL quantity into 0.
            _tmpTotalPendingConfirmQty = _cursor.getFloat(_cursorIndexOfTotalPendingConfirmQty);
            _item.setTotalPendingConfirmQty(_tmpTotalPendingConfirmQty);
            final int _tmpTotalPendingBinCount;
            _tmpTotalPendingBinCount = _cursor.getInt(_cursorIndexOfTotalPendingBinCount);
            _item.setTotalPendingBinCount(_tmpTotalPendingBinCount);
            final String _tmpOrderType;
            _tmpOrderType = _cursor.getString(_cursorIndexOfOrderType);
            _item.setOrderType(_tmpOrderType);
            final boolean _tmpAssignedFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAssignedFlag);
            // Any non-zero stored value becomes true, not only 1.
            _tmpAssignedFlag = _tmp != 0;
            _item.setAssignedFlag(_tmpAssignedFlag);
            final boolean _tmpSelectionFlag;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSelectionFlag);
            _tmpSelectionFlag = _tmp_1 != 0;
            _item.setSelectionFlag(_tmpSelectionFlag);
            _result.add(_item);
          }
          // With no matching rows this returns an empty list, never null.
          return _result;
        } finally {
          // The cursor is closed even if a column lookup or setter throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The same query object is reused for every recompute, so it is returned to the pool only
        // when this computable object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<PickList>> getAllUnassignedPickList() {
    // Unlike the assigned query, this one does not filter on `assigned_code`, so it returns every
    // unassigned row whoever owns it.
    final String _sql = "SELECT * FROM pick_list WHERE assigned_flag = 0 ORDER BY pick_list_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<PickList>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<PickList> compute() {
        if (_observer == null) {
          // Only `pick_list` is read, so only that table is watched.
          _observer = new InvalidationTracker.Observer("pick_list") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPickListId = _cursor.getColumnIndexOrThrow("pick_list_id");
          final int _cursorIndexOfPickListNo = _cursor.getColumnIndexOrThrow("pick_list_no");
          final int _cursorIndexOfAssignedCode = _cursor.getColumnIndexOrThrow("assigned_code");
          final int _cursorIndexOfDataVersion = _cursor.getColumnIndexOrThrow("data_version");
          final int _cursorIndexOfTotalPendingConfirmQty = _cursor.getColumnIndexOrThrow("pending_confirm_qty");
          final int _cursorIndexOfTotalPendingBinCount = _cursor.getColumnIndexOrThrow("pending_bin_count");
          final int _cursorIndexOfOrderType = _cursor.getColumnIndexOrThrow("order_type");
          final int _cursorIndexOfAssignedFlag = _cursor.getColumnIndexOrThrow("assigned_flag");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          final List<PickList> _result = new ArrayList<PickList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PickList _item;
            _item = new PickList();
            final String _tmpPickListId;
            _tmpPickListId = _cursor.getString(_cursorIndexOfPickListId);
            _item.setPickListId(_tmpPickListId);
            final String _tmpPickListNo;
            _tmpPickListNo = _cursor.getString(_cursorIndexOfPickListNo);
            _item.setPickListNo(_tmpPickListNo);
            final String _tmpAssignedCode;
            _tmpAssignedCode = _cursor.getString(_cursorIndexOfAssignedCode);
            _item.setAssignedCode(_tmpAssignedCode);
            final String _tmpDataVersion;
            _tmpDataVersion = _cursor.getString(_cursorIndexOfDataVersion);
            _item.setDataVersion(_tmpDataVersion);
            final float _tmpTotalPendingConfirmQty;
            _tmpTotalPendingConfirmQty = _cursor.getFloat(_cursorIndexOfTotalPendingConfirmQty);
            _item.setTotalPendingConfirmQty(_tmpTotalPendingConfirmQty);
            final int _tmpTotalPendingBinCount;
            _tmpTotalPendingBinCount = _cursor.getInt(_cursorIndexOfTotalPendingBinCount);
            _item.setTotalPendingBinCount(_tmpTotalPendingBinCount);
            final String _tmpOrderType;
            _tmpOrderType = _cursor.getString(_cursorIndexOfOrderType);
            _item.setOrderType(_tmpOrderType);
            final boolean _tmpAssignedFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAssignedFlag);
            _tmpAssignedFlag = _tmp != 0;
            _item.setAssignedFlag(_tmpAssignedFlag);
            final boolean _tmpSelectionFlag;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSelectionFlag);
            _tmpSelectionFlag = _tmp_1 != 0;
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

  @Override
  public LiveData<PickList> getSelectedPickList() {
    // Only assigned rows count. If several rows are selected, the query has no ORDER BY, so which
    // one is returned is not fixed; `updateSelectionFlag` alone does not keep the selection to one
    // row.
    final String _sql = "SELECT * FROM pick_list WHERE assigned_flag = 1 AND selection_flag = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<PickList>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected PickList compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("pick_list") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPickListId = _cursor.getColumnIndexOrThrow("pick_list_id");
          final int _cursorIndexOfPickListNo = _cursor.getColumnIndexOrThrow("pick_list_no");
          final int _cursorIndexOfAssignedCode = _cursor.getColumnIndexOrThrow("assigned_code");
          final int _cursorIndexOfDataVersion = _cursor.getColumnIndexOrThrow("data_version");
          final int _cursorIndexOfTotalPendingConfirmQty = _cursor.getColumnIndexOrThrow("pending_confirm_qty");
          final int _cursorIndexOfTotalPendingBinCount = _cursor.getColumnIndexOrThrow("pending_bin_count");
          final int _cursorIndexOfOrderType = _cursor.getColumnIndexOrThrow("order_type");
          final int _cursorIndexOfAssignedFlag = _cursor.getColumnIndexOrThrow("assigned_flag");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          final PickList _result;
          // Only the first row is mapped; any others are ignored.
          if(_cursor.moveToFirst()) {
            _result = new PickList();
            final String _tmpPickListId;
            _tmpPickListId = _cursor.getString(_cursorIndexOfPickListId);
            _result.setPickListId(_tmpPickListId);
            final String _tmpPickListNo;
            _tmpPickListNo = _cursor.getString(_cursorIndexOfPickListNo);
            _result.setPickListNo(_tmpPickListNo);
            final String _tmpAssignedCode;
            _tmpAssignedCode = _cursor.getString(_cursorIndexOfAssignedCode);
            _result.setAssignedCode(_tmpAssignedCode);
            final String _tmpDataVersion;
            _tmpDataVersion = _cursor.getString(_cursorIndexOfDataVersion);
            _result.setDataVersion(_tmpDataVersion);
            final float _tmpTotalPendingConfirmQty;
            _tmpTotalPendingConfirmQty = _cursor.getFloat(_cursorIndexOfTotalPendingConfirmQty);
            _result.setTotalPendingConfirmQty(_tmpTotalPendingConfirmQty);
            final int _tmpTotalPendingBinCount;
            _tmpTotalPendingBinCount = _cursor.getInt(_cursorIndexOfTotalPendingBinCount);
            _result.setTotalPendingBinCount(_tmpTotalPendingBinCount);
            final String _tmpOrderType;
            _tmpOrderType = _cursor.getString(_cursorIndexOfOrderType);
            _result.setOrderType(_tmpOrderType);
            final boolean _tmpAssignedFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAssignedFlag);
            _tmpAssignedFlag = _tmp != 0;
            _result.setAssignedFlag(_tmpAssignedFlag);
            final boolean _tmpSelectionFlag;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSelectionFlag);
            _tmpSelectionFlag = _tmp_1 != 0;
            _result.setSelectionFlag(_tmpSelectionFlag);
          } else {
            // When no assigned row is selected, the LiveData emits null, so observers must handle
            // a null value.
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
}
