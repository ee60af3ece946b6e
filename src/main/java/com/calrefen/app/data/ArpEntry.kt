package com.calrefen.app.data

/**
 * Plain holder of one address table row; values are not checked.
 */
data class ArpEntry(
    val address: String,     // IP address
    val macAddress: String,  // MAC address
    val interfaceName: String, // e.g. bridge1, ether2
    val comment: String,     // user-set name
)
