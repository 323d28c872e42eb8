/*
 * Looks a user up in two stages: a UUID arrives in onUuid, which requests the user by that UUID
 * and hands the reply to UuidUserCallback through PageLoadCallback. A loaded user is queued on the
 * application's serial executor as ViewModelTask kind 0, which saves it and posts a code 0 "GET"
 * event to resultLiveData. An HTTP or API error at either stage posts a "GET" event with the code
 * and a message localized through the stored context.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import android.content.Context
import api.ErrorMessages
import api.ResponseEvent
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.Event
import com.norlabex.mars.repository.callback.CrmRepository
import com.norlabex.mars.repository.callback.PageLoadCallback
import com.norlabex.mars.repository.callback.UserRepository
import user.UserInfo
import java.util.UUID

class UserIdCallback(
    private val viewModel: ResultViewModel,
    private val context: Context
) : CrmRepository.UuidCallback {
    /**
     * Second stage; it holds the same view model and context as the outer callback, so its errors
     * land on the same LiveData.
     */
    class UuidUserCallback(
        private val viewModel: ResultViewModel,
        private val context: Context
    ) : UserRepository.UserCallback {
        /**
         * Saving is handed to the serial executor rather than done in this callback.
         */
        override fun onUserLoaded(info: UserInfo) {
            val serialExecutor = (viewModel.getApplication<Application>() as MarsApplication).brIdMap.serialExecutor
            val repository = (viewModel.getApplication<Application>() as MarsApplication).repository
            serialExecutor.execute(ViewModelTask(repository, info, 0, viewModel))
        }

        override fun onHttpError(code: Int) {
            viewModel.resultLiveData.postValue(
                Event(
                    ResponseEvent(
                        "GET",
                        code,
                        ErrorMessages.httpErrorMessage(code, context)
                    )
                )
            )
        }

        override fun onApiError(code: Int) {
            viewModel.resultLiveData.postValue(
                Event(
                    ResponseEvent(
                        "GET",
                        code,
                        ErrorMessages.apiErrorMessage(code, context)
                    )
                )
            )
        }
    }

    override fun onUuid(uuid: UUID) {
        val userCallback = UuidUserCallback(viewModel, context)
        UserRepository.api.getUserByUuid(uuid.toString()).enqueue(
            PageLoadCallback(userCallback)
        )
    }

    override fun onHttpError(code: Int) {
        viewModel.resultLiveData.postValue(
            Event(
                ResponseEvent(
                    "GET",
                    code,
                    ErrorMessages.httpErrorMessage(code, context)
                )
            )
        )
    }

    override fun onApiError(code: Int) {
        viewModel.resultLiveData.postValue(
            Event(
                ResponseEvent(
                    "GET",
                    code,
                    ErrorMessages.apiErrorMessage(code, context)
                )
            )
        )
    }
}
