/*
 * Robolectric tests that drive the roast history screens (list, search, detail, notes, delete,
 * compare, export, report and upload) against one shared server, as a user would. Helpers first
 * make and verify an account on the server, then sign the app in, then post results or write local
 * records, and only then start an activity. Database work runs on one worker thread through off,
 * and the tests poll with waitFor until the UI or database shows the expected state. setUp and
 * tearDown reset the process-wide state the tests share: session user, API first-call flags,
 * FileProvider cache, database and repository singletons.
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.api.handlers.ApiManager
import app.api.handlers.DataRepository
import app.api.model.ResultPayload
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.Common
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.Heat
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.roast.ProfileType
import com.norlabex.mars.beans.roast.RecordR1RoastData
import com.norlabex.mars.fragments.dialog.BeanWeightDialog
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.fragments.dialog.NoticeLoginDialog
import com.norlabex.mars.fragments.dialog.ReportDialog
import com.norlabex.mars.fragments.dialog.UploadUserRecordsDialog
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.persistence.entity.RoastRecord
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.subactivity.HistoryActivity
import com.norlabex.mars.subactivity.HistoryDetailActivity
import com.norlabex.mars.subservice.SubsvrDB
import com.norlabex.mars.viewmodel.HistoryListUsePagingViewModel
import com.sandbox.smart.cn.R
import connectivity.ConnectivityListener
import history.BeanHistoryRecord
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowNetworkCapabilities
import session.SessionManager
import start.Host
import stubs.server.StandInServer
import user.UserInfo
import user.UserInfo2
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import start.Host.waitFor
import start.Host.idle

/** The roast history list, search, detail, notes, delete, compare, export, report and upload. */
@RunWith(RobolectricTestRunner::class)
class HistoryJobsTest {

    /**
     * Assigned in setUp from Host.sharedServer, so accounts and results made by earlier tests stay
     * on it; unique emails from member keep tests apart.
     */
    private lateinit var server: StandInServer
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric made for
     * the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MarsApplication
    /**
     * One thread only, so every database step submitted through off runs in the order it was
     * submitted; JUnit makes a new test instance, and so a new worker, for each test.
     */
    private val worker = Executors.newSingleThreadExecutor()

