package com.calrefen.app.data

/**
 * Router reads the load-balancing screen needs beyond what [MikrotikClient] wraps, built on its
 * generic menu access.
 */

/** How ready one interface is to serve as a WAN leg. */
data class WanState(
    val disabled: Boolean,
    val bridge: String?,   // the bridge it is a port of, null when none
    val hasIp: Boolean,    // an address (static or from DHCP) sits on it
)

/** Every interface by name → its WAN readiness. */
suspend fun MikrotikClient.wanStates(): Map<String, WanState> {
    val bridged = list("/interface/bridge/port").associate { it.optString("interface") to it.optString("bridge") }
    val withIp = list("/ip/address").map { it.optString("interface") }.toSet()
    return list("/interface").associate {
        val name = it.optString("name")
        name to WanState(it.optString("disabled") == "true", bridged[name]?.ifBlank { null }, name in withIp)
    }
}

/** True when rules tagged [LoadBalance.TAG] are on the router. */
suspend fun MikrotikClient.loadBalanceInstalled(): Boolean =
    listOf("/ip/firewall/mangle", "/ip/route", "/routing/table").any {
        list(it, mapOf("comment" to LoadBalance.TAG)).isNotEmpty()
    }
