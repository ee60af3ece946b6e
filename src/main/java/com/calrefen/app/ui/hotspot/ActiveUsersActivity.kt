/*
 * Shows the live hotspot users of the active router in a searchable list, with an online count and
 * a total-data figure. The router comes from the in-memory session, or failing that from the
 * stored connection. load() fetches active sessions and DHCP leases in a coroutine, merges them
 * into rows, and stores them in allItems. applyFilter() then derives the visible list and the
 * empty-state message from allItems and the search text. Pressing refresh reruns load(), and each
 * keystroke in the search field reruns applyFilter().
 */
package com.calrefen.app.ui.hotspot

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.calrefen.app.R
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.databinding.ActivityActiveUsersBinding
import kotlinx.coroutines.launch

/**
 * Usuarios activos de HOTSPOT en el router EN VIVO.
 */
class ActiveUsersActivity : AppCompatActivity() {

    private lateinit var binding: ActivityActiveUsersBinding
    private val adapter = ActiveUserAdapter()
    /**
     * Full unfiltered result of the last load. The search filter always works from this list, and
     * it is reset to empty when there is no router or loading fails.
     */
    private var allItems: List<ActiveUser> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActiveUsersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnRefresh.setOnClickListener { load() }

        binding.rvActive.layoutManager = LinearLayoutManager(this)
        binding.rvActive.adapter = adapter

        binding.edSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { applyFilter() }
            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {}
            override fun onTextChanged(s: CharSequence?, st: Int, bf: Int, c: Int) {}
        })

        load()
    }

    /**
     * Prefers the router already held in the session. Otherwise it reads the stored connection and
     * caches it in the session, so later calls skip the store.
     */
    private fun activeRouter(): RouterConfig? =
        RouterSession.activeRouter ?: RouterStore.activeConn(this)?.also {
            RouterSession.activeRouter = it
        }

    private fun load() {
        val router = activeRouter()
        // With no router the screen is reset to zero users and shows the no-router text instead of
        // a list.
        if (router == null) {
            binding.txtSubtitle.text = getString(R.string.active_users_none_router)
            binding.txtOnline.text = "0"
            binding.txtTotalData.text = "-"
            allItems = emptyList()
            adapter.submit(emptyList())
            binding.txtEmpty.text = getString(R.string.active_users_none_router)
            binding.emptyBox.visibility = View.VISIBLE
            binding.rvActive.visibility = View.GONE
            return
        }

        binding.txtSubtitle.text = router.name
        binding.txtEmpty.text = getString(R.string.active_users_loading)
        binding.emptyBox.visibility = View.VISIBLE
        // The list is hidden and the empty box shows the loading text until the coroutine either
        // fills the rows or fails.
        binding.rvActive.visibility = View.INVISIBLE

        // Runs in the activity's lifecycle scope, so the views are only touched while the activity
        // is alive.
        lifecycleScope.launch {
            try {
                val client = MikrotikClient(router)
                val rawActive = client.hotspotActive()
                // Los leases DHCP son opcionales: si fallan se usa una lista vacía.
                val dhcpLeases = runCatching { client.dhcpLeases() }.getOrDefault(emptyList())
                val rows = ActiveUsers.rows(rawActive, dhcpLeases)
                allItems = rows

                binding.txtOnline.text = rows.size.toString()
                binding.txtTotalData.text = ActiveUsers.totalData(rows)
                binding.rvActive.visibility = View.VISIBLE
                // Reapplies any search text already typed to the new rows. This also decides
                // whether the empty box stays visible.
                applyFilter()
            } catch (e: Exception) {
                binding.txtOnline.text = "0"
                binding.txtTotalData.text = "-"
                allItems = emptyList()
                adapter.submit(emptyList())
                binding.txtEmpty.text = e.message ?: getString(R.string.active_users_empty)
                binding.emptyBox.visibility = View.VISIBLE
                binding.rvActive.visibility = View.GONE
            }
        }
    }

    private fun applyFilter() {
        // Trims and lowercases the query, so "  AB " becomes "ab". A row matches when any of its
        // four fields contains it, ignoring case.
        val q = binding.edSearch.text?.toString()?.trim()?.lowercase().orEmpty()
        val filtered = if (q.isEmpty()) {
            allItems
        } else {
            allItems.filter {
                it.code.lowercase().contains(q) ||
                    it.ip.lowercase().contains(q) ||
                    it.mac.lowercase().contains(q) ||
                    it.host.lowercase().contains(q)
            }
        }

        adapter.submit(filtered)

        // The empty-list check comes first, so a load with no users shows the empty text rather
        // than the no-match text.
        when {
            allItems.isEmpty() -> {
                binding.txtEmpty.text = getString(R.string.active_users_empty)
                binding.emptyBox.visibility = View.VISIBLE
            }
            filtered.isEmpty() -> {
                binding.txtEmpty.text = getString(R.string.active_users_no_match)
                binding.emptyBox.visibility = View.VISIBLE
            }
            else -> binding.emptyBox.visibility = View.GONE
        }
    }
}
