/*
 * Describes one Navigation action that passes a SelectedResults value and an optional array of ids
 * to the next screen. The constructor stores both in the arguments map under their Bundle keys,
 * and the getters read them back with casts. getArguments copies them into the Bundle that goes to
 * the destination along with the id from getActionId. equals and hashCode cover both arguments and
 * the action id.
 */
package com.norlabex.mars.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.norlabex.mars.beans.roast.SelectedResults;
import com.sandbox.smart.cn.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public final class HistoryListToSelectedDirections implements NavDirections {
  /**
   * Raw map from Bundle key to argument value; it is public, so whatever sits here is what
   * getArguments writes.
   */
  public final HashMap arguments = new HashMap();

  public HistoryListToSelectedDirections(@NonNull SelectedResults RESULTSSELECTPURPOSE,
       @Nullable String[] FILTERRESULTSID) {
    // The non-null rule is enforced at construction, so a missing purpose fails here rather than
    // on the receiving screen.
    if (RESULTSSELECTPURPOSE == null) {
      throw new IllegalArgumentException("Argument \"RESULTS_SELECT_PURPOSE\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("RESULTS_SELECT_PURPOSE", RESULTSSELECTPURPOSE);
    // Stored even when null, so getArguments still writes this key with a null array.
    this.arguments.put("FILTER_RESULTS_ID", FILTERRESULTSID);
  }

  @Nullable
  public String[] getFilterResultsId() {
    return (String[]) arguments.get("FILTER_RESULTS_ID");
  }

  @NonNull
  public SelectedResults getResultsSelectPurpose() {
    return (SelectedResults) arguments.get("RESULTS_SELECT_PURPOSE");
  }

  @SuppressWarnings("unchecked")
  @Override
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("RESULTS_SELECT_PURPOSE")) {
      SelectedResults RESULTSSELECTPURPOSE = (SelectedResults) arguments.get("RESULTS_SELECT_PURPOSE");
      // The type checks run against the class itself; a null value takes this first branch, where
      // casting null succeeds and putParcelable stores null.
      if (Parcelable.class.isAssignableFrom(SelectedResults.class) || RESULTSSELECTPURPOSE == null) {
        __result.putParcelable("RESULTS_SELECT_PURPOSE", Parcelable.class.cast(RESULTSSELECTPURPOSE));
      } else if (Serializable.class.isAssignableFrom(SelectedResults.class)) {
        __result.putSerializable("RESULTS_SELECT_PURPOSE", Serializable.class.cast(RESULTSSELECTPURPOSE));
      } else {
        // Reached only if SelectedResults is neither Parcelable nor Serializable; an enum is
        // Serializable and would take the branch above.
        throw new UnsupportedOperationException(SelectedResults.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("FILTER_RESULTS_ID")) {
      String[] FILTERRESULTSID = (String[]) arguments.get("FILTER_RESULTS_ID");
      __result.putStringArray("FILTER_RESULTS_ID", FILTERRESULTSID);
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_fragHistoryList_to_fragHistoryListSeleced;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    // Each part is folded in with multiplier 31: a purpose hash of 2, a null filter (0) and action
    // id 5 give 31+2=33, 33*31+0=1023, 1023*31+5=31718.
    int result = 1;
    result = 31 * result + (getResultsSelectPurpose() != null ? getResultsSelectPurpose().hashCode() : 0);
    // Arrays.hashCode hashes the elements and returns 0 for a null array.
    result = 31 * result + Arrays.hashCode(getFilterResultsId());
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
    HistoryListToSelectedDirections that = (HistoryListToSelectedDirections) object;
    if (arguments.containsKey("RESULTS_SELECT_PURPOSE") != that.arguments.containsKey("RESULTS_SELECT_PURPOSE")) {
      return false;
    }
    if (getResultsSelectPurpose() != null ? !getResultsSelectPurpose().equals(that.getResultsSelectPurpose()) : that.getResultsSelectPurpose() != null) {
      return false;
    }
    if (arguments.containsKey("FILTER_RESULTS_ID") != that.arguments.containsKey("FILTER_RESULTS_ID")) {
      return false;
    }
    if (getFilterResultsId() != null ? !getFilterResultsId().equals(that.getFilterResultsId()) : that.getFilterResultsId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "ActionFragHistoryListToFragHistoryListSeleced(actionId=" + getActionId() + "){"
        + "RESULTSSELECTPURPOSE=" + getResultsSelectPurpose()
        + ", FILTERRESULTSID=" + getFilterResultsId()
        + "}";
  }
}
