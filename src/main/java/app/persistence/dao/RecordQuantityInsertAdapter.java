/*
 * Inserts RecordQuantity objects into record_quantity with INSERT OR REPLACE, so a row that
 * clashes on a key replaces the older one. bind fills the four columns in the order given by
 * createQuery.
 */
package app.persistence.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

import com.norlabex.mars.persistence.entity.RecordQuantity;

public final class RecordQuantityInsertAdapter extends EntityInsertionAdapter {
    public RecordQuantityInsertAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `record_quantity` (`table_name`,`user_total_size`,`user_limit_size`,`total`) VALUES (?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object item) {
        RecordQuantity value = (RecordQuantity) item;
        if (value.tableName == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.tableName);
        }
        // userTotalSize and userLimitSize are primitives and are always written.
        stmt.bindLong(2, value.userTotalSize);
        stmt.bindLong(3, value.userLimitSize);
        // total is a boxed Integer. Null becomes SQL NULL, and any other value is unboxed and
        // widened to long.
        if (value.total == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindLong(4, value.total.intValue());
        }
    }
}
