/*
 * Backs the user DAO with three statements built once and reused: an eighteen-column insert into
 * wms_user, a delete of every row, and a live query for the first row. insert and deleteAll each
 * run in their own transaction, which commits only when the statement returns normally.
 * getUserLiveData registers an observer on wms_user the first time it computes. Each later change
 * to that table reruns the query on the database's query executor, and the returned LiveData
 * receives a fresh WMSUser, or null when the table is empty.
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

import com.elvaren.wms.core.wms.db.entity.WMSUser;

import java.util.Set;

public final class WMSUserDao_Impl implements WMSUserDao {
  /**
   * Owns the transactions, the query executor and the invalidation tracker used by every method
   * here.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the statement from createQuery and calls bind for each entity it inserts.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWMSUser;

  /**
   * Holds the one compiled DELETE. acquire and release must pair around each use so the statement
   * can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WMSUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR IGNORE means a row that conflicts with a unique key already in wms_user is dropped
    // without an exception. The stored row keeps its old values unless it is removed first, for
    // example by deleteAll.
    this.__insertionAdapterOfWMSUser = new EntityInsertionAdapter<WMSUser>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `wms_user`(`access_token`,`username`,`password`,`token_type`,`expires_in`,`client_id`,`user_name`,`user_id`,`role_id`,`org_initial`,`org_name`,`last_login_on`,`license_token`,`user_type`,`report_role`,`issued`,`expires`,`login_response`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WMSUser value) {
        // Every field is bound as a string or as SQL NULL. Indexes 1 to 18 must match the column
        // order of the INSERT text exactly, so a column added or moved there needs the same change
        // here and in compute.
        if (value.getAccessToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccessToken());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPassword());
        }
        if (value.getTokenType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTokenType());
        }
        // expires_in is passed to SQLite as text like every other column, not as a number.
        if (value.getExpiresIn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpiresIn());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getClientId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserId());
        }
        if (value.getRoleId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRoleId());
        }
        if (value.getOrgInitial() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOrgInitial());
        }
        if (value.getOrgName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOrgName());
        }
        if (value.getLastLoginOn() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLastLoginOn());
        }
        if (value.getLicenseToken() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLicenseToken());
        }
        if (value.getUserType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserType());
        }
        if (value.getReportRole() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getReportRole());
        }
        // issued and expires are likewise stored as text; nothing in this class parses or compares
        // them.
        if (value.getIssued() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getIssued());
        }
        if (value.getExpires() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getExpires());
        }
        // login_response is parameter 18, the last one. The placeholder count in the INSERT must
        // stay at eighteen to match.
        if (value.getLoginResponse() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLoginResponse());
        }
      }
    };
    // The query has no parameters, so one compiled statement serves every call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM wms_user";
        return query;
      }
    };
  }

  @Override
  public void insert(WMSUser user) {
    // An exception from the insert skips setTransactionSuccessful, so endTransaction in finally
    // rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWMSUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // On an empty table this affects zero rows and is not an error. After a commit that removed
      // the row, the live query reruns and emits null.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<WMSUser> getUserLiveData() {
    // Returns one row at most: the first row the query yields, or null when wms_user is empty.
    final String _sql = "SELECT * from wms_user LIMIT 1";
    // Taken from a shared pool with zero arguments and kept for the life of the LiveData. Every
    // recompute reuses it until finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<WMSUser>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected WMSUser compute() {
        // The observer is created on the first compute and registered weakly, so the tracker does
        // not keep this LiveData alive. The field keeps the observer reachable while the LiveData
        // is.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wms_user") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to wms_user marks the value stale. compute then runs again on the query
              // executor and posts the new result.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs on the query executor thread, not the caller's. The cursor is closed in finally
        // even when a column lookup throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name, so table column order does not matter. A missing column
          // throws IllegalArgumentException and the read fails.
          final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
          final int _cursorIndexOfTokenType = _cursor.getColumnIndexOrThrow("token_type");
          final int _cursorIndexOfExpiresIn = _cursor.getColumnIndexOrThrow("expires_in");
          final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("client_id");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("role_id");
          final int _cursorIndexOfOrgInitial = _cursor.getColumnIndexOrThrow("org_initial");
          final int _cursorIndexOfOrgName = _cursor.getColumnIndexOrThrow("org_name");
          final int _cursorIndexOfLastLoginOn = _cursor.getColumnIndexOrThrow("last_login_on");
          final int _cursorIndexOfLicenseToken = _cursor.getColumnIndexOrThrow("license_token");
          final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
          final int _cursorIndexOfReportRole = _cursor.getColumnIndexOrThrow("report_role");
          final int _cursorIndexOfIssued = _cursor.getColumnIndexOrThrow("issued");
          final int _cursorIndexOfExpires = _cursor.getColumnIndexOrThrow("expires");
          final int _cursorIndexOfLoginResponse = _cursor.getColumnIndexOrThrow("login_response");
          final WMSUser _result;
          // moveToFirst is false on an empty result, giving null. Otherwise each column of the
          // first row is copied into a new WMSUser, and SQL NULL reads back as a null string.
          if(_cursor.moveToFirst()) {
            _result = new WMSUser();
            final String _tmpAccessToken;
            _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
            _result.setAccessToken(_tmpAccessToken);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            _result.setUsername(_tmpUsername);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            _result.setPassword(_tmpPassword);
            final String _tmpTokenType;
            _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
            _result.setTokenType(_tmpTokenType);
            final String _tmpExpiresIn;
            _tmpExpiresIn = _cursor.getString(_cursorIndexOfExpiresIn);
            _result.setExpiresIn(_tmpExpiresIn);
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            _result.setClientId(_tmpClientId);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _result.setUserName(_tmpUserName);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final String _tmpRoleId;
            _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
            _result.setRoleId(_tmpRoleId);
            final String _tmpOrgInitial;
            _tmpOrgInitial = _cursor.getString(_cursorIndexOfOrgInitial);
            _result.setOrgInitial(_tmpOrgInitial);
            final String _tmpOrgName;
            _tmpOrgName = _cursor.getString(_cursorIndexOfOrgName);
            _result.setOrgName(_tmpOrgName);
            final String _tmpLastLoginOn;
            _tmpLastLoginOn = _cursor.getString(_cursorIndexOfLastLoginOn);
            _result.setLastLoginOn(_tmpLastLoginOn);
            final String _tmpLicenseToken;
            _tmpLicenseToken = _cursor.getString(_cursorIndexOfLicenseToken);
            _result.setLicenseToken(_tmpLicenseToken);
            final String _tmpUserType;
            _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
            _result.setUserType(_tmpUserType);
            final String _tmpReportRole;
            _tmpReportRole = _cursor.getString(_cursorIndexOfReportRole);
            _result.setReportRole(_tmpReportRole);
            final String _tmpIssued;
            _tmpIssued = _cursor.getString(_cursorIndexOfIssued);
            _result.setIssued(_tmpIssued);
            final String _tmpExpires;
            _tmpExpires = _cursor.getString(_cursorIndexOfExpires);
            _result.setExpires(_tmpExpires);
            final String _tmpLoginResponse;
            _tmpLoginResponse = _cursor.getString(_cursorIndexOfLoginResponse);
            _result.setLoginResponse(_tmpLoginResponse);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Gives the pooled query back once this wrapper is garbage collected. Until then it is held
      // for every recompute.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
