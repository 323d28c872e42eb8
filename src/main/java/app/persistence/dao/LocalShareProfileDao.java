/*
 * Reads and writes local_share_profile rows through Room. Single-entity insert, update and delete
 * each run their adapter inside one transaction. The bulk deletes bind a shared statement and pass
 * it to run, which executes it in a transaction and then releases it. Reads come back as a
 * PagingSource per device model, wrapped by PagingSources.watched, or as a LiveData of the row
 * with a given cloud id. Both kinds of read turn cursors into entities through readRows, so that
 * method's column list must match the table.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.persistence.converters.TypeConverters2;

import static app.persistence.dao.LocalProfileDaoImpl.bindStringOrNull;

/**
 * Room DAO implementation for local_share_profile.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalShareProfileDao implements RemoteKeysDao {
    // Every adapter, statement and transaction below is bound to this database, and its
    // invalidation tracker drives both kinds of read.
    public final RoomDatabase database;

    public final LocalShareProfileInsertAdapter insertionAdapter;

    public final LocalShareProfileUpdateAdapter updateAdapter;

    public final LocalShareProfileDeleteAdapter deletionAdapter;

    // Each shared statement hands out a compiled statement on acquire and expects it back through
    // release; run does the release in its finally block.
    public final DeleteAllLocalShareProfileStatement deleteAllStatement;

    public final DeleteLocalShareProfileByCloudIdStatement deleteByCloudIdStatement;

    public final DeleteLocalShareProfileBySupportModelStatement deleteBySupportModelStatement;

    public final DeleteLocalShareProfileByUidStatement deleteByUidStatement;

    // Builds every adapter and shared statement once, up front, so that later calls reuse the same
    // compiled SQL instead of preparing it again.
    public LocalShareProfileDao(final AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new LocalShareProfileInsertAdapter(this, database);
        this.updateAdapter = new LocalShareProfileUpdateAdapter(this, database);
        this.deletionAdapter = new LocalShareProfileDeleteAdapter(database);
        this.deleteAllStatement = new DeleteAllLocalShareProfileStatement(database);
        this.deleteByCloudIdStatement = new DeleteLocalShareProfileByCloudIdStatement(database);
        this.deleteBySupportModelStatement = new DeleteLocalShareProfileBySupportModelStatement(database);
        this.deleteByUidStatement = new DeleteLocalShareProfileByUidStatement(database);
    }

    @Override
    public void insert(final LocalShareProfileEntity profile) {
        // This is Room's guard against mixing this blocking call with a suspending transaction; it
        // runs before the blocking transaction below is opened.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(profile);
            // The transaction is marked successful only after the adapter returns. If insert
            // throws, this line is skipped and endTransaction in the finally block rolls the write
            // back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(final LocalShareProfileEntity profile) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Same pattern as insert: if handle throws, setTransactionSuccessful is skipped and
            // the update is rolled back.
            this.updateAdapter.handle(profile);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(final LocalShareProfileEntity profile) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(profile);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement takes no parameters, so it is acquired and handed straight to run with
        // nothing bound.
        run(this.deleteAllStatement, this.deleteAllStatement.acquire());
    }

    @Override
    public void deleteByCloudId(final String cloudId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByCloudIdStatement.acquire();
        // cloudId fills the single placeholder at index 1. bindStringOrNull is the helper shared
        // with LocalProfileDaoImpl.
        bindStringOrNull(_stmt, 1, cloudId);
        run(this.deleteByCloudIdStatement, _stmt);
    }

    @Override
    public void deleteBySupportModel(final String supportModel) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteBySupportModelStatement.acquire();
        bindStringOrNull(_stmt, 1, supportModel);
        run(this.deleteBySupportModelStatement, _stmt);
    }

    @Override
    public void deleteByUid(final int uid) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByUidStatement.acquire();
        // The int uid is widened to long, because bindLong is the only integer bind the statement
        // offers.
        _stmt.bindLong(1, uid);
        run(this.deleteByUidStatement, _stmt);
    }

    /**
     * Runs a bound shared statement in its own transaction and hands it back afterwards.
     */
    private void run(SharedSQLiteStatement shared, SupportSQLiteStatement _stmt) {
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, which these delete methods
            // discard.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The release sits after endTransaction in finally, so it happens even when the delete
            // throws. Without it the statement would stay locked, and the next acquire would
            // compile a fresh one.
            shared.release(_stmt);
        }
    }

    @Override
    public PagingSource<Integer, LocalShareProfileEntity> loadByDeviceModel(final String supportModel) {
        // Selects the rows for one model, newest receive_shareDate first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_share_profile WHERE support_model = ? ORDER BY receive_shareDate DESC", 1);
        bindStringOrNull(_statement, 1, supportModel);
        // LimitOffsetPagingSource pages this query with LIMIT and OFFSET. The watched wrapper also
        // invalidates it on writes to local_share_profile that land during its first load.
        return PagingSources.watched(new LimitOffsetPagingSource<LocalShareProfileEntity>(_statement, this.database, "local_share_profile") {
            @Override
            @NonNull
            protected List<LocalShareProfileEntity> convertRows(@NonNull final Cursor cursor) {
                // Each page's cursor goes through the same readRows that the LiveData query uses.
                return readRows(cursor);
            }
        }, this.database, "local_share_profile");
    }

    @Override
    public LiveData<LocalShareProfileEntity> findByCloudId(final String cloudId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_share_profile WHERE cloud_id = ?", 1);
        bindStringOrNull(_statement, 1, cloudId);
        // false means the callable runs outside a transaction. The LiveData re-runs call whenever
        // local_share_profile changes while it is observed.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"local_share_profile"}, false, new Callable<LocalShareProfileEntity>() {
            @Override
            public LocalShareProfileEntity call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final List<LocalShareProfileEntity> _rows = readRows(_cursor);
                    // No match gives null. If several rows share the cloud id, the first row the
                    // cursor returns wins, and without an ORDER BY that choice is left to SQLite.
                    return _rows.isEmpty() ? null : _rows.get(0);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The same query serves every re-run, so it goes back to Room's pool only when
                // this callable is garbage-collected.
                _statement.release();
            }
        });
    }

    /**
     * Turns every row of a local_share_profile cursor into an entity, in cursor order.
     */
    private static List<LocalShareProfileEntity> readRows(final Cursor cursor) {
        // Column indexes are looked up by name once per cursor, not once per row.
        // getColumnIndexOrThrow throws if the cursor lacks any of these columns, so only a SELECT
        // * on this table fits here.
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(cursor, "cloud_id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(cursor, "role");
        final int _cursorIndexOfSupportModel = CursorUtil.getColumnIndexOrThrow(cursor, "support_model");
        final int _cursorIndexOfSupportVoltage = CursorUtil.getColumnIndexOrThrow(cursor, "support_voltage");
        final int _cursorIndexOfStructType = CursorUtil.getColumnIndexOrThrow(cursor, "struct_type");
        final int _cursorIndexOfStructVersion = CursorUtil.getColumnIndexOrThrow(cursor, "struct_version");
        final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(cursor, "revision");
        final int _cursorIndexOfExpectedResult = CursorUtil.getColumnIndexOrThrow(cursor, "expected_result");
        final int _cursorIndexOfRoastDegreeShell = CursorUtil.getColumnIndexOrThrow(cursor, "roast_degree_shell");
        final int _cursorIndexOfShareMethod = CursorUtil.getColumnIndexOrThrow(cursor, "share_method");
        final int _cursorIndexOfReceiveShareDate = CursorUtil.getColumnIndexOrThrow(cursor, "receive_shareDate");
        final int _cursorIndexOfRawBeanWeight = CursorUtil.getColumnIndexOrThrow(cursor, "raw_bean_weight");
        final int _cursorIndexOfCoffeeRawBean = CursorUtil.getColumnIndexOrThrow(cursor, "coffeeRawBean");
        final int _cursorIndexOfLocaleDictionary = CursorUtil.getColumnIndexOrThrow(cursor, "localeDictionary");
        final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(cursor, "data");
        // toShareMethod is an instance method, so each call creates one converter; the other
        // conversions used below are static.
        final TypeConverters2 converters = new TypeConverters2();
        // The list is sized to the cursor's row count, so a page of 20 rows allocates exactly 20
        // slots.
        final List<LocalShareProfileEntity> _result = new ArrayList<LocalShareProfileEntity>(cursor.getCount());
        while (cursor.moveToNext()) {
            // Nullable columns are checked with isNull first, so the converters receive null
            // rather than a default value. struct_version, revision and raw_bean_weight are read
            // with getInt directly. The argument order must match the entity constructor exactly.
            _result.add(new LocalShareProfileEntity(
                    cursor.isNull(_cursorIndexOfUid) ? null : cursor.getInt(_cursorIndexOfUid),
                    TypeConverters2.fromTimestamp(cursor.isNull(_cursorIndexOfCreateTime) ? null : cursor.getLong(_cursorIndexOfCreateTime)),
                    cursor.isNull(_cursorIndexOfCloudId) ? null : cursor.getString(_cursorIndexOfCloudId),
                    cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName),
                    TypeConverters2.toProfileRole(cursor.isNull(_cursorIndexOfRole) ? null : cursor.getString(_cursorIndexOfRole)),
                    TypeConverters2.toDeviceModel(cursor.isNull(_cursorIndexOfSupportModel) ? null : cursor.getString(_cursorIndexOfSupportModel)),
                    TypeConverters2.toDeviceVoltage(cursor.isNull(_cursorIndexOfSupportVoltage) ? null : cursor.getString(_cursorIndexOfSupportVoltage)),
                    cursor.isNull(_cursorIndexOfStructType) ? null : cursor.getString(_cursorIndexOfStructType),
                    cursor.getInt(_cursorIndexOfStructVersion),
                    cursor.getInt(_cursorIndexOfRevision),
                    TypeConverters2.toExpectedResult(cursor.isNull(_cursorIndexOfExpectedResult) ? null : cursor.getString(_cursorIndexOfExpectedResult)),
                    cursor.isNull(_cursorIndexOfRoastDegreeShell) ? null : cursor.getInt(_cursorIndexOfRoastDegreeShell),
                    converters.toShareMethod(cursor.isNull(_cursorIndexOfShareMethod) ? null : cursor.getString(_cursorIndexOfShareMethod)),
                    TypeConverters2.fromTimestamp(cursor.isNull(_cursorIndexOfReceiveShareDate) ? null : cursor.getLong(_cursorIndexOfReceiveShareDate)),
                    cursor.getInt(_cursorIndexOfRawBeanWeight),
                    cursor.isNull(_cursorIndexOfCoffeeRawBean) ? null : cursor.getString(_cursorIndexOfCoffeeRawBean),
                    cursor.isNull(_cursorIndexOfLocaleDictionary) ? null : cursor.getString(_cursorIndexOfLocaleDictionary),
                    cursor.isNull(_cursorIndexOfData) ? null : cursor.getString(_cursorIndexOfData)));
        }
        // An empty cursor gives an empty list, never null.
        return _result;
    }
}
