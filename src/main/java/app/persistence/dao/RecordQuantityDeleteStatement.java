/*
 * Deletes every row of record_quantity through a reusable Room statement. The SQL has no
 * placeholders, so nothing is bound before it runs.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class RecordQuantityDeleteStatement extends SharedSQLiteStatement {
    public RecordQuantityDeleteStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM record_quantity";
    }
}
