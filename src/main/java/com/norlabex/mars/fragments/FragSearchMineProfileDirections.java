package com.norlabex.mars.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlabex.mars.persistence.entity.FilterCondition;

/**
 * The actions leaving FragSearchMineProfile (destination fragSearchMineProfile2 of nav_mine).
 */
public class FragSearchMineProfileDirections {
  private FragSearchMineProfileDirections() {
  }

  /** Back to the list with the condition built by the search, or null for none. */
  @NonNull
  public static MineSearchProfileToMineProfileListDirections mineSearchProfileToMineProfileList(
      @Nullable FilterCondition mineSearchCondition) {
    return new MineSearchProfileToMineProfileListDirections(mineSearchCondition);
  }
}
