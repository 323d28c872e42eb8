/*
 * Runs the Google Play subscription purchase for one product and matches it with a server-side
 * order. Product details and purchases from BillingClientLifecycle are relayed into this view
 * model's LiveData. subscribe() starts the billing flow once a server order is held in
 * currentOrder. After Play reports a purchase, its token is sent to the server, the purchase is
 * acknowledged on success, and the order is then queried by its task id. Progress and failures
 * reach the UI through loading, processing and errors.
 */
package com.norlabex.mars.viewmodel

import android.app.Activity
import android.app.Application
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.BillingClientLifecycle
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.SandboxSmartSubscriptionProduct
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.ecpay.SandboxSmartVipSubsOrderStatus
import com.norlabex.mars.beans.observable.ErrorType
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.repository.callback.EcPayRepository
import com.norlabex.mars.repository.callback.EcPayResponseCallback
import com.norlabex.mars.repository.callback.ListLoadCallback
import com.norlabex.mars.repository.callback.UserRepository
import com.sandbox.smart.cn.R
import app.api.handlers.DataRepository
import payment.PurchaseTokenRequest as ManualUploadTokenRequest
import ecpay.OrderQueryRequest
import payment.GooglePlayTokenRequest as SetTokenRequest
import subscription.SubscriptionOrder
import api.ResponseEventV2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.norlabex.mars.persistence.entity.MemberBenefit
import session.SessionManager

/**
 * Built by Factory, which passes the application and the repository from
 * BaseViewModel.BaseFactory.
 */
class SubscriptionViewModel(application: Application, dataSource: DataRepository) : BaseViewModel(application, dataSource) {
    
    /**
     * Server order that purchases are tied to. Token upload through setGooglePlayTokenToServer
     * needs its id, and queryOrderStatus needs its taskId, so both do nothing while this is null.
     * Each successful upload replaces it with the order the server returns.
     */
    var currentOrder: SubscriptionOrder? = null
    
    /**
     * Local profile entry for the ROLE_VIP1 group, observed straight from the database DAO.
     */
    val vipMember: LiveData<MemberBenefit> = repository.database.localProfileDao.findByGroups(Groups.ROLE_VIP1)
    val userData: LiveData<UserEntity> = repository.user
    /**
     * MediatorLiveData only pulls from its sources while it has an active observer, so subscribe()
     * and uploadUnacknowledgedPurchases() find value null until the UI observes this.
     */
    val purchases = MediatorLiveData<List<Purchase>>()
    /**
     * Product details keyed by product id; startSubscriptionPurchase looks up
     * SandboxSmartSubscriptionProduct.ProductOne.id in this map.
     */
    val productDetails = MediatorLiveData<Map<String, ProductDetails>>()
    /**
     * Starts with no value; it is set true by subscribe() and by the manual upload path, and
     * cleared on every early exit.
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * Marks server work after a purchase; it starts false, unlike loading.
     */
    val processing = MutableLiveData(false)
    /**
     * Each message is wrapped in Event. The manual upload path also posts its success message
     * here, using BillingResponseCode.OK as the code.
     */
    val errors = MutableLiveData<Event<ResponseEventV2>>()
    
    init {

        // postValue hands the value to the main thread later, so observers see it one step after
        // the source changes.
        productDetails.addSource(BillingClientLifecycle.getInstance(application).productDetailMap) { details ->
            productDetails.postValue(details)
        }
        
        purchases.addSource(BillingClientLifecycle.getInstance(application).purchased) {
            purchases.postValue(it)
        }
    }
    
