package com.calrefen.app.data

/** Global dirty flag for ticket changes. */
object DataRefresh {
    /**
     * Volatile so a flag set on one thread is seen on others.
     */
    @Volatile
    var ticketsDirty = false

    @Synchronized
    fun markTicketsDirty() {
        ticketsDirty = true
    }

    /** Returns the flag, then clears it; synchronized with markTicketsDirty, so no mark is lost. */
    @Synchronized
    fun consumeTicketsDirty(): Boolean {
        val d = ticketsDirty
        ticketsDirty = false
        return d
    }
}
