/*
 * Updates existing local_share_profile rows from LocalShareProfileEntity objects. The row is
 * matched on uid, and every column is overwritten with the entity's values. bind fills
 * placeholders 1–18 with the same conversions as the insert adapter, in the order of the SET
 * clause, then binds the uid again as placeholder 19 for the WHERE clause. UPDATE OR ABORT means a
 * constraint violation stops the statement and undoes its changes. The update does not insert a
 * row when no uid matches.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity;

import app.persistence.converters.TypeConverters2;

public final class LocalShareProfileUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public final LocalShareProfileDao database;

    public LocalShareProfileUpdateAdapter(LocalShareProfileDao database, AppDatabase appDatabase) {
        super(appDatabase);
        this.database = database;
    }

    @Override
    public final String createQuery() {
        // There are nineteen placeholders: eighteen in SET, in column order, and one in WHERE. The
        // SET list must match the bind indices one for one.
        return "UPDATE OR ABORT `local_share_profile` SET `uid` = ?,`create_time` = ?,`cloud_id` = ?,`name` = ?,`role` = ?,`support_model` = ?,`support_voltage` = ?,`struct_type` = ?,`struct_version` = ?,`revision` = ?,`expected_result` = ?,`roast_degree_shell` = ?,`share_method` = ?,`receive_shareDate` = ?,`raw_bean_weight` = ?,`coffeeRawBean` = ?,`localeDictionary` = ?,`data` = ? WHERE `uid` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object item) {
        LocalShareProfileEntity entity = (LocalShareProfileEntity) item;
        if (entity.uid == null) {
            stmt.bindNull(1);
        } else {
            // The uid is written to the SET clause as well, with the same value bound again at 19,
            // so the key of the matched row is set to its current value.
            stmt.bindLong(1, entity.uid.intValue());
        }
        // The Date becomes a Long timestamp through TypeConverters2, and a null result binds NULL.
        Long createTime = TypeConverters2.dateToTimestamp(entity.createTime);
        if (createTime == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindLong(2, createTime);
        }
        if (entity.cloudId == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, entity.cloudId);
        }
        if (entity.name == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, entity.name);
        }
        // role and supportModel pass through TypeConverters2, so the stored text is whatever those
        // converters produce.
        String role = TypeConverters2.fromProfileRole(entity.role);
        if (role == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, role);
        }
        String supportModel = TypeConverters2.fromDeviceModel(entity.supportModel);
        if (supportModel == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, supportModel);
        }
        // supportVoltage is written by enum name(), and null stays NULL.
        String supportVoltage;
        if (entity.supportVoltage == null) {
            supportVoltage = null;
        } else {
            supportVoltage = entity.supportVoltage.name();
        }
        if (supportVoltage == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, supportVoltage);
        }
        if (entity.structType == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, entity.structType);
        }
        // structVersion and revision are primitive ints and are bound without a null check.
        stmt.bindLong(9, entity.structVersion);
        stmt.bindLong(10, entity.revision);
        // Gson serialises a null expectedResult as the text "null", so column 11 then holds that
        // string instead of SQL NULL.
        String expectedResult = new Gson().toJson(entity.expectedResult);
        if (expectedResult == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, expectedResult);
        }
        if (entity.roastDegreeShell == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindLong(12, entity.roastDegreeShell.intValue());
        }
        // shareMethod is stored as its constant name, and null becomes SQL NULL.
        String shareMethod = null;
        if (entity.shareMethod != null) {
            shareMethod = entity.shareMethod.name();
        }
        if (shareMethod == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, shareMethod);
        }
        Long receiveShareDate = TypeConverters2.dateToTimestamp(entity.receiveShareDate);
        if (receiveShareDate == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindLong(14, receiveShareDate);
        }
        // rawBeanWeight is a primitive, so it is always bound and takes part in every update.
        stmt.bindLong(15, entity.rawBeanWeight);
        if (entity.coffeeRawBean == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16, entity.coffeeRawBean);
        }
        if (entity.localeDictionary == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, entity.localeDictionary);
        }
        if (entity.data == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, entity.data);
        }
        // WHERE `uid` = ?
        if (entity.uid == null) {
            // With a null uid the WHERE binds NULL, which matches no row, so the update changes
            // nothing and reports zero rows.
            stmt.bindNull(19);
        } else {
            stmt.bindLong(19, entity.uid.intValue());
        }
    }
}
