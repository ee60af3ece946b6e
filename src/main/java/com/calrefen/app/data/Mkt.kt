package com.calrefen.app.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Codifica planes en nombres de hotspot profile y tickets en comentarios de hotspot user
 * de RouterOS, y los reconstruye al leerlos del router.
 */
object Mkt {
    const val LEGACY_MARK = "Mikroticket"  // marca de versiones anteriores
    const val PROFILE_PREFIX = "profile_"
    const val COMMENT_MARK = "TicketPro"
    const val ORDER_TYPE = "1"

    const val AGENT = "0"

    // Formato de fecha interno de ROS: fijo, independiente del locale del celular.
    private const val DATE_FMT = "yyyy-MM-dd HH:mm:ss"
    private val fmt = SimpleDateFormat(DATE_FMT, Locale.US)

    // ---------- Perfil (hotspot profile) ----------

    fun profileName(plan: Plan): String = profileName(
        plan.name, plan.price, plan.totalMinutes, plan.dataLimitMb, plan.codeLength, plan.codeType, plan.macBinding,
    )

    fun profileName(
        planName: String,
        price: Int,
        totalMinutes: Int,
        dataMb: Int,
        codeLen: Int,
        codeType: TicketCodeType,
        macBinding: Boolean = true,
    ): String {
        val safe = planName.trim().replace('-', '_').ifBlank { "PLAN" }
        val dur = rosDuration(totalMinutes)
        val data = if (dataMb > 0) "$dataMb" else "-"
        val priceToken = if (price > 0) "$price" else "0.0"
        return "${PROFILE_PREFIX}${safe}-p:${priceToken}_t:${dur}_d:${data}_l:${codeLen}_c:${codeType.short}_m:${if (macBinding) "1" else "0"}"
    }

    /**
     * Reconstruye un [Plan] desde el nombre de un profile de RouterOS.
     * Devuelve null si el nombre no lleva el prefijo de esta app.
     */
    fun planFromName(profileName: String): Plan? {
        if (!profileName.startsWith(PROFILE_PREFIX)) return null
        val rest = profileName.substring(PROFILE_PREFIX.length)
        val sep = rest.indexOf("-")
        if (sep < 0) return null
        val safeName = rest.substring(0, sep).trim().ifBlank { "Plan" }
        val kv = HashMap<String, String>()
        for (part in rest.substring(sep + 1).split('_')) {
            val i = part.indexOf(':')
            if (i >= 0) kv[part.substring(0, i).trim()] = part.substring(i + 1).trim()
        }
        val totalMin = minutesFromRos(kv["t"] ?: "")
        val dataMb = kv["d"]?.takeIf { it != "-" }?.toIntOrNull() ?: 0
        val price = kv["p"]?.substringBefore('.')?.toIntOrNull() ?: 0
        // Binding MAC: activo salvo que el campo sea "0".
        val mac = kv["m"]?.let { it != "0" } ?: true
        return Plan(
            profileName,
            safeName,
            profileName,
            price,
            usersPerTicket = 1,
            dataLimitMb = dataMb,
            days = totalMin / (60 * 24),
            hours = (totalMin % (60 * 24)) / 60,
            minutes = totalMin % 60,
            codeLength = kv["l"]?.toIntOrNull() ?: 8,
            codeType = TicketCodeType.ofShort(kv["c"] ?: ""),
            macBinding = mac,
        )
    }

    // ---------- Comment (hotspot user) ----------

    fun comment(t: Ticket): String {
        val parts = mutableListOf(COMMENT_MARK)
        val safePlan = t.planName.trim().replace('-', '_')
        if (safePlan.isNotEmpty()) parts += safePlan
        parts += "-dc:" + fmt.format(Date(t.createdAt))
        parts += "-po:" + t.printOutput.short
        return parts.joinToString(" ")
    }

    /** Segundos que el reloj del router va adelantado respecto de UTC; se resta a las
     *  fechas de expiración leídas del router para obtener la época real. */
    @Volatile var routerOffsetSeconds: Int = 0

    private val dcRx = Regex("-dc:([0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2})")
    private val daRx = Regex("-da:([0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2})")
    private val exDateRx = Regex("-ex:([0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2})")
    private val exRx = Regex("-ex:([0-9]+)")
    private val actRx = Regex("act=([0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2})")
    private val poRx = Regex("-po:([A-Z])")
    private val dlRx = Regex("-dl:([0-9]+)")
    private val durRx = Regex("dur=([0-9]+)")

