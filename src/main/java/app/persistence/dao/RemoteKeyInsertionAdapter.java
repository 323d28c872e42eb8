package app.persistence.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

import com.norlabex.mars.persistence.entity.RecommendConditionEntity;

/**
 * Writes a RecommendConditionEntity into remote_keys; INSERT OR REPLACE overwrites any row that
 * conflicts on a unique key instead of failing.
 */
public final class RemoteKeyInsertionAdapter extends EntityInsertionAdapter<RecommendConditionEntity> {
    public RemoteKeyInsertionAdapter(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "INSERT OR REPLACE INTO `remote_keys` (`tableName`,`preKey`,`nextKey`) VALUES (?,?,?)";
        return _query;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, RecommendConditionEntity value) {
        String value_ = value.tableName;
        if (value_ == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value_);
        }

        Integer  preKey= value.preKey;
        if (preKey == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindLong(2, preKey.intValue());
        }

        Integer  nextKey= value.nextKey;
        if (nextKey == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindLong(3, nextKey.intValue());
        }


    }
}
