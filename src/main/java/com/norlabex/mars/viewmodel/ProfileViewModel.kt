/*
 * Backs the profile editing and password change screens. Text watchers copy typed text into the
 * profile and passwordForm objects and then recompute saveEnabled or submitEnabled. For passwords,
 * the two color fields double as validity flags: updateSubmitState compares them with
 * irish_coffee. Callbacks in this package fill the result LiveData fields, and a factory derived
 * from the sign-up factory creates the view model.
 */
package com.norlabex.mars.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiResponse
import api.ResponseEvent
import com.google.gson.GsonBuilder
import com.hbb20.CountryCodePicker
import com.norlabex.mars.beans.Event
import com.norlabex.mars.persistence.entity.UserEntity
import com.sandbox.smart.cn.R
import app.api.handlers.DataRepository
import java.util.Date
import account.ChangePwdRequest
import user.UserInfo2 as ProfileForm

class ProfileViewModel(application: Application, repository: DataRepository) : BaseViewModel(application, repository) {

    val user: LiveData<UserEntity> = repository.getUser()
    val nickname: MutableLiveData<String> = MutableLiveData()
    val phone: MutableLiveData<String> = MutableLiveData()
    val oldPassword: MutableLiveData<String> = MutableLiveData()
    val password: MutableLiveData<String> = MutableLiveData()
    /**
     * Watchers change this object's fields in place without setting a new value, so observers of
     * profile are not notified of typing.
     */
    val profile = MutableLiveData(ProfileForm())
    /**
     * Stays null until updateSaveState first runs.
     */
    val saveEnabled = MutableLiveData<Boolean>()
    @JvmField
    val cancelAccountResult = MutableLiveData<Event<ApiResponse>>()
    @JvmField
    val loading = MutableLiveData<Boolean>()
    var phoneEdited: Boolean = false
    @JvmField
    val passwordForm = MutableLiveData<ChangePwdRequest>()
    @JvmField
    val passwordColor = MutableLiveData<Int>()
    @JvmField
    val repeatPasswordColor = MutableLiveData<Int>()
    @JvmField
    val submitEnabled = MutableLiveData<Boolean>()
    /**
     * Stored as typed, like passwordForm.password.
     */
    var repeatPassword: String = ""
    /**
     * ProfileCallback copies this into the loaded profile before saving it.
     */
    var vipExpiryDate: Date? = null

    /** Calling code of the phone region, taken while the phone number is valid (e.g. 81). */
    var region: Int = 0

    /**
     * CancelAccountCallback posts its tagged result here.
     */
    val requestResult = MutableLiveData<Event<ResponseEvent>>()
    @JvmField
    val passwordLongEnough = MutableLiveData(false)
    /**
     * CancelAccountCallback resets this to false on both success and failure.
     */
    val cancelling = MutableLiveData(false)
    val enabled = MutableLiveData(true)
    /**
     * The pattern is year-month-day, a literal T, then hours:minutes:seconds.milliseconds, with no
     * time zone.
     */
    val gsonBuilder = GsonBuilder()

    init {
        repository.database.localRecordDao.getVisibleRecords()
        repository.database.localRecordDao.countPending()
        // Must be set before any watcher fires. Otherwise the `?.` writes into passwordForm are
        // silently dropped.
        passwordForm.value = ChangePwdRequest()
        // Both colors start as valid. On a fresh screen, submit stays disabled only because
        // oldPassword is null and repeatPassword is empty.
        passwordColor.value = application.getColor(R.color.irish_coffee)
        repeatPasswordColor.value = application.getColor(R.color.irish_coffee)
        gsonBuilder.setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS")
    }

    val nicknameWatcher =  object : TextWatcher{
        override fun afterTextChanged(p0: Editable) {
            // Trimmed before storing, so " abc " becomes "abc", and whitespace alone counts as
            // empty for saveEnabled.
            profile.value?.nickname = p0.toString().trim()
            updateSaveState()
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    }

    val phoneWatcher = object : TextWatcher{

        override fun afterTextChanged(p0: Editable?) {
            profile.value?.phoneNumber = p0.toString().trim()
            profile.value?.phoneNumber?.let {
                if (profile.value?.phoneNumber == "") {
                    phoneEdited = true
                }
            }
            phoneEdited
            updateSaveState()
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    }

    @JvmField
    val oldPasswordWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Stored untrimmed, so spaces count toward the 6 to 20 length check.
            passwordForm.value?.oldPassword = s.toString()
            updateSubmitState()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                       after: Int) {
            // ignore
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                   count: Int) {
            // ignore
        }
    }

