/*
 * Hosts the account screens on the shared sub-activity frame, keeping the current screen's tag in
 * currentTag and deriving both back behaviour and the toolbar title from it. The base onCreate
 * calls setupFragments, which obtains the SignUpViewModel, before setupActionBar subscribes
 * resultObserver to its user data, so that order must be kept. Back from sign-up returns to login,
 * back from terms returns to sign-up, and any other tag closes the activity.
 */
package com.norlabex.mars.subactivity;

import androidx.lifecycle.ViewModelProviders;

import com.norlabex.mars.fragments.DispatchObserver;
import com.norlabex.mars.fragments.FragUserAccount;
import com.norlabex.mars.fragments.FragUserSignIn;
import com.norlabex.mars.fragments.FragUserSignUp;
import com.norlabex.mars.fragments.frag_service_terms;
import com.norlabex.mars.viewmodel.SignUpViewModel;
import com.sandbox.smart.cn.R;

public class AccountActivity extends BaseSubActivity {
  public static final int DEFAULT_INDEX = 0;
  public SignUpViewModel viewModel;

  /**
   * Built with this activity and the value 4, and registered on viewModel.user in setupActionBar
   * for the activity's lifetime.
   */
  public final DispatchObserver resultObserver = new DispatchObserver(this, 4);

  /**
   * Example: with currentTag "f_serviceterms", one back press pops the back stack (or finishes if
   * it is empty), sets the tag to "f_usersignup" and retitles the toolbar with the sign-up string.
   */
  @Override public final void onBackPressed() {
    switch (currentTag) {
      case "f_usersignup":
        popBackStackOrFinish();
        currentTag = "f_userlogin";
        break;
      case "f_serviceterms":
        popBackStackOrFinish();
        currentTag = "f_usersignup";
        break;
      default:
        finish();
        break;
    }

    updateTitle();
  }

  @Override public final void onDestroy() {
    super.onDestroy();
  }

  @Override public final void onResume() {
    super.onResume();
  }

  @Override public final void setupFragments() {
    // Must run before setupActionBar, which reads viewModel.user; the base onCreate calls the two
    // in that order.
    viewModel = ViewModelProviders.of(this, new SignUpViewModel.SignUpViewModelFactory(getApplication())).get(SignUpViewModel.class);

    FragUserAccount fragUserAccount = new FragUserAccount();
    FragUserSignIn fragUserSignIn = new FragUserSignIn();
    FragUserSignUp fragUserSignUp = new FragUserSignUp();
    frag_service_terms fragServicesProtocols = new frag_service_terms();
  }

  @Override public final void afterContentSetup() {
  }

  @Override public final void setupActionBar() {
    super.setupActionBar();
    viewModel.user.observe(this, resultObserver);
  }

  /**
   * Any tag not listed, including the empty initial one, falls back to the member-centre title.
   */
  public final void updateTitle() {
    switch (currentTag) {
      case "f_userlogin":
        setTitleText(getString(R.string.login));
        break;
      case "f_usersignup":
        setTitleText(getString(R.string.sign_up));
        break;
      case "f_serviceterms":
        setTitleText(getString(R.string.terms));
        break;
      default:
        setTitleText(getString(R.string.member_center));
        break;
    }
  }
}
