package com.calrefen.app.data

/** A host seen by the hotspot, with whether it is bypassed. */
data class HotspotHost(
    val macAddress: String,
    val address: String,
    val toAddress: String,
    val server: String,
    val uptime: String,
    val bypassed: Boolean
)
