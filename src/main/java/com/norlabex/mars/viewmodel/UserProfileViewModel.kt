/*
 * Holds the state of a profile form: a UserInfo2 being edited, one Boolean LiveData per form step,
 * a result event and a loading flag. isFormValid reads the policy, gender, birthday, height and
 * weight flags, but not regionSet. applyRegionCode and applyGenderIndex write picker choices into
 * the current UserInfo2. When userInfo holds null, both of them do nothing. The nested factory
 * builds the view model from BaseFactory's application and repository.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.auth.Gender
import com.sandbox.smart.cn.R
import app.api.handlers.DataRepository
import api.ResponseEvent
import user.UserInfo2

class UserProfileViewModel(
    application: Application, dataSource: DataRepository
) : BaseViewModel(application, dataSource) {


    companion object {
        const val INITIAL_INDEX: Int = 0
    }

    val userInfo: MutableLiveData<UserInfo2> = MutableLiveData(UserInfo2())

    val nameText: MutableLiveData<String> = MutableLiveData()

    val policyAccepted: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Has no initial value, unlike the other flags, so isFormValid stays false until a gender is
     * chosen.
     */
    val genderSelected: MutableLiveData<Boolean> = MutableLiveData()

    val birthdaySet: MutableLiveData<Boolean> = MutableLiveData(false)

    val heightSet: MutableLiveData<Boolean> = MutableLiveData(false)

    val weightSet: MutableLiveData<Boolean> = MutableLiveData(false)

    val regionSet: MutableLiveData<Boolean> = MutableLiveData(false)
    val resultMessage: MutableLiveData<Event<ResponseEvent>> = MutableLiveData()
    val loadingState: MutableLiveData<Boolean> = MutableLiveData()

    init {
        isFormValid()
    }

    fun isFormValid(): Boolean {
        val policyAccepted = policyAccepted
        val genderSelected = genderSelected
        val birthdaySet = birthdaySet
        val heightSet = heightSet
        val weightSet = weightSet
        // Any null flag gives false; otherwise all five must be true. With the defaults,
        // genderSelected is null, so the result is false.
        if (policyAccepted.value == null) return false
        if (genderSelected.value == null) return false
        if (birthdaySet.value == null) return false
        if (heightSet.value == null) return false
        return if (weightSet.value == null) false
        else policyAccepted.value == true && genderSelected.value == true && birthdaySet.value == true && heightSet.value == true && weightSet.value == true
    }

    fun applyRegionCode(code:String?){
        // The same code goes into both fields, and a null code clears both.
        userInfo.value?.areaCode = code
        userInfo.value?.regionCode = code
    }

    fun applyGenderIndex(
        index: Int?
    ) {
        // A null index and indexes 0 and 1 change nothing. An index n above 1 picks array element
        // n minus 1, e.g. index 2 picks element 1, so element 0 is never chosen. With three codes,
        // index 4 gives realIndex 3, which fails the range check and is ignored.
        if(index!=null){
            if (index > 1) {
                val allPhoneCode = listOf(
                    *getApplication<Application>().resources.getStringArray(R.array.user_gender_code)
                )
                val realIndex = index - 1
                val inRangeOfList = realIndex >= 0 && realIndex < allPhoneCode.size
                if (inRangeOfList) {
                    userInfo.value?.gender = Gender.getGender(allPhoneCode[realIndex])
                }
            }
        }

    }

    class UserProfileViewModelFactory(application: Application) : BaseViewModel.BaseFactory(application) {
        /**
         * Ignores modelClass and always returns a UserProfileViewModel through an unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return UserProfileViewModel(application, repository) as T
        }
    }
}
