/*
 * Lets a signed-in user enter a licence key and leave the screen. activate sends the key through
 * CloudClient, pulls the organisation's routers with RouterSync, then calls proceed. proceed opens
 * the router list unless the screen was opened from the lock gate, and in both cases finishes this
 * screen. Sign-out ends the cloud session, empties the local router store and returns to login.
 * Each coroutine checks uiAlive after every suspending call before it touches views.
 */
package com.calrefen.app.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.data.cloud.RouterSync
import com.calrefen.app.databinding.ActivityLicenseBinding
import com.calrefen.app.ui.common.uiAlive
import com.calrefen.app.ui.router.RouterListActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Activates the account's licence key.
 */
class LicenseActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLicenseBinding
    /**
     * Calls CloudSession.get on every access instead of keeping a copy in a field.
     */
    private val session get() = CloudSession.get(this)
    /**
     * A missing extra counts as false, so a plain launch behaves like the normal post-login step
     * and opens the router list.
     */
    private val fromLock get() = intent.getBooleanExtra(EXTRA_FROM_LOCK, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLicenseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.txtEmail.text = session.email ?: getString(R.string.account_license_none)

        binding.btnActivate.setOnClickListener { activate() }
        binding.btnContinue.setOnClickListener { proceed() }
        binding.btnSignOut.setOnClickListener { confirmSignOut() }
    }

    private fun activate() {
        // Null text becomes an empty string and whitespace is trimmed, so a blank key is rejected
        // before any network call.
        val code = binding.edKey.text?.toString()?.trim().orEmpty()
        if (code.isBlank()) { showError(getString(R.string.license_no_key)); return }
        busy(true)
        lifecycleScope.launch {
            // Only ordinary failures become a Result.failure. CancellationException is rethrown,
            // so leaving the screen cancels the coroutine instead of showing an error.
            val result = try {
                Result.success(CloudClient(this@LicenseActivity).activateLicense(code))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
            val error = result.exceptionOrNull()
            // The activity may have been destroyed while the request ran. Returning here also
            // skips busy(false), since the views may no longer exist.
            if (!uiAlive) return@launch
            busy(false)
            if (error != null) {
                // Uses the generic activate string when the exception carries no message.
                showError(error.message ?: getString(R.string.license_screen_activate))
                return@launch
            }
            // Pull the org's routers now that cloud sync is active, then proceed; a failed pull doesn't block.
            try {
                RouterSync.pull(this@LicenseActivity, CloudClient(this@LicenseActivity))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
            }
            // A second check is needed because the router pull also suspends.
            if (!uiAlive) return@launch
            Toast.makeText(this@LicenseActivity, R.string.license_screen_success, Toast.LENGTH_SHORT).show()
            proceed()
        }
    }

    private fun proceed() {
        // From the lock gate, finishing uncovers the screen underneath. Otherwise the router list
        // is started first so the user has somewhere to go.
        if (!fromLock) {
            startActivity(Intent(this, RouterListActivity::class.java))
        }
        finish()
    }

    private fun confirmSignOut() {
        AlertDialog.Builder(this)
            .setTitle(R.string.auth_signout_title)
            .setMessage(R.string.auth_signout_msg)
            .setNegativeButton(R.string.router_cancel, null)
            .setPositiveButton(R.string.auth_signout) { _, _ ->
                lifecycleScope.launch {
                    // Local sign-out goes ahead even if the server call fails.
                    try {
                        CloudClient(this@LicenseActivity).signOut()
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Throwable) {
                    }
                    session.clear()
                    // Saving an empty list drops the signed-out account's routers from local
                    // storage.
                    RouterStore.save(this@LicenseActivity, emptyList())
                    if (!uiAlive) return@launch
                    Toast.makeText(this@LicenseActivity, R.string.auth_signed_out, Toast.LENGTH_SHORT).show()
                    // CLEAR_TASK removes every activity of the task, so back cannot return to
                    // screens that belonged to the old session.
                    startActivity(Intent(this@LicenseActivity, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                    finish()
                }
            }
            .show()
    }

    /**
     * Disables both Activate and Continue while a request runs, so a second activation cannot
     * start and the user cannot leave mid-request. Sign-out stays usable.
     */
    private fun busy(on: Boolean) {
        binding.prg.visibility = if (on) View.VISIBLE else View.GONE
        binding.btnActivate.isEnabled = !on
        binding.btnActivate.text = if (on) getString(R.string.license_screen_activating)
        else getString(R.string.license_screen_activate)
        binding.btnContinue.isEnabled = !on
    }

    private fun showError(msg: String) {
        binding.txtError.text = msg
        // A blank message hides the error view, so showError("") clears any earlier error.
        binding.txtError.visibility = if (msg.isBlank()) View.GONE else View.VISIBLE
    }

    /** From the lock gate back leaves normally; otherwise it continues as if "Continue" was tapped. */
    @Deprecated("Deprecated in Android 13; kept for the min-sdk back button.")
    override fun onBackPressed() {
        if (fromLock) super.onBackPressed() else proceed()
    }

    companion object {
        private const val EXTRA_FROM_LOCK = "from_lock"

        /**
         * Pass fromLock as true only when opening this screen from the lock gate. That makes back
         * and Continue simply close it.
         */
        fun intent(ctx: Context, fromLock: Boolean) =
            Intent(ctx, LicenseActivity::class.java).putExtra(EXTRA_FROM_LOCK, fromLock)
    }
}
