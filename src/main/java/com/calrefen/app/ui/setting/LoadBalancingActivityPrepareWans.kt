/*
 * Runs WAN preparation on a router, merges the returned snapshot into the backup and saves it,
 * then refreshes the screen and reports either the collected output lines or the error message.
 */
package com.calrefen.app.ui.setting

import com.calrefen.app.R
import com.calrefen.app.data.LbStore
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig

internal suspend fun LoadBalancingActivity.prepareWans(router: RouterConfig, ifaces: List<String>) {
    val client = MikrotikClient(router)
    try {
        val (snapshot, lines) = doPrepare(client, ifaces, false)
        val merged = backup.merge(snapshot)
        // The backup is saved before refreshRouterData, so if that refresh throws, the backup is
        // already stored and the catch reports the refresh error.
        LbStore.saveBackup(this, router.id, merged)
        backup = merged
        refreshRouterData(client)
        // After the suspending calls the activity may be closing, so the UI is left untouched.
        if (isFinishing) return
        setBusy(false); refreshState()
        report(getString(R.string.lb_prepared_title), lines.joinToString("\n").ifBlank { "ok" })
    } catch (e: Exception) {
        if (isFinishing) return
        setBusy(false); refreshState()
        report(getString(R.string.lb_prepared_title), e.message ?: "error")
    }
}
