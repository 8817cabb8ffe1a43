/*
 * Stores and reads serial-number rows of the wms_current_picklistserial table through one
 * RoomDatabase. The constructor builds one insertion adapter and three reusable delete statements.
 * Each write method acquires its statement, binds arguments, runs it inside its own transaction
 * and releases it in a finally block, so a failure rolls back and the statement still goes back to
 * its holder. The two read methods build a pooled query, map each cursor row field by field into a
 * new PickListSerialDetails, and return the list with the largest serial_created first. Lookups
 * and targeted deletes are keyed on uniquerow_id or item_id.
 */
package com.elvaren.wms.core.wms.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvaren.wms.core.wms.db.entity.PickListSerialDetails;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PickListSerialDetailsDao_Impl implements PickListSerialDetailsDao {
  // Database shared by every statement here; all transactions and queries of this class are opened
  // on it.
  private final RoomDatabase __db;

  // Built once and reused for every insert call; it binds the six entity fields in the column
  // order of its SQL.
  private final EntityInsertionAdapter __insertionAdapterOfPickListSerialDetails;

  // Holds the compiled statement for deleteSerialWRTUniqueId so repeated calls reuse it instead of
  // compiling the SQL again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSerialWRTUniqueId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSerialWRTItemId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the adapters and statement holders; no SQL executes until one of the methods below
  // is called.
  public PickListSerialDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPickListSerialDetails = new EntityInsertionAdapter<PickListSerialDetails>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that breaks a constraint instead of throwing, and nullif
        // turns a bound rowId of 0 into NULL so such an entity is inserted without an explicit
        // row_id.
        return "INSERT OR IGNORE INTO `wms_current_picklistserial`(`row_id`,`serial_id`,`serialno`,`item_id`,`uniquerow_id`,`serial_created`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PickListSerialDetails value) {
        // Slot numbers must follow the column list in createQuery, e.g. slot 3 is serialno and
        // slot 5 is uniquerow_id.
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getSerialId());
        // Null strings go through bindNull because bindString does not accept null.
        if (value.getSerialNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialNo());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItemId());
        }
        if (value.getUniqueId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUniqueId());
        }
        stmt.bindLong(6, value.getSerialCreated());
      }
    };
    // Deletes one serial within one unique row: both uniquerow_id and serial_id must match.
    this.__preparedStmtOfDeleteSerialWRTUniqueId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wms_current_picklistserial where uniquerow_id = ? and serial_id = ?";
        return _query;
      }
    };
    // Removes every serial of one item, across all unique rows.
    this.__preparedStmtOfDeleteSerialWRTItemId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wms_current_picklistserial where item_id = ?";
        return _query;
      }
    };
    // Clears the whole table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wms_current_picklistserial";
        return _query;
      }
    };
  }

  @Override
  public long insert(PickListSerialDetails serialDetails) {
    // If insertAndReturnId throws, setTransactionSuccessful is never reached, so endTransaction
    // rolls the insert back.
    __db.beginTransaction();
    try {
      // Yields the new rowid, or -1 when OR IGNORE skipped the row because of a conflict.
      long _result = __insertionAdapterOfPickListSerialDetails.insertAndReturnId(serialDetails);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows were deleted; 0 when no row matches the pair.
  @Override
  public int deleteSerialWRTUniqueId(String uniqueRowId, int serialId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSerialWRTUniqueId.acquire();
    int _argIndex = 1;
    // A null uniqueRowId binds NULL, and "uniquerow_id = NULL" is never true in SQL, so the call
    // then deletes nothing and returns 0.
    if (uniqueRowId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uniqueRowId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, serialId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction, even when the delete threw, so later calls can reuse the
      // compiled statement.
      __preparedStmtOfDeleteSerialWRTUniqueId.release(_stmt);
    }
  }

  // Same contract keyed on item_id: returns the deleted count, 0 for a null or unknown itemId.
  @Override
  public int deleteSerialWRTItemId(String itemId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSerialWRTItemId.acquire();
    int _argIndex = 1;
    if (itemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSerialWRTItemId.release(_stmt);
    }
  }

  // Deletes all rows; the count from executeUpdateDelete is discarded.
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

  // Returns all serials of one unique row with the largest serial_created first (e.g. values 300,
  // 200, 100 come back in that order). It returns an empty list, not null, when nothing matches,
  // including for a null uniqueRowId.
  @Override
  public List<PickListSerialDetails> getAllInsertedSerials(String uniqueRowId) {
    final String _sql = "SELECT * FROM wms_current_picklistserial where uniquerow_id = ? ORDER BY serial_created DESC";
    // Pooled query with one argument slot; it is released in finally to return it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uniqueRowId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueRowId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column.
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("row_id");
      final int _cursorIndexOfSerialId = _cursor.getColumnIndexOrThrow("serial_id");
      final int _cursorIndexOfSerialNo = _cursor.getColumnIndexOrThrow("serialno");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("uniquerow_id");
      final int _cursorIndexOfSerialCreated = _cursor.getColumnIndexOrThrow("serial_created");
      // Presized to the row count so the list does not grow while it fills.
      final List<PickListSerialDetails> _result = new ArrayList<PickListSerialDetails>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PickListSerialDetails _item;
        _item = new PickListSerialDetails();
        final int _tmpRowId;
        // A NULL in a numeric column reads as 0 here, while NULL text columns read as null.
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final int _tmpSerialId;
        _tmpSerialId = _cursor.getInt(_cursorIndexOfSerialId);
        _item.setSerialId(_tmpSerialId);
        final String _tmpSerialNo;
        _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
        _item.setSerialNo(_tmpSerialNo);
        final String _tmpItemId;
        _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        _item.setItemId(_tmpItemId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final long _tmpSerialCreated;
        _tmpSerialCreated = _cursor.getLong(_cursorIndexOfSerialCreated);
        _item.setSerialCreated(_tmpSerialCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even when mapping
      // threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as getAllInsertedSerials but filtered on item_id, so the result may span several
  // unique rows; largest serial_created first, empty list when nothing matches.
  @Override
  public List<PickListSerialDetails> getAllInsertedSerialsWRTItem(String itemId) {
    final String _sql = "SELECT * FROM wms_current_picklistserial where item_id = ? ORDER BY serial_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("row_id");
      final int _cursorIndexOfSerialId = _cursor.getColumnIndexOrThrow("serial_id");
      final int _cursorIndexOfSerialNo = _cursor.getColumnIndexOrThrow("serialno");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("item_id");
      final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("uniquerow_id");
      final int _cursorIndexOfSerialCreated = _cursor.getColumnIndexOrThrow("serial_created");
      final List<PickListSerialDetails> _result = new ArrayList<PickListSerialDetails>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PickListSerialDetails _item;
        _item = new PickListSerialDetails();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final int _tmpSerialId;
        _tmpSerialId = _cursor.getInt(_cursorIndexOfSerialId);
        _item.setSerialId(_tmpSerialId);
        final String _tmpSerialNo;
        _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
        _item.setSerialNo(_tmpSerialNo);
        final String _tmpItemId;
        _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        _item.setItemId(_tmpItemId);
        final String _tmpUniqueId;
        _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
        _item.setUniqueId(_tmpUniqueId);
        final long _tmpSerialCreated;
        _tmpSerialCreated = _cursor.getLong(_cursorIndexOfSerialCreated);
        _item.setSerialCreated(_tmpSerialCreated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
