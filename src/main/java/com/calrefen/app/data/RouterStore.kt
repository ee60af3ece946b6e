package com.calrefen.app.data

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The routers kept on this phone (a JSON list in SharedPreferences), the active router's id and
 * the ids deleted here that a cloud pull must not bring back. The list and the active id are
 * also handed out raw, for AccountStore's per-account snapshot.
 */
object RouterStore {
    private const val PREF = "ns_routers"
    private const val KEY_LIST = "routers"
    private const val KEY_ACTIVE = "active"
    private const val KEY_DELETED = "deleted"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    fun load(ctx: Context): List<RouterConfig> {
        val raw = prefs(ctx).getString(KEY_LIST, null) ?: return emptyList()
        // An unreadable list reads as empty rather than failing every screen.
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.let(::fromJson) }
        } catch (e: Exception) { emptyList() }
    }

    fun save(ctx: Context, list: List<RouterConfig>) {
        val arr = JSONArray()
        list.forEach { arr.put(toJson(it)) }
        prefs(ctx).edit().putString(KEY_LIST, arr.toString()).apply()
    }

    /** Replaces the router with the same id, or appends it. */
    fun upsert(ctx: Context, router: RouterConfig) {
        val list = load(ctx)
        save(ctx, if (list.any { it.id == router.id }) list.map { if (it.id == router.id) router else it } else list + router)
    }

    fun delete(ctx: Context, id: String) = save(ctx, load(ctx).filter { it.id != id })

    /** "" when no router is active. */
    fun activeId(ctx: Context): String = prefs(ctx).getString(KEY_ACTIVE, null).orEmpty()

    fun setActiveId(ctx: Context, id: String?) {
        if (id.isNullOrBlank()) prefs(ctx).edit().remove(KEY_ACTIVE).apply()
        else prefs(ctx).edit().putString(KEY_ACTIVE, id).apply()
    }

    fun active(ctx: Context): RouterConfig? {
        val id = activeId(ctx)
        return if (id.isEmpty()) null else load(ctx).firstOrNull { it.id == id }
    }

    /** The active router as the app reaches it (its remote route when set to remote). */
    fun activeConn(ctx: Context): RouterConfig? = active(ctx)?.endpointView()

    // ---- delete marks ----

    fun deletedIds(ctx: Context): Set<String> {
        val arr = try { JSONArray(prefs(ctx).getString(KEY_DELETED, "[]")) } catch (e: Exception) { JSONArray() }
        return (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotBlank() }.toSet()
    }

    fun setDeleted(ctx: Context, ids: Set<String>) {
        prefs(ctx).edit().putString(KEY_DELETED, JSONArray(ids.toList()).toString()).apply()
    }

    fun markDeleted(ctx: Context, id: String) = setDeleted(ctx, deletedIds(ctx) + id)

    fun unmarkDeleted(ctx: Context, id: String) = setDeleted(ctx, deletedIds(ctx) - id)

    // ---- raw snapshot (AccountStore); delete marks are not part of it ----

    fun rawList(ctx: Context): String? = prefs(ctx).getString(KEY_LIST, null)

    fun rawActive(ctx: Context): String? = prefs(ctx).getString(KEY_ACTIVE, null)

    /** Puts back what rawList/rawActive gave; null clears. */
    fun restoreRaw(ctx: Context, rawList: String?, rawActive: String?) {
        val e = prefs(ctx).edit()
        if (rawList == null) e.remove(KEY_LIST) else e.putString(KEY_LIST, rawList)
        if (rawActive == null) e.remove(KEY_ACTIVE) else e.putString(KEY_ACTIVE, rawActive)
        e.apply()
    }

    private fun toJson(r: RouterConfig): JSONObject = JSONObject()
        .put("id", r.id).put("name", r.name).put("host", r.host).put("port", r.port)
        .put("user", r.user).put("password", r.password).put("useHttps", r.useHttps)
        .put("sn", r.sn).put("agentToken", r.agentToken).put("ddns", r.ddns)
        .put("alts", JSONArray(r.alts)).put("ftpPort", r.ftpPort)
        .put("useRemote", r.useRemote).put("remoteHost", r.remoteHost)
        .put("remoteRestPort", r.remoteRestPort).put("remoteFtpPort", r.remoteFtpPort)
        .put("remoteWinboxPort", r.remoteWinboxPort).put("remoteRevoked", r.remoteRevoked)
        .put("pwPending", r.pwPending)

    private fun fromJson(o: JSONObject): RouterConfig {
        val alts = o.optJSONArray("alts") ?: JSONArray()
        return RouterConfig(
            id = o.optString("id").ifBlank { UUID.randomUUID().toString() },
            name = o.optString("name"),
            host = o.optString("host"),
            port = o.optInt("port", 80),
            user = o.optString("user"),
            password = o.optString("password"),
            useHttps = o.optBoolean("useHttps", false),
            sn = o.optString("sn"),
            agentToken = o.optString("agentToken"),
            ddns = o.optString("ddns"),
            alts = (0 until alts.length()).map { alts.optString(it) },
            ftpPort = o.optInt("ftpPort", 21),
            useRemote = o.optBoolean("useRemote", false),
            remoteHost = o.optString("remoteHost"),
            remoteRestPort = o.optInt("remoteRestPort", 0),
            remoteFtpPort = o.optInt("remoteFtpPort", 0),
            remoteWinboxPort = o.optInt("remoteWinboxPort", 0),
            remoteRevoked = o.optBoolean("remoteRevoked", false),
            pwPending = o.optBoolean("pwPending", false),
        )
    }
}
