/*
 * Shows the signed-in account's email, license state and router limit, all read from CloudSession,
 * and lets the user activate a license key, pull routers from the cloud, switch accounts or sign
 * out. Each network action runs in lifecycleScope and wraps its outcome in a Result, so failures
 * become data while CancellationException is rethrown. After the suspension it checks uiAlive
 * before touching views, then re-renders from the session. busy() shows progress and disables the
 * action buttons while a call is in flight.
 */
package com.calrefen.app.ui.auth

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
import com.calrefen.app.databinding.ActivityAccountBinding
import com.calrefen.app.ui.common.AccountSwitcher
import com.calrefen.app.ui.common.uiAlive
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Account screen: current email, license status, license-key
 * activation, manual router re-import.
 */
class AccountActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAccountBinding
    /**
     * A getter, not a stored value, so every access calls CloudSession.get(this) again and
     * render() reads whatever the session holds at that moment.
     */
    private val session get() = CloudSession.get(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnBackRow.setOnClickListener { finish() }
        binding.btnActivate.setOnClickListener { activate() }
        binding.btnSync.setOnClickListener { syncRouters() }
        binding.btnSignOut.setOnClickListener { confirmSignOut() }
        binding.btnSwitchAccount.setOnClickListener { AccountSwitcher.show(this) }
    }

    override fun onResume() {
        super.onResume()
        // Renders the cached session at once, then refreshProfile() renders again after the
        // network call returns.
        render()
        refreshProfile()
    }

    private fun refreshProfile() {
        if (!session.hasSession) return
        lifecycleScope.launch {
            // Failures are ignored; cancellation is passed on.
            try {
                // The Result is discarded: the block only waits for loadProfile() before render()
                // runs again, whether the call succeeded or failed.
                Result.success(CloudClient(this@AccountActivity).loadProfile())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
            // The activity may have been finished or destroyed while suspended, so views are
            // touched only if uiAlive holds.
            if (!uiAlive) return@launch
            render()
        }
    }

    private fun render() {
        binding.txtEmail.text = session.email ?: "—"

        val exp = CloudSession.parseIso(session.licenseExpiresAt)
        val expFmt = exp?.let {
            // Locale.US keeps the yyyy-MM-dd output in ASCII digits whatever the device locale is;
            // a null from parseIso leaves expFmt null.
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(it))
        }
        // Branch order matters: a missing or blank key shows "none"; a key that is not valid shows
        // "expired"; a valid key with a parsable expiry shows the formatted date; a valid key
        // without one falls back to the raw key text.
        binding.txtLicense.text = when {
            session.licenseKey.isNullOrBlank() ->
                getString(R.string.account_license_none)
            !session.licenseValid ->
                getString(R.string.account_license_expired)
            expFmt != null ->
                getString(R.string.account_license_valid, expFmt)
            else -> session.licenseKey
        }

        // Zero or negative shows the "no limit" string; 5 shows "5".
        binding.txtRouterLimit.text = if (session.maxRouters <= 0)
            getString(R.string.account_router_limit_none)
        else session.maxRouters.toString()
    }

    private fun activate() {
        // Null text becomes an empty string, and whitespace-only input is blank after trim, so
        // both end with the toast and no network call.
        val key = binding.edKey.text?.toString()?.trim().orEmpty()
        if (key.isBlank()) {
            Toast.makeText(this, R.string.account_enter_key, Toast.LENGTH_SHORT).show()
            return
        }
        busy(true, getString(R.string.account_activating))
        lifecycleScope.launch {
            val err = try {
                Result.success(CloudClient(this@AccountActivity).activateLicense(key))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }.exceptionOrNull()
            if (!uiAlive) return@launch
            busy(false)
            if (err == null) {
                binding.edKey.setText("")
                render()
                Toast.makeText(this@AccountActivity, R.string.account_activated, Toast.LENGTH_SHORT).show()
            } else {
                AlertDialog.Builder(this@AccountActivity)
                    .setTitle(R.string.account_activate)
                    .setMessage(err.message ?: "error")
                    .setPositiveButton(android.R.string.ok, null).show()
            }
        }
    }

    private fun syncRouters() {
        if (!session.hasSession) return
        busy(true, getString(R.string.account_syncing))
        lifecycleScope.launch {
            val result = try {
                Result.success(RouterSync.pull(this@AccountActivity, CloudClient(this@AccountActivity)))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
            // On failure the getOrElse lambda returns from the whole coroutine, so n is bound only
            // on success and holds the value pull() returned for the account_synced format.
            val n = result
                .getOrElse { e ->
                    if (!uiAlive) return@launch
                    busy(false)
                    Toast.makeText(this@AccountActivity, e.message ?: "error", Toast.LENGTH_LONG).show()
                    return@launch
                }
            if (!uiAlive) return@launch
            busy(false)
            Toast.makeText(this@AccountActivity, getString(R.string.account_synced, n), Toast.LENGTH_SHORT).show()
        }
    }

    private fun confirmSignOut() {
        AlertDialog.Builder(this)
            .setTitle(R.string.auth_signout_title)
            .setMessage(R.string.auth_signout_msg)
            .setNegativeButton(R.string.router_cancel, null)
            .setPositiveButton(R.string.auth_signout) {
                _, _ ->
                lifecycleScope.launch {
                    // best-effort
                    try {
                        Result.success(CloudClient(this@AccountActivity).signOut())
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                    session.clear()
                    // Saving an empty list removes this account's routers from local storage
                    // before the login screen opens.
                    RouterStore.save(this@AccountActivity, emptyList())
                    if (!uiAlive) return@launch
                    Toast.makeText(this@AccountActivity, R.string.auth_signed_out, Toast.LENGTH_SHORT).show()
                    startActivity(
                        Intent(this@AccountActivity, LoginActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                    // Closes every activity of this task's affinity, so Back cannot return to
                    // screens of the signed-out account.
                    finishAffinity()
                }
            }.show()
    }

    private fun busy(on: Boolean, label: String? = null) {
        binding.prg.visibility = if (on) View.VISIBLE else View.GONE
        binding.btnActivate.isEnabled = !on
        binding.btnSync.isEnabled = !on
        // The label is written onto btnActivate even for syncing; busy(false) passes no label,
        // which restores the activate text.
        binding.btnActivate.text = label ?: getString(R.string.account_activate)
    }
}
