/*
 * Tears down load balancing with one MikrotikClient, then drops the stored backup and saves the
 * current UI config. Any exception skips the remaining steps, and the error is reported instead of
 * the success dialog.
 */
package com.calrefen.app.ui.setting

import com.calrefen.app.R
import com.calrefen.app.data.LbBackup
import com.calrefen.app.data.LbStore
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.ui.common.SuccessDialog

/**
 * Remove load balancing and reverse the prep from in-memory state. Pure orchestration;
 * the success UI is committed only after every step completed.
 */
internal suspend fun LoadBalancingActivity.removeLoadBalancing(router: RouterConfig) {
    val client = MikrotikClient(router)
    try {
        client.loadBalanceRemove()
        // Must run before the backup is cleared on the next line, because it reads the in-memory
        // backup.
        undoPrep(client, backup)
        LbStore.clearBackup(this, router.id); backup = LbBackup()
        // Set before cfgFromUi() builds the config saved next.
        binding.switchEnable.isChecked = false
        LbStore.save(this, router.id, cfgFromUi())
        refreshRouterData(client)
        if (isFinishing) return
        setBusy(false)
        refreshState()
        binding.txtState.text = getString(R.string.lb_state_not)
        SuccessDialog.show(this, getString(R.string.lb_removed_title), getString(R.string.lb_removed_msg))
    } catch (e: Exception) {
        runCatching { refreshRouterData(client) }
        if (isFinishing) return
        setBusy(false)
        refreshState()
        report(getString(R.string.lb_removed_title), e.message ?: "error")
    }
}
