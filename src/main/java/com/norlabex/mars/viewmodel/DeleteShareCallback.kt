/*
 * Reports the outcome of deleting one shared result to ShareViewModel. Each callback sets a
 * "DELETE" Event carrying the result's uid on operationResult, then posts false to isLoading.
 * setValue needs the main thread, so observers get the result before the later postValue clears
 * loading. Only the success path queues further work.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import api.ErrorMessages
import api.ShareResponse
import com.norlabex.mars.beans.Event
import app.api.handlers.ApiManager
import com.norlabex.mars.persistence.entity.ShareResultEntity

class DeleteShareCallback(
    private val shareResult: ShareResultEntity,
    private val viewModel: ShareViewModel
) : ApiManager.DeleteRequestCallback {

    override fun onDeleteSuccess() {
        // Code 10 and the deleted entity go to the serial executor, where they run after any task
        // queued earlier.
        viewModel.executors.serialExecutor.execute(androidx.camera.camera2.interop.RecordViewModelRunnable(10, shareResult, viewModel))
        viewModel.operationResult.setValue(Event(
            ShareResponse(
                type = "DELETE",
                code = 1,
                id = shareResult.uid.toString()
            )
        ))
        viewModel.isLoading.postValue(false)
    }

    /**
     * The HTTP status becomes the response code, so a 404 yields code 404, unlike the success code
     * 1.
     */
    override fun onHttpError(httpCode: Int) {
        viewModel.operationResult.setValue(
            Event(
                ShareResponse(
                    type = "DELETE",
                    code = httpCode,
                    id = shareResult.uid.toString(),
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
                    id = shareResult.uid.toString(),
                    message = ErrorMessages.apiErrorMessage(apiCode, viewModel.getApplication<Application>())
                )
            )
        )
        viewModel.isLoading.postValue(false)
    }
}
