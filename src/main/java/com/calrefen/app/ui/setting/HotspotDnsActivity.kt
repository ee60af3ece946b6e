/*
 * Lets the user view and change the hotspot DNS name on the active router. Resuming the screen or
 * pressing refresh runs load, which reads the DNS config in a lifecycle-scoped coroutine and fills
 * the name field. applyName checks the trimmed input, writes it through the client and shows
 * either a success or an error dialog, then calls load again. The apply button is disabled while
 * either request is in flight.
 */
package com.calrefen.app.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.databinding.ActivityHotspotDnsBinding
import com.calrefen.app.ui.common.SuccessDialog
import kotlinx.coroutines.launch

/**
 * General Setting › Hotspot DNS.
 *
 * Reads and sets only the hotspot DNS name of the active router.
 */
class HotspotDnsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHotspotDnsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHotspotDnsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnRefresh.setOnClickListener { load() }
        binding.btnApplyName.setOnClickListener { applyName() }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        val r = activeRouter()
        // Disabled until a read attempt returns, so a name cannot be sent while the field may
        // still hold a stale value; with no router it stays disabled.
        binding.btnApplyName.isEnabled = false
        if (r == null) {
            binding.txtRouterLine.text = getString(R.string.dns_no_router)
            binding.txtState.visibility = View.VISIBLE
            binding.txtState.text = getString(R.string.dns_no_router)
            return
        }
        binding.txtRouterLine.text = "${r.host}:${r.port} · ${r.user}"
        binding.txtState.visibility = View.VISIBLE
        binding.txtState.text = getString(R.string.dns_loading)
        lifecycleScope.launch {
            // Any exception from the read becomes null, so the UI only shows a generic read
            // failure with no detail.
            val cfg = try { MikrotikClient(r).dnsConfig() } catch (e: Exception) { null }
            // Skip touching views once the activity is closing.
            if (isFinishing) return@launch
            // Re-enabled even when the read failed, so the user can still write a name.
            binding.btnApplyName.isEnabled = true
            if (cfg == null) {
                binding.txtState.visibility = View.VISIBLE
                binding.txtState.text = getString(R.string.dns_failed, "read")
                return@launch
            }
            binding.txtState.visibility = View.GONE
            binding.edDnsName.setText(cfg.hotspotDnsName)
        }
    }

    private fun applyName() {
        val r = activeRouter()
        if (r == null) { toast(getString(R.string.dns_no_router)); return }
        // Null text becomes an empty string, so whitespace-only input is rejected by the empty
        // check below.
        val name = binding.edDnsName.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) { toast(getString(R.string.dns_name_empty)); return }
        binding.btnApplyName.isEnabled = false
        lifecycleScope.launch {
            var n = 0; var err: String? = null
            // n is the value returned by setHotspotDnsName and appears in the success message; an
            // exception without a message is reported as "error".
            try { n = MikrotikClient(r).setHotspotDnsName(name) } catch (e: Exception) { err = e.message ?: "error" }
            if (isFinishing) return@launch
            binding.btnApplyName.isEnabled = true
            if (err == null) {
                SuccessDialog.show(
                    this@HotspotDnsActivity,
                    getString(R.string.save_success_title),
                    getString(R.string.dns_name_ok, name, n),
                )
            } else {
                report(getString(R.string.dns_failed, err))
            }
            // Runs after both success and failure, so the field shows what the router reports now;
            // load disables apply again until its read returns.
            load()
        }
    }

    private fun report(msg: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.dns_result_title)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * A router set on the session takes priority over the stored one; null means neither is
     * available.
     */
    private fun activeRouter(): RouterConfig? = RouterSession.activeRouter ?: RouterStore.active(this)
    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
}
