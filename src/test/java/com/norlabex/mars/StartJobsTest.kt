package com.norlabex.mars

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.handlers.ApiManager
import app.api.handlers.DataRepository
import app.click.AgreeDialogFragment
import com.google.android.material.tabs.TabLayout
import com.android.billingclient.api.a0_2
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.fragments.FragHome
import com.norlabex.mars.fragments.dialog.LoginNoticeDialog
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.subactivity.AccountActivityKt
import com.norlabex.mars.subactivity.ConnectDeviceActivity
import com.norlabex.mars.subactivity.DeepLinkActivity
import com.norlabex.mars.subactivity.HistoryActivity
import com.norlabex.mars.subactivity.MemberBenefitsActivity
import com.norlabex.mars.subactivity.NewsListActivity
import com.norlabex.mars.subactivity.OfficialActivity
import com.norlabex.mars.subactivity.SplashActivity
import com.norlabex.mars.subactivity.UserGuideActivity
import com.norlabex.mars.subactivity.UserServiceTermsActivity
import com.norlabex.mars.subactivity.WebViewActivity
import com.norlabex.mars.viewmodel.MemberBenefitsViewModel
import com.sandbox.smart.cn.R
import model.EmailRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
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

/** The program's start (splash, consent, home, drawer, benefits, terms, guide, web, links). */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication() as MarsApplication
    /**
     * Database writes through app.repository are submitted here and awaited with get(), so they
     * run off the main thread yet finish before the test goes on.
     */
    private val worker = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        server = Host.sharedServer() as StandInServer
        // Dropping the singletons makes the app create a new database and repository on first use,
        // instead of reusing the ones an earlier test left.
        AppDatabase.instance = null
        DataRepository.instance = null
        SessionManager.getInstance().user.value = null
    }

    @After
    fun tearDown() {
        // The database is closed before its reference is dropped; the worker is shut down because
        // each test instance creates its own.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        DataRepository.instance = null
        worker.shutdown()
    }

    // ---- waiting, starting and following activities as the host does

    private fun <T : Activity> start(intent: Intent, cls: Class<T>): T {
        // setup() takes the activity through create, start, resume and becoming visible; idle then
        // runs the main-looper work that this queued.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    /** The launcher, started as the system starts it. */
    private fun launch(): SplashActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Resolving the package's launch intent through the package manager checks that the
        // manifest's launcher entry is SplashActivity.
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return start(intent, SplashActivity::class.java)
    }

    /** The next activity the app asked for, which must be of class cls, started. */
    private fun <T : Activity> follow(cls: Class<T>): T {
        val next = nextStarted()
        // follow consumes the next recorded start and fails when it is for a different class than
        // the one expected.
        assertEquals(cls.name, next.component!!.className)
        return start(next, cls)
    }

    private fun nextStarted(): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call sees the following
        // start; waitFor keeps polling, because some starts come from background callbacks.
        waitFor("an activity to be started") { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Searches only the activity's top-level fragments, where its dialogs are added, and returns
     * null when none of class cls is shown.
     */
    private fun shownDialog(activity: FragmentActivity, cls: Class<*>) =
        activity.supportFragmentManager.fragments.firstOrNull { cls.isInstance(it) }

    private fun layoutNow(view: View) {
        // The view tree is measured and laid out at a fixed 1080 by 1920 size, so a RecyclerView
        // creates the child rows that fit before they are read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /** The benefit rows on screen: title to value, as the window lays the screen out. */
    private fun rows(list: RecyclerView): Map<String, String> {
        // Rows are read from the laid-out children; a child without the title view is skipped, and
        // each title text maps to the text of its value view.
        layoutNow(list.rootView)
        val out = LinkedHashMap<String, String>()
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val title = row.findViewById<TextView>(R.id.tv_value_function) ?: continue
            out[title.text.toString()] = row.findViewById<TextView>(R.id.tv_value_memberbenefits).text.toString()
        }
        return out
    }

    private fun member(): UserInfo {
        // A new random address on every call, so each call signs up a distinct account and returns
        // the user from its login response.
        val email = "h" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Hana" }
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        // the address is verified as the user would, by opening the mail's link
        server.verificationLink(email)?.let { URL(it).openStream().close() }
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        return UserRepository.service.register(login).execute().body()!!.getBody(UserRepository.USER_KEY, UserInfo::class.java)!!
    }

    private fun signIn(user: UserInfo) {
        val entity = AppHelpers.N(user)
        // The user is stored through the repository on the worker, awaited, and then placed in the
        // session, so screens that read either the database or the session see a signed-in member.
        worker.submit { app.repository.saveUser(entity) }.get()
        SessionManager.getInstance().user.value = entity
    }

    /**
     * This preferences file holds the FIRST_IN, "Check enable" and CELSIUS flags that the tests
     * below write and read.
     */
    private fun prefs() = app.getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE)

    // ---- the process start

    @Test
    fun theProcessStartFillsTheSessionAndOpensTheDatabaseOnce() {
        val session = SessionManager.getInstance()
        // The session's platform version must begin with the Android release followed by "-".
        assertTrue(session.appInfoBean.platformVersion!!.startsWith(android.os.Build.VERSION.RELEASE + "-"))
        assertEquals(app.getString(R.string.language_value), session.language)
        // Repeated reads of app.repository give the same object, and its database is the app's
        // own, so the process opens the database once.
        assertTrue(app.repository === app.repository)
        assertTrue(app.repository.database === app.database)
    }

    // ---- splash and first-launch routing

    @Test
    fun firstLaunchShowsTheConsentAndAcceptingLeadsThroughTheBenefitsToHome() {
        val launcher = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // The consent dialog appears after start-up work, so the test polls until the fragment is
        // present.
        waitFor("the consent") { shownDialog(launcher.get(), AgreeDialogFragment::class.java) != null }
        // turned while the consent is up: the restored copy closes, the new splash shows its own
        launcher.recreate()
        val splash = launcher.get()
        // The wait ends only when the shown dialog's listener is the recreated activity; a dialog
        // still wired to the destroyed one keeps it waiting.
        waitFor("the new splash's consent") {
            (shownDialog(splash, AgreeDialogFragment::class.java) as AgreeDialogFragment?)?.listener === splash }
        val dialog = (shownDialog(splash, AgreeDialogFragment::class.java) as AgreeDialogFragment).requireDialog()
        val ok = dialog.findViewById<View>(R.id.button)
        // The OK button stays disabled until the checkbox is ticked; ticking it enables the
        // button.
        assertTrue(!ok.isEnabled)
        dialog.findViewById<View>(R.id.checkBox).performClick()
        assertTrue(ok.isEnabled)
        ok.performClick()
        idle()
        // Accepting writes FIRST_IN false, which is the value the later-launch test sets to skip
        // the consent.
        assertTrue(!prefs().getBoolean("FIRST_IN", true))

        // No "Check enable" yet: the first-time benefits notice, then home.
        val next = nextStarted()
        assertEquals(MemberBenefitsActivity::class.java.name, next.component!!.className)
        // The splash marks this start with firstTime true, the same extra the benefits tests below
        // pass when they start the screen directly.
        assertTrue(next.getBooleanExtra("firstTime", false))
        val benefits = start(next, MemberBenefitsActivity::class.java)
        // The splash finishes once it has handed over to the benefits screen.
        waitFor("the splash to finish") { splash.isFinishing }
        benefits.click(R.id.btn_direct_use)
        // The direct-use button on the first-time benefits screen leads to home.
        follow(HomeActivity::class.java)
    }

    @Test
    fun logInFromTheFirstTimeBenefitsOpensTheAccountScreenOverHome() {
        val benefits = start(Intent(app, MemberBenefitsActivity::class.java).putExtra("firstTime", true),
            MemberBenefitsActivity::class.java)
        benefits.click(R.id.btn_login)
        // the starts come newest first: the account screen on top, Home under it
        assertEquals(AccountActivityKt::class.java.name, nextStarted().component!!.className)
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        // The benefits screen finishes after requesting both starts.
        assertTrue(benefits.isFinishing)
    }

    @Test
    fun aLaterLaunchSkipsTheConsentAndGoesHomeWhenTheNoticeIsOff() {
        // commit() writes synchronously, so the splash reads these values at launch: consent
        // already given, benefits notice off, and temperatures in Fahrenheit.
        prefs().edit().putBoolean("FIRST_IN", false).putBoolean("Check enable", true).putBoolean("CELSIUS", false).commit()
        val splash = launch()
        follow(HomeActivity::class.java)
        assertNull(shownDialog(splash, AgreeDialogFragment::class.java))
        // Common.isCelsius is a static flag that the launch set from CELSIUS; it is set back to
        // true for the tests that run after this one.
        assertTrue(!Common.isCelsius)
        Common.isCelsius = true
    }

    @Test
    fun disagreeingClosesTheAppAndTheTermsLinkOpensTheTermsFromTheSplash() {
        val splash = launch()
        waitFor("the consent") { shownDialog(splash, AgreeDialogFragment::class.java) != null }
        val dialog = (shownDialog(splash, AgreeDialogFragment::class.java) as AgreeDialogFragment).requireDialog()
        dialog.findViewById<View>(R.id.tv_service_terms).performClick()
        val terms = nextStarted()
        // The consent dialog's terms link opens the terms screen with enterResource 2, the value
        // with which theTermsReturnToWhereTheyWereOpenedFrom expects back navigation to reach the
        // splash.
        assertEquals(UserServiceTermsActivity::class.java.name, terms.component!!.className)
        assertEquals(2, terms.getIntExtra("enterResource", 0))

        dialog.findViewById<View>(R.id.btn_cancle).performClick()
        idle()
        // Cancelling finishes the splash and leaves FIRST_IN unset, so the next launch shows the
        // consent again.
        assertTrue(splash.isFinishing)
        assertTrue(prefs().getBoolean("FIRST_IN", true))
    }

    // ---- the home dashboard

    @Test
    fun homesButtonsReachTheirScreensAndSignedOutOnesAskForALogin() {
        val home = start(Intent(app, HomeActivity::class.java), HomeActivity::class.java)
        home.click(R.id.btn_official)
        // nextStarted consumes each recorded start, so every assertion here sees only the start
        // made by the button just clicked.
        assertEquals(OfficialActivity::class.java.name, nextStarted().component!!.className)
        home.click(R.id.btn_history)
        assertEquals(HistoryActivity::class.java.name, nextStarted().component!!.className)
        home.click(R.id.btn_pair_device)
        assertEquals(ConnectDeviceActivity::class.java.name, nextStarted().component!!.className)
        // The news entry is an options menu item, reached by calling onMenuItemSelected with a
        // RoboMenuItem carrying its id.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.item_news))
        assertEquals(NewsListActivity::class.java.name, nextStarted().component!!.className)

        // Signed out, my profiles and manual mode stop at the login notice.
        home.click(R.id.btn_min_profile)
        assertNotNull(shownDialog(home, LoginNoticeDialog::class.java))
        // Nothing was started: the login notice is the only response.
        assertNull(shadowOf(app).nextStartedActivity)
        // Home's content still shows FragHome, the primary navigation fragment inside mFramHome's
        // child fragment manager.
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.mFramHome)!!
            .childFragmentManager.primaryNavigationFragment is FragHome)
    }

    // ---- the drawer's user header

    @Test
    fun theDrawerShowsTheSignedOutHeaderAndItsButtonOpensTheAccount() {
        val home = start(Intent(app, HomeActivity::class.java), HomeActivity::class.java)
        // The drawer is opened with animation off, so it is fully open once the looper idles.
        home.binding.drawerLayout.openDrawer(GravityCompat.START, false)
        idle()
        assertTrue(home.binding.drawerLayout.isDrawerOpen(GravityCompat.START))
        val header = home.navViewHeaderBinding
        // Signed out, the header shows the welcome text and hides the role, and the menu button is
        // labelled with the login string.
        assertEquals(app.getString(R.string.menu_welcome), header.nameText.text.toString())
        assertEquals(View.GONE, header.roleText.visibility)
        assertEquals(app.getString(R.string.login), home.binding.menuButton.text.toString())
        home.binding.menuButton.performClick()
        idle()
        assertEquals(AccountActivityKt::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun aSignedInMemberSeesTheirNameAndRoleInTheDrawer() {
        // The member is signed in before home starts; the header name still arrives after start,
        // so it is polled.
        signIn(member())
        val home = start(Intent(app, HomeActivity::class.java), HomeActivity::class.java)
        waitFor("the user in the header") { home.navViewHeaderBinding.nameText.text.toString() == "Hana" }
        assertEquals(View.VISIBLE, home.navViewHeaderBinding.roleText.visibility)
        assertEquals(app.getString(R.string.logout), home.binding.menuButton.text.toString())
    }

    // ---- the benefit table from the asset, and the version check

    @Test
    fun theBenefitTableComesFromTheAssetForEachTab() {
        val benefits = start(Intent(app, MemberBenefitsActivity::class.java).putExtra("firstTime", true),
            MemberBenefitsActivity::class.java)
        val list = benefits.findViewById<RecyclerView>(R.id.member_benefits_recycleview)
        try {
            // The guest tab shows 20 roast records plus the unit string; on a timeout the catch
            // throws again with the rows and the adapter's item count, to show what was on screen.
            waitFor("the guest benefits") { rows(list)["Roast records"] == "20 " + app.getString(R.string.unit_data) }
        } catch (e: AssertionError) {
            throw AssertionError("rows: " + rows(list) + " adapter " + list.adapter?.itemCount, e)
        }
        // On the guest tab, "My profiles" shows × followed by the unit string.
        assertEquals("× " + app.getString(R.string.unit_data), rows(list)["My profiles"])
        // After the same layout pass, both the tab row and the direct-use button have non-zero
        // height.
        assertTrue(benefits.findViewById<View>(R.id.benefitsTabLayout).height > 0)
        assertTrue(benefits.findViewById<View>(R.id.btn_direct_use).height > 0)

        // Selecting the second tab reloads the rows; "My profiles" then shows 10 plus the unit
        // string and "Manual mode" shows ○.
        benefits.findViewById<TabLayout>(R.id.benefitsTabLayout).getTabAt(1)!!.select()
        waitFor("the member benefits") { rows(list)["My profiles"] == "10 " + app.getString(R.string.unit_data) }
        assertEquals("○", rows(list)["Manual mode"])
    }

    @Test
    fun theVersionCheckReportsTheServersAnswer() {
        // The factory builds the view model without an activity; updated stays null until the
        // version check gets the server's answer, which here is true.
        val model = MemberBenefitsViewModel.MemberBenefitsViewModelFactory(app).create(MemberBenefitsViewModel::class.java)
        model.checkAppVersion()
        waitFor("the version check") { model.updated.value != null }
        assertEquals(true, model.updated.value)
    }

    // ---- terms and the user guide

    @Test
    fun theTermsReturnToWhereTheyWereOpenedFrom() {
        val terms = start(Intent(app, UserServiceTermsActivity::class.java).putExtra("enterResource", 2),
            UserServiceTermsActivity::class.java)
        val toolbars = ArrayList<View>()
        terms.window.decorView.findViewsWithText(toolbars, "服务协议和隐私政策", View.FIND_VIEWS_WITH_TEXT)
        // Exactly one view carries the title text, and the recursive count below finds exactly one
        // Toolbar in the whole window, adding one for each Toolbar in every nested group.
        assertEquals(1, toolbars.size)
        fun count(v: View): Int = (if (v is androidx.appcompat.widget.Toolbar) 1 else 0) +
            ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).sumOf { count(g.getChildAt(it)) } } ?: 0)
        assertEquals(1, count(terms.window.decorView))
        assertEquals("服务协议和隐私政策", terms.supportActionBar!!.title)
        // With enterResource 2, back starts the splash and finishes the terms screen.
        terms.onBackPressed()
        assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(terms.isFinishing)
    }

    @Test
    fun theUserGuideOpensFromTheDrawerAndItsBackIconCloses() {
        val home = start(Intent(app, HomeActivity::class.java), HomeActivity::class.java)
        // The drawer handler is called directly with the guide item's id instead of going through
        // a click in the drawer.
        home.handleNavigationItem(R.id.nav_user_guide)
        val guide = follow(UserGuideActivity::class.java)
        // The guide's title sits in a custom action bar view, not in the action bar's own title.
        assertEquals(app.getString(R.string.instructions),
            guide.supportActionBar!!.customView.findViewById<TextView>(R.id.action_bar_title).text.toString())
        guide.click(R.id.action_bar_back_icon)
        assertTrue(guide.isFinishing)
    }

    // ---- web pages

    private fun web(goto: Int, extra: (Intent) -> Unit = {}): WebViewActivity {
        // GOTO picks the page the web screen loads, and extra lets a test add more extras before
        // the start.
        val intent = Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.GOTO, goto)
        extra(intent)
        return start(intent, WebViewActivity::class.java)
    }

    /**
     * lastLoadedUrl from the shadow WebView is the last address the screen asked it to load.
     */
    private fun WebViewActivity.loaded() = shadowOf(findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun eachWebPageOpensItsAddressUnderTheServerSetting() {
        // The news page is a fixed encoded path under Common.ROOTAPI_StoreECURL.
        assertEquals(Common.ROOTAPI_StoreECURL + "/%e6%9c%80%e6%96%b0%e6%b6%88%e6%81%af/",
            web(WebViewActivity.NEWS).loaded())
        assertEquals("https://www.brand.example/clean-teaching/?lang=en", web(WebViewActivity.FREE_VIDEO).loaded())
        val msg = Common.ROOTAPI_StoreECURL + "/news/7"
        // A push address under ROOTAPI_StoreECURL loads in the WebView unchanged.
        assertEquals(msg, web(WebViewActivity.MSG) { it.putExtra(WebViewActivity.PUSH_MESSAGE_URL, msg) }.loaded())
        // A push address off the site opens outside the app.
        web(WebViewActivity.MSG) { it.putExtra(WebViewActivity.PUSH_MESSAGE_URL, "https://elsewhere.example/x") }
        // That start is an ACTION_VIEW intent carrying the same address, for another app to
        // handle.
        val outside = nextStarted()
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://elsewhere.example/x", outside.dataString)
        // The shop page sets the toolbar title to the shopping string.
        assertEquals(app.getString(R.string.shopping),
            web(WebViewActivity.SHOP).findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    // ---- deep links

    private fun link(uri: String): DeepLinkActivity {
        // setPackage limits resolution to this app, and resolveActivity checks that the manifest
        // routes the URI to DeepLinkActivity before it is started.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)!!
        assertEquals(DeepLinkActivity::class.java.name, info.activityInfo.name)
        return start(intent, DeepLinkActivity::class.java)
    }

    @Test
    fun anIncodeLinkReachesTheDeepLinkScreenAndHandsThePathsToThePairScreen() {
        // The two path segments after the incode host are passed on in order as updateincodepath1
        // and updateincodepath2.
        link("sandboxsmart://incode/AB12/CD34")
        val next = nextStarted()
        assertEquals(ConnectDeviceActivity::class.java.name, next.component!!.className)
        assertEquals("AB12", next.getStringExtra("updateincodepath1"))
        assertEquals("CD34", next.getStringExtra("updateincodepath2"))
    }

    @Test
    fun aProfileLinkAsksASignedOutUserToLogInAndIsFollowedOnceTheyHave() {
        // a sender's profile and its share code; the receiver is signed out
        val sender = AppHelpers.N(member())
        SessionManager.getInstance().user.value = sender
        // The sender saves a profile built from the bundled Official/Classic.json asset, with
        // profileId cleared so the server creates a new one, a new name and the User role.
        val saved = ApiManager.getInstance().apiService.saveProfile(
            com.google.gson.Gson().fromJson(a0_2.F(app, "Official/Classic.json"), Profile::class.java).apply {
                profileId = null; profileName = "Huila"; profileRole = ProfileRole.User
            }).execute().body()!!
        // The save response is read as a JSON tree to reach resultBody.profile.shareCode, which is
        // the code the link then carries.
        val code = com.google.gson.Gson().toJsonTree(saved).asJsonObject.getAsJsonObject("resultBody")
            .getAsJsonObject("profile").get("shareCode").asString
        SessionManager.getInstance().user.value = null

        val screen = link("sandboxsmart://profile/$code")
        // Signed out, the link screen shows the login notice and requests no start.
        waitFor("the login notice") { shownDialog(screen, LoginNoticeDialog::class.java) != null }
        assertNull(shadowOf(app).nextStartedActivity)

        // signing in stores the user, as the account screen does; the link is followed then
        val receiver = member()
        // Only the repository gets the receiver; the session is not set, yet the waiting screen
        // goes on: it starts Home, shows a "Success" toast and stores the shared profile.
        worker.submit { app.repository.saveUser(AppHelpers.N(receiver)) }.get()
        val next = nextStarted()
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        waitFor("the shared profile stored") {
            // The stored share is counted with raw SQL through the database's open helper; exactly
            // one row must appear.
            app.database.openHelper.readableDatabase.query("SELECT COUNT(*) FROM local_share_profile").use { it.moveToFirst(); it.getInt(0) } == 1
        }
    }

    @Test
    fun aProfileLinkWithAnUnknownCodeReportsTheServersErrorAndGoesHome() {
        signIn(member())
        // An unknown share code makes the server answer with an error; the screen still starts
        // Home and shows a toast starting "Error due to".
        link("sandboxsmart://profile/NOSUCH")
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error due to"))
    }

    @Test
    fun aFirmwareLinkAsksThePairScreenForThatVersion() {
        link("sandboxsmart://firmware/1.2.3")
        val next = nextStarted()
        assertEquals(ConnectDeviceActivity::class.java.name, next.component!!.className)
        // The version segment of the firmware link reaches the pair screen as the
        // deeplinkFirmwareVersion extra.
        assertEquals("1.2.3", next.getStringExtra("deeplinkFirmwareVersion"))
    }
}
