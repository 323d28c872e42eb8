/*
 * Reads and writes the record_quantity table, where each row pairs a table_name with a counter,
 * user_total_size, plus user_limit_size and an optional total. The constructor builds one
 * insertion adapter and three shared statements on the same database; each write acquires its
 * statement, binds the table name where needed, runs it inside a transaction and releases the
 * statement afterwards. observeByTableName returns LiveData that the invalidation tracker
 * re-queries whenever record_quantity changes, so increments and decrements reach observers with
 * no extra call. Every write first checks that no suspending transaction is active.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

import com.norlabex.mars.persistence.entity.RecordQuantity;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordQuantityDaoImpl implements RecordQuantityDao {
    public final RoomDatabase database;

    public final RecordQuantityInsertAdapter insertionAdapter;

    public final RecordQuantityDeleteStatement deleteAllStatement;

    public final IncrementRecordQuantityStatement increaseQuantityStatement;

    public final DecrementRecordQuantityStatement decreaseQuantityStatement;

    // Builds each helper once per DAO; the shared statements are then acquired and released on
    // every call rather than recreated.
    public RecordQuantityDaoImpl(final AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new RecordQuantityInsertAdapter(database);
        this.deleteAllStatement = new RecordQuantityDeleteStatement(database);
        this.increaseQuantityStatement = new IncrementRecordQuantityStatement(database);
        this.decreaseQuantityStatement = new DecrementRecordQuantityStatement(database);
    }

    @Override
    public void save(RecordQuantity recordQuantity) {
        // Delegates to insert, so saving gets the same transaction handling and the same conflict
        // behaviour as the adapter's SQL.
        this.insert(recordQuantity);
    }

    @Override
    public void insert(final RecordQuantity recordQuantity) {
        // Throws before any database work if a suspending transaction is active, keeping this
        // blocking transaction apart from coroutine-driven ones.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(recordQuantity);
            // Marking success before endTransaction commits the insert; if the adapter throws,
            // this line is skipped and endTransaction in finally rolls it back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public LiveData<RecordQuantity> observeByTableName(final String name) {
        // The query comes from Room's pool with one bind slot; it is bound once here and reused
        // for every re-run the LiveData triggers.
        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM record_quantity WHERE table_name = ?", 1);
        sqlQuery.bindString(1, name);

        // Listing record_quantity makes any write to that table, including increaseQuantity and
        // decreaseQuantity, re-run the callable; false means the read is not wrapped in a
        // transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"record_quantity"}, false, new Callable<RecordQuantity>() {
            @Override
            public RecordQuantity call() {
                Cursor cursor = DBUtil.query(RecordQuantityDaoImpl.this.database, sqlQuery, false, null);

                try {
                    int _cursorIndexOfTableName = CursorUtil.getColumnIndexOrThrow(cursor, "table_name");
                    int _cursorIndexOfUserTotalSize = CursorUtil.getColumnIndexOrThrow(cursor, "user_total_size");
                    int _cursorIndexOfUserLimitSize = CursorUtil.getColumnIndexOrThrow(cursor, "user_limit_size");
                    int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
                    // Stays null when no row has the given table_name, so observers then receive
                    // null rather than an exception.
                    RecordQuantity _result = null;
                    if (cursor.moveToFirst()) {
                        String _tmpTableName;
                        if (cursor.isNull(_cursorIndexOfTableName)) {
                            _tmpTableName = null;
                        } else {
                            _tmpTableName = cursor.getString(_cursorIndexOfTableName);
                        }

                        // The two size columns are read as primitive ints with no null check,
                        // unlike table_name and total which keep NULL as null.
                        int _tmpUserTotalSize = cursor.getInt(_cursorIndexOfUserTotalSize);
                        int _tmpUserLimitSize = cursor.getInt(_cursorIndexOfUserLimitSize);
                        Integer _tmpTotal;
                        if (cursor.isNull(_cursorIndexOfTotal)) {
                            _tmpTotal = null;
                        } else {
                            _tmpTotal = cursor.getInt(_cursorIndexOfTotal);
                        }

                        _result = new RecordQuantity(_tmpTableName, _tmpUserTotalSize, _tmpUserLimitSize, _tmpTotal);
                    }

                    return _result;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Returns the pooled query only when the callable is collected, because the
                // LiveData may run it any number of times before then.
                sqlQuery.release();
            }
        });
    }

    @Override
    public void decreaseQuantity(final String name) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.decreaseQuantityStatement.acquire();
        // A null name is bound as SQL NULL; table_name = NULL is never true, so the update then
        // changes no rows.
        if (name == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, name);
        }

        // The statement is bound before the transaction opens; the finally block ends the
        // transaction first and then hands the statement back so the next caller can reuse it.
        this.database.beginTransaction();

        try {
            // For a row with user_total_size 3 this leaves 2; rows with other table names are not
            // touched.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.decreaseQuantityStatement.release(_stmt);
        }

    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // No bind step: the delete has no placeholders and removes every record_quantity row.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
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
    public void increaseQuantity(final String name) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.increaseQuantityStatement.acquire();
        _stmt.bindString(1, name);
        this.database.beginTransaction();

        try {
            // For a row with user_total_size 4 this leaves 5; a table_name with no row leaves the
            // table unchanged, because the SQL only updates and never inserts.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.increaseQuantityStatement.release(_stmt);
        }

    }
}
