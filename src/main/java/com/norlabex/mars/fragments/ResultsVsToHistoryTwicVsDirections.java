/*
 * Holds the two int results "RESULT_A" and "RESULT_B" for the navigation action going the opposite
 * way from HistoryTwicVsToResultsVsDirections, and uses the same key strings. The constructor
 * stores both values in argumentMap, and getArguments writes them into a Bundle with putInt. The
 * getters, equals and hashCode unbox the same entries.
 */
package com.norlabex.mars.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.sandbox.smart.cn.R;

import java.util.HashMap;

public final class ResultsVsToHistoryTwicVsDirections implements NavDirections {
  public final HashMap argumentMap = new HashMap();

  public ResultsVsToHistoryTwicVsDirections(int resultA, int resultB) {
    this.argumentMap.put("RESULT_A", resultA);
    this.argumentMap.put("RESULT_B", resultB);
  }

  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    // Each key is copied only if it is present. The constructor always adds both keys, so the
    // Bundle gets both.
    if (argumentMap.containsKey("RESULT_A")) {
      int resultA = (int) argumentMap.get("RESULT_A");
      __result.putInt("RESULT_A", resultA);
    }
    if (argumentMap.containsKey("RESULT_B")) {
      int resultB = (int) argumentMap.get("RESULT_B");
      __result.putInt("RESULT_B", resultB);
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_fragResultsVs_to_fragHistoryTwicVs;
  }

  @SuppressWarnings("unchecked")
  public int getResultA() {
    // The cast unboxes the stored Integer. It would throw NullPointerException only if the key had
    // been removed from the public map.
    return (int) argumentMap.get("RESULT_A");
  }

  @SuppressWarnings("unchecked")
  public int getResultB() {
    return (int) argumentMap.get("RESULT_B");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ResultsVsToHistoryTwicVsDirections that = (ResultsVsToHistoryTwicVsDirections) object;
    // Key presence is compared before the value, so two instances are equal only when both hold
    // the same keys and the same ints.
    if (argumentMap.containsKey("RESULT_A") != that.argumentMap.containsKey("RESULT_A")) {
      return false;
    }
    if (getResultA() != that.getResultA()) {
      return false;
    }
    if (argumentMap.containsKey("RESULT_B") != that.argumentMap.containsKey("RESULT_B")) {
      return false;
    }
    if (getResultB() != that.getResultB()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example with both results 0: 1 becomes 31, then 961, then 961 * 31 = 29791 plus the action
    // id.
    result = 31 * result + getResultA();
    result = 31 * result + getResultB();
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    return "ActionFragResultsVsToFragHistoryTwicVs(actionId=" + getActionId() + "){"
        + "RESULTA=" + getResultA()
        + ", RESULTB=" + getResultB()
        + "}";
  }
}
