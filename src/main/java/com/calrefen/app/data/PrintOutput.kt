/*
 * Maps a stored label or one-letter code back to a print destination.
 */
package com.calrefen.app.data

/** Where printed tickets go. */
enum class PrintOutput(val label: String, val short: String) {
    BLUETOOTH("Bluetooth", "B"),
    A4_PDF("A4 PDF", "P"),
    VIRTUAL("Virtual Voucher", "V");

    /**
     * Both lookups ignore case, and null or unmatched input such as "pdf" yields A4_PDF.
     */
    companion object {
        fun of(label: String?): PrintOutput =
            values().firstOrNull { it.label.equals(label, ignoreCase = true) } ?: A4_PDF
        fun ofShort(s: String?): PrintOutput =
            values().firstOrNull { it.short.equals(s, ignoreCase = true) } ?: A4_PDF
    }
}
