/*
 * Shows or hides the export and share menu items together, based on how many planned heats a
 * profile has; a null profile or null data leaves both items unchanged.
 */
package com.norlabex.mars.fragments

import android.view.MenuItem
import com.norlabex.mars.beans.roast.Profile
import kotlin.jvm.internal.Lambda

internal class ExportShareVisibilityCallback(private val menuExport: MenuItem, private val menuShare: MenuItem) :
    Lambda<Any>(1), (Profile?) -> Any {
    override fun invoke(profile: Profile?): Any {
        if (profile != null && profile.data != null) {
            profile.data?.plannedHeats!!
            // The test is strictly greater than: 20 planned heats keep both items visible, and 21
            // hide them.
            if (profile.data?.plannedHeats!!.size > 20) {
                menuExport.isVisible = false
                menuShare.isVisible = false
            } else {
                menuExport.isVisible = true
                menuShare.isVisible = true
            }
        }
        return Unit
    }

}
