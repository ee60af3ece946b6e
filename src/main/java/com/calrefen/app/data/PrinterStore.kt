/*
 * Keeps one printer's name and MAC in private shared preferences; each save overwrites the earlier
 * pair, and reads return a printer only when both values are present.
 */
package com.calrefen.app.data

import android.content.Context

/** Saved default Bluetooth thermal printer (name + MAC), device-local. */
object PrinterStore {
    data class Printer(val name: String, val mac: String)

    private const val PREFS = "nstp_printer"
    private const val K_NAME = "name"
    private const val K_MAC = "mac"

    fun save(ctx: Context, name: String, mac: String) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(K_NAME, name).putString(K_MAC, mac).apply()
    }

    /**
     * A missing or blank name or MAC gives null, so a half-written pair counts as no saved
     * printer.
     */
    fun get(ctx: Context): Printer? {
        val n = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(K_NAME, null)
        val m = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(K_MAC, null)
        return if (!n.isNullOrBlank() && !m.isNullOrBlank()) Printer(n, m) else null
    }

    /**
     * Removes every key in this preferences file.
     */
    fun clear(ctx: Context) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
