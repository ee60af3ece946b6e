package com.calrefen.app.data

data class WanPrepResult(
    val iface: String,
    val removedFromBridge: String?,   // null if it wasn't removed from a bridge
    val addedDhcp: Boolean,
    val enabledDhcp: Boolean,
    val lines: List<String>           // human log of what was found / changed
) {
    /** What to remember so the change can be undone. */
    val backup: LbBackup
        get() = LbBackup(
            removedFromBridge?.let { mapOf(iface to it) } ?: emptyMap(),
            if (addedDhcp) listOf(iface) else emptyList()
        )
}
