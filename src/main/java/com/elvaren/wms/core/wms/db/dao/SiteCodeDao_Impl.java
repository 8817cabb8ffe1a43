/*
 * Implements the site code access with concrete SQL against the site_codes table. The constructor
 * prepares an insert adapter, an update adapter keyed by site_code and two shared bulk statements.
 * Each write method runs its statement in a transaction and releases any shared statement
 * afterwards. updateSiteCode wraps the inherited clear-then-update sequence in an outer
 * transaction, so the inner transactions of updateAllDefaultFlagFalse and update join it, and both
 * changes commit or roll back together. Both LiveData queries re-run whenever the invalidation
 * tracker reports a change to site_codes, so every write here reaches observers.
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

import com.elvaren.wms.core.wms.db.entity.SiteCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class SiteCodeDao_Impl extends SiteCodeDao {
  /**
   * Database that runs every statement and whose invalidation tracker refreshes both LiveData
   * queries.
   */
  private final RoomDatabase __db;

  /**
   * Binds site_code, adm_ou_code and the default flag in that order, and INSERT OR IGNORE skips a
   * row that breaks a table constraint without throwing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSiteCode;

  /**
   * Under UPDATE OR ABORT, a constraint violation throws and undoes this statement's changes; the
   * fourth parameter is the site_code matched in the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSiteCode;

  /**
   * Reusable statement with one parameter: the site code to leave untouched.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllDefaultFlagFalse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SiteCodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSiteCode = new EntityInsertionAdapter<SiteCode>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `site_codes`(`site_code`,`adm_ou_code`,`is_default`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SiteCode value) {
        // bindString does not accept null, so a missing value is bound as NULL explicitly.
        if (value.getSiteCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSiteCode());
        }
        if (value.getAdmOUCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAdmOUCode());
        }
        final int _tmp;
        // The flag is stored as 1 or 0, which matches the is_default=1 filter of the selected-site
        // query.
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__updateAdapterOfSiteCode = new EntityDeletionOrUpdateAdapter<SiteCode>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `site_codes` SET `site_code` = ?,`adm_ou_code` = ?,`is_default` = ? WHERE `site_code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SiteCode value) {
        if (value.getSiteCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSiteCode());
        }
        if (value.getAdmOUCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAdmOUCode());
        }
        final int _tmp;
        _tmp = value.isDefault() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // site_code fills both the SET value and the WHERE key, so the key never changes; a null
        // site code makes the WHERE compare against NULL, which matches no row.
        if (value.getSiteCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSiteCode());
        }
      }
    };
    this.__preparedStmtOfUpdateAllDefaultFlagFalse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE site_codes SET is_default = 0 WHERE site_code <> ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM site_codes";
        return _query;
      }
    };
  }

  @Override
  public void insert(SiteCode siteCode) {
    __db.beginTransaction();
    try {
      // insert returns nothing here, so a row skipped by OR IGNORE is not reported to the caller.
      __insertionAdapterOfSiteCode.insert(siteCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SiteCode siteCode) {
    __db.beginTransaction();
    try {
      __updateAdapterOfSiteCode.handle(siteCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSiteCode(SiteCode siteCode) {
    // Outer transaction for the two calls made by the inherited method; if update throws, the
    // cleared flags roll back too because setTransactionSuccessful is never reached.
    __db.beginTransaction();
    try {
      super.updateSiteCode(siteCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAllDefaultFlagFalse(String siteCode) {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it can be reused even after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllDefaultFlagFalse.acquire();
    __db.beginTransaction();
    try {
      // Example: with rows A, B and C and siteCode B, rows A and C get is_default 0 and B is left
      // as it was.
      int _argIndex = 1;
      if (siteCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, siteCode);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllDefaultFlagFalse.release(_stmt);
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
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<SiteCode> getSelectedSiteCodeLiveData() {
    final String _sql = "SELECT * from site_codes WHERE is_default=1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<SiteCode>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected SiteCode compute() {
        // The observer is created on the first compute and registered weakly, so it lives only
        // while this holder keeps it; each change to site_codes calls invalidate, which schedules
        // another compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("site_codes") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSiteCode = _cursor.getColumnIndexOrThrow("site_code");
          final int _cursorIndexOfAdmOUCode = _cursor.getColumnIndexOrThrow("adm_ou_code");
          final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("is_default");
          final SiteCode _result;
          // When no row is flagged, the cursor is empty and the LiveData emits null, so callers
          // must handle that case.
          if(_cursor.moveToFirst()) {
            _result = new SiteCode();
            final String _tmpSiteCode;
            _tmpSiteCode = _cursor.getString(_cursorIndexOfSiteCode);
            _result.setSiteCode(_tmpSiteCode);
            final String _tmpAdmOUCode;
            _tmpAdmOUCode = _cursor.getString(_cursorIndexOfAdmOUCode);
            _result.setAdmOUCode(_tmpAdmOUCode);
            final boolean _tmpIsDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
            // Any nonzero stored value reads back as true.
            _tmpIsDefault = _tmp != 0;
            _result.setDefault(_tmpIsDefault);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed in finally, even when getColumnIndexOrThrow throws for a missing
          // column.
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

  @Override
  public LiveData<List<SiteCode>> getAllSiteCodeLiveData() {
    final String _sql = "SELECT * from site_codes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<SiteCode>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SiteCode> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("site_codes") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfSiteCode = _cursor.getColumnIndexOrThrow("site_code");
          final int _cursorIndexOfAdmOUCode = _cursor.getColumnIndexOrThrow("adm_ou_code");
          final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("is_default");
          // An empty table gives an empty list, never null, and rows come in no declared order
          // because the query has no ORDER BY.
          final List<SiteCode> _result = new ArrayList<SiteCode>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SiteCode _item;
            _item = new SiteCode();
            final String _tmpSiteCode;
            _tmpSiteCode = _cursor.getString(_cursorIndexOfSiteCode);
            _item.setSiteCode(_tmpSiteCode);
            final String _tmpAdmOUCode;
            _tmpAdmOUCode = _cursor.getString(_cursorIndexOfAdmOUCode);
            _item.setAdmOUCode(_tmpAdmOUCode);
            final boolean _tmpIsDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp != 0;
            _item.setDefault(_tmpIsDefault);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query object once this holder is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
