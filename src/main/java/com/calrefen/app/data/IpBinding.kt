package com.calrefen.app.data

/**
 * Satu entri /ip/hotspot/ip-binding di MikroTik.
 *
 * Tipe binding: regular, blocked, atau bypassed.
 */
data class IpBinding(
    val id: String,
    val macAddress: String,
    val address: String,
    val toAddress: String,
    val server: String,
    val type: String,
    val comment: String,
    val disabled: Boolean,
) {
    /**
     * Matching ignores case. An unrecognised type is shown unchanged and a blank one as a dash.
     */
    val typeLabel: String get() = when (type.lowercase()) {
        "regular" -> "Regular"
        "blocked" -> "Blocked"
        "bypassed" -> "Bypassed"
        else -> if (type.isBlank()) "—" else type
    }
}
