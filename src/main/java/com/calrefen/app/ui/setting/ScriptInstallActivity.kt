/*
 * Lets the user install or remove the router-side automation scripts on the active router, and
 * shows a chip telling whether they are present. The chip is re-checked on each resume by a
 * background MikrotikClient query. The install and remove buttons each open a confirmation dialog,
 * then launch a coroutine on lifecycleScope. Install reads the raw script texts and hands them to
 * the companion's installAutomation, which adds the router's plan profile names and an account
 * token before calling the client's installer. The companion helpers are Context extensions, so
 * they can run with any Context, not only this activity.
 */
package com.calrefen.app.ui.setting

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.MikrotikException
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.data.cloud.Fire
import com.calrefen.app.databinding.ActivityScriptInstallBinding
import com.calrefen.app.ui.common.SuccessDialog
import com.calrefen.app.ui.common.uiAlive
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/** Installs (or removes) the on-router expiry automation scripts shipped in res/raw
 *  (nstp_expire / nstp_login / nstp_clock / nstp_push) and shows whether they are
 *  installed on the active router. */
class ScriptInstallActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate and read by every other method, so none of them may run before
     * onCreate.
     */
    private lateinit var binding: ActivityScriptInstallBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScriptInstallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnScriptInstall.setOnClickListener { confirmInstall() }
        binding.btnScriptRemove.setOnClickListener { confirmRemove() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not just at creation, so the chip is re-read
        // after the screen was paused.
        refreshStatus()
    }

    // ---- Installed / Not installed status ---------------------------------------------
    private fun refreshStatus() {
        setChip(false)                                    // default while checking
        // With no router, the chip stays at the default and no query is made.
        val r = activeRouter() ?: return
        lifecycleScope.launch {
            // Any exception other than cancellation is shown as not installed, so the chip has no
            // separate error state.
            val installed = try {
                MikrotikClient(r).automationInstalled()
            } catch (e: CancellationException) {
                // Rethrowing lets the coroutine stop when the lifecycle ends, instead of reporting
                // not installed.
                throw e
            } catch (e: Exception) {
                false
            }
            // The query can finish after the activity is gone, and the binding is not touched
            // then.
            if (!uiAlive) return@launch
            setChip(installed)
        }
    }

    /**
     * One flag drives the label, background and text colour: green when installed, gray and slate
     * otherwise.
     */
    private fun setChip(installed: Boolean) {
        binding.chipScriptStatus.apply {
            setText(getString(if (installed) R.string.setting_status_installed else R.string.setting_status_none))
            setBackgroundResource(if (installed) R.drawable.bg_chip_green else R.drawable.bg_chip_gray)
            setTextColor(ContextCompat.getColor(
                this@ScriptInstallActivity,
                if (installed) R.color.ns_green else R.color.ns_slate,
            ))
        }
    }

    // ---- Install / Remove confirmation -----------------------------------------------
    private fun confirmInstall() {
        // toast returns Unit, so `return toast(...)` both shows the message and leaves the
        // function.
        val r = activeRouter() ?: return toast(getString(R.string.setting_no_router_toast))
        AlertDialog.Builder(this)
            .setTitle(R.string.setting_script_confirm_title)
            .setMessage(R.string.setting_script_confirm_msg)
            .setNegativeButton(R.string.plan_cancel, null)
            .setPositiveButton(R.string.setting_install) { _, _ -> install(r) }
            .show()
    }

    /**
     * Reads the scripts here so a missing resource is reported before the button is disabled or
     * any coroutine starts.
     */
    private fun install(r: RouterConfig) {
        val expire = raw(R.raw.nstp_expire)
        val login = raw(R.raw.nstp_login)
        val clock = raw(R.raw.nstp_clock)
        val push = raw(R.raw.nstp_push)
        // expire/login/clock must be present; push is optional and is passed as empty when missing.
        if (expire.isNullOrBlank() || login.isNullOrBlank() || clock.isNullOrBlank()) {
            return toast(getString(R.string.setting_failed, "script resource missing"))
        }
        // The button stays disabled while the coroutine runs, which blocks a second overlapping
        // install; finally re-enables it after success or failure.
        binding.btnScriptInstall.isEnabled = false
        binding.btnScriptInstall.text = getString(R.string.setting_script_installing)
        lifecycleScope.launch {
            try {
                // The already-read texts are passed explicitly, so installAutomation's default
                // arguments do not read the resources a second time.
                val out = installAutomation(r, expire, login, clock, push ?: "")
                SuccessDialog.show(
                    this@ScriptInstallActivity,
                    getString(R.string.install_success_title),
                    getString(R.string.install_success_msg),
                    out,
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A null exception message is shown as "error".
                toast(getString(R.string.setting_failed, e.message ?: "error"))
            } finally {
                binding.btnScriptInstall.isEnabled = true
                binding.btnScriptInstall.text = getString(R.string.setting_install)
                // Re-queries the router after both success and failure, so the chip shows the
                // outcome.
                refreshStatus()
            }
        }
    }

    private fun confirmRemove() {
        val r = activeRouter() ?: return toast(getString(R.string.setting_no_router_toast))
        AlertDialog.Builder(this)
            .setTitle(R.string.setting_script_confirm_title)
            .setMessage(R.string.setting_script_confirm_msg)
            .setNegativeButton(R.string.plan_cancel, null)
            .setPositiveButton(R.string.setting_remove) { _, _ ->
                lifecycleScope.launch {
                    // finally runs unconditionally (incl. on cancellation when this
                    // activity finishes) — guard the UI tail with uiAlive and rethrow
                    // cancellation.
                    try {
                        // The returned report lines are shown one per line in a dialog.
                        val out = MikrotikClient(r).removeExpiryAutomation()
                        if (uiAlive) showReport(getString(R.string.setting_script_removed_title), out)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        if (uiAlive) {
                            toast(getString(R.string.setting_failed, e.message ?: "error"))
                        }
                    } finally {
                        if (uiAlive) refreshStatus()
                    }
                }
            }
            .show()
    }

    /**
     * The in-memory session router wins; the stored active router is used only when the session
     * has none, and null means neither exists.
     */
    private fun activeRouter(): RouterConfig? = RouterSession.activeRouter ?: RouterStore.active(this)

    /**
     * An empty list produces a dialog with an empty message.
     */
    private fun showReport(title: String, lines: List<String>) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    companion object {
        // Fixed timezone and NTP server passed to the installer.
        const val DEFAULT_TZ = "Asia/Yangon"
        const val DEFAULT_NTP = "pool.ntp.org"

        /** Installs the scripts (read from res/raw unless given) on [r] with this router's plan
         *  profiles and account token; shared with Troubleshoot.ensureAutomation and the wizard. */
        suspend fun Context.installAutomation(
            r: RouterConfig,
            expire: String? = raw(R.raw.nstp_expire), login: String? = raw(R.raw.nstp_login),
            clock: String? = raw(R.raw.nstp_clock), push: String? = raw(R.raw.nstp_push),
        ): List<String> {
            // Callers that rely on the default arguments get this check too; it throws
            // MikrotikException, so it reaches their normal error handling.
            if (expire.isNullOrBlank() || login.isNullOrBlank() || clock.isNullOrBlank()) {
                throw MikrotikException("script resource missing")
            }
            val cli = MikrotikClient(r)
            // Pass this router's plan profile names to the installer.
            val profiles = PlanStore.load(cli).map { it.profile }
            // accountToken catches every failure except cancellation and falls back to the stored
            // token.
            val account = accountToken(r)
            return cli.installExpiryAutomation(
                DEFAULT_TZ, DEFAULT_NTP, expire, login, clock, push ?: "",
                Fire.BACKEND, "YOUR_FIREBASE_API_KEY", account, profiles,
            )
        }

        /** Per-account token the on-router scripts use. With a cloud session the cloud value wins
         *  and is saved locally when it differs; without a session, or if the cloud call fails,
         *  the locally stored token is used. */
        suspend fun Context.accountToken(router: RouterConfig): String {
            return try {
                // Without a cloud session, the stored token is returned and CloudClient is not
                // called.
                if (!CloudSession.get(this).hasSession) return router.agentToken
                val cloud = CloudClient(this).routerAgentToken(router.id)
                // Writes only on a real change. For example, with stored "a" and cloud "b", the
                // store becomes "b" and "b" is returned. With cloud "a", nothing is written.
                if (cloud.isNotBlank() && cloud != router.agentToken) {
                    RouterStore.upsert(this, router.copy(agentToken = cloud))
                }
                cloud
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failure in CloudSession.get, routerAgentToken or upsert lands here. So even a
                // token fetched successfully is replaced by the stored one if saving it throws.
                router.agentToken
            }
        }

        /** Read a raw .rsc resource as UTF-8 text, stripping a leading BOM; null on failure. */
        fun Context.raw(id: Int): String? = runCatching {
            // use closes the stream even when readText throws. runCatching turns a missing
            // resource or read error into null, which callers reject, or, for push, treat as
            // empty.
            val t = resources.openRawResource(id).bufferedReader().use { it.readText() }
            // Without this, a file saved with a byte-order mark would pass U+FEFF to the router as
            // the first character of the script.
            t.removePrefix("\uFEFF")
        }.getOrNull()
    }
}
