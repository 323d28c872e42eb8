/*
 * Implements the local_share_result queries on Room's runtime. Each write is a blocking call
 * wrapped in its own transaction. Reads return LiveData or a PagingSource that re-query when the
 * table changes. Each read acquires a pooled RoomSQLiteQuery and hands it, with the DAO itself, to
 * a ShareResultPagingSource, whose convertRows turns cursor rows into entities. Write statements
 * are created once in the constructor and shared across calls through acquire and release.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.ShareResultEntity;

import java.util.List;
import java.util.concurrent.Callable;

import app.persistence.converters.TypeConverters2;

import static app.persistence.dao.LocalProfileDaoImpl.bindStringOrNull;

/**
 * Room DAO implementation for local_share_result. Rows are read through ShareResultPagingSource's
 * conversion.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShareResultDaoImpl implements ShareResultDao {
    public final RoomDatabase database;

    public final TypeConverters2 converters = new TypeConverters2();

    /** The same converters under the name ShareResultPagingSource reads them by. */
    public final TypeConverters2 typeConverters = converters;

    public final ShareResultInsertAdapter insertionAdapter;

    public final DeleteAllLocalShareResultStatement deleteAllStatement;

    public final SharedSQLiteStatement deleteByCloudIdStatement;

    public ShareResultDaoImpl(final AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new ShareResultInsertAdapter(this, database);
        this.deleteAllStatement = new DeleteAllLocalShareResultStatement(database);
        // A SharedSQLiteStatement compiles its query once and lends the same statement to each
        // caller that acquires it, which is why every use ends in release.
        this.deleteByCloudIdStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM local_share_result WHERE cloud_id = ?";
            }
        };
    }

    @Override
    public void insert(final ShareResultEntity item) {
        // Throws if called from a coroutine context inherited from a suspending transaction but
        // outside that transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(item);
            // Reached only when insert returns normally; if it throws, endTransaction in finally
            // rolls the insert back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<ShareResultEntity> findByCloudId(final String cloudId) {
        // LIMIT 1 caps the result at one row, so the LiveData below holds a single entity or null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_share_result WHERE cloud_id = ? LIMIT 1", 1);
        bindStringOrNull(_statement, 1, cloudId);
        // The reader shares _statement with the callable and is used here only for its
        // convertRows.
        final ShareResultPagingSource rowReader = new ShareResultPagingSource(this, _statement, this.database, "local_share_result");
        // The callable runs once the LiveData becomes active and again each time
        // local_share_result is invalidated; false means it is not run inside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"local_share_result"}, false, new Callable<ShareResultEntity>() {
            @Override
            public ShareResultEntity call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    List<ShareResultEntity> _rows = rowReader.convertRows(_cursor);
                    // Example: no row with this cloud_id gives an empty list and the LiveData
                    // holds null; a matching row gives that one entity.
                    return _rows.isEmpty() ? null : _rows.get(0);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query goes back only when the callable is garbage collected, because
                // the LiveData may re-run it at any time until then.
                _statement.release();
            }
        });
    }

    @Override
    public void deleteByCloudId(final String cloudId) {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after endTransaction, so the
        // shared statement is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteByCloudIdStatement.acquire();
        bindStringOrNull(_stmt, 1, cloudId);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByCloudIdStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Follows the same acquire, transaction and release order as deleteByCloudId.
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
    public LiveData<List<ShareResultEntity>> getAll() {
        // Takes no bind arguments; rows come with the newest create_time first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_share_result ORDER BY create_time DESC", 0);
        final ShareResultPagingSource rowReader = new ShareResultPagingSource(this, _statement, this.database, "local_share_result");
        return this.database.getInvalidationTracker().createLiveData(new String[]{"local_share_result"}, false, new Callable<List<ShareResultEntity>>() {
            @Override
            public List<ShareResultEntity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    return rowReader.convertRows(_cursor);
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

    @Override
    public PagingSource<Integer, ShareResultEntity> getRecent() {
        // Reads at most the 100 rows with the latest receive_date_time, newest first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_share_result ORDER BY receive_date_time DESC limit 100", 0);
        return PagingSources.watched(new ShareResultPagingSource(this, _statement, this.database, "local_share_result"), this.database, "local_share_result");
    }
}
