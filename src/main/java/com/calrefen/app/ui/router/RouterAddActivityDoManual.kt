/*
 * Runs the manual router-add flow as an extension on RouterAddActivity. It builds a client from
 * the entered details and saves the router. If a client exists, it then installs scripts, the
 * portal template, an admin code and remote access, logging each stage through doManualAppend.
 * Each install stage is wrapped in runCatching, so a failing stage only logs a line and the next
 * stage still runs. Only errors outside those wrappers reach the outer catch, which clears busy
 * and returns to the form.
 */
package com.calrefen.app.ui.router

import com.calrefen.app.R
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RemoteProvision
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.ui.common.uiAlive
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger

internal suspend fun RouterAddActivity.runManualSetup(
        port: Int,
        name: String,
        host: String,
        u: String,
        p: String,
        stepNo: AtomicInteger
    ) {
        try {
            doManualAppend(stepNo, "• Manual — Router \u101e\u102d\u1019\u103a\u1038\u1014\u1031\u1015\u102b\u1010\u101a\u103a…\n")
            // Any port outside 1..65535, such as 0 or 70000, falls back to 80 before the config
            // and the save use it.
            val portSafe = if (port !in 1..65535) 80 else port
            // A constructor failure yields null instead of aborting, so the router is still saved
            // without a client.
            val mk: MikrotikClient? = runCatching {
                MikrotikClient(RouterConfig(name = name, host = host, port = portSafe, user = u, password = p))
            }.getOrNull()
            val (cfg, cloudErr) = saveRouter(name, host, u, p, mk, port = portSafe)
            doManualAppend(
                stepNo,
                "   – Saved" + (if (cloudErr != null) " (cloud: $cloudErr)" else " (cloud ✓)") + "\n"
            )
            // If the first construction failed, one retry is made using the saved cfg.
            val client = mk ?: runCatching { MikrotikClient(cfg) }.getOrNull()
            if (client != null) {
                // cfgFull puts the entered host and checked port over whatever saveRouter
                // returned, but the script step still receives cfg unchanged.
                val cfgFull = cfg.copy(host = host, port = portSafe)
                doManualAppend(stepNo, "• Script install…\n")
                runCatching { installScripts(client, cfg) }
                    .onSuccess { lines -> lines.forEach { doManualAppend(stepNo, "   – $it\n") } }
                    .onFailure { doManualAppend(stepNo, "   ! script: ${it.message}\n") }
                doManualAppend(stepNo, "• Portal template install…\n")
                runCatching { installPortal(cfgFull) }
                    .onSuccess { lines -> lines.forEach { doManualAppend(stepNo, "   – $it\n") } }
                    .onFailure { doManualAppend(stepNo, "   ! template: ${it.message}\n") }
                doManualAppend(stepNo, "• Admin login code…\n")
                runCatching { client.createAdminVoucher() }
                    .onSuccess { code ->
                        adminCode = code
                        doManualAppend(
                            stepNo,
                            if (code != null) "   – Admin code: $code ✓\n" else "   ! admin code: none\n"
                        )
                    }
                    .onFailure {
                        adminCodeErr = it.message ?: "failed"
                        doManualAppend(stepNo, "   ! admin code: ${it.message}\n")
                    }
                doManualAppend(stepNo, "• Remote access (cloud)…\n")
                // On success, the provisioned result replaces the stored router entry through
                // upsert.
                runCatching { RemoteProvision.enable(this, cfgFull, CloudClient(this), cfg) }
                    .onSuccess { r -> RouterStore.upsert(this, r); doManualAppend(stepNo, "   – Remote: ready ✓\n") }
                    .onFailure { doManualAppend(stepNo, "   ! remote: ${it.message}\n") }
            } else {
                doManualAppend(stepNo, "   ! Router \u1000\u102d\u102f \u1019\u1001\u103b\u102d\u1010\u103a\u1006\u1000\u103a\u1014\u102d\u102f\u1004\u103a\u101c\u102d\u102f\u1094 script/template \u1019\u1010\u1004\u103a\u1014\u102d\u102f\u1004\u103a\u1018\u1030\u1038 (router \u1015\u103c\u1014\u103a\u1016\u103d\u1004\u1037\u103a\u1015\u103c\u102e\u1038 Setting \u1000\u1014\u1031 \u1010\u1004\u103a\u1015\u102b)\n")
            }
            doManualAppend(stepNo, "• \u1015\u103c\u102e\u1038\u1015\u102b\u1015\u103c\u102e ✓")
            finishDone(name, host, cloudErr)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            busy = false
            // The form calls are skipped once the activity is no longer alive.
            if (uiAlive) {
                step("form")
                formError(getString(R.string.router_err_generic, e.message ?: "error"))
            }
        }
    }
