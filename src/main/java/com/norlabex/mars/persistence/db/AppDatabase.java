/*
 * Defines the app's Room database: its tables and schema version, the DAO accessors, a chain of
 * raw-SQL migrations and one shared instance per process. Callers go through getInstance, which
 * builds the database once under a class lock with buildDatabase and then posts true to
 * databaseExistsState if the database file is already on disk. buildDatabase takes the file
 * location from a stored preference, sets a callback that hands first-creation work to the
 * executor, and registers every migration. An upgrade with no registered path falls back to
 * dropping and recreating the tables. Many migrations rebuild a table by renaming it to a
 * temporary name, creating the new shape, copying chosen columns back and dropping the temporary
 * table.
 */
package com.norlabex.mars.persistence.db;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.camera.core.processing.DatabaseSeedRunnable;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.norlabex.mars.ExecutorHolder;
import com.norlabex.mars.persistence.entity.FilterCondition;
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity;
import com.norlabex.mars.persistence.entity.PushMessage;
import com.norlabex.mars.persistence.entity.UserEntity;

import java.io.File;

import app.persistence.dao.LocalProfileDao;
import app.persistence.dao.ProfileDao;
import app.persistence.dao.RecommendConditionDao;
import app.persistence.dao.RecordDao;
import app.persistence.dao.RecordQuantityDao;
import app.persistence.dao.RemoteKeysDao;
import app.persistence.dao.RemoteKeysDao2;
import app.persistence.dao.ShareResultDao;
import app.persistence.dao.UserDao;
import app.persistence.dao.UserDao2;

import com.norlabex.mars.persistence.entity.LocalProfile;
import com.norlabex.mars.persistence.entity.RecommendConditionEntity;
import com.norlabex.mars.persistence.entity.RecordQuantity;
import com.norlabex.mars.persistence.entity.RoastRecord;
import com.norlabex.mars.persistence.entity.ShareResultEntity;

import com.norlabex.mars.persistence.entity.MemberBenefit;

import app.persistence.converters.TypeConverters2;

/**
 * After opening and upgrading, Room checks that the tables match these entities, so every
 * migration must end in exactly the schema they describe, and version must equal the last
 * migration's end number, 57 here.
 */
@Database(
        entities = {
                RoastRecord.class,
                LocalProfile.class,
                UserEntity.class,
                MemberBenefit.class,
                PushMessage.class,
                RecommendConditionEntity.class,
                ShareResultEntity.class,
                LocalShareProfileEntity.class,
                FilterCondition.class,
                RecordQuantity.class,
        },
        version = 57)
@TypeConverters({TypeConverters2.class})
public abstract class AppDatabase extends RoomDatabase {
  // Written only inside the lock in getInstance; volatile lets threads that read it without the
  // lock see the fully built instance.
  public static volatile AppDatabase instance;
  // Only ever set to true, and only by updateDatabaseExistsState; if the file was absent when the
  // instance was built, observers get no value at all rather than false.
  public final MutableLiveData<Boolean> databaseExistsState = new MutableLiveData<>();

  // Room generates the bodies of these accessors; the getter names and the DAO types they return
  // do not pair up by name, so each getter's return type decides which DAO the caller gets.
  public abstract ProfileDao getShareProfileDao();

  public abstract ShareResultDao getSearchHistoryDao();

  public abstract LocalProfileDao getLocalProfileDao();

  public abstract RecordDao getLocalRecordDao();

  public abstract RecommendConditionDao getRecommendConditionDao();

  public abstract UserDao getUserDao();

  public abstract RecordQuantityDao getMemberBenefitsDao();

  public abstract RemoteKeysDao2 getPushMessageDao();

  public abstract RemoteKeysDao getRemoteKeysDao();

  public abstract UserDao2 getFilterConditionDao();

