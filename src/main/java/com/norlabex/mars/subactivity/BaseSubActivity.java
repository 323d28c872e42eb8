/*
 * Base screen for sub-activities: onCreate sets a shared toolbar layout, then calls the hooks
 * setupFragments, setupActionBar and afterContentSetup in that order for subclasses to fill in.
 * Fragments are swapped into frag_placeholder by showFragment, which records their tag in
 * currentTag, and both the back key and the toolbar home button go through popBackStackOrFinish.
 */
package com.norlabex.mars.subactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.norlabex.mars.Common;
import com.norlabex.mars.fragments.BaseFragment;
import com.sandbox.smart.cn.R;

public class BaseSubActivity extends AppCompatActivity {

  public TextView toolbarTitle;
  public Toolbar toolbar;

  public final String TAG = "BaseSubActivity";
  /**
   * Tag of the fragment last shown; subclasses switch on it, and it stays empty until a fragment
   * is shown or a subclass sets it.
   */
  public String currentTag = "";

  @Override public final void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
  }

  @Override public void onBackPressed() {
    popBackStackOrFinish();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_subactivity);

    toolbar = findViewById(R.id.toolbar);
    toolbarTitle = findViewById(R.id.toolbar_title);

    if (Common.o())
      toolbar.setBackgroundColor(getColor(R.color.vanilla));

    setupFragments();
    setupActionBar();
    afterContentSetup();
  }

  @Override public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      popBackStackOrFinish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public void onResume() {
    super.onResume();
  }

  public void setupFragments() {
  }

  public void afterContentSetup() {
  }

  public void setupActionBar() {
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      // The built-in title is hidden because titles are written to toolbarTitle through
      // setTitleText.
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
  }

  /**
   * Pops one back-stack entry if any exists; otherwise ends the activity, letting any
   * shared-element exit transition run first.
   */
  public final void popBackStackOrFinish() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.getBackStackEntryCount();

    if (fragmentManager.getBackStackEntryCount() > 0) {
      fragmentManager.popBackStackImmediate();
    } else {
      supportFinishAfterTransition();
    }
  }

  public final void showFragment(BaseFragment fragment, String tag) {
    currentTag = tag;

    // Drops the top back-stack entry first; the replace below is committed without addToBackStack,
    // so it adds no entry of its own.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStackImmediate();
    }

    getSupportFragmentManager().beginTransaction().replace(R.id.frag_placeholder, fragment, tag).commit();
  }

  public final void setTitleText(String title) {
    toolbarTitle.setVisibility(View.VISIBLE);
    toolbarTitle.setText(title);
  }
}
