package com.calrefen.app.data

/** One WAN leg of the load-balance setup. */
data class LbWan(
    val iface: String = "",
    val gateway: String = "",
    val table: String = "",
    val weight: Int = 1
)
