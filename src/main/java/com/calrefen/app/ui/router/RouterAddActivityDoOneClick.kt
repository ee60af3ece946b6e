package com.calrefen.app.ui.router

import com.calrefen.app.data.DiscoveredRouter
import com.calrefen.app.data.MikrotikClient
import com.calrefen.app.data.RemoteProvision
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import com.calrefen.app.ui.common.uiAlive
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.cancellation.CancellationException

/**
 * One-click router setup for [RouterAddActivity]: logs in, saves the router,
 * installs scripts and the portal template, creates the admin code, enables
 * remote access and applies the OneClick config, reporting each step.
 */
internal suspend fun RouterAddActivity.doOneClick(
    name: String,
    dev: DiscoveredRouter,
    u: String,
    p: String,
    hotspotGw: String,
    mgmtGw: String,
    stepNo: AtomicInteger,
    vlan: Boolean,
) {
    // Only login, saveRouter, the store update and finishDone can abort this; every other step is
    // wrapped in runCatching. CancellationException is caught before Exception, which it extends,
    // so cancellation is not reported as a form error.
    try {
        val client = MikrotikClient(
            RouterConfig(name = name, host = dev.ip, port = dev.port, user = u, password = p)
        )
        fun add(s: String) = doOneClickAppend(stepNo, s)
        add("• Login စစ်ဆေးနေပါတယ်…\n")
        // Throws on bad credentials or an unreachable router; nothing is stored on the activity
        // until this passes.
        client.testConnection()
        // Keep the working credentials and client on the activity.
        user = u
        pass = p
        this.client = client
        add("• Router သိမ်းနေပါတယ်…\n")
        val (saved, cloudErr) = saveRouter(
            name, hotspotGw, u, p, client,
            withUpdateWord = false, updateMins = 87,
            localGateway = mgmtGw, apGateway = hotspotGw,
        )
        // A cloud error is shown here but does not stop setup.
        add("   – Saved${if (cloudErr != null) " (cloud: $cloudErr)" else " (cloud ✓)"}\n")
        // Non-fatal: a failure here does not block router setup.
        add("• Script install…\n")
        runCatching { installScripts(client, saved) }
            .onSuccess { done -> done.forEach { add("   – $it\n") } }
            .onFailure { add("   ! script: ${it.message}\n") }
        // The portal is addressed through the router's local IP on port 80.
        val portalCfg = saved.copy(host = dev.ip, port = 80)
        val cc = CloudClient(this)
        // Best-effort: a failure here does not abort the router setup.
        add("• Portal template install…\n")
        runCatching { installPortal(portalCfg) }
            .onSuccess { done -> done.forEach { add("   – $it\n") } }
            .onFailure { add("   ! template: ${it.message}\n") }
        add("• Admin login code…\n")
        // A null code is reported but leaves adminCodeErr unset; only a thrown error sets it.
        runCatching { client.createAdminVoucher() }
            .onSuccess { code ->
                adminCode = code
                add(
                    if (code != null) "   – Admin code: $code ✓\n"
                    else "   ! admin code: none\n",
                )
            }
            .onFailure { adminCodeErr = it.message ?: "failed"
                add("   ! admin code: ${it.message}\n") }
        // Remote access is non-fatal; a failed attempt is retried once.
        var remoteReady = false
        var remoteErr: String? = null
        add("• Remote access (cloud)…\n")
        // Runs attempts 1 and 2 only, so at most two tries; only the first failure says "retry".
        for (attempt in 1 until 3) {
            val r = runCatching { RemoteProvision.enable(this, portalCfg, cc, saved) }
            if (r.isSuccess) {
                RouterStore.upsert(this, r.getOrThrow())
                add("   – Remote: installed ✓\n")
                remoteReady = true; remoteErr = null
                break
            }
            remoteErr = r.exceptionOrNull()?.message ?: "failed"
            if (attempt < 2)
                add("   ! remote (try $attempt): $remoteErr - retry…\n")
            else add("   ! remote: $remoteErr\n")
        }
        // Once remote access is installed, report whether the cloud tunnel is up.
        if (remoteReady) {
            // A failed status check counts as not up rather than as an error.
            val up = runCatching { RemoteProvision.online(portalCfg) }.getOrDefault(false)
            add(
                if (up) "   – Remote: tunnel UP ✓\n"
                else "   – Remote: configured (awaiting cloud handshake)\n"
            )
        }
        // Non-fatal: failures are only reported.
        add("• OneClick config တင်နေပါတယ်…\n")
        runCatching { client.provisionOneClick(vlan) }
            .onSuccess { done -> done.forEach { add("   – $it\n") } }
            .onFailure { add("   ! config: ${it.message}\n") }
        add("• ပြီးပါပြီ ✓")
        val remoteNote = when {
            remoteReady -> "ready ✓"
            remoteErr != null -> remoteErr
            else -> "not installed"
        }
        finishDone(name, saved.host, cloudErr, remoteNote)
    } catch (e: CancellationException) {
        // Rethrow so the coroutine unwinds cleanly.
        throw e
    } catch (e: Exception) {
        busy = false
        // The screen may be gone by now, so the form error is shown only while it is alive.
        if (uiAlive) { step("form"); formError(credsOrReach(e)) }
    }
}
