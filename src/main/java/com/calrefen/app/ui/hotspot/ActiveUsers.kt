/*
 * Builds host-name lookups from the DHCP leases, then maps each session to an ActiveUser. It
 * prefers a MAC match, falls back to an IP match and compares both case-insensitively through
 * lowercasing. Blank session fields become "-", and the session's byte count is kept raw for
 * totals alongside its formatted label.
 */
package com.calrefen.app.ui.hotspot

import com.calrefen.app.data.DhcpLease
import com.calrefen.app.data.HotspotActive
import java.util.HashMap
import java.util.Locale

/**
 * Shapes hotspot sessions (plus DHCP leases, used only to pick up the device
 * host name) into the user-facing rows, and computes totals.
 */
object ActiveUsers {

    fun rows(sessions: List<HotspotActive>, leases: List<DhcpLease>): List<ActiveUser> {
        // host-name lookups keyed by MAC and by IP (DHCP enriches device names)
        val hostByMac = HashMap<String, String>()
        val hostByIp = HashMap<String, String>()
        for (l in leases) {
            // Leases without a host name add nothing. When two leases share a key, the later one
            // overwrites the earlier.
            if (l.hostName.isBlank()) continue
            if (l.macAddress.isNotBlank()) hostByMac[l.macAddress.lowercase()] = l.hostName
            // The active address wins, and the leased address is used only when it is blank.
            val ip = l.activeAddress.ifBlank { l.address }
            if (ip.isNotBlank()) hostByIp[ip.lowercase()] = l.hostName
        }

        return sessions.map { s ->
            val mac = s.macAddress.lowercase()
            val host = hostByMac[mac] ?: hostByIp[s.address.lowercase()] ?: ""
            // The sum is clamped so that a negative total shows as "0 B".
            val bytes = (s.bytesIn + s.bytesOut).coerceAtLeast(0)
            ActiveUser(
                code = s.user.ifBlank { "-" },
                ip = s.address.ifBlank { "-" },
                mac = s.macAddress.ifBlank { "-" },
                host = host,
                uptime = s.uptime.ifBlank { "-" },
                dataUsed = dataLabel(bytes),
                dataBytes = bytes,
            )
        }
    }

    /**
     * Totals sum the raw bytes, so per-row rounding does not pile up.
     */
    fun totalData(rows: List<ActiveUser>): String = dataLabel(rows.sumOf { it.dataBytes })

    /**
     * Uses binary units. For example, 500 gives "500 B", 1536 gives kb 1.5 and formats as "2 KB",
     * and 1048576 gives "1.0 MB".
     */
    fun dataLabel(bytes: Long): String {
        if (bytes <= 0) return "0 B"
        val kb = bytes / 1024.0
        val mb = kb / 1024.0
        val gb = mb / 1024.0
        return when {
            gb >= 1 -> String.format(Locale.US, "%.2f GB", gb)
            mb >= 1 -> String.format(Locale.US, "%.1f MB", mb)
            kb >= 1 -> String.format(Locale.US, "%.0f KB", kb)
            else -> "${bytes} B"
        }
    }
}
