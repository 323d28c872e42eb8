/*
 * Builds the navigation request for opening one shared result: the static factory wraps the cloud
 * id in an action object, which keeps it in a map and hands it to the navigator as a Bundle along
 * with a fixed action id. Equality and hashing follow the stored id and the action id, so two
 * requests for the same result compare equal.
 */
package com.norlabex.mars.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.sandbox.smart.cn.R;

import java.util.HashMap;

/**
 * Navigation actions from the shared results list. Opening a result reuses the inbox action to
 * the share history detail, with the cloud id as KEY_SHARE_RESULT_CLOUD_ID.
 */
public class FragShareResultsListDirections {
  /**
   * Private so the class is used only through its static factory.
   */
  private FragShareResultsListDirections() {
  }

  @NonNull
  public static ActionFragSharedRecordListToShareResultDetail actionFragSharedRecordListToShareResultDetail(
      @NonNull String KEYSHARERESULTCLOUDID) {
    return new ActionFragSharedRecordListToShareResultDetail(KEYSHARERESULTCLOUDID);
  }

  public static class ActionFragSharedRecordListToShareResultDetail implements NavDirections {
    /**
     * Holds the single argument under its Bundle key; the constructor fills it once and the other
     * methods only read it.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionFragSharedRecordListToShareResultDetail(@NonNull String KEYSHARERESULTCLOUDID) {
      // Rejects null at runtime as well, since the annotation alone does not stop a null caller.
      if (KEYSHARERESULTCLOUDID == null) {
        throw new IllegalArgumentException("Argument \"KEY_SHARE_RESULT_CLOUD_ID\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("KEY_SHARE_RESULT_CLOUD_ID", KEYSHARERESULTCLOUDID);
    }

    @NonNull
    public String getKeyShareResultCloudId() {
      return (String) arguments.get("KEY_SHARE_RESULT_CLOUD_ID");
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is always present after construction, so the Bundle always carries the id as a
      // String.
      if (arguments.containsKey("KEY_SHARE_RESULT_CLOUD_ID")) {
        String KEYSHARERESULTCLOUDID = (String) arguments.get("KEY_SHARE_RESULT_CLOUD_ID");
        __result.putString("KEY_SHARE_RESULT_CLOUD_ID", KEYSHARERESULTCLOUDID);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_fragShareInboxListView_to_fragment_share_history_detail;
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
      ActionFragSharedRecordListToShareResultDetail that = (ActionFragSharedRecordListToShareResultDetail) object;
      if (arguments.containsKey("KEY_SHARE_RESULT_CLOUD_ID") != that.arguments.containsKey("KEY_SHARE_RESULT_CLOUD_ID")) {
        return false;
      }
      // Compares the values without failing on null, though the constructor already rules null
      // out.
      if (getKeyShareResultCloudId() != null ? !getKeyShareResultCloudId().equals(that.getKeyShareResultCloudId()) : that.getKeyShareResultCloudId() != null) {
        return false;
      }
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With cloud id hash h and action id a, this yields 31 * (31 + h) + a, matching equals on
      // the same two fields.
      result = 31 * result + (getKeyShareResultCloudId() != null ? getKeyShareResultCloudId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionFragSharedRecordListToShareResultDetail(actionId=" + getActionId() + "){"
          + "KEYSHARERESULTCLOUDID=" + getKeyShareResultCloudId()
          + "}";
    }
  }
}
