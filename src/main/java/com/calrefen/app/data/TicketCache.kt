/*
 * Keeps a list of Ticket records as a single JSON array in a file in the app's private files
 * directory, doing all file work on the IO dispatcher. save turns every ticket field into JSON and
 * overwrites the whole file, and load parses it back. add and remove both read the current list
 * through load, change it in memory and write it back through save, so each call rewrites the full
 * file.
 */
package com.calrefen.app.data

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object TicketCache {

    private const val FILE = "tickets_cache.json"

    private fun file(ctx: Context) = File(ctx.filesDir, FILE)

    /**
     * Enums are stored by name so that fromJson can restore them with valueOf; a write failure
     * comes back as a failed Result instead of being thrown.
     */
    suspend fun save(ctx: Context, tickets: List<Ticket>): Result<Unit> = withContext(Dispatchers.IO) {
        val arr = JSONArray()
        tickets.forEach { t ->
            arr.put(JSONObject().apply {
                put("code", t.code)
                put("planId", t.planId)
                put("planName", t.planName)
                put("price", t.price)
                put("server", t.server)
                put("length", t.length)
                put("codeType", t.codeType.name)
                put("printOutput", t.printOutput.name)
                put("validityMinutes", t.validityMinutes)
                put("planProfile", t.planProfile)
                put("dataLimitMb", t.dataLimitMb)
                put("createdAt", t.createdAt)
                put("activation", t.activation)
                put("expiresAt", t.expiresAt)
                put("disabled", t.disabled)
            })
        }
        runCatching {
            file(ctx).writeText(arr.toString())
        }
    }

    suspend fun load(ctx: Context): List<Ticket> = withContext(Dispatchers.IO) {
        val f = file(ctx)
        if (!f.exists()) return@withContext emptyList()
        // A file that fails to parse returns an empty list, just as a missing file does.
        runCatching {
            val arr = JSONArray(f.readText())
            (0 until arr.length()).map { fromJson(arr.getJSONObject(it)) }
        }.getOrDefault(emptyList())
    }

    suspend fun add(ctx: Context, newTickets: List<Ticket>) {
        // An empty input returns before the file is read or rewritten.
        if (newTickets.isEmpty()) return
        withContext(Dispatchers.IO) {
            // Entries are keyed by code, so a new ticket with a cached code replaces the old one
            // in its first position: cached A,B plus new B,C gives A, new B, C.
            val map = LinkedHashMap<String, Ticket>()
            load(ctx).forEach { map[it.code] = it }
            newTickets.forEach { map[it.code] = it }
            save(ctx, map.values.toList())
        }
    }

    suspend fun remove(ctx: Context, code: String) {
        withContext(Dispatchers.IO) {
            // An unknown code still rewrites the file, with the same contents.
            val cur = load(ctx).filter { it.code != code }
            save(ctx, cur)
        }
    }

    /**
     * id is filled from the stored code because save never writes an id. Unknown enum names fall
     * back to NUMERIC and A4_PDF, a missing server becomes "all" and a missing length becomes 8.
     */
    private fun fromJson(o: JSONObject): Ticket = Ticket(
        id = o.optString("code"),
        code = o.optString("code"),
        planId = o.optString("planId"),
        planName = o.optString("planName"),
        price = o.optInt("price"),
        server = o.optString("server", "all"),
        length = o.optInt("length", 8),
        codeType = runCatching { TicketCodeType.valueOf(o.optString("codeType")) }.getOrDefault(TicketCodeType.NUMERIC),
        printOutput = runCatching { PrintOutput.valueOf(o.optString("printOutput")) }.getOrDefault(PrintOutput.A4_PDF),
        validityMinutes = o.optInt("validityMinutes"),
        planProfile = o.optString("planProfile"),
        dataLimitMb = o.optInt("dataLimitMb"),
        createdAt = o.optLong("createdAt"),
        activation = o.optLong("activation"),
        expiresAt = o.optLong("expiresAt"),
        disabled = o.optBoolean("disabled"),
    )
}
