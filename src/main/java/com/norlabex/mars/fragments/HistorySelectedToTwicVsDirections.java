/*
 * Describes one Navigation action that passes two int results to the next screen: the constructor
 * boxes both into the arguments map, getArguments writes them into a Bundle with putInt, and
 * equals and hashCode compare both values plus the action id.
 */
package com.norlabex.mars.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.sandbox.smart.cn.R;

import java.util.HashMap;

public final class HistorySelectedToTwicVsDirections implements NavDirections {
  public final HashMap arguments = new HashMap();

  public HistorySelectedToTwicVsDirections(int RESULTA, int RESULTB) {
    this.arguments.put("RESULT_A", RESULTA);
    this.arguments.put("RESULT_B", RESULTB);
  }

  public int getResultA() {
    // Unboxes the stored Integer; the constructor always puts both keys, so this is non-null
    // unless the public map is changed.
    return (Integer) arguments.get("RESULT_A");
  }

  public int getResultB() {
    return (Integer) arguments.get("RESULT_B");
  }

  @SuppressWarnings("unchecked")
  @Override
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("RESULT_A")) {
      // Same cast and unbox as the getters; the key check above guards against a missing entry.
      int RESULTA = (Integer) arguments.get("RESULT_A");
      __result.putInt("RESULT_A", RESULTA);
    }
    if (arguments.containsKey("RESULT_B")) {
      int RESULTB = (Integer) arguments.get("RESULT_B");
      __result.putInt("RESULT_B", RESULTB);
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_fragHistoryListSeleced_to_fragHistoryTwicVs;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    // Example: A=3, B=4 and action id 7 give 31+3=34, 34*31+4=1058, 1058*31+7=32805.
    result = 31 * result + getResultA();
    result = 31 * result + getResultB();
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    HistorySelectedToTwicVsDirections that = (HistorySelectedToTwicVsDirections) object;
    // Key presence is compared first, then the values themselves.
    if (arguments.containsKey("RESULT_A") != that.arguments.containsKey("RESULT_A")) {
      return false;
    }
    if (getResultA() != that.getResultA()) {
      return false;
    }
    if (arguments.containsKey("RESULT_B") != that.arguments.containsKey("RESULT_B")) {
      return false;
    }
    if (getResultB() != that.getResultB()) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "ActionFragHistoryListSelecedToFragHistoryTwicVs(actionId=" + getActionId() + "){"
        + "RESULTA=" + getResultA()
        + ", RESULTB=" + getResultB()
        + "}";
  }
}
