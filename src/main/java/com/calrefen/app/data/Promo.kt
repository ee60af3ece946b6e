package com.calrefen.app.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.calrefen.app.data.cloud.Fire
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Remote voucher promo / banner.
 *
 * Reads `{RTDB}/{node}.json` via REST and parses the {enabled, ads[…]} shape.
 *
 * Fails SILENT: no promo / no network / error → returns null.
 */
object Promo {
    val RTDB: String get() = Fire.PROMO_RTDB

    /** RTDB child node the promo is read from. */
    @Volatile var node: String = "promo"

    /** Shows once per process; in-process only, no persistence. */
    private var shownThisProcess = false

    /**
     * Synchronized so two concurrent callers cannot both get true.
     */
    @Synchronized
    fun shouldShowOnce(): Boolean {
        if (shownThisProcess) return false
        shownThisProcess = true
        return true
    }

    /**
     * Fetch + parse the promo. Returns (enabled, ads ordered & capped at 5)
     * or null on ANY failure / no promo. Call OFF the main thread.
     */
    fun fetch(timeoutMs: Int): Pair<Boolean, List<PromoAd>>? = try {
        // node is volatile, so a change made on another thread is used by the next fetch.
        val url = URL("$RTDB/$node.json")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.connectTimeout = timeoutMs
        conn.readTimeout = timeoutMs
        conn.setRequestProperty("Accept", "application/json")
        val code = conn.responseCode
        // Any non-2xx status is treated like "no promo" and yields null.
        if (code !in 200..299) { conn.disconnect(); null }
        else {
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            conn.disconnect()
            parse(body)
        }
    } catch (_: Exception) {
        null
    }

    /** Parse the `ads` list. null = nothing to show. */
    fun parse(body: String): Pair<Boolean, List<PromoAd>>? {
        // A missing node comes back as the JSON literal null, which means nothing to show.
        if (body.isBlank() || body == "null") return null
        return try {
            val o = JSONObject(body)
            // The top-level flag defaults to false, but a single ad's flag defaults to true, so
            // only an explicit false hides an ad.
            val enabled = o.optBoolean("enabled", false)
            val adsArr = o.optJSONArray("ads")
            val ads = mutableListOf<PromoAd>()
            if (adsArr != null) {
                for (i in 0 until adsArr.length()) {
                    val a = adsArr.optJSONObject(i) ?: continue
                    if (!a.optBoolean("enabled", true)) continue
                    ads.add(PromoAd(
                        id = a.optString("id", ""),
                        imageUrl = a.optString("imageUrl", ""),
                        title = a.optString("title", ""),
                        desc = a.optString("desc", ""),
                        btnText = a.optString("btnText", ""),
                        btnUrl = a.optString("btnUrl", ""),
                        order = a.optInt("order", i)
                    ))
                }
            }
            // order defaults to the array index, and sortBy is stable. Orders 3 and absent at
            // index 1 give 1 then 3.
            ads.sortBy { it.order }
            // The cap is applied after sorting, so the five lowest orders are kept.
            Pair(enabled, ads.take(5))
        } catch (_: Exception) {
            null
        }
    }

    /** Load an ad image. null on failure → text-only ad. */
    fun loadImage(url: String, timeoutMs: Int): Bitmap? {
        if (url.isBlank()) return null
        var conn: HttpURLConnection? = null
        return try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = timeoutMs
            conn.readTimeout = timeoutMs
            conn.instanceFollowRedirects = true
            val code = conn.responseCode
            // A non-2xx response throws here and returns null; undecodable image data also gives a
            // null bitmap.
            val bmp = conn.inputStream.use { BitmapFactory.decodeStream(it) }
            Log.e("NSTP_PROMO", "img code=$code ok=${bmp != null} url=$url")
            bmp
        } catch (e: Exception) {
            Log.e("NSTP_PROMO", "img ERR $e")
            null
        } finally {
            conn?.disconnect()
        }
    }
}
