/*
 * Supplies a shared delete of local_profile rows that match a role LIKE pattern, an exact
 * support_model and an exact rawBeanWeight, bound in that order as arguments one to three.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteLocalProfileByRoleSupportModelRawBeanWeightStatement extends SharedSQLiteStatement {
    public DeleteLocalProfileByRoleSupportModelRawBeanWeightStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM local_profile WHERE role LIKE ? AND support_model = ? AND rawBeanWeight = ?";
        return _query;
    }
}
