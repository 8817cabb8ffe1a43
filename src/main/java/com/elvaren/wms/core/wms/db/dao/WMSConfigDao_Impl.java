/*
 * Stores, updates, clears and observes app configuration rows in the wms_config table, using
 * statements built once in the constructor and reused. Each write runs in its own transaction,
 * which commits only if the statement returns without throwing; otherwise endTransaction rolls it
 * back. getConfigLiveData gives the first row, or null for an empty table. It reruns that query on
 * the database's query executor whenever wms_config changes, so observers see each write. The SSO
 * flag is kept as an integer column: it is written as 1 or 0 and read back as true for any nonzero
 * value.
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

import com.elvaren.wms.core.wms.db.entity.WMSConfig;

import java.util.Set;

public final class WMSConfigDao_Impl implements WMSConfigDao {
  /**
   * Owns the transactions, the query executor and the invalidation tracker that every method in
   * this class works through.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWMSConfig;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfWMSConfig;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WMSConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR IGNORE means a row that conflicts with a unique key already in wms_config is dropped
    // without an exception. The stored row then keeps its old values.
    this.__insertionAdapterOfWMSConfig = new EntityInsertionAdapter<WMSConfig>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `wms_config`(`api_url`,`baseWebAddress`,`SSO_LOGIN_PROVIDER`,`isLoginThroughSSSO`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WMSConfig value) {
        // Each nullable string is bound as SQL NULL when absent. Parameter indexes 1 to 4 follow
        // the column order in the INSERT text, so a column added or moved there needs the same
        // change here.
        if (value.getApiURL() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getApiURL());
        }
        if (value.getBaseWebAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBaseWebAddress());
        }
        if (value.getSSO_LOGIN_PROVIDER() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSSO_LOGIN_PROVIDER());
        }
        // The boolean becomes an integer: true binds 1, false binds 0.
        stmt.bindLong(4, value.getIsLoginThroughSSSO() ? 1L : 0L);
      }
    };
    // The row is matched by api_url, and parameter 5 binds the entity's own current api_url. An
    // entity whose api_url was changed therefore matches no stored row and nothing is written. A
    // null api_url never matches either, since NULL = NULL is not true in SQL. OR ABORT makes a
    // constraint violation throw.
    this.__updateAdapterOfWMSConfig = new EntityDeletionOrUpdateAdapter<WMSConfig>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `wms_config` SET `api_url` = ?,`baseWebAddress` = ?,`SSO_LOGIN_PROVIDER` = ?,`isLoginThroughSSSO` = ? WHERE `api_url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WMSConfig value) {
        if (value.getApiURL() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getApiURL());
        }
        if (value.getBaseWebAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBaseWebAddress());
        }
        if (value.getSSO_LOGIN_PROVIDER() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSSO_LOGIN_PROVIDER());
        }
        stmt.bindLong(4, value.getIsLoginThroughSSSO() ? 1L : 0L);
        if (value.getApiURL() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getApiURL());
        }
      }
    };
    // The DELETE takes no parameters, so one compiled statement serves every call, handed out by
    // acquire and given back by release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM wms_config";
        return query;
      }
    };
  }

  @Override
  public void insert(WMSConfig wmsConfig) {
    // An exception from the insert skips setTransactionSuccessful, so endTransaction in finally
    // rolls back instead of committing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWMSConfig.insert(wmsConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(WMSConfig wmsConfig) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity. A match of zero rows is not treated as an
      // error.
      __updateAdapterOfWMSConfig.handle(wmsConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it is returned even when the delete throws.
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
  public LiveData<WMSConfig> getConfigLiveData() {
    // Returns one row at most: the first row the query yields, or null when wms_config is empty.
    final String _sql = "SELECT * from wms_config LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<WMSConfig>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected WMSConfig compute() {
        // The observer is created on the first compute and registered weakly, so the tracker does
        // not keep this LiveData alive. The field keeps the observer reachable while the LiveData
        // is.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wms_config") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to wms_config marks the value stale, and compute then runs again on the
              // query executor.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name, so table column order does not matter. A missing column
          // throws IllegalArgumentException.
          final int _cursorIndexOfApiURL = _cursor.getColumnIndexOrThrow("api_url");
          final int _cursorIndexOfBaseWebAddress = _cursor.getColumnIndexOrThrow("baseWebAddress");
          final int _cursorIndexOfSSOLOGINPROVIDER = _cursor.getColumnIndexOrThrow("SSO_LOGIN_PROVIDER");
          final int _cursorIndexOfIsLoginThroughSSSO = _cursor.getColumnIndexOrThrow("isLoginThroughSSSO");
          final WMSConfig _result;
          if(_cursor.moveToFirst()) {
            _result = new WMSConfig();
            final String _tmpApiURL;
            _tmpApiURL = _cursor.getString(_cursorIndexOfApiURL);
            _result.setApiURL(_tmpApiURL);
            final String _tmpBaseWebAddress;
            _tmpBaseWebAddress = _cursor.getString(_cursorIndexOfBaseWebAddress);
            _result.setBaseWebAddress(_tmpBaseWebAddress);
            final String _tmpSSO_LOGIN_PROVIDER;
            _tmpSSO_LOGIN_PROVIDER = _cursor.getString(_cursorIndexOfSSOLOGINPROVIDER);
            _result.setSSO_LOGIN_PROVIDER(_tmpSSO_LOGIN_PROVIDER);
            final boolean _tmpIsLoginThroughSSSO;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLoginThroughSSSO);
            // For example, a stored 1 reads as true and a stored 0 as false.
            _tmpIsLoginThroughSSSO = _tmp != 0;
            _result.setIsLoginThroughSSSO(_tmpIsLoginThroughSSSO);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Gives the pooled query back once this wrapper is garbage collected. Until then every
      // recompute reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
