/*
 * Holds the current user's LiveData, a userResult event stream, fixed URLs, plan tags and a locale
 * tag. refreshUserData queues a background task only when a user value is present.
 * UserLoadCallback calls it on certain error codes before posting to userResult, and its success
 * path saves the user through ViewModelTask.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ResponseEvent
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.Event
import com.norlabex.mars.persistence.entity.UserEntity
import app.api.handlers.DataRepository

class UserAccountViewModel(application: Application, dataSource: DataRepository) :
    BaseViewModel(application, dataSource) {

    /**
     * Nullable: when the repository returns no LiveData, or it holds no value yet, refreshUserData
     * does nothing.
     */
    val userLiveData: LiveData<UserEntity>? = dataSource.getCurrentUser()
    val userResult: MutableLiveData<Event<ResponseEvent>> = MutableLiveData()


    val storeUrl = "https://www.amazon.com/examplebrand"
    val newsPath = "/%e6%9c%80%e6%96%b0%e6%b6%88%e6%81%af/"
    val cafePath = "/%e5%92%96%e5%95%a1%e5%9c%96%e6%9b%b8%e9%a4%a8/"
    val subscriptionsPath = "/%e6%88%91%e7%9a%84%e5%b8%b3%e8%99%9f/subscriptions/"
    val vipTrialPath = "/product/vip-2%e4%b8%aa%e6%9c%88%e5%85%8d%e8%b4%b9%e4%bd%93%e9%aa%8c/"

    var localeTag: String = Common.defaultLocaleTag
    val teachingUrlEn = "https://www.brand.example/clean-teaching/?lang=en"
    val teachingUrlCn = "https://www.brand-cn.example/clean-teaching"
    val teachingUrlJp = "https://www.brand.example/clean-teaching/clean-teaching-jp"
    val teachingUrl = "https://www.brand.example/clean-teaching"

    val freePlanTag = "free"
    val normalPlanTag = "normal"

    var pendingEmail = ""

    /**
     * create ignores modelClass and always returns a UserAccountViewModel cast to T.
     */
    class UserAccountFactory(application: Application?) : BaseViewModel.BaseFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return UserAccountViewModel(application, repository) as T
        }
    }

    companion object {
        @JvmStatic
        fun refreshUserData(viewModel: UserAccountViewModel, context: Context) {
            if (viewModel.userLiveData?.value != null) {
                val serialExecutor = (viewModel.getApplication<Application>() as MarsApplication).brIdMap.serialExecutor
                val repository = (viewModel.getApplication<Application>() as MarsApplication).repository
                serialExecutor.execute(
                    androidx.camera.core.imagecapture.PayloadTaskRunnable(
                    8,
                    viewModel,
                    context
                ))
            }
        }
    }
}
