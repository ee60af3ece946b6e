package com.calrefen.app.data

/** The dns-name the hotspot portal answers on. */
data class DnsConfig(val hotspotDnsName: String)
