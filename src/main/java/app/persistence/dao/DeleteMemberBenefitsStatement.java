/*
 * Supplies Room with one shared, precompiled SQL statement that empties the member_benefits table
 * entirely, with no filter and no bound arguments.
 */
package app.persistence.dao;

import androidx.room.SharedSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;

public final class DeleteMemberBenefitsStatement extends SharedSQLiteStatement {
    public DeleteMemberBenefitsStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM member_benefits";
    }
}
