/*
 * Supplies Room with one shared, precompiled SQL statement that deletes every row in local_record,
 * with no filter and no bound arguments.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteAllLocalRecordsStatement extends SharedSQLiteStatement {
    public DeleteAllLocalRecordsStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM local_record";
    }
}
