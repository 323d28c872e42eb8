/*
 * Supplies a shared statement that deletes local_share_result rows by uid, the same filter
 * ShareResultDeletionAdapter applies when given an entity.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteLocalShareResultByUidStatement extends SharedSQLiteStatement {
    public DeleteLocalShareResultByUidStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM local_share_result WHERE uid = ?";
        return _query;
    }
}
