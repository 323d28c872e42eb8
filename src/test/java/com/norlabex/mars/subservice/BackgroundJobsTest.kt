package com.norlabex.mars.subservice

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.Common
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.persistence.entity.RoastRecord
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
import app.api.handlers.ApiManager
import app.api.handlers.DataRepository
import com.android.billingclient.api.a0_2
import com.google.gson.Gson
import com.norlabex.mars.repository.callback.UserRepository
import model.EmailRequest
import session.SessionManager
import start.Host
import stubs.server.StandInServer
import user.UserInfo
import user.UserInfo2
import java.io.File
import java.util.Date
import java.util.UUID
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The database job queue (SubsvrDB) and the diagnostics it installs. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as MarsApplication
    private val worker = Executors.newSingleThreadExecutor()
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    private val server get() = Host.sharedServer() as StandInServer

    @Before
    fun setUp() {
        Host.sharedServer()
        SessionManager.getInstance().user.value = null
    }

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        DataRepository.instance = null
        worker.shutdown()
    }

    /** Room refuses queries on the main thread, as the app's own callers do too. */
    private fun <T> off(block: () -> T): T = worker.submit(Callable { block() }).get()

    /** Lets the main looper and the service's DatabaseIO thread run until [done] holds (10 s at most). */
    private fun runUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    private fun count(role: ProfileRole, model: DeviceModel? = null) = off {
        val sql = "SELECT COUNT(*) FROM local_profile WHERE role = ?" + (if (model != null) " AND support_model = ?" else "")
        val args = listOfNotNull(role.name, model?.name).toTypedArray()
        app.database.query(sql, args).use { c -> c.moveToFirst(); c.getInt(0) }
    }

    /** Starts the home screen and creates the service it asks for, as Android would. */
    private fun startJobQueue(): SubsvrDB {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var asked: Intent? = null
        while (true) {
            val next = shadowOf(home.application).nextStartedService ?: break
            if (next.component?.className == SubsvrDB::class.java.name) asked = next
        }
        assertTrue("the home screen starts the database job queue", asked != null)
        return Robolectric.buildService(SubsvrDB::class.java, asked).create().startCommand(0, 1).get()
    }

    /** A new verified account on the stand-in server, signed in on the app as a login leaves it (unless not [stored]). */
    private fun signedIn(stored: Boolean = true): UserInfo {
        val email = "b" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Bo" }
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        java.net.URL(server.baseUrl() + "api/accounts/verify/" + server.verificationCode(email)).openStream().use { it.readBytes() }
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        val user = UserRepository.service.register(login).execute().body()!!.getBody(UserRepository.USER_KEY, UserInfo::class.java)!!
        if (stored) store(user)
        return user
    }

    /** Stores the account on the app and in its session, as a login does. */
    private fun store(user: UserInfo) {
        val entity = AppHelpers.N(user)
        off { app.repository.saveUser(entity) }
        SessionManager.getInstance().user.value = entity
    }

    private fun command(code: Int) = app.sendBroadcast(Intent("com.norlabex.mars.intent.action.SERVICEDB")
        .putExtra("DATA", Bundle().apply { putInt("COMMAND", code) }))

    /** The first column of each row a query returns (off the main thread). */
    private fun rows(sql: String, vararg args: String) = off {
        app.database.query(sql, args).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /** Code 36, sent for a signed-in user, has stored its reply (so no reply of it is still on its way). */
    private fun newsStored() = rows("SELECT tableName FROM remote_keys WHERE tableName = 'pushMessage'").isNotEmpty()

    @Test
    fun code17PostsARoastThatWaitedForItsAccountOnceTheAccountIsKnown() {
        Host.networkUp(app)
        val service = startJobQueue()
        val user = signedIn(stored = false)
        // the account's roast waits while the service knows no user yet (as at a start): that pass posts nothing
        off { app.database.localRecordDao.insert(RoastRecord(null, Date(), true, null, AppHelpers.N(user).accountId, DeviceModel.R1, null,
            "ProfileR1", 1, 0, Date(), Date(), "AA:BB", "1.0", "15", "1.0", null, null, null, ProfileRole.User)) }
        command(17)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(1_000)
        store(user)
        assertTrue(runUntil { service.user != null })
        command(17)
        assertTrue(runUntil { rows("SELECT cloud_id FROM local_record WHERE cloud_id IS NOT NULL").isNotEmpty() })
    }

    @Test
    fun code24StoresTheSignedInUsersServerProfilesAsMasterProfiles() {
        val user = signedIn()
        val sent = Gson().fromJson(a0_2.F(app, "Official/Classic.json"), Profile::class.java)
            .apply { profileName = "Sidamo"; profileRole = ProfileRole.User }
        assertEquals(1, ApiManager.getInstance().apiService.saveProfile(sent).execute().body()!!.status)
        val id = server.profilesOf(user.email!!).single().get("profileId").asString
        startJobQueue()
        command(24)
        // stored as a master profile of the R1 with the server's dates, its curve left empty (ProfileMapper kind 1)
        val master = "SELECT name || '/' || cloud_id || '/' || data || '/' || (create_date > 0) FROM local_profile WHERE role = 'Master' AND support_model = 'R1'"
        assertTrue(runUntil { rows(master).isNotEmpty() && newsStored() })
        assertEquals(listOf("Sidamo/$id/{}/1"), rows(master))
    }

    @Test
    fun code25StoresTheServersR1RoasterProfilesAsDistributorProfiles() {
        val json = "{\"profileName\":\"Yirga\",\"supportModel\":\"R1\",\"structType\":\"ProfileR1\"}"
        val id = server.addLibraryProfile("Official", json)
        server.addLibraryProfile("Official", json.replace("R1", "R2"))
        signedIn()
        startJobQueue()
        command(25)
        val distributor = "SELECT name || '/' || cloud_id FROM local_profile WHERE role = 'Distributor'"
        assertTrue(runUntil { rows(distributor).isNotEmpty() && newsStored() })
        assertEquals(listOf("Yirga/$id"), rows(distributor))
    }

    @Test
    fun messenger1203StoresTheUsersServerProfilesAsUserProfilesOldestFirst() {
        signedIn()
        for (name in listOf("Older", "Newer")) {
            val sent = Profile().apply { profileName = name; supportModel = DeviceModel.R1 }
            assertEquals(1, ApiManager.getInstance().apiService.saveProfile(sent).execute().body()!!.status)
        }
        val service = startJobQueue()
        Messenger(service.onBind(Intent())).send(Message.obtain(null, 1203))
        val user = "SELECT name FROM local_profile WHERE role = 'User' AND support_model = 'R1' ORDER BY uid"
        assertTrue(runUntil { rows(user).size == 2 && newsStored() })
        assertEquals(listOf("Older", "Newer"), rows(user))
    }

    @Test
    fun aSignedInUserGetsTheServersProfileListsWithoutAsking() {
        signedIn()
        val sent = Profile().apply { profileName = "Kenya"; supportModel = DeviceModel.R1 }
        assertEquals(1, ApiManager.getInstance().apiService.saveProfile(sent).execute().body()!!.status)
        val roasterList = server.lastRequest("/api/profiles/device")
        startJobQueue()
        // codes 24 and 25 and the Messenger's 1203, started for the signed-in user as 35 and 36 are
        val stored = "SELECT role || '/' || name FROM local_profile WHERE name = 'Kenya' ORDER BY role"
        assertTrue(runUntil { rows(stored) == listOf("Master/Kenya", "User/Kenya") && newsStored() })
        assertTrue(server.lastRequest("/api/profiles/device") !== roasterList)
    }

    @Test
    fun code36StoresTheSignedInUsersNewsAndFlagsTheUnread() {
        server.addMessage("en_US", "Roast day", "unread", "text")
        signedIn()
        SessionManager.getInstance().setHasUnread(false)
        startJobQueue()
        assertTrue(runUntil { newsStored() })
        assertEquals(listOf("Roast day"), rows("SELECT message_title FROM pushMessage"))
        assertEquals(true, SessionManager.getInstance().unReadPushMessage.value)
    }

    @Test
    fun theJobQueueSeedsTheOfficialProfilesAndRunsTheCodesItIsSent() {
        val own = Profile().apply { profileId = "u-1"; profileName = "Mine"; supportModel = DeviceModel.R1 }
        off { app.database.shareProfileDao.insert(AppHelpers.toLocalProfile(own, ProfileRole.User)) }
        assertEquals(1, count(ProfileRole.User, DeviceModel.R1))
        startJobQueue()
        // Code 21, queued at start: the bundled official profiles are stored under their role.
        // Code 13, sent at start as no one is signed in: the user's own R1 profiles go.
        assertTrue(runUntil { count(ProfileRole.Official) == Common.officialProfileNames.size && count(ProfileRole.User, DeviceModel.R1) == 0 })

        // Code 15, asked for by a SERVICEDB broadcast: the received shared R1 profiles go, the others stay.
        off { app.database.openHelper.writableDatabase.execSQL("INSERT INTO local_share_profile (name, support_model, " +
            "struct_version, revision, raw_bean_weight) VALUES ('Shared R1', 'R1', 1, 0, 100), ('Shared R2', 'R2', 1, 0, 100)") }
        command(15)
        assertTrue(runUntil { rows("SELECT name FROM local_share_profile") == listOf("Shared R2") })
    }

    @Test
    fun aCrashHandledByCrashHandlerLeavesItsLogFile() {
        // The app keeps both folders with its files (MARS_PREF EXTAPP_PATH, CRASHLOG_PATH).
        val appFolder = app.filesDir
        val crashFolder = File(appFolder, "CrashLog")
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        startJobQueue()

        // The service's own log goes to EXTAPP_PATH/JavaLOG.
        val serviceLog = File(appFolder, "JavaLOG").listFiles().orEmpty().joinToString("") { it.readText() }
        assertTrue(serviceLog, serviceLog.contains("SubsvrDB Service Start"))

        val crashing = Thread({ throw IllegalStateException("roaster gone") }, "Crasher")
        crashing.start()
        crashing.join()
        val logs = crashFolder.listFiles().orEmpty()
        assertEquals(1, logs.size)
        val text = logs[0].readText()
        assertTrue(text, text.startsWith("thread: Crasher") && text.contains("IllegalStateException: roaster gone"))
    }
}
