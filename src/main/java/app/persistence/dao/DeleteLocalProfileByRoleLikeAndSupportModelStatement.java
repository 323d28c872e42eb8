/*
 * Supplies a shared delete for local_profile rows that match a LIKE pattern on role, bound first,
 * and an exact support_model, bound second; both conditions must hold.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteLocalProfileByRoleLikeAndSupportModelStatement extends SharedSQLiteStatement {
    public DeleteLocalProfileByRoleLikeAndSupportModelStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM local_profile WHERE role LIKE ? AND support_model = ?";
        return _query;
    }
}
