/*
 * Robolectric tests drive the app's profile screens and view models against one local HTTP server
 * shared by the whole run, and check both what the screens show and the JSON the server received.
 * setUp clears the session's user before each test. signIn creates a verified account with a
 * chosen role and puts it into SessionManager, where later list, limit and save paths read it.
 * openList and withAnR1sSearch build OfficialActivity and navigate its NavHostFragment as a tap
 * would, and Host.waitFor runs the main looper until paging or network work shows up. Server data
 * persists between tests, so tests pick out their own rows by name instead of expecting exact
 * lists.
 */
package com.norlabex.mars.viewmodel

import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import api.ApiResponse
import app.api.handlers.ApiManager
import com.google.android.play.core.assetpacks.AppHelpers
import com.google.gson.JsonObject
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.auth.Groups
import androidx.paging.PagingSource
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.fragments.FragOfficialProfileType
import com.norlabex.mars.fragments.FragOfficialProfilesList
import com.norlabex.mars.fragments.OfficialProfileTypeListener
import com.norlabex.mars.fragments.dialog.LoginNoticeDialog
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.subactivity.OfficialActivity
import com.norlabex.mars.subactivity.RoastActivity
import com.norlabex.mars.subservice.SubsvrDB
import com.sandbox.smart.cn.R
import model.EmailRequest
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
import session.SessionManager
import start.Host
import stubs.server.StandInServer
import user.UserInfo
import user.UserInfo2
import java.util.UUID
import start.Host.waitFor

