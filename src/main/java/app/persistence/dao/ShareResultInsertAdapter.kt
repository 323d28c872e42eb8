/*
 * Binds a ShareResultEntity into an INSERT OR REPLACE on local_share_result for Room's insertion
 * adapter. bind fills the eleven placeholders in column order, and each nullable field binds SQL
 * NULL when absent. Dates go through the DAO's converters, and the share method is stored as the
 * text of its name. Profile, roast data and user data are written as Gson JSON text.
 */
package app.persistence.dao

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement

import com.norlabex.mars.persistence.entity.ShareResultEntity
import com.google.gson.Gson
import com.norlabex.mars.persistence.db.AppDatabase

class ShareResultInsertAdapter(val dao: ShareResultDaoImpl, __db: AppDatabase) :
    EntityInsertionAdapter<ShareResultEntity>(__db) {
    /**
     * OR REPLACE overwrites an existing row that clashes on a unique key, such as an equal uid,
     * instead of failing.
     */
    public override fun createQuery(): String =
        "INSERT OR REPLACE INTO `local_share_result` (`uid`,`create_time`,`cloud_id`,`struct_type`,`struct_version`,`revision`,`receive_date_time`,`share_method`,`profile`,`roastData`,`userData`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Indexes are 1-based and must follow the column order in createQuery.
     */
    public override fun bind(statement: SupportSQLiteStatement, entity: ShareResultEntity) {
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
        if (entity.structType == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, entity.structType)
        }
        // structVersion and revision are non-null, so they are widened to Long with no null check.
        statement.bindLong(5, entity.structVersion.toLong())
        statement.bindLong(6, entity.revision.toLong())
        val _tmp_1: Long? = dao.converters.dateToLong(entity.receiveDateTime)
        if (_tmp_1 == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, _tmp_1)
        }
        // The share method is stored as the text of its name property. A null shareMethod skips
        // the property and binds NULL.
        val _tmp_2: String? = entity.shareMethod?.name
        if (_tmp_2 == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(8, _tmp_2)
        }
        // A new Gson instance serializes each of the three JSON columns.
        val _tmp_3: String? = Gson().toJson(entity.profile)
        if (_tmp_3 == null) {
            statement.bindNull(9)
        } else {
            statement.bindString(9, _tmp_3)
        }
        val _tmp_4: String? = Gson().toJson(entity.roastData)
        if (_tmp_4 == null) {
            statement.bindNull(10)
        } else {
            statement.bindString(10, _tmp_4)
        }
        val _tmp_5: String? = Gson().toJson(entity.userData)
        if (_tmp_5 == null) {
            statement.bindNull(11)
        } else {
            statement.bindString(11, _tmp_5)
        }
    }
}
