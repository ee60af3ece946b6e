package com.calrefen.app.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.LbBackup
import com.calrefen.app.data.LbConfig
import com.calrefen.app.data.LbStore
import com.calrefen.app.data.LbWan
import com.calrefen.app.data.LoadBalance
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.WanState
import com.calrefen.app.data.loadBalanceInstalled
import com.calrefen.app.data.wanStates
import com.calrefen.app.databinding.ActivityLoadBalancingBinding
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * General Setting › Load balancing (multi-WAN, PCC).
 *
 * The work itself lives in the extension files beside this one: loadRouter
 * (LoadBalancingActivityLoad.kt), prepareWans, applyLoadBalancing and removeLoadBalancing.
 * This class holds the screen state they share and the form: 2 or 3 WAN legs (interface,
 * gateway, routing table), the hotspot LAN, the split (sliders / presets) and the options.
 */
class LoadBalancingActivity : AppCompatActivity() {

    lateinit var binding: ActivityLoadBalancingBinding
    /** What the prep changed on the router (bridge ports taken out, DHCP clients added). */
    var backup = LbBackup()
    /** Interface names read from the router; empty until a load succeeded. */
    var interfaces: List<String> = emptyList()
    /** Whether the router holds load-balance rules, as last read. */
    var installed = false
        private set
    /** Readiness of each interface, as last read. */
    private var wanState: Map<String, WanState> = emptyMap()
    private var router: RouterConfig? = null
    private var busy = false

    private val dds get() = listOf(binding.ddWan1, binding.ddWan2, binding.ddWan3)
    private val gws get() = listOf(binding.edGw1, binding.edGw2, binding.edGw3)
    private val tables get() = listOf(binding.edTable1, binding.edTable2, binding.edTable3)
    private val wanCount get() = if (binding.tgWans.checkedButtonId == binding.btnWan3.id) 3 else 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoadBalancingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.txtBanner.text = getString(R.string.lb_beta_note)

        binding.tgWans.isSingleSelection = true
        binding.tgWans.isSelectionRequired = true
        binding.tgWans.check(binding.btnWan2.id)
        binding.tgWans.addOnButtonCheckedListener { _, _, isChecked -> if (isChecked) refreshState() }
        for (s in listOf(binding.sliderA, binding.sliderB)) {
            s.valueFrom = 10f; s.valueTo = 90f; s.stepSize = 5f; s.value = 50f
            s.addOnChangeListener { _, _, fromUser -> if (fromUser) refreshState() }
        }
        listOf(binding.btnPreset1, binding.btnPreset2, binding.btnPreset3, binding.btnPreset4)
            .forEachIndexed { i, b -> b.setOnClickListener { applyPreset(i) } }

