/*
 * Supplies the reusable SQL that lowers user_total_size by one for the record_quantity row whose
 * table_name matches the single bound argument.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DecrementRecordQuantityStatement extends SharedSQLiteStatement {
    public DecrementRecordQuantityStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "UPDATE record_quantity SET user_total_size = user_total_size - 1 WHERE table_name = ?";
        return _query;
    }
}
