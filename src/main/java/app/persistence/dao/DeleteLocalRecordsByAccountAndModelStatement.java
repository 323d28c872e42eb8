/*
 * Supplies a shared Room statement that deletes a user's local_record rows for one support model,
 * but only rows whose upload_time is set. Callers bind the account to placeholder 1 and the model
 * to placeholder 2.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteLocalRecordsByAccountAndModelStatement extends SharedSQLiteStatement {
    public DeleteLocalRecordsByAccountAndModelStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM local_record WHERE user_account = ? AND upload_time IS NOT NULL AND support_model = ?";
    }
}