  // Existing profile rows read 100, because SQLite fills a NOT NULL column added by ALTER TABLE
  // with its default.
  public static final Migration migration28To29 = new Migration(28, 29) {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE local_profile ADD COLUMN rawBeanWeight INTEGER NOT NULL DEFAULT 100");
    }
  };

  // SQLite needs a default to add a NOT NULL column, and every existing message takes it.
  public static final Migration migration29To30 = new Migration(29, 30) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE PushMessage ADD COLUMN read INTEGER NOT NULL DEFAULT false ");
    }
  };

  public static final Migration migration30To31 = new Migration(30, 31) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // Clearing the table first is needed: every old row would otherwise get '' for message_id,
      // and with two or more rows the unique index created next would fail on the repeated empty
      // value.
      database.execSQL("DELETE FROM PushMessage");
      database.execSQL("ALTER TABLE PushMessage ADD COLUMN message_id TEXT NOT NULL DEFAULT '' ");
      database.execSQL("CREATE UNIQUE INDEX `index_pushMessage_messageId` ON PushMessage (`message_id`)");
    }
  };

  public static final Migration migration31To32 = new Migration(31, 32) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE PushMessage ADD COLUMN visible INTEGER NOT NULL DEFAULT false");
    }
  };

  public static final Migration migration32To33 = new Migration(32, 33) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // Every existing profile gets 0 for custom_user_order and '' for expected_result.
      database.execSQL("ALTER TABLE local_profile ADD COLUMN custom_user_order INTEGER NOT NULL DEFAULT 0");
      database.execSQL("ALTER TABLE local_profile ADD COLUMN expected_result TEXT NOT NULL DEFAULT '' ");
    }
  };

  public static final Migration migration33To34 = new Migration(33, 34) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // search_function is the primary key, so at most one stored condition exists per function; a
      // row that omits fields gets R1, AC110 and 100 for both weight bounds.
      database.execSQL("CREATE TABLE search_history (`search_function` TEXT NOT NULL DEFAULT '', `device_model` TEXT NOT NULL DEFAULT 'R1',`device_voltage` TEXT NOT NULL DEFAULT 'AC110',`lower_bean_weight` INTEGER NOT NULL DEFAULT 100,`upper_bean_weight` INTEGER NOT NULL DEFAULT 100,`region` TEXT DEFAULT null,`process` TEXT DEFAULT null,`degree` TEXT DEFAULT null,`lower_time` INTEGER DEFAULT null,`upper_time` INTEGER DEFAULT null,PRIMARY KEY(`search_function`))");
    }
  };

  public static final Migration migration34To35 = new Migration(34, 35) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // SQLite's ALTER TABLE cannot change a column's constraints, so the table is rebuilt
      // instead; in the new shape expected_result drops NOT NULL and defaults to null.
      database.execSQL("ALTER TABLE local_profile RENAME TO tmp");
      database.execSQL("CREATE TABLE IF NOT EXISTS `local_profile` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `create_time` INTEGER, `cloud_id` TEXT, `name` TEXT, `role` TEXT NOT NULL, `support_model` TEXT NOT NULL, `support_voltage` TEXT NOT NULL,`struct_type` TEXT NOT NULL, `struct_version` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `custom_user_order` INTEGER NOT NULL DEFAULT 0,`expected_result` TEXT DEFAULT NULL, `rawBeanWeight` INTEGER NOT NULL DEFAULT 100, `coffeeRawBean` TEXT NOT NULL, `localeDictionary` TEXT, `data` TEXT NOT NULL)");
      // rawBeanWeight is not in the column list, so every copied profile gets 100 whatever its old
      // value was; uid values are copied as they were.
      database.execSQL("INSERT INTO local_profile(uid, create_time, cloud_id, name, role, support_model, support_voltage," + "struct_type, struct_version, revision, custom_user_order," + "expected_result, coffeeRawBean, localeDictionary, data)" + "SELECT uid, create_time, cloud_id, name, role," + "support_model, support_voltage," + "struct_type, struct_version, revision, custom_user_order," + "expected_result, coffeeRawBean, localeDictionary, data FROM tmp;");
      // tmp has to be gone before a later migration reuses that name for its own rebuild.
      database.execSQL("DROP TABLE tmp");
    }
  };

  public static final Migration migration35To36 = new Migration(35, 36) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // Nullable with a null default, so existing profiles read null.
      database.execSQL("ALTER TABLE local_profile ADD COLUMN roast_degree_shell INTEGER DEFAULT null");
    }
  };

  public static final Migration migration36To37 = new Migration(36, 37) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // Rebuilt again so that data becomes nullable; the copy now carries roast_degree_shell,
      // while rawBeanWeight is again not copied and becomes 100 on every row.
      database.execSQL("ALTER TABLE local_profile RENAME TO tmp");
      database.execSQL("CREATE TABLE IF NOT EXISTS `local_profile` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `create_time` INTEGER, `cloud_id` TEXT, `name` TEXT, `role` TEXT NOT NULL, `support_model` TEXT NOT NULL, `support_voltage` TEXT NOT NULL,`struct_type` TEXT NOT NULL, `struct_version` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `custom_user_order` INTEGER NOT NULL DEFAULT 0,`expected_result` TEXT DEFAULT NULL, `roast_degree_shell` INTEGER DEFAULT NULL, `rawBeanWeight` INTEGER NOT NULL DEFAULT 100, `coffeeRawBean` TEXT NOT NULL,`localeDictionary` TEXT, `data` TEXT )");
      database.execSQL("INSERT INTO local_profile(uid, create_time, cloud_id, name, role, support_model, support_voltage," + "struct_type, struct_version, revision, custom_user_order," + "expected_result, roast_degree_shell, coffeeRawBean, localeDictionary, data)" + "SELECT uid, create_time, cloud_id, name, role," + "support_model, support_voltage," + "struct_type, struct_version, revision, custom_user_order," + "expected_result, roast_degree_shell, coffeeRawBean, localeDictionary, data FROM tmp;");
      database.execSQL("DROP TABLE tmp");
    }
  };

  public static final Migration migration37To38 = new Migration(37, 38) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // remote_keys gains total here and loses it again when the 49→50 step rebuilds that table.
      database.execSQL("ALTER TABLE local_profile ADD COLUMN create_date INTEGER DEFAULT null");
      database.execSQL("ALTER TABLE local_profile ADD COLUMN update_date INTEGER DEFAULT null");
      database.execSQL("ALTER TABLE remote_keys ADD COLUMN total INTEGER DEFAULT null");


    }
  };
  public static final Migration migration38To39 = new Migration(38, 39) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE search_history RENAME TO tmp");
      database.execSQL("CREATE TABLE IF NOT EXISTS `search_history`(`search_function` TEXT NOT NULL DEFAULT '', `device_model` TEXT NOT NULL DEFAULT 'R1', `device_voltage` TEXT NOT NULL DEFAULT 'UNKNOWN' ,`lower_bean_weight` INTEGER NOT NULL DEFAULT 100, `upper_bean_weight` INTEGER NOT NULL DEFAULT 100,`region` TEXT, `process` TEXT, `degree` TEXT, `lower_time` INTEGER, `upper_time` INTEGER, PRIMARY KEY(`search_function`))");
      // process and degree are not copied, so every surviving row has null for both; copied rows
      // keep their own device_voltage, and the new 'UNKNOWN' default applies only to rows inserted
      // later.
      database.execSQL("INSERT INTO search_history (search_function , device_model , device_voltage , lower_bean_weight , upper_bean_weight, region , lower_time, upper_time )" + "SELECT search_function , device_model , device_voltage , lower_bean_weight , upper_bean_weight, region , lower_time, upper_time FROM tmp;");
      database.execSQL("DROP TABLE tmp");
    }
  };


  // No step starts at versions 39 to 47 or below 28, so a database at one of those versions has no
  // upgrade path and the destructive fallback in buildDatabase recreates it empty.
  public static final Migration migration48To49 = new Migration(48, 49) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE member_benefits RENAME TO tmp");
      database.execSQL("CREATE TABLE IF NOT EXISTS `member_benefits`(`groups`  TEXT NOT NULL DEFAULT 'ROLE_LV0', `advance`  TEXT NOT NULL DEFAULT '', `contest`  TEXT NOT NULL DEFAULT '', `discount` TEXT NOT NULL DEFAULT '', `dividend` TEXT NOT NULL DEFAULT '', `experience` TEXT NOT NULL DEFAULT '', `mine` TEXT NOT NULL DEFAULT '', `official` TEXT NOT NULL DEFAULT '\u25cb', `result`   TEXT NOT NULL  DEFAULT '20', `ror`  TEXT NOT NULL  DEFAULT '', `manual_mode`  TEXT  NOT NULL  DEFAULT '', `re_roast` TEXT NOT NULL  DEFAULT '', `results_export`   TEXT NOT NULL  DEFAULT '', `result_twice_vs`  TEXT NOT NULL  DEFAULT '', `result_backup`    TEXT NOT NULL  DEFAULT '', `share_inbox`  TEXT NOT NULL  DEFAULT '', `share_mine`   TEXT NOT NULL  DEFAULT '', `share_result` TEXT NOT NULL  DEFAULT '', PRIMARY KEY(`groups`))");
      // Old download_result values move into results_export; mine, official, result, ror and
      // result_twice_vs are not copied, so every row takes their column defaults, for example
      // result becomes '20'.
      database.execSQL("INSERT INTO member_benefits (groups , advance , contest , discount , dividend , experience,  manual_mode, re_roast, result_backup, share_inbox, share_mine, share_result, results_export)SELECT groups , advance , contest , discount , dividend, experience , manual_mode, re_roast , result_backup, share_inbox, share_mine, share_result, download_result FROM tmp;");
      database.execSQL("DROP TABLE tmp");
    }
  };
  public static final Migration migration49To50 = new Migration(49, 50) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // These DROP TABLE statements have no IF EXISTS, so the step expects all four tables to be
      // present and throws otherwise.
      database.execSQL("DROP TABLE products");
      database.execSQL("DROP TABLE productsFts");
      database.execSQL("DROP TABLE comments");
      database.execSQL("DROP TABLE current_edit_profile");
      database.execSQL("ALTER TABLE search_history RENAME TO tmp");
      database.execSQL("CREATE TABLE IF NOT EXISTS `recommend_condition` (`filter_function` TEXT NOT NULL DEFAULT '', `device_model` TEXT, `device_voltage` TEXT, `lower_bean_weight` INTEGER NOT NULL DEFAULT 100, `upper_bean_weight` INTEGER NOT NULL DEFAULT 100, `region` TEXT, `process` TEXT, `degree` TEXT, `lower_time` INTEGER, `upper_time` INTEGER, `time_period` TEXT, PRIMARY KEY(`filter_function`))");
      // search_history becomes recommend_condition: search_function is copied into
      // filter_function, device_voltage is null for every row, and time_period is read from the
      // old table, so that column must exist there.
      database.execSQL("INSERT INTO recommend_condition (filter_function , device_model , lower_bean_weight , upper_bean_weight , region , process," + "  degree, lower_time, upper_time, time_period)" + "SELECT search_function , device_model , lower_bean_weight , upper_bean_weight," + "region , process,  degree, lower_time, upper_time, time_period FROM tmp;");
      // tmp must be dropped here, before remote_keys is renamed to the same name.
      database.execSQL("DROP TABLE tmp");
      database.execSQL("ALTER TABLE remote_keys RENAME TO tmp");
      // Only tableName, preKey and nextKey carry over, so total is removed.
      database.execSQL("CREATE TABLE `remote_keys` (`tableName` TEXT NOT NULL, `preKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`tableName`))");
      database.execSQL("INSERT INTO remote_keys (tableName , preKey , nextKey )SELECT tableName , preKey , nextKey FROM tmp;");
      database.execSQL("DROP TABLE tmp");
    }
  };

  public static final Migration migration50To51 = new Migration(50, 51) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // Only the twelve listed columns survive; any other column of the old user table is lost,
      // and experiences must be non-null in every old row or the copy fails. group is quoted
      // because it is an SQL keyword.
      database.execSQL("ALTER TABLE user RENAME TO temp_user");

      database.execSQL("CREATE TABLE IF NOT EXISTS `user` (`email` TEXT NOT NULL, `id` TEXT NOT NULL, `nick_name` TEXT NOT NULL, `token_id` TEXT, `region_code` TEXT, `phone_iso_code` TEXT, `phone_code` TEXT, `phone_number` TEXT, `gender_code` TEXT, `birth` INTEGER, `group` TEXT, `experiences` INTEGER NOT NULL, PRIMARY KEY(`email`))");
      database.execSQL("INSERT INTO user (`email`, `id`, `nick_name`, `token_id`, `region_code`," + "`phone_iso_code`, `phone_code`, `phone_number`," + " `gender_code`, `birth`, `group`, `experiences`)" + "SELECT `email`, `id`, `nick_name`, `token_id`, `region_code`,`phone_iso_code`, `phone_code`, `phone_number`," + "`gender_code`, `birth`, `group`, `experiences`" + "FROM temp_user;");

      database.execSQL("DROP TABLE temp_user");
    }
  };
  public static final Migration migration51To52 = new Migration(51, 52) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE user RENAME TO temp_user");
      // vip_expiry_date is not in the copy, so it is null for every existing user.
      database.execSQL("CREATE TABLE IF NOT EXISTS `user` (`email` TEXT NOT NULL, `id` TEXT NOT NULL, `nick_name` TEXT NOT NULL, `token_id` TEXT, `region_code` TEXT, `phone_iso_code` TEXT,`phone_code` TEXT, `phone_number` TEXT, `gender_code` TEXT, `birth` INTEGER, `group` TEXT, `experiences` INTEGER NOT NULL, `vip_expiry_date` INTEGER, PRIMARY KEY(`email`))");
      database.execSQL("INSERT INTO user (`email`, `id`, `nick_name`, `token_id`, `region_code`," + "`phone_iso_code`, `phone_code`, `phone_number`," + " `gender_code`, `birth`, `group`, `experiences`)" + "SELECT `email`, `id`, `nick_name`, `token_id`, `region_code`,`phone_iso_code`, `phone_code`, `phone_number`," + "`gender_code`, `birth`, `group`, `experiences`" + "FROM temp_user;");
      database.execSQL("DROP TABLE temp_user");
    }
  };

  public static final Migration migration52To53 = new Migration(52, 53) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // SQLite table names are not case-sensitive, so pushMessage here is the same table as
      // PushMessage in the earlier steps.
      database.execSQL("ALTER TABLE pushMessage ADD COLUMN message_type TEXT NOT NULL DEFAULT 'MESSAGE_WEB_PAGE_POPU'");
    }
  };


  public static final Migration migration53To54 = new Migration(53, 54) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // Deletes only local records never uploaded (no upload_time and no cloud_id) whose app_ver
      // is set but does not contain 3.4; for example '3.3.0' is deleted, while '3.4.1', '13.4' and
      // a null app_ver are kept.
      database.execSQL("DELETE from `local_record` WHERE upload_time is null and cloud_id is null and app_ver is not null and app_ver not LIKE  '%3.4%'");
    }
  };

  public static final Migration migration54To55 = new Migration(54, 55) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // Nullable with no default, so every existing user has null.
      database.execSQL("ALTER TABLE user ADD COLUMN vip_source TEXT");
    }
  };

  public static final Migration migration55To56 = new Migration(55, 56) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // Every existing record gets '' for role.
      database.execSQL("ALTER TABLE local_record ADD COLUMN role TEXT NOT NULL  DEFAULT '' ");
    }
  };
  public static final Migration migration56To57 = new Migration(56, 57) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE member_benefits RENAME TO tmp");
      database.execSQL("CREATE TABLE IF NOT EXISTS `member_benefits`(`groups`  TEXT NOT NULL DEFAULT 'ROLE_LV0', `advance`  TEXT NOT NULL DEFAULT '', `contest`  TEXT NOT NULL DEFAULT '', `discount` TEXT NOT NULL DEFAULT '', `dividend` TEXT NOT NULL DEFAULT '', `experience` TEXT NOT NULL DEFAULT '', `mine` TEXT NOT NULL DEFAULT '', `official` TEXT NOT NULL DEFAULT '\u25cb', `result`   TEXT NOT NULL  DEFAULT '20', `ror`  TEXT NOT NULL  DEFAULT '', `manual_mode`  TEXT  NOT NULL  DEFAULT '', `full_manual_mode`  TEXT  NOT NULL  DEFAULT '', `re_roast` TEXT NOT NULL  DEFAULT '', `results_export`   TEXT NOT NULL  DEFAULT '', `result_twice_vs`  TEXT NOT NULL  DEFAULT '', `result_backup`    TEXT NOT NULL  DEFAULT '', `share_inbox`  TEXT NOT NULL  DEFAULT '', `share_mine`   TEXT NOT NULL  DEFAULT '', `share_result` TEXT NOT NULL  DEFAULT '', PRIMARY KEY(`groups`))");
      // Same rebuild as 48→49, with full_manual_mode added. Every copied row gets '' for it,
      // results_export is now copied under its own name, and mine, official, result, ror and
      // result_twice_vs keep their values.
      database.execSQL("INSERT INTO member_benefits (groups , advance , contest , discount , dividend , experience, mine, official, result, ror, result_twice_vs,  manual_mode, re_roast, result_backup, share_inbox, share_mine, share_result, results_export)SELECT groups , advance , contest , discount , dividend, experience , mine, official, result, ror, result_twice_vs, manual_mode, re_roast , result_backup, share_inbox, share_mine, share_result, results_export FROM tmp;");
      database.execSQL("DROP TABLE tmp");
    }
  };


  // Double-checked locking: the unlocked read skips the lock once the instance exists, and the
  // second check inside the lock stops two threads that both saw null from building twice. Only
  // the application context is passed on, so the instance never keeps a shorter-lived context.
  public static AppDatabase getInstance(final Context context, final ExecutorHolder executorHolder) {
    if (instance == null) {
      synchronized (AppDatabase.class) {
        if (instance == null) {
          instance = buildDatabase(context.getApplicationContext(), executorHolder);
          // Runs once, on the first build, before any caller receives the instance.
          instance.updateDatabaseExistsState(context.getApplicationContext());
        }
      }
    }
    return instance;
  }


  // Each call returns a new, separate database object; getInstance is the path that keeps one per
  // process and sets databaseExistsState.
  public static AppDatabase buildDatabase(final Context context, final ExecutorHolder executorHolder) {
    String dataTimeStr;
    // The file name comes from EXTROOT_PATH in MARS_PREF: '/mnt/ext' gives '/mnt/ext/smart', while
    // a missing or empty value gives plain 'smart' in the app's usual database folder.
    SharedPreferences prefs = context.getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE);
    dataTimeStr = prefs.getString("EXTROOT_PATH", "");
    if (!dataTimeStr.isEmpty()) {
      dataTimeStr = String.format("%s/%s", dataTimeStr, "smart");
    } else {
      dataTimeStr = "smart";
    }
    // Room calls onCreate only when it first creates the schema in a new database file, not on
    // upgrades. With fallbackToDestructiveMigration, any version jump that no chain of the
    // registered migrations covers drops all tables and their data instead of failing.
    return Room.databaseBuilder(context, AppDatabase.class, dataTimeStr).addCallback(new RoomDatabase.Callback() {
              @Override
              public void onCreate(@NonNull SupportSQLiteDatabase db) {
                super.onCreate(db);
                // runs the first-creation task on the holder's executor
                executorHolder.executor.execute(new DatabaseSeedRunnable(2, context, executorHolder));
              }
            })
            .fallbackToDestructiveMigration()
            .addMigrations(migration28To29)
            .addMigrations(migration29To30)
            .addMigrations(migration30To31)
            .addMigrations(migration31To32)
            .addMigrations(migration32To33)
            .addMigrations(migration33To34)
            .addMigrations(migration34To35)
            .addMigrations(migration35To36)
            .addMigrations(migration36To37)
            .addMigrations(migration37To38)
            .addMigrations(migration38To39)
            .addMigrations(migration48To49)
            .addMigrations(migration49To50)
            .addMigrations(migration50To51)
            .addMigrations(migration51To52)
            .addMigrations(migration52To53)
            .addMigrations(migration53To54)
            .addMigrations(migration54To55)
            .addMigrations(migration55To56)
            .addMigrations(migration56To57)
            .build();
  }

  // Because build() does not open the database, on a first install the file usually does not exist
  // yet at this point, and then nothing is posted.
  private void updateDatabaseExistsState(Context context) {
    // This checks the same file that Room opens, including a path under EXTROOT_PATH.
    File database = context.getDatabasePath(getOpenHelper().getDatabaseName());
    if (database.exists()) {
      // postValue may be called off the main thread; observers receive the value later on the main
      // thread.
      databaseExistsState.postValue(true);
    }
  }
}
