/*
 * Deletes local_share_result rows by uid, taking the key from a ShareResultEntity handed to the
 * adapter.
 */
package app.persistence.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

import com.norlabex.mars.persistence.entity.ShareResultEntity;

public final class ShareResultDeletionAdapter extends EntityDeletionOrUpdateAdapter<ShareResultEntity> {
    public ShareResultDeletionAdapter(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM `local_share_result` WHERE `uid` = ?";
        return _query;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, ShareResultEntity value) {
        Integer uid = value.uid;
        // A null uid binds SQL NULL; uid = NULL matches nothing, so such an entity deletes no row.
        if (uid == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, uid.intValue());
        }
    }
}
