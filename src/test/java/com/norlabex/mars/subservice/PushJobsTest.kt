package com.norlabex.mars.subservice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.google.android.play.core.assetpacks.AppHelpers
import com.google.firebase.messaging.RemoteMessage
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.fragments.FragPushMessagesList
import app.api.handlers.DataRepository
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.subactivity.NewsListActivity
import com.norlabex.mars.subactivity.NotifyActivity
import com.norlabex.mars.subactivity.SplashActivity
import com.norlabex.mars.subactivity.WebViewActivity
import model.EmailRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session.SessionManager
import start.Host
import stubs.server.StandInServer
import user.UserInfo
import user.UserInfo2
import java.util.UUID
import java.util.concurrent.Executors
import start.Host.waitFor
import start.Host.idle

/** Push messages acknowledged, opened and listed; the push token and the unread flag. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    private lateinit var server: StandInServer
    /**
     * Cast to MarsApplication so the tests can reach the app's database and repository.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MarsApplication
    /**
     * A single thread for database writes; signIn blocks on it, and tearDown shuts it down.
     */
    private val worker = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        server = Host.sharedServer() as StandInServer
        // Every entry of apiFirstCall is set to false, so the flags start the same whatever
        // earlier tests left in them.
        Common.apiFirstCall.keys.forEach { Common.apiFirstCall[it] = false }
        SessionManager.getInstance().user.value = null
    }

    @After
    fun tearDown() {
        // The instances are static and would otherwise outlive this test's application; nulling
        // them makes the next test build them again.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        DataRepository.instance = null
        worker.shutdown()
    }

    private fun member(): UserInfo {
        // A random part keeps each address new to the server.
        val email = "p" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Pat" }
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        // the address is verified as the mailed link does
        java.net.URL(server.baseUrl() + "api/accounts/verify/" + server.verificationCode(email)).openStream().use { it.readBytes() }
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        // Returns the user from the login response without touching the session, which is left to
        // signIn.
        return UserRepository.service.register(login).execute().body()!!.getBody(UserRepository.USER_KEY, UserInfo::class.java)!!
    }

    private fun signIn(user: UserInfo) {
        val entity = AppHelpers.N(user)
        // a login replaces the stored account
        worker.submit { app.database.getFilterConditionDao().deleteAll(); app.repository.saveUser(entity) }.get()
        SessionManager.getInstance().user.value = entity
    }

    /** A message as FCM hands it to the service: data, and a notification part when [shown]. */
    private fun pushed(messageId: String, shown: Boolean): RemoteMessage = RemoteMessage(Bundle().apply {
        putString("from", "sender")
        putString("messageId", messageId)
        // Without shown, the bundle holds only the sender and the message id, which is the
        // data-only case.
        if (shown) {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "News")
            putString("gcm.n.body", "A new roast profile")
        }
    })

    // ---- a message is acknowledged

    @Test
    fun aMessageHandedToTheServiceIsAcknowledgedToTheServer() {
        val id = server.addMessage("en_US", "News", "A new roast profile", "text")
        val silent = server.addMessage("en_US", "Quiet", "data only", "text")
        // setupService creates the service, so onMessageReceived can be called on it directly.
        val service = Robolectric.setupService(SubsvrMessagingService::class.java)
        service.onMessageReceived(pushed(silent, shown = false))
        service.onMessageReceived(pushed(id, shown = true))
        waitFor("the acknowledgement") { server.messageReaders(id).isNotEmpty() }
        // a message without a notification part is received without a reply
        assertTrue(server.messageReaders(silent).isEmpty())
    }

    // ---- a message is opened

    private fun open(messageId: String): Intent? {
        // Serves the SubsvrDevice binding before NotifyActivity is built.
        Host.serveBinding(app, SubsvrDevice::class.java.name)
        val intent = Intent(app, NotifyActivity::class.java).putExtra("messageId", messageId)
        val activity = Robolectric.buildActivity(NotifyActivity::class.java, intent).setup().get()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the loop keeps the first one seen
        // and then stops.
        waitFor("the next screen") {
            next = shadowOf(activity).nextStartedActivity
            next != null
        }
        return next
    }

    @Test
    fun anInAppMessageOpensItsPageAndATextMessageTheSplash() {
        val page = server.addMessage("en_US", "Sale", "Beans", "https://www.example.com/sale")
        server.setMessageType(page, "MESSAGE_WEB_IN_APP")
        val web = open(page)!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(7, web.getIntExtra("WEBVIEW_GOTO", 0))
        assertEquals("https://www.example.com/sale", web.getStringExtra("PUSH_MESSAGE_URL"))

        val text = server.addMessage("en_US", "Hello", "Welcome", "Welcome to the app")
        // A message whose type is never set opens the splash.
        assertEquals(SplashActivity::class.java.name, open(text)!!.component!!.className)
    }

    @Test
    fun anUnknownMessageFallsBackToTheSplash() {
        // An id the server doesn't have still leads to the splash.
        assertEquals(SplashActivity::class.java.name, open("no-such-message")!!.component!!.className)
    }

    @Test
    fun aPopUpMessageOpensTheBrowser() {
        val page = server.addMessage("en_US", "Event", "Join", "https://www.example.com/event")
        server.setMessageType(page, "MESSAGE_WEB_PAGE_POPU")
        val view = open(page)!!
        // A pop-up type gives a VIEW intent on the message's URL rather than an app screen.
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://www.example.com/event", view.dataString)
    }

    // ---- the news list

    @Test
    fun theNewsListShowsTheMessagesOfTheLanguage() {
        server.addMessage("en_US", "Spring beans", "New lots", "text")
        server.addMessage("ja_JP", "Other language", "not listed", "text")
        signIn(member())
        val activity = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        val list = activity.supportFragmentManager.findFragmentByTag("FragPushMessagesList") as FragPushMessagesList
        val recycler = list.binding!!.recyclerView
        waitFor("the messages") { (recycler.adapter?.itemCount ?: 0) > 0 }
        // Measuring and laying out the recycler at 1080 by 1920 makes it bind rows as child views;
        // without a layout, childCount stays zero.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        // Each row's texts are gathered depth-first through nested groups and joined with "|", so
        // a title matches wherever it sits in the row.
        val titles = (0 until recycler.childCount).map { i ->
            val texts = ArrayList<String>()
            fun collect(v: View) {
                if (v is TextView) texts.add(v.text.toString())
                if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
            }
            collect(recycler.getChildAt(i))
            texts.joinToString("|")
        }
        // The list of row texts is the assertion message, so a failure shows what was listed.
        assertTrue(titles.toString(), titles.any { it.contains("Spring beans") })
        assertTrue(titles.toString(), titles.none { it.contains("Other language") })
    }

    // ---- the push token and the unread flag

    @Test
    fun theDatabaseServiceRegistersThePushTokenAndMarksUnreadNews() {
        server.addMessage("en_US", "Unread", "still unread", "text")
        // the device's id, as a device has one; FCM hands the service the app's first token
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-77")
        val messaging = Robolectric.setupService(SubsvrMessagingService::class.java)
        messaging.onNewToken("fcm-token-1")
        // Cleared first, so a true flag in the wait below has to be set after SubsvrDB starts.
        SessionManager.getInstance().setHasUnread(false)
        Robolectric.setupService(SubsvrDB::class.java)
        // no user: the token is registered for the device and the guest list tells of unread news
        waitFor("the push token") { server.pushTokens().containsKey("device-77") }
        assertEquals("fcm-token-1", server.pushTokens()["device-77"]!!.get("token").asString)
        waitFor("the unread flag") { SessionManager.getInstance().unReadPushMessage.value == true }

        // signed in: the token is updated with the user's id
        val user = member()
        signIn(user)
        // After signIn the user's id is added to the same device entry rather than a new one.
        waitFor("the token with the user") { server.pushTokens()["device-77"]!!.has("userId") }
        assertEquals(AppHelpers.N(user).userId, server.pushTokens()["device-77"]!!.get("userId").asString)

        // a later token reaches the running service, which updates it with the user's id
        messaging.onNewToken("fcm-token-2")
        waitFor("the new token") { server.pushTokens()["device-77"]!!.get("token").asString == "fcm-token-2" }
        assertEquals(AppHelpers.N(user).userId, server.pushTokens()["device-77"]!!.get("userId").asString)
    }

    @Test
    fun aTappedPushOpensItsMessageThroughTheSplash() {
        // commit() writes the preference synchronously, so FIRST_IN is already false when the
        // splash starts.
        app.getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE).edit().putBoolean("FIRST_IN", false).commit()
        // a tapped notification opens the launcher with the message's data payload as extras
        val tapped = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("messageId", "m-75")
        Robolectric.buildActivity(SplashActivity::class.java, tapped).setup()
        var next: Intent? = null
        // The splash forwards to NotifyActivity and copies messageId through.
        waitFor("the next screen") { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(NotifyActivity::class.java.name, next!!.component!!.className)
        assertEquals("m-75", next!!.getStringExtra("messageId"))
    }
}
