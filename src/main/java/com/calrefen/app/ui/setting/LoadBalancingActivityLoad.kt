/*
 * Loads a router into the load-balancing screen: it fetches interface names, refreshes router
 * data, restores the stored backup and fills the form, and enables the action buttons only after
 * all of this succeeds.
 */
package com.calrefen.app.ui.setting

import com.calrefen.app.R
import com.calrefen.app.data.LbStore
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig

internal suspend fun LoadBalancingActivity.loadRouter(router: RouterConfig) {
    val client = MikrotikClient(router)
    // A thrown error becomes an empty list, so a failed lookup and a router with no interfaces
    // both end at the same message below.
    val ifaces = try {
        client.interfaceNames()
    } catch (e: Exception) {
        emptyList()
    }
    if (ifaces.isEmpty()) {
        binding.txtState.text = getString(R.string.setting_failed, "interface list empty")
        return
    }
    refreshRouterData(client)
    if (isFinishing) return
    backup = LbStore.loadBackup(this, router.id)
    interfaces = ifaces

    wireDropdowns()
    fillUi(savedOrDefault(router))
    binding.txtState.text = getString(
        if (installed) R.string.lb_state_installed else R.string.lb_state_not
    )
    binding.btnPrepare.isEnabled = true
    binding.btnRemove.isEnabled = true
    refreshState()
}
