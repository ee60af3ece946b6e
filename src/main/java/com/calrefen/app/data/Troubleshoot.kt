package com.calrefen.app.data

import android.content.Context
import com.calrefen.app.ui.setting.ScriptInstallActivity
import java.util.concurrent.CancellationException

/**
 * Diagnostics of one router: connection, hotspot server, expiry automation, portal template
 * and the portal's login methods. The automation is repaired through ScriptInstallActivity's
 * installer.
 */
object Troubleshoot {
    const val KEY_ROUTER = "router"
    const val KEY_HOTSPOT = "hotspot"
    const val KEY_AUTOMATION = "automation"
    const val KEY_PORTAL = "portal"
    const val KEY_LOGIN_BY = "login_by"

    /** One row per check; when the router cannot be reached only that row is returned. */
    suspend fun check(ctx: Context, router: RouterConfig): List<TroubleCheck> {
        val c = MikrotikClient(router)
        val name = try { c.identity() } catch (e: CancellationException) { throw e } catch (e: Exception) {
            return listOf(TroubleCheck(KEY_ROUTER, "Router connection", false, e.message ?: "unreachable"))
        }
        return listOf(
            TroubleCheck(KEY_ROUTER, "Router connection", true, "$name · ${router.host}"),
            row(KEY_HOTSPOT, "Hotspot server") {
                val s = c.hotspotServers()
                (s.isNotEmpty()) to s.joinToString(", ").ifBlank { "no hotspot server" }
            },
            row(KEY_AUTOMATION, "Expiry automation") {
                c.automationInstalled().let { it to if (it) "installed" else "not installed" }
            },
            row(KEY_PORTAL, "Portal template") {
                val dir = c.portalDir()
                c.templateInstalled(listOf(dir)).let { it to if (it) dir else "no login.html in $dir" }
            },
            row(KEY_LOGIN_BY, "Portal login methods") {
                val bad = c.loginByStatus().filter { !it.ok }
                bad.isEmpty() to bad.joinToString("; ") { "${it.name}: ${it.current}" }.ifBlank { "ok" }
            },
        )
    }

    /** Installs the expiry automation when it is missing; true when it did. */
    suspend fun ensureAutomation(ctx: Context, router: RouterConfig): Boolean {
        if (MikrotikClient(router).automationInstalled()) return false
        // The stored config (not a connection view) is handed on, since the installer may save it back.
        val stored = RouterStore.load(ctx).firstOrNull { it.id == router.id } ?: router
        with(ScriptInstallActivity) { ctx.installAutomation(stored) }
        return true
    }

    private suspend fun row(key: String, label: String, probe: suspend () -> Pair<Boolean, String>): TroubleCheck =
        try {
            val (ok, detail) = probe()
            TroubleCheck(key, label, ok, detail)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            TroubleCheck(key, label, false, e.message ?: "error")
        }
}
