/*
 * Binds a RoastRecord into an INSERT OR REPLACE on local_record for Room's insertion adapter.
 * createQuery supplies the twenty-column statement, and bind fills each placeholder by its 1-based
 * position. Dates, support model and role go through the DAO's converters, and the visible flag
 * becomes 1 or 0. Profile, roast data and user data are stored as Gson JSON text, and nullable
 * fields bind SQL NULL when absent.
 */
package app.persistence.dao

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement

import com.norlabex.mars.persistence.entity.RoastRecord
import com.google.gson.Gson
import com.norlabex.mars.persistence.db.AppDatabase

class RecordInsertAdapter(val dao: RecordDaoImpl, __db: AppDatabase) : EntityInsertionAdapter<RoastRecord>(__db) {
  /**
   * OR REPLACE means a record whose uid or other unique key matches an existing row overwrites
   * that row instead of failing.
   */
  public override fun createQuery(): String =
      "INSERT OR REPLACE INTO `local_record` (`uid`,`end_time`,`visible`,`upload_time`,`user_account`,`support_model`,`cloud_id`,`struct_type`,`struct_version`,`revision`,`create_date`,`updatw_date`,`device_mac`,`device_fw`,`os_ver`,`app_ver`,`profile`,`roastData`,`userData`,`role`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  public override fun bind(statement: SupportSQLiteStatement, entity: RoastRecord) {
    // A null uid is bound as NULL. RecordDao.insertLimited then copies the row id returned by
    // insert back into uid.
    if (entity.uid == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, entity.uid.toLong())
    }
    val _tmp: Long? = dao.converters.dateToLong(entity.endTime)
    if (_tmp == null) {
      statement.bindNull(2)
    } else {
      statement.bindLong(2, _tmp)
    }
    // SQLite has no boolean type, so visible is stored as 1 or 0, and the DAO's queries filter on
    // visible = 1.
    val _tmp_1: Int = if (entity.visible) 1 else 0
    statement.bindLong(3, _tmp_1.toLong())
    // A NULL here makes the record pending, so it shows up in RecordDao's getLatestPending,
    // getLatestPendingSync and countPending.
    val _tmp_2: Long? = dao.converters.dateToLong(entity.uploadTime)
    if (_tmp_2 == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmp_2)
    }
    if (entity.userAccount == null) {
      statement.bindNull(5)
    } else {
      statement.bindString(5, entity.userAccount)
    }
    val _tmp_3: String? = dao.converters.supportModelToString(entity.supportModel)
    if (_tmp_3 == null) {
      statement.bindNull(6)
    } else {
      statement.bindString(6, _tmp_3)
    }
    if (entity.cloudId == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, entity.cloudId)
    }
    if (entity.structType == null) {
      statement.bindNull(8)
    } else {
      statement.bindString(8, entity.structType)
    }
    // structVersion and revision are non-null Ints, widened to Long with no null check.
    statement.bindLong(9, entity.structVersion.toLong())
    statement.bindLong(10, entity.revision.toLong())
    val _tmp_4: Long? = dao.converters.dateToLong(entity.createDate)
    if (_tmp_4 == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmp_4)
    }
    val _tmp_5: Long? = dao.converters.dateToLong(entity.updateDate)
    if (_tmp_5 == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmp_5)
    }
    if (entity.deviceMac == null) {
      statement.bindNull(13)
    } else {
      statement.bindString(13, entity.deviceMac)
    }
    if (entity.deviceFw == null) {
      statement.bindNull(14)
    } else {
      statement.bindString(14, entity.deviceFw)
    }
    if (entity.osVer == null) {
      statement.bindNull(15)
    } else {
      statement.bindString(15, entity.osVer)
    }
    if (entity.appVer == null) {
      statement.bindNull(16)
    } else {
      statement.bindString(16, entity.appVer)
    }
    // Each of the three JSON columns is serialized by a new Gson instance.
    val _tmp_6: String? = Gson().toJson(entity.profile)
    if (_tmp_6 == null) {
      statement.bindNull(17)
    } else {
      statement.bindString(17, _tmp_6)
    }
    val _tmp_7: String? = Gson().toJson(entity.roastData)
    if (_tmp_7 == null) {
      statement.bindNull(18)
    } else {
      statement.bindString(18, _tmp_7)
    }
    val _tmp_8: String? = Gson().toJson(entity.userData)
    if (_tmp_8 == null) {
      statement.bindNull(19)
    } else {
      statement.bindString(19, _tmp_8)
    }
    // The role text written here is what getByRole and the role <> 'Manual' filters in RecordDao
    // compare against.
    val _tmp_9: String? = dao.converters.roleToString(entity.role)
    if (_tmp_9 == null) {
      statement.bindNull(20)
    } else {
      statement.bindString(20, _tmp_9)
    }
  }
}
