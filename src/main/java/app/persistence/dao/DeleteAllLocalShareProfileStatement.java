/*
 * Supplies a shared statement that removes every row of local_share_profile; it has no
 * placeholders, so callers only acquire, execute and release it.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteAllLocalShareProfileStatement extends SharedSQLiteStatement {
    public DeleteAllLocalShareProfileStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM local_share_profile";
        return _query;
    }
}
