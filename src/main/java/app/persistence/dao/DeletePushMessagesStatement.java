/*
 * Supplies Room with one shared, precompiled SQL statement that empties the pushMessage table
 * entirely, with no filter and no bound arguments.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeletePushMessagesStatement extends SharedSQLiteStatement {
    public DeletePushMessagesStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM pushMessage";
    }
}
