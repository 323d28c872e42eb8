package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ShareResponse
import app.api.handlers.ApiManager
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import com.norlabex.mars.beans.cofeebean.ExpectedResult
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileR1
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.roast.ProfileType
import com.norlabex.mars.persistence.entity.LocalProfile
import com.norlabex.mars.subactivity.NewProfileCreateActivity

/**
 * Holds what the three steps of the new-profile wizard collect: bean data (name, beans, model,
 * voltage), the template and roast degree with the raw bean weight, and the preheat and crack
 * settings. Shared by NewProfileCreateActivity and its fragments.
 */
class CreateProfileActivityViewModel(application: Application) :
    BaseViewModel(application, (application as com.norlabex.mars.MarsApplication).repository) {

    /** The templates offered in step two, in the order of the official_selected labels. */
    enum class CreateProfileType {
        Light,
        Medium,
        Dark,
        Blank,
        Init
    }

    val profileName: MutableLiveData<String> = MutableLiveData()
    val deviceModel: MutableLiveData<DeviceModel?> = MutableLiveData()
    val deviceVoltage: MutableLiveData<DeviceVoltage?> = MutableLiveData()
    /** Edited in place by the region and process spinners, so it starts with an empty bean. */
    val coffeeRawBean: MutableLiveData<CoffeeRawBean> = MutableLiveData(CoffeeRawBean())
    val createProfileType: MutableLiveData<CreateProfileType> = MutableLiveData()
    val roastDegree: MutableLiveData<RoastDegree?> = MutableLiveData()
    val rawBeanWeight: MutableLiveData<Int?> = MutableLiveData()

    /**
     * Edited in place by the setting controls; a chosen template replaces them. preHeat starts
     * unset, so the step's first preheat display is the template's; a profile saved without
     * one keeps an empty Heat.
     */
    val preHeat: MutableLiveData<Heat> = MutableLiveData()
    val crackConfig: MutableLiveData<Heat> = MutableLiveData(Heat())
    val crackConfig2: MutableLiveData<Heat> = MutableLiveData(Heat())

    /** Code 1 with the new cloud id once the profile is saved, -1 with a message on failure. */
    val createResult: MutableLiveData<Event<ShareResponse>> = MutableLiveData()

    /** The record being saved, kept for the finish dialog. */
    var savingProfile: LocalProfile? = null

    private val storedProfiles: LiveData<List<LocalProfile>> =
        repository.database.shareProfileDao.getAllLive()

    /**
     * The template for the chosen type: the bundled official profile for the chosen model whose
     * expected shell degree lies in the type's roast degree. Blank and Init have no template.
     */
    val localProfile: LiveData<LocalProfile?> = MediatorLiveData<LocalProfile?>().apply {
        val update = {
            val found = findTemplate(storedProfiles.value, createProfileType.value, deviceModel.value)
            if (value !== found) value = found
        }
        addSource(storedProfiles) { update() }
        addSource(createProfileType) { update() }
        addSource(deviceModel) { update() }
    }

    private fun findTemplate(
        profiles: List<LocalProfile>?,
        type: CreateProfileType?,
        model: DeviceModel?
    ): LocalProfile? {
        val degree = when (type) {
            CreateProfileType.Light -> RoastDegree.Light
            CreateProfileType.Medium -> RoastDegree.Medium
            CreateProfileType.Dark -> RoastDegree.Dark
            else -> return null
        }
        val official = profiles?.filter {
            it.role == ProfileRole.Official && (model == null || it.supportModel == model)
        } ?: return null
        return official.firstOrNull { profile ->
            profile.expectedResult?.let { RoastDegree.setRoastDegree(it.roastDegreeShell) } == degree
        }
    }

    /**
     * Builds the profile from the collected values and sends it to the server as the user's own
     * profile; [CreateProfileCallback] stores it locally once the server has given it an id.
     */
    fun saveProfile(activity: NewProfileCreateActivity) {
        val template = localProfile.value?.data
        val data = ProfileR1()
        data.preHeat = preHeat.value ?: Heat()
        data.crackConfig = crackConfig.value
        data.crackConfig2 = crackConfig2.value
        data.plannedHeats = template?.plannedHeats ?: ArrayList()

        val profile = Profile()
        profile.profileName = profileName.value
        profile.profileRole = ProfileRole.User
        profile.supportModel = deviceModel.value
        profile.supportVoltage = deviceVoltage.value
        profile.structType = ProfileType.ProfileR1
        profile.structVersion = 1
        profile.revision = 0
        profile.rawBeanWeight = rawBeanWeight.value
        profile.coffeeRawBean = coffeeRawBean.value
        profile.expectedResult = roastDegree.value?.let {
            ExpectedResult(RoastDegree.setRoastDegreeShell(it), null, null)
        }
        profile.data = data

        val record = AppHelpers.toLocalProfile(profile, ProfileRole.User)
        savingProfile = record
        ApiManager.getInstance().saveProfile(profile, CreateProfileCallback(this, activity, record))
    }

    class Factory(application: Application) : BaseViewModel.BaseFactory(application) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CreateProfileActivityViewModel(application) as T
        }
    }
}
