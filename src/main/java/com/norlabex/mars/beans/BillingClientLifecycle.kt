package com.norlabex.mars.beans

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.StandInBillingClient
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Singleton lifecycle observer that must receive ON_CREATE before any other member is used,
 * because billingClient is lateinit and every method reads it; earlier calls throw
 * UninitializedPropertyAccessException.
 */
@Suppress("UNUSED_PARAMETER")
class BillingClientLifecycle private constructor(private val app: Application):
    LifecycleObserver,
    PurchasesUpdatedListener,
    BillingClientStateListener
{
    private lateinit var billingClient : BillingClient
    private suspend fun processPurchases()
    {
        // Only this one subscription product is queried.
        val productId = SandboxSmartSubscriptionProduct.ProductOne.id
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(product))
            .build()
        val result = withContext(Dispatchers.IO){
            billingClient.queryProductDetails(params)
        }
        // Details are published only when the code is 0 and the list is non-null. toMap keeps the
        // last entry for a duplicate product id.
        if(result.billingResult.responseCode == 0 && result.productDetailsList != null)
        {
            val map = result.productDetailsList
                ?.map { Pair<String,ProductDetails>(it.productId,it) }
                ?.toMap()
            // An empty result is not posted, so observers keep the previous map.
            if (!map.isNullOrEmpty()) {
                // postValue is used because this runs on an IO thread, where setValue would throw.
                productDetailMap.postValue(map)
            }
        }
        // The subscriptions Play holds for this account feed purchased.
        val owned = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        )
        if (owned.billingResult.responseCode == 0) {
            purchased.postValue(owned.purchasesList)
        }
    }
    interface PurchaseUpdateListener
    {
        fun onPurchasesUpdated(billingResult: BillingResult , purchases: List<Purchase>?)
    }
    var purchaseUpdate: PurchaseUpdateListener? = null
    val productDetailMap = MutableLiveData<Map<String, ProductDetails>>()
    var purchased = MutableLiveData<List<Purchase>>()
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create()
    {
        // Fails fast when the application has no context, before any client exists.
        val context = app.applicationContext?: throw IllegalArgumentException("Please provide a valid Context.")
        billingClient = newBillingClient(context)
        // Connection starts only when the client is not ready. Results arrive in
        // onBillingSetupFinished or onBillingServiceDisconnected on this object.
        if(!billingClient.isReady)
        {
            billingClient.startConnection(this)
        }
    }

    /**
     * The one place the client is built: Play's own client where the Play Store is installed,
     * elsewhere (no Play Store, as under Robolectric) the billing stand-in of stubs/, which answers
     * unpaid.
     */
    private fun newBillingClient(context: Context): BillingClient =
        if (isPlayStoreInstalled(context)) {
            BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        } else {
            StandInBillingClient(this)
        }

    private fun isPlayStoreInstalled(context: Context): Boolean =
        try {
            context.packageManager.getPackageInfo("com.android.vending", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy()
    {
        // The connection is ended only while the client is ready; otherwise its state is left as
        // it was.
        if(billingClient.isReady)
        {
            billingClient.endConnection()
        }
    }
    // The client's connection state, which is CLOSED (3) after destroy() ended the connection.
    fun getConnectState() : Int {
        return billingClient.connectionState
    }
    // Returns null when the purchase is pending or no acknowledgement is sent; otherwise returns
    // the result code of the acknowledge call.
    suspend fun handlePurchase(purchase: Purchase): Int? {
        if(purchase.purchaseState != Purchase.PurchaseState.PENDING)
            Gson().toJson(purchase)
        else return null
        purchase.accountIdentifiers?.obfuscatedAccountId
        purchase.accountIdentifiers?.obfuscatedProfileId
        // A missing "acknowledged" key counts as acknowledged, so only an explicit false sends the
        // acknowledge request.
        if(!purchase.isAcknowledged){
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            return withContext(Dispatchers.IO){
                billingClient.acknowledgePurchase(acknowledgePurchaseParams)
            }.responseCode
        }
        return null
    }
    // Opens the Play purchase screen for the given product and returns the billing response code.
    fun launchBillingFlow(activity : Activity , params: BillingFlowParams): Int
    {
        // The toast only informs the user; the client itself then answers SERVICE_DISCONNECTED.
        if(!billingClient.isReady) Toast.makeText(app.applicationContext,"try again later",Toast.LENGTH_SHORT).show()
        return billingClient.launchBillingFlow(activity, params).responseCode
    }
    // Reconnects at once on every disconnect, with no delay or attempt limit.
    override fun onBillingServiceDisconnected() {
        billingClient.startConnection(this@BillingClientLifecycle)
    }

    // Only code 0 loads product details. Any other code shows its value in a toast and is not
    // retried from here.
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if(billingResult.responseCode == 0)
        {
            querySkus()
        }
        else
        {
            Toast.makeText(app.applicationContext,"無法連線至google play :${billingResult.responseCode}",Toast.LENGTH_LONG).show()
        }
    }

    // With no purchaseUpdate set, purchase updates are dropped.
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        purchaseUpdate?.onPurchasesUpdated(billingResult,purchases)
    }
    fun querySkus()
    {
        // When the client is not ready nothing is queued, and product details load only through a
        // later call.
        if(billingClient.isReady)
        {
            // GlobalScope is not tied to this lifecycle, so a query already started keeps running
            // after destroy().
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    processPurchases()
                } catch (e: Exception) {
                    // a failed query leaves the current product details in place
                } finally {
                    // cancel() ends only this launched job, after processPurchases has returned or
                    // failed.
                    cancel()
                }

            }
        }
    }
    companion object {
        val TAG = "BillingClientLifecycle"

        @Volatile
        private var instance: BillingClientLifecycle? = null

        /**
         * Double-checked locking on the companion: only the first caller's Application is kept,
         * and later arguments are ignored once instance is set.
         */
        fun getInstance(app: Application): BillingClientLifecycle =
            instance ?: synchronized(this) {
                instance ?: BillingClientLifecycle(app).also { instance = it }
            }
    }
    fun showMessage(activity : Activity){
        val params = InAppMessageParams.newBuilder()
            .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
            .build()
        // Only transactional messages (category 2) are requested, and the callback ignores its
        // result.
        billingClient.showInAppMessages(activity,params) { }
    }
}
