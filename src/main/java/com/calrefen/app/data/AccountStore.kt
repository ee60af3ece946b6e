/*
 * Keeps one JSON document in private SharedPreferences whose "accounts" object maps each registry
 * key (user id, else email) to an entry holding email, remember flag, encrypted password,
 * last-used time, a session snapshot and raw router data. Every read parses the whole stored
 * string, and every write replaces it. snapshotCurrent copies the live CloudSession and
 * RouterStore state into the entry for the loaded account, restore copies an entry back out, and
 * switchTo runs them in that order. remember and forget touch only the password fields of an
 * entry.
 */
package com.calrefen.app.data

import android.content.Context
import android.content.SharedPreferences
import com.calrefen.app.data.cloud.CloudSession
import org.json.JSONObject

/**
 * Per-uid registry of accounts. Each uid owns its own session, role and
 * routers list. Switching snapshots what is loaded right now under its own
 * uid, then restores the target into the flat CloudSession/RouterStore state.
 */
object AccountStore {

    private const val PREF = "ns_accounts"
    private const val KEY = "data"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    /**
     * Missing or unparseable stored text yields an empty object, so readers see no accounts
     * instead of throwing.
     */
    private fun root(ctx: Context): JSONObject = try {
        JSONObject(prefs(ctx).getString(KEY, null) ?: "{}")
    } catch (e: Exception) { JSONObject() }

    private fun accounts(ctx: Context): JSONObject = root(ctx).optJSONObject("accounts") ?: JSONObject()

    /**
     * apply() commits asynchronously and overwrites the whole document, so each caller must start
     * from a fresh root() to keep other entries.
     */
    private fun write(ctx: Context, root: JSONObject) {
        prefs(ctx).edit().putString(KEY, root.toString()).apply()
    }

    /**
     * Treats a missing key, JSON null and blank text all as null, so restore never puts empty
     * strings into CloudSession.
     */
    private fun str(o: JSONObject, k: String): String? {
        if (!o.has(k) || o.isNull(k)) return null
        val v = o.optString(k, ""); return if (v.isBlank()) null else v
    }

    /** Registry key = the id (fall back to email) of whatever session is loaded. */
    fun currentKey(ctx: Context): String? =
        CloudSession.get(ctx).takeIf { it.hasSession }?.let { it.userId ?: it.email }

    /**
     * last is epoch milliseconds of the latest snapshot or first remember, and 0 when never
     * stamped.
     */
    data class Entry(val key: String, val email: String, val remember: Boolean, val last: Long)

    /** All known accounts, most recently used first. */
    fun list(ctx: Context): List<Entry> {
        val acc = accounts(ctx)
        val out = mutableListOf<Entry>()
        for (k in acc.keys()) {
            val a = acc.optJSONObject(k) ?: continue
            // Falls back to the email inside the session snapshot, and an entry with neither is
            // left out of the list.
            val email = a.optString("email").ifBlank { a.optJSONObject("session")?.optString("email") ?: "" }
            if (email.isBlank()) continue
            out += Entry(k, email, a.optBoolean("remember", false), a.optLong("last", 0))
        }
        /**
         * Entries without "last" read as 0 and sort to the end.
         */
        return out.sortedByDescending { it.last }
    }

    /** Most recently used account email. */
    fun lastEmail(ctx: Context): String? = list(ctx).firstOrNull()?.email?.takeIf { it.isNotBlank() }

    fun password(ctx: Context, key: String): String {
        val a = accounts(ctx).optJSONObject(key) ?: return ""
        // A stored password is ignored unless the remember flag is true.
        if (!a.optBoolean("remember", false)) return ""
        return SecureBox.decrypt(ctx, a.optString("pass", ""))
    }

    fun email(ctx: Context, key: String): String {
        val a = accounts(ctx).optJSONObject(key) ?: return ""
        return a.optString("email").ifBlank { a.optJSONObject("session")?.optString("email") ?: "" }
    }

    /** Remember (or update) the password for [key]. */
    fun remember(ctx: Context, key: String, email: String, password: String) {
        val r = root(ctx)
        val acc = r.optJSONObject("accounts") ?: JSONObject()
        val a = acc.optJSONObject(key) ?: JSONObject()
        a.put("email", email)
        a.put("remember", true)
        a.put("pass", SecureBox.encrypt(ctx, password))
        // last is set only when absent, so saving a password does not move an already-used account
        // to the top.
        if (a.optLong("last", 0) == 0L) a.put("last", System.currentTimeMillis())
        acc.put(key, a); r.put("accounts", acc); write(ctx, r)
    }

