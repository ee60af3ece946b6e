/*
 * Counts the outcome of one drain pass, and treats it as work only when at least one item was
 * pushed.
 */
package com.calrefen.app.data

data class DrainResult(val pending: Int, val pushed: Int, val failed: Int) {
    val didWork get() = pushed > 0
}
