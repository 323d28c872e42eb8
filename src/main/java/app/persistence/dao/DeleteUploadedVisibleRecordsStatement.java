/*
 * Supplies a shared Room statement that deletes local_record rows whose visible flag is 0 and
 * whose upload_time is set. Rows with visible 1, or with no upload_time, stay.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteUploadedVisibleRecordsStatement extends SharedSQLiteStatement {
    public DeleteUploadedVisibleRecordsStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM local_record WHERE visible = 0 AND upload_time IS NOT NULL";
    }
}
