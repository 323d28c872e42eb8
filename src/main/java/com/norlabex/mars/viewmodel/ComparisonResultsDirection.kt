/*
 * Clears the shared session loading flag whenever a CRM repository request ends, whether it
 * succeeds, fails over HTTP or fails at the API level; the status codes given to the error
 * callbacks are not read.
 */
package com.norlabex.mars.viewmodel

import com.norlabex.mars.repository.callback.CrmRepository
import session.SessionManager
import java.util.Objects

class ComparisonResultsDirection : CrmRepository.SuccessCallback {
    override fun onSuccess() {
        SessionManager.getInstance().setLoading(false)
        Objects.toString(SessionManager.getInstance().loading.value)
    }

    override fun onHttpError(status: Int) {
        SessionManager.getInstance().setLoading(false)
        Objects.toString(SessionManager.getInstance().loading.value)
    }

    override fun onApiError(status: Int) {
        SessionManager.getInstance().setLoading(false)
        Objects.toString(SessionManager.getInstance().loading.value)
    }
}
