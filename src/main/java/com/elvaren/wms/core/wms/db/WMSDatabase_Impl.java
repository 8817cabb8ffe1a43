/*
 * Builds and checks the SQLite schema of sixteen warehouse tables on top of Room, and hands out
 * one DAO object per DAO type. createOpenHelper wraps a RoomOpenHelper delegate: createAllTables
 * builds every table and index on a new database, dropAllTables removes them, and
 * validateMigration compares each live table with the expected columns, nullability, primary keys
 * and indices after a migration. onOpen stores the opened database and starts invalidation
 * tracking before any registered callback runs. clearAllTables empties all sixteen tables in one
 * transaction, then checkpoints and vacuums the file. Each DAO accessor creates its DAO lazily
 * with double-checked locking on a volatile field, and passes this database in, so every DAO works
 * through the same open helper.
 */
package com.elvaren.wms.core.wms.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvaren.wms.core.wms.db.dao.BatchDetailsDao;
import com.elvaren.wms.core.wms.db.dao.BatchDetailsDao_Impl;
import com.elvaren.wms.core.wms.db.dao.BatchSerialItemDetailsDao;
import com.elvaren.wms.core.wms.db.dao.BatchSerialItemDetailsDao_Impl;
import com.elvaren.wms.core.wms.db.dao.BinDetailsDao;
import com.elvaren.wms.core.wms.db.dao.BinDetailsDao_Impl;
import com.elvaren.wms.core.wms.db.dao.DocSchemeDao;
import com.elvaren.wms.core.wms.db.dao.DocSchemeDao_Impl;
import com.elvaren.wms.core.wms.db.dao.ItemDetailsDao;
import com.elvaren.wms.core.wms.db.dao.ItemDetailsDao_Impl;
import com.elvaren.wms.core.wms.db.dao.PickListDao;
import com.elvaren.wms.core.wms.db.dao.PickListDao_Impl;
import com.elvaren.wms.core.wms.db.dao.PickListSerialDetailsDao;
import com.elvaren.wms.core.wms.db.dao.PickListSerialDetailsDao_Impl;
import com.elvaren.wms.core.wms.db.dao.PickListValueDao;
import com.elvaren.wms.core.wms.db.dao.PickListValueDao_Impl;
import com.elvaren.wms.core.wms.db.dao.SelectModeDao;
import com.elvaren.wms.core.wms.db.dao.SelectModeDao_Impl;
import com.elvaren.wms.core.wms.db.dao.SerialDetailsDao;
import com.elvaren.wms.core.wms.db.dao.SerialDetailsDao_Impl;
import com.elvaren.wms.core.wms.db.dao.SiteCodeDao;
import com.elvaren.wms.core.wms.db.dao.SiteCodeDao_Impl;
import com.elvaren.wms.core.wms.db.dao.StockPointDao;
import com.elvaren.wms.core.wms.db.dao.StockPointDao_Impl;
import com.elvaren.wms.core.wms.db.dao.TASItemDetailsDao;
import com.elvaren.wms.core.wms.db.dao.TASItemDetailsDao_Impl;
import com.elvaren.wms.core.wms.db.dao.WMSClaimsDao;
import com.elvaren.wms.core.wms.db.dao.WMSClaimsDao_Impl;
import com.elvaren.wms.core.wms.db.dao.WMSConfigDao;
import com.elvaren.wms.core.wms.db.dao.WMSConfigDao_Impl;
import com.elvaren.wms.core.wms.db.dao.WMSUserDao;
import com.elvaren.wms.core.wms.db.dao.WMSUserDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database class: the sixteen volatile DAO fields below are the only state it adds. Each
 * stays null until its accessor is first called, and the accessor then returns that same instance
 * for as long as this database object lives.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WMSDatabase_Impl extends WMSDatabase {
  // Volatile so that a DAO assigned inside the synchronized block of wmsConfigDao is seen fully
  // constructed by a thread that reads it on the unlocked fast path. Without volatile, that reader
  // could see a non-null reference to a half-built object.
  private volatile WMSConfigDao _wMSConfigDao;

  // Set once by wmsUserDao and read without a lock afterwards; volatile gives the same publication
  // guarantee as the other DAO fields.
  private volatile WMSUserDao _wMSUserDao;

  // Cached result of wmsClaimsDao; null means no caller has asked for it yet.
  private volatile WMSClaimsDao _wMSClaimsDao;

  // Cached result of siteCodeDao, filled on its first call under the database monitor.
  private volatile SiteCodeDao _siteCodeDao;

  // Cached result of docSchemeDao; like every field here it is written at most once, because the
  // write only happens while the field is still null and the lock is held.
  private volatile DocSchemeDao _docSchemeDao;

  // Cached result of stockPointDao.
  private volatile StockPointDao _stockPointDao;

  // Cached result of binDetailsDao.
  private volatile BinDetailsDao _binDetailsDao;

  // Cached result of itemDetailsDao.
  private volatile ItemDetailsDao _itemDetailsDao;

  // Cached result of tasitemDetailsDao; note that the accessor name uses a lower-case "tas" while
  // the field keeps the upper-case form.
  private volatile TASItemDetailsDao _tASItemDetailsDao;

  // Cached result of pickListDao.
  private volatile PickListDao _pickListDao;

  // Cached result of pickListValueDao.
  private volatile PickListValueDao _pickListValueDao;

  // Cached result of selectModeDao.
  private volatile SelectModeDao _selectModeDao;

  // Cached result of batchDetailsDao.
  private volatile BatchDetailsDao _batchDetailsDao;

  // Cached result of serialDetailsDao.
  private volatile SerialDetailsDao _serialDetailsDao;

  // Cached result of batchSerialItemDetailsDao.
  private volatile BatchSerialItemDetailsDao _batchSerialItemDetailsDao;

  // Cached result of pickListSerialDetailsDao, the last of the sixteen lazily filled DAO fields.
  private volatile PickListSerialDetailsDao _pickListSerialDetailsDao;

  // Called by RoomDatabase while the database is being set up. It returns a helper that has not
  // opened the file yet; the schema work in the callback below only runs when a connection is
  // first requested.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 2. The first string after the delegate is the
    // identity hash that createAllTables also writes into room_master_table; RoomOpenHelper checks
    // that stored value against it when the file is opened. Any change to a CREATE statement here
    // therefore has to go together with a matching hash, a version change and a migration, or
    // opening an existing file will fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per api_url, since it is the whole primary key; writing a second row with the
        // same URL collides with the first. isLoginThroughSSSO is INTEGER NOT NULL, so a row can
        // only be stored with a definite value there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wms_config` (`api_url` TEXT NOT NULL, `baseWebAddress` TEXT, `SSO_LOGIN_PROVIDER` TEXT, `isLoginThroughSSSO` INTEGER NOT NULL, PRIMARY KEY(`api_url`))");
        // Keyed by access_token, so a new token for the same username gives a new row rather than
        // replacing the old one. Only access_token, username and login_response are NOT NULL;
        // every other column accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wms_user` (`access_token` TEXT NOT NULL, `username` TEXT NOT NULL, `password` TEXT, `token_type` TEXT, `expires_in` TEXT, `client_id` TEXT, `user_name` TEXT, `user_id` TEXT, `role_id` TEXT, `org_initial` TEXT, `org_name` TEXT, `last_login_on` TEXT, `license_token` TEXT, `user_type` TEXT, `report_role` TEXT, `issued` TEXT, `expires` TEXT, `login_response` TEXT NOT NULL, PRIMARY KEY(`access_token`))");
        // One claims row per user_id. menu_hierarchy, site_codes_list and user_profile are stored
        // as TEXT and must be present; cmp_profile_separator may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wms_claims` (`user_id` TEXT NOT NULL, `menu_hierarchy` TEXT NOT NULL, `site_codes_list` TEXT NOT NULL, `user_profile` TEXT NOT NULL, `cmp_profile_separator` TEXT, PRIMARY KEY(`user_id`))");
        // Keyed by bin_code, not by bin_id. Two rows may share a bin_id as long as their bin_code
        // values differ. bin_pending_qty is REAL, so fractional quantities such as 2.5 are kept as
        // they are.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wms_current_bin` (`bin_code` TEXT NOT NULL, `bin_id` TEXT NOT NULL, `bin_name` TEXT, `bin_capacity` TEXT, `bin_assortment_name` TEXT, `bin_assortment_code` TEXT, `bin_hierarchy` TEXT, `bin_level` TEXT, `capacity_override` INTEGER NOT NULL, `assortment_override` INTEGER NOT NULL, `bin_pending_qty` REAL NOT NULL, `pick_list_id` TEXT, `pl_data_version` TEXT, `selection_flag` INTEGER NOT NULL, `locked_flag` INTEGER NOT NULL, `item_list` TEXT, PRIMARY KEY(`bin_code`))");
        // item_id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite keeps the highest id used so far
        // in sqlite_sequence and never hands it out again. Example: with rows 1 to 5, delete row 5
        // and insert; the new row gets 6, not 5. item_image is the only BLOB column in the schema
        // and may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wms_current_items` (`item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `item_no` TEXT NOT NULL, `bin_id` TEXT, `item_name` TEXT, `bar_code` TEXT, `det_code` TEXT, `order_type` TEXT, `row_identifier` TEXT, `order_no` TEXT, `item_desc` TEXT, `itemmanagement_mode` TEXT NOT NULL, `batch_serial_no` TEXT, `batch_serial_code` INTEGER NOT NULL, `batch_serial_expdate` TEXT, `qty_popup` INTEGER NOT NULL, `item_qty` REAL NOT NULL, `item_pending_qty` REAL NOT NULL, `item_available_qty` REAL NOT NULL, `book_qty` REAL NOT NULL, `reserved_qty` REAL NOT NULL, `effective_stock` REAL NOT NULL, `scan_unit` REAL NOT NULL, `customer_site_name` TEXT, `stock_override_flag` INTEGER NOT NULL, `selection_flag` INTEGER NOT NULL, `item_created` INTEGER NOT NULL, `serial_details` TEXT, `item_image` BLOB)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `site_codes` (`site_code` TEXT NOT NULL, `adm_ou_code` TEXT NOT NULL, `is_default` INTEGER NOT NULL, PRIMARY KEY(`site_code`))");
        // doc_scheme_id is assigned by SQLite; the real business key is the unique index built on
        // the next line.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `doc_scheme_list` (`doc_scheme_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `doc_id` TEXT NOT NULL, `doc_name` TEXT NOT NULL, `doc_scheme_for` TEXT, `selection_flag` INTEGER NOT NULL, `site_code` TEXT NOT NULL)");
        // Unique across the three columns together. Because doc_scheme_for may be NULL, and SQLite
        // treats NULLs as distinct in a unique index, two rows with doc_id D and site_code S and a
        // NULL doc_scheme_for can both be stored. With doc_scheme_for set to the same value in
        // both rows, the second insert breaks the index.
        _db.execSQL("CREATE UNIQUE INDEX `index_doc_scheme_list_doc_id_site_code_doc_scheme_for` ON `doc_scheme_list` (`doc_id`, `site_code`, `doc_scheme_for`)");
        // Same layout as doc_scheme_list: a surrogate AUTOINCREMENT key plus a unique business key
        // added on the next line.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stock_point_list` (`loc_code_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `loc_code` TEXT NOT NULL, `loc_name` TEXT NOT NULL, `loc_code_for` TEXT NOT NULL, `site_code` TEXT NOT NULL, `selection_flag` INTEGER NOT NULL)");
        // All three indexed columns are NOT NULL, so the triple is strictly unique. Example:
        // loc_code L1 may appear for site A and for site B, or twice in one site with different
        // loc_code_for values, but not twice with the same site and purpose.
        _db.execSQL("CREATE UNIQUE INDEX `index_stock_point_list_loc_code_site_code_loc_code_for` ON `stock_point_list` (`loc_code`, `site_code`, `loc_code_for`)");
        // One row per pick_list_id; pick_list_no, data_version and order_type are NOT NULL, while
        // assigned_code may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pick_list` (`pick_list_id` TEXT NOT NULL, `pick_list_no` TEXT NOT NULL, `assigned_code` TEXT, `data_version` TEXT NOT NULL, `pending_confirm_qty` REAL NOT NULL, `pending_bin_count` INTEGER NOT NULL, `order_type` TEXT NOT NULL, `assigned_flag` INTEGER NOT NULL, `selection_flag` INTEGER NOT NULL, PRIMARY KEY(`pick_list_id`))");
        // At most one row per site_code, holding both mode values for that site; neither mode may
        // be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `select_mode` (`site_code` TEXT NOT NULL, `put_away_mode` TEXT NOT NULL, `take_away_mode` TEXT NOT NULL, PRIMARY KEY(`site_code`))");
        // The primary key is assigned_code even though it is the third column listed, so a second
        // row with the same assigned_code collides with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pick_listValue` (`selection_flag` INTEGER NOT NULL, `selected_value` TEXT, `assigned_code` TEXT NOT NULL, `showItem_Image` TEXT, PRIMARY KEY(`assigned_code`))");
        // row_identifier is the AUTOINCREMENT key, so batch_id and batch_no are not unique here;
        // the same batch can be stored in many rows, for example once per item_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wms_item_batchs` (`row_identifier` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `batch_id` INTEGER NOT NULL, `batch_no` TEXT NOT NULL, `item_id` TEXT NOT NULL, `expdate` TEXT, `lastindate` TEXT, `itemresponsedetail` TEXT, `scan_unit` REAL NOT NULL, `unique_id` TEXT, `stock_quantity` REAL NOT NULL, `adhoc_scan` INTEGER NOT NULL, `batch_created` INTEGER NOT NULL)");
        // Unlike most id columns in this schema, serial_id has no AUTOINCREMENT. The caller
        // supplies it, and a second row with the same serial_id collides with the existing one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wms_current_serials` (`serial_id` INTEGER NOT NULL, `serialno` TEXT NOT NULL, `item_id` TEXT NOT NULL, `itemresponsedetail` TEXT, `scan_unit` REAL NOT NULL, `stock_quantity` REAL NOT NULL, `adhoc_scan` INTEGER NOT NULL, `serial_created` INTEGER NOT NULL, PRIMARY KEY(`serial_id`))");
        // The column `item_management-mode` contains a hyphen, so it only works as a name while it
        // is quoted with backticks; any hand-written SQL against this table must quote it the same
        // way or SQLite reads it as a subtraction.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wms_current_batchserial_items` (`item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `item_no` TEXT NOT NULL, `item_name` TEXT, `bar_code` TEXT, `item_qty` REAL NOT NULL, `scan_unit` REAL NOT NULL, `batch_id` INTEGER NOT NULL, `batch_serial_no` TEXT, `batch_serial_validupto` TEXT, `item_management-mode` TEXT, `unique_id` TEXT, `item_available_qty` REAL NOT NULL, `stock_override_flag` INTEGER NOT NULL, `adhoc_scan` INTEGER NOT NULL, `item_created` INTEGER NOT NULL)");
        // row_id is the AUTOINCREMENT key, so the same serial_id or serialno may be stored in
        // several rows; serial_id itself carries no unique rule here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wms_current_picklistserial` (`row_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serial_id` INTEGER NOT NULL, `serialno` TEXT NOT NULL, `item_id` TEXT NOT NULL, `uniquerow_id` TEXT, `serial_created` INTEGER NOT NULL)");
        // Has the same columns as wms_current_items except row_identifier, serial_details and
        // item_image, which gives 25 columns against 28; the validation map further down is sized
        // to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wms_current_tas_items` (`item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `item_no` TEXT NOT NULL, `bin_id` TEXT, `item_name` TEXT, `bar_code` TEXT, `det_code` TEXT, `order_type` TEXT, `order_no` TEXT, `item_desc` TEXT, `itemmanagement_mode` TEXT NOT NULL, `batch_serial_no` TEXT, `batch_serial_code` INTEGER NOT NULL, `batch_serial_expdate` TEXT, `qty_popup` INTEGER NOT NULL, `item_qty` REAL NOT NULL, `item_pending_qty` REAL NOT NULL, `item_available_qty` REAL NOT NULL, `book_qty` REAL NOT NULL, `reserved_qty` REAL NOT NULL, `effective_stock` REAL NOT NULL, `scan_unit` REAL NOT NULL, `customer_site_name` TEXT, `stock_override_flag` INTEGER NOT NULL, `selection_flag` INTEGER NOT NULL, `item_created` INTEGER NOT NULL)");
        // Room's bookkeeping table, created alongside the app tables so the identity hash can be
        // stored with the schema it describes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id overwrites any earlier row, so the table always holds a
        // single hash row. The hash literal must be the same as the identity hash passed to
        // RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b85fa9089a96a277da386c4e1f03ccfa\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `wms_config`");
        _db.execSQL("DROP TABLE IF EXISTS `wms_user`");
        _db.execSQL("DROP TABLE IF EXISTS `wms_claims`");
        _db.execSQL("DROP TABLE IF EXISTS `wms_current_bin`");
        _db.execSQL("DROP TABLE IF EXISTS `wms_current_items`");
        _db.execSQL("DROP TABLE IF EXISTS `site_codes`");
        _db.execSQL("DROP TABLE IF EXISTS `doc_scheme_list`");
        _db.execSQL("DROP TABLE IF EXISTS `stock_point_list`");
        _db.execSQL("DROP TABLE IF EXISTS `pick_list`");
        _db.execSQL("DROP TABLE IF EXISTS `select_mode`");
        _db.execSQL("DROP TABLE IF EXISTS `pick_listValue`");
        _db.execSQL("DROP TABLE IF EXISTS `wms_item_batchs`");
        _db.execSQL("DROP TABLE IF EXISTS `wms_current_serials`");
        _db.execSQL("DROP TABLE IF EXISTS `wms_current_batchserial_items`");
        _db.execSQL("DROP TABLE IF EXISTS `wms_current_picklistserial`");
        _db.execSQL("DROP TABLE IF EXISTS `wms_current_tas_items`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 4 matches the four columns of wms_config. api_url is entered with
        // notNull true and key position 1: it is NOT NULL and the first and only column of the
        // primary key.
        final HashMap<String, TableInfo.Column> _columnsWmsConfig = new HashMap<String, TableInfo.Column>(4);
        _columnsWmsConfig.put("api_url", new TableInfo.Column("api_url", "TEXT", true, 1));
        _columnsWmsConfig.put("baseWebAddress", new TableInfo.Column("baseWebAddress", "TEXT", false, 0));
        _columnsWmsConfig.put("SSO_LOGIN_PROVIDER", new TableInfo.Column("SSO_LOGIN_PROVIDER", "TEXT", false, 0));
        _columnsWmsConfig.put("isLoginThroughSSSO", new TableInfo.Column("isLoginThroughSSSO", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWmsConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWmsConfig = new HashSet<TableInfo.Index>(0);
        // The expected description declares no foreign keys and no indices, so an extra index that
        // a migration added to wms_config would also cause a mismatch.
        final TableInfo _infoWmsConfig = new TableInfo("wms_config", _columnsWmsConfig, _foreignKeysWmsConfig, _indicesWmsConfig);
        final TableInfo _existingWmsConfig = TableInfo.read(_db, "wms_config");
        // TableInfo equality compares the columns, foreign keys and indices. Example: if a
        // migration left baseWebAddress as NOT NULL, the expected column has notNull false and the
        // check throws.
        if (!_infoWmsConfig.equals(_existingWmsConfig)) {
          // The message names the table and its entity class and prints both the expected and the
          // found description, so the differing column can be spotted by comparing the two blocks.
          throw new IllegalStateException("Migration didn't properly handle wms_config(com.elvaren.wms.core.wms.db.entity.WMSConfig).\n"
                  + " Expected:\n" + _infoWmsConfig + "\n"
                  + " Found:\n" + _existingWmsConfig);
        }
        // 18 entries, one per column of wms_user; only access_token (key position 1), username and
        // login_response have notNull set to true.
        final HashMap<String, TableInfo.Column> _columnsWmsUser = new HashMap<String, TableInfo.Column>(18);
        _columnsWmsUser.put("access_token", new TableInfo.Column("access_token", "TEXT", true, 1));
        _columnsWmsUser.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        _columnsWmsUser.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsWmsUser.put("token_type", new TableInfo.Column("token_type", "TEXT", false, 0));
        _columnsWmsUser.put("expires_in", new TableInfo.Column("expires_in", "TEXT", false, 0));
        _columnsWmsUser.put("client_id", new TableInfo.Column("client_id", "TEXT", false, 0));
        _columnsWmsUser.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsWmsUser.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsWmsUser.put("role_id", new TableInfo.Column("role_id", "TEXT", false, 0));
        _columnsWmsUser.put("org_initial", new TableInfo.Column("org_initial", "TEXT", false, 0));
        _columnsWmsUser.put("org_name", new TableInfo.Column("org_name", "TEXT", false, 0));
        _columnsWmsUser.put("last_login_on", new TableInfo.Column("last_login_on", "TEXT", false, 0));
        _columnsWmsUser.put("license_token", new TableInfo.Column("license_token", "TEXT", false, 0));
        _columnsWmsUser.put("user_type", new TableInfo.Column("user_type", "TEXT", false, 0));
        _columnsWmsUser.put("report_role", new TableInfo.Column("report_role", "TEXT", false, 0));
        _columnsWmsUser.put("issued", new TableInfo.Column("issued", "TEXT", false, 0));
        _columnsWmsUser.put("expires", new TableInfo.Column("expires", "TEXT", false, 0));
        _columnsWmsUser.put("login_response", new TableInfo.Column("login_response", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWmsUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWmsUser = new HashSet<TableInfo.Index>(0);
        // Same compare-and-throw step as for wms_config; a migration that renamed or dropped any
        // one of the 18 columns fails here.
        final TableInfo _infoWmsUser = new TableInfo("wms_user", _columnsWmsUser, _foreignKeysWmsUser, _indicesWmsUser);
        final TableInfo _existingWmsUser = TableInfo.read(_db, "wms_user");
        if (!_infoWmsUser.equals(_existingWmsUser)) {
          throw new IllegalStateException("Migration didn't properly handle wms_user(com.elvaren.wms.core.wms.db.entity.WMSUser).\n"
                  + " Expected:\n" + _infoWmsUser + "\n"
                  + " Found:\n" + _existingWmsUser);
        }
        // Five columns; user_id is the sole key column, and cmp_profile_separator is the only
        // nullable one.
        final HashMap<String, TableInfo.Column> _columnsWmsClaims = new HashMap<String, TableInfo.Column>(5);
        _columnsWmsClaims.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1));
        _columnsWmsClaims.put("menu_hierarchy", new TableInfo.Column("menu_hierarchy", "TEXT", true, 0));
        _columnsWmsClaims.put("site_codes_list", new TableInfo.Column("site_codes_list", "TEXT", true, 0));
        _columnsWmsClaims.put("user_profile", new TableInfo.Column("user_profile", "TEXT", true, 0));
        _columnsWmsClaims.put("cmp_profile_separator", new TableInfo.Column("cmp_profile_separator", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWmsClaims = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWmsClaims = new HashSet<TableInfo.Index>(0);
        // Compared in the same way; no indices are expected on wms_claims.
        final TableInfo _infoWmsClaims = new TableInfo("wms_claims", _columnsWmsClaims, _foreignKeysWmsClaims, _indicesWmsClaims);
        final TableInfo _existingWmsClaims = TableInfo.read(_db, "wms_claims");
        if (!_infoWmsClaims.equals(_existingWmsClaims)) {
          throw new IllegalStateException("Migration didn't properly handle wms_claims(com.elvaren.wms.core.wms.db.entity.WMSClaims).\n"
                  + " Expected:\n" + _infoWmsClaims + "\n"
                  + " Found:\n" + _existingWmsClaims);
        }
        // Sixteen columns. bin_code carries key position 1, so the live table must still be keyed
        // on bin_code and not on bin_id.
        final HashMap<String, TableInfo.Column> _columnsWmsCurrentBin = new HashMap<String, TableInfo.Column>(16);
        _columnsWmsCurrentBin.put("bin_code", new TableInfo.Column("bin_code", "TEXT", true, 1));
        _columnsWmsCurrentBin.put("bin_id", new TableInfo.Column("bin_id", "TEXT", true, 0));
        _columnsWmsCurrentBin.put("bin_name", new TableInfo.Column("bin_name", "TEXT", false, 0));
        _columnsWmsCurrentBin.put("bin_capacity", new TableInfo.Column("bin_capacity", "TEXT", false, 0));
        _columnsWmsCurrentBin.put("bin_assortment_name", new TableInfo.Column("bin_assortment_name", "TEXT", false, 0));
        _columnsWmsCurrentBin.put("bin_assortment_code", new TableInfo.Column("bin_assortment_code", "TEXT", false, 0));
        _columnsWmsCurrentBin.put("bin_hierarchy", new TableInfo.Column("bin_hierarchy", "TEXT", false, 0));
        _columnsWmsCurrentBin.put("bin_level", new TableInfo.Column("bin_level", "TEXT", false, 0));
        _columnsWmsCurrentBin.put("capacity_override", new TableInfo.Column("capacity_override", "INTEGER", true, 0));
        _columnsWmsCurrentBin.put("assortment_override", new TableInfo.Column("assortment_override", "INTEGER", true, 0));
        // REAL and NOT NULL have to match exactly; a migration that stored bin_pending_qty as
        // INTEGER would fail validation even if the values looked the same.
        _columnsWmsCurrentBin.put("bin_pending_qty", new TableInfo.Column("bin_pending_qty", "REAL", true, 0));
        _columnsWmsCurrentBin.put("pick_list_id", new TableInfo.Column("pick_list_id", "TEXT", false, 0));
        _columnsWmsCurrentBin.put("pl_data_version", new TableInfo.Column("pl_data_version", "TEXT", false, 0));
        _columnsWmsCurrentBin.put("selection_flag", new TableInfo.Column("selection_flag", "INTEGER", true, 0));
        _columnsWmsCurrentBin.put("locked_flag", new TableInfo.Column("locked_flag", "INTEGER", true, 0));
        _columnsWmsCurrentBin.put("item_list", new TableInfo.Column("item_list", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWmsCurrentBin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWmsCurrentBin = new HashSet<TableInfo.Index>(0);
        // Compares wms_current_bin with no foreign keys and no indices expected.
        final TableInfo _infoWmsCurrentBin = new TableInfo("wms_current_bin", _columnsWmsCurrentBin, _foreignKeysWmsCurrentBin, _indicesWmsCurrentBin);
        final TableInfo _existingWmsCurrentBin = TableInfo.read(_db, "wms_current_bin");
        if (!_infoWmsCurrentBin.equals(_existingWmsCurrentBin)) {
          throw new IllegalStateException("Migration didn't properly handle wms_current_bin(com.elvaren.wms.core.wms.db.entity.BinDetails).\n"
                  + " Expected:\n" + _infoWmsCurrentBin + "\n"
                  + " Found:\n" + _existingWmsCurrentBin);
        }
        // 28 columns, matching the CREATE statement. item_image must be found as BLOB, and
        // serial_details and item_image as nullable.
        final HashMap<String, TableInfo.Column> _columnsWmsCurrentItems = new HashMap<String, TableInfo.Column>(28);
        // The AUTOINCREMENT key is described here simply as INTEGER with key position 1; the
        // expected description carries no separate flag for AUTOINCREMENT.
        _columnsWmsCurrentItems.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 1));
        _columnsWmsCurrentItems.put("item_no", new TableInfo.Column("item_no", "TEXT", true, 0));
        _columnsWmsCurrentItems.put("bin_id", new TableInfo.Column("bin_id", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("item_name", new TableInfo.Column("item_name", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("bar_code", new TableInfo.Column("bar_code", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("det_code", new TableInfo.Column("det_code", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("order_type", new TableInfo.Column("order_type", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("row_identifier", new TableInfo.Column("row_identifier", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("order_no", new TableInfo.Column("order_no", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("item_desc", new TableInfo.Column("item_desc", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("itemmanagement_mode", new TableInfo.Column("itemmanagement_mode", "TEXT", true, 0));
        _columnsWmsCurrentItems.put("batch_serial_no", new TableInfo.Column("batch_serial_no", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("batch_serial_code", new TableInfo.Column("batch_serial_code", "INTEGER", true, 0));
        _columnsWmsCurrentItems.put("batch_serial_expdate", new TableInfo.Column("batch_serial_expdate", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("qty_popup", new TableInfo.Column("qty_popup", "INTEGER", true, 0));
        _columnsWmsCurrentItems.put("item_qty", new TableInfo.Column("item_qty", "REAL", true, 0));
        _columnsWmsCurrentItems.put("item_pending_qty", new TableInfo.Column("item_pending_qty", "REAL", true, 0));
        _columnsWmsCurrentItems.put("item_available_qty", new TableInfo.Column("item_available_qty", "REAL", true, 0));
        _columnsWmsCurrentItems.put("book_qty", new TableInfo.Column("book_qty", "REAL", true, 0));
        _columnsWmsCurrentItems.put("reserved_qty", new TableInfo.Column("reserved_qty", "REAL", true, 0));
        _columnsWmsCurrentItems.put("effective_stock", new TableInfo.Column("effective_stock", "REAL", true, 0));
        _columnsWmsCurrentItems.put("scan_unit", new TableInfo.Column("scan_unit", "REAL", true, 0));
        _columnsWmsCurrentItems.put("customer_site_name", new TableInfo.Column("customer_site_name", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("stock_override_flag", new TableInfo.Column("stock_override_flag", "INTEGER", true, 0));
        _columnsWmsCurrentItems.put("selection_flag", new TableInfo.Column("selection_flag", "INTEGER", true, 0));
        _columnsWmsCurrentItems.put("item_created", new TableInfo.Column("item_created", "INTEGER", true, 0));
        _columnsWmsCurrentItems.put("serial_details", new TableInfo.Column("serial_details", "TEXT", false, 0));
        _columnsWmsCurrentItems.put("item_image", new TableInfo.Column("item_image", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWmsCurrentItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWmsCurrentItems = new HashSet<TableInfo.Index>(0);
        // Any mismatch across the 28 columns throws, with a message that names wms_current_items
        // and its entity.
        final TableInfo _infoWmsCurrentItems = new TableInfo("wms_current_items", _columnsWmsCurrentItems, _foreignKeysWmsCurrentItems, _indicesWmsCurrentItems);
        final TableInfo _existingWmsCurrentItems = TableInfo.read(_db, "wms_current_items");
        if (!_infoWmsCurrentItems.equals(_existingWmsCurrentItems)) {
          throw new IllegalStateException("Migration didn't properly handle wms_current_items(com.elvaren.wms.core.wms.db.entity.ItemDetails).\n"
                  + " Expected:\n" + _infoWmsCurrentItems + "\n"
                  + " Found:\n" + _existingWmsCurrentItems);
        }
        // Three columns, all NOT NULL, with site_code as the key.
        final HashMap<String, TableInfo.Column> _columnsSiteCodes = new HashMap<String, TableInfo.Column>(3);
        _columnsSiteCodes.put("site_code", new TableInfo.Column("site_code", "TEXT", true, 1));
        _columnsSiteCodes.put("adm_ou_code", new TableInfo.Column("adm_ou_code", "TEXT", true, 0));
        _columnsSiteCodes.put("is_default", new TableInfo.Column("is_default", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSiteCodes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSiteCodes = new HashSet<TableInfo.Index>(0);
        // No indices are expected, so site_codes must be found without any secondary index.
        final TableInfo _infoSiteCodes = new TableInfo("site_codes", _columnsSiteCodes, _foreignKeysSiteCodes, _indicesSiteCodes);
        final TableInfo _existingSiteCodes = TableInfo.read(_db, "site_codes");
        if (!_infoSiteCodes.equals(_existingSiteCodes)) {
          throw new IllegalStateException("Migration didn't properly handle site_codes(com.elvaren.wms.core.wms.db.entity.SiteCode).\n"
                  + " Expected:\n" + _infoSiteCodes + "\n"
                  + " Found:\n" + _existingSiteCodes);
        }
        // Six columns; doc_scheme_for is the only nullable one, which is what allows the
        // duplicate-with-NULL case described for the unique index.
        final HashMap<String, TableInfo.Column> _columnsDocSchemeList = new HashMap<String, TableInfo.Column>(6);
        _columnsDocSchemeList.put("doc_scheme_id", new TableInfo.Column("doc_scheme_id", "INTEGER", true, 1));
        _columnsDocSchemeList.put("doc_id", new TableInfo.Column("doc_id", "TEXT", true, 0));
        _columnsDocSchemeList.put("doc_name", new TableInfo.Column("doc_name", "TEXT", true, 0));
        _columnsDocSchemeList.put("doc_scheme_for", new TableInfo.Column("doc_scheme_for", "TEXT", false, 0));
        _columnsDocSchemeList.put("selection_flag", new TableInfo.Column("selection_flag", "INTEGER", true, 0));
        _columnsDocSchemeList.put("site_code", new TableInfo.Column("site_code", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocSchemeList = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1 because exactly one index is expected on this table.
        final HashSet<TableInfo.Index> _indicesDocSchemeList = new HashSet<TableInfo.Index>(1);
        // The expected index is unique (the true argument) over doc_id, site_code and
        // doc_scheme_for in that order. A migration that built it as non-unique, with a different
        // name or with another column order would not be equal to this.
        _indicesDocSchemeList.add(new TableInfo.Index("index_doc_scheme_list_doc_id_site_code_doc_scheme_for", true, Arrays.asList("doc_id","site_code","doc_scheme_for")));
        // Compares the columns and the one unique index together, so the table fails validation if
        // either part is off.
        final TableInfo _infoDocSchemeList = new TableInfo("doc_scheme_list", _columnsDocSchemeList, _foreignKeysDocSchemeList, _indicesDocSchemeList);
        final TableInfo _existingDocSchemeList = TableInfo.read(_db, "doc_scheme_list");
        if (!_infoDocSchemeList.equals(_existingDocSchemeList)) {
          throw new IllegalStateException("Migration didn't properly handle doc_scheme_list(com.elvaren.wms.core.wms.db.entity.DocScheme).\n"
                  + " Expected:\n" + _infoDocSchemeList + "\n"
                  + " Found:\n" + _existingDocSchemeList);
        }
        // Six columns, all NOT NULL; loc_code_id is the AUTOINCREMENT key.
        final HashMap<String, TableInfo.Column> _columnsStockPointList = new HashMap<String, TableInfo.Column>(6);
        _columnsStockPointList.put("loc_code_id", new TableInfo.Column("loc_code_id", "INTEGER", true, 1));
        _columnsStockPointList.put("loc_code", new TableInfo.Column("loc_code", "TEXT", true, 0));
        _columnsStockPointList.put("loc_name", new TableInfo.Column("loc_name", "TEXT", true, 0));
        _columnsStockPointList.put("loc_code_for", new TableInfo.Column("loc_code_for", "TEXT", true, 0));
        _columnsStockPointList.put("site_code", new TableInfo.Column("site_code", "TEXT", true, 0));
        _columnsStockPointList.put("selection_flag", new TableInfo.Column("selection_flag", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockPointList = new HashSet<TableInfo.ForeignKey>(0);
        // As for doc_scheme_list, exactly one unique index is expected.
        final HashSet<TableInfo.Index> _indicesStockPointList = new HashSet<TableInfo.Index>(1);
        // The index must be unique over loc_code, site_code and loc_code_for in this order, under
        // this exact name.
        _indicesStockPointList.add(new TableInfo.Index("index_stock_point_list_loc_code_site_code_loc_code_for", true, Arrays.asList("loc_code","site_code","loc_code_for")));
        final TableInfo _infoStockPointList = new TableInfo("stock_point_list", _columnsStockPointList, _foreignKeysStockPointList, _indicesStockPointList);
        final TableInfo _existingStockPointList = TableInfo.read(_db, "stock_point_list");
        if (!_infoStockPointList.equals(_existingStockPointList)) {
          throw new IllegalStateException("Migration didn't properly handle stock_point_list(com.elvaren.wms.core.wms.db.entity.StockPoint).\n"
                  + " Expected:\n" + _infoStockPointList + "\n"
                  + " Found:\n" + _existingStockPointList);
        }
        // Nine columns; pick_list_id is the key and assigned_code is the only nullable column.
        final HashMap<String, TableInfo.Column> _columnsPickList = new HashMap<String, TableInfo.Column>(9);
        _columnsPickList.put("pick_list_id", new TableInfo.Column("pick_list_id", "TEXT", true, 1));
        _columnsPickList.put("pick_list_no", new TableInfo.Column("pick_list_no", "TEXT", true, 0));
        _columnsPickList.put("assigned_code", new TableInfo.Column("assigned_code", "TEXT", false, 0));
        _columnsPickList.put("data_version", new TableInfo.Column("data_version", "TEXT", true, 0));
        _columnsPickList.put("pending_confirm_qty", new TableInfo.Column("pending_confirm_qty", "REAL", true, 0));
        _columnsPickList.put("pending_bin_count", new TableInfo.Column("pending_bin_count", "INTEGER", true, 0));
        _columnsPickList.put("order_type", new TableInfo.Column("order_type", "TEXT", true, 0));
        _columnsPickList.put("assigned_flag", new TableInfo.Column("assigned_flag", "INTEGER", true, 0));
        _columnsPickList.put("selection_flag", new TableInfo.Column("selection_flag", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPickList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPickList = new HashSet<TableInfo.Index>(0);
        // Compares pick_list with no foreign keys and no indices expected.
        final TableInfo _infoPickList = new TableInfo("pick_list", _columnsPickList, _foreignKeysPickList, _indicesPickList);
        final TableInfo _existingPickList = TableInfo.read(_db, "pick_list");
        if (!_infoPickList.equals(_existingPickList)) {
          throw new IllegalStateException("Migration didn't properly handle pick_list(com.elvaren.wms.core.wms.db.entity.PickList).\n"
                  + " Expected:\n" + _infoPickList + "\n"
                  + " Found:\n" + _existingPickList);
        }
        // Three columns, all NOT NULL, keyed by site_code.
        final HashMap<String, TableInfo.Column> _columnsSelectMode = new HashMap<String, TableInfo.Column>(3);
        _columnsSelectMode.put("site_code", new TableInfo.Column("site_code", "TEXT", true, 1));
        _columnsSelectMode.put("put_away_mode", new TableInfo.Column("put_away_mode", "TEXT", true, 0));
        _columnsSelectMode.put("take_away_mode", new TableInfo.Column("take_away_mode", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSelectMode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSelectMode = new HashSet<TableInfo.Index>(0);
        // Compares select_mode against the live table.
        final TableInfo _infoSelectMode = new TableInfo("select_mode", _columnsSelectMode, _foreignKeysSelectMode, _indicesSelectMode);
        final TableInfo _existingSelectMode = TableInfo.read(_db, "select_mode");
        if (!_infoSelectMode.equals(_existingSelectMode)) {
          throw new IllegalStateException("Migration didn't properly handle select_mode(com.elvaren.wms.core.wms.db.entity.SelectMode).\n"
                  + " Expected:\n" + _infoSelectMode + "\n"
                  + " Found:\n" + _existingSelectMode);
        }
        // Four columns entered in the order they appear in the CREATE statement, not in key order.
        final HashMap<String, TableInfo.Column> _columnsPickListValue = new HashMap<String, TableInfo.Column>(4);
        _columnsPickListValue.put("selection_flag", new TableInfo.Column("selection_flag", "INTEGER", true, 0));
        _columnsPickListValue.put("selected_value", new TableInfo.Column("selected_value", "TEXT", false, 0));
        // Key position 1 marks assigned_code as the whole primary key, even though it is the third
        // entry here.
        _columnsPickListValue.put("assigned_code", new TableInfo.Column("assigned_code", "TEXT", true, 1));
        _columnsPickListValue.put("showItem_Image", new TableInfo.Column("showItem_Image", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPickListValue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPickListValue = new HashSet<TableInfo.Index>(0);
        // Table name pick_listValue is mixed-case and must be spelled the same here, in the CREATE
        // statement and in the invalidation tracker list.
        final TableInfo _infoPickListValue = new TableInfo("pick_listValue", _columnsPickListValue, _foreignKeysPickListValue, _indicesPickListValue);
        final TableInfo _existingPickListValue = TableInfo.read(_db, "pick_listValue");
        if (!_infoPickListValue.equals(_existingPickListValue)) {
          throw new IllegalStateException("Migration didn't properly handle pick_listValue(com.elvaren.wms.core.wms.db.entity.PickList_Value).\n"
                  + " Expected:\n" + _infoPickListValue + "\n"
                  + " Found:\n" + _existingPickListValue);
        }
        // Twelve columns; row_identifier is the key, and batch_id must be found as INTEGER NOT
        // NULL even though it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsWmsItemBatchs = new HashMap<String, TableInfo.Column>(12);
        _columnsWmsItemBatchs.put("row_identifier", new TableInfo.Column("row_identifier", "INTEGER", true, 1));
        _columnsWmsItemBatchs.put("batch_id", new TableInfo.Column("batch_id", "INTEGER", true, 0));
        _columnsWmsItemBatchs.put("batch_no", new TableInfo.Column("batch_no", "TEXT", true, 0));
        _columnsWmsItemBatchs.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0));
        _columnsWmsItemBatchs.put("expdate", new TableInfo.Column("expdate", "TEXT", false, 0));
        _columnsWmsItemBatchs.put("lastindate", new TableInfo.Column("lastindate", "TEXT", false, 0));
        _columnsWmsItemBatchs.put("itemresponsedetail", new TableInfo.Column("itemresponsedetail", "TEXT", false, 0));
        _columnsWmsItemBatchs.put("scan_unit", new TableInfo.Column("scan_unit", "REAL", true, 0));
        _columnsWmsItemBatchs.put("unique_id", new TableInfo.Column("unique_id", "TEXT", false, 0));
        _columnsWmsItemBatchs.put("stock_quantity", new TableInfo.Column("stock_quantity", "REAL", true, 0));
        _columnsWmsItemBatchs.put("adhoc_scan", new TableInfo.Column("adhoc_scan", "INTEGER", true, 0));
        _columnsWmsItemBatchs.put("batch_created", new TableInfo.Column("batch_created", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWmsItemBatchs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWmsItemBatchs = new HashSet<TableInfo.Index>(0);
        // Compares wms_item_batchs; its name must match the CREATE statement exactly, spelling
        // included.
        final TableInfo _infoWmsItemBatchs = new TableInfo("wms_item_batchs", _columnsWmsItemBatchs, _foreignKeysWmsItemBatchs, _indicesWmsItemBatchs);
        final TableInfo _existingWmsItemBatchs = TableInfo.read(_db, "wms_item_batchs");
        if (!_infoWmsItemBatchs.equals(_existingWmsItemBatchs)) {
          throw new IllegalStateException("Migration didn't properly handle wms_item_batchs(com.elvaren.wms.core.wms.db.entity.BatchDetails).\n"
                  + " Expected:\n" + _infoWmsItemBatchs + "\n"
                  + " Found:\n" + _existingWmsItemBatchs);
        }
        // Eight columns; serial_id has key position 1, and the check cannot tell it apart from an
        // AUTOINCREMENT column, since both are described as INTEGER with position 1.
        final HashMap<String, TableInfo.Column> _columnsWmsCurrentSerials = new HashMap<String, TableInfo.Column>(8);
        _columnsWmsCurrentSerials.put("serial_id", new TableInfo.Column("serial_id", "INTEGER", true, 1));
        _columnsWmsCurrentSerials.put("serialno", new TableInfo.Column("serialno", "TEXT", true, 0));
        _columnsWmsCurrentSerials.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0));
        _columnsWmsCurrentSerials.put("itemresponsedetail", new TableInfo.Column("itemresponsedetail", "TEXT", false, 0));
        _columnsWmsCurrentSerials.put("scan_unit", new TableInfo.Column("scan_unit", "REAL", true, 0));
        _columnsWmsCurrentSerials.put("stock_quantity", new TableInfo.Column("stock_quantity", "REAL", true, 0));
        _columnsWmsCurrentSerials.put("adhoc_scan", new TableInfo.Column("adhoc_scan", "INTEGER", true, 0));
        _columnsWmsCurrentSerials.put("serial_created", new TableInfo.Column("serial_created", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWmsCurrentSerials = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWmsCurrentSerials = new HashSet<TableInfo.Index>(0);
        // Compares wms_current_serials against the live table.
        final TableInfo _infoWmsCurrentSerials = new TableInfo("wms_current_serials", _columnsWmsCurrentSerials, _foreignKeysWmsCurrentSerials, _indicesWmsCurrentSerials);
        final TableInfo _existingWmsCurrentSerials = TableInfo.read(_db, "wms_current_serials");
        if (!_infoWmsCurrentSerials.equals(_existingWmsCurrentSerials)) {
          throw new IllegalStateException("Migration didn't properly handle wms_current_serials(com.elvaren.wms.core.wms.db.entity.SerialDetails).\n"
                  + " Expected:\n" + _infoWmsCurrentSerials + "\n"
                  + " Found:\n" + _existingWmsCurrentSerials);
        }
        // Fifteen columns; the capacity of the map matches.
        final HashMap<String, TableInfo.Column> _columnsWmsCurrentBatchserialItems = new HashMap<String, TableInfo.Column>(15);
        _columnsWmsCurrentBatchserialItems.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 1));
        _columnsWmsCurrentBatchserialItems.put("item_no", new TableInfo.Column("item_no", "TEXT", true, 0));
        _columnsWmsCurrentBatchserialItems.put("item_name", new TableInfo.Column("item_name", "TEXT", false, 0));
        _columnsWmsCurrentBatchserialItems.put("bar_code", new TableInfo.Column("bar_code", "TEXT", false, 0));
        _columnsWmsCurrentBatchserialItems.put("item_qty", new TableInfo.Column("item_qty", "REAL", true, 0));
        _columnsWmsCurrentBatchserialItems.put("scan_unit", new TableInfo.Column("scan_unit", "REAL", true, 0));
        _columnsWmsCurrentBatchserialItems.put("batch_id", new TableInfo.Column("batch_id", "INTEGER", true, 0));
        _columnsWmsCurrentBatchserialItems.put("batch_serial_no", new TableInfo.Column("batch_serial_no", "TEXT", false, 0));
        _columnsWmsCurrentBatchserialItems.put("batch_serial_validupto", new TableInfo.Column("batch_serial_validupto", "TEXT", false, 0));
        // The hyphenated name is used as the map key and as the column name exactly as stored,
        // with no quoting, because here it is plain Java data and not SQL.
        _columnsWmsCurrentBatchserialItems.put("item_management-mode", new TableInfo.Column("item_management-mode", "TEXT", false, 0));
        _columnsWmsCurrentBatchserialItems.put("unique_id", new TableInfo.Column("unique_id", "TEXT", false, 0));
        _columnsWmsCurrentBatchserialItems.put("item_available_qty", new TableInfo.Column("item_available_qty", "REAL", true, 0));
        _columnsWmsCurrentBatchserialItems.put("stock_override_flag", new TableInfo.Column("stock_override_flag", "INTEGER", true, 0));
        _columnsWmsCurrentBatchserialItems.put("adhoc_scan", new TableInfo.Column("adhoc_scan", "INTEGER", true, 0));
        _columnsWmsCurrentBatchserialItems.put("item_created", new TableInfo.Column("item_created", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWmsCurrentBatchserialItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWmsCurrentBatchserialItems = new HashSet<TableInfo.Index>(0);
        // Compares wms_current_batchserial_items; a migration that renamed the hyphenated column
        // to any other spelling fails here.
        final TableInfo _infoWmsCurrentBatchserialItems = new TableInfo("wms_current_batchserial_items", _columnsWmsCurrentBatchserialItems, _foreignKeysWmsCurrentBatchserialItems, _indicesWmsCurrentBatchserialItems);
        final TableInfo _existingWmsCurrentBatchserialItems = TableInfo.read(_db, "wms_current_batchserial_items");
        if (!_infoWmsCurrentBatchserialItems.equals(_existingWmsCurrentBatchserialItems)) {
          throw new IllegalStateException("Migration didn't properly handle wms_current_batchserial_items(com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails).\n"
                  + " Expected:\n" + _infoWmsCurrentBatchserialItems + "\n"
                  + " Found:\n" + _existingWmsCurrentBatchserialItems);
        }
        // Six columns; row_id is the key, and uniquerow_id is nullable despite its name.
        final HashMap<String, TableInfo.Column> _columnsWmsCurrentPicklistserial = new HashMap<String, TableInfo.Column>(6);
        _columnsWmsCurrentPicklistserial.put("row_id", new TableInfo.Column("row_id", "INTEGER", true, 1));
        _columnsWmsCurrentPicklistserial.put("serial_id", new TableInfo.Column("serial_id", "INTEGER", true, 0));
        _columnsWmsCurrentPicklistserial.put("serialno", new TableInfo.Column("serialno", "TEXT", true, 0));
        _columnsWmsCurrentPicklistserial.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0));
        _columnsWmsCurrentPicklistserial.put("uniquerow_id", new TableInfo.Column("uniquerow_id", "TEXT", false, 0));
        _columnsWmsCurrentPicklistserial.put("serial_created", new TableInfo.Column("serial_created", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWmsCurrentPicklistserial = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWmsCurrentPicklistserial = new HashSet<TableInfo.Index>(0);
        // Compares wms_current_picklistserial against the live table.
        final TableInfo _infoWmsCurrentPicklistserial = new TableInfo("wms_current_picklistserial", _columnsWmsCurrentPicklistserial, _foreignKeysWmsCurrentPicklistserial, _indicesWmsCurrentPicklistserial);
        final TableInfo _existingWmsCurrentPicklistserial = TableInfo.read(_db, "wms_current_picklistserial");
        if (!_infoWmsCurrentPicklistserial.equals(_existingWmsCurrentPicklistserial)) {
          throw new IllegalStateException("Migration didn't properly handle wms_current_picklistserial(com.elvaren.wms.core.wms.db.entity.PickListSerialDetails).\n"
                  + " Expected:\n" + _infoWmsCurrentPicklistserial + "\n"
                  + " Found:\n" + _existingWmsCurrentPicklistserial);
        }
        // 25 columns, three fewer than wms_current_items, and there is no row_identifier entry in
        // this map.
        final HashMap<String, TableInfo.Column> _columnsWmsCurrentTasItems = new HashMap<String, TableInfo.Column>(25);
        _columnsWmsCurrentTasItems.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 1));
        _columnsWmsCurrentTasItems.put("item_no", new TableInfo.Column("item_no", "TEXT", true, 0));
        _columnsWmsCurrentTasItems.put("bin_id", new TableInfo.Column("bin_id", "TEXT", false, 0));
        _columnsWmsCurrentTasItems.put("item_name", new TableInfo.Column("item_name", "TEXT", false, 0));
        _columnsWmsCurrentTasItems.put("bar_code", new TableInfo.Column("bar_code", "TEXT", false, 0));
        _columnsWmsCurrentTasItems.put("det_code", new TableInfo.Column("det_code", "TEXT", false, 0));
        _columnsWmsCurrentTasItems.put("order_type", new TableInfo.Column("order_type", "TEXT", false, 0));
        _columnsWmsCurrentTasItems.put("order_no", new TableInfo.Column("order_no", "TEXT", false, 0));
        _columnsWmsCurrentTasItems.put("item_desc", new TableInfo.Column("item_desc", "TEXT", false, 0));
        _columnsWmsCurrentTasItems.put("itemmanagement_mode", new TableInfo.Column("itemmanagement_mode", "TEXT", true, 0));
        _columnsWmsCurrentTasItems.put("batch_serial_no", new TableInfo.Column("batch_serial_no", "TEXT", false, 0));
        _columnsWmsCurrentTasItems.put("batch_serial_code", new TableInfo.Column("batch_serial_code", "INTEGER", true, 0));
        _columnsWmsCurrentTasItems.put("batch_serial_expdate", new TableInfo.Column("batch_serial_expdate", "TEXT", false, 0));
        _columnsWmsCurrentTasItems.put("qty_popup", new TableInfo.Column("qty_popup", "INTEGER", true, 0));
        _columnsWmsCurrentTasItems.put("item_qty", new TableInfo.Column("item_qty", "REAL", true, 0));
        _columnsWmsCurrentTasItems.put("item_pending_qty", new TableInfo.Column("item_pending_qty", "REAL", true, 0));
        _columnsWmsCurrentTasItems.put("item_available_qty", new TableInfo.Column("item_available_qty", "REAL", true, 0));
        _columnsWmsCurrentTasItems.put("book_qty", new TableInfo.Column("book_qty", "REAL", true, 0));
        _columnsWmsCurrentTasItems.put("reserved_qty", new TableInfo.Column("reserved_qty", "REAL", true, 0));
        _columnsWmsCurrentTasItems.put("effective_stock", new TableInfo.Column("effective_stock", "REAL", true, 0));
        _columnsWmsCurrentTasItems.put("scan_unit", new TableInfo.Column("scan_unit", "REAL", true, 0));
        _columnsWmsCurrentTasItems.put("customer_site_name", new TableInfo.Column("customer_site_name", "TEXT", false, 0));
        _columnsWmsCurrentTasItems.put("stock_override_flag", new TableInfo.Column("stock_override_flag", "INTEGER", true, 0));
        _columnsWmsCurrentTasItems.put("selection_flag", new TableInfo.Column("selection_flag", "INTEGER", true, 0));
        _columnsWmsCurrentTasItems.put("item_created", new TableInfo.Column("item_created", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWmsCurrentTasItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWmsCurrentTasItems = new HashSet<TableInfo.Index>(0);
        // The last of the sixteen checks. If all pass, the method returns and RoomOpenHelper goes
        // on with the open.
        final TableInfo _infoWmsCurrentTasItems = new TableInfo("wms_current_tas_items", _columnsWmsCurrentTasItems, _foreignKeysWmsCurrentTasItems, _indicesWmsCurrentTasItems);
        final TableInfo _existingWmsCurrentTasItems = TableInfo.read(_db, "wms_current_tas_items");
        if (!_infoWmsCurrentTasItems.equals(_existingWmsCurrentTasItems)) {
          throw new IllegalStateException("Migration didn't properly handle wms_current_tas_items(com.elvaren.wms.core.wms.db.entity.TASItemDetails).\n"
                  + " Expected:\n" + _infoWmsCurrentTasItems + "\n"
                  + " Found:\n" + _existingWmsCurrentTasItems);
        }
      }
    }, "b85fa9089a96a277da386c4e1f03ccfa", "911c0b708170812f643059f0556e52e4");
    // Bundles the app context, the file name and the callback above. Per SupportSQLiteOpenHelper,
    // a null name gives an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the configuration decides which SQLite implementation backs the
    // helper. The helper is returned unopened; the first getWritableDatabase or
    // getReadableDatabase call opens it and triggers the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "wms_config","wms_user","wms_claims","wms_current_bin","wms_current_items","site_codes","doc_scheme_list","stock_point_list","pick_list","select_mode","pick_listValue","wms_item_batchs","wms_current_serials","wms_current_batchserial_items","wms_current_picklistserial","wms_current_tas_items");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and the VACUUM below can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Runs all deletes in one transaction: either every table is emptied, or, if any DELETE
      // throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `wms_config`");
      _db.execSQL("DELETE FROM `wms_user`");
      _db.execSQL("DELETE FROM `wms_claims`");
      _db.execSQL("DELETE FROM `wms_current_bin`");
      _db.execSQL("DELETE FROM `wms_current_items`");
      _db.execSQL("DELETE FROM `site_codes`");
      _db.execSQL("DELETE FROM `doc_scheme_list`");
      _db.execSQL("DELETE FROM `stock_point_list`");
      _db.execSQL("DELETE FROM `pick_list`");
      _db.execSQL("DELETE FROM `select_mode`");
      _db.execSQL("DELETE FROM `pick_listValue`");
      _db.execSQL("DELETE FROM `wms_item_batchs`");
      _db.execSQL("DELETE FROM `wms_current_serials`");
      _db.execSQL("DELETE FROM `wms_current_batchserial_items`");
      _db.execSQL("DELETE FROM `wms_current_picklistserial`");
      _db.execSQL("DELETE FROM `wms_current_tas_items`");
      // Only reached after all sixteen deletes succeed; without it, endTransaction in the finally
      // block rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction on both paths. The checkpoint and VACUUM that follow also run after a
      // failed delete, before the exception continues upward.
      super.endTransaction();
      // Forces a full WAL checkpoint so the deleted pages move from the write-ahead log into the
      // main file. The result cursor is closed right away because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If clearAllTables was called within an outer
      // transaction, that transaction is still open here and the VACUUM is skipped, so the file
      // does not shrink.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WMSConfigDao wmsConfigDao() {
    if (_wMSConfigDao != null) {
      return _wMSConfigDao;
    } else {
      // All sixteen accessors lock on this same database object, so first calls to different
      // accessors wait for one another briefly; after creation no locking happens.
      synchronized(this) {
        // Checked again inside the lock because another thread may have created the DAO between
        // the unlocked read and taking the monitor; without this, two instances could be built and
        // one of them lost.
        if(_wMSConfigDao == null) {
          _wMSConfigDao = new WMSConfigDao_Impl(this);
        }
        return _wMSConfigDao;
      }
    }
  }

  @Override
  public WMSUserDao wmsUserDao() {
    if (_wMSUserDao != null) {
      return _wMSUserDao;
    } else {
      synchronized(this) {
        if(_wMSUserDao == null) {
          _wMSUserDao = new WMSUserDao_Impl(this);
        }
        return _wMSUserDao;
      }
    }
  }

  @Override
  public WMSClaimsDao wmsClaimsDao() {
    if (_wMSClaimsDao != null) {
      return _wMSClaimsDao;
    } else {
      synchronized(this) {
        if(_wMSClaimsDao == null) {
          _wMSClaimsDao = new WMSClaimsDao_Impl(this);
        }
        return _wMSClaimsDao;
      }
    }
  }

  @Override
  public SiteCodeDao siteCodeDao() {
    if (_siteCodeDao != null) {
      return _siteCodeDao;
    } else {
      synchronized(this) {
        if(_siteCodeDao == null) {
          _siteCodeDao = new SiteCodeDao_Impl(this);
        }
        return _siteCodeDao;
      }
    }
  }

  @Override
  public DocSchemeDao docSchemeDao() {
    if (_docSchemeDao != null) {
      return _docSchemeDao;
    } else {
      synchronized(this) {
        if(_docSchemeDao == null) {
          _docSchemeDao = new DocSchemeDao_Impl(this);
        }
        return _docSchemeDao;
      }
    }
  }

  @Override
  public StockPointDao stockPointDao() {
    if (_stockPointDao != null) {
      return _stockPointDao;
    } else {
      synchronized(this) {
        if(_stockPointDao == null) {
          _stockPointDao = new StockPointDao_Impl(this);
        }
        return _stockPointDao;
      }
    }
  }

  @Override
  public BinDetailsDao binDetailsDao() {
    if (_binDetailsDao != null) {
      return _binDetailsDao;
    } else {
      synchronized(this) {
        if(_binDetailsDao == null) {
          _binDetailsDao = new BinDetailsDao_Impl(this);
        }
        return _binDetailsDao;
      }
    }
  }

  @Override
  public ItemDetailsDao itemDetailsDao() {
    if (_itemDetailsDao != null) {
      return _itemDetailsDao;
    } else {
      synchronized(this) {
        if(_itemDetailsDao == null) {
          _itemDetailsDao = new ItemDetailsDao_Impl(this);
        }
        return _itemDetailsDao;
      }
    }
  }

  @Override
  public TASItemDetailsDao tasitemDetailsDao() {
    if (_tASItemDetailsDao != null) {
      return _tASItemDetailsDao;
    } else {
      synchronized(this) {
        if(_tASItemDetailsDao == null) {
          _tASItemDetailsDao = new TASItemDetailsDao_Impl(this);
        }
        return _tASItemDetailsDao;
      }
    }
  }

  @Override
  public PickListDao pickListDao() {
    if (_pickListDao != null) {
      return _pickListDao;
    } else {
      synchronized(this) {
        if(_pickListDao == null) {
          _pickListDao = new PickListDao_Impl(this);
        }
        return _pickListDao;
      }
    }
  }

  @Override
  public PickListValueDao pickListValueDao() {
    if (_pickListValueDao != null) {
      return _pickListValueDao;
    } else {
      synchronized(this) {
        if(_pickListValueDao == null) {
          _pickListValueDao = new PickListValueDao_Impl(this);
        }
        return _pickListValueDao;
      }
    }
  }

  @Override
  public SelectModeDao selectModeDao() {
    if (_selectModeDao != null) {
      return _selectModeDao;
    } else {
      synchronized(this) {
        if(_selectModeDao == null) {
          _selectModeDao = new SelectModeDao_Impl(this);
        }
        return _selectModeDao;
      }
    }
  }

  @Override
  public BatchDetailsDao batchDetailsDao() {
    if (_batchDetailsDao != null) {
      return _batchDetailsDao;
    } else {
      synchronized(this) {
        if(_batchDetailsDao == null) {
          _batchDetailsDao = new BatchDetailsDao_Impl(this);
        }
        return _batchDetailsDao;
      }
    }
  }

  @Override
  public SerialDetailsDao serialDetailsDao() {
    if (_serialDetailsDao != null) {
      return _serialDetailsDao;
    } else {
      synchronized(this) {
        if(_serialDetailsDao == null) {
          _serialDetailsDao = new SerialDetailsDao_Impl(this);
        }
        return _serialDetailsDao;
      }
    }
  }

  @Override
  public BatchSerialItemDetailsDao batchSerialItemDetailsDao() {
    if (_batchSerialItemDetailsDao != null) {
      return _batchSerialItemDetailsDao;
    } else {
      synchronized(this) {
        if(_batchSerialItemDetailsDao == null) {
          _batchSerialItemDetailsDao = new BatchSerialItemDetailsDao_Impl(this);
        }
        return _batchSerialItemDetailsDao;
      }
    }
  }

  @Override
  public PickListSerialDetailsDao pickListSerialDetailsDao() {
    if (_pickListSerialDetailsDao != null) {
      return _pickListSerialDetailsDao;
    } else {
      synchronized(this) {
        if(_pickListSerialDetailsDao == null) {
          _pickListSerialDetailsDao = new PickListSerialDetailsDao_Impl(this);
        }
        return _pickListSerialDetailsDao;
      }
    }
  }
}
