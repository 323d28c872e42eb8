package com.norlabex.mars.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlabex.mars.beans.roast.SelectedResults;

/**
 * Navigation actions from the history list (fragHistoryList).
 */
public class FragHistoryListDirections {
  private FragHistoryListDirections() {
  }

  /**
   * To the selection screen for purpose; ids limits it to those result ids and may be null.
   */
  @NonNull
  public static HistoryListToSelectedDirections historyListToSelected(
      @NonNull SelectedResults RESULTSSELECTPURPOSE, @Nullable String[] FILTERRESULTSID) {
    return new HistoryListToSelectedDirections(RESULTSSELECTPURPOSE, FILTERRESULTSID);
  }
}
