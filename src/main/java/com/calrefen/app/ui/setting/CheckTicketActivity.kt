package com.calrefen.app.ui.setting

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.HotspotActive
import com.calrefen.app.data.HotspotUser
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.Mkt
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.Ticket
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.databinding.ActivityCheckTicketBinding
import com.calrefen.app.ui.common.uiAlive
import com.calrefen.app.ui.hotspot.ActiveUsers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * General Setting › Check ticket.
 *
 * A code is looked up on the active router (hotspot user, then its live session); when the
 * router no longer has it, the cloud archive of expired tickets is asked. A ticket still on
 * the router can have its MAC binding or its whole use reset, each behind a confirm.
 */
class CheckTicketActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCheckTicketBinding

    /** Code of the last ticket found on the router; the reset buttons act on it. */
    private var foundCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckTicketBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnCheck.setOnClickListener { check() }
        binding.edCode.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_SEARCH || action == EditorInfo.IME_ACTION_DONE) {
                check(); true
            } else false
        }
        binding.btnMacReset.setOnClickListener {
            confirmReset(R.string.check_mac_reset_title, R.string.check_mac_reset_msg, R.string.check_done_mac) { c, code ->
                c.resetHotspotUserMac(code)
            }
        }
        binding.btnFullReset.setOnClickListener {
            confirmReset(R.string.check_full_reset_title, R.string.check_full_reset_msg, R.string.check_done_full) { c, code ->
                c.resetHotspotUser(code)
            }
        }
        showState(loading = false)
    }

    private fun check() {
        val code = binding.edCode.text?.toString()?.trim().orEmpty()
        if (code.isEmpty()) { binding.edCode.error = getString(R.string.check_field_code); return }
        binding.edCode.error = null
        val r = activeRouter()
        if (r == null) {
            showNotFound(getString(R.string.check_not_found_title), getString(R.string.check_no_router))
            return
        }
        foundCode = null
        showState(loading = true)
        binding.txtCheckingStep.text = getString(R.string.check_step_router)
        lifecycleScope.launch {
            val c = MikrotikClient(r)
            var routerErr: String? = null
            var user: HotspotUser? = null
            var session: HotspotActive? = null
            var boundMac: String? = null
            try {
                // Times are read in the router's clock, as TicketStore.load does.
                Mkt.routerOffsetSeconds = c.clockGmtOffsetSeconds()
                val users = c.hotspotUsers()
                val u = users.firstOrNull { it.name == code } ?: users.firstOrNull { it.name.equals(code, true) }
                user = u
                if (u != null) {
                    if (!uiAlive) return@launch
                    binding.txtCheckingStep.text = getString(R.string.check_step_session)
                    session = c.hotspotActive().firstOrNull { it.user == u.name }
                    // The MAC the ticket is bound to sits on the user itself.
                    boundMac = c.list("/ip/hotspot/user", mapOf("name" to u.name)).firstOrNull()
                        ?.optString("mac-address")?.takeIf { it.isNotBlank() && it != "00:00:00:00:00:00" }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                routerErr = e.message ?: "error"
            }
            if (!uiAlive) return@launch
            val found = user
            if (found != null) {
                foundCode = found.name
                showResult(routerLines(found, session, boundMac), reset = true)
                return@launch
            }
            // Not on the router (or the router could not be asked): the cloud archive.
            binding.txtCheckingStep.text = getString(R.string.check_cloud)
            var cloudAsked = false
            val row: JSONObject? = try {
                if (CloudSession.get(this@CheckTicketActivity).hasSession) {
                    cloudAsked = true
                    CloudClient(this@CheckTicketActivity).findExpired(r.id, code)
                } else null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                cloudAsked = false
                null
            }
            if (!uiAlive) return@launch
            if (row != null) { showResult(cloudLines(code, row), reset = false); return@launch }
            val msg = listOfNotNull(
                getString(R.string.check_not_found, code),
                routerErr?.let { getString(R.string.setting_failed, it) },
                if (!cloudAsked) getString(R.string.check_cloud_none) else null,
            ).joinToString("\n")
            showNotFound(getString(R.string.check_not_found_title), msg)
        }
    }

    /** Detail lines of a ticket the router still holds. */
    private fun routerLines(u: HotspotUser, s: HotspotActive?, boundMac: String?): List<String> {
        val t: Ticket? = Ticket.fromHotspot(u)
        val status = when {
            s != null -> R.string.check_status_active
            t == null -> if (u.disabled) R.string.check_status_expired else R.string.check_status_not_used
            t.expired -> R.string.check_status_expired
            t.notUsed -> R.string.check_status_not_used
            else -> R.string.check_status_active
        }
        val used = maxOf(u.bytesIn + u.bytesOut, u.usedBytes ?: 0L, s?.let { it.bytesIn + it.bytesOut } ?: 0L)
        return listOfNotNull(
            line(R.string.check_result_title, u.name),
            line(R.string.check_status, getString(status)),
            line(R.string.check_plan, t?.planName ?: u.profile),
            t?.takeIf { it.price > 0 }?.let { line(R.string.check_price, it.priceText) },
            t?.takeIf { it.activation > 0 }?.let { line(R.string.check_started, date(it.activation)) },
            t?.let { line(R.string.check_left, it.remainingText) },
            t?.let { line(R.string.check_expire, it.expireText) },
            line(R.string.check_used, ActiveUsers.dataLabel(used)),
            line(R.string.check_mac, boundMac ?: s?.macAddress?.ifBlank { null } ?: getString(R.string.check_mac_none)),
        )
    }

    /** Detail lines of an archived (expired and removed) ticket. */
    private fun cloudLines(code: String, o: JSONObject): List<String> {
        val exp = CloudSession.parseIso(o.optString("expiredAt"))
        val price = o.optInt("price", 0)
        return listOfNotNull(
            line(R.string.check_result_title, o.optString("code").ifBlank { code }),
            line(R.string.check_status, getString(R.string.check_status_expired)),
            line(R.string.check_plan, o.optString("plan").ifBlank { "—" }),
            if (price > 0) line(R.string.check_price, "%,d Ks".format(price)) else null,
            line(R.string.check_left, "—"),
            line(R.string.check_expire, exp?.let { date(it) } ?: "—"),
            line(R.string.check_used, ActiveUsers.dataLabel(o.optLong("used", 0L))),
            getString(R.string.check_cloud_found),
        )
    }

    private fun line(label: Int, value: String) = getString(label) + ": " + value
    private fun date(ms: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(ms))

    private fun showState(loading: Boolean) {
        binding.loadingBox.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnCheck.isEnabled = !loading
        if (loading) binding.txtChecking.text = getString(R.string.check_checking)
        binding.cardResult.visibility = View.GONE
        binding.cardNotFound.visibility = View.GONE
        binding.resetSection.visibility = View.GONE
    }

    private fun showResult(lines: List<String>, reset: Boolean) {
        showState(loading = false)
        binding.txtDetails.text = lines.joinToString("\n")
        binding.cardResult.visibility = View.VISIBLE
        binding.resetSection.visibility = if (reset) View.VISIBLE else View.GONE
    }

    private fun showNotFound(title: String, msg: String) {
        showState(loading = false)
        binding.txtNotFoundTitle.text = title
        binding.txtNotFoundMsg.text = msg
        binding.cardNotFound.visibility = View.VISIBLE
    }

    private fun confirmReset(title: Int, msg: Int, done: Int, action: suspend (MikrotikClient, String) -> Unit) {
        val code = foundCode ?: return
        val r = activeRouter() ?: return toast(getString(R.string.check_no_router))
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(getString(msg, code))
            .setNegativeButton(R.string.plan_cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                binding.btnMacReset.isEnabled = false; binding.btnFullReset.isEnabled = false
                lifecycleScope.launch {
                    var ok = false
                    try {
                        action(MikrotikClient(r), code); ok = true
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        if (uiAlive) toast(getString(R.string.setting_failed, e.message ?: "error"))
                    }
                    if (!uiAlive) return@launch
                    binding.btnMacReset.isEnabled = true; binding.btnFullReset.isEnabled = true
                    if (ok) {
                        toast(getString(done))
                        // Show the ticket as it is now.
                        binding.edCode.setText(code)
                        check()
                    }
                }
            }
            .show()
    }

    private fun activeRouter(): RouterConfig? = RouterSession.activeRouter ?: RouterStore.active(this)
    private fun toast(m: String) = Toast.makeText(this, m, Toast.LENGTH_SHORT).show()
}
