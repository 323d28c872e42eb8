/*
 * Shows one of two member-benefit fragments depending on the intent's "firstTime" extra, which
 * defaults to false when absent. In first-time mode the up arrow is hidden and the back key does
 * nothing; otherwise back simply finishes the activity.
 */
package com.norlabex.mars.subactivity;

import com.norlabex.mars.fragments.FragMemberBenefits;
import com.norlabex.mars.fragments.FragMemberBenefitsFirstTime;
import com.sandbox.smart.cn.R;

public class MemberBenefitsActivity extends BaseSubActivity {
	public FragMemberBenefits benefitsFragment;
	public FragMemberBenefitsFirstTime firstTimeFragment;

	@Override public final void onBackPressed() 	{
		if (!getIntent().getBooleanExtra("firstTime", false)) {
			finish();
		}
	}

	@Override public final void setupFragments() {
		String titleText;

		if (getIntent().getBooleanExtra("firstTime", false)) {
			titleText = getResources().getString(R.string.app_name);
		} else {
			titleText = getResources().getString(R.string.member_benefits_notice);
		}

		// Both fragments are created here because setupActionBar, called right after by the base
		// onCreate, commits one of them.
		benefitsFragment = new FragMemberBenefits();
		firstTimeFragment = new FragMemberBenefitsFirstTime();
	}

	@Override public final void setupActionBar() {
		super.setupActionBar();

		if (getIntent().getBooleanExtra("firstTime", false)) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			setTitleText(getString(R.string.member_benefits_notice));

			// The tag is set by hand here because the fragment is committed directly rather than
			// through showFragment.
			currentTag = "frag_member_benefits_firsttime";
			getSupportFragmentManager().beginTransaction().replace(R.id.frag_placeholder, firstTimeFragment, "frag_member_benefits_firsttime").commit();
		} else {
			setTitleText(getString(R.string.member_benefits));

			currentTag = "frag_member_benefits";
			getSupportFragmentManager().beginTransaction().replace(R.id.frag_placeholder, benefitsFragment, "frag_member_benefits").commit();
		}
	}
}
