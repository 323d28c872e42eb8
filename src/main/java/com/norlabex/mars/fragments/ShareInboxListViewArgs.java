/*
 * Reads the arguments a screen receives. fromBundle copies the ShareInboxSelect value out of a
 * Bundle into the arguments map, applying a default when the key is missing and rejecting an
 * explicit null, and the getter returns it from the map. equals and hashCode compare that single
 * value, with no action id involved.
 */
package com.norlabex.mars.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public final class ShareInboxListViewArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  /**
   * Leaves the map empty, so the getter returns null until the map is filled; fromBundle always
   * puts the key.
   */
  public ShareInboxListViewArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ShareInboxListViewArgs fromBundle(@NonNull Bundle bundle) {
    ShareInboxListViewArgs __result = new ShareInboxListViewArgs();
    // Sets the class loader before reading, so custom Parcelable or Serializable values in the
    // Bundle can be restored with the app's classes.
    bundle.setClassLoader(ShareInboxListViewArgs.class.getClassLoader());
    if (bundle.containsKey("ShareInboxSelect")) {
      ShareInboxFunction ShareInboxSelect;
      // An enum type is Serializable, so it passes this check.
      if (Parcelable.class.isAssignableFrom(ShareInboxFunction.class) || Serializable.class.isAssignableFrom(ShareInboxFunction.class)) {
        ShareInboxSelect = (ShareInboxFunction) bundle.get("ShareInboxSelect");
      } else {
        throw new UnsupportedOperationException(ShareInboxFunction.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key present with a null value is an error; only a missing key falls back to the default.
      if (ShareInboxSelect == null) {
        throw new IllegalArgumentException("Argument \"ShareInboxSelect\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("ShareInboxSelect", ShareInboxSelect);
    } else {
      // Default used when the caller passed nothing under this key.
      __result.arguments.put("ShareInboxSelect", ShareInboxFunction.ShareResult);
    }
    return __result;
  }

  @NonNull
  public ShareInboxFunction getShareInboxSelect() {
    return (ShareInboxFunction) arguments.get("ShareInboxSelect");
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getShareInboxSelect() != null ? getShareInboxSelect().hashCode() : 0);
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
    ShareInboxListViewArgs that = (ShareInboxListViewArgs) object;
    if (arguments.containsKey("ShareInboxSelect") != that.arguments.containsKey("ShareInboxSelect")) {
      return false;
    }
    if (getShareInboxSelect() != null ? !getShareInboxSelect().equals(that.getShareInboxSelect()) : that.getShareInboxSelect() != null) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "FragShareInboxListViewArgs{"
        + "ShareInboxSelect=" + getShareInboxSelect()
        + "}";
  }
}
