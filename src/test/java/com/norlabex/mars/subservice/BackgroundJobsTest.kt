package com.norlabex.mars.subservice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.google.android.play.core.assetpacks.w0_2
import com.norlabex.mars.Common
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.persistence.db.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.api.handlers.ApiManager
import com.norlabex.mars.repository.callback.UserRepository
import model.EmailRequest
import session.SessionManager
import start.Host
import stubs.server.StandInServer
import user.UserInfo
import user.UserInfo2
import java.io.File
import java.util.UUID
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Issue 17: the database job queue (SubsvrDB) and the diagnostics it installs. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    @get:Rule
    val tmp = TemporaryFolder()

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

    /** A new verified account on the stand-in server, signed in on the app as a login leaves it. */
    private fun signedIn(): UserInfo {
        val email = "b" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Bo" }
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        java.net.URL(server.baseUrl() + "api/accounts/verify/" + server.verificationCode(email)).openStream().use { it.readBytes() }
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        val user = UserRepository.service.register(login).execute().body()!!.getBody(UserRepository.USER_KEY, UserInfo::class.java)!!
        val entity = w0_2.N(user)
        off { app.repository.saveUser(entity) }
        SessionManager.getInstance().user.value = entity
        return user
    }

    private fun command(code: Int) = app.sendBroadcast(Intent("com.norlabex.mars.intent.action.SERVICEDB")
        .putExtra("DATA", Bundle().apply { putInt("COMMAND", code) }))

    private fun names(role: ProfileRole) = off {
        app.database.query("SELECT name, cloud_id FROM local_profile WHERE role = ?", arrayOf(role.name)).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) + "/" + c.getString(1) else null }.toList()
        }
    }

    @Test
    fun code24StoresTheSignedInUsersServerProfilesAsMasterProfiles() {
        val user = signedIn()
        val sent = Profile().apply { profileName = "Sidamo"; supportModel = DeviceModel.R1 }
        assertEquals(1, ApiManager.getInstance().apiService.saveProfile(sent).execute().body()!!.status)
        val id = server.profilesOf(user.email!!).single().get("profileId").asString
        startJobQueue()
        command(24)
        assertTrue(runUntil { names(ProfileRole.Master).isNotEmpty() })
        assertEquals(listOf("Sidamo/$id"), names(ProfileRole.Master))
    }

    @Test
    fun theJobQueueSeedsTheOfficialProfilesAndRunsTheCodesItIsSent() {
        startJobQueue()
        // Code 21, queued at start: the bundled official profiles are stored under their role.
        assertTrue(runUntil { count(ProfileRole.Official) == Common.officialProfileNames.size })

        // Code 13 asked for by a SERVICEDB broadcast: the user's own R1 profiles go.
        val own = Profile().apply { profileId = "u-1"; profileName = "Mine"; supportModel = DeviceModel.R1 }
        off { app.database.shareProfileDao.insert(w0_2.K(own, ProfileRole.User)) }
        assertEquals(1, count(ProfileRole.User, DeviceModel.R1))
        app.sendBroadcast(Intent("com.norlabex.mars.intent.action.SERVICEDB")
            .putExtra("DATA", Bundle().apply { putInt("COMMAND", 13) }))
        assertTrue(runUntil { count(ProfileRole.User, DeviceModel.R1) == 0 })
        assertEquals(Common.officialProfileNames.size, count(ProfileRole.Official))
    }

    @Test
    fun aCrashHandledByCrashHandlerLeavesItsLogFile() {
        val appFolder = tmp.newFolder("app")
        val crashFolder = File(tmp.root, "crash")
        app.getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE).edit()
            .putString("EXTAPP_PATH", appFolder.path).putString("CRASHLOG_PATH", crashFolder.path).commit()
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
