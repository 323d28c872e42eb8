/*
 * Writes LocalShareProfileEntity objects into local_share_profile with INSERT OR REPLACE, so a row
 * that conflicts with an existing key replaces it. Room compiles the SQL from createQuery, and
 * bind sets all eighteen placeholders for each entity. Before binding, bind turns dates into Long
 * timestamps, role and model into text through TypeConverters2, enums into their constant names
 * and expectedResult into Gson JSON. Nullable values bind SQL NULL, and primitive fields are
 * always bound as numbers.
 */
package app.persistence.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity;

import app.persistence.converters.TypeConverters2;

public final class LocalShareProfileInsertAdapter extends EntityInsertionAdapter {
    public final LocalShareProfileDao database;

    public LocalShareProfileInsertAdapter(LocalShareProfileDao database, AppDatabase appDatabase) {
        super(appDatabase);
        this.database = database;
    }

    @Override
    public final String createQuery() {
        // The column list and the bind indices must stay in step: column N takes placeholder N.
        // For example, `role` is fifth and is set by bindString(5, …). Adding a column means
        // adding both a `?` here and a bind call at the same position.
        return "INSERT OR REPLACE INTO `local_share_profile` (`uid`,`create_time`,`cloud_id`,`name`,`role`,`support_model`,`support_voltage`,`struct_type`,`struct_version`,`revision`,`expected_result`,`roast_degree_shell`,`share_method`,`receive_shareDate`,`raw_bean_weight`,`coffeeRawBean`,`localeDictionary`,`data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object item) {
        LocalShareProfileEntity value = (LocalShareProfileEntity) item;
        // The boxed uid is unboxed to int and then widened to long for bindLong. A null uid goes
        // in as NULL.
        if (value.uid == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, value.uid.intValue());
        }
        // The converter gives a Long, which may be null. Null is checked before binding because
        // bindLong takes a primitive.
        Long createTime = TypeConverters2.dateToTimestamp(value.createTime);
        if (createTime == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindLong(2, createTime);
        }
        if (value.cloudId == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.cloudId);
        }
        if (value.name == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.name);
        }
        // The role is stored as the text that TypeConverters2 produces, so reading it back depends
        // on toProfileRole accepting the same form.
        String role = TypeConverters2.fromProfileRole(value.role);
        if (role == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, role);
        }
        String supportModel = TypeConverters2.fromDeviceModel(value.supportModel);
        if (supportModel == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, supportModel);
        }
        // The voltage is stored as the enum constant's name(), so renaming a constant changes the
        // text written for new rows.
        String supportVoltage;
        if (value.supportVoltage == null) {
            supportVoltage = null;
        } else {
            supportVoltage = value.supportVoltage.name();
        }
        if (supportVoltage == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, supportVoltage);
        }
        if (value.structType == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.structType);
        }
        // structVersion and revision are primitives, so they are bound as they are, with no NULL
        // case.
        stmt.bindLong(9, value.structVersion);
        stmt.bindLong(10, value.revision);
        // Gson turns a null expectedResult into the text "null" rather than Java null, so column
        // 11 gets that string in that case. A new Gson instance is created on every bind.
        String expectedResult = new Gson().toJson(value.expectedResult);
        if (expectedResult == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, expectedResult);
        }
        if (value.roastDegreeShell == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindLong(12, value.roastDegreeShell.intValue());
        }
        // shareMethod is stored by constant name, the same way as supportVoltage, and a missing
        // value becomes NULL.
        String shareMethod = null;
        if (value.shareMethod != null) {
            shareMethod = value.shareMethod.name();
        }
        if (shareMethod == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, shareMethod);
        }
        Long receiveShareDate = TypeConverters2.dateToTimestamp(value.receiveShareDate);
        if (receiveShareDate == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindLong(14, receiveShareDate);
        }
        // rawBeanWeight is a primitive int and is always written, with 0 when it was never set.
        stmt.bindLong(15, value.rawBeanWeight);
        if (value.coffeeRawBean == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16, value.coffeeRawBean);
        }
        if (value.localeDictionary == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, value.localeDictionary);
        }
        if (value.data == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, value.data);
        }
    }
}
