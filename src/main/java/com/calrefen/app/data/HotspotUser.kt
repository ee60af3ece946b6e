package com.calrefen.app.data

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

data class HotspotUser(
    val id: String,
    val name: String,
    val profile: String,
    val server: String,
    val comment: String,
    val uptime: String,
    val bytesIn: Long,
    val bytesOut: Long,
    val limitBytesTotal: Long,
    val disabled: Boolean = false,
) {
    /**
     * Returns the raw tag text. The 14-digit form is preferred, and the dashed form is used only
     * when no 14-digit tag exists.
     */
    val expiry: String? get() =
        Regex("exp=([0-9]{14})").find(comment)?.groupValues?.get(1)
            ?: Regex("exp=([0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2})").find(comment)?.groupValues?.get(1)

    val appManaged: Boolean get() =
        comment.contains(Mkt.COMMENT_MARK) || comment.contains(Mkt.LEGACY_MARK) || comment.startsWith("NSTP|")

    /** Waktu mulai dari tag -da:YYYY-MM-DD HH:MM:SS,
     *  atau dari tag act=YYYY-... bila -da: tidak ada. */
    val activation: String? get() =
        Regex("-da:([0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2})").find(comment)
            ?.groupValues?.get(1)
            ?: Regex("act=([0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2})").find(comment)
                ?.groupValues?.get(1)

    /** Durasi voucher dalam detik dari tag dur=. */
    val durationSec: Long? get() =
        Regex("dur=([0-9]+)").find(comment)?.groupValues?.get(1)?.toLongOrNull()

    /** Kuota terkonsumsi dari tag -ub:. */
    val usedBytes: Long? get() =
        Regex("-ub:([0-9]+)").find(comment)?.groupValues?.get(1)?.toLongOrNull()

    /** Epoch detik kedaluwarsa dari tag -ex: (tanggal UTC atau angka epoch). */
    val expiresAtSec: Long? get() {
        // The date form is tried first because the plain-number pattern below would also match
        // just the four year digits of a date tag and return them as epoch seconds.
        Regex("-ex:(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})").find(comment)?.let { m ->
            val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
            // A date that fails to parse gives null, and the numeric form is then not tried.
            return try { f.parse(m.groupValues[1])!!.time / 1000 } catch (e: Exception) { null }
        }
        return Regex("-ex:([0-9]+)").find(comment)?.groupValues?.get(1)?.toLongOrNull()
    }
}
