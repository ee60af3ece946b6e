/*
 * Stores two timestamps in private shared preferences. Callers use them to skip a drain within a
 * short window of the last marked drain, and a prune within a day of the last marked prune.
 * Callers check due or duePrune, run the task, then call the matching mark, because the checks
 * record nothing.
 */
package com.calrefen.app.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Shared 30-second throttle for auto drain callers.
 */
object DrainThrottle {
    private const val PREF = "ns_sync"
    private const val KEY = "last_drain"
    private const val KEY_PRUNE = "last_prune"

    fun due(ctx: Context, windowMs: Long = 30_000L): Boolean {
        // A missing key reads as 0, so the first check is due with the default windows.
        val last = prefs(ctx).getLong(KEY, 0L)
        return System.currentTimeMillis() - last >= windowMs
    }

    fun mark(ctx: Context) {
        prefs(ctx).edit().putLong(KEY, System.currentTimeMillis()).apply()
    }

    /** True when the once-a-day prune is overdue. */
    fun duePrune(ctx: Context, windowMs: Long = 24L * 60 * 60 * 1000): Boolean {
        val last = prefs(ctx).getLong(KEY_PRUNE, 0L)
        return System.currentTimeMillis() - last >= windowMs
    }

    fun markPrune(ctx: Context) {
        prefs(ctx).edit().putLong(KEY_PRUNE, System.currentTimeMillis()).apply()
    }

    /**
     * Uses the application context so every caller reaches the same preferences file.
     */
    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
}
