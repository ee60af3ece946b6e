/*
 * Tests the entered credentials on a discovered router, then loads the cloud profile and runs the
 * version check. Failures other than cancellation clear loggedIn and show an error; finally always
 * clears busy.
 */
package com.calrefen.app.ui.router

import com.calrefen.app.R
import com.calrefen.app.data.DiscoveredRouter
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.ui.common.uiAlive
import java.util.concurrent.CancellationException

/** dev ကို username/password နှင့် login စမ်း။ */
internal suspend fun RouterAddActivity.runLogin(dev: DiscoveredRouter, u: String, p: String) {
    try {
        val cfg = RouterConfig(name = dev.identity, host = dev.ip, port = dev.port, user = u, password = p)
        val c = MikrotikClient(cfg)
        c.testConnection()                  // ok သေချာမှ ဆက်
        // These fields are set only after testConnection succeeds, so a failed attempt keeps any
        // earlier client.
        client = c; user = u; pass = p; loggedIn = true
        setLoadingStatus(getString(R.string.router_loading_account))
        // runCatching keeps a profile failure from reaching the catch and aborting the login.
        runCatching { CloudClient(this).loadProfile() }  // profile load (fail ဖြစ်လည်း ဆက်)
        setLoadingStatus(getString(R.string.router_loading_software))
        checkVersion()
    } catch (e: CancellationException) { throw e }
    catch (e: Exception) { loggedIn = false; hideLoadingScreen(); if (uiAlive) formError(credsOrReach(e)) }
    finally { busy = false; if (uiAlive) b.btnFormSubmit.isEnabled = true }
}
