package com.norlabex.mars.fragments

import android.graphics.BitmapFactory
import com.norlabex.mars.Common
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.persistence.entity.RoastRecord
import history.BeanHistoryRecord
import java.io.File

/**
 * Spreads a loaded roast record over the detail view model, whose observers fill the screen: the
 * profile and its name, model and voltage, the recorded roast (curve, cracks, turning and yellow
 * point), the user's notes and the bean photo. A null record (not found) changes nothing.
 * Heats that the record lacks are not posted, so their observers keep what they show.
 */
class InitListenersHandler(private val fragment: frag_history_detail) : (RoastRecord?) -> Unit {
    override fun invoke(record: RoastRecord?) {
        if (record == null) return
        val viewModel = fragment.detailViewModel ?: return
        val profile = record.profile
        val roastData = record.roastData
        val notes = record.userData ?: BeanHistoryRecord()

        // The cloud id names the result for sharing and for the single export.
        frag_history_detail.sharedResultCloudId = record.cloudId
        viewModel.currentProfileName = record.cloudId

        profile?.let { viewModel.profile.value = it }
        viewModel.fileName.value = profile?.profileName
        val model = record.supportModel ?: roastData?.model ?: profile?.supportModel
        model?.let { viewModel.device.value = it }
        viewModel.labelD.value = listOfNotNull(model?.name, profile?.supportVoltage?.name).joinToString(" ")
        viewModel.deviceName.value = notes.rawBeanWeight?.let { String.format("%.1f g", it) }
        // The manual and advance flags drive the options menu (isManualProfile, isAdvanceProfile).
        viewModel.flagB.value = profile?.profileRole == ProfileRole.Advance
        viewModel.flagC.value = profile?.profileRole == ProfileRole.Manual

        if (roastData != null) {
            roastData.expectedResult?.let { viewModel.expectedResult.value = it }
            viewModel.heatList.value = roastData.heatList
            roastData.crackList?.let { cracks ->
                viewModel.heats.value = cracks
                cracks.getOrNull(0)?.let { viewModel.firstCrack.value = it }
                cracks.getOrNull(1)?.let { viewModel.drop.value = it }
            }
            roastData.turningPoint?.let { viewModel.preheat.value = it }
            roastData.yellowPoint?.let { viewModel.charge.value = it }
            viewModel.recordedRoast.value = roastData
        }

        notes.coffeeRawBean?.let { viewModel.bean.value = it }
        viewModel.curveData.value = notes
        viewModel.label.value = notes.note

        // The photo is "<name>.png" in the photo folder, its thumbnail "thumb-<name>.png".
        notes.beanFileName?.let { name ->
            val photo = File(Common.imagePath, "$name.png")
            viewModel.imageFile.value = photo
            viewModel.thumbnailFile.value = photo
            if (photo.exists()) {
                BitmapFactory.decodeFile(photo.path)?.let { viewModel.thumbnail.value = it }
            }
            val thumb = File(Common.imagePath, "thumb-${photo.name}")
            if (thumb.exists()) {
                BitmapFactory.decodeFile(thumb.path)?.let { viewModel.previewImage.value = it }
            }
        }
    }
}
