package com.calrefen.app.data

import java.util.UUID

/**
 * A fresh random id is generated each time the constructor runs without one. copy() keeps the
 * existing id. Equality compares every field, password included.
 */
data class RouterConfig(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val host: String,            // IP/host principal
    val port: Int = 80,          // puerto REST expuesto
    val user: String,
    val password: String,
    val useHttps: Boolean = false,
    // --- Datos que el agente informa -----------------
    val sn: String = "",         // número de serie
    val agentToken: String = "", // token de identificación del agente
    val ddns: String = "",       // FQDN del DDNS (acceso remoto)
    val alts: List<String> = emptyList(), // IPs alternativas conocidas; candidates() las prueba tras el host
    val ftpPort: Int = 21,       // puerto FTP de gestión de archivos
    // --- Rutas REMOTAS -----------------------------------------------
    val useRemote: Boolean = false,    // true → la app usa las rutas remotas (endpointView())
    val remoteHost: String = "",       // host remoto; vacío = no informado
    val remoteRestPort: Int = 0,       // port-fwd REST público
    val remoteFtpPort: Int = 0,        // port-fwd FTP público
    val remoteWinboxPort: Int = 0,     // port-fwd Winbox público
    val remoteRevoked: Boolean = false,
    val pwPending: Boolean = false,
) {
    /** Base URL (respeta useHttps). */
    val endpoint: String get() = "${if (useHttps) "https" else "http"}://$host:$port"

    /** true si hay host remoto y puerto REST remoto informados. */
    val remoteReady: Boolean get() = remoteHost.isNotBlank() && remoteRestPort > 0

    /** Endpoint efectivo de este router: con useRemote y la ruta remota lista, reemplaza solo
     *  host + puertos (host=remoteHost, port=remoteRestPort, ftpPort=remoteFtpPort); si no, el router sin cambios. */
    fun endpointView(): RouterConfig =
    if (useRemote && remoteReady) copy(host = remoteHost, port = remoteRestPort, ftpPort = remoteFtpPort) else this

    /** Candidatos en orden de preferencia, sin repetidos: host, alternativas, DDNS y luego las
     *  gateways fijas (MGMT, HOTSPOT, VLAN MGMT, VLAN HOTSPOT). */
    fun candidates(): List<String> {
        val all = mutableListOf<String>()
        if (host.isNotBlank()) all.add(host)
        alts.forEach { ip -> if (ip.isNotBlank()) all.add(ip) }
        if (ddns.isNotBlank()) all.add(ddns)
        // The four gateways are added for every router, so matchesHost is true for any of them
        // regardless of host, alts or ddns.
        all.add(MGMT_GW)
        all.add(HOTSPOT_GW)
        all.add(VLAN_MGMT_GW)
        all.add(VLAN_HOTSPOT_GW)
        // distinct() keeps the first occurrence, so a host that equals a gateway stays at the
        // front. The list is never empty.
        return all.distinct()
    }

    /** ¿El host dado es alguno de los candidatos de este router? */
    fun matchesHost(h: String): Boolean = candidates().any { it == h }

    companion object {
        // The four gateways are settings (runs and tests point them at loopback).
        /** Gateway de gestión. */
        @JvmField var MGMT_GW = "192.168.8.1"
        /** Gateway del hotspot. */
        @JvmField var HOTSPOT_GW = "172.21.10.1"
        /** Gateway VLAN de gestión. */
        @JvmField var VLAN_MGMT_GW = "10.102.0.1"
        /** Gateway VLAN del hotspot. */
        @JvmField var VLAN_HOTSPOT_GW = "10.100.0.1"
    }
}
