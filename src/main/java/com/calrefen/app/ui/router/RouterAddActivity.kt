/*
 * The add-router wizard. One screen holds every step as a page of ActivityRouterAddBinding and
 * step(name) shows one of them: scan (MNDP) or a manual IP, login, the version and device-mode
 * checks (with the update restart and the power-cycle page), the setup method, the run log and
 * the done page with the admin code. The long steps live in the extension files beside this one
 * (RunLogin, RunVersionCheck, RunDeviceModeCheck, EnableDeviceMode, RestartCountdown,
 * RouterAddActivityDoOneClick, RouterAddActivityDoManual, InstallPortal); this class holds the
 * state they share and the page helpers they call. Every coroutine runs in lifecycleScope and
 * checks uiAlive before touching a view.
 */
package com.calrefen.app.ui.router

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.DiscoveredRouter
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterProvision
import com.calrefen.app.data.RouterScanner
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.RouterSync
import com.calrefen.app.databinding.ActivityRouterAddBinding
import com.calrefen.app.databinding.DialogAdminCodeBinding
import com.calrefen.app.databinding.DialogManualIpBinding
import com.calrefen.app.databinding.ItemScanRouterBinding
import com.calrefen.app.ui.common.makeDigitsOnly
import com.calrefen.app.ui.common.uiAlive
import com.calrefen.app.ui.setting.ScriptInstallActivity
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class RouterAddActivity : AppCompatActivity() {

    lateinit var b: ActivityRouterAddBinding

    /** True while a router call of the wizard runs; the extension files clear it when they end. */
    var busy = false
    /** Client of the router that passed login, with [user] and [pass]. */
    var client: MikrotikClient? = null
    var user = ""
    var pass = ""
    var loggedIn = false
    /** Admin login code made during setup, or the reason it could not be made. */
    var adminCode: String? = null
    var adminCodeErr: String? = null

    /** The router picked from the scan or typed in the manual IP dialog. */
    private var dev: DiscoveredRouter? = null
    /** What the form page is for: "login", "oneclick", "vlan" or "manual". */
    private var mode = "login"
    private var current = "scan"
    private var scanJob: Job? = null
    private var powerJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityRouterAddBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.btnBack.setOnClickListener { goBack() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = goBack()
        })
        b.btnRescan.setOnClickListener { startScan() }
        b.btnManualIp.setOnClickListener { showManualIp() }
        b.btnFormSubmit.setOnClickListener { submitForm() }
        b.btnOneClick.setOnClickListener { openForm("oneclick") }
        b.btnOneClickVlan.setOnClickListener { openForm("vlan") }
        b.btnManual.setOnClickListener { openForm("manual") }
        b.btnPowerDone.setOnClickListener { afterPowerCycle() }
        b.btnDone.setOnClickListener { finish() }
        b.edPort.makeDigitsOnly(5)
        startScan()
    }

    /** Back steps from a method form to the methods and from the other pages to the scan; while a
     *  router call runs (loading overlay or setup run) it does nothing. */
    private fun goBack() {
        when {
            busy -> return
            current == "form" && mode != "login" -> step("method")
            current == "scan" || current == "done" -> finish()
            else -> { powerJob?.cancel(); step("scan") }
        }
    }

    // ---- Pages ---------------------------------------------------------------------------------

    fun step(name: String) {
        current = name
        val pages = listOf(
            "scan" to b.stepScan, "form" to b.stepForm, "method" to b.stepMethod,
            "note" to b.stepNote, "power" to b.stepPower, "run" to b.stepRun, "done" to b.stepDone,
        )
        pages.forEach { (n, v) -> v.visibility = if (n == name) View.VISIBLE else View.GONE }
        b.txtStep.text = when (name) {
            "form" -> b.txtFormTitle.text
            "method" -> getString(R.string.router_method_title)
            "note" -> b.txtNoteTitle.text
            "power" -> getString(R.string.router_note_power_title)
            "run" -> getString(R.string.router_run_title)
            "done" -> getString(R.string.router_done_title)
            else -> getString(R.string.router_add_step_scan)
        }
    }

    private fun showLoading(title: String, status: String) {
        b.txtLoadingTitle.text = title
        b.txtLoadingStatus.text = status
        b.txtLoadingHint.setText(R.string.router_loading_hint)
        b.overlayLoading.visibility = View.VISIBLE
    }

    fun hideLoadingScreen() { b.overlayLoading.visibility = View.GONE }

    fun setLoadingStatus(s: String) { b.txtLoadingStatus.text = s }

    fun showNote(
        titleRes: Int, msg: String, primary: String, secondary: String,
        onPrimary: () -> Unit, onSecondary: () -> Unit,
    ) {
        b.txtNoteTitle.setText(titleRes)
        b.txtNoteBody.text = msg
        b.btnNotePrimary.text = primary
        b.btnNoteSecondary.text = secondary
        b.btnNotePrimary.setOnClickListener { onPrimary() }
        b.btnNoteSecondary.setOnClickListener { onSecondary() }
        step("note")
    }

    fun formError(msg: String) {
        b.txtFormError.text = msg
        b.txtFormError.visibility = View.VISIBLE
    }

    /** Wrong credentials (HTTP 401) or any other failure to reach the router. */
    fun credsOrReach(e: Exception): String {
        val m = e.message.orEmpty()
        return if (m.contains("401") || m.contains("unauthorized", ignoreCase = true)) getString(R.string.router_err_creds)
        else getString(R.string.router_err_reach, m.ifBlank { e.javaClass.simpleName })
    }

    // ---- Scan and manual IP --------------------------------------------------------------------

    private fun startScan() {
        step("scan")
        b.scanList.removeAllViews()
        b.scanProgress.visibility = View.VISIBLE
        b.txtScanStatus.setText(R.string.router_scan_scanning)
        b.txtScanHint.setText(R.string.router_scan_hint)
        b.btnRescan.isEnabled = false
        b.btnRescan.setText(R.string.router_scan_btn_scanning)
        scanJob?.cancel()
        scanJob = lifecycleScope.launch {
            val found = try { RouterScanner.scan() } catch (e: CancellationException) { throw e } catch (_: Exception) { emptyList() }
            if (!uiAlive) return@launch
            b.scanProgress.visibility = View.GONE
            b.btnRescan.isEnabled = true
            b.btnRescan.setText(R.string.router_scan_rescan)
            if (found.isEmpty()) {
                b.txtScanStatus.setText(R.string.router_scan_none)
                b.txtScanHint.setText(R.string.router_scan_none_hint)
            } else {
                b.txtScanStatus.text = getString(R.string.router_scan_found, found.size)
            }
            found.forEach { d ->
                val row = ItemScanRouterBinding.inflate(layoutInflater, b.scanList, false)
                row.txtIdentity.text = d.identity
                row.txtAddr.text = d.ip.ifBlank { d.mac }
                row.txtMeta.text = listOf(d.version, d.board, d.uptimeText).filter { it.isNotBlank() }.joinToString(" · ")
                row.root.setOnClickListener { pick(d) }
                b.scanList.addView(row.root)
            }
        }
    }

    /** A scanned router: the user confirms (or corrects) the address MNDP reported. */
    private fun pick(d: DiscoveredRouter) {
        if (busy) return
        lifecycleScope.launch {
            val host = confirmHost(d.ip)
            if (!uiAlive) return@launch
            if (!isValidIpv4(host)) return@launch toast(getString(R.string.router_manual_ip_invalid))
            dev = d.copy(ip = host)
            openForm("login")
        }
    }

    suspend fun confirmHost(defaultHost: String): String = suspendCancellableCoroutine { cont ->
        val input = EditText(this).apply {
            setText(defaultHost)
            hint = getString(R.string.router_ip_hint)
            inputType = InputType.TYPE_CLASS_TEXT
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.router_ip_confirm_title)
            .setMessage(R.string.router_ip_confirm_msg)
            .setView(input)
            .setPositiveButton(R.string.router_ip_confirm_ok, ConfirmHostPositiveListener(input, cont, defaultHost))
            .setNegativeButton(R.string.router_cancel, ConfirmHostNegativeListener(cont, defaultHost))
            .setOnDismissListener(ConfirmHostDismissListener(cont, defaultHost))
            .show()
    }

    private fun showManualIp() {
        if (busy) return
        val v = DialogManualIpBinding.inflate(layoutInflater)
        v.edManualPort.setText("80")
        v.edManualPort.makeDigitsOnly(5)
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.router_manual_ip_title)
            .setView(v.root)
            .setNegativeButton(R.string.router_cancel, null)
            .setPositiveButton(R.string.router_manual_ip_ok) { _, _ ->
                val host = v.edManualHost.text?.toString()?.trim().orEmpty()
                val port = v.edManualPort.text?.toString()?.toIntOrNull()?.takeIf { it in 1..65535 } ?: 80
                dev = DiscoveredRouter("", host, "", "MikroTik", "", 0, host, port)
                openForm("login")
            }
            .create()
        dialog.setOnShowListener {
            // OK stays disabled until the watcher sees a valid IPv4.
            val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            ok.isEnabled = false
            v.edManualHost.addTextChangedListener(ManualIpTextWatcher(this, ok, v.layoutManualHost))
        }
        dialog.show()
    }

    /** Four dot-separated numbers 0..255, e.g. 192.168.88.1. */
    fun isValidIpv4(s: String): Boolean {
        val parts = s.split('.')
        return parts.size == 4 && parts.all { p -> p.length in 1..3 && p.all { it in '0'..'9' } && p.toInt() <= 255 }
    }

    // ---- Form ----------------------------------------------------------------------------------

    private fun openForm(m: String) {
        mode = m
        val d = dev
        val (title, hint, submit) = when (m) {
            "oneclick" -> Triple(R.string.router_form_oneclick_title, R.string.router_form_oneclick_hint, R.string.router_form_submit_oneclick)
            "vlan" -> Triple(R.string.router_form_oneclick_vlan_title, R.string.router_form_oneclick_vlan_hint, R.string.router_form_submit_oneclick)
            "manual" -> Triple(R.string.router_form_manual_title, R.string.router_form_manual_hint, R.string.router_form_submit_manual)
            else -> Triple(R.string.router_form_login_title, R.string.router_form_login_hint, R.string.router_form_submit_login)
        }
        b.txtFormTitle.setText(title)
        b.txtFormHint.setText(hint)
        b.btnFormSubmit.setText(submit)
        b.txtFormError.visibility = View.GONE
        // Login asks for the credentials; OneClick only for a name; Manual for every field.
        b.layoutName.visibility = if (m == "login") View.GONE else View.VISIBLE
        b.layoutHost.visibility = if (m == "manual") View.VISIBLE else View.GONE
        b.layoutPort.visibility = if (m == "manual") View.VISIBLE else View.GONE
        val creds = m == "login" || m == "manual"
        b.layoutUser.visibility = if (creds) View.VISIBLE else View.GONE
        b.layoutPass.visibility = if (creds) View.VISIBLE else View.GONE
        if (m == "login") {
            b.edUser.setText(user.ifBlank { "admin" })
            b.edPass.setText(pass)
        } else {
            if (b.edName.text.isNullOrBlank()) b.edName.setText(d?.identity.orEmpty())
            b.edHost.setText(d?.ip.orEmpty())
            b.edPort.setText((d?.port ?: 80).toString())
            b.edUser.setText(user)
            b.edPass.setText(pass)
        }
        step("form")
    }

    private fun submitForm() {
        if (busy) return
        val d = dev ?: return startScan()
        b.txtFormError.visibility = View.GONE
        val u = b.edUser.text?.toString()?.trim().orEmpty()
        val p = b.edPass.text?.toString().orEmpty()
        if (mode == "login") {
            if (u.isEmpty()) return formError(getString(R.string.router_err_required))
            busy = true
            b.btnFormSubmit.isEnabled = false
            showLoading(getString(R.string.router_loading_connecting_title), getString(R.string.router_loading_router))
            lifecycleScope.launch { runLogin(d, u, p) }
            return
        }
        val name = b.edName.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) return formError(getString(R.string.router_err_name_required))
        val host = b.edHost.text?.toString()?.trim().orEmpty()
        if (mode == "manual" && u.isEmpty()) return formError(getString(R.string.router_err_required))
        if (mode == "manual" && !isValidIpv4(host)) return formError(getString(R.string.router_manual_ip_invalid))
        busy = true
        adminCode = null; adminCodeErr = null
        val stepNo = AtomicInteger()
        b.txtRunStatus.text = ""
        b.runBar.setProgressCompat(0, false)
        b.runPercent.text = "0%"
        step("run")
        val m = mode
        lifecycleScope.launch {
            if (m == "manual") {
                val port = b.edPort.text?.toString()?.toIntOrNull() ?: 80
                runManualSetup(port, name, host, u, p, stepNo)
            } else {
                val vlan = m == "vlan"
                val hotspotGw = if (vlan) RouterConfig.VLAN_HOTSPOT_GW else RouterConfig.HOTSPOT_GW
                val mgmtGw = if (vlan) RouterConfig.VLAN_MGMT_GW else RouterConfig.MGMT_GW
                doOneClick(name, d, user, pass, hotspotGw, mgmtGw, stepNo, vlan)
            }
        }
    }

    // ---- Version, device mode and power cycle --------------------------------------------------

    suspend fun checkVersion() {
        val c = client ?: return
        val d = dev ?: return
        runVersionCheck(c, d)
    }

    fun proceedAfterVersion() {
        val c = client ?: return startScan()
        busy = true
        showLoading(getString(R.string.router_loading_connecting_title), getString(R.string.router_note_devicemode_checking))
        lifecycleScope.launch { runDeviceModeCheck(c) }
    }

    /** Installs the newer RouterOS; the router restarts, so the countdown waits before going on. */
    fun doUpdate() {
        val c = client ?: return startScan()
        busy = true
        showLoading(getString(R.string.router_update_installing_title), getString(R.string.router_update_will_restart))
        lifecycleScope.launch {
            try {
                c.installUpdates()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The update could not start: go on with the installed version.
                busy = false
                if (!uiAlive) return@launch
                hideLoadingScreen()
                toast(getString(R.string.router_err_generic, e.message ?: "error"))
                return@launch proceedAfterVersion()
            }
            runRestartCountdown(RESTART_SECONDS)
        }
    }

    /** Asks before switching the device mode, which needs a power cycle to take effect. */
    fun enableDeviceMode() {
        hideLoadingScreen()
        showNote(
            R.string.router_note_devicemode_title,
            getString(R.string.router_locked_msg),
            getString(R.string.router_btn_enable_hotspot),
            getString(R.string.router_btn_skip_devicemode),
            {
                val c = client
                if (c != null && !busy) {
                    busy = true
                    showLoading(getString(R.string.router_loading_connecting_title), getString(R.string.router_note_devicemode_requesting))
                    lifecycleScope.launch { runEnableDeviceMode(c) }
                }
            },
            { showMethod() },
        )
    }

    /** The power-cycle page: the router takes the new device mode only when its power is cut
     *  within the request's time limit, which the ring counts down. */
    fun showPower() {
        b.txtPowerTitle.setText(R.string.router_note_power_title)
        b.txtPowerIntro.setText(R.string.router_power_intro)
        step("power")
        powerJob?.cancel()
        powerJob = lifecycleScope.launch {
            for (s in POWER_SECONDS downTo 0) {
                if (!uiAlive) return@launch
                b.powerRing.setProgressCompat(s * 100 / POWER_SECONDS, false)
                b.txtPowerCount.text = getString(R.string.router_power_seconds, s)
                b.imgPowerSpark.alpha = if (s % 2 == 0) 1f else 0.3f
                if (s > 0) delay(1_000L)
            }
        }
    }

    /** After a restart or power cycle: wait until the router answers, then check the device mode
     *  again (it leads on to the methods once hotspot is allowed). */
    fun afterPowerCycle() {
        powerJob?.cancel()
        val c = client ?: return startScan()
        busy = true
        showLoading(getString(R.string.router_loading_connecting_title), getString(R.string.router_loading_router))
        lifecycleScope.launch {
            var tries = 0
            while (tries++ < REBOOT_PROBES && !c.reachable(3_000)) delay(3_000L)
            if (!uiAlive) return@launch
            setLoadingStatus(getString(R.string.router_note_devicemode_checking))
            runDeviceModeCheck(c)
        }
    }

    fun showMethod() {
        val d = dev
        b.txtMethodRouter.text = if (d == null) "" else "${d.identity} · ${d.ip}"
        step("method")
    }

    /** True when the first version is older, e.g. "6.49.10" < "7.0" and "7.12.1" < "7.15". */
    fun versionLess(a: String, b: String): Boolean {
        fun parts(v: String) = v.trim().substringBefore(' ').split('.')
            .map { p -> p.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
        val x = parts(a)
        val y = parts(b)
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d < 0
        }
        return false
    }

    // ---- Setup run -----------------------------------------------------------------------------

    fun doOneClickAppend(stepNo: AtomicInteger, s: String) = appendRun(stepNo, s, ONECLICK_STEPS)

    fun doManualAppend(stepNo: AtomicInteger, s: String) = appendRun(stepNo, s, MANUAL_STEPS)

    /** Adds a line to the run log; each "•" line starts a step and moves the ring. */
    private fun appendRun(stepNo: AtomicInteger, s: String, total: Int) {
        if (s.startsWith("•")) stepNo.incrementAndGet()
        if (!uiAlive) return
        b.txtRunStatus.append(s)
        val pct = (stepNo.get() * 100 / total).coerceAtMost(100)
        b.runBar.setProgressCompat(pct, true)
        b.runPercent.text = "$pct%"
    }

    /**
     * Stores the router locally, then in the cloud account (RouterSync links or registers it).
     * The second value is the cloud error, or null. [port] defaults to the www port OneClick
     * moves the router's REST to (RouterProvision's last step); [localGateway] and [apGateway]
     * become the router's alternative addresses. [withUpdateWord] and [updateMins] come from the
     * OneClick call; no stored field holds them.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun saveRouter(
        name: String,
        host: String,
        user: String,
        pass: String,
        client: MikrotikClient?,
        port: Int = RouterProvision.WWW_PORT,
        withUpdateWord: Boolean = true,
        updateMins: Int = 0,
        localGateway: String = "",
        apGateway: String = "",
    ): Pair<RouterConfig, String?> {
        // The serial lets the cloud find a router this account added before.
        val sn = try { client?.routerboardSerial().orEmpty() } catch (e: CancellationException) { throw e } catch (_: Exception) { "" }
        val cfg = RouterConfig(
            name = name, host = host, port = port, user = user, password = pass, sn = sn,
            alts = listOf(localGateway, apGateway).filter { it.isNotBlank() && it != host }.distinct(),
        )
        RouterStore.upsert(this, cfg)
        return try {
            RouterSync.syncToCloud(this, CloudClient(this), cfg, true) to null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            cfg to (e.message ?: "error")
        }
    }

    /** ScriptInstallActivity's installer for the saved router [cfg], reached at [client]'s address
     *  (OneClick saves the address the router has only after its setup). */
    suspend fun installScripts(client: MikrotikClient, cfg: RouterConfig): List<String> =
        with(ScriptInstallActivity) { installAutomation(cfg.copy(host = client.router.host, port = client.router.port)) }

    suspend fun installPortal(cfg: RouterConfig): List<String> = runInstallPortal(cfg)

    fun finishDone(name: String, host: String, cloudErr: String?, remoteNote: String? = null) {
        busy = false
        if (!uiAlive) return
        b.txtDoneTitle.setText(if (cloudErr == null) R.string.router_done_title else R.string.router_saved_partial)
        b.txtDoneInfo.text = buildString {
            append(name).append('\n').append(host)
            append("\nCloud: ").append(cloudErr ?: "✓")
            if (remoteNote != null) append("\nRemote: ").append(remoteNote)
        }
        step("done")
        showAdminCode()
    }

    /** The admin login code made during setup (shown once), or why there is none. */
    private fun showAdminCode() {
        val v = DialogAdminCodeBinding.inflate(layoutInflater)
        val code = adminCode
        val dialog = AlertDialog.Builder(this).setView(v.root).setCancelable(false).create()
        if (code != null) {
            v.txtAdminCode.text = code
            v.txtAdminCodeSub.setText(R.string.router_admin_code_sub)
            v.txtAdminCodeNote.setText(R.string.router_admin_code_saved_once)
            v.btnAdminCodeCopy.setOnClickListener {
                getSystemService(ClipboardManager::class.java)
                    ?.setPrimaryClip(ClipData.newPlainText("admin code", code))
                toast(getString(R.string.router_admin_code_copied))
            }
        } else {
            v.adminCodeBox.visibility = View.GONE
            v.btnAdminCodeCopy.visibility = View.GONE
            v.txtAdminCodeSub.setText(R.string.router_admin_code_fail_sub)
            v.txtAdminCodeNote.text = getString(R.string.router_admin_code_fail_msg, adminCodeErr ?: "none")
        }
        v.btnAdminCodeDone.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    private companion object {
        /** "•" lines that doOneClick and runManualSetup write, for the run ring. */
        const val ONECLICK_STEPS = 8
        const val MANUAL_STEPS = 6
        /** Wait after an update install before looking for the router again. */
        const val RESTART_SECONDS = 60
        /** RouterOS drops a device-mode request that is not confirmed within 5 minutes. */
        const val POWER_SECONDS = 300
        /** Reachability probes (3 s apart) while the router boots. */
        const val REBOOT_PROBES = 40
    }
}
