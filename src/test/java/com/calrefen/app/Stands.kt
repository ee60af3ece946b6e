package com.calrefen.app

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.calrefen.app.data.RemoteProvision
import com.calrefen.app.data.RouterConfig
import com.calrefen.app.data.RouterScanner
import com.calrefen.app.data.RouterStore
import com.calrefen.app.data.cloud.CloudClient
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudStub
import stubs.router.RouterStub
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** Test helpers: the stand-ins on loopback (one of each per test JVM) and waiting on the app's work. */
object Stands {
    const val ROUTER_PASSWORD = "router-pass"
    private val seq = AtomicInteger()

    init {
        // The fixed addresses the code names point at this machine: RouterConfig's gateways (unused
        // loopback addresses) and the remote hub's fallback.
        RouterConfig.MGMT_GW = "127.0.0.2"; RouterConfig.HOTSPOT_GW = "127.0.0.3"
        RouterConfig.VLAN_MGMT_GW = "127.0.0.4"; RouterConfig.VLAN_HOTSPOT_GW = "127.0.0.5"
        RemoteProvision.HUB_HOST_DEFAULT = "127.0.0.1"
    }

    val cloud: CloudStub by lazy { CloudStub().also { it.start(); it.pointApp() } }
    val router: RouterStub by lazy {
        // The MNDP targets point at this machine.
        RouterStub(ROUTER_PASSWORD).also { it.start(); RouterScanner.broadcast = "127.0.0.1"; RouterScanner.ifaceBroadcasts = false; RouterScanner.port = it.mndpPort }
    }

    val ctx: Context get() = RuntimeEnvironment.getApplication()

    /** The stand-in router as the app stores it. */
    fun routerConfig(name: String = "Shop") = RouterConfig(
        name = name, host = "127.0.0.1", port = router.port, user = "admin",
        password = ROUTER_PASSWORD, ftpPort = router.ftpPort)

    /** A fresh account, signed in through the app's own client. */
    fun signedIn(): String {
        cloud.pointApp()
        val email = "shop${System.nanoTime()}-${seq.incrementAndGet()}@test.local"
        runBlocking { CloudClient(ctx).signUp(email, "secret1") }
        return email
    }

    /** A signed-in account whose active router is the stand-in. */
    fun withRouter(): RouterConfig {
        signedIn()
        val cfg = routerConfig()
        RouterStore.upsert(ctx, cfg)
        RouterStore.setActiveId(ctx, cfg.id)
        return cfg
    }
}

/** Runs the main looper until [cond] holds (the app's network work runs on IO threads meanwhile);
 *  with [clockStepMs] the looper's clock moves on that much each round, so the screens' delays run. */
fun waitUntil(timeoutMs: Long = 15_000, clockStepMs: Long = 0, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        if (clockStepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMs))
        else shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(25)
    }
}
