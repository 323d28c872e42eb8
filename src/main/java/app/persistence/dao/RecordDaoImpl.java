/*
 * Gives Room access to local_record roast records. Inserts go through RecordInsertAdapter inside a
 * transaction, and the two bulk deletes run shared statements that are released afterwards.
 * replaceForAccount and insertLimited wrap the interface's default logic in one outer transaction.
 * Every read builds a RoomSQLiteQuery and hands it to one of four helpers: a paging source, or
 * LiveData of a list, of a single record or of a count. Each helper is re-queried when
 * local_record changes, and all of them map rows through convertRows using the shared converters
 * field.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.beans.roast.ProfileRole;
import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.RoastRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.persistence.converters.TypeConverters2;

import static app.persistence.dao.LocalProfileDaoImpl.bindStringOrNull;

/**
 * Room DAO implementation for local_record.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordDaoImpl implements RecordDao {
    // Shared by the adapter, the statements and every query helper; every transaction goes through
    // it.
    public final RoomDatabase database;

    // One instance serves all reads and getByRole, since toDate, toProfile, toRoastData,
    // toBeanHistoryRecord and roleToString are instance methods.
    public final TypeConverters2 converters = new TypeConverters2();

    public final RecordInsertAdapter insertionAdapter;

    public final DeleteAllLocalRecordsStatement deleteAllStatement;

    public final DeleteLocalRecordsByAccountStatement deleteByAccountStatement;

    // Builds the adapter and both shared statements once, so every later call reuses their
    // compiled SQL.
    public RecordDaoImpl(final AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new RecordInsertAdapter(this, database);
        this.deleteAllStatement = new DeleteAllLocalRecordsStatement(database);
        this.deleteByAccountStatement = new DeleteLocalRecordsByAccountStatement(database);
    }

    @Override
    public long insert(final RoastRecord record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insertAndReturnId gives the new row's rowid. It is returned only after the finally
            // block has ended the transaction.
            long _result = this.insertionAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(final RoastRecord... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All records go in within one transaction, so if any insert throws, none of them is
            // kept.
            this.insertionAdapter.insert(records);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void replaceForAccount(final String userAccount, final List<? extends RoastRecord> records) {
        // Opens an outer transaction around the interface's default method, so every query it
        // issues commits together or not at all. Any DAO method it calls opens a nested
        // transaction that commits only with this one.
        this.database.beginTransaction();
        try {
            // RecordDao.super runs the interface's default body. An unqualified replaceForAccount
            // would call this override again endlessly.
            RecordDao.super.replaceForAccount(userAccount, records);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public RoastRecord insertLimited(final RoastRecord record, final int limit) {
        this.database.beginTransaction();
        try {
            // Same pattern as replaceForAccount. The record the default method returns is handed
            // back only after the transaction ends.
            RoastRecord _result = RecordDao.super.insertLimited(record, limit);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after it ends.
        // This returns it to the shared statement even when the delete throws.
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
    public void deleteUploadedOf(final String userAccount) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByAccountStatement.acquire();
        // userAccount fills the statement's only parameter; the SQL it filters with comes from
        // DeleteLocalRecordsByAccountStatement.
        bindStringOrNull(_stmt, 1, userAccount);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByAccountStatement.release(_stmt);
        }
    }

    /** Binds a list of strings to ?, ?, ... starting at index 1. */
    private static RoomSQLiteQuery acquireWithList(String prefix, List<String> values, String suffix) {
        // Builds prefix, placeholders and suffix in that order. For example, values ["a","b","c"]
        // with prefix "... IN (" yield "IN (?,?,?)", and a, b and c bind to 1, 2 and 3.
        StringBuilder sql = new StringBuilder(prefix);
        // A null list counts as empty, which leaves "IN ()"; SQLite accepts an empty list and it
        // matches no row.
        int count = values == null ? 0 : values.size();
        for (int i = 0; i < count; i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(suffix);
        // Room pools queries by argument count, so this count must equal the number of
        // placeholders appended above.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql.toString(), count);
        for (int i = 0; i < count; i++) {
            bindStringOrNull(_statement, i + 1, values.get(i));
        }
        return _statement;
    }

    @Override
    public LiveData<List<RoastRecord>> getByCloudIds(final List<String> cloudIds) {
        // Returns one record per matching cloud id, in no set order, because the query has no
        // ORDER BY.
        return createListLiveData(acquireWithList("SELECT * FROM local_record WHERE cloud_id IN (", cloudIds, ")"));
    }

    @Override
    public LiveData<RoastRecord> getLatestPending() {
        // Returns the newest record not yet uploaded. Rows with a NULL end_time sort last under
        // DESC.
        return createSingleLiveData(RoomSQLiteQuery.acquire("SELECT * FROM local_record WHERE upload_time IS NULL ORDER BY end_time DESC LIMIT 1", 0));
    }

    @Override
    public RoastRecord getLatestPendingSync() {
        // Runs the same query as getLatestPending, but immediately on the calling thread. That is
        // why the statement is released in finally rather than on finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_record WHERE upload_time IS NULL ORDER BY end_time DESC LIMIT 1", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            List<RoastRecord> _rows = convertRows(_cursor);
            return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<Integer> countPending() {
        // COUNT(*) always yields one row, so the LiveData holds a number, 0 when nothing is
        // pending.
        return createCountLiveData(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM local_record WHERE upload_time IS NULL", 0));
    }

    @Override
    public PagingSource<Integer, RoastRecord> getByRole(final ProfileRole role) {
        // The role is bound as the text roleToString gives. Only the 100 newest visible records by
        // create_date are ever paged.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_record WHERE role = ?  AND visible = 1 ORDER BY create_date DESC limit 100", 1);
        bindStringOrNull(_statement, 1, converters.roleToString(role));
        return createPagingSource(_statement);
    }

    @Override
    public LiveData<List<RoastRecord>> getLocalVisible(final int count) {
        // Returns records with no user account, newest end_time first. SQLite treats a negative
        // count as no limit.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_record WHERE user_account IS NULL AND visible = 1 ORDER BY end_time DESC LIMIT ?", 1);
        _statement.bindLong(1, count);
        return createListLiveData(_statement);
    }

    @Override
    public LiveData<Integer> countUploaded() {
        // Counts records without an account that have an upload time. "not NULL" is SQLite's
        // postfix form of IS NOT NULL.
        return createCountLiveData(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM local_record WHERE user_account IS NULL and upload_time not NULL", 0));
    }

    @Override
    public LiveData<List<RoastRecord>> getRecentVisible(final int count) {
        // Unlike getLocalVisible, this covers any account and orders by create_date rather than
        // end_time.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_record WHERE visible = 1 ORDER BY create_date DESC LIMIT ?", 1);
        _statement.bindLong(1, count);
        return createListLiveData(_statement);
    }

    @Override
    public PagingSource<Integer, RoastRecord> getByCloudIdsNonManual(final List<String> cloudIds) {
        // Besides 'Manual', rows with a NULL role drop out too, because NULL <> 'Manual' is not
        // true. The result is capped at the 100 newest by create_date.
        return createPagingSource(acquireWithList("SELECT * FROM local_record WHERE cloud_id IN (", cloudIds, ") AND role <> 'Manual'  ORDER BY create_date DESC limit 100"));
    }

    @Override
    public PagingSource<Integer, RoastRecord> getVisibleRecords() {
        // No row cap and newest end_time first; rows with a NULL role are excluded here as well.
        return createPagingSource(RoomSQLiteQuery.acquire("SELECT * FROM local_record WHERE visible = 1 AND role <> 'Manual' ORDER BY end_time DESC", 0));
    }

    @Override
    public LiveData<RoastRecord> getByUid(final int uid) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_record WHERE uid = ?", 1);
        _statement.bindLong(1, uid);
        return createSingleLiveData(_statement);
    }

    private PagingSource<Integer, RoastRecord> createPagingSource(final RoomSQLiteQuery _statement) {
        // Every paging read shares this wrapper, so each one watches local_record both through
        // LimitOffsetPagingSource and through the observer PagingSources.watched adds.
        return PagingSources.watched(new LimitOffsetPagingSource<RoastRecord>(_statement, this.database, "local_record") {
            @Override
            @NonNull
            protected List<RoastRecord> convertRows(@NonNull final Cursor cursor) {
                // Qualified with RecordDaoImpl.this because an unqualified convertRows here
                // resolves to this override, which would then call itself forever.
                return RecordDaoImpl.this.convertRows(cursor);
            }
        }, this.database, "local_record");
    }

    private LiveData<List<RoastRecord>> createListLiveData(final RoomSQLiteQuery _statement) {
        // false means the callable runs outside a transaction. call re-runs whenever local_record
        // changes while the LiveData is observed.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"local_record"}, false, new Callable<List<RoastRecord>>() {
            @Override
            public List<RoastRecord> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    return convertRows(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query is reused on every re-run, so it goes back to Room's pool only when
                // this callable is garbage-collected.
                _statement.release();
            }
        });
    }

    private LiveData<RoastRecord> createSingleLiveData(final RoomSQLiteQuery _statement) {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"local_record"}, false, new Callable<RoastRecord>() {
            @Override
            public RoastRecord call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    List<RoastRecord> _rows = convertRows(_cursor);
                    // Returns the first row, or null when nothing matches, for example getByUid
                    // with an unknown uid.
                    return _rows.isEmpty() ? null : _rows.get(0);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    private LiveData<Integer> createCountLiveData(final RoomSQLiteQuery _statement) {
        return this.database.getInvalidationTracker().createLiveData(new String[]{"local_record"}, false, new Callable<Integer>() {
            @Override
            public Integer call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // No row or a NULL first column both give null. For COUNT(*) neither happens,
                    // so a number always comes back.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        return _cursor.getInt(0);
                    }
                    return null;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Reads every row of the cursor into a RoastRecord, finding each column by name.
     */
    private List<RoastRecord> convertRows(final Cursor cursor) {
        // Indexes are looked up by name once per cursor. A cursor missing any of these columns,
        // such as one from COUNT(*), makes getColumnIndexOrThrow throw, so only SELECT * queries
        // are passed in.
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
        final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(cursor, "visible");
        final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(cursor, "upload_time");
        final int _cursorIndexOfUserAccount = CursorUtil.getColumnIndexOrThrow(cursor, "user_account");
        final int _cursorIndexOfSupportModel = CursorUtil.getColumnIndexOrThrow(cursor, "support_model");
        final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(cursor, "cloud_id");
        final int _cursorIndexOfStructType = CursorUtil.getColumnIndexOrThrow(cursor, "struct_type");
        final int _cursorIndexOfStructVersion = CursorUtil.getColumnIndexOrThrow(cursor, "struct_version");
        final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(cursor, "revision");
        final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(cursor, "create_date");
        // Looked up by exactly this name, which must match the table's column.
        final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(cursor, "updatw_date");
        final int _cursorIndexOfDeviceMac = CursorUtil.getColumnIndexOrThrow(cursor, "device_mac");
        final int _cursorIndexOfDeviceFw = CursorUtil.getColumnIndexOrThrow(cursor, "device_fw");
        final int _cursorIndexOfOsVer = CursorUtil.getColumnIndexOrThrow(cursor, "os_ver");
        final int _cursorIndexOfAppVer = CursorUtil.getColumnIndexOrThrow(cursor, "app_ver");
        final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(cursor, "profile");
        final int _cursorIndexOfRoastData = CursorUtil.getColumnIndexOrThrow(cursor, "roastData");
        final int _cursorIndexOfUserData = CursorUtil.getColumnIndexOrThrow(cursor, "userData");
        final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(cursor, "role");
        // Sized to the cursor's row count, so the list never grows while rows are read.
        final List<RoastRecord> _result = new ArrayList<RoastRecord>(cursor.getCount());
        while (cursor.moveToNext()) {
            // The argument order must match RoastRecord's constructor. visible, struct_version and
            // revision are read with getInt without an isNull check, and visible becomes true for
            // any nonzero value.
            _result.add(new RoastRecord(
                    cursor.isNull(_cursorIndexOfUid) ? null : cursor.getInt(_cursorIndexOfUid),
                    converters.toDate(cursor.isNull(_cursorIndexOfEndTime) ? null : cursor.getLong(_cursorIndexOfEndTime)),
                    cursor.getInt(_cursorIndexOfVisible) != 0,
                    converters.toDate(cursor.isNull(_cursorIndexOfUploadTime) ? null : cursor.getLong(_cursorIndexOfUploadTime)),
                    cursor.isNull(_cursorIndexOfUserAccount) ? null : cursor.getString(_cursorIndexOfUserAccount),
                    TypeConverters2.toDeviceModel(cursor.isNull(_cursorIndexOfSupportModel) ? null : cursor.getString(_cursorIndexOfSupportModel)),
                    cursor.isNull(_cursorIndexOfCloudId) ? null : cursor.getString(_cursorIndexOfCloudId),
                    cursor.isNull(_cursorIndexOfStructType) ? null : cursor.getString(_cursorIndexOfStructType),
                    cursor.getInt(_cursorIndexOfStructVersion),
                    cursor.getInt(_cursorIndexOfRevision),
                    converters.toDate(cursor.isNull(_cursorIndexOfCreateDate) ? null : cursor.getLong(_cursorIndexOfCreateDate)),
                    converters.toDate(cursor.isNull(_cursorIndexOfUpdateDate) ? null : cursor.getLong(_cursorIndexOfUpdateDate)),
                    cursor.isNull(_cursorIndexOfDeviceMac) ? null : cursor.getString(_cursorIndexOfDeviceMac),
                    cursor.isNull(_cursorIndexOfDeviceFw) ? null : cursor.getString(_cursorIndexOfDeviceFw),
                    cursor.isNull(_cursorIndexOfOsVer) ? null : cursor.getString(_cursorIndexOfOsVer),
                    cursor.isNull(_cursorIndexOfAppVer) ? null : cursor.getString(_cursorIndexOfAppVer),
                    converters.toProfile(cursor.isNull(_cursorIndexOfProfile) ? null : cursor.getString(_cursorIndexOfProfile)),
                    converters.toRoastData(cursor.isNull(_cursorIndexOfRoastData) ? null : cursor.getString(_cursorIndexOfRoastData)),
                    converters.toBeanHistoryRecord(cursor.isNull(_cursorIndexOfUserData) ? null : cursor.getString(_cursorIndexOfUserData)),
                    TypeConverters2.toProfileRole(cursor.isNull(_cursorIndexOfRole) ? null : cursor.getString(_cursorIndexOfRole))));
        }
        // A cursor with no rows gives an empty list, not null.
        return _result;
    }
}
