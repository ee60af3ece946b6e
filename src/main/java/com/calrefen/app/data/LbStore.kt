/*
 * Persists per-router load-balance settings and a backup record as JSON strings in one private
 * SharedPreferences file, keyed by router id. The config goes under an lb_ key and the backup
 * under an lbbk_ key, so clearing one leaves the other untouched. Readers never throw: missing or
 * unparsable data yields null for the config and an empty LbBackup for the backup. Writes use
 * apply(), so they are queued rather than confirmed before returning.
 */
package com.calrefen.app.data

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

// LB-tuner saved configuration persistence.
object LbStore {
    private const val PREF = "ns_loadbalance"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    private fun key(routerId: String) = "lb_$routerId"

    fun load(ctx: Context, routerId: String): LbConfig? {
        val raw = prefs(ctx).getString(key(routerId), null) ?: return null
        // Any JSON error, including a corrupt string, is swallowed and reported as null, the same
        // as having no saved config.
        return try { fromJson(JSONObject(raw)) } catch (e: Exception) { null }
    }

    fun save(ctx: Context, routerId: String, cfg: LbConfig) {
        prefs(ctx).edit().putString(key(routerId), toJson(cfg).toString()).apply()
    }

    fun clear(ctx: Context, routerId: String) {
        prefs(ctx).edit().remove(key(routerId)).apply()
    }

    /**
     * The short JSON keys written here (hotspot, check, gw) must match what fromJson reads;
     * renaming one on only one side silently drops that value on load.
     */
    private fun toJson(cfg: LbConfig): JSONObject {
        val o = JSONObject()
        o.put("enabled", cfg.enabled)
        o.put("hotspot", cfg.hotspotIface)
        o.put("check", cfg.checkGateway)
        o.put("failover", cfg.failover)
        o.put("method", cfg.method)
        val arr = JSONArray()
        for (w in cfg.wans) {
            val l = JSONObject()
            l.put("iface", w.iface); l.put("gw", w.gateway)
            l.put("table", w.table); l.put("weight", w.weight)
            arr.put(l)
        }
        o.put("wans", arr)
        return o
    }

    private fun fromJson(o: JSONObject): LbConfig {
        // A missing wans array yields an empty list; missing per-leg fields become empty strings,
        // and a weight below 1 is raised to 1, so a stored 0 loads as 1.
        val arr = o.optJSONArray("wans") ?: JSONArray()
        val wans = (0 until arr.length()).map { i ->
            val l = arr.getJSONObject(i)
            LbWan(l.optString("iface"), l.optString("gw"), l.optString("table"),
                l.optInt("weight", 1).coerceAtLeast(1))
        }
        // Defaults for absent keys: disabled, gateway check on, failover on, method PCC.
        return LbConfig(
            enabled = o.optBoolean("enabled", false),
            hotspotIface = o.optString("hotspot"),
            checkGateway = o.optBoolean("check", true),
            failover = o.optBoolean("failover", true),
            method = o.optString("method", "PCC"),
            wans = wans)
    }

    // --- backup of original values ---

    private fun backupKey(routerId: String) = "lbbk_$routerId"

    /** Loads the stored backup; empty if none / unreadable. */
    fun loadBackup(ctx: Context, routerId: String): LbBackup {
        val raw = prefs(ctx).getString(backupKey(routerId), null) ?: return LbBackup()
        return try {
            val o = JSONObject(raw)
            val bridge = mutableMapOf<String, String>()
            o.optJSONObject("bridge")?.let { obj ->
                val keys = obj.keys()
                while (keys.hasNext()) { val k = keys.next(); bridge[k] = obj.optString(k) }
            }
            val dhcp = mutableListOf<String>()
            o.optJSONArray("dhcp")?.let { arr -> for (i in 0 until arr.length()) dhcp.add(arr.optString(i)) }
            LbBackup(bridge, dhcp)
        } catch (e: Exception) { LbBackup() }
    }

    /** Persists the backup; an empty one clears the stored backup instead. */
    fun saveBackup(ctx: Context, routerId: String, b: LbBackup) {
        // An empty backup removes the key rather than storing an empty object, so loadBackup then
        // returns a fresh LbBackup().
        if (b.isEmpty) { clearBackup(ctx, routerId); return }
        val o = JSONObject()
        val bridge = JSONObject()
        b.bridgeRemoved.forEach { (k, v) -> bridge.put(k, v) }
        o.put("bridge", bridge)
        val dhcp = JSONArray()
        b.dhcpAdded.forEach { dhcp.put(it) }
        o.put("dhcp", dhcp)
        prefs(ctx).edit().putString(backupKey(routerId), o.toString()).apply()
    }

    fun clearBackup(ctx: Context, routerId: String) {
        prefs(ctx).edit().remove(backupKey(routerId)).apply()
    }
}
