/*
 * Edits per-router rules that block or throttle each app or custom site, and pushes them to a
 * MikroTik router. On every resume, load() copies the saved config for the active router into the
 * in-memory `rules` map and `custom` list, renders a filtered list grouped by category, and probes
 * the router's install status in the background. Row edits change `rules` and call scheduleApply,
 * which either saves only (switch off) or restarts one debounced job that saves, then clears or
 * applies a built script and probes the status again. Any code that sets the enable switch must
 * wrap the change in `suppress` so it does not schedule a forced apply. Clear-all removes the
 * rules from the router first and only then wipes the saved rules.
 */
package com.calrefen.app.ui.setting

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.chip.Chip
import com.calrefen.app.R
import com.calrefen.app.data.CfApp
import com.calrefen.app.data.CfConfig
import com.calrefen.app.data.CfRule
import com.calrefen.app.data.CfStore
import com.calrefen.app.data.ContentFilter
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.databinding.ActivityContentControlBinding
import com.calrefen.app.databinding.ItemCfAppBinding
import com.calrefen.app.databinding.ItemCfHeaderBinding
import com.calrefen.app.ui.common.SuccessDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Content Control.
 *
 * Lets an operator BLOCK or THROTTLE apps and sites per router. Rules are
 * saved per router in [CfStore] and applied to the MikroTik via a script
 * built by [ContentFilter].
 *
 * The module does nothing on the router until [CfConfig.enabled] is turned on;
 * turning it off clears the installed rules.
 */
class ContentControlActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener can fire; every other method assumes it is set.
     */
    private lateinit var b: ActivityContentControlBinding

    private var category: String? = null            // null = all
    private var routerId = ""
    /**
     * Keyed by CfApp.key; it can hold inactive rules (for example, block unchecked with limit 0),
     * which collect() drops before saving.
     */
    private val rules = HashMap<String, CfRule>()   // per-app state
    /**
     * Replaced with a fresh list on load and on delete, and appended to by addSite.
     */
    private var custom = mutableListOf<CfApp>()
    /**
     * True only while this code sets the switch itself; both the switch listener and scheduleApply
     * return early on it.
     */
    private var suppress = false
    private var search = ""
    /**
     * Holds at most one pending apply; each new schedule cancels the previous one.
     */
    private var applyJob: Job? = null
    /**
     * Set by markDirty and cleared once a config is saved in runApply or doClear; it only affects
     * the summary text.
     */
    private var dirty = false
    private var installedLine = ""                  // last probed install summary

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityContentControlBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.btnBack.setOnClickListener { finish() }
        b.btnRefresh.setOnClickListener { load() }
        b.btnClear.setOnClickListener { confirmClear() }
        b.btnAddSite.setOnClickListener { addSite() }

        // The `on` value is ignored because collect() reads the switch state directly when the
        // apply runs.
        b.switchEnable.setOnCheckedChangeListener { _, on ->
            if (suppress) return@setOnCheckedChangeListener
            scheduleApply(400, force = true)          // including OFF → tears the rules down
        }

        b.edSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {}
            override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {}
            // Every keystroke trims the query and rebuilds the whole list.
            override fun afterTextChanged(s: Editable?) { search = s?.toString()?.trim().orEmpty(); render() }
        })

        // Built once; the first chip starts checked, matching `category` starting as null.
        buildChips()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here replaces any in-memory edits with whatever CfStore holds for the current
        // active router.
        load()
    }

    // ── data loading ────────────────────────────────────────────────────────

    private fun load() {
        val router = activeRouter()
        // With no router, the list is emptied, Clear is disabled and no probe runs.
        if (router == null) {
            b.txtRouterLine.text = getString(R.string.content_router_none)
            b.txtState.text = getString(R.string.content_router_none)
            b.btnClear.isEnabled = false
            b.appList.removeAllViews()
            return
        }
        b.btnClear.isEnabled = true
        routerId = router.id
        b.txtRouterLine.text = "${router.host}:${router.port} · ${router.user}"

        val cfg = CfStore.load(this, router.id)
        rules.clear()
        rules.putAll(cfg.rules)
        custom = cfg.custom.toMutableList()
        // The flag stops the switch listener from treating this restore as a user toggle and
        // scheduling a forced apply.
        suppress = true
        b.switchEnable.isChecked = cfg.enabled
        suppress = false
        dirty = false

        // Rendered before the probe so the list appears without waiting on the network.
        render()

        b.txtState.text = getString(R.string.content_loading)
        lifecycleScope.launch {
            // Any probe failure becomes null, which leaves installedLine blank, so the summary
            // shows no install line.
            val status = try { MikrotikClient(router).contentFilterStatus() }
                         catch (_: Exception) { null }
            if (isFinishing) return@launch
            installedLine = when {
                status == null -> ""
                !status.installed -> getString(R.string.content_state_not)
                else -> getString(R.string.content_state_installed,
                    status.blockRules, status.limitRules, status.queues, status.dnsBlocks)
            }
            updateSummary()
        }
    }

    // ── category chips ──────────────────────────────────────────────────────

    private fun buildChips() {
        b.chipBar.removeAllViews()
        // Position 0 is the "all" label; every other chip's label is compared directly against
        // app.category.
        val labels = listOf(getString(R.string.content_cat_all)) + ContentFilter.categories()
        labels.forEachIndexed { i, label ->
            val chip = Chip(this).apply {
                text = label
                isCheckable = true
                isChecked = i == 0
                isClickable = true
                setOnClickListener {
                    category = if (i == 0) null else label
                    render()
                }
            }
            b.chipBar.addView(chip)
        }
    }

    // ── render ──────────────────────────────────────────────────────────────

    private fun render() {
        b.appList.removeAllViews()
        // Only the custom list matters for listing apps here; the other config fields take their
        // defaults.
        val state = CfConfig(custom = custom)

        // Category and search must both match; search is case-insensitive against the label or any
        // domain.
        val visible = ContentFilter.allApps(state).filter { app ->
            (category == null || app.category == category) &&
            (search.isBlank() || app.label.contains(search, true) ||
                app.domains.any { it.contains(search, true) })
        }

        if (visible.isEmpty()) {
            val empty = TextView(this).apply {
                text = getString(R.string.content_empty)
                setPadding(0, 32, 0, 32)
                setTextColor(getColor(R.color.ns_text_3))
                textSize = 13f
                gravity = Gravity.CENTER
            }
            b.appList.addView(empty)
            updateSummary()
            return
        }

        // A header is added whenever the category differs from the previous app's, so apps must
        // arrive sorted by category or a category gets repeated headers.
        var lastCat = ""
        visible.forEach { app ->
            if (app.category != lastCat) {
                lastCat = app.category
                val headerRow = ItemCfHeaderBinding.inflate(layoutInflater, b.appList, false)
                headerRow.tvHeader.text = app.category
                b.appList.addView(headerRow.root)
            }
            b.appList.addView(rowFor(app))
        }
        updateSummary()
    }

    private fun rowFor(app: CfApp): View {
        val row = ItemCfAppBinding.inflate(layoutInflater, b.appList, false)
        // Apps with no entry fall back to a default CfRule, so untouched rows render without
        // adding to the map.
        val rule = rules[app.key] ?: CfRule()
        val restricted = rule.active

        row.tvLabel.text = app.label
        // Restricted apps read in the accent blue; untouched apps stay in the
        // neutral body colour.
        row.tvLabel.setTextColor(getColor(if (restricted) R.color.ns_blue else R.color.ns_text))
        row.tvDomains.text = app.domains.joinToString(", ").ifBlank { "—" }

        row.swBlock.isChecked = rule.block

        // limit seekbar over the preset ladder.
        val idx = ContentFilter.LIMITS.indexOf(rule.limitKbps).let { if (it < 0) 0 else it }
        // Progress values 0..size-1 map one-to-one onto LIMITS indices.
        row.sbLimit.max = ContentFilter.LIMITS.size - 1
        row.sbLimit.progress = idx
        // Block is a full drop — a throttle is meaningless then, so grey it out.
        row.sbLimit.isEnabled = !rule.block
        row.sbLimit.alpha = if (rule.block) 0.4f else 1f
        row.tvLimit.text = ContentFilter.limitLabel(rule.limitKbps)
        row.tvBadge.visibility = if (rule.block) View.VISIBLE else View.GONE

        row.swBlock.setOnCheckedChangeListener { _, checked ->
            val r = rules[app.key] ?: CfRule()
            rules[app.key] = r.copy(block = checked)
            scheduleApply()
            // The label stays blue if the row is blocked or still has a throttle, e.g. unblocking
            // a rule with 512 kbps keeps it blue.
            row.tvLabel.setTextColor(getColor(
                if (!checked && r.limitKbps <= 0) R.color.ns_text else R.color.ns_blue))
            row.sbLimit.isEnabled = !checked
            row.sbLimit.alpha = if (checked) 0.4f else 1f
            row.tvBadge.visibility = if (checked) View.VISIBLE else View.GONE
            updateSummary()
        }

        row.sbLimit.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                // Ignores programmatic progress, such as the initial value set in rowFor, so
                // binding never writes a rule.
                if (!fromUser) return
                val v = ContentFilter.LIMITS.getOrElse(progress) { 0 }
                val r = rules[app.key] ?: CfRule()
                rules[app.key] = r.copy(limitKbps = v)
                row.tvLimit.text = ContentFilter.limitLabel(v)
                // Only marks the row dirty while dragging; the apply is scheduled once, when the
                // drag stops.
                markDirty()
                updateSummary()
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) { scheduleApply() }
        })

        // long-press a CUSTOM entry to delete it (built-ins are permanent).
        if (custom.any { it.key == app.key }) {
            row.root.setOnLongClickListener {
                AlertDialog.Builder(this)
                    .setTitle(R.string.content_del_title)
                    .setMessage(getString(R.string.content_del_msg, app.label))
                    .setNegativeButton(R.string.plan_cancel, null)
                    .setPositiveButton(R.string.content_del_ok) { _, _ ->
                        custom = custom.toMutableList().apply { removeAll { it.key == app.key } }
                        rules.remove(app.key)
                        // Re-rendered first so the deleted row disappears before the debounced
                        // apply starts.
                        render()
                        scheduleApply()
                    }.show()
                true
            }
        }
        return row.root
    }

    // ── summary & state ─────────────────────────────────────────────────────

    private fun updateSummary() {
        // Counts every rule in the map; a rule that both blocks and limits counts only as blocked.
        // E.g. {block}, {limit 512}, {block, limit 256} gives 2 blocked and 1 limited.
        val blocked = rules.values.count { it.block }
        val limited = rules.values.count { !it.block && it.limitKbps > 0 }
        val sb = StringBuilder()
        sb.append(getString(R.string.content_summary, blocked, limited))
        if (dirty) sb.append("  ·  ").append(getString(R.string.content_unsaved))
        if (installedLine.isNotBlank()) sb.append("\n").append(installedLine)
        b.txtSummary.text = sb.toString()
    }

    private fun markDirty() {
        dirty = true
        // Clears focus from the search field while a row is being edited.
        b.edSearch.clearFocus()
        updateSummary()
    }

    // ── autosave + apply (debounced) ────────────────────────────────────────

    private fun collect(): CfConfig {
        val en = b.switchEnable.isChecked
        // Persist only apps with an active rule, plus the custom list.
        val touched = rules.filterValues { it.active }
        return CfConfig(enabled = en, rules = touched, custom = custom)
    }

    private fun scheduleApply(delayMs: Long = 1100, force: Boolean = false) {
        // Also guards direct callers such as rows and addSite, not just the switch listener.
        if (suppress) return
        markDirty()
        // While the module is OFF, rule edits are saved but not applied — only the enable switch
        // forces an apply.
        if (!force && !b.switchEnable.isChecked) {
            // With no active router nothing is saved, and the edit lives only in memory.
            activeRouter()?.let { CfStore.save(this, it.id, collect()) }
            b.txtState.setTextColor(getColor(R.color.ns_text_2))
            b.txtState.text = getString(R.string.content_need_on)
            return
        }
        // Debounce: each edit within the delay cancels the pending job and restarts the timer.
        applyJob?.cancel()
        // NonCancellable: leaving the screen before the delay ends still applies the edit.
        applyJob = lifecycleScope.launch(NonCancellable) { delay(delayMs); runApply() }
    }

    private suspend fun runApply() {
        // Without a router, nothing is saved or applied.
        val router = activeRouter() ?: run { toast(getString(R.string.content_router_none)); return }
        val cfg = collect()
        CfStore.save(this, router.id, cfg)
        // Cleared after the save and before the network call, so a failed apply does not mark the
        // edits as unsaved.
        dirty = false
        setBusy(true)
        b.txtState.setTextColor(getColor(R.color.ns_blue))
        b.txtState.text = getString(R.string.content_applying)
        val client = MikrotikClient(router)
        try {
            // An enabled module with no active rules is cleared rather than given an empty script.
            if (!cfg.enabled || cfg.rules.isEmpty()) {
                // Module off (or nothing set) → actively remove everything.
                client.contentFilterClear()
            } else {
                client.contentFilterApply(ContentFilter.buildScript(cfg))
            }
            // A failed probe after a successful apply shows the "not installed" text.
            val status = runCatching { client.contentFilterStatus() }.getOrNull()
            // Returning here still runs the finally block, so setBusy and updateSummary run even
            // while finishing.
            if (isFinishing) return
            installedLine = if (status != null && status.installed)
                getString(R.string.content_state_installed,
                    status.blockRules, status.limitRules, status.queues, status.dnsBlocks)
            else getString(R.string.content_state_not)
            b.txtState.setTextColor(getColor(
                if (status?.installed == true) R.color.ns_green else R.color.ns_text_2))
            b.txtState.text = installedLine
        } catch (e: Exception) {
            if (isFinishing) return
            b.txtState.setTextColor(getColor(R.color.ns_red))
            b.txtState.text = getString(R.string.setting_failed, e.message ?: "error")
        } finally {
            setBusy(false)
            updateSummary()
        }
    }

    // ── clear all ───────────────────────────────────────────────────────────

    private fun confirmClear() {
        // The router is taken when the dialog opens and passed to doClear, even if the active
        // router changes before confirmation.
        val router = activeRouter() ?: run { toast(getString(R.string.content_router_none)); return }
        AlertDialog.Builder(this)
            .setTitle(R.string.content_clear_title)
            .setMessage(R.string.content_clear_confirm)
            .setNegativeButton(R.string.plan_cancel, null)
            .setPositiveButton(R.string.content_clear_ok) { _, _ -> doClear(router) }
            .show()
    }

    private fun doClear(router: RouterConfig) {
        setBusy(true)
        b.txtState.text = getString(R.string.content_clearing)
        lifecycleScope.launch {
            val client = MikrotikClient(router)
            try {
                // Cancels a pending delayed apply so it cannot reinstall rules after this clear.
                applyJob?.cancel()
                // If this throws, the catch runs before `rules` is touched, so local and saved
                // state stay as they were.
                client.contentFilterClear()
                // Wipe the saved config too.
                rules.clear()
                suppress = true
                b.switchEnable.isChecked = false
                suppress = false
                // Saved before the finishing check, so the stored config is wiped even if the
                // screen is closing.
                CfStore.save(this@ContentControlActivity, router.id, collect())
                dirty = false
                if (isFinishing) return@launch
                setBusy(false)
                installedLine = getString(R.string.content_state_not)
                render()
                SuccessDialog.show(this@ContentControlActivity,
                    getString(R.string.content_cleared_title),
                    getString(R.string.content_cleared_msg))
            } catch (e: Exception) {
                if (isFinishing) return@launch
                setBusy(false)
                updateSummary()
                report(getString(R.string.content_failed_title), e.message ?: "error")
            }
        }
    }

    // ── custom domain ───────────────────────────────────────────────────────

    private fun addSite() {
        // 16dp converted to pixels for the input's side padding.
        val dp = (16 * resources.displayMetrics.density).toInt()
        val input = EditText(this).apply {
            hint = getString(R.string.content_add_hint)
            inputType = InputType.TYPE_TEXT_VARIATION_URI
            maxLines = 1
        }
        val wrap = FrameLayout(this).apply {
            setPadding(dp, dp / 2, dp, 0)
            addView(input, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT))
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.content_add_title)
            .setView(wrap)
            .setNegativeButton(R.string.plan_cancel, null)
            .setPositiveButton(R.string.content_add_ok) { _, _ ->
                val raw = input.text.toString().trim()
                    .removePrefix("http://").removePrefix("https://")
                    .substringBefore('/').substringBefore(' ').trim().trimEnd('.')
                if (raw.isBlank() || !raw.contains('.')) return@setPositiveButton
                var keyBase = "c" + ContentFilter.sanitize(raw)
                // Appends "x" until the key clashes with no rule, custom entry or catalog entry.
                while (rules.containsKey(keyBase) ||
                       custom.any { it.key == keyBase } ||
                       ContentFilter.CATALOG.any { it.key == keyBase }) keyBase += "x"
                val doms = linkedSetOf(raw).apply {
                    if (!raw.startsWith("www.")) add("www.$raw")
                }.toList()
                custom.add(CfApp(keyBase, raw, "Custom", doms))
                rules[keyBase] = CfRule(block = true)   // default a user site to BLOCK
                render()
                scheduleApply()
            }
            .show()
    }

    // ── helpers ─────────────────────────────────────────────────────────────

    private fun setBusy(busy: Boolean) {
        // Disables only the three toolbar buttons; the switch and rows stay usable while busy.
        b.btnClear.isEnabled = !busy
        b.btnAddSite.isEnabled = !busy
        b.btnRefresh.isEnabled = !busy
    }

    private fun report(title: String, body: String) {
        // Shows the error text in a plain padded view inside the dialog.
        val tv = TextView(this).apply { text = body; setPadding(28, 20, 28, 20); textSize = 12f }
        AlertDialog.Builder(this).setTitle(title).setView(tv)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * Prefers the session's router and falls back to the stored active router.
     */
    private fun activeRouter(): RouterConfig? = RouterSession.activeRouter ?: RouterStore.active(this)

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}
