/*
 * Holds one router's reported details and formats its uptime as a short text with at most two
 * units.
 */
package com.calrefen.app.data

data class DiscoveredRouter(
    val mac: String,
    val identity: String,
    val version: String,
    val platform: String,
    val board: String,
    val uptimeSec: Long,
    val ip: String,
    val port: Int = 80,
) {
    val host: String get() = ip
    val uptimeText: String get() {
        if (uptimeSec <= 0) return "—"
        val d = uptimeSec / 86400
        val h = (uptimeSec % 86400) / 3600
        val m = (uptimeSec % 3600) / 60
        val s = uptimeSec % 60
        // The two largest units show: 90061 seconds gives "1d 1h". Zero or negative uptime gives a
        // dash.
        return when {
            d > 0 -> "${d}d ${h}h"
            h > 0 -> "${h}h ${m}m"
            m > 0 -> "${m}m ${s}s"
            else -> "${s}s"
        }
    }
}
