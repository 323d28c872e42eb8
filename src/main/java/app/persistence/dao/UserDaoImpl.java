/*
 * Implements blocking writes and observable reads of the user table on Room's runtime. Each write
 * runs in its own transaction, through an insertion adapter, a deletion adapter keyed by email, or
 * a shared DELETE statement. Each of the three reads acquires a pooled query for at most one row
 * and re-runs it whenever the user table is invalidated. getUserLive and observeUser map the whole
 * row through readFirst into a UserEntity, while getGroups reads only the group column. Each
 * pooled query is released when its callable is garbage collected.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.beans.auth.Groups;
import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.UserEntity;

import java.util.concurrent.Callable;

import app.persistence.converters.TypeConverters2;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO implementation for user.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDaoImpl implements UserDao2 {
    public final RoomDatabase database;

    // readFirst uses these instance converters for the birth and vip_expiry_date columns; group
    // and vip_source go through static TypeConverters2 methods instead.
    public final TypeConverters2 typeConverters = new TypeConverters2();

    public final UserInsertionAdapter insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<UserEntity> deletionAdapter;

    public final SharedSQLiteStatement deleteAllStatement;

    public UserDaoImpl(final AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new UserInsertionAdapter(this, database);
        // Deletes by the email column alone, so the other fields of the passed entity do not
        // affect which row goes.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<UserEntity>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `user` WHERE `email` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement stmt, UserEntity value) {
                // A null email binds SQL NULL, and since email = NULL is never true in SQL, such a
                // call deletes no row.
                if (value.email == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.email);
                }
            }
        };
        // Compiled once and lent out to deleteAll through acquire and release.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM user";
            }
        };
    }

    @Override
    public void insert(final UserEntity user) {
        // Room rejects this blocking call when it comes from a coroutine context inherited from a
        // suspending transaction without being inside it.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(user);
            // Skipped when the insert throws, so endTransaction rolls the insert back instead of
            // committing it.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(final UserEntity user) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the count of deleted rows, which is dropped here; zero matches is not
            // an error.
            this.deletionAdapter.handle(user);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired outside the transaction and released after endTransaction in finally, so the
        // statement goes back for reuse even on failure.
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
    public LiveData<UserEntity> getUserLive() {
        // With no ORDER BY, when several rows exist the one returned is whichever SQLite yields
        // first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user limit 1", 0);
        // While observed, Room re-runs the callable on each invalidation of user and posts the
        // result, which is null once the table is empty.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<UserEntity>() {
            @Override
            public UserEntity call() {
                return readFirst(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flow<UserEntity> observeUser() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user limit 1", 0);
        // The Flow runs the callable when collected and again after each change to user, emitting
        // null while the table is empty.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"user"}, new Callable<UserEntity>() {
            @Override
            public UserEntity call() {
                return readFirst(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<Groups> getGroups() {
        // Selects only the group column, so the cursor has one column and index 0 is read
        // directly.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `group` FROM user limit 1", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<Groups>() {
            @Override
            public Groups call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        // A NULL group is passed to toGroups as null rather than being read as a
                        // string.
                        return TypeConverters2.toGroups(_cursor.isNull(0) ? null : _cursor.getString(0));
                    }
                    // An empty user table gives null rather than a converted value.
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
     * Runs the query and reads its first row, or null when there is none.
     */
    private UserEntity readFirst(final RoomSQLiteQuery _statement) {
        // Called from the callables of getUserLive and observeUser with a query they own; this
        // method closes the cursor but never releases the query.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Every index is resolved before moveToFirst, so a result that lacks any of these
            // columns throws IllegalArgumentException even when it has no rows.
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
            final int _cursorIndexOfTokenId = CursorUtil.getColumnIndexOrThrow(_cursor, "token_id");
            final int _cursorIndexOfRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "region_code");
            final int _cursorIndexOfPhoneIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_iso_code");
            final int _cursorIndexOfPhoneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_code");
            final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_number");
            final int _cursorIndexOfGenderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "gender_code");
            final int _cursorIndexOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "birth");
            final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
            final int _cursorIndexOfExperiences = CursorUtil.getColumnIndexOrThrow(_cursor, "experiences");
            final int _cursorIndexOfVipExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "vip_expiry_date");
            final int _cursorIndexOfVipSource = CursorUtil.getColumnIndexOrThrow(_cursor, "vip_source");
            // On an empty result this returns null, which the LiveData and the Flow pass on to
            // observers.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            // Argument order must follow the UserEntity constructor. email, id, nick_name and
            // experiences are read without a null check. The other columns map SQL NULL to null
            // before any conversion; birth and vip_expiry_date are read as longs for toDate.
            return new UserEntity(
                    _cursor.getString(_cursorIndexOfEmail),
                    _cursor.getString(_cursorIndexOfId),
                    _cursor.getString(_cursorIndexOfNickName),
                    _cursor.isNull(_cursorIndexOfTokenId) ? null : _cursor.getString(_cursorIndexOfTokenId),
                    _cursor.isNull(_cursorIndexOfRegionCode) ? null : _cursor.getString(_cursorIndexOfRegionCode),
                    _cursor.isNull(_cursorIndexOfPhoneIsoCode) ? null : _cursor.getString(_cursorIndexOfPhoneIsoCode),
                    _cursor.isNull(_cursorIndexOfPhoneCode) ? null : _cursor.getString(_cursorIndexOfPhoneCode),
                    _cursor.isNull(_cursorIndexOfPhoneNumber) ? null : _cursor.getString(_cursorIndexOfPhoneNumber),
                    _cursor.isNull(_cursorIndexOfGenderCode) ? null : _cursor.getString(_cursorIndexOfGenderCode),
                    this.typeConverters.toDate(_cursor.isNull(_cursorIndexOfBirth) ? null : _cursor.getLong(_cursorIndexOfBirth)),
                    TypeConverters2.toGroups(_cursor.isNull(_cursorIndexOfGroup) ? null : _cursor.getString(_cursorIndexOfGroup)),
                    _cursor.getInt(_cursorIndexOfExperiences),
                    this.typeConverters.toDate(_cursor.isNull(_cursorIndexOfVipExpiryDate) ? null : _cursor.getLong(_cursorIndexOfVipExpiryDate)),
                    TypeConverters2.toVipSources(_cursor.isNull(_cursorIndexOfVipSource) ? null : _cursor.getString(_cursorIndexOfVipSource)));
        } finally {
            // Closed in finally, so the cursor is freed on the null path, the entity path, and
            // when a column lookup throws.
            _cursor.close();
        }
    }
}
