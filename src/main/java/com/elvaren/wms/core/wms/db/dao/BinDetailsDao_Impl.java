/*
 * Stores and reads rows of the wms_current_bin table in the Room database passed to the
 * constructor, converting each row to and from a BinDetails object. Writes go through an adapter
 * or a reusable statement built once in the constructor. Each write runs in its own transaction,
 * which is marked successful only after the statement has run. Reads return LiveData whose compute
 * step runs the SELECT on the database's query executor and registers an invalidation observer the
 * first time it runs, so later writes to the observed tables cause a fresh query. Two of the reads
 * also depend on the pick_list table through a subquery.
 */
package com.elvaren.wms.core.wms.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvaren.wms.core.wms.db.entity.BinDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The two adapter fields below are declared with raw types, so calls such as insertAndReturnId and
 * handle on them raise unchecked warnings; this annotation silences those warnings for the whole
 * class.
 */
@SuppressWarnings("unchecked")
public final class BinDetailsDao_Impl implements BinDetailsDao {
  /**
   * Every adapter, shared statement, transaction, query and invalidation tracker in this class
   * belongs to this one database. Because all methods share it, a transaction begun here nests
   * inside any transaction the caller already holds. In that case the outer transaction decides
   * the final commit.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole row, binding all 16 columns in table order. The OR IGNORE clause makes SQLite
   * skip a row that would break a table constraint instead of raising an error, so a duplicate key
   * is dropped without notice.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBinDetails;

  /**
   * Overwrites every column of the row whose bin_code equals the entity's own bin code, so
   * bin_code acts as the lookup key for full-row updates.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBinDetails;

  /**
   * A single compiled statement that is reused across calls. acquire hands it out and release
   * returns it, so every acquire must be matched by a release. The methods below do the release in
   * their finally blocks.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCapacityOverride;

  /**
   * Reused statement that changes only the assortment_override flag of one bin. It follows the
   * same acquire and release pairing as the statement above.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAssortmentOverride;

  /**
   * Reused statement that replaces only the bin_capacity text of one bin. Its row count is passed
   * back to the caller by updateCapacity.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCapacity;

  /**
   * Reused statement with no parameters that empties the table in one call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds each adapter and statement once, so that later calls only bind values and run them.
   * Each object keeps its own reference to the database passed in here.
   */
  public BinDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter's bind method fills placeholders 1 to 16. Those positions must stay in the same
    // order as the column list in its INSERT text.
    this.__insertionAdapterOfBinDetails = new EntityInsertionAdapter<BinDetails>(__db) {
      @Override
      public String createQuery() {
        // The column order here defines the placeholder positions. If a column is added or moved,
        // the INSERT text and every bind index below must change together, or values will land in
        // the wrong columns.
        return "INSERT OR IGNORE INTO `wms_current_bin`(`bin_code`,`bin_id`,`bin_name`,`bin_capacity`,`bin_assortment_name`,`bin_assortment_code`,`bin_hierarchy`,`bin_level`,`capacity_override`,`assortment_override`,`bin_pending_qty`,`pick_list_id`,`pl_data_version`,`selection_flag`,`locked_flag`,`item_list`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BinDetails value) {
        // Each nullable String is checked before binding: a null value is bound as SQL NULL,
        // because the Android bindString call does not accept a null value.
        if (value.getBinCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBinCode());
        }
        if (value.getBinId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBinId());
        }
        if (value.getBinName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBinName());
        }
        if (value.getBinCapacity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBinCapacity());
        }
        if (value.getBinAssortmentName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBinAssortmentName());
        }
        if (value.getBinAssortmentCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBinAssortmentCode());
        }
        if (value.getBinHierarchy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBinHierarchy());
        }
        if (value.getBinLevel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBinLevel());
        }
        // Booleans are stored as the integers 1 and 0, since SQLite has no boolean type. The read
        // methods turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.isCapacityOverride() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAssortmentOverride() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // The pending quantity is bound as a REAL with no null branch, so this adapter never
        // writes NULL into bin_pending_qty.
        stmt.bindDouble(11, value.getBinPendingQty());
        if (value.getPickListId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPickListId());
        }
        if (value.getDataVersion() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDataVersion());
        }
        final int _tmp_2;
        _tmp_2 = value.isSelectionFlag() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isLocked() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        // itemList is read as a field rather than through a getter. It is still bound as NULL when
        // it is null, like the other String columns.
        if (value.itemList == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.itemList);
        }
      }
    };
    // Runs one UPDATE per entity passed to handle. Placeholders 1 to 16 take the new column values
    // and placeholder 17 takes the key in the WHERE clause.
    this.__updateAdapterOfBinDetails = new EntityDeletionOrUpdateAdapter<BinDetails>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means that an update breaking a table constraint leaves that row unchanged
        // without raising an error. The WHERE clause compares bin_code with placeholder 17.
        return "UPDATE OR IGNORE `wms_current_bin` SET `bin_code` = ?,`bin_id` = ?,`bin_name` = ?,`bin_capacity` = ?,`bin_assortment_name` = ?,`bin_assortment_code` = ?,`bin_hierarchy` = ?,`bin_level` = ?,`capacity_override` = ?,`assortment_override` = ?,`bin_pending_qty` = ?,`pick_list_id` = ?,`pl_data_version` = ?,`selection_flag` = ?,`locked_flag` = ?,`item_list` = ? WHERE `bin_code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BinDetails value) {
        // Indexes 1 to 16 follow the same column order as the insert adapter. The null checks work
        // the same way: a null String becomes SQL NULL, and booleans become 1 or 0.
        if (value.getBinCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBinCode());
        }
        if (value.getBinId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBinId());
        }
        if (value.getBinName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBinName());
        }
        if (value.getBinCapacity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBinCapacity());
        }
        if (value.getBinAssortmentName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBinAssortmentName());
        }
        if (value.getBinAssortmentCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBinAssortmentCode());
        }
        if (value.getBinHierarchy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBinHierarchy());
        }
        if (value.getBinLevel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBinLevel());
        }
        final int _tmp;
        _tmp = value.isCapacityOverride() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAssortmentOverride() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindDouble(11, value.getBinPendingQty());
        if (value.getPickListId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPickListId());
        }
        if (value.getDataVersion() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDataVersion());
        }
        final int _tmp_2;
        _tmp_2 = value.isSelectionFlag() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isLocked() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        if (value.itemList == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.itemList);
        }
        // The bin code is bound a second time, as the WHERE value. As a result, the bin_code
        // column is rewritten with the value it is matched on. If the entity's code is null, the
        // condition becomes bin_code = NULL, which is never true in SQL, and no row is updated.
        if (value.getBinCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getBinCode());
        }
      }
    };
    // The first placeholder takes the flag as 1 or 0 and the second takes the bin code that
    // selects the row.
    this.__preparedStmtOfUpdateCapacityOverride = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE wms_current_bin SET capacity_override = ? WHERE bin_code = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAssortmentOverride = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE wms_current_bin SET assortment_override = ? WHERE bin_code = ?";
        return _query;
      }
    };
    // bin_capacity is stored as text, so the new capacity is bound as a String rather than a
    // number.
    this.__preparedStmtOfUpdateCapacity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE wms_current_bin SET bin_capacity = ? WHERE bin_code = ?";
        return _query;
      }
    };
    // Has no WHERE clause, so running it removes every row in wms_current_bin.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wms_current_bin";
        return _query;
      }
    };
  }

  @Override
  public long insert(BinDetails binDetails) {
    // The transaction makes the insert atomic. If the caller is already inside a transaction, this
    // one nests within it.
    __db.beginTransaction();
    try {
      // Gives back the new row's id. When OR IGNORE skips a conflicting row, the Android insert
      // call reports -1, so callers can detect a duplicate by checking for -1.
      long _result = __insertionAdapterOfBinDetails.insertAndReturnId(binDetails);
      // Marking success before returning is required. Without this call, endTransaction in the
      // finally block would roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs even when the insert throws. On the success path it commits, and after an exception
      // it rolls back, so a transaction is never left open.
      __db.endTransaction();
    }
  }

  @Override
  public void update(BinDetails binDetails) {
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE. The count of changed rows is not passed back,
      // so an entity whose bin code matches no row is a silent no-op.
      __updateAdapterOfBinDetails.handle(binDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCapacityOverride(boolean capacityOverride, String binCode) {
    // The statement is acquired before the transaction begins. It is released in the finally block
    // after the transaction ends, so the statement can be reused by the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCapacityOverride.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final long _tmp;
      // Converts the flag to 1L or 0L, which is the same encoding the adapters use for this
      // column.
      _tmp = capacityOverride ? 1L : 0L;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      // A null bin code is bound as SQL NULL. The WHERE clause then becomes bin_code = NULL, which
      // matches no row.
      if (binCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, binCode);
      }
      // The number of affected rows is not returned by this method. It is 0 when no bin matches
      // and 1 when one bin matches.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so that the statement goes back to the shared pool only
      // once the write has been committed or rolled back.
      __preparedStmtOfUpdateCapacityOverride.release(_stmt);
    }
  }

  @Override
  public void updateAssortmentOverride(boolean assortmentOverride, String binCode) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAssortmentOverride.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final long _tmp;
      _tmp = assortmentOverride ? 1L : 0L;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (binCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, binCode);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAssortmentOverride.release(_stmt);
    }
  }

  @Override
  public int updateCapacity(String capacity, String binCode) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCapacity.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null capacity is bound as SQL NULL, which stores NULL in bin_capacity; it does not skip
      // the update.
      if (capacity == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, capacity);
      }
      _argIndex = 2;
      if (binCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, binCode);
      }
      // The row count is captured before the commit. The finally block runs before the method
      // returns, so the statement is released and the transaction ended first.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCapacity.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Any observers of wms_current_bin are invalidated once this change commits. LiveData from
      // the read methods then recomputes, giving null for single-row reads and an empty list for
      // list reads.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<BinDetails> getBinDetailsLiveData() {
    final String _sql = "SELECT * FROM wms_current_bin LIMIT 1";
    // The query takes no arguments, hence the count of 0. This pooled query object is held for the
    // life of the LiveData and returned to the pool in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // compute runs on the database's query executor, never on the caller's thread. getLiveData at
    // the end of the method exposes the result to observers.
    return new ComputableLiveData<BinDetails>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected BinDetails compute() {
        // The observer is created only on the first compute. Later recomputes reuse it, so at most
        // one observer is registered per LiveData.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wms_current_bin") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the current value stale, which schedules another compute on the executor.
              // This is how writes made by this class reach observers.
              invalidate();
            }
          };
          // The tracker holds this observer only weakly. The _observer field keeps it alive
          // exactly as long as this ComputableLiveData object exists.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the stored SELECT. The cursor is closed in the finally block whether the mapping
        // succeeds or throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so their physical order in the table does not matter. A
          // missing column throws IllegalArgumentException instead of returning -1.
          final int _cursorIndexOfBinCode = _cursor.getColumnIndexOrThrow("bin_code");
          final int _cursorIndexOfBinId = _cursor.getColumnIndexOrThrow("bin_id");
          final int _cursorIndexOfBinName = _cursor.getColumnIndexOrThrow("bin_name");
          final int _cursorIndexOfBinCapacity = _cursor.getColumnIndexOrThrow("bin_capacity");
          final int _cursorIndexOfBinAssortmentName = _cursor.getColumnIndexOrThrow("bin_assortment_name");
          final int _cursorIndexOfBinAssortmentCode = _cursor.getColumnIndexOrThrow("bin_assortment_code");
          final int _cursorIndexOfBinHierarchy = _cursor.getColumnIndexOrThrow("bin_hierarchy");
          final int _cursorIndexOfBinLevel = _cursor.getColumnIndexOrThrow("bin_level");
          final int _cursorIndexOfCapacityOverride = _cursor.getColumnIndexOrThrow("capacity_override");
          final int _cursorIndexOfAssortmentOverride = _cursor.getColumnIndexOrThrow("assortment_override");
          final int _cursorIndexOfBinPendingQty = _cursor.getColumnIndexOrThrow("bin_pending_qty");
          final int _cursorIndexOfPickListId = _cursor.getColumnIndexOrThrow("pick_list_id");
          final int _cursorIndexOfDataVersion = _cursor.getColumnIndexOrThrow("pl_data_version");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          final int _cursorIndexOfIsLocked = _cursor.getColumnIndexOrThrow("locked_flag");
          final int _cursorIndexOfItemList = _cursor.getColumnIndexOrThrow("item_list");
          final BinDetails _result;
          // moveToFirst returns false when there is no row. In that case the result is null, not
          // an empty BinDetails.
          if(_cursor.moveToFirst()) {
            _result = new BinDetails();
            final String _tmpBinCode;
            _tmpBinCode = _cursor.getString(_cursorIndexOfBinCode);
            _result.setBinCode(_tmpBinCode);
            final String _tmpBinId;
            _tmpBinId = _cursor.getString(_cursorIndexOfBinId);
            _result.setBinId(_tmpBinId);
            final String _tmpBinName;
            _tmpBinName = _cursor.getString(_cursorIndexOfBinName);
            _result.setBinName(_tmpBinName);
            final String _tmpBinCapacity;
            _tmpBinCapacity = _cursor.getString(_cursorIndexOfBinCapacity);
            _result.setBinCapacity(_tmpBinCapacity);
            final String _tmpBinAssortmentName;
            _tmpBinAssortmentName = _cursor.getString(_cursorIndexOfBinAssortmentName);
            _result.setBinAssortmentName(_tmpBinAssortmentName);
            final String _tmpBinAssortmentCode;
            _tmpBinAssortmentCode = _cursor.getString(_cursorIndexOfBinAssortmentCode);
            _result.setBinAssortmentCode(_tmpBinAssortmentCode);
            final String _tmpBinHierarchy;
            _tmpBinHierarchy = _cursor.getString(_cursorIndexOfBinHierarchy);
            _result.setBinHierarchy(_tmpBinHierarchy);
            final String _tmpBinLevel;
            _tmpBinLevel = _cursor.getString(_cursorIndexOfBinLevel);
            _result.setBinLevel(_tmpBinLevel);
            final boolean _tmpCapacityOverride;
            // The column is read as an int and compared with 0. For example, a stored 1 (or any
            // nonzero value) becomes true, and 0 becomes false.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCapacityOverride);
            _tmpCapacityOverride = _tmp != 0;
            _result.setCapacityOverride(_tmpCapacityOverride);
            final boolean _tmpAssortmentOverride;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAssortmentOverride);
            _tmpAssortmentOverride = _tmp_1 != 0;
            _result.setAssortmentOverride(_tmpAssortmentOverride);
            final float _tmpBinPendingQty;
            // The value was bound as a double but is read back as a float, so it reaches
            // BinDetails at float precision.
            _tmpBinPendingQty = _cursor.getFloat(_cursorIndexOfBinPendingQty);
            _result.setBinPendingQty(_tmpBinPendingQty);
            final String _tmpPickListId;
            _tmpPickListId = _cursor.getString(_cursorIndexOfPickListId);
            _result.setPickListId(_tmpPickListId);
            final String _tmpDataVersion;
            _tmpDataVersion = _cursor.getString(_cursorIndexOfDataVersion);
            _result.setDataVersion(_tmpDataVersion);
            final boolean _tmpSelectionFlag;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSelectionFlag);
            _tmpSelectionFlag = _tmp_2 != 0;
            _result.setSelectionFlag(_tmpSelectionFlag);
            final boolean _tmpIsLocked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocked);
            _tmpIsLocked = _tmp_3 != 0;
            _result.setLocked(_tmpIsLocked);
            // Assigned straight to the itemList field, to match how the adapters read that field
            // when writing.
            _result.itemList = _cursor.getString(_cursorIndexOfItemList);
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
        // Runs only when the garbage collector reclaims this object. That is when the pooled query
        // goes back to the pool for reuse.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<BinDetails>> getAllBin() {
    final String _sql = "SELECT * FROM wms_current_bin";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<BinDetails>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<BinDetails> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wms_current_bin") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfBinCode = _cursor.getColumnIndexOrThrow("bin_code");
          final int _cursorIndexOfBinId = _cursor.getColumnIndexOrThrow("bin_id");
          final int _cursorIndexOfBinName = _cursor.getColumnIndexOrThrow("bin_name");
          final int _cursorIndexOfBinCapacity = _cursor.getColumnIndexOrThrow("bin_capacity");
          final int _cursorIndexOfBinAssortmentName = _cursor.getColumnIndexOrThrow("bin_assortment_name");
          final int _cursorIndexOfBinAssortmentCode = _cursor.getColumnIndexOrThrow("bin_assortment_code");
          final int _cursorIndexOfBinHierarchy = _cursor.getColumnIndexOrThrow("bin_hierarchy");
          final int _cursorIndexOfBinLevel = _cursor.getColumnIndexOrThrow("bin_level");
          final int _cursorIndexOfCapacityOverride = _cursor.getColumnIndexOrThrow("capacity_override");
          final int _cursorIndexOfAssortmentOverride = _cursor.getColumnIndexOrThrow("assortment_override");
          final int _cursorIndexOfBinPendingQty = _cursor.getColumnIndexOrThrow("bin_pending_qty");
          final int _cursorIndexOfPickListId = _cursor.getColumnIndexOrThrow("pick_list_id");
          final int _cursorIndexOfDataVersion = _cursor.getColumnIndexOrThrow("pl_data_version");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          final int _cursorIndexOfIsLocked = _cursor.getColumnIndexOrThrow("locked_flag");
          final int _cursorIndexOfItemList = _cursor.getColumnIndexOrThrow("item_list");
          // The list's starting size comes from the cursor's row count, so adding rows does not
          // need to grow the list.
          final List<BinDetails> _result = new ArrayList<BinDetails>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once. An empty
          // table gives an empty list, never null.
          while(_cursor.moveToNext()) {
            final BinDetails _item;
            _item = new BinDetails();
            final String _tmpBinCode;
            _tmpBinCode = _cursor.getString(_cursorIndexOfBinCode);
            _item.setBinCode(_tmpBinCode);
            final String _tmpBinId;
            _tmpBinId = _cursor.getString(_cursorIndexOfBinId);
            _item.setBinId(_tmpBinId);
            final String _tmpBinName;
            _tmpBinName = _cursor.getString(_cursorIndexOfBinName);
            _item.setBinName(_tmpBinName);
            final String _tmpBinCapacity;
            _tmpBinCapacity = _cursor.getString(_cursorIndexOfBinCapacity);
            _item.setBinCapacity(_tmpBinCapacity);
            final String _tmpBinAssortmentName;
            _tmpBinAssortmentName = _cursor.getString(_cursorIndexOfBinAssortmentName);
            _item.setBinAssortmentName(_tmpBinAssortmentName);
            final String _tmpBinAssortmentCode;
            _tmpBinAssortmentCode = _cursor.getString(_cursorIndexOfBinAssortmentCode);
            _item.setBinAssortmentCode(_tmpBinAssortmentCode);
            final String _tmpBinHierarchy;
            _tmpBinHierarchy = _cursor.getString(_cursorIndexOfBinHierarchy);
            _item.setBinHierarchy(_tmpBinHierarchy);
            final String _tmpBinLevel;
            _tmpBinLevel = _cursor.getString(_cursorIndexOfBinLevel);
            _item.setBinLevel(_tmpBinLevel);
            final boolean _tmpCapacityOverride;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCapacityOverride);
            _tmpCapacityOverride = _tmp != 0;
            _item.setCapacityOverride(_tmpCapacityOverride);
            final boolean _tmpAssortmentOverride;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAssortmentOverride);
            _tmpAssortmentOverride = _tmp_1 != 0;
            _item.setAssortmentOverride(_tmpAssortmentOverride);
            final float _tmpBinPendingQty;
            _tmpBinPendingQty = _cursor.getFloat(_cursorIndexOfBinPendingQty);
            _item.setBinPendingQty(_tmpBinPendingQty);
            final String _tmpPickListId;
            _tmpPickListId = _cursor.getString(_cursorIndexOfPickListId);
            _item.setPickListId(_tmpPickListId);
            final String _tmpDataVersion;
            _tmpDataVersion = _cursor.getString(_cursorIndexOfDataVersion);
            _item.setDataVersion(_tmpDataVersion);
            final boolean _tmpSelectionFlag;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSelectionFlag);
            _tmpSelectionFlag = _tmp_2 != 0;
            _item.setSelectionFlag(_tmpSelectionFlag);
            final boolean _tmpIsLocked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocked);
            _tmpIsLocked = _tmp_3 != 0;
            _item.setLocked(_tmpIsLocked);
            // Each row gets its own new BinDetails object, so no instances are shared between
            // refreshes.
            _item.itemList = _cursor.getString(_cursorIndexOfItemList);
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
  public LiveData<List<BinDetails>> getAllPickedBin() {
    // If no pick list is both assigned and selected, the subquery gives NULL. The comparison
    // pick_list_id = NULL is never true, so the list comes out empty.
    final String _sql = "SELECT * FROM wms_current_bin WHERE pick_list_id = (SELECT pick_list_id FROM pick_list WHERE assigned_flag = 1 AND selection_flag = 1 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<BinDetails>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<BinDetails> compute() {
        if (_observer == null) {
          // Both tables are observed because the result depends on them. Changing which pick list
          // is selected refreshes this list even when wms_current_bin is untouched.
          _observer = new InvalidationTracker.Observer("wms_current_bin","pick_list") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfBinCode = _cursor.getColumnIndexOrThrow("bin_code");
          final int _cursorIndexOfBinId = _cursor.getColumnIndexOrThrow("bin_id");
          final int _cursorIndexOfBinName = _cursor.getColumnIndexOrThrow("bin_name");
          final int _cursorIndexOfBinCapacity = _cursor.getColumnIndexOrThrow("bin_capacity");
          final int _cursorIndexOfBinAssortmentName = _cursor.getColumnIndexOrThrow("bin_assortment_name");
          final int _cursorIndexOfBinAssortmentCode = _cursor.getColumnIndexOrThrow("bin_assortment_code");
          final int _cursorIndexOfBinHierarchy = _cursor.getColumnIndexOrThrow("bin_hierarchy");
          final int _cursorIndexOfBinLevel = _cursor.getColumnIndexOrThrow("bin_level");
          final int _cursorIndexOfCapacityOverride = _cursor.getColumnIndexOrThrow("capacity_override");
          final int _cursorIndexOfAssortmentOverride = _cursor.getColumnIndexOrThrow("assortment_override");
          final int _cursorIndexOfBinPendingQty = _cursor.getColumnIndexOrThrow("bin_pending_qty");
          final int _cursorIndexOfPickListId = _cursor.getColumnIndexOrThrow("pick_list_id");
          final int _cursorIndexOfDataVersion = _cursor.getColumnIndexOrThrow("pl_data_version");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          final int _cursorIndexOfIsLocked = _cursor.getColumnIndexOrThrow("locked_flag");
          final int _cursorIndexOfItemList = _cursor.getColumnIndexOrThrow("item_list");
          final List<BinDetails> _result = new ArrayList<BinDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BinDetails _item;
            _item = new BinDetails();
            final String _tmpBinCode;
            _tmpBinCode = _cursor.getString(_cursorIndexOfBinCode);
            _item.setBinCode(_tmpBinCode);
            final String _tmpBinId;
            _tmpBinId = _cursor.getString(_cursorIndexOfBinId);
            _item.setBinId(_tmpBinId);
            final String _tmpBinName;
            _tmpBinName = _cursor.getString(_cursorIndexOfBinName);
            _item.setBinName(_tmpBinName);
            final String _tmpBinCapacity;
            _tmpBinCapacity = _cursor.getString(_cursorIndexOfBinCapacity);
            _item.setBinCapacity(_tmpBinCapacity);
            final String _tmpBinAssortmentName;
            _tmpBinAssortmentName = _cursor.getString(_cursorIndexOfBinAssortmentName);
            _item.setBinAssortmentName(_tmpBinAssortmentName);
            final String _tmpBinAssortmentCode;
            _tmpBinAssortmentCode = _cursor.getString(_cursorIndexOfBinAssortmentCode);
            _item.setBinAssortmentCode(_tmpBinAssortmentCode);
            final String _tmpBinHierarchy;
            _tmpBinHierarchy = _cursor.getString(_cursorIndexOfBinHierarchy);
            _item.setBinHierarchy(_tmpBinHierarchy);
            final String _tmpBinLevel;
            _tmpBinLevel = _cursor.getString(_cursorIndexOfBinLevel);
            _item.setBinLevel(_tmpBinLevel);
            final boolean _tmpCapacityOverride;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCapacityOverride);
            _tmpCapacityOverride = _tmp != 0;
            _item.setCapacityOverride(_tmpCapacityOverride);
            final boolean _tmpAssortmentOverride;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAssortmentOverride);
            _tmpAssortmentOverride = _tmp_1 != 0;
            _item.setAssortmentOverride(_tmpAssortmentOverride);
            final float _tmpBinPendingQty;
            _tmpBinPendingQty = _cursor.getFloat(_cursorIndexOfBinPendingQty);
            _item.setBinPendingQty(_tmpBinPendingQty);
            final String _tmpPickListId;
            _tmpPickListId = _cursor.getString(_cursorIndexOfPickListId);
            _item.setPickListId(_tmpPickListId);
            final String _tmpDataVersion;
            _tmpDataVersion = _cursor.getString(_cursorIndexOfDataVersion);
            _item.setDataVersion(_tmpDataVersion);
            final boolean _tmpSelectionFlag;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSelectionFlag);
            _tmpSelectionFlag = _tmp_2 != 0;
            _item.setSelectionFlag(_tmpSelectionFlag);
            final boolean _tmpIsLocked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocked);
            _tmpIsLocked = _tmp_3 != 0;
            _item.setLocked(_tmpIsLocked);
            _item.itemList = _cursor.getString(_cursorIndexOfItemList);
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
  public LiveData<BinDetails> getPickListSelectedBin() {
    // The inner selection_flag refers to pick_list, which is the scope of the subquery. The outer
    // selection_flag refers to wms_current_bin.
    final String _sql = "SELECT * FROM wms_current_bin WHERE pick_list_id = (SELECT pick_list_id FROM pick_list WHERE assigned_flag = 1 AND selection_flag = 1 LIMIT 1) AND selection_flag = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<BinDetails>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected BinDetails compute() {
        if (_observer == null) {
          // Also watches pick_list, because changing the selected pick list alone can change which
          // bin this query returns.
          _observer = new InvalidationTracker.Observer("wms_current_bin","pick_list") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfBinCode = _cursor.getColumnIndexOrThrow("bin_code");
          final int _cursorIndexOfBinId = _cursor.getColumnIndexOrThrow("bin_id");
          final int _cursorIndexOfBinName = _cursor.getColumnIndexOrThrow("bin_name");
          final int _cursorIndexOfBinCapacity = _cursor.getColumnIndexOrThrow("bin_capacity");
          final int _cursorIndexOfBinAssortmentName = _cursor.getColumnIndexOrThrow("bin_assortment_name");
          final int _cursorIndexOfBinAssortmentCode = _cursor.getColumnIndexOrThrow("bin_assortment_code");
          final int _cursorIndexOfBinHierarchy = _cursor.getColumnIndexOrThrow("bin_hierarchy");
          final int _cursorIndexOfBinLevel = _cursor.getColumnIndexOrThrow("bin_level");
          final int _cursorIndexOfCapacityOverride = _cursor.getColumnIndexOrThrow("capacity_override");
          final int _cursorIndexOfAssortmentOverride = _cursor.getColumnIndexOrThrow("assortment_override");
          final int _cursorIndexOfBinPendingQty = _cursor.getColumnIndexOrThrow("bin_pending_qty");
          final int _cursorIndexOfPickListId = _cursor.getColumnIndexOrThrow("pick_list_id");
          final int _cursorIndexOfDataVersion = _cursor.getColumnIndexOrThrow("pl_data_version");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          final int _cursorIndexOfIsLocked = _cursor.getColumnIndexOrThrow("locked_flag");
          final int _cursorIndexOfItemList = _cursor.getColumnIndexOrThrow("item_list");
          final BinDetails _result;
          // No match gives null. That happens when there is no selected pick list, or when none of
          // its bins is flagged.
          if(_cursor.moveToFirst()) {
            _result = new BinDetails();
            final String _tmpBinCode;
            _tmpBinCode = _cursor.getString(_cursorIndexOfBinCode);
            _result.setBinCode(_tmpBinCode);
            final String _tmpBinId;
            _tmpBinId = _cursor.getString(_cursorIndexOfBinId);
            _result.setBinId(_tmpBinId);
            final String _tmpBinName;
            _tmpBinName = _cursor.getString(_cursorIndexOfBinName);
            _result.setBinName(_tmpBinName);
            final String _tmpBinCapacity;
            _tmpBinCapacity = _cursor.getString(_cursorIndexOfBinCapacity);
            _result.setBinCapacity(_tmpBinCapacity);
            final String _tmpBinAssortmentName;
            _tmpBinAssortmentName = _cursor.getString(_cursorIndexOfBinAssortmentName);
            _result.setBinAssortmentName(_tmpBinAssortmentName);
            final String _tmpBinAssortmentCode;
            _tmpBinAssortmentCode = _cursor.getString(_cursorIndexOfBinAssortmentCode);
            _result.setBinAssortmentCode(_tmpBinAssortmentCode);
            final String _tmpBinHierarchy;
            _tmpBinHierarchy = _cursor.getString(_cursorIndexOfBinHierarchy);
            _result.setBinHierarchy(_tmpBinHierarchy);
            final String _tmpBinLevel;
            _tmpBinLevel = _cursor.getString(_cursorIndexOfBinLevel);
            _result.setBinLevel(_tmpBinLevel);
            final boolean _tmpCapacityOverride;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCapacityOverride);
            _tmpCapacityOverride = _tmp != 0;
            _result.setCapacityOverride(_tmpCapacityOverride);
            final boolean _tmpAssortmentOverride;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAssortmentOverride);
            _tmpAssortmentOverride = _tmp_1 != 0;
            _result.setAssortmentOverride(_tmpAssortmentOverride);
            final float _tmpBinPendingQty;
            _tmpBinPendingQty = _cursor.getFloat(_cursorIndexOfBinPendingQty);
            _result.setBinPendingQty(_tmpBinPendingQty);
            final String _tmpPickListId;
            _tmpPickListId = _cursor.getString(_cursorIndexOfPickListId);
            _result.setPickListId(_tmpPickListId);
            final String _tmpDataVersion;
            _tmpDataVersion = _cursor.getString(_cursorIndexOfDataVersion);
            _result.setDataVersion(_tmpDataVersion);
            final boolean _tmpSelectionFlag;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSelectionFlag);
            _tmpSelectionFlag = _tmp_2 != 0;
            _result.setSelectionFlag(_tmpSelectionFlag);
            final boolean _tmpIsLocked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocked);
            _tmpIsLocked = _tmp_3 != 0;
            _result.setLocked(_tmpIsLocked);
            _result.itemList = _cursor.getString(_cursorIndexOfItemList);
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
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<BinDetails> getSelectedBin() {
    // Only the bin's own flag is tested here. Unlike getPickListSelectedBin, pick_list plays no
    // part in the result.
    final String _sql = "SELECT * FROM wms_current_bin WHERE selection_flag = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<BinDetails>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected BinDetails compute() {
        if (_observer == null) {
          // Only wms_current_bin is observed, which matches the single table this query reads.
          _observer = new InvalidationTracker.Observer("wms_current_bin") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfBinCode = _cursor.getColumnIndexOrThrow("bin_code");
          final int _cursorIndexOfBinId = _cursor.getColumnIndexOrThrow("bin_id");
          final int _cursorIndexOfBinName = _cursor.getColumnIndexOrThrow("bin_name");
          final int _cursorIndexOfBinCapacity = _cursor.getColumnIndexOrThrow("bin_capacity");
          final int _cursorIndexOfBinAssortmentName = _cursor.getColumnIndexOrThrow("bin_assortment_name");
          final int _cursorIndexOfBinAssortmentCode = _cursor.getColumnIndexOrThrow("bin_assortment_code");
          final int _cursorIndexOfBinHierarchy = _cursor.getColumnIndexOrThrow("bin_hierarchy");
          final int _cursorIndexOfBinLevel = _cursor.getColumnIndexOrThrow("bin_level");
          final int _cursorIndexOfCapacityOverride = _cursor.getColumnIndexOrThrow("capacity_override");
          final int _cursorIndexOfAssortmentOverride = _cursor.getColumnIndexOrThrow("assortment_override");
          final int _cursorIndexOfBinPendingQty = _cursor.getColumnIndexOrThrow("bin_pending_qty");
          final int _cursorIndexOfPickListId = _cursor.getColumnIndexOrThrow("pick_list_id");
          final int _cursorIndexOfDataVersion = _cursor.getColumnIndexOrThrow("pl_data_version");
          final int _cursorIndexOfSelectionFlag = _cursor.getColumnIndexOrThrow("selection_flag");
          final int _cursorIndexOfIsLocked = _cursor.getColumnIndexOrThrow("locked_flag");
          final int _cursorIndexOfItemList = _cursor.getColumnIndexOrThrow("item_list");
          final BinDetails _result;
          // If several bins have selection_flag set, only one of them is mapped, and without ORDER
          // BY it is up to SQLite which one.
          if(_cursor.moveToFirst()) {
            _result = new BinDetails();
            final String _tmpBinCode;
            _tmpBinCode = _cursor.getString(_cursorIndexOfBinCode);
            _result.setBinCode(_tmpBinCode);
            final String _tmpBinId;
            _tmpBinId = _cursor.getString(_cursorIndexOfBinId);
            _result.setBinId(_tmpBinId);
            final String _tmpBinName;
            _tmpBinName = _cursor.getString(_cursorIndexOfBinName);
            _result.setBinName(_tmpBinName);
            final String _tmpBinCapacity;
            _tmpBinCapacity = _cursor.getString(_cursorIndexOfBinCapacity);
            _result.setBinCapacity(_tmpBinCapacity);
            final String _tmpBinAssortmentName;
            _tmpBinAssortmentName = _cursor.getString(_cursorIndexOfBinAssortmentName);
            _result.setBinAssortmentName(_tmpBinAssortmentName);
            final String _tmpBinAssortmentCode;
            _tmpBinAssortmentCode = _cursor.getString(_cursorIndexOfBinAssortmentCode);
            _result.setBinAssortmentCode(_tmpBinAssortmentCode);
            final String _tmpBinHierarchy;
            _tmpBinHierarchy = _cursor.getString(_cursorIndexOfBinHierarchy);
            _result.setBinHierarchy(_tmpBinHierarchy);
            final String _tmpBinLevel;
            _tmpBinLevel = _cursor.getString(_cursorIndexOfBinLevel);
            _result.setBinLevel(_tmpBinLevel);
            final boolean _tmpCapacityOverride;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCapacityOverride);
            _tmpCapacityOverride = _tmp != 0;
            _result.setCapacityOverride(_tmpCapacityOverride);
            final boolean _tmpAssortmentOverride;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAssortmentOverride);
            _tmpAssortmentOverride = _tmp_1 != 0;
            _result.setAssortmentOverride(_tmpAssortmentOverride);
            final float _tmpBinPendingQty;
            _tmpBinPendingQty = _cursor.getFloat(_cursorIndexOfBinPendingQty);
            _result.setBinPendingQty(_tmpBinPendingQty);
            final String _tmpPickListId;
            _tmpPickListId = _cursor.getString(_cursorIndexOfPickListId);
            _result.setPickListId(_tmpPickListId);
            final String _tmpDataVersion;
            _tmpDataVersion = _cursor.getString(_cursorIndexOfDataVersion);
            _result.setDataVersion(_tmpDataVersion);
            final boolean _tmpSelectionFlag;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSelectionFlag);
            _tmpSelectionFlag = _tmp_2 != 0;
            _result.setSelectionFlag(_tmpSelectionFlag);
            final boolean _tmpIsLocked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocked);
            _tmpIsLocked = _tmp_3 != 0;
            _result.setLocked(_tmpIsLocked);
            _result.itemList = _cursor.getString(_cursorIndexOfItemList);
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
        // Returns the pooled query when this LiveData's computation object is reclaimed, the same
        // way as in the other read methods.
        _statement.release();
      }
    }.getLiveData();
  }
}
