/*
 * Supplies the shared statement that RemoteKeysDaoImpl.deleteAll runs to delete every row in
 * remote_keys, with no bound arguments.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteAllRemoteKeysStatement extends SharedSQLiteStatement {
    public DeleteAllRemoteKeysStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM remote_keys";
        return _query;
    }
}
