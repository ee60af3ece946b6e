/*
 * Stores one content-filter configuration per router as a JSON string in private shared
 * preferences. load parses that string back into a CfConfig. It returns a default CfConfig when
 * nothing is stored or parsing throws. save serializes the config and overwrites the entry, and
 * clear removes it.
 */
package com.calrefen.app.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

object CfStore {
    private const val PREF = "ns_contentfilter"
    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    /**
     * Each router gets its own entry; for example, router id "r1" is stored under "cf_r1".
     */
    private fun key(routerId: String) = "cf_$routerId"

    fun load(ctx: Context, routerId: String): CfConfig {
        val raw = prefs(ctx).getString(key(routerId), null) ?: return CfConfig()
        return try {
            fromJson(JSONObject(raw))
        } catch (e: Exception) {
            // Malformed JSON or any exception while parsing yields a default config, so callers
            // never see the error.
            CfConfig()
        }
    }

    fun save(ctx: Context, routerId: String, cfg: CfConfig) {
        prefs(ctx).edit().putString(key(routerId), toJson(cfg).toString()).apply()
    }

    fun clear(ctx: Context, routerId: String) {
        prefs(ctx).edit().remove(key(routerId)).apply()
    }

    private fun toJson(cfg: CfConfig): JSONObject {
        val o = JSONObject()
        o.put("enabled", cfg.enabled)

        val rules = JSONObject()
        // Rules are keyed by app key, and each becomes an object whose "limit" field holds
        // limitKbps.
        cfg.rules.forEach { (k, r) ->
            val ro = JSONObject()
            ro.put("block", r.block)
            ro.put("limit", r.limitKbps)
            rules.put(k, ro)
        }
        o.put("rules", rules)

        val custom = JSONArray()
        cfg.custom.forEach { ca ->
            val co = JSONObject()
            co.put("key", ca.key)
            co.put("label", ca.label)
            co.put("category", ca.category)
            co.put("domains", JSONArray(ca.domains))
            custom.put(co)
        }
        o.put("custom", custom)
        return o
    }

    private fun fromJson(o: JSONObject): CfConfig {
        val rules = mutableMapOf<String, CfRule>()
        o.optJSONObject("rules")?.let { r ->
            for (k in r.keys()) {
                // Non-object entries are skipped, and a missing field reads as not blocked with
                // limit 0.
                val ro = r.optJSONObject(k) ?: continue
                rules[k] = CfRule(ro.optBoolean("block", false), ro.optInt("limit", 0))
            }
        }
        val custom = mutableListOf<CfApp>()
        o.optJSONArray("custom")?.let { ca ->
            for (i in 0 until ca.length()) {
                val co = ca.optJSONObject(i) ?: continue
                val domains = mutableListOf<String>()
                co.optJSONArray("domains")?.let { d ->
                    for (j in 0 until d.length()) domains.add(d.optString(j))
                }
                // A missing category falls back to "Custom", while a missing key or label becomes
                // an empty string.
                custom.add(
                    CfApp(
                        key = co.optString("key"),
                        label = co.optString("label"),
                        category = co.optString("category", "Custom"),
                        domains = domains
                    )
                )
            }
        }
        // A missing "enabled" flag reads as false.
        return CfConfig(o.optBoolean("enabled", false), rules, custom)
    }
}