        binding.btnRefresh.setOnClickListener { load() }
        binding.btnPrepare.setOnClickListener { onPrepare() }
        binding.btnApply.setOnClickListener { onApply() }
        binding.btnRemove.setOnClickListener { onRemove() }
        binding.btnPrepare.isEnabled = false
        binding.btnRemove.isEnabled = false
        binding.btnApply.isEnabled = false
        load()
    }

    private fun load() {
        val r = RouterSession.activeRouter ?: RouterStore.active(this)
        router = r
        if (r == null) {
            binding.txtRouterLine.text = getString(R.string.lb_router_none)
            binding.txtState.text = getString(R.string.lb_router_none)
            return
        }
        binding.txtRouterLine.text = "${r.name} · ${r.host}:${r.port}"
        binding.txtState.text = getString(R.string.lb_loading)
        setBusy(true)
        lifecycleScope.launch {
            loadRouter(r)
            if (!isFinishing) setBusy(false)
        }
    }

    // ── actions ────────────────────────────────────────────────────────────

    private fun onPrepare() {
        val r = router ?: return
        val ifaces = cfgFromUi().wans.map { it.iface }.filter { it.isNotBlank() }.distinct()
        if (ifaces.isEmpty()) return toast(getString(R.string.lb_err_wans))
        setBusy(true)
        binding.txtState.text = getString(R.string.lb_preparing)
        lifecycleScope.launch { prepareWans(r, ifaces) }
    }

    private fun onApply() {
        val r = router ?: return
        val cfg = cfgFromUi()
        validate(cfg)?.let { return toast(it) }
        val gwSet = cfg.wans.map { it.gateway.trim() }.filter { it.isNotBlank() }
        val msg = (if (gwSet.size != gwSet.distinct().size) getString(R.string.lb_warn_same_net) + "\n\n" else "") +
            LoadBalance.preview(cfg).joinToString("\n")
        AlertDialog.Builder(this)
            .setTitle(R.string.lb_preview_title)
            .setMessage(msg)
            .setNegativeButton(R.string.plan_cancel, null)
            .setPositiveButton(R.string.lb_apply) { _, _ ->
                setBusy(true)
                binding.txtState.text = getString(R.string.lb_applying)
                lifecycleScope.launch { applyLoadBalancing(r, cfg) }
            }
            .show()
    }

    private fun onRemove() {
        val r = router ?: return
        AlertDialog.Builder(this)
            .setTitle(R.string.lb_remove_title)
            .setMessage(R.string.lb_remove_msg)
            .setNegativeButton(R.string.plan_cancel, null)
            .setPositiveButton(R.string.lb_remove) { _, _ ->
                setBusy(true)
                binding.txtState.text = getString(R.string.lb_removing)
                lifecycleScope.launch { removeLoadBalancing(r) }
            }
            .show()
    }

    /** First problem with [cfg], or null when it can be applied. */
    private fun validate(cfg: LbConfig): String? {
        val ifaces = cfg.wans.map { it.iface }
        val tbls = cfg.wans.map { it.table }
        return when {
            ifaces.any { it.isBlank() } -> getString(R.string.lb_err_wans)
            ifaces.distinct().size != ifaces.size -> getString(R.string.lb_err_dupe_iface)
            tbls.distinct().size != tbls.size -> getString(R.string.lb_err_dupe_table)
            cfg.hotspotIface.isBlank() -> getString(R.string.lb_err_lan)
            cfg.hotspotIface in ifaces -> getString(R.string.lb_err_lan_wan)
            else -> null
        }
    }

    // ── members the extension files call ───────────────────────────────────

    /**
     * Prepares each interface as a WAN (out of its bridge, DHCP client on) and returns what to
     * remember for the undo plus the log lines. For an apply only the interfaces that changed
     * are logged. A failure part-way undoes the interfaces already prepared in this run.
     */
    suspend fun doPrepare(client: MikrotikClient, ifaces: List<String>, forApply: Boolean): Pair<LbBackup, List<String>> {
        var acc = LbBackup()
        val lines = mutableListOf<String>()
        try {
            for (iface in ifaces) {
                val r = client.prepareWan(iface)
                acc = acc.merge(r.backup)
                if (!forApply || !r.backup.isEmpty || r.enabledDhcp) lines += r.lines
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (!acc.isEmpty) runCatching { client.undoWanPrep(acc) }
            throw e
        }
        return acc to lines
    }

    suspend fun undoPrep(client: MikrotikClient, backup: LbBackup) {
        if (!backup.isEmpty) client.undoWanPrep(backup)
    }

    /**
     * Re-reads the interfaces, their WAN readiness and whether the rules are installed. Best
     * effort: a read that fails keeps the last known value, so a finished apply or remove is
     * never taken for a failed one.
     */
    suspend fun refreshRouterData(client: MikrotikClient) {
        val names = read { client.interfaceNames() } ?: interfaces
        wanState = read { client.wanStates() } ?: wanState
        installed = read { client.loadBalanceInstalled() } ?: installed
        if (names.isNotEmpty() && interfaces.isNotEmpty() && names != interfaces) {
            interfaces = names
            if (!isFinishing) wireDropdowns()
        }
    }

    private suspend fun <T> read(block: suspend () -> T): T? = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

    fun setBusy(b: Boolean) {
        busy = b
        val loaded = interfaces.isNotEmpty()
        binding.btnRefresh.isEnabled = !b
        binding.btnApply.isEnabled = !b && loaded
        binding.btnPrepare.isEnabled = !b && loaded
        binding.btnRemove.isEnabled = !b && loaded
    }

    /** Renders the form-derived parts: WAN count, split, ratio bar and WAN readiness. */
    fun refreshState() {
        val n = wanCount
        binding.cardWan3.visibility = if (n == 3) View.VISIBLE else View.GONE
        binding.sliderB.visibility = if (n == 3) View.VISIBLE else View.GONE
        val pct = percents()
        binding.txtShareA.text = getString(R.string.lb_share, getString(R.string.lb_wan_n, 1), pct[0])
        binding.txtShareB.text = (1 until n).joinToString(" · ") {
            getString(R.string.lb_share, getString(R.string.lb_wan_n, it + 1), pct[it])
        }
        binding.txtRatio.text = LoadBalance.ratioText(pct)
        val presets = if (n == 3) PRESETS_3 else PRESETS_2
        listOf(binding.btnPreset1, binding.btnPreset2, binding.btnPreset3, binding.btnPreset4)
            .forEachIndexed { i, b -> b.text = presets[i].joinToString(":") }

        binding.ratioBar.removeAllViews()
        val colors = listOf(R.color.ns_blue, R.color.ns_green, R.color.ns_amber)
        pct.forEachIndexed { i, p ->
            binding.ratioBar.addView(View(this).apply {
                setBackgroundColor(ContextCompat.getColor(this@LoadBalancingActivity, colors[i]))
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, p.toFloat())
            })
        }

        val lines = (0 until n).mapNotNull { i ->
            val iface = dds[i].text.toString().trim()
            if (iface.isBlank()) return@mapNotNull null
            val st = wanState[iface]
            val state = when {
                st == null -> getString(R.string.lb_state_unknown)
                st.disabled -> getString(R.string.lb_ready_disabled)
                st.bridge != null -> getString(R.string.lb_ready_bridge, st.bridge)
                !st.hasIp -> getString(R.string.lb_ready_noip)
                else -> getString(R.string.lb_ready_ok)
            }
            val dhcp = if (iface in backup.dhcpAdded) " · " + getString(R.string.lb_dhcp_badge) else ""
            "${getString(R.string.lb_wan_n, i + 1)} · $iface: $state$dhcp"
        }
        val notReady = (0 until n).any { i ->
            val st = wanState[dds[i].text.toString().trim()]
            st != null && (st.disabled || st.bridge != null || !st.hasIp)
        }
        binding.txtWanStatus.text = (lines + listOfNotNull(
            if (notReady) getString(R.string.lb_not_ready) else null)).joinToString("\n")
        if (!busy) binding.btnRemove.isEnabled = interfaces.isNotEmpty()
    }

    fun report(title: String, body: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(body)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun wireDropdowns() {
        for (dd in dds + binding.ddLan) {
            dd.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, interfaces))
            dd.setOnItemClickListener { _, _, _, _ -> refreshState() }
        }
    }

    fun fillUi(cfg: LbConfig) {
        val n = cfg.wans.size.coerceIn(2, 3)
        binding.tgWans.check(if (n == 3) binding.btnWan3.id else binding.btnWan2.id)
        for (i in 0 until 3) {
            val w = cfg.wans.getOrNull(i)
            dds[i].setText(w?.iface.orEmpty(), false)
            gws[i].setText(w?.gateway.orEmpty())
            tables[i].setText(w?.table?.ifBlank { null } ?: LoadBalance.tableFor(i))
        }
        binding.ddLan.setText(cfg.hotspotIface, false)
        // Weights back to the two sliders: WAN 1's share, then WAN 2's share of the rest.
        val ws = cfg.wans.take(n).map { it.weight.coerceAtLeast(1) }
        val sum = ws.sum().coerceAtLeast(1)
        binding.sliderA.value = snap(ws.getOrElse(0) { 1 } * 100f / sum)
        if (n == 3) binding.sliderB.value = snap(ws[1] * 100f / (ws[1] + ws[2]))
        binding.switchEnable.isChecked = cfg.enabled
        binding.switchCheck.isChecked = cfg.checkGateway
        binding.switchFailover.isChecked = cfg.failover
        refreshState()
    }

    /** The stored config for this router, else ether1 / ether2 as WANs and the hotspot bridge as LAN. */
    fun savedOrDefault(router: RouterConfig): LbConfig {
        LbStore.load(this, router.id)?.let {
            toast(getString(R.string.lb_saved_note))
            return it
        }
        val wans = interfaces.filter { it.startsWith("ether") }.ifEmpty { interfaces }.take(2)
        val lan = interfaces.firstOrNull { it.contains("hotspot", true) }
            ?: interfaces.firstOrNull { it.startsWith("bridge") } ?: ""
        return LbConfig(
            enabled = true,
            wans = wans.mapIndexed { i, w -> LbWan(iface = w, table = LoadBalance.tableFor(i), weight = 1) },
            hotspotIface = lan,
        )
    }

    fun cfgFromUi(): LbConfig {
        val pct = percents()
        return LbConfig(
            enabled = binding.switchEnable.isChecked,
            wans = (0 until wanCount).map { i ->
                LbWan(
                    iface = dds[i].text.toString().trim(),
                    gateway = gws[i].text?.toString()?.trim().orEmpty(),
                    table = tables[i].text?.toString()?.trim().orEmpty().ifBlank { LoadBalance.tableFor(i) },
                    weight = pct[i].coerceAtLeast(1),
                )
            },
            hotspotIface = binding.ddLan.text.toString().trim(),
            checkGateway = binding.switchCheck.isChecked,
            failover = binding.switchFailover.isChecked,
        )
    }

    // ── split ──────────────────────────────────────────────────────────────

    /** Percent share of each leg from the sliders: A is WAN 1, B splits the rest between 2 and 3. */
    private fun percents(): List<Int> {
        val a = binding.sliderA.value.roundToInt()
        if (wanCount == 2) return listOf(a, 100 - a)
        val b = ((100 - a) * binding.sliderB.value / 100f).roundToInt().coerceAtLeast(1)
        return listOf(a, b, (100 - a - b).coerceAtLeast(1))
    }

    private fun applyPreset(i: Int) {
        val p = (if (wanCount == 3) PRESETS_3 else PRESETS_2)[i]
        binding.sliderA.value = snap(p[0].toFloat())
        if (p.size == 3) binding.sliderB.value = snap(p[1] * 100f / (p[1] + p[2]))
        refreshState()
    }

    /** Keeps a value on the sliders' 10..90 / 5 grid. */
    private fun snap(v: Float) = ((v / 5f).roundToInt() * 5f).coerceIn(10f, 90f)

    private fun toast(m: String) = Toast.makeText(this, m, Toast.LENGTH_SHORT).show()

    private companion object {
        val PRESETS_2 = listOf(listOf(50, 50), listOf(60, 40), listOf(70, 30), listOf(80, 20))
        val PRESETS_3 = listOf(listOf(34, 33, 33), listOf(50, 25, 25), listOf(40, 40, 20), listOf(60, 20, 20))
    }
}
