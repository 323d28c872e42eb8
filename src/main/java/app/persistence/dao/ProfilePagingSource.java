/*
 * Pages LocalProfile rows for the Paging library through Room's LimitOffsetPagingSource. The base
 * class runs the query with a LIMIT and OFFSET for each page, and convertRows maps the returned
 * cursor. convertRows resolves each column index by name once, then builds a LocalProfile from
 * every row. It uses TypeConverters2 for timestamps, role, device model, expected-result JSON,
 * raw-bean text, locale dictionary and data text. A change to any of the tables given to the
 * constructor invalidates the source, which makes Paging load again.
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

public final class ProfilePagingSource extends LimitOffsetPagingSource<LocalProfile> {
    public final LocalProfileDaoImpl owner;

    /**
     * The base class observes `tables`, and any write to one of them invalidates this source.
     */
    public ProfilePagingSource(LocalProfileDaoImpl owner, RoomSQLiteQuery sqLiteQuery, RoomDatabase db, String... tables) {
        super(sqLiteQuery, db, tables);
        this.owner = owner;
    }

    @Override
    public final List<LocalProfile> convertRows(Cursor cursor) {
        // Each lookup throws when the cursor lacks the named column, so the query must return all
        // nineteen columns. The indices are found once per page, before the loop.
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
        // The list capacity is the number of rows in the page. An empty page returns an empty
        // list.
        List<LocalProfile> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // This variable holds, in turn, the create_time, create_date and update_date values.
            // Each is read directly before its fromTimestamp call, so these steps must keep their
            // order.
            Long timestamp;
            Integer uid;
            // Checking isNull first keeps a NULL uid as null rather than letting it turn into a
            // numeric value.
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
            // support_voltage is handed to LocalProfile as plain text, while role and model go
            // through converters.
            String supportVoltage = cursor.isNull(supportVoltageIndex) ? null : cursor.getString(supportVoltageIndex);
            String structType = cursor.isNull(structTypeIndex) ? null : cursor.getString(structTypeIndex);
            // These three columns are primitive ints read with no null check.
            int structVersion = cursor.getInt(structVersionIndex);
            int revision = cursor.getInt(revisionIndex);
            int customUserOrder = cursor.getInt(customUserOrderIndex);
            String expectedResultText = cursor.isNull(expectedResultIndex) ? null : cursor.getString(expectedResultIndex);
            // The expected_result JSON is turned into an ExpectedResult object, and the converter
            // gets null for a NULL column.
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
            // The two date columns go through the same Long-to-Date conversion as create_time.
            Date createDate = TypeConverters2.fromTimestamp(timestamp);
            if (cursor.isNull(updateDateIndex)) {
                timestamp = null;
            } else {
                timestamp = Long.valueOf(cursor.getLong(updateDateIndex));
            }
            Date updateDate = TypeConverters2.fromTimestamp(timestamp);
            // The constructor arguments must stay in LocalProfile's parameter order. The
            // coffeeRawBean, localeDictionary and data columns are converted inline, and each
            // converter gets null when the column is NULL.
            list.add(new LocalProfile(uid, createTime, cloudId, name, role, model, supportVoltage, structType, structVersion, revision, customUserOrder, expectedResult, roastDegreeShell, createDate, updateDate, cursor.getInt(rawBeanWeightIndex), TypeConverters2.toCoffeeRawBean(cursor.isNull(coffeeRawBeanIndex) ? null : cursor.getString(coffeeRawBeanIndex)), TypeConverters2.toLocaleDictionary(cursor.isNull(localeDictionaryIndex) ? null : cursor.getString(localeDictionaryIndex)), TypeConverters2.toProfileR1(cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex))));
        }
        return list;
    }
}
