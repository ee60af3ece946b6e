package com.calrefen.app.data

/** An active hotspot login. */
data class HotspotActive(
    val user: String,
    val address: String,
    val macAddress: String,
    val uptime: String,
    val bytesIn: Long,
    val bytesOut: Long
)
