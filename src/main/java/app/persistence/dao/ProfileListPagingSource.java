/*
 * Provides pages of LocalProfile rows to the Paging library on top of Room's
 * LimitOffsetPagingSource. The base class runs the given query with a LIMIT and OFFSET for each
 * page and passes the resulting cursor to convertRows. convertRows finds every column index once
 * by name, then builds one LocalProfile per row. It turns timestamps, role, model, expected-result
 * JSON, raw-bean text, locale dictionary and data text into objects through TypeConverters2. The
 * tables passed to the constructor are those whose changes make the base class invalidate the
 * source, so pages are reloaded.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;

import com.norlabex.mars.beans.cofeebean.ExpectedResult;
import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.beans.roast.ProfileRole;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.persistence.converters.TypeConverters2;
import com.norlabex.mars.persistence.entity.LocalProfile;

public final class ProfileListPagingSource extends LimitOffsetPagingSource<LocalProfile> {
    public final LocalProfileDaoImpl owner;

    /**
     * `tables` names the tables the base class watches. A write to any of them invalidates this
     * source, and Paging then creates a new one.
     */
    public ProfileListPagingSource(LocalProfileDaoImpl owner, RoomSQLiteQuery sqLiteQuery, RoomDatabase db, String... tables) {
        super(sqLiteQuery, db, tables);
        this.owner = owner;
    }

    @Override
    public final List<LocalProfile> convertRows(Cursor cursor) {
        // getColumnIndexOrThrow throws if the query leaves out a column, so the query must select
        // all nineteen columns listed here. The lookups happen once per page rather than once per
        // row.
        int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
        int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
        int cloudIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cloud_id");
        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        int roleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "role");
        int supportModelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "support_model");
        int supportVoltageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "support_voltage");
        int structTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "struct_type");
        int structVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "struct_version");
        int revisionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "revision");
        int customUserOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "custom_user_order");
        int expectedResultIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expected_result");
        int roastDegreeShellIndex = CursorUtil.getColumnIndexOrThrow(cursor, "roast_degree_shell");
        int createDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_date");
        int updateDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_date");
        int rawBeanWeightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rawBeanWeight");
        int coffeeRawBeanIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coffeeRawBean");
        int localeDictionaryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localeDictionary");
        int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
        // The list is sized from the row count of the page cursor. A page with no rows gives an
        // empty list.
        List<LocalProfile> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // One Long variable is reused for three date columns: create_time, create_date and
            // update_date. Each one is loaded just before its fromTimestamp call, so reordering
            // these steps would pair a date with the wrong column.
            Long timestamp;
            Integer uid;
            // isNull is checked first so that a NULL uid stays null instead of being read as a
            // number.
            if (cursor.isNull(uidIndex)) {
                uid = null;
            } else {
                uid = Integer.valueOf(cursor.getInt(uidIndex));
            }
            if (cursor.isNull(createTimeIndex)) {
                timestamp = null;
            } else {
                timestamp = Long.valueOf(cursor.getLong(createTimeIndex));
            }
            Date createTime = TypeConverters2.fromTimestamp(timestamp);
            String cloudId = cursor.isNull(cloudIdIndex) ? null : cursor.getString(cloudIdIndex);
            String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
            String roleText = cursor.isNull(roleIndex) ? null : cursor.getString(roleIndex);
            ProfileRole role = TypeConverters2.toProfileRole(roleText);
            String modelText = cursor.isNull(supportModelIndex) ? null : cursor.getString(supportModelIndex);
            DeviceModel model = TypeConverters2.toDeviceModel(modelText);
            // Unlike role and model, support_voltage is passed to LocalProfile as raw text with no
            // converter.
            String supportVoltage = cursor.isNull(supportVoltageIndex) ? null : cursor.getString(supportVoltageIndex);
            String structType = cursor.isNull(structTypeIndex) ? null : cursor.getString(structTypeIndex);
            // structVersion, revision and customUserOrder are read as primitive ints without a
            // null check.
            int structVersion = cursor.getInt(structVersionIndex);
            int revision = cursor.getInt(revisionIndex);
            int customUserOrder = cursor.getInt(customUserOrderIndex);
            String expectedResultText = cursor.isNull(expectedResultIndex) ? null : cursor.getString(expectedResultIndex);
            // The JSON text becomes an ExpectedResult through TypeConverters2. A NULL column hands
            // the converter null.
            ExpectedResult expectedResult = TypeConverters2.toExpectedResult(expectedResultText);
            Integer roastDegreeShell;
            if (cursor.isNull(roastDegreeShellIndex)) {
                roastDegreeShell = null;
            } else {
                roastDegreeShell = Integer.valueOf(cursor.getInt(roastDegreeShellIndex));
            }
            if (cursor.isNull(createDateIndex)) {
                timestamp = null;
            } else {
                timestamp = Long.valueOf(cursor.getLong(createDateIndex));
            }
            // create_date and update_date use the same timestamp-to-Date conversion as
            // create_time.
            Date createDate = TypeConverters2.fromTimestamp(timestamp);
            if (cursor.isNull(updateDateIndex)) {
                timestamp = null;
            } else {
                timestamp = Long.valueOf(cursor.getLong(updateDateIndex));
            }
            Date updateDate = TypeConverters2.fromTimestamp(timestamp);
            // The arguments follow the LocalProfile constructor's parameter order, not the column
            // order of the query. The last three columns are converted inline, and each converter
            // receives null when its column is NULL.
            list.add(new LocalProfile(uid, createTime, cloudId, name, role, model, supportVoltage, structType, structVersion, revision, customUserOrder, expectedResult, roastDegreeShell, createDate, updateDate, cursor.getInt(rawBeanWeightIndex), TypeConverters2.toCoffeeRawBean(cursor.isNull(coffeeRawBeanIndex) ? null : cursor.getString(coffeeRawBeanIndex)), TypeConverters2.toLocaleDictionary(cursor.isNull(localeDictionaryIndex) ? null : cursor.getString(localeDictionaryIndex)), TypeConverters2.toProfileR1(cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex))));
        }
        return list;
    }
}
