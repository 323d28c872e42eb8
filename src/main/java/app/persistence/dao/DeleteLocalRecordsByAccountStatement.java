/*
 * Supplies a shared Room statement that deletes one account's local_record rows, keeping any row
 * whose upload_time is still NULL. The account is bound to placeholder 1.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteLocalRecordsByAccountStatement extends SharedSQLiteStatement {
    public DeleteLocalRecordsByAccountStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM local_record WHERE user_account = ? AND upload_time IS NOT NULL";
    }
}
