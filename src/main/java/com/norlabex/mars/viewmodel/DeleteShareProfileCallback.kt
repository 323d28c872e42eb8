/*
 * Reports the outcome of deleting a shared profile to ShareViewModel, using the same "DELETE"
 * Event shape as shared-result deletion, keyed by the entity's uid. Errors carry their code and a
 * localized message. A loaded profile counts as success, with code 1.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import api.ShareResponse
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity
import app.api.handlers.ApiManager

class DeleteShareProfileCallback(
    private val viewModel: ShareViewModel,
    private val entity: LocalShareProfileEntity
) : ApiManager.ProfileCallback {

    override fun onHttpError(httpCode: Int) {
        viewModel.operationResult.setValue(
            Event(
                ShareResponse(
                    type = "DELETE",
                    code = httpCode,
                    id = entity.uid.toString(),
                    message = ErrorMessages.httpErrorMessage(httpCode, viewModel.getApplication<Application>())
                )
            )
        )
        viewModel.isLoading.postValue(false)
    }

    override fun onApiError(apiCode: Int) {
        viewModel.operationResult.setValue(
            Event(
                ShareResponse(
                    type = "DELETE",
                    code = apiCode,
                    id = entity.uid.toString(),
                    message = ErrorMessages.apiErrorMessage(apiCode, viewModel.getApplication<Application>())
                )
            )
        )
        viewModel.isLoading.postValue(false)
    }

    /**
     * The returned profile is not read; only the local entity's uid drives the follow-up.
     */
    override fun onProfileLoaded(profile: Profile?) {
        val groupId = entity.uid
        // With a null uid no task with code 9 is queued, yet success is still reported below, with
        // the id "null" from toString on the null uid.
        if (groupId != null) {
            viewModel.executors.serialExecutor.execute(androidx.camera.core.impl.ViewModelTaskRunnable(9, viewModel, groupId))
        }
        viewModel.operationResult
            .setValue(Event(ShareResponse(type = "DELETE", code = 1, id = entity.uid.toString())))
        viewModel.isLoading.postValue(false)
    }
}
