package com.calrefen.app.ui.auth

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.AccountStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.CloudException
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.data.cloud.RouterSync
import com.calrefen.app.databinding.ActivityLoginBinding
import com.calrefen.app.ui.common.uiAlive
import com.calrefen.app.ui.router.RouterListActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Sign in / sign up screen. A signed-in user goes to the router list, a new account to the license screen. */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private var signUp = false
    /**
     * This holds the slow-notice coroutine so busy(false) can cancel it.
     */
    private var slowJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnPrimary.setOnClickListener { submit() }
        binding.txtToggle.setOnClickListener { setMode(!signUp) }
        binding.txtForgot.setOnClickListener { showForgotDialog() }

        // Already signed in (this account's session) → validate it, then go to routers.
        if (CloudSession.get(this).hasSession) {
            validateStoredSession()
        } else {
            // Default the email field to the last account used on this device (the cached one),
            // so the user can type only the password. runCatching keeps login safe even if the
            // account store can't be read.
            if (binding.edEmail.text.isNullOrBlank()) {
                runCatching { AccountStore.lastEmail(this) }.getOrNull()
                    ?.takeIf { it.isNotBlank() }?.let { binding.edEmail.setText(it) }
            }
        }
    }

    /**
     * There's a saved session: actually probe the server so a revoked/expired login is caught
     * here rather than surfacing later inside the router list.
     */
    private fun validateStoredSession() {
        val session = CloudSession.get(this)
        busy(true, getString(R.string.auth_signing_in)); showError(null)
        lifecycleScope.launch {
            // loadProfile returning false counts as revoked. A CloudException counts only if its
            // message matches isAuthRevoked. Any other failure lets the user into the router list.
            val revoked = try { !CloudClient(this@LoginActivity).loadProfile() }
            catch (e: CloudException) { isAuthRevoked(e.message) }
            catch (e: Exception) { false }   // a network blip isn't "revoked"
            if (!this@LoginActivity.uiAlive) return@launch
            busy(false)
            if (revoked) {
                // Drop the dead cloud session, forget the cached account, and show a clear message.
                val key = AccountStore.currentKey(this@LoginActivity)
                session.clear()
                // A null key skips the forget step. runCatching keeps an account-store failure
                // from stopping the revoked message below.
                key?.let { runCatching { AccountStore.forget(this@LoginActivity, it) } }
                showError(getString(R.string.auth_revoked))
            } else openRouters()
        }
    }

    /**
     * Matching is case-insensitive on substrings, so "Session Expired, please sign in again"
     * matches. A null message becomes "" and returns false.
     */
    private fun isAuthRevoked(msg: String?): Boolean {
        val m = (msg ?: "").lowercase()
        return "unauthenticated" in m || "session expired" in m || "sign in again" in m ||
            "not signed in" in m
    }

    private fun setMode(signUp: Boolean) {
        this.signUp = signUp
        binding.txtSubtitle.setText(if (signUp) R.string.auth_signup else R.string.auth_subtitle)
        binding.btnPrimary.setText(if (signUp) R.string.auth_signup else R.string.auth_signin)
        binding.txtToggle.setText(if (signUp) R.string.auth_to_signin else R.string.auth_to_signup)
        binding.txtForgot.visibility = if (signUp) View.GONE else View.VISIBLE   // forgot only in sign-in
        showError(null)
    }

    /** Ask for the account email, then send a password reset link. */
    private fun showForgotDialog() {
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            hint = "you@example.com"
            setText(binding.edEmail.text?.toString()?.trim().orEmpty())
            setSelection(text.length)
        }
        // 24dp is converted to pixels, for example density 2.0 gives 48 px at the sides and 24 px
        // at the top.
        val pad = (24 * resources.displayMetrics.density).toInt()
        val box = FrameLayout(this).apply {
            setPadding(pad, pad / 2, pad, 0)
            addView(input, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT))
        }
        val dlg = AlertDialog.Builder(this)
            .setTitle(R.string.auth_forgot_title)
            .setMessage(R.string.auth_forgot_msg)
            .setView(box)
            .setPositiveButton(R.string.auth_forgot_send, null)    // set below so it doesn't auto-dismiss
            .setNegativeButton(R.string.router_cancel, null)
            .create()
        dlg.setOnShowListener {
            // getButton returns the button only once the dialog is shown, so the handler is
            // attached here. Replacing it lets a blank email keep the dialog open with the field
            // error.
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val email = input.text?.toString()?.trim().orEmpty()
                if (email.isBlank()) { input.error = getString(R.string.auth_forgot_need_email); return@setOnClickListener }
                dlg.dismiss(); sendReset(email)
            }
        }
        dlg.show()
    }

    private fun sendReset(email: String) {
        busy(true, getString(R.string.auth_forgot_sending))
        lifecycleScope.launch {
            try {
                CloudClient(this@LoginActivity).sendPasswordReset(email)
                if (!this@LoginActivity.uiAlive) return@launch
                busy(false)
                Toast.makeText(this@LoginActivity, getString(R.string.auth_forgot_sent), Toast.LENGTH_LONG).show()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (!this@LoginActivity.uiAlive) return@launch
                busy(false); showError(e.message ?: getString(R.string.auth_forgot_fail))
            }
        }
    }

    private fun submit() {
        val email = binding.edEmail.text?.toString()?.trim().orEmpty()
        val pass = binding.edPass.text?.toString().orEmpty()
        // The email is trimmed but the password is used exactly as typed.
        if (email.isBlank() || pass.isBlank()) return showError(getString(R.string.auth_err_fields))
        // The 6-character minimum is checked only on sign-up. Sign-in sends any non-blank
        // password.
        if (signUp && pass.length < 6) return showError(getString(R.string.auth_err_short_pass))
        busy(true, getString(if (signUp) R.string.auth_signing_up else R.string.auth_signing_in))
        val client = CloudClient(this)
        lifecycleScope.launch {
            try {
                if (signUp) client.signUp(email, pass) else client.signIn(email, pass)
                // A sign-up without a session still needs confirming. Otherwise pull the cloud
                // routers down (best effort), then a new account goes to the license screen and
                // an existing sign-in to the router list.
                if (signUp && !CloudSession.get(this@LoginActivity).hasSession) {
                    if (!this@LoginActivity.uiAlive) return@launch
                    busy(false); setMode(false)
                    showError(getString(R.string.auth_signup_confirm))
                } else {
                    // A failed router pull never blocks login. Only cancellation escapes.
                    try { RouterSync.pull(this@LoginActivity, client) }
                    catch (e: CancellationException) { throw e }
                    catch (_: Throwable) { }
                    // Confirm a sign-in session is actually usable before we send them into the
                    // app; a new sign-up only loads the profile.
                    val revoked = if (signUp) {
                        // A sign-up ignores the profile result and failures, so it is never
                        // treated as revoked here.
                        try { client.loadProfile() }
                        catch (e: CancellationException) { throw e }
                        catch (_: Throwable) { }
                        false
                    } else {
                        // Unlike the sign-up branch, every exception is classified by its message
                        // here.
                        try { !client.loadProfile() }
                        catch (e: Exception) { isAuthRevoked(e.message) }
                    }
                    if (revoked) {
                        // The session is cleared only while the screen is still alive.
                        if (!this@LoginActivity.uiAlive) return@launch
                        CloudSession.get(this@LoginActivity).clear()
                        busy(false); setMode(false)
                        showError(getString(R.string.auth_revoked))
                    } else {
                        // Remember this account (keyed by its user id, else its email).
                        runCatching {
                            // The account is stored only when a session exists. With no user id it
                            // is keyed by the email. runCatching means a store failure still lets
                            // navigation go ahead.
                            if (CloudSession.get(this@LoginActivity).hasSession) {
                                val uid = CloudSession.get(this@LoginActivity).userId
                                AccountStore.remember(this@LoginActivity,
                                    uid ?: email, email, pass)
                                // Snapshot the current local data into this account's store.
                                AccountStore.snapshotCurrent(this@LoginActivity)
                            }
                        }
                        if (!this@LoginActivity.uiAlive) return@launch
                        busy(false)
                        if (signUp) openLicense() else openRouters()
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (!this@LoginActivity.uiAlive) return@launch
                busy(false); showError(e.message ?: "Sign in failed")
            }
        }
    }

    /**
     * Turning busy off restores the button text for the current mode, so the label only matters
     * when on is true.
     */
    private fun busy(on: Boolean, label: String? = null) {
        binding.prg.visibility = if (on) View.VISIBLE else View.GONE
        binding.btnPrimary.isEnabled = !on
        binding.txtToggle.isEnabled = !on
        if (!on) binding.btnPrimary.text = getString(if (signUp) R.string.auth_signup else R.string.auth_signin)
        else binding.btnPrimary.text = label
        if (on) startSlowWatch() else stopSlowWatch()
    }

    /** If auth is taking unusually long, escalate the wording so the user knows it's still
     *  alive rather than frozen. */
    private fun startSlowWatch() {
        // Any earlier watcher is cancelled first, so only one runs at a time. Notices appear at 5
        // s, then 15 s, then 30 s from the start, since the delays add up.
        stopSlowWatch()
        binding.txtNotice.visibility = View.GONE
        slowJob = lifecycleScope.launch {
            delay(5_000)
            if (!this@LoginActivity.uiAlive) return@launch
            binding.txtNotice.setText(R.string.auth_slow_wait); binding.txtNotice.visibility = View.VISIBLE
            delay(10_000)
            if (!this@LoginActivity.uiAlive) return@launch
            binding.txtNotice.setText(R.string.auth_slow_network)
            delay(15_000)
            if (!this@LoginActivity.uiAlive) return@launch
            binding.txtNotice.setText(R.string.auth_slow_still)
        }
    }

    private fun stopSlowWatch() {
        slowJob?.cancel(); slowJob = null
        // The isInitialized check keeps this from throwing if it runs before onCreate assigns
        // binding.
        if (::binding.isInitialized) binding.txtNotice.visibility = View.GONE
    }

    private fun showError(msg: String?) {
        binding.txtError.text = msg
        // Both null and blank messages hide the error line.
        binding.txtError.visibility = if (msg.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    private fun openRouters() {
        // finish() removes this screen, so Back from the router list does not return to login.
        startActivity(Intent(this, RouterListActivity::class.java)); finish()
    }

    // New account → license screen.
    private fun openLicense() {
        // finish() here too keeps the login screen out of the back stack.
        startActivity(Intent(this, LicenseActivity::class.java)); finish()
    }
}
