/*
 * Stores saved filter conditions in the recommend_condition table and reads one back by its filter
 * function. insertCondition writes with INSERT OR REPLACE, so a row that clashes with an existing
 * key or unique constraint replaces it, and deleteAll clears the table. loadCondition returns
 * LiveData that re-runs its query whenever Room reports a change to recommend_condition while
 * observed. Values pass through TypeConverters2 and the bindStringOrNull and bindLongOrNull
 * helpers from LocalProfileDaoImpl, so writing and reading must stay matched column for column.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.beans.searchhistory.FilterFunction;
import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.FilterCondition;

import java.util.concurrent.Callable;

import app.persistence.converters.TypeConverters2;

import static app.persistence.dao.LocalProfileDaoImpl.bindLongOrNull;
import static app.persistence.dao.LocalProfileDaoImpl.bindStringOrNull;

/**
 * Room DAO implementation for recommend_condition. Enums are stored by name, roast degrees as a
 * JSON array, dates as epoch milliseconds.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FilterConditionDaoImpl implements UserDao {
    public final RoomDatabase database;

    // Built once here and reused for every insert; Room compiles the statement, and this class
    // supplies only the SQL and the bindings.
    public final EntityInsertionAdapter<FilterCondition> insertionAdapter;

    public final SharedSQLiteStatement deleteAllStatement;

    public FilterConditionDaoImpl(final AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<FilterCondition>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // The eleven placeholders are bound by position in bind below, following the
                // column order listed here.
                return "INSERT OR REPLACE INTO `recommend_condition` (`filter_function`,`device_model`,`device_voltage`,`lower_bean_weight`,`upper_bean_weight`,`region`,`process`,`degree`,`lower_time`,`upper_time`,`time_period`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement stmt, FilterCondition value) {
                // filter_function is bound with no null check, so a condition without a filter
                // function throws NullPointerException here, inside the insert transaction.
                stmt.bindString(1, value.getFilterFunction().name());
                bindStringOrNull(stmt, 2, TypeConverters2.fromDeviceModel(value.getDeviceModel()));
                bindStringOrNull(stmt, 3, TypeConverters2.fromDeviceVoltage(value.getDeviceVoltage()));
                // Both weights are bound as plain longs with no null case, and loadCondition reads
                // them back with getInt.
                stmt.bindLong(4, value.getLowerBeanWeight());
                stmt.bindLong(5, value.getUpperBeanWeight());
                // Region, process and time period are stored by name() inline, the same text their
                // TypeConverters2 readers pass to valueOf.
                bindStringOrNull(stmt, 6, value.getRegion() == null ? null : value.getRegion().name());
                bindStringOrNull(stmt, 7, value.getProcess() == null ? null : value.getProcess().name());
                // Roast degrees go in as a JSON array: a null list stays SQL NULL, while an empty
                // list is stored as the text [] and reads back as an empty list.
                bindStringOrNull(stmt, 8, TypeConverters2.fromRoastDegrees(value.getRoastDegrees()));
                // Null times stay SQL NULL, so the isNull checks on the read side give back null
                // dates.
                bindLongOrNull(stmt, 9, TypeConverters2.dateToTimestamp(value.getLowerTime()));
                bindLongOrNull(stmt, 10, TypeConverters2.dateToTimestamp(value.getUpperTime()));
                bindStringOrNull(stmt, 11, value.getTimePeriod() == null ? null : value.getTimePeriod().name());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // Clears every saved condition, whatever its filter function.
                return "DELETE FROM recommend_condition";
            }
        };
    }

    @Override
    public void insertCondition(final FilterCondition condition) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row
        // back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(condition);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after it in finally, so the shared
        // statement goes back for reuse even when the delete fails.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<FilterCondition> loadCondition(final FilterFunction filterFunction) {
        // There is one placeholder, for filter_function; filterFunction must be non-null because
        // name() is called on it before any query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recommend_condition WHERE filter_function = ?", 1);
        _statement.bindString(1, filterFunction.name());
        // The statement is bound once here and re-run by call() each time the table changes; false
        // means the query runs outside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"recommend_condition"}, false, new Callable<FilterCondition>() {
            @Override
            public FilterCondition call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfFilterFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_function");
                    final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "device_model");
                    final int _cursorIndexOfDeviceVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "device_voltage");
                    final int _cursorIndexOfLowerBeanWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "lower_bean_weight");
                    final int _cursorIndexOfUpperBeanWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "upper_bean_weight");
                    final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
                    final int _cursorIndexOfProcess = CursorUtil.getColumnIndexOrThrow(_cursor, "process");
                    final int _cursorIndexOfDegree = CursorUtil.getColumnIndexOrThrow(_cursor, "degree");
                    final int _cursorIndexOfLowerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lower_time");
                    final int _cursorIndexOfUpperTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upper_time");
                    final int _cursorIndexOfTimePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "time_period");
                    // With no matching row the result is null, which the LiveData passes on to
                    // observers as its value.
                    if (!_cursor.moveToFirst()) {
                        return null;
                    }
                    // Only the first row is read. Nullable columns are tested with isNull before
                    // conversion, while filter_function and the two weights are read directly.
                    return new FilterCondition(
                            TypeConverters2.toFilterFunction(_cursor.getString(_cursorIndexOfFilterFunction)),
                            TypeConverters2.toDeviceModel(_cursor.isNull(_cursorIndexOfDeviceModel) ? null : _cursor.getString(_cursorIndexOfDeviceModel)),
                            TypeConverters2.toDeviceVoltage(_cursor.isNull(_cursorIndexOfDeviceVoltage) ? null : _cursor.getString(_cursorIndexOfDeviceVoltage)),
                            _cursor.getInt(_cursorIndexOfLowerBeanWeight),
                            _cursor.getInt(_cursorIndexOfUpperBeanWeight),
                            TypeConverters2.toRegion(_cursor.isNull(_cursorIndexOfRegion) ? null : _cursor.getString(_cursorIndexOfRegion)),
                            TypeConverters2.toProcess(_cursor.isNull(_cursorIndexOfProcess) ? null : _cursor.getString(_cursorIndexOfProcess)),
                            TypeConverters2.toRoastDegrees(_cursor.isNull(_cursorIndexOfDegree) ? null : _cursor.getString(_cursorIndexOfDegree)),
                            TypeConverters2.fromTimestamp(_cursor.isNull(_cursorIndexOfLowerTime) ? null : _cursor.getLong(_cursorIndexOfLowerTime)),
                            TypeConverters2.fromTimestamp(_cursor.isNull(_cursorIndexOfUpperTime) ? null : _cursor.getLong(_cursorIndexOfUpperTime)),
                            TypeConverters2.toTimePeriod(_cursor.isNull(_cursorIndexOfTimePeriod) ? null : _cursor.getString(_cursorIndexOfTimePeriod)));
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the pooled query only when this Callable is garbage collected, because
                // the LiveData may re-run it any number of times before then.
                _statement.release();
            }
        });
    }
}
