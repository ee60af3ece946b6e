package com.calrefen.app.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One Hotspot voucher. */
data class Ticket(
    val id: String = "",
    val code: String,
    val planId: String = "",
    val planName: String,
    val price: Int = 0,       // Kyats
    val server: String = "all",
    val length: Int = 8,
    val codeType: TicketCodeType = TicketCodeType.NUMERIC,
    val printOutput: PrintOutput = PrintOutput.A4_PDF,
    val validityMinutes: Int = 0,
    val planProfile: String = "",
    val dataLimitMb: Int = 0,
    val synced: Boolean = true,
    val createdAt: Long = System.currentTimeMillis(),
    val activation: Long = 0L,
    val expiresAt: Long = 0L,
    val disabled: Boolean = false,
) {
    /**
     * Grouping follows the default locale, e.g. 1500 gives "1,500 Ks".
     */
    val priceText: String get() = "%,d Ks".format(price)
    val validitySeconds: Int get() = validityMinutes * 60

    // --- Status helpers ---

    val expired: Boolean
        get() = disabled || (expireAt > 0 && System.currentTimeMillis() > expireAt)

    /** Newly generated — voucher issued but never activated. */
    val notUsed: Boolean get() = !disabled && activation <= 0L

    /** Currently in progress (activated and not over). */
    val active: Boolean get() = !disabled && !notUsed && !expired

    val status: String
        get() = when {
            // Checked before notUsed, so a never-activated ticket whose expiresAt has passed reads
            // "Expired".
            expired -> "Expired"
            notUsed -> "Not Used"
            else -> "Active"
        }

    /** Sort rank — lower is more important. */
    val statusRank: Int
        get() = when {
            // Checked before expired, so that same ticket still ranks 0.
            notUsed -> 0
            expired -> 2
            else -> 1 // Active
        }

    /**
     * Whole seconds until expireAt, truncated and never negative. It is 0 both after expiry and
     * when no expiry is known.
     */
    val remainingSeconds: Long
        get() =
            if (expireAt > 0) ((expireAt - System.currentTimeMillis()) / 1000).coerceAtLeast(0)
            else 0

    val remainingText: String
        get() {
            if (expired) return "Expired"
            if (notUsed) return "Not started"
            // An activated ticket with no expiry runs without a limit, as expireText says.
            if (expireAt <= 0) return "No limit"
            val s = remainingSeconds
            // s can reach 0 if expiry passes after the check above.
            if (s <= 0) return "Expired"
            // Worked example: 90061 s gives "1d 1h 1m". Hours print even when zero once days are
            // present, so 86460 s gives "1d 0h 1m".
            val d = s / 86400
            val h = (s % 86400) / 3600
            val m = (s % 3600) / 60
            return buildString {
                if (d > 0) append("${d}d ")
                if (h > 0 || d > 0) append("${h}h ")
                append("${m}m")
            }.trim()
        }

    /** Expiry instant in epoch ms (0 if unknown / not yet started). */
    val expireAt: Long
        get() = expiresAt.takeIf { it > 0 }
            ?: if (activation > 0 && validitySeconds > 0) activation + validitySeconds * 1000L else 0L

    val expireText: String
        get() = when {
            notUsed -> "—"
            // An activated ticket with neither expiresAt nor validity shows "No limit".
            expireAt <= 0 -> "No limit"
            else -> SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(expireAt))
        }

    /** Profile name; falls back to one derived from the plan when planProfile is blank. */
    val profile: String
        get() = planProfile.ifBlank {
            Mkt.profileName(planName, price, validityMinutes, dataLimitMb, length, codeType)
        }

    /** byte-count total from dataLimitMb (MB → bytes). */
    val limitBytesTotal: Long get() = dataLimitMb.toLong() * 1_048_576L

    /** RouterOS uptime-limit from validityMinutes. */
    val limitUptime: String get() = if (validityMinutes > 0) Mkt.rosUptime(validityMinutes) else ""

    /** The RouterOS comment string for this user. */
    val comment: String get() = Mkt.comment(this)

    companion object {
        /** Build a Ticket view from a RouterOS Hotspot user. */
        fun fromHotspot(u: HotspotUser): Ticket? = Mkt.ticketFrom(u)
    }
}
