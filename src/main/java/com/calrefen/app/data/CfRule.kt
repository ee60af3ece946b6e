package com.calrefen.app.data

/** One app's enforcement rule. */
data class CfRule(
    val block: Boolean = false,
    /** Bandwidth cap in kbps; 0 = no limit. */
    val limitKbps: Int = 0,
) {
    /**
     * Negative limits count as no limit, same as zero.
     */
    val active: Boolean get() = block || limitKbps > 0
}
