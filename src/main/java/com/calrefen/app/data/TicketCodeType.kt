package com.calrefen.app.data

/** Kind of characters a ticket code is made of, with a display label and a one-letter short form. */
enum class TicketCodeType(val label: String, val short: String) {
    NUMERIC("Numeric", "N"),
    ALPHABETIC("Alphabetic", "A"),
    ALPHANUMERIC("Alphanumeric", "X");

    companion object {
        /**
         * Case-insensitive; an unknown label gives NUMERIC instead of failing.
         */
        fun of(label: String): TicketCodeType =
            entries.firstOrNull { it.label.equals(label, true) } ?: NUMERIC

        /**
         * Same for short forms: "x" gives ALPHANUMERIC.
         */
        fun ofShort(s: String): TicketCodeType =
            entries.firstOrNull { it.short.equals(s, true) } ?: NUMERIC
    }
}
