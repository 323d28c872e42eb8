/*
 * Turns each page of a ShareResultEntity query into entity objects for Paging.
 * LimitOffsetPagingSource runs the supplied query once per page with a limit and offset, watches
 * the listed tables for invalidation, and passes each page's cursor to convertRows. The dao is
 * kept only for its typeConverters, which rebuild dates, the share method, the profile, roast data
 * and history record from the stored longs and strings. Every column read here must be present in
 * the query, or the page fails before any row is built.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;

import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.beans.roast.RecordR1RoastData;
import com.norlabex.mars.beans.roast.ShareMethod;

import com.norlabex.mars.persistence.entity.ShareResultEntity;
import history.BeanHistoryRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ShareResultPagingSource extends LimitOffsetPagingSource<ShareResultEntity> {
    /**
     * Used only in convertRows to reach dao.typeConverters, so conversions match the ones the dao
     * applies elsewhere.
     */
    public final ShareResultDaoImpl dao;

    public ShareResultPagingSource(final ShareResultDaoImpl dao, final RoomSQLiteQuery query, final RoomDatabase database, final String... tables) {
        super(query, database, tables);
        this.dao = dao;
    }

    @Override
    public List<ShareResultEntity> convertRows(final Cursor cursor) {
        // Indexes are looked up by name once per page; if the query lacks any of these columns,
        // getColumnIndexOrThrow throws IllegalArgumentException before any row is read.
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(cursor, "cloud_id");
        final int _cursorIndexOfStructType = CursorUtil.getColumnIndexOrThrow(cursor, "struct_type");
        final int _cursorIndexOfStructVersion = CursorUtil.getColumnIndexOrThrow(cursor, "struct_version");
        final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(cursor, "revision");
        final int _cursorIndexOfReceiveDateTime = CursorUtil.getColumnIndexOrThrow(cursor, "receive_date_time");
        final int _cursorIndexOfShareMethod = CursorUtil.getColumnIndexOrThrow(cursor, "share_method");
        final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(cursor, "profile");
        final int _cursorIndexOfRoastData = CursorUtil.getColumnIndexOrThrow(cursor, "roastData");
        final int _cursorIndexOfUserData = CursorUtil.getColumnIndexOrThrow(cursor, "userData");
        // Sized to the page's row count so the list never needs to grow while filling.
        final List<ShareResultEntity> _result = new ArrayList<ShareResultEntity>(cursor.getCount());

        // Advances with moveToNext, building one entity per remaining row of the page.
        while(cursor.moveToNext()) {
            final ShareResultEntity _item;
            final Integer _tmpUid;
            if (cursor.isNull(_cursorIndexOfUid)) {
                _tmpUid = null;
            } else {
                _tmpUid = cursor.getInt(_cursorIndexOfUid);
            }

            // create_time is read as a nullable Long so a NULL column reaches toDate as null
            // rather than as 0.
            final Long _tmp;
            if (cursor.isNull(_cursorIndexOfCreateTime)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfCreateTime);
            }

            final Date _tmpCreateDate;
            _tmpCreateDate = this.dao.typeConverters.toDate(_tmp);
            final String _tmpCloudId;
            if (cursor.isNull(_cursorIndexOfCloudId)) {
                _tmpCloudId = null;
            } else {
                _tmpCloudId = cursor.getString(_cursorIndexOfCloudId);
            }

            final String _tmpStructType;
            if (cursor.isNull(_cursorIndexOfStructType)) {
                _tmpStructType = null;
            } else {
                _tmpStructType = cursor.getString(_cursorIndexOfStructType);
            }

            // struct_version and revision are primitive ints in the entity and are read with no
            // null check.
            final int _tmpStructVersion = cursor.getInt(_cursorIndexOfStructVersion);
            final int _tmpRevision = cursor.getInt(_cursorIndexOfRevision);
            final Long _tmp_1;
            if (cursor.isNull(_cursorIndexOfReceiveDateTime)) {
                _tmp_1 = null;
            } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfReceiveDateTime);
            }

            final Date _tmpReceiveDateTime;
            // receive_date_time goes through the same NULL-preserving read and toDate conversion
            // as create_time.
            _tmpReceiveDateTime = this.dao.typeConverters.toDate(_tmp_1);
            final String _tmp_2;
            if (cursor.isNull(_cursorIndexOfShareMethod)) {
                _tmp_2 = null;
            } else {
                _tmp_2 = cursor.getString(_cursorIndexOfShareMethod);
            }

            final ShareMethod _tmpShareMethod;
            // The share method is stored as text and rebuilt by the converter; profile, roastData
            // and userData below follow the same read-string-then-convert pattern.
            _tmpShareMethod = this.dao.typeConverters.toShareMethod(_tmp_2);
            final String _tmp_3;
            if (cursor.isNull(_cursorIndexOfProfile)) {
                _tmp_3 = null;
            } else {
                _tmp_3 = cursor.getString(_cursorIndexOfProfile);
            }

            final Profile _tmpProfile;
            _tmpProfile = this.dao.typeConverters.toProfile(_tmp_3);
            final String _tmp_4;
            if (cursor.isNull(_cursorIndexOfRoastData)) {
                _tmp_4 = null;
            } else {
                _tmp_4 = cursor.getString(_cursorIndexOfRoastData);
            }

            final RecordR1RoastData _tmpRoastData;
            _tmpRoastData = this.dao.typeConverters.toRoastData(_tmp_4);
            final String _tmp_5;
            if (cursor.isNull(_cursorIndexOfUserData)) {
                _tmp_5 = null;
            } else {
                _tmp_5 = cursor.getString(_cursorIndexOfUserData);
            }

            final BeanHistoryRecord _tmpUserData;
            _tmpUserData = this.dao.typeConverters.toBeanHistoryRecord(_tmp_5);
            // Values are passed in the same order the columns were looked up; any change to the
            // constructor must keep this argument order aligned with it.
            _item = new ShareResultEntity(_tmpUid, _tmpCreateDate, _tmpCloudId, _tmpStructType, _tmpStructVersion, _tmpRevision, _tmpReceiveDateTime, _tmpShareMethod, _tmpProfile, _tmpRoastData, _tmpUserData);
            _result.add(_item);
        }

        return _result;
    }
}
