package com.calrefen.app.data.cloud

import android.content.Context
import android.content.SharedPreferences
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The signed-in cloud session (tokens, user id, email) plus the cached profile (licence key and
 * expiry, router limit, role, bound serial), kept in SharedPreferences. Every field is read from
 * and written to the prefs directly, so an assignment persists at once and every [get] sees it.
 */
class CloudSession private constructor(private val prefs: SharedPreferences) {

    var accessToken: String?
        get() = prefs.getString(K_ACCESS, null)
        set(v) = put(K_ACCESS, v)
    var refreshToken: String?
        get() = prefs.getString(K_REFRESH, null)
        set(v) = put(K_REFRESH, v)
    /** Epoch ms after which [accessToken] must be refreshed. */
    var expiresAt: Long
        get() = prefs.getLong(K_EXPIRES, 0L)
        set(v) { prefs.edit().putLong(K_EXPIRES, v).apply() }
    var userId: String?
        get() = prefs.getString(K_UID, null)
        set(v) = put(K_UID, v)
    var email: String?
        get() = prefs.getString(K_EMAIL, null)
        set(v) = put(K_EMAIL, v)

    var licenseKey: String?
        get() = prefs.getString(K_LIC_KEY, null)
        set(v) = put(K_LIC_KEY, v)
    /** ISO-8601 UTC, as the backend reports it. */
    var licenseExpiresAt: String?
        get() = prefs.getString(K_LIC_EXP, null)
        set(v) = put(K_LIC_EXP, v)
    var maxRouters: Int
        get() = prefs.getInt(K_MAX_ROUTERS, 0)
        set(v) { prefs.edit().putInt(K_MAX_ROUTERS, v).apply() }
    var role: String?
        get() = prefs.getString(K_ROLE, null)
        set(v) = put(K_ROLE, v)
    /** Router serial the licence is bound to; null = not bound. */
    var boundSN: String?
        get() = prefs.getString(K_BOUND, null)
        set(v) = put(K_BOUND, v)

    /** Signed in: an id token or a refresh token to get one is held. */
    val hasSession: Boolean
        get() = !accessToken.isNullOrBlank() || !refreshToken.isNullOrBlank()

    /** A licence key is held and its expiry (phone clock) is still ahead. */
    val licenseValid: Boolean
        get() = !licenseKey.isNullOrBlank() &&
            (parseIso(licenseExpiresAt) ?: 0L) > System.currentTimeMillis()

    val isAdmin: Boolean get() = role == "admin"

    fun saveAuth(idToken: String, refreshToken: String?, uid: String, email: String?, expiresInSec: Long) {
        // One minute early, so a token is not sent in its last seconds.
        val expires = System.currentTimeMillis() + (expiresInSec - 60).coerceAtLeast(0) * 1000
        prefs.edit().putString(K_ACCESS, idToken).putString(K_REFRESH, refreshToken)
            .putString(K_UID, uid.ifBlank { null }).putString(K_EMAIL, email)
            .putLong(K_EXPIRES, expires).apply()
    }

    fun saveProfile(
        licenseKey: String?, licenseExpiresAt: String?, maxRouters: Int, role: String, boundSN: String? = null,
    ) {
        prefs.edit().putString(K_LIC_KEY, licenseKey).putString(K_LIC_EXP, licenseExpiresAt)
            .putInt(K_MAX_ROUTERS, maxRouters).putString(K_ROLE, role).putString(K_BOUND, boundSN).apply()
    }

    /** Sign out locally: tokens and profile are dropped. */
    fun clear() {
        prefs.edit().clear().apply()
    }

    private fun put(key: String, v: String?) {
        prefs.edit().putString(key, v).apply()
    }

    companion object {
        private const val PREF = "ns_cloud"
        private const val K_ACCESS = "access"
        private const val K_REFRESH = "refresh"
        private const val K_EXPIRES = "exp"
        private const val K_UID = "uid"
        private const val K_EMAIL = "email"
        private const val K_LIC_KEY = "lick"
        private const val K_LIC_EXP = "licex"
        private const val K_MAX_ROUTERS = "maxr"
        private const val K_ROLE = "role"
        private const val K_BOUND = "bound"

        /** The session of this app; the prefs hold the state, so the wrapper is cheap to make. */
        fun get(ctx: Context): CloudSession =
            CloudSession(ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE))

        // Longest first: a date-time with fraction and zone (the backend's form), without fraction
        // (CloudClient.isoNow), without zone (read as UTC), with a space, or a bare date.
        private val ISO_FORMS = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
        )

        /** Epoch ms of an ISO-8601 time ("2025-01-02T03:04:05Z", ".123Z", "+06:30"), or null. */
        fun parseIso(s: String?): Long? {
            val t = s?.trim().orEmpty()
            if (t.isEmpty()) return null
            for (form in ISO_FORMS) {
                val f = SimpleDateFormat(form, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC"); isLenient = false
                }
                val pos = ParsePosition(0)
                val d = f.parse(t, pos) ?: continue
                // The whole text must be used, else a shorter form would drop the rest.
                if (pos.index == t.length) return d.time
            }
            return null
        }
    }
}
