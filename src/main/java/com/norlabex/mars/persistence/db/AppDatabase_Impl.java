/*
 * Opens the app's SQLite database through Room and keeps its schema in line with the entity
 * classes. A RoomOpenHelper delegate creates ten tables on a fresh database, drops them on a
 * destructive migration, and after migrations compares each table's live shape with an expected
 * TableInfo. Opening stores the handle in mDatabase and starts the InvalidationTracker, which
 * watches the same ten tables that clearAllTables empties. DAO getters share one pattern: an
 * unlocked volatile read, then a re-check under a lock on this, so each DAO object is built at
 * most once per database instance.
 */
package com.norlabex.mars.persistence.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.persistence.dao.CrmMessageDao;
import app.persistence.dao.FilterConditionDaoImpl;
import app.persistence.dao.LocalProfileDao;
import app.persistence.dao.LocalProfileDaoImpl;
import app.persistence.dao.LocalShareProfileDao;
import app.persistence.dao.MemberBenefitsDaoImpl;
import app.persistence.dao.ProfileDao;
import app.persistence.dao.RecommendConditionDao;
import app.persistence.dao.RecordDao;
import app.persistence.dao.RecordDaoImpl;
import app.persistence.dao.RecordQuantityDao;
import app.persistence.dao.RecordQuantityDaoImpl;
import app.persistence.dao.RemoteKeysDao;
import app.persistence.dao.RemoteKeysDao2;
import app.persistence.dao.RemoteKeysDaoImpl;
import app.persistence.dao.ShareResultDao;
import app.persistence.dao.ShareResultDaoImpl;
import app.persistence.dao.UserDao;
import app.persistence.dao.UserDao2;
import app.persistence.dao.UserDaoImpl;

