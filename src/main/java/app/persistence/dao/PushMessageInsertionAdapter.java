/*
 * Turns PushMessage objects into rows of the pushMessage table. Room's EntityInsertionAdapter
 * prepares the INSERT OR REPLACE text from createQuery, then calls bind once for each message to
 * fill the eleven placeholders before running it. Because the statement replaces rather than
 * fails, inserting a message that conflicts with an existing row overwrites that row.
 */
package app.persistence.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.PushMessage;

public final class PushMessageInsertionAdapter extends EntityInsertionAdapter<PushMessage> {

    /**
     * The DAO that built this adapter. It is kept here as the owner reference.
     */
    public final CrmMessageDao dao;

    public PushMessageInsertionAdapter(CrmMessageDao crmMessageDao, AppDatabase appDatabase) {
        super(appDatabase);
        this.dao = crmMessageDao;
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, PushMessage pushMessage) {
        if (pushMessage.getUid() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            // The Integer uid is unboxed and widened to a long, because SQLite binds integers only
            // as long values.
            supportSQLiteStatement.bindLong(1, (long) pushMessage.getUid().intValue());
        }
        // Message types are stored by their enum name
        String name = pushMessage.getMessageType() != null ? pushMessage.getMessageType().name() : null;
        if (name == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, name);
        }
        // Each nullable text field binds SQL NULL when it is null and the string otherwise, so a
        // missing title or body is stored as NULL, not as an empty string.
        if (pushMessage.getId() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, pushMessage.getId());
        }
        if (pushMessage.getMessageId() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, pushMessage.getMessageId());
        }
        if (pushMessage.getMessageTitle() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, pushMessage.getMessageTitle());
        }
        if (pushMessage.getMessageBody() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, pushMessage.getMessageBody());
        }
        if (pushMessage.getMessageImage() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, pushMessage.getMessageImage());
        }
        if (pushMessage.getContent() == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, pushMessage.getContent());
        }
        // The creation time is a primitive, so it is always bound directly with no null check.
        supportSQLiteStatement.bindLong(9, pushMessage.getCreateTimestamp());
        // Booleans are stored as integers, so a message with read true is bound as 1 and one with
        // visible false is bound as 0.
        supportSQLiteStatement.bindLong(10, pushMessage.getRead() ? 1 : 0);
        supportSQLiteStatement.bindLong(11, pushMessage.getVisible() ? 1 : 0);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `pushMessage` (`uid`,`message_type`,`id`,`message_id`,`message_title`,`message_body`,`message_image`,`content`,`createTimestamp`,`read`,`visible`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }
}
