/*
 * Writes a LocalProfile back to the local_profile table through Room's update adapter. Room calls
 * createQuery to get the UPDATE statement, then calls bind for each entity to fill its twenty
 * placeholders in order: nineteen SET columns, then the uid again for the WHERE clause. Dates and
 * the role and support-model values pass through the DAO's converters. Nested objects are stored
 * as Gson JSON text.
 */
package app.persistence.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.sqlite.db.SupportSQLiteStatement

import com.norlabex.mars.persistence.entity.LocalProfile
import com.google.gson.Gson
import com.norlabex.mars.persistence.db.AppDatabase

/**
 * The database goes to Room's base adapter; dao is used here only to reach its converters.
 */
class ProfileUpdateAdapter(val dao: LocalProfileDaoImpl, __db: AppDatabase) :
  EntityDeletionOrUpdateAdapter<LocalProfile>(__db) {
  /**
   * OR ABORT makes a constraint violation fail and undo just this statement. The placeholder order
   * here fixes the indexes that bind uses.
   */
  public override fun createQuery(): String =
      "UPDATE OR ABORT `local_profile` SET `uid` = ?,`create_time` = ?,`cloud_id` = ?,`name` = ?,`role` = ?,`support_model` = ?,`support_voltage` = ?,`struct_type` = ?,`struct_version` = ?,`revision` = ?,`custom_user_order` = ?,`expected_result` = ?,`roast_degree_shell` = ?,`create_date` = ?,`update_date` = ?,`rawBeanWeight` = ?,`coffeeRawBean` = ?,`localeDictionary` = ?,`data` = ? WHERE `uid` = ?"

  /**
   * Indexes are 1-based and must stay in step with the column list, so adding a column shifts
   * every later index, including the WHERE uid at 20.
   */
  public override fun bind(statement: SupportSQLiteStatement, entity: LocalProfile) {
    if (entity.uid == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, entity.uid.toLong())
    }
    val _tmp: Long? = dao.converters.dateToLong(entity.createTime)
    if (_tmp == null) {
      statement.bindNull(2)
    } else {
      statement.bindLong(2, _tmp)
    }
    if (entity.cloudId == null) {
      statement.bindNull(3)
    } else {
      statement.bindString(3, entity.cloudId)
    }
    if (entity.name == null) {
      statement.bindNull(4)
    } else {
      statement.bindString(4, entity.name)
    }
    val _tmp_1: String? = dao.converters.roleToString(entity.role)
    if (_tmp_1 == null) {
      statement.bindNull(5)
    } else {
      statement.bindString(5, _tmp_1)
    }
    val _tmp_8: String? = dao.converters.supportModelToString(entity.supportModel)
    if (_tmp_8 == null) {
      statement.bindNull(6)
    } else {
      statement.bindString(6, _tmp_8)
    }
    if (entity.supportVoltage == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, entity.supportVoltage)
    }
    if (entity.structType == null) {
      statement.bindNull(8)
    } else {
      statement.bindString(8, entity.structType)
    }
    // These Int fields are non-null, so they are widened to Long and bound with no null check.
    statement.bindLong(9, entity.structVersion.toLong())
    statement.bindLong(10, entity.revision.toLong())
    statement.bindLong(11, entity.customUserOrder.toLong())
    // A new Gson instance serializes each JSON column.
    val _tmp_2: String? = Gson().toJson(entity.expectedResult)
    if (_tmp_2 == null) {
      statement.bindNull(12)
    } else {
      statement.bindString(12, _tmp_2)
    }
    if (entity.roastDegreeShell == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, entity.roastDegreeShell.toLong())
    }
    val _tmp_3: Long? = dao.converters.dateToLong(entity.createDate)
    if (_tmp_3 == null) {
      statement.bindNull(14)
    } else {
      statement.bindLong(14, _tmp_3)
    }
    val _tmp_4: Long? = dao.converters.dateToLong(entity.updateDate)
    if (_tmp_4 == null) {
      statement.bindNull(15)
    } else {
      statement.bindLong(15, _tmp_4)
    }
    statement.bindLong(16, entity.rawBeanWeight.toLong())
    val _tmp_5: String = Gson().toJson(entity.coffeeRawBean)
    statement.bindString(17, _tmp_5)
    val _tmp_6: String? = Gson().toJson(entity.localeDictionary)
    if (_tmp_6 == null) {
      statement.bindNull(18)
    } else {
      statement.bindString(18, _tmp_6)
    }
    // The ?.let skips Gson when data is null, so the column receives SQL NULL instead of
    // serialized text.
    val _tmp_7: String? = entity.data?.let {
        Gson().toJson(it)
    }
    if (_tmp_7 == null) {
      statement.bindNull(19)
    } else {
      statement.bindString(19, _tmp_7)
    }
    // The same uid selects the row to change. With a null uid the WHERE compares against NULL,
    // which is never true, so no row is updated.
    if (entity.uid == null) {
      statement.bindNull(20)
    } else {
      statement.bindLong(20, entity.uid.toLong())
    }
  }
}
