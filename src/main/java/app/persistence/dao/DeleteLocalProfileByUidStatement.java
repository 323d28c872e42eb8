/*
 * Supplies a shared statement that deletes the local_profile row or rows whose uid equals the
 * single bound argument, leaving all others untouched.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteLocalProfileByUidStatement extends SharedSQLiteStatement {
    public DeleteLocalProfileByUidStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM local_profile WHERE uid = ?";
        return _query;
    }
}
