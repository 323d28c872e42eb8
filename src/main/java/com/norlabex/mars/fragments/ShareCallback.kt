/*
 * Shows the outcome of a share request as a dialog on the list fragment. API and HTTP error codes
 * become a share_fail dialog with text that ResponseError derives from the code, and success shows
 * a completion dialog.
 */
package com.norlabex.mars.fragments

import com.norlabex.mars.fragments.dialog.MessageDialog
import com.sandbox.smart.cn.R
import app.api.handlers.ApiManager as ApiClient
import api.ErrorMessages as ResponseError

/**
 * Each outcome shows one dialog on the fragment's child fragment manager. Once the fragment is
 * detached, an outcome shows nothing.
 */
class ShareCallback(val list: FragHistoryList) : ApiClient.ShareListener {
    override fun onApiError(failed: Int) {
        // Once the fragment is detached, getString, requireContext and childFragmentManager would
        // throw, so the outcome is dropped before any of them is reached.
        if (!list.isAdded) return
        MessageDialog(
            list.getString(R.string.share_fail),
            ResponseError.apiErrorMessage(failed, list.requireContext()), list.getString(R.string.ok)
        ).show(list.childFragmentManager,"FragHistoryList")
    }

    override fun onHttpError(failed: Int) {
        if (!list.isAdded) return
        MessageDialog(
            list.getString(R.string.share_fail),
            ResponseError.httpErrorMessage(failed, list.requireContext()), list.getString(R.string.ok)
        ).show(list.childFragmentManager,"FragHistoryList")
    }

    override fun onSuccess() {
        if (!list.isAdded) return
        MessageDialog(
            list.getString(R.string.complete),
            list.getString(R.string.share_result_sucess), list.getString(R.string.ok)
        ).show(list.childFragmentManager,"FragHistoryList")

    }

}
