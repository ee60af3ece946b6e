package com.calrefen.app.data

// ============================================================
// LB (Load Balancing)
// ============================================================

data class LbConfig(
    val enabled: Boolean = false,
    val wans: List<LbWan> = emptyList(),
    /** iface hotspot */
    val hotspotIface: String = "",
    val checkGateway: Boolean = true,
    val failover: Boolean = true,
    val method: String = "PCC",
)
