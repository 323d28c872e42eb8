/*
 * Drives the share screens end to end under Robolectric against the server from
 * Host.sharedServer(). Each test creates fresh accounts over the API, signs one into the app with
 * signIn, and seeds results or profiles through ApiManager. It then works the inbox, detail,
 * history and My profiles screens by clicks and dialogs, and checks the outcome on screen and
 * through raw server posts. Storing and sharing always use whichever account is signed in, and
 * helpers such as sharedResult leave a sender signed in, so callers sign the receiver in again.
 * Database writes run on one worker thread and block until done, and tearDown drops the database
 * and repository singletons.
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import api.ApiResponse
import app.api.handlers.ApiManager
import app.api.model.ResultPayload
import com.google.android.material.tabs.TabLayout
import com.android.billingclient.api.a0_2
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.roast.RecordR1RoastData
import app.api.handlers.DataRepository
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.persistence.entity.FilterCondition
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.subactivity.HistoryActivity
import com.norlabex.mars.subactivity.ShareInboxActivity
import com.sandbox.smart.cn.R
import dto.ShareRequest
import history.BeanHistoryRecord
import model.EmailRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import session.SessionManager
import start.Host
import stubs.server.StandInServer
import user.UserInfo
import user.UserInfo2
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors
import start.Host.waitFor
import start.Host.idle

/** The share inbox (results and profiles), add by code, details, and sharing out. */
@RunWith(RobolectricTestRunner::class)
class ShareJobsTest {

    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication() as MarsApplication
    /**
     * One thread for database work; submit(...).get() blocks the test until the write has finished
     * while keeping it off the main thread.
     */
    private val worker = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        server = Host.sharedServer() as StandInServer
        // Every apiFirstCall flag starts false, so a wait on a flag turning true, as in the
        // sign-out test, is met only by this test's own call; the cleared session user means
        // nothing is signed in until signIn.
        Common.apiFirstCall.keys.forEach { Common.apiFirstCall[it] = false }
        SessionManager.getInstance().user.value = null
    }

    @After
    fun tearDown() {
        // Closing and nulling the database and repository singletons makes the next test's first
        // access open them again; the worker belongs to this test instance and is shut down with
        // it.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        DataRepository.instance = null
        worker.shutdown()
    }

    // ---- accounts, data and waiting

    /** A new account (a member, or the role the test's own call sets), logged in on the server (not yet in the app). */
    private fun member(role: String? = null): UserInfo {
        // Eight characters of a random UUID make each address unique, so repeated calls never sign
        // up the same email twice.
        val email = "s" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Sam" }
        // Status 1 is the success answer here; body()!! fails the test outright if the server sent
        // no body.
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        // the address is verified as the mailed link does
        java.net.URL(server.baseUrl() + "api/accounts/verify/" + server.verificationCode(email)).openStream().use { it.readBytes() }
        // The role is set on the server before logging in, so the returned user already carries
        // it, as ROLE_LV0 does in the lowest-role tests.
        if (role != null) server.setRole(email, role)
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        // register is the login call here: the user is read from the response body under USER_KEY,
        // and its token is what serverPost sends.
        return UserRepository.service.register(login).execute().body()!!.getBody(UserRepository.USER_KEY, UserInfo::class.java)!!
    }

    /** Signs the app in as the user: the session and the stored user, as a login leaves them. */
    private fun signIn(user: UserInfo) {
        val entity = AppHelpers.N(user)
        // a login replaces the stored account
        worker.submit { app.database.getFilterConditionDao().deleteAll(); app.repository.saveUser(entity) }.get()
        SessionManager.getInstance().user.value = entity
    }

    /** A user's profile under the name: the bundled official curve, as the user saved it. */
    private fun roastedProfile(name: String): Profile =
        com.google.gson.Gson().fromJson(a0_2.F(app, "Official/Classic.json"), Profile::class.java).apply {
            // The id is cleared and the name, role, model and voltage are set, so each copy stands
            // as a fresh user profile under the given name.
            profileId = null
            profileName = name
            profileRole = ProfileRole.User
            supportModel = DeviceModel.R1
            supportVoltage = DeviceVoltage.AC110
        }

    /** A roast result of the signed-in user on the server; its id. */
    private fun storedResult(name: String): String {
        val payload = ResultPayload().apply {
            profile = roastedProfile(name)
            structType = com.norlabex.mars.beans.roast.ProfileType.ProfileR1
            structVersion = 1
            roastData = RecordR1RoastData().apply {
                // Two points, 25 degrees at time 0 and 205 at 600; totalTime and endTemperature
                // repeat the last point, and the single crack at 480 lies between them.
                heatList = listOf(Heat().apply { timeline = 0; temperature = 25 }, Heat().apply { timeline = 600; temperature = 205 })
                crackList = listOf(Heat().apply { timeline = 480; temperature = 196 })
                totalTime = 600
                endTemperature = 205
                endTime = System.currentTimeMillis()
            }
            usersData = BeanHistoryRecord().apply { rawBeanWeight = 100.0; roastBeanWeight = 86.0 }
        }
        // Posted with whatever account signIn last set, so callers sign the owner in first.
        val body = ApiManager.getInstance().apiService.postResult(payload).execute().body()!!
        return body.getBody("resultId", String::class.java)!!
    }

    /** A profile of the signed-in user on the server, with its share code. */
    private fun storedProfile(name: String): Profile {
        // The profile returned under "profile" is the server's copy, so it carries the profileId
        // that onShareProfile needs later.
        val body: ApiResponse = ApiManager.getInstance().apiService.saveProfile(roastedProfile(name)).execute().body()!!
        return body.getBody("profile", Profile::class.java)!!
    }

    /** What the server answers a user's POST of "{}" to path (the raw JSON). */
    private fun serverPost(user: UserInfo, path: String): String =
        Host.serverPost(server.baseUrl(), user.token, path, "{}")

    private fun startInbox(tab: ShareInboxFunction? = null): ShareInboxActivity {
        val intent = Intent(app, ShareInboxActivity::class.java)
        // The tab extra is added only when a tab is given; with none the inbox opens on its first
        // tab, as the inbox test checks.
        tab?.let { intent.putExtra("ShareInboxSelect", it) }
        val activity = Robolectric.buildActivity(ShareInboxActivity::class.java, intent).setup().get()
        idle(5)
        return activity
    }

    private fun FragmentActivity.current(): Fragment {
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_share_inbox) as NavHostFragment
        // The nav host's primary fragment is the destination on screen, so after a navigating tap
        // this returns the detail fragment; !! fails the test when nothing is shown.
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    private inline fun <reified T : Fragment> ShareInboxActivity.page(): T {
        // The inbox's pages are its child fragments; first() throws when no page of that type
        // exists yet, which is why callers select the tab and idle before asking for the profile
        // page.
        val inbox = current() as FragShareInboxListView
        return inbox.childFragmentManager.fragments.filterIsInstance<T>().first()
    }

    private fun RecyclerView.layoutNow() {
        // A RecyclerView that was never measured and laid out has bound no rows, so
        // findViewHolderForAdapterPosition would return null; an exact 1080 by 1920 pass binds the
        // visible ones.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Reads from the most recently shown dialog, so it is called only after the click that opens
     * it and an idle.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    // ---- the inbox

    @Test
    fun theInboxShowsSharedResultsFirstAndSharedProfilesOnItsSecondTab() {
        signIn(member())
        val activity = startInbox()
        val inbox = activity.current() as FragShareInboxListView
        val tabs = inbox.requireView().findViewById<TabLayout>(R.id.tab_share_inbox)
        assertEquals(2, tabs.tabCount)
        assertEquals(app.getString(R.string.share_history_record), tabs.getTabAt(0)!!.text)
        assertEquals(app.getString(R.string.share_profile), tabs.getTabAt(1)!!.text)
        assertEquals(0, tabs.selectedTabPosition)
        assertNotNull(activity.page<FragShareResultsList>().view)
        tabs.getTabAt(1)!!.select()
        idle(5)
        assertNotNull(activity.page<FragShareProfileList>().view)
    }

    // ---- shared results, listed and deleted

    @Test
    fun aResultSharedByAMemberIsListedWithItsCountAndDeleted() {
        val sender = member()
        val receiver = member()
        signIn(sender)
        val resultId = storedResult("Kenya AA")
        // The sender shares its own result by the receiver's email; status 1 confirms the server
        // took the share.
        assertEquals(1, ApiManager.getInstance().apiService.shareResult(ShareRequest(receiver.email, resultId)).execute().body()!!.status)

        // Signing the receiver in replaces the sender's stored user, so the inbox loads the
        // receiver's shares.
        signIn(receiver)
        val activity = startInbox()
        val list = activity.page<FragShareResultsList>()
        waitFor("the shared result") { list.shareResultsAdapter.itemCount == 1 }
        assertEquals("Kenya AA", list.shareResultsAdapter.snapshot()[0]!!.profile.profileName)
        // The label is built once, when waitFor is called, so a failure shows the count text as it
        // was when the wait began; one share must show as 1/20.
        waitFor("the inbox count, shown \"${list.binding!!.limitText.text}\"") { list.binding!!.limitText.text.contains("1/20") }

        // the row's delete button asks first; confirming deletes the share on the server
        val recycler = list.binding!!.recyclerView
        recycler.layoutNow()
        // btnDelete only opens a confirmation; nothing is removed until btn_ok in that dialog is
        // clicked.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnDelete).performClick()
        idle()
        dialogView(R.id.btn_ok).performClick()
        waitFor("the share gone") { !serverPost(receiver, "api/results/share/list").contains(resultId) }
        // The row check accepts an empty adapter or one whose loaded rows lack the name, since the
        // paging snapshot may still hold null placeholders.
        waitFor("the row gone") {
            list.shareResultsAdapter.itemCount == 0 || list.shareResultsAdapter.snapshot().none { it?.profile?.profileName == "Kenya AA" }
        }
    }

    @Test
    fun afterASignOutTheNextUsersInboxLoadsTheirSharedResults() {
        signIn(member())
        startInbox()
        // This works only because setUp reset the flag: it turns true once this user's
        // shared-result list has been asked for.
        waitFor("the first user's inbox loaded") { Common.apiFirstCall[Common.Api.shareResult] == true }
        worker.submit { app.repository.uploadRecords(app) }.get() // the log out
        idle()
        val second = member()
        // sharedResult signs in a fresh sender, so the second user is signed in only on the next
        // line.
        sharedResult(second, "Kenya AA")
        signIn(second)
        val list = startInbox().page<FragShareResultsList>()
        waitFor("the second user's shared result") { list.shareResultsAdapter.itemCount == 1 }
    }

    /** Shares a result of a new sender with the receiver; the result's id. */
    private fun sharedResult(receiver: UserInfo, name: String): String {
        // The fresh sender stays signed in after return; callers sign the receiver in before
        // opening the inbox.
        signIn(member())
        val resultId = storedResult(name)
        assertEquals(1, ApiManager.getInstance().apiService.shareResult(ShareRequest(receiver.email, resultId)).execute().body()!!.status)
        return resultId
    }

    /** Opens the first shared result's detail as the row's tap does. */
    private fun openResultDetail(activity: ShareInboxActivity): FragShareResultDetail {
        val list = activity.page<FragShareResultsList>()
        waitFor("the shared result") { list.shareResultsAdapter.itemCount == 1 }
        list.binding!!.recyclerView.layoutNow()
        // ly_item_content is the row's body; tapping it navigates to the detail, unlike btnDelete.
        list.binding!!.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.ly_item_content).performClick()
        idle(5)
        // After navigation the current destination is the detail fragment; the cast fails the test
        // if the tap did not navigate.
        return activity.current() as FragShareResultDetail
    }

    // ---- a shared result's detail saves its profile

    @Test
    fun aSharedResultsDetailSavesItsProfileAsMine() {
        val receiver = member()
        sharedResult(receiver, "Ethiopia Guji")
        signIn(receiver)
        val detail = openResultDetail(startInbox())
        val save = detail.requireView().findViewById<View>(R.id.btn_save)
        // The name is waited for first so the detail has its data before the save button's
        // visibility is checked.
        waitFor("the profile shown") { detail.requireView().findViewById<TextView>(R.id.tv_profile_name).text == "Ethiopia Guji" }
        waitFor("the save button") { save.visibility == View.VISIBLE }
        save.performClick()
        idle()
        dialogView(R.id.ed_profile_name).let { (it as EditText).setText("My Guji") }
        dialogView(R.id.confirm_button).performClick()
        // Checks the receiver's own profile list, not the share list, so the save must have
        // created a profile owned by the receiver.
        waitFor("the saved profile on the server") { serverPost(receiver, "api/profiles/list").contains("My Guji") }
    }

    @Test
    fun theLowestRoleSeesNoSaveOnASharedResult() {
        val receiver = member("ROLE_LV0")
        sharedResult(receiver, "Colombia")
        signIn(receiver)
        val detail = openResultDetail(startInbox())
        waitFor("the profile shown") { detail.requireView().findViewById<TextView>(R.id.tv_profile_name).text == "Colombia" }
        // Extra idling after the data appears lets any visibility change run first, so GONE cannot
        // merely mean the button was not yet shown.
        idle(5)
        assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.btn_save).visibility)
    }

    // ---- shared profiles: add by code, delete

    /** A profile of a new sender with its share code (what the sender hands on). */
    private fun shareCode(name: String): String {
        signIn(member())
        val body = ApiManager.getInstance().apiService.saveProfile(roastedProfile(name)).execute().body()!!
        // The response is turned into a JSON tree and the code is read at
        // resultBody.profile.shareCode.
        val json = com.google.gson.Gson().toJsonTree(body).asJsonObject
        return json.getAsJsonObject("resultBody").getAsJsonObject("profile").get("shareCode").asString
    }

    /** Adds a profile by its code through the list's add menu and dialog. */
    private fun addByCode(activity: ShareInboxActivity, code: String): FragShareProfileList {
        val inbox = activity.current() as FragShareInboxListView
        inbox.requireView().findViewById<TabLayout>(R.id.tab_share_inbox).getTabAt(1)!!.select()
        idle(5)
        val list = activity.page<FragShareProfileList>()
        // The menu item is passed straight to onOptionsItemSelected instead of opening the options
        // menu.
        list.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.menu_add_share_profile))
        idle()
        val input = dialogView(R.id.ed_input_sns_share_profile_code) as EditText
        val confirm = dialogView(R.id.btn_conform)
        assertEquals(app.getString(R.string.add_code_confirm), (confirm as TextView).text.toString())
        assertEquals(app.getString(R.string.add_code_cancel), (dialogView(R.id.btn_cancel) as TextView).text.toString())
        // The first six characters must leave confirm disabled; callers' codes are longer than
        // six, as the Sumatra test asserts, so only the full code below enables it.
        input.setText(code.take(6))
        assertFalse("six characters are no share code", confirm.isEnabled)
        input.setText(code)
        assertTrue(confirm.isEnabled)
        // Returns right after the click; callers wait for the adapter to show the added profile.
        confirm.performClick()
        return list
    }

    @Test
    fun aShareCodeAddsAProfileAndDeletingDropsItFromTheInbox() {
        val code = shareCode("Sumatra")
        // Longer than six, so the six-character prefix typed in addByCode really is a shorter,
        // refused code.
        assertTrue(code.length > 6)
        val receiver = member()
        signIn(receiver)
        val list = addByCode(startInbox(), code)
        waitFor("the added profile") { list.shareProfileAdapter.itemCount == 1 }
        assertEquals("Sumatra", list.shareProfileAdapter.snapshot()[0]!!.name)
        assertTrue(serverPost(receiver, "api/profiles/share/list").contains("Sumatra"))

        list.binding!!.recyclerView.layoutNow()
        list.binding!!.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnDelete).performClick()
        idle()
        // Confirms the delete dialog opened by btnDelete; both the server's share list and the
        // adapter must then drop the profile.
        dialogView(R.id.btn_ok).performClick()
        waitFor("the profile gone from the inbox") { !serverPost(receiver, "api/profiles/share/list").contains("Sumatra") }
        waitFor("the row gone") { list.shareProfileAdapter.itemCount == 0 }
    }

    // ---- a shared profile's detail saves it as mine

    @Test
    fun aSharedProfileIsSavedAsMine() {
        val code = shareCode("Yirgacheffe")
        val receiver = member()
        signIn(receiver)
        val activity = startInbox()
        val list = addByCode(activity, code)
        waitFor("the added profile") { list.shareProfileAdapter.itemCount == 1 }
        list.binding!!.recyclerView.layoutNow()
        // Tapping the row body opens the shared profile's detail, read as the current destination
        // below.
        list.binding!!.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ly_item_content).performClick()
        idle(5)
        val detail = activity.current() as FragShareProfileDetail
        val save = detail.requireView().findViewById<View>(R.id.btn_save)
        waitFor("the save button") { save.visibility == View.VISIBLE }
        save.performClick()
        idle()
        (dialogView(R.id.ed_profile_name) as EditText).setText("My Yirga")
        dialogView(R.id.confirm_button).performClick()
        waitFor("the saved profile on the server") { serverPost(receiver, "api/profiles/list").contains("My Yirga") }
    }

    // ---- sharing a roast result out

    private fun historyList(): FragHistoryList {
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        idle(5)
        // Depth-first search through each fragment's children; the first FragHistoryList found
        // wins, and !! fails the test if none is hosted.
        fun find(fragments: List<Fragment>): FragHistoryList? = fragments.firstNotNullOfOrNull {
            it as? FragHistoryList ?: find(it.childFragmentManager.fragments)
        }
        return find(activity.supportFragmentManager.fragments)!!
    }

    private fun shownMessage(list: FragHistoryList): String {
        // The last MessageDialog among the list's child fragments is the one added most recently.
        val dialog = list.childFragmentManager.fragments.filterIsInstance<com.norlabex.mars.fragments.dialog.MessageDialog>().last()
        return dialog.dialog!!.findViewById<TextView>(R.id.tvContent).text.toString()
    }

    @Test
    fun aResultIsSharedToAMemberAndAnUnknownMemberGetsTheError() {
        val receiver = member()
        signIn(member())
        val resultId = storedResult("Brazil")
        val list = historyList()
        // Calls the share listener directly with an address and a result id, skipping the dialog
        // that would collect them.
        list.shareListener.onProfileConfirmed(receiver.email!!, resultId)
        waitFor("the done message") { list.childFragmentManager.fragments.any { it is com.norlabex.mars.fragments.dialog.MessageDialog } }
        idle()
        assertEquals(app.getString(R.string.share_result_sucess), shownMessage(list))
        assertTrue(serverPost(receiver, "api/results/share/list").contains(resultId))

        // Every dialog fragment is dismissed so the next wait needs a new MessageDialog rather
        // than finding the success one still there.
        list.childFragmentManager.fragments.forEach { (it as? androidx.fragment.app.DialogFragment)?.dismissNow() }
        list.shareListener.onProfileConfirmed("nobody@example.com", resultId)
        waitFor("the error message") { list.childFragmentManager.fragments.any { it is com.norlabex.mars.fragments.dialog.MessageDialog } }
        idle()
        val title = list.childFragmentManager.fragments.filterIsInstance<com.norlabex.mars.fragments.dialog.MessageDialog>().last()
            .dialog!!.findViewById<TextView>(R.id.tvTitle).text.toString()
        // The failure is checked in the dialog's title, while the success above was checked in its
        // content.
        assertEquals(app.getString(R.string.share_fail), title)
    }

    @Test
    fun theLowestRoleIsAskedToLogInInsteadOfSharing() {
        signIn(member("ROLE_LV0"))
        val list = historyList()
        // onShare runs on a new listener around the list with an arbitrary id; for ROLE_LV0 it
        // must stop before any sharing.
        FragHistoryActionListener(list).onShare("r-1")
        idle()
        val notice = list.parentFragmentManager.findFragmentByTag("NoticeLoginDialog")!!.requireView()
        assertEquals(app.getString(R.string.notice), notice.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(app.getString(R.string.notice_login_content), notice.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(app.getString(R.string.notice_login_cancel), notice.findViewById<TextView>(R.id.btn_cancle).text.toString())
        assertEquals(View.GONE, notice.findViewById<View>(R.id.tv_device_rssi).visibility)
        // No ShareUserResultDialog was added to the list's child fragments, so sharing never
        // started.
        assertTrue(list.childFragmentManager.findFragmentByTag("ShareUserResultDialog") == null)
    }

    // ---- sharing a profile out

    @Test
    fun aProfileIsSharedToAMemberAndAsALink() {
        val receiver = member()
        signIn(member())
        val profile = storedProfile("Honduras")
        // the R1 page of My profiles, as its list screen shows it
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val mine = FragMineByDevice.FragMineByDeviceFactory.newInstance(DeviceModel.R1,
            FilterCondition(FilterFunction.Mine, null, null, 0, 550, null, null, null, null, null, null))
        // commitNow adds the fragment at once, before the idle lets it load the user's profiles.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        idle(5)

        // onShareProfile opens the share-choice dialog for the stored profile's id; the member
        // path fills in the receiver's email and confirms.
        DeviceActionListener(mine).onShareProfile(profile.profileId!!)
        idle()
        dialogView(R.id.btnShare_Member).performClick()
        (dialogView(R.id.edShareTO) as EditText).setText(receiver.email)
        dialogView(R.id.confirm_button).performClick()
        waitFor("the profile in the member's inbox") { serverPost(receiver, "api/profiles/share/list").contains("Honduras") }

        DeviceActionListener(mine).onShareProfile(profile.profileId!!)
        idle()
        dialogView(R.id.btnShare_Social).performClick()
        var chooser: Intent? = null
        waitFor("the share sheet") {
            // nextStartedActivity takes the intent off the queue, so it is kept in chooser as soon
            // as one is found.
            chooser = shadowOf(activity).nextStartedActivity
            chooser != null
        }
        // The started intent is a chooser; its EXTRA_INTENT holds the send intent, whose text is
        // the share link.
        val link = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The code is whatever follows the last slash, and it must be longer than six, the same
        // rule codes typed in addByCode meet.
        val code = link.substringAfterLast('/')
        assertTrue(link, code.length > 6)
        // the link's code adds the profile for whoever has it
        val other = member()
        signIn(other)
        // A third account adds the profile by that code through the API; status 1 confirms the
        // add.
        assertEquals(1, ApiManager.getInstance().service.addShareProfile(code).execute().body()!!.status)
    }
}
