package com.norlabex.mars.fragments

import android.view.MenuItem
import com.norlabex.mars.beans.roast.Profile

/**
 * For a manual-mode record: shows export and share only while the loaded profile has a plan the
 * roaster can take again (1 to 20 planned heats, the manual profile's share limit); a profile
 * without planned heats hides both.
 */
class MenuHandler(private val exportItem: MenuItem, private val shareItem: MenuItem) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val profile = value as Profile? ?: return
        val size = profile.data?.plannedHeats?.size
        val shareable = size != null && size in 1..20
        exportItem.isVisible = shareable
        shareItem.isVisible = shareable
    }
}
