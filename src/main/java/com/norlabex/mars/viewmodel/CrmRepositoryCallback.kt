/*
 * Responds to a CRM repository call by turning off the shared SessionManager loading flag. This
 * happens the same way on success, API error and HTTP error, and the error code is not used.
 */
package com.norlabex.mars.viewmodel

import com.norlabex.mars.repository.callback.CrmRepository
import session.SessionManager

class CrmRepositoryCallback : CrmRepository.SuccessCallback {

    override fun onSuccess() {
        SessionManager.getInstance().setLoading(false)
        val user = SessionManager.getInstance().user.value
        user.toString()
    }

    override fun onApiError(code: Int) {
        SessionManager.getInstance().setLoading(false)
        val user = SessionManager.getInstance().user.value
        user.toString()
        SessionManager.getInstance().user.value.toString()
    }

    override fun onHttpError(code: Int) {
        SessionManager.getInstance().setLoading(false)
        val user = SessionManager.getInstance().user.value
        user.toString()
        SessionManager.getInstance().user.value.toString()
    }
}
