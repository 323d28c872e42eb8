/*
 * Describes one Navigation action to a share-profile detail screen, built the same way as the
 * history-detail action. It holds one required cloud id string in the arguments map, writes it
 * with putString, and compares it with the action id in equals and hashCode.
 */
package com.norlabex.mars.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.sandbox.smart.cn.R;

import java.util.HashMap;

public final class ShareInboxToShareProfileDetailDirections implements NavDirections {
  public final HashMap arguments = new HashMap();

  public ShareInboxToShareProfileDetailDirections(@NonNull String KEYSHAREPROFILECLOUDID) {
    // Rejects null at construction, so the non-null getter holds unless the public map is changed
    // afterwards.
    if (KEYSHAREPROFILECLOUDID == null) {
      throw new IllegalArgumentException("Argument \"KEY_SHARE_PROFILE_CLOUD_ID\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("KEY_SHARE_PROFILE_CLOUD_ID", KEYSHAREPROFILECLOUDID);
  }

  @NonNull
  public String getKeyShareProfileCloudId() {
    return (String) arguments.get("KEY_SHARE_PROFILE_CLOUD_ID");
  }

  @SuppressWarnings("unchecked")
  @Override
  @NonNull
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    // For instances made by the constructor this check always passes, since the constructor puts
    // the key.
    if (arguments.containsKey("KEY_SHARE_PROFILE_CLOUD_ID")) {
      String KEYSHAREPROFILECLOUDID = (String) arguments.get("KEY_SHARE_PROFILE_CLOUD_ID");
      __result.putString("KEY_SHARE_PROFILE_CLOUD_ID", KEYSHAREPROFILECLOUDID);
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_fragShareInboxListView_to_fragment_share_profile_detail;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    // With an id of "ab" (hash 97*31+98=3105) the steps are 31+3105=3136, then 3136*31=97216 plus
    // the action id.
    result = 31 * result + (getKeyShareProfileCloudId() != null ? getKeyShareProfileCloudId().hashCode() : 0);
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
    ShareInboxToShareProfileDetailDirections that = (ShareInboxToShareProfileDetailDirections) object;
    // Key presence is checked before the ids are compared by content.
    if (arguments.containsKey("KEY_SHARE_PROFILE_CLOUD_ID") != that.arguments.containsKey("KEY_SHARE_PROFILE_CLOUD_ID")) {
      return false;
    }
    if (getKeyShareProfileCloudId() != null ? !getKeyShareProfileCloudId().equals(that.getKeyShareProfileCloudId()) : that.getKeyShareProfileCloudId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "ActionFragShareInboxListViewToFragmentShareProfileDetail(actionId=" + getActionId() + "){"
        + "KEYSHAREPROFILECLOUDID=" + getKeyShareProfileCloudId()
        + "}";
  }
}
