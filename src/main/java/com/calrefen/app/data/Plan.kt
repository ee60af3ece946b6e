/*
 * Describes a hotspot plan and derives from its fields the text shown for duration, speed, data,
 * price, code format and status. It also builds a RouterOS command that adds a hotspot user
 * profile, using the name from Mkt.profileName and the plan's shared-users and rate-limit values.
 */
package com.calrefen.app.data

import java.util.UUID

data class Plan(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val profileName: String = "",
    val price: Int = 0,
    val downloadMbps: Int = 0,
    val uploadMbps: Int = 0,
    val usersPerTicket: Int = 1,
    val dataLimitMb: Int = 0, // 0 = unlimited
    val days: Int = 0,
    val hours: Int = 0,
    val minutes: Int = 0,
    val codeLength: Int = 8,
    val codeType: TicketCodeType = TicketCodeType.NUMERIC,
    val macBinding: Boolean = true,
    val active: Boolean = true
) {
    /**
     * Example: days=1, hours=2, minutes=30 gives 1440+120+30=1590.
     */
    val totalMinutes: Int get() = days * 24 * 60 + hours * 60 + minutes

    val durationText: String
        get() {
            // Only positive fields are listed, so a negative field still counts toward the total
            // but is never shown.
            if (totalMinutes <= 0) return "No limit"
            val parts = mutableListOf<String>()
            if (days > 0) parts += if (days == 1) "1 Day" else "$days Days"
            if (hours > 0) parts += if (hours == 1) "1 Hour" else "$hours Hours"
            if (minutes > 0) parts += if (minutes == 1) "1 Min" else "$minutes Min"
            return parts.joinToString(" ")
        }

    val speedText: String get() = "$downloadMbps / $uploadMbps Mbps"
    val dataText: String get() = when {
        dataLimitMb <= 0 -> "Unlimited"
        // Exact multiples of 1024 show as GB: 2048 gives "2 GB", 1536 gives "1536 MB".
        dataLimitMb % 1024 == 0 -> "${dataLimitMb / 1024} GB"
        else -> "$dataLimitMb MB"
    }
    /**
     * %,d groups digits by the default locale, e.g. 15000 gives "15,000 Ks".
     */
    val priceText: String get() = "%,d Ks".format(price)
    val profile: String get() = Mkt.profileName(this)
    /**
     * Upload comes first: upload 5 and download 10 give "5M/10M".
     */
    val rateLimit: String get() = if (uploadMbps <= 0 && downloadMbps <= 0) "" else "${uploadMbps}M/${downloadMbps}M"
    val codeText: String get() = "$codeLength chars · ${codeType.label}"
    val statusText: String get() = if (active) "Active" else "Inactive"
    val profileCommand: String
        get() = buildString {
            append("/ip hotspot user profile add name=\"").append(profile).append("\" shared-users=").append(usersPerTicket)
            // The rate-limit argument is left out when both speeds are zero or below.
            if (rateLimit.isNotBlank()) append(" rate-limit=\"").append(rateLimit).append("\"")
        }
}
