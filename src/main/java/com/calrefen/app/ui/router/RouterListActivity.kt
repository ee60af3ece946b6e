/*
 * Shows the saved routers as cards with a status chip, and lets the user add, edit or delete a
 * router or open one. onResume rebuilds the cards from RouterStore and quietly pulls the profile
 * and routers from the cloud. Each rebuild starts a background reachability probe, whose results
 * are cached in liveStatus and liveAt, and updateCards repaints the chips from that cache and from
 * RouterSession. Opening a router goes through the access-mode sheet into connectAndOpen, which
 * tests the chosen path, stores the config and sets RouterSession.activeRouter before MainActivity
 * starts. Edits and deletes go to RouterStore first and reach the cloud from lifecycleScope
 * coroutines, which check uiAlive before touching any view.
 */
package com.calrefen.app.ui.router

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.AccountStore
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RemoteProvision
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterResolver
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.data.cloud.RouterSync
import com.calrefen.app.databinding.ActivityRouterListBinding
import com.calrefen.app.databinding.DialogRouterEditBinding
import com.calrefen.app.databinding.ItemRouterBinding
import com.calrefen.app.ui.MainActivity
import com.calrefen.app.ui.auth.AccountActivity
import com.calrefen.app.ui.auth.LoginActivity
import com.calrefen.app.ui.common.PromoDialog
import com.calrefen.app.ui.common.uiAlive
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Halaman daftar router: status tiap router, tambah/edit/hapus, dan pilih mode akses.
 */
class RouterListActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before anything else runs, so every method that touches views depends
     * on onCreate having run first.
     */
    private lateinit var binding: ActivityRouterListBinding

    // Status probe per router dan waktu probe terakhir.
    val liveStatus = HashMap<String, Live>()
    /**
     * Both maps are keyed by router id and survive refreshList. A card rebuilt within PROBE_TTL_MS
     * therefore reuses the cached status instead of probing again. A router with no liveAt entry
     * counts as 0, so it is always due for a probe.
     */
    val liveAt = HashMap<String, Long>()
    /**
     * Holds the single running probe loop, so startLiveProbes can cancel it before starting a new
     * one.
     */
    private var probeJob: Job? = null

    /**
     * Pairs each router with its inflated card so updateCards can repaint the chips without
     * rebuilding the list. refreshList clears and refills it.
     */
    private val cards = mutableListOf<Pair<RouterConfig, ItemRouterBinding>>()
    /**
     * Blocks overlapping cloud pulls, for example the onResume pull and a tap on refresh. It is
     * set back to false when the coroutine finishes.
     */
    private var refreshing = false
    /**
     * Non-null only while the refresh icon is spinning.
     */
    private var spinAnim: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRouterListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAddRouter.setOnClickListener { addRouter() }
        binding.btnRefresh.setOnClickListener { refreshFromCloud(showSpin = true) }
        // Opens the account page without checking the session, because the login check below runs
        // after the listeners are set.
        binding.btnAccount.setOnClickListener {
            startActivity(Intent(this, AccountActivity::class.java))
        }

        // Belum login → layar Login.
        if (!CloudSession.get(this).hasSession) {
            // With no cloud session the login screen replaces this one.
            startActivity(Intent(this, LoginActivity::class.java))
            // Calling finish inside onCreate sends the activity straight to destruction, so
            // onResume never rebuilds the list or pulls from the cloud without a session.
            finish(); return
        }
        // Snapshot akun saat ini; gagal diabaikan.
        runCatching { AccountStore.snapshotCurrent(this) }
    }

    /**
     * Runs on every return to this screen, for example from RouterAddActivity or MainActivity, so
     * new routers and changed connection state show up.
     */
    override fun onResume() {
        super.onResume()
        refreshList()

        // The local list is drawn first, then a quiet pull runs with no spinner and no toast.
        refreshFromCloud(showSpin = false)
        // Promo popup hanya bila ada sesi cloud.
        if (CloudSession.get(this).hasSession) {
            PromoDialog.maybeShow(this)
        }
    }

    /** Tarik profil & router dari cloud; UI dilewati kalau Activity sudah mati saat selesai. */
    private fun refreshFromCloud(showSpin: Boolean) {
        // If a pull is already running, a manual tap is dropped, so it gets neither the spinner
        // nor the toast.
        if (refreshing) return
        refreshing = true
        if (showSpin) startSpin()
        // The profile and router steps run in order, and each failure is swallowed on its own, so
        // a failed profile load still lets RouterSync.pull run. CancellationException is rethrown
        // so lifecycle cancellation still ends the coroutine.
        lifecycleScope.launch {
            val client = CloudClient(this@RouterListActivity)
            try { client.loadProfile() } catch (c: CancellationException) { throw c } catch (_: Throwable) { }
            var failed: Throwable? = null
            try { RouterSync.pull(this@RouterListActivity, client) } catch (c: CancellationException) { throw c } catch (e: Throwable) { failed = e }
            // The flag and spinner are reset before the uiAlive check, so neither stays stuck when
            // the activity is gone.
            refreshing = false
            stopSpin()
            // The pulled data is already stored, so only the view rebuild is skipped.
            if (!this@RouterListActivity.uiAlive) return@launch
            refreshList()
            // The confirmation toast, or the pull's error, appears only for a manual refresh.
            if (showSpin) Toast.makeText(this@RouterListActivity, failed?.let { getString(R.string.router_err_generic, it.message ?: "error") }
                ?: getString(R.string.routers_refreshed), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Idempotent: a second call while spinning does nothing.
     */
    private fun startSpin() {
        if (spinAnim != null) return
        // The icon turns 0 to 360 degrees every 800 ms, repeating forever. The linear interpolator
        // keeps the speed even across the loop.
        spinAnim = ObjectAnimator.ofFloat(binding.icRefresh, "rotation", 0f, 360f).apply {
            duration = 800; repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator(); start()
        }
    }

    /**
     * Resets the rotation to 0 so the icon is not left tilted at the angle where it was cancelled.
     */
    private fun stopSpin() { spinAnim?.cancel(); spinAnim = null; binding.icRefresh.rotation = 0f }

    /** Snapshot field router yang dilihat user. */
    private fun routerFingerprint(): String = RouterStore.load(this).joinToString("\u0001") {
        "${it.id}:${it.name}:${it.host}:${it.port}:${it.user}:${it.password}"
    }

    /**
     * New routers are created on RouterAddActivity. This method only enforces the router limit
     * first.
     */
    private fun addRouter() {
        // Batas jumlah router dari sesi cloud. 0 = tanpa batas → tak dicek.
        val max = com.calrefen.app.data.cloud.CloudSession.get(this).maxRouters
        // Example: with maxRouters 3 and three stored routers, 3 >= 3, so the limit dialog shows
        // and the add page never opens.
        if (max > 0 && RouterStore.load(this).size >= max) {
            AlertDialog.Builder(this)
                .setTitle(R.string.license_router_limit_title)
                .setMessage(getString(R.string.license_router_limit_msg, max))
                .setNegativeButton(R.string.router_cancel, null)
                .setPositiveButton(R.string.license_open_account) {
                    // Leads to the account page, where the limit is presumably handled; the shown
                    // code only opens it.
                    _, _ -> startActivity(Intent(this, AccountActivity::class.java))
                }.show()
            return
        }
        // Halaman khusus tambah router.
        startActivity(Intent(this, RouterAddActivity::class.java))
    }

    /**
     * Throws away all card views and rebuilds them from RouterStore. Chips start from the cached
     * liveStatus and then get probed.
     */
    internal fun refreshList() {
        binding.routerList.removeAllViews()
        cards.clear()
        val routers = RouterStore.load(this)
        binding.emptyBox.visibility = if (routers.isEmpty()) View.VISIBLE else View.GONE
        // The active id is read once, so every card compares against the same value during this
        // pass.
        val activeId = RouterStore.activeId(this)
        for (r in routers) {
            // Inflated without attaching, because addView below attaches it explicitly.
            val card = ItemRouterBinding.inflate(layoutInflater, binding.routerList, false)
            card.txtRouterName.text = r.name
            card.txtRouterHost.text = "${r.host}:${r.port}"
            bindStatus(card, r, activeId)
            // Tapping the card and tapping its connect button both open the access-mode sheet.
            card.root.setOnClickListener { openDashboard(r) }
            card.btnConnect.setOnClickListener { openDashboard(r) }
            card.btnEdit.setOnClickListener { openEditor(r) }
            card.btnDelete.setOnClickListener { confirmDelete(r) }
            binding.routerList.addView(card.root)
            cards += r to card
        }
        // Probes start after every rebuild. PROBE_TTL_MS stops rapid rebuilds from probing again.
        startLiveProbes(routers, activeId)
    }

    /** Probe router yang hasil terakhirnya lebih tua dari PROBE_TTL_MS; router yang sedang aktif dilewati. */
    private fun startLiveProbes(routers: List<RouterConfig>, activeId: String) {
        // Taken once so all routers are judged against the same moment.
        val now = System.currentTimeMillis()
        // The router held in the session is skipped because its chip comes from RouterSession.
        // Example: liveAt 10_000 and now 30_000 gives 20_000 > 15_000, so it is probed; at now
        // 20_000 the gap is 10_000, so it is not.
        val toProbe = routers.filter { r ->
            if (r.id == activeId && RouterSession.activeRouter?.id == r.id) return@filter false
            (now - (liveAt[r.id] ?: 0L)) > PROBE_TTL_MS
        }
        // When nothing is due, the chips and any running job are left untouched.
        if (toProbe.isEmpty()) return
        // Marking CHECKING first turns these chips amber with the checking label while they wait.
        toProbe.forEach { liveStatus[it.id] = Live.CHECKING }
        updateCards(activeId)
        // liveAt is written only after a probe finishes. Routers the cancelled loop had not
        // reached therefore keep their old time and are already in this new toProbe list.
        probeJob?.cancel()
        probeJob = lifecycleScope.launch {
            // Probes run one after another. Each can take up to 2500 ms locally plus 4000 ms
            // remote.
            for (r in toProbe) {
                val ok = probeReachable(r)
                liveStatus[r.id] = if (ok) Live.ONLINE else Live.OFFLINE
                liveAt[r.id] = System.currentTimeMillis()
                // The result is cached even when the activity has died; only the view update is
                // skipped.
                if (!this@RouterListActivity.uiAlive) return@launch
                // The active id is read again because the user may have picked another router
                // while the loop ran.
                updateCards(RouterStore.activeId(this@RouterListActivity))
            }
        }
    }

    /** Cek lokal dulu; kalau gagal dan remote siap (tidak dicabut), cek lewat endpoint remote. */
    internal suspend fun probeReachable(r: RouterConfig): Boolean {
        // Tries the local path first, which uses the resolver's address with a 2500 ms timeout.
        val localOk = try {
            // Forcing useRemote false makes the resolver produce the LAN address.
            val local = RouterResolver.resolve(r.copy(useRemote = false))
            MikrotikClient(local).reachable(2500)
        } catch (c: CancellationException) { throw c } catch (_: Throwable) { false }
        if (localOk) return true
        // A revoked or not-yet-ready remote is never tried, so such routers read offline when the
        // LAN fails.
        if (!r.remoteReady || r.remoteRevoked) return false
        return try {
            // The remote path gets a longer 4000 ms timeout.
            MikrotikClient(r.copy(useRemote = true).endpointView()).reachable(4000)
        } catch (c: CancellationException) { throw c } catch (_: Throwable) { false }
    }

    /**
     * Only repaints the cards built by the last refreshList. It never adds or removes cards.
     */
    internal fun updateCards(activeId: String) {
        cards.forEach { (r, c) -> bindStatus(c, r, activeId) }
    }

    private fun bindStatus(c: ItemRouterBinding, r: RouterConfig, activeId: String) {
        // Both checks must match. Example: a stored active id of "a" with a null session router
        // (nothing connected yet) is not active, so the chip falls through to the probe status.
        val isActive = r.id == activeId && RouterSession.activeRouter?.id == r.id
        if (isActive && RouterSession.connected) {
            setChip(c, R.drawable.bg_dot_green, R.color.ns_green, R.string.router_status_connected)
        } else if (isActive) {
            setChip(c, R.drawable.bg_dot_amber, R.color.ns_amber, R.string.router_status_active)
        } else when (liveStatus[r.id]) {
            Live.ONLINE   -> setChip(c, R.drawable.bg_dot_green, R.color.ns_green, R.string.router_status_online)
            Live.OFFLINE  -> setChip(c, R.drawable.bg_dot_red, R.color.ns_red, R.string.router_status_offline)
            else          -> setChip(c, R.drawable.bg_dot_amber, R.color.ns_amber, R.string.router_status_checking)
        }
    }

    /**
     * Sets the dot drawable, the label colour and the label text together so the three always
     * agree.
     */
    private fun setChip(c: ItemRouterBinding, dotRes: Int, tintRes: Int, labelRes: Int) {
        c.dotStatus.setBackgroundResource(dotRes)
        c.chipStatus.setTextColor(color(tintRes))
        c.chipStatus.text = getString(labelRes)
    }

    /**
     * Opening a router always goes through the access-mode choice first.
     */
    private fun openDashboard(r: RouterConfig) { showAccessSheet(r) }

    /** Popup pilihan mode akses: Lokal vs Remote. */
    private fun showAccessSheet(r: RouterConfig) {
        // The layout is inflated without a parent because the sheet supplies its own container.
        val dialog = BottomSheetDialog(this)
        val v = layoutInflater.inflate(R.layout.dialog_access_mode, null)
        dialog.setContentView(v)
        v.findViewById<TextView>(R.id.sheetSubtitle)
            .text = getString(R.string.access_subtitle, r.name)

        // The local option is always offered and needs no license or remote check.
        v.findViewById<View>(R.id.cardLocal).setOnClickListener {
            dialog.dismiss(); connectAndOpen(r, useRemote = false)
        }
        val cardRemote = v.findViewById<View>(R.id.cardRemote)
        val remoteBadge = v.findViewById<TextView>(R.id.remoteBadge)
        val remoteDesc = v.findViewById<TextView>(R.id.remoteDesc)
        // Remote terkunci saat lisensi terkunci; kartu tetap tampil tapi redup.
        val licGate = com.calrefen.app.ui.common.LicenseGate.isLocked(this)
        // There are three display states. Revoked is dimmed with the transferred text. Ready and
        // unlocked is probed. Anything else is dimmed without a probe.
        if (r.remoteRevoked) {
            remoteBadge.visibility = View.GONE
            cardRemote.alpha = 0.55f
            remoteDesc.text = getString(R.string.remote_transferred)
        } else if (r.remoteReady && !licGate) {
            // Remote siap: probe endpoint remote, tanpa dialog/toast saat gagal.
            remoteBadge.visibility = View.GONE
            // Final alpha is 1 when the probe succeeds and 0.55 when it fails.
            cardRemote.alpha = 0.7f   // redup sampai probe selesai
            // The probe belongs to the activity's scope, not the sheet, so it keeps running after
            // a dismiss.
            lifecycleScope.launch {
                val ok = try {
                    MikrotikClient(
                        r.copy(useRemote = true).endpointView()).reachable(4000)
                } catch (c: CancellationException) { throw c } catch (_: Throwable) { false }
                // This check stops it from restyling a closed sheet.
                if (!this@RouterListActivity.uiAlive || !dialog.isShowing) return@launch
                if (ok) {
                    remoteBadge.visibility = View.VISIBLE
                    cardRemote.alpha = 1f
                } else {
                    remoteBadge.visibility = View.GONE
                    cardRemote.alpha = 0.55f
                    remoteDesc.text = getString(R.string.access_remote_offline)
                }
            }
        } else {
            // Remote belum siap atau lisensi terkunci → redup, tanpa probe.
            remoteBadge.visibility = View.GONE
            cardRemote.alpha = 0.55f
        }
        // The state is checked again at tap time, in this order: license lock, revoked, ready,
        // otherwise not ready. Dimming is only visual, so a ready remote still connects even if
        // its probe failed.
        cardRemote.setOnClickListener {
            dialog.dismiss()
            when {
                // Cek lisensi dulu.
                com.calrefen.app.ui.common.LicenseGate.isLocked(this) -> com.calrefen.app.ui.common.LicenseGate.showLocked(this)
                r.remoteRevoked -> toast(getString(R.string.remote_transferred))
                r.remoteReady -> connectAndOpen(r, useRemote = true)
                else -> toast(getString(R.string.remote_not_ready))
            }
        }
        // Cancel only dismisses the sheet, leaving the active id and session unchanged.
        v.findViewById<View>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Tes koneksi sesuai mode yang dipilih di popup, lalu set RouterSession.activeRouter
     * sebelum MainActivity dibuka.
     */
    private fun connectAndOpen(r: RouterConfig, useRemote: Boolean) {
        // The active id is stored before the test, so a failed attempt still leaves this router
        // selected. bindStatus also needs a matching session router, so its chip does not turn
        // active.
        RouterStore.setActiveId(this, r.id)
        lifecycleScope.launch {
            // Ends up as the config placed in the session, or null when the test failed.
            val wanted: RouterConfig? = if (!useRemote) {
                // Lokal: resolve alamat lokal (gagal → config asli), lalu tes.
                val local = try { RouterResolver.resolve(r.copy(useRemote = false)) } catch (c: CancellationException) { throw c } catch (_: Throwable) { r }
                // Both modes use a 3000 ms test here.
                val ok = try { MikrotikClient(local).reachable(3000) } catch (c: CancellationException) { throw c } catch (_: Throwable) { false }
                if (ok) {
                    // Simpan hasil resolve supaya dipakai lagi berikutnya.
                    val resolved = local.copy(useRemote = false)
                    RouterStore.upsert(this@RouterListActivity, resolved)
                    resolved
                } else null
            } else {
                // Remote: tes endpoint remote langsung.
                val endpoint = r.copy(useRemote = true).endpointView()
                val ok = try { MikrotikClient(endpoint).reachable(3000) } catch (c: CancellationException) { throw c } catch (_: Throwable) { false }
                // The store keeps r with the remote flag set, while the session gets the endpoint
                // view.
                if (ok) { RouterStore.upsert(this@RouterListActivity, r.copy(useRemote = true)); endpoint }
                else null
            }
            if (!this@RouterListActivity.uiAlive) return@launch
            // On failure no session is set and MainActivity is not opened.
            if (wanted == null) { showConnectFailed(r, useRemote); return@launch }
            // Set sebelum startActivity.
            RouterSession.activeRouter = wanted
            // MainActivity receives the router id as an extra, while the config itself travels
            // through RouterSession.
            startActivity(
                Intent(this@RouterListActivity, MainActivity::class.java)
                    .putExtra(MainActivity.EXTRA_ROUTER_ID, wanted.id)
            )
        }
    }

    /**
     * Picks the local or remote message, each formatted with the router name.
     */
    internal fun showConnectFailed(r: RouterConfig, remote: Boolean) {
        val msg = if (remote) getString(R.string.connect_fail_remote, r.name)
                  else getString(R.string.connect_fail_local, r.name)
        AlertDialog.Builder(this)
            .setTitle(R.string.connect_fail_title)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * A null existing value means a new router with defaults. Otherwise the fields are pre-filled
     * from the saved config.
     */
    private fun openEditor(existing: RouterConfig?) {
        val v = DialogRouterEditBinding.inflate(layoutInflater)
        if (existing != null) {
            v.edName.setText(existing.name)
            v.edHost.setText(existing.host)
            v.edPort.setText(existing.port.toString())
            v.edUser.setText(existing.user)
            v.edPass.setText(existing.password)
            v.swHttps.isChecked = existing.useHttps
        } else {
            // Default: port 80, user admin
            v.edPort.setText("80")
            v.edUser.setText("admin")
        }
        // Sinkron port saat toggle HTTPS (80↔443) bila port masih default.
        v.swHttps.setOnCheckedChangeListener { _, checked ->
            val cur = v.edPort.text?.toString()?.trim().orEmpty()
            // Example: port "80" with HTTPS switched on becomes "443". A custom port such as
            // "8080" is left alone.
            if (cur.isEmpty() || cur == "80" || cur == "443") {
                v.edPort.setText(if (checked) "443" else "80")
            }
        }

        // The save button is given a null listener so the dialog does not close on its own. The
        // real handler is attached once the dialog is shown.
        val dialog = AlertDialog.Builder(this)
            .setTitle(if (existing == null) R.string.router_edit_title else R.string.router_edit_title_edit)
            .setView(v.root)
            .setNegativeButton(R.string.router_cancel, null)
            .setPositiveButton(R.string.router_save, null)
            .create()

        dialog.setOnShowListener {
            // getButton returns the button only after the dialog is shown, which is why this runs
            // in the show listener.
            val btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            // A failed check returns early and the dialog stays open with the input intact.
            btn.setOnClickListener {
                val name = v.edName.text?.toString()?.trim().orEmpty()
                // Host: buang karakter selain angka & titik.
                val host = v.edHost.text?.toString()?.trim().orEmpty().filter { it.isDigit() || it == '.' }
                val user = v.edUser.text?.toString()?.trim().orEmpty()
                // The password is not trimmed and may be empty.
                val pass = v.edPass.text?.toString().orEmpty()
                if (name.isEmpty() || host.isEmpty() || user.isEmpty()) {
                    toast(getString(R.string.router_err_required)); return@setOnClickListener
                }
                val https = v.swHttps.isChecked
                // A blank or non-numeric port falls back to 443 with HTTPS and 80 without.
                val port = v.edPort.text?.toString()?.trim()?.toIntOrNull() ?: if (https) 443 else 80

                // Keeping the existing id makes upsert replace the stored router instead of adding
                // a second one.
                val cfg = RouterConfig(
                    id = existing?.id ?: UUID.randomUUID().toString(),
                    name = name,
                    host = host,
                    port = port,
                    user = user,
                    password = pass,
                    useHttps = https,
                    // Data lama (sn/token/ddns/alts) ikut disimpan apa adanya.
                    sn = existing?.sn ?: "",
                    agentToken = existing?.agentToken ?: "",
                    ddns = existing?.ddns ?: "",
                    alts = existing?.alts ?: emptyList(),
                    ftpPort = existing?.ftpPort ?: 21,
                    // Pertahankan setelan remote.
                    useRemote = existing?.useRemote ?: false,
                    remoteHost = existing?.remoteHost ?: "",
                    remoteRestPort = existing?.remoteRestPort ?: 0,
                    remoteFtpPort = existing?.remoteFtpPort ?: 0,
                )
                // Computed before the upsert, because afterwards the id would always be found.
                val isNew = RouterStore.load(this@RouterListActivity).none { it.id == cfg.id }
                // Simpan lokal dulu, sync cloud di background.
                RouterStore.upsert(this@RouterListActivity, cfg)
                // The card updates at once, before any network work.
                refreshList()
                dialog.dismiss()
                // The serial fetch and the cloud sync run after the dialog has closed.
                lifecycleScope.launch {
                    val client = CloudClient(this@RouterListActivity)
                    // Serial (SN) ditarik dari MikroTik tiap save; gagal → kosong.
                    val live = try {
                        // Connects with the newly saved settings. A blank result keeps the
                        // previous sn.
                        MikrotikClient(cfg).routerboardSerial()
                    } catch (c: CancellationException) { throw c } catch (_: Throwable) { "" }
                    val cfgWithSn = if (live.isNotBlank()) cfg.copy(sn = live) else cfg
                    // The store is written again only when a serial was actually found.
                    if (live.isNotBlank()) RouterStore.upsert(this@RouterListActivity, cfgWithSn)
                    val result: Result<RouterConfig> = try {
                        Result.success(RouterSync.syncToCloud(this@RouterListActivity, client, cfgWithSn, isNew))
                    } catch (c: CancellationException) { throw c } catch (e: Throwable) { Result.failure(e) }
                    // Sync router baru gagal → hapus lagi router lokal.
                    if (result.isFailure && isNew) {
                        // A new router is kept locally only once the cloud accepts it. An edited
                        // router stays saved locally even when its sync fails.
                        RouterStore.delete(this@RouterListActivity, cfgWithSn.id)
                    }
                    // Activity bisa sudah mati saat request selesai.
                    if (!this@RouterListActivity.uiAlive) return@launch
                    // The list is rebuilt to show the stored serial or the removed router.
                    refreshList()
                    // On failure the exception message is shown, falling back to a generic error
                    // when the exception has no message.
                    val msg = if (result.isSuccess) getString(R.string.router_saved_toast)
                              else (result.exceptionOrNull()?.message ?: getString(R.string.router_err_generic, "error"))
                    toast(msg)
                }
            }
        }
        dialog.show()
    }

    /**
     * Removal is local and immediate. The router-side cleanup and the cloud delete follow in the
     * background.
     */
    private fun confirmDelete(r: RouterConfig) {
        AlertDialog.Builder(this)
            .setTitle(R.string.router_delete_title)
            .setMessage(getString(R.string.router_delete_msg, r.name))
            .setNegativeButton(R.string.router_cancel, null)
            .setPositiveButton(R.string.router_btn_delete) { _, _ ->
                RouterStore.markDeleted(this, r.id)   // cegah resurrect dari sync
                // Hapus lokal dulu, sync cloud di background.
                RouterStore.delete(this, r.id)
                // The session is cleared so no card or screen keeps using a router that no longer
                // exists.
                if (RouterSession.activeRouter?.id == r.id) {
                    RouterSession.activeRouter = null
                    RouterSession.connected = false
                }
                refreshList()
                toast(getString(R.string.router_deleted_toast))
                // Runs in order: automation cleanup, then the remote disable, then the cloud
                // delete. An earlier failure never stops the later steps.
                lifecycleScope.launch {
                    val client = CloudClient(this@RouterListActivity)
                    // Best-effort: bersihkan automation & matikan remote; gagal tidak menghalangi hapus.
                    cleanupRouterAutomation(r)
                    // A failure is ignored so the cloud delete still runs.
                    try { RemoteProvision.disable(r, client) } catch (c: CancellationException) { throw c } catch (_: Throwable) { }
                    RouterSync.deleteInBackground(this@RouterListActivity, r.id)
                }
            }
            .show()
    }

    /** Best-effort: hapus automation expiry di router lewat LAN, atau lewat remote bila siap.
     *  Router tak tercapai = dilewati. */
    internal suspend fun cleanupRouterAutomation(r: RouterConfig) {
        // Runs on the IO dispatcher for the blocking network calls. The explicit Unit type lets
        // the early returns leave the block.
        withContext<Unit>(Dispatchers.IO) {
            try {
                // Uses the raw stored config, not the resolver's address as probeReachable does.
                val lan = MikrotikClient(r.copy(useRemote = false))
                // If the LAN answers, the remote is never tried.
                if (lan.reachable(3000)) { lan.removeExpiryAutomation(); return@withContext }
                if (!r.remoteReady) return@withContext
                val rem = MikrotikClient(r.copy(useRemote = true).endpointView())
                // A remote that does not answer is skipped silently.
                if (rem.reachable(4000)) rem.removeExpiryAutomation()
            } catch (c: CancellationException) { throw c } catch (_: Exception) { }
        }
    }

    /**
     * Resolves a colour resource for the status chip text.
     */
    private fun color(resId: Int) = ContextCompat.getColor(this, resId)
    internal fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    /**
     * Chips for UNKNOWN and CHECKING look the same in bindStatus.
     */
    enum class Live { UNKNOWN, CHECKING, ONLINE, OFFLINE }

    private companion object {
        /**
         * 15 seconds: the minimum age of a cached probe result before the same router is probed
         * again.
         */
        const val PROBE_TTL_MS = 15_000L
    }
}
