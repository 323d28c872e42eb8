/*
 * Supplies a shared statement that removes local_share_profile rows whose cloud_id equals the
 * single bound argument; a NULL argument removes nothing.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteLocalShareProfileByCloudIdStatement extends SharedSQLiteStatement {
    public DeleteLocalShareProfileByCloudIdStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM local_share_profile WHERE cloud_id = ?";
        return _query;
    }
}