    /**
     * Handles the outcome of a billing flow. Only OK with a non-null list starts server work. The
     * three named failure codes clear loading and post an error event, and any other code only
     * clears loading.
     */
    fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchaseList: List<Purchase>?,
        activity: FragmentActivity
    ) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchaseList != null) {
                    // Set before the coroutine starts, so the UI shows work in progress during the
                    // network calls.
                    processing.postValue(true)
                    purchaseList.forEach {
                        Gson().toJson(it.products)
                    }
                    
                    // Tied to viewModelScope, so this is cancelled when the view model is cleared.
                    // The result from the first IO block is read by the second one in order.
                    viewModelScope.launch(Dispatchers.Main) {
                        // 這裡的所有處理都會在背景執行
                        var handlePurchaseResponse: Int? = null
                        
                        withContext(Dispatchers.IO) {
                            for (purchase in purchaseList) {
                                // Purchases that are already acknowledged, or that lack
                                // ProductOne, are skipped, so a restored purchase is not uploaded
                                // twice.
                                if (!purchase.isAcknowledged && purchase.products.contains(SandboxSmartSubscriptionProduct.ProductOne.id)) {
                                    // A null result, which means there is no current order or no
                                    // order id, is not TokenSuccess, so it also leads to
                                    // refreshMemberStatus.
                                    val result = setGooglePlayTokenToServer(purchase.purchaseToken)
                                    if (result is EcPayRepository.TokenResult.TokenSuccess) {
                                        // With several matching purchases, only the last
                                        // acknowledgement result is kept.
                                        handlePurchaseResponse = BillingClientLifecycle.getInstance(activity.application).handlePurchase(purchase)
                                    } else {
                                        refreshMemberStatus()
                                    }
                                }
                            }
                        }
                        
                        withContext(Dispatchers.IO) {
                            // 0 is BillingResponseCode.OK. Only then is the order queried, and
                            // this branch leaves loading and processing for that query's callback
                            // to settle.
                            if (handlePurchaseResponse != null && handlePurchaseResponse == 0) {
                                queryOrderStatus()
                            } else {
                                loading.postValue(false)
                                processing.postValue(false)
                            }
                        }
                    }
                }
            }
            // Cancelling in the Play sheet clears loading and posts an API_FAILURE event tagged
            // BILLING_PURCHASING.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                loading.postValue(false)
                errors.postValue(Event(ResponseEventV2("BILLING_PURCHASING", ErrorType.API_FAILURE, BillingClient.BillingResponseCode.USER_CANCELED, null)))
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                loading.postValue(false)
                errors.postValue(Event(ResponseEventV2("BILLING_PURCHASING", ErrorType.HTTP_FAILURE, BillingClient.BillingResponseCode.USER_CANCELED, null)))
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                loading.postValue(false)
                errors.postValue(Event(ResponseEventV2("BILLING_PURCHASING", ErrorType.API_FAILURE, BillingClient.BillingResponseCode.USER_CANCELED, null)))
            }
            else -> {
                // processing is untouched here because this path never sets it.
                loading.postValue(false)
            }
        }
    }
    
    /**
     * Launches the Play billing flow for ProductOne. It needs a user id and product details
     * holding that product with an offer. When details, product or offer token are missing, it
     * returns without clearing loading.
     */
    fun startSubscriptionPurchase(activity: Activity) {
        val uName = userData.value?.id
        
        // Without a logged-in user there is no account id to attach, so loading is cleared and no
        // flow starts.
        if (uName == null) {
            loading.postValue(false)
            return
        }
        Gson().toJson(productDetails.value)
        productDetails.value?.let { map ->
            val productDetailResult = map[SandboxSmartSubscriptionProduct.ProductOne.id]
            
            productDetailResult?.let { result ->
                // The first subscription offer is the one purchased
                val offerToken = result.subscriptionOfferDetails?.get(0)?.offerToken
                
                if (offerToken != null) {
                    val uid = uName

                    val billingFlowParam = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(
                            listOf(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(result)
                                    .setOfferToken(offerToken)
                                    .build()
                            )
                        )
                        .setObfuscatedAccountId(uid)
                        .build()
                    
                    BillingClientLifecycle.getInstance(getApplication<Application>()).launchBillingFlow(activity, billingFlowParam)
                }
            }
        }
    }
    
    /**
     * Entry point for the subscribe button. loading is set with value, so this must run on the
     * main thread.
     */
    fun subscribe(activity: FragmentActivity) {
        loading.value = true
        
        // An existing ProductOne purchase in purchases blocks a second subscription: a toast is
        // shown and the method stops.
        for (purchase in purchases.value ?: emptyList()) {
            if (purchase.products.contains(SandboxSmartSubscriptionProduct.ProductOne.id)) {
                Toast.makeText(activity.applicationContext, activity.applicationContext.getString(R.string.iap_already_subscribe_android), Toast.LENGTH_LONG).show()
                loading.postValue(false)
                return
            }
        }
        
        // With no order yet, the server is asked first and SubscriptionOrderCallback gets this
        // view model and the activity. With an order already held, the flow starts at once.
        if (currentOrder == null) {
    
            EcPayRepository.ecPayService.fetchOrderStatus(OrderQueryRequest())
                .enqueue(EcPayResponseCallback(SubscriptionOrderCallback(this, activity)))
        } else {
            startSubscriptionPurchase(activity)
        }
    }
    
    /**
     * Recovery path that re-sends purchase tokens to the server. A null purchases value posts an
     * error ending in "-2", and an empty list posts one ending in "-1".
     */
    fun uploadUnacknowledgedPurchases(activity: FragmentActivity) {
        purchases.value?.let { purchases ->
    
            if (purchases.isEmpty()) {
                errors.postValue(Event(ResponseEventV2("SUPPLEMENTARY_UPLOAD_TOKEN", ErrorType.ORTHER, -1, getApplication<MarsApplication>().applicationContext.getString(R.string.iap_error_receipt) + "-1")))
                return
            }
    
            val unacknowledgedPurchases = purchases.filter {
                // Keeps a purchase only when it is unacknowledged and contains ProductOne. For
                // example, an acknowledged ProductOne purchase is dropped, and an unacknowledged
                // purchase of another product is dropped too.
                !(it.isAcknowledged || !it.products.contains(SandboxSmartSubscriptionProduct.ProductOne.id))
            }
    
            val hasUnacknowledgedPurchases = unacknowledgedPurchases.isNotEmpty()
    
            // The current order exists but is not active yet
            val tokenRemoveStamp = currentOrder?.let {
                it.status != null && it.status != SandboxSmartVipSubsOrderStatus.ACTIVE
            } ?: false
    
            // Because this requires no unacknowledged purchases, at most one of the two coroutines
            // below runs per call.
            val shouldPerformTokenRemove = tokenRemoveStamp && !hasUnacknowledgedPurchases
    
            if (hasUnacknowledgedPurchases) {
                // Launched in GlobalScope, so it is not cancelled when the view model is cleared.
                GlobalScope.launch(Dispatchers.Main) {
                    var handlePurchaseResponse: Int? = null
                    loading.postValue(true)
                    processing.postValue(true)

                    withContext(Dispatchers.IO) {
                        // Walks the full purchase list, not the filtered one, and matches on
                        // EcPayRepository.productId.
                        for (purchase in purchases) {
                            if (purchase.products.contains(EcPayRepository.productId)) {
                    
                                // This upload keys on the product id, not the current order, so it
                                // works even when currentOrder is null.
                                val result = setManualUploadGooglePlayTokenToServer(purchase.purchaseToken)
                                if (result is EcPayRepository.UploadResult.UploadSuccess) {
                                    handlePurchaseResponse = BillingClientLifecycle.getInstance(activity.application).handlePurchase(purchase)
                                } else if (result is EcPayRepository.UploadResult.UploadError) {
                                    loading.postValue(false)
                                    processing.postValue(false)
                                } else if (result is EcPayRepository.UploadResult.UploadFailure) {
                                    // For this failure code the purchase is still acknowledged, without keeping the response
                                    if (result.code == 310300122) {
                                        if (!purchase.isAcknowledged) {
                                            BillingClientLifecycle.getInstance(activity.application).handlePurchase(purchase)
                                        }
                                    }
                    
                                    // Runs after every UploadFailure, whatever its code.
                                    refreshMemberStatus()
                                }
                            }
                        }
                    }

                    withContext(Dispatchers.IO) {
                        // Only a purchase acknowledged after a successful upload leads here. The
                        // success message is posted, and then the order is queried.
                        if (handlePurchaseResponse != null && handlePurchaseResponse == 0) {
                            errors.postValue(Event(ResponseEventV2("MANUAL_UPLOAD_TOKEN_TO_SERVER", ErrorType.ORTHER,
                                BillingClient.BillingResponseCode.OK,
                                getApplication<MarsApplication>().applicationContext.getString(R.string.receipt_upload_success)
                            )))
                    
                            queryOrderStatus()
                            loading.postValue(false)
                        } else {
                            loading.postValue(false)
                        }
                    }
                }
            }
    
            // The order exists but is not ACTIVE, and nothing is left to acknowledge, so the
            // ProductOne token is sent again against that order.
            if (shouldPerformTokenRemove) {
                GlobalScope.launch(Dispatchers.Main) {
                    var result: EcPayRepository.TokenResult? = null
                    processing.postValue(true)

                    withContext(Dispatchers.IO) {
                        
                        for (purchase in purchases) {
                            if (purchase.products.contains(SandboxSmartSubscriptionProduct.ProductOne.id)) {
                                // result holds the outcome for the last matching purchase. It
                                // stays null when there is none, or when currentOrder has no id.
                                result = setGooglePlayTokenToServer(purchase.purchaseToken)
                            }
                        }
                    }

                    withContext(Dispatchers.IO) {
                        // A null result matches no branch, so nothing further happens.
                        when (result) {
                            is EcPayRepository.TokenResult.TokenSuccess -> {
                                queryOrderStatus()
                            }
                            is EcPayRepository.TokenResult.TokenFailure -> {
                                refreshMemberStatus()
                            }
                            is EcPayRepository.TokenResult.TokenError -> {
                                loading.postValue(false)
                                processing.postValue(false)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
    
        } ?: errors.postValue(Event(ResponseEventV2("SUPPLEMENTARY_UPLOAD_TOKEN", ErrorType.ORTHER, -1, getApplication<MarsApplication>().applicationContext.getString(R.string.iap_error_receipt) + "-2")))
    }
    
    /**
     * Only asks for a token refresh when the session holds a token. TokenRefreshCallback gets this
     * view model.
     */
    fun refreshMemberStatus() {
        if (SessionManager.getInstance().token != "") {
            UserRepository.refreshToken(TokenRefreshCallback(this))
        }
    }

    /**
     * application!! throws if the base factory holds no application.
     */
    class Factory(application: Application) : BaseViewModel.BaseFactory(application) {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SubscriptionViewModel(application!!, repository) as T
        }
    }
    
    companion object {
        const val logCounter: Int = 0
        
        /**
         * Sends the Play token bound to the current order id. It returns null without a network
         * call when there is no order or id. On TokenSuccess it replaces currentOrder, so a later
         * queryOrderStatus uses the returned taskId. Failures and errors post events carrying the
         * server code.
         */
        private suspend fun SubscriptionViewModel.setGooglePlayTokenToServer(
            googlePlayToken: String
        ): EcPayRepository.TokenResult? {

            currentOrder?.let { order ->

                order.id?.let { id ->

                    val request = SetTokenRequest(id, googlePlayToken)

                    Gson().toJson(request)

                    val result = EcPayRepository.setGooglePlayTokenToServer(request)

                    Gson().toJson(result)

                    when (result) {
                        is EcPayRepository.TokenResult.TokenSuccess -> {
                            currentOrder = result.result
                        }
                        is EcPayRepository.TokenResult.TokenFailure -> {
                            errors.postValue(Event(ResponseEventV2("SET_GOOGLE_PLAY_PURCHASE_TOKEN_TO_SERVER", ErrorType.API_FAILURE, result.code, null)))
                        }
                        is EcPayRepository.TokenResult.TokenError -> {
                            errors.postValue(Event(ResponseEventV2("SET_GOOGLE_PLAY_PURCHASE_TOKEN_TO_SERVER", ErrorType.HTTP_FAILURE, result.code, null)))
                        }
                        else -> {

                        }
                    }

                    return result
                }

                return null
            }

            return null
        }
        
        /**
         * Asks the account service about the current order by its taskId, passed as a string. The
         * call is enqueued and returns at once, and the answer goes to
         * SubscriptionViewModelCallback. With no order or taskId, nothing is sent.
         */
        private fun SubscriptionViewModel.queryOrderStatus() {
            Gson().toJson(this.currentOrder)
            this.currentOrder?.let {
                it.taskId?.let { taskId ->

                    UserRepository.accountService.queryOrder(
                        taskId.toString()
                    ).enqueue(
                        ListLoadCallback(
                            SubscriptionViewModelCallback(this)
                        )
                    )
                }
            }
        }
        
        /**
         * Uploads the token keyed by the fixed product id. It always returns the repository
         * result. On success currentOrder becomes the returned order, and failures and errors post
         * MANUAL_UPLOAD_TOKEN_TO_SERVER events.
         */
        private suspend fun SubscriptionViewModel.setManualUploadGooglePlayTokenToServer(
            googlePlayToken: String
        ): EcPayRepository.UploadResult {

            val request = ManualUploadTokenRequest(EcPayRepository.productId, googlePlayToken)
            Gson().toJson(request)

            val result = EcPayRepository.manualUploadGooglePurchaseToken(request)

            Gson().toJson(result)

            when (result) {
                is EcPayRepository.UploadResult.UploadSuccess -> {
                    currentOrder = result.result
                }
                is EcPayRepository.UploadResult.UploadFailure -> {
                    errors.postValue(Event(ResponseEventV2("MANUAL_UPLOAD_TOKEN_TO_SERVER", ErrorType.API_FAILURE, result.code, null)))
                }
                is EcPayRepository.UploadResult.UploadError -> {
                    errors.postValue(Event(ResponseEventV2("MANUAL_UPLOAD_TOKEN_TO_SERVER", ErrorType.HTTP_FAILURE, result.code, null)))
                }
                else -> {

                }
            }

            return result
        }
    }
}
