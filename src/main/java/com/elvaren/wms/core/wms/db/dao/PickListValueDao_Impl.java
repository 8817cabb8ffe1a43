/*
 * Implements pick-list value storage on a RoomDatabase. Insert and update each run one adapter
 * call inside their own transaction, and deleteAll reuses one shared statement. getSelectedValue
 * returns a LiveData whose compute step runs the query on the database's query executor. On its
 * first run it registers an observer on pick_listValue and wms_user, then re-runs whenever either
 * table changes. The selection flag is stored as 1 or 0, so the selection_flag = 1 filter matches
 * rows saved with the flag set.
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

import com.elvaren.wms.core.wms.db.entity.PickList_Value;

import java.util.Set;

@SuppressWarnings("unchecked")
public final class PickListValueDao_Impl implements PickListValueDao {
  private final RoomDatabase __db;

  /**
   * No row id column is written; the update statement uses assigned_code as its key.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPickList_Value;

  /**
   * Finds the row to change by assigned_code, so an entity overwrites the row that shares its
   * code.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPickList_Value;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PickListValueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPickList_Value = new EntityInsertionAdapter<PickList_Value>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE drops the insert without an error when a constraint fails.
        return "INSERT OR IGNORE INTO `pick_listValue`(`selection_flag`,`selected_value`,`assigned_code`,`showItem_Image`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PickList_Value value) {
        final int _tmp;
        // true is stored as 1 and false as 0.
        _tmp = value.isSelectionFlag() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        if (value.getSelectedValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSelectedValue());
        }
        if (value.getAssignedCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAssignedCode());
        }
        if (value.getShowItemImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getShowItemImage());
        }
      }
    };
    this.__updateAdapterOfPickList_Value = new EntityDeletionOrUpdateAdapter<PickList_Value>(__db) {
      @Override
      public String createQuery() {
        // assigned_code is both set and matched, and both slots are bound from the same getter, so
        // the key itself never changes; a null code matches no row and nothing is updated.
        return "UPDATE OR IGNORE `pick_listValue` SET `selection_flag` = ?,`selected_value` = ?,`assigned_code` = ?,`showItem_Image` = ? WHERE `assigned_code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PickList_Value value) {
        final int _tmp;
        _tmp = value.isSelectionFlag() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        if (value.getSelectedValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSelectedValue());
        }
        if (value.getAssignedCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAssignedCode());
        }
        if (value.getShowItemImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getShowItemImage());
        }
        // Slot 5 is the WHERE key and always holds the same value as slot 3.
        if (value.getAssignedCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAssignedCode());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pick_listValue";
        return _query;
      }
    };
  }

  @Override
  public void insert(PickList_Value pickListValue) {
    __db.beginTransaction();
    try {
      // Runs inside a transaction, so a thrown error is rolled back at endTransaction.
      __insertionAdapterOfPickList_Value.insert(pickListValue);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PickList_Value pickListValue) {
    __db.beginTransaction();
    try {
      // handle returns the affected count, which this method discards; an unmatched code leaves
      // the table unchanged with no error.
      __updateAdapterOfPickList_Value.handle(pickListValue);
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
      // Count discarded; the statement is released in finally so the next call can reuse it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<PickList_Value> getSelectedValue() {
    final String _sql = "Select * from pick_listValue WHERE selection_flag = 1 and assigned_code = (Select user_id from wms_user LIMIT 1)";
    // No arguments are bound, and this same statement object serves every recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<PickList_Value>(__db.getQueryExecutor()) {
      // Starts null so the observer is created and registered only once, on the first compute.
      private InvalidationTracker.Observer _observer;

      @Override
      protected PickList_Value compute() {
        if (_observer == null) {
          // Watches wms_user too because the result depends on it through the subquery; a change
          // of user alone re-runs the query.
          _observer = new InvalidationTracker.Observer("pick_listValue", "wms_user") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the LiveData stale so compute runs again and the fresh value reaches
              // observers.
              invalidate();
            }
          };
          // Weak registration: the tracker does not keep the observer alive, and the _observer
          // field holds the strong reference while this object exists.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          final int _cursorIndexOfSelectedValue = _cursor.getColumnIndexOrThrow("selected_value");
          final int _cursorIndexOfAssignedCode = _cursor.getColumnIndexOrThrow("assigned_code");
          final int _cursorIndexOfShowItemImage = _cursor.getColumnIndexOrThrow("showItem_Image");
          final PickList_Value _result;
          // Only the first row is mapped; with no row the LiveData emits null.
          if(_cursor.moveToFirst()) {
            _result = new PickList_Value();
            final boolean _tmpSelectionFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelectionFlag);
            // Any nonzero stored value reads back as true.
            _tmpSelectionFlag = _tmp != 0;
            _result.setSelectionFlag(_tmpSelectionFlag);
            final String _tmpSelectedValue;
            _tmpSelectedValue = _cursor.getString(_cursorIndexOfSelectedValue);
            _result.setSelectedValue(_tmpSelectedValue);
            final String _tmpAssignedCode;
            _tmpAssignedCode = _cursor.getString(_cursorIndexOfAssignedCode);
            _result.setAssignedCode(_tmpAssignedCode);
            final String _tmpShowItemImage;
            _tmpShowItemImage = _cursor.getString(_cursorIndexOfShowItemImage);
            _result.setShowItemImage(_tmpShowItemImage);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement serves all recomputes, so it is returned only when this object is
        // finalized.
        _statement.release();
      }
    }.getLiveData();
  }
}
