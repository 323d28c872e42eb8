/*
 * Describes one Navigation action to a share-history detail screen that carries a single required
 * cloud id string. The constructor checks the id and stores it in the arguments map, and
 * getArguments writes it to a Bundle with putString. equals and hashCode compare the id plus the
 * action id.
 */
package com.norlabex.mars.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.sandbox.smart.cn.R;

import java.util.HashMap;

public final class ShareInboxToShareHistoryDetailDirections implements NavDirections {
  public final HashMap arguments = new HashMap();

  public ShareInboxToShareHistoryDetailDirections(@NonNull String KEYSHARERESULTCLOUDID) {
    // A null id fails at construction, so every instance built through the constructor holds a
    // non-null string.
    if (KEYSHARERESULTCLOUDID == null) {
      throw new IllegalArgumentException("Argument \"KEY_SHARE_RESULT_CLOUD_ID\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("KEY_SHARE_RESULT_CLOUD_ID", KEYSHARERESULTCLOUDID);
  }

  @NonNull
  public String getKeyShareResultCloudId() {
    return (String) arguments.get("KEY_SHARE_RESULT_CLOUD_ID");
  }

  @SuppressWarnings("unchecked")
  @Override
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("KEY_SHARE_RESULT_CLOUD_ID")) {
      String KEYSHARERESULTCLOUDID = (String) arguments.get("KEY_SHARE_RESULT_CLOUD_ID");
      // The string goes into the Bundle as is, with no Parcelable or Serializable checks, since
      // String is a type Bundle supports directly.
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
  public int hashCode() {
    int result = 1;
    // With an id of "a" (hash 97) this gives 31+97=128, then 128*31=3968 plus the action id.
    result = 31 * result + (getKeyShareResultCloudId() != null ? getKeyShareResultCloudId().hashCode() : 0);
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
    ShareInboxToShareHistoryDetailDirections that = (ShareInboxToShareHistoryDetailDirections) object;
    if (arguments.containsKey("KEY_SHARE_RESULT_CLOUD_ID") != that.arguments.containsKey("KEY_SHARE_RESULT_CLOUD_ID")) {
      return false;
    }
    // Strings are compared by content with equals.
    if (getKeyShareResultCloudId() != null ? !getKeyShareResultCloudId().equals(that.getKeyShareResultCloudId()) : that.getKeyShareResultCloudId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "ActionFragShareInboxListViewToFragmentShareHistoryDetail(actionId=" + getActionId() + "){"
        + "KEYSHARERESULTCLOUDID=" + getKeyShareResultCloudId()
        + "}";
  }
}
