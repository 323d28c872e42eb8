/*
 * Supplies a shared statement that deletes local_profile rows whose cloud_id equals the bound
 * argument; a NULL binding matches no rows under SQL equality.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteLocalProfileByCloudIdStatement extends SharedSQLiteStatement {
    public DeleteLocalProfileByCloudIdStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM local_profile WHERE cloud_id = ?";
        return _query;
    }
}
