/*
 * Supplies a shared statement that empties the local_share_result table; it binds nothing and
 * affects every row when executed.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteAllLocalShareResultStatement extends SharedSQLiteStatement {
    public DeleteAllLocalShareResultStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM local_share_result";
        return _query;
    }
}
