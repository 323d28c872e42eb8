/*
 * Packs the arguments for one navigation action into a Bundle. The constructor stores a required
 * filter in argumentMap under "SEARCH_CONDITION", getArguments copies the map's entries into a
 * fresh Bundle, and getActionId names the action the navigator should run. The getters, equals,
 * hashCode and toString all read that same map. A key spelled differently in any one of them would
 * silently drop the value from the Bundle or from comparisons.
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

public final class ContestProfileToProfilesListDirections implements NavDirections {
  /**
   * Keys are the Bundle key strings and values are boxed objects, so every reader casts them back.
   * Of the code shown, only the constructor fills the map.
   */
  public final HashMap argumentMap = new HashMap();

  /**
   * Rejects null at run time, because the annotation alone does not stop a caller from passing
   * one.
   */
  public ContestProfileToProfilesListDirections(@NonNull FilterFunction searchCondition) {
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
      // The branch is chosen from the declared class, not the instance. If FilterFunction
      // implements Parcelable, the value goes in with putParcelable, and a null value also takes
      // this branch because casting null succeeds for any type. A Serializable class uses
      // putSerializable instead, and a class that is neither fails here rather than at the
      // receiving screen.
      if (Parcelable.class.isAssignableFrom(FilterFunction.class) || searchCondition == null) {
        __result.putParcelable("SEARCH_CONDITION", Parcelable.class.cast(searchCondition));
      } else if (Serializable.class.isAssignableFrom(FilterFunction.class)) {
        __result.putSerializable("SEARCH_CONDITION", Serializable.class.cast(searchCondition));
      } else {
        throw new UnsupportedOperationException(FilterFunction.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    // No constructor argument sets this key. Unless other code puts it into the public map, the
    // Bundle always gets false, so the key is still present for the receiver.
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
    return R.id.action_fragSearchContestProfile_to_fragSearchProfilesList;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public FilterFunction getSearchCondition() {
    return (FilterFunction) argumentMap.get("SEARCH_CONDITION");
  }

  @SuppressWarnings("unchecked")
  public boolean isFromTypePage() {
    // Boolean.TRUE.equals returns false for a missing key, so this getter cannot throw, unlike the
    // unboxing cast in getArguments.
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
    ContestProfileToProfilesListDirections that = (ContestProfileToProfilesListDirections) object;
    // Two instances differ if only one of them holds the key, even before their values are
    // compared.
    if (argumentMap.containsKey("SEARCH_CONDITION") != that.argumentMap.containsKey("SEARCH_CONDITION")) {
      return false;
    }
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
    // Example with a condition whose hashCode is 5 and the flag false: 1 becomes 31 + 5 = 36, then
    // 36 * 31 + 0 = 1116, then 1116 * 31 plus the action id, and int overflow wraps without error.
    result = 31 * result + (getSearchCondition() != null ? getSearchCondition().hashCode() : 0);
    result = 31 * result + (isFromTypePage() ? 1 : 0);
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    return "ActionFragSearchContestProfileToFragSearchProfilesList(actionId=" + getActionId() + "){"
        + "SEARCHCONDITION=" + getSearchCondition()
        + ", ISFROMTYPEPAGE=" + isFromTypePage()
        + "}";
  }
}
