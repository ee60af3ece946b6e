/*
 * Drives LoginActivity, LicenseActivity, AccountActivity and the account switcher sheet under
 * Robolectric, with Stands pointing the app at its cloud before each test. Each test types into
 * fields and clicks, then polls with waitUntil for the asynchronous outcome: an error text, a
 * toast, a dialog or the next started activity. It then checks what remains in CloudSession,
 * RouterStore and AccountStore. Stands.signedIn supplies an account email for most tests, and j7
 * builds three accounts with account() before opening the switcher.
 */
package com.calrefen.app.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calrefen.app.R
import com.calrefen.app.Stands
import com.calrefen.app.data.AccountStore
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.ui.auth.AccountActivity
import com.calrefen.app.ui.auth.LicenseActivity
import com.calrefen.app.ui.auth.LoginActivity
import com.calrefen.app.ui.common.LicenseGate
import com.calrefen.app.ui.router.RouterListActivity
import com.calrefen.app.waitUntil
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Account jobs J1-J7 through the auth screens and the account switcher, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Getters, so each use reads the current context and session.
     */
    private val ctx get() = Stands.ctx
    private val session get() = CloudSession.get(ctx)

    /**
     * Runs before each test, so every screen talks to the same cloud.
     */
    @Before fun cloud() = Stands.cloud.pointApp()

    /**
     * setup() takes the activity through create, start and resume.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    /**
     * Runs queued main-looper tasks, so a dialog opened by a click is showing before it is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun str(id: Int, vararg a: Any) = ctx.getString(id, *a)
    /**
     * Peeks without consuming the record.
     */
    private fun started(a: Activity) = shadowOf(a).peekNextStartedActivity()?.component?.className
    /** Waits for [cls] to be started (and takes it off the record, which is shared by all activities). */
    private fun waitStarted(a: Activity, cls: Class<*>) {
        waitUntil { started(a) == cls.name }
        // Consumes the start so a later check sees the next one.
        shadowOf(a).nextStartedActivity
    }
    /**
     * Waits for the view to be visible and to hold exactly this text.
     */
    private fun waitText(v: TextView, text: String) = waitUntil { v.visibility == View.VISIBLE && v.text.toString() == text }
    /**
     * nanoTime gives an address that no earlier test has registered.
     */
    private fun fresh() = "new${System.nanoTime()}@test.local"

    private fun LoginActivity.submit(email: String, pass: String) {
        findViewById<EditText>(R.id.edEmail).setText(email)
        findViewById<EditText>(R.id.edPass).setText(pass)
        findViewById<View>(R.id.btnPrimary).performClick()
    }

    /**
     * Depth-first collection of this view and all its descendants of type T.
     */
    private fun <T : View> View.all(cls: Class<T>): List<T> =
        (if (cls.isInstance(this)) listOf(cls.cast(this)) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(cls) } } ?: emptyList())

    @Test
    fun j1SignInRefusesEmptyFieldsAndAWrongPasswordThenPullsRoutersIntoTheList() {
        val email = Stands.signedIn()
        runBlocking { CloudClient(ctx).insertRouter(Stands.routerConfig("Pulled")) }
        session.clear()
        val a = login()
        val error = a.findViewById<TextView>(R.id.txtError)
        // Empty fields are refused at once, without waiting on the cloud.
        a.submit("", "")
        assertEquals(str(R.string.auth_err_fields), error.text.toString())
        a.submit(email, "wrong-pass")
        waitText(error, "Wrong email or password")
        // A wrong password leaves no session behind.
        assertFalse(session.hasSession)
        a.submit(email, "secret1")
        waitStarted(a, RouterListActivity::class.java)
        // Signing in pulls the account's cloud routers into the local list and remembers the
        // email.
        assertEquals(listOf("Pulled"), RouterStore.load(ctx).map { it.name })
        assertEquals(email, AccountStore.lastEmail(ctx))
    }

    @Test
    fun j2SignUpRefusesAShortPasswordThenOpensTheLicenceScreen() {
        val email = fresh()
        val a = login()
        // Switches the screen into sign-up mode.
        a.findViewById<View>(R.id.txtToggle).performClick()
        a.submit(email, "12345")
        assertEquals(str(R.string.auth_err_short_pass), a.findViewById<TextView>(R.id.txtError).text.toString())
        // The five-character password was refused before any account was created.
        assertNull(Stands.cloud.uidOf(email))
        a.submit(email, "secret1")
        waitStarted(a, LicenseActivity::class.java)
        assertEquals(Stands.cloud.uidOf(email), session.userId)
        // A new account starts with a limit of one router.
        assertEquals(1, session.maxRouters)
    }

    @Test
    fun j3ForgotPasswordRefusesAnEmptyEmailThenSendsTheReset() {
        val email = Stands.signedIn()
        session.clear()
        val a = login()
        a.findViewById<View>(R.id.txtForgot).performClick()
        idle()
        val dlg = ShadowAlertDialog.getLatestAlertDialog()
        // The reset dialog holds exactly one EditText, for the email.
        val input = dlg.window!!.decorView.all(EditText::class.java).single()
        val send = dlg.getButton(DialogInterface.BUTTON_POSITIVE)
        send.performClick()
        assertEquals(str(R.string.auth_forgot_need_email), input.error?.toString())
        // With an empty email the field shows an error and the dialog stays open.
        assertTrue(dlg.isShowing)
        input.setText(email)
        send.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == str(R.string.auth_forgot_sent) }
        assertFalse(dlg.isShowing)
        // The reset mail reached the cloud for this email.
        assertTrue(email in Stands.cloud.resetMails)
    }

    @Test
    fun j4AStoredSessionOpensTheRouterListAndARevokedOneIsSignedOut() {
        Stands.signedIn()
        val valid = login()
        waitStarted(valid, RouterListActivity::class.java)

        Stands.signedIn()
        // Tokens the cloud rejects: opening login must sign out instead of moving on.
        session.accessToken = "revoked-id-token"; session.refreshToken = "revoked-refresh-token"
        val revoked = login()
        waitText(revoked.findViewById(R.id.txtError), str(R.string.auth_revoked))
        assertFalse(session.hasSession)
        assertNull(started(revoked))
    }

    @Test
    fun j5TheLicenceServerRefusesAKeyOnBothScreensAndTheGatesStayLocked() {
        val email = Stands.signedIn()
        val lic = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        assertEquals(email, lic.findViewById<TextView>(R.id.txtEmail).text.toString())
        val error = lic.findViewById<TextView>(R.id.txtError)
        lic.findViewById<View>(R.id.btnActivate).performClick()
        assertEquals(str(R.string.license_no_key), error.text.toString())
        lic.findViewById<EditText>(R.id.edKey).setText("abcd-1234-efgh")
        lic.findViewById<View>(R.id.btnActivate).performClick()
        waitText(error, "License key not accepted")
        // After a refusal the button is enabled again for another try.
        assertTrue(lic.findViewById<View>(R.id.btnActivate).isEnabled)
        assertNull(started(lic))

        val acc = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        acc.findViewById<View>(R.id.btnActivate).performClick()
        assertEquals(str(R.string.account_enter_key), ShadowToast.getTextOfLatestToast())
        acc.findViewById<EditText>(R.id.edKey).setText("abcd-1234-efgh")
        acc.findViewById<View>(R.id.btnActivate).performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val msg = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals("License key not accepted", msg.text.toString())
        assertEquals(str(R.string.account_license_none), acc.findViewById<TextView>(R.id.txtLicense).text.toString())

        assertFalse(session.licenseValid)
        assertTrue(LicenseGate.isLocked(ctx))
        // ensure returns false and never runs the block while the licence is invalid.
        assertFalse(LicenseGate.ensure(acc) { throw AssertionError("the gate opened") })

        // Signing out here clears the whole task: back cannot reach the old session's screens.
        lic.findViewById<View>(R.id.btnSignOut).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { started(lic) == LoginActivity::class.java.name }
        // The sign-out start carries FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(shadowOf(lic).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(session.hasSession)
    }

    @Test
    fun j6AccountScreenShowsTheProfileSyncsRoutersAndSignsOut() {
        val email = Stands.signedIn()
        val uid = session.userId!!
        // The screen's router limit comes from the cloud's user record, here 3.
        Stands.cloud.put("users/$uid/maxRouters", 3)
        runBlocking {
            CloudClient(ctx).insertRouter(Stands.routerConfig("Cloud-1"))
            CloudClient(ctx).insertRouter(Stands.routerConfig("Cloud-2"))
        }
        val a = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        assertEquals(email, a.findViewById<TextView>(R.id.txtEmail).text.toString())
        assertEquals(str(R.string.account_license_none), a.findViewById<TextView>(R.id.txtLicense).text.toString())
        waitUntil { a.findViewById<TextView>(R.id.txtRouterLimit).text.toString() == "3" }

        a.findViewById<View>(R.id.btnSync).performClick()
        // The toast reports the two routers synced.
        waitUntil { ShadowToast.getTextOfLatestToast() == str(R.string.account_synced, 2) }
        assertEquals(listOf("Cloud-1", "Cloud-2"), RouterStore.load(ctx).map { it.name })

        a.findViewById<View>(R.id.btnSignOut).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitStarted(a, LoginActivity::class.java)
        assertFalse(session.hasSession)
        // Signing out also clears the local router list, and the screen finishes.
        assertTrue(RouterStore.load(ctx).isEmpty())
        assertTrue(a.isFinishing)
    }

    /** Signs [tag]'s account up with a router of its own, remembered as the login screen does. */
    private fun account(tag: String): String {
        val email = Stands.signedIn()
        // Saves routers, then credentials, then a snapshot, so switching back can restore this
        // account's routers.
        RouterStore.save(ctx, listOf(Stands.routerConfig("$tag-shop")))
        AccountStore.remember(ctx, session.userId!!, email, "secret1")
        AccountStore.snapshotCurrent(ctx)
        return email
    }

    /** Opens the switcher from the account screen: its rows by email, "+ Add account" under "". */
    private fun sheet(): Pair<Activity, Map<String, View>> {
        val a = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btnSwitchAccount).performClick()
        val d = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // The add row sits under "" so it can be looked up like an account row.
        return a to rows(d.findViewById(R.id.listAccounts)!!) + ("" to d.findViewById<View>(R.id.rowAdd)!!)
    }

    private fun rows(list: LinearLayout) = (0 until list.childCount).map { list.getChildAt(it) }
        .associateBy { it.findViewById<TextView>(R.id.txtEmail).text.toString() }

    @Test
    fun j7SwitcherListsStoredAccountsRemovesSwitchesAndAdds() {
        // A is created last, so it is the current account when the sheet opens.
        val b = account("B"); val c = account("C"); val a = account("A")
        val (host, rows) = sheet()
        assertEquals(setOf(a, b, c, ""), rows.keys)
        fun sub(row: View) = row.findViewById<TextView>(R.id.txtSub).text.toString()
        assertEquals(str(R.string.switch_account_current), sub(rows.getValue(a)))
        assertEquals(str(R.string.switch_account_ready), sub(rows.getValue(b)))

        rows.getValue(c).findViewById<View>(R.id.btnForget).performClick()
        // Forget clears the stored password to "".
        assertEquals("", AccountStore.password(ctx, Stands.cloud.uidOf(c)!!))
        // Reread from the latest dialog, because forgetting rebuilds the rows.
        val now = rows(ShadowDialog.getLatestDialog().findViewById(R.id.listAccounts))
        val cRow = now.getValue(c)
        assertEquals(str(R.string.switch_account_tap), sub(cRow))
        // A row without a password hides its forget button and asks to be tapped.
        assertEquals(View.GONE, cRow.findViewById<View>(R.id.btnForget).visibility)

        now.getValue(b).performClick()
        waitStarted(host, RouterListActivity::class.java)
        assertEquals(b, session.email)
        // Switching restores B's own routers.
        assertEquals(listOf("B-shop"), RouterStore.load(ctx).map { it.name })

        val (addHost, again) = sheet()
        assertEquals(str(R.string.switch_account_current), sub(again.getValue(b)))
        // Add account signs out and clears the routers but keeps all three stored accounts.
        again.getValue("").performClick()
        waitStarted(addHost, LoginActivity::class.java)
        assertFalse(session.hasSession)
        assertTrue(RouterStore.load(ctx).isEmpty())
        assertEquals(setOf(a, b, c), AccountStore.list(ctx).map { it.email }.toSet())
    }
}
