/*
 * Robolectric tests of FragSubscription inside SubscriptionVipActivity, with the billing client
 * replaced by StandInBillingClient, whose purchases and Play availability the tests set
 * themselves. setUp resets the billing client, gives the long-lived BillingClientLifecycle a new
 * purchases LiveData, signs up and verifies a new account, logs it in, and saves the user on a
 * worker thread before it puts that user in the session. Each test starts the activity, clicks a
 * view of the fragment, and then polls with waitFor for server orders and tokens,
 * acknowledgements, dialogs or started intents. Several tests end by asking the server again for
 * the user's role, which must stay ROLE_LV1. tearDown closes the database and clears its
 * singletons.
 */
package com.norlabex.mars.subactivity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.NavHostFragment
import app.api.handlers.DataRepository
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInBillingClient
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.BillingClientLifecycle
import com.norlabex.mars.beans.SandboxSmartSubscriptionProduct
import com.norlabex.mars.beans.auth.VipSource
import com.norlabex.mars.fragments.FragSubscription
import com.norlabex.mars.fragments.dialog.CouponDialog
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.repository.callback.UserRepository
import com.sandbox.smart.cn.R
import model.EmailRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import session.SessionManager
import start.Host
import stubs.server.StandInServer
import user.UserInfo
import user.UserInfo2
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors
import start.Host.waitFor
import start.Host.idle

