package com.calrefen.app.ui.hotspot

/** One live (connected) hotspot user, ready to render as a row. */
data class ActiveUser(
    val code: String,      // session user ("the user code")
    val ip: String,        // session IP address
    val mac: String,       // session MAC address
    val host: String,      // device name from DHCP leases (may be blank)
    val uptime: String,    // how long logged in
    val dataUsed: String,  // formatted bytes in+out
    val dataBytes: Long,   // raw, for summing
)