/**
 * The implementation Room finds for AppDatabase (the class name plus _Impl). It creates and
 * checks the version-57 schema and hands out one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cache for the ProfileDao getter. It is volatile so a thread that reads it outside the lock
  // sees a fully constructed object, not a half-published one. The same rule holds for every DAO
  // field below.
  private volatile ProfileDao _profileDao;

  // Filled on the first call to getSearchHistoryDao and returned unchanged afterwards.
  private volatile ShareResultDao _shareResultDao;

  // Filled on the first call to getLocalProfileDao; null until then.
  private volatile LocalProfileDao _localProfileDao;

  // Filled by getLocalRecordDao; one object serves every caller of that getter.
  private volatile RecordDao _recordDao;

  // Filled by getRecommendConditionDao on first use.
  private volatile RecommendConditionDao _recommendConditionDao;

  // Filled by getUserDao on first use.
  private volatile UserDao _userDao;

  // Filled by getMemberBenefitsDao, whose return type is RecordQuantityDao.
  private volatile RecordQuantityDao _recordQuantityDao;

  // Filled by getPushMessageDao, whose return type is RemoteKeysDao2.
  private volatile RemoteKeysDao2 _remoteKeysDao2;

  // Filled by getRemoteKeysDao on first use.
  private volatile RemoteKeysDao _remoteKeysDao;

  // Filled by getFilterConditionDao, whose return type is UserDao2.
  private volatile UserDao2 _userDao2;

  // Room calls this once while building the database. It wraps the schema logic in a
  // RoomOpenHelper callback and gives that callback to the SQLite open-helper factory from config.
  // Nothing is opened here; the delegate's methods run later, when a connection is first opened.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // config carries the builder's callbacks plus the one Room adds to learn of the open database.
    final List<RoomDatabase.Callback> _callbacks = config.callbacks;
    // The 57 passed to the Delegate is the schema version that SQLite's user_version is compared
    // against. A lower stored version triggers migration or a destructive rebuild. The hash given
    // twice after the delegate, as identity and legacy hash, must equal the value written into
    // room_master_table below, or Room refuses to open the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(57) {
      // Runs only when the database file is new. Every statement uses IF NOT EXISTS, so a repeat
      // run over existing tables does nothing. Column types, NOT NULL flags and defaults here must
      // match what onValidateSchema expects, column for column.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // uid is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a null uid assigns the next
        // rowid, and ids of deleted rows are not handed out again. role is NOT NULL but has an
        // empty-string default, so inserts that omit it still succeed.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_record` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `end_time` INTEGER, `visible` INTEGER NOT NULL, `upload_time` INTEGER, `user_account` TEXT, `support_model` TEXT, `cloud_id` TEXT, `struct_type` TEXT, `struct_version` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `create_date` INTEGER, `updatw_date` INTEGER, `device_mac` TEXT, `device_fw` TEXT, `os_ver` TEXT, `app_ver` TEXT, `profile` TEXT, `roastData` TEXT, `userData` TEXT, `role` TEXT NOT NULL DEFAULT '')");
        // Three NOT NULL columns carry defaults (custom_user_order 0, rawBeanWeight 100). The
        // other NOT NULL columns, such as role, support_model and coffeeRawBean, have none, so
        // every insert must supply them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_profile` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `create_time` INTEGER, `cloud_id` TEXT, `name` TEXT, `role` TEXT NOT NULL, `support_model` TEXT NOT NULL, `support_voltage` TEXT NOT NULL, `struct_type` TEXT NOT NULL, `struct_version` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `custom_user_order` INTEGER NOT NULL DEFAULT 0, `expected_result` TEXT, `roast_degree_shell` INTEGER, `rawBeanWeight` INTEGER NOT NULL DEFAULT 100, `coffeeRawBean` TEXT NOT NULL, `localeDictionary` TEXT, `data` TEXT, `create_date` INTEGER, `update_date` INTEGER)");
        // Keyed by email rather than by a numeric id. A second row with the same email conflicts
        // with the first, and how that conflict is resolved is up to the DAO's insert strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`email` TEXT NOT NULL, `id` TEXT NOT NULL, `nick_name` TEXT NOT NULL, `token_id` TEXT, `region_code` TEXT, `phone_iso_code` TEXT, `phone_code` TEXT, `phone_number` TEXT, `gender_code` TEXT, `birth` INTEGER, `group` TEXT, `experiences` INTEGER NOT NULL, `vip_expiry_date` INTEGER, `vip_source` TEXT, PRIMARY KEY(`email`))");
        // Keyed by the groups text, default 'ROLE_LV0', so the table holds at most one row per
        // group. Every other column is NOT NULL with a text default, so a row inserted with only
        // groups is complete.
        db.execSQL("CREATE TABLE IF NOT EXISTS `member_benefits` (`groups` TEXT NOT NULL DEFAULT 'ROLE_LV0', `advance` TEXT NOT NULL DEFAULT '', `contest` TEXT NOT NULL DEFAULT '', `discount` TEXT NOT NULL DEFAULT '', `dividend` TEXT NOT NULL DEFAULT '', `experience` TEXT NOT NULL DEFAULT '', `mine` TEXT NOT NULL DEFAULT '', `official` TEXT NOT NULL DEFAULT '\u25cb', `result` TEXT NOT NULL DEFAULT '20', `ror` TEXT NOT NULL DEFAULT '', `manual_mode` TEXT NOT NULL DEFAULT '', `full_manual_mode` TEXT NOT NULL DEFAULT '', `re_roast` TEXT NOT NULL DEFAULT '', `results_export` TEXT NOT NULL DEFAULT '', `result_twice_vs` TEXT NOT NULL DEFAULT '', `result_backup` TEXT NOT NULL DEFAULT '', `share_inbox` TEXT NOT NULL DEFAULT '', `share_mine` TEXT NOT NULL DEFAULT '', `share_result` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`groups`))");
        // read and visible are NOT NULL integers with declared defaults. createTimestamp has no
        // default and must always be given.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pushMessage` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `message_type` TEXT NOT NULL DEFAULT 'MESSAGE_WEB_PAGE_POPU', `id` TEXT, `message_id` TEXT NOT NULL DEFAULT '', `message_title` TEXT, `message_body` TEXT, `message_image` TEXT, `content` TEXT, `createTimestamp` INTEGER NOT NULL, `read` INTEGER NOT NULL DEFAULT false, `visible` INTEGER NOT NULL DEFAULT false)");
        // Makes message_id unique across pushMessage. Because message_id defaults to '', only one
        // row can rely on that default; a second insert with the empty value breaks the index.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pushMessage_messageId` ON `pushMessage` (`message_id`)");
        // One row per tableName, holding nullable preKey and nextKey integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS `remote_keys` (`tableName` TEXT NOT NULL, `preKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`tableName`))");
        // Keyed like local_record, with AUTOINCREMENT uid. Only struct_version and revision are
        // NOT NULL, and neither has a default.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_share_result` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `create_time` INTEGER, `cloud_id` TEXT, `struct_type` TEXT, `struct_version` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `receive_date_time` INTEGER, `share_method` TEXT, `profile` TEXT, `roastData` TEXT, `userData` TEXT)");
        // raw_bean_weight is NOT NULL with no default, unlike rawBeanWeight in local_profile,
        // which defaults to 100.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_share_profile` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `create_time` INTEGER, `cloud_id` TEXT, `name` TEXT, `role` TEXT, `support_model` TEXT, `support_voltage` TEXT, `struct_type` TEXT, `struct_version` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `expected_result` TEXT, `roast_degree_shell` INTEGER, `share_method` TEXT, `receive_shareDate` INTEGER, `raw_bean_weight` INTEGER NOT NULL, `coffeeRawBean` TEXT, `localeDictionary` TEXT, `data` TEXT)");
        // Primary key filter_function defaults to '', so a row inserted without it lands on the
        // empty key. Both bean-weight bounds default to 100.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recommend_condition` (`filter_function` TEXT NOT NULL DEFAULT '', `device_model` TEXT, `device_voltage` TEXT, `lower_bean_weight` INTEGER NOT NULL DEFAULT 100, `upper_bean_weight` INTEGER NOT NULL DEFAULT 100, `region` TEXT, `process` TEXT, `degree` TEXT, `lower_time` INTEGER, `upper_time` INTEGER, `time_period` TEXT, PRIMARY KEY(`filter_function`))");
        // One row per table_name. user_total_size and user_limit_size must be supplied; total may
        // be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `record_quantity` (`table_name` TEXT NOT NULL, `user_total_size` INTEGER NOT NULL, `user_limit_size` INTEGER NOT NULL, `total` INTEGER, PRIMARY KEY(`table_name`))");
        // Room's bookkeeping table; it is deliberately left out of dropAllTables, the tracker and
        // clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the schema identity hash into the fixed row id 42. On every later open Room reads
        // this row and compares it with the hash given to RoomOpenHelper. INSERT OR REPLACE
        // overwrites the row in place, so it never piles up duplicates.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e0b90ab37ee4c3cc118086b335097b3f')");
      }

      // Room runs this when no migration path exists and destructive fallback is allowed, then
      // rebuilds the schema with createAllTables. All rows in the ten tables are lost.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF EXISTS keeps the drop from failing when an older schema never had a given table.
        db.execSQL("DROP TABLE IF EXISTS `local_record`");
        db.execSQL("DROP TABLE IF EXISTS `local_profile`");
        db.execSQL("DROP TABLE IF EXISTS `user`");
        db.execSQL("DROP TABLE IF EXISTS `member_benefits`");
        db.execSQL("DROP TABLE IF EXISTS `pushMessage`");
        db.execSQL("DROP TABLE IF EXISTS `remote_keys`");
        db.execSQL("DROP TABLE IF EXISTS `local_share_result`");
        db.execSQL("DROP TABLE IF EXISTS `local_share_profile`");
        db.execSQL("DROP TABLE IF EXISTS `recommend_condition`");
        db.execSQL("DROP TABLE IF EXISTS `record_quantity`");

        // Room passes the builder's callback list here. The null check keeps a database built
        // without callbacks from throwing.
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Runs after the drops, so a callback sees empty tables and can react to the lost data
            // before the tables are created again.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after the tables exist on a new database, letting builder callbacks seed rows. It is
      // not called when an existing file is opened.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after any create or migration step has finished.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The handle is stored first because the tracker setup and the callbacks that follow work
        // through this open database.
        mDatabase = db;
        // Prepares change tracking on this connection before any user callback runs, so writes
        // made by those callbacks are already observed.
        internalInitInvalidationTracker(db);
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Room calls this before running migration steps. Dropping the FTS sync triggers keeps them
      // from firing on tables that the migrations are rewriting.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // With no FTS tables in this schema, this finds nothing to drop unless such triggers were
        // left in the file.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty: there are no FTS triggers to restore after migrating.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Room calls this after migrations to prove they produced the expected schema. Each table is
      // checked in turn, and the method returns at the first mismatch with a message naming the
      // table and entity and printing both shapes. If any table fails, Room raises an error
      // instead of opening the database.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The map sizes equal the column counts: local_record has 20.
        final HashMap<String, TableInfo.Column> _columnsLocalRecord = new HashMap<String, TableInfo.Column>(20);
        // Column arguments are name, declared type, NOT NULL flag, primary-key position and
        // default SQL text. Position 1 marks uid as the only key column; 0 means the column is not
        // part of the key.
        _columnsLocalRecord.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("end_time", new TableInfo.Column("end_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL with a null default: the live table must declare NOT NULL, and no default may
        // be declared.
        _columnsLocalRecord.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("upload_time", new TableInfo.Column("upload_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("user_account", new TableInfo.Column("user_account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("support_model", new TableInfo.Column("support_model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("struct_type", new TableInfo.Column("struct_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("struct_version", new TableInfo.Column("struct_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The name is compared exactly, so the live column must be spelled updatw_date as created
        // above.
        _columnsLocalRecord.put("updatw_date", new TableInfo.Column("updatw_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("device_mac", new TableInfo.Column("device_mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("device_fw", new TableInfo.Column("device_fw", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("os_ver", new TableInfo.Column("os_ver", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("app_ver", new TableInfo.Column("app_ver", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("profile", new TableInfo.Column("profile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("roastData", new TableInfo.Column("roastData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRecord.put("userData", new TableInfo.Column("userData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is the SQL text '' with its quotes, the way SQLite reports it, not an empty
        // Java string.
        _columnsLocalRecord.put("role", new TableInfo.Column("role", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // Empty sets, so any foreign key or index found on the live table makes the comparison
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalRecord = new TableInfo("local_record", _columnsLocalRecord, _foreignKeysLocalRecord, _indicesLocalRecord);
        // Reads the live table's columns, foreign keys and indices from the database. A missing
        // table reads back with no columns and so fails the comparison below.
        final TableInfo _existingLocalRecord = TableInfo.read(db, "local_record");
        // Example: a migration that forgot to add role would leave 19 columns. The objects differ,
        // and the method returns here without checking the other tables.
        if (!_infoLocalRecord.equals(_existingLocalRecord)) {
          // The text before the parenthesis names the table, the text inside names the entity
          // class, and both shapes are printed for comparison.
          return new RoomOpenHelper.ValidationResult(false, "local_record(com.norlabex.mars.persistence.entity.RoastRecord).\n"
                  + " Expected:\n" + _infoLocalRecord + "\n"
                  + " Found:\n" + _existingLocalRecord);
        }
        // local_profile expects 19 columns. Its NOT NULL set must match the CREATE statement
        // exactly, including role, support_model and coffeeRawBean, which have no defaults.
        final HashMap<String, TableInfo.Column> _columnsLocalProfile = new HashMap<String, TableInfo.Column>(19);
        _columnsLocalProfile.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("support_model", new TableInfo.Column("support_model", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("support_voltage", new TableInfo.Column("support_voltage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("struct_type", new TableInfo.Column("struct_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("struct_version", new TableInfo.Column("struct_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A default of "0" means the live column must declare DEFAULT 0; a column added by a
        // migration without it fails the check.
        _columnsLocalProfile.put("custom_user_order", new TableInfo.Column("custom_user_order", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("expected_result", new TableInfo.Column("expected_result", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("roast_degree_shell", new TableInfo.Column("roast_degree_shell", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Expects DEFAULT 100, the same text as in the CREATE statement.
        _columnsLocalProfile.put("rawBeanWeight", new TableInfo.Column("rawBeanWeight", "INTEGER", true, 0, "100", TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("coffeeRawBean", new TableInfo.Column("coffeeRawBean", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("localeDictionary", new TableInfo.Column("localeDictionary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalProfile.put("update_date", new TableInfo.Column("update_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalProfile = new TableInfo("local_profile", _columnsLocalProfile, _foreignKeysLocalProfile, _indicesLocalProfile);
        final TableInfo _existingLocalProfile = TableInfo.read(db, "local_profile");
        if (!_infoLocalProfile.equals(_existingLocalProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "local_profile(com.norlabex.mars.persistence.entity.LocalProfile).\n"
                  + " Expected:\n" + _infoLocalProfile + "\n"
                  + " Found:\n" + _existingLocalProfile);
        }
        // The user table expects 14 columns, with email as its single key column.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(14);
        // email is both NOT NULL and key position 1, which matches PRIMARY KEY(`email`) on a NOT
        // NULL column.
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("nick_name", new TableInfo.Column("nick_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("token_id", new TableInfo.Column("token_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("region_code", new TableInfo.Column("region_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("phone_iso_code", new TableInfo.Column("phone_iso_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("phone_code", new TableInfo.Column("phone_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("gender_code", new TableInfo.Column("gender_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("birth", new TableInfo.Column("birth", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("group", new TableInfo.Column("group", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // experiences is NOT NULL without a default, the only required integer in user.
        _columnsUser.put("experiences", new TableInfo.Column("experiences", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("vip_expiry_date", new TableInfo.Column("vip_expiry_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("vip_source", new TableInfo.Column("vip_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(db, "user");
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "user(com.norlabex.mars.persistence.entity.UserEntity).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // The member_benefits table expects 19 text columns, every one NOT NULL with a quoted
        // default.
        final HashMap<String, TableInfo.Column> _columnsMemberBenefits = new HashMap<String, TableInfo.Column>(19);
        // groups is the key at position 1 and carries a default, so the live table must declare
        // both.
        _columnsMemberBenefits.put("groups", new TableInfo.Column("groups", "TEXT", true, 1, "'ROLE_LV0'", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("advance", new TableInfo.Column("advance", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("contest", new TableInfo.Column("contest", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("discount", new TableInfo.Column("discount", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("dividend", new TableInfo.Column("dividend", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("experience", new TableInfo.Column("experience", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("mine", new TableInfo.Column("mine", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("official", new TableInfo.Column("official", "TEXT", true, 0, "'\u25cb'", TableInfo.CREATED_FROM_ENTITY));
        // The default is the quoted text '20', matching the CREATE statement. The value is stored
        // as TEXT, not as a number.
        _columnsMemberBenefits.put("result", new TableInfo.Column("result", "TEXT", true, 0, "'20'", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("ror", new TableInfo.Column("ror", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("manual_mode", new TableInfo.Column("manual_mode", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("full_manual_mode", new TableInfo.Column("full_manual_mode", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("re_roast", new TableInfo.Column("re_roast", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("results_export", new TableInfo.Column("results_export", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("result_twice_vs", new TableInfo.Column("result_twice_vs", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("result_backup", new TableInfo.Column("result_backup", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("share_inbox", new TableInfo.Column("share_inbox", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("share_mine", new TableInfo.Column("share_mine", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberBenefits.put("share_result", new TableInfo.Column("share_result", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMemberBenefits = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMemberBenefits = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMemberBenefits = new TableInfo("member_benefits", _columnsMemberBenefits, _foreignKeysMemberBenefits, _indicesMemberBenefits);
        final TableInfo _existingMemberBenefits = TableInfo.read(db, "member_benefits");
        if (!_infoMemberBenefits.equals(_existingMemberBenefits)) {
          return new RoomOpenHelper.ValidationResult(false, "member_benefits(com.norlabex.mars.persistence.entity.MemberBenefit).\n"
                  + " Expected:\n" + _infoMemberBenefits + "\n"
                  + " Found:\n" + _existingMemberBenefits);
        }
        // The pushMessage table expects 11 columns plus one index.
        final HashMap<String, TableInfo.Column> _columnsPushMessage = new HashMap<String, TableInfo.Column>(11);
        _columnsPushMessage.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("message_type", new TableInfo.Column("message_type", "TEXT", true, 0, "'MESSAGE_WEB_PAGE_POPU'", TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // NOT NULL with default '' works together with the unique index added below.
        _columnsPushMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("message_title", new TableInfo.Column("message_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("message_body", new TableInfo.Column("message_body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("message_image", new TableInfo.Column("message_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("createTimestamp", new TableInfo.Column("createTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("read", new TableInfo.Column("read", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMessage = new HashSet<TableInfo.Index>(1);
        // Expects a unique index with exactly this name over message_id ascending. A migration
        // that creates the index under a different name, or without UNIQUE, fails the check.
        _indicesPushMessage.add(new TableInfo.Index("index_pushMessage_messageId", true, Arrays.asList("message_id"), Arrays.asList("ASC")));
        final TableInfo _infoPushMessage = new TableInfo("pushMessage", _columnsPushMessage, _foreignKeysPushMessage, _indicesPushMessage);
        final TableInfo _existingPushMessage = TableInfo.read(db, "pushMessage");
        if (!_infoPushMessage.equals(_existingPushMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "pushMessage(com.norlabex.mars.persistence.entity.PushMessage).\n"
                  + " Expected:\n" + _infoPushMessage + "\n"
                  + " Found:\n" + _existingPushMessage);
        }
        // The remote_keys table expects 3 columns, keyed by tableName.
        final HashMap<String, TableInfo.Column> _columnsRemoteKeys = new HashMap<String, TableInfo.Column>(3);
        _columnsRemoteKeys.put("tableName", new TableInfo.Column("tableName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteKeys.put("preKey", new TableInfo.Column("preKey", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteKeys.put("nextKey", new TableInfo.Column("nextKey", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemoteKeys = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemoteKeys = new TableInfo("remote_keys", _columnsRemoteKeys, _foreignKeysRemoteKeys, _indicesRemoteKeys);
        final TableInfo _existingRemoteKeys = TableInfo.read(db, "remote_keys");
        if (!_infoRemoteKeys.equals(_existingRemoteKeys)) {
          // The entity named in this message is reported text only. It does not affect whether the
          // check passes.
          return new RoomOpenHelper.ValidationResult(false, "remote_keys(com.norlabex.mars.persistence.entity.RecommendConditionEntity).\n"
                  + " Expected:\n" + _infoRemoteKeys + "\n"
                  + " Found:\n" + _existingRemoteKeys);
        }
        // The local_share_result table expects 11 columns, with uid as its key.
        final HashMap<String, TableInfo.Column> _columnsLocalShareResult = new HashMap<String, TableInfo.Column>(11);
        _columnsLocalShareResult.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareResult.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareResult.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareResult.put("struct_type", new TableInfo.Column("struct_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareResult.put("struct_version", new TableInfo.Column("struct_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareResult.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareResult.put("receive_date_time", new TableInfo.Column("receive_date_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareResult.put("share_method", new TableInfo.Column("share_method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareResult.put("profile", new TableInfo.Column("profile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareResult.put("roastData", new TableInfo.Column("roastData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareResult.put("userData", new TableInfo.Column("userData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalShareResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalShareResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalShareResult = new TableInfo("local_share_result", _columnsLocalShareResult, _foreignKeysLocalShareResult, _indicesLocalShareResult);
        final TableInfo _existingLocalShareResult = TableInfo.read(db, "local_share_result");
        if (!_infoLocalShareResult.equals(_existingLocalShareResult)) {
          return new RoomOpenHelper.ValidationResult(false, "local_share_result(com.norlabex.mars.persistence.entity.ShareResultEntity).\n"
                  + " Expected:\n" + _infoLocalShareResult + "\n"
                  + " Found:\n" + _existingLocalShareResult);
        }
        // The local_share_profile table expects 18 columns. Only struct_version, revision and
        // raw_bean_weight are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsLocalShareProfile = new HashMap<String, TableInfo.Column>(18);
        _columnsLocalShareProfile.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("support_model", new TableInfo.Column("support_model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("support_voltage", new TableInfo.Column("support_voltage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("struct_type", new TableInfo.Column("struct_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("struct_version", new TableInfo.Column("struct_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("expected_result", new TableInfo.Column("expected_result", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("roast_degree_shell", new TableInfo.Column("roast_degree_shell", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("share_method", new TableInfo.Column("share_method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("receive_shareDate", new TableInfo.Column("receive_shareDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Required, with no default, so a migration adding this column to existing rows has to
        // supply a value another way.
        _columnsLocalShareProfile.put("raw_bean_weight", new TableInfo.Column("raw_bean_weight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("coffeeRawBean", new TableInfo.Column("coffeeRawBean", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("localeDictionary", new TableInfo.Column("localeDictionary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalShareProfile.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalShareProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalShareProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalShareProfile = new TableInfo("local_share_profile", _columnsLocalShareProfile, _foreignKeysLocalShareProfile, _indicesLocalShareProfile);
        final TableInfo _existingLocalShareProfile = TableInfo.read(db, "local_share_profile");
        if (!_infoLocalShareProfile.equals(_existingLocalShareProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "local_share_profile(com.norlabex.mars.persistence.entity.LocalShareProfileEntity).\n"
                  + " Expected:\n" + _infoLocalShareProfile + "\n"
                  + " Found:\n" + _existingLocalShareProfile);
        }
        // The recommend_condition table expects 11 columns, keyed by filter_function.
        final HashMap<String, TableInfo.Column> _columnsRecommendCondition = new HashMap<String, TableInfo.Column>(11);
        // Key column with a default of '', matching PRIMARY KEY(`filter_function`) plus DEFAULT
        // ''.
        _columnsRecommendCondition.put("filter_function", new TableInfo.Column("filter_function", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendCondition.put("device_model", new TableInfo.Column("device_model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendCondition.put("device_voltage", new TableInfo.Column("device_voltage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both bean-weight bounds expect NOT NULL and DEFAULT 100; they are checked independently.
        _columnsRecommendCondition.put("lower_bean_weight", new TableInfo.Column("lower_bean_weight", "INTEGER", true, 0, "100", TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendCondition.put("upper_bean_weight", new TableInfo.Column("upper_bean_weight", "INTEGER", true, 0, "100", TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendCondition.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendCondition.put("process", new TableInfo.Column("process", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendCondition.put("degree", new TableInfo.Column("degree", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendCondition.put("lower_time", new TableInfo.Column("lower_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendCondition.put("upper_time", new TableInfo.Column("upper_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendCondition.put("time_period", new TableInfo.Column("time_period", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecommendCondition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecommendCondition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecommendCondition = new TableInfo("recommend_condition", _columnsRecommendCondition, _foreignKeysRecommendCondition, _indicesRecommendCondition);
        final TableInfo _existingRecommendCondition = TableInfo.read(db, "recommend_condition");
        if (!_infoRecommendCondition.equals(_existingRecommendCondition)) {
          return new RoomOpenHelper.ValidationResult(false, "recommend_condition(com.norlabex.mars.persistence.entity.FilterCondition).\n"
                  + " Expected:\n" + _infoRecommendCondition + "\n"
                  + " Found:\n" + _existingRecommendCondition);
        }
        // The record_quantity table expects 4 columns, keyed by table_name.
        final HashMap<String, TableInfo.Column> _columnsRecordQuantity = new HashMap<String, TableInfo.Column>(4);
        _columnsRecordQuantity.put("table_name", new TableInfo.Column("table_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordQuantity.put("user_total_size", new TableInfo.Column("user_total_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordQuantity.put("user_limit_size", new TableInfo.Column("user_limit_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordQuantity.put("total", new TableInfo.Column("total", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordQuantity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordQuantity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordQuantity = new TableInfo("record_quantity", _columnsRecordQuantity, _foreignKeysRecordQuantity, _indicesRecordQuantity);
        final TableInfo _existingRecordQuantity = TableInfo.read(db, "record_quantity");
        if (!_infoRecordQuantity.equals(_existingRecordQuantity)) {
          return new RoomOpenHelper.ValidationResult(false, "record_quantity(com.norlabex.mars.persistence.entity.RecordQuantity).\n"
                  + " Expected:\n" + _infoRecordQuantity + "\n"
                  + " Found:\n" + _existingRecordQuantity);
        }
        // Reached only after all ten tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e0b90ab37ee4c3cc118086b335097b3f", "e0b90ab37ee4c3cc118086b335097b3f");
    // A null config.name gives an in-memory database to the open helper. Our callback is attached
    // here, so its create, upgrade and open hooks run when the helper opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // Uses whatever factory the Room builder was given, so the SQLite driver can be swapped
    // without changing this class.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Room calls this once while building the database. Observers, such as queries returning
  // observable results, are notified only for the table names listed here.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views to map onto base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The same ten tables as createAllTables; room_master_table is left out, so its writes notify
    // no one.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "local_record", "local_profile", "user", "member_benefits", "pushMessage", "remote_keys", "local_share_result", "local_share_profile", "recommend_condition", "record_quantity");
  }

  // Deletes every row from the ten tables but keeps the tables and the identity row, so the schema
  // stays valid.
  @Override
  public void clearAllTables() {
    // The false flag tells Room the schema has no foreign keys to defer during the deletes. That
    // matches the empty foreign-key sets expected in onValidateSchema.
    super.performClear(false, "local_record", "local_profile", "user", "member_benefits", "pushMessage", "remote_keys", "local_share_result", "local_share_profile", "recommend_condition", "record_quantity");
  }

  // Room checks this map at build time. An empty list per DAO means none of them needs a type
  // converter supplied through the builder.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keys are the abstract DAO types as the getters declare them, not the classes the getters
    // construct.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ProfileDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ShareResultDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(LocalProfileDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RecordDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RecommendConditionDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(UserDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RecordQuantityDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RemoteKeysDao2.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RemoteKeysDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(UserDao2.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  // First call builds the DAO under the lock; later calls return the cached field without locking.
  // All getters lock on this, so two threads building different DAOs for the first time briefly
  // wait on each other.
  @Override
  public ProfileDao getShareProfileDao() {
    // Fast path: no lock once the field is set. The field is only ever written from null to one
    // object, never reset.
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized (this) {
        // Second check: another thread may have built the object while this one waited for the
        // lock, and building again would replace the instance other callers already hold.
        if (_profileDao == null) {
          _profileDao = new LocalProfileDaoImpl(this);
        }
        return _profileDao;
      }
    }
  }

  // Same lazy pattern; the declared return type is ShareResultDao.
  @Override
  public ShareResultDao getSearchHistoryDao() {
    if (_shareResultDao != null) {
      return _shareResultDao;
    } else {
      synchronized (this) {
        if (_shareResultDao == null) {
          _shareResultDao = new ShareResultDaoImpl(this);
        }
        return _shareResultDao;
      }
    }
  }

  // Same lazy pattern. The object returned is the one cached in _localProfileDao, built with this
  // database.
  @Override
  public LocalProfileDao getLocalProfileDao() {
    if (_localProfileDao != null) {
      return _localProfileDao;
    } else {
      synchronized (this) {
        if (_localProfileDao == null) {
          _localProfileDao = new MemberBenefitsDaoImpl(this);
        }
        return _localProfileDao;
      }
    }
  }

  // Same lazy pattern for the RecordDao field.
  @Override
  public RecordDao getLocalRecordDao() {
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized (this) {
        if (_recordDao == null) {
          _recordDao = new RecordDaoImpl(this);
        }
        return _recordDao;
      }
    }
  }

  // Same lazy pattern. The constructor receives this database, the same instance as every other
  // DAO.
  @Override
  public RecommendConditionDao getRecommendConditionDao() {
    if (_recommendConditionDao != null) {
      return _recommendConditionDao;
    } else {
      synchronized (this) {
        if (_recommendConditionDao == null) {
          _recommendConditionDao = new CrmMessageDao(this);
        }
        return _recommendConditionDao;
      }
    }
  }

  // Same lazy pattern; it returns whatever object fills _userDao.
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized (this) {
        if (_userDao == null) {
          _userDao = new FilterConditionDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  // Same lazy pattern for a RecordQuantityDao, cached in _recordQuantityDao.
  @Override
  public RecordQuantityDao getMemberBenefitsDao() {
    if (_recordQuantityDao != null) {
      return _recordQuantityDao;
    } else {
      synchronized (this) {
        if (_recordQuantityDao == null) {
          _recordQuantityDao = new RecordQuantityDaoImpl(this);
        }
        return _recordQuantityDao;
      }
    }
  }

  // Same lazy pattern. RemoteKeysDao2 and RemoteKeysDao below are separate fields with separately
  // built objects.
  @Override
  public RemoteKeysDao2 getPushMessageDao() {
    if (_remoteKeysDao2 != null) {
      return _remoteKeysDao2;
    } else {
      synchronized (this) {
        if (_remoteKeysDao2 == null) {
          _remoteKeysDao2 = new RemoteKeysDaoImpl(this);
        }
        return _remoteKeysDao2;
      }
    }
  }

  // Same lazy pattern, independent of getPushMessageDao's cache.
  @Override
  public RemoteKeysDao getRemoteKeysDao() {
    if (_remoteKeysDao != null) {
      return _remoteKeysDao;
    } else {
      synchronized (this) {
        if (_remoteKeysDao == null) {
          _remoteKeysDao = new LocalShareProfileDao(this);
        }
        return _remoteKeysDao;
      }
    }
  }

  // Same lazy pattern. UserDao2 is cached apart from the UserDao held by getUserDao.
  @Override
  public UserDao2 getFilterConditionDao() {
    if (_userDao2 != null) {
      return _userDao2;
    } else {
      synchronized (this) {
        if (_userDao2 == null) {
          _userDao2 = new UserDaoImpl(this);
        }
        return _userDao2;
      }
    }
  }
}