/** The profile jobs (library, filters, my profiles, create, edit, sync) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    /**
     * Set in setUp; when Host.sharedServer returns null, the cast to a non-null StandInServer
     * throws, so each test fails at setup.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // sharedServer starts the server once per process and points the mars.server property at
        // it before the app's clients are first built.
        server = Host.sharedServer() as StandInServer
        // Every test starts as a guest; the guest-only test and
        // theOfficialFilterIsKeptAndTheListReadsIt rely on this reset of the singleton's user.
        SessionManager.getInstance().user.value = null
    }

    /** Signs a new account up and in, with the role a test gives it; returns its e-mail. */
    private fun signIn(role: String?): String {
        // The first 8 characters of a random UUID make a new address on each call, so accounts
        // left on the shared server by earlier tests never collide.
        val email = "p" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Pat" }
        // A status of 1 in the sign-up body counts as success; the `!!` fails the test when the
        // server sends no body.
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        // The link is fetched with a plain GET through java.net.URL, outside the app's own HTTP
        // clients.
        java.net.URL(server.verificationLink(email)).readText() // opens the mailed link
        // With a null role the server's default role stays;
        // anAdvanceProfileAsTheLowestRoleReachesThePermissionHint shows that this default maps to
        // Groups.ROLE_LV1.
        if (role != null) server.setRole(email, role)
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        // register takes the e-mail and password and answers with an ApiResponse whose body holds
        // the user under UserRepository.USER_KEY.
        val body: ApiResponse = UserRepository.service.register(login).execute().body()!!
        val user = body.getBody(UserRepository.USER_KEY, UserInfo::class.java)
        // The message is the whole response as JSON, so a failed login shows what the server sent.
        assertNotNull(com.google.gson.Gson().toJson(body), user)
        // Setting SessionManager's user value directly is the sign-in that the screens and view
        // models in the later steps read. The user goes through AppHelpers.N before it is stored.
        SessionManager.getInstance().user.value = AppHelpers.N(user!!)
        return email
    }

    /** Lets the main looper and the app's threads run until [done] holds (at most 20 s). */
    private fun libraryProfile(name: String, weight: Int): String =
        """{"profileName":"$name","supportModel":"R1","supportVoltage":"GA","structType":"ProfileR1",
           "structVersion":1,"revision":0,"rawBeanWeight":$weight,"expectedResult":{"roastDegreeShell":55},
           "coffeeRawBean":{},"data":{"preHeat":{"timeline":0,"temperature":200,"heatPower":80,"fanSpeed":30,"drumSpeed":50},
           "plannedHeats":[{"timeline":0,"heatPower":80,"fanSpeed":30,"drumSpeed":50}]}}"""

    /**
     * The cast fails if OfficialActivity's frag_profile_role container holds something other than
     * a NavHostFragment.
     */
    private fun navHost(activity: OfficialActivity): NavHostFragment =
        activity.supportFragmentManager.findFragmentById(R.id.frag_profile_role) as NavHostFragment

    /**
     * The primary navigation fragment of the nav host's child manager is the destination the
     * NavController is showing, so callers cast it to the screen they expect.
     */
    private fun current(activity: OfficialActivity): Fragment? =
        navHost(activity).childFragmentManager.primaryNavigationFragment

    /** Opens the profile library and the list of a type, as a tap on the type does. */
    private fun openList(function: FilterFunction): Pair<OfficialActivity, FragOfficialProfilesList> {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        val activity = Robolectric.buildActivity(OfficialActivity::class.java).setup().get()
        // Runs the start destination's pending transactions, so the navigate call below acts on an
        // attached graph.
        shadowOf(Looper.getMainLooper()).idle()
        // The same two arguments a tap on a type passes: the FilterFunction as the search
        // condition, and a flag saying the list was opened from the type page.
        navHost(activity).navController.navigate(
            R.id.fragSearchProfilesList, bundleOf("SEARCH_CONDITION" to function, "IS_FROM_TYPE_PAGE" to true)
        )
        // Commits the navigation before the current fragment is read; without it, the cast below
        // would meet the previous destination.
        shadowOf(Looper.getMainLooper()).idle()
        val list = current(activity) as FragOfficialProfilesList
        // The list's view model takes its condition asynchronously, so callers only get the list
        // once currentCondition is set.
        waitFor("the list's condition") { list.viewModel.currentCondition != null }
        return activity to list
    }

    // ---- the library by type

    @Test
    fun aGuestSeesFourTypesWithAdvanceAndContestLockedAndALockedTypeAsksToLogIn() {
        // Guest state comes from setUp, so the lock flags checked below are a guest's.
        val activity = Robolectric.buildActivity(OfficialActivity::class.java).setup().get()
        val types = current(activity) as FragOfficialProfileType
        // The adapter is filled after setup, so the test waits for all 4 types before reading
        // them.
        waitFor("the types") { types.mAdapter.itemCount == 4 }
        // The expected isLock values go by adapter position. Position 1 is the type the next step
        // taps to get the login notice, and position 0 is the one that navigates.
        assertEquals(listOf(true, false, false, true), types.mAdapter.types.map { it.isLock })

        // The listener is built around the fragment and called with a position, as the adapter's
        // click would call it.
        OfficialProfileTypeListener(types).onItemClick(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(types.parentFragmentManager.fragments.any { it is LoginNoticeDialog })
        // The destination is unchanged, so the tap at position 1 showed the dialog without
        // navigating.
        assertEquals(R.id.FragOfficialType, navHost(activity).navController.currentDestination?.id)

        // Tapping position 0 as the same guest navigates to the profiles list instead.
        OfficialProfileTypeListener(types).onItemClick(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.fragSearchProfilesList, navHost(activity).navController.currentDestination?.id)
    }

    // ---- the bundled official profiles

    @Test
    fun theDatabaseServiceStoresTheBundledOfficialProfiles() {
        // Only onCreate runs here; the poll below shows the rows are written after this call
        // returns.
        Robolectric.buildService(SubsvrDB::class.java).create()
        // Room's open helper gives a SupportSQLiteDatabase, so the table can be read with raw SQL
        // without going through a DAO.
        val db = (RuntimeEnvironment.getApplication() as MarsApplication).database.openHelper.readableDatabase
        val names = ArrayList<String>()
        waitFor("the official profiles") {
            // The list is cleared on each poll, so a read that finds nothing does not leave
            // partial names behind for the next one.
            names.clear()
            db.query("SELECT name FROM local_profile WHERE role = ?", arrayOf<Any>(ProfileRole.Official.name)).use { c ->
                while (c.moveToNext()) names.add(c.getString(0))
            }
            names.isNotEmpty()
        }
        // Exactly one Official row is expected, named "Classic".
        assertEquals(listOf("Classic"), names)
        // they are for all voltages (GA): a connected 220V R1 roaster's official list holds them
        val dao = (RuntimeEnvironment.getApplication() as MarsApplication).database.shareProfileDao
        // The load runs on its own executor thread with runBlocking, not on the test thread, which
        // under Robolectric is the main thread; get() blocks until the page is back.
        val page = java.util.concurrent.Executors.newSingleThreadExecutor().submit(java.util.concurrent.Callable {
            kotlinx.coroutines.runBlocking {
                // The query asks for Official profiles of an R1 at 220 V, beans of 100 to 150, and
                // the full GA roast range. Refresh(null, 20, false) means no key, 20 rows, and no
                // placeholders.
                dao.profilesInRoastRange(ProfileRole.Official.name, DeviceModel.R1.name, DeviceVoltage.AC220.name, 100, 150,
                    RoastDegree.GA.minimum, RoastDegree.GA.maximum).load(PagingSource.LoadParams.Refresh(null, 20, false))
            }
        }).get() as PagingSource.LoadResult.Page
        assertEquals(listOf("Classic"), page.data.map { it.name })
    }

    /**
     * The SubsvrDB service is created first, so the list has bundled rows to show.
     */
    @Test
    fun theOfficialListsRowsShowTheirNames() {
        Robolectric.buildService(SubsvrDB::class.java).create()
        val (_, list) = openList(FilterFunction.Official)
        val rows = list.binding!!.profilesListView
        waitFor("the official row") {
            // Each poll measures and lays out the RecyclerView at 1080×1920 itself, so that
            // adapter position 0 gets a view holder once the paged data arrives.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 1920)
            rows.findViewHolderForAdapterPosition(0) != null
        }
        // the bundled profile's name is kept by language ("en"), the app's language is "en_US"
        assertEquals("Classic", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.tv_profile_name).text.toString())
    }

    // ---- lists and opening a profile

    @Test
    fun anAdvanceProfileFromTheServerOpensInTheRoastScreenForLv3() {
        // Stored under the Advance category with 120 as rawBeanWeight and roastDegreeShell 55 from
        // libraryProfile's template.
        server.addLibraryProfile("Advance", libraryProfile("Deep amber", 120))
        // ROLE_LV3 is the role for which an Advance profile opens; the next test repeats this path
        // with the default role.
        signIn("ROLE_LV3")
        val (activity, list) = openList(FilterFunction.Advance)
        waitFor("the advance list") {
            // The shared server may hold other Advance profiles from earlier tests, so the wait
            // matches this profile's name.
            list.officialProfileAdapterR2.snapshot().items.any { it.name == "Deep amber" }
        }
        // The index in the paging adapter's snapshot is the position the click handler is given.
        val position = list.officialProfileAdapterR2.snapshot().items.indexOfFirst { it.name == "Deep amber" }
        list.binding!!.profilesListView.let { rv ->
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        }
        // OfficialProfileClickHandler is built around the list fragment and called directly with
        // the adapter position.
        com.norlabex.mars.fragments.OfficialProfileClickHandler(list).onItemClick(position)
        // peekNextStartedActivity leaves the intent in place, so the assertion below can still
        // take it with nextStartedActivity.
        waitFor("the roast screen") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(RoastActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The grade-reject layout stays hidden when the role is high enough to open the profile.
        assertEquals(View.GONE, list.binding!!.lyGradeReject.visibility)
    }

    @Test
    fun anAdvanceProfileAsTheLowestRoleReachesThePermissionHint() {
        // The id returned for the profile builds the detail path that must never be requested.
        val id = server.addLibraryProfile("Advance", libraryProfile("Low gate", 130))
        signIn(null)
        assertEquals(Groups.ROLE_LV1, SessionManager.getInstance().getUserGroup())
        val (activity, list) = openList(FilterFunction.Advance)
        waitFor("the advance list") { list.officialProfileAdapterR2.snapshot().items.any { it.name == "Low gate" } }
        val position = list.officialProfileAdapterR2.snapshot().items.indexOfFirst { it.name == "Low gate" }
        // Same click path as the LV3 test; only the role differs.
        com.norlabex.mars.fragments.OfficialProfileClickHandler(list).onItemClick(position)
        shadowOf(Looper.getMainLooper()).idle()
        // The grade-reject layout is shown in place of opening the profile.
        assertEquals(View.VISIBLE, list.binding!!.lyGradeReject.visibility)
        // No request reached the detail path for this id, so the role check happens before any
        // detail request is sent.
        assertNull(server.lastRequest("/api/profiles/advance/$id"))
        // No activity was started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    // ---- the filters

    @Test
    fun theAdvanceFilterTheSearchScreenBuildsIsTheOneTheServerGets() {
        signIn("ROLE_LV3")
        val (activity, _) = openList(FilterFunction.Advance)
        // The search screen is reached through the list's navigation action, as its filter button
        // would do.
        navHost(activity).navController.navigate(R.id.action_fragSearchProfilesList_to_FragSearchAdvance)
        shadowOf(Looper.getMainLooper()).idle()
        val search = current(activity) as com.norlabex.mars.fragments.FragSearchAdvanceProfile
        // Choosing spinner position 1 picks a device model, whose weight bounds then load
        // asynchronously.
        search.binding!!.spinnerA.setSelection(1)
        // Both the minimum weight and an enabled OK button are needed before the view model's
        // values can be read.
        waitFor("the device's weights") { search.viewModel.minWeight.value != null && search.binding!!.btnOk.isEnabled }
        val model = search.viewModel.selectedDeviceModel!!
        val low = search.viewModel.minWeight.value!!
        val high = search.viewModel.maxWeight.value!!
        // The earlier request object is kept, so the identity check below (`!==`) tells this
        // search's request from one left by another test.
        val earlier = server.lastRequest("/api/profiles/advance/search")
        search.binding!!.btnOk.performClick()
        waitFor("the list of the filter") {
            val sent = server.lastRequest("/api/profiles/advance/search")?.asJsonObject
            // Matching on the selected model as well keeps the wait from ending on a stale
            // request.
            sent != null && sent !== earlier && sent.get("model")?.asString == model.name
        }
        val sent = server.lastRequest("/api/profiles/advance/search")!!.asJsonObject
        // The raw-bean weight bounds sent are exactly the view model's minimum and maximum
        // weights.
        assertEquals(low, sent.get("lowOfRawBeanWeight").asInt)
        assertEquals(high, sent.get("upperOfRawBeanWeight").asInt)
        assertEquals("GA", sent.get("voltage").asString)
        // After the search, navigation is back on the list.
        assertEquals(R.id.fragSearchProfilesList, navHost(activity).navController.currentDestination?.id)
    }

    @Test
    fun withARoasterConnectedTheAdvanceFilterTakesItsTypeAndARoastLevelDropsTheOthers() {
        // A 6-character tag keeps these two names unique on the shared server, so the checks below
        // see only this test's pair.
        val tag = UUID.randomUUID().toString().take(6)
        // The template's roastDegreeShell 55 is replaced with 75 here and with 40 on the next
        // line; the names mark which profile is expected to be kept.
        server.addLibraryProfile("Advance", libraryProfile("Light $tag", 120).replace("\"roastDegreeShell\":55", "\"roastDegreeShell\":75"))
        server.addLibraryProfile("Advance", libraryProfile("Dark $tag", 120).replace("\"roastDegreeShell\":55", "\"roastDegreeShell\":40"))
        signIn("ROLE_LV3")
        // The check runs while the connected device is set, and withAnR1sSearch clears it
        // afterwards.
        withAnR1sSearch(FilterFunction.Advance, R.id.action_fragSearchProfilesList_to_FragSearchAdvance) { activity, shown ->
            val search = shown as com.norlabex.mars.fragments.FragSearchAdvanceProfile
            // The connected roaster fixes the model as R1 without the user picking it.
            assertEquals(DeviceModel.R1, search.viewModel.selectedDeviceModel)
            assertEquals("R1", search.binding!!.spinnerA.selectedItem)
            // after the connection the device rows aren't shown
            assertEquals(View.GONE, search.binding!!.spinnerA.visibility)
            // the dark level's box unticked
            search.binding!!.checkA.performClick()
            waitFor("the search button") { search.binding!!.btnOk.isEnabled }
            search.binding!!.btnOk.performClick()
            // The safe calls give null while the current fragment is not the list, which keeps the
            // wait going instead of throwing.
            fun names() = (current(activity) as? FragOfficialProfilesList)?.officialProfileAdapterR2?.snapshot()?.items?.map { it.name }
            // the list may show the unfiltered page first; the filtered one keeps light and drops dark
            waitFor("the light profile without the dark one") { names()?.let { "Light $tag" in it && "Dark $tag" !in it } == true }
            val sent = server.lastRequest("/api/profiles/advance/search")!!.asJsonObject
            // The request holds the model and then the roast levels: with the dark box unticked,
            // only Light and Medium remain.
            assertEquals(listOf("R1", "Light", "Medium"), listOf(sent.get("model").asString) +
                sent.getAsJsonArray("expectedRoastLevelSetOfBeanShell").map { it.asString })
        }
    }

    @Test
    fun withARoasterConnectedTheContestFilterHidesItsDeviceRows() {
        signIn("ROLE_LV3")
        withAnR1sSearch(FilterFunction.Contest, R.id.action_fragSearchProfilesList_to_FragSearchContestProfile) { _, search ->
            assertEquals(View.GONE, search.requireView().findViewById<View>(R.id.sp_device_model_value).visibility)
            assertEquals(View.GONE, search.requireView().findViewById<View>(R.id.tv_device_model_key).visibility)
        }
    }

    /**
     * Opens the list of [function] and its search screen by [action] with an R1 connected (what
     * reading the connected roaster's model number leaves in the session), and hands both to [check].
     */
    private fun withAnR1sSearch(function: FilterFunction, action: Int, check: (OfficialActivity, Fragment) -> Unit) {
        // Setting the session's deviceInfo before the list opens is what makes the search screen
        // see a connected R1.
        SessionManager.getInstance().deviceInfo.value = com.norlabex.mars.beans.device.DeviceInfo("M106010100000001")
        // The finally block clears deviceInfo even when check throws, so later tests on the
        // SessionManager singleton never start with a connected device.
        try {
            val (activity, _) = openList(function)
            navHost(activity).navController.navigate(action)
            shadowOf(Looper.getMainLooper()).idle()
            // The `!!` fails the test if navigation left no primary fragment.
            check(activity, current(activity)!!)
        } finally {
            SessionManager.getInstance().deviceInfo.value = null
        }
    }

    @Test
    fun theOfficialFilterIsKeptAndTheListReadsIt() {
        // No sign-in: the Official filter is tested as a guest.
        val (activity, _) = openList(FilterFunction.Official)
        navHost(activity).navController.navigate(R.id.action_fragSearchProfilesList_to_FragOfficialSearch)
        shadowOf(Looper.getMainLooper()).idle()
        val search = current(activity) as com.norlabex.mars.fragments.FragSearchOfficialProfile
        // The device is chosen through the view model rather than through a view.
        search.viewModel.selectR1Device()
        shadowOf(Looper.getMainLooper()).idle()
        // the boxes start ticked as all three levels are: unticking light and medium leaves dark
        search.binding!!.checkBoxTwo.performClick()
        search.binding!!.checkBoxThree.performClick()
        // The selected degrees are the single Dark level left after unticking two of the three
        // boxes.
        assertEquals(listOf(com.norlabex.mars.beans.cofeebean.RoastDegree.Dark), search.viewModel.selectedDegrees.toList())
        // secondButton applies the filter and returns to the list, which the wait below checks.
        search.binding!!.secondButton.performClick()
        val repo = (RuntimeEnvironment.getApplication() as MarsApplication).repository
        waitFor("the list again") { navHost(activity).navController.currentDestination?.id == R.id.fragSearchProfilesList }
        val list = current(activity) as FragOfficialProfilesList
        // The list picks up the kept filter asynchronously, so the wait ends once its condition
        // names R1.
        waitFor("the filter in the list") { list.viewModel.currentCondition?.deviceModel == DeviceModel.R1 }
        // The bean-weight range the list receives for R1 is 100 to 150, the same bounds the DAO
        // query in the bundled-profiles test uses.
        assertEquals(100, list.viewModel.currentCondition!!.lowerBeanWeight)
        assertEquals(150, list.viewModel.currentCondition!!.upperBeanWeight)
        assertNotNull(repo)
    }

    // ---- my profiles, the role limit, delete

    @Test
    fun theProfileLimitFollowsTheRole() {
        val app = RuntimeEnvironment.getApplication()
        // One view model is used for all five roles.
        val viewModel = MineProfilesViewModel(DeviceModel.R1, app, (app as MarsApplication).repository)
        val limits = listOf("ROLE_LV0", "ROLE_LV1", "ROLE_LV2", "ROLE_LV3", "ROLE_VIP1").map { role ->
            signIn(role)
            // The limit changes after each signIn, so getProfileLimit reads the current session's
            // role when called, not when the view model is built.
            viewModel.getProfileLimit()
        }
        // By role: LV0 → 0, LV1 → 20, LV2 → 30, LV3 → 50, VIP1 → 100.
        assertEquals(listOf(0, 20, 30, 50, 100), limits)
    }

    /** Saves a profile as the signed-in user, opens My profiles and returns the R1 page once it lists it. */
    private fun myProfilesShowing(name: String): com.norlabex.mars.fragments.FragMineByDevice {
        // no roast degree, as a wizard profile from the blank base has none
        val profile = com.google.gson.Gson().fromJson(libraryProfile(name, 120).replace("\"roastDegreeShell\":55", ""), Profile::class.java)
        // The profile is saved through the app's own ApiManager service, so it belongs to whoever
        // signIn last put in the session.
        assertEquals(1, ApiManager.getInstance().service.saveProfile(profile).execute().body()!!.status)
        val activity = Robolectric.buildActivity(com.norlabex.mars.subactivity.MineActivity::class.java).setup().get()
        // A var is needed because the wait lambda assigns the page and the method returns it
        // afterwards.
        var page: com.norlabex.mars.fragments.FragMineByDevice? = null
        waitFor("my profile $name") {
            // The path goes from MineActivity's nav_host_mine, to its shown fragment, to that
            // fragment's child pages, and takes the one whose deviceModel is R1.
            page = activity.supportFragmentManager.findFragmentById(R.id.nav_host_mine)!!.childFragmentManager
                .primaryNavigationFragment?.childFragmentManager?.fragments
                ?.filterIsInstance<com.norlabex.mars.fragments.FragMineByDevice>()?.firstOrNull { it.deviceModel == DeviceModel.R1 }
            // The wait also requires the progress bar to be gone, so loading has finished when the
            // page is returned.
            page?.adapter?.snapshot()?.items?.any { it.name == name } == true && page!!.binding.progressBar.visibility == View.GONE
        }
        return page!!
    }

    @Test
    fun myProfilesListTheServersProfile() {
        val email = signIn(null)
        val page = myProfilesShowing("Mine one")
        // The account is new, so the server's list holds only this profile, and its profileIds
        // must match the rows' cloudIds in order.
        assertEquals(server.profilesOf(email).map { it.get("profileId").asString }, page.adapter.snapshot().items.map { it.cloudId })
    }

    @Test
    fun aConfirmedDeleteDropsTheProfileOnTheServerAndInTheList() {
        val email = signIn(null)
        val page = myProfilesShowing("Mine gone")
        val row = page.adapter.snapshot().items.first { it.name == "Mine gone" }
        // The adapter's listener gets the local uid and the cloud id, as a row's delete action
        // would pass them.
        page.adapter.listener!!.onDeleteProfile(row.uid!!, row.cloudId)
        shadowOf(Looper.getMainLooper()).idle()
        // The confirm dialog is looked up under the tag "j0" in the page's child fragment manager.
        val dialog = page.childFragmentManager.findFragmentByTag("j0") as com.norlabex.mars.fragments.dialog.DeleteConfirmAltDialog
        dialog.view!!.findViewById<View>(R.id.btn_ok).performClick()
        waitFor("the list and count without it") {
            // The footer "0 / 20" pairs the count left with the ROLE_LV1 limit of 20 from
            // theProfileLimitFollowsTheRole.
            page.adapter.snapshot().items.none { it.name == "Mine gone" } && page.binding.footerText.text == "0 / 20" &&
                page.binding.progressBar.visibility == View.GONE
        }
        // The delete also reached the server, which now holds no profiles for the account.
        assertTrue(server.profilesOf(email).isEmpty())
    }

    // ---- the create wizard

    @Test
    fun theWizardsStepsSaveANewProfileThatTheServerKeeps() {
        val email = signIn(null)
        val activity = Robolectric.buildActivity(com.norlabex.mars.subactivity.NewProfileCreateActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The first step's name, model and voltage are set on the activity's view model directly
        // rather than typed in.
        activity.viewModel.profileName.value = "Wizard light"
        activity.viewModel.deviceModel.value = DeviceModel.R1
        activity.viewModel.deviceVoltage.value = com.norlabex.mars.beans.device.DeviceVoltage.GA
        activity.binding.btnNext.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first Next leads to the simple-profile selection step, and the second to the
        // settings step.
        assertEquals(R.id.fragCreateProfileSelecetProfileSimple, activity.navController.currentDestination?.id)
        activity.binding.btnNext.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.supportFragmentManager.findFragmentById(R.id.nav_host_create_profile)!!
            .childFragmentManager.primaryNavigationFragment as com.norlabex.mars.fragments.FragCreateProfileSettingData
        // step three: the first crack's heat power one step up
        settings.binding!!.progressBinding.tabLayout.getTabAt(1)!!.select()
        // One press of plus from the starting value leaves "5" in the input.
        settings.binding!!.filterBar.plusButton.performClick()
        assertEquals("5", settings.binding!!.filterBar.valueInput.text.toString())
        activity.binding.btnSave.performClick()
        waitFor("the saved profile") { server.profilesOf(email).any { it.get("profileName")?.asString == "Wizard light" } }
        val saved = server.profilesOf(email).first { it.get("profileName")?.asString == "Wizard light" }
        // The saved profile's crackConfig heatPower is 5, the value set in step three.
        assertEquals(5, saved.getAsJsonObject("data").getAsJsonObject("crackConfig").get("heatPower").asInt)
        // The wizard's finish dialog shows under the tag "g0" after the save.
        waitFor("the finish dialog") { activity.supportFragmentManager.findFragmentByTag("g0") != null }
    }

    // ---- edit a profile from a roast result

    @Test
    fun aProfileEditedFromARoastResultIsSavedAsTheUsersOwn() {
        val email = signIn(null)
        // Only timeline, heat power and fan speed vary between heats; drum speed 50, temperature
        // 180 and continuousTime 60 are fixed.
        fun heat(t: Int, power: Int, fan: Int) = com.norlabex.mars.beans.roast.Heat().apply {
            timeline = t; heatPower = power; fanSpeed = fan; drumSpeed = 50; temperature = 180; continuousTime = 60
        }
        val result = com.norlabex.mars.beans.roast.RecordR1RoastData().apply {
            model = DeviceModel.R1
            heatList = listOf(heat(0, 80, 30), heat(60, 70, 40), heat(120, 60, 50))
            profile = com.norlabex.mars.beans.roast.ProfileR1().apply {
                preHeat = heat(0, 80, 30)
                plannedHeats = listOf(heat(0, 80, 30), heat(120, 70, 40))
                // The result's crack configs have heat powers of 90 and 60; the expected saved
                // value of 85 is checked below.
                crackConfig = heat(0, 90, 10)
                crackConfig2 = heat(0, 60, 70)
            }
        }
        // The result travels as EXTRA_ROAST_DATA inside a bundle under EXTRA_BUNDLE.
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), com.norlabex.mars.subactivity.EditProfileActivity::class.java)
            .putExtra(com.norlabex.mars.Common.EXTRA_BUNDLE, bundleOf(com.norlabex.mars.Common.EXTRA_ROAST_DATA to result))
        val activity = Robolectric.buildActivity(com.norlabex.mars.subactivity.EditProfileActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // what the save dialog hands on with the name typed into it
        activity.onProfileNameSaved("Edited roast")
        waitFor("the saved profile") { server.profilesOf(email).any { it.get("profileName")?.asString == "Edited roast" } }
        val saved = server.profilesOf(email).first { it.get("profileName")?.asString == "Edited roast" }
        // The saved profile keeps the result's R1 model.
        assertEquals("R1", saved.get("supportModel").asString)
        // The expected 85 is neither input crack-config power (90 or 60), so this pins what the
        // edit screen writes for the first crack's heat power.
        assertEquals(85, saved.getAsJsonObject("data").getAsJsonObject("crackConfig").get("heatPower").asInt)
    }
}
