/*
 * Shows a message dialog whose finish button turns the stored local profile into an
 * AppRoastProfile, hands it to RoastActivity in a nested bundle, then closes both the host
 * activity and this dialog.
 */
package com.norlabex.mars.fragments.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.Common
import com.norlabex.mars.beans.AppRoastProfile
import com.norlabex.mars.subactivity.RoastActivity
import com.sandbox.smart.cn.R
import com.norlabex.mars.persistence.entity.LocalProfile

/**
 * A null title or message becomes an empty string before reaching MessageDialog.
 */
class ProfileFinishDialog(title: String?, message: String?, private val localProfileEntity: LocalProfile) : MessageDialog(title.orEmpty(), message.orEmpty()) {
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnFinish -> {
                val entity: LocalProfile = localProfileEntity
                val serverProfile = AppHelpers.toServerProfile(entity)
                val appRoastProfile = AppRoastProfile(resources, serverProfile, entity.data)
                // Without a row id the local id is left unset.
                entity.uid?.let {
                    appRoastProfile.setLocalId(it.toInt())
                }

                appRoastProfile.setCloudId(entity.cloudId)
                appRoastProfile.setProfileName(serverProfile.getLocaleDictionary()?.getProfileName(), resources)
                val i = Intent(requireActivity(), RoastActivity::class.java)
                // REORDER_TO_FRONT brings an already running RoastActivity forward instead of
                // stacking a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                val bd = Bundle()
                //加入烘豆曲线的对象
                bd.putSerializable(Common.KEY_PROFILE, appRoastProfile)

                // The profile sits inside this bundle under KEY_PROFILE, so the receiver must read
                // KEY_BUNDLE first.
                i.putExtra(Common.KEY_BUNDLE, bd)
                startActivity(i)
                requireActivity().finish()
                dismiss()
            }
        }
    }

}
