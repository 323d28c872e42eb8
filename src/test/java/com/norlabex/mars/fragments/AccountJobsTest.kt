/*
 * Tests AccountActivityKt and its fragments under Robolectric against the server returned by
 * Host.sharedServer(), using the real sign-up, sign-in and profile calls. The helpers create
 * accounts directly through UserRepository's APIs and can open the verification link the server
 * records. They sign the app in by saving a user through app.repository and putting it in
 * SessionManager. Screens are found through the NavHostFragment frag_user_account and dialogs
 * through a fragment's child fragment manager. waitFor and idle from Host let network answers
 * reach the main thread. Every test starts with no session user, and tearDown closes and clears
 * AppDatabase and DataRepository.
 */
package com.norlabex.mars.fragments

import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.android.play.core.assetpacks.AppHelpers
import com.hbb20.CountryCodePicker
import com.norlabex.mars.HomeActivity
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.fragments.dialog.ChangePwdDialog
import com.norlabex.mars.fragments.dialog.CouponDialog
import com.norlabex.mars.fragments.dialog.DeleteAccountDialog
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.subactivity.AccountActivityKt
import app.api.handlers.DataRepository
import com.norlabex.mars.persistence.db.AppDatabase
import com.sandbox.smart.cn.R
import model.EmailRequest
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors
import start.Host.waitFor
import start.Host.idle

