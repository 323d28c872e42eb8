/*
 * Binds a MemberBenefit into an INSERT OR REPLACE on member_benefits. Groups goes through
 * TypeConverters2.fromGroups into column 1, and eighteen text fields fill columns 2 to 19 in
 * column-list order.
 */
package app.persistence.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.MemberBenefit;

import app.persistence.converters.TypeConverters2;

/**
 * Writes MemberBenefit rows; INSERT OR REPLACE overwrites the stored benefits of the same groups.
 * Bind indexes 1 to 19 follow the column list in createQuery.
 */
public final class MemberBenefitInsertionAdapter extends EntityInsertionAdapter<MemberBenefit> {
    public final MemberBenefitsDaoImpl dao;

    public MemberBenefitInsertionAdapter(MemberBenefitsDaoImpl dao, AppDatabase appDatabase) {
        super(appDatabase);
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        // OR REPLACE removes any existing row that conflicts on a unique or primary key before
        // inserting, instead of failing.
        return "INSERT OR REPLACE INTO `member_benefits` (`groups`,`advance`,`contest`,`discount`,`dividend`,`experience`,`mine`,`official`,`result`,`ror`,`manual_mode`,`full_manual_mode`,`re_roast`,`results_export`,`result_twice_vs`,`result_backup`,`share_inbox`,`share_mine`,`share_result`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, MemberBenefit value) {
        // When fromGroups returns null, SQL NULL is bound instead of a string.
        String groups = TypeConverters2.fromGroups(value.getGroups());
        if (groups == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, groups);
        }
        // This array must keep the column-list order after groups: advance first, share_result
        // last.
        String[] texts = {value.getAdvance(), value.getContest(), value.getDiscount(), value.getDividend(),
                value.getExperience(), value.getMine(), value.getOfficial(), value.getResult(), value.getRor(),
                value.getManualMode(), value.getFullManualMode(), value.getReRoast(), value.getResultsExport(),
                value.getResultTwiceVs(), value.getResultBackup(), value.getShareInbox(), value.getShareMine(),
                value.getShareResult()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                // The index is i + 2 because index 1 holds groups. For example, i = 0 (advance)
                // binds at 2, and i = 17 (share_result) binds at 19.
                stmt.bindNull(i + 2);
            } else {
                stmt.bindString(i + 2, texts[i]);
            }
        }
    }
}
