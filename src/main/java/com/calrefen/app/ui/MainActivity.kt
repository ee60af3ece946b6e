package com.calrefen.app.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.calrefen.app.R
import com.calrefen.app.data.DrainThrottle
import com.calrefen.app.data.ExpiryDrainer
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterSession
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.Troubleshoot
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.data.cloud.CloudSession
import com.calrefen.app.databinding.ActivityMainBinding
import com.calrefen.app.ui.home.HomeFragment
import com.calrefen.app.ui.plan.PlanFragment
import com.calrefen.app.ui.setting.SettingFragment
import com.calrefen.app.ui.ticket.TicketFragment
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Dashboard utama dengan bottom navigation (Home/Plan/Ticket/Setting).
 * Host untuk Fragment tab — tiap tab dimuat via supportFragmentManager.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.bottomNav.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            // Returning true keeps the tapped item shown as selected.
            true
        }

        // This branch runs only on first creation. After recreation the FragmentManager restores
        // the current tab, and setting the selection here would replace it with Home.
        if (savedInstanceState == null) {
            // EXTRA_ROUTER_ID opsional: menyetel router aktif lebih dulu.
            // Absennya extra (pembukaan biasa dari launcher) → pakai router
            // aktif terakhir yang tersimpan.
            intent.getStringExtra(EXTRA_ROUTER_ID)?.let { id ->
                RouterStore.setActiveId(this, id)
            }
            // This fires the selection listener, which loads HomeFragment through showTab.
            binding.bottomNav.selectedItemId = R.id.nav_home
        }
        // This runs on every onCreate and after setActiveId, so an id passed in the extra is
        // already the active router.
        RouterSession.activeRouter = RouterStore.activeConn(this)
        startExpiryDrainLoop()
        startAutomationGuard()
    }

    /**
     * Pastikan otomasi di router aktif terpasang; bila ada yang diperbaiki,
     * tampilkan toast. Dijalankan sekali per onCreate.
     */
    private fun startAutomationGuard() {
        lifecycleScope.launch {
            val conn = RouterStore.activeConn(this@MainActivity) ?: return@launch
            try {
                val healed = Troubleshoot.ensureAutomation(this@MainActivity, conn)
                if (healed) Toast.makeText(
                    this@MainActivity,
                    getString(R.string.automation_healed), Toast.LENGTH_LONG
                ).show()
            } catch (e: CancellationException) {
                // Cancellation must propagate when lifecycleScope is cancelled. Only other
                // failures are swallowed.
                throw e
            } catch (_: Throwable) { /* gagal; abaikan */ }
        }
    }

    /**
     * Loop sweep selama pengguna di UI utama (RESUMED). Dikelola
     * repeatOnLifecycle → jeda saat app ke latar dan lanjut otomatis saat
     * kembali. Senyap: kegagalan dilewati tanpa ganggu UI.
     */
    private fun startExpiryDrainLoop() {
        lifecycleScope.launch {
            // The block is cancelled when the Activity leaves RESUMED and restarted on return, so
            // every resume triggers an immediate sweep before the first wait.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // delay = sisa interval setelah dikurangi durasi sweep →
                // metronom kasar tiap DRAIN_INTERVAL_MS.
                if (!isActive) return@repeatOnLifecycle
                var last = System.currentTimeMillis()
                drainExpired()
                while (true) {
                    // Waits only for what remains of the interval after the sweep. A 15 s sweep
                    // gives a 45 s wait; a sweep over 60 s gives 0, so the next one starts at
                    // once.
                    delay((DRAIN_INTERVAL_MS - (System.currentTimeMillis() - last)).coerceAtLeast(0))
                    if (!isActive) break
                    last = System.currentTimeMillis()
                    drainExpired()
                }
            }
        }
    }

    /**
     * Satu putaran sweep: drain voucher expiry lewat ExpiryDrainer, lalu prune
     * cloud bila sudah jatuh tempo menurut DrainThrottle.
     */
    private suspend fun drainExpired() {
        val conn = RouterStore.activeConn(this) ?: return
        if (!CloudSession.get(this).hasSession) return  // belum masuk cloud → tidak ada yang bisa di-drain
        // This is recorded before the drain is attempted, so a failed drain still counts.
        DrainThrottle.mark(this)
        val cloud = CloudClient(this)
        try {
            ExpiryDrainer.drain(MikrotikClient(conn), cloud, conn.id)
        } catch (e: CancellationException) {
            throw e  // jangan tertelan supaya cancel merambat
        } catch (_: Throwable) { /* router mati / gagal; abaikan */ }
        if (!DrainThrottle.duePrune(this)) return
        // Prune setelah drain; ditandai selesai baik berhasil maupun gagal.
        try {
            cloud.prune()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) { /* cloud lambat/offline; abaikan */ }
        DrainThrottle.markPrune(this)
    }

    private fun showTab(itemId: Int) {
        val fragment = when (itemId) {
            R.id.nav_plan -> PlanFragment()
            R.id.nav_ticket -> TicketFragment()
            R.id.nav_setting -> SettingFragment()
            else -> HomeFragment()
        }
        // Every selection builds a new fragment, so the previous tab's state is not kept.
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }

    companion object {
        /** ID router yang dijadikan aktif saat Activity dibuka. */
        const val EXTRA_ROUTER_ID = "extra_router_id"

        /** Interval sweep purge-expired. */
        private const val DRAIN_INTERVAL_MS = 60_000L
    }
}
