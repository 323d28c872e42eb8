/*
 * Handles the reply to creating a subscription order. A receipt becomes the view model's current
 * order before the purchase flow starts with the given activity. Errors post a CREATE_ORDER event
 * marked as an HTTP or API failure, and only API failures also refresh the member status.
 */
package com.norlabex.mars.viewmodel

import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.norlabex.mars.beans.observable.ErrorType
import com.norlabex.mars.repository.callback.EcPayRepository
import subscription.SubscriptionOrder
import com.norlabex.mars.beans.Event
import api.ResponseEventV2

class SubscriptionOrderCallback(
    val viewModel: SubscriptionViewModel,
    val activity: FragmentActivity
) : EcPayRepository.ReceiptCallback {

    override fun onHttpError(status: Int) {
        viewModel.errors.postValue(Event(ResponseEventV2("CREATE_ORDER", ErrorType.HTTP_FAILURE,
                status, null)))
    }

    override fun onApiError(status: Int) {
        viewModel.refreshMemberStatus()
        viewModel.errors.postValue(Event(ResponseEventV2("CREATE_ORDER", ErrorType.API_FAILURE,
                status, null)))
    }

    override fun onReceipt(`object`: SubscriptionOrder) {
        viewModel.currentOrder = `object`
        viewModel.startSubscriptionPurchase(activity)

        val json = Gson()
        json.toJson(`object`)
    }
}
