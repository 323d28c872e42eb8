package app.api.handlers

import android.os.Looper
import api.ApiResponse
import com.google.gson.Gson
import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.repository.callback.UserRepository
import model.EmailRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import requests.StructRequest
import session.SessionManager
import start.Host
import stubs.server.StandInServer
import user.UserInfo
import user.UserInfo2
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** The app's network layer against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CloudApiTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // The session user is cleared so every test starts signed out; tests that need a token set
        // the user themselves.
        server = Host.sharedServer() as StandInServer
        SessionManager.getInstance().user.value = null
    }

    private fun signUpAndLogIn(): UserInfo {
        // A random eight-character prefix gives each call a new address, so sign-up never meets an
        // account that an earlier test left on the shared server.
        val email = "u" + UUID.randomUUID().toString().take(8) + "@example.com"
        val form = UserInfo2().apply { this.email = email; password = "Secret123"; nickname = "Ann" }
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        // Reading the verification link does what the user's click would; login is tried only
        // after it.
        java.net.URL(server.verificationLink(email)).readText() // opens the mailed link
        val login = EmailRequest().apply { this.email = email; password = "Secret123" }
        val body: ApiResponse = UserRepository.service.register(login).execute().body()!!
        // The login call is UserRepository.service.register, and the user is read out of the
        // response body under UserRepository.USER_KEY.
        return body.getBody(UserRepository.USER_KEY, UserInfo::class.java)!!
    }

    @Test
    fun signUpThenLoginGetsATokenAndTheUser() {
        val user = signUpAndLogIn()
        assertEquals("Ann", user.nickname)
        assertTrue(!user.token.isNullOrEmpty())
        // AppHelpers.N converts the UserInfo into the type SessionManager.user holds, and the
        // session's token is expected to be the same string the login returned.
        SessionManager.getInstance().user.value = AppHelpers.N(user)
        assertEquals(user.token, SessionManager.getInstance().token)
    }

    @Test
    fun aProfileSavedThroughApiManagerComesBackInASearch() {
        SessionManager.getInstance().user.value = AppHelpers.N(signUpAndLogIn())
        val profile = Profile().apply { profileName = "Morning light" }
        var saved: Profile? = null
        ApiManager.getInstance().saveProfile(profile, object : ApiManager.ProfileCallback {
            override fun onProfileLoaded(p: Profile?) { saved = p }
            override fun onHttpError(code: Int) = throw AssertionError("http $code")
            override fun onApiError(code: Int) = throw AssertionError("api $code")
        })
        // Up to 100 rounds of 50 ms, about five seconds; each round idles the main looper so
        // callbacks posted there can run.
        for (i in 0 until 100) {
            if (saved != null) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The server assigns profileId on save, and the list request below must then contain that
        // id.
        assertNotNull(saved?.profileId)
        val request = StructRequest().apply { page = 0; size = 20 }
        // The list body is serialized back to JSON and searched as text, so the check does not
        // depend on the list's response type.
        val found = Gson().toJson(ApiManager.getInstance().apiService.getProfileList(request).execute().body())
        assertTrue(found, found.contains(saved!!.profileId!!))
    }

    @Test
    fun anInvalidTokenReachesTheAppsErrorPath() {
        val user = signUpAndLogIn()
        // The token is expired on the server before it goes into the session, so the refresh below
        // is sent with a token the server now rejects.
        server.expireToken(user.token)
        SessionManager.getInstance().user.value = AppHelpers.N(user)
        var code = 0
        UserRepository.refreshToken(object : UserRepository.UserCallback {
            override fun onUserLoaded(info: UserInfo) = throw AssertionError("loaded")
            override fun onHttpError(code0: Int) { code = code0 }
            override fun onApiError(code0: Int) { code = code0 }
        })
        for (i in 0 until 100) {
            if (code != 0) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // code stays 0 until either error callback fires; both write it, so 401 passes whether it
        // arrives as an HTTP or an API error.
        assertEquals(401, code)
    }

    @Test
    fun theServerRefusesARequestWithoutAToken() {
        // A raw connection sent with no token bypasses the app's clients, so this checks that the
        // server itself refuses the list endpoint.
        val c = URL(server.baseUrl() + "api/profiles/list").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("{}".toByteArray()) }
        assertEquals(401, c.responseCode)
    }
}
