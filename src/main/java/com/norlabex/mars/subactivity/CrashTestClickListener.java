/*
 * Click handler that throws a RuntimeException on every click.
 */
package com.norlabex.mars.subactivity;

import android.view.View;

public final class CrashTestClickListener implements View.OnClickListener {
  @Override public final void onClick(View view) {
    throw new RuntimeException("Test Crash Release in testActivity");
  }
}