    @JvmField
    val passwordWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // ignore
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                       after: Int) {
            // ignore
        }

        // Works in onTextChanged rather than afterTextChanged. The check 6 <= length < 21 gives 5
        // chars pink, 20 coffee and 21 pink.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.apply {
                passwordForm.value?.password = s.toString()
                val length = s.length
                if (6 <= length && length < 21) {
                    passwordColor.value = application.getColor(R.color.irish_coffee)
                } else {
                    passwordColor.value = application.getColor(R.color.new_york_pink)
                }
                // Once a repeat has been typed, editing the password re-checks the match
                // case-sensitively. For example, "abc123" against "ABC123" turns pink.
                if (repeatPassword != "") {
                    repeatPasswordColor.value =
                        if (passwordForm.value?.password.equals(repeatPassword, false)) {
                            application.getColor(R.color.irish_coffee)
                        } else {
                            application.getColor(R.color.new_york_pink)
                        }
                }
            }
            updateSubmitState()
        }
    }

    @JvmField
    val repeatPasswordWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // ignore
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                       after: Int) {
            // ignore
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                   count: Int) {
            s?.apply {
                // Kept as a plain field rather than in passwordForm. updateSubmitState requires it
                // to be non-empty.
                repeatPassword = s.toString()
                if (passwordForm.value?.password.equals(repeatPassword, false)) {
                    repeatPasswordColor.value = application.getColor(R.color.irish_coffee)
                } else {
                    repeatPasswordColor.value =
                        application.getColor(R.color.new_york_pink)
                }
                updateSubmitState()
            }
            updateSubmitState()
        }
    }


    @JvmField
    val lengthWatcher = object : TextWatcher{

        // postValue applies the flag later on the main thread. For example, 5 chars gives false
        // and 6 gives true.
        override fun afterTextChanged(p0: Editable?) {
            p0?.toString()?.let {
                when{
                    it.length < 6 -> passwordLongEnough.postValue(false)
                    else -> passwordLongEnough.postValue(true)
                }
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    }

    /**
     * Old password 8 chars, new password 10 chars and a matching repeat give true. A null
     * oldPassword gives `null in 6..20`, which is false.
     */
    fun updateSubmitState() {
        submitEnabled.value = if (passwordForm.value?.oldPassword?.length in 6..20
            && passwordColor.value == getApplication<Application>().getColor(R.color.irish_coffee)
            && repeatPasswordColor.value == getApplication<Application>().getColor(R.color.irish_coffee)
            && repeatPassword != "") {
            true
        } else {
            false
        }
    }

    /**
     * The phone region changed: the profile's region and area code both become the name code of
     * the country picked in the account screen's picker (context is that screen's activity),
     * whether or not a number is typed, and save state is recomputed on the next main-looper turn.
     */
    fun updateUserRegion(context: Context) {
        // Runs on the main executor because both the view lookup and updateSaveState's setValue
        // need the main thread. The context must be an Activity or the cast throws.
        executors.mainExecutor.execute {
            (context as Activity).findViewById<CountryCodePicker>(R.id.ccpRegion)?.selectedCountryNameCode
                ?.let { nameCode ->
                    profile.value?.regionCode = nameCode.uppercase()
                    profile.value?.areaCode = nameCode.uppercase()
                }
            updateSaveState()
        }
    }

    /**
     * Needs a non-empty nickname, a birthDate that is null or in the past, and phoneEdited. For
     * example, nickname "abc", no birthDate and phoneEdited false give false.
     */
    fun updateSaveState() {

        saveEnabled.value =
            profile.value?.nickname.isNullOrEmpty().not()
                    && profile.value?.birthDate.let { it == null || Date() > it }
                    && phoneEdited

    }

    /**
     * Reuses the sign-up factory's application and repository. The unchecked cast ignores
     * modelClass.
     */
    class ProfileViewModelFactory(application: Application) : SignUpViewModel.SignUpViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ProfileViewModel(
                application,
                repository
            ) as T
        }
    }
}
