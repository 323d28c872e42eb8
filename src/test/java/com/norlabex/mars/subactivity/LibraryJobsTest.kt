/*
 * Robolectric tests that drive OfficialActivity's navigation graph against the server from
 * Host.sharedServer() and check what the screens and the server end up with. Each test opens a
 * destination through the activity's NavHostFragment, signs a fresh account in where the server
 * must know a role, and polls with waitFor until the view model, the paged adapter or the server's
 * request log reaches the expected state. The database is seeded only after its three starting
 * recommend_condition rows exist, and each insert runs on its own thread that is joined before the
 * screen opens. setUp clears the session user so no login leaks between tests.
 */
package com.norlabex.mars.subactivity

import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.fragments.FragDistributors
import com.norlabex.mars.fragments.FragOfficialProfileType
import com.norlabex.mars.fragments.FragOfficialProfilesList
import com.norlabex.mars.fragments.FragSearchContestProfile
import com.norlabex.mars.fragments.OfficialProfileTypeListener
import com.norlabex.mars.fragments.dialog.ContestYearPickerDialog
import com.norlabex.mars.fragments.dialog.WeightSelectorDialog
import com.norlabex.mars.persistence.entity.FilterCondition
import com.norlabex.mars.repository.callback.UserRepository
import com.sandbox.smart.cn.R
import model.EmailRequest
import org.junit.Assert.assertEquals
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

