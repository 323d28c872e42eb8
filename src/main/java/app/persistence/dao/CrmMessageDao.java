/*
 * Writes and reads pushMessage rows through Room: inserts and the full delete each run inside a
 * database transaction, and reads come back as a paging source ordered newest first. Every write
 * follows the same steps: Room's assertNotSuspendingTransaction check, begin, do the work, mark
 * success, then end in a finally block. An exception therefore skips the success mark and the work
 * is rolled back. Paging rebuilds PushMessage objects column by column from each page's cursor.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.beans.message.CrmMessageType;
import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for pushMessage, the CRM messages.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CrmMessageDao implements RecommendConditionDao {
    public final RoomDatabase database;

    public final PushMessageInsertionAdapter insertionAdapter;

    public final DeletePushMessagesStatement deleteAllStatement;

    public CrmMessageDao(final AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new PushMessageInsertionAdapter(this, database);
        this.deleteAllStatement = new DeletePushMessagesStatement(database);
    }

    @Override
    public void insert(final PushMessage message) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(message);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    // The whole list goes in one transaction, so a failure on any message rolls back those
    // inserted before it; an empty list commits nothing.
    @Override
    public void insertAll(final List<PushMessage> messages) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(messages);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released in finally after it
        // ends, so it returns for reuse even if the delete throws.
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
    public PagingSource<Integer, PushMessage> pagingSource() {
        // The query takes no arguments, hence 0; createTimestamp DESC puts the newest message on
        // the first page.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM pushMessage ORDER BY createTimestamp DESC", 0);
        return PagingSources.watched(new LimitOffsetPagingSource<PushMessage>(_statement, this.database, "pushMessage") {
            @Override
            @NonNull
            protected List<PushMessage> convertRows(@NonNull final Cursor cursor) {
                // Indexes are looked up by column name once per page rather than once per row;
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
                final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "message_type");
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "message_id");
                final int _cursorIndexOfMessageTitle = CursorUtil.getColumnIndexOrThrow(cursor, "message_title");
                final int _cursorIndexOfMessageBody = CursorUtil.getColumnIndexOrThrow(cursor, "message_body");
                final int _cursorIndexOfMessageImage = CursorUtil.getColumnIndexOrThrow(cursor, "message_image");
                final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                final int _cursorIndexOfCreateTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "createTimestamp");
                final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(cursor, "read");
                final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(cursor, "visible");
                // getCount sizes the list to the rows in this page's cursor, which
                // LimitOffsetPagingSource has already limited to one page.
                final List<PushMessage> _result = new ArrayList<PushMessage>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Arguments follow the constructor's order. Nullable columns are tested with
                    // isNull first, while message_type, message_id, createTimestamp, read and
                    // visible are read as they are. For read and visible, 0 becomes false and any
                    // other integer becomes true. A message_type name with no matching constant
                    // makes valueOf throw IllegalArgumentException.
                    _result.add(new PushMessage(
                            cursor.isNull(_cursorIndexOfUid) ? null : cursor.getInt(_cursorIndexOfUid),
                            // message types are stored by their enum name
                            CrmMessageType.valueOf(cursor.getString(_cursorIndexOfMessageType)),
                            cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId),
                            cursor.getString(_cursorIndexOfMessageId),
                            cursor.isNull(_cursorIndexOfMessageTitle) ? null : cursor.getString(_cursorIndexOfMessageTitle),
                            cursor.isNull(_cursorIndexOfMessageBody) ? null : cursor.getString(_cursorIndexOfMessageBody),
                            cursor.isNull(_cursorIndexOfMessageImage) ? null : cursor.getString(_cursorIndexOfMessageImage),
                            cursor.isNull(_cursorIndexOfContent) ? null : cursor.getString(_cursorIndexOfContent),
                            cursor.getLong(_cursorIndexOfCreateTimestamp),
                            cursor.getInt(_cursorIndexOfRead) != 0,
                            cursor.getInt(_cursorIndexOfVisible) != 0));
                }
                return _result;
            }
        }, this.database, "pushMessage");
    }
}
