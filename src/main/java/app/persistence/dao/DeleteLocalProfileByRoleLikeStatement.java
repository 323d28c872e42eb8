/*
 * Supplies a shared delete of local_profile rows whose role matches the single bound LIKE pattern,
 * so % and _ in the argument act as wildcards.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteLocalProfileByRoleLikeStatement extends SharedSQLiteStatement {
    public DeleteLocalProfileByRoleLikeStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM local_profile WHERE role LIKE ? ";
        return _query;
    }
}
