/*
 * Stores local_profile rows and reads them back, writing through Room's insertion adapter and
 * shared delete statements and reading through LiveData and paging sources. Each write begins a
 * transaction, marks it successful only after its work returns, and ends it in a finally block, so
 * a thrown exception rolls the change back. The delete-by methods share one path: acquire a
 * SharedSQLiteStatement, bind its arguments, then hand it to executeUpdateDelete, which runs and
 * releases it. Every read sorts by custom_user_order then uid, and every filtered read matches
 * role with LIKE, so a role argument may carry SQL wildcards.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.LocalProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.persistence.converters.TypeConverters2;

/**
 * Room DAO implementation for local_profile. Blocking writes each run in their own transaction
 * and refuse to run inside a suspending transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalProfileDaoImpl implements ProfileDao {
    public final RoomDatabase database;

    // An instance is kept because roleToString, supportModelToString and dateToLong are instance
    // methods of TypeConverters2.
    public final TypeConverters2 converters = new TypeConverters2();

    public final EntityInsertionAdapter<LocalProfile> insertionAdapter;

    // The adapters and statements below are created once in the constructor and reused for every
    // call; each delete statement is acquired and released per call.
    public final LocalProfileDeleteAdapter deletionAdapter;

    public final ProfileUpdateAdapter updateAdapter;

    public final DeleteLocalProfileByUidStatement deleteByUidStatement;

    public final DeleteLocalProfileByCloudIdStatement deleteByCloudIdStatement;

    public final DeleteLocalProfileByRoleLikeStatement deleteByRoleStatement;

    public final DeleteLocalProfileByRoleLikeAndSupportModelStatement deleteByRoleAndModelStatement;

    public final DeleteLocalProfileByRoleSupportModelRawBeanWeightStatement deleteByRoleModelAndWeightStatement;

    public LocalProfileDaoImpl(final AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<LocalProfile>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // The nineteen placeholders are bound by position in bind below, following the
                // column order listed here.
                return "INSERT OR REPLACE INTO `local_profile` (`uid`,`create_time`,`cloud_id`,`name`,`role`,`support_model`,`support_voltage`,`struct_type`,`struct_version`,`revision`,`custom_user_order`,`expected_result`,`roast_degree_shell`,`create_date`,`update_date`,`rawBeanWeight`,`coffeeRawBean`,`localeDictionary`,`data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement stmt, LocalProfile entity) {
                // A null uid is bound as SQL NULL, not as zero.
                if (entity.uid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.uid);
                }
                bindLongOrNull(stmt, 2, converters.dateToLong(entity.createTime));
                bindStringOrNull(stmt, 3, entity.cloudId);
                bindStringOrNull(stmt, 4, entity.name);
                bindStringOrNull(stmt, 5, converters.roleToString(entity.role));
                bindStringOrNull(stmt, 6, converters.supportModelToString(entity.supportModel));
                bindStringOrNull(stmt, 7, entity.supportVoltage);
                bindStringOrNull(stmt, 8, entity.structType);
                // structVersion, revision and customUserOrder are bound with bindLong and have no
                // null case, unlike the boxed values around them.
                stmt.bindLong(9, entity.structVersion);
                stmt.bindLong(10, entity.revision);
                stmt.bindLong(11, entity.customUserOrder);
                // Gson writes a null object as the text null, so expected_result, coffeeRawBean
                // and localeDictionary hold that text rather than SQL NULL when the field is null.
                stmt.bindString(12, new Gson().toJson(entity.expectedResult));
                // A null roast_degree_shell stays SQL NULL. The range queries below treat it
                // specially: BETWEEN never matches it, while profilesOutsideRoastRange includes it
                // explicitly.
                if (entity.roastDegreeShell == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, entity.roastDegreeShell);
                }
                bindLongOrNull(stmt, 14, converters.dateToLong(entity.createDate));
                bindLongOrNull(stmt, 15, converters.dateToLong(entity.updateDate));
                stmt.bindLong(16, entity.rawBeanWeight);
                stmt.bindString(17, new Gson().toJson(entity.coffeeRawBean));
                stmt.bindString(18, new Gson().toJson(entity.localeDictionary));
                // A null data stays SQL NULL rather than the JSON text null.
                bindStringOrNull(stmt, 19, entity.data == null ? null : new Gson().toJson(entity.data));
            }
        };
        this.deletionAdapter = new LocalProfileDeleteAdapter(database);
        this.updateAdapter = new ProfileUpdateAdapter(this, database);
        this.deleteByUidStatement = new DeleteLocalProfileByUidStatement(database);
        this.deleteByCloudIdStatement = new DeleteLocalProfileByCloudIdStatement(database);
        this.deleteByRoleStatement = new DeleteLocalProfileByRoleLikeStatement(database);
        this.deleteByRoleAndModelStatement = new DeleteLocalProfileByRoleLikeAndSupportModelStatement(database);
        this.deleteByRoleModelAndWeightStatement = new DeleteLocalProfileByRoleSupportModelRawBeanWeightStatement(database);
    }

    // Takes SupportSQLiteProgram, the common parent of SupportSQLiteStatement and RoomSQLiteQuery,
    // so the same helper binds both write statements and read queries, here and in
    // FilterConditionDaoImpl.
    static void bindStringOrNull(androidx.sqlite.db.SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    // Works like bindStringOrNull for Long values; a null becomes SQL NULL instead of throwing
    // NullPointerException on unboxing.
    static void bindLongOrNull(androidx.sqlite.db.SupportSQLiteProgram stmt, int index, Long value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, value);
        }
    }

    @Override
    public long insert(final LocalProfile profile) {
        // Runs the insert in its own transaction and marks success only after insertAndReturnId
        // returns, so an id is returned only for a committed row.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Holds the row id SQLite gives the inserted or replacing row.
            long _result = this.insertionAdapter.insertAndReturnId(profile);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(final LocalProfile profile) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(profile);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(final LocalProfile profile) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(profile);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void replaceAll(final String role, final List<LocalProfile> profiles) {
        // Wraps the interface's default replaceAll in one transaction, so whatever deletes and
        // inserts it makes are committed together or, on an exception, all rolled back.
        // Transactions begun by the write methods it calls nest inside this one.
        this.database.beginTransaction();
        try {
            ProfileDao.super.replaceAll(role, profiles);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteById(final int uid) {
        // Like the other delete-by methods, this binds its arguments in placeholder order and
        // leaves running and releasing to executeUpdateDelete.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByUidStatement.acquire();
        _stmt.bindLong(1, uid);
        executeUpdateDelete(this.deleteByUidStatement, _stmt);
    }

    @Override
    public void deleteByCloudId(final String cloudId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByCloudIdStatement.acquire();
        bindStringOrNull(_stmt, 1, cloudId);
        executeUpdateDelete(this.deleteByCloudIdStatement, _stmt);
    }

    @Override
    public void deleteByRole(final String role) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByRoleStatement.acquire();
        bindStringOrNull(_stmt, 1, role);
        executeUpdateDelete(this.deleteByRoleStatement, _stmt);
    }

    @Override
    public void deleteByRoleAndModel(final String role, final String supportModel) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByRoleAndModelStatement.acquire();
        bindStringOrNull(_stmt, 1, role);
        bindStringOrNull(_stmt, 2, supportModel);
        executeUpdateDelete(this.deleteByRoleAndModelStatement, _stmt);
    }

    @Override
    public void deleteByRoleModelAndWeight(final String role, final String supportModel, final int rawBeanWeight) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByRoleModelAndWeightStatement.acquire();
        bindStringOrNull(_stmt, 1, role);
        bindStringOrNull(_stmt, 2, supportModel);
        // The weight is a primitive int, so it is bound directly with no null case, while role and
        // supportModel may be null.
        _stmt.bindLong(3, rawBeanWeight);
        executeUpdateDelete(this.deleteByRoleModelAndWeightStatement, _stmt);
    }

    /**
     * Runs a bound shared statement in its own transaction and hands it back afterwards.
     */
    private void executeUpdateDelete(androidx.room.SharedSQLiteStatement shared, SupportSQLiteStatement _stmt) {
        // Ending the transaction before releasing returns the statement only after its work is
        // committed or rolled back. Because release sits in finally, it runs even when the delete
        // throws, so the shared statement is never left acquired.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            shared.release(_stmt);
        }
    }

    @Override
    public LiveData<List<LocalProfile>> getAllLive() {
        // The paging source created on the next line is never used to page; call() uses it only to
        // read rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_profile ORDER BY custom_user_order ASC, uid ASC", 0);
        final ProfilePagingSource rowReader = new ProfilePagingSource(this, _statement, this.database, "local_profile");
        // Room re-runs call() whenever local_profile changes while the LiveData is observed; the
        // query has no arguments, so the same statement serves every run until finalize releases
        // it.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"local_profile"}, false, new Callable<List<LocalProfile>>() {
            @Override
            public List<LocalProfile> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // The same row conversion the paging sources use.
                    return rowReader.convertRows(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public PagingSource<Integer, LocalProfile> profilesOutsideRoastRange(final String role, final String model, final String voltage, final int lowerWeight, final int upperWeight, final int minimum, final int maximum, final String allVoltages) {
        // There are eight placeholders, in order: role, model, two voltages, the weight bounds and
        // the roast bounds. support_voltage IN (?, ?) accepts either the given voltage or
        // allVoltages. BETWEEN is inclusive, so with minimum 3 and maximum 5, a profile whose
        // shell is 2, 6 or NULL matches and one whose shell is 3, 4 or 5 does not.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_profile WHERE role LIKE ? AND support_model = ? AND support_voltage IN (?, ?) AND rawBeanWeight BETWEEN ? AND ? AND (roast_degree_shell IS NULL OR roast_degree_shell < ? OR roast_degree_shell > ?) ORDER BY custom_user_order ASC, uid ASC", 8);
        bindStringOrNull(_statement, 1, role);
        // A null model binds NULL, and support_model = NULL is never true in SQL, so no row
        // matches.
        bindStringOrNull(_statement, 2, model);
        bindStringOrNull(_statement, 3, voltage);
        bindStringOrNull(_statement, 4, allVoltages);
        _statement.bindLong(5, lowerWeight);
        _statement.bindLong(6, upperWeight);
        _statement.bindLong(7, minimum);
        _statement.bindLong(8, maximum);
        return PagingSources.watched(new ProfilePagingSource(this, _statement, this.database, "local_profile"), this.database, "local_profile");
    }

    @Override
    public PagingSource<Integer, LocalProfile> profilesInRoastRangeAnyDevice(final String role, final int lowerWeight, final int upperWeight, final int minimum, final int maximum) {
        // Filters on role, weight and roast range only, with no model or voltage condition. A NULL
        // roast_degree_shell never satisfies BETWEEN, so those profiles are left out. Example:
        // lowerWeight 100 and upperWeight 200 include both 100 and 200.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_profile WHERE role LIKE ? AND rawBeanWeight BETWEEN ? AND ? AND roast_degree_shell BETWEEN ? AND ? ORDER BY custom_user_order ASC, uid ASC", 5);
        bindStringOrNull(_statement, 1, role);
        _statement.bindLong(2, lowerWeight);
        _statement.bindLong(3, upperWeight);
        _statement.bindLong(4, minimum);
        _statement.bindLong(5, maximum);
        return PagingSources.watched(new ProfileListPagingSource(this, _statement, this.database, "local_profile"), this.database, "local_profile");
    }

    @Override
    public PagingSource<Integer, LocalProfile> profilesInWeightRange(final String role, final int lowerWeight, final int upperWeight) {
        // The loosest filter here: role and an inclusive weight range, with roast degree, model
        // and voltage ignored.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_profile WHERE role LIKE ? AND rawBeanWeight BETWEEN ? AND ? ORDER BY custom_user_order ASC, uid ASC", 3);
        bindStringOrNull(_statement, 1, role);
        _statement.bindLong(2, lowerWeight);
        _statement.bindLong(3, upperWeight);
        return PagingSources.watched(new ProfileListPagingSource(this, _statement, this.database, "local_profile"), this.database, "local_profile");
    }

    @Override
    public PagingSource<Integer, LocalProfile> profilesInRoastRange(final String role, final String model, final String voltage, final int lowerWeight, final int upperWeight, final int minimum, final int maximum, final String allVoltages) {
        // This is the complement of profilesOutsideRoastRange on roast degree. With the same
        // arguments, each row that meets the role, model, voltage and weight conditions appears in
        // exactly one of the two, since a NULL shell goes to the outside query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_profile WHERE role LIKE ? AND support_model = ? AND support_voltage IN (?, ?) AND rawBeanWeight BETWEEN ? AND ? AND roast_degree_shell BETWEEN ? AND ? ORDER BY custom_user_order ASC, uid ASC", 8);
        bindStringOrNull(_statement, 1, role);
        bindStringOrNull(_statement, 2, model);
        bindStringOrNull(_statement, 3, voltage);
        bindStringOrNull(_statement, 4, allVoltages);
        _statement.bindLong(5, lowerWeight);
        _statement.bindLong(6, upperWeight);
        _statement.bindLong(7, minimum);
        _statement.bindLong(8, maximum);
        return PagingSources.watched(new ProfilePagingSource(this, _statement, this.database, "local_profile"), this.database, "local_profile");
    }
}
