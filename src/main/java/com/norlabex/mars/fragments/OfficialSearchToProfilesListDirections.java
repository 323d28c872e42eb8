/*
 * Describes one Navigation action to a list screen that carries a required FilterFunction search
 * condition and an optional IS_FROM_TYPE_PAGE flag. The constructor sets only the condition; the
 * flag is read with a default of false. getArguments always writes the flag, so the receiving
 * screen finds that key. The arguments map backs the getters, the Bundle, equals and hashCode
 * alike.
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

public final class OfficialSearchToProfilesListDirections implements NavDirections {
  public final HashMap arguments = new HashMap();

  public OfficialSearchToProfilesListDirections(@NonNull FilterFunction SEARCHCONDITION) {
    // A null condition is rejected at construction, before any Bundle is built.
    if (SEARCHCONDITION == null) {
      throw new IllegalArgumentException("Argument \"SEARCH_CONDITION\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("SEARCH_CONDITION", SEARCHCONDITION);
  }

  public boolean isFromTypePage() {
    // The constructor never puts this key, so unless the public map is filled elsewhere the value
    // is null and the method returns false.
    Boolean value = (Boolean) arguments.get("IS_FROM_TYPE_PAGE");
    return value != null && value;
  }

  @NonNull
  public FilterFunction getSearchCondition() {
    return (FilterFunction) arguments.get("SEARCH_CONDITION");
  }

  @SuppressWarnings("unchecked")
  @Override
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("SEARCH_CONDITION")) {
      FilterFunction SEARCHCONDITION = (FilterFunction) arguments.get("SEARCH_CONDITION");
      // Chooses Parcelable or Serializable storage from the class type; null goes to the
      // Parcelable branch, where putParcelable stores null.
      if (Parcelable.class.isAssignableFrom(FilterFunction.class) || SEARCHCONDITION == null) {
        __result.putParcelable("SEARCH_CONDITION", Parcelable.class.cast(SEARCHCONDITION));
      } else if (Serializable.class.isAssignableFrom(FilterFunction.class)) {
        __result.putSerializable("SEARCH_CONDITION", Serializable.class.cast(SEARCHCONDITION));
      } else {
        throw new UnsupportedOperationException(FilterFunction.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("IS_FROM_TYPE_PAGE")) {
      boolean ISFROMTYPEPAGE = (Boolean) arguments.get("IS_FROM_TYPE_PAGE");
      __result.putBoolean("IS_FROM_TYPE_PAGE", ISFROMTYPEPAGE);
    } else {
      // The absent flag is written as false, so the Bundle always holds this key.
      __result.putBoolean("IS_FROM_TYPE_PAGE", false);
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_FragOfficialSearch_to_fragSearchProfilesList;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getSearchCondition() != null ? getSearchCondition().hashCode() : 0);
    // The flag contributes 1 or 0, so an absent key and an explicit false hash the same.
    result = 31 * result + (isFromTypePage() ? 1 : 0);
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
    OfficialSearchToProfilesListDirections that = (OfficialSearchToProfilesListDirections) object;
    if (arguments.containsKey("SEARCH_CONDITION") != that.arguments.containsKey("SEARCH_CONDITION")) {
      return false;
    }
    if (getSearchCondition() != null ? !getSearchCondition().equals(that.getSearchCondition()) : that.getSearchCondition() != null) {
      return false;
    }
    // Key presence is part of equality: a map holding false explicitly is not equal to one without
    // the key, although both report false.
    if (arguments.containsKey("IS_FROM_TYPE_PAGE") != that.arguments.containsKey("IS_FROM_TYPE_PAGE")) {
      return false;
    }
    if (isFromTypePage() != that.isFromTypePage()) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "ActionFragOfficialSearchToFragSearchProfilesList(actionId=" + getActionId() + "){"
        + "SEARCHCONDITION=" + getSearchCondition()
        + ", ISFROMTYPEPAGE=" + isFromTypePage()
        + "}";
  }
}
