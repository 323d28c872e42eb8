/*
 * Reads and writes the member_benefits table through Room. The writes, insertAll and deleteAll,
 * run on the calling thread inside their own transaction. The reads, findByGroups and getAll,
 * return LiveData whose query reruns each time Room reports the member_benefits table as changed.
 * Both reads turn a row into a MemberBenefit the same way: the groups column is converted with
 * TypeConverters2.toGroups, and the other eighteen columns are passed on as nullable strings.
 */
package app.persistence.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.beans.auth.Groups;
import com.norlabex.mars.persistence.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.persistence.converters.TypeConverters2;
import com.norlabex.mars.persistence.entity.MemberBenefit;

public final class MemberBenefitsDaoImpl implements LocalProfileDao {

    /**
     * Every method here uses this one database, both for its transactions and for the invalidation
     * tracker that drives the LiveData reads.
     */
    public final RoomDatabase database;

    /**
     * Built against this DAO and the same database, so that insertAll's rows are written inside
     * the transaction that insertAll opens.
     */
    public final MemberBenefitInsertionAdapter insertionAdapter;

    /**
     * Compiled once and reused. Each deleteAll call has to acquire it and then release it, so that
     * the next call can get the pooled statement back.
     */
    public final DeleteMemberBenefitsStatement deleteStatement;

    public final TypeConverters2 converter = new TypeConverters2();

    /**
     * The statement and the adapter are built here so that the SQL is prepared only once for the
     * life of this DAO, not on every call.
     */
    public MemberBenefitsDaoImpl(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.insertionAdapter = new MemberBenefitInsertionAdapter(this, appDatabase);
        this.deleteStatement = new DeleteMemberBenefitsStatement(appDatabase);
    }

    /**
     * Clears every benefit row in a single transaction. Observers of getAll or findByGroups are
     * then invalidated and receive an empty list or null.
     */
    @Override
    public final void deleteAll() {
        // Room throws here if the call is made from inside a suspending transaction, where this
        // blocking transaction would conflict.
        this.database.assertNotSuspendingTransaction();
        DeleteMemberBenefitsStatement deleteMemberBenefitsStatement = this.deleteStatement;
        // The statement is taken before the transaction opens, and it is handed back in the
        // finally block whether the delete succeeds or throws.
        SupportSQLiteStatement acquire = deleteMemberBenefitsStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            // If executeUpdateDelete throws, this line is skipped, and endTransaction then rolls
            // the delete back, leaving the table as it was.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The release comes after endTransaction, so the shared statement is not given to
            // another caller while this transaction is still open.
            deleteMemberBenefitsStatement.release(acquire);
        }
    }

    /**
     * Watches the benefit row for one Groups value. A null argument binds SQL NULL, and since
     * "groups = NULL" matches no row, the LiveData then emits null.
     */
    @Override
    public final LiveData<MemberBenefit> findByGroups(Groups groups) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM member_benefits WHERE groups = ?", 1);
        // Groups are stored by their enum name
        String name = groups != null ? groups.name() : null;
        if (name == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, name);
        }
        // Passing false means the query is not wrapped in a transaction. The Callable below runs
        // off the main thread, and it runs again each time member_benefits is invalidated.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"member_benefits"}, false, new Callable<MemberBenefit>() {

            // The same bound query is reused on every rerun, so it cannot be released after the
            // first call. It goes back to Room's pool only when this Callable is garbage
            // collected.
            public final void finalize() {
                acquire.release();
            }

            @Override
            public final MemberBenefit call() throws Exception {
                MemberBenefit memberBenefit;
                // The query runs without a cancellation signal, and with false for the argument
                // that lets Room copy the cursor into memory.
                Cursor query = DBUtil.query(MemberBenefitsDaoImpl.this.database, acquire, false, null);
                try {
                    // Columns are looked up by name, so the order of columns in the table does not
                    // matter. A missing column makes the lookup throw, not return -1.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "groups");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "advance");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "contest");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "discount");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "dividend");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "experience");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "mine");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "official");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "result");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "ror");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "manual_mode");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "full_manual_mode");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "re_roast");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "results_export");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "result_twice_vs");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "result_backup");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "share_inbox");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "share_mine");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "share_result");
                    // Only the first row is read. If two rows share the same groups value, the
                    // later one is ignored, and an empty result yields null.
                    if (query.moveToFirst()) {
                        // A NULL groups column is passed to toGroups as null. Every other column
                        // keeps NULL as a null string instead of failing on getString.
                        Groups resultGroups = TypeConverters2.toGroups(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                        String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        String string2 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                        String string3 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                        String string4 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                        String string5 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                        String string6 = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                        String string7 = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                        String string8 = query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9);
                        String string9 = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                        String string10 = query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11);
                        String string11 = query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12);
                        String string12 = query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13);
                        String string13 = query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14);
                        String string14 = query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15);
                        String string15 = query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16);
                        String string16 = query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17);
                        String string17 = query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18);
                        String str = query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19);
                        // The arguments follow the column order fetched above, which has to match
                        // the parameter order of the MemberBenefit constructor. Swapping two of
                        // them would silently put one benefit value into the other's field.
                        memberBenefit = new MemberBenefit(resultGroups, string, string2, string3, string4, string5, string6, string7, string8, string9, string10, string11, string12, string13, string14, string15, string16, string17, str);
                    } else {
                        memberBenefit = null;
                    }
                    return memberBenefit;
                } finally {
                    // Closing the cursor in finally means it is closed even when a column lookup
                    // or a conversion throws partway through.
                    query.close();
                }
            }
        });
    }

    /**
     * Watches every benefit row. The query has no placeholders, so it is acquired with zero
     * arguments, and it is released only in finalize, as in findByGroups.
     */
    @Override
    public final LiveData<List<MemberBenefit>> getAll() {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM member_benefits", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"member_benefits"}, false, new Callable<List<MemberBenefit>>() {

            public final void finalize() {
                acquire.release();
            }

            @Override
            public final List<MemberBenefit> call() throws Exception {
                Cursor query = DBUtil.query(MemberBenefitsDaoImpl.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "groups");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "advance");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "contest");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "discount");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "dividend");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "experience");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "mine");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "official");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "result");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "ror");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "manual_mode");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "full_manual_mode");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "re_roast");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "results_export");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "result_twice_vs");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "result_backup");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "share_inbox");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "share_mine");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "share_result");
                    // The list is sized to the row count before reading. An empty table gives an
                    // empty list, never null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    // A new cursor starts before the first row, so moveToNext reaches row one
                    // first and the loop stops after the last row.
                    while (query.moveToNext()) {
                        Groups groups = TypeConverters2.toGroups(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                        // Each row maps column to argument in the same order that findByGroups
                        // uses, with NULL columns becoming null strings.
                        arrayList.add(new MemberBenefit(groups, query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12), query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13), query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14), query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15), query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16), query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17), query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18), query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    /**
     * Writes the whole list in one transaction, so either every row is stored or, if one insert
     * throws, none are. Conflict handling comes from the query of the insertion adapter.
     */
    @Override
    public final void insertAll(List<MemberBenefit> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            // Observers of member_benefits are notified only after this commit, so they never see
            // a half-inserted list.
            this.database.endTransaction();
        }
    }
}
