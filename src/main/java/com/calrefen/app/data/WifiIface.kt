package com.calrefen.app.data

/** One radio; [path] is its menu ("/interface/wireless" or "/interface/wifi"), which setWifiSsid needs. */
data class WifiIface(
    val id: String,
    val name: String,
    val label: String,
    val ssid: String,
    val disabled: Boolean,
    val path: String,
)
