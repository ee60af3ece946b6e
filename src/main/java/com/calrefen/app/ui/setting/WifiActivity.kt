/*
 * Lets the user rename the SSID on the active router's wireless interfaces. On every resume or
 * refresh, load() resolves the router, fetches its WiFi interfaces through MikrotikClient in
 * lifecycleScope, and builds one checkbox row per interface with checkRow. checkRow records each
 * box with its interface in rowBoxes. apply() reads the checked pairs from rowBoxes, so it relies
 * on a finished load. It then sends the new SSID to each target in turn, shows a per-interface
 * result list, and reloads.
 */
package com.calrefen.app.ui.setting

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.calrefen.app.R
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.WifiIface
import com.calrefen.app.databinding.ActivityWifiBinding
import com.calrefen.app.ui.common.SuccessDialog

import kotlinx.coroutines.launch

/** Ganti SSID wireless. Tiap interface WiFi ditampilkan <b>ceklist</b>
 *  (Android) — interface yang dicentang & SSID-nya ikut diterapkan. */
class WifiActivity : AppCompatActivity() {
    lateinit var binding: ActivityWifiBinding
    /**
     * Filled only by checkRow and cleared with the rows in load, so it mirrors the rows on screen;
     * apply reads checked state from here rather than from the views.
     */
    private val rowBoxes = mutableListOf<Pair<CheckBox, WifiIface>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWifiBinding.inflate(layoutInflater); setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnRefresh.setOnClickListener { load() }
        binding.btnApplySsid.setOnClickListener { apply() }
    }
    /**
     * Reloading on each resume picks up a router chosen on another screen, but it also resets the
     * SSID field and the check marks.
     */
    override fun onResume() { super.onResume(); load() }

    private fun load() {
        // Clearing and disabling apply before the fetch keeps apply from targeting rows of an
        // earlier load while the new one is running.
        rowBoxes.clear(); binding.wifiList.removeAllViews()
        binding.txtWifiState.visibility = View.VISIBLE
        binding.txtWifiState.text = getString(R.string.wifi_loading)
        binding.btnApplySsid.isEnabled = false; binding.edSsid.setText("")

        val cfg = activeRouter()
        if (cfg == null) {
            binding.txtRouterLine.text = getString(R.string.wifi_no_router)
            binding.txtWifiState.text = getString(R.string.wifi_no_router); return
        }
        binding.txtRouterLine.text = "${cfg.host}:${cfg.port} · ${cfg.user}"

        lifecycleScope.launch {
            // Any failure, including connection errors, becomes an empty list, so the user sees
            // the same message as for a router with no WiFi interfaces.
            val list = try { MikrotikClient(cfg).wifiInterfaces() } catch (e: Exception) { emptyList() }
            // The request can finish after the user has left; UI work is skipped for a finishing
            // activity.
            if (isFinishing) return@launch
            rowBoxes.clear(); binding.wifiList.removeAllViews()
            if (list.isEmpty()) {
                binding.txtWifiState.visibility = View.VISIBLE
                binding.txtWifiState.text = getString(R.string.wifi_none_desc)
                binding.btnApplySsid.isEnabled = false; return@launch
            }
            binding.txtWifiState.visibility = View.GONE
            binding.btnApplySsid.isEnabled = true
            for (w in list) binding.wifiList.addView(checkRow(w))
            // The cursor is then moved to the end of the prefilled text.
            binding.edSsid.setText(list.first().ssid)          // default: SSID interface teratas
            binding.edSsid.setSelection(binding.edSsid.text?.length ?: 0)
        }
    }

    private fun checkRow(w: WifiIface): View {
        val ctx = this
        val row = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            setPadding(0, dp(6), 0, dp(6)) }
        // Interfaces disabled on the router start unchecked, so by default the SSID goes only to
        // enabled ones.
        val cb = CheckBox(ctx).apply { isChecked = !w.disabled; contentDescription = w.label }
        row.addView(cb)

        val info = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // Width 0 with weight 1 lets the text column take all the space left beside the
            // checkbox.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        }
        info.addView(TextView(ctx).apply {
            text = w.label; setTextColor(ContextCompat.getColor(ctx, R.color.ns_text))
            textSize = 14f; setTypeface(typeface, Typeface.BOLD)
        })
        info.addView(TextView(ctx).apply {
            text = getString(R.string.wifi_current, w.ssid.ifBlank { "—" })
            setTextColor(ContextCompat.getColor(ctx, R.color.ns_text_2)); textSize = 11f
        })
        row.addView(info)
        rowBoxes.add(cb to w)
        return row
    }

    private fun apply() {
        val cfg = activeRouter() ?: return toast(getString(R.string.wifi_no_router))
        val ssid = binding.edSsid.text?.toString()?.trim().orEmpty()
        // The limit is checked on trimmed text, so "  home  " is sent as "home"; 33 characters are
        // rejected.
        if (ssid.isEmpty() || ssid.length > 32) return toast(getString(R.string.wifi_ssid_invalid))

        val targets = rowBoxes.filter { it.first.isChecked }.map { it.second }
        if (targets.isEmpty()) return toast(getString(R.string.wifi_select_none))

        // Disabled while the calls run, so a second tap cannot start a parallel apply.
        binding.btnApplySsid.isEnabled = false
        lifecycleScope.launch {
            val c = MikrotikClient(cfg)
            val lines = ArrayList<String>()
            for (w in targets) {
                // Each interface is updated separately with its own catch, so one failure does not
                // stop the rest and each one gets a success or error line.
                lines += try { c.setWifiSsid(w.path, w.id, ssid); "${w.name} → $ssid" }
                         catch (e: Exception) { "${w.name}: ${e.message ?: "failed"}" }
            }
            if (isFinishing) return@launch
            binding.btnApplySsid.isEnabled = true
            SuccessDialog.show(this@WifiActivity,
                getString(R.string.wifi_applied_title), getString(R.string.save_success_msg), lines)
            // Reloading re-reads the SSIDs and resets the form.
            load()                                             // refresh SSID saat ini di layar
        }
    }

    /**
     * The session's router takes precedence over the one saved in RouterStore.
     */
    private fun activeRouter(): RouterConfig? = RouterSession.activeRouter ?: RouterStore.active(this)
    /**
     * For example, 6 at density 2.75 gives 16.5, truncated to 16 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
    private fun toast(m: String) = Toast.makeText(this, m, Toast.LENGTH_SHORT).show()
}
