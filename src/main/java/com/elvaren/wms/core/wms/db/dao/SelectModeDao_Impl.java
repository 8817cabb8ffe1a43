/*
 * Implements per-site mode storage on a RoomDatabase, with site_code as the row key. Insert and
 * update each run one adapter call inside their own transaction. getSelectModeLD returns a
 * LiveData that queries on the database's query executor. On its first compute it registers an
 * observer on select_mode and site_codes and recomputes when either changes, so switching the
 * default site yields that site's row.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvaren.wms.core.wms.db.entity.SelectMode;

import java.util.Set;

@SuppressWarnings("unchecked")
public final class SelectModeDao_Impl implements SelectModeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSelectMode;

  /**
   * Finds the row by site_code, which is bound into both the SET list and the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSelectMode;

  public SelectModeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSelectMode = new EntityInsertionAdapter<SelectMode>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that breaks a constraint rather than throwing.
        return "INSERT OR IGNORE INTO `select_mode`(`site_code`,`put_away_mode`,`take_away_mode`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelectMode value) {
        // Slots follow the column list: site_code, put_away_mode, take_away_mode; null strings go
        // through bindNull.
        if (value.getSiteCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSiteCode());
        }
        if (value.getPutAwayMode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPutAwayMode());
        }
        if (value.getTakeAwayMode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTakeAwayMode());
        }
      }
    };
    this.__updateAdapterOfSelectMode = new EntityDeletionOrUpdateAdapter<SelectMode>(__db) {
      @Override
      public String createQuery() {
        // The WHERE slot comes from the same getSiteCode as the SET slot, so update never changes
        // site_code; a null site code matches no row.
        return "UPDATE OR IGNORE `select_mode` SET `site_code` = ?,`put_away_mode` = ?,`take_away_mode` = ? WHERE `site_code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelectMode value) {
        if (value.getSiteCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSiteCode());
        }
        if (value.getPutAwayMode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPutAwayMode());
        }
        if (value.getTakeAwayMode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTakeAwayMode());
        }
        // Slot 4 is the key and always equals slot 1.
        if (value.getSiteCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSiteCode());
        }
      }
    };
  }

  @Override
  public void insert(SelectMode selectMode) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSelectMode.insert(selectMode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SelectMode selectMode) {
    __db.beginTransaction();
    try {
      // The affected count is dropped, so an unknown site code is a silent no-op.
      __updateAdapterOfSelectMode.handle(selectMode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<SelectMode> getSelectModeLD() {
    final String _sql = "SELECT * FROM select_mode WHERE site_code = (SELECT site_code FROM site_codes WHERE is_default = 1 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<SelectMode>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SelectMode compute() {
        if (_observer == null) {
          // Both tables are watched because the default site comes from site_codes; a change in
          // either re-runs compute.
          _observer = new InvalidationTracker.Observer("select_mode", "site_codes") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // Weakly registered; the _observer field keeps it reachable while this LiveData's
          // computer exists.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSiteCode = _cursor.getColumnIndexOrThrow("site_code");
          final int _cursorIndexOfPutAwayMode = _cursor.getColumnIndexOrThrow("put_away_mode");
          final int _cursorIndexOfTakeAwayMode = _cursor.getColumnIndexOrThrow("take_away_mode");
          final SelectMode _result;
          // Only the first matching row is used; null is emitted when there is none.
          if(_cursor.moveToFirst()) {
            _result = new SelectMode();
            final String _tmpSiteCode;
            _tmpSiteCode = _cursor.getString(_cursorIndexOfSiteCode);
            _result.setSiteCode(_tmpSiteCode);
            final String _tmpPutAwayMode;
            _tmpPutAwayMode = _cursor.getString(_cursorIndexOfPutAwayMode);
            _result.setPutAwayMode(_tmpPutAwayMode);
            final String _tmpTakeAwayMode;
            _tmpTakeAwayMode = _cursor.getString(_cursorIndexOfTakeAwayMode);
            _result.setTakeAwayMode(_tmpTakeAwayMode);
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
        // The statement is reused by every recompute, so it goes back to the pool only on
        // finalization.
        _statement.release();
      }
    }.getLiveData();
  }
}
