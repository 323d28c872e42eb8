/*
 * Handles the lookup of the user's subscription order. The result, which may be null, replaces the
 * view model's current order. Either error posts a GET_USER_SUBS_VIP_ORDER event marked as an HTTP
 * or API failure with its status.
 */
package com.norlabex.mars.viewmodel

import com.google.gson.Gson
import com.norlabex.mars.beans.observable.ErrorType
import com.norlabex.mars.repository.callback.EcPayRepository
import subscription.SubscriptionOrder
import com.norlabex.mars.beans.Event
import api.ResponseEventV2

class SubscriptionQueryCallback(
    val viewModel: SubscriptionViewModel
) : EcPayRepository.PaymentCallback {

    override fun onHttpError(status: Int) {
        viewModel.errors.postValue(Event(ResponseEventV2("GET_USER_SUBS_VIP_ORDER", ErrorType.HTTP_FAILURE,
                status, null)))
    }

    override fun onApiError(status: Int) {
        viewModel.errors.postValue(Event(ResponseEventV2("GET_USER_SUBS_VIP_ORDER", ErrorType.API_FAILURE,
                status, null)))
    }

    override fun onPayment(`object`: SubscriptionOrder?) {
        viewModel.currentOrder = `object`

        val json = Gson()
        json.toJson(`object`)
    }
}
