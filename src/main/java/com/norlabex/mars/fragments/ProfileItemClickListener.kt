/*
 * Opens the roast screen for a tapped profile in the device list. The adapter item is converted
 * with AppHelpers.toServerProfile and wrapped in an AppRoastProfile. The localized name, if
 * present, is applied, every planned heat is reset to 61.0, and the item's uid becomes localId.
 * The profile is then serialized into a bundle and RoastActivity is started for a result.
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.os.Bundle
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.Common
import com.norlabex.mars.adapters.ItemAdapter
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.subactivity.RoastActivity

class ProfileItemClickListener(private val device: FragMineByDevice) :
    ItemAdapter.ItemClickListener {
    override fun onItemClick(position: Int) {
        // Rows whose view type is 1001 are ignored.
        if (device.adapter.getItemViewType(position) != 1001) {
            val roastProfile0 = device.adapter.peek(position)
            // peek can return null, and then the click does nothing.
            if (roastProfile0 != null) {
                val roastProfile = AppHelpers.toServerProfile(roastProfile0)
                val appRoastProfile = AppRoastProfile(
                    device.resources,
                    roastProfile, roastProfile.data
                )
                val roastLocale = roastProfile.localeDictionary
                // The profile name is replaced only when both the locale dictionary and its
                // profileName are non-null.
                if (roastLocale != null) {
                    val roastName = roastLocale.profileName
                    roastName?.let {
                        appRoastProfile.setProfileName(
                            it,
                            device.resources
                        )
                    }
                }
                val heatCount = appRoastProfile.plannedHeats.size
                // Every planned heat gets the same value, whatever it held before.
                for (i in 0 until heatCount) {
                    appRoastProfile.plannedHeats[i].setTemperature(61.0)
                }
                val id = roastProfile0.uid
                // With no uid, localId keeps whatever AppRoastProfile set.
                if (id != null) {
                    appRoastProfile.localId = id.toInt()
                }
                val intent = Intent(device.requireActivity(), RoastActivity::class.java)
                // If a RoastActivity is already in the task, it is brought forward rather than
                // started again.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                val configData = Bundle()
                // putSerializable requires AppRoastProfile to be Serializable; RoastActivity reads
                // it through KEY_BUNDLE and then KEY_PROFILE.
                configData.putSerializable(Common.KEY_PROFILE, appRoastProfile)
                intent.putExtra(Common.KEY_BUNDLE, configData)
                // The result returns to this fragment's onActivityResult with request code 671.
                device.startActivityForResult(intent, 671)
            }
        }
    }

    override fun onItemLongClick() {
    }
}
