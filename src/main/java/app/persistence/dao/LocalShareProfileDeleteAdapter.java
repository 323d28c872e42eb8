/*
 * Deletes rows from local_share_profile by uid. Room prepares the SQL from createQuery, and bind
 * sets the one placeholder from the LocalShareProfileEntity given.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity;

public final class LocalShareProfileDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public LocalShareProfileDeleteAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `local_share_profile` WHERE `uid` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object item) {
        LocalShareProfileEntity entity = (LocalShareProfileEntity) item;
        // When uid is null, NULL is bound, and the comparison `uid = NULL` matches no row, so the
        // delete affects nothing.
        if (entity.uid == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, entity.uid.intValue());
        }
    }
}
