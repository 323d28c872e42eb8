/*
 * Packs a required FilterFunction under "SEARCH_CONDITION", plus a boolean "IS_FROM_TYPE_PAGE",
 * into the Bundle for one navigation action. The constructor validates and stores the condition in
 * argumentMap, getArguments turns the map into a Bundle, and getActionId gives the action to run.
 * Getters, equals, hashCode and toString read the same map, so they agree with the Bundle only
 * while the key strings match.
 */
package com.norlabex.mars.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.norlabex.mars.beans.searchhistory.FilterFunction;
import com.sandbox.smart.cn.R;

import java.io.Serializable;
import java.util.HashMap;

public final class SearchAdvanceToProfilesListDirections implements NavDirections {
  /**
   * Values are kept boxed under their Bundle key strings. The constructor shown writes only the
   * search condition.
   */
  public final HashMap argumentMap = new HashMap();

  /**
   * Throws IllegalArgumentException for null, so a constructed instance always holds a non-null
   * condition unless other code changes the public map.
   */
  public SearchAdvanceToProfilesListDirections(@NonNull FilterFunction searchCondition) {
    if (searchCondition == null) {
      throw new IllegalArgumentException("Argument \"SEARCH_CONDITION\" is marked as non-null but was passed a null value.");
    }
    this.argumentMap.put("SEARCH_CONDITION", searchCondition);
  }

  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (argumentMap.containsKey("SEARCH_CONDITION")) {
      FilterFunction searchCondition = (FilterFunction) argumentMap.get("SEARCH_CONDITION");
      // The Bundle method depends on FilterFunction's declared type. Parcelable classes, and null
      // values, which cast to anything, use putParcelable. Serializable classes use
      // putSerializable. Any other class throws UnsupportedOperationException whenever arguments
      // are built.
      if (Parcelable.class.isAssignableFrom(FilterFunction.class) || searchCondition == null) {
        __result.putParcelable("SEARCH_CONDITION", Parcelable.class.cast(searchCondition));
      } else if (Serializable.class.isAssignableFrom(FilterFunction.class)) {
        __result.putSerializable("SEARCH_CONDITION", Serializable.class.cast(searchCondition));
      } else {
        throw new UnsupportedOperationException(FilterFunction.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    // The flag is written even when absent, defaulting to false. The constructor never sets it, so
    // the receiver always finds the key.
    if (argumentMap.containsKey("IS_FROM_TYPE_PAGE")) {
      boolean isFromTypePage = (boolean) argumentMap.get("IS_FROM_TYPE_PAGE");
      __result.putBoolean("IS_FROM_TYPE_PAGE", isFromTypePage);
    } else {
      __result.putBoolean("IS_FROM_TYPE_PAGE", false);
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_FragSearchAdvance_to_fragSearchProfilesList;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public FilterFunction getSearchCondition() {
    return (FilterFunction) argumentMap.get("SEARCH_CONDITION");
  }

  @SuppressWarnings("unchecked")
  public boolean isFromTypePage() {
    // A missing or null entry yields false, because Boolean.TRUE.equals(null) is false.
    return Boolean.TRUE.equals(argumentMap.get("IS_FROM_TYPE_PAGE"));
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SearchAdvanceToProfilesListDirections that = (SearchAdvanceToProfilesListDirections) object;
    if (argumentMap.containsKey("SEARCH_CONDITION") != that.argumentMap.containsKey("SEARCH_CONDITION")) {
      return false;
    }
    // A non-null condition is compared with FilterFunction.equals, and two null conditions count
    // as equal.
    if (getSearchCondition() != null ? !getSearchCondition().equals(that.getSearchCondition()) : that.getSearchCondition() != null) {
      return false;
    }
    if (argumentMap.containsKey("IS_FROM_TYPE_PAGE") != that.argumentMap.containsKey("IS_FROM_TYPE_PAGE")) {
      return false;
    }
    if (isFromTypePage() != that.isFromTypePage()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: a condition hashing to 10 with the flag false gives 31 + 10 = 41, then 41 * 31 =
    // 1271, then 1271 * 31 plus the action id.
    result = 31 * result + (getSearchCondition() != null ? getSearchCondition().hashCode() : 0);
    result = 31 * result + (isFromTypePage() ? 1 : 0);
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    return "ActionFragSearchAdvanceToFragSearchProfilesList(actionId=" + getActionId() + "){"
        + "SEARCHCONDITION=" + getSearchCondition()
        + ", ISFROMTYPEPAGE=" + isFromTypePage()
        + "}";
  }
}
