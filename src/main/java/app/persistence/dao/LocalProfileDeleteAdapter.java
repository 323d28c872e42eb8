/*
 * Deletes rows from the local_profile table by uid through Room's deletion adapter. createQuery
 * supplies the SQL, and bind fills its single placeholder from the LocalProfile passed in.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

import com.norlabex.mars.persistence.entity.LocalProfile;

public final class LocalProfileDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public LocalProfileDeleteAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `local_profile` WHERE `uid` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object item) {
        LocalProfile value = (LocalProfile) item;
        // A null uid binds SQL NULL, and `uid = NULL` is never true in SQL, so such an entity
        // deletes nothing.
        if (value.uid == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, value.uid.intValue());
        }
    }
}
