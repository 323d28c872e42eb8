/*
 * Passes one nullable FilterCondition, under the key "mine_search_condition", to a single
 * navigation action. The constructor always stores the key, even when its value is null, and
 * getArguments writes that entry into a new Bundle. The getter, equals, hashCode and toString all
 * read the value back from argumentMap, so the key string must be identical everywhere.
 */
package com.norlabex.mars.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.norlabex.mars.persistence.entity.FilterCondition;
import com.sandbox.smart.cn.R;

import java.io.Serializable;
import java.util.HashMap;

public final class MineSearchProfileToMineProfileListDirections implements NavDirections {
  public final HashMap argumentMap = new HashMap();

  /**
   * There is no null check here, so a null condition is stored as a present key with a null value,
   * and getArguments still writes that key.
   */
  public MineSearchProfileToMineProfileListDirections(@Nullable FilterCondition mineSearchCondition) {
    this.argumentMap.put("mine_search_condition", mineSearchCondition);
  }

  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (argumentMap.containsKey("mine_search_condition")) {
      FilterCondition mineSearchCondition = (FilterCondition) argumentMap.get("mine_search_condition");
      // Uses putParcelable when the class implements Parcelable, or when the value is null, since
      // Parcelable.class.cast(null) returns null and the Bundle then holds the key with a null
      // value. A Serializable class takes the second branch. For any other class, a non-null value
      // throws UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(FilterCondition.class) || mineSearchCondition == null) {
        __result.putParcelable("mine_search_condition", Parcelable.class.cast(mineSearchCondition));
      } else if (Serializable.class.isAssignableFrom(FilterCondition.class)) {
        __result.putSerializable("mine_search_condition", Serializable.class.cast(mineSearchCondition));
      } else {
        throw new UnsupportedOperationException(FilterCondition.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_fragSearchMineProfile2_to_fragMineProfileList;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public FilterCondition getMineSearchCondition() {
    return (FilterCondition) argumentMap.get("mine_search_condition");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    MineSearchProfileToMineProfileListDirections that = (MineSearchProfileToMineProfileListDirections) object;
    if (argumentMap.containsKey("mine_search_condition") != that.argumentMap.containsKey("mine_search_condition")) {
      return false;
    }
    // Null-safe comparison: two null conditions are equal, null against non-null is not, and two
    // non-null conditions are compared with FilterCondition.equals.
    if (getMineSearchCondition() != null ? !getMineSearchCondition().equals(that.getMineSearchCondition()) : that.getMineSearchCondition() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A null condition contributes 0, so the result is 31 * 1 = 31, then 31 * 31 = 961 plus the
    // action id.
    result = 31 * result + (getMineSearchCondition() != null ? getMineSearchCondition().hashCode() : 0);
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    return "ActionFragSearchMineProfile2ToFragMineProfileList(actionId=" + getActionId() + "){"
        + "mineSearchCondition=" + getMineSearchCondition()
        + "}";
  }
}
