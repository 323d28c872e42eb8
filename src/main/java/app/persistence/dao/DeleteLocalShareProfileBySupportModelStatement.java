/*
 * Supplies a shared statement that removes every local_share_profile row whose support_model
 * equals the single bound argument, however many rows share it.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteLocalShareProfileBySupportModelStatement extends SharedSQLiteStatement {
    public DeleteLocalShareProfileBySupportModelStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM local_share_profile WHERE support_model = ?";
        return _query;
    }
}
