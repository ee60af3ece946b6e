package com.calrefen.app.data

/**
 * Backup state untuk setiap iface yang disentuh.
 *
 * @param bridgeRemoved iface -> bridge asalnya
 * @param dhcpAdded     iface yang didaftarkan ke DHCP-client
 */
data class LbBackup(
    val bridgeRemoved: Map<String, String> = emptyMap(),
    val dhcpAdded: List<String> = emptyList(),
) {
    val isEmpty get() = bridgeRemoved.isEmpty() && dhcpAdded.isEmpty()
    /**
     * For an iface in both backups, the bridge from other wins. DHCP ifaces keep first-seen order
     * without repeats.
     */
    fun merge(other: LbBackup) = LbBackup(
        bridgeRemoved + other.bridgeRemoved,
        (dhcpAdded + other.dhcpAdded).distinct(),
    )
    fun ifaces(): Set<String> = bridgeRemoved.keys + dhcpAdded
}