    /** Forget the saved password for [key] (account stays registered). */
    fun forget(ctx: Context, key: String) {
        val r = root(ctx)
        val acc = r.optJSONObject("accounts") ?: return
        val a = acc.optJSONObject(key) ?: return
        // Does nothing when the registry or the entry is missing.
        a.put("remember", false); a.remove("pass")
        acc.put(key, a); r.put("accounts", acc); write(ctx, r)
    }

    /**
     * Snapshot what is loaded right now under its own uid — its session
     * and its routers. No-op without a session.
     */
    fun snapshotCurrent(ctx: Context) {
        val s = CloudSession.get(ctx)
        if (!s.hasSession) return
        val key = s.userId ?: s.email ?: return
        val r = root(ctx)
        val acc = r.optJSONObject("accounts") ?: JSONObject()
        // Only the remember flag and encrypted password carry over from the previous entry, and
        // everything else is rebuilt from live state.
        val prev = acc.optJSONObject(key) ?: JSONObject()

        val snap = JSONObject()
        snap.put("email", s.email ?: prev.optString("email"))
        snap.put("remember", prev.optBoolean("remember", false))
        snap.put("pass", prev.optString("pass", ""))
        // Stamping the time makes this account first in list() and lastEmail().
        snap.put("last", System.currentTimeMillis())

        val session = JSONObject()
        // Absent values are stored as JSON null so str() reads them back as null on restore.
        session.put("access", s.accessToken ?: JSONObject.NULL)
        session.put("refresh", s.refreshToken ?: JSONObject.NULL)
        session.put("exp", s.expiresAt)
        session.put("uid", s.userId ?: JSONObject.NULL)
        session.put("email", s.email ?: JSONObject.NULL)
        session.put("lick", s.licenseKey ?: JSONObject.NULL)
        session.put("licex", s.licenseExpiresAt ?: JSONObject.NULL)
        session.put("maxr", s.maxRouters)
        session.put("role", s.role ?: JSONObject.NULL)
        session.put("bound", s.boundSN ?: JSONObject.NULL)
        snap.put("session", session)
        snap.put("routers", RouterStore.rawList(ctx) ?: JSONObject.NULL)
        snap.put("active", RouterStore.rawActive(ctx) ?: JSONObject.NULL)

        acc.put(key, snap)
        r.put("accounts", acc)
        r.put("lastUid", key)
        write(ctx, r)
    }

    /** Point the flat runtime state at [key]'s registry entry (tokens + routers). */
    fun restore(ctx: Context, key: String) {
        val a = accounts(ctx).optJSONObject(key) ?: return
        // An entry without a session, such as one created only by remember(), clears every token
        // and field: strings become null and numbers 0.
        val session = a.optJSONObject("session") ?: JSONObject()
        CloudSession.get(ctx).apply {
            accessToken = str(session, "access"); refreshToken = str(session, "refresh")
            expiresAt = session.optLong("exp", 0)
            userId = str(session, "uid"); email = str(session, "email")
            licenseKey = str(session, "lick"); licenseExpiresAt = str(session, "licex")
            maxRouters = session.optInt("maxr", 0)
            role = str(session, "role"); boundSN = str(session, "bound")
        }
        // isNull is checked first because optString on a JSON null returns the text "null" rather
        // than null.
        val rawList = if (a.isNull("routers")) null else a.optString("routers", null)
        val rawActive = if (a.isNull("active")) null else a.optString("active", null)
        RouterStore.restoreRaw(ctx, rawList, rawActive)
    }

    /** Switch to a known account. Snapshot THEN restore, in that order. */
    fun switchTo(ctx: Context, key: String): Boolean {
        // An unknown key returns false before anything is snapshotted, so live state is untouched.
        if (!accounts(ctx).has(key)) return false
        // Snapshotting after restore would save the target's data under its own key and lose the
        // outgoing account's current session and routers.
        snapshotCurrent(ctx)
        restore(ctx, key)
        return true
    }
}