    /**
     * Runs before each test so none starts with the session or flags a previous test left behind.
     */
    @Before
    fun setUp() {
        // The cast fails at once if the shared server is of another type, rather than later at a
        // server-only call such as verificationLink.
        server = Host.sharedServer() as StandInServer
        // Common.apiFirstCall is process-wide; every key is set back to false so calls made in one
        // test do not carry over into the next.
        Common.apiFirstCall.keys.forEach { Common.apiFirstCall[it] = false }
        // With no user in the session each test starts as a guest; tests that need a member call
        // signIn themselves.
        SessionManager.getInstance().user.value = null
        // FileProvider keeps the folders of the first test it served (a process has one set); each test has its own
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Runs after each test, even a failed one, to release what setUp and the test created.
     */
    @After
    fun tearDown() {
        // The open database is closed before the reference is cleared, so the next test gets a new
        // instance and not a closed one.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        // Cleared with the database so the next repository is built over the new database.
        DataRepository.instance = null
        // Stops this test's worker; off cannot be used after this.
        worker.shutdown()
    }

    // ---- accounts, records and waiting

    /** A new account (a member, or the role the test's own call sets on the server), logged in there. */
    private fun member(role: String? = null): UserInfo {
        val email = "h" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Hana"; regionCode = "JP" }
        // Sign-up must answer status 1, or the test fails here before any login is tried.
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        // readBytes makes the GET complete, so the server has seen the link followed before the
        // login below.
        URL(server.verificationLink(email)).openStream().use { it.readBytes() } // the mailed link, opened
        // The role is set before the login, so the user returned below is read after the change.
        if (role != null) server.setRole(email, role)
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        // The user sits in the response under USER_KEY; the !! fails the test if login gave no
        // user.
        return UserRepository.service.register(login).execute().body()!!.getBody(UserRepository.USER_KEY, UserInfo::class.java)!!
    }

    /** Signs the app in as the user: the session and the stored user, as a login leaves them. */
    private fun signIn(user: UserInfo): UserEntity {
        // The entity built here is what both the stored user and the session hold, and it is
        // returned so tests can read its accountId.
        val entity = AppHelpers.N(user)
        // Saved on the worker thread and waited for, so the user is stored before the session
        // below changes.
        off { app.repository.saveUser(entity) }
        // Set only after the save, so anything observing the session finds the user already
        // stored.
        SessionManager.getInstance().user.value = entity
        return entity
    }

    /**
     * Submits the block to the single worker and blocks on get; an exception in the block reaches
     * the test wrapped in an ExecutionException and fails it.
     */
    private fun <T> off(block: () -> T): T = worker.submit(Callable { block() }).get()

    /**
     * rawBeanWeight 100 matches the 100.0 raw weight in the user data of both storedResult and
     * localRecord.
     */
    private fun roastedProfile(name: String) = Profile().apply {
        profileName = name
        profileRole = ProfileRole.User
        supportModel = DeviceModel.R1
        supportVoltage = DeviceVoltage.AC110
        rawBeanWeight = 100
    }

    /**
     * The curve runs from 25 at timeline 0 to 205 at 600, with totalTime and endTemperature
     * agreeing with its last point.
     */
    private fun roastData() = RecordR1RoastData().apply {
        heatList = listOf(Heat().apply { timeline = 0; temperature = 25 }, Heat().apply { timeline = 600; temperature = 205 })
        crackList = listOf(Heat().apply { timeline = 480; temperature = 196 })
        // The yellow point's 152 is the value the chart test later waits to see.
        yellowPoint = Heat().apply { timeline = 300; temperature = 152 }
        totalTime = 600
        endTemperature = 205
        endTime = System.currentTimeMillis()
    }

    /** A roast result of the signed-in user on the server, as the app uploads one; its id. */
    private fun storedResult(name: String): String {
        // Built the way the app uploads a result: profile, structure type, roast data and the
        // user's bean weights.
        val payload = ResultPayload().apply {
            profile = roastedProfile(name)
            structType = ProfileType.ProfileR1
            roastData = roastData()
            usersData = BeanHistoryRecord().apply { rawBeanWeight = 100.0; roastBeanWeight = 86.0 }
        }
        // Sent through the app's own API service, so it carries the signed-in session; call it
        // after signIn.
        val body = ApiManager.getInstance().apiService.postResult(payload).execute().body()!!
        // The id the server gave the new result, used by tests as the cloud id of local records
        // and to find rows.
        return body.getBody("resultId", String::class.java)!!
    }

    /** A roast record written through the app's DAO, as a finished roast leaves it; its uid. */
    private fun localRecord(name: String, account: String?, cloudId: String? = null, role: ProfileRole = ProfileRole.User, uploaded: Date? = null,
                            bean: com.norlabex.mars.beans.cofeebean.CoffeeRawBean? = null): Int {
        // A null account makes a guest's record; when cloudId and uploaded are given, the record
        // is tied to that server result and marked as uploaded.
        val record = RoastRecord(null, Date(), true, uploaded, account, DeviceModel.R1, cloudId, ProfileType.ProfileR1.name,
            1, 0, Date(), Date(), "AA:BB:CC:DD:EE:01", "1.0", "15", "1.0", roastedProfile(name), roastData(),
            BeanHistoryRecord().apply { rawBeanWeight = 100.0; roastBeanWeight = 86.0; note = "first"; coffeeRawBean = bean }, role)
        // Insert and the uid query run as two steps on the same worker, so the query sees the row
        // just written.
        off { app.database.localRecordDao.insert(record) }
        // Takes the largest uid as the one just inserted; this holds as records are written one at
        // a time.
        return off {
            app.database.query("SELECT uid FROM local_record ORDER BY uid DESC LIMIT 1", null).use { it.moveToFirst(); it.getInt(0) }
        }
    }

    /**
     * Reads one column of one record as text, e.g. "0" from visible after a guest's delete, or
     * null while upload_time is unset.
     */
    private fun column(uid: Int, column: String): String? = off {
        // The column name is put straight into the SQL; only names chosen in these tests are
        // passed.
        app.database.query("SELECT $column FROM local_record WHERE uid = ?", arrayOf<Any>(uid)).use {
            it.moveToFirst(); it.getString(0)
        }
    }

    /** What the server answers a user's POST of "{}" to path (the raw JSON). */
    private fun serverPost(user: UserInfo, path: String): String =
        Host.serverPost(server.baseUrl(), user.token, path, "{\"page\":0,\"size\":100}")

    /**
     * setup takes the activity through create, start and resume; idle then runs queued work before
     * the first fragment is read.
     */
    private fun startHistory(): HistoryActivity {
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        idle(5)
        return activity
    }

    /**
     * The nav host's primary navigation fragment is the current destination; the !! fails the test
     * if none is set.
     */
    private fun FragmentActivity.current(): Fragment {
        val host = supportFragmentManager.findFragmentById(R.id.frag_history) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** The list with the user's records fetched from the server (rows plus the footer row). */
    private fun listWith(activity: HistoryActivity, rows: Int): FragHistoryList {
        // The cast fails if navigation has left the list.
        val list = activity.current() as FragHistoryList
        // The adapter holds one footer row besides the records, so 2 records wait for an item
        // count of 3.
        waitFor("$rows rows") { list.recordAdapter.itemCount == rows + 1 }
        return list
    }

    /**
     * The record's uid goes in as the RESULT extra of the detail activity.
     */
    private fun startDetail(uid: Int): Pair<HistoryDetailActivity, frag_history_detail> {
        val intent = Intent(app, HistoryDetailActivity::class.java).putExtra("RESULT", uid)
        val activity = Robolectric.buildActivity(HistoryDetailActivity::class.java, intent).setup().get()
        idle(5)
        val detail = activity.supportFragmentManager.findFragmentByTag(HistoryDetailActivity.TAG_DETAIL) as frag_history_detail
        // Both curve data and device must have arrived, since the tests that follow read views
        // filled from the loaded record.
        waitFor("the record loaded") { detail.detailViewModel!!.curveData.value != null && detail.detailViewModel!!.device.value != null }
        return activity to detail
    }

    /** The default network reaches the internet, as the system reports it. */
    private fun networkUp() {
        // Robolectric shadows stand for the system here: the active network is given the INTERNET
        // capability so code that checks it finds a connection.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /** Picks the rows of the selection screen as taps on them do. */
    private fun pick(selected: FragHistoryListSelected, vararg rows: Int) {
        // Each index goes through HistorySelectionListener.onItemClick as a tap would, so a
        // selection follows the app's own rules; idle lets the UI update before the caller
        // asserts.
        rows.forEach { HistorySelectionListener(selected).onItemClick(it) }
        idle()
    }

    // ---- the list

    @Test
    fun theListShowsTheUsersRecordsFromTheServer() {
        // A member with two results on the server.
        val user = signIn(member())
        val kenya = storedResult("Kenya AA")
        storedResult("Sumatra")
        // the roast this device uploaded gives way to the server's copy
        localRecord("Kenya AA", user.accountId, kenya, uploaded = Date())
        // Two rows and not three: the local record carries the Kenya AA cloud id and an upload
        // date, so only one Kenya AA row appears.
        val list = listWith(startHistory(), 2)
        val names = list.recordAdapter.snapshot().mapNotNull { it?.profile?.profileName }
        // Compared as sets, so the test does not depend on row order.
        assertEquals(setOf("Kenya AA", "Sumatra"), names.toSet())
        // A signed-in member's list has pull-to-refresh enabled.
        assertTrue(list.binding.swipRefresh.isEnabled)
    }

    @Test
    fun theResultsTabListsRoastsAndTheManualTabManualRoasts() {
        // The server holds a roast result, while the manual roast exists only on the device with
        // the Manual role.
        val user = signIn(member())
        storedResult("Kenya AA")
        localRecord("By hand", user.accountId, role = ProfileRole.Manual)
        // Only one row on the first tab: the manual record is not counted among the results.
        val list = listWith(startHistory(), 1)
        fun names() = list.recordAdapter.snapshot().mapNotNull { it?.profile?.profileName }
        val tabs = list.binding.tabHistory
        // The tab titles come from string resources, results first and manual second.
        assertEquals(listOf(app.getString(R.string.history_tab_results), app.getString(R.string.history_tab_manual)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("Kenya AA"), names())
        // Switching tabs reloads the list, so each check waits for the expected names.
        tabs.getTabAt(1)!!.select()
        waitFor("the manual roast") { names() == listOf("By hand") }
        tabs.getTabAt(0)!!.select()
        waitFor("the results again") { names() == listOf("Kenya AA") }
    }

    @Test
    fun aGuestsListSaysWhenEmptyAndLoadsTheRecordsOnTheDevice() {
        // No signIn, so the list is a guest's and reads records from the device.
        val list = startHistory().current() as FragHistoryList
        waitFor("the empty list") { list.binding.tvNullList.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.history_list_empty), list.binding.tvNullList.text.toString())
        // The count label ends in ": 0" with no records.
        assertEquals(app.getString(R.string.limit_info) + ": 0", list.binding.tvMineNum.text.toString())
        // Written after the screen is open: the list picks the record up while it is shown.
        localRecord("Cerrado", null)
        waitFor("the guest's record") { list.recordAdapter.snapshot().any { it?.profile?.profileName == "Cerrado" } }
        assertEquals(View.GONE, list.binding.tvNullList.visibility)
        // The count follows the new record, from ": 0" to ": 1", and the empty notice is hidden.
        assertEquals(app.getString(R.string.limit_info) + ": 1", list.binding.tvMineNum.text.toString())
        assertTrue(list.binding.progressBar.visibility != View.VISIBLE)
    }

    @Test
    fun theRoleLimitCutsTheList() {
        // Twenty-three guest records, three more than the count below allows.
        repeat(23) { localRecord("Roast $it", null) }
        // The view model is made through its factory with no screen, so the test reads its
        // LiveData directly.
        val model = HistoryListUsePagingViewModel.ViewModelFactory(app).create(HistoryListUsePagingViewModel::class.java)
        // observeForever keeps both LiveData active so their values are computed; the empty
        // observers only need to exist.
        model.pagedResults.observeForever { }
        model.limitInfo.observeForever { }
        // a guest's count stops at the lowest limit
        waitFor("the count") { model.limitInfo.value?.endsWith(": 20") == true }
        // limitReached is true once the count stops.
        assertEquals(true, model.limitReached.value)
        // a member of the lowest role gets that many of the records to pick from
        signIn(member("ROLE_LV0"))
        waitFor("the records") { model.pagedResults.value != null }
        // Twenty rows come back although 23 are on the device.
        assertEquals(20, model.pagedResults.value!!.size)
    }

    // ---- search

    @Test
    fun searchOpensForAVipAndReturnsItsFilterToTheList() {
        // A member with the role ROLE_VIP1.
        signIn(member("ROLE_VIP1"))
        val activity = startHistory()
        val list = activity.current() as FragHistoryList
        // The button is tapped only once the list knows the user is a VIP, or the gate would
        // answer instead.
        waitFor("the VIP state") { list.isVip }
        list.binding.btnMore.performClick()
        idle(3)
        // The more button led to the search screen.
        val search = activity.current() as FragSearchUserHistory
        // Searching with the fields as they are navigates back to the list.
        search.binding.btnSearch.performClick()
        waitFor("back on the list") { activity.current() is FragHistoryList }
        // The list's view model holds the filter the search set.
        assertTrue((activity.current() as FragHistoryList).viewModel.filterCondition != null)
    }

    @Test
    fun searchReachesTheVipGateForOthers() {
        // A plain member, without a VIP role.
        signIn(member())
        val activity = startHistory()
        val list = activity.current() as FragHistoryList
        // Waits until vipStatus is false, so the tap meets the known state and not an unset one.
        waitFor("the user") { list.viewModel.vipStatus.value == false }
        list.binding.btnMore.performClick()
        idle(3)
        // Navigation stays on the list.
        assertTrue(activity.current() is FragHistoryList)
        // The gate is a MessageDialog in the list's child fragment manager, tagged
        // "FragHistoryList".
        assertTrue(list.childFragmentManager.findFragmentByTag("FragHistoryList") is MessageDialog)
    }

    // ---- detail and its chart

    @Test
    fun theDetailShowsTheRecordAndItsChartOpensOnATap() {
        // The bean object exists but every field keeps its default.
        val user = signIn(member())
        // a bean with no origin or process given, as a roast of a bundled profile leaves it
        val uid = localRecord("Yirgacheffe", user.accountId, bean = com.norlabex.mars.beans.cofeebean.CoffeeRawBean())
        val (activity, detail) = startDetail(uid)
        // The profile name still shows, so the empty bean does not stop the detail from filling
        // in.
        waitFor("the name") { detail.requireView().findViewById<TextView>(R.id.tv_profile_name).text.contains("Yirgacheffe") }
        // A tap on the chart adds the chart fragment, found by its tag.
        detail.requireView().findViewById<View>(R.id.mpchartProfile).performClick()
        idle(3)
        val chart = activity.supportFragmentManager.findFragmentByTag(HistoryDetailActivity.TAG_CHART) as FragHistoryDetailChart
        // Waits for the yellow point's 152 from roastData.
        waitFor("the yellow point") { chart.binding!!.tvYellowPoint.text.contains("152") }
    }

    // ---- notes

    @Test
    fun editedNotesAreSavedToTheRecord() {
        // The member's local record, opened in the detail screen.
        val user = signIn(member())
        val uid = localRecord("Huila", user.accountId)
        val (_, detail) = startDetail(uid)
        // The edit menu item opens the weight and note dialog, tagged "n0".
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menu_edit))
        idle(3)
        val dialog = detail.childFragmentManager.findFragmentByTag("n0") as BeanWeightDialog
        // a decimal point typed first is not yet a number
        dialog.beanDegree.setText(".")
        // The note is given with spaces at both ends.
        dialog.noteValue.setText("  Bright, floral  ")
        dialog.finishButton.performClick()
        // Polls the stored user data until the note is written.
        waitFor("the note stored") { column(uid, "userData")?.contains("Bright, floral") == true }
        // The label shows the note with the spaces trimmed.
        assertEquals("Bright, floral", detail.detailViewModel!!.label.value)
    }

    @Test
    fun theNotesPhotoGoesToTheCameraThroughTheAppsFileProvider() {
        val user = signIn(member())
        val (activity, detail) = startDetail(localRecord("Huila", user.accountId))
        // The camera permission is granted and an activity is registered for ACTION_IMAGE_CAPTURE,
        // so the app finds a camera to start.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture" } })
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menu_edit))
        idle(3)
        (detail.childFragmentManager.findFragmentByTag("n0") as BeanWeightDialog).takePhotoImage.performClick()
        idle()
        // The next activity started is the camera capture.
        val capture = shadowOf(activity).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val uri = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output uri comes from the app's FileProvider authority.
        assertEquals("com.sandbox.smart.cn.provider", uri.authority)
        // the uri names the file the camera is to write, made ready in the photo folder
        assertTrue(java.io.File(Common.photoDir, uri.lastPathSegment!!).exists())
    }

    @Test
    fun aResultsSocialShareHandsItsPictureOnThroughTheAppsFileProvider() {
        val user = signIn(member())
        val (activity, detail) = startDetail(localRecord("Sidamo", user.accountId))
        // Called directly on the detail fragment with no menu tap.
        detail.onSocialShare()
        // The started intent is a chooser, which carries the send intent in EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.sandbox.smart.cn.provider", uri.authority)
        // The shared file is looked up by the uri's last segment under Common.imagePath.
        val picture = java.io.File(Common.imagePath, uri.lastPathSegment!!)
        // Decoding gives a height above 0, so a real image was written, not an empty file.
        assertTrue(android.graphics.BitmapFactory.decodeFile(picture.path).height > 0)
    }

    // ---- delete

    @Test
    fun aGuestsDeletedRecordIsHidden() {
        // A guest's record, with no account or cloud id.
        val uid = localRecord("Cerrado", null)
        val (activity, detail) = startDetail(uid)
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menu_delete_result))
        idle(3)
        // The confirmation is the child fragment tagged "f_history"; btn_ok accepts it.
        val confirm = detail.childFragmentManager.findFragmentByTag("f_history")!!
        confirm.requireView().findViewById<View>(R.id.btn_ok).performClick()
        // The row stays in the table; only its visible column changes, to "0".
        waitFor("the record hidden") { column(uid, "visible") == "0" }
        // The detail activity finishes after the delete.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aMembersDeletedRecordIsDeletedOnTheServer() {
        // The member is kept, as serverPost needs the user's token.
        val user = member()
        val entity = signIn(user)
        val resultId = storedResult("Tarrazu")
        // The local record carries the server result's id, which ties the two together.
        val uid = localRecord("Tarrazu", entity.accountId, resultId)
        val (_, detail) = startDetail(uid)
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menu_delete_result))
        idle(3)
        detail.childFragmentManager.findFragmentByTag("f_history")!!.requireView().findViewById<View>(R.id.btn_ok).performClick()
        // Polls the server's result list until the deleted result's id is gone.
        waitFor("the result gone") { !serverPost(user, "api/results/query").contains(resultId) }
    }

    @Test
    fun aRecordDeletedFromTheSearchedListLeavesIt() {
        signIn(member())
        storedResult("Kenya AA")
        storedResult("Sumatra")
        // Both server results are listed before the search runs.
        val list = listWith(startHistory(), 2)
        // the list of a search: the records of the cloud ids the server answered
        com.norlabex.mars.repository.callback.RoastRepository.searchByPaging(
            com.norlabex.mars.persistence.entity.FilterCondition(com.norlabex.mars.beans.searchhistory.FilterFunction.History,
                null, null, 0, 550, null, null, null, null, null, null).toPaging(),
            com.norlabex.mars.viewmodel.HistoryQueryCallback(list.viewModel))
        // Waits for two cloud ids and three items: two rows plus the footer.
        waitFor("the searched list") { list.viewModel.cloudIds?.size == 2 && list.recordAdapter.itemCount == 3 }
        // The delete is confirmed for the Kenya AA row straight through its callback, without a
        // dialog.
        DeleteConfirmCallback(list.recordAdapter.snapshot().first { it?.profile?.profileName == "Kenya AA" }!!, list).onDeleteConfirmed()
        // Two items left: one row plus the footer.
        waitFor("the deleted record gone from the list") { list.recordAdapter.itemCount == 2 }
        // The count label drops to ": 1".
        assertEquals("${app.getString(R.string.limit_info)}: 1", list.binding.tvMineNum.text.toString())
    }

    // ---- compare two

    @Test
    fun aVipComparesTwoRecords() {
        // A VIP member with two results to compare.
        signIn(member("ROLE_VIP1"))
        storedResult("Antigua")
        storedResult("Bourbon")
        val activity = startHistory()
        val list = listWith(activity, 2)
        // The VIP state must be known before the compare button is tapped.
        waitFor("the VIP state") { list.isVip }
        list.binding.btnResultsVs.performClick()
        idle(3)
        val selected = activity.current() as FragHistoryListSelected
        // The selection screen lists both results.
        waitFor("the rows") { selected.selectAdapter.items.size == 2 }
        // Picking both rows enables the compare button.
        pick(selected, 0, 1)
        assertTrue(selected.binding!!.compareButton.isEnabled)
        selected.binding!!.compareButton.performClick()
        idle(5)
        // The compare button leads to the two-record comparison screen.
        assertTrue(activity.current() is FragHistoryTwicVs)
        // The event is checked as a log line under the Analytics tag, with exactly this text.
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "2 events=compare_history" })
    }

    @Test
    fun compareReachesTheVipGateForOthers() {
        // A plain member meets the gate when comparing.
        signIn(member())
        val activity = startHistory()
        val list = activity.current() as FragHistoryList
        // Waits until vipStatus is false before the tap.
        waitFor("the user") { list.viewModel.vipStatus.value == false }
        list.binding.btnResultsVs.performClick()
        idle(3)
        assertTrue(activity.current() is FragHistoryList)
        // The gate for compare is a NoticeLoginDialog, under the same tag the search gate uses.
        assertTrue(list.childFragmentManager.findFragmentByTag("FragHistoryList") is NoticeLoginDialog)
    }

    // ---- export

    @Test
    fun theExportRequestCarriesTheSelectedIdsUnitAndTimeZone() {
        // Only the Geisha result is exported; Pacamara is there to be left out.
        signIn(member("ROLE_VIP1"))
        val a = storedResult("Geisha")
        storedResult("Pacamara")
        val activity = startHistory()
        val list = listWith(activity, 2)
        waitFor("the VIP state") { list.isVip }
        list.binding.btnResultsExport.performClick()
        idle(3)
        val selected = activity.current() as FragHistoryListSelected
        waitFor("the rows") { selected.selectAdapter.items.size == 2 }
        // The row is found by cloud id, so row order does not matter.
        pick(selected, selected.selectAdapter.items.indexOfFirst { it.cloudId == a })
        // Counts requests before the tap, so one left by an earlier test is not taken as this one.
        val before = server.exportRequests().size
        selected.binding!!.exportButton.performClick()
        waitFor("the export request") { server.exportRequests().size > before }
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "2 events=export_history_list" })
        val sent = server.exportRequests().last()
        // The request lists only the selected result's id.
        assertEquals(listOf(a), sent.getAsJsonArray("resultIds").map { it.asString })
        // The unit follows Common.isCelsius: "C" when true, otherwise "F".
        assertEquals(if (Common.isCelsius) "C" else "F", sent.get("unit").asString)
        // The time zone sent is the device default's id.
        assertEquals(TimeZone.getDefault().id, sent.get("timeZone").asString)
        // When the export ends a MessageDialog appears in the selection screen.
        waitFor("the finish dialog") { selected.childFragmentManager.findFragmentByTag("FragHistoryListSelected") is MessageDialog }
        // The export button is enabled again afterwards.
        assertTrue(selected.binding!!.exportButton.isEnabled)
    }

    // ---- report

    @Test
    fun aReportFromTheDetailReachesTheServer() {
        // A member's local record, reported from its detail screen.
        val user = signIn(member())
        val uid = localRecord("Sidamo", user.accountId)
        val (_, detail) = startDetail(uid)
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menu_profile_report))
        idle(3)
        // The report menu item opens the ReportDialog tagged "a2".
        val dialog = detail.childFragmentManager.findFragmentByTag("a2") as ReportDialog
        dialog.requireView().findViewById<EditText>(R.id.editTextEmail).setText("me@example.com")
        dialog.requireView().findViewById<EditText>(R.id.editTextReport).setText("The fan was loud")
        dialog.requireView().findViewById<View>(R.id.btn_send).performClick()
        // Polls the reports the server received for the typed text.
        waitFor("the report") { server.reports().any { it.toString().contains("The fan was loud") } }
        // The report also carries the email that was typed.
        assertTrue(server.reports().last().toString().contains("me@example.com"))
    }

    // ---- upload local records

    @Test
    fun logoutUploadsTheRecordsNotYetUploaded() {
        // The user is kept for serverPost, which needs its token.
        val user = member()
        val entity = signIn(user)
        // Written with no upload date, so it has not yet been uploaded.
        localRecord("Harrar", entity.accountId)
        // The network must be up before the dialog, or there is nothing to upload over.
        networkUp()
        val activity = startHistory()
        // Shown on the history activity as the log out shows it.
        val dialog = UploadUserRecordsDialog()
        dialog.show(activity.supportFragmentManager, "upload")
        idle(3)
        dialog.requireView().findViewById<View>(R.id.btn_ok).performClick()
        // Polls until the record's name appears among the server's results.
        waitFor("the record on the server") { serverPost(user, "api/results/query").contains("Harrar") }
        waitFor("the dialog closed") { !dialog.isAdded }
        // with none left to upload the log out goes on: the user and the records on the device are gone
        waitFor("signed out") { SessionManager.getInstance().user.value == null }
        waitFor("the records cleared") {
            // Counts every row in local_record on the worker; the test ends when it reaches 0.
            off { app.database.query("SELECT COUNT(*) FROM local_record", null).use { it.moveToFirst(); it.getInt(0) } } == 0
        }
    }

    @Test
    fun aGuestsRecordIsUploadedWhenTheNetworkComesUp() {
        // A guest's record with no upload time.
        val uid = localRecord("Mandheling", null)
        // The upload service is created without being started.
        val service = Robolectric.buildService(SubsvrDB::class.java).create().get()
        idle(3)
        // The network is brought up before the state change, so the service finds a connection
        // when it checks.
        networkUp()
        // The connectivity change is handed straight to the service.
        service.onStateChange(ConnectivityListener.ConnectivityState.Connected(true))
        // The record's upload_time is set once the upload is done.
        waitFor("the record uploaded") { column(uid, "upload_time") != null }
    }
}
