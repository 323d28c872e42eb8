package com.norlabex.mars.beans

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientImpl
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.a0_2
import com.android.billingclient.api.c0_2
import com.android.billingclient.api.e_2
import com.android.billingclient.api.f0_2
import com.android.billingclient.api.f_2
import com.android.billingclient.api.g0_2
import com.android.billingclient.api.h0_2
import com.android.billingclient.api.q_2
import com.android.billingclient.api.r_2
import com.android.billingclient.api.s_2
import com.google.android.gms.internal.play_billing.j_2
import com.google.android.gms.internal.play_billing.zzu
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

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
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        val productBuilder = QueryProductDetailsParams.Product.Builder()
        // Only this one subscription product is queried.
        val productId = SandboxSmartSubscriptionProduct.ProductOne.id
        productBuilder.a = productId
        productBuilder.b = "subs"
        if (productId == null) {
            throw IllegalArgumentException("Product id must be provided.")
        }
        productList.add(QueryProductDetailsParams.Product(productBuilder))
        val paramsBuilder = QueryProductDetailsParams.Builder()
        if (productList.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        // play_pass_subs entries are left out of the type set, so they may be mixed with one other
        // type; any two other distinct types are rejected.
        val productTypes = HashSet<String>()
        for (product in productList) {
            // play pass subscriptions do not count as a separate product type
            if ("play_pass_subs" != product.b) {
                productTypes.add(product.b)
            }
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        paramsBuilder.a = zzu.v(productList)
        // Every early branch completes the deferred through the listener itself. Otherwise
        // completion depends on the task handed to client.g, and await suspends until then.
        val result = withContext(Dispatchers.IO){
            val client = billingClient as BillingClientImpl
            val params = QueryProductDetailsParams(paramsBuilder)
            val deferred = CompletableDeferred<ProductDetailsResult>()
            val listener = f_2(deferred)
            if (!client.a()) {
                listener.a(c0_2.i, ArrayList<ProductDetails>())
            } else if (!client.p) {
                listener.a(c0_2.n, ArrayList<ProductDetails>())
            } else if (client.g(f0_2(client, params, 0, listener), 30000L, g0_2(listener, 0), client.d()) == null) {
                listener.a(if (client.a != 0 && client.a != 3) c0_2.g else c0_2.i, ArrayList<ProductDetails>())
            }
            deferred.await()
        }
        // Details are published only when the code is 0 and the list is non-null. toMap keeps the
        // last entry for a duplicate c key.
        if(result.a.a == 0 && result.b != null)
        {
            val map = result.b
                ?.map { Pair<String,ProductDetails>(it.c,it) }
                ?.toMap()
            // An empty result is not posted, so observers keep the previous map.
            if (!map.isNullOrEmpty()) {
                // postValue is used because this runs on an IO thread, where setValue would throw.
                productDetailMap.postValue(map)
            }
        }
    }
    interface PurchaseUpdateListener
    {
        fun onPurchasesUpdated(billingResult: BillingResult , purchases: MutableList<Purchase>?)
    }
    var purchaseUpdate: PurchaseUpdateListener? = null
    val productDetailMap = MutableLiveData<Map<String, ProductDetails>>()
    var purchased = MutableLiveData<List<Purchase>>()
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create()
    {
        // Fails fast when the application has no context, before any client exists.
        val context = app.applicationContext?: throw IllegalArgumentException("Please provide a valid Context.")
        billingClient = BillingClientImpl(context, this, true)
        // Connection starts only when a() is false. Results arrive in onBillingSetupFinished or
        // onBillingServiceDisconnected on this object.
        if(!billingClient.a())
        {
            billingClient.c(this)
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy()
    {
        // Teardown runs only when a() is true; otherwise client.a is left as it was.
        if(billingClient.a())
        {
            val client = billingClient as BillingClientImpl
            try {
                client.d.a()
                if (client.g != null) {
                    val connection = client.g
                    synchronized(connection.a) {
                        connection.c = null
                        connection.b = true
                    }
                }
                if (client.g != null && client.f != null) {
                    j_2.e("BillingClient", "Unbinding from service.")
                    // Unbinding needs both g and f, but f is cleared either way.
                    client.e.unbindService(client.g)
                    client.g = null
                }
                client.f = null
                val executor = client.u
                if (executor != null) {
                    executor.shutdownNow()
                    client.u = null
                }
            } catch (e: Exception) {
                // the client is marked closed below either way
            } finally {
                // Set in finally so client.a reads 3 even when a teardown step threw.
                client.a = 3
            }
        }
    }
    // Returns client.a, which is 3 after destroy() ran its teardown.
    fun getConnectState() : Int {
        with(billingClient as BillingClientImpl)
        {
            a.toString()
            return a
        }
    }
    // Returns null when purchaseState is 4 or no acknowledgement is sent; otherwise returns the
    // result code of the acknowledge call.
    suspend fun handlePurchase(purchase: Purchase): Int? {
        if(purchase.c.optInt("purchaseState",1) != 4)
            Gson().toJson(purchase)
        else return null
        val json = purchase.c
        json.optString("obfuscatedAccountId")
        json.optString("obfuscatedProfileId")
        // A missing "acknowledged" key counts as acknowledged, so only an explicit false sends the
        // acknowledge request.
        if(!json.optBoolean("acknowledged", true)){
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.Builder()
            acknowledgePurchaseParams.a = purchase.a()
            return withContext(Dispatchers.IO){
                val client = billingClient as BillingClientImpl
                val purchaseToken = acknowledgePurchaseParams.a
                    ?: throw IllegalArgumentException("Purchase token must be set")
                val params = AcknowledgePurchaseParams()
                params.a = purchaseToken
                val deferred = CompletableDeferred<BillingResult>()
                val listener = e_2(deferred)
                if (!client.a()) {
                    listener.a(c0_2.i)
                } else if (TextUtils.isEmpty(params.a)) {
                    listener.a(c0_2.f)
                } else if (!client.k) {
                    listener.a(c0_2.b)
                } else if (client.g(h0_2(client, params, 0, listener), 30000L, q_2(listener, 0), client.d()) == null) {
                    listener.a(if (client.a != 0 && client.a != 3) c0_2.g else c0_2.i)
                }
                deferred.await()
            }.a
        }
        return null
    }
    // Opens the Play purchase screen for the given product and returns the billing response code.
    fun launchBillingFlow(activity : Activity , params: BillingFlowParams): Int
    {
        // The toast only informs the user; the check just below still returns early with c0_2.i.
        if(!billingClient.a()) Toast.makeText(app.applicationContext,"try again later",Toast.LENGTH_SHORT).show()
        val client = billingClient as BillingClientImpl
        if (!client.a()) {
            val result = c0_2.i
            a0_2.W(2, 2, result)
            client.e(result)
            return result.a
        }
        val skuList = ArrayList<SkuDetails>().apply {
            addAll(params.f)
        }
        val productList = params.e
        val sku: SkuDetails? = (if (skuList.isNotEmpty()) skuList[0] else null)
        val product = (if(productList.isNotEmpty()) productList[0] else null) as BillingFlowParams.ProductDetailsParams?
        if (sku != null) {
            throw NullPointerException()
        }
        // A BillingFlowParams with no ProductDetailsParams ends here with a NullPointerException,
        // so callers must pass at least one product.
        val productDetails = product!!.a
        val productId = productDetails.c
        val productType = productDetails.d
        // Subscription purchases are refused with c0_2.k when client.h is false; other product
        // types skip this check.
        if (productType == "subs" && !client.h) {
            val result = c0_2.k
            a0_2.W(9, 2, result)
            client.e(result)
            return result.a
        }
        val subDiscountToken = params.d.b
        // Any of these set counts as an update or extra-parameter request: params.b, params.c,
        // params.d.b, a nonzero params.d.c, params.a or params.g. The check below rejects such a
        // request when client.j is false.
        val hasSubscriptionUpdateParams = !(params.b == null
                && params.c == null
                && subDiscountToken == null
                && params.d.c == 0
                && !params.a
                && !params.g)
        if (hasSubscriptionUpdateParams && !client.j) {
            val result = c0_2.e
            a0_2.W(18, 2, result)
            client.e(result)
            return result.a
        }
        if (skuList.size > 1 && !client.o) {
            val result = c0_2.l
            a0_2.W(19, 2, result)
            client.e(result)
            return result.a
        }
        if (productList.isNotEmpty() && !client.p) {
            val result = c0_2.n
            a0_2.W(20, 2, result)
            client.e(result)
            return result.a
        }

        val handler = client.c
        val buyIntentReturn = if (client.j) {
            val billingParams = Bundle()
            billingParams.putString("playBillingLibraryVersion",client.b_3)
            // A zero params.d.c is left out of the bundle rather than sent as 0.
            if (params.d.c != 0) {
                billingParams.putInt("prorationMode", params.d.c)
            }
            if (!TextUtils.isEmpty(params.b)) {
                billingParams.putString("accountId", params.b)
            }
            if (!TextUtils.isEmpty(params.c)) {
                billingParams.putString("obfuscatedProfileId", params.c)
            }
            if (params.g) {
                billingParams.putBoolean("isOfferPersonalizedByDeveloper", true)
            }
            if (!TextUtils.isEmpty(null)) {
                billingParams.putStringArrayList("skusToReplace", arrayListOf<String?>(null))
            }
            if (!TextUtils.isEmpty(params.d.a)) {
                billingParams.putString("oldSkuPurchaseToken", params.d.a)
            }
            if (!TextUtils.isEmpty(null)) {
                billingParams.putString("oldSkuPurchaseId", null)
            }
            if (!TextUtils.isEmpty(params.d.b)) {
                billingParams.putString("originalExternalTransactionId", params.d.b)
            }
            if (!TextUtils.isEmpty(null)) {
                billingParams.putString("paymentsPurchaseParams", null)
            }
            if (client.k && client.r) {
                billingParams.putBoolean("enablePendingPurchases", true)
            }
            if (client.q && client.s) {
                billingParams.putBoolean("enablePendingPurchaseForSubscriptions", true)
            }
            if (client.t) {
                billingParams.putBoolean("enableAlternativeBilling", true)
            }
            if (skuList.isNotEmpty()) {
                val skuDetailsTokens = ArrayList<String>()
                val iterator1 = skuList.iterator()
                if (iterator1.hasNext()) {
                    iterator1.next()
                    throw NullPointerException()
                }
                if (skuDetailsTokens.isNotEmpty()) {
                    billingParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                }
                if (skuList.size > 1) {
                    val additionalSkuId = ArrayList<String>(skuList.size.dec())
                    val additionalSkuType = ArrayList<String>(skuList.size.dec())
                    for (i in 1 until skuList.size) {
                        throw NullPointerException()
                    }
                    billingParams.putStringArrayList("additionalSkus", additionalSkuId)
                    billingParams.putStringArrayList("additionalSkuTypes", additionalSkuType)
                }
            } else {
                // Product path, worked through three products: SKU_OFFER_ID_TOKEN_LIST gets three
                // entries, one per product even when empty. additionalSkus and additionalSkuTypes
                // get two, from products two and three, because the first product's id and type
                // travel separately as productId and productType.
                val additionalSkuId = ArrayList<String>(productList.size.dec())
                val additionalSkuType = ArrayList<String>(productList.size.dec())
                val skuDetailsTokens = ArrayList<String>()
                val skuOfferToken = ArrayList<String>()
                val serializedDocIdList = ArrayList<String>()
                productList.forEachIndexed { index, productItem ->
                    val productDetails1 = (productItem as BillingFlowParams.ProductDetailsParams).a
                    // Empty f values and empty g values are skipped, so skuDetailsTokens and
                    // SKU_SERIALIZED_DOCID_LIST can be shorter than the product list, while
                    // SKU_OFFER_ID_TOKEN_LIST never is.
                    if (!productDetails1.f.isEmpty()) {
                        skuDetailsTokens.add(productDetails1.f)
                    }
                    skuOfferToken.add(productItem.b)
                    val docId = productDetails1.g
                    if (!TextUtils.isEmpty(docId)) {
                        serializedDocIdList.add(docId)
                    }
                    if(index > 0)
                    {
                        additionalSkuId.add((productList[index] as BillingFlowParams.ProductDetailsParams).a.c)
                        additionalSkuType.add((productList[index] as BillingFlowParams.ProductDetailsParams).a.d)
                    }
                }
                billingParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", skuOfferToken)
                if (skuDetailsTokens.isNotEmpty()) {
                    billingParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                }
                if (serializedDocIdList.isNotEmpty()) {
                    billingParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIdList)
                }
                if (additionalSkuId.isNotEmpty()) {
                    billingParams.putStringArrayList("additionalSkus", additionalSkuId)
                    billingParams.putStringArrayList("additionalSkuTypes", additionalSkuType)
                }
            }

            // The product path always adds SKU_OFFER_ID_TOKEN_LIST, so that path needs client.m.
            // The check runs after the bundle is built but before any request is submitted.
            if (billingParams.containsKey("SKU_OFFER_ID_TOKEN_LIST")
                && !client.m
            ) {
                val result = c0_2.m
                a0_2.W(21, 2, result)
                client.e(result)
                return result.a
            }
            if(sku!=null) throw NullPointerException()
            val packageDetails = product.a
            var hasIntentPackage : Boolean
            if (packageDetails.b.optString("packageName").isNotEmpty()) {
                billingParams.putString("skuPackageName", packageDetails.b.optString("packageName"))
                hasIntentPackage = true
            } else {
                hasIntentPackage = false
            }
            if (!TextUtils.isEmpty(null)) {
                billingParams.putString("accountName", null)
            }
            val proxyActivityIntent = activity.intent
            // The proxy package comes from the launching activity's intent. An uninstalled package
            // still launches, with the literal version string "package not found".
            if (proxyActivityIntent != null && !TextUtils.isEmpty(proxyActivityIntent.getStringExtra("PROXY_PACKAGE"))) {
                val PROXY_PACKAGE = proxyActivityIntent.getStringExtra("PROXY_PACKAGE")
                billingParams.putString("proxyPackage", PROXY_PACKAGE)
                try {
                    val packageInfo = client.e.packageManager.getPackageInfo(PROXY_PACKAGE,0)
                    billingParams.putString("proxyPackageVersion",packageInfo.versionName)
                } catch (e: PackageManager.NameNotFoundException) {
                    billingParams.putString("proxyPackageVersion", "package not found")
                }
            }
            client.g(
                r_2(
                    client,     when {
                        client.p && productList.isNotEmpty() -> 17
                        client.n && hasIntentPackage -> 15
                        client.k -> 9
                        else -> 6
                    },
                    productId,
                    productType,
                    params, billingParams
                ),
                5000L,
                null,
                handler
            )
        } else {
            client.g(s_2(client, productId, productType), 5000L, null, handler)
        }
        // get blocks the calling thread for up to 5000 ms. A timeout or cancellation maps to
        // c0_2.j, and any other exception maps to c0_2.i, so this method never throws from here.
        try {
            val buyIntentBundle: Bundle = buyIntentReturn.get(
                5000L,
                TimeUnit.MILLISECONDS
            ) as Bundle
            val responseCode = j_2.a(buyIntentBundle, "BillingClient")
            val debugMessage = j_2.c(buyIntentBundle, "BillingClient")
            // A nonzero code from the returned bundle is reported through client.e and returned,
            // and the purchase screen is not started.
            if (responseCode != 0) {
                val result = BillingResult().apply {
                    a = responseCode
                    b = debugMessage
                }
                a0_2.W(3, 2, result)
                client.e(result)
                return result.a
            }

            val intent2 = Intent(activity, ProxyBillingActivity::class.java)
            intent2.putExtra("BUY_INTENT", buyIntentBundle.getParcelable<PendingIntent>("BUY_INTENT"))
            activity.startActivity(intent2)

        } catch (e1: TimeoutException) {
            val result = c0_2.j
            a0_2.W(4, 2, result)
            client.e(result)
            return result.a
        } catch (e1: CancellationException) {
            val result = c0_2.j
            a0_2.W(4, 2, result)
            client.e(result)
            return result.a
        } catch (e: Exception) {
            val result = c0_2.i
            a0_2.W(5, 2, result)
            client.e(result)
            return result.a
        }
        return c0_2.h.a
    }
    // Reconnects at once on every disconnect, with no delay or attempt limit.
    override fun onBillingServiceDisconnected() {
        billingClient.c(this@BillingClientLifecycle)
    }

    // Only code 0 loads product details. Any other code shows its value in a toast and is not
    // retried from here.
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if(billingResult.a == 0)
        {
            querySkus()
        }
        else
        {
            Toast.makeText(app.applicationContext,"無法連線至google play :${billingResult.a}",Toast.LENGTH_LONG).show()
        }
    }

    // With no purchaseUpdate set, purchase updates are dropped.
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        purchaseUpdate?.onPurchasesUpdated(billingResult,purchases)
    }
    fun querySkus()
    {
        // When a() is false nothing is queued, and product details load only through a later call.
        if(billingClient.a())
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
        val messageType = HashSet<Int>()
        messageType.add(2)
        val params = InAppMessageParams(messageType)
        // Only message type 2 is requested, and the callback ignores its result.
        billingClient.b(activity,params) { }
    }
}
