/*
 * Lets the user install a captive-portal template on the active router and shows whether one is
 * installed. Each resume runs refreshStatus, which first trusts a per-router marker and otherwise
 * asks the router whether the template files exist in its portal folder. The install button
 * confirms with a dialog, then runInstall builds the files from the saved design and the router's
 * plans. It prepares the portal directories, sets up portal login-by, uploads, and shows a report.
 * Both paths share the installed marker keyed by router id, which runInstall writes and
 * refreshStatus reads.
 */
package com.calrefen.app.ui.setting

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.PortalDesign
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.TemplateInstaller
import com.calrefen.app.databinding.ActivityTemplateInstallBinding
import com.calrefen.app.ui.common.SuccessDialog
import com.calrefen.app.ui.common.uiAlive
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TemplateInstallActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTemplateInstallBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTemplateInstallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnTemplateInstall.setOnClickListener { confirmInstall() }
    }

    override fun onResume() {
        super.onResume()
        refreshStatus()
    }

    /** Installed = marker terset OR file ada di folder portal router. */
    private fun refreshStatus() {
        // The chip is reset before any check, so an old result never stays on screen during the
        // query. With no active router it stays at the not-installed state.
        setChip(false)
        val cfg = activeRouter() ?: return
        lifecycleScope.launch {
            // A set marker short-circuits the router query. Any query failure other than
            // cancellation counts as not installed, and cancellation is rethrown so the coroutine
            // still stops.
            val installed = TemplateInstaller.isMarkedInstalled(this@TemplateInstallActivity, cfg.id) ||
                try {
                    MikrotikClient(cfg).let { it.templateInstalled(listOf(it.portalDir())) }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    false
                }
            // The query may finish after the screen is gone, so the binding is only touched while
            // uiAlive is true.
            if (!this@TemplateInstallActivity.uiAlive) return@launch
            setChip(installed)
        }
    }

    private fun setChip(installed: Boolean) {
        binding.chipTemplateStatus.text = getString(
            if (installed) R.string.setting_status_installed else R.string.setting_status_none
        )
        binding.chipTemplateStatus.setBackgroundResource(
            if (installed) R.drawable.bg_chip_green else R.drawable.bg_chip_gray
        )
        binding.chipTemplateStatus.setTextColor(
            ContextCompat.getColor(this, if (installed) R.color.ns_green else R.color.ns_slate)
        )
    }

    private fun confirmInstall() {
        // The router is resolved once here and captured by the dialog callback, so the install
        // targets this config even if the active router changes before the user confirms.
        val cfg = activeRouter()
        if (cfg == null) {
            toast(getString(R.string.setting_no_router_toast))
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.setting_template_confirm_title)
            .setMessage(R.string.setting_template_confirm_msg)
            .setNegativeButton(R.string.plan_cancel, null)
            .setPositiveButton(R.string.setting_install) { _, _ -> runInstall(cfg) }
            .show()
    }

    private fun runInstall(cfg: RouterConfig) {
        // Disabling the button blocks a second concurrent install. The finally block below
        // re-enables it on success, failure or cancellation.
        binding.btnTemplateInstall.isEnabled = false
        binding.btnTemplateInstall.text = getString(R.string.setting_template_installing)
        lifecycleScope.launch {
            try {
                val design = PortalDesign.load(this@TemplateInstallActivity)
                // daftar paket gagal dimuat → template tetap dipasang dengan daftar kosong
                val planList = try {
                    val plans = PlanStore.load(MikrotikClient(cfg))
                    TemplateInstaller.buildPlanList(plans)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ""
                }
                val files = TemplateInstaller.buildFiles(this@TemplateInstallActivity, design, planList)
                // The returned dirs are the upload targets and become the report's first line. The
                // report order is target, then login-by results, then upload results.
                val dirs = withContext(Dispatchers.IO) {
                    MikrotikClient(cfg).preparePortalDir()
                }
                val report = withContext(Dispatchers.IO) {
                    val lines = ArrayList<String>()
                    lines.add("Target: ${dirs.joinToString(", ")}")
                    // pasang login-by portal dulu; gagal dicatat di laporan, upload tetap jalan
                    try { lines.addAll(MikrotikClient(cfg).ensurePortalLoginBy()) }
                    catch (e: CancellationException) { throw e }
                    catch (e: Exception) { lines.add("login-by: ${e.message ?: "failed"}") }
                    lines.addAll(TemplateInstaller.upload(cfg, dirs, files))
                    lines
                }
                // The marker becomes true only when every step above finished without throwing.
                // Any failure sets it false in the catch, so refreshStatus then falls back to
                // asking the router.
                TemplateInstaller.markInstalled(this@TemplateInstallActivity, cfg.id, true)
                SuccessDialog.show(
                    this@TemplateInstallActivity,
                    getString(R.string.install_success_title),
                    getString(R.string.install_success_msg),
                    report
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                TemplateInstaller.markInstalled(this@TemplateInstallActivity, cfg.id, false)
                if (this@TemplateInstallActivity.uiAlive) {
                    // A missing exception message is shown as "error".
                    toast(getString(R.string.setting_failed, e.message ?: "error"))
                }
            } finally {
                if (this@TemplateInstallActivity.uiAlive) {
                    binding.btnTemplateInstall.isEnabled = true
                    binding.btnTemplateInstall.text = getString(R.string.setting_install)
                    // Re-running the status check right after install makes the chip reflect the
                    // new marker, or the router's file check after a failure.
                    refreshStatus()
                }
            }
        }
    }

    /**
     * A router chosen for the current session takes precedence over the one stored as active.
     */
    private fun activeRouter(): RouterConfig? = RouterSession.activeRouter ?: RouterStore.active(this)

    private fun showReport(title: String, lines: List<String>) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
}