/**
 * The subscription screen, a Play purchase through the billing stand-in (unpaid unless a
 * test puts a purchase there), restore, manage plans and coupons. The purchase gate stays: the
 * user never becomes VIP here.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionJobsTest {

    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication() as MarsApplication
    /**
     * A single thread for database work off the main thread; setUp and some tests block on its
     * futures, and tearDown shuts it down.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private lateinit var email: String
    /**
     * The token from setUp's login; the coupon test compares it with the token stored after the
     * user is reloaded.
     */
    private var token: String? = null

    @Before
    fun setUp() {
        server = Host.sharedServer() as StandInServer
        // Clears purchases and settings that an earlier test left in the billing client.
        StandInBillingClient.reset()
        // the billing singleton outlives a test's application: no purchases carried over
        BillingClientLifecycle.getInstance(app).purchased = MutableLiveData()
        SessionManager.getInstance().user.value = null
        // A random eight-character prefix keeps every test's address new on the shared server.
        email = "v" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = this@SubscriptionJobsTest.email; password = "Secret123"; nickname = "Val" }
        // A status of 1 is a successful sign-up; the next call then opens the verification link so
        // that the login can succeed.
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        URL(server.verificationLink(email)).readText()
        val entity = AppHelpers.N(login())
        token = entity.token
        // get() blocks until the user row is written, so the screen finds the user in the database
        // as soon as it starts.
        worker.submit { app.repository.saveUser(entity) }.get()
        SessionManager.getInstance().user.value = entity
    }

    @After
    fun tearDown() {
        StandInBillingClient.reset()
        // The database and the repository are static singletons; closing and clearing them makes
        // the next test's application open new ones instead of reusing objects tied to this one.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        DataRepository.instance = null
        worker.shutdown()
    }

    /**
     * Logs in again with the same address and password; `!!` fails the test if the body or the
     * user entry is missing.
     */
    private fun login(): UserInfo =
        UserRepository.service.register(EmailRequest().apply { this.email = this@SubscriptionJobsTest.email; password = "Secret123" })
            .execute().body()!!.getBody(UserRepository.USER_KEY, UserInfo::class.java)!!

    /** The role the server gives the user now. */
    private fun serverRole(): String? = login().group?.toString()

    /**
     * A purchase of the first subscription product whose token also forms the order id, for
     * example "tok-" plus the address. It is unacknowledged by default, so the app's own flow has
     * to acknowledge it, and its signature is left empty.
     */
    private fun purchase(token: String, acknowledged: Boolean = false) = Purchase(
        JSONObject()
            .put("orderId", "GPA." + token)
            .put("packageName", app.packageName)
            .put("productId", SandboxSmartSubscriptionProduct.ProductOne.id)
            .put("purchaseTime", System.currentTimeMillis())
            .put("purchaseState", 1)
            .put("purchaseToken", token)
            .put("acknowledged", acknowledged)
            .put("autoRenewing", true)
            .toString(), "")

    private fun start(): Pair<FragmentActivity, FragSubscription> {
        // setup() takes the activity to resumed, and idle() lets the navigation host add its start
        // fragment.
        val activity = Robolectric.buildActivity(SubscriptionVipActivity::class.java).setup().get()
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.frag_subscription) as NavHostFragment
        // The last fragment of the host's child manager is the one on screen, the subscription
        // fragment.
        return activity to host.childFragmentManager.fragments.last() as FragSubscription
    }

    /**
     * performClick returns true only when a click listener ran, so this also fails when the view
     * has none.
     */
    private fun click(root: View, id: Int) = assertTrue(root.findViewById<View>(id)!!.performClick())

    /**
     * The most recently added dialog of that type in the fragment's child manager, or null if none
     * is there.
     */
    private inline fun <reified T : DialogFragment> dialogOf(f: Fragment): T? =
        f.childFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    /**
     * Reads from the dialog's window, so the dialog must already be showing.
     */
    private fun dialogText(d: DialogFragment, id: Int) = d.dialog!!.findViewById<TextView>(id)!!.text.toString()

    // ---- the subscription screen

    @Test
    fun aMemberSeesThePlansOnTheSubscriptionScreen() {
        val (activity, fragment) = start()
        assertEquals(activity.getString(R.string.subscription), activity.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        // The plan section appears only once the member's plan has loaded, so it is polled before
        // the other views are checked.
        waitFor("the member's plan") { fragment.requireView().findViewById<View>(R.id.ly_subscription_sku)!!.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.btn_subscribe_large)!!.visibility)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.ly_subscription_web)!!.visibility)
    }

    // ---- buy through Play

    @Test
    fun buyingThroughPlayEndsUnpaidAndTheUserStaysNonVip() {
        val (_, fragment) = start()
        fragment.requireView().findViewById<View>(R.id.btn_subscribe_large)!!.performClick()
        // Waits until the click has created a server order for this account, then idles so that
        // the billing result can reach the screen.
        waitFor("the order") { server.orderIds(email).isNotEmpty() }
        idle()
        // the stand-in sells nothing: no purchase, the order stays unpaid, the role unchanged
        assertTrue(StandInBillingClient.ownedPurchases().isEmpty())
        // The single order has no purchase token, because no purchase was ever reported for it.
        assertEquals(null, server.purchaseToken(server.orderIds(email).single()))
        assertEquals("ROLE_LV1", serverRole())
    }

    @Test
    fun aTestMadePurchaseIsUploadedAndAcknowledgedThroughTheAppsFlow() {
        StandInBillingClient.setPlayAvailable(true)
        val (_, fragment) = start()
        fragment.requireView().findViewById<View>(R.id.btn_subscribe_large)!!.performClick()
        // The fragment's currentOrder is awaited as well, so the purchase added next arrives after
        // the app holds the order.
        waitFor("the order") { server.orderIds(email).isNotEmpty() && fragment.viewModel.currentOrder != null }

        // Play reports a finished purchase (the test's own call)
        StandInBillingClient.addPurchase(purchase("tok-" + email))
        val order = server.orderIds(email).single()
        // The app uploaded the purchase's token to the server against this account's only order.
        waitFor("the token on the order") { server.purchaseToken(order) == "tok-$email" }
        // single() also asserts that the app added no purchase of its own.
        waitFor("the acknowledgement") { StandInBillingClient.ownedPurchases().single().isAcknowledged }
        // the server accepted the token but nothing paid the order
        assertEquals("ROLE_LV1", serverRole())
    }

    @Test
    fun aSecondPurchaseIsBlockedWhileOneIsHeld() {
        StandInBillingClient.setPlayAvailable(true)
        // Already acknowledged, so the app has nothing to upload for it and should only block a
        // new purchase.
        StandInBillingClient.addPurchase(purchase("held-" + email, acknowledged = true))
        val (activity, fragment) = start()
        // The view model has to see the held purchase before the click, or the purchase gate would
        // not apply.
        waitFor("the held purchase") { fragment.viewModel.purchases.value?.isNotEmpty() == true }
        fragment.requireView().findViewById<View>(R.id.btn_subscribe_large)!!.performClick()
        idle()
        assertEquals(activity.getString(R.string.iap_already_subscribe_android), ShadowToast.getTextOfLatestToast())
        // No order was created on the server, and the following line checks that loading was not
        // left on.
        assertTrue(server.orderIds(email).isEmpty())
        assertFalse(fragment.viewModel.loading.value == true)
    }

    // ---- restore (upload an earlier purchase)

    @Test
    fun restoreUploadsAnUnacknowledgedPurchaseAndAcknowledgesIt() {
        StandInBillingClient.setPlayAvailable(true)
        // Left unacknowledged, so restoring must both upload its token and acknowledge it.
        StandInBillingClient.addPurchase(purchase("old-" + email))
        val (activity, fragment) = start()
        waitFor("the earlier purchase") { fragment.viewModel.purchases.value?.isNotEmpty() == true }
        fragment.requireView().findViewById<View>(R.id.btn_subscribe)!!.performClick()
        // Restore attaches the earlier token to one of the account's orders; any() accepts
        // whichever order it is.
        waitFor("the uploaded token") { server.orderIds(email).any { server.purchaseToken(it) == "old-$email" } }
        waitFor("the acknowledgement") { StandInBillingClient.ownedPurchases().single().isAcknowledged }
        waitFor("the upload message") { dialogOf<MessageDialog>(fragment) != null }
        assertEquals(activity.getString(R.string.receipt_upload_success), dialogText(dialogOf<MessageDialog>(fragment)!!, R.id.tvContent))
        assertEquals("ROLE_LV1", serverRole())
    }

    @Test
    fun restoreWithNothingBoughtSaysSo() {
        val (activity, fragment) = start()
        // Set directly, so the restore click sees no purchases whatever the billing client
        // reports.
        fragment.viewModel.purchases.value = emptyList()
        fragment.requireView().findViewById<View>(R.id.btn_subscribe)!!.performClick()
        waitFor("the message") { dialogOf<MessageDialog>(fragment) != null }
        // The message is the receipt error text followed by "-1".
        assertEquals(activity.getString(R.string.iap_error_receipt) + "-1", dialogText(dialogOf<MessageDialog>(fragment)!!, R.id.tvContent))
    }

    // ---- manage plans

    @Test
    fun managePlansOfAPlaySubscriptionOpensPlaysSubscriptionsPage() {
        // the account's plan came from Play (as the server records it)
        val entity = AppHelpers.N(login()).apply { vipSource = arrayOf(VipSource.GOOGLEPLAY) }
        worker.submit { app.repository.saveUser(entity) }.get()
        val (activity, fragment) = start()
        // Waits until the view model has loaded the user with its vip sources, so the click below
        // takes the Play branch.
        waitFor("the user") { fragment.viewModel.userData.value?.vipSources != null }
        fragment.requireView().findViewById<View>(R.id.ly_google_play_manage_subscription)!!.performClick()
        // Robolectric records the intent the click started instead of launching it.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://play.google.com/store/account/subscriptions", started.data.toString())
    }

    @Test
    fun theWebPlanOpensTheWebPage() {
        val (activity, fragment) = start()
        fragment.requireView().findViewById<View>(R.id.btn_web_subscribe)!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        // The web page is chosen by the WEBVIEW_GOTO extra, here 4.
        assertEquals(4, started.getIntExtra("WEBVIEW_GOTO", -1))
    }

    // ---- coupon

    @Test
    fun anUnknownCouponIsRefusedAndAKnownOneAccepted() {
        val (activity, fragment) = start()
        val dialog = CouponDialog()
        dialog.show(fragment.childFragmentManager, "CouponDialog")
        // Showing the dialog is a fragment transaction, so idling is needed before its view
        // exists.
        idle()
        val root = dialog.requireView()
        root.findViewById<EditText>(R.id.ed_input_coupon)!!.setText("NOPE1234")
        click(root, R.id.btn_conform)
        waitFor("the refusal") { dialogOf<MessageDialog>(dialog) != null }
        // An unknown code is answered with the error_code_6 text.
        assertEquals(activity.getString(R.string.error_code_6), dialogText(dialogOf<MessageDialog>(dialog)!!, R.id.tvContent))
        // The refusal is removed so that the next wait finds only the acceptance message and not
        // this one.
        dialogOf<MessageDialog>(dialog)!!.dismissNow()

        // The code becomes known on the server only now, so the same dialog sends it again and
        // gets the other answer.
        server.addCoupon("WELCOME42")
        root.findViewById<EditText>(R.id.ed_input_coupon)!!.setText("WELCOME42")
        click(root, R.id.btn_conform)
        waitFor("the acceptance") { dialogOf<MessageDialog>(dialog) != null }
        assertEquals(activity.getString(R.string.update_success), dialogText(dialogOf<MessageDialog>(dialog)!!, R.id.tvContent))
        // the user reloaded after the coupon is stored with the signed-in token
        assertEquals(token,
            worker.submit<String?> { app.database.query("SELECT token_id FROM user", null).use { it.moveToFirst(); it.getString(0) } }.get())
        // a coupon is no purchase: the role stays
        assertEquals("ROLE_LV1", serverRole())
    }
}
