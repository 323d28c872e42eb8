/*
 * Replaces the stored member benefits with the ones in a MemberBenefitsConfig response, through
 * the repository's database.
 */
package com.norlabex.mars.viewmodel;

import app.api.handlers.DataRepository;
import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.MemberBenefit;
import model.MemberBenefitsConfig;

import java.util.List;

/**
 * Stores the member benefits in the database.
 */
public class MemberBenefitsSaveTask implements Runnable {

    public final int type;
    public final DataRepository source;
    public final MemberBenefitsConfig response;

    public MemberBenefitsSaveTask(DataRepository repository, MemberBenefitsConfig response, int type) {
        this.type = type;
        this.source = repository;
        this.response = response;
    }

    @Override
    public void run() {
        // The conversion runs before any database call, so if it throws, the stored rows stay
        // untouched.
        List<MemberBenefit> list = response.toMemberBenefitsList();
        AppDatabase appDatabase = this.source.database;
        // Delete then insert replaces the table rather than merging into it: rows missing from the
        // response disappear, and an empty response leaves the table empty.
        appDatabase.getLocalProfileDao().deleteAll();
        appDatabase.getLocalProfileDao().insertAll(list);
    }
}
