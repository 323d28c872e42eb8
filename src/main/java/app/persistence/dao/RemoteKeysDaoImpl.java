/*
 * Stores and looks up keys in remote_keys, one RecommendConditionEntity per row holding tableName,
 * preKey and nextKey. Writes come in a blocking form and a suspend form; both run
 * RemoteKeyInsertionAdapter inside a transaction, and its INSERT OR REPLACE replaces any row that
 * conflicts on a key or unique constraint. findByTableName is a suspend read that can be cancelled
 * with the calling coroutine. The two delete methods reuse shared statements owned by this
 * instance, acquiring and releasing them around each call.
 */
package app.persistence.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

import com.norlabex.mars.persistence.entity.RecommendConditionEntity;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RemoteKeysDaoImpl implements RemoteKeysDao2 {
    public final RoomDatabase database;

    public final RemoteKeyInsertionAdapter insertionAdapter;

    public final DeleteAllRemoteKeysStatement deleteAllStatement;

    public final DeleteRemoteKeysByTableNameStatement deleteByTableNameStatement;

    public RemoteKeysDaoImpl(final AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new RemoteKeyInsertionAdapter(database);
        this.deleteAllStatement = new DeleteAllRemoteKeysStatement(database);
        this.deleteByTableNameStatement = new DeleteRemoteKeysByTableNameStatement(database);
    }

    @Override
    public Object insertSuspend(final RecommendConditionEntity entity, Continuation<? super kotlin.Unit> $completion) {
        // The true flag makes CoroutinesRoom run the callable in Room's transaction context, so
        // the explicit begin and end below nest inside it; Kotlin callers resume through
        // $completion.
        return CoroutinesRoom.execute(this.database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                RemoteKeysDaoImpl.this.database.beginTransaction();

                try {
                    RemoteKeysDaoImpl.this.insertionAdapter.insert(entity);
                    RemoteKeysDaoImpl.this.database.setTransactionSuccessful();
                    // Unit is returned only after marking success; endTransaction in finally then
                    // commits, or rolls back if insert threw.
                    return kotlin.Unit.INSTANCE;
                } finally {
                    RemoteKeysDaoImpl.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public void insert(final RecommendConditionEntity entity) {
        // The blocking counterpart of insertSuspend; it refuses to run while a suspending
        // transaction is active, then wraps the same adapter call in its own transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public Object findByTableName(final String name, Continuation<? super RecommendConditionEntity> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM remote_keys WHERE tableName = ?", 1);
        // A null name binds SQL NULL, and tableName = NULL matches no row, so the result is then
        // null.
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }

        // Cancelling the calling coroutine signals this object, which lets the running query be
        // cancelled instead of finishing unused.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // False means the read runs outside a transaction, unlike insertSuspend.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<RecommendConditionEntity>() {
            @Override
            public RecommendConditionEntity call() {
                Cursor _cursor = DBUtil.query(RemoteKeysDaoImpl.this.database, _statement, false, null);

                try {
                    int _cursorIndexOfTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "tableName");
                    int _cursorIndexOfPreKey = CursorUtil.getColumnIndexOrThrow(_cursor, "preKey");
                    int _cursorIndexOfNextKey = CursorUtil.getColumnIndexOrThrow(_cursor, "nextKey");
                    // Remains null when no row matches; if several rows matched, only the first
                    // would be mapped.
                    RecommendConditionEntity _result = null;
                    if (_cursor.moveToFirst()) {
                        String _tmpTableName;
                        if (_cursor.isNull(_cursorIndexOfTableName)) {
                            _tmpTableName = null;
                        } else {
                            _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
                        }

                        // preKey and nextKey stay boxed so a NULL column comes back as null, not
                        // 0.
                        Integer _tmpPreKey;
                        if (_cursor.isNull(_cursorIndexOfPreKey)) {
                            _tmpPreKey = null;
                        } else {
                            _tmpPreKey = _cursor.getInt(_cursorIndexOfPreKey);
                        }

                        Integer _tmpNextKey;
                        if (_cursor.isNull(_cursorIndexOfNextKey)) {
                            _tmpNextKey = null;
                        } else {
                            _tmpNextKey = _cursor.getInt(_cursorIndexOfNextKey);
                        }

                        _result = new RecommendConditionEntity(_tmpTableName, _tmpPreKey, _tmpNextKey);
                    }

                    return _result;
                } finally {
                    _cursor.close();
                    // The query is released right after its single run, unlike the LiveData query
                    // in RecordQuantityDaoImpl which stays held for re-runs.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // No arguments are bound; every remote_keys row is removed in one statement.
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
    public void deleteByTableName(final String tableName) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByTableNameStatement.acquire();
        // Null is bound as SQL NULL, which matches no row, so the delete then removes nothing.
        if (tableName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, tableName);
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction inside finally, so the statement returns to the pool
            // even when the delete throws.
            this.deleteByTableNameStatement.release(_stmt);
        }

    }
}