    /** Expiración del comentario en segundos: la fecha se interpreta como UTC; si no hay
     *  fecha, se usa el valor numérico tal cual. 0 si no hay ninguno o no se puede leer. */
    private fun exLocalEpochSeconds(comment: String): Long {
        exDateRx.find(comment)?.groupValues?.get(1)?.let { d ->
            val utc = SimpleDateFormat(DATE_FMT, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            return try { (utc.parse(d)?.time ?: 0L) / 1000L } catch (_: Exception) { 0L }
        }
        exRx.find(comment)?.groupValues?.get(1)?.toLongOrNull()?.let { return it }
        return 0L
    }

    fun ticketFrom(u: HotspotUser): Ticket? {
        val ours = u.comment.contains(COMMENT_MARK) || u.comment.contains(LEGACY_MARK)
        val legacy = u.comment.startsWith("NSTP|")
        if (!ours && !legacy) return null
        val plan = planFromName(u.profile)
        val parts = if (legacy) u.comment.split('|') else emptyList()

        // Duración del plan; si no la hay, la del comentario (en segundos).
        val durationSec = durRx.find(u.comment)?.groupValues?.get(1)?.toLongOrNull() ?: 0L
        val durMin = when {
            plan != null && plan.totalMinutes > 0 -> plan.totalMinutes
            durationSec > 0L -> (durationSec / 60L).toInt()
            else             -> 0
        }
        val soldAt = parseDate(daRx.find(u.comment)?.groupValues?.get(1))
            ?: parseDate(actRx.find(u.comment)?.groupValues?.get(1)) ?: 0L
        // La expiración viene en hora del router → se pasa a época real.
        val expiresAt = run {
            val l = exLocalEpochSeconds(u.comment)
            if (l > 0L) (l - routerOffsetSeconds) * 1_000L else 0L
        }
        val dataMb = dlRx.find(u.comment)?.groupValues?.get(1)?.toIntOrNull()
            ?: (plan?.dataLimitMb ?: 0)
        return Ticket(
            id = u.id.ifBlank { u.name },
            code = u.name,
            planProfile = u.profile,
            server = u.server.ifBlank { "all" },
            planName = plan?.name ?: parts.getOrNull(1)?.trim()?.ifBlank { u.profile } ?: u.profile,
            price = plan?.price ?: parts.getOrNull(2)?.trim()?.toIntOrNull() ?: 0,
            length = plan?.codeLength ?: u.name.length,
            codeType = plan?.codeType ?: TicketCodeType.NUMERIC,
            printOutput = PrintOutput.ofShort(
                poRx.find(u.comment)?.groupValues?.get(1),
            ),
            validityMinutes = durMin,
            planId = u.profile,
            dataLimitMb = dataMb,
            synced = true,
            createdAt = parseDate(dcRx.find(u.comment)?.groupValues?.get(1)) ?: System.currentTimeMillis(),
            activation = soldAt,
            expiresAt = expiresAt,
            disabled = u.disabled || u.comment.contains("-used"),
        )
    }

    fun planFrom(p: HotspotProfile): Plan? {
        val decoded = planFromName(p.name) ?: return null
        // Los límites de velocidad y usuarios compartidos se toman del profile real del router.
        return decoded.copy(
            p.name,
            decoded.name,
            p.name,
            downloadMbps = rateHalf(p.rateLimit, download = true),
            uploadMbps = rateHalf(p.rateLimit, download = false),
            usersPerTicket = p.sharedUsers.trim().toIntOrNull()?.coerceAtLeast(1) ?: 1,
        )
    }

    // ---------- Utilidades ----------

    /** Minutos → duración en formato RoS. */
    fun rosDuration(totalMinutes: Int): String {
        val m = totalMinutes.coerceAtLeast(0)
        val d = m / (60 * 24)
        val h = (m % (60 * 24)) / 60
        val mi = m % 60
        return String.format(Locale.US, "%dd%02d:%02d:00", d, h, mi)
    }


    /** Minutos → uptime RoS (`2d5h32m`). */
    fun rosUptime(totalMinutes: Int): String {
        val m = totalMinutes.coerceAtLeast(0)
        val d = m / 1440; val h = (m % 1440) / 60; val mi = m % 60
        val sb = StringBuilder()
        if (d > 0) sb.append(d).append('d')
        if (h > 0) sb.append(h).append('h')
        if (mi > 0 || sb.isEmpty()) sb.append(mi).append('m')
        return sb.toString()
    }
    /** formato RoS → minutos. */
    fun minutesFromRos(s: String): Int {
        val t = s.trim()
        if (t.isEmpty() || t == "-") return 0
        var days = 0; var rest = t
        val dIdx = t.indexOf('d')
        if (dIdx > 0) { days = t.substring(0, dIdx).trim().toIntOrNull() ?: 0; rest = t.substring(dIdx + 1).trim() }
        val hms = rest.split(':')
        if (hms.size < 2) return days * (60 * 24)
        val h = hms[0].trim().toIntOrNull() ?: 0
        val m = hms[1].trim().toIntOrNull() ?: 0
        return days * (60 * 24) + h * 60 + m
    }

    /** Mitad de un rate limit "a/b": subida = primera mitad, bajada = segunda. */
    private fun rateHalf(rate: String, download: Boolean): Int {
        val seg = rate.split('/').getOrNull(if (download) 1 else 0) ?: return 0
        val s = seg.trim().uppercase()
        val n = Regex("[0-9]+").find(s)?.value?.toIntOrNull() ?: return 0
        return if (s.endsWith("K")) 0 else n
    }

    private fun parseDate(s: String?): Long? {
        if (s.isNullOrBlank()) return null
        return try { fmt.parse(s)?.time } catch (_: Exception) { null }
    }
}
