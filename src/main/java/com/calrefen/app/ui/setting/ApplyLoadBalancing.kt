package com.calrefen.app.ui.setting

import com.calrefen.app.R
import com.calrefen.app.data.LbBackup
import com.calrefen.app.data.LbConfig
import com.calrefen.app.data.LbStore
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.ui.common.SuccessDialog

/**
 * Turn on multi-WAN load balancing on the router. The prep-state backup is persisted
 * only after the install has succeeded.
 *
 * If any step throws, the balancing is removed, the prep is undone, the stored backup
 * is cleared and the router is re-read; each of these rollback steps is best-effort.
 */
internal suspend fun LoadBalancingActivity.applyLoadBalancing(router: RouterConfig, cfg: LbConfig) {
    val client = MikrotikClient(router)
    // Starts empty so the rollback can still merge it when doPrepare throws first.
    var newBackup = LbBackup()
    try {
        val ifaces = cfg.wans.map { it.iface }.filter { it.isNotBlank() }
        val (detectBackup, changes) = doPrepare(client, ifaces, true)
        // Set before the install so a failed install still undoes this run's prep.
        newBackup = detectBackup
        client.loadBalanceInstall(cfg)
        // Merged with the held backup instead of replacing it, keeping prep state from earlier
        // runs.
        val merged = backup.merge(detectBackup)
        LbStore.saveBackup(this, router.id, merged); backup = merged
        LbStore.save(this, router.id, cfg)
        refreshRouterData(client)
        // Once the activity is finishing, no UI is touched.
        if (isFinishing) return
        setBusy(false)
        refreshState()
        binding.txtState.text = getString(R.string.lb_state_installed)
        // Tell the user exactly what was touched, followed by the confirmation line.
        val msg = (changes + "Load balancing applied").joinToString("\n")
        SuccessDialog.show(this, getString(R.string.lb_applied_title), msg)
    } catch (e: Exception) {
        // Apply failed: undo all our work, each step best-effort.
        runCatching { client.loadBalanceRemove() }
        // backup is not yet updated when the install threw, so this run's detection is merged in
        // here.
        runCatching { undoPrep(client, backup.merge(newBackup)) }
        runCatching { LbStore.clearBackup(this, router.id) }
        backup = LbBackup()
        // Re-read the router so the UI shows what actually exists now.
        runCatching { refreshRouterData(client) }
        if (isFinishing) return
        setBusy(false)
        refreshState()
        binding.txtState.text = getString(R.string.lb_state_not)
        report(getString(R.string.lb_failed_title),
            getString(R.string.lb_failed, e.message ?: "error"))
    }
}
