package com.norlabex.mars.fragments;

import androidx.annotation.NonNull;

/**
 * Navigation actions from the two-record comparison (fragHistoryTwicVs).
 */
public class FragHistoryTwicVsDirections {
  private FragHistoryTwicVsDirections() {
  }

  /** To the comparison chart (fragResultsVs) with the two record ids. */
  @NonNull
  public static HistoryTwicVsToResultsVsDirections historyTwicVsToResultsVs(int RESULTA, int RESULTB) {
    return new HistoryTwicVsToResultsVsDirections(RESULTA, RESULTB);
  }
}
