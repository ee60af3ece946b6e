/*
 * Fills the home tab each time it resumes, using two separate loaders. loadStats counts tickets
 * from TicketCache, then asks the active router for its plan count and its active hotspot users.
 * refreshSystem reads the router's resource and identity and records the outcome in RouterSession;
 * renderSystem then draws the system card from that shared session state. Both loaders run in the
 * view's lifecycle scope and check _binding before touching views, so results that arrive after
 * onDestroyView are dropped. The stat cards come from lateinit fields set in onViewCreated, and
 * loadStats writes into them later.
 */
package com.calrefen.app.ui.home

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.calrefen.app.R
import com.calrefen.app.data.DummyData
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.PlanStore
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.TicketCache
import com.calrefen.app.databinding.FragmentHomeBinding
import com.calrefen.app.databinding.ItemStatCardBinding
import com.calrefen.app.ui.hotspot.ActiveUsersActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Home tab: today's date and the active router, ticket / plan / active-user stats, and the
 * router's system card (/system/resource) whose result marks RouterSession connected or failed.
 */
class HomeFragment : Fragment() {

    /**
     * Null outside the view's lifetime. Coroutines and setStatus test this field directly, because
     * binding throws when it is null.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Kept so that loadStats can rewrite each card's value later; all five are replaced together
     * with fresh cards on every onViewCreated.
     */
    private lateinit var statAll: ItemStatCardBinding
    private lateinit var statActive: ItemStatCardBinding
    private lateinit var statExpired: ItemStatCardBinding
    private lateinit var statPlans: ItemStatCardBinding
    private lateinit var statUsers: ItemStatCardBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every card starts with the placeholder. The plan and user cards keep it when there is no
        // router or a router call fails.
        val none = getString(R.string.sys_value_placeholder)
        // addStat appends to the row, so the call order is the on-screen order: three cards go in
        // row A and two in row B.
        statAll = addStat(binding.statRowA, DummyData.Stat(getString(R.string.stat_all_tickets), none, R.drawable.ic_ticket, R.color.ns_blue, R.color.ns_blue_soft))
        statActive = addStat(binding.statRowA, DummyData.Stat(getString(R.string.stat_active), none, R.drawable.ic_check_circle, R.color.ns_green, R.color.ns_green_soft))
        statExpired = addStat(binding.statRowA, DummyData.Stat(getString(R.string.stat_expire), none, R.drawable.ic_clock, R.color.ns_red, R.color.ns_red_soft))
        statPlans = addStat(binding.statRowB, DummyData.Stat(getString(R.string.stat_plan), none, R.drawable.ic_list, R.color.ns_purple, R.color.ns_purple_soft))
        statUsers = addStat(binding.statRowB, DummyData.Stat(getString(R.string.stat_active_users), none, R.drawable.ic_users, R.color.ns_teal, R.color.ns_teal_soft))
        // The live sessions screen has no other way in.
        statUsers.root.setOnClickListener {
            startActivity(Intent(requireContext(), ActiveUsersActivity::class.java))
        }
        binding.btnRefreshSys.setOnClickListener { refreshSystem() }
        binding.btnBell.setOnClickListener {
            Toast.makeText(requireContext(), R.string.toast_coming_soon, Toast.LENGTH_SHORT).show()
        }
        binding.txtDate.text = SimpleDateFormat("EEEE, d MMM yyyy", Locale.getDefault()).format(Date())
    }

    /**
     * Each resume starts two independent router conversations, one in loadStats and one in
     * refreshSystem, each with its own MikrotikClient.
     */
    override fun onResume() {
        super.onResume()
        // Reloaded on every return, so tickets made or plans edited elsewhere show up.
        loadStats()
        refreshSystem()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Prefers the router the session is using and falls back to the stored active connection. Null
     * means no router is set up, and both loaders treat that as offline.
     */
    private fun activeRouter(): RouterConfig? =
        RouterSession.activeRouter ?: RouterStore.activeConn(requireContext())

    /**
     * Inflates with row as the parent so the card gets that row's LayoutParams, then colours the
     * icon and its backing circle from the two tint resources.
     */
    private fun addStat(row: LinearLayout, s: DummyData.Stat): ItemStatCardBinding {
        val c = ItemStatCardBinding.inflate(layoutInflater, row, false)
        c.txtStatLabel.text = s.label
        c.txtStatValue.text = s.value
        c.imgStatIcon.setImageResource(s.icon)
        c.imgStatIcon.imageTintList = ColorStateList.valueOf(color(s.tint))
        c.iconWrap.backgroundTintList = ColorStateList.valueOf(color(s.softTint))
        row.addView(c.root)
        return c
    }

    /** Ticket counts from the local cache; plan and active-user counts from the router. */
    private fun loadStats() {
        // The context and router are captured before launch because requireContext throws once the
        // fragment is detached.
        val ctx = requireContext()
        val router = activeRouter()
        viewLifecycleOwner.lifecycleScope.launch {
            val tickets = TicketCache.load(ctx)
            if (_binding == null) return@launch
            // The active and expired counts are taken separately. With 10 tickets, 6 active and 3
            // expired, one ticket is counted only in the total.
            statAll.txtStatValue.text = tickets.size.toString()
            statActive.txtStatValue.text = tickets.count { it.active }.toString()
            statExpired.txtStatValue.text = tickets.count { it.expired }.toString()
            // Without a router, the plan and user cards keep whatever text they already show.
            if (router == null) return@launch
            val client = MikrotikClient(router)
            // A router that does not answer leaves the placeholder.
            val plans = try { PlanStore.load(client).size } catch (e: CancellationException) { throw e } catch (_: Exception) { null }
            val users = try { client.hotspotActive().size } catch (e: CancellationException) { throw e } catch (_: Exception) { null }
            if (_binding == null) return@launch
            // Each count is applied on its own, so a failed plan call still lets the user count
            // appear.
            plans?.let { statPlans.txtStatValue.text = it.toString() }
            users?.let { statUsers.txtStatValue.text = it.toString() }
        }
    }

    /** Reads /system/resource and the identity; the result marks the session connected or failed. */
    private fun refreshSystem() {
        val b = _binding ?: return
        val router = activeRouter()
        // In the offline path RouterSession is left untouched; only the card texts change.
        if (router == null) {
            setStatus(R.string.sys_offline, R.drawable.bg_dot_red, R.color.ns_red)
            b.chipHeader.setText(R.string.home_offline_chip)
            b.txtSysRouter.setText(R.string.sys_none_title)
            b.txtSysBoard.setText(R.string.sys_none_desc)
            return
        }
        // The amber state and the disabled button stay in place until renderSystem re-enables the
        // button, so repeated taps cannot start parallel reads.
        setStatus(R.string.sys_connecting, R.drawable.bg_dot_amber, R.color.ns_amber)
        b.btnRefreshSys.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val client = MikrotikClient(router)
                // A failure here goes to markFailed with its message. A failed identity call only
                // falls back to the stored name.
                val res = client.systemResource()
                // The identity only names the router; without it the stored name is used.
                val name = try { client.identity() } catch (e: CancellationException) { throw e } catch (_: Exception) { router.name }
                // A blank identity also falls back, so "" becomes router.name.
                RouterSession.markConnected(router, name.ifBlank { router.name }, res)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                RouterSession.markFailed(router, e.message ?: "error")
            }
            // renderSystem runs after either outcome and reads back what was just recorded in
            // RouterSession.
            if (_binding != null) renderSystem(router)
        }
    }

    /** Draws the card from RouterSession; when offline it keeps the last values read. */
    private fun renderSystem(router: RouterConfig) {
        val b = _binding ?: return
        b.btnRefreshSys.isEnabled = true
        val online = RouterSession.connected
        if (online) setStatus(R.string.sys_online, R.drawable.bg_dot_green, R.color.ns_green)
        else setStatus(R.string.sys_offline, R.drawable.bg_dot_red, R.color.ns_red)
        // The session keeps the last name read, which may be another router's while offline.
        val name = RouterSession.routerName.takeIf { online } ?: router.name
        b.chipHeader.text = if (online) name else getString(R.string.home_offline_chip)
        b.txtSysRouter.text = "$name · ${router.host}"
        // lastUpdated is read as epoch milliseconds and shown as 24-hour time.
        b.txtSysUpdated.text = getString(
            R.string.sys_updated,
            SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(RouterSession.lastUpdated)),
        )
        // Before any successful read, the board, uptime and meters keep their layout defaults.
        val res = RouterSession.lastResource ?: return
        b.txtSysBoard.text = "${res.boardName} · RouterOS ${res.version}"
        b.txtSysUptime.text = res.uptime
        // The bar is clamped to 0..100 but the text shows the raw load, so 130 fills the bar and
        // reads "130%".
        b.progressCpu.setProgressCompat(res.cpuLoad.coerceIn(0, 100), true)
        b.txtCpuValue.text = "${res.cpuLoad}%"
        val total = res.totalMemory
        val used = total - res.freeMemory
        // With total 268435456 and free 67108864, used is 201326592, pct is 75, and the text reads
        // "75% · 192 / 256 MB". A total of 0 shows 0% instead of dividing by zero.
        val pct = if (total > 0) (used * 100 / total).toInt() else 0
        b.progressRam.setProgressCompat(pct, true)
        b.txtRamValue.text = "$pct% · ${used / MB} / ${total / MB} MB"
    }

    /**
     * Sets the label, its colour and the dot together, so the three always describe the same
     * state.
     */
    private fun setStatus(text: Int, dot: Int, textColor: Int) {
        val b = _binding ?: return
        b.chipSysStatus.setText(text)
        b.chipSysStatus.setTextColor(color(textColor))
        b.dotSys.setBackgroundResource(dot)
    }

    private fun color(resId: Int) = ContextCompat.getColor(requireContext(), resId)

    private companion object {
        // 1024 × 1024 bytes, so the memory figures are whole mebibytes with any remainder dropped.
        const val MB = 1_048_576L
    }
}
