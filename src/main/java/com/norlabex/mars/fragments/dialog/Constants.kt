package com.norlabex.mars.fragments.dialog

/**
 * Preference names used by the analyzer dialogs: the preference file that keeps the profile
 * provider, and the key of the provider type in it.
 */
object Constants {
    const val PROFILE_PACKAGE_NAME = "PROFILE_PACKAGE"
    const val PROVIDER_TYPE_NAME = "PROVIDER_TYPE"
}
