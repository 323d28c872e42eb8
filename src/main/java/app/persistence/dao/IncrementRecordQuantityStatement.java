/*
 * Supplies the reusable SQL that raises user_total_size by one for the record_quantity row whose
 * table_name matches the bound argument; with no matching row nothing changes.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class IncrementRecordQuantityStatement extends SharedSQLiteStatement {
    public IncrementRecordQuantityStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "UPDATE record_quantity SET user_total_size = user_total_size + 1 WHERE table_name = ?";
        return _query;
    }
}
