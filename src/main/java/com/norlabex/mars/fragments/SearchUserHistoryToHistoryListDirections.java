/*
 * Describes one Navigation action to a history list that carries an optional FilterCondition. The
 * constructor stores it, null included, in the arguments map. getArguments moves it into a Bundle
 * as Parcelable or Serializable depending on the class, and equals and hashCode compare it
 * together with the action id.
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

public final class SearchUserHistoryToHistoryListDirections implements NavDirections {
  public final HashMap arguments = new HashMap();

  public SearchUserHistoryToHistoryListDirections(@Nullable FilterCondition SEARCHHISTORY) {
    // Stored even when null, so the key is always present and getArguments always writes it.
    this.arguments.put("SEARCH_HISTORY", SEARCHHISTORY);
  }

  @Nullable
  public FilterCondition getSearchHistory() {
    return (FilterCondition) arguments.get("SEARCH_HISTORY");
  }

  @SuppressWarnings("unchecked")
  @Override
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("SEARCH_HISTORY")) {
      FilterCondition SEARCHHISTORY = (FilterCondition) arguments.get("SEARCH_HISTORY");
      // A null value takes this branch whatever the class type; Parcelable.class.cast(null)
      // returns null, so the Bundle gets the key with a null value.
      if (Parcelable.class.isAssignableFrom(FilterCondition.class) || SEARCHHISTORY == null) {
        __result.putParcelable("SEARCH_HISTORY", Parcelable.class.cast(SEARCHHISTORY));
      } else if (Serializable.class.isAssignableFrom(FilterCondition.class)) {
        __result.putSerializable("SEARCH_HISTORY", Serializable.class.cast(SEARCHHISTORY));
      } else {
        // Reached only when FilterCondition is neither Parcelable nor Serializable; enums are
        // Serializable and use the branch above.
        throw new UnsupportedOperationException(FilterCondition.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_fragSearchUserHistory_to_fragHistoryList;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    // A null search history counts as 0, so with no condition the hash is 31*31 plus the action
    // id, that is 961 plus the id.
    result = 31 * result + (getSearchHistory() != null ? getSearchHistory().hashCode() : 0);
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
    SearchUserHistoryToHistoryListDirections that = (SearchUserHistoryToHistoryListDirections) object;
    if (arguments.containsKey("SEARCH_HISTORY") != that.arguments.containsKey("SEARCH_HISTORY")) {
      return false;
    }
    if (getSearchHistory() != null ? !getSearchHistory().equals(that.getSearchHistory()) : that.getSearchHistory() != null) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "ActionFragSearchUserHistoryToFragHistoryList(actionId=" + getActionId() + "){"
        + "SEARCHHISTORY=" + getSearchHistory()
        + "}";
  }
}
