/*
 * Implements DocSchemeDao on a Room database for the doc_scheme_list table. Inserts and updates go
 * through adapters that bind all six columns of a DocScheme. Bulk flag resets and deletes run as
 * shared prepared statements. The two LiveData reads are limited to the site code marked default
 * in site_codes. Each write runs in its own transaction, and each shared statement is acquired
 * before and released after in a finally block. Each LiveData query registers an invalidation
 * observer on doc_scheme_list and site_codes on its first compute, so a change to either table
 * re-runs the query.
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

import com.elvaren.wms.core.wms.db.entity.DocScheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class DocSchemeDao_Impl extends DocSchemeDao {
  /**
   * Database that every adapter and statement below is bound to; each write method opens and ends
   * its own transaction on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDocScheme;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDocScheme;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllSelectionFlagFalse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBySiteCodeAndLocCodeFor;

  public DocSchemeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert uses nullif(?, 0), so a docSchemeId of 0 is stored as NULL rather than 0, and OR
    // IGNORE skips a row that breaks a constraint instead of throwing.
    this.__insertionAdapterOfDocScheme = new EntityInsertionAdapter<DocScheme>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `doc_scheme_list`(`doc_scheme_id`,`doc_id`,`doc_name`,`doc_scheme_for`,`selection_flag`,`site_code`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocScheme value) {
        // Parameters follow the column order of the INSERT; strings that are null are bound as SQL
        // NULL, never as an empty string.
        stmt.bindLong(1, value.docSchemeId);
        if (value.getDocId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDocId());
        }
        if (value.getDocName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDocName());
        }
        if (value.getDocSchemeFor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDocSchemeFor());
        }
        // The three-state Boolean selection flag becomes NULL, 1 or 0; for example Boolean.TRUE is
        // stored as 1 and null stays NULL.
        final Integer _tmp;
        if (value.getSelectionFlag() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSelectionFlag() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getSiteCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSiteCode());
        }
      }
    };
    // The update sets all six columns on the row whose doc_scheme_id equals the entity's id; OR
    // ABORT makes a constraint violation throw and undo the statement.
    this.__updateAdapterOfDocScheme = new EntityDeletionOrUpdateAdapter<DocScheme>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `doc_scheme_list` SET `doc_scheme_id` = ?,`doc_id` = ?,`doc_name` = ?,`doc_scheme_for` = ?,`selection_flag` = ?,`site_code` = ? WHERE `doc_scheme_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocScheme value) {
        stmt.bindLong(1, value.docSchemeId);
        if (value.getDocId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDocId());
        }
        if (value.getDocName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDocName());
        }
        if (value.getDocSchemeFor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDocSchemeFor());
        }
        final Integer _tmp;
        if (value.getSelectionFlag() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSelectionFlag() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getSiteCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSiteCode());
        }
        // Parameter 7 is the WHERE key, the same id bound at position 1, so the row is found by
        // its current id and the id itself never changes.
        stmt.bindLong(7, value.docSchemeId);
      }
    };
    // Clears the flag on every row of the given scheme-for in the default site except rows whose
    // doc_id equals the argument; if no site is default, the subquery gives NULL and no row
    // matches.
    this.__preparedStmtOfUpdateAllSelectionFlagFalse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE doc_scheme_list SET selection_flag = 0 WHERE doc_id <> ? AND doc_scheme_for = ? AND site_code = (SELECT site_code from site_codes WHERE is_default=1 LIMIT 1)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM doc_scheme_list";
        return _query;
      }
    };
    // Removes only the rows that match both the site code and the scheme-for; a null argument
    // matches nothing, because '= NULL' is never true in SQL.
    this.__preparedStmtOfDeleteAllBySiteCodeAndLocCodeFor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM doc_scheme_list WHERE site_code = ? AND doc_scheme_for = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DocScheme docScheme) {
    // The transaction still commits when OR IGNORE skips the row, so a duplicate insert returns
    // normally.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDocScheme.insert(docScheme);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DocScheme docScheme) {
    __db.beginTransaction();
    try {
      // handle returns the affected row count, which is dropped here; an id with no matching row
      // updates nothing and raises no error.
      __updateAdapterOfDocScheme.handle(docScheme);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDocScheme(final DocScheme docScheme) {
    __db.beginTransaction();
    try {
      // Whatever the superclass body does commits as one unit, or rolls back if it throws before
      // setTransactionSuccessful.
      super.updateDocScheme(docScheme);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAllSelectionFlagFalse(final String docId, final String docSchemeFor) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllSelectionFlagFalse.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Passing a null docId binds NULL, and 'doc_id <> NULL' is never true, so the call then
      // changes no rows.
      if (docId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, docId);
      }
      _argIndex = 2;
      if (docSchemeFor == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, docSchemeFor);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllSelectionFlagFalse.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The unfiltered DELETE empties the table across all sites and scheme-for values.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAllBySiteCodeAndLocCodeFor(final String siteCode, final String docSchemeFor) {
    // Follows the same acquire, bind, execute and release order as updateAllSelectionFlagFalse.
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
      if (docSchemeFor == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, docSchemeFor);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBySiteCodeAndLocCodeFor.release(_stmt);
    }
  }

  @Override
  public LiveData<DocScheme> getModuleSelectedDocSchemeLiveData(final String docSchemeFor) {
    // If several rows are flagged for one scheme-for, LIMIT 1 returns just one of them; if none is
    // flagged, the LiveData emits null.
    final String _sql = "SELECT * from doc_scheme_list WHERE selection_flag=1 AND doc_scheme_for = ? AND site_code = (SELECT site_code from site_codes WHERE is_default=1 LIMIT 1) LIMIT 1";
    // The pooled query keeps its bound argument and is reused on every recompute; it goes back to
    // the pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (docSchemeFor == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, docSchemeFor);
    }
    return new ComputableLiveData<DocScheme>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected DocScheme compute() {
        // The observer is created on the first compute and stored in a field, because a weak
        // observer would otherwise be collected and stop firing.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("doc_scheme_list", "site_codes") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the value stale, so compute runs again on the query executor and pushes the
              // new result.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDocSchemeId = _cursor.getColumnIndexOrThrow("doc_scheme_id");
          final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("doc_id");
          final int _cursorIndexOfDocName = _cursor.getColumnIndexOrThrow("doc_name");
          final int _cursorIndexOfDocSchemeFor = _cursor.getColumnIndexOrThrow("doc_scheme_for");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          final int _cursorIndexOfSiteCode = _cursor.getColumnIndexOrThrow("site_code");
          final DocScheme _result;
          // Only the first cursor row is mapped; with no rows the result stays null.
          if(_cursor.moveToFirst()) {
            _result = new DocScheme();
            _result.docSchemeId = _cursor.getInt(_cursorIndexOfDocSchemeId);
            final String _tmpDocId;
            _tmpDocId = _cursor.getString(_cursorIndexOfDocId);
            _result.setDocId(_tmpDocId);
            final String _tmpDocName;
            _tmpDocName = _cursor.getString(_cursorIndexOfDocName);
            _result.setDocName(_tmpDocName);
            final String _tmpDocSchemeFor;
            _tmpDocSchemeFor = _cursor.getString(_cursorIndexOfDocSchemeFor);
            _result.setDocSchemeFor(_tmpDocSchemeFor);
            final Integer _tmp;
            // The integer column maps back to a nullable Boolean: NULL gives null, 0 gives false,
            // and any other value such as 2 gives true.
            if (_cursor.isNull(_cursorIndexOfSelectionFlag)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSelectionFlag);
            }
            final Boolean _tmpSelectionFlag;
            if (_tmp == null) {
              _tmpSelectionFlag = null;
            } else {
              _tmpSelectionFlag = _tmp != 0;
            }
            _result.setSelectionFlag(_tmpSelectionFlag);
            final String _tmpSiteCode;
            _tmpSiteCode = _cursor.getString(_cursorIndexOfSiteCode);
            _result.setSiteCode(_tmpSiteCode);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returning the pooled query here ties its lifetime to this computable, which outlives any
      // single compute call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<DocScheme>> getModuleAllDocSchemeLiveData(final String docSchemeFor) {
    final String _sql = "SELECT * from doc_scheme_list WHERE doc_scheme_for = ? AND site_code = (SELECT site_code from site_codes WHERE is_default=1 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (docSchemeFor == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, docSchemeFor);
    }
    return new ComputableLiveData<List<DocScheme>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<DocScheme> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("doc_scheme_list", "site_codes") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDocSchemeId = _cursor.getColumnIndexOrThrow("doc_scheme_id");
          final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("doc_id");
          final int _cursorIndexOfDocName = _cursor.getColumnIndexOrThrow("doc_name");
          final int _cursorIndexOfDocSchemeFor = _cursor.getColumnIndexOrThrow("doc_scheme_for");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          final int _cursorIndexOfSiteCode = _cursor.getColumnIndexOrThrow("site_code");
          // The list is pre-sized to the row count; a query with no matches yields an empty list,
          // not null.
          final List<DocScheme> _result = new ArrayList<DocScheme>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DocScheme _item;
            _item = new DocScheme();
            _item.docSchemeId = _cursor.getInt(_cursorIndexOfDocSchemeId);
            final String _tmpDocId;
            _tmpDocId = _cursor.getString(_cursorIndexOfDocId);
            _item.setDocId(_tmpDocId);
            final String _tmpDocName;
            _tmpDocName = _cursor.getString(_cursorIndexOfDocName);
            _item.setDocName(_tmpDocName);
            final String _tmpDocSchemeFor;
            _tmpDocSchemeFor = _cursor.getString(_cursorIndexOfDocSchemeFor);
            _item.setDocSchemeFor(_tmpDocSchemeFor);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSelectionFlag)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSelectionFlag);
            }
            final Boolean _tmpSelectionFlag;
            if (_tmp == null) {
              _tmpSelectionFlag = null;
            } else {
              // Same three-state mapping as the single-row query: NULL becomes null, 0 becomes
              // false, any non-zero value becomes true.
              _tmpSelectionFlag = _tmp != 0;
            }
            _item.setSelectionFlag(_tmpSelectionFlag);
            final String _tmpSiteCode;
            _tmpSiteCode = _cursor.getString(_cursorIndexOfSiteCode);
            _item.setSiteCode(_tmpSiteCode);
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