/**
 * The account centre (AccountActivityKt): sign in, forgot password and resend
 * verification, sign up, the account screen, change password, delete account and sign out,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * Set in setUp. Every test shares this one server, so newEmail() gives each account a random
     * address to keep accounts from clashing.
     */
    private lateinit var server: StandInServer
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MarsApplication
    /**
     * A single worker thread for database work. Tasks are submitted and then awaited with get(),
     * so they run one at a time and a failure inside one is rethrown in the test. The worker is
     * shut down in tearDown.
     */
    private val worker = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        server = Host.sharedServer() as StandInServer
        // The session singleton outlives a test, so its user is cleared here to make every test
        // start signed out.
        SessionManager.getInstance().user.value = null
    }

    @After
    fun tearDown() {
        // The database and the repository sit in static fields that outlive the test, so they are
        // closed and set to null here.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        DataRepository.instance = null
        worker.shutdown()
    }

    // ---- accounts, screens and waiting

    private fun newEmail() = "a" + UUID.randomUUID().toString().take(8) + "@example.com"

    /** A new account on the server, its address verified through the mailed link when asked. */
    private fun account(email: String, password: String = "Secret123", verified: Boolean = true, phone: String? = null) {
        // The sign-up form. The phone fields are filled only when a phone is given, with CN as
        // both the region code and the area code.
        val form = UserInfo2().apply {
            this.email = email; this.password = password; nickname = "Sam"
            if (phone != null) { regionCode = "CN"; areaCode = "CN"; phoneNumber = phone }
        }
        // A status of 1 means the sign-up succeeded. The assertion stops the test on any other
        // status, and the !! stops it on an empty body.
        assertEquals(1, UserRepository.api.signUp(form).execute().body()!!.status)
        // Only the request to the link matters; the returned text is discarded. Passing verified =
        // false leaves the address unverified, for the tests that expect a refusal.
        if (verified) URL(server.verificationLink(email)).readText()
    }

    /** The server's answer to signing in: the user, or null with the error code in [lastCode]. */
    private var lastCode = -1
    /**
     * Sends an EmailRequest to the service's register call, whose answer these tests treat as a
     * sign-in. The first error code, or -1 when there is none, is kept in lastCode, and the user
     * is decoded under USER_KEY only when status is 1. Example: after the account is deleted, the
     * result is null and lastCode is 1.
     */
    private fun serverLogin(email: String, password: String): UserInfo? {
        val body = UserRepository.service.register(EmailRequest().apply { this.email = email; this.password = password })
            .execute().body()!!
        lastCode = body.errorList?.firstOrNull()?.errorCode ?: -1
        return if (body.status == 1) body.getBody(UserRepository.USER_KEY, UserInfo::class.java) else null
    }

    /** Signs the app in as the user: the session and the stored user, as a login leaves them. */
    private fun signIn(user: UserInfo) {
        // The value N returns is both stored and made the session user, so the database and the
        // session hold the same user.
        val entity = AppHelpers.N(user)
        // Saved on the worker and awaited, so the row exists before any activity is built.
        worker.submit { app.repository.saveUser(entity) }.get()
        SessionManager.getInstance().user.value = entity
    }

    /**
     * Reads token_id from the first row of the user table with plain SQL, and returns null when
     * the table is empty. The delete test uses that null to tell the local clean-up has run.
     */
    private fun storedToken(): String? = worker.submit<String?> {
        app.database.openHelper.readableDatabase.query("SELECT token_id FROM user").use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }
    }.get()

    /**
     * idle() lets navigation settle, so shown() finds the start destination.
     */
    private fun start(): FragmentActivity =
        Robolectric.buildActivity(AccountActivityKt::class.java).setup().get().also { idle() }

    /** The destination the account nav host shows. */
    private fun shown(activity: FragmentActivity): Fragment? {
        // The nav host's child manager holds the destination fragments, and the last one in its
        // list is taken as the one on screen.
        val host = activity.supportFragmentManager.findFragmentById(R.id.frag_user_account) as NavHostFragment
        return host.childFragmentManager.fragments.lastOrNull()
    }

    private fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id)!!.setText(text)

    /**
     * performClick returns true only when a click listener ran, so the assertion also fails for a
     * view that has no listener.
     */
    private fun click(root: View, id: Int) = assertTrue(root.findViewById<View>(id)!!.performClick())

    /**
     * Searches only the fragment's child manager, so a dialog shown through another manager is not
     * found here. When several dialogs of type T are present, the last one in the list is
     * returned.
     */
    private inline fun <reified T : DialogFragment> dialogOf(f: Fragment): T? =
        f.childFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    /**
     * Reads the view from the dialog's window through dialog!!, so the call fails unless the
     * dialog has been created.
     */
    private fun dialogText(d: DialogFragment, id: Int) = d.dialog!!.findViewById<TextView>(id)!!.text.toString()

    /** Signs in through the sign-in screen; the screen it leads to. */
    private fun signInOnScreen(activity: FragmentActivity, email: String, password: String): FragUserSignIn {
        // The cast fails unless the nav host is on the sign-in destination.
        val signIn = shown(activity) as FragUserSignIn
        type(signIn.requireView(), R.id.edEmail, email)
        type(signIn.requireView(), R.id.input_password, password)
        click(signIn.requireView(), R.id.btnLogin)
        return signIn
    }

    // ---- the account centre

    @Test
    fun signedOutTheAccountCentreOpensOnSignIn() {
        val activity = start()
        assertTrue(shown(activity) is FragUserSignIn)
        // The toolbar title follows the destination: login on the sign-in screen, and
        // member_center on the account screen, as the next test checks.
        assertEquals(activity.getString(R.string.login), activity.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
    }

    // ---- sign in

    @Test
    fun signInKeepsTheTokenInTheSessionAndTheDatabaseAndShowsTheAccount() {
        val email = newEmail()
        account(email)
        val activity = start()
        signInOnScreen(activity, email, "Secret123")
        waitFor("the account screen") { shown(activity) is FragUserAccount }
        val token = SessionManager.getInstance().token
        assertTrue(token.isNotEmpty())
        assertEquals(email, SessionManager.getInstance().user.value!!.email)
        // The database write may land after the screen has changed, so the stored token is polled
        // until it equals the session token.
        waitFor("the stored token") { storedToken() == token }
        assertEquals(activity.getString(R.string.member_center), activity.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())

        // Back leaves the account centre (to the screen that opened it), not to the sign-in form
        activity.onBackPressedDispatcher.onBackPressed()
        // Runs the back dispatch's effects before isFinishing is checked.
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aWrongPasswordAndAnEmptyEmailMarkThePasswordField() {
        val email = newEmail()
        account(email)
        val activity = start()
        val signIn = signInOnScreen(activity, email, "Wrong999")
        val password = signIn.requireView().findViewById<EditText>(R.id.input_password)!!
        // The password field is still masked after the failed attempt.
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
        waitFor("the wrong-password error") { signIn.passwordLayout.error != null }
        // error_code_1 is expected for the wrong password, and its text must mention the password.
        assertEquals(activity.getString(R.string.error_code_1), signIn.passwordLayout.error.toString())
        assertTrue(signIn.passwordLayout.error.toString().contains("password"))
        assertNull(SessionManager.getInstance().user.value)

        signInOnScreen(activity, "", "Secret123")
        // The earlier error is cleared after the second submit, so the wait below passes only on
        // an error set after this point; the same error_code_1 is expected for the empty address.
        signIn.passwordLayout.error = null
        waitFor("the error for an empty e-mail") { signIn.passwordLayout.error != null }
        assertEquals(activity.getString(R.string.error_code_1), signIn.passwordLayout.error.toString())
        assertTrue(shown(activity) is FragUserSignIn)
    }

    @Test
    fun signingInBeforeTheAddressIsVerifiedIsRefusedUntilTheMailedLinkIsOpened() {
        val email = newEmail()
        account(email, verified = false)
        val activity = start()
        signInOnScreen(activity, email, "Secret123")
        // The snackbar's text view id is looked up by its name, snackbar_text, at run time in the
        // activity's package.
        val snackbar = activity.resources.getIdentifier("snackbar_text", "id", activity.packageName)
        waitFor("the not-verified message") {
            // Passes only once a snackbar shows error_code_5, the message for an unverified
            // address; the session must still be empty afterwards.
            activity.window.decorView.findViewById<TextView>(snackbar)?.text?.toString() == activity.getString(R.string.error_code_5)
        }
        assertNull(SessionManager.getInstance().user.value)

        // After the mailed link has been opened, the same sign-in reaches the account screen.
        URL(server.verificationLink(email)).readText()
        signInOnScreen(activity, email, "Secret123")
        waitFor("the account screen") { shown(activity) is FragUserAccount }
    }

    // ---- forgot password, resend verification mail

    @Test
    fun forgotPasswordAndResendMailAreSentAndAnswered() {
        val email = newEmail()
        account(email, verified = false)
        val activity = start()
        val signIn = shown(activity) as FragUserSignIn

        // The forgot-password dialog is held in the sign-in fragment's own fields and is not added
        // to a fragment manager; only the answer comes as a MessageDialog.
        click(signIn.requireView(), R.id.forgotPw)
        assertTrue(signIn.forgotPwDialog.isShowing)
        signIn.forgotEmailInput.setText(email)
        assertTrue(signIn.forgotPwDialog.findViewById<View>(R.id.btnResetPwd)!!.performClick())
        waitFor("the reset-mail answer") { dialogOf<MessageDialog>(signIn) != null }
        assertTrue(dialogText(dialogOf<MessageDialog>(signIn)!!, R.id.tvContent).contains(email))
        // sentMails records entries as a kind, then a colon, then the address: reset for a
        // password reset, verify for a verification link.
        assertTrue(server.sentMails().contains("reset:$email"))
        dialogOf<MessageDialog>(signIn)!!.dismissNow()

        // Counted before resending, because account() already sent one verify mail; the check
        // below demands exactly one more.
        val linkBefore = server.sentMails().count { it == "verify:$email" }
        click(signIn.requireView(), R.id.reSendLetter)
        signIn.resendEmailInput.setText(email)
        assertTrue(signIn.resendEmailDialog.findViewById<View>(R.id.btnResendEmail)!!.performClick())
        waitFor("the resend answer") { dialogOf<MessageDialog>(signIn) != null }
        assertTrue(dialogText(dialogOf<MessageDialog>(signIn)!!, R.id.tvContent).contains(email))
        assertEquals(linkBefore + 1, server.sentMails().count { it == "verify:$email" })

        // an address the server does not know gets its refusal in the same dialog
        dialogOf<MessageDialog>(signIn)!!.dismissNow()
        click(signIn.requireView(), R.id.forgotPw)
        // A fresh random address the server has never seen.
        signIn.forgotEmailInput.setText(newEmail())
        assertTrue(signIn.forgotPwDialog.findViewById<View>(R.id.btnResetPwd)!!.performClick())
        waitFor("the refusal") { dialogOf<MessageDialog>(signIn) != null }
        // error_code_3 must be the whole text of the refusal for an unknown address.
        assertEquals(activity.getString(R.string.error_code_3), dialogText(dialogOf<MessageDialog>(signIn)!!, R.id.tvContent))
    }

    // ---- sign up

    @Test
    fun signUpCreatesTheAccountAndLeadsBackToSignIn() {
        val email = newEmail()
        val activity = start()
        // btnRegister on the sign-in screen leads to the sign-up destination.
        click((shown(activity) as FragUserSignIn).requireView(), R.id.btnRegister)
        idle()
        val signUp = shown(activity) as FragUserSignUp
        val root = signUp.requireView()
        type(root, R.id.input_nickname, "Tester")
        type(root, R.id.input_email, email)
        type(root, R.id.input_password, "Secret123")
        type(root, R.id.input_reenter_password, "Secret123")
        type(root, R.id.input_phone_number, "13812345678")
        // the gender picked from the spinner's list is the one sent
        root.findViewById<android.widget.Spinner>(R.id.input_gender)!!.apply {
            // The spinner's listener is called directly with the position of Male in user_gender;
            // the sign-up request checked at the end must carry M.
            onItemSelectedListener!!.onItemSelected(this, null, activity.resources.getStringArray(R.array.user_gender).indexOf("Male"), 0)
        }
        idle()
        root.findViewById<View>(R.id.checkbox_terms)!!.performClick()
        idle()
        // btnRegister is expected to be enabled once the form is filled and the terms box ticked.
        assertTrue(root.findViewById<View>(R.id.btnRegister)!!.isEnabled)
        click(root, R.id.btnRegister)
        waitFor("the sign-up answer") { dialogOf<MessageDialog>(signUp) != null }
        assertEquals(activity.getString(R.string.signup_success_content), dialogText(dialogOf<MessageDialog>(signUp)!!, R.id.tvContent))
        idle()
        // the answer takes room on the screen: its window is not 0 px tall
        assertTrue(dialogOf<MessageDialog>(signUp)!!.dialog!!.findViewById<View>(R.id.tvContent)!!.height > 0)
        // btnFinish closes the answer, and the nav host must then return to sign-in.
        dialogOf<MessageDialog>(signUp)!!.dialog!!.findViewById<View>(R.id.btnFinish)!!.performClick()
        waitFor("the sign-in screen") { shown(activity) is FragUserSignIn }

        // the account is there, waiting for its address to be verified
        assertNull(serverLogin(email, "Secret123"))
        // lastCode 5 is the same unverified-address refusal whose message, error_code_5, the
        // earlier test waits for.
        assertEquals(5, lastCode)
        assertTrue(server.sentMails().contains("verify:$email"))
        // lastRequest gives the JSON body the server last received on the sign-up path; its gender
        // field must be M.
        assertEquals("M", server.lastRequest("/api/accounts/sign-up")!!.asJsonObject.get("gender").asString)
    }

    // ---- the account screen

    @Test
    fun theAccountScreenShowsTheUserAndSavesANewNicknameAndThenANewCountry() {
        val email = newEmail()
        // Created with a CN phone number, so the screen must first show +86 and China.
        account(email, phone = "13812345678")
        val user = serverLogin(email, "Secret123")!!
        signIn(user)
        val activity = start()
        waitFor("the account screen") { shown(activity) is FragUserAccount }
        val account = shown(activity) as FragUserAccount
        val root = account.requireView()
        assertEquals(activity.getString(R.string.subscription), root.findViewById<TextView>(R.id.btnHandle_subscribe)!!.text.toString())
        waitFor("the user's own data") { root.findViewById<TextView>(R.id.tv_email)!!.text.toString() == email }
        assertEquals("Sam", root.findViewById<TextView>(R.id.tvHandle_nickname)!!.text.toString())
        // footerText is expected to show the dialling code with the number, and errorText the
        // country name.
        assertEquals("+86 13812345678", account.binding.footerText.text.toString())
        assertEquals("China", account.binding.errorText.text.toString())
        // the edit fields wait for Edit
        assertEquals(View.GONE, root.findViewById<View>(R.id.edNickname)!!.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.ccpRegion)!!.visibility)

        click(root, R.id.btnEditUserInfor)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ccpRegion)!!.visibility)
        type(root, R.id.edNickname, "Roaster")
        click(root, R.id.btnModify)
        waitFor("the update answer") { dialogOf<MessageDialog>(account) != null }
        // The title complete marks a saved profile.
        assertEquals(activity.getString(R.string.complete), dialogText(dialogOf<MessageDialog>(account)!!, R.id.tvTitle))
        // The new nickname is checked on the server by signing in again, not only on the screen.
        assertEquals("Roaster", serverLogin(email, "Secret123")!!.nickname)
        dialogOf<MessageDialog>(account)!!.dismissNow()
        waitFor("the saved user on the screen") { root.findViewById<TextView>(R.id.tvHandle_nickname)!!.text.toString() == "Roaster" }

        // a second save, with a phone of another country: the picker shows again and the token held
        click(root, R.id.btnEditUserInfor)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ccpRegion)!!.visibility)
        // the country picked before the number is typed
        root.findViewById<CountryCodePicker>(R.id.ccpRegion)!!.setCountryForNameCode("JP")
        idle()
        type(root, R.id.edPhoneNumber, "9012345678")
        // Waits until the picker's choice has reached the profile held by the view model, so the
        // save below carries JP.
        waitFor("the picked country in the form") { account.viewModel.profile.value?.regionCode == "JP" }
        click(root, R.id.btnModify)
        waitFor("the second update answer") { dialogOf<MessageDialog>(account) != null }
        assertEquals(activity.getString(R.string.complete), dialogText(dialogOf<MessageDialog>(account)!!, R.id.tvTitle))
        assertEquals("JP", serverLogin(email, "Secret123")!!.regionCode)
        waitFor("the new country") { account.binding.errorText.text.toString() == "Japan" }
        // With JP and 9012345678, the footer must begin with +81 followed by the start of the
        // number.
        assertTrue(account.binding.footerText.text.toString().startsWith("+81 90"))
    }

    // ---- change password

    @Test
    fun changePasswordTakesTheNewPasswordOnTheServer() {
        val email = newEmail()
        account(email)
        signIn(serverLogin(email, "Secret123")!!)
        val activity = start()
        waitFor("the account screen") { shown(activity) is FragUserAccount }
        val account = shown(activity) as FragUserAccount
        click(account.requireView(), R.id.btnChangePwd)
        idle()
        // The change-password dialog is a child of the account fragment, and it is found only
        // after idle().
        val dialog = dialogOf<ChangePwdDialog>(account)!!
        val root = dialog.requireView()
        type(root, R.id.ed_old_password, "Secret123")
        type(root, R.id.ed_new_password, "Newpass456")
        type(root, R.id.ed_confirm_password, "Newpass456")
        click(root, R.id.confirm_button_dialog)
        // Polled, because the change reaches the server some time after the click. The old
        // password must then be refused.
        waitFor("the new password") { serverLogin(email, "Newpass456") != null }
        assertNull(serverLogin(email, "Secret123"))
    }

    // ---- delete account

    @Test
    fun deleteAccountRemovesItOnTheServerAndHere() {
        val email = newEmail()
        account(email)
        signIn(serverLogin(email, "Secret123")!!)
        val activity = start()
        waitFor("the account screen") { shown(activity) is FragUserAccount }
        val account = shown(activity) as FragUserAccount
        click(account.requireView(), R.id.tv_delete_account)
        idle()
        val dialog = dialogOf<DeleteAccountDialog>(account)!!
        // formLayout starts hidden and is expected to appear as the completion panel once the
        // deletion succeeds.
        assertEquals(View.GONE, dialog.binding.formLayout.visibility)
        assertEquals(activity.getString(R.string.delete_account), dialog.binding.deleteButton.text.toString())
        type(dialog.requireView(), R.id.ed_delete_password, "Secret123")
        click(dialog.requireView(), R.id.btn_delete_account)
        waitFor("the completion panel") { dialog.binding.formLayout.visibility == View.VISIBLE }
        assertNull(serverLogin(email, "Secret123"))
        // Signing in to the deleted account must fail with code 1.
        assertEquals(1, lastCode)

        click(dialog.requireView(), R.id.btn_delete_account_success)
        // Both the session user and the stored token row must be gone before the wait ends.
        waitFor("the local clean-up") { SessionManager.getInstance().user.value == null && storedToken() == null }
    }

    // ---- the coupon, from the home drawer

    @Test
    fun theDrawerOpensTheCouponDialogAndAnUnknownCodeIsRefusedInWords() {
        val email = newEmail()
        account(email)
        signIn(serverLogin(email, "Secret123")!!)
        // Built as HomeActivity rather than the account centre, because the coupon entry sits in
        // its navigation drawer.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor("the signed-in user") { home.viewModel.currentUser.value != null }
        // performIdentifierAction runs the menu item as if it were tapped, and returns true when
        // the item was handled.
        assertTrue(home.binding.navigationView.menu.performIdentifierAction(R.id.nav_coupon, 0))
        idle()
        // single() fails unless exactly one CouponDialog is in the home activity's manager.
        val coupon = home.supportFragmentManager.fragments.filterIsInstance<CouponDialog>().single()
        type(coupon.requireView(), R.id.ed_input_coupon, "NOSUCH99")
        click(coupon.requireView(), R.id.btn_conform)
        waitFor("the refusal") { dialogOf<MessageDialog>(coupon) != null }
        // error_code_6 is expected for an unknown code, and its text must mention the coupon.
        assertEquals(home.getString(R.string.error_code_6), dialogText(dialogOf<MessageDialog>(coupon)!!, R.id.tvContent))
        assertTrue(dialogText(dialogOf<MessageDialog>(coupon)!!, R.id.tvContent).contains("coupon"))
    }
}
