/*
 * Stores and observes claims records in the wms_claims table through Room. insert runs the
 * insertion adapter and deleteAll runs a pooled DELETE statement, each in its own transaction that
 * rolls back if the statement throws. getWMSClaimsLiveData binds no arguments and reruns its query
 * on the query executor whenever Room reports a change to wms_claims. It exposes the first row, or
 * null while the table is empty.
 */
package com.elvaren.wms.core.wms.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvaren.wms.core.wms.db.entity.WMSClaims;

import java.util.Set;

public final class WMSClaimsDao_Impl implements WMSClaimsDao {
  /**
   * Database that supplies transactions, the query executor and the invalidation tracker for every
   * method here.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for each insert; binds five string columns.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWMSClaims;

  /**
   * Pooled DELETE statement, acquired and released around each deleteAll call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WMSClaimsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWMSClaims = new EntityInsertionAdapter<WMSClaims>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes an insert that breaks a table constraint a silent no-op, leaving the
        // stored row as it was.
        return "INSERT OR IGNORE INTO `wms_claims`(`user_id`,`menu_hierarchy`,`site_codes_list`,`user_profile`,`cmp_profile_separator`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WMSClaims value) {
        // A null getter result is bound as SQL NULL; positions 1 to 5 follow the column list in
        // the INSERT.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getMenuHierarchyList() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMenuHierarchyList());
        }
        if (value.getSiteCodesList() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSiteCodesList());
        }
        if (value.getUserProfile() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserProfile());
        }
        // The batch separator is stored in the cmp_profile_separator column, the same column the
        // reader maps back through setBatchSeparator.
        if (value.getBatchSeparator() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBatchSeparator());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wms_claims";
        return _query;
      }
    };
  }

  /**
   * An exception from the adapter skips setTransactionSuccessful, so endTransaction rolls the
   * insert back.
   */
  @Override
  public void insert(WMSClaims wmsClaims) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfWMSClaims.insert(wmsClaims);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Released in finally after endTransaction, so the pooled statement is returned even if the
    // delete throws.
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
  public LiveData<WMSClaims> getWMSClaimsLiveData() {
    // No ORDER BY is given, so if several rows exist the one returned is whichever SQLite yields
    // first.
    final String _sql = "SELECT * from wms_claims LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<WMSClaims>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected WMSClaims compute() {
        // Registered on the first compute only and kept in a field, because the tracker holds the
        // observer weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wms_claims") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Closed in finally; getColumnIndexOrThrow throws if a named column is absent from the
        // result.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfMenuHierarchyList = _cursor.getColumnIndexOrThrow("menu_hierarchy");
          final int _cursorIndexOfSiteCodesList = _cursor.getColumnIndexOrThrow("site_codes_list");
          final int _cursorIndexOfUserProfile = _cursor.getColumnIndexOrThrow("user_profile");
          final int _cursorIndexOfBatchSeparator = _cursor.getColumnIndexOrThrow("cmp_profile_separator");
          final WMSClaims _result;
          // An empty table yields null rather than an empty WMSClaims.
          if(_cursor.moveToFirst()) {
            _result = new WMSClaims();
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final String _tmpMenuHierarchyList;
            _tmpMenuHierarchyList = _cursor.getString(_cursorIndexOfMenuHierarchyList);
            _result.setMenuHierarchyList(_tmpMenuHierarchyList);
            final String _tmpSiteCodesList;
            _tmpSiteCodesList = _cursor.getString(_cursorIndexOfSiteCodesList);
            _result.setSiteCodesList(_tmpSiteCodesList);
            final String _tmpUserProfile;
            _tmpUserProfile = _cursor.getString(_cursorIndexOfUserProfile);
            _result.setUserProfile(_tmpUserProfile);
            final String _tmpBatchSeparator;
            _tmpBatchSeparator = _cursor.getString(_cursorIndexOfBatchSeparator);
            _result.setBatchSeparator(_tmpBatchSeparator);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the statement to Room's pool when this wrapper is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
