package com.calrefen.app.data

import android.content.Context
import com.calrefen.app.data.cloud.CloudClient
import org.json.JSONObject

object RemoteProvision {

    private const val PREF = "ns_remote"
    private const val KEY_HUB_HOST = "hub_host"
    private const val KEY_HUB_PORT = "hub_port"
    /** Hub used until the cloud names one; a setting (runs and tests point it at loopback). */
    @JvmField var HUB_HOST_DEFAULT = "203.0.113.10"
    private const val HUB_PORT_DEFAULT = 51821
    const val IFACE = "tp-remote"
    const val OK = "Remote: connected to the cloud"

    fun saveHub(ctx: Context, host: String, port: Int) {
        // A blank host is never stored, so hubHost keeps the previous value or falls back to the
        // default.
        if (host.isBlank()) return
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
            .putString(KEY_HUB_HOST, host).putInt(KEY_HUB_PORT, port).apply()
    }

    fun hubHost(ctx: Context): String =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .getString(KEY_HUB_HOST, "").orEmpty().ifBlank { HUB_HOST_DEFAULT }

    suspend fun enable(
        ctx: Context,
        router: RouterConfig,
        cloud: CloudClient,
        /** Config the returned copy is built from; defaults to [router]. */
        record: RouterConfig = router,
        /** When true, ask the router for its web REST port instead of using [record]'s port. */
        detectPort: Boolean = false,
    ): RouterConfig {
        // Both configs are checked because commands go to router while the returned copy is built
        // from record.
        if (record.remoteRevoked || router.remoteRevoked)
            throw IllegalStateException("This router was transferred to another account. Delete it and re-add to use it here.")
        val mk = MikrotikClient(router)
        val pub = mk.ensureRemoteInterface(IFACE)
        // A blank public key is taken to mean the router lacks WireGuard.
        if (pub.isBlank()) throw IllegalStateException("This router has no WireGuard support (RouterOS v7 required).")
        // Port the tunnel redirect points at; falls back to the record's port when detection yields nothing.
        val realHttpPort = if (!detectPort) record.port else (mk.webRestPort() ?: record.port)
        val r: JSONObject = cloud.enableRemote(router.id, pub, router.sn, realHttpPort)
        val hubHost = r.optString("hubHost"); val hubPub = r.optString("hubPub")
        val hubPort = r.optInt("hubPort", HUB_PORT_DEFAULT)
        val tunnelIp = r.optString("tunnelIp"); val tunnelNet = r.optString("tunnelNet").ifBlank { "10.0.0.0/19" }
        val tunnelPrefix = r.optInt("tunnelPrefix", 19)
        val restPort = r.optInt("restPort", 0)
        val ftpPort = r.optInt("ftpPort", 0)
        val winboxPort = r.optInt("winboxPort", 0)
        // This is checked before setupRemote, so an incomplete cloud reply leaves the tunnel
        // unconfigured.
        if (hubHost.isBlank() || hubPub.isBlank() || tunnelIp.isBlank() || restPort <= 0)
            throw IllegalStateException("The cloud did not return a valid remote route.")
        mk.setupRemote(hubHost, hubPort, hubPub, tunnelIp, IFACE, tunnelNet, tunnelPrefix)
        mk.ensureRemoteRestRedirect(IFACE, realHttpPort)
        // The hub is saved only after the router accepted the tunnel setup.
        saveHub(ctx, hubHost, hubPort)
        // The LAN host and ports stay; the hub's forwarded ports are the remote route.
        var out = record.copy(
            remoteHost = hubHost, remoteRestPort = restPort,
            remoteFtpPort = ftpPort,
            remoteWinboxPort = winboxPort,
        )
        // If the host equals the hub, switch to the first other non-blank alt, if any.
        if (out.host == hubHost)
            out = out.alts.firstOrNull { it.isNotBlank() && it != hubHost }
                ?.let { out.copy(host = it) }
                ?: out
        return out
    }

    suspend fun disable(router: RouterConfig, cloud: CloudClient) {
        // Each step is best effort, so the cloud side is released even if the router is
        // unreachable.
        runCatching { MikrotikClient(router).removeRemote(IFACE) }
        runCatching { cloud.disableRemote(router.id) }
    }

    /**
     * Any failure, such as an unreachable router, reads as offline.
     */
    suspend fun online(router: RouterConfig): Boolean =
        runCatching { MikrotikClient(router).remoteTunnelUp(IFACE) }.getOrDefault(false)

    suspend fun configured(router: RouterConfig): Boolean =
        runCatching { MikrotikClient(router).remoteConfigured(IFACE) }.getOrDefault(false)
}
