/*
 * Click handler that closes the UserGuideActivity it was given, used for the guide's custom back
 * icon.
 */
package com.norlabex.mars.subactivity;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
  public final UserGuideActivity activity;

  public BackClickListener(UserGuideActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View view) {
    activity.getResources().getResourceEntryName(view.getId());
    activity.finish();
  }
}
