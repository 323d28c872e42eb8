/*
 * Supplies the shared statement that deletes remote_keys rows whose tableName equals the bound
 * argument; RemoteKeysDaoImpl.deleteByTableName binds NULL explicitly when given null.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteRemoteKeysByTableNameStatement extends SharedSQLiteStatement {
    public DeleteRemoteKeysByTableNameStatement(AppDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        final String _query = "DELETE FROM remote_keys WHERE tableName = ?";
        return _query;
    }
}
