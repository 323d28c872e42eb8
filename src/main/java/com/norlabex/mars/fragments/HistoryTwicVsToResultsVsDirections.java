/*
 * Carries two int results, stored under "RESULT_A" and "RESULT_B", for the navigation action
 * returned by getActionId. The constructor always fills argumentMap with both, and getArguments
 * copies them into a Bundle with putInt. The getters, equals and hashCode read the same map back,
 * so the key strings must match in every method.
 */
package com.norlabex.mars.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.sandbox.smart.cn.R;

import java.util.HashMap;

public final class HistoryTwicVsToResultsVsDirections implements NavDirections {
  public final HashMap argumentMap = new HashMap();

  public HistoryTwicVsToResultsVsDirections(int resultA, int resultB) {
    this.argumentMap.put("RESULT_A", resultA);
    this.argumentMap.put("RESULT_B", resultB);
  }

  @Override
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (argumentMap.containsKey("RESULT_A")) {
      // The cast unboxes the Integer that autoboxing created when the constructor stored the int
      // argument.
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
    return R.id.action_fragHistoryTwicVs_to_fragResultsVs;
  }

  @SuppressWarnings("unchecked")
  public int getResultA() {
    // Unboxing would throw NullPointerException if the key were absent, but the constructor always
    // stores it.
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
    HistoryTwicVsToResultsVsDirections that = (HistoryTwicVsToResultsVsDirections) object;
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
    // Example: resultA 2 and resultB 3 give 1, then 33, then 33 * 31 + 3 = 1026, then 1026 * 31
    // plus the action id, wrapping on overflow.
    result = 31 * result + getResultA();
    result = 31 * result + getResultB();
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    return "ActionFragHistoryTwicVsToFragResultsVs(actionId=" + getActionId() + "){"
        + "RESULTA=" + getResultA()
        + ", RESULTB=" + getResultB()
        + "}";
  }
}