/** The profile library's distributors pages, recommend lists and contest filter against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {

    private lateinit var server: StandInServer
    /**
     * Read anew on each access because Robolectric builds a new application for every test, so a
     * cached reference would point at an earlier test's database.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MarsApplication

    @Before
    fun setUp() {
        server = Host.sharedServer() as StandInServer
        // Without this, a user signed in by an earlier test would still be in the session when the
        // screen starts.
        SessionManager.getInstance().user.value = null
    }

    /**
     * Builds a signed-in account in four server calls: sign up, follow the verification link, set
     * the role, then log in. The role is set before the login so that the user body the login
     * returns already carries it, for example "ROLE_LV3".
     */
    private fun signIn(role: String) {
        // Eight characters of a random UUID make each address new, so signUp never collides with
        // an account left on the shared server by another test.
        val email = "l" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Lib" }
        // A status of 1 is what a successful sign-up returns here; anything else stops the test
        // before the verification link is requested.
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        // readText performs the GET that marks the address verified; its body is ignored.
        java.net.URL(server.verificationLink(email)).readText()
        server.setRole(email, role)
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        // The login answer holds the user under USER_KEY; `!!` fails the test at once if the body
        // or that entry is missing.
        val user = UserRepository.service.register(login).execute().body()!!.getBody(UserRepository.USER_KEY, UserInfo::class.java)
        SessionManager.getInstance().user.value = AppHelpers.N(user!!)
    }

    /** Lets the main looper and the app's threads run until [done] holds (at most 20 s). */
    private fun profile(name: String, weight: Int, created: String, region: String = "AF") =
        """{"profileName":"$name","supportModel":"R1","supportVoltage":"GA","structType":"ProfileR1","structVersion":1,
           "revision":0,"rawBeanWeight":$weight,"createDate":"${created}T12:00:00.000Z",
           "expectedResult":{"roastDegreeShell":55},"coffeeRawBean":{"region":"$region"},"data":{"preHeat":{"timeline":0,
           "temperature":200,"heatPower":80,"fanSpeed":30,"drumSpeed":50},"plannedHeats":[{"timeline":0,"heatPower":80,"fanSpeed":30,"drumSpeed":50}]}}"""

    private fun navHost(activity: OfficialActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.frag_profile_role) as NavHostFragment

    /**
     * The primary navigation fragment of the host's child manager is the destination on screen,
     * and it is null until a navigation has committed, which is why callers idle the main looper
     * first.
     */
    private fun current(activity: OfficialActivity): Fragment? = navHost(activity).childFragmentManager.primaryNavigationFragment

    /**
     * Only the items the paged adapter has loaded so far, so a name on a later page that has not
     * loaded would be missing.
     */
    private fun names(list: FragOfficialProfilesList) = list.officialProfileAdapterR2.snapshot().items.map { it.name }

    /** Opens the list of a type as a tap on the type does, once the database holds its conditions. */
    private fun openList(function: FilterFunction): Pair<OfficialActivity, FragOfficialProfilesList> {
        val activity = Robolectric.buildActivity(OfficialActivity::class.java).setup().get()
        // The same two arguments a tap on a type passes, so the list starts in the state it has
        // when opened from the type page.
        navHost(activity).navController.navigate(R.id.fragSearchProfilesList, bundleOf("SEARCH_CONDITION" to function, "IS_FROM_TYPE_PAGE" to true))
        // Lets the navigation transaction commit so that current() returns the new list rather
        // than the previous destination.
        shadowOf(Looper.getMainLooper()).idle()
        val list = current(activity) as FragOfficialProfilesList
        // The condition arrives from the database asynchronously, so the list is returned only
        // once its view model holds one.
        waitFor("the list's condition") { list.viewModel.currentCondition != null }
        return activity to list
    }

    // ---- distributors

    @Test
    fun theDistributorsTypeOpensItsPageAndATapOnItGoesBackToTheTypes() {
        val activity = Robolectric.buildActivity(OfficialActivity::class.java).setup().get()
        val types = current(activity) as FragOfficialProfileType
        // The type page fills its adapter asynchronously; four entries means every type,
        // Distributors included, has been added.
        waitFor("the types") { types.mAdapter.itemCount == 4 }
        // The listener is called directly with the item's position; indexOfFirst gives -1 if no
        // Distributors entry exists.
        OfficialProfileTypeListener(types).onItemClick(types.items.indexOfFirst { it.filterFunction == FilterFunction.Distributors })
        shadowOf(Looper.getMainLooper()).idle()
        val page = current(activity) as FragDistributors
        page.requireView().findViewById<View>(R.id.item_distribution).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A click on item_distribution must pop back to the type page, so the controller's
        // destination is FragOfficialType again.
        assertEquals(R.id.FragOfficialType, navHost(activity).navController.currentDestination?.id)
    }

    // ---- recommend lists

    @Test
    fun anEmptyAdvanceSearchOffersTheServersRecommendedProfiles() {
        // The only library profile: an Advance entry of 120 g with region AF, which the Asian
        // filter below cannot match but the recommended condition can.
        server.addLibraryProfile("Advance", profile("Suggested", 120, "2024-03-01", "AF"))
        signIn("ROLE_LV3")
        // a kept filter (over the database's starting ones) that no profile matches: Asian beans only
        val kept = app.database.openHelper.readableDatabase
        // The database adds its three starting conditions on its own, so waiting for them keeps
        // the insert below from racing that seeding.
        waitFor("the starting conditions") { kept.query("SELECT * FROM recommend_condition").use { it.count } == 3 }
        val asian = FilterCondition(FilterFunction.Advance, DeviceModel.R1, DeviceVoltage.GA, 100, 150, Region.AS, null, null, null, null, null)
        // The insert runs on a separate thread and join() waits for it, so the row exists before
        // the list reads its kept condition.
        Thread { app.database.getUserDao().insertCondition(asian) }.apply { start(); join() }
        val (_, list) = openList(FilterFunction.Advance)
        // Both must hold: the list sent its search with beanRegion AS, and that search returned
        // nothing, so the recommend group is shown.
        waitFor("the offer to recommend") {
            server.lastRequest("/api/profiles/advance/search")?.asJsonObject?.get("beanRegion")?.asString == "AS" &&
                list.binding!!.groupRecommend.visibility == View.VISIBLE
        }
        list.binding!!.btnRecommend.performClick()
        // the server's recommended condition (no region) is kept and the list shows its profile
        waitFor("the recommended profile") { list.viewModel.currentCondition?.region == null && names(list) == listOf("Suggested") }
        assertEquals(app.getString(R.string.recommended_conditions), list.binding!!.lySearchRecord.recordText.text.toString())
        // the server's condition has no roast levels: kept as all three
        assertEquals(listOf(RoastDegree.Light, RoastDegree.Medium, RoastDegree.Dark), list.viewModel.currentCondition!!.roastDegrees)
        // The recommend request still carries the region of the kept filter, AS, even though the
        // condition it returns has none.
        assertEquals("AS", server.lastRequest("/api/profiles/advance/recommend")!!.asJsonObject.get("beanRegion").asString)
    }

    @Test
    fun anOfficialSearchForLightAndDarkBeansWithNoRoasterGiven() {
        signIn("ROLE_LV3")
        val kept = app.database.openHelper.readableDatabase
        waitFor("the starting conditions") { kept.query("SELECT * FROM recommend_condition").use { it.count } == 3 }
        // Official profiles with no model or voltage given, 100–150 g, and only two roast levels,
        // Light and Dark.
        val lightAndDark = FilterCondition(FilterFunction.Official, null, null, 100, 150, null, null, listOf(RoastDegree.Light, RoastDegree.Dark), null, null, null)
        Thread { app.database.getUserDao().insertCondition(lightAndDark) }.apply { start(); join() }
        // what the screen's coroutines throw, as a device's app would crash on it
        val crashes = mutableListOf<Throwable>()
        // The handler goes on the test's own thread, where Robolectric runs the main looper, so an
        // exception from the screen's main-thread work is collected instead of ending the test at
        // once.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val (_, list) = openList(FilterFunction.Official)
            waitFor("the kept condition") { list.viewModel.currentCondition?.roastDegrees == listOf(RoastDegree.Light, RoastDegree.Dark) }
            // A final idle lets any work still queued on the main looper run, so an exception it
            // throws lands in crashes before the asserts.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(emptyList<String>(), names(list))
        } finally {
            // Removed in finally so the collecting handler never stays on the thread for later
            // tests, even when an assert fails.
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        // Checked after the handler is removed; an empty list means nothing was thrown while the
        // list loaded.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    // ---- the contest filter

    @Test
    fun theContestFilterOfTheChosenYearAndWeightIsTheOneTheServerGets() {
        // Of the three contest profiles, only "Cup 2023" matches both 150 g and the year 2023:
        // "Cup 2021" fails on its year and "Light cup 2023" on its 100 g weight.
        server.addLibraryProfile("Contest", profile("Cup 2023", 150, "2023-06-01"))
        server.addLibraryProfile("Contest", profile("Cup 2021", 150, "2021-06-01"))
        server.addLibraryProfile("Contest", profile("Light cup 2023", 100, "2023-07-01"))
        signIn("ROLE_LV3")
        val (activity, _) = openList(FilterFunction.Contest)
        navHost(activity).navController.navigate(R.id.action_fragSearchProfilesList_to_FragSearchContestProfile)
        shadowOf(Looper.getMainLooper()).idle()
        val search = current(activity) as FragSearchContestProfile
        // Selecting a model makes the view model load that model's weight range, which is awaited
        // next.
        search.binding!!.spinnerA.setSelection(1) // R1
        waitFor("the model's weights") { search.viewModel.maxWeight.value == 150 }
        // the user turns each dialog's first picker, then confirms: 150 g, the years from 2023 to 2023
        fun pickAndConfirm(label: View, min: Int, pickers: () -> app.databinding.WeightSelectorBinding) {
            // Each dialog opens on a label click; idling adds its fragment, so the binding lookup
            // below finds exactly one instance.
            label.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val b = pickers()
            b.pickerMin.value = min
            // Setting value in code does not notify the picker's listener, so the listener is
            // fired by hand as a user's turn would.
            shadowOf(b.pickerMin).onValueChangeListener.onValueChange(b.pickerMin, 0, min)
            b.confirmButton.performClick()
        }
        val dialogs = activity.supportFragmentManager
        // single() fails if no weight dialog is open or more than one is.
        pickAndConfirm(search.binding!!.labelD, 2) { dialogs.fragments.filterIsInstance<WeightSelectorDialog>().single().binding!! }
        pickAndConfirm(search.binding!!.labelA, 4) { dialogs.fragments.filterIsInstance<ContestYearPickerDialog>().single().binding!! }
        waitFor("the filter's weight and years") {
            val years = listOf(search.viewModel.startDateLive.value, search.viewModel.endDateLive.value)
                .map { java.util.Calendar.getInstance().apply { time = it!! }.get(java.util.Calendar.YEAR) }
            // The button is checked as well, because the search is clicked only once the weight
            // and years are in place.
            search.viewModel.maxWeight.value == 150 && search.viewModel.minWeight.value == 150 && years == listOf(2023, 2023) && search.binding!!.btnB.isEnabled
        }
        search.binding!!.btnB.performClick()
        // what the app keeps of the server's answer to the list's search, and what the list shows
        val stored = app.database.openHelper.readableDatabase
        waitFor("the contest profiles of the filter") {
            // Exactly one stored Contest row, named "Cup 2023", shows the app kept only the
            // server's filtered answer, and the list on screen must show the same profile.
            stored.query("SELECT name FROM local_profile WHERE role = 'Contest'").use { c -> c.count == 1 && c.moveToNext() && c.getString(0) == "Cup 2023" } &&
                (current(activity) as? FragOfficialProfilesList)?.let { "Cup 2023" in names(it) } == true
        }
        val sent = server.lastRequest("/api/profiles/contest/search")!!.asJsonObject
        // The server received model R1 with both the lower and the upper raw bean weight set to
        // 150, the single weight chosen in the dialog.
        assertEquals(listOf("R1", 150, 150), listOf(sent.get("model").asString, sent.get("lowOfRawBeanWeight").asInt, sent.get("upperOfRawBeanWeight").asInt))
    }
}
