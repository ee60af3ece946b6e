/*
 * Holds one DHCP lease's addresses, MAC, status and host name as strings.
 */
package com.calrefen.app.data

data class DhcpLease(
    val address: String,
    val activeAddress: String,
    val macAddress: String,
    val status: String,
    val hostName: String
)
